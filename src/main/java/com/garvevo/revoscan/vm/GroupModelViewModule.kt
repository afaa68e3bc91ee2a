/*
 * Builds project and group lists from the project folders on disk and from the records held by
 * ProjectGroupManager. listProjectsForGroup picks its source by group id: two fixed ids scan
 * library folders directly, and every other id filters the manager's project records.
 * requestGroupProjectList runs that scan on the IO dispatcher and posts the result to
 * getProjects(). refreshGroupList merges the manager's groups with group folders found under the
 * V5 project path and posts them to projectGroupLiveData. buildProjectInfoBean and findPreviewPath
 * are the shared helpers that turn one folder into a list entry.
 */
package com.garvevo.revoscan.vm

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.garvevo.module.scanproject.Revo6Info
import com.garvevo.revoscan.bean.ProjectGroupInfo
import com.garvevo.revoscan.bean.ProjectInfo
import com.garvevo.revoscan.bean.ProjectInfoBean
import com.garvevo.revoscan.bean.ProjectPropertyBean
import com.garvevo.revoscan.comm.PathConfig
import com.garvevo.revoscan.logic.ScanProjectBase
import app.display.FileUtils
import java.io.File
import json.JsonParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.common.LogUtil
import app.core.ProjectGroupManager
import com.garvevo.revoscan.ui.fragment.ProjectInfoComparator
import sorting.ProjectOrderDefault

class GroupModelViewModule:BaseModelViewModule() {
    /**
     * Set only by refreshGroupList, which posts the merged and sorted group list here.
     */
    val projectGroupLiveData by lazy { MutableLiveData<List<ProjectGroupInfo>>() }
    /**
     * Does blocking file I/O and can delete folders and projects from disk, so
     * requestGroupProjectList calls it on Dispatchers.IO. The result is empty when the chosen
     * folder has no entries or no records match.
     */
    fun listProjectsForGroup(groupId: Long): ArrayList<ProjectInfoBean> {
        val projectInfoBeans = ArrayList<ProjectInfoBean>()
        // Id 1002 reads the MiracoLibrary subfolders directly and needs no metadata file, so the
        // folder name serves as both the project id and the display name.
        if (groupId == 1002L) {
            val dir = PathConfig.PATH_MAIN_PROJECT + "MiracoLibrary"
            val f = File(dir)
            val files = f.listFiles()
            if (files != null && files.isNotEmpty()) {
                for (mkfF in files) {
                    if (!mkfF.isDirectory) {
                        continue
                    }
                    val projName = mkfF.name
                    val path = mkfF.absolutePath
                    val size = FileUtils.getFileSize(File(path))
                    // The folder's modification time in milliseconds, stored as a string like the
                    // dates built in buildProjectInfoBean.
                    val time = File(path).lastModified()
                    val pngPath = "$path/preview.png"
                    val jpgPath = "$path/preview.jpg"
                    // A PNG preview wins over a JPG, and an empty string means there is no
                    // preview, the same rule findPreviewPath applies.
                    val previewPath = if (FileUtils.fileExists(pngPath)) {
                        pngPath
                    } else if (FileUtils.fileExists(jpgPath)) {
                        jpgPath
                    } else {
                        ""
                    }
                    val bean = ProjectInfoBean(
                        projName,
                        projName,
                        path,
                        size,
                        time.toString(),
                        previewPath,
                        isMiracoDownload = true
                    )
                    projectInfoBeans.add(bean)
                }
            }

        } else if (groupId == 1001L) {
            val dir = PathConfig.PATH_MAIN_PROJECT + "GlobalMarkerLibrary"
            val f = File(dir)
            val listFiles = f.listFiles()
            if (listFiles == null || listFiles.isEmpty()) {
                return projectInfoBeans
            }
            for (f in listFiles) {
                if (!f.isDirectory) {
                    FileUtils.deleteRecursively(f)
                    continue
                }
                val files = f.listFiles()
                // A folder whose listFiles() returns null counts as having no .mkf file and is
                // deleted.
                var hasMkf = files?.any { it.name.endsWith(".mkf") } ?: false
                if (!hasMkf) {
                    LogUtil.info("=============" + f.absolutePath + ", no mkf file, need delete")
                    FileUtils.deleteRecursively(f)
                    continue
                }
                val dirPath = f.absolutePath
                val projectInfoBean = buildProjectInfoBean(dirPath)
                // A folder whose .dalnomex is missing or unparsable stays on disk but is left out of
                // the list.
                if (projectInfoBean != null) {
                    projectInfoBeans.add(projectInfoBean)
                }
            }
        } else {
            // Every other id filters a copy of the manager's project records by groupId.
            val groups = ArrayList(ProjectGroupManager.INSTANCE.projects)
            val infos2 = ArrayList<ProjectInfo>()
            for (projectInfo in groups) {
                if (projectInfo.groupId == groupId) {
                    infos2.add(projectInfo)
                }
            }
            val newInfos2: ArrayList<ProjectInfo> = ArrayList<ProjectInfo>()
            val needDeleteInfos: ArrayList<ProjectInfo> = ArrayList<ProjectInfo>()
            LogUtil.info("aaaaaaaaaaaaaaaa $groupId, ${infos2.size}")
            for (info2 in infos2) {
                // Projects for which canDeleteProject is true are removed from disk in the
                // following pass instead of being listed.
                if (!ScanProjectBase.canDeleteProject(info2.projectName)) {
                    newInfos2.add(info2)
                } else {
                    needDeleteInfos.add(info2)
                    LogUtil.info("aaaaaaaaaaaaaaaa $groupId, ${newInfos2.size}")
                }
            }
            LogUtil.info("aaaaaaaaaaaaaaaa $groupId, ${newInfos2.size}")
            for (deleteInfo2 in needDeleteInfos) {
                ScanProjectBase.deleteProject(deleteInfo2.projectName)
            }
            // Keeps only the first record per project name that yields a bean. If one record's
            // bean is null, a later record with the same name is still tried.
            val projNames = HashSet<String>()
            LogUtil.info("=============" + newInfos2.size)
            for (info in newInfos2) {
                if (projNames.contains(info.projectName)) {
                    continue
                }
                val dirPath = ScanProjectBase.getProjectDir(info.projectName)
                val projectInfoBean = buildProjectInfoBean(dirPath)
                if (projectInfoBean != null) {
                    projectInfoBeans.add(projectInfoBean)
                    projNames.add(info.projectName)
                }
            }

        }
        // All three branches end here, so every result is sorted with the same comparator.
        projectInfoBeans.sortWith(ProjectInfoComparator(1))
        return projectInfoBeans
    }

