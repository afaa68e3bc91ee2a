/*
 * Shows the user's scan projects as rows in a list, with an optional first row, in big mode, that
 * opens the global markers library. Binding goes from onBindViewHolder, which maps the adapter
 * position to a list entry, into convert, which fills either the library row or a project row and
 * reports taps to the OnItemClickListener. The checked item and the showSelect flag choose each
 * row's highlight, and selectedMap holds the project names picked for deletion. convert records
 * the more button of the row at position 0, so showBtnMoreGuide only has a target after that row
 * has been bound.
 */
package com.garvevo.revoscan.ui.adapter

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.garvevo.common.BaseApplication
import com.garvevo.common.base.adapter.BaseAdapter
import com.garvevo.common.base.adapter.BaseViewHolder
import com.garvevo.revoscan.R
import com.garvevo.revoscan.bean.ProjectInfoBean
import app.livedata.SharedEventHub
import app.core.GuideManager
import app.display.DisplayUtils
import app.display.FileUtils
import app.display.ContextUtils
import app.display.ContextUtils.Language
import app.common.SettingsStore
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ProjectAdapter : BaseAdapter<ProjectInfoBean, ProjectAdapter.ViewHolder>() {

    /**
     * Rows are matched to this item by projectName, not by identity, so a fresh bean with the same
     * name is also highlighted.
     */
    var checkedItem: ProjectInfoBean? = null
        private set
    /**
     * When false, no row gets the selected background, even if checkedItem matches.
     */
    private var showSelect = true
    /**
     * Keyed by projectName; only the keys are read here, for membership and counting.
     */
    private val selectedMap = HashMap<String, Int>()
    /**
     * Host passed to GuideManager when the guide is shown; it stays null until bindFragmnet is
     * called.
     */
    private var fragment: Fragment? = null
    private var showGuideView: View? = null
    private var isBigMode: Boolean = false
    private var onItemClickListener: OnItemClickListener? = null

    /**
     * Receives taps: a project row, a project's more button, and the global markers library row.
     */
    interface OnItemClickListener {
        fun onItemClickView(projectInfoBean: ProjectInfoBean)
        fun onItemClickMore(view: View, projectInfoBean: ProjectInfoBean)
        fun onClickShowGlobalMarkerLib()
    }

    class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        var layoutItem: View = itemView.findViewById(R.id.layoutItem)
        var ivImage_1: ImageView = itemView.findViewById(R.id.ivImage_1)
        var tvName: TextView = itemView.findViewById(R.id.tvName)
        var tvTime: TextView = itemView.findViewById(R.id.tvTime)
        var tvSize: TextView = itemView.findViewById(R.id.tvSize)
        var btnMore: ImageView = itemView.findViewById(R.id.btnMore)
        var layoutProject: View = itemView.findViewById(R.id.layoutProject)
        var layoutProjectInfo: View = itemView.findViewById(R.id.layoutProjectInfo)
        var layoutGlobalMarkerProject: View = itemView.findViewById(R.id.layoutGlobalMarkerProject)
        var tvGlobalMarkerProject: TextView = itemView.findViewById(R.id.tvGlobalMarkerProject)
    }

    override fun getItemCount(): Int {
        // Big mode adds one row at position 0 for the markers library, so there is always one more
        // row than list entries.
        return if (isBigMode) super.getItemCount() + 1 else super.getItemCount()
    }

    override fun getLayoutId(): Int {
        return if (isBigMode) R.layout.item_project_big else R.layout.item_project
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // In big mode, adapter positions are shifted by one: position 3 binds list entry 2.
        val projectInfoBean = if (isBigMode) {
            if (position == 0) {
                // 全局标点库
                ProjectInfoBean()
            } else {
                getList()[position - 1]
            }
        } else {
            getList()[position]
        }
        convert(holder, position, projectInfoBean)
    }

    fun setIsBigMode(isBigMode: Boolean) {
        // Doesn't refresh rows or layout itself; the caller must do so before getLayoutId and
        // getItemCount are used again.
        this.isBigMode = isBigMode
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    /**
     * 更新数据，通知单项刷新
     * @param project
     */
    fun updateItem(project: ProjectInfoBean) {
        // Starts at 1 in big mode so the changed position skips the library row. For example, the
        // second project is row 2 there and row 1 otherwise.
        var index = 0
        if (isBigMode) {
            index++
        }
        val arrayList = getList()
        // Only the first bean with the same projectName is updated. If none matches, nothing
        // changes and no row is refreshed.
        for (bean in arrayList) {
            if (project.projectName == bean.projectName) {
                bean.showName = project.showName
                bean.size = project.size
                bean.editTime = project.editTime
                bean.models = project.models
                notifyItemChanged(index)
                return
            }
            index++
        }
    }

    /**
     * 更新数据，并且设置顶置
     * @param project
     */
    fun updateItemAndSetTop(project: ProjectInfoBean) {
        val arrayList = getList()
        var index = 0
        for (bean in arrayList) {
            if (project.projectName == bean.projectName) {
                bean.showName = project.showName
                bean.size = project.size
                bean.editTime = project.editTime
                bean.models = project.models
                // Removing while iterating is fine here only because the loop breaks right after.
                // The bean moves to the front and setList redraws the list. If nothing matches,
                // the order stays the same.
                arrayList.removeAt(index)
                arrayList.add(0, bean)
                setList(arrayList)
                break
            }
            index++
        }
    }

    fun setCheckedItem(projectInfoBean: ProjectInfoBean?, updateView: Boolean = true) {
        checkedItem = projectInfoBean
        if (updateView) {
            // Whole-list refresh, because both the old and new checked rows may need a new
            // background.
            notifyDataSetChanged()
        }
    }

    fun setShowSelect(showSelect: Boolean, notifyDataSetChanged: Boolean = true) {
        this.showSelect = showSelect
        if (notifyDataSetChanged) {
            notifyDataSetChanged()
        }
    }

    // 绑定fragment
    fun bindFragmnet(fragment: Fragment) {
        this.fragment = fragment
    }

    // 新手引导
    fun showBtnMoreGuide() {
        // Does nothing until convert has stored a more button from a row bound at position 0.
        showGuideView?.let {
            val guideHelper = GuideManager.SingletonHolder.INSTANCE
            // A missing key reads as true, so the guide shows until GuideManager stores that key.
            val sp = BaseApplication.instance.getSharedPreferences("userGuide", Context.MODE_MULTI_PROCESS)
            // If the guide is still pending, it is shown on the more button and closing it posts
            // projectGuideClosed. Otherwise the next step, showProjectGuideSrvWizard, is posted
            // right away.
            if (sp.getBoolean("SP_KEY_GUIDE_PROJECT_1", true)) {
                guideHelper.show(
                    fragment,
                    it,
                    it,
                    "SP_KEY_GUIDE_PROJECT_1",
                    ContextUtils.getString(R.string.TapProjectManagement),
                    3,
                    Rect(DisplayUtils.dp2px(BaseApplication.instance, 8f), 0, 0, DisplayUtils.dp2px(BaseApplication.instance, 0f))
                ) { SharedEventHub.projectGuideClosed.postValue(null) }
            } else {
                SharedEventHub.showProjectGuideSrvWizard.postValue(null)
            }
        }
    }

    override fun convert(holder: ViewHolder, position: Int, project: ProjectInfoBean) {
        // The library row hides the project layout and returns early, so it never sets listeners
        // for project taps or showGuideView.
        if (isBigMode && position == 0) {
            // 全局标点库
            holder.layoutProject.visibility = View.GONE
            holder.layoutGlobalMarkerProject.visibility = View.VISIBLE
            holder.tvGlobalMarkerProject.text = ContextUtils.getString(R.string.GlobalMarkersLibrary)
            if (isBigMode) {
                holder.layoutProjectInfo.visibility = View.INVISIBLE
            }

            holder.layoutGlobalMarkerProject.setOnClickListener {
                onItemClickListener?.onClickShowGlobalMarkerLib()
            }

            // The library row counts as checked when the checked bean's projectName is
            // "GlobalMarkerLibrary".
            if (showSelect && checkedItem?.projectName == "GlobalMarkerLibrary") {
                holder.layoutGlobalMarkerProject.setBackgroundResource(R.drawable.bg_project_item_global_marker_selected)
            } else {
                holder.layoutGlobalMarkerProject.setBackgroundResource(R.drawable.bg_project_item_global_marker)
            }

            onLanguageSizeChange(holder)
            return
        }

        // Views are recycled between library and project rows, so each visibility is reset on
        // every bind.
        holder.layoutProject.visibility = View.VISIBLE
        holder.layoutGlobalMarkerProject.visibility = View.GONE
        holder.layoutProjectInfo.visibility = View.VISIBLE

        if (showSelect && checkedItem?.projectName == project.projectName) {
            holder.layoutProjectInfo.setBackgroundResource(R.drawable.bg_project_item_selected)
        } else {
            holder.layoutProjectInfo.setBackgroundResource(R.drawable.bg_project_item_noselect)
        }
        holder.layoutItem.tag = position
        holder.tvName.text = project.showName
        // editTime holds seconds since the epoch as text and is multiplied by 1000 for Date. For
        // example, "90" becomes 90000 ms. A non-empty value that isn't a whole number makes toLong
        // throw.
        if (project.editTime != "") {
            val sdf = SimpleDateFormat("MM-dd-yyyy HH:mm:ss", Locale.getDefault())
            sdf.format(Date(project.editTime.toLong()*1000)).let { holder.tvTime.text = it }
        } else {
            holder.tvTime.text = ""
        }
        // Comma separators become dots, so a formatted "1,5 MB" shows as "1.5 MB".
        holder.tvSize.text = FileUtils.formatFileSize(project.size).replace(",", ".")

        // 使用 Glide 加载图片到 ImageView
        val modelScreenShotList = getProjectModelScreenShotList(project)
        // Uses the first model screenshot whose file exists, then the project's thumbPath. Memory
        // and disk caching are off, so a file rewritten at the same path is loaded fresh.
        if (modelScreenShotList.isNotEmpty()) {
            Glide.with(holder.itemView)
                .load(modelScreenShotList[0])
                .apply(RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(holder.ivImage_1)
        } else {
            if (TextUtils.isEmpty(project.thumbPath)) {
                // Clearing stops any pending load and removes the image a recycled row may still
                // show.
                Glide.with(holder.itemView).clear(holder.ivImage_1)
                holder.ivImage_1.setImageDrawable(null)
            } else {
                Glide.with(holder.itemView)
                    .load(project.thumbPath)
                    .apply(RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(holder.ivImage_1)
            }
        }

        // Listeners are set again on each bind so they capture this row's bean rather than a
        // recycled one.
        holder.layoutProject.setOnClickListener { if (onItemClickListener != null) onItemClickListener!!.onItemClickView(project) }
        holder.btnMore.setOnClickListener { if (onItemClickListener != null) onItemClickListener!!.onItemClickMore(it, project) }
        // The more button of the row at position 0 becomes the target for showBtnMoreGuide.
        if (position == 0) {
            showGuideView = holder.btnMore
        }
    }

    private fun onLanguageSizeChange(holder: ViewHolder) {
        var language = Language.fromValue(SettingsStore.getLanguage())
        // The system-language setting is sized as English, so it gets the 20 dp default.
        if (language === Language.SYS) {
            language = Language._EN
        }

        var textSize = 0f
        // Languages with longer words get smaller text for the library title: 13 dp or 14 dp
        // instead of 20 dp.
        when (language) {
            Language._RU,
            Language._DE,
            Language._FR,
            Language._ES
            -> {
                textSize = 13f
            }

            Language._PT,
            Language._TR,
            Language._IT,
            Language._JA
            -> {
                textSize = 14f
            }

            else -> {
                textSize = 20f
            }
        }

        holder.tvGlobalMarkerProject.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize)
    }

    // 获取模型截图列表
    private fun getProjectModelScreenShotList(projectInfoBean: ProjectInfoBean): List<String> {
        val modelScreenShotList = mutableListOf<String>()
        // Null models give an empty list. Models whose thumbPath file no longer exists are
        // skipped, keeping model order.
        projectInfoBean.models?.let {
            it.forEach { projectModelInfoBean ->
                if (FileUtils.fileExists(projectModelInfoBean.thumbPath)) {
                    modelScreenShotList.add(projectModelInfoBean.thumbPath)
                }
            }
        }
        return modelScreenShotList
    }

    // 删除列表
    fun deleteList(deleteList: List<ProjectInfoBean>) {
        // 删除已选择的项
        deleteList.forEach {
            // Clears the selection marks for deleted names so the selection counts stay in step
            // with the list.
            selectedMap.remove(it.projectName)
        }

        // 移除已删除的项
        val arrayList = ArrayList<ProjectInfoBean>()
        val list = curList()
        // 筛选出需要保留的项目
        for (bean in list) {
            var exists = false
            for (projectInfoBean in deleteList) {
                if (projectInfoBean.projectName == bean.projectName) {
                    exists = true
                    break
                }
            }
            if (!exists) {
                arrayList.add(bean)
            }
        }
        updateList(arrayList)
    }

    // 获取已选择的项目列表
    fun getSelectedList(): List<ProjectInfoBean> {
        val selectedList = ArrayList<ProjectInfoBean>()
        val list = getList()
        // Result follows list order, not the order in which items were selected. Names with no
        // bean in the list are skipped.
        for (bean in list) {
            if (selectedMap.containsKey(bean.projectName)) {
                selectedList.add(bean)
            }
        }
        return selectedList
    }

    // 是否全选
    fun isSelectedAll(): Boolean {
        // Compares counts only, so selected names that are no longer in the list would still count
        // toward "all".
        return selectedMap.size == list.size
    }

    // 是否全没选
    fun isSelectNone(): Boolean {
        return selectedMap.size == 0
    }
}
