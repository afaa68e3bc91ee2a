/*
 * Hosts the project library screen, which puts a project list fragment beside a model list
 * fragment and layers pop-up fragments such as share, move-to-project, QR code and a model list
 * page into their own containers. Nearly all behaviour is driven by events from SharedEventHub,
 * which initSomething subscribes to with this activity as owner and routes to one private handler
 * per event. Each pop-up is added on top with an open transition, tagged with its class name and
 * pushed onto the back stack. A loading overlay is shown at the end of initSomething and is hidden
 * or shown again by the loading event, with the isShowLoading flag guarding against repeated state
 * changes.
 */
package com.garvevo.revoscan.ui.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentTransaction
import com.garvevo.common.base.activity.BaseActivity
import com.garvevo.revoscan.R
import com.garvevo.revoscan.bean.ModelInfoBean
import com.garvevo.revoscan.bean.MoveModelsInfo
import com.garvevo.revoscan.bean.ProjectInfoBean
import com.garvevo.revoscan.ui.dialog.DialogUtil
import com.garvevo.revoscan.ui.fragment.DLModelListFragment
import com.garvevo.revoscan.ui.fragment.MiracoQRcodeFragment
import com.garvevo.revoscan.ui.fragment.ModelListFragment
import com.garvevo.revoscan.ui.fragment.MoveToProjectFragment
import com.garvevo.revoscan.ui.fragment.ProjectListFragment
import com.garvevo.revoscan.ui.fragment.ShareFragment
import com.garvevo.revoscan.view.LoadingView
import app.livedata.SharedEventHub
import app.common.PermissionUtil
import app.display.DisplayUtils
import app.display.ContextUtils

class ProjectLibActivity : BaseActivity() {

    /**
     * Last loading state applied to the overlay; it starts false, so the first showLoading(true)
     * always takes effect.
     */
    private var isShowLoading = false
    /**
     * Stays null until the first request to show the page, then holds that same instance so later
     * requests only switch visibility.
     */
    private var dlModelListFragment: DLModelListFragment? = null
    /**
     * Created on first use in initView and read again by handleMoveModels to get the current
     * projects.
     */
    private val projectListFragment: ProjectListFragment by lazy { ProjectListFragment() }
    private val modelListFragment: ModelListFragment by lazy { ModelListFragment() }

