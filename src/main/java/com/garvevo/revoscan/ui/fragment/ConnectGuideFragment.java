/*
 * Shows a connection guide page with a Wi-Fi tab and a USB tab, each a set of step images read
 * from app assets. initView pads the content and top bar for display cutouts, wires the back
 * button and both tab headers to listener objects, and fills each image view by decoding an asset
 * file. The public static entry points forward to private helpers that close the page or swap the
 * tab highlight, text style and visible content panel. registeObserver subscribes to a shared
 * signal whose handler does nothing.
 */
package com.garvevo.revoscan.ui.fragment;

import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.display.ContextUtils;
import app.display.DisplayUtils;
import app.livedata.SharedEventHub;

import com.garvevo.common.base.fragment.BaseVmFragment;
import com.garvevo.revoscan.R;
import com.garvevo.revoscan.vm.SettingViewModule;

import java.io.InputStream;

public final class ConnectGuideFragment extends BaseVmFragment<SettingViewModule> {
    // Entry points used by the listener classes of this package.
    public static void onUsbConnectClick(ConnectGuideFragment fragment, View view) {
        selectUsbTab(fragment, view);
    }

    public static void onWifiConnectClick(ConnectGuideFragment fragment, View view) {
        selectWifiTab(fragment, view);
    }

    public static void onBackClick(ConnectGuideFragment fragment, View view) {
        closeOnBack(fragment, view);
    }

    /**
     * Forwards to ignoreSignal, whose body is empty, so the shared signal has no effect on this
     * page.
     */
    public static void onSignalEvent(Void v) {
        ignoreSignal(v);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_connect_guide;
    }

    @Override
    public void initData() {
    }

    /**
     * Views are found through getView(), not the rootView argument, so getView() must already
     * return the inflated view here or each lookup throws NullPointerException.
     */
    @Override
    public void initView(View rootView) {
        DisplayUtils.applyCutoutPadding((LinearLayout) getView().findViewById(R.id.contentView));
        DisplayUtils.applyCutoutPadding((FrameLayout) getView().findViewById(R.id.layoutTopbar));
        ((ImageView) getView().findViewById(R.id.ivBack)).setOnClickListener(new MultiFragmentClickHandler(this, 0));
        ((LinearLayout) getView().findViewById(R.id.layoutWifiConnect)).setOnClickListener(new ShareAndSettingClickHandler(this, 0));
        ((LinearLayout) getView().findViewById(R.id.layoutUsbConnect)).setOnClickListener(new BaseFragmentClickListener(this, 1));
        // Each step image is decoded from assets on the calling thread; a missing file only prints
        // a stack trace and leaves that view unchanged.
        ImageView ivWifiConn_01 = (ImageView) getView().findViewById(R.id.ivWifiConn_01);
        fillAssetImage(ivWifiConn_01, "connectGuide/wifi/img_wifi_01.png");
        ImageView ivWifiConn_02 = (ImageView) getView().findViewById(R.id.ivWifiConn_02);
        fillAssetImage(ivWifiConn_02, "connectGuide/wifi/img_wifi_02.png");
        ImageView ivWifiConn_03 = (ImageView) getView().findViewById(R.id.ivWifiConn_03);
        fillAssetImage(ivWifiConn_03, "connectGuide/wifi/img_wifi_03.png");
        ImageView ivWifiConn_04 = (ImageView) getView().findViewById(R.id.ivWifiConn_04);
        fillAssetImage(ivWifiConn_04, "connectGuide/wifi/img_wifi_04.png");
        ImageView ivWifiConn_05 = (ImageView) getView().findViewById(R.id.ivWifiConn_05);
        // The fifth Wi-Fi image is per language: the string from ContextUtils.getLanguage() is
        // spliced into the name, so a value of en reads connectGuide/wifi/img_wifi_05_en.png and
        // each language needs its own file.
        fillAssetImage(ivWifiConn_05, "connectGuide/wifi/img_wifi_05_" + ContextUtils.getLanguage() + ".png");
        ImageView ivUsbConn_01 = (ImageView) getView().findViewById(R.id.ivUsbConn_01);
        fillAssetImage(ivUsbConn_01, "connectGuide/usb/img_usb_01.png");
        ImageView ivUsbConn_02 = (ImageView) getView().findViewById(R.id.ivUsbConn_02);
        fillAssetImage(ivUsbConn_02, "connectGuide/usb/img_usb_02.png");
        ImageView ivUsbConn_03 = (ImageView) getView().findViewById(R.id.ivUsbConn_03);
        fillAssetImage(ivUsbConn_03, "connectGuide/usb/img_usb_03.png");
        ImageView ivUsbConn_04 = (ImageView) getView().findViewById(R.id.ivUsbConn_04);
        fillAssetImage(ivUsbConn_04, "connectGuide/usb/img_usb_04.png");
    }

