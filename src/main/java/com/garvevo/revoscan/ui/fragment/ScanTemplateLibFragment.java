/*
 * Lists saved scan templates in a grid and lets the user rename, delete or apply one. initData
 * asks the view model for the list, registeObserver watches the LiveData that carries it, and
 * showTemplateList is where a loaded list swaps the loading, empty and list panels. Rename and
 * delete edit the shared ScanTemplateManager list, save it and request the list again, so the grid
 * refreshes through that same view model call. useTemplateScan checks the connected scanner
 * against the template, copies the template's settings into SettingsStore, posts scan events and
 * closes the hosting ModelLibActivity.
 */
package com.garvevo.revoscan.ui.fragment;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvevo.common.BaseApplication;
import com.garvevo.common.base.fragment.BaseVmFragment;
import com.garvevo.revoscan.App;
import com.garvevo.revoscan.R;
import com.garvevo.revoscan.bean.ProjectInfoBean;
import com.garvevo.revoscan.bean.ProjectScanEvent;
import com.garvevo.revoscan.bean.ScanReopenMode;
import com.garvevo.revoscan.bean.ScanTemplateInfo;
import com.garvevo.revoscan.comm.CommonConfig;
import com.garvevo.revoscan.comm.ScanMode;
import com.garvevo.revoscan.comm.ScanSurfaceType;
import com.garvevo.revoscan.logic.NewCameraMgr;
import com.garvevo.revoscan.logic.ScanProjectBase;
import com.garvevo.revoscan.ui.activity.ModelLibActivity;
import com.garvevo.revoscan.ui.adapter.MultiTargetClickListener;
import com.garvevo.revoscan.ui.adapter.ScanTemplateAdapter;
import com.garvevo.revoscan.ui.dialog.ConfirmDialog;
import com.garvevo.revoscan.ui.dialog.DialogUtil;
import com.garvevo.revoscan.ui.dialog.ScanTemplateItemMoreDialog;
import com.garvevo.revoscan.view.GridSpacingItemDecoration;
import com.garvevo.revoscan.view.LoadingView;
import com.garvevo.revoscan.vm.ScanTemplateViewModule;

import app.livedata.SharedEventHub;

import app.common.LogUtil;
import app.common.SettingsStore;

import device.DeviceModels;

import json.JsonParser;

import kotlin.Unit;

import app.util.DelayUtil;

import app.core.ScanParamRepository;
import app.core.ScanTemplateManager;
import app.core.TemplateNamePredicate;

import app.display.ContextUtils;
import app.display.DisplayUtils;
import app.display.FileUtils;

import validate.NameValidator;

import java.util.List;

public final class ScanTemplateLibFragment extends BaseVmFragment<ScanTemplateViewModule> {

    /**
     * The grid layout manager and the spacing decoration both use this count, so the gaps line up
     * with the columns.
     */
    private final int columnCount = 4;

    /**
     * Stays null until initView creates it, so showTemplateList and onLoadingTextUpdate depend on
     * initView having run first.
     */
    public ScanTemplateAdapter scanTemplateAdapter;

    /**
     * Builds the per-item menu from three click listeners. Each listener carries this fragment and
     * the tapped template, so the chosen menu entry acts on that template.
     */
    private final ScanTemplateAdapter.OnItemClickListener scanTemplateAdapterItemClickListener = new ScanTemplateAdapter.OnItemClickListener() {
        @Override
        public void onItemClickMore(View btnView, ScanTemplateInfo info) {
            // Template 1001 only offers the "use" entry
            if (info.getId() == 1001L) {
                // Only the first listener is set here, and the other two menu entries get null.
                new ScanTemplateItemMoreDialog(new GroupTemplateClickRouter(ScanTemplateLibFragment.this, info, 1), (View.OnClickListener) null, (View.OnClickListener) null).showDialog(btnView);
            } else {
                new ScanTemplateItemMoreDialog(new MultiTargetClickListener(5, ScanTemplateLibFragment.this, info), new ScanTemplateClickHandler(1, ScanTemplateLibFragment.this, info), new GroupTemplateClickSecondRouter(ScanTemplateLibFragment.this, info, 1)).showDialog(btnView);
            }
        }

        @Override
        public void onItemClickView(ScanTemplateInfo info) {
        }
    };

