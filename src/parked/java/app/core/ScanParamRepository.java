package app.core;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.garvevo.common.BaseApplication;
import com.garvevo.revoscan.bean.ScanModeItem;
import com.garvevo.revoscan.bean.ScanModeItemPop4;
import com.garvevo.revoscan.bean.ScanParam;
import com.garvevo.revoscan.bean.ScanParamItem;
import com.garvevo.revoscan.bean.ScanParamPop4;
import com.garvevo.revoscan.bean.SurfaceTypeItemPop4;
import com.garvevo.revoscan.comm.AccuracyMode;
import com.garvevo.revoscan.comm.ScanMode;
import com.garvevo.revoscan.comm.ScanObject;
import com.garvevo.revoscan.comm.ScanSurfaceType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.common.LogUtil;
import app.device.CoroutineLauncher;

/**
 * 扫描参数（入口）
 */
public final class ScanParamRepository {

    /**
     * Filled once from param.json; entries are matched by model code.
     */
    public final ArrayList<ScanParam> scanParams = new ArrayList<>();

    /**
     * Same, for pop4 devices, filled from param_pop4.json.
     */
    public final ArrayList<ScanParamPop4> pop4Params = new ArrayList<>();

    /**
     * The holder class defers creation, and both asset reads, until INSTANCE is first used; the
     * JVM initialises it once.
     */
    public static final class ScanParamRepositoryHolder {
        public static final ScanParamRepository INSTANCE = new ScanParamRepository();
    }

    public ScanParamRepository() {
        loadParamData();
    }

    /**
     * Model code is the three characters before the last one, so "ABCDE12345" gives "234". Null,
     * empty or fewer than five characters give null.
     */
    public static String extractModel(String sn) {
        if (TextUtils.isEmpty(sn)) return null;

        int len = sn.length();
        if (len < 5) return null;
        return sn.substring(len - 4, len - 1);
    }

    /**
     * Each list is loaded only while empty, so repeat calls add nothing. A list that came back
     * null stays empty and is retried on the next call.
     */
    public final synchronized void loadParamData() {
        LogUtil.info("HD-SCAN-LOG", "loadScanParamData start");
        if (scanParams.isEmpty()) {
            String json = readAssetText(BaseApplication.instance, "param.json");
            // The token subclass fixes the list's element type in its generic supertype.
            Type tokenType = new ScanParamListToken().getType();
            ArrayList<ScanParam> list = new com.google.gson.Gson().fromJson(json, tokenType);
            if (list != null) {
                scanParams.addAll(list);
            }
        }

        if (pop4Params.isEmpty()) {
            LogUtil.info("HD-SCAN-LOG","load param_pop4 scan param data");
            String json = readAssetText(BaseApplication.instance, "param_pop4.json");
            Type tokenType = new ScanParamPop4ListToken().getType();
            ArrayList<ScanParamPop4> list = new com.google.gson.Gson().fromJson(json, tokenType);

            if (list != null) {
                pop4Params.addAll(list);
            }
        }
    }


    public static boolean hasGlobalMarker(ScanModeItemPop4 item) {
        if (item == null) return false;
        if (item.getGlobalMarker() != null && !item.getGlobalMarker().isEmpty()) {
            return true;
        }
        return false;
    }


    /**
     * Joins lines with "\n" and drops any trailing line break.
     */
    public static String readAssetText(BaseApplication context, String path) {
        StringBuffer stringBuffer = null;
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;

        try {
            // Created before anything can throw, so on IOException the text read so far is
            // returned. It is empty if the asset could not be opened.
            stringBuffer = new StringBuffer();
            AssetManager assetManager = context.getAssets();
            inputStream = assetManager.open(path);
            inputStreamReader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(inputStreamReader);
            String line = bufferedReader.readLine();
            do {
                stringBuffer.append(line);
                line = bufferedReader.readLine();
                if (line != null) {
                    stringBuffer.append("\n");
                }
            } while (line != null);
            bufferedReader.close();
            inputStreamReader.close();
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufferedReader != null) bufferedReader.close();
                if (inputStreamReader != null) inputStreamReader.close();
                if (inputStream != null) inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return stringBuffer.toString();
    }

