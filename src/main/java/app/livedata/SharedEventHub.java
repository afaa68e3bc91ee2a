/*
 * Holds the app's shared event channels as static fields of one class that cannot be instantiated
 * from outside, so any screen can post on a channel and any other screen can observe it without
 * passing references around. Most fields are LiveEvent objects built by newEvent() while the class
 * initialises. The Lazy fields build theirs on the first getValue() call, except loadingState,
 * which hands back showLoading, and markerScanStats, which already wraps markerScanUiStats. Many
 * fields are extra names set to another field's object, so they are one channel and not a copy.
 * Besides newEvent, only syncAutoExposure does more than return a field: it reads the camera SDK
 * and posts onto depthExposure.
 */
package app.livedata;

import androidx.lifecycle.MutableLiveData;

import app.display.DeviceModel;
import com.garvevo.module.camerasdk.CameraSdkProcessor;
import com.garvevo.module.scanmanange.ScanRegErrorCode;
import com.garvevo.revoscan.bean.ConnectInfo;
import com.garvevo.revoscan.bean.DepthExposureBean;
import com.garvevo.revoscan.bean.LineScanAutoExposureUiBean;
import com.garvevo.revoscan.bean.LoadingInfo;
import com.garvevo.revoscan.bean.MarkerScanUiStats;
import com.garvevo.revoscan.bean.MiracoDownloadInfo;
import com.garvevo.revoscan.bean.ModelInfoBean;
import com.garvevo.revoscan.bean.MoveModelsInfo;
import com.garvevo.revoscan.bean.ProjectGroupInfo;
import com.garvevo.revoscan.bean.ProjectInfoBean;
import com.garvevo.revoscan.bean.ProjectScanEvent;
import com.garvevo.revoscan.bean.QrCodeInfo;
import com.garvevo.revoscan.bean.RgbExposureBean;
import com.garvevo.revoscan.bean.ScanProjectInfoBean;
import com.garvevo.revoscan.comm.ScanStatus;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * Global LiveData event channels shared across screens. Each channel is a LiveEvent named for
 * what it carries; whatever one screen posts on a channel reaches the observers of that same
 * channel. A few channels are created lazily on first access and are read through getValue().
 */
public final class SharedEventHub {
    /** The hub object itself, for callers that hold it before reading its channels. */
    public static final SharedEventHub appViewModel = new SharedEventHub();

    /**
     * A plain MutableLiveData, not a LiveEvent, so a new observer also receives the value
     * posted last.
     */
    public static final MutableLiveData<Boolean> loading = new MutableLiveData<Boolean>();

    /**
     * Each LazyKt.lazy field creates its LiveEvent only when getValue() is first called. Kotlin's
     * default lazy mode is synchronized, so the initializer runs at most once, and every caller,
     * on any thread, gets the same channel. Callers must go through getValue(); the Lazy object
     * itself is not a channel. Class initialisation still runs all the eager fields below as soon
     * as any static member is touched, so laziness only defers these particular LiveEvents.
     */
    public static final Lazy<LiveEvent<Void>> connectTimeoutEvent = LazyKt.lazy(SharedEventHub::newEvent);
    public static final Lazy<LiveEvent<Boolean>> deleteRequest = LazyKt.lazy(SharedEventHub::newEvent);
    public static final Lazy<LiveEvent<Void>> deviceListChanged = LazyKt.lazy(SharedEventHub::newEvent);
    public static final Lazy<LiveEvent<Object>> distanceInfo = LazyKt.lazy(SharedEventHub::newEvent);
    public static final Lazy<LiveEvent<Void>> firstFrameEvent = LazyKt.lazy(SharedEventHub::newEvent);
    public static final Lazy<LiveEvent<Boolean>> isOn1 = LazyKt.lazy(SharedEventHub::newEvent);
    public static final Lazy<LiveEvent<Object>> lazyPanelEvent = LazyKt.lazy(SharedEventHub::newEvent);
    public static final Lazy<LiveEvent<Integer>> lineFunction0Step = LazyKt.lazy(SharedEventHub::newEvent);
    public static final Lazy<LiveEvent<Integer>> lineFunction1Step = LazyKt.lazy(SharedEventHub::newEvent);
    public static final Lazy<LiveEvent<Void>> lineFunction2Trigger = LazyKt.lazy(SharedEventHub::newEvent);
    /**
     * Unlike its neighbours, this Lazy builds nothing: its getValue() returns showLoading, the
     * same object as showLoadingEvent and processingState. The lambda reads the field only when it
     * is invoked, which is why it may name showLoading even though that field is declared further
     * down. A plain initializer written as SharedEventHub.showLoading would run before that field
     * is assigned and capture null.
     */
    public static final Lazy<LiveEvent<Boolean>> loadingState = LazyKt.lazy(() -> SharedEventHub.showLoading);
    public static final Lazy<LiveEvent<ProjectInfoBean>> loadProjectEvent = LazyKt.lazy(SharedEventHub::newEvent);
    public static final Lazy<LiveEvent<Boolean>> managerVisible = LazyKt.lazy(SharedEventHub::newEvent);
    public static final Lazy<LiveEvent<Void>> menuKeyEvent = LazyKt.lazy(SharedEventHub::newEvent);
    public static final Lazy<LiveEvent<Void>> minusKeyEvent = LazyKt.lazy(SharedEventHub::newEvent);
    public static final Lazy<LiveEvent<Void>> playKeyEvent = LazyKt.lazy(SharedEventHub::newEvent);
    public static final Lazy<LiveEvent<Void>> plusKeyEvent = LazyKt.lazy(SharedEventHub::newEvent);
    public static final Lazy<LiveEvent<Boolean>> processResetEvent = LazyKt.lazy(SharedEventHub::newEvent);
    public static final Lazy<LiveEvent<ScanRegErrorCode>> scanRegErrorEvent = LazyKt.lazy(SharedEventHub::newEvent);
    public static final Lazy<LiveEvent<String>> shareModelEvent = LazyKt.lazy(SharedEventHub::newEvent);
    public static final Lazy<LiveEvent<Void>> showTextureEvent = LazyKt.lazy(SharedEventHub::newEvent);
    public static final Lazy<LiveEvent<Object>> stateHolder = LazyKt.lazy(SharedEventHub::newEvent);
    public static final Lazy<LiveEvent<Object>> textureStartEvent = LazyKt.lazy(SharedEventHub::newEvent);

