/*
 * Click listener with an empty body, passed to the video no-storage-permission dialog.
 */
package app.display;

import android.view.View;

public final class VideoDialogNoOpListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
    }
}
