/*
 * Settings screen that loads each stored preference into its widget and writes changes straight
 * back through SharedPreferenceUtil. Each listener is attached before the widget is set to its
 * stored value, so restoring the value also runs the listener and applies its side effects.
 * Changing the language stores the chosen code and restarts MainActivity in a fresh task. Choosing
 * network mode turns off the marker scan option and moves a stored Marker mode back to Fecture.
 */
package com.garvevo.handyscan;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import com.garvevo.utils.LanguageUtils;
import com.garvevo.utils.SharedPreferenceUtil;

import java.util.HashMap;
import java.util.Map;

public class SettingActivity extends BaseActivity {

    /**
     * Scan modes are stored as their ordinal, so the order of these constants fixes the stored
     * integer (Fecture 0 up to Head 6).
     */
    enum ScanMode {
        Fecture,
        Marker,
        Face,
        Body,
        Dark,
        HighAccuracy,
        Head;
        /**
         * Turns a stored ordinal back into a mode by a linear search over values().
         */
        public static ScanMode getMode(int val) {
            for (ScanMode pf : values()) {
                if (pf.ordinal() == val) {
                    return pf;
                }
            }
            // An ordinal with no constant, such as 9 or -1, falls back to Fecture.
            return Fecture;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);

        Button backup = (Button) this.findViewById(R.id.back);
        backup.setOnClickListener((view)->{
            finish();
        });

        EditText countDown = this.findViewById(R.id.startCountDown);
        countDown.setText("" +SharedPreferenceUtil.getCountDown());

        TextView lang = this.findViewById(R.id.currentLang);
        lang.setText(getLangTxtRes());
        lang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a list dialog of language names; the tapped index is used directly as an
                // index into LanguageUtils.langs.
                AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
                builder.setIcon(R.mipmap.launcher_scan_def);
                builder.setTitle(R.string.language);

