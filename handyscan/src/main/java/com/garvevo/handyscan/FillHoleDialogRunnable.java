/*
 * Shows a centered yes/no popup over the scan activity's window and passes the choice back through
 * the activity's button handler. Each run call builds a new popup from the layout. It touches
 * views, so it has to run on the UI thread.
 */
package com.garvevo.handyscan;

import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvevo.utils.LanguageUtils;
import com.garvevo.utils.Logger;

/**
 * Asks whether to fill mesh holes and reports the answer to handlerBtn: MSG_BTN_MESH_TRUE_FLAG
 * after yes, MSG_BTN_MESH_FALSE_FLAG after no.
 */
class FillHoleDialogRunnable implements Runnable {
    final ScanActivity activity;

    FillHoleDialogRunnable(ScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Null parent because the PopupWindow supplies the window.
        View layout = this.activity.getLayoutInflater().inflate(R.layout.dialog_layout, null);
        // INVISIBLE rather than GONE keeps the center button's space, so only two choices remain
        // without removing the slot.
        layout.findViewById(R.id.centerBtn).setVisibility(View.INVISIBLE);
        TextView tv = layout.findViewById(R.id.title);
        tv.setText(LanguageUtils.getStringByLocal(activity, R.string.fill_hold_promt));
        TextView content = layout.findViewById(R.id.content);
        // GONE removes the content area entirely, leaving just the title as the question.
        content.setVisibility(View.GONE);
        final PopupWindow popubWindow = new PopupWindow(layout,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        popubWindow.setBackgroundDrawable(null);

        View rootview = this.activity.getWindow().getDecorView();
        // The decor view only anchors the popup to the activity's window; zero offsets keep it
        // exactly centered.
        popubWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
        Button buttonSure = (Button) layout.findViewById(R.id.btnRight);
        buttonSure.setText(R.string.yes);
        buttonSure.setOnClickListener(view -> {
            Logger.i(this.activity.TAG, "mesh fill hole selected ...");
            popubWindow.dismiss();
            // The handler gets the flag 300 ms later, after the popup has already been dismissed.
            this.activity.handlerBtn.sendEmptyMessageDelayed(ScanActivity.MSG_BTN_MESH_TRUE_FLAG, 300);
        });
        Button buttonCancel = (Button) layout.findViewById(R.id.btnLeft);
        buttonCancel.setText(R.string.no);
        buttonCancel.setOnClickListener(view -> {
            Logger.i(this.activity.TAG, "mesh fill hole canceled ...");
            popubWindow.dismiss();
            // Same 300 ms delay as the yes path, so both answers reach the handler with equal
            // timing.
            this.activity.handlerBtn.sendEmptyMessageDelayed(ScanActivity.MSG_BTN_MESH_FALSE_FLAG, 300);
        });
    }
}
