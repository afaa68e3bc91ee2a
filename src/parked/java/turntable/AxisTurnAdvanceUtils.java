package turntable;

import com.garvevo.revoscan.R;
import com.garvevo.revoscan.ble.bean.NordeVikAdvanceInfo;

import app.display.ContextUtils;

/**
 * Names and icons of tilt-turntable programs.
 */
public final class AxisTurnAdvanceUtils {
    /**
     * Icons by NordeVikAdvanceInfo.iconIdIndex, in the order of the preset cards.
     */
    public static final class Icons {
        public static final int[] resIds = {
                R.drawable.ic_template_tooth,
                R.drawable.ic_template_miniature,
                R.drawable.ic_template_toy,
                R.drawable.ic_template_mechanical,
                R.drawable.ic_template_unevenshaped,
                R.drawable.ic_template_craft,
                R.drawable.ic_template_jewelry
        };
    }

    /**
     * Preset names by NordeVikAdvanceInfo.nameResIdIndex.
     */
    public static final int[] presetNames = {
            R.string.DentalCasts,
            R.string.Miniatures,
            R.string.Toys,
            R.string.MechanicalComponents,
            R.string.UnevenshapedObjects,
            R.string.Crafts,
            R.string.Jewelry
    };

    /**
     * A preset shows its object kind, the example program the sample name, any other program the
     * name the user gave it.
     */
    public static String getDisplayName(NordeVikAdvanceInfo info) {
        if (info.isTemplate && info.nameResIdIndex >= 0 && info.nameResIdIndex < presetNames.length) {
            return ContextUtils.getString(presetNames[info.nameResIdIndex]);
        }
        if (info.isExample) {
            return ContextUtils.getString(R.string.SampleTemplate);
        }
        return info.name;
    }
}
