package device;

import app.display.DeviceModel;

import com.garvevo.module.scanmanange.ModelProcessSdkProcessor;
import com.garvevo.revoscan.comm.CommonConfig;
import com.garvevo.revoscan.comm.Constant;

/**
 * Scanner model queries by serial number or model name. A scanner serial is 17 characters: the
 * three before the last (indexes 13 to 15) are the model code and the last one is the colour
 * flag, "0" meaning no colour camera.
 */
public final class DeviceModels {
    private DeviceModels() {
    }

    /** Model code of a serial; null for a null serial or one shorter than 16 characters. */
    public static String getModelCode(String sn) {
        if (sn == null || sn.length() < 16) {
            return null;
        }
        return sn.substring(13, 16);
    }

    /**
     * Model of a serial, or of a model name such as "RANGE3" or "POP3 PLUS". Codes follow the
     * table of com.garvevo.utils.DeviceTypeUtils; 1AA, 1AB and 1H4 are MINI2 codes. A name or
     * code not listed gives UNKNOWN.
     */
    public static DeviceModel getDeviceModel(String snOrName) {
        if (snOrName == null || snOrName.isEmpty()) {
            return DeviceModel.UNKNOWN;
        }
        String name = snOrName.trim().toUpperCase().replace(' ', '_').replace('-', '_').replace("+", "_PLUS");
        for (DeviceModel model : DeviceModel.values()) {
            if (model.name().equals(name)) {
                return model;
            }
        }
        String code = getModelCode(snOrName);
        if (code == null) {
            return DeviceModel.UNKNOWN;
        }
        switch (code) {
            case "0A3":
                return DeviceModel.POP;
            case "0A4":
            case "0A5":
                return DeviceModel.POP2;
            case "0A6":
                return DeviceModel.MINI;
            case "1A4":
                return DeviceModel.IR1;
            case "2A5":
                return DeviceModel.OME;
            case "0A7":
                return DeviceModel.RANGE;
            case "1H1":
                return DeviceModel.SENSE_PRO;
            case "1AA":
            case "1AB":
            case "1H4":
                return DeviceModel.MINI2;
            default:
                if (code.startsWith("0H")) {
                    return DeviceModel.HANDY_LOOK;
                } else if (code.endsWith("D1")) {
                    return DeviceModel.SURFACE_HD_08;
                } else if (code.endsWith("D2")) {
                    return DeviceModel.SURFACE_HD_20;
                } else if (code.endsWith("D3")) {
                    return DeviceModel.SURFACE_HD_50;
                } else if (code.charAt(1) == 'M') {
                    return DeviceModel.MASTER;
                }
                return DeviceModel.UNKNOWN;
        }
    }

    /** Name shown for a serial or model name: the model's name with spaces; else the text itself. */
    public static String getDeviceDisplayName(String snOrName) {
        if (snOrName == null) {
            return "";
        }
        DeviceModel model = getDeviceModel(snOrName);
        return model == DeviceModel.UNKNOWN ? snOrName : model.name().replace('_', ' ');
    }

    /** A serial's colour flag: any last character but "0" means a colour (RGB) camera. */
    public static boolean hasRgbCamera(String sn) {
        return sn != null && sn.length() >= 16 && sn.charAt(sn.length() - 1) != '0';
    }

    /**
     * The pop4 family, scanned with pop4 parameters (param_pop4.json) and surface types, parallel
     * line among them: POP4, INSPIRE3, RANGE3 and RANGE3_PRO.
     */
    public static boolean isPop4Type(DeviceModel model) {
        return model == DeviceModel.POP4 || model == DeviceModel.INSPIRE3 || model == DeviceModel.RANGE3
                || model == DeviceModel.RANGE3_PRO;
    }

    /** A serial of a line-laser scanner: model codes 0E1, 0AD, 0AE and 0AF, the codes with laser plane files. */
    public static boolean isLineScanSerial(String sn) {
        String code = getModelCode(sn);
        return "0E1".equals(code) || "0AD".equals(code) || "0AE".equals(code) || "0AF".equals(code);
    }

    /** Models with a fill light (LED) the app switches: the pop4 family and the LED models of the camera setup. */
    public static boolean hasFillLight(DeviceModel model) {
        return isPop4Type(model) || model == DeviceModel.POP3 || model == DeviceModel.POP3_PLUS
                || model == DeviceModel.MINI2 || model == DeviceModel.INSPIRE || model == DeviceModel.INSPIRE2
                || model == DeviceModel.INSPIRE2_2 || model == DeviceModel.RANGE2 || model == DeviceModel.HANDY_LOOK2_PRO;
    }

    /** A serial or model name of the pop4 family, the HD scanners. */
    public static boolean isHdSerial(String snOrName) {
        return isPop4Type(getDeviceModel(snOrName));
    }

    /** The serial with surrounding blanks removed, in capitals. */
    public static String normalizeSerial(String sn) {
        return sn == null ? "" : sn.trim().toUpperCase();
    }

