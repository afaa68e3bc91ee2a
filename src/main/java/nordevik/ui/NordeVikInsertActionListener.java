/*
 * Click handler that inserts a copy of a stored action at a stored position in the custom action
 * list, then saves and posts ClearStatusOnStopRunnable 10 ms later.
 */
package nordevik.ui;

import android.view.View;

import com.garvevo.common.BaseApplication;
import com.garvevo.revoscan.ble.adapter.NordeVikAdvanceActionAdapter;
import com.garvevo.revoscan.ble.bean.NordeVikActionInfo;
import com.garvevo.revoscan.ble.fragment.NordeVikAdvanceFragment;

public final class NordeVikInsertActionListener implements View.OnClickListener {
    public final NordeVikActionRefresher owner;
    public final int position;
    public final NordeVikActionInfo info;

    public NordeVikInsertActionListener(NordeVikActionRefresher owner, int i, NordeVikActionInfo nordeVikActionInfo) {
        this.owner = owner;
        this.position = i;
        this.info = nordeVikActionInfo;
    }

    @Override
    public final void onClick(View view) {
        NordeVikAdvanceFragment fragment = owner.fragment;
        int i = position;
        NordeVikActionInfo info = this.info;
        NordeVikAdvanceActionAdapter adapter = fragment.advanceActionAdapter;
        // A new NordeVikActionInfo is built from the four fields, so the inserted entry is a
        // separate instance from the one this listener holds and later edits to one do not change
        // the other.
        NordeVikActionInfo info2 = new NordeVikActionInfo(info.isClockwise, info.pitchAngle, info.speed, info.turns);
        if (i >= 0) {
            // Valid positions run from 0 through size, so inserting at size appends; e.g. with 3
            // items, 3 appends and 4 is skipped without a redraw.
            if (i <= adapter.items.size()) {
                adapter.items.add(i, info2);
                adapter.notifyDataSetChanged();
            }
        } else {
            adapter.getClass();
        }
        // saveAdvance and the delayed runnable run even when the position was out of range and
        // nothing was inserted.
        fragment.saveAdvance();
        BaseApplication.instance.handler.postDelayed(new ClearStatusOnStopRunnable(), 10L);
    }
}
