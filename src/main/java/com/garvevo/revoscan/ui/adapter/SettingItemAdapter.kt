/*
 * convert binds each row: the item's title, the selected mark when its value equals
 * itemValueSelect, and the item stored in the row's tag for the click handler. A click updates
 * itemValueSelect, redraws every row with notifyDataSetChanged so the old mark disappears, then
 * passes the item to the callback.
 */
package com.garvevo.revoscan.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.garvevo.common.base.adapter.BaseAdapter
import com.garvevo.common.base.adapter.BaseViewHolder
import com.garvevo.revoscan.R
import com.garvevo.revoscan.bean.SettingItem

/**
 * Single-choice list of setting items (the language list). itemValueSelect holds the chosen
 * item's value; a click marks the item and hands it to the click callback.
 */
class SettingItemAdapter : BaseAdapter<SettingItem, SettingItemAdapter.ViewHolder>() {
    var itemValueSelect: Int = 0
    private var itemClickCallback: ((SettingItem) -> Unit)? = null

    fun setItemClickCallback(callback: (SettingItem) -> Unit) {
        itemClickCallback = callback
    }

    override fun getLayoutId(): Int {
        return R.layout.item_scan_setting_item
    }

    class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        var layoutItem: View = itemView.findViewById(R.id.layoutItem)
        var tvName: TextView = itemView.findViewById(R.id.tvName)
        var ivSelected: ImageView = itemView.findViewById(R.id.ivSelected)
    }

    override fun convert(holder: ViewHolder, position: Int, settingItem: SettingItem) {
        holder.tvName.text = settingItem.title
        // Selection goes by value: two items with the same value are both marked, and the default
        // 0 marks an item with value 0 before any click.
        holder.ivSelected.visibility = if (settingItem.value == itemValueSelect) View.VISIBLE else View.GONE
        holder.layoutItem.tag = settingItem
        // Rows are recycled, so the tag and the listener are set on every bind to point at the
        // current item.
        holder.layoutItem.setOnClickListener { onSettingItemClick(this, it) }
    }

    companion object {
        /** The row's tag holds its SettingItem. */
        @JvmStatic
        fun onSettingItemClick(adapter: SettingItemAdapter, view: View) {
            val settingItem = view.tag as SettingItem
            adapter.itemValueSelect = settingItem.value
            adapter.notifyDataSetChanged()
            // The callback runs after the redraw; with no callback set, a click only moves the
            // mark.
            adapter.itemClickCallback?.invoke(settingItem)
        }
    }
}