    /**
     * Model codes of isDepthGainSerial that take the gain tables: 0AC, 1AC (full gain range in
     * DepthCameraSettingHandle) and the line-scan codes; the MINI2 codes take the halved gain.
     */
    public static boolean isSupportedModel(String modelCode) {
        return "0AC".equals(modelCode) || "1AC".equals(modelCode) || "0E1".equals(modelCode) || "0AD".equals(modelCode)
                || "0AE".equals(modelCode) || "0AF".equals(modelCode);
    }

    /** A template change that alters the scan settings is announced for every model. */
    public static boolean shouldNotifyParamChange(DeviceModel model) {
        return true;
    }

    // Point pitches (mm). The tree holds no per-model table: every model gets the same values, taken
    // from the SDK's recommendation and the bounds the project already uses.

    /** Largest fuse pitch: LINE_SCAN_PREVIEW_POINT_PITCH_MAX, the point_pitch_max ProjectExporter writes. */
    public static double getMaxPointDistance(DeviceModel model) {
        return Constant.LINE_SCAN_PREVIEW_POINT_PITCH_MAX;
    }

    /** Bound AutoProcessFuseJob clamps the SDK pitch with, as the fuse dialogs do: getMaxPointDistance. */
    public static double getVoxelSize(DeviceModel model) {
        return getMaxPointDistance(model);
    }

    /** Upper bound of the fuse parameter AutoProcessDialog shows: getMaxPointDistance. */
    public static double getMaxDeviation(DeviceModel model) {
        return getMaxPointDistance(model);
    }

    /** Upper bound of the fuse value AutoProcessConfirmDialog shows: getMaxPointDistance. */
    public static double getTrackingAccuracy(DeviceModel model) {
        return getMaxPointDistance(model);
    }

    /** Smallest fuse pitch: the point_pitch_min ProjectExporter writes. */
    public static float getMinPitch(DeviceModel model) {
        return 0.1f;
    }

    /** Fuse slider minimum when the SDK gives no pitch: getMinPitch. */
    public static float fallbackPointPitch(DeviceModel model) {
        return getMinPitch(model);
    }

    /** AutoProcessDialog's spacing when the primary one is unset: getMinPitch. */
    public static double getFallbackSpacing(DeviceModel model) {
        return getMinPitch(model);
    }

    /** AutoProcessConfirmDialog's value when the X accuracy is unset: getMinPitch. */
    public static double getResolution(DeviceModel model) {
        return getMinPitch(model);
    }

    /** Pitch the auto process fuses with: CommonConfig.defaultPointPitch, set as a project loads (0 = unset). */
    public static double getPointDensity(DeviceModel model) {
        return CommonConfig.defaultPointPitch;
    }

    /** AutoProcessDialog's fuse spacing: getPointDensity. */
    public static double getPrimarySpacing(DeviceModel model) {
        return getPointDensity(model);
    }

    /** AutoProcessConfirmDialog's fuse value: getPointDensity. */
    public static double getXAccuracy(DeviceModel model) {
        return getPointDensity(model);
    }

    /** The SDK's pitch bounded by max; 0 (none) at or below 0.05, NewCameraMgr's threshold for no pitch. */
    public static float resolvePointPitch(double sdkPitch, double max) {
        return sdkPitch > 0.05 ? (float) Math.min(sdkPitch, max) : 0f;
    }

    /** Fuse slider start: the resolved SDK pitch x 1.2 (ScanProcessor's log: UI=base x 1.2), else 0.3. */
    public static float defaultPointPitch(DeviceModel model) {
        float base = resolvePointPitch(ModelProcessSdkProcessor.getRecommendedPointPitch(), getMaxPointDistance(model));
        return base > 0f ? base * 1.2f : 0.3f;
    }

    /** The scanner's point pitch as text, as the mesh panel parses it: the resolved SDK pitch, "0.0" for none. */
    public static String getPointPitch(String sn) {
        return String.valueOf(resolvePointPitch(ModelProcessSdkProcessor.getRecommendedPointPitch(),
                getMaxPointDistance(getDeviceModel(sn))));
    }

    /**
     * Models whose depth camera takes the 1x/2x digital zoom switch: every known model but INSPIRE2,
     * which DigitalZoomChangeListener never sends a zoom value to.
     */
    public static boolean isDepthZoomSupported(String snOrName) {
        DeviceModel model = getDeviceModel(snOrName);
        return model != DeviceModel.UNKNOWN && model != DeviceModel.INSPIRE2;
    }

    /** Models with surface types (speckle, parallel line), where the single-shot entry depends on them: the pop4 family. */
    public static boolean isSupportedModel(DeviceModel model) {
        return isPop4Type(model);
    }

    /** Models whose depth histogram zones come from the histogram limits of their pop4 scan parameters. */
    public static boolean usesExplicitHistogramRanges(DeviceModel model) {
        return isPop4Type(model);
    }
}
