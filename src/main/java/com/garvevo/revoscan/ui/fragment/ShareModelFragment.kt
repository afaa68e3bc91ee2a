/*
 * Shows a sheet of export formats for one scanned project, grouped into point cloud, mesh and
 * textured sections; a section is enabled only when ScanProjectBase finds its source file. Each
 * row tap toggles a type code in selectModelCache and redraws that row's check icon and the
 * confirm button. On confirm, a coroutine copies PLY sources, or converts them through
 * ModelProcessSdkProcessor, into PathConfig.PATH_TEMP_FILE, then hands the collected file names to
 * the view model's zipShareFiles. The string later posted to shareFileLiveData reaches
 * onShareReady on the main handler, which hides the loading overlay and passes that string to
 * FileShare.
 */
package com.garvevo.revoscan.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.garvevo.common.BaseApplication
import com.garvevo.common.base.fragment.BaseVmFragment
import com.garvevo.module.scanmanange.ModelProcessSdkProcessor
import com.garvevo.revoscan.App
import com.garvevo.revoscan.R
import com.garvevo.revoscan.comm.PathConfig
import com.garvevo.revoscan.logic.ScanProjectBase
import com.garvevo.revoscan.view.LoadingView
import com.garvevo.revoscan.vm.ShareModelViewModule
import app.display.ContextUtils
import app.display.FileShare
import app.display.FileUtils
import app.display.ZipUtils
import app.display.NotchInsetsListener
import event.CloseSharePageEvent
import app.livedata.SharedEventHub
import anim.FragmentAnimations
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

