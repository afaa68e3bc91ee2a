/*
 * Camera QR scanner fragment that expects a download link. initView wires the back, retry and
 * light buttons, builds a title whose trailing phrase opens Wi-Fi settings, and creates the
 * scanner 500 ms later. A scanned http or https text containing "/miracoDownload" is posted to
 * SharedEventHub.miracoDownloadUrl and the page closes. Any other result shows the error panel
 * until retryScan resumes the preview. onStart and onStop start and stop the camera and the frame
 * animation, and register or unregister a display listener that only logs.
 */
package com.garvevo.revoscan.ui.fragment

import android.content.Context
import android.content.Intent
import android.hardware.display.DisplayManager
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import anim.FragmentAnimations
import app.common.LogUtil
import app.display.ContextUtils
import livedata.PopBackEvent
import app.livedata.SharedEventHub
import com.garvevo.common.base.fragment.BaseFragment
import com.garvevo.revoscan.App
import com.garvevo.revoscan.R
import com.garvevo.revoscan.view.ScanFrameView
import me.dm7.barcodescanner.zxing.ZXingScannerView
import org.greenrobot.eventbus.EventBus

class MiracoQRcodeFragment: BaseFragment() {

    /**
     * Tracks the light label's state; toggleLight flips it together with toggleFlash, so both
     * assume the flash starts off.
     */
    private var isLightOn = false

    /**
     * Null until addQrScanView runs, so camera calls in onStart and onStop are skipped before the
     * delayed creation.
     */
    private var scannerView: ZXingScannerView?=null
    override fun getLayoutId(): Int {
        return R.layout.fragment_miraco_qrcode
    }

    override fun initSomething() {

    }

    override fun initData() {

    }
    
