/*
 * Shows a one-button ConfirmDialog, built from string resources, that announces the upgrade. It
 * then stores is_show_upgrade_tip as true in SettingsStore. The flag is written right after show()
 * and does not wait for the user to press the button.
 */
package app.core;

import android.content.Context;

import app.common.SettingsStore;
import app.display.ContextUtils;

import com.garvevo.revoscan.R;
import com.garvevo.revoscan.ui.dialog.ConfirmDialog;

/**
 * 显示升级提示对话框
 */
public final class UpgradeTipTask implements Runnable {

    /**
     * Kept from construction until run, when the dialog is built with it.
     */
    public final Context context;

    public UpgradeTipTask(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setTitle(ContextUtils.getString(R.string.ImportantUpgradeTip));
        // The message is a heading line followed by two lines, each prefixed with "·". It is
        // left-aligned below.
        dialog.setMessage(ContextUtils.getString(R.string.RevoScanV6Upgraded) + "\n" + "·" + ContextUtils.getString(R.string.Older5NamedRS5) +
                "\n" + "·" + ContextUtils.getString(R.string.ViewingEditingConversion) );
        dialog.setMessageLeftAlign(true);
        dialog.setPositiveButton(ContextUtils.getString(R.string.Understood),new UpgradeTipClickListener());
        dialog.show();
        // 保存升级提示状态
        SettingsStore.setBoolean("is_show_upgrade_tip", true);
    }
}
