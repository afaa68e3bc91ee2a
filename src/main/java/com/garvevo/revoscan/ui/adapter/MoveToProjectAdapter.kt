/*
 * Shows a list of projects with an extra first row for creating a new project, so adapter
 * positions run one ahead of indexes in the backing list. onBindViewHolder turns a position into a
 * bean, using a blank bean for row 0, and convert fills either the create row or a project row
 * with its name, edit time, size and thumbnail. Clicks on either kind of row go to the
 * OnItemClickListener. The row whose projectName matches checkedItem gets the selected background.
 * selectedMap, keyed by projectName, backs the selection queries, and the update methods find
 * projects by projectName before refreshing.
 */
package com.garvevo.revoscan.ui.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.garvevo.common.base.adapter.BaseAdapter
import com.garvevo.common.base.adapter.BaseViewHolder
import com.garvevo.revoscan.R
import com.garvevo.revoscan.bean.ProjectInfoBean
import app.display.FileUtils
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MoveToProjectAdapter : BaseAdapter<ProjectInfoBean, MoveToProjectAdapter.ViewHolder>() {

    private var fragment: Fragment? = null
    private var onItemClickListener: OnItemClickListener? = null
    private var showGuideView: View? = null
    /**
     * Only the keys are read; isSelectedAll compares its size with the list size, so the count is
     * only meaningful when project names are unique.
     */
    private val selectedMap = HashMap<String, Int>()
    /**
     * Matched by projectName rather than identity in convert, so a different bean with the same
     * name still highlights its row.
     */
    var checkedItem: ProjectInfoBean? = null
        private set

    override fun getLayoutId(): Int = R.layout.item_move_to_project

    fun bindFragmnet(fragment: Fragment) {
        this.fragment = fragment
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // position 0 is the "create project" entry, so list items are shifted by one
        var bean: ProjectInfoBean
        // Row 0 has no list entry; the blank bean only fills convert's parameter and is not read
        // for that row.
        if (position == 0) {
            bean = ProjectInfoBean()
        } else {
            // Shifted by one, so adapter position 3 shows getList()[2].
            bean = getList().get(position - 1)
        }


        convert(holder, position, bean)
    }

    override fun convert(holder: ViewHolder, position: Int, item: ProjectInfoBean) {
        if (position == 0) {
            holder.layoutProject.visibility = View.GONE
            holder.layoutCreateProject.visibility = View.VISIBLE

            // INVISIBLE, unlike GONE, still takes up layout space.
            holder.layoutProjectInfo.visibility = View.INVISIBLE
            // Listeners are set on every bind because holders are reused across rows.
            holder.layoutCreateProject.setOnClickListener(View.OnClickListener {
                onItemClickListener?.onClickCreate()
            })
        } else {
            holder.layoutProject.visibility = View.VISIBLE
            holder.layoutCreateProject.visibility = View.GONE
            holder.layoutProjectInfo.visibility = View.VISIBLE

            // A background is set in both branches so a recycled holder never keeps the previous
            // row's highlight.
            if (checkedItem != null && checkedItem!!.projectName == item.projectName) {
                holder.layoutProjectInfo.setBackgroundResource(R.drawable.bg_project_item_selected)
            } else {
                holder.layoutProjectInfo.setBackgroundResource(R.drawable.bg_project_item_noselect)
            }

            holder.layoutItem.tag = position
            holder.tvName.text = item.showName
            // editTime holds seconds as text and is scaled to milliseconds, so "1700000000"
            // becomes 1700000000000; text that is not a number makes toLong throw.
            if (item.editTime != "") {
                val formatter: DateFormat = SimpleDateFormat("MM-dd-yyyy HH:mm:ss", Locale.getDefault())
                holder.tvTime.text = formatter.format(Date(item.editTime.toLong() * 1000))
            } else {
                holder.tvTime.text = ""
            }

            // Any comma in the formatted size becomes a dot, so "1,5" is shown as "1.5".
            holder.tvSize.text = FileUtils.formatFileSize(item.size).replace(",", ".")

            // A model screenshot is preferred; the project's own thumbPath is used only when no
            // model thumbnail file exists.
            var imageList: List<String> = getProjectModelScreenShotList(item)
            if (imageList.isNotEmpty()) {
                var request = Glide.with(holder.itemView).load(imageList[0])
                // With both memory and disk caching off, each bind decodes the file again, so a
                // file rewritten at the same path shows its new content.
                request.apply(RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE))
                request.into(holder.ivImage_1)
            } else {
                if (TextUtils.isEmpty(item.thumbPath)) {
                    // Clearing cancels any pending load on this recycled view, so an older request
                    // cannot fill it after the drawable is reset.
                    Glide.with(holder.itemView).clear(holder.ivImage_1)
                    holder.ivImage_1.setImageDrawable(null)
                } else {
                    var request = Glide.with(holder.itemView)
                        .load(item.thumbPath)
                    request.apply(RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE))
                    request.into(holder.ivImage_1)
                }
            }

            holder.layoutProject.setOnClickListener(View.OnClickListener {
                onItemClickListener?.onItemClickView(item)
            })
        }
    }

    override fun getItemCount(): Int {
        // One extra row for the create entry, so an empty list still shows one row.
        return super.getItemCount() + 1
    }

    /**
     * Looks up each child view once when the item layout is inflated, so binding does not search
     * the view tree again.
     */
    class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        var layoutItem: View = itemView.findViewById(R.id.layoutItem)
        var ivImage_1: ImageView = itemView.findViewById(R.id.ivImage_1)

        var tvName: TextView = itemView.findViewById(R.id.tvName)
        var tvTime: TextView = itemView.findViewById(R.id.tvTime)
        var tvSize: TextView = itemView.findViewById(R.id.tvSize)
        var layoutProject: View = itemView.findViewById(R.id.layoutProject)
        var layoutProjectInfo: View = itemView.findViewById(R.id.layoutProjectInfo)
        var layoutCreateProject: View = itemView.findViewById(R.id.layoutCreateProject)
        var tvNewProject: TextView = itemView.findViewById(R.id.tvNewProject)

    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.onItemClickListener = listener
    }

    /**
     * Names are removed from the selection first, then the list is rebuilt keeping only projects
     * whose name matches no entry in deleteList.
     */
    fun deleteList(deleteList: List<ProjectInfoBean>) {
        for (projectInfo in deleteList) {
            selectedMap.remove(projectInfo.projectName)
        }

        val curList = curList()
        var tempList = ArrayList<ProjectInfoBean>()
        for (project in curList) {
            var isFind = false
            for (temp in deleteList) {
                if (temp.projectName == project.projectName) {
                    isFind = true
                    break
                }
            }
            if (!isFind) {
                tempList.add(project)
            }
        }

        updateList(tempList)
    }

    fun updateItem(project: ProjectInfoBean) {
        for (i in 0 until getList().size) {
            if (project.projectName == getList()[i].projectName) {
                getList()[i].showName = project.showName
                getList()[i].size = project.size
                getList()[i].editTime = project.editTime
                getList()[i].models = project.models
                // Adapter position is list index plus one because of the create row.
                notifyItemChanged(i + 1)
                return
            }
        }
    }

    /**
     * get the screenshots of the 3D model under the project
     */
    private fun getProjectModelScreenShotList(project: ProjectInfoBean): List<String> {
        // Only paths whose file exists are kept; null models give an empty list, which makes
        // convert fall back to thumbPath.
        val thumbnailList = ArrayList<String>()
        project.models?.forEach {
            if (FileUtils.fileExists(it.thumbPath)) {
                thumbnailList.add(it.thumbPath)
            }
        }
        return thumbnailList
    }

    interface OnItemClickListener {
        fun onItemClickView(project: ProjectInfoBean)
        fun onClickCreate()
    }

    /**
     * Also true when both the selection and the list are empty.
     */
    fun isSelectedAll(): Boolean {
        return selectedMap.size == getList().size
    }

    fun isSelectNone() = selectedMap.size == 0

    /**
     * Results follow list order, not the order in which entries were selected.
     */
    fun getSelectedList(): List<ProjectInfoBean> {
        var copyList = ArrayList<ProjectInfoBean>()
        getList().forEach {
            if (selectedMap.containsKey(it.projectName)) {
                copyList.add(it)
            }
        }
        return copyList
    }

    /**
     * Passing false for isRefresh stores the item without rebinding rows, leaving the refresh to
     * the caller.
     */
    fun setCheckedItem(checkedItem: ProjectInfoBean?, isRefresh: Boolean = true) {
        this.checkedItem = checkedItem
        if (isRefresh) {
            notifyDataSetChanged()
        }
    }

    /**
     * Updates the name, size, edit time and models of the project within the current list and sets it to position 0.
     *
     * @param project The project bean containing the updated information
     */
    fun updateItemAndSetTop(project: ProjectInfoBean) {
        // If no project has a matching name, nothing changes and no refresh happens.
        val currentList = getList()
        for (i in currentList.indices) {
            if (project.projectName == currentList[i].projectName) {
                currentList[i].showName = project.showName
                currentList[i].size = project.size
                currentList[i].editTime = project.editTime
                currentList[i].models = project.models
                // The match is moved to the front, so a match at index 2 becomes index 0 and the
                // former items 0 and 1 shift to 1 and 2.
                val updatedProject = currentList.removeAt(i)
                currentList.add(0, updatedProject)
                setList(currentList)
                return
            }
        }
    }
}
