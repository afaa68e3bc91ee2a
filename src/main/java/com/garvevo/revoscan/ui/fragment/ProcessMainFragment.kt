/*
 * Hosts the model-processing view and turns shared events into renderer calls: render requests,
 * resetting the view home, switching on textures and loading projects. A project load runs on a
 * single-thread dispatcher. It saves the clip and model cache of the project already open, records
 * the new name, posts a loading flag and starts a preview load job in the view model's scope.
 * projectName carries state from one load to the next.
 */
package com.garvevo.revoscan.ui.fragment

import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import app.scan.process.ScanProcessor
import com.garvevo.common.BaseApplication
import com.garvevo.common.base.fragment.BaseVmFragment
import com.garvevo.module.render.OgreNative
import com.garvevo.module.scanmanange.ModelProcessSdkProcessor
import com.garvevo.revoscan.App
import com.garvevo.revoscan.R
import com.garvevo.revoscan.bean.ProjectInfoBean
import com.garvevo.revoscan.comm.CommonConfig
import com.garvevo.revoscan.vm.ProcessMainViewModule
import app.scanpanel.jobs.PreviewProjectLoadJob
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.asCoroutineDispatcher
import java.util.concurrent.Executors
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.livedata.SharedEventHub
import app.common.LogUtil

class ProcessMainFragment : BaseVmFragment<ProcessMainViewModule>() {
    /**
     * Name of the last project loaded; null or empty means there is nothing to save before the
     * next switch, as on the first load.
     */
    private var projectName: String? = null

    private var modelPath : String? = null

    override fun initView(view: View?) {

    }

    override fun initData() {

    }

    /**
     * Same save pair as the load path: clip save first, then the model cache update.
     */
    fun onHandleFinish() {
        ModelProcessSdkProcessor.modelClipSave()
        ScanProcessor.getInstance().updateModelCache()
    }

    override fun onResume() {
        super.onResume()
        // Request a few renders on the main thread shortly after resuming
        GlobalScope.launch {
            // Five passes 200 ms apart; a pass where App.currentInstance is null posts nothing but
            // still waits.
            for (i in 0..4) {
                if (App.currentInstance != null) {
                    BaseApplication.instance.mainHandler?.post { OgreNative.requestRender() }
                }
                delay(200)
            }
        }
    }

    fun loadProjectModel(bean: ProjectInfoBean) {
        LogUtil.info("==================$bean, $projectName")
        GlobalScope.launch(loadDispatcher) {
            // Save the previously opened project before switching to the new one
            if (!TextUtils.isEmpty(projectName)) {
                ModelProcessSdkProcessor.modelClipSave()
                ScanProcessor.getInstance().updateModelCache()
            }
            // Assigned only after the save, so the save above applies to the previous project.
            projectName = bean.projectName
            LogUtil.info("==================$bean")
            SharedEventHub.getProjectLoadingEvent().postValue(true)
            // viewModelScope defaults to the main dispatcher, so loadDispatcher orders only the
            // save and the name swap, not the load jobs themselves.
            mViewModule.viewModelScope.launch { PreviewProjectLoadJob(bean).run() }
        }
    }

    override fun registeObserver() {

        // A reset only reposts a render request, which the observer below turns into
        // requestRender.
        SharedEventHub.processResetEvent.value.observeInFragment(this, Observer<Boolean> {
            SharedEventHub.getRenderRequestEvent().postValue(null)
        })
        SharedEventHub.getModelHomeEvent().observeInFragment(this, Observer<Void> {
            ModelProcessSdkProcessor.setHome()
        })

        SharedEventHub.getRenderRequestEvent().observeInFragment(this, Observer<Void> {
            LogUtil.info("========================")
            OgreNative.requestRender()
        })
        SharedEventHub.showTextureEvent.value.observeInFragment(this, Observer<Void> {
            LogUtil.info("========================")
            // The flag is set before rendering so the new frame shows textures.
            CommonConfig.isShowTexture = true
            OgreNative.requestRender()
        })

        SharedEventHub.loadProjectEvent.value.observeInFragment(this, Observer<ProjectInfoBean> {
            loadProjectModel(it)
        })

    }

    companion object {
        // Single thread: project switches run one at a time, in the order they were requested.
        private val loadDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

        /**
         * Creates a new fragment on every call.
         */
        fun getInstance():ProcessMainFragment{
            return ProcessMainFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_process_main
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
