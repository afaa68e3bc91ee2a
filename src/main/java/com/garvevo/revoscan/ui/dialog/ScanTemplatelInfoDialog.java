/*
 * Shows a read-only summary of a scan template in a popup anchored to a view. showDialog inflates
 * the layout and fills its labels through showInfo. It then measures the content to centre it
 * horizontally on the anchor's x position, 30 dp below it, and shows it fully transparent before
 * posting a delayed task on the app's main handler. Each label maps a numeric field of the
 * template to a localized string; values outside the known mappings leave that label empty. The
 * popup is kept in a field so the dismiss handler can close it later.
 */
package com.garvevo.revoscan.ui.dialog;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvevo.common.BaseApplication;
import com.garvevo.revoscan.App;
import com.garvevo.revoscan.R;
import com.garvevo.revoscan.bean.ScanTemplateInfo;
import com.garvevo.revoscan.comm.ScanObject;
import com.garvevo.revoscan.comm.ScanSurfaceType;

import app.common.LogUtil;
import app.core.ScanParamRepository;
import app.display.ContextUtils;
import app.display.DisplayUtils;

import device.DeviceModels;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * 模板详情
 */
public final class ScanTemplatelInfoDialog {

    public static final Companion Companion = new Companion(null);
    /**
     * Log tag for the resolved surface type message written in showInfo.
     */
    private static final String TAG = "HD-SCAN-LOG";

    private final ScanTemplateInfo info;
    /**
     * Null until showDialog runs; each showDialog call replaces it with a new window, and the
     * dismiss handler reads it.
     */
    private PopupWindow dialog;

    /**
     * System UI visibility flags applied to the popup's content view right after it is shown.
     */
    private final int FULL_SCREEN_FLAG = 0x1302;

    public ScanTemplatelInfoDialog(ScanTemplateInfo info) {
        Intrinsics.checkNotNullParameter(info, "info");
        this.info = info;
    }

