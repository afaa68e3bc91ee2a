/*
 * Runs a settings screen with four selectable tabs (attachment, language, model material, about)
 * and rows that open the guide, video, feedback and policy pages. initView wires the click
 * listeners, the language list adapter and two child fragments. initData sets the connection label
 * and starts the settings-list request on the view model. registeObserver subscribes to that list,
 * to language-change events and to device-connection events. The static handle methods do the
 * work: handleLanguageList fills the language adapter, handleTextRefresh relabels the texts and
 * reloads the list, and handleConnectInfo stores the device and updates the attachment status
 * label.
 */
package com.garvevo.revoscan.ui.fragment;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelKt;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvevo.common.base.fragment.BaseVmFragment;
import com.garvevo.revoscan.R;
import com.garvevo.revoscan.bean.LanguageSettingItem;
import com.garvevo.revoscan.bean.SettingBean;
import com.garvevo.revoscan.bean.SettingItem;
import com.garvevo.revoscan.ble.bean.BleDevice;
import com.garvevo.revoscan.ble.bean.DeviceConnInfo;
import com.garvevo.revoscan.ble.fragment.BleDeviceFragment;
import com.garvevo.revoscan.ui.activity.FeedbackActivity;
import com.garvevo.revoscan.ui.activity.TutorialActivity;
import com.garvevo.revoscan.ui.adapter.SettingItemAdapter;
import com.garvevo.revoscan.view.RoundFrameLayout;
import com.garvevo.revoscan.vm.SettingViewModule;

import java.util.Iterator;
import java.util.List;

