/*
 * Shows the downloaded models of the fixed "MiracoLibrary" project as a two-column grid, with an
 * edit mode for selecting and deleting several models, a per-item menu to share, rename or delete
 * one model, and a download flow started by a URL event. Loading runs from loadMiracoLibraryEvent
 * through onLoadMiracoProject and reloadMiracoProject into the view model; its projectInfoData
 * result comes back to onProjectLoaded, which fills the adapter after a 300 ms delay. Edit mode,
 * deletion, renaming, language and visibility changes arrive as SharedEventHub LiveData events.
 * The handlers for these events update both the adapter and the header views. Methods that touch
 * modelAdapter depend on initView having assigned it.
 */
package com.garvevo.revoscan.ui.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvevo.common.BaseApplication
import com.garvevo.common.base.fragment.BaseVmFragment
import com.garvevo.revoscan.App
import com.garvevo.revoscan.R
import com.garvevo.revoscan.bean.MiracoDownloadFailure
import com.garvevo.revoscan.bean.MiracoDownloadInfo
import com.garvevo.revoscan.bean.MiracoDownloadProgress
import com.garvevo.revoscan.bean.MiracoDownloadStart
import com.garvevo.revoscan.bean.MiracoDownloadSuccess
import com.garvevo.revoscan.bean.ModelInfoBean
import com.garvevo.revoscan.bean.ProjectInfoBean
import com.garvevo.revoscan.comm.CommonConfig
import com.garvevo.revoscan.comm.PathConfig
import com.garvevo.revoscan.ui.activity.DLModelActivity
import com.garvevo.revoscan.ui.activity.PackageFileActivity
import com.garvevo.revoscan.ui.adapter.ModelAdapter
import com.garvevo.revoscan.ui.dialog.DLModelItemMoreDialog
import com.garvevo.revoscan.ui.dialog.DialogUtil
import com.garvevo.revoscan.ui.dialog.DownloadDialog
import com.garvevo.revoscan.view.GridSpacingItemDecoration
import com.garvevo.revoscan.view.LoadingView
import com.garvevo.revoscan.vm.DLModelListViewModule
import app.core.DownloadResultHandler
import app.core.FileDownloader
import app.core.FileDownloads
import app.display.FileShare
import app.livedata.SharedEventHub
import throttle.ClickThrottle
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.common.LogUtil
import app.common.SettingsStore
import app.display.FileUtils
import app.display.DisplayUtils
import app.display.ContextUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Edit mode is held in two places: SharedEventHub.editModeEvent() and the adapter's own flag.
 * setEditMode changes only the adapter and the views, so callers that want the event updated post
 * to editModeEvent instead.
 */
class DLModelListFragment : BaseVmFragment<DLModelListViewModule>() {

    /**
     * Stays null until initData registers it. shareDLModelToThird calls it with ?., so a share
     * request made before then does nothing.
     */
    private var resultRegister: ActivityResultLauncher<Intent>? = null
    /**
     * Assigned in initView. Any handler that runs before initView throws an
     * UninitializedPropertyAccessException.
     */
    private lateinit var modelAdapter: ModelAdapter
    /**
     * The layout manager and the spacing decoration both use this value, which keeps the dividers
     * in line with the number of columns.
     */
    private val columnCount = 2
    private var projectInfoBean: ProjectInfoBean? = null
    /**
     * Lazy because requireContext() needs an attached fragment. The decoration is first created
     * when initView adds it to the RecyclerView.
     */
    private val gridItemDecoration: GridSpacingItemDecoration by lazy {
        GridSpacingItemDecoration(
            columnCount,
            DisplayUtils.dp2px(requireContext(), 0.75f),
            false
        ).also {
            it.dividerPaint.setColor(Color.parseColor("#444444"))
        }
    }

    /**
     * Describes the library folder under PATH_MAIN_PROJECT. Every reload passes this same object
     * to loadProject; the last three constructor arguments are fixed as 0L and two empty strings.
     */
    val miracoDownloadProject = ProjectInfoBean(
        "MiracoLibrary",
        "MiracoLibrary",
        PathConfig.PATH_MAIN_PROJECT + "MiracoLibrary",
        0L,
        "",
        ""
    )

