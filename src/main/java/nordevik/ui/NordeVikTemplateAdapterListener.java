/*
 * Keeps the advance fragment passed at construction as a NordeVikTemplateAdapter TemplateHost, and
 * adds no behaviour beyond that reference.
 */
package nordevik.ui;

import com.garvevo.revoscan.ble.adapter.NordeVikTemplateAdapter;
import com.garvevo.revoscan.ble.fragment.NordeVikAdvanceFragment;

public final class NordeVikTemplateAdapterListener implements NordeVikTemplateAdapter.TemplateHost {
    public final NordeVikAdvanceFragment fragment;

    public NordeVikTemplateAdapterListener(NordeVikAdvanceFragment nordeVikAdvanceFragment) {
        this.fragment = nordeVikAdvanceFragment;
    }
}
