/*
 * Reaches the guide the way a user does. The settings tab is opened through
 * SettingsTabTest.settingsTab, the guide row is found by its visible label and tapped, and the
 * intent that tap started is used to build NewGuideActivity. The fixed screen qualifiers give
 * Touch taps a known layout.
 */
package com.garvevo.handyscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The new-user guide, opened from its settings row: its arrows turn the six pages, its back button closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NewGuideTest {

    @Test
    public void arrowsTurnThePagesAndBackCloses() {
        FlashActivity activity = SettingsTabTest.settingsTab(null).get();
        ArrayList<View> row = new ArrayList<>();
        // The row is matched by its localized text, and the first match is taken.
        activity.getWindow().getDecorView().findViewsWithText(row, activity.getString(R.string.text_new_guide), View.FIND_VIEWS_WITH_TEXT);
        Touch.tap(row.get(0));
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewGuideActivity.class.getName(), open.getComponent().getClassName());

        ActivityController<NewGuideActivity> guide = Robolectric.buildActivity(NewGuideActivity.class, open).setup();
        ViewFlipper pages = guide.get().findViewById(R.id.vf_view);
        TextView page = guide.get().findViewById(R.id.txtPage);
        assertEquals(6, pages.getChildCount());
        assertEquals("1/6", page.getText().toString());
        Touch.tap(guide.get().findViewById(R.id.vflipper_right_iv));
        assertEquals("2/6", page.getText().toString());
        // The second page is the one carrying webview_2.
        assertNotNull(pages.getCurrentView().findViewById(R.id.webview_2));
        Touch.tap(guide.get().findViewById(R.id.vflipper_left_iv));
        // From page 2, one left tap reaches page 1 and the next wraps to the last page.
        Touch.tap(guide.get().findViewById(R.id.vflipper_left_iv));
        assertEquals("6/6", page.getText().toString());
        // The counter is 1-based and the child index is 0-based, so "6/6" is index 5.
        assertEquals(5, pages.getDisplayedChild());
        Touch.tap(guide.get().findViewById(R.id.back));
        assertTrue(guide.get().isFinishing());
    }
}
