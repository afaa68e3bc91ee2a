package com.garvevo.handyscan;

/**
 * Base of the scan screen: as BaseActivity, with the camera permission as well.
 */
public class BaseScanActivity extends BaseActivity {
    @Override
    protected String[] requiredPermissions() {
        return new String[]{
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.CAMERA"};
    }
}