// 分享分页面1：9种格式：点云PLY、点云OBJ、点云ASC、网格面PLY、网格面OBJ、网格面STL、网格面FBX、网格面GLTF、网格面3MF
// 分享分页面2：4种格式：贴图面PLY，贴图面OBJ，贴图面FBX，贴图面GLTF
class ShareModelFragment : BaseVmFragment<ShareModelViewModule>() {
    /**
     * Click handlers are static functions that take the fragment explicitly. Because a companion
     * object shares its class's private scope, with(fragment) lets them reach private members such
     * as the type constants and selectShareModelType.
     */
    companion object {
        /**
         * Flips the point cloud option list between shown and gone. The arrow shows ic_expand_on
         * while the list is hidden and ic_expand_off while it is visible. A disabled view does not
         * deliver clicks to its listener, so taps on the top bar reach this only when initView
         * found a point cloud file. The mesh and texture toggles below work the same way.
         */
        @JvmStatic
        fun onCloudTopbarClick(fragment: ShareModelFragment, v: View) {
            with(fragment) {
                val isShow = (requireView().findViewById<LinearLayout>(R.id.layoutShareCloud).visibility == View.VISIBLE)
                requireView().findViewById<LinearLayout>(R.id.layoutShareCloud).visibility = if (isShow) View.GONE else View.VISIBLE
                requireView().findViewById<ImageView>(R.id.ivCloudTypeExpand).setImageResource(if (isShow) R.drawable.ic_expand_on else R.drawable.ic_expand_off)
            }
        }

        @JvmStatic
        fun onMeshTopbarClick(fragment: ShareModelFragment, v: View) {
            with(fragment) {
                val isShow = (requireView().findViewById<LinearLayout>(R.id.layoutShareMesh).visibility == View.VISIBLE)
                requireView().findViewById<LinearLayout>(R.id.layoutShareMesh).visibility = if (isShow) View.GONE else View.VISIBLE
                requireView().findViewById<ImageView>(R.id.ivMeshTypeExpand).setImageResource(if (isShow) R.drawable.ic_expand_on else R.drawable.ic_expand_off)
            }
        }

        @JvmStatic
        fun onTextureToggleClick(fragment: ShareModelFragment, v: View) {
            with(fragment) {
                val isShow = (requireView().findViewById<LinearLayout>(R.id.layoutShareTexture).visibility == View.VISIBLE)
                requireView().findViewById<LinearLayout>(R.id.layoutShareTexture).visibility = if (isShow) View.GONE else View.VISIBLE
                requireView().findViewById<ImageView>(R.id.ivTextureTypeExpand).setImageResource(if (isShow) R.drawable.ic_expand_on else R.drawable.ic_expand_off)
            }
        }

        /**
         * Each row handler below passes one type code to selectShareModelType, which toggles it in
         * the selection, so a second tap on the same row deselects it.
         */
        @JvmStatic
        fun onCloudPlyClick(fragment: ShareModelFragment, v: View) {
            with(fragment) {
                selectShareModelType(SHARE_MODEL_TYPE_PC_PLY)
            }
        }

        @JvmStatic
        fun onCloudObjClick(fragment: ShareModelFragment, v: View) {
            with(fragment) {
                selectShareModelType(SHARE_MODEL_TYPE_PC_OBJ)
            }
        }

        @JvmStatic
        fun onCloudAscClick(fragment: ShareModelFragment, v: View) {
            with(fragment) {
                selectShareModelType(SHARE_MODEL_TYPE_PC_ASC)
            }
        }

        @JvmStatic
        fun onMeshPlyClick(fragment: ShareModelFragment, v: View) {
            with(fragment) {
                selectShareModelType(SHARE_MODEL_TYPE_MESH_PLY)
            }
        }

        @JvmStatic
        fun onMeshObjClick(fragment: ShareModelFragment, v: View) {
            with(fragment) {
                selectShareModelType(SHARE_MODEL_TYPE_MESH_OBJ)
            }
        }

        @JvmStatic
        fun onMeshStlClick(fragment: ShareModelFragment, v: View) {
            with(fragment) {
                selectShareModelType(SHARE_MODEL_TYPE_MESH_STL)
            }
        }

        @JvmStatic
        fun onMeshFbxClick(fragment: ShareModelFragment, v: View) {
            with(fragment) {
                selectShareModelType(SHARE_MODEL_TYPE_MESH_FBX)
            }
        }

        @JvmStatic
        fun onMeshGltfClick(fragment: ShareModelFragment, v: View) {
            with(fragment) {
                selectShareModelType(SHARE_MODEL_TYPE_MESH_GLTF)
            }
        }

        @JvmStatic
        fun onMesh3mfClick(fragment: ShareModelFragment, v: View) {
            with(fragment) {
                selectShareModelType(SHARE_MODEL_TYPE_MESH_3MF)
            }
        }

        @JvmStatic
        fun onTexPlyClick(fragment: ShareModelFragment, v: View) {
            with(fragment) {
                selectShareModelType(SHARE_MODEL_TYPE_TEX_PLY)
            }
        }

        @JvmStatic
        fun onTexObjClick(fragment: ShareModelFragment, v: View) {
            with(fragment) {
                selectShareModelType(SHARE_MODEL_TYPE_TEX_OBJ)
            }
        }

        @JvmStatic
        fun onTexFbxClick(fragment: ShareModelFragment, v: View) {
            with(fragment) {
                selectShareModelType(SHARE_MODEL_TYPE_TEX_FBX)
            }
        }

        @JvmStatic
        fun onTexGltfClick(fragment: ShareModelFragment, v: View) {
            with(fragment) {
                selectShareModelType(SHARE_MODEL_TYPE_TEX_GLTF)
            }
        }

        @JvmStatic
        fun onConfirmShareClick(fragment: ShareModelFragment, v: View) {
            with(fragment) {
                shareModel()
            }
        }

        @JvmStatic
        fun onCancelClick(fragment: ShareModelFragment, v: View) {
            with(fragment) {
                closePage()
            }
        }

        @JvmStatic
        fun onDimClick(fragment: ShareModelFragment, v: View) {
            with(fragment) {
                closePage()
            }
        }

        /**
         * Sets the static ZipUtils.cancelled flag. It then hides the overlay and releases
         * keep-screen-on at once, without waiting for the coroutine started by shareModel.
         */
        @JvmStatic
        fun onCancelExportClick(fragment: ShareModelFragment, v: View) {
            with(fragment) {
                ZipUtils.cancelled = true
                requireView().findViewById<FrameLayout>(R.id.layout_loading).isVisible = false
                setKeepScreenOn(false)
            }
        }

        /**
         * Final step of a share. It hides the loading overlay, lets the screen turn off again and
         * hands the string from shareFileLiveData to FileShare.shareFile. It calls requireView and
         * requireContext, so it throws if the fragment no longer has its view.
         */
        @JvmStatic
        fun onShareReady(fragment: ShareModelFragment, it: String) {
            with(fragment) {
                requireView().findViewById<FrameLayout>(R.id.layout_loading).isVisible = false
                setKeepScreenOn(false)
                FileShare.shareFile(requireContext(), it)
            }
        }

        /**
         * Reached from the shareFileLiveData observer. Nothing happens when App.instance is null,
         * and the safe call also skips the post when mainHandler is null. The posted block runs
         * later, so the fragment's view must still exist at that point for onShareReady to
         * succeed.
         */
        @JvmStatic
        fun postShareReady(fragment: ShareModelFragment, it: String) {
            with(fragment) {
                if (App.instance != null) {
                    BaseApplication.instance.mainHandler?.post { onShareReady(this, it) }
                }
            }
        }

        /**
         * Driven by SharedEventHub.shareLoadingEvent; the event's value is ignored. Besides
         * showing the overlay, it starts the LoadingView spin and keeps the screen on;
         * onShareReady and onCancelExportClick undo both.
         */
        @JvmStatic
        fun onShowLoading(fragment: ShareModelFragment, unused: Any?) {
            with(fragment) {
                requireView().findViewById<FrameLayout>(R.id.layout_loading).isVisible = true
                requireView().findViewById<LoadingView>(R.id.loadingView).startSpin()
                setKeepScreenOn(true)
            }
        }

        /**
         * Does nothing; it only gives the loading overlay a click listener.
         */
        @JvmStatic
        fun onEmptyClick(v: View) {
        }

        /**
         * Bundle key under which getShareModelInstance stores the project name that
         * shareProjectName reads.
         */
        private const val SHARE_PROJECT_NAME = "SHARE_PROJECT_NAME"
        private const val MODEL_NAME = "MODEL_NAME"
        private const val MODEL_UUID = "MODEL_UUID"
        /**
         * Creates the fragment with the project name in its arguments. A fragment created any
         * other way has no such argument, so shareProjectName falls back to an empty name.
         */
        fun getShareModelInstance(shareProjectName: String): ShareModelFragment {
            val fragment = ShareModelFragment()
            val bundle = Bundle()
            bundle.putString(SHARE_PROJECT_NAME, shareProjectName)
            fragment.arguments = bundle
            return fragment
        }
    }
    /**
     * Read once, on first use, and falls back to "" when there are no arguments or no name. It
     * prefixes every exported file name: for example "scan1" gives scan1_pc.ply, scan1_mesh.obj
     * and the archive scan1.zip.
     */
    private val shareProjectName: String by lazy {
        arguments?.getString(SHARE_PROJECT_NAME) ?: ""
    }
    override fun getLayoutId(): Int = R.layout.layout_share_model
    override fun initData() {

    }

