/*
 * Click listener with an empty body, used by UpgradeTipTask for the dialog's confirm button.
 */
package app.core;

import android.view.View;

/**
 * 空点击事件
 */
public final class UpgradeTipClickListener implements View.OnClickListener{

    @Override
    public final void onClick(View view) {
        // 空实现
    }
}
