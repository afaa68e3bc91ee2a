/*
 * Chooses the fusion algorithm for a scan and decides whether a surface can be fused, by comparing
 * the integer surfaceType against ScanSurfaceType ordinals. resolveFuseType also logs its choice
 * under a fixed tag, while canFuseSurface only computes a result.
 */
package app.display;

import com.garvevo.module.scanmanange.FuseType;
import com.garvevo.revoscan.comm.ScanSurfaceType;

import app.common.LogUtil;

import java.util.Locale;

public final class FuseSelector {
    public static final FuseType resolveFuseType(boolean fuseOptimizeOn, int surfaceType) {
        FuseType fuseType;
        boolean useFit;
        // FIT is chosen only for parallel-line surfaces with the optimization flag on; a speckle
        // surface with the flag on still gets TSDF.
        if (surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE.ordinal() && fuseOptimizeOn) {
            fuseType = FuseType.FUSE_TYPE_FIT;
            useFit = true;
        } else {
            fuseType = FuseType.FUSE_TYPE_TSDF;
            useFit = false;
        }
        String msg = String.format(Locale.US, "[FuseVerify][App] fuseType=%s surfaceType=%d fuseOptimizeOn=%d", new Object[]{useFit ? "FIT" : "TSDF", surfaceType, fuseOptimizeOn ? 1 : 0});
        LogUtil.info(msg);
        return fuseType;
    }

    public static final boolean canFuseSurface(int mode, int surfaceType) {
        // Modes 1, 2 and 3 and speckle surfaces are rejected. Only mode 0 with a surface or
        // speckle-stripe type returns true, and any other mode falls through to false.
        if (mode == 1 || mode == 2) {
            return false;
        }
        if (mode == 3) {
            return false;
        }
        if (surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE.ordinal()) {
            return false;
        }
        if (mode == 0) {
            return surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_SURFACE.ordinal() || surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE_STRIPE.ordinal();
        }
        return false;
    }
}
