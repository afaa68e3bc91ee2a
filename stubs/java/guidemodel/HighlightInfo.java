// Stand-in for NewbieGuide's HighlightOptions (com.app.hubert.guide, not on Maven Central), under
// the R8-renamed package the app's guide code names: what belongs to one highlight (its tip).
package guidemodel;

import android.view.View;

import guidelistener.GuideTarget;

public class HighlightInfo {
    public View.OnClickListener clickListener;
    public TipInfo tip;
    public GuideTarget target;
}
