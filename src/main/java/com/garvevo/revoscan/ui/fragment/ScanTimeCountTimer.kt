/*
 * Counts down in one-second ticks, showing the remaining seconds and a pause icon on the
 * fragment's view, and hides the count when time is up. On finish it runs the caller's block.
 * While the fragment still reports isScanTimeCounting, it schedules the companion restart one
 * second later, which starts a new count with the same block, so counting repeats until that flag
 * is cleared.
 */
package com.garvevo.revoscan.ui.fragment

import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.garvevo.common.BaseApplication
import com.garvevo.revoscan.App
import com.garvevo.revoscan.R

class ScanTimeCountTimer(millisInFuture: Long, val fragment: ScanPanelFragment, val block: () -> Unit) :
    CountDownTimer(millisInFuture, 1000) {
    /**
     * Callback fired on regular interval.
     * @param millisUntilFinished The amount of time until finished.
     */
    override fun onTick(millisUntilFinished: Long) {
        if (App.instance != null && BaseApplication.mainHandler != null) {
            BaseApplication.mainHandler?.post {
                fragment.view!!.findViewById<TextView>(R.id.tvScanTimeCount).visibility =
                    View.VISIBLE
                fragment.view!!.findViewById<ImageView>(R.id.btnScanMiddle2)
                    .setImageResource(R.drawable.ic_scan_btn_pause_normal)
                fragment.view!!.findViewById<TextView>(R.id.tvScanTimeCount).text =
                    Math.round(millisUntilFinished / 1000f).toString()
            }
        }
    }


    /**
     * Callback fired when the time is up.
     */
    override fun onFinish() {
        fragment.view!!.findViewById<TextView>(R.id.tvScanTimeCount).visibility =
            View.GONE
        block()
        // The flag is checked here and again in restartScanTimeCount, since it can change during
        // the one-second delay.
        if (fragment.isScanTimeCounting) {
            if (App.instance != null && BaseApplication.mainHandler != null) {
                BaseApplication.mainHandler?.postDelayed(
                    { restartScanTimeCount(fragment, block) },
                    1000
                )
            }
        }
    }


    companion object {
        fun restartScanTimeCount(fragment: ScanPanelFragment, block: () -> Unit) {
            if (fragment.isScanTimeCounting) {
                fragment.startScanTimeCount(block)
            }
        }
    }

}
