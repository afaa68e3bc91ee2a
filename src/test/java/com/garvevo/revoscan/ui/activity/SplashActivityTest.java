/*
 * Each test builds the splash through setup and then passes the one-second delay with
 * passSplashDelay, which runs the main looper and then drains the work handler's looper.
 * waitForWelcomeDialog then takes ShadowDialog's latest dialog, and every click on it goes through
 * onWorkThread. The consent lives in SettingsStore under agreePrivacyPolicy, and SettingsStore is
 * where the tests read it back. The second-launch test relies on that stored value carrying over
 * between two splashes built in the same test.
 */
package com.garvevo.revoscan.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.CheckBox;

import app.common.SettingsStore;

import com.garvevo.common.BaseApplication;
import com.garvevo.revoscan.R;
import com.garvevo.revoscan.ui.dialog.SurveyAdDialog;
import com.garvevo.revoscan.ui.dialog.WelcomeDialog;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * First start: the splash asks for the privacy policy with the welcome dialog one second after it
 * opens. Agreeing (the box ticked) stores agreePrivacyPolicy and opens the scan page; declining
 * closes the app; once agreed, the next start goes straight on. The splash shows and answers the
 * dialog on the work thread, so the test drives the dialog there.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void agreeStoresTheConsentAndOpensTheScanPage() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        WelcomeDialog dialog = waitForWelcomeDialog();

        // The box is ticked before the positive click inside one posted action, because the next
        // test shows that agreeing without the tick does nothing.
        onWorkThread(() -> {
            ((CheckBox) dialog.findViewById(R.id.cbAgreePolicy)).setChecked(true);
            dialog.findViewById(R.id.layoutPositive).performClick();
        });

        assertTrue(SettingsStore.getBoolean("agreePrivacyPolicy"));
        // This consumes the next started activity, so a later getNextStartedActivity call on this
        // splash would see nothing.
        assertStartsScanPage(splash);
    }

    @Test
    public void agreeWithoutTheBoxTickedDoesNothing() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        WelcomeDialog dialog = waitForWelcomeDialog();

        // The box is left unticked here.
        onWorkThread(() -> dialog.findViewById(R.id.layoutPositive).performClick());

        assertFalse(SettingsStore.getBoolean("agreePrivacyPolicy"));
        assertFalse(splash.isFinishing());
        // A null result means no activity of any kind was started, not just that ScanActivity was
        // not.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void declineFinishesTheApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        WelcomeDialog dialog = waitForWelcomeDialog();

        // layoutNegtive is the decline button.
        onWorkThread(() -> dialog.findViewById(R.id.layoutNegtive).performClick());

        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(SettingsStore.getBoolean("agreePrivacyPolicy"));
    }

    @Test
    public void aSecondLaunchAfterAgreeingShowsNoDialog() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        WelcomeDialog first = waitForWelcomeDialog();
        onWorkThread(() -> {
            ((CheckBox) first.findViewById(R.id.cbAgreePolicy)).setChecked(true);
            first.findViewById(R.id.layoutPositive).performClick();
        });

        // The second splash reads the consent that the first splash stored.
        SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Only the delay is passed here, because no welcome dialog is expected and
        // waitForWelcomeDialog would fail.
        passSplashDelay();

        // The latest dialog is still the first splash's welcome dialog, so the second launch
        // created no dialog at all.
        assertSame(first, ShadowDialog.getLatestDialog());
        assertStartsScanPage(second);
    }

    /** Five seconds after the app starts the survey prompt shows over the page on top, and is remembered as shown. */
    @Test
    public void theSurveyPromptShowsOverThePageFiveSecondsAfterTheStart() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Only the main looper is advanced here, 5000 ms of its clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));

        Dialog survey = null;
        // Every shown dialog is searched, and the last SurveyAdDialog found is kept, so any other
        // dialog shown in these five seconds does not matter.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof SurveyAdDialog) survey = shown;
        }
        // The null check comes first so that a missing prompt fails the assertion instead of
        // throwing.
        assertTrue(survey != null && survey.isShowing());
        assertTrue(SettingsStore.getBoolean("hasShowSurveyAd"));
        survey.dismiss();
        splash.pause().stop().destroy();
    }

    private static WelcomeDialog waitForWelcomeDialog() {
        passSplashDelay();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The failure message carries the dialog's string form, or "null" when no dialog was
        // shown.
        assertTrue(String.valueOf(dialog), dialog instanceof WelcomeDialog);
        assertTrue(dialog.isShowing());
        return (WelcomeDialog) dialog;
    }

    private static void assertStartsScanPage(SplashActivity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** The splash waits one second on the work handler before it goes on. */
    private static void passSplashDelay() {
        // The order matters: 1000 ms of main-looper time releases the delayed step. Then the work
        // looper runs what was posted to it. Then the main looper runs anything the work thread
        // posted back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        shadowOf(BaseApplication.instance.workHandler.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The action runs when the work looper is drained, and the main looper is drained afterwards
     * for any UI updates it posted.
     */
    private static void onWorkThread(Runnable action) {
        Handler work = BaseApplication.instance.workHandler;
        work.post(action);
        shadowOf(work.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
