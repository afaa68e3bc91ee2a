package lib.support.core.util;

/**
 * The program's consent settings read by SplashActivity: the privacy policy has to be accepted
 * before first use, and it is asked for with the welcome dialog.
 */
public final class ResUtils {
    private ResUtils() {
    }

    public static boolean isConsentRequired() {
        return true;
    }

    public static boolean isConsentDialogEnabled() {
        return true;
    }
}