    /**
     * The first entry whose model matches wins; null when the serial yields no model.
     */
    public final ScanParam getScanParam(String serialNum) {
        String str = extractModel(serialNum);
        if (TextUtils.isEmpty(str)) return null;

        for (ScanParam scanParam : scanParams) {
            if (TextUtils.equals(str, scanParam.getModel())) {
                return scanParam;
            }
        }
        return null;
    }


    public final ScanParamPop4 getScanParamPop4(String serialNum) {
        LogUtil.info("HD-SCAN-LOG", "getScanParamDataPop4 serialNum: " + serialNum);
        String str = extractModel(serialNum);
        if (TextUtils.isEmpty(str)) return null;

        for (ScanParamPop4 p : pop4Params) {
            if (TextUtils.equals(str, p.getModel())) {
                LogUtil.info("HD-SCAN-LOG", "log getScanParamDataPop4 model: " + str);
                return p;
            }
        }
        return null;
    }


    public final ScanParamItem getScanParamWithSn(String sn, AccuracyMode accuracyMode, ScanSurfaceType surfaceType, ScanMode scanMode,
                                                  ScanObject scanObject) {
        String model = extractModel(sn);
        LogUtil.info("HD-SCAN-LOG", "getScanParamWithSn model: " + model + ",  surfaceType:" + surfaceType);

        if (TextUtils.isEmpty(model)) return null;
        // Device family comes from the full serial, while lookup uses only the model code.
        boolean isPop4 = CoroutineLauncher.isPop4Device(CoroutineLauncher.parseDeviceType(sn));
        if (isPop4 == false) { // 老的扫描参数
            for (ScanParam scanParam : scanParams) {
                if (TextUtils.equals(model, scanParam.getModel())) {
                    ScanModeItem scanModeItem = null;
                    if (accuracyMode == AccuracyMode.FastMode) {
                        scanModeItem = scanParam.getFastmode();
                    } else if (accuracyMode == AccuracyMode.HighAccuracyMode) {
                        scanModeItem = scanParam.getAccuracymode();
                    } else if (accuracyMode == AccuracyMode.HighSpeedMode) {
                        scanModeItem = scanParam.getHighSpeedmode();
                    }

                    // When this mode's data is absent, including any mode but the three above, the
                    // next entry with the same model is tried.
                    if (scanModeItem == null) continue;

                    List<ScanParamItem> scanParamItems = null;
                    if (scanMode == ScanMode.Fecture) {
                        scanParamItems = scanModeItem.getFeature();
                    } else if (scanMode == ScanMode.Marker || scanMode == ScanMode.GlobalMarker) {
                        scanParamItems = scanModeItem.getMarker();
                    }
                    if (scanParamItems != null) {
                        for (ScanParamItem param : scanParamItems) {
                            // Items are chosen by comparing objectType with the ScanObject
                            // constant's name.
                            if (TextUtils.equals(param.getObjectType(), scanObject.name())) {
                                return param;
                            }
                        }
                    }
                }
            }
        } else { // param_pop4
            for (ScanParamPop4 scanParamPop4 : pop4Params) {
                if (TextUtils.equals(model, scanParamPop4.getModel())) {
                    LogUtil.info("HD-SCAN-LOG", "getScanParamWithSn scanParamPop4: " + model);

                    SurfaceTypeItemPop4 surfaceItem = null;
                    // High-speed falls back to accuracymode when a model lacks it; every other
                    // mode, FastMode included, uses accuracymode.
                    if (accuracyMode == AccuracyMode.HighSpeedMode) {
                        surfaceItem = scanParamPop4.getHighSpeedmode();
                        if (surfaceItem == null) {
                            surfaceItem = scanParamPop4.getAccuracymode();
                        }
                    } else {
                        surfaceItem = scanParamPop4.getAccuracymode();
                    }

                    // Unlike a missing surface entry below, this ends the whole search instead of
                    // trying later entries.
                    if (surfaceItem == null) return null;

                    ScanModeItemPop4 scanModeItem = null;
                    if (surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_SURFACE) {
                        scanModeItem = surfaceItem.getSurface();
                    } else if (surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE) {
                        scanModeItem = surfaceItem.getSpeckle();
                    } else if (surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE_STRIPE) {
                        scanModeItem = surfaceItem.getSpeckle_stripe();
                    } else if (surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE) {
                        scanModeItem = surfaceItem.getParallel_line();
                    }

                    if (scanModeItem == null) continue;

                    List<ScanParamItem> scanParamItems = null;
                    if (scanMode == ScanMode.Fecture) {
                        scanParamItems = scanModeItem.getFeature();
                    } else if (scanMode == ScanMode.Marker) {
                        scanParamItems = scanModeItem.getMarker();
                    } else if (scanMode == ScanMode.GlobalMarker) {
                        scanParamItems = scanModeItem.getGlobalMarker();
                    } else if (scanMode == ScanMode.Texture) {
                        scanParamItems = scanModeItem.getColortexture();
                    }

                    if (scanParamItems != null) {
                        for (ScanParamItem param : scanParamItems) {
                            if (TextUtils.equals(param.getObjectType(), scanObject.name())) {
                                return param;
                            }
                        }
                    }
                }

            }

        }
        return null;
    }