    public static void ignoreInitViewClick(View v) {
    }

    public static void ignoreUseTemplateClick(View v) {
    }

    public static void ignoreRemoveDialogClick(View v) {
    }

    /**
     * The view argument is unused. Both this and onUseTemplateClick just apply the template, and
     * they are static so listener objects holding the fragment can call them.
     */
    public static void onUseTemplateOnlyClick(ScanTemplateLibFragment scanTemplateLibFragment, ScanTemplateInfo scanTemplateInfo, View view) {
        scanTemplateLibFragment.useTemplateScan(scanTemplateInfo);
    }

    public static void onUseTemplateClick(ScanTemplateLibFragment scanTemplateLibFragment, ScanTemplateInfo scanTemplateInfo, View view) {
        scanTemplateLibFragment.useTemplateScan(scanTemplateInfo);
    }

    /**
     * requireContext throws IllegalStateException when the fragment is not attached, so this may
     * only run while the fragment is shown.
     */
    public static void onShowRenameDialogClick(ScanTemplateLibFragment scanTemplateLibFragment, ScanTemplateInfo scanTemplateInfo, View view) {
        Context context = scanTemplateLibFragment.requireContext();
        scanTemplateLibFragment.showRenameDialog(context, scanTemplateInfo);
    }

    public static void onShowRemoveDialogClick(ScanTemplateLibFragment scanTemplateLibFragment, ScanTemplateInfo scanTemplateInfo, View view) {
        Context context = scanTemplateLibFragment.requireContext();
        scanTemplateLibFragment.showRemoveDialog(context, scanTemplateInfo);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_scan_template_lib;
    }

    public final ScanTemplateAdapter getScanTemplateAdapter() {
        return this.scanTemplateAdapter;
    }

    public final ScanTemplateAdapter.OnItemClickListener getScanTemplateAdapterItemClickListener() {
        return this.scanTemplateAdapterItemClickListener;
    }

