/*
 * Click listener whose onClick does nothing, passed as the cancel-button handler of the delete
 * confirmation dialog.
 */
package nordevik.ui;

import android.view.View;

public final class CancelListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
    }
}
