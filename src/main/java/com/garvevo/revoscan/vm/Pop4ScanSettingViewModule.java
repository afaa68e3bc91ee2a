/*
 * Builds the rows of a scan settings screen (scan mode, tracking, accuracy, object type, texture)
 * for one device and keeps the stored choices consistent with what that device offers. Each row is
 * built from the device's ScanParamPop4 parameters and from values read through SettingsStore.
 * When the stored choice is not among a row's items, the row picks a fallback and writes it back
 * through applyScanSetting. Those write-backs change values that later rows read, so
 * getScanSettingList builds the rows in a fixed order, and scanParamPop4 must be loaded before any
 * row that checks it. requestScanSettingList wraps the build and posts the finished list on the
 * lazily created liveData.
 */
package com.garvevo.revoscan.vm;

import androidx.lifecycle.MutableLiveData;

import app.common.LogUtil;
import app.common.SettingsStore;
import app.core.ScanParamRepository;
import device.DeviceModels;
import app.display.ContextUtils;
import app.livedata.SharedEventHub;
import app.util.DelayUtil;

import com.garvevo.common.base.viewmodule.BaseViewModule;
import com.garvevo.revoscan.R;
import com.garvevo.revoscan.bean.ScanModeItemPop4;
import com.garvevo.revoscan.bean.ScanParamItem;
import com.garvevo.revoscan.bean.ScanParamPop4;
import com.garvevo.revoscan.bean.ScanSettingBean;
import com.garvevo.revoscan.bean.ScanSettingItem;
import com.garvevo.revoscan.bean.SurfaceTypeItemPop4;
import com.garvevo.revoscan.comm.AccuracyMode;
import com.garvevo.revoscan.comm.ColorMode;
import com.garvevo.revoscan.comm.ScanMode;
import com.garvevo.revoscan.comm.ScanObject;
import com.garvevo.revoscan.comm.ScanSurfaceType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

public final class Pop4ScanSettingViewModule extends BaseViewModule {
    /**
     * Surface type stored when the stored or requested one is outside the four known types. It is
     * also the scan mode row's selection when the device lists no surface types.
     */
    public static final int defaultSurfaceType = ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE_STRIPE.ordinal();

    /**
     * Parameter tables for the current device, set by getScanSettingList. While it is null, the
     * tracking and accuracy rows get no items and skip their write-back, and the object row finds
     * no parameter lists.
     */
    public ScanParamPop4 scanParamPop4;
    /**
     * A single list instance that requestScanSettingList refills and posts on each call, so
     * observers always receive the same object with new contents.
     */
    public final ArrayList<ScanSettingBean> scanSettingList = new ArrayList<>();
    /**
     * Created on the first getValue through LiveDataFactory, so the MutableLiveData exists only
     * once something asks for it.
     */
    public final Lazy<MutableLiveData<List<ScanSettingBean>>> liveData = LazyKt.lazy(LiveDataFactory.instance);

    /**
     * Builds a fresh list of five rows for the given serial number; a null serialNum throws before
     * anything is loaded. The returned list is new on each call, but module.scanParamPop4 is
     * overwritten as a side effect.
     */
    public static ArrayList<ScanSettingBean> getScanSettingList(Pop4ScanSettingViewModule module, String serialNum) {
        Intrinsics.checkNotNullParameter(serialNum, "serialNum");
        LogUtil.info("HD-SCAN-LOG", "getScanSettingList " + serialNum);
        ArrayList<ScanSettingBean> scanSettingList = new ArrayList<>();
        // Parameter data is reloaded on every call. The device's entry is stored on the module
        // before any row is built, because the tracking, accuracy and object rows read that field
        // rather than taking it as an argument.
        ScanParamRepository.ScanParamRepositoryHolder.INSTANCE.loadParamData();
        module.scanParamPop4 = ScanParamRepository.ScanParamRepositoryHolder.INSTANCE.getScanParamPop4(serialNum);
        // Row order matters because each row may write a corrected value to SettingsStore that
        // later rows read. The scan mode row fixes the surface type, and may move the scan mode to
        // Marker. The tracking row then fixes the scan mode, the accuracy row uses both, and the
        // object row uses all three. Reordering would build rows from values that are about to be
        // overwritten.
        scanSettingList.add(module.createScanModeSetting(module.scanParamPop4));
        // Null target arguments make each row read its inputs from SettingsStore instead of an
        // override.
        scanSettingList.add(module.createTrackingSetting(serialNum, null));
        scanSettingList.add(module.createAccuracySetting(null, null));
        scanSettingList.add(module.createObjectSetting(null, null, null));
        scanSettingList.add(module.createTextureSetting(serialNum));
        return scanSettingList;
    }

    /**
     * Builds the rows for the connected device into scanSettingList and posts that list on
     * liveData, where the settings fragment picks it up.
     */
    public final void requestScanSettingList(String serialNum) {
        // Clearing and refilling keeps the same list instance that observers already hold.
        scanSettingList.clear();
        scanSettingList.addAll(getScanSettingList(this, serialNum));
        // getValue on the Lazy creates the MutableLiveData on first use. postValue hands the list
        // over to the main thread, so this method can run on a background thread.
        liveData.getValue().postValue(scanSettingList);
    }

