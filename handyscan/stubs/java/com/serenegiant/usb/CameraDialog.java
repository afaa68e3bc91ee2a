// Stand-in for com.serenegiant.usb.CameraDialog (the UVCCamera library's device picker): only the
// interface its host activity implements.
package com.serenegiant.usb;

public class CameraDialog {
    public interface CameraDialogParent {
        USBMonitor getUSBMonitor();

        void onDialogResult(boolean canceled);
    }
}