    public final ArrayList<ScanSurfaceType> getSupportedSurfaceTypes(String serialNum) {
        ArrayList<ScanSurfaceType> result = new ArrayList<>();
        ScanParamPop4 item = getScanParamPop4(serialNum);
        // Without a pop4 entry, three types are assumed and parallel line is left out. The order
        // matters because resolveSurfaceType falls back to the first.
        if (item == null || item.getAccuracymode() == null) {
            result.add(ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE_STRIPE);
            result.add(ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE);
            result.add(ScanSurfaceType.SCAN_SURFACE_TYPE_SURFACE);
            return result;
        }

        // Support is read from accuracymode only, whatever accuracy mode is in use.
        SurfaceTypeItemPop4 surfaceTypeItemPop4 = item.getAccuracymode();

        if (surfaceTypeItemPop4.getSpeckle_stripe() != null) {
            result.add(ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE_STRIPE);
        }
        if (surfaceTypeItemPop4.getSpeckle() != null) {
            result.add(ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE);
        }
        if (surfaceTypeItemPop4.getSurface() != null) {
            result.add(ScanSurfaceType.SCAN_SURFACE_TYPE_SURFACE);
        }
        if (surfaceTypeItemPop4.getParallel_line() != null) {
            result.add(ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE);
        }

        return result;
    }

    /**
     * Returns targetType when it is one of the four known ordinals and is supported. Otherwise it
     * returns the first supported type's ordinal, or SPECKLE_STRIPE if none is supported. Asking
     * for PARALLEL_LINE on a serial with no pop4 entry gives SPECKLE_STRIPE.
     */
    public final int resolveSurfaceType(int targetType, String serialNum) {
        ArrayList<ScanSurfaceType> supportedSurfaceTypes = getSupportedSurfaceTypes(serialNum);
        ScanSurfaceType scanSurfaceType = ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE_STRIPE;
        if (!supportedSurfaceTypes.isEmpty()) {
            scanSurfaceType = supportedSurfaceTypes.get(0);
        }
        int result = scanSurfaceType.ordinal();

        boolean validTargets =
                targetType == ScanSurfaceType.SCAN_SURFACE_TYPE_SURFACE.ordinal() ||
                        targetType == ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE.ordinal() ||
                        targetType == ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE_STRIPE.ordinal() ||
                        targetType == ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE.ordinal();

        if (validTargets) {
            ScanSurfaceType.Companion companion = ScanSurfaceType.Companion;
            ScanSurfaceType enumType = companion.getEnum(targetType);

            if (supportedSurfaceTypes.contains(enumType)) {
                return targetType;
            }
        }
        return result;

    }
}
