package app.display;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;

import com.garvevo.common.BaseApplication;
import com.garvevo.revoscan.R;

import java.util.Locale;

import app.common.SettingsStore;

/**
 * The app's language. The choice is kept under the "language" setting as a Language name (SYS or
 * empty: follow the system). getString answers in the chosen language without an Activity, and
 * the apply methods put the chosen locale into a context before it inflates anything.
 */
public final class ContextUtils {

    /**
     * The system's locales, used while the choice is SYS. LocaleChangedReceiver refreshes it.
     */
    public static LocaleList localeList = LocaleList.getDefault();

    private static LocaleList cachedLocales;
    private static Context cachedContext;

    /**
     * Stored by name; items of the language list use the ordinal.
     */
    public enum Language {
        SYS(""), ZH_CN("zh-CN"), ZH_TW("zh-TW"), _EN("en"), _JA("ja"), _ES("es"), _FR("fr"), _DE("de"),
        _KO("ko"), _IT("it"), _RU("ru"), _PT("pt"), _TR("tr");

        public final String tag;

        Language(String tag) {
            this.tag = tag;
        }

        /**
         * The constant of that name; SYS for null, empty or an unknown name.
         */
        public static Language fromValue(String value) {
            for (Language language : values()) {
                if (language.name().equals(value)) {
                    return language;
                }
            }
            return SYS;
        }

        public static Language get(String value) {
            return fromValue(value);
        }
    }

    public static final class Companion {
        public static Language parseLanguageType(String value) {
            return Language.fromValue(value);
        }
    }

    /**
     * The locales the app shows: the chosen language, or the system's for SYS.
     */
    public static LocaleList getLocales() {
        Language language = Language.fromValue(SettingsStore.getLanguage());
        return language == Language.SYS ? localeList : new LocaleList(Locale.forLanguageTag(language.tag));
    }

    /**
     * The language in effect: the chosen one, or for SYS the one of the system locale (_EN when the
     * app has none for it).
     */
    public static Language currentLanguage() {
        Language chosen = Language.fromValue(SettingsStore.getLanguage());
        if (chosen != Language.SYS) {
            return chosen;
        }
        Locale system = localeList.get(0);
        if ("zh".equals(system.getLanguage())) {
            String country = system.getCountry();
            boolean traditional = "Hant".equals(system.getScript()) || "TW".equals(country) || "HK".equals(country) || "MO".equals(country);
            return traditional ? Language.ZH_TW : Language.ZH_CN;
        }
        for (Language language : Language.values()) {
            if (language != Language.SYS && !language.name().startsWith("ZH") && language.tag.equals(system.getLanguage())) {
                return language;
            }
        }
        return Language._EN;
    }

    public static Language getLanguage() {
        return currentLanguage();
    }

    /**
     * A language's name in that language; SYS is the "follow the system" text.
     */
    public static String getLanguageDesc(Language language) {
        if (language == Language.SYS) {
            return getString(R.string.AutoSystem);
        }
        Locale locale = Locale.forLanguageTag(language.tag);
        String name = locale.getDisplayName(locale);
        return name.substring(0, 1).toUpperCase(locale) + name.substring(1);
    }

    public static String getString(int resId) {
        return localizedContext().getString(resId);
    }

    /**
     * The delete button's text with the number of selected items, e.g. "Delete(3)".
     */
    public static String formatDeleteNum(int count) {
        return getString(R.string.Delete) + "(" + count + ")";
    }

    public static String getFormattedString(int count) {
        return formatDeleteNum(count);
    }

    private static synchronized Context localizedContext() {
        LocaleList locales = getLocales();
        if (cachedContext == null || !locales.equals(cachedLocales)) {
            Context app = BaseApplication.instance;
            Configuration config = new Configuration(app.getResources().getConfiguration());
            config.setLocales(locales);
            cachedContext = app.createConfigurationContext(config);
            cachedLocales = locales;
        }
        return cachedContext;
    }

    /**
     * Puts the app's locales into the context's resources, so that what it inflates or reads
     * afterwards is in the chosen language. A null context is skipped.
     */
    public static void applyLanguage(Context context) {
        if (context == null) {
            return;
        }
        Resources resources = context.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocales(getLocales());
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    // The names below are the ones the callers use for applyLanguage.

    public static void applyLocale(Context context) {
        applyLanguage(context);
    }

    public static void init(Context context) {
        applyLanguage(context);
    }

    public static void initContext(Context context) {
        applyLanguage(context);
    }

    public static void prepare(Context context) {
        applyLanguage(context);
    }

    public static void prepareContext(Context context) {
        applyLanguage(context);
    }

    public static void attach(Context context) {
        applyLanguage(context);
    }

    public static void attachLocale(Context context) {
        applyLanguage(context);
    }

    public static void updateContext(Context context) {
        applyLanguage(context);
    }

    public static void attachActivity(Context activity) {
        applyLanguage(activity);
    }

    public static void setCurrentActivity(Context activity) {
        applyLanguage(activity);
    }

    public static void updateSystemUi(Context activity) {
        applyLanguage(activity);
    }

    public static void applyFullScreen(Context activity) {
        applyLanguage(activity);
    }

    /**
     * Applies the language like the others and answers the context's orientation.
     */
    public static int getOrientation(Context context) {
        applyLanguage(context);
        return context.getResources().getConfiguration().orientation;
    }
}