    /**
     * Runs with the view already inflated, so requireView is used throughout. Section availability
     * is decided here, once, from the file lookups, and nothing in this class refreshes it later.
     */
    override fun initView(view: View?) {
        // 监听窗口边距
        val contentView = requireView().findViewById<RelativeLayout>(R.id.contentView)
        if (contentView != null) {
            contentView.setOnApplyWindowInsetsListener(NotchInsetsListener(contentView))
        }

        // Each lookup returns null when the project lacks that data. A null result disables the
        // section's top bar and greys its icon, title and arrow. shareModel repeats the same
        // lookups at export time instead of keeping these results.
        val primitiveCloud = ScanProjectBase.findPlyPointCloudFile(shareProjectName)
        val primitiveMesh = ScanProjectBase.findPlyMeshFile(shareProjectName)
        val primitiveTexture = ScanProjectBase.findTexturedPlyFile(shareProjectName)
        // 根据文件是否存在设置各类型的可用状态
        requireView().findViewById<LinearLayout>(R.id.layoutShareCloud_topbar).isEnabled = (primitiveCloud != null)
        requireView().findViewById<ImageView>(R.id.ivTypeCloud).setImageResource(if (primitiveCloud != null) R.drawable.ic_cloud_handle_normal else R.drawable.ic_cloud_handle_disable)
        requireView().findViewById<TextView>(R.id.tvTypeCloud).setTextColor(requireContext().getColor(if (primitiveCloud != null) R.color.white else R.color.color999))
        requireView().findViewById<ImageView>(R.id.ivCloudTypeExpand).setImageResource(if (primitiveCloud != null) R.drawable.ic_expand_on else R.drawable.ic_expand_on_disable)
        requireView().findViewById<LinearLayout>(R.id.layoutShareMesh_topbar).isEnabled = (primitiveMesh != null)
        requireView().findViewById<ImageView>(R.id.ivTypeMesh).setImageResource(if (primitiveMesh != null) R.drawable.ic_mesh_handle_normal else R.drawable.ic_mesh_handle_disable)
        requireView().findViewById<TextView>(R.id.tvTypeMesh).setTextColor(requireContext().getColor(if (primitiveMesh != null) R.color.white else R.color.color999))
        requireView().findViewById<ImageView>(R.id.ivMeshTypeExpand).setImageResource(if (primitiveMesh != null) R.drawable.ic_expand_on else R.drawable.ic_expand_on_disable)
        requireView().findViewById<LinearLayout>(R.id.layoutShareTexture_topbar).isEnabled = (primitiveTexture != null)
        requireView().findViewById<ImageView>(R.id.ivTypeTexture).setImageResource(if (primitiveTexture != null) R.drawable.ic_texture_handle_normal else R.drawable.ic_texture_handle_disable)
        requireView().findViewById<TextView>(R.id.tvTypeTexture).setTextColor(requireContext().getColor(if (primitiveTexture != null)R.color.white else R.color.color999))
        requireView().findViewById<ImageView>(R.id.ivTextureTypeExpand).setImageResource(if (primitiveTexture != null) R.drawable.ic_expand_on else R.drawable.ic_expand_on_disable)
        // 配置各模型下的checkbox
        initShareModelView()

        // 点击模糊背景, 关闭页面
        requireView().findViewById<View>(R.id.layout_share_dim).setOnClickListener { onDimClick(this, it) }
        // 点击加载背景, 避免误触后面的scene
        requireView().findViewById<FrameLayout>(R.id.layout_loading).setOnClickListener { onEmptyClick(it) }
        // 点击取消, 中断导出并隐藏加载层
        requireView().findViewById<ImageView>(R.id.btnCancel).setOnClickListener { onCancelExportClick(this, it) }
    }

