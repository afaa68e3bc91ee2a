/*
 * Shows the models of one selected project in a two-column grid, and keeps the grid, empty view,
 * loading layer, create buttons and multi-select bar in step with events from the shared Store
 * hub. Selecting a project shows the loading layer and asks the view module to load models. Its
 * modelLiveData result is reposted as projectChanged and, 300 ms later, pushed into ModelAdapter,
 * which also switches between the empty and list views and hides the loading layer. Edit mode
 * mostly flows through Store.editMode: buttons post to it, and its observer calls setEditMode.
 * ProjectAdapterItemClickListener receives adapter events and calls back into renameModel,
 * deleteProjectModelList and notifyItemSelectChange.
 */
package com.garvevo.revoscan.ui.fragment

import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvevo.common.BaseApplication
import com.garvevo.common.base.fragment.BaseVmFragment
import com.garvevo.revoscan.App
import com.garvevo.revoscan.R
import com.garvevo.revoscan.bean.ConnectInfo
import com.garvevo.revoscan.bean.ModelInfoBean
import com.garvevo.revoscan.bean.MoveModelsInfo
import com.garvevo.revoscan.bean.ProjectInfoBean
import com.garvevo.revoscan.bean.ProjectScanEvent
import com.garvevo.revoscan.comm.CommonConfig
import com.garvevo.revoscan.logic.NewCameraMgr
import com.garvevo.revoscan.ui.activity.ProjectLibActivity
import com.garvevo.revoscan.ui.adapter.ModelAdapter
import com.garvevo.revoscan.ui.dialog.DialogUtil
import com.garvevo.revoscan.view.GridSpacingItemDecoration
import com.garvevo.revoscan.view.LoadingView
import com.garvevo.revoscan.vm.ModelListViewModule
import app.common.LogUtil
import app.common.SettingsStore
import device.DeviceModels
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.livedata.SharedEventHub as Store
import app.display.DisplayUtils
import app.util.DelayUtil
import app.display.ContextUtils

class ModelListFragment : BaseVmFragment<ModelListViewModule>() {
    /**
     * Last project delivered by modelLiveData, null until the first load. onProjectRefresh reposts
     * it, and the non-empty branch of deleteProjectModelList reloads it.
     */
    private var projectInfoBean: ProjectInfoBean? = null
    /**
     * Assigned in initView. Every handler and click that touches it must therefore run after
     * initView, or the lateinit access throws. It holds the shown list, the selection and the
     * adapter's edit-mode flag.
     */
    lateinit var modelAdapter: ModelAdapter

    private val columnCount = 2
    /**
     * Lazy because requireContext only works once the fragment is attached. The spacing is 0.75 dp
     * converted to pixels, and columnCount keeps the decoration's span equal to the
     * GridLayoutManager's.
     */
    private val gridItemDecoration: GridSpacingItemDecoration by lazy {
        GridSpacingItemDecoration(
            columnCount,
            DisplayUtils.dp2px(requireContext(), .75f),
            false
        ).apply {
            dividerPaint.color = Color.parseColor("#444444")
        }
    }

    /**
     * Each observer forwards to one handler below. The handlers find views through requireView,
     * which throws if the fragment currently has no view.
     */
    override fun registeObserver() {
        // Results of the view module's loadProjectModels and loadModels calls arrive here.
        mViewModule?.modelLiveData?.observe(this) {
            onProjectInfoChanged(it)
        }

        // A newly selected project, including one reposted by onProjectRefresh, always starts a
        // fresh load with the loading layer.
        Store.selectedProject().observeInFragment(this) {
            onProjectEditStart(it)
        }

        Store.deleteSelectedModels.observeInFragment(this) {
            onDeleteRequested(it)
        }

        Store.modelUpdated.observeInFragment(this) {
            onModelUpdated(it)
        }

        Store.languageChanged().observeInFragment(this) {
            onCreateTextRefresh()
        }

        Store.editMode().observeInFragment(this) {
            onEditModeChanged(it)
        }

        Store.showEmptyView.observeInFragment(this) {
            onEmptyViewRefresh()
        }

        Store.refreshModelList.observeInFragment(this) {
            onProjectRefresh()
        }

        Store.connectInfo().observe(this) {
            onConnectInfoChanged(it)
        }

        Store.rootViewVisible.observeInFragment(this) {
            onRootVisibilityChanged(it)
        }

        Store.showMoreGuide.observeInFragment(this) {
            onShowMoreGuide()
        }
    }