    /**
     * Expects a view inflated from dialog_scan_template_info, since every label is looked up by id
     * and used without a null check.
     */
    private final void showInfo(View view) {
        TextView name = (TextView) view.findViewById(R.id.tvName);
        TextView accuracyMode = (TextView) view.findViewById(R.id.tvAccuracyMode);

        TextView scanMode = (TextView) view.findViewById(R.id.tvScanMode);
        TextView scanObject = (TextView) view.findViewById(R.id.tvScanObject);
        TextView tvColorScanningName = (TextView) view.findViewById(R.id.tvColorScanningName);
        TextView tvColorScanning = (TextView) view.findViewById(R.id.tvColorScanning);
        TextView tvDeviceModel = (TextView) view.findViewById(R.id.tvDeviceModel);

        name.setText(info.getName());

        // Stays empty if no branch below matches, so an unknown mode shows a blank label.
        String value = "";
        // Pop 4 type devices, detected from the model behind the template's serial, are labelled
        // by resolved surface type instead of accuracy mode.
        if (DeviceModels.isPop4Type(DeviceModels.getDeviceModel(info.getSerial()))) {
                // The repository turns the stored surface type and serial into a value that is
                // compared against ScanSurfaceType ordinals; a value matching none of the four
                // leaves the label blank.
                int resolvedSurfaceType = ScanParamRepository.ScanParamRepositoryHolder.INSTANCE.resolveSurfaceType(
                        info.getSurfaceType(),info.getSerial());
                LogUtil.info(TAG, "showInfo resolvedSurfaceType: "+ resolvedSurfaceType);
                if (resolvedSurfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_SURFACE.ordinal()) {
                    value = ContextUtils.getString(R.string.ScanModePop4FullField);
                    Intrinsics.checkNotNullExpressionValue(value, "getString(R.string.ScanModePop4FullField)");
                } else if (resolvedSurfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE.ordinal()) {
                    value = ContextUtils.getString(R.string.ScanModePop4VcselRapid);
                    Intrinsics.checkNotNullExpressionValue(value, "getString(R.string.ScanModePop4VcselRapid)");
                } else if (resolvedSurfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE_STRIPE.ordinal()) {
                    value = ContextUtils.getString(R.string.ScanModePop4MixHD);
                    Intrinsics.checkNotNullExpressionValue(value, "getString(R.string.ScanModePop4MixHD)");
                } else if (resolvedSurfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE.ordinal()) {
                    value = ContextUtils.getString(R.string.ScanModePop4ParallelLine);
                    Intrinsics.checkNotNullExpressionValue(value, "getString(R.string.ScanModePop4ParallelLine)");
                }
            } else {
                // Other devices use the accuracy mode: 0 is standard, 1 high accuracy, 2 high
                // speed, and any other value leaves the label blank.
                int i = info.getAccuracyMode();
                if (i != 0) {
                    if (i != 1) {
                        if (i == 2) {
                            // For mode 2 the model code picks between two high-speed strings: the
                            // four listed codes use HighSpeed_Six, and any other code, or a null
                            // one, uses HighSpeed.
                            String model = DeviceModels.getModelCode(info.getSerial());
                            if (model != null) {
                                switch (model) {
                                    case "0AA":
                                    case "0AB":
                                    case "1AA":
                                    case "1AB":
                                            value = ContextUtils.getString(R.string.HighSpeed_Six);
                                            // checkNotNullExpressionValue throws
                                            // NullPointerException if getString returned null, so
                                            // each label assignment fails loudly instead of
                                            // showing null.
                                            Intrinsics.checkNotNullExpressionValue(value, "getString(R.string.HighSpeed_Six)");
                                            break;
                                    default:
                                            value = ContextUtils.getString(R.string.HighSpeed);
                                            Intrinsics.checkNotNullExpressionValue(value, "getString(R.string.HighSpeed)");
                                        break;
                                }
                            } else {
                                value = ContextUtils.getString(R.string.HighSpeed);
                                Intrinsics.checkNotNullExpressionValue(value, "getString(R.string.HighSpeed)");
                            }
                        }
                    } else {
                        value = ContextUtils.getString(R.string.HighAccuracy);
                        Intrinsics.checkNotNullExpressionValue(value, "getString(R.string.HighAccuracy)");
                    }
                } else {
                    value = ContextUtils.getString(R.string.StandardAccuracy);
                    Intrinsics.checkNotNullExpressionValue(value, "getString(R.string.StandardAccuracy)");
                }
            }
        accuracyMode.setText(value);

        // Reset so the scan mode label does not inherit the accuracy text.
        value = "";
        // Scan mode 0 maps to feature tracking, 1 to marker tracking, 2 to global marker and 3 to
        // texture; a value such as 5 gives an empty label.
        int i = info.getScanMode();
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    if (i == 3) {
                        value = ContextUtils.getString(R.string.RegTexture);
                        Intrinsics.checkNotNullExpressionValue(value, "getString(R.string.RegTexture)");
                    }
                } else {
                    value = ContextUtils.getString(R.string.GlobalMarker);
                    Intrinsics.checkNotNullExpressionValue(value, "getString(R.string.GlobalMarker)");
                }
            } else {
                value = ContextUtils.getString(R.string.MarkerTracking);
                Intrinsics.checkNotNullExpressionValue(value, "getString(R.string.MarkerTracking)");
            }
        } else {
            value = ContextUtils.getString(R.string.FeatureTracking);
            Intrinsics.checkNotNullExpressionValue(value, "getString(R.string.FeatureTracking)");
        }
        scanMode.setText(value);

        value = "";
        // Compared against ScanObject ordinals, so the mapping follows the enum's declaration
        // order; reordering that enum changes which label a stored value shows.
        int j = info.getScanObject();
        if (j == ScanObject.general.ordinal()) {
            value = ContextUtils.getString(R.string.General);
            Intrinsics.checkNotNullExpressionValue(value, "getString(R.string.General)");
        } else if (j == ScanObject.dark.ordinal()) {
            value = ContextUtils.getString(R.string.Dark);
            Intrinsics.checkNotNullExpressionValue(value, "getString(R.string.Dark)");
        } else if (j == ScanObject.face.ordinal()) {
            value = ContextUtils.getString(R.string.Face);
            Intrinsics.checkNotNullExpressionValue(value, "getString(R.string.Face)");
        } else if (j == ScanObject.head.ordinal()) {
            value = ContextUtils.getString(R.string.Head);
            Intrinsics.checkNotNullExpressionValue(value, "getString(R.string.Head)");
        } else if (j == ScanObject.body.ordinal()) {
            value = ContextUtils.getString(R.string.Body);
            Intrinsics.checkNotNullExpressionValue(value, "getString(R.string.Body)");
        } else if (j == ScanObject.large.ordinal()) {
            value = ContextUtils.getString(R.string.LargeObject);
            Intrinsics.checkNotNullExpressionValue(value, "getString(R.string.LargeObject)");
        } else if (j == ScanObject.outdoor.ordinal()) {
            value = ContextUtils.getString(R.string.Outdoor);
            Intrinsics.checkNotNullExpressionValue(value, "getString(R.string.Outdoor)");
        }
        scanObject.setText(value);

        value = "";
        // 0 shows Off, 1 shows On, and anything else, such as 2, leaves the value blank while the
        // caption is still set.
        int k = info.getHasTextureColor();
        if (k != 0) {
            if (k == 1) {
                value = ContextUtils.getString(R.string.On);
                Intrinsics.checkNotNullExpressionValue(value, "getString(R.string.On)");
            }
        } else {
            value = ContextUtils.getString(R.string.Off);
            Intrinsics.checkNotNullExpressionValue(value, "getString(R.string.Off)");
        }
        tvColorScanningName.setText(ContextUtils.getString(R.string.ColorScanningOpen));
        tvColorScanning.setText(value);
        // The device caption and display name are joined with no separator.
        tvDeviceModel.setText(ContextUtils.getString(R.string.Device) + DeviceModels.getDeviceDisplayName(info.getSerial()));
    }

    /**
     * Does nothing when showDialog has not yet created a window.
     */
    private static final void dismissPopupLambda(ScanTemplatelInfoDialog dialog, View view) {
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        PopupWindow popupWindow = dialog.dialog;
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Sets a view fully opaque, the counterpart of the zero alpha set in showDialog.
     */
    private static final void showOpaqueLambda(View view) {
        view.setAlpha(1.0f);
    }

    public static void dismissPopup(ScanTemplatelInfoDialog dialog, View view) {
        dismissPopupLambda(dialog, view);
    }

    public static void showOpaque(View view) {
        showOpaqueLambda(view);
    }

    public final void showDialog(View anchorView) {
        Intrinsics.checkNotNullParameter(anchorView, "anchorView");
        // Both locals hold the anchor's context; it is prepared before the layout is inflated from
        // it.
        final Context context = anchorView.getContext();
        Context context2 = anchorView.getContext();
        ContextUtils.prepareContext(context2);
        final View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_scan_template_info, null);
        // A click on the root view goes to a dispatcher that holds this dialog and code 10.
        inflate.setOnClickListener(new DialogClickDispatcherA(this, 10));
        showInfo(inflate);

        // Measuring with unspecified specs yields the content's natural width, which is needed
        // below to centre the popup before it has been laid out.
        inflate.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int measuredWidth = inflate.getMeasuredWidth();
        // The content starts invisible and stays that way until its alpha is set back, for example
        // by showOpaque.
        inflate.setAlpha(0.0f);
        this.dialog = new PopupWindow(inflate, -2, -2);
        PopupWindow popupWindow = this.dialog;
        if (popupWindow != null) {
            // Focusable together with outside-touchable lets a touch outside the popup dismiss it.
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            // A window created just above is not showing yet, so this check passes here.
            if (!popupWindow.isShowing()) {
                // x is the anchor position reported by DisplayUtils minus half the popup width,
                // which centres the popup on that point: an anchor x of 400 and a width of 200
                // give 300. y is the anchor's y plus 30 dp converted to pixels.
                popupWindow.showAtLocation(anchorView, 8388659, (DisplayUtils.getViewLocation(anchorView).x + 0) - (measuredWidth / 2), DisplayUtils.getViewLocation(anchorView).y + DisplayUtils.dpToPx(context, 30.0f));
                popupWindow.getContentView().setSystemUiVisibility(this.FULL_SCREEN_FLAG);
                popupWindow.setFocusable(true);
                // update applies the repeated focus setting to the window that is already showing.
                popupWindow.update();
                App app = App.currentInstance;
                if (App.currentInstance != null) {
                    BaseApplication app2 = BaseApplication.instance;
                    Handler handler = app2.mainHandler;
                    if (handler != null) {
                        // After 100 ms the main handler runs a task given the content view and
                        // code 2; without an App instance or a handler it is never posted.
                        handler.postDelayed(new ViewRunnableDispatcherD(inflate, 2), 100L);
                    }
                }
            }
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public ScanTemplateInfo getInfo() {
        return this.info;
    }
}
