/*
 * Sets the second middle scan button's icon from a count: any positive count shows the scan icon,
 * and zero or a negative count shows the photo icon.
 */
package com.garvevo.revoscan.ui.fragment

import android.widget.ImageView
import com.garvevo.revoscan.R

internal class ScanMiddleImageUpdater(private val fragment: ScanPanelFragment) : Function1<Int, Unit> {
    override fun invoke(count: Int) {
        if (count > 0) {
            fragment.requireView().findViewById<ImageView>(R.id.btnScanMiddle2).setImageResource(R.drawable.ic_scan_btn_scan)
        } else {
            fragment.requireView().findViewById<ImageView>(R.id.btnScanMiddle2).setImageResource(R.drawable.ic_scan_btn_photo)
        }
    }
}
