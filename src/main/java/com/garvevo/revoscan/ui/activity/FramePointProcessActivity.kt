/*
 * Hosts FrameProcessFragment for one project and overlays a loading panel and a share page on top
 * of it. The two companion starters pack the project name, the only-show-self flag, a source code
 * (1 for the model library, 0 for scan) and the borrow flag into the intent. initView reads these
 * back and attaches the fragment synchronously. initSomething sets
 * CommonConfig.isProcessPageOpened and observes three SharedEventHub events: two toggle the
 * loading panel and one opens ShareFragment. isShowLoading is shared by those observers and by the
 * companion helpers that repeat the same logic. onBackPressed reads the panel and the share
 * fragment to decide whether back proceeds.
 */
package com.garvevo.revoscan.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentTransaction
import app.common.LogUtil
import app.display.ContextUtils
import app.display.DisplayUtils
import app.livedata.SharedEventHub
import com.garvevo.common.base.activity.BaseActivity
import com.garvevo.revoscan.R
import com.garvevo.revoscan.bean.LoadingInfo
import com.garvevo.revoscan.view.LoadingView
import com.garvevo.revoscan.comm.CommonConfig
import com.garvevo.revoscan.ui.fragment.FrameProcessFragment
import com.garvevo.revoscan.ui.fragment.ShareFragment

class FramePointProcessActivity: BaseActivity() {

    companion object {
        const val PROJECT_NAME = "PROJECT_NAME"
        const val ONLY_SHOW_SELF = "ONLY_SHOW_SELF"
        // 当前数据是不是来自模型库
        const val SOURCE_FROM = "SOURCE_FROM"
        const val BORROW_FLOW = "BORROW_FLOW"

        /**
         * Always sends source 1 and borrow flow false.
         */
        fun startActivityFromModelLib(context: Context, projectName: String, onlyShowSelf: Boolean){
            val intent = Intent(context, FramePointProcessActivity::class.java)
            intent.putExtra(FramePointProcessActivity.PROJECT_NAME, projectName)
            intent.putExtra(FramePointProcessActivity.ONLY_SHOW_SELF, onlyShowSelf)
            intent.putExtra(FramePointProcessActivity.SOURCE_FROM, 1)
            intent.putExtra(FramePointProcessActivity.BORROW_FLOW, false)
            context.startActivity(intent)
        }

        /**
         * Always sends source 0 and only-show-self false. Borrow flow defaults to false.
         */
        fun startActivityFromScan(context: Context, projectName: String, borrowFlow: Boolean = false) {
            val intent = Intent(context, FramePointProcessActivity::class.java)
            intent.putExtra(FramePointProcessActivity.PROJECT_NAME, projectName)
            intent.putExtra(FramePointProcessActivity.ONLY_SHOW_SELF, false)
            intent.putExtra(FramePointProcessActivity.SOURCE_FROM, 0)
            intent.putExtra(FramePointProcessActivity.BORROW_FLOW, borrowFlow)
            context.startActivity(intent)
        }

        @JvmStatic
        fun onLoadingVisibilityChanged(activity: FramePointProcessActivity, it: Boolean): Unit = with(activity) {
            LogUtil.info("======================liveData_showProcessPageLoading=====================")
            if(isShowLoading == it){
                return
            }
            isShowLoading = it
            findViewById<LinearLayout>(R.id.layoutLoading).visibility = if (isShowLoading) View.VISIBLE else View.GONE
            if (isShowLoading) {
                findViewById<TextView>(R.id.tvLoading).text = ContextUtils.getString(R.string.Loading)
                findViewById<LoadingView>(R.id.loadingView).startSpin()
            } else {
                findViewById<LoadingView>(R.id.loadingView).stopSpin()
            }
        }

        @JvmStatic
        fun onLoadingInfoChanged(activity: FramePointProcessActivity, it: LoadingInfo): Unit = with(activity) {
            LogUtil.info("======================liveData_showProcessPageLoadingEx=====================")
            if(isShowLoading == it.showLoading){
                return
            }
            isShowLoading = it.showLoading
            findViewById<LinearLayout>(R.id.layoutLoading).visibility = if (isShowLoading) View.VISIBLE else View.GONE
            if (isShowLoading) {
                findViewById<TextView>(R.id.tvLoading).text = it.msg
                findViewById<LoadingView>(R.id.loadingView).startSpin()
            } else {
                findViewById<LoadingView>(R.id.loadingView).stopSpin()
            }
        }
    }

