/*
 * Edits and runs action sequences for an AXIS_TURN device across two tabs. The custom tab shows
 * rvAdvance with the sequences and rvAdvanceAction with one sequence's drag-sortable actions. The
 * template tab shows rvTemplate and rvTemplateAction. initView binds views and wires listeners
 * that receive this fragment. initData then picks the custom tab, sets the Start text, binds the
 * device and starts background loaders, and registeObserver connects the view-model streams. Run
 * state lives in the static ScanHelper.sceneReady and the NordeVikController singleton, which
 * stopRunning halts.
 */
package com.garvevo.revoscan.ble.fragment;

import app.scan.util.ScanHelper;

import app.common.LogUtil;
import app.common.SettingsStore;

import app.display.ContextUtils;
import app.display.DisplayUtils;

import app.ble.gatt.TiltTurnGatt;

import app.livedata.SharedEventHub;

import app.turntable.NordeVikController;

import nordevik.ui.NordeVikActionRefresher;
import nordevik.ui.NordeVikActionListObserver;
import nordevik.ui.NordeVikAdvanceAdapterListener;
import nordevik.ui.NordeVikAdvanceInfoObserver;
import nordevik.ui.NordeVikAdvanceObserver;
import nordevik.ui.NordeVikAdvanceStartClickListener;
import nordevik.ui.NordeVikAdvanceStopClickListener;
import nordevik.ui.NordeVikFragmentObserver;
import nordevik.ui.NordeVikInfoObserver;
import nordevik.ui.NordeVikStartClickListener;
import nordevik.ui.NordeVikStopClickListener;
import nordevik.ui.NordeVikTemplateAdapterListener;
import nordevik.ui.NordeVikTemplateListObserver;
import nordevik.ui.NordeVikTemplateListener;
import nordevik.ui.NordeVikTemplateObserver;
import nordevik.ui.NordeVikToggleListener;
import nordevik.ui.ActivityDispatchObserver;
import nordevik.ui.BleDeviceObserver;
import nordevik.ui.ClearStatusDelayedRunnable;
import nordevik.ui.FragmentDispatchObserver;
import nordevik.ui.FragmentStateObserver;
import nordevik.ui.LayoutToggleObserver;

import tasks.AdvanceRunTask;
import tasks.TemplateApplyTask;
import tasks.TemplateLoadTask;
import tasks.ViewModelLoader;

import template.AxisTurnAdvanceManager;

import callback.ActionStateListener;

import ble.manager.BleManager;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvevo.common.BaseApplication;
import com.garvevo.common.base.fragment.BaseVmFragment;
import com.garvevo.revoscan.R;
import com.garvevo.revoscan.ble.adapter.NordeVikAdvanceActionAdapter;
import com.garvevo.revoscan.ble.adapter.NordeVikAdvanceAdapter;
import com.garvevo.revoscan.ble.adapter.NordeVikTemplateActionAdapter;
import com.garvevo.revoscan.ble.adapter.NordeVikTemplateAdapter;
import com.garvevo.revoscan.ble.bean.NordeVikActionInfo;
import com.garvevo.revoscan.ble.bean.NordeVikAdvanceInfo;
import com.garvevo.revoscan.ble.bean.BleDevice;
import com.garvevo.revoscan.ble.bean.BleDeviceInfo;
import com.garvevo.revoscan.ble.bean.BleDeviceType;
import com.garvevo.revoscan.ble.util.TouchSortHelper;
import com.garvevo.revoscan.ble.vm.NordeVikAdvanceViewModel;
import com.garvevo.revoscan.ble.vm.BleScanViewModel;

import java.util.ArrayList;
import java.util.Timer;

/**
 * 定轴转平台设置页面
 */
public class NordeVikAdvanceFragment extends BaseVmFragment<NordeVikAdvanceViewModel> implements ActionStateListener {
    public TextView tvSelectCustom;
    public TextView tvSelectTemplate;
    public ImageView ivSelectCustom;
    public ImageView ivSelectTemplate;

    public RecyclerView rvAdvance;
    /**
     * switchTab pairs selectedIndex 1 with runAdvanceAt(1), which reads items.get(0), so indices
     * here count from 1.
     */
    public NordeVikAdvanceAdapter advanceAdapter;
    public RecyclerView rvTemplate;
    public NordeVikTemplateAdapter templateAdapter;
    public RecyclerView rvTemplateAction;
    public NordeVikTemplateActionAdapter templateActionAdapter;
    public RecyclerView rvAdvanceAction;
    public NordeVikAdvanceActionAdapter advanceActionAdapter;
    public View layoutTemplateDetail;
    public View layoutCustomDetail;
    public View btnAddNewAction;

