/*
 * Routes each LiveData value to one of three activity handlers, picked by the type fixed at
 * construction, and casts both the held activity and the value to what that handler takes.
 */
package com.garvevo.revoscan.ui.activity;

import androidx.lifecycle.Observer;

import com.garvevo.common.base.activity.BaseActivity;
import com.garvevo.revoscan.bean.ConnectInfo;
import com.garvevo.revoscan.bean.ProjectInfoBean;

public final class ActivityResultObserver implements Observer {
    // Selects which handler this observer forwards to.
    public final int type;
    public final BaseActivity activity;

    public ActivityResultObserver(BaseActivity baseActivity, int i) {
        this.type = i;
        this.activity = baseActivity;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.type) {
            case 0:
                ModelLibActivity.onShareProject((ModelLibActivity) this.activity, (ProjectInfoBean) obj);
                return;
            case 1:
                ((ProcessActivity) this.activity).showSharePage((String) obj);
                return;
            // Every type other than 0 or 1 lands here, so the activity must be a ScanActivity and
            // the value a ConnectInfo, or the casts throw ClassCastException.
            default:
                ScanActivity.handleConnectInfo((ScanActivity) this.activity, (ConnectInfo) obj);
                return;
        }
    }
}
