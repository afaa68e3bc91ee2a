package com.garvevo.revoscan.ui.fragment;

import androidx.lifecycle.Observer;

import com.garvevo.revoscan.bean.ConnectInfo;

import java.util.List;

/**
 * {@link Observer} that routes to one of the {@link AllModelFragment}
 * observer handlers, chosen by {@code kind}.
 */
public final class AllModelChangeDispatcher implements Observer {
    public final AllModelFragment fragment;
    public final int kind;

    public AllModelChangeDispatcher(AllModelFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onChanged(Object value) {
        switch (kind) {
            case 0:
                // The raw List cast checks no element type.
                AllModelFragment.onProjectListChanged(fragment, (List) value); break;
            // Any kind but 0 treats the value as ConnectInfo; a list arriving here would throw
            // ClassCastException.
            default: AllModelFragment.updateCreateButton(fragment, (ConnectInfo) value);
        }
    }
}
