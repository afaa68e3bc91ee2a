// Stand-in for me.leefeng.promptlibrary.PromptDialog (promptlibrary, not on Maven Central): a
// loading/result dialog over an activity. The app only creates one and never shows it.
package me.leefeng.promptlibrary;

import android.app.Activity;

public class PromptDialog {
    public PromptDialog(Activity activity) {
    }
}