                // The order of these entries must match LanguageUtils.langs, because only the
                // position is passed on.
                String[] langs = {
                        getString(R.string.lang_simple_chinese),
                        getString(R.string.lang_tw_chinese),
                        getString(R.string.lang_en),

                        getString(R.string.lang_de),
                        getString(R.string.lang_es),
                        getString(R.string.lang_fr),

                        getString(R.string.lang_it),
                        getString(R.string.lang_ja),
                        getString(R.string.lang_follow_system),
                };
                // 设置一个下拉的列表选择项
                builder.setItems(langs, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stores the chosen language code first, so changeAppLanguage reads the
                        // new value.
                        SharedPreferenceUtil.setLanguageLocal(LanguageUtils.langs[which]);
                        LanguageUtils.changeAppLanguage(SettingActivity.this);

                        // NEW_TASK with CLEAR_TASK drops the current activity stack, so
                        // MainActivity and later screens are recreated under the new language.
                        Intent intent = new Intent();
                        intent.setClass(SettingActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                });
                builder.show();
            }
        });

        // Maps each saved mode to its radio button id, so the stored mode can be shown checked;
        // Head has no entry here.
        Map<ScanMode, Integer> pos = new HashMap<>();
        pos.put(ScanMode.Fecture, R.id.scanFecture);
        pos.put(ScanMode.Marker, R.id.scanMarker);
        pos.put(ScanMode.Face, R.id.scanFace);
        pos.put(ScanMode.Body, R.id.scanBody);
        pos.put(ScanMode.Dark, R.id.scanDark);
        pos.put(ScanMode.HighAccuracy, R.id.scanHighAccuracy);

        RadioGroup scan = this.findViewById(R.id.scanMode);
        // Each radio id stores its mode's ordinal; ids not listed in the switch store nothing.
        scan.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.scanFecture:
                    SharedPreferenceUtil.setScanMode(ScanMode.Fecture.ordinal());
                    break;
                case R.id.scanMarker:
                    SharedPreferenceUtil.setScanMode(ScanMode.Marker.ordinal());
                    break;
                case R.id.scanFace:
                    SharedPreferenceUtil.setScanMode(ScanMode.Face.ordinal());
                    break;
                case R.id.scanBody:
                    SharedPreferenceUtil.setScanMode(ScanMode.Body.ordinal());
                    break;
                case R.id.scanDark:
                    SharedPreferenceUtil.setScanMode(ScanMode.Dark.ordinal());
                    break;
                case R.id.scanHighAccuracy:
                    SharedPreferenceUtil.setScanMode(ScanMode.HighAccuracy.ordinal());
                    break;
            }
        });

        // Runs after the listener is attached, so checking the restored button also writes the
        // same ordinal back.
        ScanMode sm = ScanMode.getMode(SharedPreferenceUtil.getScanMode());
        scan.check(pos.get(sm));

        Switch texture = this.findViewById(R.id.texureSwitch);
        // The listener is attached before setChecked, so restoring the stored value also passes it
        // back through setHasTextureColor.
        texture.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SharedPreferenceUtil.setHasTextureColor(isChecked);
        });
        texture.setChecked(SharedPreferenceUtil.hasTextureColor());


        RadioGroup conMode = this.findViewById(R.id.connectMode);
        // Network mode turns off the Marker button, and if Marker is the stored mode it checks
        // Fecture, whose listener stores Fecture. USB mode turns Marker back on.
        conMode.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.modeNet:
                    findViewById(R.id.scanMarker).setEnabled(false);
                    if (ScanMode.getMode(SharedPreferenceUtil.getScanMode()) == ScanMode.Marker) {
                        scan.check(R.id.scanFecture);
                    }
                    SharedPreferenceUtil.setNetMode(true);
                    break;
                case R.id.modeUSB:
                    findViewById(R.id.scanMarker).setEnabled(true);
                    SharedPreferenceUtil.setNetMode(false);
                    break;
            }
        });

        // Checking the saved mode here fires the listener above, so the Marker button's enabled
        // state matches the saved connection mode when the screen opens.
        conMode.check(SharedPreferenceUtil.isNetMode() ? R.id.modeNet : R.id.modeUSB);

        Switch texureBg = this.findViewById(R.id.texureBgSwitch);
        texureBg.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SharedPreferenceUtil.setHasTexureBg(isChecked);
        });
        // As with the texture switch, restoring the value also passes it through the listener.
        texureBg.setChecked(SharedPreferenceUtil.hasTexureBg());


        RadioGroup format = this.findViewById(R.id.format);
        // Export formats are stored as 0 PLY, 1 OBJ and 2 STL.
        format.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.formatPly:
                    SharedPreferenceUtil.setExportFormat(0);
                    break;
                case R.id.formatObj:
                    SharedPreferenceUtil.setExportFormat(1);
                    break;
                case R.id.formatStl :
                    SharedPreferenceUtil.setExportFormat(2);
                    break;
            }
        });

        // Any stored value outside 0 to 2 shows PLY, and the listener then stores 0.
        switch(SharedPreferenceUtil.getExportFormat()) {
            case 0:
                format.check(R.id.formatPly);
                break;
            case 1:
                format.check(R.id.formatObj);
                break;
            case 2:
                format.check(R.id.formatStl);
                break;
            default:
                format.check(R.id.formatPly);
                break;
        }
    }

    /**
     * Maps the stored language code to the string that names it. Any code not listed, including
     * English's own, shows the English label.
     */
    private static @StringRes
    int getLangTxtRes() {
        String lang = SharedPreferenceUtil.getLanguageLocal();
        switch (lang) {
            case "ZH_CN":  return R.string.lang_simple_chinese;
            case "ZH_TW":  return R.string.lang_tw_chinese;

            case "_DE": return R.string.lang_de;
            case "_ES":  return R.string.lang_es;
            case "_FR":  return R.string.lang_fr;

            case "_IT":  return R.string.lang_it;
            case "_JA":  return R.string.lang_ja;

            case "SYS":  return R.string.lang_follow_system;
        }
        return R.string.lang_en;
    }
}
