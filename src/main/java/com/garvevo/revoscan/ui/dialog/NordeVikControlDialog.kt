/*
 * Controls a tilt-turn device over BLE from a popup window placed beside an anchor view. The speed
 * and pitch seek bars send commands through a TiltTurnGatt connection, and two radio rows toggle
 * template mode and sync, both saved in SettingsStore. showDialog registers LiveData observers and
 * an EventBus subscription, builds the views, then loads saved state; the popup's dismiss listener
 * undoes both registrations, so each showDialog must be matched by a dismissal. Start and stop go
 * through the companion handleNordeVikExcute overloads, which set ScanHelper.sceneReady and either
 * run the selected template's actions on the NordeVikController singleton or send a turn or stop
 * command directly.
 */
package com.garvevo.revoscan.ui.dialog

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ble.manager.BleManager
import callback.ActionStateListener
import com.garvevo.common.BaseApplication
import com.garvevo.revoscan.App
import com.garvevo.revoscan.R
import com.garvevo.revoscan.ble.adapter.NordeVikAdvanceSelAdapter
import com.garvevo.revoscan.ble.bean.NordeVikActionInfo
import com.garvevo.revoscan.ble.bean.NordeVikAdvanceInfo
import com.garvevo.revoscan.ble.bean.BleDeviceInfo
import com.garvevo.revoscan.ble.bean.BleDeviceType
import com.garvevo.revoscan.ble.bean.DeviceConnInfo
import com.garvevo.revoscan.ble.bean.IBlueDefine
import com.garvevo.revoscan.ble.vm.NordeVikViewModel
import com.garvevo.revoscan.ui.fragment.ScanPanelFragment
import com.garvevo.revoscan.view.TurnAngleSeekBar
import com.garvevo.revoscan.view.TurnSpeedSeekBar
import app.common.ActivityTracker
import debug.DebugLog
import app.common.SettingsStore
import app.display.ContextUtils
import app.display.DisplayUtils
import events.AxisActionStartEvent
import events.AxisRotateStartOrStopEvent
import events.AxisTemplateStopEvent
import app.ble.gatt.TiltTurnGatt
import java.lang.ref.WeakReference
import kotlin.math.min
import kotlin.math.roundToInt
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.scan.util.ScanHelper
import template.AxisTurnAdvanceManager
import turntable.AxisTurnAdvanceUtils
import app.turntable.NordeVikController

/**
 * Popup panel for a tilt-turn device covering speed, pitch, template mode and sync. The companion
 * functions work without a dialog instance and act on ScanHelper.sceneReady and the shared
 * NordeVikController.
 */
