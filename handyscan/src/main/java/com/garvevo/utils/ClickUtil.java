/*
 * Debounces clicks with static state shared by all callers, so one recent click can block the next
 * click with the same id anywhere in the app.
 */
package com.garvevo.utils;

public class ClickUtil {

    private static int lastButtonId = -1;
    private static long lastClickTime = 0L;
    private static long DIFF = 1000L;

    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(-1, DIFF);
    }

    public static boolean isFastDoubleClick(long timeDiff) {
        return isFastDoubleClick(-1, timeDiff);
    }

    public static boolean isFastDoubleClick(int buttonId) {
        return isFastDoubleClick(buttonId, DIFF);
    }

    public static boolean isFastDoubleClick(int buttonId, long timeDiff) {
        long time = System.currentTimeMillis();
        long timeInterval = time - lastClickTime;
        // A rejected click leaves lastClickTime unchanged, so the window counts from the last
        // accepted click: with 1000 ms, clicks at 0, 600 and 1100 ms give false, true, false.
        if(lastButtonId == buttonId && lastClickTime > 0 && timeInterval < timeDiff)
            return true;
        lastClickTime = time;
        lastButtonId = buttonId;
        return false;
    }

}
