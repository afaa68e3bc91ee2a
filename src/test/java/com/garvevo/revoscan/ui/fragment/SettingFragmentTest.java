package com.garvevo.revoscan.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.LocaleList;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvevo.revoscan.R;
import com.garvevo.revoscan.Touch;
import com.garvevo.revoscan.comm.PathConfig;
import com.garvevo.revoscan.ui.activity.FeedbackActivity;
import com.garvevo.revoscan.ui.activity.LandAgentActivity;
import com.garvevo.revoscan.ui.activity.ScanActivity;
import com.garvevo.revoscan.ui.activity.TutorialActivity;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.common.SettingsStore;
import app.display.ContextUtils;
import app.scanpanel.jobs.FeedbackSubmitter;
import jakarta.mail.Multipart;
import jakarta.mail.internet.MimeMessage;

/**
 * The settings page as the scan panel's settings button opens it (LandAgentActivity hosting
 * SettingFragment): a language picked in its list changes the page's labels and is what a
 * settings page and the scan screen opened later (after a restart) show; its Feedback row opens
 * the feedback form, which refuses an invalid address and sends a valid one's feedback with the
 * log and a photo picked from the gallery attached.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingFragmentTest {
    /**
     * The settings pages a test opened, closed after it: their accessories pane observes the shared
     * connect events, so a page left open would answer a later test's tap with a connect of its own.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeOpenedPages() {
        for (ActivityController<?> page : opened) {
            page.pause().stop().destroy();
        }
        opened.clear();
    }

    @Test
    public void aLanguagePickedChangesTheStringsAndStaysForTheNextStart() {
        ContextUtils.localeList = LocaleList.forLanguageTags("en-US");
        Activity settings = openSettings();
        Touch.tap(settings.findViewById(R.id.layoutLanguage));

        clickLanguage(settings, "Deutsch");
        assertEquals("Sprache", text(settings, R.id.tvLanguage));
        assertEquals("Deutsch", text(settings, R.id.tvSelectedLanguage));

        // Opened again, as after a restart: the kept choice is shown, and the settings page and
        // the scan screen show their labels in it.
        Activity again = openSettings();
        assertEquals("Deutsch", text(again, R.id.tvSelectedLanguage));
        assertEquals("Sprache", text(again, R.id.tvLanguage));
        ActivityController<ScanActivity> scan = Robolectric.buildActivity(ScanActivity.class);
        opened.add(scan);
        assertEquals("Scannen", text(scan.setup().get(), R.id.btnSelectScan));

        // Following the system again.
        Touch.tap(again.findViewById(R.id.layoutLanguage));
        clickLanguage(again, ContextUtils.getString(R.string.AutoSystem));
        assertEquals("Language", text(again, R.id.tvLanguage));
    }

    @Test
    public void feedbackWithAnInvalidAddressIsRefusedAndAValidOneArrivesWithTheLogAndAPhoto() throws Exception {
        GreenMail mailServer = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
        mailServer.start();
        try {
            // The account the code authenticates with.
            mailServer.setUser("mailer@mail.example", "mailer@mail.example", "PASSWORD_PLACEHOLDER");
            SettingsStore.setString(FeedbackSubmitter.MAIL_HOST, "127.0.0.1");
            SettingsStore.setInt(FeedbackSubmitter.MAIL_PORT, mailServer.getSmtp().getPort());
            new File(PathConfig.PATH_LOG).mkdirs();
            try (FileOutputStream out = new FileOutputStream(new File(PathConfig.PATH_LOG, "log.txt"))) {
                out.write("scanner log line".getBytes());
            }

            Activity settings = openSettings();
            Touch.tap(settings.findViewById(R.id.layoutFeedback));
            Intent next = shadowOf(settings).getNextStartedActivity();
            assertEquals(FeedbackActivity.class.getName(), next.getComponent().getClassName());
            FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, next).setup().get();

            ((EditText) feedback.findViewById(R.id.etContent)).setText("The scan stops.");
            ((EditText) feedback.findViewById(R.id.etEmail)).setText("user@example");
            assertEquals(View.VISIBLE, feedback.findViewById(R.id.tvEmailErrorTip).getVisibility());
            assertFalse(feedback.findViewById(R.id.btnSubmit).isEnabled());
            feedback.findViewById(R.id.btnSubmit).performClick();
            assertFalse(mailServer.waitForIncomingEmail(1000, 1));

            ((EditText) feedback.findViewById(R.id.etEmail)).setText("user@example.com");
            assertEquals(View.GONE, feedback.findViewById(R.id.tvEmailErrorTip).getVisibility());
            // A photo from the gallery (API 35: no permission asked): the add cell, then "Select
            // photo", then the picker's answer, a MediaStore image.
            ContentValues photo = new ContentValues();
            photo.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.jpg");
            photo.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            Uri picked = feedback.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
            shadowOf(feedback.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream("jpeg".getBytes()));
            Touch.tap(row(feedback.findViewById(R.id.recyclerView), 0).findViewById(R.id.ivImage));
            Dialog choose = ShadowDialog.getLatestDialog();
            Touch.tap(row(choose.findViewById(R.id.recyclerView), 1).findViewById(R.id.tvName));
            Intent pick = shadowOf(feedback).getNextStartedActivityForResult().intent;
            shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
            RecyclerView photos = feedback.findViewById(R.id.recyclerView);
            for (int i = 0; i < 100 && photos.getAdapter().getItemCount() < 2; i++) {
                idle();
            }

            ((CheckBox) feedback.findViewById(R.id.cbHasAttachment)).setChecked(true);
            feedback.findViewById(R.id.btnSubmit).performClick();

            assertTrue(mailServer.waitForIncomingEmail(10000, 1));
            MimeMessage mail = mailServer.getReceivedMessages()[0];
            Multipart parts = (Multipart) mail.getContent();
            assertTrue(((String) parts.getBodyPart(0).getContent()).contains("user@example.com"));
            assertTrue(((String) parts.getBodyPart(0).getContent()).contains("The scan stops."));
            assertEquals("logger.zip", parts.getBodyPart(1).getFileName());
            assertTrue(parts.getBodyPart(2).getFileName().endsWith(".jpg"));
        } finally {
            mailServer.stop();
        }
    }

    /** The model-properties pane: the colour and surface tapped are kept for the scan view's model. */
    @Test
    public void aModelColourAndSurfacePickedAreKept() {
        Activity settings = openSettings();
        Touch.tap(settings.findViewById(R.id.layoutModelMaterial));
        Touch.tap(row(settings.findViewById(R.id.color_recyclerView), 2));
        Touch.tap(row(settings.findViewById(R.id.material_recyclerView), 0));
        idle();

        assertEquals(2, SettingsStore.getInt(0, "modelColorType"));
        assertEquals(0, SettingsStore.getInt(1, "modelMaterialType"));
    }

    /** The user-guide row opens the guide page: its title and the guide shipped with the app. */
    @Test
    public void theUserGuideRowOpensTheGuidePage() throws Exception {
        Activity settings = openSettings();
        Touch.tap(settings.findViewById(R.id.layoutUserGuide));
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<TutorialActivity> tutorial = Robolectric.buildActivity(TutorialActivity.class, next);
        opened.add(tutorial);
        ViewGroup page = (ViewGroup) ((ViewGroup) tutorial.setup().get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(ContextUtils.getString(R.string.UserGuide), ((TextView) page.getChildAt(0)).getText().toString());
        String url = shadowOf((WebView) page.getChildAt(1)).getLastLoadedUrl();
        try (InputStream guide = settings.getAssets().open(url.substring("file:///android_asset/".length()))) {
            assertTrue(guide.read() >= 0);
        }
    }

    /** As the scan panel's settings button does. */
    private static Activity openSettings() {
        Activity scanPage = Robolectric.buildActivity(Activity.class).setup().get();
        LandAgentActivity.gotoFragment(scanPage, SettingFragment.class);
        Intent intent = shadowOf(scanPage).getNextStartedActivity();
        ActivityController<LandAgentActivity> page = Robolectric.buildActivity(LandAgentActivity.class, intent);
        opened.add(page);
        Activity settings = page.setup().get();
        idle();
        return settings;
    }

    /** The language list is built on a worker thread: wait for it, scroll to the named row, tap it. */
    private static void clickLanguage(Activity settings, String name) {
        RecyclerView list = settings.findViewById(R.id.rvLanguageItem);
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0; i++) {
            idle();
        }
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            idle();
            View item = list.getLayoutManager().findViewByPosition(position);
            if (name.contentEquals(((TextView) item.findViewById(R.id.tvName)).getText())) {
                Touch.tap(item.findViewById(R.id.layoutItem));
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The row at a position of a list in a page or dialog, as its window lays it out. */
    private static View row(RecyclerView list, int position) {
        idle();
        View row = list.getLayoutManager().findViewByPosition(position);
        assertNotNull("no row " + position + " in a list of " + list.getWidth() + "x" + list.getHeight(), row);
        return row;
    }

    private static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        assertNotNull(view);
        return view.getText().toString();
    }

    private static void idle() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}
