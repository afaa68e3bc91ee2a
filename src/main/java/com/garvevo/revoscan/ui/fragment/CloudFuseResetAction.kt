/*
 * When invoked, resets the cloud fuse controls by hiding the icon and deselecting the button, so
 * it can serve as a () -> Unit callback.
 */
package com.garvevo.revoscan.ui.fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView

class CloudFuseResetAction(
    val curIvCloudFuse: ImageView,
    val curBtnCloudFuse: TextView
) : () -> Unit {
    override fun invoke() {
        curIvCloudFuse.setVisibility(View.INVISIBLE)
        curBtnCloudFuse.setSelected(false)
    }
}
