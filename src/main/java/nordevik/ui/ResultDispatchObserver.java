/*
 * Observer with no target object that picks a static reaction by its type code: 0 only casts the
 * value to BleDevice, 1 ignores it, and 2 calls ModelProcessSdkProcessor.setHome without using it.
 * Type 3 hands a ModelInfoBean to GroupModelFragment, and any other type hands a String to
 * ShareFragment.onVerifyCodeError.
 */
package nordevik.ui;

import androidx.lifecycle.Observer;

import com.garvevo.revoscan.bean.ModelInfoBean;
import com.garvevo.revoscan.ble.bean.BleDevice;
import com.garvevo.module.scanmanange.ModelProcessSdkProcessor;
import com.garvevo.revoscan.ui.fragment.GroupModelFragment;
import com.garvevo.revoscan.ui.fragment.ShareFragment;

public final class ResultDispatchObserver implements Observer {
    public final int type;

    public ResultDispatchObserver(int i) {
        this.type = i;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        switch (type) {
            case 0:
                BleDevice device = (BleDevice) obj;
                return;
            case 1:
                // ProcessDialog's mesh-start observer does nothing.
                return;
            case 2:
                ModelProcessSdkProcessor.setHome();
                return;
            case 3:
                GroupModelFragment.onModelInfoChanged((ModelInfoBean) obj);
                return;
            // Type 4 and above, and any negative type, land here.
            default:
                ShareFragment.onVerifyCodeError((String) obj);
                return;
        }
    }
}
