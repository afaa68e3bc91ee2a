/*
 * Builds the four scan setting groups (accuracy, tracking, object type and texture) from the
 * device's scan parameters and the values saved in SettingsStore, and keeps those saved values
 * valid. buildSettings loads the parameters into the scanParam field and then builds the groups in
 * order. The later builders read that field and the saved accuracy and scan mode, so the accuracy
 * group has to be built first. Each builder reads the saved choice through loadSelectedValue and
 * lists only the options the parameters allow. If the saved choice is not among them, it falls
 * back to the first option, or 0, and saves that through applySetting.
 */
package com.garvevo.revoscan.vm;

import androidx.lifecycle.MutableLiveData;

import com.garvevo.common.base.viewmodule.BaseViewModule;
import com.garvevo.revoscan.R;
import com.garvevo.revoscan.bean.ScanModeItem;
import com.garvevo.revoscan.bean.ScanParam;
import com.garvevo.revoscan.bean.ScanParamItem;
import com.garvevo.revoscan.bean.ScanSettingBean;
import com.garvevo.revoscan.bean.ScanSettingItem;
import com.garvevo.revoscan.comm.ScanObject;

import app.common.LogUtil;
import app.common.SettingsStore;
import app.core.ScanParamRepository;
import device.DeviceModels;
import app.display.ContextUtils;

import kotlin.Lazy;
import kotlin.LazyKt;

import java.util.ArrayList;
import java.util.List;
import kotlin.LazyKt;

/**
 * 类功能：维护扫描设置模块的数据
 */
public final class ScanSettingViewModule extends BaseViewModule {
    // 参数
    public ScanParam scanParam;
    //扫描设置列表
    public final ArrayList<ScanSettingBean> settingBeans = new ArrayList<>();
    //扫描设置livedata
    public final Lazy<MutableLiveData<List<ScanSettingBean>>> liveData = LazyKt.lazy(ScanSettingLiveDataFactory.INSTANCE);