    /**
     * Both observers are bound to this fragment's lifecycle. The loading event shows the overlay,
     * and each value posted to shareFileLiveData starts the final share through postShareReady.
     */
    override fun registeObserver() {
        SharedEventHub.shareLoadingEvent.observeInFragment(this) { onShowLoading(this, it) }
        mViewModule.shareFileLiveData.observe(this) { postShareReady(this, it) }
    }

    /**
     * Holds the type codes currently ticked. The check icons, the confirm button's enabled state
     * and the set of types shareModel exports are all read from here. Because it is a set, a code
     * appears at most once, which is what makes a tap a toggle.
     */
    private val selectModelCache = HashSet<Int>()

    /**
     * Type codes use the tens digit as a group: 1 is point cloud, 2 is mesh and 3 is textured
     * mesh. Every code is positive, which lets selectShareModelType tell them apart from the -1
     * refresh call. A new format needs a code here, a branch mapping it to its check icon, a row
     * handler and a branch in shareModel.
     */
    private val SHARE_MODEL_TYPE_PC_PLY = 11
    private val SHARE_MODEL_TYPE_PC_OBJ = 12
    private val SHARE_MODEL_TYPE_PC_ASC = 13
    private val SHARE_MODEL_TYPE_MESH_PLY = 21
    private val SHARE_MODEL_TYPE_MESH_OBJ = 22
    private val SHARE_MODEL_TYPE_MESH_STL = 23
    private val SHARE_MODEL_TYPE_MESH_FBX = 24
    private val SHARE_MODEL_TYPE_MESH_GLTF = 25
    private val SHARE_MODEL_TYPE_MESH_3MF = 26
    private val SHARE_MODEL_TYPE_TEX_PLY = 31
    private val SHARE_MODEL_TYPE_TEX_OBJ = 32
    private val SHARE_MODEL_TYPE_TEX_FBX = 33
    private val SHARE_MODEL_TYPE_TEX_GLTF = 34

