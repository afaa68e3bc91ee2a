/*
 * Builds the project list shown to the user by gathering projects from several storage folders
 * into one sorted list of ProjectInfoBean. requestProjectList raises the shared loading flag, runs
 * loadProjectList on the IO dispatcher, then clears the flag and posts the list to getProjects().
 * loadProjectList starts from DelayUtil's valid projects, each read through its folder's .dalnomex
 * metadata. It then appends folders under PATH_MAIN_PROJECT, GlobalMarkerLibrary, the V4 folder
 * and MiracoLibrary, all into the same mutable list. Some of these sources also register names
 * with the shared ProjectGroupManager, so a load writes group data as well as reading files.
 */
package com.garvevo.revoscan.vm

import android.text.TextUtils

import androidx.lifecycle.viewModelScope

import app.core.ProjectGroupManager
import app.display.FileUtils
import app.common.LogUtil
import app.livedata.SharedEventHub

import com.garvevo.module.scanproject.Revo6Info
import com.garvevo.revoscan.bean.ProjectInfo
import com.garvevo.revoscan.bean.ProjectInfoBean
import com.garvevo.revoscan.comm.PathConfig
import com.garvevo.revoscan.logic.ScanProjectBase
import com.garvevo.revoscan.ui.fragment.ProjectInfoComparator

import app.util.DelayUtil