    /**
     * Returns the absolute path of preview.png, else preview.jpg, else an empty string.
     */
    fun findPreviewPath(projDir: String): String {
        val pngF = File("$projDir/preview.png")
        if (pngF.exists()) {
            return pngF.getAbsolutePath()
        } else {
            val jpgF = File("$projDir/preview.jpg")
            if (jpgF.exists()) {
                return jpgF.getAbsolutePath()
            } else {
                return ""
            }
        }
    }

    /**
     * Runs on the calling thread and posts with postValue, so it can be called off the main
     * thread.
     */
    fun refreshGroupList(isLink: Boolean) {

        // A shallow copy, so setting isFromV5 below changes the same group objects the manager
        // holds.
        val groupInfoList = ArrayList(ProjectGroupManager.INSTANCE.groups)
        val infos = ArrayList<ProjectGroupInfo>()
        val groupDir = File(PathConfig.PATH_V5_MAIN_PROJECT)
        val files = groupDir.listFiles()

        if (files != null && files.isNotEmpty()) {

            for (projDir in files!!) {
                val groupDirName = projDir.name;
                // MiracoLibrary is added without reading any .revo file, with time 0.
                if (TextUtils.equals(groupDirName, "MiracoLibrary")) {
                    infos.add(ProjectGroupInfo(-1, projDir.name, 0, true, ""))
                    continue
                }
                // The metadata file sits at <root><name>/<name>.revo, for example Foo/Foo.revo.
                // Folders without it are skipped.
                val revoPath =
                    PathConfig.PATH_V5_MAIN_PROJECT + groupDirName + "/" + groupDirName + ".revo"
                if (!FileUtils.fileExists(revoPath)) {
                    continue
                }
                // Any exception while reading or parsing skips only this folder. The rest of the
                // scan continues.
                try {
                    val readTextFile = FileUtils.readTextFile(revoPath)
                    val bean =
                        JsonParser().fromJson(ProjectPropertyBean::class.java, readTextFile)
                    val groupName = bean.name
                    val groupTime: Long = java.lang.Long.valueOf(bean.edit_time)
                    // GlobalMarkerLibrary keeps its folder name. Other groups are shown as RS5_
                    // plus the name from the .revo file, and their folder name is kept as the last
                    // field.
                    if (TextUtils.equals(projDir.name, "GlobalMarkerLibrary") || TextUtils.equals(
                            projDir.name,
                            "MiracoLibrary"
                        )
                    ) {
                        val info = ProjectGroupInfo(-1, projDir.name, groupTime, true, "")
                        infos.add(info)
                    } else {
                        val info =
                            ProjectGroupInfo(-1, "RS5_$groupName", groupTime, true, groupDirName)
                        infos.add(info)
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }


        }
        // Library entries are not appended; they only mark the manager's groups of the same name
        // with isFromV5. Other V5 groups are appended only when isLink is false.
        if (infos.size > 0) {
            val tempInfo = ArrayList<ProjectGroupInfo>()
            for (mInfo in infos) {
                if (TextUtils.equals(mInfo.groupName, "GlobalMarkerLibrary")) {
                    for (nInfo in groupInfoList) {
                        if (TextUtils.equals(nInfo.groupName, "GlobalMarkerLibrary")) {
                            nInfo.isFromV5 = true
                        }
                    }
                } else if (TextUtils.equals(mInfo.groupName, "MiracoLibrary")) {
                    for (nInfo in groupInfoList) {
                        if (TextUtils.equals(nInfo.groupName, "MiracoLibrary")) {
                            nInfo.isFromV5 = true
                        }
                    }
                } else {
                    if (!isLink) {
                        tempInfo.add(mInfo)
                    }
                }
            }
            groupInfoList.addAll(tempInfo)
        }

        groupInfoList.sortWith(ProjectOrderDefault())
        projectGroupLiveData.postValue(groupInfoList)
    }

    /**
     * The project name is the last path segment, and the metadata is read from
     * <dir>/<name>.dalnomex, for example .../Proj/Proj.dalnomex. Returns null when that file is
     * missing, when parsing yields null, or when any exception is thrown.
     */
    fun buildProjectInfoBean(dirPath: String): ProjectInfoBean? {
        try {
            val projName = dirPath.substring(dirPath.lastIndexOf("/") + 1)
            val dalnomexPath = "$dirPath/$projName.dalnomex"
            if (FileUtils.fileExists(dalnomexPath)) {
                val revo6InfoJson = FileUtils.readTextFile(dalnomexPath)
                val bean = JsonParser().fromJson(Revo6Info::class.java, revo6InfoJson)
                if (bean != null) {
                    val name = bean.name?:""
                    val size = FileUtils.getFileSize(File(dirPath))
                    // edit_time is multiplied by 1000 before being turned into a string, so 5
                    // becomes "5000".
                    val date: String = (bean.edit_time * 1000).toString()
                    val previewImp = findPreviewPath(dirPath)
                    val info = ProjectInfoBean(
                        projName,
                        name,
                        dirPath,
                        size,
                        date,
                        previewImp
                    )
                    return info
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Builds the list on the IO dispatcher, then posts it to the shared project LiveData from
     * BaseModelViewModule.
     */
    fun requestGroupProjectList(groupId: Long) {
        viewModelScope.launch {
            val data = withContext(Dispatchers.IO) {
                return@withContext listProjectsForGroup(groupId)
            }
            getProjects().postValue(data)
        }
    }

}
