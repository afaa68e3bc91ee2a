package com.garvevo.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * The language chosen in the settings (SharedPreferenceUtil.getLanguageLocal, one of langs; ""
 * follows the system) and strings in that language.
 */
public class LanguageUtils {
    /** Stored codes, in the order of the language lists (LanguageView, SettingActivity). */
    public static final String[] langs = {"ZH_CN", "ZH_TW", "_EN", "_DE", "_ES", "_FR", "_IT", "_JA", "_KO", ""};

    /** The locale the user prefers in the system settings. */
    public static Locale getSysPreferredLocaleDefault() {
        return Resources.getSystem().getConfiguration().getLocales().get(0);
    }

    /** The chosen language's locale, or the system's when none is chosen. */
    public static Locale getLocale() {
        switch (SharedPreferenceUtil.getLanguageLocal()) {
            case "ZH_CN":
                return Locale.SIMPLIFIED_CHINESE;
            case "ZH_TW":
                return Locale.TRADITIONAL_CHINESE;
            case "_EN":
                return Locale.ENGLISH;
            case "_DE":
                return Locale.GERMAN;
            case "_ES":
                return new Locale("es");
            case "_FR":
                return Locale.FRENCH;
            case "_IT":
                return Locale.ITALIAN;
            case "_JA":
                return Locale.JAPANESE;
            case "_KO":
                return Locale.KOREAN;
            default:
                return getSysPreferredLocaleDefault();
        }
    }

    /** Suffix of the local guide and privacy pages: zh_CN for simplified Chinese, else en_US. */
    public static String getLangName() {
        Locale locale = getLocale();
        if ("zh".equals(locale.getLanguage()) && !"TW".equals(locale.getCountry())) {
            return "zh_CN";
        }
        return "en_US";
    }

    public static String getStringByLocal(Context context, int id) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(getLocale());
        return context.createConfigurationContext(configuration).getResources().getString(id);
    }

    public static String getStringByLocalId(int id) {
        return getStringByLocal(SharedPreferenceUtil.sContext, id);
    }

    /** Puts the chosen language into the context's and the application's resources. */
    @SuppressWarnings("deprecation")
    public static void changeAppLanguage(Context context) {
        Locale locale = getLocale();
        Locale.setDefault(locale);
        for (Context c : new Context[]{context, context.getApplicationContext()}) {
            Resources resources = c.getResources();
            Configuration configuration = resources.getConfiguration();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            configuration.setLocale(locale);
            resources.updateConfiguration(configuration, metrics);
        }
    }
}