    /**
     * Eager channels, each built once when the class initialises and kept for the life of the
     * process, so observers from different screens all attach to the same objects. Java assigns
     * static finals in the order they are written, so a field set to another field must come after
     * it. Otherwise a simple-name reference is rejected as an illegal forward reference.
     */
    public static final LiveEvent<Integer> accumFrameNumEvent = newEvent();
    public static final LiveEvent<Object> actionEvent = newEvent();
    public static final LiveEvent<Void> actionLayoutChanged = newEvent();
    public static final LiveEvent<Void> applyState = newEvent();
    public static final LiveEvent<Boolean> blockDeviceKey = newEvent();
    public static final LiveEvent<Void> cameraOpenedEvent = newEvent();
    public static final LiveEvent<Object> cameraOpenFailedEvent = newEvent();
    public static final LiveEvent<Void> cameraPreviewRefresh = newEvent();
    public static final LiveEvent<Void> cameraReleased = newEvent();
    public static final LiveEvent<Object> cameraViewModeChanged = newEvent();
    public static final LiveEvent<Integer> cameraViewSize = newEvent();
    public static final LiveEvent<Object> captureEvent = newEvent();
    public static final LiveEvent<Object> clearPlanePromptEvent = newEvent();
    public static final LiveEvent<Boolean> colorAvailable = newEvent();
    public static final LiveEvent<Boolean> colorEnableEvent = newEvent();
    /**
     * connectedDeviceSn is its own channel and is not the currentCameraId object. A value posted
     * here does not reach observers of currentSerial, deviceName, state30 or the other names that
     * share currentCameraId.
     */
    public static final LiveEvent<String> connectedDeviceSn = newEvent();
    public static final LiveEvent<ConnectInfo> connectInfo = newEvent();
    public static final LiveEvent<String> connectRequest = newEvent();
    public static final LiveEvent<Void> continueScanEvent = newEvent();
    /**
     * currentCameraId is the single object behind currentSerial, currentSerialNum, deviceModel,
     * deviceName, deviceType, scannerModelName, selectedModelSn, sn and state30. That makes ten
     * names for one channel. A post under any of them is seen by observers registered under all of
     * them, whatever the name suggests about its content.
     */
    public static final LiveEvent<String> currentCameraId = newEvent();
    public static final LiveEvent<String> currentProjectName = newEvent();
    /**
     * currentSerial is set to currentCameraId, which is assigned two lines above, so it is already
     * non-null here.
     */
    public static final LiveEvent<String> currentSerial = currentCameraId;
    // The scan settings pages read the connected scanner's serial under this name.
    public static final LiveEvent<String> currentSerialNum = currentCameraId;
    public static final LiveEvent<ScanProjectInfoBean> curSubProject = newEvent();
    /**
     * deleteSelectedModels and deleteSelectedModelsEvent are two separate channels. Posting on one
     * does not notify observers of the other, so poster and observer must use the same field.
     */
    public static final LiveEvent<Boolean> deleteSelectedModels = newEvent();
    public static final LiveEvent<Boolean> deleteSelectedModelsEvent = newEvent();
    public static final LiveEvent<Boolean> depthAutoExposure = newEvent();
    public static final LiveEvent<DepthExposureBean> depthExposure = newEvent();
    public static final LiveEvent<Boolean> depthFillLightState = newEvent();
    public static final LiveEvent<Object> depthZoomChanged = newEvent();
    public static final LiveEvent<String> deviceActionEvent = newEvent();
    public static final LiveEvent<String> deviceAltActionEvent = newEvent();
    public static final LiveEvent<Object> deviceConnInfo = newEvent();
    // Read as the connected scanner's serial (display name, model, scan presets); set as state30.
    public static final LiveEvent<String> deviceModel = currentCameraId;
    /**
     * deviceModelData and deviceModelState are separate DeviceModel channels. Neither is the
     * String channel named deviceModel, which is currentCameraId.
     */
    public static final LiveEvent<DeviceModel> deviceModelData = newEvent();
    public static final LiveEvent<DeviceModel> deviceModelState = newEvent();
    /**
     * deviceName, like deviceType below, is currentCameraId, so it carries the same String value
     * as the serial names.
     */
    public static final LiveEvent<String> deviceName = currentCameraId;
    public static final LiveEvent<String> deviceSerialNum = newEvent();
    public static final LiveEvent<Object> deviceStateEvent = newEvent();
    public static final LiveEvent<String> deviceType = currentCameraId;
    public static final LiveEvent<Void> deviceUpdateEvent = newEvent();
    public static final LiveEvent<Boolean> dialogShowing = newEvent();
    public static final LiveEvent<Boolean> dismissPop = newEvent();
    /**
     * editMode and editModeEvent are distinct Boolean channels. modelEditMode is a third one.
     */
    public static final LiveEvent<Boolean> editMode = newEvent();
    public static final LiveEvent<Boolean> editModeEvent = newEvent();
    public static final LiveEvent<String> errorMessageEvent = newEvent();
    /**
     * Each eventNN and stateNN field is its own channel unless it is set to another field. state2,
     * state20 to state23, state27, state30, state32, state62 and event67 are the ones that are
     * names of other channels.
     */
    public static final LiveEvent<Integer> event57 = newEvent();
    public static final LiveEvent<Void> event63 = newEvent();
    public static final LiveEvent<Void> event64 = newEvent();
    public static final LiveEvent<Object> event65 = newEvent();
    public static final LiveEvent<Object> event66 = newEvent();
    public static final LiveEvent<Object> event70 = newEvent();
    public static final LiveEvent<Void> event83 = newEvent();
    public static final LiveEvent<Void> event89 = newEvent();
    public static final LiveEvent<Void> event90 = newEvent();
    public static final LiveEvent<Void> event91 = newEvent();
    public static final LiveEvent<Object> event94 = newEvent();
    public static final LiveEvent<Object> event95 = newEvent();
    public static final LiveEvent<Object> event97 = newEvent();
    public static final LiveEvent<Object> event98 = newEvent();
    public static final LiveEvent<Object> event99 = newEvent();
    public static final LiveEvent<ConnectInfo> eventConnectForScan = newEvent();
    public static final LiveEvent<Void> eventIsPushScanPanelMsg = newEvent();
    public static final LiveEvent<Void> eventScanPageRequest = newEvent();
    /**
     * This object is also reachable as state32, so posts made under either name reach the
     * observers of both.
     */
    public static final LiveEvent<Boolean> eventShowModelSaveDialog = newEvent();
    public static final LiveEvent<Boolean> fillLightOpen = newEvent();
    public static final LiveEvent<Boolean> finishScanEvent = newEvent();
    public static final LiveEvent<Object> flashLightChanged = newEvent();
    public static final LiveEvent<Integer> frameCount = newEvent();
    public static final LiveEvent<Boolean> frameItemMenuShowing = newEvent();
    public static final LiveEvent<Boolean> framePointCreateMode = newEvent();
    public static final LiveEvent<Void> functionLimitedEvent = newEvent();
    public static final LiveEvent<Boolean> fuseResult = newEvent();
    public static final LiveEvent<Void> fuseStartEvent = newEvent();
    /**
     * getLoadingLiveData is a field, despite its getter-like name, and holds a channel of its own.
     * It is not showLoading, loadingEvent, loadingVisible or pageLoading.
     */
    public static final LiveEvent<Boolean> getLoadingLiveData = newEvent();
    public static final LiveEvent<Boolean> getShowDLModelListPage = newEvent();
    public static final LiveEvent<ModelInfoBean> getShowShareFrameWidget = newEvent();
    public static final LiveEvent<ProjectInfoBean> getShowShareWidget = newEvent();
    public static final LiveEvent<Boolean> getToggleLayout = newEvent();
    public static final LiveEvent<Void> globalMarkerCreateEvent = newEvent();
    public static final LiveEvent<Object> globalMarkerCreateFlowChanged = newEvent();
    public static final LiveEvent<Boolean> globalMarkerCreateNew = newEvent();
    public static final LiveEvent<Void> globalMarkerPackShownEvent = newEvent();
    public static final LiveEvent<Void> globalMarkerPickerCancel = newEvent();
    public static final LiveEvent<Integer> globalMarkerPickerCreateNew = newEvent();
    public static final LiveEvent<ProjectInfoBean> globalMarkerPickerSelected = newEvent();
    public static final LiveEvent<Void> globalMarkerScan = newEvent();
    public static final LiveEvent<Boolean> globalMarkerScanStopEvent = newEvent();
    public static final LiveEvent<Object> globalMarkerUiChanged = newEvent();
    public static final LiveEvent<Object> gyroResetEvent = newEvent();
    public static final LiveEvent<Void> handStableEvent = newEvent();
    public static final LiveEvent<Void> importFromMiraco = newEvent();
    public static final LiveEvent<Void> isolationAppliedEvent = newEvent();
    public static final LiveEvent<Integer> isolationDetectedEvent = newEvent();
    public static final LiveEvent<Void> isolationDetectStartEvent = newEvent();
    public static final LiveEvent<Boolean> isOperating = newEvent();
    public static final LiveEvent<Boolean> isVideoRecording = newEvent();
    public static final LiveEvent<Boolean> itemMoreShowing = newEvent();
    /**
     * languageChanged, languageChangedEvent and localeEvent are three independent Void channels.
     * Each has a getter of its own further down.
     */
    public static final LiveEvent<Void> languageChanged = newEvent();
    public static final LiveEvent<Void> languageChangedEvent = newEvent();
    public static final LiveEvent<String> lastDeviceSerial = newEvent();
    public static final LiveEvent<Object> layoutEvent = newEvent();
    public static final LiveEvent<LineScanAutoExposureUiBean> lineScanAutoExposure = newEvent();
    /**
     * livedate_state31 is curSubProject, which is declared earlier and therefore already assigned.
     */
    public static final LiveEvent<ScanProjectInfoBean> livedate_state31 = curSubProject;
    /**
     * loadingEvent is separate from the showLoading channel. Posts here do not reach
     * showLoadingEvent, processingState or the Lazy loadingState.
     */
    public static final LiveEvent<Boolean> loadingEvent = newEvent();
    public static final LiveEvent<LoadingInfo> loadingInfo = newEvent();
    public static final LiveEvent<Boolean> loadingVisible = newEvent();
    public static final LiveEvent<Void> loadMiracoLibraryEvent = newEvent();
    public static final LiveEvent<Void> localeEvent = newEvent();
    public static final LiveEvent<Object> markerCount = newEvent();
    public static final LiveEvent<Object> markerCreationEvent = newEvent();
    public static final LiveEvent<Void> markerPreviewRefresh = newEvent();
    public static final LiveEvent<Void> markerProjectSelected = newEvent();
    public static final LiveEvent<MarkerScanUiStats> markerScanUiStats = newEvent();
    public static final LiveEvent<Void> markersShownEvent = newEvent();
    public static final LiveEvent<Object> memoryListenerEvent = newEvent();
    public static final LiveEvent<Void> meshApplyEvent = newEvent();
    public static final LiveEvent<Void> meshHandleDismissEvent = newEvent();
    public static final LiveEvent<Boolean> meshResult = newEvent();
    public static final LiveEvent<Void> meshSimplifiedEvent = newEvent();
    public static final LiveEvent<String> meshSimplifyErrorEvent = newEvent();
    public static final LiveEvent<Void> meshSimplifyStartEvent = newEvent();
    public static final LiveEvent<Void> meshStartEvent = newEvent();
    public static final LiveEvent<Object> messageEvent = newEvent();
    public static final LiveEvent<MiracoDownloadInfo> miracoDownloadInfo = newEvent();
    public static final LiveEvent<Void> miracoImportEvent = newEvent();
    public static final LiveEvent<ModelInfoBean> modelDetail = newEvent();
    public static final LiveEvent<Boolean> modelEditMode = newEvent();
    public static final LiveEvent<Void> modelHomeEvent = newEvent();
    public static final LiveEvent<Boolean> modelLibVisible = newEvent();
    public static final LiveEvent<Boolean> modelListVisibleEvent = newEvent();
    public static final LiveEvent<Void> modelRefreshEvent = newEvent();
    public static final LiveEvent<ModelInfoBean> modelRenamedEvent = newEvent();
    public static final LiveEvent<Void> modelRenderEvent = newEvent();
    public static final LiveEvent<ModelInfoBean> modelUpdated = newEvent();
    public static final LiveEvent<Void> modelUpdatedEvent = newEvent();
    public static final LiveEvent<MoveModelsInfo> moveModels = newEvent();
    /**
     * moveSelectedModels is also reachable as showMoveToGroupEvent and shareModelList, both
     * declared near the end. A list posted under any of the three names reaches the observers of
     * all three.
     */
    public static final LiveEvent<List<ProjectInfoBean>> moveSelectedModels = newEvent();
    public static final LiveEvent<Boolean> newGlobalMarkerScan = newEvent();
    public static final LiveEvent<Boolean> nonProScanClick = newEvent();
    public static final LiveEvent<Object> openScanNavEvent = newEvent();
    public static final LiveEvent<Void> overlapAppliedEvent = newEvent();
    public static final LiveEvent<Integer> overlapDetectedEvent = newEvent();
    public static final LiveEvent<Void> overlapDetectStartEvent = newEvent();
    public static final LiveEvent<ProjectInfoBean> packageEvent = newEvent();
    public static final LiveEvent<Boolean> pageLoading = newEvent();
    public static final LiveEvent<Void> parallelLineSurfaceSelected = newEvent();
    public static final LiveEvent<Boolean> popupShowingEvent = newEvent();
    public static final LiveEvent<Boolean> previewChanged = newEvent();
    public static final LiveEvent<Void> previewRestarted = newEvent();
    public static final LiveEvent<Void> previewTimeoutEvent = newEvent();
    public static final LiveEvent<String> processFailedEvent = newEvent();
    public static final LiveEvent<Void> processPrepareEvent = newEvent();
    /**
     * processProgressEvent is also reachable as state20 and processProgress. getState20(),
     * getProcessProgress() and getProcessProgressEvent() therefore return the same object.
     */
    public static final LiveEvent<Integer> processProgressEvent = newEvent();
    public static final LiveEvent<Void> processStartEvent = newEvent();
    public static final LiveEvent<Void> processSuccessEvent = newEvent();
    public static final LiveEvent<ProjectInfoBean> projectChanged = newEvent();
    public static final LiveEvent<String> projectClearedEvent = newEvent();
    public static final LiveEvent<Void> projectGuideClosed = newEvent();
    public static final LiveEvent<Object> projectIdChanged = newEvent();
    public static final LiveEvent<Boolean> projectLoadingEvent = newEvent();
    public static final LiveEvent<String> projectModelsCleared = newEvent();
    public static final LiveEvent<Object> projectNameChanged = newEvent();
    public static final LiveEvent<String> projectNameLive = newEvent();
    public static final LiveEvent<Void> projectSavedEvent = newEvent();
    /**
     * projectScanEvent is also reachable as startProjectScan, so a scan request posted under
     * either name arrives at the other.
     */
    public static final LiveEvent<ProjectScanEvent> projectScanEvent = newEvent();
    public static final LiveEvent<ProjectInfoBean> projectUpdateEvent = newEvent();
    public static final LiveEvent<Void> quickActionEvent = newEvent();
    public static final LiveEvent<Void> readyScanFailedEvent = newEvent();
    public static final LiveEvent<Object> redoCountChanged = newEvent();
    public static final LiveEvent<Object> refreshDLModelList = newEvent();
    public static final LiveEvent<Void> refreshGroupModels = newEvent();
    public static final LiveEvent<Void> refreshMesh = newEvent();
    public static final LiveEvent<Void> refreshModelLib = newEvent();
    public static final LiveEvent<Object> refreshModelList = newEvent();
    public static final LiveEvent<Void> refreshPointCloud = newEvent();
    public static final LiveEvent<Void> refreshProjectList = newEvent();
    public static final LiveEvent<Void> refreshRender = newEvent();
    public static final LiveEvent<Integer> renderModeEvent = newEvent();
    /**
     * renderRequestEvent, requestRenderEvent and requestRender are three separate channels, and
     * refreshRender is a fourth. Which one is posted decides which observers run.
     */
    public static final LiveEvent<Void> renderRequestEvent = newEvent();
    public static final LiveEvent<Object> requestRender = newEvent();
    public static final LiveEvent<Void> requestRenderEvent = newEvent();
    public static final LiveEvent<Void> resetAxisEvent = newEvent();
    public static final LiveEvent<Object> resetTitleEvent = newEvent();
    public static final LiveEvent<Void> resetView = newEvent();
    public static final LiveEvent<Boolean> restartingPreview = newEvent();
    public static final LiveEvent<Void> restartParallelLineScanEvent = newEvent();
    public static final LiveEvent<Boolean> rgbAutoExposure = newEvent();
    public static final LiveEvent<RgbExposureBean> rgbExposure = newEvent();
    public static final LiveEvent<Boolean> rootViewVisible = newEvent();
    public static final LiveEvent<Float> sampleRate = newEvent();
    /**
     * scan_result2 is also reachable as miracoDownloadUrl and miracoDownloadUrlEvent, so these
     * three names carry the same String values.
     */
    public static final LiveEvent<String> scan_result2 = newEvent();
    public static final LiveEvent<Boolean> scanCloudPathChangedEvent = newEvent();
    public static final LiveEvent<Void> scanEndEvent = newEvent();
    public static final LiveEvent<Integer> scanFrameCount = newEvent();
    public static final LiveEvent<Object> scanModeChanged = newEvent();
    /**
     * scannerModelName is currentCameraId. By contrast, scannerSerial and scannerSn on the next
     * two lines are independent channels.
     */
    public static final LiveEvent<String> scannerModelName = currentCameraId;
    public static final LiveEvent<String> scannerSerial = newEvent();
    public static final LiveEvent<String> scannerSn = newEvent();
    public static final LiveEvent<Object> scanPageChanged = newEvent();
    public static final LiveEvent<Void> scanPanelUiUpdated = newEvent();
    public static final LiveEvent<Void> scanParamChanged = newEvent();
    public static final LiveEvent<ScanProjectInfoBean> scanProjectInfo = newEvent();
    public static final LiveEvent<Object> scanSettingApplyEvent = newEvent();
    public static final LiveEvent<Void> scanSettingChanged = newEvent();
    public static final LiveEvent<Void> scanSettingClosed = newEvent();
    public static final LiveEvent<Boolean> scanSettingConfirmed = newEvent();
    public static final LiveEvent<Object> scanSettingUpdateEvent = newEvent();
    public static final LiveEvent<Object> scanShowEvent = newEvent();
    /**
     * scanStatus is also reachable as scanStatusEvent and state27. The getters getScanStatus(),
     * getScanStatusEvent(), getState27() and scanStatus() all return this object.
     */
    public static final LiveEvent<ScanStatus> scanStatus = newEvent();
    // The panel reads and posts the scan status under these names too (StartScan only reaches scanStatus).
    public static final LiveEvent<ScanStatus> scanStatusEvent = scanStatus;
    public static final LiveEvent<String> scanSurfaceType = newEvent();
    public static final LiveEvent<Void> screenShotEvent = newEvent();
    public static final LiveEvent<String> SELECT_FILEPATH = newEvent();
    public static final LiveEvent<ProjectGroupInfo> selectedGroup = newEvent();
    public static final LiveEvent<ModelInfoBean> selectedModelInfo = newEvent();
    // The depth range dialog reads the connected scanner's serial under this name.
    public static final LiveEvent<String> selectedModelSn = currentCameraId;
    public static final LiveEvent<ProjectInfoBean> selectedProject = newEvent();
    public static final LiveEvent<String> serialNum = newEvent();
    public static final LiveEvent<Void> setHomeEvent = newEvent();
    public static final LiveEvent<ProjectInfoBean> shareFrameProject = newEvent();
    public static final LiveEvent<Object> shareLoadingEvent = newEvent();
    public static final LiveEvent<ProjectInfoBean> shareProject = newEvent();
    public static final LiveEvent<ProjectInfoBean> shareProjectEvent = newEvent();
    public static final LiveEvent<QrCodeInfo> shareQrCodeInfo = newEvent();
    public static final LiveEvent<Void> showEmptyModelList = newEvent();
    public static final LiveEvent<Object> showEmptyView = newEvent();
    /**
     * showLoading is also reachable as showLoadingEvent, processingState and
     * loadingState.getValue(). The static MutableLiveData named loading is a different object and
     * is not connected to it.
     */
    public static final LiveEvent<Boolean> showLoading = newEvent();
    public static final LiveEvent<Object> showMoreGuide = newEvent();
    public static final LiveEvent<Integer> showProgressDialogEvent = newEvent();
    public static final LiveEvent<Void> showProjectGuideSrvWizard = newEvent();
    public static final LiveEvent<Integer> showRenderModeChangedEvent = newEvent();
    public static final LiveEvent<Void> showRenderModeEvent = newEvent();
    public static final LiveEvent<Boolean> showScanPageLoading = newEvent();
    public static final LiveEvent<String> showSharePage = newEvent();
    public static final LiveEvent<String> showToastEvent = newEvent();
    public static final LiveEvent<Object> signalEvent = newEvent();
    /**
     * sn is another name for currentCameraId.
     */
    public static final LiveEvent<String> sn = currentCameraId;
    public static final LiveEvent<Boolean> sortPopupShowing = newEvent();
    public static final LiveEvent<Boolean> startGlobalMarkerScan = newEvent();
    // The model pages ask the scan page for a new scan under this name too.
    public static final LiveEvent<ProjectScanEvent> startProjectScan = projectScanEvent;
    public static final LiveEvent<Integer> state = newEvent();
    public static final LiveEvent<ConnectInfo> state1 = newEvent();
    public static final LiveEvent<Object> state102 = newEvent();
    public static final LiveEvent<Boolean> state12 = newEvent();
    public static final LiveEvent<Void> state13 = newEvent();
    public static final LiveEvent<Integer> state15 = newEvent();
    /**
     * state27 is scanStatus, which is assigned earlier, so this field is never null.
     */
    public static final LiveEvent<ScanStatus> state27 = scanStatus;
    public static final LiveEvent<Void> state28 = newEvent();
    public static final LiveEvent<Void> state3 = newEvent();
    // The connected scanner's serial, set on connect as state30 and read under all these names.
    public static final LiveEvent<String> state30 = currentCameraId;
    // The scan page's loading overlay (shown while the camera opens or restarts, hidden once it streams).
    public static final LiveEvent<Boolean> state32 = eventShowModelSaveDialog;
    public static final LiveEvent<Boolean> state34 = newEvent();
    public static final LiveEvent<Boolean> state36 = newEvent();
    public static final LiveEvent<Object> state38 = newEvent();
    public static final LiveEvent<Object> state39 = newEvent();
    public static final LiveEvent<Boolean> state4 = newEvent();
    public static final LiveEvent<Object> state40 = newEvent();
    public static final LiveEvent<Object> state41 = newEvent();
    public static final LiveEvent<Object> state42 = newEvent();
    public static final LiveEvent<Object> state43 = newEvent();
    public static final LiveEvent<Object> state44 = newEvent();
    public static final LiveEvent<Void> state45 = newEvent();
    public static final LiveEvent<Object> state5 = newEvent();
    public static final LiveEvent<Boolean> state76 = newEvent();
    public static final LiveEvent<Integer> state78 = newEvent();
    public static final LiveEvent<Integer> state79 = newEvent();
    public static final LiveEvent<Integer> state80 = newEvent();
    public static final LiveEvent<Object> state84 = newEvent();
    public static final LiveEvent<Void> state88 = newEvent();
    public static final LiveEvent<Boolean> streamingChanged = newEvent();
    public static final LiveEvent<Void> subProjectChanged = newEvent();
    public static final LiveEvent<Integer> surfaceMarginEvent = newEvent();
    public static final LiveEvent<Boolean> switchCameraState = newEvent();
    public static final LiveEvent<Boolean> templateLoading = newEvent();
    public static final LiveEvent<Boolean> textureResultEvent = newEvent();
    public static final LiveEvent<String> tipEvent = newEvent();
    public static final LiveEvent<String> toastMessage = newEvent();
    public static final LiveEvent<Boolean> uiLockState = newEvent();
    public static final LiveEvent<Object> uiRefreshEvent = newEvent();
    public static final LiveEvent<Object> undoCountChanged = newEvent();
    public static final LiveEvent<Void> useFrameScanEvent = newEvent();
    public static final LiveEvent<Void> useMarkerScanEvent = newEvent();
    public static final LiveEvent<Void> useMarkerStartScan = newEvent();

