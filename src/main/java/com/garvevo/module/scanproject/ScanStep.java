package com.garvevo.module.scanproject;

/**
 * Enum to denote each scan step
 * status of a project
 */

public enum ScanStep {
    /**
     * The project is empty.
     */
    Empty,
    /**
     * The project is in scan mode.
     */
    Scan,
    /**
     * The project is in point cloud mode.
     */
    PointCloud,
    /**
     * The project is in mesh mode.
     */
    Mesh,
    /**
     * The project is in texture mode.
     */
    Texture;

    /**
     * Get the ScanStep from value.
     *
     * @param value Value
     * @return ScanStep as Enum, or null if the value is out of range
     */
    public static ScanStep getMode(int value) {
        ScanStep[] values = ScanStep.values();
        // The value is the declaration index, so 0 gives Empty and 4 gives Texture. Reordering or
        // inserting constants changes what stored values mean.
        if (value < values.length && value >= 0) {
            return values[value];
        } else {
            return null;
        }
    }
}
