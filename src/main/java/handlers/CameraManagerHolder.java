package handlers;

/**
 * Hands the camera manager to SpeckleFrameRateChecker, which reads it back from cameraMgr. The
 * second constructor argument is the kind number the callers pass (always 7); nothing reads it.
 */
public final class CameraManagerHolder {
    public final Object cameraMgr;

    public CameraManagerHolder(Object cameraMgr, int kind) {
        this.cameraMgr = cameraMgr;
    }
}
