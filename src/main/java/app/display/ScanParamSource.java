/*
 * Declares the surface-parameter and exposure lookups, each taking a fallback default.
 */
package app.display;

public interface ScanParamSource {
    public int getSurfaceParam(int parId, int surfaceType, int defValue, boolean hasMarkerCard);
    public int getExposure(int parId, int surfaceType, int defValue, boolean hasMarkerCard);
}
