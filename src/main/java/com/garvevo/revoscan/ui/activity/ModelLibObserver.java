/*
 * Routes LiveData values for ModelLibActivity by the type fixed at construction: type 0 passes a
 * Boolean loading flag, and every other type casts the value to Void, which succeeds only for
 * null, so that observer suits only a source that emits null.
 */
package com.garvevo.revoscan.ui.activity;

import androidx.lifecycle.Observer;

public final class ModelLibObserver implements Observer {
    // Selects which handler this observer forwards to.
    public final int type;
    public final ModelLibActivity activity;

    public ModelLibObserver(ModelLibActivity modelLibActivity, int i) {
        this.type = i;
        this.activity = modelLibActivity;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.type) {
            case 0:
                ModelLibActivity.onLoadingChanged(this.activity, (Boolean) obj);
                return;
            default:
                ModelLibActivity.onLanguageChanged(this.activity, (Void) obj);
                return;
        }
    }
}
