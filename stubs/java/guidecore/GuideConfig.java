// Stand-in for NewbieGuide's Builder (com.app.hubert.guide, not on Maven Central), under the
// R8-renamed package the app's guide code names: the settings of one guide (label, pages, whether
// it shows again after the first time).
package guidecore;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import guidemodel.GuidePage;

import java.util.ArrayList;
import java.util.List;

public class GuideConfig {
    public final Activity activity;
    public final Fragment fragment;
    public String label;
    public boolean forceShow;
    public final List<GuidePage> pages = new ArrayList<>();

    public GuideConfig(Fragment fragment) {
        this.fragment = fragment;
        this.activity = fragment.getActivity();
    }
}