    /*
     * Channels that one screen posts under one name and another observes under another name:
     * each name below is the same channel as the one it is set to. They are declared after all
     * other channels so that the channel they name already exists.
     */
    public static final LiveEvent<MoveModelsInfo> getMoveModelsInfo = moveModels;
    /**
     * showShareProjectEvent is shareProject, which getShareEvent() also returns. All three reach
     * the same observers.
     */
    public static final LiveEvent<ProjectInfoBean> showShareProjectEvent = shareProject;
    public static final LiveEvent<ProjectInfoBean> showShareFrameProjectEvent = shareFrameProject;
    public static final LiveEvent<List<ProjectInfoBean>> showMoveToGroupEvent = moveSelectedModels;
    public static final LiveEvent<Boolean> showLoadingEvent = showLoading;
    public static final LiveEvent<Void> openQRcodeEvent = importFromMiraco;
    public static final LiveEvent<Void> getOpenQRCodeWidget = miracoImportEvent;
    /**
     * state2 is shareQrCodeInfo and carries QrCodeInfo values. getState2() returns this object.
     */
    public static final LiveEvent<QrCodeInfo> state2 = shareQrCodeInfo;
    public static final LiveEvent<String> miracoDownloadUrl = scan_result2;
    public static final LiveEvent<String> miracoDownloadUrlEvent = scan_result2;
    public static final LiveEvent<MiracoDownloadInfo> miracoDownloadLiveData = miracoDownloadInfo;
    public static final LiveEvent<MiracoDownloadInfo> miracoDownloadInfoEvent = miracoDownloadInfo;
    public static final LiveEvent<Void> dismissMeshHandleEvent = meshHandleDismissEvent;
    public static final LiveEvent<Boolean> fuseResultEvent = fuseResult;
    /**
     * fuseResult is reachable as fuseResult, fuseResultEvent, state21 and processState. A Boolean
     * posted under any of these four names is seen under all of them.
     */
    public static final LiveEvent<Boolean> state21 = fuseResult;
    public static final LiveEvent<Boolean> meshResultEvent = meshResult;
    public static final LiveEvent<Boolean> state22 = meshResult;
    public static final LiveEvent<Boolean> state23 = textureResultEvent;
    public static final LiveEvent<Integer> state20 = processProgressEvent;
    public static final LiveEvent<Integer> processProgress = processProgressEvent;
    /**
     * The process* names follow their targets, not their names. processState delivers fuseResult
     * posts, processFinish delivers meshResult posts, and processError delivers textureResultEvent
     * posts. So if a texture result of true is posted, observers of processError receive true.
     */
    public static final LiveEvent<Boolean> processState = fuseResult;
    public static final LiveEvent<Boolean> processFinish = meshResult;
    public static final LiveEvent<Boolean> processError = textureResultEvent;
    /**
     * processingState is showLoading, so a processing observer also fires when any screen toggles
     * showLoading.
     */
    public static final LiveEvent<Boolean> processingState = showLoading;
    public static final LiveEvent<ProjectInfoBean> framePointSelected = globalMarkerPickerSelected;
    /**
     * newGlobalMarkerRadius is globalMarkerPickerCreateNew, so the Integer posted by the picker's
     * create-new path is the value read as the radius.
     */
    public static final LiveEvent<Integer> newGlobalMarkerRadius = globalMarkerPickerCreateNew;
    public static final LiveEvent<LoadingInfo> eventNoticeLoadingInfo = loadingInfo;
    public static final LiveEvent<ScanProjectInfoBean> event67 = scanProjectInfo;
    public static final LiveEvent<ScanProjectInfoBean> subScanProjectInfoEvent = scanProjectInfo;
    public static final LiveEvent<Boolean> showProcessPageLoading = loadingVisible;
    public static final LiveEvent<LoadingInfo> showProcessPageLoadingEx = loadingInfo;
    /**
     * lazyOf returns a Lazy that is already initialised and wraps the existing markerScanUiStats.
     * getValue() builds nothing; it returns that channel. It must stay below markerScanUiStats, or
     * it would capture null.
     */
    public static final Lazy<LiveEvent<MarkerScanUiStats>> markerScanStats = LazyKt.lazyOf(markerScanUiStats);
    // The scan panel's settings button (btnScanMiddle1 at rest) and the exit-picker cancel open the scan settings page.
    public static final LiveEvent<Void> startScanEvent = eventScanPageRequest;
    /**
     * state62, like startScanEvent, is eventScanPageRequest. These three names are one Void
     * channel.
     */
    public static final LiveEvent<Void> state62 = eventScanPageRequest;
    /**
     * projectListChanged is refreshModelLib. projectListChanged() returns it, so a model-library
     * refresh and a project-list change are one signal.
     */
    public static final LiveEvent<Void> projectListChanged = refreshModelLib;
    // The model item menu's first entry (Move) opens the move-to-group page.
    public static final LiveEvent<List<ProjectInfoBean>> shareModelList = moveSelectedModels;
    // The panel resets the frame count it shows (scanFrameCount) under this name when a scan is cancelled.
    public static final LiveEvent<Integer> frameNum = scanFrameCount;
    // The Pop4 settings page enters the marker create flow under this name, as the other settings page does under framePointCreateMode.
    public static final LiveEvent<Boolean> enterCreateFlow = framePointCreateMode;

