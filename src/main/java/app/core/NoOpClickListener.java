/*
 * Click listener with an empty body; GuideManager puts it on guide highlight areas.
 */
package app.core;

import android.view.View;

/**
 * 空点击事件
 */
public final class NoOpClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        // no-op
    }
}
