// Stand-in for NewbieGuide's GuidePage (com.app.hubert.guide, not on Maven Central), under the
// R8-renamed package the app's guide code names: one guide screen, an overlay of overlayColor
// with the highlighted views and their tips. overlayEnabled: a tap anywhere on the overlay closes it.
package guidemodel;

import java.util.ArrayList;
import java.util.List;

public class GuidePage {
    public boolean overlayEnabled = true;
    public int overlayColor = 0xb2000000;
    public final List<RelativeInfo> highLights = new ArrayList<>();
}