    /**
     * Created directly for each fragment instance, and only its deviceInfo stream is observed.
     */
    public final BleScanViewModel bleScanViewModel = new BleScanViewModel();
    /**
     * A process-wide singleton, so its deviceKey, timer and running actions outlive this fragment.
     * updateDevice and stopRunning write to it.
     */
    public final NordeVikController actionTimer = NordeVikController.InstanceHolder.instance;

    public TextView btnReset;
    public TextView btnStart;
    public View container;

    public boolean isDeviceSelected = true;
    /**
     * Chooses which action adapter stopRunning, onActionStart and onActionStop update, so it must
     * match the visible tab. switchTab sets it before anything else.
     */
    public boolean isCustomTab = true;    // 当前tab页

    /**
     * Null while no AXIS_TURN device is bound, and updateDevice hides the Reset and Start buttons
     * in that case.
     */
    public BleDeviceInfo selectedDeviceInfo;

    /**
     * saveAdvance persists only when this is non-null. This class never assigns it, but it is
     * public, so the observers and listeners handed this fragment can.
     */
    public NordeVikAdvanceInfo currentAdvance;

    public static final int DEFAULT_VALUE = 0;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_axis_turn_advance;
    }

    /**
     * initData, switchTab and stopRunning dereference the views assigned here, so this must run
     * before them.
     */
    @Override
    public final void initView(View root) {
        View contentView = root.findViewById(R.id.contentView);
        View layoutTopbar = root.findViewById(R.id.layoutTopbar);
        DisplayUtils.applyCutoutPadding(contentView);
        DisplayUtils.applyCutoutPadding(layoutTopbar);

        // Closes the Activity reported on top by ActivityTracker, not necessarily this fragment's
        // host.
        root.findViewById(R.id.ivBack).setOnClickListener(new BackClickListener());

        // 初始化标签选择组件
        tvSelectCustom = root.findViewById(R.id.tvSelectCustom);
        tvSelectTemplate = root.findViewById(R.id.tvSelectTemplate);
        ivSelectCustom = root.findViewById(R.id.ivSelectCustom);
        ivSelectTemplate = root.findViewById(R.id.ivSelectTemplate);
        // Both tab labels, and later the add, reset and start buttons, get listeners constructed
        // with this fragment, so they act through its public fields and methods.
        tvSelectCustom.setOnClickListener(new NordeVikStartClickListener(this));
        tvSelectTemplate.setOnClickListener(new NordeVikStopClickListener(this));

        rvAdvance = root.findViewById(R.id.rvAdvance);
        rvAdvance.setLayoutManager(new LinearLayoutManager(this.getContext()));
        // The adapter listeners also hold this fragment, so they outlive nothing beyond it but can
        // reach every public member.
        advanceAdapter = new NordeVikAdvanceAdapter(new NordeVikAdvanceAdapterListener(this));
        rvAdvance.setAdapter(advanceAdapter);

        rvTemplate = root.findViewById(R.id.rvTemplate);
        rvTemplate.setLayoutManager(new LinearLayoutManager(this.getContext()));
        templateAdapter = new NordeVikTemplateAdapter(new NordeVikTemplateAdapterListener(this));

        rvTemplate.setAdapter(templateAdapter);

        layoutTemplateDetail = root.findViewById(R.id.layoutTemplateDetail);
        layoutCustomDetail = root.findViewById(R.id.layoutCustomDetail);

        container = root.findViewById(R.id.container);
        btnAddNewAction = root.findViewById(R.id.btnAddNewAction);
        btnAddNewAction.setOnClickListener(new NordeVikAdvanceStopClickListener(this));

        // Initialize reset button
        btnReset = root.findViewById(R.id.btnReset);
        btnReset.setOnClickListener(new NordeVikAdvanceStartClickListener(this));

        // Initialize start button
        btnStart = root.findViewById(R.id.btnStart);
        btnStart.setOnClickListener(new NordeVikToggleListener(this));

        // Setup for template actions
        rvTemplateAction = root.findViewById(R.id.rvTemplateAction);
        rvTemplateAction.setLayoutManager(new LinearLayoutManager(this.getContext()));
        // Template actions get a listener without the fragment, and no drag helper is attached to
        // them, so only custom actions can be reordered.
        templateActionAdapter = new NordeVikTemplateActionAdapter(new NordeVikTemplateListener());
        rvTemplateAction.setAdapter(templateActionAdapter);

        // Setup for advanced actions
        rvAdvanceAction = root.findViewById(R.id.rvAdvanceAction);
        rvAdvanceAction.setLayoutManager(new LinearLayoutManager(this.getContext()));
        advanceActionAdapter = new NordeVikAdvanceActionAdapter(new NordeVikActionRefresher(this));
        rvAdvanceAction.setAdapter(advanceActionAdapter);

        // TouchSortHelper receives the very list object in advanceActionAdapter.items. Drag
        // reorders therefore change the list that saveAdvance copies, and the adapter must keep
        // that same List instance instead of replacing it.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new TouchSortHelper<>(advanceActionAdapter.items, advanceActionAdapter));

        itemTouchHelper.attachToRecyclerView(rvAdvanceAction);
    }

    /**
     * Static and handed the fragment explicitly. It appends a default action, redraws, saves the
     * sequence and then posts a follow-up task on the main handler.
     */
    public static void addActionItem(NordeVikAdvanceFragment fragment) {
        NordeVikAdvanceActionAdapter adapter = fragment.advanceActionAdapter;

        // Same values as the NordeVikActionInfo no-argument constructor: clockwise, pitch 0, speed
        // 40, 1 turn.
        NordeVikActionInfo advanceInfo = new NordeVikActionInfo(
                true,
                0,
                40,
                1
        );
        // The add must come before saveAdvance, because saveAdvance copies the adapter's items
        // into currentAdvance.
        adapter.items.add(advanceInfo);
        adapter.notifyDataSetChanged();

        // Saving also stops any running sequence with reset, so adding an action while running
        // halts the run.
        fragment.saveAdvance();

        // Posted 10 ms later on the main handler, so it runs after the current click handling and
        // redraw request finish.
        BaseApplication.instance.mainHandler.postDelayed(
                new ClearStatusDelayedRunnable(),
                10L);
    }

    /**
     * Stops any run first, then copies the edited actions into currentAdvance, which replaces its
     * list and refreshes its timestamp. It then moves currentAdvance to the front of the sequence
     * list and persists it. Copying before the save ensures the stored record holds the new
     * actions. When currentAdvance is null, only the stop happens.
     */
    public final void saveAdvance() {
        // Passes no listener, so this fragment is not handed to stopActions here, unlike in
        // onDestroy.
        stopRunning(true, null);
        if (currentAdvance != null) {
            currentAdvance.updateActions(advanceActionAdapter.items);
            advanceAdapter.moveToFront(currentAdvance);

            AxisTurnAdvanceManager.instance.save(currentAdvance);
        }
    }

    /**
     * position counts from 1. With 3 sequences, positions 1 to 3 read items 0 to 2, and position 4
     * is skipped because 3 < 3 fails. With an empty list, position 1 is skipped too.
     */
    public final void runAdvanceAt(int position) {
        if (position - 1 < advanceAdapter.items.size()) {
            NordeVikAdvanceInfo info = advanceAdapter.items.get(position - 1);
            // Each call starts a new plain thread for AdvanceRunTask with the view model and the
            // chosen sequence.
            new Thread(new AdvanceRunTask(mViewModule, info)).start();
        }
    }

    /**
     * Clears the shared run flag and restores the Start label. It cancels only the current tab's
     * rotation animation, then stops the controller's actions and discards its timer. It updates
     * btnStart, so callers need to be on the main thread.
     */
    public final void stopRunning(boolean reset, ActionStateListener listener) {
        ScanHelper.sceneReady = false;
        // Update the start button text to indicate the deal can be started
        btnStart.setText(ContextUtils.getString(R.string.StartDeal));

        // Only the adapter of the tab chosen by isCustomTab has its animation cancelled.
        if (isCustomTab) {
            // Handle Custom Tab
            NordeVikAdvanceActionAdapter customAdapter = advanceActionAdapter;
            Animation animation = customAdapter.rotateAnimation;
            if (animation != null) {
                animation.cancel();
                // The field is cleared after cancel, so a later stop finds no animation and skips
                // this step.
                customAdapter.rotateAnimation = null;
            }
        } else {
            // Handle Template Tab
            NordeVikTemplateActionAdapter adapter = templateActionAdapter;
            Animation animation = adapter.rotateAnimation;
            if (animation != null) {
                animation.cancel();
                adapter.rotateAnimation = null;
            }
        }
        // reset is forwarded as given. The second argument is always false from this fragment, and
        // listener may be null.
        actionTimer.stopActions(reset, false, listener);
        Timer timer = actionTimer.timer;
        if (timer != null) {
            // A cancelled java.util.Timer cannot schedule again, so the field is cleared to keep a
            // dead timer from being reused.
            timer.cancel();
            actionTimer.timer = null;
            LogUtil.info("定时器取消");
        }
    }

    /**
     * Sets the tab flag, swaps label colors, underline icons, lists and detail panes, and resets
     * both adapters' selections. It then starts the first custom sequence or applies template 0.
     * getContext() must be non-null, so the fragment needs to be attached.
     */
    public final void switchTab(boolean isCustom) {
        // Set first, so action callbacks that arrive while the tab changes update the newly shown
        // adapter.
        this.isCustomTab = isCustom;
        if (isCustom) {
            // Highlight the custom tab
            tvSelectCustom.setTextColor(getContext().getColor(R.color.red));
            ivSelectCustom.setVisibility(View.VISIBLE);

            // Dim the template tab
            tvSelectTemplate.setTextColor(getContext().getColor(R.color.white));
            ivSelectTemplate.setVisibility(View.GONE);

            // Show or hide RecyclerViews based on the selected tab
            rvAdvance.setVisibility(View.VISIBLE);
            rvTemplate.setVisibility(View.GONE);

            // Both selections reset no matter which tab is chosen, so returning to a tab always
            // starts at its first entry.
            advanceAdapter.selectedIndex = 1;
            advanceAdapter.notifyDataSetChanged();

            templateAdapter.selectedPosition = 0;
            templateAdapter.notifyDataSetChanged();
            // Reads items.get(0). If the sequence list has not loaded yet, as on the first
            // initData call before ViewModelLoader finishes, nothing starts.
            runAdvanceAt(1);

            layoutCustomDetail.setVisibility(View.VISIBLE);
            layoutTemplateDetail.setVisibility(View.GONE);
        } else {
            // Dim the custom tab
            tvSelectCustom.setTextColor(getContext().getColor(R.color.white));
            ivSelectCustom.setVisibility(View.GONE);

            // Highlight the template tab
            tvSelectTemplate.setTextColor(getContext().getColor(R.color.red));
            ivSelectTemplate.setVisibility(View.VISIBLE);

            // Show or hide RecyclerViews based on the selected tab
            rvAdvance.setVisibility(View.GONE);
            rvTemplate.setVisibility(View.VISIBLE);

            advanceAdapter.selectedIndex = 1;
            advanceAdapter.notifyDataSetChanged();

            templateAdapter.selectedPosition = 0;
            templateAdapter.notifyDataSetChanged();
            // Always applies template index 0 on a new thread, matching selectedPosition 0 set
            // just above.
            new Thread(new TemplateApplyTask(mViewModule, 0)).start();

            layoutCustomDetail.setVisibility(View.GONE);
            layoutTemplateDetail.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Marks the given action as current and animating in the visible tab's action adapter, then
     * redraws the whole list. index is used as received, without a bounds check.
     */
    @Override
    public final void onActionStart(int index, NordeVikActionInfo actionInfo) {
        if (isCustomTab) {
            advanceActionAdapter.selectedPosition = index;
            advanceActionAdapter.animating = true;
            advanceActionAdapter.notifyDataSetChanged();
        } else {
            // The index is used directly for the template action list
            templateActionAdapter.selectedPosition = index;
            templateActionAdapter.animating = true;
            templateActionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears the run flag and Start label like stopRunning, but leaves animations and the
     * controller timer alone. A reset moves the highlight back to action 0. Otherwise the
     * highlight stays on the action where the run stopped. Animation is switched off in both
     * cases. isSuccess is not used.
     */
    @Override
    public final void onActionStop(boolean isReset, boolean isSuccess) {
        // Clearing sceneReady here keeps initData from showing Pause when the screen is reopened
        // after a run ends.
        ScanHelper.sceneReady = false;
        // 如果是重置的话，则应该直接选中第一项
        btnStart.setText(ContextUtils.getString(R.string.StartDeal));

        if (isCustomTab) {
            NordeVikAdvanceActionAdapter adapter = advanceActionAdapter;
            if (isReset) {
                adapter.selectedPosition = 0;
                adapter.animating = false;

                adapter.notifyDataSetChanged();
            } else {
                adapter.selectedPosition = adapter.selectedPosition;
                adapter.animating = false;

                adapter.notifyDataSetChanged();
            }
        } else {
            NordeVikTemplateActionAdapter adapter = templateActionAdapter;
            if (isReset) {
                adapter.selectedPosition = 0;
            } else {
                adapter.selectedPosition = templateActionAdapter.selectedPosition;
            }
            // Cleared after either branch, so the template list always stops animating.
            adapter.animating = false;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A non-null device sets selectedDeviceInfo and the controller's deviceKey to its MAC and
     * shows the Reset and Start buttons. It then records in settings the last connected device
     * that has a TiltTurnGatt connection, which may differ from the device passed in. A null
     * device clears both fields and hides the buttons.
     */
    public final void updateDevice(@Nullable BleDevice device) {
        if (device != null) {
            selectedDeviceInfo = device.bleDeviceInfo;
            // actionTimer is shared, so this binding also applies wherever else NordeVikController
            // is used.
            actionTimer.deviceKey = selectedDeviceInfo.getMac();
            btnReset.setVisibility(View.VISIBLE);
            btnStart.setVisibility(View.VISIBLE);
            isDeviceSelected = true;

            ArrayList<BleDevice> arrayList = BleManager.getInstance().getConnectedDevices();

            BleDevice p2 = null;
            TiltTurnGatt gatt;
            // Walks from the end and stops at the first match. With connected devices [A, B] both
            // holding a TiltTurnGatt, B's name and MAC are stored.
            for (int i = arrayList.size() - 1; i >= 0; i--) {
                BleDevice p = arrayList.get(i);
                // The lookup is by class and MAC. A null result means that device has no
                // TiltTurnGatt connection.
                gatt = (TiltTurnGatt) BleManager.getInstance().getConnection(TiltTurnGatt.class, p.bleDeviceInfo.getMac());
                if (gatt != null) {
                    p2 = p;
                    break;
                }
            }
            // When no connected device has such a connection, the stored devName and devNum keep
            // their previous values.
            if (p2 != null) {
                SettingsStore.setString("devName", p2.bleDeviceInfo.getName());
                SettingsStore.setString("devNum", p2.bleDeviceInfo.getMac());
            }
        } else {
            selectedDeviceInfo = null;
            actionTimer.deviceKey = null;
            // INVISIBLE keeps the buttons' layout space, so the bar does not shift when a device
            // appears or disappears.
            btnReset.setVisibility(View.INVISIBLE);
            btnStart.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The order matters. The tab is set up first, then the Start text comes from the shared flag,
     * showing Pause while a run is marked ready. Next the device is bound, and finally two loaders
     * start on separate threads with no order between them.
     */
    @Override
    public final void initData() {
        // 初始化高级设置列表和模板列表
        switchTab(true); // 设置选定的标签为第一个

        // 根据运行状态设置按钮文字
        btnStart.setText(ScanHelper.sceneReady ?
                getResources().getString(R.string.Pause) :
                getResources().getString(R.string.StartDeal));

        BleManager bleManager = BleManager.getInstance();
        // A null result, when no AXIS_TURN device is found, goes through updateDevice's null
        // branch and hides the Reset and Start buttons.
        BleDevice ble = bleManager.findDeviceByType(BleDeviceType.AXIS_TURN);
        updateDevice(ble);

        // The loaders run independently, so list observers may fire in either order.
        new Thread(new ViewModelLoader(mViewModule)).start();
        new Thread(new TemplateLoadTask(mViewModule)).start();
    }

    /**
     * Every stream is observed with this fragment as lifecycle owner. Several observer classes are
     * reused with different integer arguments, such as NordeVikAdvanceObserver with 0 for
     * actionEvent and 1 for rotateStop.
     */
    @Override
    public final void registeObserver() {

        SharedEventHub.actionEvent.observeEvent(this, new NordeVikAdvanceObserver(this, 0));

        // 观察设备信息变化
        bleScanViewModel.deviceInfo.observe(this, new NordeVikFragmentObserver(this, 2));

        mViewModule.connectedDevice.observe(this, new BleDeviceObserver(0));
        mViewModule.disconnectedDevice.observe(this, new FragmentDispatchObserver(0));
        mViewModule.readSuccessCanWrite.observe(this, new ActivityDispatchObserver(this, 0));
        mViewModule.intValue.observe(this, new FragmentStateObserver(this, 0));

        mViewModule.rotateStop.observe(this, new NordeVikAdvanceObserver(this, 1));
        // These five streams carry the sequence list, history, current sequence and start and end
        // updates that refill the adapters this fragment created in initView.
        mViewModule.advanceInfos.observe(this, new NordeVikActionListObserver(this));
        mViewModule.advanceHistory.observe(this, new NordeVikTemplateListObserver(this));
        mViewModule.advanceCurrent.observe(this, new NordeVikAdvanceInfoObserver(this));
        mViewModule.advanceEnd.observe(this, new NordeVikInfoObserver(this));
        mViewModule.advanceStart.observe(this, new NordeVikTemplateObserver(this));

        SharedEventHub.layoutEvent.observe(this, new LayoutToggleObserver(this));
    }

    /**
     * super.onDestroy runs first. Then any run is stopped with reset, and this fragment is passed
     * as the listener to the shared controller.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();

        stopRunning(true, this);
    }
}
