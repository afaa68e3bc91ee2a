/*
 * A LiveData observer whose action is picked by the type code given at construction. Codes 0 and 1
 * only cast the value to BleDevice, 2 hands a ModelInfoBean to AllModelFragment, 3 posts a render
 * request, and any other code passes a Boolean to ScanMainFragment.
 */
package nordevik.ui;

import androidx.lifecycle.Observer;

import app.livedata.SharedEventHub;

import com.garvevo.revoscan.bean.ModelInfoBean;
import com.garvevo.revoscan.ble.bean.BleDevice;
import com.garvevo.revoscan.ui.fragment.AllModelFragment;
import com.garvevo.revoscan.ui.fragment.ScanMainFragment;

public final class FragmentDispatchObserver implements Observer {
    public final int type;

    public FragmentDispatchObserver(int i) {
        this.type = i;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.type) {
            case 0:
                BleDevice bleDevice = (BleDevice) obj;
                return;
            case 1:
                BleDevice bleDevice2 = (BleDevice) obj;
                return;
            case 2:
                AllModelFragment.ignoreModelBean((ModelInfoBean) obj);
                return;
            case 3:
                // The incoming value is ignored and null is posted instead. postValue delivers on
                // the main thread later, and several posts made before then deliver only once.
                SharedEventHub.getRenderRequestEvent().postValue(null);
                return;
            default:
                ScanMainFragment.onModelSuccess((Boolean) obj);
                return;
        }
    }
}
