/*
 * Supplies scan-parameter and exposure overrides for one device model string and returns the
 * caller's default whenever no rule applies; model "0AF" follows its own rules.
 */
package app.display;

import com.garvevo.revoscan.comm.ScanSurfaceType;

public final class ScanParamProvider implements ScanParamSource {

    /**
     * Exposure values indexed by parId; getExposure clamps parId to 1..10, so it never reads entry
     * 0.
     */
    public static final int[] exposureTable = { 0, 3000, 3333, 3666, 4000, 4333,
            4666, 5000, 5333, 5666, 6000 };

    public final String modelName;
    public ScanParamProvider(String modelName) {
        this.modelName = modelName;
    }

    /**
     * Rules in order: speckle with a marker card gives 255 for any model; model 0AF gives 70 for
     * speckle-stripe at parId 1 or below, 90 at higher parId, and 90 for plain speckle; other
     * models give 110 for speckle.
     */
    @Override
    public int getSurfaceParam(int parId, int surfaceType, int defValue, boolean hasMarkerCard) {
        if (surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE.ordinal() && hasMarkerCard) {
            return 255;
        } else if ("0AF".equals(modelName)) {
            if (surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE_STRIPE.ordinal()){
                return parId <= 1 ? 70 : 90;
            } else if(surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE.ordinal()){
                return 90;
            }
            return defValue;
        } else if (surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE.ordinal()) {
            return 110;
        }
        return defValue;
    }

    /**
     * Only model 0AF on surface or speckle-stripe uses the table, so parId 0 clamps to 1 and gives
     * 3000 and parId 12 gives 6000; other models return 100 only for speckle with a marker card.
     */
    @Override
    public int getExposure(int parId, int surfaceType, int defValue, boolean hasMarkerCard) {
        if ("0AF".equals(modelName)) {
            if (surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_SURFACE.ordinal() ||
                    surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE_STRIPE.ordinal()) {
                if (parId < 1)
                    parId = 1;
                else if (parId > 10)
                    parId = 10;
                return exposureTable[parId];
            }
        } else {
            if (surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE.ordinal() && hasMarkerCard) {
                return 100;
            }
        }
        return defValue;
    }
}
