/*
 * Groups six result holders for rotation and pitch queries as nested classes, which are implicitly
 * public and static inside an interface. Each holder pairs an isSuccess flag with float values: a
 * rotation angle and step, a speed range with a step, or a single angle. Constructors only assign,
 * and fields stay public and mutable. No holder checks that start is at most end, that a step is
 * positive, or that the values mean anything when isSuccess is false.
 */
package com.garvevo.revoscan.ble.bean;

public interface IBlueDefine {

    // Rotation angle and its step
    class RotationAngle {
        /**
         * The floats are stored even when isSuccess is false, and nothing here clears them.
         */
        public boolean isSuccess;
        public float rotationAngle;
        public float rotationAngleStep;
        public RotationAngle(boolean isSuccess, float rotationAngle, float rotationAngleStep) {
            this.isSuccess = isSuccess;
            this.rotationAngle = rotationAngle;
            this.rotationAngleStep = rotationAngleStep;
        }
    }
    // Range and step of the rotation speed
    class RotationSpeed {
        /**
         * The start and end values are stored in the order given. A reversed range such as 10 to 5
         * is kept as is.
         */
        public boolean isSuccess;
        public float rotationSpeedStart;
        public float rotationSpeedEnd;
        public float rotationSpeedStep;
        public RotationSpeed(boolean isSuccess, float rotationSpeedStart, float rotationSpeedEnd, float rotationSpeedStep) {
            this.isSuccess = isSuccess;
            this.rotationSpeedStart = rotationSpeedStart;
            this.rotationSpeedEnd = rotationSpeedEnd;
            this.rotationSpeedStep = rotationSpeedStep;
        }
    }
    // Rotation angle relative to the origin
    class RelativeOriginRotationAngleResult {
        /**
         * Holds only the flag and a single angle, with no step.
         */
        public boolean isSuccess;
        public float angle;
        public RelativeOriginRotationAngleResult(boolean isSuccess, float angle) {
            this.isSuccess = isSuccess;
            this.angle = angle;
        }
    }
    // Range and step of the pitch angle
    class PitchAngleResult {
        /**
         * The constructor argument order is start, end, step. Swapping the arguments at a call
         * site compiles silently because all three are floats.
         */
        public boolean isSuccess;
        public float pitchAngleStart;
        public float pitchAngleEnd;
        public float pitchAngleStep;
        public PitchAngleResult(boolean isSuccess, float pitchAngleStart, float pitchAngleEnd, float pitchAngleStep) {
            this.isSuccess = isSuccess;
            this.pitchAngleStart = pitchAngleStart;
            this.pitchAngleEnd = pitchAngleEnd;
            this.pitchAngleStep = pitchAngleStep;
        }
    }

    // Range and step of the pitch speed
    class PitchSpeedResult {
        /**
         * Same layout as PitchAngleResult, but for speed values.
         */
        public boolean isSuccess;
        public float pitchSpeedStart;
        public float pitchSpeedEnd;
        public float pitchSpeedStep;
        public PitchSpeedResult(boolean isSuccess, float pitchSpeedStart, float pitchSpeedEnd, float pitchSpeedStep) {
            this.isSuccess = isSuccess;
            this.pitchSpeedStart = pitchSpeedStart;
            this.pitchSpeedEnd = pitchSpeedEnd;
            this.pitchSpeedStep = pitchSpeedStep;
        }
    }

    // Pitch angle relative to the horizontal position
    class PitchRelativeToHorizontalResult {
        /**
         * Like RelativeOriginRotationAngleResult, this holds one angle and carries no range.
         */
        public boolean isSuccess;
        public float angle;
        public PitchRelativeToHorizontalResult(boolean isSuccess, float angle) {
            this.isSuccess = isSuccess;
            this.angle = angle;
        }
    }
}