    // settingType: 0 surface type, 1 scan mode, 2 accuracy mode, 3 scan object, 4 texture color
    public final void applyScanSetting(int settingType, int value) {
        // Every case writes through SettingsStore. Cases 0 and 1 validate the value and store a
        // fallback when it is out of range. Cases 2 and 3 store the value as given and rely on the
        // row builders to pass only offered values. Unknown setting types are ignored.
        switch (settingType) {
            case 0: {
                LogUtil.info("HD-SCAN-LOG", "applyScanSetting setSurfaceType " + value);
                // Only the four known surface types are accepted. Choosing one also moves a
                // Fecture or Texture scan mode to Marker; for example, a stored Texture mode
                // becomes Marker when any valid surface type is set.
                if (value == ScanSurfaceType.SCAN_SURFACE_TYPE_SURFACE.ordinal() || value == ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE.ordinal() || value == ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE_STRIPE.ordinal() || value == ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE.ordinal()) {
                    SettingsStore.setSurfaceType(value);
                    int scanMode = SettingsStore.getScanMode();
                    if (scanMode == ScanMode.Fecture.ordinal() || scanMode == ScanMode.Texture.ordinal()) {
                        SettingsStore.setScanMode(ScanMode.Marker.ordinal());
                    }
                } else {
                    // An unknown value stores the default surface type and returns at once,
                    // leaving the scan mode and colour flag untouched.
                    SettingsStore.setSurfaceType(defaultSurfaceType);
                    return;
                }
                // This reads the scan mode again, after the possible reset above, and turns colour
                // off unless that mode is Texture.
                if (SettingsStore.getScanMode() != ScanMode.Texture.ordinal()) {
                    SettingsStore.setHasColor(false);
                    return;
                }
                return;
            }
            case 1: {
                LogUtil.info("applyScanSetting setScanMode " + value);
                // Raw values 0 to 3 are accepted, the same range getItemSelectValue keeps for scan
                // mode. Selecting Texture also turns colour on; other modes leave the colour flag
                // as it was.
                if (value == 0 || value == 1 || value == 2 || value == 3) {
                    SettingsStore.setScanMode(value);
                    if (value == ScanMode.Texture.ordinal()) {
                        SettingsStore.setHasColor(true);
                        return;
                    }
                    return;
                }
                // Out-of-range values store Fecture's ordinal here, whereas getItemSelectValue
                // writes 0 when it reads an out-of-range mode.
                SettingsStore.setScanMode(ScanMode.Fecture.ordinal());
                return;
            }
            case 2: {
                LogUtil.info("applyScanSetting setAccuracyMode " + value);
                // Stored without a range check. The next time rows are built,
                // createAccuracySetting replaces a value that the current surface type and scan
                // mode do not offer.
                SettingsStore.setAccuracyMode(value);
                return;
            }
            case 3: {
                LogUtil.info("applyScanSetting setScanObject " + value);
                // Also stored as given; createObjectSetting replaces an object type the device's
                // parameter list does not name.
                SettingsStore.setScanObject(value);
                return;
            }
            case 4: {
                LogUtil.info("applyScanSetting setHasTextureColor " + value);
                // Any nonzero value counts as colour on, so 1 and 7 both store true.
                if (value != 0) {
                    SettingsStore.setHasColor(true);
                    return;
                } else {
                    SettingsStore.setHasColor(false);
                    return;
                }
            }
            default:
                return;
        }
    }

    /**
     * Returns the stored value for a setting type, using the same numbering as applyScanSetting.
     * The model argument must be non-null but is only logged, and callers here pass an empty
     * string. Reading types 0 and 1 can also write: an out-of-range stored value is replaced
     * before it is returned.
     */
    public final int getItemSelectValue(int settingType, String scanerModel) {
        int accuracyMode;
        Intrinsics.checkNotNullParameter(scanerModel, "model");
        LogUtil.info("HD-SCAN-LOG", "getItemSelectValue model: " + scanerModel);
        switch (settingType) {
            case 0:
                int surfaceType = SettingsStore.getSurfaceType();
                // A stored surface type outside the four known ones is logged, replaced with the
                // default, and that default is returned.
                if (surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_SURFACE.ordinal() || surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE.ordinal() || surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE_STRIPE.ordinal() || surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE.ordinal()) {
                    return surfaceType;
                }
                StringBuilder builder = new StringBuilder("getItemSelectValue ");
                LogUtil.info("HD-SCAN-LOG", builder.append(defaultSurfaceType).toString());
                SettingsStore.setSurfaceType(defaultSurfaceType);
                return defaultSurfaceType;
            case 1:
                int scanMode = SettingsStore.getScanMode();
                // Stored modes outside 0 to 3 are reset to 0; for example, a stored 9 is written
                // back and returned as 0.
                if (scanMode == 0 || scanMode == 1 || scanMode == 2 || scanMode == 3) {
                    return scanMode;
                }
                SettingsStore.setScanMode(0);
                return 0;
            case 2:
                accuracyMode = SettingsStore.getAccuracyMode();
                return accuracyMode;
            case 3:
                accuracyMode = SettingsStore.getScanObject();
                return accuracyMode;
            case 4:
                // The colour flag is returned as 1 or 0, the same numbering that applyScanSetting
                // case 4 reads.
                accuracyMode = SettingsStore.getHasColor() ? 1 : 0;
                return accuracyMode;
            default:
                return 0;
        }
    }

