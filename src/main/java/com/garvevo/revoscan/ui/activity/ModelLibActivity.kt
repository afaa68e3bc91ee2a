/*
 * Hosts the model library screen: a three-tab header for all models, groups and scan templates,
 * with a sliding indicator above a fragment container, plus overlay pages stacked on
 * R.id.layoutShare. Tab taps and SharedEventHub events go through the companion's static handlers,
 * which take the activity as a parameter and call its private helpers. The all-models fragment is
 * added once in initView, while the other two are added on their first tap and afterwards only
 * shown or hidden, as tracked by showFragmentMap. Taps are ignored while the shared UI lock is
 * true, and the chosen tab index is copied into CommonConfig.curModelLibPageIndex. A reopen mode
 * passed in the launching Intent is parsed into backToScanReopenMode and kept when a later Intent
 * carries none.
 */
package com.garvevo.revoscan.ui.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.TypedValue
import android.view.View
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentTransaction
import app.common.LogUtil
import app.common.PermissionUtil
import app.display.ContextUtils
import app.display.DisplayUtils
import app.livedata.SharedEventHub
import app.text.TextMeasureUtil
import com.garvevo.common.base.activity.BaseActivity
import com.garvevo.revoscan.R
import com.garvevo.revoscan.bean.ProjectInfoBean
import com.garvevo.revoscan.bean.ProjectScanEvent
import com.garvevo.revoscan.bean.ScanReopenMode
import com.garvevo.revoscan.comm.CommonConfig
import com.garvevo.revoscan.logic.NewCameraMgr
import com.garvevo.revoscan.logic.ScanProjectBase
import com.garvevo.revoscan.ui.dialog.DialogUtil
import com.garvevo.revoscan.ui.fragment.AllModelFragment
import com.garvevo.revoscan.ui.fragment.GroupModelFragment
import com.garvevo.revoscan.ui.fragment.MiracoQRcodeFragment
import com.garvevo.revoscan.ui.fragment.MoveToGroupFragment
import com.garvevo.revoscan.ui.fragment.ScanTemplateLibFragment
import com.garvevo.revoscan.ui.fragment.ShareFragment
import com.garvevo.revoscan.view.LoadingView
import kotlin.math.max

class ModelLibActivity : BaseActivity() {