    /**
     * Converts a source PLY to the format given by shareName's extension, writing
     * PathConfig.PATH_TEMP_FILE + shareName through exportModelByFormat. Only the bare name is
     * listed, because the zip step receives the temp directory separately. A null source or a
     * non-zero result adds nothing, so that format is left out of the archive.
     */
    private fun addShareFile(primitiveFile: File?, shareName: String, shareFiles: ArrayList<String>) {
        if (primitiveFile != null) {
            val dstFile = PathConfig.PATH_TEMP_FILE + shareName
            val ret = ModelProcessSdkProcessor.exportModelByFormat(primitiveFile.absolutePath, dstFile)
            // 如果导出dstFile成功
            if (ret == 0) {
                shareFiles.add(shareName)
                // glTF output also lists a .bin name: with shareName scan1_mesh.gltf, the list
                // gets scan1_mesh.gltf and scan1_mesh.bin. This method itself writes only the
                // .gltf path passed to the export call.
                if (shareName.endsWith(".gltf")) {
                    // gltf 的材质用bin文件
                    shareFiles.add(shareName.replace(".gltf", ".bin"))
                }
            }
        }
    }

    /**
     * Handles the PLY choices, which need no conversion: the source is copied under the new name
     * and that name is listed.
     */
    private fun addSharePlyFile(primitiveFile: File?, shareName: String, shareFiles: ArrayList<String>) {
        if (primitiveFile != null) {
            val dstFile = PathConfig.PATH_TEMP_FILE + shareName
            FileUtils.copyFile(primitiveFile.absolutePath, dstFile)
            shareFiles.add(shareName)
        }
    }

    /**
     * Adds the texture image stored next to a textured PLY. Its path is the PLY path with ".ply"
     * replaced by ".jpg": for example, /data/scan1/model_tex.ply gives model_tex.jpg, which is
     * copied into the temp directory under that name.
     */
    private fun addTextureJpgFile(plyFile: File?, shareName: String, shareFiles: ArrayList<String>) {
        if (plyFile == null) {
            return
        }
        val srcJpgPath = plyFile.absolutePath
        val dstJpgPath = srcJpgPath.replace(".ply", ".jpg")
        val dstJpgFile = File(dstJpgPath)
        val dstJpgName = dstJpgFile.name
        val dstJpgCopyPath = PathConfig.PATH_TEMP_FILE + dstJpgName
        FileUtils.copyFile(dstJpgFile.absolutePath, dstJpgCopyPath)
        // Several texture formats share one image, so its name is listed only once. With TEX_OBJ
        // and TEX_FBX both selected, the image is copied twice to the same path but appears once
        // in shareFiles.
        var textureDiff = true
        shareFiles.forEach {
            if (it == dstJpgName) {
                textureDiff = false
            }
        }
        if (textureDiff) {
            shareFiles.add(dstJpgName)
        }
    }