    /**
     * The private constructor leaves appViewModel as the only instance. Every field is static, so
     * that instance carries no state of its own.
     */
    private SharedEventHub() {
    }

    /** Every channel of the hub is built here; a LiveEvent accepts null, so Void channels work. */
    public static <T> LiveEvent<T> newEvent() {
        // Each call returns a new, unshared LiveEvent, and T is inferred from the field it is
        // assigned to. Two fields are one channel only if one is set to the other, never because
        // they both call newEvent().
        return new LiveEvent<T>();
    }

    /**
     * Posts the IR gain the camera now runs at as the filled depth exposure, so the slider and the
     * plus/minus keys start from the auto-exposed value. The SDK read runs on the caller's thread.
     */
    public static void syncAutoExposure() {
        // Takes the gain from the camera SDK's current IR exposure-and-gain reading and casts it
        // to int. The cast drops any fractional part if getGain returns a floating value, so a
        // gain of 12.7 would post 12. The value is wrapped with true as the second constructor
        // argument and posted on depthExposure. Whatever the SDK call throws propagates to the
        // caller, and nothing is posted.
        depthExposure.postValue(new DepthExposureBean((int) CameraSdkProcessor.getCurIRExposureAndGain().getGain(), true));
    }

    /**
     * The getters return the fields unchanged. A getter named after an alias returns the aliased
     * object, so for example getFrameNum() and getScanFrameCount() return the same channel.
     */
    public static LiveEvent<Integer> getAccumFrameNumEvent() { return accumFrameNumEvent; }
    public static LiveEvent<Void> getApplyState() { return applyState; }
    public static LiveEvent<Object> getCameraOpenFailedEvent() { return cameraOpenFailedEvent; }
    public static LiveEvent<Boolean> getColorAvailable() { return colorAvailable; }
    public static LiveEvent<ConnectInfo> getConnectInfo() { return connectInfo; }
    /**
     * Returns currentCameraId, as getDeviceName(), getDeviceType(), getState30(), deviceModel()
     * and selectedModelSn() also do.
     */
    public static LiveEvent<String> getCurrentSerialNum() { return currentSerialNum; }
    public static LiveEvent<DeviceModel> getDeviceModelData() { return deviceModelData; }
    public static LiveEvent<String> getDeviceName() { return deviceName; }
    public static LiveEvent<Object> getDeviceStateEvent() { return deviceStateEvent; }
    public static LiveEvent<String> getDeviceType() { return deviceType; }
    public static LiveEvent<Boolean> getDialogShowing() { return dialogShowing; }
    public static LiveEvent<Boolean> getFillLightOpen() { return fillLightOpen; }
    public static LiveEvent<Boolean> getFrameItemMenuShowing() { return frameItemMenuShowing; }
    public static LiveEvent<Integer> getFrameNum() { return frameNum; }
    public static LiveEvent<Boolean> getFuseResult() { return fuseResult; }
    public static LiveEvent<Boolean> getFuseResultEvent() { return fuseResultEvent; }
    public static LiveEvent<Void> getFuseStartEvent() { return fuseStartEvent; }
    public static LiveEvent<Void> getGlobalMarkerPackShownEvent() { return globalMarkerPackShownEvent; }
    public static LiveEvent<Boolean> getGlobalMarkerScanStopEvent() { return globalMarkerScanStopEvent; }
    public static LiveEvent<Boolean> getItemMoreShowing() { return itemMoreShowing; }
    public static LiveEvent<Void> getLanguageChanged() { return languageChanged; }
    public static LiveEvent<Void> getLanguageChangedEvent() { return languageChangedEvent; }
    public static LiveEvent<String> getLastDeviceSerial() { return lastDeviceSerial; }
    public static LiveEvent<LoadingInfo> getLoadingInfo() { return loadingInfo; }
    /**
     * Returns the Lazy wrapper and not a channel. Callers need getValue(), which yields
     * showLoading.
     */
    public static Lazy<LiveEvent<Boolean>> getLoadingState() { return loadingState; }
    public static LiveEvent<Boolean> getLoadingVisible() { return loadingVisible; }
    public static LiveEvent<Void> getLocaleEvent() { return localeEvent; }
    public static LiveEvent<Void> getMarkersShownEvent() { return markersShownEvent; }
    public static LiveEvent<Void> getMeshApplyEvent() { return meshApplyEvent; }
    public static LiveEvent<Boolean> getMeshResult() { return meshResult; }
    public static LiveEvent<Boolean> getMeshResultEvent() { return meshResultEvent; }
    public static LiveEvent<Void> getMeshStartEvent() { return meshStartEvent; }
    public static LiveEvent<MiracoDownloadInfo> getMiracoDownloadLiveData() { return miracoDownloadLiveData; }
    public static LiveEvent<Void> getModelHomeEvent() { return modelHomeEvent; }
    public static LiveEvent<Void> getModelRefreshEvent() { return modelRefreshEvent; }
    public static LiveEvent<Boolean> getNonProScanClick() { return nonProScanClick; }
    public static LiveEvent<ProjectInfoBean> getPackageEvent() { return packageEvent; }
    public static LiveEvent<Boolean> getPageLoading() { return pageLoading; }
    public static LiveEvent<Boolean> getPopupShowingEvent() { return popupShowingEvent; }
    public static LiveEvent<Void> getPreviewTimeoutEvent() { return previewTimeoutEvent; }
    /**
     * Returns textureResultEvent under its process name, so it is the same object as getState23()
     * and getTextureResultEvent().
     */
    public static LiveEvent<Boolean> getProcessError() { return processError; }
    public static LiveEvent<Boolean> getProcessFinish() { return processFinish; }
    public static LiveEvent<Integer> getProcessProgress() { return processProgress; }
    public static LiveEvent<Integer> getProcessProgressEvent() { return processProgressEvent; }
    public static LiveEvent<Boolean> getProcessState() { return processState; }
    public static LiveEvent<Boolean> getProjectLoadingEvent() { return projectLoadingEvent; }
    public static LiveEvent<String> getProjectNameLive() { return projectNameLive; }
    public static LiveEvent<Void> getReadyScanFailedEvent() { return readyScanFailedEvent; }
    public static LiveEvent<Void> getRenderRequestEvent() { return renderRequestEvent; }
    public static LiveEvent<Object> getRequestRender() { return requestRender; }
    public static LiveEvent<Void> getResetView() { return resetView; }
    public static LiveEvent<Float> getSampleRate() { return sampleRate; }
    public static LiveEvent<Integer> getScanFrameCount() { return scanFrameCount; }
    public static LiveEvent<String> getScannerSerial() { return scannerSerial; }
    public static LiveEvent<String> getScannerSn() { return scannerSn; }
    public static LiveEvent<ScanStatus> getScanStatus() { return scanStatus; }
    public static LiveEvent<ScanStatus> getScanStatusEvent() { return scanStatusEvent; }
    public static LiveEvent<String> getSELECT_FILEPATH() { return SELECT_FILEPATH; }
    public static LiveEvent<String> getSerialNum() { return serialNum; }
    /**
     * getShareEvent returns shareProject, the same object as showShareProjectEvent. It is not
     * shareProjectEvent, which is a separate channel.
     */
    public static LiveEvent<ProjectInfoBean> getShareEvent() { return shareProject; }
    public static LiveEvent<Boolean> getShowLoading() { return showLoading; }
    public static LiveEvent<Boolean> getShowLoadingEvent() { return showLoadingEvent; }
    public static LiveEvent<Object> getSignalEvent() { return signalEvent; }
    public static LiveEvent<Boolean> getSortPopupShowing() { return sortPopupShowing; }
    public static LiveEvent<ConnectInfo> getState1() { return state1; }
    public static LiveEvent<Boolean> getState12() { return state12; }
    public static LiveEvent<Integer> getState15() { return state15; }
    public static LiveEvent<QrCodeInfo> getState2() { return state2; }
    public static LiveEvent<Integer> getState20() { return state20; }
    public static LiveEvent<Boolean> getState21() { return state21; }
    public static LiveEvent<Boolean> getState22() { return state22; }
    public static LiveEvent<Boolean> getState23() { return state23; }
    public static LiveEvent<ScanStatus> getState27() { return state27; }
    public static LiveEvent<Void> getState28() { return state28; }
    public static LiveEvent<Void> getState3() { return state3; }
    public static LiveEvent<String> getState30() { return state30; }
    /**
     * Returns eventShowModelSaveDialog, because state32 is set to that channel.
     */
    public static LiveEvent<Boolean> getState32() { return state32; }
    public static LiveEvent<Boolean> getState34() { return state34; }
    public static LiveEvent<Boolean> getState36() { return state36; }
    public static LiveEvent<Boolean> getState4() { return state4; }
    public static LiveEvent<Void> getState45() { return state45; }
    public static LiveEvent<Object> getState5() { return state5; }
    public static LiveEvent<Boolean> getState76() { return state76; }
    public static LiveEvent<Integer> getState78() { return state78; }
    public static LiveEvent<Integer> getState79() { return state79; }
    public static LiveEvent<Integer> getState80() { return state80; }
    public static LiveEvent<Boolean> getSwitchCameraState() { return switchCameraState; }
    public static LiveEvent<Boolean> getTextureResultEvent() { return textureResultEvent; }
    public static LiveEvent<Boolean> getUiLockState() { return uiLockState; }
    /**
     * These accessors without a get prefix duplicate field names. Java allows a static method and
     * a static field to share a name. Each returns the same object as the field and as any
     * get-style getter for it.
     */
    public static LiveEvent<Void> cameraOpenedEvent() { return cameraOpenedEvent; }
    public static LiveEvent<ConnectInfo> connectInfo() { return connectInfo; }
    public static LiveEvent<String> currentProjectName() { return currentProjectName; }
    /**
     * Returns the String channel currentCameraId and not deviceModelData or deviceModelState,
     * which carry DeviceModel values.
     */
    public static LiveEvent<String> deviceModel() { return deviceModel; }
    public static LiveEvent<Boolean> dismissPop() { return dismissPop; }
    public static LiveEvent<Boolean> editMode() { return editMode; }
    public static LiveEvent<Boolean> editModeEvent() { return editModeEvent; }
    public static LiveEvent<Boolean> isVideoRecording() { return isVideoRecording; }
    public static LiveEvent<Void> languageChanged() { return languageChanged; }
    public static LiveEvent<Void> languageChangedEvent() { return languageChangedEvent; }
    public static LiveEvent<Void> meshApplyEvent() { return meshApplyEvent; }
    public static LiveEvent<Boolean> meshResultEvent() { return meshResultEvent; }
    public static LiveEvent<Void> meshStartEvent() { return meshStartEvent; }
    public static LiveEvent<MiracoDownloadInfo> miracoDownloadInfoEvent() { return miracoDownloadInfoEvent; }
    public static LiveEvent<ProjectInfoBean> projectChanged() { return projectChanged; }
    public static LiveEvent<Void> projectListChanged() { return projectListChanged; }
    public static LiveEvent<ProjectInfoBean> projectUpdateEvent() { return projectUpdateEvent; }
    /**
     * Returns scanStatus, the same object as getScanStatus(), getScanStatusEvent() and
     * getState27().
     */
    public static LiveEvent<ScanStatus> scanStatus() { return scanStatus; }
    public static LiveEvent<String> selectedModelSn() { return selectedModelSn; }
    public static LiveEvent<ProjectInfoBean> selectedProject() { return selectedProject; }
    public static LiveEvent<Boolean> showLoading() { return showLoading; }
    /**
     * showScanPageLoading is its own channel, separate from showLoading(), getPageLoading() and
     * getState32().
     */
    public static LiveEvent<Boolean> showScanPageLoading() { return showScanPageLoading; }
    public static LiveEvent<ScanProjectInfoBean> subScanProjectInfoEvent() { return subScanProjectInfoEvent; }
    public static LiveEvent<Boolean> textureResultEvent() { return textureResultEvent; }
    /**
     * Returns uiRefreshEvent, an Object channel that has no other name in this class.
     */
    public static LiveEvent<Object> uiRefreshEvent() { return uiRefreshEvent; }
}
