/*
 * Moves selected models from their source project into a chosen or newly created project by
 * renaming each model folder and moving its node between the two projects' .revo files. The
 * adapter reports taps through its listener. A tapped project becomes selectedProject, which the
 * confirm button passes to moveToProject. Creating a project writes its .revo file first, so that
 * moveToProject can read it. Each .revo file is read and written as JSON through readProperty and
 * writeProperty.
 */
package com.garvevo.revoscan.ui.fragment

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.display.FileUtils
import app.livedata.SharedEventHub
import com.garvevo.common.base.fragment.BaseVmFragment
import com.garvevo.revoscan.R
import com.garvevo.revoscan.bean.MoveModelsInfo
import com.garvevo.revoscan.bean.ProjectInfoBean
import com.garvevo.revoscan.bean.ProjectPropertyBean
import com.garvevo.revoscan.comm.PathConfig
import com.garvevo.revoscan.logic.ProjectFileHelper
import com.garvevo.revoscan.ui.adapter.MoveToProjectAdapter
import com.garvevo.revoscan.ui.dialog.NewProjectDialog
import com.garvevo.revoscan.vm.MoveToProjectViewModule
import json.JsonParser
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Moves the models of moveModelsInfo from its source project into one chosen project (or a new
 * one): each model folder data/<guid> moves, and both projects' .revo node lists follow.
 */
class MoveToProjectFragment(val moveModelsInfo: MoveModelsInfo) : BaseVmFragment<MoveToProjectViewModule>() {
    private lateinit var projectAdapter: MoveToProjectAdapter
    /**
     * Stays null until the first tap, so confirm cannot run before a project is chosen.
     */
    private var selectedProject: ProjectInfoBean? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_move_to_project
    }

    override fun initView(view: View) {
        view.findViewById<ImageView>(R.id.btnClose).setOnClickListener { closePage() }
        val btnConfirmMove = view.findViewById<LinearLayout>(R.id.btnConfirmMove)
        btnConfirmMove.setOnClickListener {
            // With no project selected, confirming does nothing.
            selectedProject?.let { moveToProject(it.projectName) }
        }
        // Confirm stays disabled until a project is tapped.
        btnConfirmMove.isEnabled = false
        projectAdapter = MoveToProjectAdapter()
        val rvProjectList = view.findViewById<RecyclerView>(R.id.rvProjectList)
        // Shows four projects per row.
        rvProjectList.layoutManager = GridLayoutManager(requireContext(), 4)
        projectAdapter.bindFragmnet(this)
        rvProjectList.adapter = projectAdapter
        projectAdapter.setOnItemClickListener(object : MoveToProjectAdapter.OnItemClickListener {
            override fun onItemClickView(project: ProjectInfoBean) {
                selectedProject = project
                projectAdapter.setCheckedItem(project)
                btnConfirmMove.isEnabled = true
            }

            // A new project takes the models straight away, without confirm.
            override fun onClickCreate() {
                // Proposes the current time in the pattern yyyyMMdd_HHmmss, so two creations
                // within the same second propose the same name.
                val defaultName = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
                NewProjectDialog(requireContext(), defaultName) { name: String ->
                    createProject(name)
                    moveToProject(name)
                }.show()
            }
        })
    }

    override fun initData() {
        // A null project list shows an empty grid.
        projectAdapter.setList(moveModelsInfo.projectList ?: emptyList())
    }

    override fun registeObserver() {
    }

    private fun revoPath(projectName: String): String {
        // For project "A" this is PATH_MAIN_PROJECT + "A/A.revo".
        return PathConfig.PATH_MAIN_PROJECT + projectName + "/" + projectName + ".revo"
    }

    /**
     * Returns null both when the file is missing and when it fails to parse; callers treat either
     * case as "no project".
     */
    private fun readProperty(projectName: String): ProjectPropertyBean? {
        val path = revoPath(projectName)
        if (!FileUtils.fileExists(path)) {
            return null
        }
        return try {
            JsonParser().fromJson(ProjectPropertyBean::class.java, FileUtils.readTextFile(path))
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun writeProperty(projectName: String, property: ProjectPropertyBean) {
        // edit_time is whole seconds as text; for example, 1234567 ms is stored as "1234".
        property.edit_time = (System.currentTimeMillis() / 1000).toString()
        FileUtils.writeTextFile(revoPath(projectName), JsonParser().toJson(property))
    }

    private fun createProject(name: String) {
        // Must run before moveToProject, which returns early when it cannot read the destination's
        // .revo.
        FileUtils.createDirectory(PathConfig.PATH_MAIN_PROJECT + name + "/data")
        writeProperty(name, ProjectPropertyBean(name = name))
    }

    private fun moveToProject(dstProjectName: String) {
        // If the source name or either .revo file is missing, the method returns before anything
        // moves, and the page stays open.
        val srcProjectName = moveModelsInfo.srcProjectName ?: return
        val srcProperty = readProperty(srcProjectName) ?: return
        val dstProperty = readProperty(dstProjectName) ?: return
        moveModelsInfo.dstProjectName = dstProjectName
        FileUtils.createDirectory(PathConfig.PATH_MAIN_PROJECT + dstProjectName + "/data")
        for (model in moveModelsInfo.models ?: emptyList()) {
            // A model with no matching node in the source list is skipped, and its folder stays
            // where it is.
            val node = srcProperty.nodes.firstOrNull { it.guid == model.modelGuid } ?: continue
            val src = File(ProjectFileHelper.getSubProjectPath(srcProjectName, model.modelGuid))
            // The node lists change only when the rename succeeds, so a failed rename leaves the
            // model in the source, both on disk and in the file.
            if (src.renameTo(File(ProjectFileHelper.getSubProjectPath(dstProjectName, model.modelGuid)))) {
                srcProperty.nodes.remove(node)
                dstProperty.nodes.add(node)
            }
        }
        // Both files are rewritten even when no model moved, which refreshes their edit_time.
        writeProperty(srcProjectName, srcProperty)
        writeProperty(dstProjectName, dstProperty)
        closePage()
        // Posted after the page closes, so that project lists reload with the new node counts.
        SharedEventHub.refreshProjectList.postValue(null)
    }
}