    /**
     * Wires every click in the sheet to a companion handler, then brings the confirm button into
     * line with the current selection.
     */
    private fun initShareModelView() {
        // 点击展开每一项
        requireView().findViewById<LinearLayout>(R.id.layoutShareCloud_topbar).setOnClickListener { onCloudTopbarClick(this, it) }
        requireView().findViewById<LinearLayout>(R.id.layoutShareMesh_topbar).setOnClickListener { onMeshTopbarClick(this, it) }
        requireView().findViewById<LinearLayout>(R.id.layoutShareTexture_topbar).setOnClickListener { onTextureToggleClick(this, it) }
        // 点击行选择
        requireView().findViewById<LinearLayout>(R.id.layoutShareCloud_ply).setOnClickListener { onCloudPlyClick(this, it) }
        requireView().findViewById<LinearLayout>(R.id.layoutShareCloud_obj).setOnClickListener { onCloudObjClick(this, it) }
        requireView().findViewById<LinearLayout>(R.id.layoutShareCloud_asc).setOnClickListener { onCloudAscClick(this, it) }
        requireView().findViewById<LinearLayout>(R.id.layoutShareMesh_ply).setOnClickListener { onMeshPlyClick(this, it) }
        requireView().findViewById<LinearLayout>(R.id.layoutShareMesh_obj).setOnClickListener { onMeshObjClick(this, it) }
        requireView().findViewById<LinearLayout>(R.id.layoutShareMesh_stl).setOnClickListener { onMeshStlClick(this, it) }
        requireView().findViewById<LinearLayout>(R.id.layoutShareMesh_fbx).setOnClickListener { onMeshFbxClick(this, it) }
        requireView().findViewById<LinearLayout>(R.id.layoutShareMesh_gltf).setOnClickListener { onMeshGltfClick(this, it) }
        requireView().findViewById<LinearLayout>(R.id.layoutShareMesh_3mf).setOnClickListener { onMesh3mfClick(this, it) }
        requireView().findViewById<LinearLayout>(R.id.layoutShareTexture_ply).setOnClickListener { onTexPlyClick(this, it) }
        requireView().findViewById<LinearLayout>(R.id.layoutShareTexture_obj).setOnClickListener { onTexObjClick(this, it) }
        requireView().findViewById<LinearLayout>(R.id.layoutShareTexture_fbx).setOnClickListener { onTexFbxClick(this, it) }
        requireView().findViewById<LinearLayout>(R.id.layoutShareTexture_gltf).setOnClickListener { onTexGltfClick(this, it) }
        // 点击进行分享
        requireView().findViewById<TextView>(R.id.btnConfirmShareModel).setOnClickListener { onConfirmShareClick(this, it) }
        // 点击关闭
        requireView().findViewById<ImageView>(R.id.btnCloseShareModel).setOnClickListener { onCancelClick(this, it) }
        // -1 matches no type code and is not positive, so the selection is untouched and only the
        // confirm button is redrawn. While nothing is selected, the button is disabled and shows
        // colorB3 text.
        selectShareModelType(-1)
    }

    /**
     * Toggles one type code, then redraws its check icon and the confirm button. With an empty
     * selection, 22 is added, cbShareMesh_obj shows ic_share_checked and the button is enabled in
     * white. Tapping again removes 22, restores ic_share_unchecked and disables the button.
     */
    private fun selectShareModelType(modelType: Int) {
        // Removal is checked first, so a code already present is always removed; only positive
        // codes are added.
        if (selectModelCache.contains(modelType)) {
            selectModelCache.remove(modelType)
        } else if (modelType > 0) {
            selectModelCache.add(modelType)
        }
        val cbResId = when (modelType) {
            SHARE_MODEL_TYPE_PC_PLY -> R.id.cbShareCloud_ply
            SHARE_MODEL_TYPE_PC_OBJ -> R.id.cbShareCloud_obj
            SHARE_MODEL_TYPE_PC_ASC -> R.id.cbShareCloud_asc
            SHARE_MODEL_TYPE_MESH_PLY -> R.id.cbShareMesh_ply
            SHARE_MODEL_TYPE_MESH_OBJ -> R.id.cbShareMesh_obj
            SHARE_MODEL_TYPE_MESH_STL -> R.id.cbShareMesh_stl
            SHARE_MODEL_TYPE_MESH_FBX -> R.id.cbShareMesh_fbx
            SHARE_MODEL_TYPE_MESH_GLTF -> R.id.cbShareMesh_gltf
            SHARE_MODEL_TYPE_MESH_3MF -> R.id.cbShareMesh_3mf
            SHARE_MODEL_TYPE_TEX_PLY -> R.id.cbShareTexture_ply
            SHARE_MODEL_TYPE_TEX_OBJ -> R.id.cbShareTexture_obj
            SHARE_MODEL_TYPE_TEX_FBX -> R.id.cbShareTexture_fbx
            SHARE_MODEL_TYPE_TEX_GLTF -> R.id.cbShareTexture_gltf
            else -> null
        }
        // A code with no entry in the when above keeps its selection change but redraws no icon.
        if (cbResId != null) {
            val iconResId = if (selectModelCache.contains(modelType)) {
                R.drawable.ic_share_checked
            } else {
                R.drawable.ic_share_unchecked
            }
            requireView().findViewById<ImageView>(cbResId).setImageResource(iconResId)
        }
        // The button depends only on whether any code is selected, so it is recomputed on every
        // call, including the -1 refresh.
        requireView().findViewById<TextView>(R.id.btnConfirmShareModel).isEnabled = !selectModelCache.isEmpty()
        requireView().findViewById<TextView>(R.id.btnConfirmShareModel).setTextColor(requireContext().getColor(if (selectModelCache.isEmpty()) R.color.colorB3 else R.color.white))
    }

