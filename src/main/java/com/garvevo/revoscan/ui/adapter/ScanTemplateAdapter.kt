/*
 * Lists saved scan templates, each with a name, a formatted edit time, an info icon and a more
 * button. convert fills each row, shows a fixed localized name for template id 1001, and picks the
 * name's text size and the info icon's top margin from the current app language. The info icon
 * opens a ScanTemplatelInfoDialog directly, while the more button passes the view and the template
 * to the registered listener. deleteList and updateItem change rows by matching template names.
 */
package com.garvevo.revoscan.ui.adapter

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.garvevo.common.base.adapter.BaseAdapter
import com.garvevo.common.base.adapter.BaseViewHolder
import com.garvevo.revoscan.R
import com.garvevo.revoscan.bean.ScanTemplateInfo
import com.garvevo.revoscan.ui.dialog.ScanTemplatelInfoDialog
import app.display.ContextUtils
import app.display.DisplayUtils
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Locale

class ScanTemplateAdapter : BaseAdapter<ScanTemplateInfo, ScanTemplateAdapter.ViewHolder>() {

    interface OnItemClickListener {
        fun onItemClickView(scanTemplateInfo: ScanTemplateInfo)
        fun onItemClickMore(v: View, scanTemplateInfo: ScanTemplateInfo)
    }

    /**
     * Pattern is month-day-year with 24-hour time in the default locale; editTime goes to Date, so
     * it is read as milliseconds since the epoch.
     */
    val simpleDateFormat = SimpleDateFormat("MM-dd-yyyy HH:mm:ss", Locale.getDefault())
    private var onItemClickListener: OnItemClickListener? = null
    private var fragment: Fragment? = null
    fun bindFragmnet(fragment: Fragment) {
        this.fragment = fragment
    }

    private var showGuideView: View? = null
    /**
     * Keyed by template name; deleteList drops the entries of the templates it removes.
     */
    private val selectedMap: HashMap<String, Int> = HashMap<String, Int>()
    override fun getLayoutId(): Int {
        return R.layout.item_scan_template
    }

    class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        var layoutItem: View = itemView.findViewById(R.id.layoutItem)
        var tvName: TextView = itemView.findViewById(R.id.tvName)
        var ivScanTemplateInfo: ImageView = itemView.findViewById(R.id.ivScanTemplateInfo)
        var tvTime: TextView = itemView.findViewById(R.id.tvTime)
        var btnMore: ImageView = itemView.findViewById(R.id.btnMore)
    }

    override fun convert(holder: ViewHolder, position: Int, info: ScanTemplateInfo) {
        val mgOut = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        holder.layoutItem.setLayoutParams(mgOut)
        // The tag is this row's position.
        holder.layoutItem.setTag(position)

        val context: Context = holder.layoutItem.context
        // Template 1001 holds the last used scan parameters
        if (info.id == 1001L) {
            holder.tvName.text = ContextUtils.getString(R.string.LastScanParameters)
        } else {
            holder.tvName.text = info.name
        }
        holder.tvTime.text = simpleDateFormat.format(Date(info.editTime))
        // Each listener captures this bind's info, so a reused row reports the template it
        // currently shows.
        holder.ivScanTemplateInfo.setOnClickListener { onInfoIconClick(info, it) }
        holder.layoutItem.setOnClickListener { }
        holder.btnMore.setOnClickListener { onMoreClick(this, info, it) }
        // Language may be null; null matches none of the checks below and so gets the 12dp
        // default.
        val language: ContextUtils.Language? = ContextUtils.getLanguage()

        // Three cases: these five languages get 16dp text and a 10dp icon margin, Russian gets
        // 10dp and 6dp, and any other language gets 12dp and 8dp. Each case casts the icon's
        // params to LinearLayout.LayoutParams, so the icon's parent must be a LinearLayout.
        if (language === ContextUtils.Language.ZH_CN || language === ContextUtils.Language.ZH_TW || language === ContextUtils.Language._KO|| language === ContextUtils.Language._JA || language === ContextUtils.Language._EN) {
            holder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            val params: LinearLayout.LayoutParams =
                holder.ivScanTemplateInfo.layoutParams as LinearLayout.LayoutParams
            params.topMargin =
                DisplayUtils.dpToPx(context, 10f)
            // Assigning the params back is what makes the view apply the new margin.
            holder.ivScanTemplateInfo.layoutParams = params
        } else {
            if (language === ContextUtils.Language._RU) {
                holder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)
                val params: LinearLayout.LayoutParams =
                    holder.ivScanTemplateInfo.layoutParams as LinearLayout.LayoutParams
                params.topMargin =
                    DisplayUtils.dpToPx(context, 6f)
                holder.ivScanTemplateInfo.layoutParams = params
            } else {
                holder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
                val params: LinearLayout.LayoutParams =
                    holder.ivScanTemplateInfo.layoutParams as LinearLayout.LayoutParams
                params.topMargin =
                    DisplayUtils.dpToPx(context, 8f)
                holder.ivScanTemplateInfo.layoutParams = params
            }
        }
    }

    /**
     * Keeps only the current items whose names match no name in deleteList, then swaps the list in
     * through updateList. Matching is by name, so every item with a deleted name is removed, and
     * names that are not in the list are ignored. Cost is the list size times the delete count: 20
     * items and 3 deletions take up to 60 comparisons.
     */
    fun deleteList(deleteList: List<ScanTemplateInfo>) {
        for (scanTemplateInfo in deleteList) {
            selectedMap.remove(scanTemplateInfo.name)
        }
        // The current items are read once, and the kept ones are collected into a new list.
        val data = curList()
        val result = ArrayList<ScanTemplateInfo>()
        var find: Boolean
        for (item in data) {
            find = false
            for (deleteItem in deleteList) {
                if (deleteItem.name == item.name) {
                    find = true
                    break
                }
            }
            if (!find) {
                result.add(item)
            }
        }
        updateList(result)
    }

    /**
     * Replaces the first item whose name matches and refreshes only that row; if no name matches,
     * nothing changes. The index is found in list, and the write goes to srcList at that same
     * index.
     */
    fun updateItem(scanTemplateInfo: ScanTemplateInfo) {
        for (i in 0 until list.size) {
            if (scanTemplateInfo.name == list[i]!!.name) {
                srcList[i] = scanTemplateInfo
                notifyItemChanged(i)
                return
            }
        }
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    companion object {
        @JvmStatic
        fun onInfoIconClick(info: ScanTemplateInfo, view: View) {
            val dialog = ScanTemplatelInfoDialog(
                info
            )
            dialog.showDialog(view)
        }

        @JvmStatic
        fun onMoreClick(adapter: ScanTemplateAdapter, info: ScanTemplateInfo, view: View) {
            // Does nothing when no listener has been set.
            adapter.onItemClickListener?.onItemClickMore(view, info)
        }
    }
}
