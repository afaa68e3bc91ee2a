/*
 * Shows scan setting options as a single-choice list and marks the row whose value equals
 * itemValueSelect. Each row keeps its option value in its tag. A tap writes that value into
 * itemValueSelect, redraws every row to move the mark, then reports the value to the listener.
 */
package com.garvevo.revoscan.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.garvevo.common.base.adapter.BaseAdapter
import com.garvevo.common.base.adapter.BaseViewHolder
import com.garvevo.revoscan.R
import com.garvevo.revoscan.bean.ScanSettingItem
import app.display.ContextUtils

class ScanSettingItemAdapter : BaseAdapter<ScanSettingItem, ScanSettingItemAdapter.ViewHolder>() {
    /**
     * Holds the selected option's value, not its position; it starts at 0, so an option whose
     * value is 0 shows as selected until another is chosen.
     */
    var itemValueSelect: Int = 0

    interface OnItemClickListener {
        fun onItemClick(value: Int)
    }
    var onItemClickListener: OnItemClickListener? = null

    override fun getLayoutId(): Int {
        return R.layout.item_scan_setting_item
    }

    class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        var layoutItem: View = itemView.findViewById(R.id.layoutItem)
        var tvName: TextView = itemView.findViewById(R.id.tvName)
        var ivSelected: ImageView = itemView.findViewById(R.id.ivSelected)
    }

    override fun convert(holder: ViewHolder, position: Int, scanSettingItem: ScanSettingItem) {
        holder.tvName.text = ContextUtils.getString(scanSettingItem.titleStringId)

        val mgOut = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Width is reset to match the parent on every bind, replacing the layout params the item
        // view had.
        holder.layoutItem.setLayoutParams(mgOut)
        holder.ivSelected.visibility =
            if (scanSettingItem.value == itemValueSelect) View.VISIBLE else View.GONE
        holder.layoutItem.tag = scanSettingItem.value
        holder.layoutItem.setOnClickListener { onSettingItemClick(this, it) }
    }

    companion object {
        @JvmStatic
        fun onSettingItemClick(adapter: ScanSettingItemAdapter, view: View) {
            // The tag holds the item's setting value
            adapter.itemValueSelect = view.tag as Int
            // The listener runs after the redraw is requested and receives the stored value, so
            // itemValueSelect already holds the new choice when it is called.
            adapter.notifyDataSetChanged()
            adapter.onItemClickListener?.onItemClick(adapter.itemValueSelect)
        }
    }
}
