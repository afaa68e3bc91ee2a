/*
 * Builds a project's model list from its .revo JSON. The file's nodes name each model's guid and
 * name, and each node's data folder supplies size, thumbnail and the property.rvproj fields.
 * Renaming and deleting read the same .revo file, change its node list and write the whole
 * document back. readJson turns a missing or unparseable file into null. Callers treat that null
 * as an empty node list, as all-default model fields, or as a reason to stop.
 */
package com.garvevo.revoscan.vm

import androidx.lifecycle.MutableLiveData
import app.display.FileUtils
import app.livedata.SharedEventHub
import com.garvevo.common.base.viewmodule.BaseViewModule
import com.garvevo.revoscan.bean.ModelInfoBean
import com.garvevo.revoscan.bean.ModelPropertyBean
import com.garvevo.revoscan.bean.ProjectInfoBean
import com.garvevo.revoscan.bean.ProjectPropertyBean
import com.garvevo.revoscan.comm.PathConfig
import com.garvevo.revoscan.logic.ProjectFileHelper
import json.JsonParser
import java.io.File

/**
 * Models of one project in the V5 layout: the nodes of PATH_MAIN_PROJECT/<project>/<project>.revo,
 * each with its sub-project folder data/<guid> and that folder's property.rvproj.
 */
class ModelListViewModule : BaseViewModule() {

    /**
     * Created on first access, so an observer and loadModels share one instance.
     */
    val modelLiveData: MutableLiveData<ProjectInfoBean> by lazy { MutableLiveData<ProjectInfoBean>() }

    fun loadProjectModels(project: ProjectInfoBean) {
        loadModels(project, true, true)
    }

    /**
     * Fills project.models from the project's nodes; a node whose folder is gone is left out.
     * sort puts the newest edit time first; notify posts the project on modelLiveData.
     */
    fun loadModels(project: ProjectInfoBean, sort: Boolean, notify: Boolean) {
        val models = ArrayList<ModelInfoBean>()
        val property = readProjectProperty(project.projectName)
        // A missing or unreadable .revo yields an empty model list, which is still posted when
        // notify is true.
        for (node in property?.nodes ?: mutableListOf()) {
            val modelPath = ProjectFileHelper.getSubProjectPath(project.projectName, node.guid)
            if (!FileUtils.fileExists(modelPath)) {
                continue
            }
            // When property.rvproj is missing or bad this is null, and the fields below fall back
            // to "", 0, "" and 0.
            val modelProperty = readModelProperty(modelPath)
            val model = ModelInfoBean()
            model.projectName = project.projectName
            model.projectPath = project.projectPath
            model.modelGuid = node.guid
            model.modelName = node.name
            model.modelPath = modelPath
            model.size = FileUtils.getFileSize(File(modelPath))
            // Empty string when the project has no thumbnail file for this guid.
            model.thumbPath = ProjectFileHelper.getThumbFile(project.projectName, node.guid)?.absolutePath ?: ""
            model.editTime = modelProperty?.edit_time ?: ""
            model.scanStep = modelProperty?.scan_step ?: 0
            model.serialNum = modelProperty?.scan_param?.scanner_sn ?: ""
            model.source_type = modelProperty?.source_type ?: 0
            models.add(model)
        }
        if (sort) {
            // A non-numeric editTime ranks as 0. For example, "200", "150" and "" sort as 200,
            // 150, "". The sort is stable, so ties keep node order.
            models.sortByDescending { it.editTime.toLongOrNull() ?: 0L }
        }
        // The passed-in project is changed in place before the post, so observers receive it with
        // its models already filled.
        project.models = models
        if (notify) {
            modelLiveData.postValue(project)
        }
    }

    fun readProjectProperty(projectName: String): ProjectPropertyBean? {
        return readJson(revoPath(projectName), ProjectPropertyBean::class.java)
    }

    fun readModelProperty(modelPath: String): ModelPropertyBean? {
        return readJson("$modelPath/property.rvproj", ModelPropertyBean::class.java)
    }

    /** The new name goes into the project's node for the model, and the list row is refreshed. */
    fun renameModel(model: ModelInfoBean, newName: String) {
        // Returns without writing or posting when the .revo is unreadable or holds no node with
        // this guid.
        val property = readProjectProperty(model.projectName) ?: return
        val node = property.nodes.firstOrNull { it.guid == model.modelGuid } ?: return
        node.name = newName
        // Serialises the whole property object, so every other node is written back unchanged.
        FileUtils.writeTextFile(revoPath(model.projectName), JsonParser().toJson(property))
        model.modelName = newName
        SharedEventHub.modelUpdated.postValue(model)
    }

    /** Each model's folder is deleted and its node dropped from its project. */
    fun deleteModels(models: List<ModelInfoBean>) {
        for (model in models) {
            // The folder goes first, so it is removed even when the .revo cannot be read and the
            // node stays.
            FileUtils.deletePath(model.modelPath)
            val property = readProjectProperty(model.projectName) ?: continue
            // removeAll is true only when a node matched, so an unchanged file is not rewritten.
            if (property.nodes.removeAll { it.guid == model.modelGuid }) {
                FileUtils.writeTextFile(revoPath(model.projectName), JsonParser().toJson(property))
            }
        }
    }

    private fun revoPath(projectName: String): String {
        // Project "A" gives PATH_MAIN_PROJECT + "A/A.revo".
        return PathConfig.PATH_MAIN_PROJECT + projectName + "/" + projectName + ".revo"
    }

    /**
     * Yields null for a missing file and also for any parse exception, after printing its stack
     * trace.
     */
    private fun <T> readJson(path: String, type: Class<T>): T? {
        if (!FileUtils.fileExists(path)) {
            return null
        }
        return try {
            JsonParser().fromJson(type, FileUtils.readTextFile(path))
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
