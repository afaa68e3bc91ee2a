/*
 * Builds the app's settings screen, persists each choice through SharedPreferenceUtil, and
 * reflects stored values back into the controls. onViewCreated fills in localized labels and then
 * hands off to initView, which wires click handlers; initView in turn calls initRadioButtons,
 * which positions the scan-mode buttons and attaches the group listeners. In landscape, one screen
 * hosts several panels and showByType decides which one is shown; in portrait, the countdown and
 * language choices open separate activities. The isOnResume flag is set in onResume and cleared in
 * onStop, and it gates which check changes are written to preferences. A countdown change made
 * elsewhere comes back through an RxBus subscription that lives from onResume until onDestroyView.
 */
package com.garvevo.handyscan.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.garvevo.handyscan.AboutActivity;
import com.garvevo.handyscan.LanguageActivity;
import com.garvevo.handyscan.NewGuideActivity;
import com.garvevo.handyscan.PersonGuideActivity;
import com.garvevo.handyscan.R;
import com.garvevo.handyscan.ReportBugsActivity;
import com.garvevo.handyscan.SettingTimeActivity;
import com.garvevo.handyscan.databinding.FragmentSettingsBinding;
import com.garvevo.utils.LanguageUtils;
import com.garvevo.utils.Logger;
import com.garvevo.utils.RxBus;
import com.garvevo.utils.SharedPreferenceUtil;
import com.garvevo.utils.Utils;
import com.garvevo.utils.WifiUtils;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.HashMap;

public class SettingsFragment extends Fragment {

    /**
     * Created in onCreateView and used by every later callback, so no method below may run before
     * the view is inflated.
     */
    FragmentSettingsBinding binding;

    private final String TAG = getClass().getSimpleName();

    /**
     * Handle for the RxBus countdown subscription; it is null when no subscription is active,
     * which lets onResume subscribe only once per view.
     */
    Disposable mDispo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The binding is inflated without the container, and its root becomes the fragment's view.
        binding = FragmentSettingsBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        binding.connectModeTv.setText(LanguageUtils.getStringByLocalId(R.string.connectMode));
        binding.modeUSB.setText(LanguageUtils.getStringByLocalId(R.string.connectModeUSB));
        binding.modeNet.setText(LanguageUtils.getStringByLocalId(R.string.connectModeNET));

        binding.generalSetTv.setText(LanguageUtils.getStringByLocalId(R.string.General));
        binding.timerTv.setText(LanguageUtils.getStringByLocalId(R.string.countdown));
        binding.lanChooseTv.setText(LanguageUtils.getStringByLocalId(R.string.language));

        binding.scanSettingTv.setText(LanguageUtils.getStringByLocalId(R.string.scan_prefer));
        binding.accuracyTv.setText(LanguageUtils.getStringByLocalId(R.string.accuracy_mode_title));
        binding.radioAccuracyFast.setText(LanguageUtils.getStringByLocalId(R.string.accuracy_mode_fast));
        binding.radioAccuracyHigh.setText(LanguageUtils.getStringByLocalId(R.string.accuracy_mode_high));


        binding.scanModeTv.setText(LanguageUtils.getStringByLocalId(R.string.scan_mode));
        binding.scanFecture.setText(LanguageUtils.getStringByLocalId(R.string.mode_feature));

        binding.scanMarker.setText(LanguageUtils.getStringByLocalId(R.string.mode_marker));
        binding.scanFace.setText(LanguageUtils.getStringByLocalId(R.string.mode_face));
        binding.scanHead.setText(LanguageUtils.getStringByLocalId(R.string.mode_head));
        binding.scanBody.setText(LanguageUtils.getStringByLocalId(R.string.mode_body));

        binding.scanFecture.setText(LanguageUtils.getStringByLocalId(R.string.mode_feature));
        binding.scanDark.setText(LanguageUtils.getStringByLocalId(R.string.mode_dark));


        binding.textureTv.setText(LanguageUtils.getStringByLocalId(R.string.texture_pic));
        binding.textureColors.setText(LanguageUtils.getStringByLocalId(R.string.textrue_colors));
        binding.textureNoColor.setText(LanguageUtils.getStringByLocalId(R.string.textrue_no_color));

