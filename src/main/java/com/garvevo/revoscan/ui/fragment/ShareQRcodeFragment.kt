/*
 * Fragment that scans a sharing QR code with ZXingScannerView, parses the decoded text as
 * QrCodeInfo JSON, and publishes it when it carries a verify code. `initView` wires the buttons,
 * turns the second half of the title into a Wi-Fi settings link, and posts a runnable that adds
 * the scanner view after 500 ms. `onStart` and `onStop` start and stop the camera and frame
 * animation and register or unregister the display listener. `onDestroyView` cancels the pending
 * start and drops the scanner. Click and result handling live in static companion functions that
 * take the fragment as their first argument.
 */
package com.garvevo.revoscan.ui.fragment

import android.content.Context
import android.content.Intent
import android.hardware.display.DisplayManager
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import anim.FragmentAnimations
import app.display.ContextUtils
import json.JsonParser
import livedata.ScanCancelEvent
import app.livedata.SharedEventHub
import com.garvevo.common.BaseApplication
import com.garvevo.common.base.fragment.BaseFragment
import com.garvevo.revoscan.App
import com.garvevo.revoscan.R
import com.garvevo.revoscan.bean.QrCodeInfo
import com.garvevo.revoscan.view.ScanFrameView
import com.google.zxing.Result
import me.dm7.barcodescanner.zxing.ZXingScannerView
import org.greenrobot.eventbus.EventBus

class ShareQRcodeFragment : BaseFragment() {
    /**
     * Null until `addQrScanView` runs, and null again after `onDestroyView`. Whether it is
     * non-null decides if `onStart` restarts the camera.
     */
    private var scannerView: ZXingScannerView? = null
    /**
     * Starts false and is flipped on each tap. The flash is never queried, so this only mirrors
     * the taps.
     */
    private var isLightOn: Boolean = false
    /**
     * Created once per fragment, so `restartScan` resumes the preview with the same handler that
     * `addQrScanView` installed.
     */
    private val resultHandler: ZXingScannerView.ResultHandler =
        ZXingScannerView.ResultHandler { result -> handleScanResult(this, result) }
    private val mDisplayListener = ShareQRcodeDisplayListener()
    /**
     * Kept in a field so `onDestroyView` can remove exactly the instance that was posted.
     */
    private val startScanRunnable: Runnable = Runnable { startQrScan(this) }