    private fun onRootVisibilityChanged(it: Boolean) {
        requireView().findViewById<FrameLayout>(R.id.rootView).visibility =
            if (it) View.VISIBLE else View.GONE
    }

    private fun onModelUpdated(it: ModelInfoBean) {
        modelAdapter.updateItem(it)
    }

    /**
     * Connected shows both create buttons. In marker mode on a device model that DelayUtil does
     * not support, both are hidden again whatever the connection is. onProjectModelsLoaded,
     * initView and setEditMode repeat this rule, so a change to it belongs in all four places.
     */
    private fun onConnectInfoChanged(it: ConnectInfo) {
        requireView().findViewById<LinearLayout>(R.id.btn_create).visibility =
            if (it.isConnected) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.btn_create2).visibility =
            if (it.isConnected) View.VISIBLE else View.GONE
        if (CommonConfig.isModelListPageShowGlobalMarker && !DelayUtil.isSupported(DeviceModels.getDeviceModel(Store.deviceModel().value))) {
            requireView().findViewById<LinearLayout>(R.id.btn_create).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.btn_create2).visibility = View.GONE
        }
    }

    private fun onShowMoreGuide() {
        modelAdapter.showBtnMoreGuide()
    }

    /**
     * Acts only outside marker mode. It forces the empty layout and the NothingHere text without
     * touching the adapter's list.
     */
    private fun onEmptyViewRefresh() {
        if(!CommonConfig.isModelListPageShowGlobalMarker) {
            requireView().findViewById<LinearLayout>(R.id.layoutNone).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.layoutModelList).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvEmptyTip).text =
                ContextUtils.getString(R.string.NothingHere)
        }
    }

    private fun onEditModeChanged(it: Boolean) {
        setEditMode(it)
    }

    /**
     * Re-reads every localized label after a language change and rebuilds the delete-count text
     * from the current selection. It then reapplies the per-language visibility of tvDeleteNum and
     * redraws every card so the adapter's own texts follow.
     */
    private fun onCreateTextRefresh() {
        requireView().findViewById<TextView>(R.id.tv_create).text =
            ContextUtils.getString(R.string.NewScanProject)
        requireView().findViewById<TextView>(R.id.tv_create2).text =
            ContextUtils.getString(R.string.NewScanProject)
        requireView().findViewById<TextView>(R.id.tvLoading).text =
            ContextUtils.getString(R.string.Loading)
        requireView().findViewById<TextView>(R.id.tvEmptyTip).text =
            ContextUtils.getString(R.string.NothingHere)
        requireView().findViewById<TextView>(R.id.tv_selectAll).text =
            ContextUtils.getString(R.string.SelectAll)
        requireView().findViewById<TextView>(R.id.tv_handle).text =
            ContextUtils.getString(R.string.OneTapEdit)
        requireView().findViewById<TextView>(R.id.tvDeleteNum).text =
            ContextUtils.formatDeleteNum(modelAdapter.selectedList.size)
        onLanguageSizeChange()
        modelAdapter.notifyDataSetChanged()

    }

    /**
     * The posted flag is not read; any post starts the flow. An empty selection does nothing. The
     * list handed to the confirm callback is the adapter's selectedList object as read at this
     * moment.
     */
    private fun onDeleteRequested(it: Boolean) {
        val selectProjectList = modelAdapter.selectedList
        if (selectProjectList.isEmpty()) {
            return
        }
        DialogUtil.showDeleteProjectModelsDialog(requireContext()) {
           onDeleteModelsConfirmed(selectProjectList)
        }
    }

    /**
     * Leaves edit mode first, then shows the loading layer, which swallows taps through
     * onPlaceholderClick. It sets isModelListPageLoading so that both create buttons ignore clicks
     * until onProjectModelsLoaded clears the flag.
     */
    private fun onProjectEditStart(it: ProjectInfoBean) {
        setEditMode(false)
        requireView().findViewById<LinearLayout>(R.id.layoutLoading).visibility = View.VISIBLE
        CommonConfig.isModelListPageLoading = true
        mViewModule.loadProjectModels(it)
    }

    /**
     * Edit mode is ended through the hub, whose observer calls setEditMode(false), and only then
     * are the rows removed.
     */
    private fun onDeleteModelsConfirmed(selectProjectList: MutableList<ModelInfoBean>) {
        Store.editMode().postValue(false)
        deleteProjectModelList(selectProjectList)
    }

    /**
     * Reposting the current project goes through onProjectEditStart, so a refresh is a full reload
     * with the loading layer. Before the first load projectInfoBean is null and nothing happens.
     */
    private fun onProjectRefresh() {
        projectInfoBean?.let { Store.selectedProject().postValue(it) }
    }

    /**
     * Stores and announces the project at once, but fills the list only after 300 ms on the
     * application handler. When App.instance is null the delayed fill is not scheduled.
     */
    private fun onProjectInfoChanged(it: ProjectInfoBean) {
        projectInfoBean = it
        Store.projectChanged().postValue(it)
        if (App.instance != null) {
            BaseApplication.instance.handler?.postDelayed({
                onProjectModelsLoaded(it)
            }, 300)
        }
    }

    /**
     * Runs late through postDelayed, so it first checks that the fragment is still attached and
     * has a view. A null models list counts as empty. For example, 0 models shows layoutNone,
     * hides the grid and btn_select, and turns adapter edit mode off; 3 models shows the grid and
     * btn_select.
     */
    private fun onProjectModelsLoaded(it: ProjectInfoBean) {
        if (!isAdded || view == null) return
        modelAdapter.setList(it.models ?: mutableListOf())
        val modelCount = it.models?.size ?: 0
        requireView().findViewById<LinearLayout>(R.id.layoutLoading).visibility = View.GONE
        requireView().findViewById<LoadingView>(R.id.loadingView).stopSpin()
        requireView().findViewById<LinearLayout>(R.id.layoutNone).visibility =
            if (modelCount > 0) View.GONE else View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.layoutModelList).visibility =
            if (modelCount > 0) View.VISIBLE else View.GONE
        // The empty tip depends on the mode: NoMarkerTip in marker mode, NothingHere otherwise.
        requireView().findViewById<TextView>(R.id.tvEmptyTip).text =
            ContextUtils.getString(if (CommonConfig.isModelListPageShowGlobalMarker) R.string.NoMarkerTip else R.string.NothingHere)
        // A null connect info and a null isConnected both count as disconnected.
        val isConnected =
            if (Store.connectInfo().value == null) {
                false
            } else if (Store.connectInfo().value?.isConnected == null) {
                false
            } else {
                Store.connectInfo().value!!.isConnected
            }
        requireView().findViewById<LinearLayout>(R.id.btn_create).visibility =
            if (isConnected) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.btn_create2).visibility =
            if (isConnected) View.VISIBLE else View.GONE
        if (CommonConfig.isModelListPageShowGlobalMarker && !DelayUtil.isSupported(DeviceModels.getDeviceModel(Store.deviceModel().value))) {
            requireView().findViewById<LinearLayout>(R.id.btn_create).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.btn_create2).visibility = View.GONE
        }
        if (modelAdapter.list.isEmpty()) {
            modelAdapter.setEditMode(false)
            requireView().findViewById<TextView>(R.id.btn_select).visibility = View.GONE
        }else{
            requireView().findViewById<TextView>(R.id.btn_select).visibility = View.VISIBLE
        }
        // Cleared last, so create clicks stay blocked until every view above has been updated.
        CommonConfig.isModelListPageLoading = false
    }

    override fun initData() {

    }

    /**
     * The listeners are attached before modelAdapter exists; they only run on later clicks, and
     * onLanguageSizeChange does not touch the adapter. The adapter is bound to this fragment
     * before it is attached to the RecyclerView, and the item click listener is installed last.
     */
    override fun initView(view: View) {
        requireView().findViewById<LinearLayout>(R.id.btn_create).setOnClickListener { onNewModelClick(it) }
        requireView().findViewById<LinearLayout>(R.id.btn_create2).setOnClickListener { onNewProjectClick(it) }
        val isConnected =
            if (Store.connectInfo().value == null) {
                false
            } else if (Store.connectInfo().value?.isConnected == null) {
                false
            } else {
                Store.connectInfo().value!!.isConnected
            }
        requireView().findViewById<LinearLayout>(R.id.btn_create).visibility =
            if (isConnected) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.btn_create2).visibility =
            if (isConnected) View.VISIBLE else View.GONE
        if (CommonConfig.isModelListPageShowGlobalMarker && !DelayUtil.isSupported(DeviceModels.getDeviceModel(Store.deviceModel().value))) {
            requireView().findViewById<LinearLayout>(R.id.btn_create).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.btn_create2).visibility = View.GONE
        }
        requireView().findViewById<LinearLayout>(R.id.btn_handle).setOnClickListener { onCheckOverwriteClick(it) }
        requireView().findViewById<TextView>(R.id.btn_select).setOnClickListener { onSelectToggleClick(it) }
        // Delete goes through the hub, so it reaches onDeleteRequested along the same path as any
        // other poster of deleteSelectedModels.
        requireView().findViewById<LinearLayout>(R.id.btn_delete).setOnClickListener { Store.deleteSelectedModels.postValue(true) }
        requireView().findViewById<LinearLayout>(R.id.btn_selectAll).setOnClickListener { onSelectAllToggleClick(it) }
        requireView().findViewById<LinearLayout>(R.id.btn_move).setOnClickListener { onMoveClick(it) }
        requireView().findViewById<LinearLayout>(R.id.layoutLoading).setOnClickListener { onPlaceholderClick(it) }

        onLanguageSizeChange()
        modelAdapter = ModelAdapter()
        requireView().findViewById<RecyclerView>(R.id.rvProjectList).layoutManager =
            GridLayoutManager(activity, columnCount)
        modelAdapter.bindFragmnet(this)
        requireView().findViewById<RecyclerView>(R.id.rvProjectList).adapter = modelAdapter
        requireView().findViewById<RecyclerView>(R.id.rvProjectList)
            .addItemDecoration(gridItemDecoration)
        modelAdapter.setOnItemClickListener(projectAdapterItemClickListener)
    }

    /**
     * An empty selection does nothing. Otherwise it leaves edit mode and posts a move request
     * carrying the selected models and the current project name, which is null if no project has
     * loaded yet.
     */
    private fun onMoveClick(view: View) {
        val selectedList = modelAdapter.selectedList
        if (selectedList.isEmpty()) {
            return
        }
        Store.editMode().postValue(false)
        Store.moveModels.postValue(MoveModelsInfo(true, selectedList, projectInfoBean?.projectName))
    }

    /**
     * Ignored while a load is in progress and when no project is selected. Marker mode clears
     * markerSubProjectPath, sets scanType to "1" and posts newGlobalMarkerScan. Otherwise scanType
     * is emptied and a scan event names the selected project. Both branches finish the host, which
     * the cast requires to be ProjectLibActivity.
     */
    private fun onNewModelClick(view: View) {
        if (CommonConfig.isModelListPageLoading) {
            return
        }
        val value = Store.selectedProject().value
        if (value != null) {
            if (CommonConfig.isModelListPageShowGlobalMarker) {
                NewCameraMgr.getInstance().markerSubProjectPath = null
                NewCameraMgr.getInstance().scanType = "1"
                Store.newGlobalMarkerScan.postValue(true)
            } else {
                NewCameraMgr.getInstance().scanType = ""
                Store.projectScanEvent.postValue(ProjectScanEvent.create(value.projectName))
            }
            (requireActivity() as ProjectLibActivity).finish()
        }
    }

    /**
     * Same flow as onNewModelClick, except that no selected project is needed. Outside marker mode
     * it also clears curProjectName and posts a scan event with a null project name.
     */
    private fun onNewProjectClick(view: View) {
        if (CommonConfig.isModelListPageLoading) {
            return
        }
        if (CommonConfig.isModelListPageShowGlobalMarker) {
            NewCameraMgr.getInstance().markerSubProjectPath = null
            NewCameraMgr.getInstance().scanType = "1"
            Store.newGlobalMarkerScan.postValue(true)
        } else {
            CommonConfig.curProjectName = null
            NewCameraMgr.getInstance().scanType = ""
            Store.projectScanEvent.postValue(ProjectScanEvent.create(null))
        }
        (requireActivity() as ProjectLibActivity).finish()
    }

    /**
     * Looks for any selected model that already has a sub-project, face-select or face-data file,
     * and the loop stops at the first hit. If one is found, edit mode ends only from the tip
     * dialog's callback; otherwise it ends at once.
     */
    private fun onCheckOverwriteClick(view: View) {
        val selectProjectList = modelAdapter.selectedList
        if (selectProjectList.isEmpty()) {
            return
        }
        var overWtite = false
        for (it in selectProjectList) {
            val subProjectPath = NewCameraMgr.getInstance().findSubProjectFile(it.projectName, it.modelGuid)
            val faceselectProjectPath =
                NewCameraMgr.getInstance().findFaceSelectFile(it.projectName, it.modelGuid)
            val faceDataPath =
                NewCameraMgr.getInstance().findFaceDataFile(it.projectName, it.modelGuid)
            if (subProjectPath != null || faceselectProjectPath != null || faceDataPath != null) {
                overWtite = true
                break
            }
        }
        if (overWtite) {
            DialogUtil.showTipDialog3(requireContext(), ContextUtils.getString(R.string.Tip), ContextUtils.getString(R.string.TapToOverwrite)) {
                Store.editMode().postValue(false)
            }
        }else{
            Store.editMode().postValue(false)
        }
    }

    /**
     * Toggles the adapter's selection, then refreshes the action buttons and the select-all label
     * and icon from the new state.
     */
    private fun onSelectAllToggleClick(view: View) {
        modelAdapter.toogleSelectAll()
        notifyItemSelectChange()
        updateSelectAllIcon()
    }

    /**
     * Flips edit mode through the hub. A null value counts as false, so the first tap turns it on.
     */
    private fun onSelectToggleClick(view: View) {
        Store.editMode().postValue(Store.editMode().value?.let { !it } ?: true)
    }

    private fun onPlaceholderClick(view: View) {
        // consumes clicks while the loading layer is shown
    }

    /**
     * Three states. All selected shows UnSelectAll with the checked icon. None selected shows
     * SelectAll with the unchecked icon. Anything in between shows SelectAll with the partial
     * icon. ProjectAdapterItemClickListener.onItemSelect repeats the same choice.
     */
    private fun updateSelectAllIcon() {
        if (modelAdapter.isSelectedAll) {
            requireView().findViewById<TextView>(R.id.tv_selectAll).text =
                ContextUtils.getString(R.string.UnSelectAll)
            requireView().findViewById<ImageView>(R.id.cbSelectAll).setImageResource(R.drawable.ic_checked)
        } else if (modelAdapter.isSelectNone) {
            requireView().findViewById<TextView>(R.id.tv_selectAll).text =
                ContextUtils.getString(R.string.SelectAll)
            requireView().findViewById<ImageView>(R.id.cbSelectAll)
                .setImageResource(R.drawable.ic_unchecked)
        } else {
            requireView().findViewById<TextView>(R.id.tv_selectAll).text =
                ContextUtils.getString(R.string.SelectAll)
            requireView().findViewById<ImageView>(R.id.cbSelectAll)
                .setImageResource(R.drawable.ic_checked_some)
        }
    }

    /**
     * Delete and the handle button are enabled only while at least one model is selected. The
     * count text follows selectedList's size; for example, 2 selected models formats the delete
     * text for 2.
     */
    internal fun notifyItemSelectChange() {
        val isSelectItem = !modelAdapter.isSelectNone
        requireView().findViewById<LinearLayout>(R.id.btn_handle).isEnabled = isSelectItem
        requireView().findViewById<LinearLayout>(R.id.btn_delete).isEnabled = isSelectItem
        requireView().findViewById<TextView>(R.id.tvDeleteNum).text =
            ContextUtils.formatDeleteNum(modelAdapter.selectedList.size)
    }

    // Gives the item click listener access to the protected view module
    internal fun renameModel(modelInfoBean: ModelInfoBean, newName: String) {
        mViewModule.renameModel(modelInfoBean, newName)
    }

    /**
     * tvDeleteNum is hidden for the languages listed below and shown for all others. The system
     * setting is treated as English, so it shows the count.
     */
    private fun onLanguageSizeChange() {
        var language = ContextUtils.Language.fromValue(SettingsStore.getLanguage())
        if (language == ContextUtils.Language.SYS)
            language = ContextUtils.Language._EN
        requireView().findViewById<TextView>(R.id.tvDeleteNum).visibility =
            if (language == ContextUtils.Language._PT || language == ContextUtils.Language._TR
                || language == ContextUtils.Language._IT || language == ContextUtils.Language._FR
                || language == ContextUtils.Language._RU || language == ContextUtils.Language._ES
                || language == ContextUtils.Language._JA
            ) {
                View.GONE
            } else {
                View.VISIBLE
            }
    }

    /**
     * Entering edit mode shows the management bar and hides btn_create; in marker mode it also
     * hides btn_move. Leaving it restores btn_create under the connection and device rule, leaves
     * btn_create2 as it is, and refreshes the action buttons. Most callers arrive through the
     * editMode observer, but onProjectEditStart and onBackPressed call it directly without
     * updating Store.editMode.
     */
    private fun setEditMode(isEditMode: Boolean) {
        LogUtil.info("111111111111111111111    ${isEditMode} ${Store.editMode().value}")
        if (isEditMode) {
            requireView().findViewById<TextView>(R.id.btn_select).text =
                ContextUtils.getString(R.string.Cancel)
            requireView().findViewById<View>(R.id.layout_model_manager).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.btn_move).visibility =
                if(CommonConfig.isModelListPageShowGlobalMarker) View.GONE else View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.btn_create).visibility = View.GONE
            modelAdapter.setEditMode(isEditMode)
        } else {
            requireView().findViewById<TextView>(R.id.btn_select).text =
                ContextUtils.getString(R.string.Select)
            requireView().findViewById<View>(R.id.layout_model_manager).visibility = View.GONE
            val isConnected =
                if (Store.connectInfo().value == null) {
                    false
                } else if (Store.connectInfo().value?.isConnected == null) {
                    false
                } else {
                    Store.connectInfo().value!!.isConnected
                }
            requireView().findViewById<LinearLayout>(R.id.btn_create).visibility =
                if (isConnected) View.VISIBLE else View.GONE
            if (CommonConfig.isModelListPageShowGlobalMarker && !DelayUtil.isSupported(DeviceModels.getDeviceModel(Store.deviceModel().value))) {
                requireView().findViewById<LinearLayout>(R.id.btn_create).visibility = View.GONE
            }
            modelAdapter.setEditMode(isEditMode)
            notifyItemSelectChange()
        }
    }

    /**
     * Built with this fragment during construction. It reads modelAdapter only when adapter events
     * fire, which happens after initView.
     */
    val projectAdapterItemClickListener: ModelAdapter.OnItemClickListener = ProjectAdapterItemClickListener(this)

    /**
     * Removes the rows from the adapter first, then updates the empty and list views and the
     * action buttons, and saves the deletion in a coroutine. If the list becomes empty, adapter
     * edit mode ends, btn_select is hidden, and projectModelsCleared is posted with the first
     * deleted model's project name, so deleteList must not be empty on that path. Otherwise the
     * current project is reloaded and projectChanged is reposted.
     */
    fun deleteProjectModelList(deleteList: MutableList<ModelInfoBean>) {
        modelAdapter.deleteList(deleteList)
        requireView().findViewById<LinearLayout>(R.id.layoutNone).visibility = if(modelAdapter.list.isEmpty()) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.layoutModelList).visibility = if(!modelAdapter.list.isEmpty()) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.tvEmptyTip).text =
            ContextUtils.getString(if (CommonConfig.isModelListPageShowGlobalMarker) R.string.NoMarkerTip else R.string.NothingHere)

        notifyItemSelectChange()

        if(modelAdapter.list.isEmpty()){
            modelAdapter.setEditMode(false)
            requireView().findViewById<TextView>(R.id.btn_select).visibility = View.GONE
            GlobalScope.launch {
                mViewModule?.deleteModels(deleteList)
                Store.projectModelsCleared.postValue(deleteList[0].projectName)
            }
        }else {
            GlobalScope.launch {
                mViewModule?.deleteModels(deleteList)
                projectInfoBean?.let { newProjectInfoBean ->
                    mViewModule.loadModels(newProjectInfoBean, false, true)
                    Store.projectChanged().postValue(newProjectInfoBean)
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_model_list
    }

    /**
     * Returns true when the back press was used to leave edit mode, telling the caller to stop its
     * own back handling.
     */
    fun onBackPressed(): Boolean {
        return if (modelAdapter.isEditMode) {
            setEditMode(false)
            true
        } else {
            false
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * A fragment that restarts while in edit mode is switched back to normal mode through the hub.
     */
    override fun onStart() {
        super.onStart()
        if(modelAdapter.isEditMode){
            Store.editMode().postValue(false)
        }
    }

}