    @Override
    public void initData() {
        // The list does not come back from this call. It arrives later through the template
        // LiveData observed in registeObserver.
        this.mViewModule.requestScanTemplateList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Takes a Void event, so it fits an event observer. It re-reads the localized loading and
     * empty-state strings and redraws all rows so items that are already bound pick up the new
     * text.
     */
    public static void onLoadingTextUpdate(ScanTemplateLibFragment scanTemplateLibFragment, Void event) {
        ((TextView) scanTemplateLibFragment.getView().findViewById(R.id.tvLoading)).setText(ContextUtils.getString(R.string.Loading));
        ((TextView) scanTemplateLibFragment.getView().findViewById(R.id.tvEmptyTip)).setText(ContextUtils.getString(R.string.NothingHere));
        scanTemplateLibFragment.getScanTemplateAdapter().notifyDataSetChanged();
    }

    @Override
    public void initView(View view) {
        ((LinearLayout) getView().findViewById(R.id.layoutLoading)).setOnClickListener(new GlobalViewClickHandlerB(12));
        // The adapter must exist before bindFragmnet, setAdapter and setOnItemClickListener below
        // use it.
        setScanTemplateAdapter(new ScanTemplateAdapter());
        ((RecyclerView) getView().findViewById(R.id.rvScanTemplateList)).setLayoutManager(new GridLayoutManager(getActivity(), this.columnCount));
        getScanTemplateAdapter().bindFragmnet(this);
        ((RecyclerView) getView().findViewById(R.id.rvScanTemplateList)).setAdapter(getScanTemplateAdapter());
        // A 12 dp gap is converted to pixels for the current screen density.
        GridSpacingItemDecoration gridSpacingItemDecoration = new GridSpacingItemDecoration(this.columnCount, DisplayUtils.dpToPx(requireContext(), 12.0f), false);
        // Colour 0 is fully transparent ARGB, so the decoration leaves empty gaps and draws no
        // visible divider.
        gridSpacingItemDecoration.dividerPaint.setColor(0);
        ((RecyclerView) getView().findViewById(R.id.rvScanTemplateList)).addItemDecoration(gridSpacingItemDecoration);
        getScanTemplateAdapter().setOnItemClickListener(this.scanTemplateAdapterItemClickListener);
    }

    @Override
    public void registeObserver() {
        // If the view model or its LiveData is null, nothing is observed and no template list
        // reaches this fragment.
        ScanTemplateViewModule scanTemplateViewModule = this.mViewModule;
        if (scanTemplateViewModule != null) {
            MutableLiveData templateListLiveData = scanTemplateViewModule.getTemplateListLiveData();
            if (templateListLiveData != null) {
                // Passing the fragment as LifecycleOwner means updates are delivered only while
                // the fragment is active, and the observer is removed when the fragment is
                // destroyed.
                templateListLiveData.observe(this, new BaseFragmentDispatchObserver(this, 4));
            }
        }
        SharedEventHub.getLanguageChangedEvent().observeEvent(this, new BaseFragmentEventObserver(this, 6));
    }

    /**
     * Posts the work to the main handler 300 ms later. If App.instance or the handler is null, the
     * list is dropped without any message.
     */
    public static void onTemplatesLoaded(ScanTemplateLibFragment scanTemplateLibFragment, List<ScanTemplateInfo> list) {
        if (App.instance != null) {
            Handler handler = BaseApplication.current.mainHandler;
            if (handler != null) {
                handler.postDelayed(new MultiFragmentTask(3, scanTemplateLibFragment, list), 300L);
            }
        }
    }

    /**
     * The fragment may have been detached or its view destroyed while work was delayed, so the
     * check returns early instead of calling getView on a null view.
     */
    public static void showTemplateList(ScanTemplateLibFragment scanTemplateLibFragment, List<ScanTemplateInfo> list) {
        if (scanTemplateLibFragment.isDetached() || scanTemplateLibFragment.getView() == null) {
            return;
        }
        scanTemplateLibFragment.getScanTemplateAdapter().setList(list);
        LinearLayout linearLayout = (LinearLayout) scanTemplateLibFragment.getView().findViewById(R.id.layoutLoading);
        // 8 is View.GONE and 0 is View.VISIBLE. An empty list shows layoutNone and hides the grid,
        // and a non-empty list does the reverse.
        linearLayout.setVisibility(8);
        ((LoadingView) scanTemplateLibFragment.getView().findViewById(R.id.loadingView)).stopSpin();
        LinearLayout linearLayout2 = (LinearLayout) scanTemplateLibFragment.getView().findViewById(R.id.layoutNone);
        linearLayout2.setVisibility(list.isEmpty() ? 0 : 8);
        LinearLayout linearLayout3 = (LinearLayout) scanTemplateLibFragment.getView().findViewById(R.id.layoutScanTemplateList);
        // XOR with true negates the value, so this reads as "list is not empty".
        linearLayout3.setVisibility(list.isEmpty() ^ true ? 0 : 8);
        // Clears a global loading flag that is shared through CommonConfig once the list is on
        // screen.
        CommonConfig.isModelListPageLoading = false;
    }

    /**
     * The dialog callback returns Unit because it is a Kotlin function type. Every exit path
     * returns Unit.INSTANCE, whether or not the rename happens.
     */
    final void showRenameDialog(Context context, ScanTemplateInfo scanTemplateInfo) {
        DialogUtil.INSTANCE.showRenameDialog(context, scanTemplateInfo.getName(), newName -> {
            // Ignore names that consist only of whitespace
            boolean blank = true;
            // An empty name never enters the loop and stays blank, so it returns without a toast,
            // as an all-space name does.
            for (int index = 0; index < newName.length(); index++) {
                char ch = newName.charAt(index);
                // Both tests are needed: a non-breaking space passes isSpaceChar but not
                // isWhitespace, so checking both still counts it as blank.
                if (!Character.isWhitespace(ch) && !Character.isSpaceChar(ch)) {
                    blank = false;
                    break;
                }
            }
            if (blank) {
                return Unit.INSTANCE;
            }
            boolean renamed = false;
            // With no App.currentInstance the invalid name is rejected without any toast.
            if (!NameValidator.isValidName(newName)) {
                App app = App.currentInstance;
                if (app != null) {
                    app.showToast(ContextUtils.getString(R.string.NameContainsPunctuation));
                }
            } else {
                ScanTemplateManager manager = ScanTemplateManager.INSTANCE;
                boolean nameTaken = false;
                // The duplicate search is skipped when the name is unchanged. Renaming "A" to "A"
                // therefore passes, rewrites the same name, updates the edit time, saves and
                // reloads the list.
                if (!TextUtils.equals(scanTemplateInfo.getName(), newName)) {
                    for (ScanTemplateInfo template : manager.templates) {
                        if (TextUtils.equals(template.getName(), newName)) {
                            nameTaken = true;
                            break;
                        }
                    }
                }
                if (!nameTaken) {
                    if (!TextUtils.isEmpty(newName)) {
                        for (ScanTemplateInfo template : manager.templates) {
                            // An entry matches either by being the same object or by having the
                            // old name. Only the first match changes, because of the break.
                            if (template == scanTemplateInfo || TextUtils.equals(template.getName(), scanTemplateInfo.getName())) {
                                template.setName(newName);
                                template.setEditTime(System.currentTimeMillis());
                                break;
                            }
                        }
                        manager.saveTemplates();
                        renamed = true;
                    }
                } else {
                    App app = App.currentInstance;
                    if (app != null) {
                        app.showToast(ContextUtils.getString(R.string.NameAlready));
                    }
                }
            }
            if (renamed) {
                // Asking for the list again makes the grid show the new name and edit time.
                mViewModule.requestScanTemplateList();
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * Removes every template the predicate accepts for this one, saves the list and then asks for
     * a fresh list, so the grid drops the deleted item.
     */
    public static void onDeleteTemplateClick(ScanTemplateLibFragment scanTemplateLibFragment, ScanTemplateInfo scanTemplateInfo, View view) {
        ScanTemplateManager manager = ScanTemplateManager.INSTANCE;
        manager.templates.removeIf(new TemplateNamePredicate(scanTemplateInfo));
        manager.saveTemplates();
        scanTemplateLibFragment.mViewModule.requestScanTemplateList();
    }

    /**
     * The delete itself does not happen here. The confirm button gets a router holding this
     * fragment and the template, and the cancel button gets a separate handler.
     */
    final void showRemoveDialog(Context context, ScanTemplateInfo scanTemplateInfo) {
        ConfirmDialog confirmDialog = new ConfirmDialog(context);
        String string = ContextUtils.getString(R.string.DelScanTemplTitle);
        confirmDialog.setTitle(string);
        String string2 = ContextUtils.getString(R.string.DelScanTemplTip);
        confirmDialog.setMessage(string2);
        String string3 = ContextUtils.getString(R.string.Confirm);
        confirmDialog.setPositiveButton(string3, new GroupScanTemplateClickRouter(this, scanTemplateInfo, 1));
        String string4 = ContextUtils.getString(R.string.Cancel);
        confirmDialog.setNegtiveButton(string4, new GlobalViewClickHandler(9));
        confirmDialog.show();
    }

    public final void setScanTemplateAdapter(ScanTemplateAdapter scanTemplateAdapter) {
        this.scanTemplateAdapter = scanTemplateAdapter;
    }

    final void useTemplateScan(ScanTemplateInfo scanTemplateInfo) {
        String deviceIdentifier = NewCameraMgr.getInstance().connectedCameraId;
        // An empty connected camera id means no scanner is connected, so the user gets a dialog
        // and no settings are changed.
        if (TextUtils.isEmpty(deviceIdentifier)) {
            Context context = requireContext();
            ConfirmDialog confirmDialog = new ConfirmDialog(context);
            String string = ContextUtils.getString(R.string.ScannerNoConnected);
            confirmDialog.setTitle(string);
            String string2 = ContextUtils.getString(R.string.ConnectTemplateRetry);
            ConfirmDialog message = confirmDialog.setMessage(string2);
            String string3 = ContextUtils.getString(R.string.Confirm);
            message.setPositiveButton(string3, new StaticClickRouter(6));
            confirmDialog.show();
            return;
        } else if (DeviceModels.getDeviceModel(deviceIdentifier) != DeviceModels.getDeviceModel(scanTemplateInfo.getSerial())) {
            App app = App.currentInstance;
            if (app != null) {
                app.showToast(ContextUtils.getString(R.string.DeviceUnavailableTemplate));
            }
            return;
        } else if (scanTemplateInfo.getScanMode() == ScanMode.GlobalMarker.ordinal()) {
            String serial;
            // The serial used for the support check is taken from the first non-empty source: the
            // connected id, then the last device serial LiveData, then the template's own serial.
            if ((deviceIdentifier == null || deviceIdentifier.length() == 0)) {
                CharSequence charSequence = (CharSequence) SharedEventHub.getLastDeviceSerial().getValue();
                if (charSequence == null || charSequence.length() == 0) {
                    serial = scanTemplateInfo.getSerial();
                } else {
                    Object value = SharedEventHub.getLastDeviceSerial().getValue();
                    serial = (String) value;
                }
            } else {
                serial = deviceIdentifier;
            }
            // A non-empty serial is checked as a serial. Otherwise the device model of the
            // connected id is checked.
            if (serial.length() > 0 ? !DelayUtil.isSupportedSn(serial) : !DelayUtil.isSupported(DeviceModels.getDeviceModel(deviceIdentifier))) {
                Context requireContext = requireContext();
                ConfirmDialog confirmDialog2 = new ConfirmDialog(requireContext);
                String string4 = ContextUtils.getString(R.string.NoSupportGlobalMarkerCreate);
                confirmDialog2.setTitle(string4);
                String string5 = ContextUtils.getString(R.string.Confirm);
                confirmDialog2.setPositiveButton(string5, ScanTemplateLibFragment::ignoreUseTemplateClickAlt);
                confirmDialog2.show();
                return;
            }
        }
        // The current settings are read before they are overwritten so that changed can compare
        // old values with new ones.
        int oldSurfaceType = SettingsStore.getSurfaceType();
        int oldScanMode = SettingsStore.getScanMode();
        int oldAccuracyMode = SettingsStore.getAccuracyMode();
        int oldScanObject = SettingsStore.getScanObject();
        boolean oldHasTextureColor = SettingsStore.getHasColor();
        int markerRadius = scanTemplateInfo.getMarkerRadius();
        // A marker radius of zero or less in the template falls back to 7.
        if (markerRadius <= 0) {
            markerRadius = 7;
        }
        // The surface type is resolved against the connected device rather than copied, so the
        // stored value can differ from the template's own.
        int resolveSurfaceType = ScanParamRepository.ScanParamRepositoryHolder.INSTANCE.resolveSurfaceType(scanTemplateInfo.getSurfaceType(), deviceIdentifier);
        SettingsStore.setUseScanTemplateId(scanTemplateInfo.getId());
        SettingsStore.setAccuracyMode(scanTemplateInfo.getAccuracyMode());
        SettingsStore.setScanMode(scanTemplateInfo.getScanMode());
        SettingsStore.setScanObject(scanTemplateInfo.getScanObject());
        SettingsStore.setHasColor(scanTemplateInfo.getHasTextureColor() == 1);
        SettingsStore.setSurfaceType(resolveSurfaceType);
        SettingsStore.setInt("MarkerInnerDiameters", markerRadius);
        // The comparison uses the resolved surface type. For example, old surface 1, resolved 1
        // and scan mode 0 becoming 2 gives true. Marker radius and template id are not compared.
        boolean changed = (oldSurfaceType != resolveSurfaceType || oldScanMode != scanTemplateInfo.getScanMode() || oldAccuracyMode != scanTemplateInfo.getAccuracyMode() || oldScanObject != scanTemplateInfo.getScanObject() || oldHasTextureColor != (scanTemplateInfo.getHasTextureColor() == 1));
        StringBuilder logBuilder = new StringBuilder();
        logBuilder.append("[ScanTemplate] useTemplateScan template=");
        logBuilder.append(scanTemplateInfo.getName());
        logBuilder.append(" surface ");
        logBuilder.append(oldSurfaceType);
        logBuilder.append('\u2192');
        logBuilder.append(resolveSurfaceType);
        logBuilder.append(" scanMode ");
        logBuilder.append(oldScanMode);
        logBuilder.append('\u2192');
        logBuilder.append(scanTemplateInfo.getScanMode());
        logBuilder.append(" changed=");
        logBuilder.append(changed);
        LogUtil.info(logBuilder.toString());
        // The camera manager's warning and previous-project markers are reset before the scan
        // screen reopens, and GlobalMarker mode then overwrites previousProject.
        NewCameraMgr.getInstance().lastWarning = "";
        NewCameraMgr.getInstance().previousProject = "";
        if (scanTemplateInfo.getScanMode() == ScanMode.GlobalMarker.ordinal()) {
            NewCameraMgr.getInstance().previousProject = "2";
            // The frame sub-project is stored as JSON. If it fails to parse or its directory is
            // missing, currentProject is cleared. If the stored path is empty, currentProject is
            // left as it was.
            String switchProject = SettingsStore.getFrameSubProjectPath();
            if (!TextUtils.isEmpty(switchProject)) {
                JsonParser jsonParser = new JsonParser();
                ProjectInfoBean projectInfoBean = (ProjectInfoBean) jsonParser.fromJson(ProjectInfoBean.class, switchProject);
                if (projectInfoBean == null) {
                    NewCameraMgr.getInstance().currentProject = null;
                } else if (FileUtils.fileExists(ScanProjectBase.getProjectDir(projectInfoBean.getProjectName()))) {
                    ScanProjectBase cameraMgr = NewCameraMgr.getInstance();
                    String projectName = projectInfoBean.getProjectName();
                    cameraMgr.currentProject = ScanProjectBase.getProjectDir(projectName);
                } else {
                    NewCameraMgr.getInstance().currentProject = null;
                }
            }
        }
        // Only a real change triggers the parameter event, and only for device models that ask for
        // it.
        if (changed && DeviceModels.shouldNotifyParamChange(DeviceModels.getDeviceModel(deviceIdentifier))) {
            SharedEventHub.scanParamChanged.postValue(null);
        }
        if (resolveSurfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE.ordinal()) {
            SharedEventHub.parallelLineSurfaceSelected.postValue(null);
        }
        // postValue delivers on the main thread later, so the events are queued before the
        // activity finishes. The hosting activity must be a ModelLibActivity, or the cast throws
        // ClassCastException.
        SharedEventHub.projectScanEvent.postValue(new ProjectScanEvent(null, ScanReopenMode.CONTINUE_SCAN));
        ((ModelLibActivity) requireActivity()).finish();
    }

    /**
     * Used as the confirm action of the "GlobalMarker not supported" dialog in useTemplateScan. It
     * does nothing itself.
     */
    public static void ignoreUseTemplateClickAlt(View v) {
    }
}