    companion object {

        /**
         * Opens the screen with no extras, since it needs no input.
         */
        fun startActivity(context: Context) {
            val intent = Intent(context, ProjectLibActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun initView() {

        val container = findViewById<FrameLayout>(R.id.contentView)
        DisplayUtils.adaptScreen(container)

        // The containers are cleared before the fragments are added so that views left in them
        // from the layout are not shown as well.
        findViewById<FrameLayout>(R.id.layoutProjectList).removeAllViews()
        findViewById<FrameLayout>(R.id.layoutProjectManager).removeAllViews()

        // Each list fragment is committed in its own transaction, and commitAllowingStateLoss lets
        // the commit go through even after state would have been saved.
        supportFragmentManager.beginTransaction()
            .add(R.id.layoutProjectList, projectListFragment)
            .commitAllowingStateLoss()

        supportFragmentManager.beginTransaction()
            .add(R.id.layoutModelList, modelListFragment)
            .commitAllowingStateLoss()
    }

    override fun initData() {
    }

    override fun initSomething() {

        SharedEventHub.getShowShareWidget.observeInActivity(this) {
            showShareProjectPage(it)
        }
        SharedEventHub.getShowShareFrameWidget.observeInActivity(this) {
            showShareFrameProjectPage(it)
        }
        SharedEventHub.getMoveModelsInfo.observeInActivity(this) {
            handleMoveModels(it)
        }
        SharedEventHub.getOpenQRCodeWidget.observeInActivity(this) {
            handleOpenQrCode()
        }
        SharedEventHub.getShowDLModelListPage.observeInActivity(this) {
            showDLModelListPage(it)
        }
        SharedEventHub.getToggleLayout.observeInActivity(this) {
            handleToggleModelListLayout(it)
        }
        SharedEventHub.getLoadingLiveData.observeInActivity(this) {
            handleLoadingChanged(it)
        }

        // The overlay starts visible; it is hidden only when a false value arrives through the
        // loading event.
        showLoading(true)
    }

    private fun handleLoadingChanged(isShow: Boolean) {
        showLoading(isShow)
    }

    // Expands the project list to full width and hides the model list, or restores the split layout
    private fun handleToggleModelListLayout(show: Boolean) {
        if (show) {
            val paras =
                (findViewById<FrameLayout>(R.id.layoutProjectList).layoutParams as LinearLayout.LayoutParams)
            // -1 is MATCH_PARENT, so the project list takes the whole row while the model list is
            // GONE. The cast assumes the container's parent is a LinearLayout.
            paras.width = -1
            findViewById<FrameLayout>(R.id.layoutProjectList).layoutParams = paras
            findViewById<FrameLayout>(R.id.layoutModelList).visibility = View.GONE
        } else {
            val paras =
                (findViewById<FrameLayout>(R.id.layoutProjectList).layoutParams as LinearLayout.LayoutParams)
            // The split layout puts back a fixed 270 dp width, converted to pixels for this
            // device, and the model list fills the remaining space.
            paras.width = DisplayUtils.dp2px(this@ProjectLibActivity, 270f)
            findViewById<FrameLayout>(R.id.layoutProjectList).layoutParams = paras
            findViewById<FrameLayout>(R.id.layoutModelList).visibility = View.VISIBLE
        }
    }

    private fun handleOpenQrCode() {
        // A local function, so the grant check and both permission callbacks can open the same
        // page.
        fun openQRcodePage() {
            val widget = MiracoQRcodeFragment.getInstance()
            val shareTag = widget.javaClass.toString()
            supportFragmentManager.beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .addToBackStack(shareTag)
                .add(R.id.layoutShare, widget, shareTag)
                .commitAllowingStateLoss()
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
            == PackageManager.PERMISSION_GRANTED
        ) {
            openQRcodePage()
        } else {
            // An explanation dialog comes before the system request; the request is made only if
            // its callback gets true, and otherwise nothing opens.
            DialogUtil.showRequestPermissionTipDialog(
                this, arrayListOf(
                    PermissionUtil.PermissionType.CAMERA
                )
            ) {
                if (it) {
                    PermissionUtil.requestPermissions(
                        arrayListOf(PermissionUtil.PermissionType.CAMERA),
                        object : PermissionUtil.PermissionCallback() {
                            override fun onSuccess(permissions: Array<String>) {
                                openQRcodePage()
                            }

                            override fun onFail(permissions: Array<String>) {

                            }

                            // Runs when the permission library asks for its tips dialog, which
                            // here offers the app settings page or a cancel action.
                            override fun showPermissionTipsDialog(activity: BaseActivity) {
                                DialogUtil.showNoCameraPermissionDialog(
                                    this@ProjectLibActivity,
                                    ::onOpenAppSettingsClicked,
                                    ::onCancelClicked
                                )
                            }
                        }
                    )
                }
            }
        }
    }

    private fun onCancelClicked(v: View) {

    }

    // Opens the system settings page of this app so the user can grant the camera permission
    private fun onOpenAppSettingsClicked(v: View) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = android.net.Uri.parse("package:$packageName")
        startActivity(intent)
    }

    // Offers every project except the source project as a move target
    private fun handleMoveModels(moveModelsInfo: MoveModelsInfo) {
        val srcProject = moveModelsInfo.srcProjectName
        val projectList = projectListFragment.getProjectList()
        val newList = ArrayList<ProjectInfoBean>()
        // Projects are compared by name, so every project sharing the source's name is left out.
        // For example, with projects A, B and C and source B, the targets are A and C; with a
        // single project the list is empty.
        for (project in projectList) {
            if (project.projectName != srcProject) {
                newList.add(project)
            }
        }
        // The filtered list is written into the event object itself before it is passed to the
        // fragment.
        moveModelsInfo.projectList = newList

        // Every move event adds a new fragment instance, so two events in a row stack two pages.
        val widget = MoveToProjectFragment(moveModelsInfo)
        val shareTag = MoveToProjectFragment::class.java.toString()
        supportFragmentManager.beginTransaction()
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .addToBackStack(shareTag)
            .add(R.id.layoutMoveToProject, widget, shareTag)
            .commitAllowingStateLoss()
    }

    private fun showShareFrameProjectPage(modelInfo: ModelInfoBean) {
        val widget = ShareFragment.getShareFrameProjectInstance(
            modelInfo.projectName
        )
        // The tag is the fragment's runtime class name, which is also the back stack entry name.
        val shareTag = widget.javaClass.toString()
        supportFragmentManager.beginTransaction()
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .addToBackStack(shareTag)
            .add(R.id.layoutShare, widget, shareTag)
            .commitAllowingStateLoss()
    }

    private fun showShareProjectPage(modelInfo: ProjectInfoBean) {
        // Every share event adds another instance on top of any already in layoutShare.
        val widget = ShareFragment.getShareProjectInstance(modelInfo.projectName)
        val shareTag = widget.javaClass.toString()
        supportFragmentManager.beginTransaction()
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .addToBackStack(shareTag)
            .add(R.id.layoutShare, widget, shareTag)
            .commitAllowingStateLoss()
    }

    private fun showDLModelListPage(isShow: Boolean) {
        // The fragment is added only the first time. A later false only hides its container and
        // leaves the fragment attached.
        if (isShow && dlModelListFragment == null) {
            dlModelListFragment = DLModelListFragment()
            val tag = DLModelListFragment::class.java.toString()
            supportFragmentManager.beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .addToBackStack(tag)
                .add(R.id.layoutDLModelList, dlModelListFragment!!, tag)
                .commitAllowingStateLoss()
        }
        // The page and the model list share one slot, so exactly one of the two containers is
        // visible.
        findViewById<FrameLayout>(R.id.layoutModelList).visibility =
            if (isShow) View.GONE else View.VISIBLE
        findViewById<FrameLayout>(R.id.layoutDLModelList).visibility =
            if (isShow) View.VISIBLE else View.GONE
    }

    private fun showLoading(isShowLoading: Boolean) {
        // Repeating the current state is ignored, so the spinner is not started or stopped twice.
        if (this.isShowLoading == isShowLoading) return
        this.isShowLoading = isShowLoading

        findViewById<LinearLayout>(R.id.layoutLoading).visibility =
            if (isShowLoading) View.VISIBLE else View.GONE
        if (isShowLoading) {
            // The text is set each time the overlay is shown, before the spinner starts.
            findViewById<TextView>(R.id.tvLoading).text = ContextUtils.getString(R.string.Loading)
            findViewById<LoadingView>(R.id.loadingView).startSpin()
        } else {
            findViewById<LoadingView>(R.id.loadingView).stopSpin()
        }
    }

    /**
     * Layout that holds every container id looked up in this activity.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_project_lib
    }

    // Back presses are ignored on this screen
    override fun onBackPressed() {
    }

    // State is deliberately not saved
    override fun onSaveInstanceState(outState: Bundle) {
    }
}