    override fun initView(view: View) {
        requireView().findViewById<ImageView>(R.id.btnCancel).setOnClickListener { closeShareCode(this, it) }
        requireView().findViewById<LinearLayout>(R.id.layoutScanError).setOnClickListener { restartScan(this, it) }
        requireView().findViewById<LinearLayout>(R.id.layoutShareCode).setOnClickListener { popBackStack2(this, it) }
        requireView().findViewById<LinearLayout>(R.id.layoutLight).setOnClickListener { toggleLight(this, it) }
        // The title reads SameNetwork, a space, then SetNetwork, and all three spans cover only
        // the SetNetwork part. For example, with a 10-character first string the prefix is 11
        // long, so the spans run from 11 to 11 plus the SetNetwork length.
        val sameNetworkText: String = ContextUtils.getString(R.string.SameNetwork) + " "
        val setNetworkText: String = ContextUtils.getString(R.string.SetNetwork)
        val spannableString = SpannableString(sameNetworkText + setNetworkText)
        spannableString.setSpan(
            UnderlineSpan(),
            sameNetworkText.length,
            sameNetworkText.length + setNetworkText.length,
            0
        )
        // Tapping the linked text invalidates the title, then opens the system Wi-Fi settings
        // screen.
        val wifiSettingsSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                requireView().findViewById<TextView>(R.id.tvTitle).invalidate()
                this@ShareQRcodeFragment.startActivity(Intent("android.settings.WIFI_SETTINGS"))
            }
        }
        spannableString.setSpan(
            wifiSettingsSpan,
            sameNetworkText.length,
            sameNetworkText.length + setNetworkText.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.color_red)),
            sameNetworkText.length,
            sameNetworkText.length + setNetworkText.length,
            0
        )
        requireView().findViewById<TextView>(R.id.tvTitle).text = spannableString
        // LinkMovementMethod is what passes taps on the TextView to the ClickableSpan. Without it
        // the link does nothing.
        requireView().findViewById<TextView>(R.id.tvTitle).movementMethod =
            LinkMovementMethod.getInstance()
        // The scanner is added only through this delayed post on the app's main handler. When
        // `App.currentInstance` is null, nothing is posted and `scannerView` stays null.
        if (App.currentInstance != null) {
            BaseApplication.getInstance().mainHandler
                ?.postDelayed(startScanRunnable, 500L)
        }
    }

    private fun addQrScanView() {
        // The null check means a repeated call does not add a second camera view.
        if (this.scannerView == null) {
            this.scannerView = ZXingScannerView(context)
            this.scannerView?.setResultHandler(this.resultHandler)
            this.scannerView?.setAutoFocus(true)
            // The library's laser, border and mask are disabled or made transparent, so only
            // ScanFrameView draws over the preview.
            this.scannerView?.setLaserEnabled(false)
            this.scannerView?.setBorderColor(requireContext().getColor(R.color.transparent))
            this.scannerView?.setMaskColor(requireContext().getColor(R.color.transparent))
            val layoutParams =
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            requireView().findViewById<FrameLayout>(R.id.layoutCapture).addView(this.scannerView, layoutParams)
            this.scannerView?.startCamera()
            requireView().findViewById<ScanFrameView>(R.id.scanFrameView).startScan()
        }
    }

    private fun registerDisplayListener(register: Boolean) {
        val systemService = requireContext().getSystemService(Context.DISPLAY_SERVICE)
        val displayManager = systemService as DisplayManager
        if (register) {
            // When `App.currentInstance` is null, the handler passed is null. DisplayManager then
            // delivers callbacks on the calling thread's looper.
            displayManager.registerDisplayListener(
                this.mDisplayListener,
                if (App.currentInstance != null) BaseApplication.getInstance().mainHandler else null
            )
        } else {
            // Paired with the registration in `onStart`, so the listener is active only while the
            // fragment is started.
            displayManager.unregisterDisplayListener(this.mDisplayListener)
        }
    }

    override fun initSomething() {}
    override fun getLayoutId(): Int {
        return R.layout.fragment_share_qrcode
    }

    override fun initData() {
    }

    companion object {
        fun getInstance(): ShareQRcodeFragment {
            return ShareQRcodeFragment()
        }

        @JvmStatic
        fun handleScanResult(fragment: ShareQRcodeFragment, result: Result?) {
            with(fragment) {
                Log.d("TAG", "===================" + result?.text)
                var qrCodeInfo: QrCodeInfo? = null
                // A null result text is parsed as an empty string. Any parse exception is printed
                // and leaves `qrCodeInfo` null, which leads to the error branch.
                try {
                    qrCodeInfo = JsonParser().fromJson(QrCodeInfo::class.java, result?.text ?: "")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // A result counts only if it parsed and has a non-empty `verifyCode`. It is then
                // posted to the shared `shareQrCodeInfo` LiveData before the page closes.
                if (qrCodeInfo != null && !TextUtils.isEmpty(qrCodeInfo.verifyCode)) {
                    SharedEventHub.shareQrCodeInfo.postValue(qrCodeInfo)
                    closePage()
                } else {
                    // Show the error hint so the user can tap to scan again
                    requireView().findViewById<LinearLayout>(R.id.layoutLight).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.layoutScanError).visibility = View.VISIBLE
                    requireView().findViewById<ScanFrameView>(R.id.scanFrameView).stopScan()
                }
            }
        }

        @JvmStatic
        fun closeShareCode(fragment: ShareQRcodeFragment, view: View) {
            with(fragment) {
                // Cancel posts ScanCancelEvent on the default EventBus before popping. By
                // contrast, `popBackStack2` pops without posting anything.
                EventBus.getDefault().post(ScanCancelEvent())
                activity?.supportFragmentManager?.popBackStack()
            }
        }

        @JvmStatic
        fun restartScan(fragment: ShareQRcodeFragment, view: View) {
            with(fragment) {
                // If `scannerView` is still null, the resume is skipped, but the frame animation
                // and the visibility changes still run.
                scannerView?.resumeCameraPreview(resultHandler)
                requireView().findViewById<ScanFrameView>(R.id.scanFrameView).startScan()
                requireView().findViewById<LinearLayout>(R.id.layoutLight).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.layoutScanError).visibility = View.GONE
            }
        }

        @JvmStatic
        fun toggleLight(fragment: ShareQRcodeFragment, view: View) {
            with(fragment) {
                // The label and icon follow the new state. `toggleFlash` is skipped when
                // `scannerView` is null, while `isLightOn` still flips.
                isLightOn = !isLightOn
                if (isLightOn) {
                    requireView().findViewById<TextView>(R.id.tvLight).text =
                        ContextUtils.getString(R.string.TapLightOff)
                    requireView().findViewById<ImageView>(R.id.ivLight)
                        .setBackgroundResource(R.drawable.bg_btn_share_white_pressed)
                } else {
                    requireView().findViewById<TextView>(R.id.tvLight).text =
                        ContextUtils.getString(R.string.TapLightOn)
                    requireView().findViewById<ImageView>(R.id.ivLight)
                        .setBackgroundResource(R.drawable.bg_btn_share_white)
                }
                scannerView?.toggleFlash()
            }
        }

        @JvmStatic
        fun startQrScan(fragment: ShareQRcodeFragment) {
            // Run by `startScanRunnable` 500 ms after `initView`.
            fragment.addQrScanView()
        }

        @JvmStatic
        fun popBackStack2(fragment: ShareQRcodeFragment, view: View) {
            fragment.activity?.supportFragmentManager?.popBackStack()
        }
    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        // Enter and exit animations come from FragmentAnimations. `nextAnim` is not used.
        return FragmentAnimations.create(context, transit, enter)
    }

    override fun onDestroyView() {
        if (App.currentInstance != null) {
            // Removing the pending start stops `addQrScanView` from running after the view is
            // gone, where its `requireView` calls would throw.
            BaseApplication.getInstance().mainHandler?.removeCallbacks(startScanRunnable)
        }
        // Dropping the reference lets a recreated view build a fresh scanner through
        // `addQrScanView`.
        scannerView = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // The camera restarts here only once the scanner exists. The first start happens through
        // the delayed runnable, not here.
        if (scannerView != null) {
            scannerView?.startCamera()
            requireView().findViewById<ScanFrameView>(R.id.scanFrameView).startScan()
        }
        registerDisplayListener(true)
    }

    override fun onStop() {
        super.onStop()
        // The camera and frame animation stop on every `onStop` and restart in `onStart` if the
        // scanner exists.
        scannerView?.stopCamera()
        requireView().findViewById<ScanFrameView>(R.id.scanFrameView).stopScan()
        registerDisplayListener(false)
    }
}