    /**
     * Asks PackageFileActivity to zip the single named model folder from the library directory
     * into share.zip in the temp folder. The result returns to the launcher set up in initData,
     * which shares the zip. The path here ends with "/", while miracoDownloadProject's path does
     * not.
     */
    private fun shareDLModelToThird(modelName: String) {
        val zipPath = PathConfig.PATH_TEMP_FILE + "share.zip"
        val list = arrayListOf(modelName)
        val projectPath = PathConfig.PATH_MAIN_PROJECT + "MiracoLibrary" + "/"
        resultRegister?.launch(PackageFileActivity.getStartZipPageIntent(requireActivity(), projectPath, zipPath, list))
    }

    override fun getLayoutId(): Int {
        ContextUtils.applyLocale(context)
        return R.layout.fragment_dl_model_list
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun initView(view: View) {
        // Throttled to one tap per 1000 ms. It posts an empty miracoImportEvent, which this
        // fragment does not observe itself.
        requireView().findViewById<LinearLayout>(R.id.btn_miraco_import).setOnClickListener {
            ClickThrottle.throttle(it, 1000L)
            SharedEventHub.miracoImportEvent.postValue(null)
        }
        requireView().findViewById<TextView>(R.id.btn_select).setOnClickListener {
            // Flips edit mode, treating null as false: null or false becomes true, and true
            // becomes false. The new value comes back through the editModeEvent observer to
            // setEditMode.
            val value = SharedEventHub.editModeEvent().value
            SharedEventHub.editModeEvent().postValue(if (value == null || value == false) true else false)
        }
        requireView().findViewById<LinearLayout>(R.id.btn_delete).setOnClickListener {
            SharedEventHub.deleteSelectedModelsEvent.postValue(true)
        }
        // After toggling, the header shows one of three states. All selected gives UnSelectAll
        // with a checked icon, none selected gives SelectAll with an unchecked icon, and a partial
        // selection gives SelectAll with a partly checked icon. onItemSelect repeats the same
        // mapping.
        requireView().findViewById<LinearLayout>(R.id.btn_selectAll).setOnClickListener {
            modelAdapter.toogleSelectAll()
            notifyItemSelectChange()
            if (modelAdapter.isSelectedAll) {
                requireView().findViewById<TextView>(R.id.tv_selectAll).text = ContextUtils.getString(R.string.UnSelectAll)
                requireView().findViewById<ImageView>(R.id.cbSelectAll).setImageResource(R.drawable.ic_checked)
            } else if (modelAdapter.isSelectNone) {
                requireView().findViewById<TextView>(R.id.tv_selectAll).text = ContextUtils.getString(R.string.SelectAll)
                requireView().findViewById<ImageView>(R.id.cbSelectAll).setImageResource(R.drawable.ic_unchecked)
            } else {
                requireView().findViewById<TextView>(R.id.tv_selectAll).text = ContextUtils.getString(R.string.SelectAll)
                requireView().findViewById<ImageView>(R.id.cbSelectAll).setImageResource(R.drawable.ic_checked_some)
            }
        }
        // The empty listener makes the loading overlay take taps, so the grid underneath cannot be
        // clicked while it is shown.
        requireView().findViewById<LinearLayout>(R.id.layoutLoading).setOnClickListener {

        }

        // This runs before the adapter exists, which is allowed because it only reads the language
        // setting and changes tvDeleteNum.
        onLanguageSizeChange()

        modelAdapter = ModelAdapter()
        requireView().findViewById<RecyclerView>(R.id.rvProjectList).layoutManager = GridLayoutManager(activity, columnCount)
        modelAdapter.bindFragmnet(this)
        requireView().findViewById<RecyclerView>(R.id.rvProjectList).adapter = modelAdapter
        requireView().findViewById<RecyclerView>(R.id.rvProjectList).addItemDecoration(gridItemDecoration)
        modelAdapter.setOnItemClickListener(projectAdapterItemClickListener)
    }

    override fun initData() {
        // Asks for the first load by posting loadMiracoLibraryEvent. The event reaches
        // onLoadMiracoProject through the observer set up in registeObserver.
        SharedEventHub.loadMiracoLibraryEvent.postValue(null)
        // AndroidX throws if registerForActivityResult is called after the fragment reaches
        // STARTED, so the launcher is registered during initialisation rather than when sharing.
        resultRegister = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                // Only RESULT_OK is handled. An empty or missing ZIP_PATH, or a path with no file,
                // shows a FileTransferFailed toast instead of the share sheet.
                val zipPath = it.data?.getStringExtra("ZIP_PATH") ?: ""
                if (zipPath.isNotEmpty() && FileUtils.fileExists(zipPath)) {
                    FileShare.shareFile(requireContext(), zipPath)
                } else {
                    App.instance?.run {
                        Toast.makeText(this, getString(R.string.FileTransferFailed), Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    override fun registeObserver() {
        // Each project loaded by the view model, whether a first load or a reload, flows into
        // onProjectLoaded.
        mViewModule?.projectInfoData?.observe(this) {
            onProjectLoaded(it)
        }
        SharedEventHub.deleteSelectedModelsEvent.observeInFragment(this) {
            onDeleteRequested(it)
        }

        SharedEventHub.modelRenamedEvent.observeInFragment(this) {
            onModelUpdated(it)
        }

        SharedEventHub.languageChangedEvent().observeInFragment(this) {
            refreshTexts()
        }

        SharedEventHub.editModeEvent().observeInFragment(this) {
            onEditModeChanged(it)
        }

        SharedEventHub.modelListVisibleEvent.observeInFragment(this) {
            updateRootVisibility(it)
        }

        SharedEventHub.loadMiracoLibraryEvent.observeInFragment(this) {
            onLoadMiracoProject(it)
        }

        SharedEventHub.miracoDownloadUrlEvent.observeInFragment(this) {
            onMiracoUrlReceived(it)
        }
    }


    /**
     * Builds a listener that reports each download stage as a MiracoDownloadInfo, then either
     * starts the download or reports a failure. The four constructor slots are start, progress,
     * success and failure, and each stage fills exactly one of them. The download runs on a plain
     * new Thread, not tied to the fragment's lifecycle.
     */
    private fun onMiracoUrlReceived(url: String?) {
        // The callbacks may arrive off the main thread. For this reason events use postValue, and
        // dialogs, toasts and reloads are posted to mainHandler.
        val callback: FileDownloads.DownloadListener = object : FileDownloads.DownloadListener {
            override fun onDownloadFailure(msg: String?) {
                LogUtil.debug("onDownloadFailure $msg")
                SharedEventHub.miracoDownloadInfoEvent().postValue(MiracoDownloadInfo(null, null, null, MiracoDownloadFailure(msg ?: "")))
                // A null message is reported as an empty string. The failure dialog is shown only
                // when App.instance exists.
                if (App.instance != null) {
                    BaseApplication.instance.mainHandler?.post {
                        showDownloadFailedDialog()
                    }
                }
            }

            // The download dialog is posted to the main thread before the start event is posted.
            override fun onDownloadStart() {
                if (App.instance != null) {
                    BaseApplication.instance.mainHandler?.post {
                        showDownloadDialog()
                    }
                }
                SharedEventHub.miracoDownloadInfoEvent().postValue(MiracoDownloadInfo(MiracoDownloadStart(), null, null, null))
            }

            override fun onDownloadSuccess(fileType: FileDownloads.FileType, speedCount: Long, saveDir: File) {
                LogUtil.debug("onDownloadSuccess")
                SharedEventHub.miracoDownloadInfoEvent().postValue(MiracoDownloadInfo(null, null, MiracoDownloadSuccess(speedCount), null))
                // A model file reloads the library so the new model appears in the grid. Image,
                // video or mixed media only shows a "saved to album" toast. Any other file type
                // only posts the success event.
                if (fileType == FileDownloads.FileType.FILE_TYPE_MODEL) {
                    if (App.instance != null) {
                        BaseApplication.instance.mainHandler?.post {
                            reloadMiracoProject()
                        }
                    }

                } else if (fileType == FileDownloads.FileType.FILE_TYPE_IMAGE || fileType == FileDownloads.FileType.FILE_TYPE_VIDEO || fileType == FileDownloads.FileType.FILE_TYPE_IMAGE_OR_VIDEO) {
                    BaseApplication.instance.mainHandler?.post {
                        App.instance?.run {
                            Toast.makeText(this, getString(R.string.SavedToAlbum), Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }

            override fun onDownloadProgress(byteCount: Long, speedCount: Long) {
                LogUtil.debug("onDownloadProgress $byteCount, $speedCount")
                SharedEventHub.miracoDownloadInfoEvent().postValue(MiracoDownloadInfo(null, MiracoDownloadProgress(byteCount, speedCount), null, null))
            }
        }

        if (url != null && (url.startsWith("http://") || url.startsWith("https://")) && url.contains("/miracoDownload")) {
            FileUtils.ensureDirectory(PathConfig.PATH_TEMP_FILE)
            val projectDirPath: String = PathConfig.PATH_TEMP_FILE
            val simpleDateFormat = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
            val fileNamePrefix = simpleDateFormat.format(Date(System.currentTimeMillis()))
            val miracoHttpAgent = DownloadResultHandler(callback)
            LogUtil.debug("url:$url, saveDirPath:$projectDirPath, fileNamePrefix:$fileNamePrefix")
            Thread(
                FileDownloader(
                    miracoHttpAgent,
                    url,
                    projectDirPath,
                    fileNamePrefix
                )
            ).start()
        } else {
            // A rejected URL goes through the same failure path as a failed download. It posts a
            // failure event and shows the failure dialog.
            callback.onDownloadFailure("url is not MiracoDownload url")
        }
    }

    private fun showDownloadFailedDialog() {
        DialogUtil.showTipDialog2(requireContext(), ContextUtils.getString(R.string.DownloadFailed), ContextUtils.getString(R.string.RetryChangNetworks))
    }

    private fun showDownloadDialog() {
        DownloadDialog(requireActivity()).show()
    }

    /**
     * Shows the loading overlay and sets the global isModelListPageLoading flag. Only
     * updateProjectModels clears the flag, after the delayed display. The call throws if the view
     * model is null.
     */
    private fun reloadMiracoProject() {
        requireView().findViewById<LinearLayout>(R.id.layoutLoading).visibility = View.VISIBLE
        CommonConfig.isModelListPageLoading = true
        mViewModule!!.loadProject(miracoDownloadProject)
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun onDeleteRequested(v: Boolean) {
        // The Boolean payload is ignored. An empty selection returns without showing the
        // confirmation dialog.
        val selectList = modelAdapter.selectedList
        if (selectList.isEmpty()) {
            return
        }
        DialogUtil.showDeleteProjectModelsDialog(requireContext()) {
            onConfirmDelete(selectList)
        }
    }

    /**
     * Works on the list captured when the delete was requested. It leaves edit mode through the
     * shared event first, so any other observers of that event also see the change.
     */
    private fun onConfirmDelete(selectList: List<ModelInfoBean>) {
        SharedEventHub.editModeEvent().postValue(false)
        deleteProjectModelList(selectList)
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun onLoadMiracoProject(v: Void?) {
        // Leaves edit mode directly, without posting to editModeEvent, then reloads the library.
        setEditMode(false)
        reloadMiracoProject()
    }

    private fun onModelUpdated(v: ModelInfoBean) {
        modelAdapter.updateItem(v)
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun refreshTexts() {
        requireView().findViewById<TextView>(R.id.tvLoading).text = ContextUtils.getString(R.string.Loading)
        requireView().findViewById<TextView>(R.id.tvEmptyTip).text = ContextUtils.getString(R.string.NothingImportFile)
        requireView().findViewById<TextView>(R.id.tv_selectAll).text = ContextUtils.getString(R.string.SelectAll)
        requireView().findViewById<TextView>(R.id.tvDeleteNum).text = ContextUtils.formatDeleteNum(modelAdapter.selectedList.size)
        onLanguageSizeChange()
        modelAdapter.notifyDataSetChanged()
    }

    private fun onEditModeChanged(v: Boolean) {
        setEditMode(v)
    }

    private fun updateRootVisibility(v: Boolean) {
        // A true value shows the whole fragment content, and false removes it from layout.
        requireView().findViewById<FrameLayout>(R.id.rootView).visibility = if (v) View.VISIBLE else View.GONE
    }

    /**
     * 事件点击监听
     */
    val projectAdapterItemClickListener = object : ModelAdapter.OnItemClickListener {

        // Taps are ignored in edit mode. Outside edit mode, the tap opens DLModelActivity for the
        // item's project name with false as the third argument.
        override fun onItemClickView(item: ModelInfoBean) {
            if (SharedEventHub.editModeEvent().value != null && SharedEventHub.editModeEvent().value == true) {
                return
            }
            context?.let {
                LogUtil.debug("=======下载模型预览===============${item.projectName}, ${item.modelName}")
                DLModelActivity.startActivity(it, item.projectName, false)
            }
        }

        // The menu is ignored in edit mode. Rename and delete need the host activity, so nothing
        // opens once the fragment is detached.
        override fun onItemClickMore(btnView: View, item: ModelInfoBean) {
            if (SharedEventHub.editModeEvent().value != null && SharedEventHub.editModeEvent().value == true) {
                return
            }
            activity?.let { fragmentActivity ->
                DLModelItemMoreDialog(
                    onClickShare = {
                        shareModel(item)
                    },
                    onClickRename = {
                        showRenameModelDialog(fragmentActivity, item)
                    },
                    onClickDelete = {
                        showDeleteModelDialog(fragmentActivity, item)
                    }).showDialog(btnView)
            }
        }

        // Both parameters are unused. The header state and the delete count are recomputed from
        // the adapter's whole selection instead.
        override fun onItemSelect(data: ModelInfoBean, isSelected: Boolean) {

            /**选择中*/
            if (modelAdapter.isSelectedAll) {
                requireView().findViewById<TextView>(R.id.tv_selectAll).text = ContextUtils.getString(R.string.UnSelectAll)
                requireView().findViewById<ImageView>(R.id.cbSelectAll).setImageResource(R.drawable.ic_checked)
            } else if (modelAdapter.isSelectNone) {
                requireView().findViewById<TextView>(R.id.tv_selectAll).text = ContextUtils.getString(R.string.SelectAll)
                requireView().findViewById<ImageView>(R.id.cbSelectAll).setImageResource(R.drawable.ic_unchecked)
            } else {
                requireView().findViewById<TextView>(R.id.tv_selectAll).text = ContextUtils.getString(R.string.SelectAll)
                requireView().findViewById<ImageView>(R.id.cbSelectAll).setImageResource(R.drawable.ic_checked_some)
            }

            notifyItemSelectChange()
        }
    }

    private fun shareModel(item: ModelInfoBean) {
        shareDLModelToThird(item.modelName)
    }

    /**
     * Wraps a single item so that menu deletes share the same path as multi-select deletes.
     */
    private fun deleteModelFromMore(modelInfoBean: ModelInfoBean) {
        val deleteList = arrayListOf(modelInfoBean)
        deleteProjectModelList(deleteList)
    }

    /**
     * The adapter is updated first, so the UI changes at once. File deletion then runs in a
     * GlobalScope coroutine that keeps going after the fragment is gone. deleteList[0] is read in
     * the empty branch, so callers pass a non-empty list.
     */
    fun deleteProjectModelList(deleteList: List<ModelInfoBean>) {
        modelAdapter.deleteList(deleteList)
        requireView().findViewById<LinearLayout>(R.id.layoutNone).visibility = if (modelAdapter.list.isEmpty()) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.layoutModelList).visibility = if (modelAdapter.list.isNotEmpty()) View.VISIBLE else View.GONE
        notifyItemSelectChange()
        // The model files are removed in the background
        if (modelAdapter.list.isEmpty()) {
            modelAdapter.setEditMode(false)
            requireView().findViewById<TextView>(R.id.btn_select).visibility = View.GONE
            GlobalScope.launch {
                mViewModule?.deleteModels(deleteList)
                SharedEventHub.projectClearedEvent.postValue(deleteList[0].projectName)
            }
        } else {
            GlobalScope.launch {
                mViewModule?.deleteModels(deleteList)
                projectInfoBean?.let {
                    mViewModule!!.reloadProjectModels(it)
                    SharedEventHub.projectUpdateEvent().postValue(it)
                }
            }
        }
    }


    /**
     * The model is deleted only after the user confirms in the dialog.
     */
    private fun showDeleteModelDialog(activity: FragmentActivity, item: ModelInfoBean) {
        DialogUtil.showDeleteModelDialog(activity) {
            deleteModelFromMore(item)
        }
    }

    /**
     * A blank name, an unchanged name, or a name used by another model in the loaded project stops
     * the rename; only the duplicate case shows a toast. Otherwise the model directory is renamed
     * on disk, and the item's name, guid, path and thumbnail are updated before a
     * modelRenamedEvent is posted.
     */
    private fun showRenameModelDialog(activity: FragmentActivity, item: ModelInfoBean) {
        DialogUtil.showRenameDialog(activity, item.modelName) { newName ->
            if (newName.trim().isEmpty()) {
                return@showRenameDialog
            }
            val module = mViewModule!!
            item.apply {

                if (modelName != newName) {
                    var flag = false
                    for (tempProject in module.projectInfoData.value?.models ?: arrayListOf()) {
                        // The item's own current name is skipped, so only other models can cause a
                        // clash.
                        if (tempProject.modelName != modelName && tempProject.modelName == newName) {
                            flag = true
                            break
                        }
                    }
                    if (flag) {
                        App.instance?.run {
                            Toast.makeText(this, getString(R.string.NameAlready), Toast.LENGTH_SHORT).show()
                        }
                        return@showRenameDialog
                    }
                } else {
                    return@showRenameDialog
                }

                // Nothing changes if the model path does not exist on disk. A failed rename also
                // stops silently, before any field of the item is changed.
                val file = File(item.modelPath)
                if (file.exists()) {
                    if (!file.renameTo(File(projectPath + "/" + newName))) {
                        return@showRenameDialog
                    }
                    modelName = newName
                    modelGuid = newName
                    // Builds the new path from the old path's parent. For example,
                    // ".../MiracoLibrary/ModelA/" loses its trailing "/", the parent
                    // ".../MiracoLibrary" is kept, and the result is ".../MiracoLibrary/NewName".
                    var oldPath = item.modelPath
                    if (oldPath.endsWith("/")) {
                        oldPath = oldPath.substring(0, oldPath.length - 1)
                    }
                    val lastSepIndex = oldPath.lastIndexOf("/")
                    val prefixPath = oldPath.substring(0, lastSepIndex)
                    val newPath = "$prefixPath/$newName"
                    modelPath = newPath

                    // Looks for preview.png or preview.jpg in the renamed folder. If both exist,
                    // whichever is listed last wins. If neither exists, thumbPath keeps its old
                    // value.
                    for (it in File(newPath).listFiles() ?: arrayOf<File>()) {
                        if (it.name == "preview.png" || it.name == "preview.jpg") {
                            thumbPath = it.absolutePath
                        }
                    }
                    // onModelUpdated receives this event and replaces the item in the adapter.
                    SharedEventHub.modelRenamedEvent.postValue(item)
                }
            }
        }
    }

    /**
     * Returns true when the back press was used to leave edit mode, and false when the caller
     * should handle it. Only the adapter and the views are changed here, not editModeEvent.
     */
    fun onBackPressed(): Boolean {
        if (modelAdapter.isEditMode) {
            setEditMode(false)
            return true // 不进行返回
        }
        return false
    }


    @SuppressLint("NotifyDataSetChanged")
    private fun updateProjectModels(data: ProjectInfoBean) {
        // This method runs 300 ms after the data arrives, by which time the view may already be
        // gone. The guard then returns early, leaving isModelListPageLoading set.
        if (isDetached || view == null)
            return
        val list = data.models ?: arrayListOf()
        modelAdapter.setList(list)

        requireView().findViewById<LinearLayout>(R.id.layoutLoading).visibility = View.GONE
        requireView().findViewById<LoadingView>(R.id.loadingView).stopSpin()

        requireView().findViewById<LinearLayout>(R.id.layoutNone).visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.layoutModelList).visibility = if (list.isNotEmpty()) View.VISIBLE else View.GONE

        // An empty project turns off edit mode and hides the Select button, because there is
        // nothing to select.
        if (modelAdapter.list.isEmpty()) {
            modelAdapter.setEditMode(false)
            requireView().findViewById<TextView>(R.id.btn_select).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.btn_select).visibility = View.VISIBLE
        }

        CommonConfig.isModelListPageLoading = false
    }

    /**
     * Stores the project so later deletes can reload it, and broadcasts it at once. The grid is
     * filled only after 300 ms, and that step is skipped when App.instance is null, which leaves
     * the loading overlay visible.
     */
    private fun onProjectLoaded(it: ProjectInfoBean) {
        projectInfoBean = it
        SharedEventHub.projectUpdateEvent().postValue(it)
        /**延迟显示*/
        if (App.instance != null) {
            BaseApplication.instance.mainHandler?.postDelayed({
                updateProjectModels(it)
            }, 300L)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun setEditMode(isEditMode: Boolean) {
        LogUtil.debug("111111111111111111111    $isEditMode ${SharedEventHub.editModeEvent().value}")
        // Entering edit mode turns the button into Cancel and shows the management bar. Leaving it
        // restores Select, hides the bar, and refreshes the delete count and the delete button
        // state.
        if (isEditMode) {
            requireView().findViewById<TextView>(R.id.btn_select).text = ContextUtils.getString(R.string.Cancel)
            requireView().findViewById<LinearLayout>(R.id.layout_model_manager).visibility = View.VISIBLE
            modelAdapter.setEditMode(true)
        } else {
            requireView().findViewById<TextView>(R.id.btn_select).text = ContextUtils.getString(R.string.Select)
            requireView().findViewById<LinearLayout>(R.id.layout_model_manager).visibility = View.GONE
            modelAdapter.setEditMode(false)
            notifyItemSelectChange()
        }
    }

    /**
     * The delete button is enabled only when at least one item is selected. The count text is
     * formatted from the size of the selection.
     */
    fun notifyItemSelectChange() {
        val hasSelect = !modelAdapter.isSelectNone
        requireView().findViewById<LinearLayout>(R.id.btn_delete).isEnabled = hasSelect
        requireView().findViewById<TextView>(R.id.tvDeleteNum).text = ContextUtils.formatDeleteNum(modelAdapter.selectedList.size)
    }

    private fun onLanguageSizeChange() {
        // The system-default language setting is treated as English here, which keeps the count
        // visible.
        var language = ContextUtils.Language.fromValue(SettingsStore.getLanguage())
        if (language == ContextUtils.Language.SYS) {
            language = ContextUtils.Language._EN
        }
        // The delete count is hidden for Portuguese, Turkish, Italian, French, Russian, Spanish
        // and Japanese, and shown for every other language.
        requireView().findViewById<TextView>(R.id.tvDeleteNum).visibility = if (language != ContextUtils.Language._PT && language != ContextUtils.Language._TR
            && language != ContextUtils.Language._IT && language != ContextUtils.Language._FR && language != ContextUtils.Language._RU
            && language != ContextUtils.Language._ES && language != ContextUtils.Language._JA
        ) View.VISIBLE else View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // If the adapter is still in edit mode when the fragment starts again, false is posted, so
        // the editModeEvent observer leaves edit mode.
        if (modelAdapter.isEditMode) {
            SharedEventHub.editModeEvent().postValue(false)
        }
    }
}
