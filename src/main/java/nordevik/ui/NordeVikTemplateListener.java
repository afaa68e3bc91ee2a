/*
 * Implementation of the template adapter's TemplateListener that declares no members of its own.
 */
package nordevik.ui;

import com.garvevo.revoscan.ble.adapter.NordeVikTemplateActionAdapter;

public final class NordeVikTemplateListener implements NordeVikTemplateActionAdapter.TemplateListener {
}
