/*
 * Shows the images picked for feedback, up to three, with a camera cell after them while there is
 * still room. getItemCount adds one extra slot while the list holds fewer than three images, and
 * getItemViewType marks the slot at index list.size as that add cell. onBindViewHolder does all
 * the binding: the add cell calls onPickPicture on the listener, and each picture cell loads its
 * path with Glide. The delete button on a picture cell carries its position in its tag, which
 * onDeleteImageClick reads back before calling removeItem.
 */
package com.garvevo.revoscan.ui.adapter

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.garvevo.common.base.adapter.BaseAdapter
import com.garvevo.common.base.adapter.BaseViewHolder
import com.garvevo.revoscan.R
import com.garvevo.revoscan.bean.FeedbackImgBean

class FeedbackImageAdapter : BaseAdapter<FeedbackImgBean, FeedbackImageAdapter.ViewHolder>() {

    private val TYPE_PICTURE = 1
    private val TYPE_ADD = 2

    /**
     * 图片数量上限，未达到时显示添加按钮
     */
    private val selectMax = 3

    private var mItemClickListener: OnItemClickListener? = null

    /**
     * For example, two images give three items with the camera cell last, while three images give
     * exactly three items and no camera cell.
     */
    override fun getItemCount(): Int {
        return if (list.size < selectMax) {
            list.size + 1
        } else {
            list.size
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (isShowAddItem(position)) {
            TYPE_ADD
        } else {
            TYPE_PICTURE
        }
    }

    /**
     * Index list.size is one past the last image, so it exists only when getItemCount has added
     * the extra slot.
     */
    private fun isShowAddItem(position: Int): Boolean {
        return position == list.size
    }

    override fun getLayoutId(): Int {
        return R.layout.item_feedback_image
    }

    /**
     * Left empty because onBindViewHolder is overridden below and binds every row itself.
     */
    override fun convert(holder: ViewHolder, position: Int, project: FeedbackImgBean) {}

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (getItemViewType(position) == TYPE_ADD) {
            holder.ivImage.setImageResource(R.drawable.ic_feedback_camera)
            holder.ivImage.setOnClickListener {
                mItemClickListener?.onPickPicture()
            }
            // Holders are recycled between both view types, so each branch sets the delete
            // button's visibility explicitly.
            holder.ivDelete.visibility = View.GONE
        } else {
            holder.apply {
                // The tag records the position at bind time, and onDeleteImageClick reads it back
                // as an Int.
                ivDelete.tag = position
                ivDelete.visibility = View.VISIBLE
                ivDelete.setOnClickListener { onDeleteImageClick(this@FeedbackImageAdapter, it) }
                val item = list[position]
                Glide.with(ivImage).load(item.imgPath).into(ivImage)
            }
        }
    }

    /**
     * Removes the entry in place, then assigns the list back through the base adapter's list
     * property.
     */
    private fun removeItem(position: Int) {
        val mutableList = list
        mutableList.removeAt(position)
        list = mutableList
    }

    fun addImage(imgPath: String) {
        val mutableList = list
        mutableList.add(FeedbackImgBean(imgPath))
        list = mutableList
    }

    fun setOnItemClickListener(mItemClickListener: OnItemClickListener?) {
        this.mItemClickListener = mItemClickListener
    }

    /**
     * 设置item的监听事件的接口
     */
    interface OnItemClickListener {
        /**
         * 接口中的点击每一项的实现方法，参数自己定义
         */
        fun onItemClick(view: View, position: Int)

        fun onPickPicture()
    }

    companion object {
        @JvmStatic
        fun onDeleteImageClick(adapter: FeedbackImageAdapter, view: View) {
            val p = view.tag as Int
            // Skips a tag of -1 or one that no longer indexes the list, e.g. a tag of 2 after the
            // list has shrunk to two images.
            if (p != -1 && adapter.list.size > p) {
                adapter.removeItem(p)
            }
        }
    }

    class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        var ivImage: ImageView = itemView.findViewById(R.id.ivImage)
        var ivDelete: ImageView = itemView.findViewById(R.id.ivDelete)
    }
}