import json.JsonParser

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AllModelViewModule : BaseModelViewModule() {


    /**
     * Returns the absolute path of preview.png in the project folder, or else of preview.jpg, or
     * null when neither exists.
     */
    private fun findPreviewPath(projectName: String): String? {
        val project = ScanProjectBase.getProjectDir(projectName)
        val pngPreviewPath = project + "/preview.png"
        val pngPreviewFile = File(pngPreviewPath)

        if (pngPreviewFile.exists()) {
            return pngPreviewFile.absolutePath
        }
        val jpgPreviewPath = project + "/preview.jpg"
        val jpgPreviewFile = File(jpgPreviewPath)
        if (jpgPreviewFile.exists()) {
            return jpgPreviewFile.absolutePath
        }
        return null
    }

    /**
     * Resolves the folder through ScanProjectBase.getProjectDir and reads its metadata; null means
     * the folder has no readable .dalnomex file.
     */
    fun loadProjectByName(projectName: String):ProjectInfoBean?  {
        val projectDir = ScanProjectBase.getProjectDir(projectName)
        return readProjectInfo(projectDir)
    }

    /**
     * Reads the `.dalnomex` metadata of the project in [projectDir]; returns null when the file is
     * missing or cannot be parsed.
     */
    private fun readProjectInfo(projectDir: String): ProjectInfoBean? {
        return try {
            val projectFile = File(projectDir)
            val projectName = projectFile.name
            // The metadata file is named after the folder: <dir>/<dirName>.dalnomex.
            val dalnomexPath = "$projectDir/${projectName}.dalnomex"

            if (FileUtils.fileExists(dalnomexPath)) {
                val json = FileUtils.readTextFile(dalnomexPath)
                val dalnomexInfo = JsonParser().fromJson(Revo6Info::class.java, json)

                if (dalnomexInfo != null) {
                    // A missing name becomes an empty display name rather than rejecting the
                    // project.
                    val displayName = dalnomexInfo.name ?: ""
                    val fileSize = FileUtils.getFileSize(File(projectDir))
                    val editTime = (dalnomexInfo.edit_time * 1000).toString() // 转换为毫秒时间戳

                    // Same order as findPreviewPath, but gives an empty string instead of null
                    // when neither image exists.
                    val previewPath = listOf("$projectDir/preview.png", "$projectDir/preview.jpg")
                        .map { File(it) }.firstOrNull { it.exists() }?.absolutePath ?: ""
                    val imatrixProjectInfo = ProjectInfoBean(
                        projectName = projectName,
                        showName = displayName,
                        projectPath = projectDir,
                        size = fileSize,
                        editTime = editTime,
                        thumbPath = previewPath,
                    )
                    imatrixProjectInfo
                } else {
                    null
                }
            } else {
                null
            }
        } catch (e: Exception) {
            // Any failure in reading, parsing or sizing becomes null, so one bad project is
            // dropped instead of stopping the whole list.
            e.printStackTrace()
            null
        }
    }

    fun requestProjectList() {
        // The flag is posted before the coroutine starts. The list is posted only after the flag
        // is cleared. A call made while a load is running starts a second, independent load.
        SharedEventHub.getLoadingState().value.postValue(true)
        viewModelScope.launch {
            val list = withContext(Dispatchers.IO) {
                loadProjectList()
            }
            SharedEventHub.getLoadingState().value.postValue(false)
            getProjects().postValue(list)
        }
    }
    private suspend fun loadProjectList(): ArrayList<ProjectInfoBean> {
        val list = DelayUtil.getValidProjects(true)
        val projectList = ArrayList<com.garvevo.revoscan.bean.ProjectInfoBean>()
        // Names already added. A name is recorded only after its metadata loads, so a later
        // duplicate entry of a name that failed gets another try.
        val map: HashSet<String> = HashSet<String>()
        list.forEach {
            if (!map.contains(it.projectName)) {
                loadProjectByName(it.projectName)?.let {project ->
                    projectList.add(project)
                    map.add(it.projectName)
                }
            }
        }
        // 将外部存储中的工程加入到列表
        handleExternalProjects(projectList)
        // The V4 and MiracoLibrary sources append without checking names against the list, unlike
        // the external scan before them.
        handleMainProjects(projectList)
        // Sorting happens once, after every source has appended, so the order of the calls above
        // does not decide the displayed order.
        projectList.sortWith(ProjectInfoComparator(0))
        return projectList
    }

    private fun handleExternalProjects(projectList: ArrayList<ProjectInfoBean>) {
        LogUtil.info("handleExternalProjects ")
        val oldSize = projectList.size
        val externalProjectDir = File(PathConfig.PATH_MAIN_PROJECT)
        val externalProjects:List<File>? = externalProjectDir.listFiles()?.toList()
        // When PATH_MAIN_PROJECT cannot be listed, the folder
        // scan is skipped. The GlobalMarkerLibrary scan below is skipped with it.
        if (externalProjects != null) {
            // Built once from the list before this scan, so projects added by either loop below
            // are not in it.
            val projectInfoMap: Map<String, ProjectInfoBean> = projectList.associateBy { it.projectName }
            externalProjects.forEach { projectFolder ->
                // 检查文件夹名是否在 projectInfoMap 的 key 中
                if (!projectInfoMap.containsKey(projectFolder.name)) {
                    // Folders that ScanProjectBase reports as deletable are left out of both the
                    // list and the group registry.
                    val canDeleteProject = ScanProjectBase.canDeleteProject(projectFolder.name!!)
                    if (canDeleteProject) {
                        return@forEach
                    }
                    val projectInfo = loadProjectByName(projectFolder.name)
                    if (projectInfo != null) {
                        projectList.add(projectInfo)
                        LogUtil.info("addProjectNoGroup, ${projectFolder.name}")
                        // A project not yet in ProjectGroupManager's name map is added with group
                        // id 0 and saved at once; one already present is left as it is.
                        if (TextUtils.isEmpty(projectFolder.name)) {
                            LogUtil.info("参数错误，无法添加")
                        } else if (ProjectGroupManager.INSTANCE.buildProjectNameMap().get(projectFolder.name) == null) {
                            ProjectGroupManager.INSTANCE.projects.add(ProjectInfo(projectFolder.name, 0L))
                            ProjectGroupManager.INSTANCE.save()
                        } else {
                            LogUtil.info("工程已存在, 无法添加")
                        }
                    }
                }
            }

            // The folder name is appended without a separator, so PATH_MAIN_PROJECT has to end
            // with one.
            val markerProjectDir = File("${PathConfig.PATH_MAIN_PROJECT}GlobalMarkerLibrary")
            val markerProjects: List<File>? = markerProjectDir.listFiles()?.toList()
            if (markerProjects != null) {
                for (markerProject in markerProjects) {
                    if (!projectInfoMap.containsKey(markerProject.name)) {
                        // 全局标记点工程目录下没有 .mkf 文件时视为空工程
                        val markerFile = File(markerProject.absolutePath)
                        var canDelete = false
                        // listFiles returns null for a plain file, so a file in this folder is
                        // treated as empty and skipped.
                        if (markerFile.exists() && TextUtils.equals(markerFile.parentFile.name, "GlobalMarkerLibrary")) {
                            val markerFiles = markerFile.listFiles()
                            canDelete = markerFiles == null || markerFiles.none { it.name.endsWith(".mkf") }
                        }
                        if (canDelete) {
                            LogUtil.debug("Empty global marker project=${markerProject.name}")
                            continue
                        }
                        // Read straight from its absolute path, not through getProjectDir. Each
                        // readable one is put in group 1001 of ProjectGroupManager.
                        val projectInfo = readProjectInfo(markerProject.absolutePath)
                        if (projectInfo != null) {
                            projectList.add(projectInfo)
                            ProjectGroupManager.INSTANCE.addProjectToGroupId(markerProject.name, 1001L)
                        }
                    }
                }
            }
        } else {
            LogUtil.info("handleExternalProjects list is same, return")
        }
    }

    /**
     * Adds the V4 projects found under `PATH_V4_MAIN_PROJECT`, then the global projects.
     */
    private fun handleMainProjects(projectList: ArrayList<ProjectInfoBean>) {
        val directory2List = ArrayList<String>()
        val directory2 = File(PathConfig.PATH_V4_MAIN_PROJECT)
        val files2 = directory2.listFiles()
        // A missing or unreadable V4 folder yields no entries, but the global projects are still
        // added afterwards.
        if (files2 != null) {
            for (file in files2) {
                directory2List.add(file.name)
            }
        }
        // Every entry is listed without reading a .dalnomex file. The edit time is the last-modified
        // time in milliseconds. The preview path is set to preview.png whether or not that file
        // exists.
        directory2List.forEach {
            // Plain files in the V4 folder are listed as projects too, as nothing filters for
            // directories.
            val projectPath = "${PathConfig.PATH_V4_MAIN_PROJECT}$it"
            val size = FileUtils.getFileSize(File(projectPath))
            val editTime = File(projectPath).lastModified().toString()
            val previewFilePath = "$projectPath/preview.png"
            val project = ProjectInfoBean(showName = it,
                projectName = it,
                projectPath = projectPath,
                size = size,
                editTime = editTime,
                thumbPath = previewFilePath,
                isOldVersion = true)
            projectList.add(project)
        }
        handleGlobalProjects(projectList)
    }

    private fun handleGlobalProjects(projectList: ArrayList<ProjectInfoBean>) {
        // Joined without a separator like the marker path. A missing or empty MiracoLibrary adds
        // nothing.
        val directory2 = File("${PathConfig.PATH_MAIN_PROJECT}MiracoLibrary")
        val files2 = directory2.listFiles()

        if (files2 == null || files2.size == 0) {
             return
        }

        for (file in files2) {
            // Only folders become projects. Each one is marked isMiracoDownload and put in group
            // 1002, with an empty thumbnail path when it has neither preview image.
            if (file.isDirectory) {
                val projectName = file.name
                val projectPath = file.absolutePath
                val size = FileUtils.getFileSize(File(projectPath))
                val editTime = File(projectPath).lastModified().toString()

                val previewFilePath = when {
                    FileUtils.fileExists("$projectPath/preview.png") -> "$projectPath/preview.png"
                    FileUtils.fileExists("$projectPath/preview.jpg") -> "$projectPath/preview.jpg"
                    else -> ""
                }
                val project = ProjectInfoBean(
                    showName = projectName,
                    projectName = projectName,
                    projectPath = projectPath,
                    size = size,
                    editTime = editTime,
                    thumbPath = previewFilePath,
                    isMiracoDownload = true
                )
                projectList.add(project)
                ProjectGroupManager.INSTANCE.addProjectToGroupId(projectName, 1002L)
            }
        }
    }
}
