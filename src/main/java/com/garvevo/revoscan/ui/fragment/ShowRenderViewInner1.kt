/*
 * Matches curRenderMode to a model data type and sets that type on the model processor. It then
 * records the mode by OR-ing its flag into modelRenderTypeLoaded, and, if a callback is given,
 * posts it to the main handler. Because the flags are OR-ed, earlier ones stay set: after the
 * origin mode and then the mesh mode, both bits are present. A mode outside these four changes
 * nothing and never runs the callback.
 */
package com.garvevo.revoscan.ui.fragment

import com.garvevo.common.BaseApplication
import com.garvevo.module.scanmanange.ModelDataType
import com.garvevo.module.scanmanange.ModelProcessSdkProcessor
import com.garvevo.revoscan.App

internal fun ProcessPanelFragment.showRenderViewInner1(showRenderCallback: (() -> Unit)?) {

    when (curRenderMode) {
        RENDER_MODE_ORIGIN -> {
            ModelProcessSdkProcessor.setModelProcessType(ModelDataType.MODEL_DATA_TYPE_ORIGINAL)
            // The OR is idempotent, so loading the same mode twice leaves the flags unchanged.
            modelRenderTypeLoaded = modelRenderTypeLoaded or MODEL_RENDER_TYPE_ORIGIN

            // The callback is skipped silently when it is null, when there is no app instance, or
            // when the handler is null; otherwise it runs later on the main thread.
            showRenderCallback?.let {
                if (App.instance != null) {
                    BaseApplication.instance.mainHandler?.post {
                        showRenderCallback.invoke()
                    }
                }
            }

        }
        RENDER_MODE_POINT_CLOUD -> {
            ModelProcessSdkProcessor.setModelProcessType(ModelDataType.MODEL_DATA_TYPE_POINTCLOUD)
            modelRenderTypeLoaded = modelRenderTypeLoaded or MODEL_RENDER_TYPE_POINT_CLOUD

            showRenderCallback?.let {
                if (App.instance != null) {
                    BaseApplication.instance.mainHandler?.post {
                        showRenderCallback.invoke()
                    }
                }
            }

        }
        RENDER_MODE_MESH -> {
            ModelProcessSdkProcessor.setModelProcessType(ModelDataType.MODEL_DATA_TYPE_TRIMESH)
            modelRenderTypeLoaded = modelRenderTypeLoaded or MODEL_RENDER_TYPE_MESH

            showRenderCallback?.let {
                if (App.instance != null) {
                    BaseApplication.instance.mainHandler?.post {
                        showRenderCallback.invoke()
                    }
                }
            }
        }
        // Selects the textured mesh type, the only one of the four branches that carries texture
        // data.
        RENDER_MODE_TEXTURE -> {
            ModelProcessSdkProcessor.setModelProcessType(ModelDataType.MODEL_DATA_TYPE_TRIMESH_TEX)
            modelRenderTypeLoaded = modelRenderTypeLoaded or MODEL_RENDER_TYPE_TEXTURE

            showRenderCallback?.let {
                if (App.instance != null) {
                    BaseApplication.instance.mainHandler?.post {
                        showRenderCallback.invoke()
                    }
                }
            }

        }
    }
}
