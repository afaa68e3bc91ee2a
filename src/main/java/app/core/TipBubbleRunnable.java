/*
 * Runnable that, on each run, opens a new PromptTipBubbleDialog anchored to the given image view
 * with the stored title and content, so it can be posted now and shown later.
 */
package app.core;

import android.view.View;
import android.widget.ImageView;

import com.garvevo.revoscan.ui.dialog.PromptTipBubbleDialog;

public final class TipBubbleRunnable implements Runnable {
    public final View anchorView;
    public final String title;
    public final String content;

    public TipBubbleRunnable(ImageView imageView, String title, String content) {
        this.anchorView = imageView;
        this.title = title;
        this.content = content;
    }

    @Override
    public final void run() {
        new PromptTipBubbleDialog().showDialog(this.anchorView, this.title, this.content, true, null);
    }
}
