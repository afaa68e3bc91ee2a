package app.display;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.os.LocaleList;

import com.garvevo.common.BaseApplication;
import com.garvevo.revoscan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.common.SettingsStore;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class) // App is still parked
public class ContextUtilsTest {

    @Test
    public void storedLanguageDecidesGetStringAndTheContextsItIsAppliedTo() {
        SettingsStore.app = BaseApplication.instance; // as App.onCreate does
        ContextUtils.localeList = LocaleList.forLanguageTags("en-US");
        // As a previous run left it: only the stored setting carries the choice over a restart.
        BaseApplication.instance.getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
                .putString("language", ContextUtils.Language._DE.name()).commit();
        assertEquals("Sprache", ContextUtils.getString(R.string.Language));
        assertEquals(ContextUtils.Language._DE, ContextUtils.getLanguage());

        // Chosen in the settings page, then applied to the page on top.
        SettingsStore.setString("language", ContextUtils.Language._FR.name());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContextUtils.applyLanguage(activity);
        assertEquals("Langue", ContextUtils.getString(R.string.Language));
        assertEquals("Langue", activity.getString(R.string.Language));

        // SYS follows the system's locales.
        SettingsStore.setString("language", ContextUtils.Language.SYS.name());
        assertEquals("Language", ContextUtils.getString(R.string.Language));
        ContextUtils.localeList = LocaleList.forLanguageTags("zh-TW");
        assertEquals(ContextUtils.Language.ZH_TW, ContextUtils.currentLanguage());
    }
}