    private static final void closeOnBack(ConnectGuideFragment this$0, View view) {
        this$0.closePage();
    }

    // Selects the Wi-Fi tab.
    private static final void selectWifiTab(ConnectGuideFragment this$0, View view) {
        ((LinearLayout) this$0.getView().findViewById(R.id.layoutWifiConnect)).setBackgroundResource(R.drawable.bg_item_connect_sel);
        ((LinearLayout) this$0.getView().findViewById(R.id.layoutUsbConnect)).setBackgroundDrawable(null);
        ((TextView) this$0.getView().findViewById(R.id.tvWifiConnect)).setTextColor(this$0.requireContext().getColor(R.color.white));
        ((TextView) this$0.getView().findViewById(R.id.tvWifiConnect)).setTypeface(null, Typeface.BOLD);
        ((TextView) this$0.getView().findViewById(R.id.tvUsbConnect)).setTextColor(this$0.requireContext().getColor(R.color.colorCCC));
        ((TextView) this$0.getView().findViewById(R.id.tvUsbConnect)).setTypeface(null, Typeface.NORMAL);
        // Shows the Wi-Fi panel and removes the USB one with GONE, so the hidden panel takes no
        // layout space; selectUsbTab does the mirror image and the two must stay in step.
        View findViewById = this$0.getView().findViewById(R.id.layoutContentWifiConnect);
        findViewById.setVisibility(View.VISIBLE);
        View findViewById2 = this$0.getView().findViewById(R.id.layoutContentUsbConnect);
        findViewById2.setVisibility(View.GONE);
    }

    // Selects the USB tab.
    private static final void selectUsbTab(ConnectGuideFragment this$0, View view) {
        ((LinearLayout) this$0.getView().findViewById(R.id.layoutWifiConnect)).setBackgroundDrawable(null);
        ((LinearLayout) this$0.getView().findViewById(R.id.layoutUsbConnect)).setBackgroundResource(R.drawable.bg_item_connect_sel);
        ((TextView) this$0.getView().findViewById(R.id.tvWifiConnect)).setTextColor(this$0.requireContext().getColor(R.color.colorCCC));
        ((TextView) this$0.getView().findViewById(R.id.tvWifiConnect)).setTypeface(null, Typeface.NORMAL);
        ((TextView) this$0.getView().findViewById(R.id.tvUsbConnect)).setTextColor(this$0.requireContext().getColor(R.color.white));
        ((TextView) this$0.getView().findViewById(R.id.tvUsbConnect)).setTypeface(null, Typeface.BOLD);
        // Mirror of selectWifiTab: the USB panel is shown and the Wi-Fi panel is gone.
        View findViewById = this$0.getView().findViewById(R.id.layoutContentWifiConnect);
        findViewById.setVisibility(View.GONE);
        View findViewById2 = this$0.getView().findViewById(R.id.layoutContentUsbConnect);
        findViewById2.setVisibility(View.VISIBLE);
    }

    /**
     * Try-with-resources closes the stream even when decoding fails, and any exception, such as a
     * missing asset, is printed and swallowed so the rest of initView still runs.
     */
    private final void fillAssetImage(ImageView imageView, String assetPath) {
        AssetManager assetManager = requireContext().getAssets();
        try (InputStream open = assetManager.open(assetPath)) {
            // If the bytes can't be decoded, decodeStream returns null and the view is given no
            // bitmap.
            imageView.setImageBitmap(BitmapFactory.decodeStream(open));
        } catch (Exception e10) {
            e10.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void registeObserver() {
        // Passes the fragment as owner, so the subscription follows this fragment's lifecycle.
        SharedEventHub.getSignalEvent().observe(this, new FragmentObserver(0));
    }

    private static final void ignoreSignal(Void v) {
    }
}
