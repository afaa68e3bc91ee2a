package lib.scan.app.analytics;

/**
 * Usage events (clicks and pages shown). They would go to the SensorsData analytics SDK, which
 * is not part of this build (its stand-in has tracking off), so every event is dropped here.
 */
public final class AnalyticsTracker {
    private AnalyticsTracker() {
    }

    public enum ClickEvent {
        homepage_adjust_depth_close, homepage_adjust_depth_slider,
        homepage_autoexposure_close, homepage_autoexposure_switch, homepage_autoexposure_slider,
        link_devive_ununited_course, link_devive_ununited_confirm
    }

    public enum PageEvent {
        home_new_scan, home_setting, home_learning
    }

    public static void trackClick(ClickEvent event) {
    }

    public static void trackPage(PageEvent event) {
    }
}
