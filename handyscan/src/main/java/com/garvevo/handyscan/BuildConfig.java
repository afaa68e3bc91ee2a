package com.garvevo.handyscan;

/**
 * Build settings of the scan app (what the Android build would generate).
 */
public final class BuildConfig {
    /** The local (non-store) edition: the privacy-consent dialog comes before the new-user guide. */
    public static final boolean version_local = true;
}