        binding.formatModelTv.setText(LanguageUtils.getStringByLocalId(R.string.exportFormat));

        binding.reportBugsTV.setText(LanguageUtils.getStringByLocalId(R.string.report_bugs));
        binding.aboutTv.setText(LanguageUtils.getStringByLocalId(R.string.about));

//        wifi 切换描述：
        binding.connectModeDsTv.setText(LanguageUtils.getStringByLocalId(R.string.connectItemMode));
        binding.newGuideTv.setText(LanguageUtils.getStringByLocalId(R.string.text_new_guide));

        binding.currentLang.setText(LanguageUtils.getStringByLocalId(getLangTxtRes()));
        // Formats the stored countdown seconds into the localized template using the system's
        // preferred locale, so digits follow that locale.
        String content = String.format(LanguageUtils.getSysPreferredLocaleDefault(), LanguageUtils.getStringByLocal(getActivity(),R.string.count_down_time),SharedPreferenceUtil.getCountDown());
        Log.e(TAG, "onViewCreated----" +SharedPreferenceUtil.getCountDown()+";CT="+content);
        binding.startCountDown.setText(content);

        // Runs after every label is set, so the handlers wired in initView work against a fully
        // labelled view.
        initView();
    }

    private void initView() {
        // The "settings" binding action opens the bug-report screen through setting(), not a
        // preferences page.
        binding.setSettings(view->setting());

        Drawable wifiBtn=ContextCompat.getDrawable(getContext(),R.drawable.wifi_btn);
        // Compound drawables need explicit bounds before setCompoundDrawables, otherwise they draw
        // with zero size; here both sides are 20dp converted to pixels.
        wifiBtn.setBounds(0,0, Utils.dpToPx(getContext(),20),Utils.dpToPx(getActivity(),20));
        binding.modeNet.setCompoundDrawables(wifiBtn,null,null,null);


        Drawable usbBtn=ContextCompat.getDrawable(getContext(),R.drawable.usb_btn);
        usbBtn.setBounds(0,0, Utils.dpToPx(getContext(),20),Utils.dpToPx(getActivity(),20));
        binding.modeUSB.setCompoundDrawables(usbBtn,null,null,null);

        // The listener is attached before check() below, so restoring the stored mode can fire it
        // and rewrite the same preference; choosing network mode also starts the Wi-Fi device
        // check.
        binding.connectMode.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId){
                case R.id.modeNet:
                    SharedPreferenceUtil.setNetMode(true);
                    Logger.i("HU","onCreate isNetMode ..."+SharedPreferenceUtil.isNetMode());
                    WifiUtils.getmInstance().checkWifiIsDevice(getActivity());
                    break;
                case R.id.modeUSB:
                    SharedPreferenceUtil.setNetMode(false);
                    Logger.i("HU","onCreate isNetMode ..."+SharedPreferenceUtil.isNetMode());
                    break;
                default:break;
            }
        });
        // RadioGroup.check fires the listener only when the id differs from the group's current
        // checked id.
        binding.connectMode.check(SharedPreferenceUtil.isNetMode()?R.id.modeNet:R.id.modeUSB);

        // Runs the Wi-Fi device check on every view creation in network mode, whether or not the
        // check() above fired the listener.
        if(SharedPreferenceUtil.isNetMode()){
            WifiUtils.getmInstance().checkWifiIsDevice(getActivity());
        }



        binding.setAbout((View.OnClickListener)view->about());


        Log.e(TAG, "xxxxx===getLangTxtRes()="+getLangTxtRes());

        // In landscape, the shared languageViewC panel is switched to a list of times, and each
        // entry's tag carries its seconds as text; in portrait, the choice is made in
        // SettingTimeActivity instead.
        binding.startCountDown.setOnClickListener(view->{
            if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                showByType(View.GONE,View.GONE,View.GONE,View.VISIBLE,View.GONE,View.GONE);
                binding.languageViewC.setTimeView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag must parse as a whole number of seconds; a non-numeric tag
                        // throws NumberFormatException from Integer.valueOf.
                        int second = Integer.valueOf(v.getTag().toString());
                        String content = String.format(LanguageUtils.getStringByLocal(getActivity(),R.string.count_down_time),second);
                        binding.startCountDown.setText(content);
                        SharedPreferenceUtil.setCountDown(second);
                    }
                });
            } else {
               changeTimeDialog();
            }
        });

        // Same behaviour as the startCountDown click handler, bound to the row-level click target
        // through data binding.
        binding.setShowCountDown((View.OnClickListener)view->{
            if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                showByType(View.GONE,View.GONE,View.GONE,View.VISIBLE,View.GONE,View.GONE);
                binding.languageViewC.setTimeView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int second = Integer.valueOf(v.getTag().toString());
                        String content = String.format(LanguageUtils.getStringByLocal(getActivity(),R.string.count_down_time),second);
                        binding.startCountDown.setText(content);
                        SharedPreferenceUtil.setCountDown(second);
                    }
                });
            } else {
               changeTimeDialog();
            }
        });


       // In landscape, the same languageViewC panel is reused, this time filled with languages
       // instead of times.
       binding.setShowLanguage((View.OnClickListener)view->{
            if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                showByType(View.GONE,View.GONE,View.GONE,View.VISIBLE,View.GONE,View.GONE);
                binding.languageViewC.setLanguage();
            } else {
                Intent intent = new Intent(getActivity(), LanguageActivity.class);
                startActivity(intent);
            }

        });

       // In portrait, this handler does nothing, because no connection panel is toggled there.
       binding.setShowConnection((View.OnClickListener) view->{
           if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
               showByType(View.GONE,View.GONE,View.GONE,View.GONE,View.GONE,View.VISIBLE);
           }

       });

        // In landscape, the connection panel is visible at first and the language list is
        // preloaded. The panel-switching handlers for scan mode, texture, export and accuracy are
        // bound only in this orientation.
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            showByType(View.GONE,View.GONE,View.GONE,View.GONE,View.GONE,View.VISIBLE);
            binding.languageViewC.setLanguage();
            binding.setShowObject((View.OnClickListener) view->{
                showByType(View.VISIBLE,View.GONE,View.GONE,View.GONE,View.GONE,View.GONE);
            });

            binding.setShowTexture((View.OnClickListener) view->{
                showByType(View.GONE,View.VISIBLE,View.GONE,View.GONE,View.GONE,View.GONE);
            });

            binding.setShowExport((View.OnClickListener) view->{
                showByType(View.GONE,View.GONE,View.VISIBLE,View.GONE,View.GONE,View.GONE);
            });

            binding.setShowAccuracy((View.OnClickListener) view->{
                showByType(View.GONE,View.GONE,View.GONE,View.GONE,View.VISIBLE,View.GONE);
            });
        }
        binding.setGuideShow(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), NewGuideActivity.class);
                startActivity(intent);
            }
        });


        binding.setPersonGuideShow(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), PersonGuideActivity.class);
                startActivity(intent);


            }
        });

        // Must run last, since it attaches the radio group listeners whose writes depend on
        // isOnResume.
        initRadioButtons();
    }


    /**
     * Sets the visibility of each settings panel: scan mode group, texture group, export format
     * group, language/time panel, accuracy group, connection panel.
     */
    private void showByType(int scanMode, int texture, int format, int language, int accuracy,int connection) {
        Log.e(TAG, "showByType===lV==" + binding.languageViewC);
        binding.scanModelGroup.setVisibility(scanMode);
        binding.textureModelColor.setVisibility(texture);
        binding.format.setVisibility(format);
        binding.radioAccuracy.setVisibility(accuracy);
        binding.languageViewC.setVisibility(language);

        binding.layConnection.setVisibility(connection);

        // Showing the texture panel re-reads the stored colour flag so the radios match
        // preferences. Because isOnResume is normally true at this point, the listener writes the
        // same value back.
        if (texture == View.VISIBLE) {
            boolean hasColor = SharedPreferenceUtil.hasTextureColor();
            Log.e(TAG, "initRadioButtons--111--hasColor=" + hasColor);
            binding.textureNoColor.setChecked(!hasColor);
            binding.textureColors.setChecked(hasColor);
        }


        // Showing the scan-mode panel likewise re-selects the radio for the stored scan mode.
        if (scanMode == View.VISIBLE) {
            checkMarkerRadioStatus();
        }

    }

    /**
     * Opens ReportBugsActivity; bound as the binding's "settings" action in initView.
     */
    public void setting() {
        Intent intent = new Intent(getContext(), ReportBugsActivity.class);
        startActivity(intent);
    }

    public void about(){
        Intent intent = new Intent(getContext(), AboutActivity.class);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume--------");
        // Set before checkMarkerRadioStatus and the texture radios are updated, so those
        // setChecked calls go through the now-open listener gate and store the value they just
        // read.
        isOnResume = true;
        checkMarkerRadioStatus();

        boolean hasColor = SharedPreferenceUtil.hasTextureColor();
        Log.e(TAG, "initRadioButtons----hasColor=" + hasColor);
        binding.textureNoColor.setChecked(!hasColor);
        binding.textureColors.setChecked(hasColor);
        // Subscribes to RxBus code 101, which carries a new countdown as a decimal string, such as
        // one set by SettingTimeActivity in portrait. onSubscribe stores the handle, so later
        // resumes skip subscribing again.
        if (mDispo==null) {
            // countdown value changed elsewhere
            RxBus.getInstance().toObservableWithCode(101, String.class).subscribeWith(new Observer<String>() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {
                    mDispo = d;
                }

                @Override
                public void onNext(@NonNull String s) {
                    Log.e("rxbus",s+"....");
                    // The label is only refreshed here; the preference is not written, since the
                    // sender is expected to have stored it already.
                    int second = Integer.valueOf(s);
                    String content = String.format(LanguageUtils.getStringByLocal(getActivity(),R.string.count_down_time),second);
                    binding.startCountDown.setText(content);
                }

                @Override
                public void onError(@NonNull Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing and nulling the handle means the next onResume on a recreated view subscribes
        // again, and stops onNext from touching this binding after its view is gone.
        if (mDispo!=null) {
            mDispo.dispose();
            mDispo = null;
        }
    }

    /**
     * Maps the stored locale key to the string resource naming that language; any unlisted key,
     * including an empty one, falls back to "follow system". The stored value must be non-null,
     * because switching on a null String throws NullPointerException.
     */
    private static int getLangTxtRes() {
        String lang = SharedPreferenceUtil.getLanguageLocal();
        switch (lang) {
            case "ZH_CN":
                return R.string.lang_simple_chinese;
            case "ZH_TW":
                return R.string.lang_tw_chinese;
            case "_EN":
                return R.string.lang_en;
            case "_DE":
                return R.string.lang_de;
            case "_ES":
                return R.string.lang_es;
            case "_FR":
                return R.string.lang_fr;
            case "_IT":
                return R.string.lang_it;
            case "_JA":
                return R.string.lang_ja;
            case "_KO":
                return R.string.lang_ko;
            default:
                return R.string.lang_follow_system;
        }
    }

    /**
     * Values are persisted by ordinal through setScanMode/getScanMode, so reordering or inserting
     * constants changes the meaning of already stored numbers.
     */
    public enum ScanMode {
        Fecture,
        Marker,
        Face,
        Body,
        Dark,
        Head,
        HighAccuracy,
        BaseAccureacy,
        Special,
        FectureMarker,
        Texture;


        /**
         * Linear search by ordinal, falling back to Fecture for any value outside the range; for
         * example, getMode(4) returns Dark and getMode(42) returns Fecture.
         */
        public static ScanMode getMode(int ord) {
            ScanMode[] values = ScanMode.values();
            for (ScanMode modes : values) {
                if (modes.ordinal() == ord) {
                    return modes;
                }

            }

            return Fecture;
        }

    }

    /**
     * Gate read by the scan-mode and texture listeners; while it is false, their check changes are
     * not saved.
     */
    private boolean isOnResume = false;


    /**
     * Portrait path for the countdown; the new value returns to this fragment through the RxBus
     * code 101 subscription in onResume.
     */
    private void changeTimeDialog() {
        SettingTimeActivity.startSettingTimeActivity(getContext());
    }

    public void initRadioButtons() {

        // The scan-mode radios sit two to a row by giving a button a negative 50dp top margin,
        // which pulls it up beside the one before, and a left margin derived from the screen
        // width.
        WindowManager wm = getActivity().getWindowManager();
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        int screenWidth = point.x;
        int dp50 = Utils.dpToPx(getActivity(),50);
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
            LinearLayout.LayoutParams scanMarkerLayout = (LinearLayout.LayoutParams) binding.scanMarker.getLayoutParams();
            // Integer division left to right; at a landscape width of 1920, this gives 1920/2/3 =
            // 320 for marker and body, and 1920/2*2/3 = 640 for face and dark.
            scanMarkerLayout.setMargins( screenWidth / 2/3, -dp50, 0, 0);
            binding.scanMarker.setLayoutParams(scanMarkerLayout);


            LinearLayout.LayoutParams scanFaceLayout = (LinearLayout.LayoutParams) binding.scanFace.getLayoutParams();
            scanFaceLayout.setMargins(screenWidth / 2*2/3, -dp50, 0, 0);
            binding.scanFace.setLayoutParams(scanFaceLayout);

            LinearLayout.LayoutParams scanHeadLayout = (LinearLayout.LayoutParams) binding.scanBody.getLayoutParams();
            scanHeadLayout.setMargins( screenWidth / 2/3, -dp50, 0, 0);
            binding.scanBody.setLayoutParams(scanHeadLayout);


            LinearLayout.LayoutParams scanDarkLayout = (LinearLayout.LayoutParams) binding.scanDark.getLayoutParams();
            scanDarkLayout.setMargins( screenWidth / 2*2/3, -dp50, 0, 0);
            binding.scanDark.setLayoutParams(scanDarkLayout);

        }else{
            LinearLayout.LayoutParams scanMarkerLayout = (LinearLayout.LayoutParams) binding.scanMarker.getLayoutParams();
            // In portrait, marker, head and dark are offset by half the width; for example, at
            // 1080 each starts at 540.
            scanMarkerLayout.setMargins( screenWidth / 2, -dp50, 0, 0);
            binding.scanMarker.setLayoutParams(scanMarkerLayout);


            LinearLayout.LayoutParams scanFaceLayout = (LinearLayout.LayoutParams) binding.scanHead.getLayoutParams();
            scanFaceLayout.setMargins( screenWidth / 2, -dp50, 0, 0);
            binding.scanHead.setLayoutParams(scanFaceLayout);


            LinearLayout.LayoutParams scanHeadLayout = (LinearLayout.LayoutParams) binding.scanDark.getLayoutParams();
            scanHeadLayout.setMargins( screenWidth / 2, -dp50, 0, 0);
            binding.scanDark.setLayoutParams(scanHeadLayout);
        }
        // Maps each scan-mode radio to a ScanMode ordinal. Other ids fall through without saving,
        // and nothing is saved before onResume opens the gate.
        binding.scanModelGroup.setOnCheckedChangeListener((radioGroup, id) -> {

            if (!isOnResume) {
                return;
            }
            switch (id) {

                case R.id.scanFecture:
                    SharedPreferenceUtil.setScanMode(ScanMode.Fecture.ordinal());
                    break;

                case R.id.scanDark:
                    //黑色物体或黑色强反光
                    SharedPreferenceUtil.setScanMode(ScanMode.Dark.ordinal());
                    break;

                case R.id.scanMarker:
                    SharedPreferenceUtil.setScanMode(ScanMode.Marker.ordinal());
                    break;

                case R.id.scanFace:
                    SharedPreferenceUtil.setScanMode(ScanMode.Face.ordinal());
                    break;

                case R.id.scanHead:
                    SharedPreferenceUtil.setScanMode(ScanMode.Head.ordinal());
                    break;

                case R.id.scanBody:
                    SharedPreferenceUtil.setScanMode(ScanMode.Body.ordinal());
                    break;
            }


        });

        // Both are set before the accuracy listener is attached, so restoring them writes nothing.
        // A stored value other than 0 or 1 leaves both unchecked.
        binding.radioAccuracyFast.setChecked(SharedPreferenceUtil.getAccuracyMode() == 0);
        binding.radioAccuracyHigh.setChecked(SharedPreferenceUtil.getAccuracyMode() == 1);

        binding.textureModelColor.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                Log.e(TAG, "onCheckedChanged---" + isOnResume);
                if (!isOnResume) {
                    return;
                }
                switch (id) {
                    case R.id.texture_colors:
                        Log.e(TAG, "onCheckedChanged--222-");
                        SharedPreferenceUtil.setHasTextureColor(true);
                        break;

                    case R.id.texture_no_color:

                        Log.e(TAG, "onCheckedChanged--1111-");
                        SharedPreferenceUtil.setHasTextureColor(false);

                        break;
                }

            }

        });

        // Not gated by isOnResume, so accuracy changes are stored even while the fragment is
        // stopped.
        binding.radioAccuracy.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                switch (id) {
                    case R.id.radioAccuracyFast:
                        SharedPreferenceUtil.setAccuracyMode(0);
                        break;

                    case R.id.radioAccuracyHigh:
                        SharedPreferenceUtil.setAccuracyMode(1);
                        break;
                }
            }
        });

        // Export format codes: 0 = PLY, 1 = OBJ, 2 = STL.
        binding.format.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                switch (id) {
                    case R.id.formatPly:
                        SharedPreferenceUtil.setExportFormat(0);
                        break;

                    case R.id.formatObj:
                        SharedPreferenceUtil.setExportFormat(1);
                        break;

                    case R.id.formatStl:
                        SharedPreferenceUtil.setExportFormat(2);
                        break;
                }
            }

        });


        // Runs after the format listener is attached, so restoring writes back when it changes the
        // checked button; for example, a stored 5 selects PLY through the default branch and is
        // then saved as 0.
        int format = SharedPreferenceUtil.getExportFormat();
        switch (format){
            case 1:
                binding.formatObj.setChecked(true);
                break;
            case 2:
                binding.formatStl.setChecked(true);
                break;
            default:
                binding.formatPly.setChecked(true);
                break;
        }
    }

    private void checkMarkerRadioStatus() {

        // Reads the persisted ordinal and selects the matching radio; the map covers the view ids
        // of ten modes, including accuracy and combined-mode buttons.
        ScanMode scanMode = ScanMode.getMode(SharedPreferenceUtil.getScanMode());
        Log.e(TAG, "initRadioButtons----" + scanMode + ";Share--------" + SharedPreferenceUtil.getScanMode());

        HashMap<ScanMode, Integer> maps = new HashMap<>();
        maps.put(ScanMode.Fecture, R.id.scanFecture);
        maps.put(ScanMode.Marker, R.id.scanMarker);
        maps.put(ScanMode.Face, R.id.scanFace);
        maps.put(ScanMode.Body, R.id.scanBody);
        maps.put(ScanMode.Dark, R.id.scanDark);
        maps.put(ScanMode.Head, R.id.scanHead);
        maps.put(ScanMode.BaseAccureacy, R.id.base_level);
        maps.put(ScanMode.HighAccuracy, R.id.high_level);
        maps.put(ScanMode.FectureMarker, R.id.mode_market);
        maps.put(ScanMode.Texture, R.id.mode_texture);


        // If no view with the mapped id exists under this root, findViewById returns null and
        // nothing is checked.
        RadioButton target = binding.getRoot().findViewById(maps.get(scanMode));
        if (target != null) {
            target.setChecked(true);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e(TAG, "onStop--=");
        // Clearing the flag stops check changes in the scan-mode and texture groups from reaching
        // preferences while stopped; their listeners stay, so choices made after onResume are kept
        // (initRadioButtons, which sets them, runs only from onViewCreated).
        isOnResume = false;
    }


}