    /**
     * Builds the texture row. A device with an RGB camera, as DeviceModels reports it from the
     * serial number, offers NoColor and Color and keeps the stored flag when it matches one of
     * them. Any other device offers NoColor only and always writes colour off. This row does not
     * consult scanParamPop4.
     */
    public final ScanSettingBean createTextureSetting(String serialNum) {
        String string = ContextUtils.getString(R.string.Texture);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.Texture)");
        ScanSettingBean scanSettingBean = new ScanSettingBean(R.drawable.ic_scan_setting_texture, string, new ArrayList<>(), 0);
        if (DeviceModels.hasRgbCamera(serialNum)) {
            scanSettingBean.setSelectItemValue(getItemSelectValue(4, ""));
            scanSettingBean.getItemList().add(new ScanSettingItem(ColorMode.NoColor.ordinal(), R.string.NoColor));
            scanSettingBean.getItemList().add(new ScanSettingItem(ColorMode.Color.ordinal(), R.string.Color));
            // The stored flag is 0 or 1; if it matches neither ColorMode ordinal listed above, the
            // row falls back to 0 and stores it.
            if (!containsValue(scanSettingBean.getSelectItemValue(), scanSettingBean.getItemList())) {
                scanSettingBean.setSelectItemValue(0);
                applyScanSetting(4, scanSettingBean.getSelectItemValue());
            }
        } else {
            scanSettingBean.setSelectItemValue(0);
            scanSettingBean.getItemList().add(new ScanSettingItem(ColorMode.NoColor.ordinal(), R.string.NoColor));
            // Writing 0 turns the stored colour flag off, so colour switched on earlier by a
            // Texture scan mode does not stay on for a device without a colour camera.
            applyScanSetting(4, 0);
        }
        return scanSettingBean;
    }

    /**
     * Builds the accuracy row; target overrides the surface type and target2 the scan mode, and
     * null for either reads the stored value. Without device parameters, the row keeps the stored
     * accuracy, has no items and writes nothing.
     */
    public final ScanSettingBean createAccuracySetting(Integer target, Integer target2) {
        String string = ContextUtils.getString(R.string.Accuracy);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.Accuracy)");
        ScanSettingBean scanSettingBean = new ScanSettingBean(R.drawable.ic_scan_setting_merge, string, new ArrayList<>(), 0);
        // The selection starts from the stored accuracy mode, which getItemSelectValue returns
        // unchanged.
        scanSettingBean.setSelectItemValue(getItemSelectValue(2, ""));
        if (scanParamPop4 != null) {
            int scanMode;
            if (target2 != null) {
                scanMode = target2;
            } else {
                scanMode = SettingsStore.getScanMode();
            }
            int surfaceType;
            if (target != null) {
                surfaceType = target;
            } else {
                surfaceType = SettingsStore.getSurfaceType();
            }
            // index of the item selected when the stored accuracy mode is not offered
            int fallbackIndex = 0;
            // Items by surface type: parallel line offers high speed and high accuracy. Full field
            // offers both when the scan mode is 0 or 3, only high accuracy when it is 1 or 2, and
            // nothing for other modes. Speckle and speckle stripe offer high accuracy only, and
            // any other surface type offers nothing.
            int ordinal = ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE.ordinal();
            if (surfaceType == ordinal) {
                List<ScanSettingItem> itemList = scanSettingBean.getItemList();
                AccuracyMode accuracyMode = AccuracyMode.HighSpeedMode;
                itemList.add(new ScanSettingItem(accuracyMode.ordinal(), R.string.HighSpeed));
                List<ScanSettingItem> itemList2 = scanSettingBean.getItemList();
                AccuracyMode accuracyMode2 = AccuracyMode.HighAccuracyMode;
                itemList2.add(new ScanSettingItem(accuracyMode2.ordinal(), R.string.HighAccuracy));
                // fallbackIndex becomes 1 only in the branches that add two items, so
                // get(fallbackIndex) below always stays in range.
                fallbackIndex = 1;
            } else if (surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_SURFACE.ordinal()) {
                if (scanMode == 0 || scanMode == 3) {
                    List<ScanSettingItem> itemList4 = scanSettingBean.getItemList();
                    AccuracyMode accuracyMode4 = AccuracyMode.HighSpeedMode;
                    itemList4.add(new ScanSettingItem(accuracyMode4.ordinal(), R.string.FullFieldHighSpeed));
                    List<ScanSettingItem> itemList5 = scanSettingBean.getItemList();
                    AccuracyMode accuracyMode5 = AccuracyMode.HighAccuracyMode;
                    itemList5.add(new ScanSettingItem(accuracyMode5.ordinal(), R.string.FullFieldHigh));
                    fallbackIndex = 1;
                } else if (scanMode == 1 || scanMode == 2) {
                    List<ScanSettingItem> itemList3 = scanSettingBean.getItemList();
                    AccuracyMode accuracyMode3 = AccuracyMode.HighAccuracyMode;
                    itemList3.add(new ScanSettingItem(accuracyMode3.ordinal(), R.string.FullFieldHigh));
                }
            } else {
                if (surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE.ordinal()) {
                    List<ScanSettingItem> itemList6 = scanSettingBean.getItemList();
                    AccuracyMode accuracyMode6 = AccuracyMode.HighAccuracyMode;
                    itemList6.add(new ScanSettingItem(accuracyMode6.ordinal(), R.string.SpeckleHigh));
                } else {
                    if (surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE_STRIPE.ordinal()) {
                        List<ScanSettingItem> itemList7 = scanSettingBean.getItemList();
                        AccuracyMode accuracyMode7 = AccuracyMode.HighAccuracyMode;
                        itemList7.add(new ScanSettingItem(accuracyMode7.ordinal(), R.string.MixHDHigh));
                    }
                }
            }
            // Worked case: full field with scan mode 1 and a stored HighSpeedMode gives the single
            // item HighAccuracyMode. The check fails, fallbackIndex is still 0, and
            // HighAccuracyMode is selected and stored. With two items, the second,
            // HighAccuracyMode, is preferred. An empty list, such as full field with a mode
            // outside 0 to 3, selects and stores 0.
            if (!containsValue(scanSettingBean.getSelectItemValue(), scanSettingBean.getItemList())) {
                scanSettingBean.setSelectItemValue(0);
                if (scanSettingBean.getItemList().size() > 0) {
                    scanSettingBean.setSelectItemValue(scanSettingBean.getItemList().get(fallbackIndex).getValue());
                }
                applyScanSetting(2, scanSettingBean.getSelectItemValue());
            }
        }
        return scanSettingBean;
    }

    /**
     * Builds the tracking row; target overrides the surface type, and null reads the stored one.
     * The selection starts from the stored scan mode after getItemSelectValue has clamped it to 0
     * to 3. Without device parameters, the row has no items and nothing is written.
     */
    public final ScanSettingBean createTrackingSetting(String serialNum, Integer target) {
        int surfaceType;
        String string = ContextUtils.getString(R.string.Tracking);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.Tracking)");
        ScanSettingBean scanSettingBean = new ScanSettingBean(R.drawable.ic_scan_setting_merge, string, new ArrayList<>(), 0);
        scanSettingBean.setSelectItemValue(getItemSelectValue(1, ""));
        if (scanParamPop4 != null) {
            if (target != null) {
                surfaceType = target;
            } else {
                surfaceType = SettingsStore.getSurfaceType();
            }
            // Fecture is always offered first, so the list is never empty after this line.
            // Parallel line and full field add Marker, plus GlobalMarker when
            // isGlobalMarkerSupported allows it for this serial number.
            scanSettingBean.getItemList().add(new ScanSettingItem(ScanMode.Fecture.ordinal(), R.string.FeatureTracking));
            ScanSurfaceType scanSurfaceType = ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE;
            if (surfaceType == scanSurfaceType.ordinal()) {
                scanSettingBean.getItemList().add(new ScanSettingItem(ScanMode.Marker.ordinal(), R.string.MarkerTracking));
                if (isGlobalMarkerSupported(serialNum)) {
                    scanSettingBean.getItemList().add(new ScanSettingItem(ScanMode.GlobalMarker.ordinal(), R.string.GlobalMarker));
                }
            } else if (surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_SURFACE.ordinal()) {
                scanSettingBean.getItemList().add(new ScanSettingItem(ScanMode.Marker.ordinal(), R.string.MarkerTracking));
                if (isGlobalMarkerSupported(serialNum)) {
                    scanSettingBean.getItemList().add(new ScanSettingItem(ScanMode.GlobalMarker.ordinal(), R.string.GlobalMarker));
                }
            } else if (surfaceType != ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE.ordinal()) {
                ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE_STRIPE.ordinal();
            }
            // Texture is offered for every surface type except parallel line. This gives Fecture,
            // Marker and optionally GlobalMarker for parallel line; the same plus Texture for full
            // field; and Fecture and Texture for speckle and the rest.
            if (surfaceType != scanSurfaceType.ordinal()) {
                scanSettingBean.getItemList().add(new ScanSettingItem(ScanMode.Texture.ordinal(), R.string.RegTexture));
            }
            if (!containsValue(scanSettingBean.getSelectItemValue(), scanSettingBean.getItemList())) {
                // For parallel line, the stored mode is read again and kept only if it is Marker
                // or GlobalMarker; otherwise Marker is chosen. Other surface types take the first
                // item, Fecture. For example, speckle with a stored Marker mode lists Fecture and
                // Texture, so Fecture is selected and stored.
                if (surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE.ordinal()) {
                    int scanMode = SettingsStore.getScanMode();
                    if (!(scanMode == ScanMode.Marker.ordinal() || scanMode == ScanMode.GlobalMarker.ordinal())) {
                        scanMode = ScanMode.Marker.ordinal();
                    }
                    scanSettingBean.setSelectItemValue(scanMode);
                } else if (!scanSettingBean.getItemList().isEmpty()) {
                    scanSettingBean.setSelectItemValue(scanSettingBean.getItemList().get(0).getValue());
                } else {
                    scanSettingBean.setSelectItemValue(ScanMode.Fecture.ordinal());
                }
                // Writing through applyScanSetting case 1 brings the stored mode in line with the
                // row, so the accuracy and object rows built next read the corrected value.
                applyScanSetting(1, scanSettingBean.getSelectItemValue());
            }
        }
        return scanSettingBean;
    }

    /**
     * Decides GlobalMarker support from a serial number, using the current device's serial from
     * SharedEventHub when none is given.
     */
    public final boolean isGlobalMarkerSupported(String serialNum) {
        // fall back to the current device's serial number when none is given
        if (serialNum == null || serialNum.length() == 0) {
            serialNum = (String) SharedEventHub.getCurrentSerialNum().getValue();
        }
        // When no serial number is available at all, support is decided from the device model
        // looked up for an empty serial; otherwise it is decided from the serial number itself.
        if (serialNum == null || serialNum.length() == 0) {
            return DelayUtil.isSupported(DeviceModels.getDeviceModel(serialNum == null ? "" : serialNum));
        }
        return DelayUtil.isSupportedSn(serialNum);
    }

    /**
     * Builds the object-type row; the three targets override surface type, scan mode and accuracy,
     * and each reads the stored value when null. The offered object types come from a parameter
     * list in one of two tables in scanParamPop4: the high-speed table for two combinations and
     * the accuracy table for every other one.
     */
    public final ScanSettingBean createObjectSetting(Integer target, Integer target2, Integer target3) {
        int surfaceType;
        int scanMode;
        int accuracy;
        if (target != null) {
            surfaceType = target;
        } else {
            surfaceType = SettingsStore.getSurfaceType();
        }
        if (target2 != null) {
            scanMode = target2;
        } else {
            scanMode = SettingsStore.getScanMode();
        }
        if (target3 != null) {
            accuracy = target3;
        } else {
            accuracy = SettingsStore.getAccuracyMode();
        }
        ArrayList<ScanParamItem> paramItems = new ArrayList<>();
        AccuracyMode accuracyMode = AccuracyMode.HighSpeedMode;
        // True for high-speed accuracy on parallel line with Marker tracking, one of the two
        // combinations that read the high-speed table.
        boolean parallelLineMarker = accuracy == accuracyMode.ordinal() && surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE.ordinal() && scanMode == ScanMode.Marker.ordinal();

        // The high-speed table is used only for high-speed accuracy on full field with Fecture or
        // Texture tracking, or for the parallel-line Marker case. Every other combination,
        // including high-speed accuracy on speckle, reads the accuracy table.
        if ((accuracy == accuracyMode.ordinal() && surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_SURFACE.ordinal() && (scanMode == ScanMode.Fecture.ordinal() || scanMode == ScanMode.Texture.ordinal())) || parallelLineMarker) {
            List<ScanParamItem> list;
            ScanParamPop4 scanParamPop4 = this.scanParamPop4;
            if (scanParamPop4 != null) {
                SurfaceTypeItemPop4 highSpeedmode = scanParamPop4.getHighSpeedmode();
                if (highSpeedmode != null) {
                    // In the high-speed table, parallel line reads its marker list, full field
                    // with Fecture reads feature, and full field with Texture reads colortexture.
                    // A missing sub-table or list contributes no entries.
                    if (parallelLineMarker) {
                        ScanModeItemPop4 parallel_line = highSpeedmode.getParallel_line();
                        List<ScanParamItem> marker = parallel_line != null ? parallel_line.getMarker() : null;
                        if (marker == null) {
                            marker = new ArrayList<>();
                        }
                        paramItems.addAll(marker);
                    } else if (scanMode == ScanMode.Fecture.ordinal()) {
                        if (highSpeedmode.getSurface() != null) {
                            ScanModeItemPop4 surface2 = highSpeedmode.getSurface();
                            Intrinsics.checkNotNull(surface2);
                            List<ScanParamItem> feature = surface2.getFeature();
                            if (feature == null) {
                                feature = new ArrayList<>();
                            }
                            paramItems.addAll(feature);
                        }
                    } else if (highSpeedmode.getSurface() != null) {
                        ScanModeItemPop4 surface3 = highSpeedmode.getSurface();
                        Intrinsics.checkNotNull(surface3);
                        list = surface3.getColortexture();
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        paramItems.addAll(list);
                    }
                }
            }
        } else {
            ScanParamPop4 scanParamPop42 = this.scanParamPop4;
            if (scanParamPop42 != null) {
                SurfaceTypeItemPop4 accuracymode2 = scanParamPop42.getAccuracymode();
                if (accuracymode2 != null) {
                    // In the accuracy table, full field, speckle and speckle stripe each pick a
                    // list by raw scan mode: 0 feature, 3 colortexture, 1 marker, 2 globalMarker,
                    // and other modes add nothing. For example, speckle with mode 1 reads
                    // accuracymode.speckle.marker.
                    if (surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_SURFACE.ordinal()) {
                        if (accuracymode2.getSurface() != null) {
                            if (scanMode != 0) {
                                if (scanMode != 3) {
                                    if (scanMode != 1) {
                                        if (scanMode == 2) {
                                            ScanModeItemPop4 surface4 = accuracymode2.getSurface();
                                            Intrinsics.checkNotNull(surface4);
                                            List<ScanParamItem> globalMarker = surface4.getGlobalMarker();
                                            if (globalMarker == null) {
                                                globalMarker = new ArrayList<>();
                                            }
                                            paramItems.addAll(globalMarker);
                                        }
                                    } else {
                                        ScanModeItemPop4 surface5 = accuracymode2.getSurface();
                                        Intrinsics.checkNotNull(surface5);
                                        List<ScanParamItem> marker2 = surface5.getMarker();
                                        if (marker2 == null) {
                                            marker2 = new ArrayList<>();
                                        }
                                        paramItems.addAll(marker2);
                                    }
                                } else {
                                    ScanModeItemPop4 surface6 = accuracymode2.getSurface();
                                    Intrinsics.checkNotNull(surface6);
                                    List<ScanParamItem> colortexture = surface6.getColortexture();
                                    if (colortexture == null) {
                                        colortexture = new ArrayList<>();
                                    }
                                    paramItems.addAll(colortexture);
                                }
                            } else {
                                ScanModeItemPop4 surface7 = accuracymode2.getSurface();
                                Intrinsics.checkNotNull(surface7);
                                List<ScanParamItem> feature2 = surface7.getFeature();
                                if (feature2 == null) {
                                    feature2 = new ArrayList<>();
                                }
                                paramItems.addAll(feature2);
                            }
                        }
                    } else if (surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE.ordinal()) {
                        if (accuracymode2.getSpeckle() != null) {
                            if (scanMode != 0) {
                                if (scanMode != 3) {
                                    if (scanMode != 1) {
                                        if (scanMode == 2) {
                                            ScanModeItemPop4 speckle2 = accuracymode2.getSpeckle();
                                            Intrinsics.checkNotNull(speckle2);
                                            List<ScanParamItem> globalMarker2 = speckle2.getGlobalMarker();
                                            if (globalMarker2 == null) {
                                                globalMarker2 = new ArrayList<>();
                                            }
                                            paramItems.addAll(globalMarker2);
                                        }
                                    } else {
                                        ScanModeItemPop4 speckle3 = accuracymode2.getSpeckle();
                                        Intrinsics.checkNotNull(speckle3);
                                        List<ScanParamItem> marker3 = speckle3.getMarker();
                                        if (marker3 == null) {
                                            marker3 = new ArrayList<>();
                                        }
                                        paramItems.addAll(marker3);
                                    }
                                } else {
                                    ScanModeItemPop4 speckle4 = accuracymode2.getSpeckle();
                                    Intrinsics.checkNotNull(speckle4);
                                    List<ScanParamItem> colortexture2 = speckle4.getColortexture();
                                    if (colortexture2 == null) {
                                        colortexture2 = new ArrayList<>();
                                    }
                                    paramItems.addAll(colortexture2);
                                }
                            } else {
                                ScanModeItemPop4 speckle5 = accuracymode2.getSpeckle();
                                Intrinsics.checkNotNull(speckle5);
                                List<ScanParamItem> feature3 = speckle5.getFeature();
                                if (feature3 == null) {
                                    feature3 = new ArrayList<>();
                                }
                                paramItems.addAll(feature3);
                            }
                        }
                    } else if (surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE_STRIPE.ordinal()) {
                        if (accuracymode2.getSpeckle_stripe() != null) {
                            if (scanMode != 0) {
                                if (scanMode != 3) {
                                    if (scanMode != 1) {
                                        if (scanMode == 2) {
                                            ScanModeItemPop4 speckle_stripe2 = accuracymode2.getSpeckle_stripe();
                                            Intrinsics.checkNotNull(speckle_stripe2);
                                            List<ScanParamItem> globalMarker3 = speckle_stripe2.getGlobalMarker();
                                            if (globalMarker3 == null) {
                                                globalMarker3 = new ArrayList<>();
                                            }
                                            paramItems.addAll(globalMarker3);
                                        }
                                    } else {
                                        ScanModeItemPop4 speckle_stripe3 = accuracymode2.getSpeckle_stripe();
                                        Intrinsics.checkNotNull(speckle_stripe3);
                                        List<ScanParamItem> marker4 = speckle_stripe3.getMarker();
                                        if (marker4 == null) {
                                            marker4 = new ArrayList<>();
                                        }
                                        paramItems.addAll(marker4);
                                    }
                                } else {
                                    ScanModeItemPop4 speckle_stripe4 = accuracymode2.getSpeckle_stripe();
                                    Intrinsics.checkNotNull(speckle_stripe4);
                                    List<ScanParamItem> colortexture3 = speckle_stripe4.getColortexture();
                                    if (colortexture3 == null) {
                                        colortexture3 = new ArrayList<>();
                                    }
                                    paramItems.addAll(colortexture3);
                                }
                            } else {
                                ScanModeItemPop4 speckle_stripe5 = accuracymode2.getSpeckle_stripe();
                                Intrinsics.checkNotNull(speckle_stripe5);
                                List<ScanParamItem> feature4 = speckle_stripe5.getFeature();
                                if (feature4 == null) {
                                    feature4 = new ArrayList<>();
                                }
                                paramItems.addAll(feature4);
                            }
                        }
                    } else if (surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE.ordinal()) {
                        // Parallel line reads globalMarker only for the GlobalMarker mode and
                        // marker for every other mode, with a missing sub-table giving an empty
                        // list.
                        if (scanMode == ScanMode.GlobalMarker.ordinal()) {
                            ScanModeItemPop4 parallel_line2 = accuracymode2.getParallel_line();
                            List<ScanParamItem> globalMarker4 = parallel_line2 != null ? parallel_line2.getGlobalMarker() : null;
                            if (globalMarker4 == null) {
                                globalMarker4 = new ArrayList<>();
                            }
                            paramItems.addAll(globalMarker4);
                        } else {
                            ScanModeItemPop4 parallel_line3 = accuracymode2.getParallel_line();
                            List<ScanParamItem> marker5 = parallel_line3 != null ? parallel_line3.getMarker() : null;
                            if (marker5 == null) {
                                marker5 = new ArrayList<>();
                            }
                            paramItems.addAll(marker5);
                        }
                    }
                }
            }
        }
        String string = ContextUtils.getString(R.string.ObjectType);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.ObjectType)");
        ScanSettingBean scanSettingBean = new ScanSettingBean(R.drawable.ic_scan_setting_scanobj, string, new ArrayList<>(), 0);
        // The selection starts from the stored object type, not from the target arguments.
        scanSettingBean.setSelectItemValue(getItemSelectValue(3, ""));
        if (paramItems.size() > 0) {
            // Each parameter entry whose objectType text equals a ScanObject name adds one item
            // with that constant's ordinal and title, in parameter-list order. Unknown or null
            // names are skipped, and repeated names add repeated items.
            Iterator<ScanParamItem> iterator = paramItems.iterator();
            while (iterator.hasNext()) {
                ScanParamItem scanParamItem = iterator.next();
                if (Intrinsics.areEqual(scanParamItem.getObjectType(), ScanObject.general.name())) {
                    scanSettingBean.getItemList().add(new ScanSettingItem(ScanObject.general.ordinal(), R.string.General));
                } else {
                    if (Intrinsics.areEqual(scanParamItem.getObjectType(), ScanObject.dark.name())) {
                        scanSettingBean.getItemList().add(new ScanSettingItem(ScanObject.dark.ordinal(), R.string.Dark));
                    } else {
                        if (Intrinsics.areEqual(scanParamItem.getObjectType(), ScanObject.face.name())) {
                            scanSettingBean.getItemList().add(new ScanSettingItem(ScanObject.face.ordinal(), R.string.Face));
                        } else {
                            if (Intrinsics.areEqual(scanParamItem.getObjectType(), ScanObject.head.name())) {
                                scanSettingBean.getItemList().add(new ScanSettingItem(ScanObject.head.ordinal(), R.string.Head));
                            } else {
                                if (Intrinsics.areEqual(scanParamItem.getObjectType(), ScanObject.body.name())) {
                                    scanSettingBean.getItemList().add(new ScanSettingItem(ScanObject.body.ordinal(), R.string.Body));
                                } else {
                                    if (Intrinsics.areEqual(scanParamItem.getObjectType(), ScanObject.large.name())) {
                                        scanSettingBean.getItemList().add(new ScanSettingItem(ScanObject.large.ordinal(), R.string.LargeObject));
                                    } else {
                                        if (Intrinsics.areEqual(scanParamItem.getObjectType(), ScanObject.outdoor.name())) {
                                            scanSettingBean.getItemList().add(new ScanSettingItem(ScanObject.outdoor.ordinal(), R.string.Outdoor));
                                        } else {
                                            if (Intrinsics.areEqual(scanParamItem.getObjectType(), ScanObject.reflect.name())) {
                                                scanSettingBean.getItemList().add(new ScanSettingItem(ScanObject.reflect.ordinal(), R.string.Reflect));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // If the stored object type is not offered, the first offered one is selected and stored,
        // or 0 when the list is empty.
        if (!containsValue(scanSettingBean.getSelectItemValue(), scanSettingBean.getItemList())) {
            scanSettingBean.setSelectItemValue(0);
            if (scanSettingBean.getItemList().size() > 0) {
                scanSettingBean.setSelectItemValue(scanSettingBean.getItemList().get(0).getValue());
            }
            applyScanSetting(3, scanSettingBean.getSelectItemValue());
        }
        return scanSettingBean;
    }

    /**
     * Returns the title of the row item whose value matches. The loop does not stop at a match, so
     * with duplicate values the last match wins.
     */
    public final String getItemTitle(ScanSettingBean scanSetting, int value) {
        String string;
        Intrinsics.checkNotNullParameter(scanSetting, "scanSetting");
        List<ScanSettingItem> itemList = scanSetting.getItemList();
        Iterator<ScanSettingItem> iterator = itemList.iterator();
        string = "";
        while (iterator.hasNext()) {
            ScanSettingItem scanSettingItem = iterator.next();
            if (scanSettingItem.getValue() == value) {
                String strings = ContextUtils.getString(scanSettingItem.getTitleStringId());
                Intrinsics.checkNotNullExpressionValue(strings, "getString(item.titleStringId)");
                string = strings;
            }
        }
        // no title for the value: use the item with value 0
        if (Intrinsics.areEqual(string, "")) {
            // For example, value 5 with items 0 and 1 yields the title of item 0. If no item has
            // value 0 either, the result stays empty.
            Iterator<ScanSettingItem> fallbackIterator = itemList.iterator();
            while (fallbackIterator.hasNext()) {
                ScanSettingItem scanSettingItem2 = fallbackIterator.next();
                if (scanSettingItem2.getValue() == 0) {
                    String strings2 = ContextUtils.getString(scanSettingItem2.getTitleStringId());
                    Intrinsics.checkNotNullExpressionValue(strings2, "getString(item.titleStringId)");
                    string = strings2;
                }
            }
        }
        return string;
    }

    /**
     * Builds the scan mode row, whose items are surface types. The model from the given parameters
     * is only logged by getItemSelectValue. Items appear in the fixed order speckle stripe,
     * speckle, full field, parallel line, each only when the accuracy table has that surface type.
     */
    public final ScanSettingBean createScanModeSetting(ScanParamPop4 scanParamPop4To4) {
        String model;
        String string = ContextUtils.getString(R.string.ScanModePop4);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.ScanModePop4)");
        ScanSettingBean scanSettingBean = new ScanSettingBean(R.drawable.ic_scan_setting_accuracy, string, new ArrayList<>(), 0);
        if (scanParamPop4To4 != null) {
            model = scanParamPop4To4.getModel();
        } else {
            model = null;
        }
        if (model == null) {
            model = "";
        }
        // Reading type 0 can already replace an unknown stored surface type with the default
        // before the items are checked.
        scanSettingBean.setSelectItemValue(getItemSelectValue(0, model));
        if (scanParamPop4To4 != null) {
            SurfaceTypeItemPop4 accuracymode = scanParamPop4To4.getAccuracymode();
            if ((accuracymode != null ? accuracymode.getSpeckle_stripe() : null) != null) {
                scanSettingBean.getItemList().add(new ScanSettingItem(ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE_STRIPE.ordinal(), R.string.ScanModePop4MixHD));
            }
            SurfaceTypeItemPop4 accuracymode2 = scanParamPop4To4.getAccuracymode();
            if ((accuracymode2 != null ? accuracymode2.getSpeckle() : null) != null) {
                scanSettingBean.getItemList().add(new ScanSettingItem(ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE.ordinal(), R.string.ScanModePop4VcselRapid));
            }
            SurfaceTypeItemPop4 accuracymode3 = scanParamPop4To4.getAccuracymode();
            if ((accuracymode3 != null ? accuracymode3.getSurface() : null) != null) {
                scanSettingBean.getItemList().add(new ScanSettingItem(ScanSurfaceType.SCAN_SURFACE_TYPE_SURFACE.ordinal(), R.string.ScanModePop4FullField));
            }
            SurfaceTypeItemPop4 accuracymode4 = scanParamPop4To4.getAccuracymode();
            if ((accuracymode4 != null ? accuracymode4.getParallel_line() : null) != null) {
                scanSettingBean.getItemList().add(new ScanSettingItem(ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE.ordinal(), R.string.ScanModePop4ParallelLine));
            }
        }
        // Worked case: parameters with only speckle and full field, plus a stored speckle stripe,
        // give the items speckle then full field. Speckle is selected and written through
        // applyScanSetting case 0, which may also move the scan mode to Marker and change the
        // colour flag. With no items, the default surface type is selected and written.
        if (!containsValue(scanSettingBean.getSelectItemValue(), scanSettingBean.getItemList())) {
            scanSettingBean.setSelectItemValue(defaultSurfaceType);
            if (scanSettingBean.getItemList().size() > 0) {
                scanSettingBean.setSelectItemValue(scanSettingBean.getItemList().get(0).getValue());
            }
            applyScanSetting(0, scanSettingBean.getSelectItemValue());
        }
        return scanSettingBean;
    }

    /**
     * A linear scan with no early exit. An empty list always gives false, so wherever a row with
     * no items is checked, it takes its fallback branch.
     */
    public final boolean containsValue(int value, List<ScanSettingItem> list) {
        Iterator<ScanSettingItem> iterator = list.iterator();
        boolean found = false;
        while (iterator.hasNext()) {
            if (value == iterator.next().getValue()) {
                found = true;
            }
        }
        return found;
    }
}