        override fun initView(view: View) {
            ContextUtils.applyLocale(requireContext())
                requireView().findViewById<ImageView>(R.id.btnCancel).setOnClickListener { onBackClick(this, it) }
            requireView()
                .findViewById<LinearLayout>(R.id.layoutScanError)
                .setOnClickListener{ retryScan(this, it) }
            requireView().findViewById<LinearLayout>(R.id.layoutLight).setOnClickListener { toggleLight(this, it) }
            // The trailing space separates the two phrases, so the spans from s1.length to
            // s1.length+s2.length cover only s2: s1 of 20 chars and s2 of 11 chars span 20 to 31.
            val s1 = ContextUtils.getString(R.string.PhoneMIRACOSameWLAN)+" "
            val s2 = ContextUtils.getString(R.string.SetNetwork)

            val spannableString = SpannableString(s1+s2)

            // Underlines the settings phrase; colour and click handling are added as separate
            // spans over the same range.
            val foregroundColorSpan = UnderlineSpan()
            spannableString.setSpan(foregroundColorSpan, s1.length , s1.length+s2.length , 0)

            val clickableSpan: ClickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    requireView().findViewById<TextView>(R.id.tvTitle).invalidate()
                    val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
                    startActivity(intent)
                }
            }
            spannableString.setSpan(clickableSpan, s1.length , s1.length+s2.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

             val colorSpan = ForegroundColorSpan(resources.getColor(R.color.color_red))
            spannableString.setSpan(colorSpan, s1.length , s1.length+s2.length , 0)
            requireView().findViewById<TextView>(R.id.tvTitle).text = spannableString
            // LinkMovementMethod is what routes taps on the TextView to the ClickableSpan.
            requireView().findViewById<TextView>(R.id.tvTitle).movementMethod = LinkMovementMethod.getInstance()

            // Scanner creation is delayed by 500 ms; startScanDelayed returns early if the view is
            // gone by then.
            App.currentInstance?.mainHandler?.postDelayed({ startScanDelayed(this) }, 500)

        }

    private fun addQrScanView() {
        // The null check keeps a single scanner view even if this is reached more than once.
        if (scannerView == null) {
            scannerView = ZXingScannerView(context)
            scannerView?.setResultHandler(resultHandler)
            scannerView?.setAutoFocus(true)
            // Laser, border and mask are disabled or made transparent, so only ScanFrameView draws
            // the scan frame.
            scannerView?.setLaserEnabled(false)
            scannerView?.setBorderColor(requireContext().getColor(R.color.transparent))
            scannerView?.setMaskColor(requireContext().getColor(R.color.transparent))
            val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            requireView().findViewById<FrameLayout>(R.id.layoutCapture).addView(scannerView, layoutParams)
            scannerView?.startCamera()
            requireView().findViewById<ScanFrameView>(R.id.scanFrameView).startScan()
        }
    }

    /**
     * After a result ZXingScannerView does not deliver more until resumeCameraPreview is called,
     * which retryScan does.
     */
    private val resultHandler = ZXingScannerView.ResultHandler{
            result ->
        run {
            LogUtil.info("===================${result?.text}")
            // A null result becomes an empty string and falls through to the error state.
            val resultStr = result?.text ?:""
            // Both the scheme prefix and the "/miracoDownload" part are required; a valid https
            // link without that path still counts as an error.
            if ((resultStr.startsWith("http://")||resultStr.startsWith("https://")) &&
                resultStr.contains("/miracoDownload")) {
                SharedEventHub.miracoDownloadUrl.postValue(resultStr)
                closePage()
                return@run
            }

            // Error state: the light button is hidden, the retry panel is shown and the frame
            // animation stops.
            var view=requireView().findViewById<LinearLayout>(R.id.layoutLight)
            view.visibility = View.GONE
            var view1=requireView().findViewById<LinearLayout>(R.id.layoutScanError)
            view1.visibility = View.VISIBLE
            requireView().findViewById<ScanFrameView>(R.id.scanFrameView).stopScan()
        }
    }

    override fun onStart() {
        super.onStart()
        // Restarts the camera only once the scanner exists; the first start comes from
        // addQrScanView.
        scannerView?.let {
            it.startCamera()
            requireView().findViewById<ScanFrameView>(R.id.scanFrameView).startScan()
        }
        registerDisplayListener(true)
    }

    override fun onStop() {
        super.onStop()
        scannerView?.let {
            it.stopCamera()
        }
        // The frame animation stops even when no scanner was created.
        requireView().findViewById<ScanFrameView>(R.id.scanFrameView).stopScan()
        registerDisplayListener(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        return FragmentAnimations.create(context, transit, enter)
    }

    private val mDisplayListener: DisplayManager.DisplayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) {}
        override fun onDisplayChanged(displayId: Int) {
            LogUtil.info("onDisplayChanged $displayId")
        }
        override fun onDisplayRemoved(displayId: Int) {}
    }

    /**
     * Callbacks are delivered on the app's main handler; onStart registers and onStop unregisters,
     * so the calls come in pairs.
     */
    private fun registerDisplayListener(register: Boolean) {
        val dm = requireContext().getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
        if (register) {
            dm.registerDisplayListener(
                mDisplayListener,
                App.currentInstance?.mainHandler
            )
        } else {
            dm.unregisterDisplayListener(mDisplayListener)
        }
    }

    companion object{

        @JvmStatic
        fun retryScan(fragment: MiracoQRcodeFragment, v: View) {
            with(fragment) {
                scannerView?.let {
                    it.setResultHandler(resultHandler)
                    it.resumeCameraPreview(resultHandler)
                }
                requireView().findViewById<ScanFrameView>(R.id.scanFrameView).startScan()
                var view=requireView().findViewById<LinearLayout>(R.id.layoutLight)
                view.visibility = View.VISIBLE
                var view1=requireView().findViewById<LinearLayout>(R.id.layoutScanError)
                view1.visibility = View.GONE
            }
        }

        @JvmStatic
        fun toggleLight(fragment: MiracoQRcodeFragment, v: View) {
            with(fragment) {
                isLightOn = !isLightOn
                if (isLightOn) {
                    requireView().findViewById<TextView>(R.id.tvLight).text = ContextUtils.getString(R.string.TapLightOff)
                     requireView().findViewById<ImageView>(R.id.ivLight).setBackgroundResource(R.drawable.bg_btn_share_white_pressed)
                } else {
                    requireView().findViewById<TextView>(R.id.tvLight).text = ContextUtils.getString(R.string.TapLightOn)
                    requireView().findViewById<ImageView>(R.id.ivLight).setBackgroundResource(R.drawable.bg_btn_share_white)
                }
                scannerView?.let {
                    it.toggleFlash()
                }
            }
        }

        @JvmStatic
        fun startScanDelayed(fragment: MiracoQRcodeFragment) {
            if (fragment.view == null) return
            fragment.addQrScanView()
        }

        @JvmStatic
        fun onBackClick(fragment: MiracoQRcodeFragment, view: View) {
            EventBus.getDefault().post(PopBackEvent())
            fragment.activity?.supportFragmentManager?.popBackStack()
        }

        fun getInstance(): MiracoQRcodeFragment{
            return  MiracoQRcodeFragment()
        }
    }

}