class NordeVikControlDialog constructor(
    val scanPanelFragment: ScanPanelFragment,
    val connectedBleConnInfo: DeviceConnInfo?
) {
    /**
     * Passed to setSystemUiVisibility on the popup's content view right after it is shown.
     */
    private val FULL_SCREEN_FLAG = 0x1302
    /**
     * Null until showDialog runs; dismiss() does nothing while it is null or already hidden.
     */
    private var dialog: PopupWindow? = null
    private var layoutParent: View? = null
    private var btnReset: TextView? = null
    private var btnStart: TextView? = null
    private var turnSpeedSeekBar: TurnSpeedSeekBar? = null
    private var pitchAngleSeekBar: TurnAngleSeekBar? = null
    private var ivSelectTemplate: ImageView? = null
    private var tvSelectTemplate: TextView? = null
    private var layoutSelectTemplate: View? = null
    private var ivSelectSync: ImageView? = null
    private var layoutSelectSync: View? = null
    private var tvTemplateName: TextView? = null
    private var layoutTemplateName: View? = null
    private var layoutPopup: View? = null
    private var rvTemplate: RecyclerView? = null
    private var advanceSelAdapter: NordeVikAdvanceSelAdapter? = null
    private var connectedBleDeviceInfo: BleDeviceInfo? = null
    /**
     * Command gate: rotationAngleStart and rotationAngleStop clear it when they send, and only the
     * readSuccessCanWrite observer sets it back to true; while it is false, reset,
     * rotationAngleStart and rotationAngleStop return without sending.
     */
    private var isCanSendCommand = true

    private var rotationSpeedStart: Int = 0 // 最小旋转速度
    private var rotationSpeedEnd: Int = 0 // 最大旋转速度
    private var isShowPopup = false
    /**
     * Each dialog instance gets its own view model; its LiveData is observed with observeForever,
     * so no lifecycle owner removes the observers and the dismiss listener must do it.
     */
    private val mViewModule: NordeVikViewModel by lazy {
        NordeVikViewModel()
    }
    private var mContext: Context? = null

    /**
     * The same singleton the companion functions use; initData points its deviceKey at the
     * connected device's MAC.
     */
    private val nordeVikAdvanceHelper: NordeVikController by lazy {
        NordeVikController.InstanceHolder.instance
    }

    /**
     * Reopens the command gate through notifySendResult whenever the view model reports a
     * completed read.
     */
    private val readSuccessCanWrite_observer = object : Observer<Void?> {
        override fun onChanged(t: Void?) {
            notifySendResult(true)
        }
    }

    /**
     * Failed results are ignored, so the seek bar keeps its previous range.
     */
    private val getRotationSpeed_observer = object : Observer<IBlueDefine.RotationSpeed> {
        override fun onChanged(it: IBlueDefine.RotationSpeed) {
            if (it.isSuccess) {
                // roundToInt rounds half up, so a reported 12.5 becomes 13 and 12.4 becomes 12.
                rotationSpeedStart = it.rotationSpeedStart.roundToInt()
                rotationSpeedEnd = it.rotationSpeedEnd.roundToInt()
                setWithRotationSpeedRange()
            }
        }
    }

    private val getPitchRelativeToHorizontalResult_observer =
        object : Observer<IBlueDefine.PitchRelativeToHorizontalResult> {
            override fun onChanged(it: IBlueDefine.PitchRelativeToHorizontalResult) {
                if (it.isSuccess) {
                    val angle = it.angle
                    // toInt truncates toward zero: 12.7 shows as 12 and -3.9 as -3.
                    pitchAngleSeekBar!!.setProgress(angle.toInt())
                }
            }

        }

    /**
     * Any intValue emission counts as rotation started; requireContext throws
     * IllegalStateException if the fragment is no longer attached.
     */
    private val onRotateStart_observer = object : Observer<Int> {
        override fun onChanged(t: Int) {
            ScanHelper.sceneReady = true
            onStartStateChange(scanPanelFragment.requireContext())
        }
    }

    /**
     * Mirror of the start observer: clears the shared flag and greys the button back to its idle
     * state.
     */
    private val onRotateStop_observer = object : Observer<Boolean> {
        override fun onChanged(t: Boolean) {
            ScanHelper.sceneReady = false
            onStartStateChange(scanPanelFragment.requireContext())
        }
    }

    /**
     * Saves the reported angle under the same key controlPitchAngle writes, so the last angle
     * survives regardless of which side changed it.
     */
    private val onPitchAngleChanged_observer = object : Observer<Float> {
        override fun onChanged(t: Float) {
            pitchAngleSeekBar!!.setProgress(t.toInt())
            SettingsStore.setString("nordeVik_pitchAngle", t.toString())
        }
    }

    /**
     * Order matters here: observers and EventBus are registered first, initView creates the views
     * and the adapter that initData fills, and only then is the root measured and the popup sized.
     */
    fun showDialog(anchorView: View) {
        val mContext = anchorView.context
        this.mContext = mContext
        connectedBleDeviceInfo = connectedBleConnInfo?.bleDevice?.bleDeviceInfo
        ContextUtils.init(anchorView.context)
        val rootView =
            LayoutInflater.from(mContext).inflate(R.layout.dialog_axis_turn_control, null)

        // 注册观察者
        registeObserver()
        initView(rootView)
        initData(mContext)

        // Screen size comes from the tracked top activity, not from the anchor's context.
        val size = DisplayUtils.getRealScreenSize(ActivityTracker.instance.topActivity)
        val screenHeight = size.y
        val screenWidth = size.x

        val viewRect = DisplayUtils.getViewLocation(anchorView)
        val startMarginLeft = viewRect.x

        rootView.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        // Space to the right of the anchor minus a 20dp gap. Example at density 3: screen 2400px,
        // anchor at x=200 and 160px wide gives 2400-200-160-60 = 1980px; the 480dp cap of 1440px
        // is smaller, so the popup is 1440px wide.
        val widthMax =
            screenWidth - startMarginLeft - anchorView.width - DisplayUtils.dpToPx(mContext, 20f)
        val width = min(DisplayUtils.dpToPx(mContext, 480f), widthMax)
        // The height is the natural height from the UNSPECIFIED measure above, so the popup grows
        // with its content.
        val height = rootView.measuredHeight

        // The content starts transparent and is made opaque 100 ms after showing.
        rootView.alpha = 0f
        dialog = PopupWindow(
            rootView, width, height
        )
        dialog?.apply {
            isFocusable = true
            isOutsideTouchable = true
            // Removes exactly the observer objects registerd in registeObserver;
            // EventBus.getDefault() is a process-wide bus and would keep delivering events to this
            // instance without the unregister.
            setOnDismissListener {
                // 取消注册监听
                mViewModule.readSuccessCanWrite.removeObserver(readSuccessCanWrite_observer)
                mViewModule.rotationSpeed.removeObserver(getRotationSpeed_observer)
                mViewModule.pitchRelativeToHorizontal.removeObserver(getPitchRelativeToHorizontalResult_observer)
                mViewModule.intValue.removeObserver(onRotateStart_observer)
                mViewModule.rotateStop.removeObserver(onRotateStop_observer)
                mViewModule.floatValue.removeObserver(onPitchAngleChanged_observer)
                EventBus.getDefault().unregister(this@NordeVikControlDialog)
            }
        }

        if (!dialog!!.isShowing) {
            // Centres the popup vertically, e.g. screen height 1080 and popup height 700 give
            // offsetY 190; horizontally it starts at the anchor's right edge.
            val offsetY = (screenHeight - height) / 2
            dialog?.showAtLocation(
                anchorView, Gravity.START or Gravity.TOP, startMarginLeft + anchorView.width, offsetY
            )
            // The flag and focus are reapplied after showAtLocation, and update() pushes the
            // changed focus state to the already shown window.
            dialog?.contentView!!.setSystemUiVisibility(FULL_SCREEN_FLAG)
            dialog!!.isFocusable = true
            dialog!!.update()

            if (App.instance != null) {
                BaseApplication.instance.mainHandler?.postDelayed({
                    rootView.alpha = 1f
                }, 100)
            }
        }
    }

    /**
     * Requires connectedBleDeviceInfo; the !! on its MAC throws if the connection info had no
     * device.
     */
    private fun initData(context: Context) {
        nordeVikAdvanceHelper.deviceKey = connectedBleDeviceInfo!!.mac

        // Re-saves the stored template flag and sets the seek bars and name row to match it;
        // onStartStateChange below can then override the name row while a scene is running.
        onUseTemplateChange(context, SettingsStore.getBoolean("nordeVik_isUseTemplate"))
        tvTemplateName?.text = context.getString(R.string.Unselected)
        // Template id defaults to 0L when nothing was saved; if findById returns null the label
        // stays "Unselected" and no adapter row is marked.
        val lastUseTemplateId = SettingsStore.appContext
            .getSharedPreferences("setting", Context.MODE_MULTI_PROCESS)
            .getLong("nordeVik_useTemplate", 0L)
        val lastUseTemplateInfo = AxisTurnAdvanceManager.instance.findById(lastUseTemplateId)
        if (lastUseTemplateInfo != null) {
            advanceSelAdapter?.selectedId = lastUseTemplateInfo.id
            advanceSelAdapter?.notifyDataSetChanged()
            tvTemplateName?.text =
                AxisTurnAdvanceUtils.getDisplayName(lastUseTemplateInfo)
        }
        // The speed bar shows ScanHelper.retryLimit, the same value controlRotationSpeed writes on
        // every drag end.
        turnSpeedSeekBar?.setShowValue(ScanHelper.retryLimit)

        onStartStateChange(context)

        // 获取俯仰角
        val tiltTurnGatt =
            BleManager.getInstance().getConnection(TiltTurnGatt::class.java, connectedBleDeviceInfo!!.mac) as TiltTurnGatt?
        if (tiltTurnGatt != null) {
            // Asks the device for its current tilt when the connection exists; without a
            // connection the pitch bar keeps its default.
            tiltTurnGatt.currentCommand = 10
            tiltTurnGatt.sendCommand("+QR,TILTVALUE;")
        }

        if (SettingsStore.getBoolean("nordeVik_isOpenSync")) {
            ivSelectSync?.setImageResource(R.drawable.ic_radio_selected)
        } else {
            ivSelectSync?.setImageResource(R.drawable.ic_radio_unselected)
        }

        // User templates are listed before preset templates, and the adapter's previous items are
        // replaced, not appended.
        val templateList = mutableListOf<NordeVikAdvanceInfo>()
        val tempTemplateList = mutableListOf<NordeVikAdvanceInfo>()
        tempTemplateList.addAll(AxisTurnAdvanceManager.instance.userTemplates)
        tempTemplateList.addAll(AxisTurnAdvanceManager.instance.presetTemplates)
        templateList.addAll(tempTemplateList)
        advanceSelAdapter?.let {
            it.items.clear()
            it.items.addAll(templateList)
            it.notifyDataSetChanged()
        }
    }

    /**
     * Binds every view and click handler; must run before initData and before any observer touches
     * the seek bars, which are dereferenced with !!.
     */
    private fun initView(rootView: View) {
        val context = rootView.context

        layoutParent = rootView.findViewById(R.id.layoutParent)
        btnReset = rootView.findViewById(R.id.btnReset)
        btnReset?.setOnClickListener(::handleResetClick)
        btnStart = rootView.findViewById(R.id.btnStart)
        btnStart?.setOnClickListener(::handleStartClick)

        turnSpeedSeekBar = rootView.findViewById(R.id.turnSpeedSeekBar)
        // 控制旋转速度改变
        turnSpeedSeekBar?.setOnTurnSpeedChangeListener(object : TurnSpeedSeekBar.OnTurnSpeedChangeListener {
            override fun onProgressChange(value: Int) {}

            // Only the end of a drag sends a speed command, so one drag produces one BLE write.
            override fun onProgressEnd(value: Int) {
                controlRotationSpeed(value)
            }
        })
        pitchAngleSeekBar = rootView.findViewById(R.id.pitchAngleSeekBar)
        // 控制俯仰角改变
        pitchAngleSeekBar?.setOnTurnAngleChangeListener(object : TurnAngleSeekBar.OnTurnAngleChangeListener {
            override fun onProgressChange(value: Int) {
            }

            // The pitch bar also sends only on drag end, as a Float angle.
            override fun onProgressEnd(value: Int) {
                controlPitchAngle(value.toFloat())
            }

        })

        ivSelectTemplate = rootView.findViewById(R.id.ivSelectTemplate)
        tvSelectTemplate = rootView.findViewById(R.id.tvSelectTemplate)
        layoutSelectTemplate = rootView.findViewById(R.id.layoutSelectTemplate)
        layoutSelectTemplate?.setOnClickListener { view ->
            handleUseTemplateClick(context, view)
        }

        ivSelectSync = rootView.findViewById(R.id.ivSelectSync)
        layoutSelectSync = rootView.findViewById(R.id.layoutSelectSync)
        layoutSelectSync?.setOnClickListener(::handleSyncClick)

        tvTemplateName = rootView.findViewById(R.id.tvTemplateName)
        layoutTemplateName = rootView.findViewById(R.id.layoutTemplateName)
        layoutTemplateName?.setOnClickListener(::handleShowPopup)

        layoutPopup = rootView.findViewById(R.id.layoutPopup)
        layoutPopup?.setOnClickListener(::handleHidePopup)

        rvTemplate = rootView.findViewById(R.id.rvTemplate)
        rvTemplate?.layoutManager = LinearLayoutManager(context)
        // NordeVikAdapterCallbackHolder wraps this dialog for the adapter.
        advanceSelAdapter =
            NordeVikAdvanceSelAdapter(NordeVikAdapterCallbackHolder(this))
        rvTemplate?.adapter = advanceSelAdapter

        // 界面布局完成后再定位模板列表
        if (App.instance != null) {
            // Posted to the main handler so it runs after the first layout pass, when view
            // locations are known.
            BaseApplication.instance.mainHandler?.post { handleLayoutTemplateList(context) }
        }

    }

    /**
     * Zeroes the bar at once; reset() then sends 1 and, 300 ms later, 0.
     */
    fun handleResetClick(view: View) {
        pitchAngleSeekBar?.setProgress(0)
        reset()
    }

    /**
     * Toggles: while a scene is running it sends stop, otherwise start; isFromSync is false, so
     * the sync setting is not checked.
     */
    fun handleStartClick(view: View?) {
        handleNordeVikExcute(
            scanPanelFragment,
            connectedBleConnInfo,
            !ScanHelper.sceneReady,
            false
        )
    }

    /**
     * Flips the saved template flag and updates the radio, name row and seek bars together.
     */
    fun handleUseTemplateClick(context: Context, view: View) {
        val useTemplate = !SettingsStore.getBoolean("nordeVik_isUseTemplate")
        onUseTemplateChange(context, useTemplate)
    }

    /**
     * The only use of this flag shown here is in handleNordeVikExcute, where sync-triggered calls
     * return early when it is off.
     */
    fun handleSyncClick(view: View) {
        if (SettingsStore.getBoolean("nordeVik_isOpenSync")) {
            SettingsStore.setBoolean("nordeVik_isOpenSync", false)
            ivSelectSync?.setImageResource(R.drawable.ic_radio_unselected)
        } else {
            SettingsStore.setBoolean("nordeVik_isOpenSync", true)
            ivSelectSync?.setImageResource(R.drawable.ic_radio_selected)
        }
    }

    /**
     * Places the template list just under the name row, in the parent's coordinates; the cast
     * throws if the list is not inside a FrameLayout.
     */
    private fun handleLayoutTemplateList(context: Context) {
        rvTemplate?.let {
            val params = it.layoutParams as FrameLayout.LayoutParams
            params.marginStart = DisplayUtils.getViewLocation(layoutTemplateName).x - DisplayUtils.getViewLocation(layoutParent).x
            params.marginEnd = DisplayUtils.dpToPx(context, 16f)
            // Example at density 3: name row at y=300, parent at y=100, row height 48 gives
            // 300-100+48+12 = 260px.
            params.topMargin = DisplayUtils.getViewLocation(layoutTemplateName).y - DisplayUtils.getViewLocation(layoutParent).y + layoutTemplateName!!.height + DisplayUtils.dpToPx(context, 4f)
            it.layoutParams = params
        }
    }

    /**
     * layoutPopup is the overlay holding the template list; tapping the overlay itself hides it
     * again.
     */
    fun handleShowPopup(view: View) {
        isShowPopup = true
        layoutPopup?.visibility = View.VISIBLE
    }

    fun handleHidePopup(view: View) {
        isShowPopup = false
        layoutPopup?.visibility = View.GONE
    }

    /**
     * info must be non-null; the id is saved for later template runs, and the adapter row and
     * label are updated to match.
     */
    fun handleTemplateSelected(index: Int, info: NordeVikAdvanceInfo?) {
        isShowPopup = false
        layoutPopup?.visibility = View.GONE
        SettingsStore.setLong("nordeVik_useTemplate", info!!.id)
        advanceSelAdapter!!.selectedId = info.id
        advanceSelAdapter!!.notifyDataSetChanged()
        tvTemplateName?.text = AxisTurnAdvanceUtils.getDisplayName(info)
    }

    /**
     * Returns only when there is no device info; retryLimit is updated even when no TiltTurnGatt
     * connection exists.
     */
    private fun controlRotationSpeed(value: Int) {
        if (connectedBleDeviceInfo == null) return
        ScanHelper.retryLimit = value
        val tiltTurnGatt =
            BleManager.getInstance().getConnection(TiltTurnGatt::class.java, connectedBleDeviceInfo?.mac) as TiltTurnGatt?
        if (tiltTurnGatt != null) {
            tiltTurnGatt.setTurnSpeed(value)
        }
    }

    /**
     * The angle is saved before the connection lookup, so it is stored even when no command can be
     * sent.
     */
    private fun controlPitchAngle(angle: Float) {
        if (connectedBleDeviceInfo == null) return
        SettingsStore.setString("nordeVik_pitchAngle", angle.toString())
        val tiltTurnGatt =
            BleManager.getInstance().getConnection(TiltTurnGatt::class.java, connectedBleDeviceInfo?.mac) as TiltTurnGatt?
        if (tiltTurnGatt != null) {
            tiltTurnGatt.setTilt(angle)
        }
    }

    /**
     * Running state shows "Pause" and greys and disables both template rows; idle state enables
     * template mode and enables the name row only when template mode is on.
     */
    private fun onStartStateChange(it: Context) {
        DebugLog.d("aaaaaaaaaaaaaaaaa ${ScanHelper.sceneReady}")
        if (ScanHelper.sceneReady) {
            // layoutParent!! throws if this runs before initView.
            btnStart?.text = layoutParent!!.context.getString(R.string.Pause)
            tvSelectTemplate?.setTextColor(it.getColor(R.color.color666))
            layoutSelectTemplate?.isEnabled = false
            tvTemplateName?.setTextColor(it.getColor(R.color.color666))
            layoutTemplateName?.isEnabled = false
        } else {
            btnStart?.text = layoutParent!!.context.getString(R.string.StartDeal)
            tvSelectTemplate?.setTextColor(it.getColor(R.color.white))
            layoutSelectTemplate?.isEnabled = true
            if (SettingsStore.getBoolean("nordeVik_isUseTemplate")) {
                tvTemplateName?.setTextColor(it.getColor(R.color.white))
                layoutTemplateName?.isEnabled = true
            } else {
                tvTemplateName?.setTextColor(it.getColor(R.color.color666))
                layoutTemplateName?.isEnabled = false
            }
        }
    }

    /**
     * Template mode disables both seek bars; while it is on, their values come from
     * AxisActionStartEvent instead of the user.
     */
    private fun onUseTemplateChange(context: Context, useTemplate: Boolean) {
        SettingsStore.setBoolean("nordeVik_isUseTemplate", useTemplate)
        if (useTemplate) {
            ivSelectTemplate?.setImageResource(R.drawable.ic_radio_selected)
            tvTemplateName?.setTextColor(context.getColor(R.color.white))
            layoutTemplateName?.isEnabled = true
            turnSpeedSeekBar?.setEnabled(false)
            pitchAngleSeekBar?.setEnabled(false)
        } else {
            ivSelectTemplate?.setImageResource(R.drawable.ic_radio_unselected)
            tvTemplateName?.setTextColor(context.getColor(R.color.color666))
            layoutTemplateName?.isEnabled = false
            turnSpeedSeekBar?.setEnabled(true)
            pitchAngleSeekBar?.setEnabled(true)
        }
    }

    /**
     * 设置自适应旋转速度的范围
     */
    private fun setWithRotationSpeedRange() {
        // The !! throws before initView; the saved value is reapplied after the bounds change so
        // the bar redraws it against the new range.
        turnSpeedSeekBar!!.minValue = rotationSpeedStart
        turnSpeedSeekBar!!.maxValue = rotationSpeedEnd
        DebugLog.d("===================$rotationSpeedStart, $rotationSpeedEnd")
        turnSpeedSeekBar!!.setShowValue(ScanHelper.retryLimit)
    }

    // 提供给外部调用, 俯仰角先设为1，300ms后再归零
    fun reset(){
        if (connectedBleDeviceInfo == null) return
        if (isCanSendCommand) {
            isCanSendCommand = BleManager.getInstance().getConnection(TiltTurnGatt::class.java, connectedBleDeviceInfo?.mac) == null
            controlPitchAngle(1.0f)
            if (App.instance != null) {
                // The zero angle is sent on the main handler 300 ms after the 1.0 angle; no
                // delayed send happens if App.instance is null.
                BaseApplication.instance.mainHandler?.postDelayed(::handleResetPitch, 300)
            }
        }
    }

    /**
     * Also the target of the delayed post in reset, so it must stay callable without arguments.
     */
    fun handleResetPitch() {
        controlPitchAngle(0.0f)
    }

    /**
     * Sends the same continuous-turn command as the non-template start branch of
     * handleNordeVikExcute, but through the command gate.
     */
    fun rotationAngleStart() {
        if (connectedBleDeviceInfo == null) return
        if (isCanSendCommand) {
            val tiltTurnGatt =
                BleManager.getInstance().getConnection(TiltTurnGatt::class.java, connectedBleDeviceInfo?.mac) as TiltTurnGatt?

            if (tiltTurnGatt != null) {
                // The gate closes only when a command is actually sent.
                isCanSendCommand = false
                tiltTurnGatt.currentCommand = 4
                tiltTurnGatt.sendCommand("+CT,TURNCONTINUE=-1;")
            }
        }
    }


    /**
     * Counterpart of rotationAngleStart with the stop command, using the same gate.
     */
    fun rotationAngleStop() {
        if (connectedBleDeviceInfo == null) return
        if (isCanSendCommand) {
            val tiltTurnGatt =
                BleManager.getInstance().getConnection(TiltTurnGatt::class.java, connectedBleDeviceInfo?.mac) as TiltTurnGatt?

            if (tiltTurnGatt != null) {
                isCanSendCommand = false
                tiltTurnGatt.currentCommand = 5
                tiltTurnGatt.sendCommand("+CT,STOP;")
            }
        }
    }

    private fun notifySendResult(isSuccess: Boolean) {
        isCanSendCommand = true
    }

    /**
     * Dismissing fires the listener set in showDialog, which removes every observer and the
     * EventBus subscription.
     */
    fun dismiss() {
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }
    }

    /**
     * Registering this instance twice on EventBus throws, so showDialog must not run again on the
     * same instance before dismissal.
     */
    private fun registeObserver() {
        mViewModule.readSuccessCanWrite.observeForever(readSuccessCanWrite_observer)
        mViewModule.rotationSpeed.observeForever(getRotationSpeed_observer)
        mViewModule.pitchRelativeToHorizontal.observeForever(getPitchRelativeToHorizontalResult_observer)

        mViewModule.intValue.observeForever(onRotateStart_observer)
        mViewModule.rotateStop.observeForever(onRotateStop_observer)
        mViewModule.floatValue.observeForever(onPitchAngleChanged_observer)

        EventBus.getDefault().register(this)
    }

    /**
     * Posted by the companion listener at the start of each template action; the bars follow the
     * action's speed and pitch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAxisActionStartEvent(event: AxisActionStartEvent) {
        DebugLog.d("aaaaaaaaaaaaaaaaaa")
        val actionInfo = event.actionInfo
        turnSpeedSeekBar?.setShowValue(actionInfo.speed)
        pitchAngleSeekBar?.setProgress(actionInfo.pitchAngle)
    }

    /**
     * Posted after each handleNordeVikExcute call that passes the sync check; the button state is
     * read again from ScanHelper.sceneReady.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAxisRotateStartOrStopEvent(event: AxisRotateStartOrStopEvent) {
        DebugLog.d("aaaaaaaaaaaaaaaaaa")
        mContext?.let {
            onStartStateChange(it)
        }
    }

    /**
     * Posted when a template run stops, after sceneReady has been cleared.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAxisTemplateStopEvent(event: AxisTemplateStopEvent) {
        DebugLog.d("aaaaaaaaaaaaaaaaaa")
        mContext?.let {
            onStartStateChange(it)
        }
    }

    companion object {

        /**
         * Acts only in template mode with a saved template that has actions; it passes false, so
         * the core overload takes its stop branch and no refresh event is posted.
         */
        fun handleNordeVikExcutePauseTemplate(
            scanPanelFragment: ScanPanelFragment,
            connectedBleConnInfo: DeviceConnInfo?
        ) {
            if (SettingsStore.getBoolean("nordeVik_isUseTemplate")) {
                val lastUseTemplateId = SettingsStore.appContext
                    .getSharedPreferences("setting", Context.MODE_MULTI_PROCESS)
                    .getLong("nordeVik_useTemplate", 0L)
                val lastUseTemplateInfo =
                    AxisTurnAdvanceManager.instance.findById(lastUseTemplateId)
                val actions = lastUseTemplateInfo?.actions
                if (!actions.isNullOrEmpty()) {
                    handleNordeVikExcute(
                        scanPanelFragment,
                        connectedBleConnInfo,
                        false,
                        object : ActionStateListener {
                            override fun onActionStop(isEnd: Boolean, isForce: Boolean) {
                                ScanHelper.sceneReady = false
                            }

                            override fun onActionStart(
                                actionIndex: Int,
                                actionInfo: NordeVikActionInfo
                            ) {
                            }
                        })
                }
            }
        }

        /**
         * Same as handleNordeVikExcute with isFromSync true: nothing happens unless sync is on.
         */
        fun handleNordeVikExcuteFromSync(
            scanPanelFragment: ScanPanelFragment,
            connectedBleConnInfo: DeviceConnInfo?,
            isStartOrStop: Boolean
        ) {
            handleNordeVikExcute(scanPanelFragment, connectedBleConnInfo, isStartOrStop, true)
        }

        /**
         * Wraps the core overload with a listener that turns action callbacks into EventBus posts
         * and, on a forced stop of a sync-started run, pauses the scan panel.
         */
        fun handleNordeVikExcute(
            scanPanelFragment: ScanPanelFragment,
            connectedBleConnInfo: DeviceConnInfo?,
            isStartOrStop: Boolean,
            isFromSync: Boolean
        ) {
            DebugLog.d("aaaaaaaaaaaaaaaaa $isStartOrStop, $isFromSync")
            // Sync-triggered calls with sync off return before any state changes or events.
            if (isFromSync && !SettingsStore.getBoolean("nordeVik_isOpenSync")) {
                return
            }
            handleNordeVikExcute(
                scanPanelFragment,
                connectedBleConnInfo,
                isStartOrStop,
                object : ActionStateListener {
                    override fun onActionStop(isEnd: Boolean, isForce: Boolean) {
                        DebugLog.d("aaaaaaaaaaaaaaaaa $isForce")
                        ScanHelper.sceneReady = false
                        EventBus.getDefault().post(AxisTemplateStopEvent())
                        if (isForce) {
                            if (isFromSync) {
                                scanPanelFragment.pauseScanFromAxisTemplateEnd()
                            }
                        }
                    }

                    override fun onActionStart(actionIndex: Int, actionInfo: NordeVikActionInfo) {
                        EventBus.getDefault().post(AxisActionStartEvent(actionInfo))
                    }

                })
            // Posted even when the core overload returned early for a missing or non-AXIS_TURN
            // device.
            EventBus.getDefault().post(AxisRotateStartOrStopEvent())
        }

        /**
         * Core dispatch: checks the device, sets the shared flag to isStartOrStop, then starts or
         * stops either the saved template or a plain continuous turn.
         */
        fun handleNordeVikExcute(
            scanPanelFragment: ScanPanelFragment,
            connectedBleConnInfo: DeviceConnInfo?,
            isStartOrStop: Boolean,
            callback: ActionStateListener
        ) {
            // When there is no device or it is not an AXIS_TURN device, the template position goes
            // back to 0 and sceneReady is left unchanged.
            if (connectedBleConnInfo?.bleDevice == null
                || connectedBleConnInfo.bleDeviceType != BleDeviceType.AXIS_TURN
            ) {
                resetNordeVikHandleIndex()
                return
            }
            // The fragment is held weakly, and the tip is shown only if it can still be reached.
            val wrScanPanelFragment = WeakReference(scanPanelFragment)
            val deviceKey = connectedBleConnInfo.bleDevice!!.bleDeviceInfo.mac
            val nordeVikAdvanceHelper = NordeVikController.InstanceHolder.instance
            nordeVikAdvanceHelper.deviceKey = deviceKey
            // Set before the branches read it; the empty-template branch below sets it back to
            // false.
            ScanHelper.sceneReady = isStartOrStop
            if (SettingsStore.getBoolean("nordeVik_isUseTemplate")) {
                if (ScanHelper.sceneReady) {
                    // 找到要执行的template，没有要提示，然后轴转关闭
                    val lastUseTemplateId = SettingsStore.appContext
                        .getSharedPreferences("setting", Context.MODE_MULTI_PROCESS)
                        .getLong("nordeVik_useTemplate", 0L)
                    val lastUseTemplateInfo =
                        AxisTurnAdvanceManager.instance.findById(lastUseTemplateId)
                    val actions = lastUseTemplateInfo?.actions
                    if (!actions.isNullOrEmpty()) {
                        // Resumes from the controller's currentIndex, so a pause keeps the
                        // position in the action list. Only resetNordeVikHandleIndex puts it back
                        // to 0.
                        nordeVikAdvanceHelper.executeAction(
                            actions,
                            nordeVikAdvanceHelper.currentIndex,
                            callback
                        )
                    } else {
                        wrScanPanelFragment.get()
                            ?.showTip(ContextUtils.getString(R.string.TemplateUnusable))
                        // 轴转关闭
                        ScanHelper.sceneReady = false
                    }
                } else {
                    // Stopping also cancels any pending controller timer and clears it.
                    nordeVikAdvanceHelper.stopActions(false, false, null)
                    nordeVikAdvanceHelper.timer?.let {
                        it.cancel()
                        nordeVikAdvanceHelper.timer = null
                        DebugLog.d("定时器取消")
                    }
                }
            } else {
                // 直接执行，不执行模板
                val tiltTurnGatt =
                    BleManager.getInstance().getConnection(TiltTurnGatt::class.java, deviceKey) as TiltTurnGatt?
                if (ScanHelper.sceneReady) {
                    // Non-template mode: the same connection sends either the continuous-turn
                    // command or the stop command, and nothing is sent without a connection.
                    if (tiltTurnGatt != null) {
                        tiltTurnGatt.currentCommand = 4
                        tiltTurnGatt.sendCommand("+CT,TURNCONTINUE=-1;")
                    }
                } else {
                    if (tiltTurnGatt != null) {
                        tiltTurnGatt.currentCommand = 5
                        tiltTurnGatt.sendCommand("+CT,STOP;")
                    }
                }
            }
        }

        /**
         * Makes the next template start begin at the first action instead of resuming.
         */
        fun resetNordeVikHandleIndex() {
            NordeVikController.InstanceHolder.instance.currentIndex = 0
        }
    }
}
