package com.garvevo.revoscan.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.garvevo.revoscan.service.ScanKeepAliveService;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The scan screen (ScanActivity hosting ScanMainFragment and ScanPanelFragment): when the last
 * activity stops, the screen starts ScanKeepAliveService, which keeps the app in the foreground
 * with its notification.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

    @Test
    public void leavingForTheBackgroundStartsTheKeepAliveService() {
        ActivityController<ScanActivity> controller = Robolectric.buildActivity(ScanActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(controller.get()).getNextStartedService();
        assertEquals(ScanKeepAliveService.class.getName(), started.getComponent().getClassName());
        ScanKeepAliveService service = Robolectric.buildService(ScanKeepAliveService.class, started).create().get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        controller.destroy();
    }
}