    /*
     * 应用参数
     * settingType: 0 精度, 1 扫描模式, 2 扫描物体, 3 贴图
     */
    public final void applySetting(final int settingType, final int value) {
        // Out-of-range values are not rejected. They are replaced by 0 before saving, so storage
        // only holds values that loadSelectedValue accepts. An unknown settingType saves nothing.
        switch (settingType) {
            case 0:
                //保存精度配置
                LogUtil.info("applyScanSetting setAccuracyMode " + value);
                // Accuracy accepts 0, 1 or 2; for example, value 5 stores 0.
                if (value == 0 || value == 1 || value == 2) {
                    SettingsStore.setInt("accuracyMode", value);
                } else {
                    SettingsStore.setInt("accuracyMode", 0);
                }
                break;
            case 1:
                //保存扫描模式配置
                LogUtil.info("applyScanSetting setScanMode " + value);
                if (value == 0 || value == 1) {
                    SettingsStore.setInt("scanMode", value);
                } else {
                    SettingsStore.setInt("scanMode", 0);
                }
                break;
            case 2:
                //保存扫描物体配置
                LogUtil.info("applyScanSetting setScanObject " + value);
                // Object type accepts 0 through 6, and anything else stores 0, although the object
                // builder only ever offers values 0 to 5.
                switch (value) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        SettingsStore.setInt("scanObject", value);
                        break;
                    default:
                        SettingsStore.setInt("scanObject", 0);
                        break;
                }
                break;
            case 3:
                //保存是否开启贴图配置
                LogUtil.info("applyScanSetting setHasTextureColor " + value);
                // Only 0 turns texture off; any other value, such as 2 or -1, turns it on.
                if (value == 0) {
                    SettingsStore.setBoolean("hasColor", false);
                } else {
                    SettingsStore.setBoolean("hasColor", true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取默认值
     */
    public final int loadSelectedValue(final int settingType, final String model) {
        // An unknown settingType returns this initial 0.
        int value = 0;
        switch (settingType) {
            case 0:
                //读取精度配置
                int accuracyMode = SettingsStore.getAccuracyMode();
                // An invalid saved accuracy is also repaired in storage: model "0A9" gets 2 and
                // any other model gets 1. The model must not be null, because equals is called on
                // it; buildAccuracySetting passes an empty string when the parameters give none.
                if (accuracyMode == 0 || accuracyMode == 1 || accuracyMode == 2) {
                    value = accuracyMode;
                } else {
                    if (model.equals("0A9")) {
                        SettingsStore.setInt("accuracyMode", 2);
                        value = 2;
                    } else {
                        SettingsStore.setInt("accuracyMode", 1);
                        value = 1;
                    }
                }
                break;
            case 1:
                //读取扫描模式配置
                int scanMode = SettingsStore.getScanMode();
                // An invalid saved scan mode is reset to 0 in storage as well.
                if (scanMode == 0 || scanMode == 1) {
                    value = scanMode;
                } else {
                    SettingsStore.setInt("scanMode", 0);
                    value = 0;
                }
                break;
            case 2:
                //读取扫描物体配置
                int scanObject = SettingsStore.getScanObject();
                // Unlike the accuracy and scan-mode cases, an invalid saved object type is
                // returned as 0 without being written back.
                switch (scanObject) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        value = scanObject;
                        break;
                    default:
                        value = 0;
                        break;
                }
                break;
            case 3:
                //读取是否开启贴图配置
                boolean colorMode = SettingsStore.getBoolean("hasColor");
                if (colorMode) {
                    value = 1;
                } else {
                    value = 0;
                }
                break;
        }
        return value;
    }

    public final List<ScanSettingBean> buildSettings(final String serialNum) {
        final ArrayList<ScanSettingBean> settingBeans = new ArrayList<>();

        // Parameters are reloaded on every call before the lookup by serial number. The result is
        // kept in the scanParam field because the tracking and object builders read it from there
        // rather than taking it as an argument.
        ScanParamRepository uriRepository = ScanParamRepository.ScanParamRepositoryHolder.INSTANCE;
        uriRepository.loadParamData();
        // If getScanParam returns null, the accuracy and object groups end up with no items and
        // fall back to 0, and the tracking group stays empty with its saved value unchecked.
        scanParam = uriRepository.getScanParam(serialNum);

        // The order matters. The accuracy builder may rewrite the saved accuracy, and the tracking
        // builder may rewrite the saved scan mode. Because null is passed below, the tracking and
        // object builders read those corrected values from SettingsStore.
        settingBeans.add(buildAccuracySetting(scanParam));
        settingBeans.add(buildTrackingSetting(null));
        settingBeans.add(buildObjectSetting(null, null));
        settingBeans.add(buildTextureSetting(serialNum));

        return settingBeans;
    }

    /*
     * 构造精度模式
     */
    public final ScanSettingBean buildAccuracySetting(final ScanParam scanParam) {
        // The group starts with an empty item list and selected value 0. Items are then added only
        // for the modes present in the parameters.
        ScanSettingBean scanSetting = new ScanSettingBean(R.drawable.icon_setting_accuracy,
                ContextUtils.getString(R.string.Accuracy), new ArrayList<>(), 0);
        String model = "";
        if (scanParam != null && scanParam.getModel() != null) {
            model = scanParam.getModel();
        }
        // The saved value is read before any items exist and is checked against them further down.
        scanSetting.setSelectItemValue(loadSelectedValue(0, model));

        if (scanParam != null) {
            // 极速模式
            if (scanParam.getFastmode() != null) {
                scanSetting.getItemList().add(new ScanSettingItem(0,
                        R.string.Basic));
            }
            // 高精度模式
            if (scanParam.getAccuracymode() != null) {
                // For model "0A9", value 1 is shown with the Basic title, which is the same title
                // used for value 0.
                if ("0A9".equals(scanParam.getModel())) {
                    scanSetting.getItemList().add(new ScanSettingItem(1,
                            R.string.Basic));
                } else {
                    scanSetting.getItemList().add(new ScanSettingItem(1,
                            R.string.Height));
                }
            }
            // 高速模式
            if (scanParam.getHighSpeedmode() != null) {
                // Value 2 is titled ExtremeSpeed for models "0AB" and "0AA", and SuperSpeed for
                // any other model.
                if ("0AB".equals(scanParam.getModel()) || "0AA".equals(scanParam.getModel())) {
                    scanSetting.getItemList().add(new ScanSettingItem(2,
                            R.string.ExtremeSpeed));
                } else {
                    scanSetting.getItemList().add(new ScanSettingItem(2,
                            R.string.SuperSpeed));
                }
            }
        }
        // 查看默认的是否在项目文件中
        boolean valueIsExistInItemList = containsValue(scanSetting.getSelectItemValue(), scanSetting.getItemList());
        // For example, if the saved accuracy is 2 but only the fast and accuracy modes are
        // present, the items are 0 and 1, so the selection becomes 0 and 0 is saved. With no items
        // at all, the selection is also 0.
        if (!valueIsExistInItemList) {
            scanSetting.setSelectItemValue(0);
            if (scanSetting.getItemList().size() > 0) {
                scanSetting.setSelectItemValue(scanSetting.getItemList().get(0).getValue());
            }
            // Writing the value back keeps SettingsStore in line with what this group shows, and
            // the tracking and object builders depend on that when they read the saved accuracy.
            applySetting(0, scanSetting.getSelectItemValue());
        }
        return scanSetting;
    }

    /*
     * 构造追踪模式
     */
    public final ScanSettingBean buildTrackingSetting(final Integer accuracyValue) {
        ScanSettingBean scanSetting = new ScanSettingBean(R.drawable.icon_setting_tracker,
                ContextUtils.getString(R.string.Tracking), new ArrayList<>(), 0);
        // Scan mode does not depend on the model, so an empty string is passed.
        scanSetting.setSelectItemValue(loadSelectedValue(1, ""));
        if (scanParam != null) {
            ScanModeItem scanModeItem = null;
            // A null accuracyValue means the saved accuracy is used; a non-null value overrides it
            // when picking the mode parameters.
            int currValue = accuracyValue == null ? SettingsStore.getAccuracyMode() : accuracyValue;
            // Accuracy 0, 1 and 2 select the fast, accuracy and high-speed mode parameters. Any
            // other value leaves no mode, so the list stays empty and the selection falls back to
            // 0.
            switch (currValue) {
                case 0:
                    scanModeItem = scanParam.getFastmode();
                    break;
                case 1:
                    scanModeItem = scanParam.getAccuracymode();
                    break;
                case 2:
                    scanModeItem = scanParam.getHighSpeedmode();
                    break;
                default:
                    break;
            }
            if (scanModeItem != null) {
                // Feature parameters being present offers value 0, and marker parameters being
                // present offers value 1. The list order is therefore feature first, which decides
                // the fallback choice.
                if (scanModeItem.getFeature() != null) {
                    scanSetting.getItemList().add(new ScanSettingItem(0, R.string.FS_Feature));
                }
                if (scanModeItem.getMarker() != null) {
                    scanSetting.getItemList().add(new ScanSettingItem(1, R.string.markerblack));
                }
            }
            // 查看默认的是否在项目文件中
            boolean valueIsExistInItemList = containsValue(scanSetting.getSelectItemValue(), scanSetting.getItemList());
            // For example, if the saved scan mode is 1 but the chosen mode has only feature
            // parameters, the selection becomes 0 and 0 is saved.
            if (!valueIsExistInItemList) {
                scanSetting.setSelectItemValue(0);
                if (scanSetting.getItemList().size() > 0) {
                    scanSetting.setSelectItemValue(scanSetting.getItemList().get(0).getValue());
                }
                applySetting(1, scanSetting.getSelectItemValue());
            }
        }
        return scanSetting;
    }

    /*
     * 构造物体类型
     */
    public final ScanSettingBean buildObjectSetting(Integer accuracyValue, Integer scanValue) {
        // Null arguments fall back to the saved accuracy and scan mode, which the earlier builders
        // may already have corrected.
        if (accuracyValue == null) {
            accuracyValue = SettingsStore.getAccuracyMode();
        }
        if (scanValue == null) {
            scanValue = SettingsStore.getScanMode();
        }

        // 符合条件的项目列表
        List<ScanParamItem> fileterParmItems = new ArrayList<>();
        if (scanParam != null) {
            List<ScanParamItem> features;
            List<ScanParamItem> markers;
            // 填充item
            if (accuracyValue == 0) {
                if (scanParam.getFastmode() != null) {
                    if (scanValue == 0 && scanParam.getFastmode().getFeature() != null) {
                        features = scanParam.getFastmode().getFeature();
                        if (features == null) {
                            features = new ArrayList<>();
                        }
                        fileterParmItems.addAll(features);
                    } else if (scanValue == 1 && scanParam.getFastmode().getMarker() != null) {
                        markers = scanParam.getFastmode().getMarker();
                        if (markers == null) {
                            markers = new ArrayList<>();
                        }
                        fileterParmItems.addAll(markers);
                    }
                }
            } else if (accuracyValue == 1) {
                if (scanParam.getAccuracymode() != null) {
                    if (scanValue == 0 && scanParam.getAccuracymode().getFeature() != null) {
                        features = scanParam.getAccuracymode().getFeature();
                        if (features == null) {
                            features = new ArrayList<>();
                        }
                        fileterParmItems.addAll(features);
                    } else if (scanValue == 1 && scanParam.getAccuracymode().getMarker() != null) {
                        markers = scanParam.getAccuracymode().getMarker();
                        if (markers == null) {
                            markers = new ArrayList<>();
                        }
                        fileterParmItems.addAll(markers);
                    }
                }
            } else if (accuracyValue == 2) {
                if (scanParam.getHighSpeedmode() != null) {
                    if (scanValue == 0 && scanParam.getHighSpeedmode().getFeature() != null) {
                        features = scanParam.getHighSpeedmode().getFeature();
                        if (features == null) {
                            features = new ArrayList<>();
                        }
                        fileterParmItems.addAll(features);
                    } else if (scanValue == 1 && scanParam.getHighSpeedmode().getMarker() != null) {
                        markers = scanParam.getHighSpeedmode().getMarker();
                        if (markers == null) {
                            markers = new ArrayList<>();
                        }
                        fileterParmItems.addAll(markers);
                    }
                }
            }
        }
        ScanSettingBean scanSetting = new ScanSettingBean(R.drawable.icon_setting_input,
                ContextUtils.getString(R.string.ObjectType), new ArrayList<>(), 0);
        // The saved object type is range-checked when it is read, but it is not written back if
        // invalid.
        scanSetting.setSelectItemValue(loadSelectedValue(2, ""));
        if (fileterParmItems.size() > 0) {
            // Each parameter item's objectType string is matched against the ScanObject constant
            // names. Values do not follow list order; for example, face maps to 1 and dark to 4.
            // Names that match nothing add no item, and repeated names add repeated items.
            for (ScanParamItem paramItem : fileterParmItems) {
                String name = paramItem.getObjectType();
                if (ScanObject.general.name().equals(name)) {
                    scanSetting.getItemList().add(new ScanSettingItem(0, R.string.General));
                } else if (ScanObject.dark.name().equals(name)) {
                    scanSetting.getItemList().add(new ScanSettingItem(4, R.string.Dark));
                } else if (ScanObject.face.name().equals(name)) {
                    scanSetting.getItemList().add(new ScanSettingItem(1, R.string.Face));
                } else if (ScanObject.head.name().equals(name)) {
                    scanSetting.getItemList().add(new ScanSettingItem(2, R.string.Head));
                } else if (ScanObject.body.name().equals(name)) {
                    scanSetting.getItemList().add(new ScanSettingItem(3, R.string.Body));
                } else if (ScanObject.large.name().equals(name)) {
                    scanSetting.getItemList().add(new ScanSettingItem(5, R.string.Large));
                }
            }
        }
        // 查看默认的是否在项目文件中
        boolean valueIsExistInItemList = containsValue(scanSetting.getSelectItemValue(), scanSetting.getItemList());
        // For example, if the saved object type is 3 (body) and only general and face are listed,
        // the selection becomes 0 and 0 is saved.
        if (!valueIsExistInItemList) {
            scanSetting.setSelectItemValue(0);
            if (scanSetting.getItemList().size() > 0) {
                scanSetting.setSelectItemValue(scanSetting.getItemList().get(0).getValue());
            }
            applySetting(2, scanSetting.getSelectItemValue());
        }
        return scanSetting;
    }

    /**
     * 构造贴图模式
     */
    public final ScanSettingBean buildTextureSetting(final String serialNum) {
        ScanSettingBean scanSetting = new ScanSettingBean(R.drawable.icon_setting_texture,
                ContextUtils.getString(R.string.Texture), new ArrayList<>(), 0);
        // Texture can be chosen only when DeviceModels reports an RGB camera for this serial
        // number. Otherwise the group offers only No, and texture is switched off in storage on
        // every call.
        if (DeviceModels.hasRgbCamera(serialNum)) {
            scanSetting.setSelectItemValue(loadSelectedValue(3, ""));
            // item
            scanSetting.getItemList().add(new ScanSettingItem(0, R.string.No));
            scanSetting.getItemList().add(new ScanSettingItem(1, R.string.Yes));

            boolean valueIsExistInItemList = containsValue(scanSetting.getSelectItemValue(), scanSetting.getItemList());
            if (!valueIsExistInItemList) {
                scanSetting.setSelectItemValue(0);
                applySetting(3, 0);
            }
        } else {
            scanSetting.setSelectItemValue(0);
            scanSetting.getItemList().add(new ScanSettingItem(0, R.string.No));
            applySetting(3, 0);
        }
        return scanSetting;
    }

    public final String getTitleForValue(final ScanSettingBean scanSetting, final int scanValue) {
        String title = "";
        // Every item is checked and the last match is kept, so with duplicate values the later
        // title wins.
        for (ScanSettingItem item: scanSetting.getItemList()) {
            if (item.getValue() == scanValue) {
                title = ContextUtils.getString(item.getTitleStringId());
            }
        }
        // If no title was found, the title of the item with value 0 is used. If there is no such
        // item, the empty string is returned.
        if (title.equals("")) {
            for (ScanSettingItem item : scanSetting.getItemList()) {
                if (item.getValue() == 0) {
                    title = ContextUtils.getString(item.getTitleStringId());
                }
            }
        }
        return title;
    }

    /*
    * 以Accuracy、Tracking、ObjectType顺序返回
    * */
    public final String getSettingSummary(final String serialNum, final int accuracyValue, final int trackingValue, final int objectValue) {
        String result = "";
        // This rebuilds all the groups, which reloads the parameters, replaces scanParam and may
        // rewrite saved settings through the builders' fallbacks.
        List<ScanSettingBean> settings = buildSettings(serialNum);
        ScanSettingBean accuracyBean;
        ScanSettingBean trackingBean;
        ScanSettingBean objectBean;

        //精度
        accuracyBean = settings.get(0);
        // The given values are looked up as they are, without validation. A value with no matching
        // item adds nothing, which leaves an empty segment between the slashes.
        for (ScanSettingItem item : accuracyBean.getItemList()) {
            if (item.getValue() == accuracyValue) {
                // Every matching item is appended, so a repeated value repeats its title.
                result += ContextUtils.getString(item.getTitleStringId());
            }
        }
        result += "/";
        //追踪
        trackingBean = settings.get(1);
        for (ScanSettingItem item : trackingBean.getItemList()) {
            if (item.getValue() == trackingValue) {
                result += ContextUtils.getString(item.getTitleStringId());
            }
        }
        result += "/";

        //物体类型
        objectBean = settings.get(2);
        for (ScanSettingItem item : objectBean.getItemList()) {
            if (item.getValue() == objectValue) {
                result += ContextUtils.getString(item.getTitleStringId());
            }
        }
        return result;
    }

    /**
     * This is a linear search by item value. An empty list gives false, which the builders treat
     * as meaning there is no valid selection.
     */
    public final boolean containsValue(final int value, final List<ScanSettingItem> itemList) {
        boolean finded = false;
        for (ScanSettingItem item: itemList) {
            if (value == item.getValue()) {
                return true;
            }
        }
        return finded;
    }
}