    /**
     * The panel state last applied by any loading handler. Comparing against it skips updates that
     * would not change anything.
     */
    private var isShowLoading = false
    /**
     * Holds the most recent share page. It is overwritten on each showSharePage call and read by
     * onBackPressed.
     */
    private var shareFragment: ShareFragment?= null

    private lateinit var frameProcessFragment: FrameProcessFragment
    override fun getLayoutId() = R.layout.activity_frame_process

    override fun initView() {
        DisplayUtils.applyCutoutPadding(findViewById(R.id.contentView))
        // Missing extras fall back to an empty project name, false flags and source 0, which
        // matches the scan entry.
        val srcProjectName = intent?.getStringExtra(PROJECT_NAME) ?: ""
        val onlyShowSelf = intent?.getBooleanExtra(ONLY_SHOW_SELF, false) ?: false
        val sourceFrom = intent?.getIntExtra(SOURCE_FROM, 0) ?: 0
        val isBorrowFlow = intent?.getBooleanExtra(BORROW_FLOW, false) ?: false
        LogUtil.info("[GMFLOW] detail entry project=$srcProjectName sourceFrom=$sourceFrom borrowFlow=$isBorrowFlow onlyShowSelf=$onlyShowSelf")
        frameProcessFragment = FrameProcessFragment(srcProjectName, onlyShowSelf, sourceFrom, isBorrowFlow)
        supportFragmentManager.beginTransaction().apply {
            add(R.id.layoutMain, frameProcessFragment)
            // commitNow attaches the fragment synchronously, so it is in place when initView
            // returns.
            commitNow()
        }
    }

    override fun initData() {

    }

    override fun initSomething() {

        CommonConfig.isProcessPageOpened = true

        SharedEventHub.showProcessPageLoading.observe(this) {
            LogUtil.info("======================liveData_showProcessPageLoading=====================")
            if(isShowLoading == it){
                return@observe
            }
            isShowLoading = it
            findViewById<LinearLayout>(R.id.layoutLoading).visibility = if (isShowLoading) View.VISIBLE else View.GONE
            if (isShowLoading) {
                findViewById<TextView>(R.id.tvLoading).text = ContextUtils.getString(R.string.Loading)
                findViewById<LoadingView>(R.id.loadingView).startSpin()
            } else {
                findViewById<LoadingView>(R.id.loadingView).stopSpin()
            }
        }

        SharedEventHub.showProcessPageLoadingEx.observe(this) {
            LogUtil.info("======================liveData_showProcessPageLoadingEx=====================")
            // The event value is cast to LoadingInfo. As in the companion helper, msg is applied
            // only when the panel goes from hidden to shown.
            if(isShowLoading == (it as LoadingInfo).showLoading){
                return@observe
            }
            isShowLoading = (it as LoadingInfo).showLoading
            findViewById<LinearLayout>(R.id.layoutLoading).visibility = if (isShowLoading) View.VISIBLE else View.GONE
            if (isShowLoading) {
                findViewById<TextView>(R.id.tvLoading).text = (it as LoadingInfo).msg
                findViewById<LoadingView>(R.id.loadingView).startSpin()
            } else {
                findViewById<LoadingView>(R.id.loadingView).stopSpin()
            }
        }

        SharedEventHub.showSharePage.observe(this) {
            showSharePage(it)
        }

    }

    private fun showSharePage(srcProjectName: String) {
        // Each share event builds a new fragment and replaces the reference, while an earlier
        // share page stays in the back stack.
        shareFragment = ShareFragment.getShareFrameProjectInstance(srcProjectName)
        shareFragment?.let {frag ->
            val shareFragmentTag = ShareFragment::class.java.toString()
            supportFragmentManager.beginTransaction().apply {
                setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                // Back stack entries are tagged with the ShareFragment class name, so a permitted
                // back press pops the share page. commitAllowingStateLoss lets the transaction run
                // even after state is saved, but it may not survive a restore.
                addToBackStack(shareFragmentTag)
                add(R.id.layoutShare, frag, shareFragmentTag)
                commitAllowingStateLoss()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Registers this activity with ContextUtils on every resume, not only on creation.
        ContextUtils.setCurrentActivity(this)
    }

    override fun onBackPressed() {
        var shouldBackView: Boolean
        // loading未消失时不允许返回
        if (findViewById<LinearLayout>(R.id.layoutLoading).visibility == View.VISIBLE) {
            shouldBackView = false
        }
        else {
            if (shareFragment != null && shareFragment?.isAdded == true) {
                shouldBackView = true
            }else {
                shouldBackView = false
            }
        }

        if (shouldBackView) {
            super.onBackPressed()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Flushes buffered log output as the screen is destroyed.
        LogUtil.flush()
    }


}
