/*
 * Click listener that ignores its view and does nothing when clicked.
 */
package app.scan.process;

import android.view.View;

/**
 * 空点击事件处理。
 */
public final class NoOpClick implements View.OnClickListener {
    @Override
    public final void onClick(View v) {}
}