    companion object {

        /**
         * Encodes the mode as the string extra "scanReopenMode", which parseBackToScanReopenMode
         * reads back. FROM_DETAIL maps to "from_detail" and CONTINUE_SCAN maps to "continue". A
         * null mode, NEW_SCAN or any other value adds no extra, so the activity keeps whatever
         * mode it already had.
         */
        fun startActivity(context: Context, mode: ScanReopenMode? = null) {
            val intent = Intent(context, ModelLibActivity::class.java)
            when (mode) {
                ScanReopenMode.FROM_DETAIL -> {
                    intent.putExtra("scanReopenMode", "from_detail")
                }
                ScanReopenMode.CONTINUE_SCAN -> {
                    intent.putExtra("scanReopenMode", "continue")
                }
                else -> {}
            }
            context.startActivity(intent)
        }

        /**
         * Static handlers receive the activity explicitly and run inside with(activity), so its
         * private members and Activity methods resolve against that instance.
         */
        @JvmStatic
        fun onBackClick(activity: ModelLibActivity, view: View) {
            with(activity) {
                // Back is refused while the UI lock is set or while the model list is still
                // loading, so the screen cannot close in the middle of either.
                if (SharedEventHub.getUiLockState().value == true) return
                if (CommonConfig.isModelListPageLoading) {
                    return
                }

                // Before finishing, tells listeners to start a new scan with no project. The event
                // is posted, so it is delivered asynchronously on the main thread.
                SharedEventHub.projectScanEvent.postValue(ProjectScanEvent(null, ScanReopenMode.NEW_SCAN))
                finish()
            }
        }

        @JvmStatic
        fun onAllModelsTabClick(activity: ModelLibActivity, view: View) {
            with(activity) {
                if (SharedEventHub.getUiLockState().value == true) return
                findViewById<ConstraintLayout>(R.id.rootView).setBackgroundColor(getColor(R.color.backgroud))
                selectTabIndex(0)
                val fragmentTransaction = supportFragmentManager.beginTransaction()
                // The map, not the fragment itself, decides whether hide is called, because only
                // fragments that were added to the container can be hidden. Reading javaClass here
                // still creates the lazy fragment even if it was never added.
                if(showFragmentMap.containsKey(modelGroupFragment.javaClass.simpleName)) {
                    fragmentTransaction.hide(modelGroupFragment)
                }
                if (showFragmentMap.containsKey(scanTemplateLibFragment.javaClass.simpleName)) {
                    fragmentTransaction.hide(scanTemplateLibFragment)
                }
                // allModelFragment needs no presence check, since initView always adds it.
                fragmentTransaction.show(allModelFragment)
                fragmentTransaction.commitAllowingStateLoss()
                CommonConfig.curModelLibPageIndex = 0
            }
        }

        @JvmStatic
        fun onOpenQrCode(activity: ModelLibActivity, unused: Void?) {
            with(activity) {
                // Each call adds a new QR code fragment over layoutShare and puts it on the back
                // stack under its class name, so Back pops the overlay rather than closing the
                // activity.
                val showQRcodePage = {
                    val miracoQRcodeFragment = MiracoQRcodeFragment.getInstance()
                    val name = miracoQRcodeFragment.javaClass.toString()
                    supportFragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .addToBackStack(name)
                        .add(R.id.layoutShare, miracoQRcodeFragment, name).commitAllowingStateLoss()
                }

                // If the camera permission is missing, an explanatory dialog is shown first. The
                // system request is made only when the user accepts that dialog (it is true), and
                // the page opens only from onSuccess.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    DialogUtil.showRequestPermissionTipDialog(this, arrayListOf(PermissionUtil.PermissionType.CAMERA)) {
                        if (it) {
                            PermissionUtil.requestPermissions(
                                arrayListOf(PermissionUtil.PermissionType.CAMERA),
                                object : PermissionUtil.PermissionCallback() {
                                    override fun onSuccess(allGrantedPermissions: Array<out String>?) {
                                        showQRcodePage()
                                    }

                                    override fun onFail(noGrantedPermissions: Array<out String>?) {
                                    }

                                    override fun showPermissionTipsDialog(activity: BaseActivity?) {
                                        // When the permission tips dialog is needed, its confirm
                                        // action opens this app's system settings page through a
                                        // "package:" URI built from packageName. Its cancel action
                                        // does nothing.
                                        DialogUtil.showNoCameraPermissionDialog(this@with, { _ ->
                                            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                            val uri = Uri.parse("package:$packageName")
                                            intent.data = uri
                                            this@with.startActivity(intent)
                                        }, { _ -> })
                                    }
                                }
                            )
                        }
                    }
                } else {
                    showQRcodePage()
                }
            }
        }

        @JvmStatic
        fun onShareProject(activity: ModelLibActivity, bean: ProjectInfoBean) {
            activity.showShareProjectPage(bean)
        }

        @JvmStatic
        fun onShareFrameProject(activity: ModelLibActivity, bean: ProjectInfoBean) {
            activity.showShareFrameProjectPage(bean)
        }

        /**
         * Forwards the shared loading flag. showLoading itself ignores repeats of the current
         * state.
         */
        @JvmStatic
        fun onLoadingChanged(activity: ModelLibActivity, show: Boolean) {
            activity.showLoading(show)
        }

        @JvmStatic
        fun onLanguageChanged(activity: ModelLibActivity, unused: Void?) {
            activity.onLanguageSomething()
        }

        @JvmStatic
        fun onMoveToGroup(activity: ModelLibActivity, list: MutableList<ProjectInfoBean>) {
            activity.showMove2GroupPage(list)
        }
    }

    /**
     * Holds FROM_DETAIL or CONTINUE_SCAN once an Intent carried a recognised extra, or any mode
     * set through applyBackToScanReopenModeFromProcess. It stays null otherwise.
     */
    private var backToScanReopenMode: ScanReopenMode? = null

    /**
     * Holds the tab whose position the indicator currently sits on. updateIndicator reads it as
     * the animation start before selectTabIndex overwrites it.
     */
    private var current_index = 0
    /**
     * Added to the start x of every indicator animation.
     */
    private var offset = 0f
    /**
     * Mirrors the visibility of the loading overlay, so showLoading can return early when asked
     * for the state it is already in.
     */
    private var isShowLoading = false

    private val allModelFragment by lazy {
        AllModelFragment()
    }

    private val modelGroupFragment by lazy {
        GroupModelFragment()
    }

    private val scanTemplateLibFragment by lazy {
        ScanTemplateLibFragment()
    }

    private val tabCount = 3
    /**
     * Keys are fragment simple class names. A key is present only after that fragment was added to
     * R.id.fragmentContainer, and the value is always true.
     */
    private val showFragmentMap = HashMap<String, Boolean>()

    override fun getLayoutId(): Int {
        return R.layout.activity_model_lib
    }

    /**
     * Runs the language-dependent sizing before the first selectTabIndex, so the tab and indicator
     * widths are set before the indicator is positioned. The initial call passes triggerAnim
     * false, which gives a zero-length animation.
     */
    override fun initView() {
        DisplayUtils.applyCutoutPadding(findViewById<FrameLayout>(R.id.contentView))
        CommonConfig.curModelLibPageIndex = 0
        parseBackToScanReopenMode(intent)

        onLanguageSomething()
        selectTabIndex(0, false)

        findViewById<LinearLayout>(R.id.btnBack).setOnClickListener { onBackClick(this, it) }

        findViewById<TextView>(R.id.btnTabAllModels).setOnClickListener { onAllModelsTabClick(this, it) }

        // The group tab switches the root background to black, while the other two tabs use
        // R.color.backgroud. On the first tap the fragment is added and recorded in the map; after
        // that it is only shown.
        findViewById<TextView>(R.id.btnTabGroup).setOnClickListener {
            if (SharedEventHub.getUiLockState().value == true) return@setOnClickListener
            findViewById<ConstraintLayout>(R.id.rootView).setBackgroundColor(getColor(R.color.black))
            selectTabIndex(1)
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.hide(allModelFragment)
            if (showFragmentMap.containsKey(modelGroupFragment.javaClass.simpleName)) {
                fragmentTransaction.show(modelGroupFragment)
            } else {
                fragmentTransaction.add(R.id.fragmentContainer, modelGroupFragment)
                showFragmentMap[modelGroupFragment.javaClass.simpleName] = true
            }

            // The template fragment is hidden only if an earlier template tap already added it.
            if (showFragmentMap.containsKey(scanTemplateLibFragment.javaClass.simpleName)) {
                fragmentTransaction.hide(scanTemplateLibFragment)
            }
            fragmentTransaction.commitAllowingStateLoss()
            CommonConfig.curModelLibPageIndex = 1
        }

        // Mirrors the group tab: it hides the other fragments and adds the template fragment on
        // the first tap, then shows it on later taps.
        findViewById<TextView>(R.id.btnTabTemplate).setOnClickListener {
            if (SharedEventHub.getUiLockState().value == true) return@setOnClickListener
            findViewById<ConstraintLayout>(R.id.rootView).setBackgroundColor(getColor(R.color.backgroud))
            selectTabIndex(2)
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.hide(allModelFragment)
            if (showFragmentMap.containsKey(modelGroupFragment.javaClass.simpleName)) {
                fragmentTransaction.hide(modelGroupFragment)
            }

            if (showFragmentMap.containsKey(scanTemplateLibFragment.javaClass.simpleName)) {
                fragmentTransaction.show(scanTemplateLibFragment)
            } else {
                fragmentTransaction.add(R.id.fragmentContainer, scanTemplateLibFragment)
                showFragmentMap[scanTemplateLibFragment.javaClass.simpleName] = true
            }
            fragmentTransaction.commitAllowingStateLoss()
            CommonConfig.curModelLibPageIndex = 2
        }

        // The all-models fragment is the only one added at startup. Its map entry is what lets
        // later tab handlers know it exists.
        supportFragmentManager.beginTransaction()
            .add(R.id.fragmentContainer, allModelFragment)
            .commitAllowingStateLoss()
        showFragmentMap[allModelFragment.javaClass.simpleName] = true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // 不保存任何fragment
    }

    /**
     * A new Intent only changes the reopen mode when it carries a recognised extra. An
     * unrecognised or missing extra keeps the previous value.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            parseBackToScanReopenMode(intent)
        }
    }

    /**
     * Sets the mode directly, bypassing Intent parsing. A later Intent with a recognised extra
     * overwrites it.
     */
    fun applyBackToScanReopenModeFromProcess(mode: ScanReopenMode) {
        backToScanReopenMode = mode
    }

    override fun initData() {
    }

    /**
     * Every observer forwards to a companion handler with this activity. observeInActivity takes
     * the activity as its owner.
     */
    override fun initSomething() {

        val showLoadingEvent = SharedEventHub.getShowLoadingEvent()
        showLoadingEvent.observeInActivity(this) {
            onLoadingChanged(this, it)
        }

        val showShareProjectPageEvent = SharedEventHub.showShareProjectEvent
        showShareProjectPageEvent.observeInActivity(this) {
            onShareProject(this, it)
        }

        val showFrameProjectShareEvent = SharedEventHub.showShareFrameProjectEvent
        showFrameProjectShareEvent.observeInActivity(this) {
            onShareFrameProject(this, it)
        }

        val showMove2GroupPageEvent = SharedEventHub.showMoveToGroupEvent
        showMove2GroupPageEvent.observeInActivity(this) {
            onMoveToGroup(this, it)
        }

        val openScanNav = SharedEventHub.openScanNavEvent
        openScanNav.observeInActivity(this) {
        }

        SharedEventHub.openQRcodeEvent.observeInActivity(this) { onOpenQrCode(this, it) }

        val stateLanguageChanged = SharedEventHub.getLanguageChangedEvent()
        stateLanguageChanged.observeInActivity(this) {
            onLanguageChanged(this, it)
        }
        // The loading overlay is shown from startup and stays until showLoadingEvent delivers
        // false.
        showLoading(true)
    }

    /**
     * Gives each tab 4dp horizontal padding and an 18sp text size for ZH_CN, _KO and ZH_TW, or
     * 14sp for other languages. The widest measured label plus that padding becomes one item
     * width. The title layout gets tabCount times that width and the indicator gets one item
     * width, so all three tabs share the widest tab's width.
     */
    private fun onLanguageSomething() {
        findViewById<TextView>(R.id.btnTabAllModels).setPadding(DisplayUtils.dpToPx(this, 4f), 0, DisplayUtils.dpToPx(this, 4f), 0)
        findViewById<TextView>(R.id.btnTabGroup).setPadding(DisplayUtils.dpToPx(this, 4f), 0, DisplayUtils.dpToPx(this, 4f), 0)
        findViewById<TextView>(R.id.btnTabTemplate).setPadding(DisplayUtils.dpToPx(this, 4f), 0, DisplayUtils.dpToPx(this, 4f), 0)

        val textSize = when (ContextUtils.getLanguage()) {
            ContextUtils.Language.ZH_CN, ContextUtils.Language._KO, ContextUtils.Language.ZH_TW -> {
                18f
            }
            else -> {
                14f
            }
        }
        findViewById<TextView>(R.id.btnTabAllModels).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
        findViewById<TextView>(R.id.btnTabGroup).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
        findViewById<TextView>(R.id.btnTabTemplate).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)

        // For example, with label widths of 80, 96 and 70 px and 4dp at density 2, xPadding is 16
        // and itemWidth is 112. The title layout then becomes 336 px wide.
        var maxWidth = TextMeasureUtil.measureWidth(findViewById<TextView>(R.id.btnTabAllModels))
        maxWidth = max(maxWidth, TextMeasureUtil.measureWidth(findViewById<TextView>(R.id.btnTabGroup)))
        maxWidth = max(maxWidth, TextMeasureUtil.measureWidth(findViewById<TextView>(R.id.btnTabTemplate)))
        // The padding is read back from the first tab. That is valid because all three tabs
        // received the same padding just above.
        val xPadding = (findViewById<TextView>(R.id.btnTabAllModels).paddingStart + findViewById<TextView>(R.id.btnTabAllModels).paddingEnd)
        val itemWidth = maxWidth + xPadding
        
        val settingTitleLayout = findViewById<RelativeLayout>(R.id.settingTitleLayout)
        var layoutParams = settingTitleLayout.layoutParams as RelativeLayout.LayoutParams
        layoutParams.width = itemWidth * tabCount
        settingTitleLayout.layoutParams = layoutParams

        val ivIndicator = findViewById<ImageView>(R.id.ivIndicator)
        layoutParams = ivIndicator.layoutParams as RelativeLayout.LayoutParams
        layoutParams.width = itemWidth
        ivIndicator.layoutParams = layoutParams
    }

    /**
     * Maps "from_detail" to FROM_DETAIL and "continue" to CONTINUE_SCAN. Any other string, or no
     * extra at all, leaves backToScanReopenMode unchanged.
     */
    private fun parseBackToScanReopenMode(intent: Intent) {
        val modeStr = intent.getStringExtra("scanReopenMode")
        backToScanReopenMode = when (modeStr) {
            "from_detail" -> ScanReopenMode.FROM_DETAIL
            "continue" -> ScanReopenMode.CONTINUE_SCAN
            else -> backToScanReopenMode // 保留已设置的值
        }
    }

    private fun resolveReopenModeWhenBackToScan(projectPath: String?): ScanReopenMode {
        if (projectPath.isNullOrEmpty()) {
            return ScanReopenMode.NEW_SCAN
        }
        backToScanReopenMode?.let { return it }
        if (NewCameraMgr.getInstance().isReopenPending) {
            return ScanReopenMode.FROM_DETAIL
        }
        return if (ScanProjectBase.isEmptyProject(projectPath)) {
            ScanReopenMode.NEW_SCAN
        } else {
            ScanReopenMode.CONTINUE_SCAN
        }
    }

    /**
     * Colours the chosen tab red and the others colorCCC. An index outside 0..2 recolours nothing
     * but still moves the indicator.
     */
    private fun selectTabIndex(index: Int, triggerAnim: Boolean = true) {
        when(index) {
            0 -> {
                findViewById<TextView>(R.id.btnTabAllModels).setTextColor(getColor(R.color.red))
                findViewById<TextView>(R.id.btnTabGroup).setTextColor(getColor(R.color.colorCCC))
                findViewById<TextView>(R.id.btnTabTemplate).setTextColor(getColor(R.color.colorCCC))
            }

            1 -> {
                findViewById<TextView>(R.id.btnTabAllModels).setTextColor(getColor(R.color.colorCCC))
                findViewById<TextView>(R.id.btnTabGroup).setTextColor(getColor(R.color.red))
                findViewById<TextView>(R.id.btnTabTemplate).setTextColor(getColor(R.color.colorCCC))
            }

            2 -> {
                findViewById<TextView>(R.id.btnTabAllModels).setTextColor(getColor(R.color.colorCCC))
                findViewById<TextView>(R.id.btnTabGroup).setTextColor(getColor(R.color.colorCCC))
                findViewById<TextView>(R.id.btnTabTemplate).setTextColor(getColor(R.color.red))
            }
        }

        // This must run before current_index is updated, because updateIndicator animates from the
        // old index to the new one.
        updateIndicator(index, triggerAnim)
        current_index = index
    }

    /**
     * Slides the indicator horizontally from the old tab slot to the new one, with both x values
     * taken relative to the indicator's layout position.
     */
    private fun updateIndicator(position: Int, triggerAnim: Boolean = true) {
        LogUtil.info("==================updateIndicator, position = $position"
                    + "   current_index = $current_index"
                    + " , ${findViewById<RelativeLayout>(R.id.settingTitleLayout).width}")

        // Each slot is one third of layoutTab's width. If layoutTab has not been measured yet, its
        // width is 0 and both slot positions collapse to 0.
        val avgWidth = findViewById<LinearLayout>(R.id.layoutTab).width * 1.0f / tabCount
        // For example, with layoutTab 600 px wide the slot width is 200. Going from tab 0 to tab 2
        // then gives fromX = 0 + offset and toX = 400 plus 1dp in pixels.
        val fromX = current_index * avgWidth + offset
        val toX = position * avgWidth + DisplayUtils.dpToPx(this, 1f)
        LogUtil.info("==================updateIndicator, fromX = $fromX" + "   toX = $toX")
        val translateAnimation = TranslateAnimation(fromX, toX, 0f, 0f)
        // fillAfter keeps the indicator drawn at toX after the animation ends, since a
        // TranslateAnimation does not move the view's layout position.
        translateAnimation.fillAfter = true
        translateAnimation.duration = if(triggerAnim) 300 else 0
        findViewById<ImageView>(R.id.ivIndicator).startAnimation(translateAnimation)
    }

    /**
     * Besides toggling the layoutLoading visibility, it sets the localised "Loading" text and
     * starts the spinner when showing, and stops the spinner when hiding.
     */
    private fun showLoading(showLoading: Boolean) {
        if(isShowLoading == showLoading) return
        isShowLoading = showLoading

        findViewById<LinearLayout>(R.id.layoutLoading).visibility = if(isShowLoading) View.VISIBLE else View.GONE
        if(isShowLoading) {
            findViewById<TextView>(R.id.tvLoading).text = ContextUtils.getString(R.string.Loading)
            findViewById<LoadingView>(R.id.loadingView).startSpin()
        } else {
            findViewById<LoadingView>(R.id.loadingView).stopSpin()
        }
    }

    /**
     * Like the other overlay pages, this adds a new fragment on layoutShare rather than replacing
     * one, so repeated events stack instances. Each is registered on the back stack under the
     * class name, so Back removes it.
     */
    private fun showMove2GroupPage(it: MutableList<ProjectInfoBean>) {
        val moveToGroupFragment = MoveToGroupFragment(it)
        val name = MoveToGroupFragment::class.java.toString()
        supportFragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .addToBackStack(name)
            .add(R.id.layoutShare, moveToGroupFragment, name).commitAllowingStateLoss()
    }

    /**
     * Builds the frame-project share page from the project name only; no other field of the bean
     * is passed.
     */
    private fun showShareFrameProjectPage(it: ProjectInfoBean) {
        val shareFrameProjectInstance = ShareFragment.getShareFrameProjectInstance(it.projectName)
        val name = shareFrameProjectInstance.javaClass.toString()
        supportFragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .addToBackStack(name)
            .add(R.id.layoutShare, shareFrameProjectInstance, name).commitAllowingStateLoss()
    }

    /**
     * Builds the regular share page from the project name and adds it on layoutShare with the same
     * back-stack handling as the other overlays.
     */
    private fun showShareProjectPage(it: ProjectInfoBean) {
        val shareProjectFragment = ShareFragment.getShareProjectInstance(it.projectName)
        val name = shareProjectFragment.javaClass.toString()
        supportFragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .addToBackStack(name)
            .add(R.id.layoutShare, shareProjectFragment, name).commitAllowingStateLoss()
    }
}