    /**
     * EventBus delivers this on the main thread only while the fragment is registered, that is,
     * between onCreateView and onDestroyView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(closeSharePageEvent: CloseSharePageEvent) {
        closePage()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // container may be null, in which case ContextUtils.init receives null.
        ContextUtils.init(container?.context)

        // Registration happens on every view creation and is paired with the unregister in
        // onDestroyView. EventBus throws if the same subscriber is registered twice, so the two
        // calls must stay balanced.
        EventBus.getDefault().register(this)

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        return FragmentAnimations.create(context, transit, enter)
    }

    /**
     * Sets the flag on the root layout, so it takes effect only while that view is in the window.
     */
    private fun setKeepScreenOn(keep: Boolean) {
        requireView().findViewById<ConstraintLayout>(R.id.layoutRoot).keepScreenOn = keep
    }

    /**
     * Public read of the overlay's visibility. requireView throws when the fragment has no view;
     * the ?: false covers only a missing overlay view.
     */
    val isLoading: Boolean get() = requireView().findViewById<FrameLayout>(R.id.layout_loading)?.isVisible ?: false
    /**
     * Runs on the main thread up to the launch: it creates the temp directory and shows the
     * overlay. Conversion and copying then happen in a GlobalScope coroutine on the default
     * dispatcher, which is not tied to this fragment's lifecycle.
     */
    private fun shareModel() {
        // Guard for the confirm path; the button is already disabled while the selection is empty.
        if (selectModelCache.isEmpty()) {
            return
        }
        FileUtils.createDirectory(PathConfig.PATH_TEMP_FILE)
        requireView().findViewById<FrameLayout>(R.id.layout_loading).isVisible = true
        // The coroutine walks a copy, so taps made while the export runs cannot change the set
        // being iterated. HashSet order is not defined, so the order of names in shareFiles is not
        // fixed either.
        val selectedTypes = HashSet(selectModelCache)
        GlobalScope.launch {
            // Collects names relative to PATH_TEMP_FILE, one or two per format plus any texture
            // image. Types whose source is missing or whose export fails contribute nothing, so
            // the list can end up empty.
            val shareFiles = ArrayList<String>()
            selectedTypes.forEach {
                when (it) {
                    SHARE_MODEL_TYPE_PC_PLY -> {
                        val primitiveFile = ScanProjectBase.findPlyPointCloudFile(shareProjectName)
                        addSharePlyFile(primitiveFile, "${shareProjectName}_pc.ply", shareFiles)
                    }
                    SHARE_MODEL_TYPE_PC_OBJ -> {
                        val primitiveFile = ScanProjectBase.findPlyPointCloudFile(shareProjectName)
                        addShareFile(primitiveFile, "${shareProjectName}_pc.obj", shareFiles)
                    }
                    SHARE_MODEL_TYPE_PC_ASC -> {
                        val primitiveFile = ScanProjectBase.findPlyPointCloudFile(shareProjectName)
                        addShareFile(primitiveFile, "${shareProjectName}_pc.asc", shareFiles)
                    }
                    SHARE_MODEL_TYPE_MESH_PLY -> {
                        val primitiveFile = ScanProjectBase.findPlyMeshFile(shareProjectName)
                        addSharePlyFile(primitiveFile, "${shareProjectName}_mesh.ply", shareFiles)
                    }
                    SHARE_MODEL_TYPE_MESH_OBJ -> {
                        val primitiveFile = ScanProjectBase.findPlyMeshFile(shareProjectName)
                        addShareFile(primitiveFile, "${shareProjectName}_mesh.obj", shareFiles)
                    }
                    SHARE_MODEL_TYPE_MESH_STL -> {
                        val primitiveFile = ScanProjectBase.findPlyMeshFile(shareProjectName)
                        addShareFile(primitiveFile, "${shareProjectName}_mesh.stl", shareFiles)
                    }
                    SHARE_MODEL_TYPE_MESH_FBX -> {
                        val primitiveFile = ScanProjectBase.findPlyMeshFile(shareProjectName)
                        addShareFile(primitiveFile, "${shareProjectName}_mesh.fbx", shareFiles)
                    }
                    SHARE_MODEL_TYPE_MESH_GLTF -> {
                        val primitiveFile = ScanProjectBase.findPlyMeshFile(shareProjectName)
                        addShareFile(primitiveFile, "${shareProjectName}_mesh.gltf", shareFiles)
                    }
                    SHARE_MODEL_TYPE_MESH_3MF -> {
                        val primitiveFile = ScanProjectBase.findPlyMeshFile(shareProjectName)
                        addShareFile(primitiveFile, "${shareProjectName}_mesh.3mf", shareFiles)
                    }
                    // Textured types add the model file and then the shared texture image. PLY is
                    // copied as is, while OBJ, FBX and GLTF go through the SDK export.
                    SHARE_MODEL_TYPE_TEX_PLY -> {
                        val primitiveFile = ScanProjectBase.findTexturedPlyFile(shareProjectName)
                        val shareName = "${shareProjectName}_tex.ply"
                        addSharePlyFile(primitiveFile, shareName, shareFiles)
                        addTextureJpgFile(primitiveFile, shareName, shareFiles)
                    }
                    SHARE_MODEL_TYPE_TEX_OBJ -> {
                        val primitiveFile = ScanProjectBase.findTexturedPlyFile(shareProjectName)
                        val shareName = "${shareProjectName}_tex.obj"
                        addShareFile(primitiveFile, shareName, shareFiles)
                        addTextureJpgFile(primitiveFile, shareName, shareFiles)
                    }
                    SHARE_MODEL_TYPE_TEX_FBX -> {
                        val primitiveFile = ScanProjectBase.findTexturedPlyFile(shareProjectName)
                        val shareName = "${shareProjectName}_tex.fbx"
                        addShareFile(primitiveFile, shareName, shareFiles)
                        addTextureJpgFile(primitiveFile, shareName, shareFiles)
                    }
                    // For GLTF, addShareFile also lists a .bin name, so this choice can contribute
                    // three names: the model, the .bin and the texture image.
                    SHARE_MODEL_TYPE_TEX_GLTF ->  {
                        val primitiveFile = ScanProjectBase.findTexturedPlyFile(shareProjectName)
                        val shareName = "${shareProjectName}_tex.gltf"
                        addShareFile(primitiveFile, shareName, shareFiles)
                        addTextureJpgFile(primitiveFile, shareName, shareFiles)
                    }
                }
            }
            // The archive is named after the project and placed in the same temp directory:
            // "scan1" gives PATH_TEMP_FILE + scan1.zip. zipShareFiles receives the directory, that
            // path and the name list.
            val shareFileSrcName = PathConfig.PATH_TEMP_FILE + "${shareProjectName}.zip"
            mViewModule.zipShareFiles(PathConfig.PATH_TEMP_FILE, shareFileSrcName, shareFiles)
        }
    }
}