import app.common.ActivityTracker;
import app.common.LogUtil;
import app.common.SettingsStore;
import app.display.AppVersion;
import app.display.ContextUtils;
import app.display.DisplayUtils;
import app.livedata.SharedEventHub;
import app.scan.util.ScanHelper;
import app.scanpanel.jobs.SettingListRequest;
import launcher.CoroutineLauncher;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SettingFragment extends BaseVmFragment<SettingViewModule> {
    /**
     * A kotlin.Lazy computes its value once and returns that value on every later getValue, so all
     * callers share one adapter. The field lives on the fragment, so the adapter outlives a
     * destroyed and recreated view.
     */
    private final kotlin.Lazy languageItemAdapterLazy;
    /**
     * The last BleDevice taken from a connection event, where null means disconnected.
     * handleTextRefresh reads it to choose the status text, and initData never sets it.
     */
    private BleDevice connectInfo;

    public SettingFragment() {
        this.languageItemAdapterLazy = ScanHelper.createLazy(LanguageItemAdapterInitializer.INSTANCE);
    }

    /**
     * Public forwarders for the private static handlers, so that classes outside SettingFragment
     * can reach them. Each passes the fragment and the clicked view through unchanged.
     */
    public static void onBackClicked(SettingFragment this$0, View view) {
        handleBackClick(this$0, view);
    }

    public static void selectAttachmentTab(SettingFragment this$0, View view) {
        applyAttachmentTab(this$0, view);
    }

    public static void selectLanguageTab(SettingFragment this$0, View view) {
        applyLanguageTab(this$0, view);
    }

    public static void selectModelMaterialTab(SettingFragment this$0, View view) {
        applyModelMaterialTab(this$0, view);
    }

    public static void openUserGuide(SettingFragment this$0, View view) {
        startUserGuide(this$0, view);
    }

    public static void openTutorialVideos(SettingFragment this$0, View view) {
        startTutorialVideos(this$0, view);
    }

    public static void selectAboutTab(SettingFragment this$0, View view) {
        applyAboutTab(this$0, view);
    }

    public static void openFeedback(SettingFragment this$0, View view) {
        openFeedbackPage(this$0, view);
    }

    public static void openUserPolicy(SettingFragment this$0, View view) {
        startUserPolicy(this$0, view);
    }

    public static void openPrivacyPolicy(SettingFragment this$0, View view) {
        startPrivacyPolicy(this$0, view);
    }

    /**
     * Takes the raw List from the settings-list observer; the handler expects SettingBean
     * elements.
     */
    public static void onLanguageListChanged(SettingFragment this$0, List items) {
        handleLanguageList(this$0, items);
    }

    /**
     * Void carries no data; the event only signals that the language changed.
     */
    public static void onTextRefresh(SettingFragment this$0, Void things) {
        handleTextRefresh(this$0, things);
    }

    public static void onConnectInfoChanged(SettingFragment this$0, DeviceConnInfo connInfo) {
        handleConnectInfo(this$0, connInfo);
    }

    /**
     * Built on first use by the lazy, so callers reach the adapter only through this method.
     */
    private final SettingItemAdapter getLanguageItemAdapter() {
        return (SettingItemAdapter)this.languageItemAdapterLazy.getValue();
    }

    /**
     * Forces the tutorial-video row and its divider line to visible. It runs from initView and
     * again after each text refresh, so a visibility set by the layout does not last. getView()
     * must be non-null, so it only works while the view exists.
     */
    private final void onLanguageConfigChanged() {
        View lineTutorialVideo = this.getView().findViewById(R.id.lineTutorialVideo);
        lineTutorialVideo.setVisibility(View.VISIBLE);

        FrameLayout layoutTutorialVideo = (FrameLayout)this.getView().findViewById(R.id.layoutTutorialVideo);
        layoutTutorialVideo.setVisibility(View.VISIBLE);
    }

    private static final void handleBackClick(SettingFragment this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // closePage comes from the base fragment; the clicked view is ignored.
        this$0.closePage();
    }

    /**
     * Each tab method sets one tab as selected and clears every other row, then shows exactly one
     * content pane and hides the rest. The same nine selections and five pane visibilities are
     * repeated in all four methods, so a new tab or pane has to be added to each of them. Example:
     * this one selects layoutAttachment, turns tvSelectedAttachment white and tvSelectedLanguage
     * color999, and shows only layoutContentHandheldStabilizer.
     */
    private static final void applyAttachmentTab(SettingFragment this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        ((RoundFrameLayout)this$0.getView().findViewById(R.id.layoutAttachment)).setSelected(true);
        ((TextView)this$0.getView().findViewById(R.id.tvSelectedAttachment)).setTextColor(this$0.requireContext().getColor(R.color.white));
        ((RoundFrameLayout)this$0.getView().findViewById(R.id.layoutLanguage)).setSelected(false);
        ((TextView)this$0.getView().findViewById(R.id.tvSelectedLanguage)).setTextColor(this$0.requireContext().getColor(R.color.color999));
        ((RoundFrameLayout)this$0.getView().findViewById(R.id.layoutModelMaterial)).setSelected(false);
        ((FrameLayout)this$0.getView().findViewById(R.id.layoutUserGuide)).setSelected(false);
        ((FrameLayout)this$0.getView().findViewById(R.id.layoutTutorialVideo)).setSelected(false);
        ((FrameLayout)this$0.getView().findViewById(R.id.layoutAbout)).setSelected(false);
        ((FrameLayout)this$0.getView().findViewById(R.id.layoutFeedback)).setSelected(false);
        // checkNotNullExpressionValue throws if the id is missing from the inflated layout, so a
        // renamed pane fails at the first tab click and not silently.
        RoundFrameLayout content = (RoundFrameLayout)this$0.getView().findViewById(R.id.layoutContentHandheldStabilizer);
        Intrinsics.checkNotNullExpressionValue(content, "layoutContentHandheldStabilizer");
        content.setVisibility(View.VISIBLE);
        content = (RoundFrameLayout)this$0.getView().findViewById(R.id.layoutContentLanguage);
        Intrinsics.checkNotNullExpressionValue(content, "layoutContentLanguage");
        content.setVisibility(View.GONE);
        content = (RoundFrameLayout)this$0.getView().findViewById(R.id.layoutContentModelMaterial);
        Intrinsics.checkNotNullExpressionValue(content, "layoutContentModelMaterial");
        content.setVisibility(View.GONE);
        // The user-guide pane is hidden by all four tab methods; that row opens a web page and
        // does not switch panes.
        content = (RoundFrameLayout)this$0.getView().findViewById(R.id.layoutContentUserGuide);
        Intrinsics.checkNotNullExpressionValue(content, "layoutContentUserGuide");
        content.setVisibility(View.GONE);
        content = (RoundFrameLayout)this$0.getView().findViewById(R.id.layoutContentAbout);
        Intrinsics.checkNotNullExpressionValue(content, "layoutContentAbout");
        content.setVisibility(View.GONE);
    }

    /**
     * Language tab: the language label turns white, the attachment label color999, and only
     * layoutContentLanguage, which holds the rvLanguageItem list, is shown.
     */
    private static final void applyLanguageTab(SettingFragment this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");

        ((RoundFrameLayout)this$0.getView().findViewById(R.id.layoutAttachment)).setSelected(false);
        ((TextView)this$0.getView().findViewById(R.id.tvSelectedAttachment)).setTextColor(this$0.requireContext().getColor(R.color.color999));
        ((RoundFrameLayout)this$0.getView().findViewById(R.id.layoutLanguage)).setSelected(true);
        ((TextView)this$0.getView().findViewById(R.id.tvSelectedLanguage)).setTextColor(this$0.requireContext().getColor(R.color.white));
        ((RoundFrameLayout)this$0.getView().findViewById(R.id.layoutModelMaterial)).setSelected(false);
        ((FrameLayout)this$0.getView().findViewById(R.id.layoutUserGuide)).setSelected(false);
        ((FrameLayout)this$0.getView().findViewById(R.id.layoutTutorialVideo)).setSelected(false);
        ((FrameLayout)this$0.getView().findViewById(R.id.layoutAbout)).setSelected(false);
        ((FrameLayout)this$0.getView().findViewById(R.id.layoutFeedback)).setSelected(false);

        RoundFrameLayout content = (RoundFrameLayout)this$0.getView().findViewById(R.id.layoutContentHandheldStabilizer);
        Intrinsics.checkNotNullExpressionValue(content, "layoutContentHandheldStabilizer");
        content.setVisibility(View.GONE);

        content = (RoundFrameLayout)this$0.getView().findViewById(R.id.layoutContentLanguage);
        Intrinsics.checkNotNullExpressionValue(content, "layoutContentLanguage");
        content.setVisibility(View.VISIBLE);

        content = (RoundFrameLayout)this$0.getView().findViewById(R.id.layoutContentModelMaterial);
        Intrinsics.checkNotNullExpressionValue(content, "layoutContentModelMaterial");
        content.setVisibility(View.GONE);

        content = (RoundFrameLayout)this$0.getView().findViewById(R.id.layoutContentUserGuide);
        Intrinsics.checkNotNullExpressionValue(content, "layoutContentUserGuide");
        content.setVisibility(View.GONE);

        content = (RoundFrameLayout)this$0.getView().findViewById(R.id.layoutContentAbout);
        Intrinsics.checkNotNullExpressionValue(content, "layoutContentAbout");
        content.setVisibility(View.GONE);
    }

    /**
     * Model-material tab: both status labels turn color999 and only layoutContentModelMaterial,
     * the container for ModelMaterialFragment, is shown.
     */
    private static final void applyModelMaterialTab(SettingFragment this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        ((RoundFrameLayout)this$0.getView().findViewById(R.id.layoutAttachment)).setSelected(false);
        ((TextView)this$0.getView().findViewById(R.id.tvSelectedAttachment)).setTextColor(this$0.requireContext().getColor(R.color.color999));
        ((RoundFrameLayout)this$0.getView().findViewById(R.id.layoutLanguage)).setSelected(false);
        ((TextView)this$0.getView().findViewById(R.id.tvSelectedLanguage)).setTextColor(this$0.requireContext().getColor(R.color.color999));
        ((RoundFrameLayout)this$0.getView().findViewById(R.id.layoutModelMaterial)).setSelected(true);
        ((FrameLayout)this$0.getView().findViewById(R.id.layoutUserGuide)).setSelected(false);
        ((FrameLayout)this$0.getView().findViewById(R.id.layoutTutorialVideo)).setSelected(false);
        ((FrameLayout)this$0.getView().findViewById(R.id.layoutAbout)).setSelected(false);
        ((FrameLayout)this$0.getView().findViewById(R.id.layoutFeedback)).setSelected(false);
        RoundFrameLayout content = (RoundFrameLayout)this$0.getView().findViewById(R.id.layoutContentHandheldStabilizer);
        Intrinsics.checkNotNullExpressionValue(content, "layoutContentHandheldStabilizer");
        content.setVisibility(View.GONE);
        content = (RoundFrameLayout)this$0.getView().findViewById(R.id.layoutContentLanguage);
        Intrinsics.checkNotNullExpressionValue(content, "layoutContentLanguage");
        content.setVisibility(View.GONE);
        content = (RoundFrameLayout)this$0.getView().findViewById(R.id.layoutContentModelMaterial);
        Intrinsics.checkNotNullExpressionValue(content, "layoutContentModelMaterial");
        content.setVisibility(View.VISIBLE);
        content = (RoundFrameLayout)this$0.getView().findViewById(R.id.layoutContentUserGuide);
        Intrinsics.checkNotNullExpressionValue(content, "layoutContentUserGuide");
        content.setVisibility(View.GONE);
        content = (RoundFrameLayout)this$0.getView().findViewById(R.id.layoutContentAbout);
        Intrinsics.checkNotNullExpressionValue(content, "layoutContentAbout");
        content.setVisibility(View.GONE);
    }

    private static final void startUserGuide(SettingFragment this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // getContext() may be null when the fragment is not attached, and it is passed on as it
        // is. The code string and the localized title go to TutorialActivity unchanged; the four
        // web pages use codes "2" to "5".
        TutorialActivity.startWebView(this$0.getContext(), "5", ContextUtils.getString(R.string.UserGuide));
    }

    private static final void startTutorialVideos(SettingFragment this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        TutorialActivity.startWebView(this$0.getContext(), "4", ContextUtils.getString(R.string.TutorialVideos));
    }

    /**
     * About tab: only layoutAbout is selected and only layoutContentAbout is shown; both status
     * labels turn color999.
     */
    private static final void applyAboutTab(SettingFragment this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        ((RoundFrameLayout)this$0.getView().findViewById(R.id.layoutAttachment)).setSelected(false);
        ((TextView)this$0.getView().findViewById(R.id.tvSelectedAttachment)).setTextColor(this$0.requireContext().getColor(R.color.color999));
        ((RoundFrameLayout)this$0.getView().findViewById(R.id.layoutLanguage)).setSelected(false);
        ((TextView)this$0.getView().findViewById(R.id.tvSelectedLanguage)).setTextColor(this$0.requireContext().getColor(R.color.color999));
        ((RoundFrameLayout)this$0.getView().findViewById(R.id.layoutModelMaterial)).setSelected(false);
        ((FrameLayout)this$0.getView().findViewById(R.id.layoutUserGuide)).setSelected(false);
        ((FrameLayout)this$0.getView().findViewById(R.id.layoutTutorialVideo)).setSelected(false);
        ((FrameLayout)this$0.getView().findViewById(R.id.layoutAbout)).setSelected(true);
        ((FrameLayout)this$0.getView().findViewById(R.id.layoutFeedback)).setSelected(false);
        RoundFrameLayout content = (RoundFrameLayout)this$0.getView().findViewById(R.id.layoutContentHandheldStabilizer);
        Intrinsics.checkNotNullExpressionValue(content, "layoutContentHandheldStabilizer");
        content.setVisibility(View.GONE);
        content = (RoundFrameLayout)this$0.getView().findViewById(R.id.layoutContentLanguage);
        Intrinsics.checkNotNullExpressionValue(content, "layoutContentLanguage");
        content.setVisibility(View.GONE);
        content = (RoundFrameLayout)this$0.getView().findViewById(R.id.layoutContentModelMaterial);
        Intrinsics.checkNotNullExpressionValue(content, "layoutContentModelMaterial");
        content.setVisibility(View.GONE);
        content = (RoundFrameLayout)this$0.getView().findViewById(R.id.layoutContentUserGuide);
        Intrinsics.checkNotNullExpressionValue(content, "layoutContentUserGuide");
        content.setVisibility(View.GONE);
        content = (RoundFrameLayout)this$0.getView().findViewById(R.id.layoutContentAbout);
        Intrinsics.checkNotNullExpressionValue(content, "layoutContentAbout");
        content.setVisibility(View.VISIBLE);
    }

    private static final void openFeedbackPage(SettingFragment this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        FeedbackActivity.Companion companion = FeedbackActivity.Companion;
        // requireContext() throws IllegalStateException when the fragment is detached, whereas the
        // web-view handlers pass a possibly null getContext().
        Context context = this$0.requireContext();
        Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
        companion.startActivity(context);
    }

    private static final void startUserPolicy(SettingFragment this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        TutorialActivity.startWebView(this$0.getContext(), "2", ContextUtils.getString(R.string.UserPolicy));
    }

    private static final void startPrivacyPolicy(SettingFragment this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        TutorialActivity.startWebView(this$0.getContext(), "3", ContextUtils.getString(R.string.PrivatePolicy));
    }

    /**
     * Marks the stored language in the adapter, fills the adapter, then writes the matching title
     * into the language label. The selected value is the ordinal of the language parsed from
     * SettingsStore, or 0 when there is no view model. Only the first SettingBean is used, so an
     * empty list throws IndexOutOfBoundsException.
     */
    private static final void handleLanguageList(SettingFragment this$0, List items) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.getLanguageItemAdapter().setItemValueSelect(this$0.mViewModule != null ?
                ContextUtils.Companion.parseLanguageType(SettingsStore.getLanguage()).ordinal(): 0);

        // The selection is set before the list, so rows are bound with the correct selected value.
        this$0.getLanguageItemAdapter().setList(((SettingBean)items.get(0)).getItemList());
        LogUtil.info("==================" + this$0.getLanguageItemAdapter().getItemValueSelect());
        // Matches by comparing item.getValue() with the selected ordinal. Example: a stored
        // language parsing to the enum constant at ordinal 2 selects the item whose value is 2 and
        // shows its title. If no item matches, the label keeps its old text; if several match, the
        // last one wins.
        Iterator itemIterator = ((SettingBean)items.get(0)).getItemList().iterator();

        while(itemIterator.hasNext()) {
            SettingItem item = (SettingItem)itemIterator.next();
            if (this$0.getLanguageItemAdapter().getItemValueSelect() == item.getValue()) {
                ((TextView)this$0.getView().findViewById(R.id.tvSelectedLanguage)).setText(item.getTitle());
            }
        }

    }

    /**
     * Runs after a language change: it rereads every fixed label from resources in the new
     * language, then asks the view model for the settings list again so the language titles are
     * rebuilt.
     */
    private static final void handleTextRefresh(SettingFragment this$0, Void things) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        ((TextView)this$0.getView().findViewById(R.id.tvSetting)).setText(ContextUtils.getString(R.string.Setting));
        ((TextView)this$0.getView().findViewById(R.id.tvAttachment)).setText(ContextUtils.getString(R.string.Attachment));
        ((TextView)this$0.getView().findViewById(R.id.tvLanguage)).setText(ContextUtils.getString(R.string.Language));
        ((TextView)this$0.getView().findViewById(R.id.tvModelProp)).setText(ContextUtils.getString(R.string.ModelProperties));
        ((TextView)this$0.getView().findViewById(R.id.tvUserGuide)).setText(ContextUtils.getString(R.string.UserGuide));
        ((TextView)this$0.getView().findViewById(R.id.tvTutorialVideo)).setText(ContextUtils.getString(R.string.TutorialVideos));
        ((TextView)this$0.getView().findViewById(R.id.tvAbout)).setText(ContextUtils.getString(R.string.About));
        ((TextView)this$0.getView().findViewById(R.id.tvFeedback)).setText(ContextUtils.getString(R.string.Feedback));
        ((TextView)this$0.getView().findViewById(R.id.tvUserRule)).setText(ContextUtils.getString(R.string.UserPolicy));
        ((TextView)this$0.getView().findViewById(R.id.tvPrivacyPolicy)).setText(ContextUtils.getString(R.string.PrivatePolicy));
        // Without a view model the list is not reloaded, though the fixed labels above have
        // already been relabeled.
        SettingViewModule viewModules = (SettingViewModule)this$0.mViewModule;
        if (viewModules != null) {
            CoroutineLauncher.launch(ViewModelKt.getViewModelScope(viewModules), new SettingListRequest(viewModules));
        }

        // Uses the cached connectInfo and not the event hub's current value, so the status shown
        // is the last one handleConnectInfo stored.
        if (this$0.connectInfo != null) {
            ((TextView)this$0.getView().findViewById(R.id.tvSelectedAttachment)).setText(ContextUtils.getString(R.string.Connected));
        } else {
            ((TextView)this$0.getView().findViewById(R.id.tvSelectedAttachment)).setText(ContextUtils.getString(R.string.Disconnected));
        }

        // Relabeling can leave the tutorial-video row hidden, so it is forced visible again here.
        this$0.onLanguageConfigChanged();
    }

    /**
     * Dereferences connInfo, so a null event value throws. A null bleDevice is stored as null and
     * shows Disconnected; any non-null device shows Connected.
     */
    private static final void handleConnectInfo(SettingFragment this$0, DeviceConnInfo connInfo) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // The field is updated before the label so a later text refresh shows the same state.
        BleDevice receiverBleDevice = this$0.connectInfo = connInfo.bleDevice;
        ((TextView)this$0.getView().findViewById(R.id.tvSelectedAttachment)).
                setText(ContextUtils.getString(receiverBleDevice != null ?
                        R.string.Connected: R.string.Disconnected));
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting;
    }

    @Override
    public void initView(View view) {
        // Both root containers are adapted to the screen before any child view is touched.
        DisplayUtils.adaptScreen((LinearLayout) this.getView().findViewById(R.id.contentView));

        DisplayUtils.adaptScreen((FrameLayout) this.getView().findViewById(R.id.layoutTopbar));

        ((ImageView)this.getView().findViewById(R.id.ivBack)).setOnClickListener(new SettingClickHandler(this, 0));
        ((RoundFrameLayout)this.getView().findViewById(R.id.layoutAttachment)).setSelected(true);

        ((RoundFrameLayout)this.getView().findViewById(R.id.layoutAttachment)).setOnClickListener(new SettingSecondaryClickHandler(this, 0));
        ((RoundFrameLayout)this.getView().findViewById(R.id.layoutLanguage)).setOnClickListener(new SettingClickDispatcher(this, 0));
        ((RoundFrameLayout)this.getView().findViewById(R.id.layoutModelMaterial)).setOnClickListener(new SettingSecondClickDispatcher(this, 0));
        ((FrameLayout)this.getView().findViewById(R.id.layoutUserGuide)).setOnClickListener(new MultiFragmentClickHandler(this, 2));
        // Called after the user-guide listener so the tutorial-video row is visible before its
        // listener is attached.
        this.onLanguageConfigChanged();

        ((FrameLayout)this.getView().findViewById(R.id.layoutTutorialVideo)).setOnClickListener(new ShareAndSettingClickHandler(this, 2));

        ((FrameLayout)this.getView().findViewById(R.id.layoutAbout)).setOnClickListener(new SettingClickHandler(this, 1));
        ((FrameLayout)this.getView().findViewById(R.id.layoutFeedback)).setOnClickListener(new SettingSecondaryClickHandler(this, 1));
        ((RecyclerView)this.getView().findViewById(R.id.rvLanguageItem)).setLayoutManager(new LinearLayoutManager(this.getActivity()));
        ((RecyclerView)this.getView().findViewById(R.id.rvLanguageItem)).setAdapter(this.getLanguageItemAdapter());
        // Reacts to a tap on a language row. It ignores items that are not LanguageSettingItem. It
        // saves the enum name under "language", applies it to the top activity and posts the
        // shared language-changed event. Those three steps need a view model; the label update
        // below does not.
        final class LanguageItemClickCallback extends Lambda implements kotlin.jvm.functions.Function1 {
            public final void invoke(SettingItem it) {
                Intrinsics.checkNotNullParameter(it, "it");
                if (it instanceof LanguageSettingItem) {
                    SettingViewModule viewModules = (SettingViewModule) SettingFragment.this.mViewModule;
                    if (viewModules != null) {
                        // The stored value is the enum constant's name(), the string that
                        // handleLanguageList later passes to parseLanguageType.
                        SettingsStore.setString("language", ((LanguageSettingItem)it).getLanguageType().name());
                        ContextUtils.applyLanguage(ActivityTracker.instance.getTopActivity());
                        // Posting with no payload tells every observer of the event, this fragment
                        // included, that the language changed.
                        SharedEventHub.getLanguageChanged().postValue((Void)null);
                    }
                    ((TextView)SettingFragment.this.getView().findViewById(R.id.tvSelectedLanguage)).setText(it.getTitle());
                }
            }

            LanguageItemClickCallback() {
                super(1);
            }

            /**
             * The generic Function1 entry point: it casts to SettingItem, so any other argument
             * throws ClassCastException, and it returns Unit as Kotlin requires.
             */
            @Override
            public Object invoke(Object item) {
                this.invoke((SettingItem)item);
                return kotlin.Unit.INSTANCE;
            }
        }
        // Set after setAdapter; taps made before this line have no callback.
        this.getLanguageItemAdapter().setItemClickCallback(new LanguageItemClickCallback());
        ((TextView)this.getView().findViewById(R.id.tvVersion)).setText(AppVersion.getVersionName());
        ((TextView)this.getView().findViewById(R.id.tvUserRule)).setOnClickListener(new SettingClickDispatcher(this, 1));
        ((TextView)this.getView().findViewById(R.id.tvPrivacyPolicy)).setOnClickListener(new SettingSecondClickDispatcher(this, 1));
        // Child screens go into the stabilizer and model-material containers of this layout. With
        // no fragment manager they are skipped and those panes stay empty. They belong to this
        // fragment and are added only once; a recreated view reattaches the existing ones.
        FragmentManager fragmentManager = this.getChildFragmentManager();
        if (fragmentManager != null && fragmentManager.findFragmentById(R.id.layoutContentHandheldStabilizer) == null) {
            BleDeviceFragment bleDeviceFragment = new BleDeviceFragment();
            fragmentManager.beginTransaction().add(R.id.layoutContentHandheldStabilizer, bleDeviceFragment).commit();
            ModelMaterialFragment modelMaterialFragment = new ModelMaterialFragment();
            fragmentManager.beginTransaction().add(R.id.layoutContentModelMaterial, modelMaterialFragment).commit();
        }

    }

    @Override
    public void initData() {
        ((TextView)this.getView().findViewById(R.id.tvSelectedAttachment)).setText(ContextUtils.getString(R.string.Disconnected));
        // Starts from Disconnected and switches to Connected only when the connection info, its
        // bleDevice and that device's bleDeviceInfo are all non-null. This check is stricter than
        // handleConnectInfo, which needs only bleDevice.
        DeviceConnInfo connInfo = (DeviceConnInfo) SharedEventHub.deviceConnInfo.getValue();
        if (connInfo != null && connInfo.bleDevice != null && connInfo.bleDevice.bleDeviceInfo != null) {
            ((TextView)this.getView().findViewById(R.id.tvSelectedAttachment)).setText(ContextUtils.getString(R.string.Connected));
        }

        // The first settings-list request; the list reaches the observer registered in
        // registeObserver.
        SettingViewModule viewModule = (SettingViewModule)this.mViewModule;
        if (viewModule != null) {
            CoroutineLauncher.launch(ViewModelKt.getViewModelScope(viewModule), new SettingListRequest(viewModule));
        }
    }

    @Override
    public void registeObserver() {
        // Without a view model the settings list is never observed, but the two shared events
        // below are still subscribed.
        SettingViewModule viewModules = (SettingViewModule)this.mViewModule;
        if (viewModules != null) {
            // liveData holds a MutableLiveData that may itself be null; the list is observed only
            // when both exist.
            MutableLiveData settingList = (MutableLiveData)viewModules.liveData.getValue();
            if (settingList != null) {
                // The observer is tied to this fragment's lifecycle and not to the view's, so it
                // stays registered across view recreation.
                settingList.observe(this, new BaseFragmentStateObserver(this, 4));
            }
        }

        // Both shared events are observed for this fragment's lifecycle; the language-change one
        // carries no data and the connection one carries a DeviceConnInfo.
        SharedEventHub.getLanguageChanged().observeEvent(this, new BaseVmSecondChangeDispatcher(this, 5));
        SharedEventHub.deviceConnInfo.observeEvent(this, new BaseVmConnectChangeDispatcher(this, 2));
    }

    @Override
    public void onDestroyView() {
        // Only delegates to the base class. connectInfo, the lazy adapter and its click callback
        // stay on the fragment, so a recreated view reuses them.
        super.onDestroyView();
    }
}
