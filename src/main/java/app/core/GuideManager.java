/*
 * Builds a one-page user guide for a fragment and shows it at most once for each label. show
 * returns early unless the fragment is visible, an anchor view and a label are given, and the
 * "userGuide" preference for that label is still true. It then builds a GuidePage from up to three
 * RelativeInfo entries. Two are optional highlights around highlightView, and one is a GuideStep
 * tip placed at anchorView. That page is wrapped in a Controller. The controller is kept in guides
 * under the label so the tip's Next button can remove it later. Finally the label is marked as
 * shown.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.display.DisplayUtils;

import com.app.hubert.guide.core.Controller;
import com.garvevo.common.BaseApplication;
import com.garvevo.revoscan.R;

import guidecore.GuideConfig;
import guidecore.ShowGuideTask;
import guidemodel.GuidePage;
import guidemodel.HighlightInfo;
import guidemodel.RelativeInfo;

import java.util.WeakHashMap;

public final class GuideManager {

    public static final class SingletonHolder {
        public static final GuideManager INSTANCE = new GuideManager();
    }
    /**
     * Holds the controllers of open guides, keyed by label. GuideStep looks up and removes entries
     * here when its Next button is tapped.
     */
    public WeakHashMap<String, Controller> guides = new WeakHashMap<String, Controller>();

    public final void show(Fragment fragment,
                              View anchorView,
                              View highlightView,
                              final String label,
                              String message,
                              int position,
                              Rect padding,
                              final View.OnClickListener clickListener) {
        // A null, detached or hidden fragment shows nothing and leaves the shown-flag untouched.
        if(fragment == null || fragment.isDetached() || !fragment.isVisible()){
            return;
        }
        //如果没找到被指向的控件
        if(anchorView == null){
            return;
        }
        if(TextUtils.isEmpty(label)){
            return;
        }
        SharedPreferences notGuide = BaseApplication.instance.getSharedPreferences("userGuide", Context.MODE_MULTI_PROCESS);
        boolean isNotTip = notGuide.getBoolean(label,true);
        if(!isNotTip){
            return;
        }
        // 延迟调整屏幕方向
        BaseApplication.instance.handler.postDelayed(new OrientationUnlockTask() , 200);
        GuidePage page = new GuidePage();
        page.overlayEnabled = false;
        page.overlayColor = Color.parseColor("#CC000000");
        if(highlightView != null){
            // 8 dp converted to pixels is passed as both padding values of the highlight around
            // highlightView.
            int wr = (int)DisplayUtils.dpToPx(anchorView.getContext(),8.0F);
            // 高亮控件
            HighlightInfo highlightInfo1 = new HighlightInfo();//高亮区的信息
            // Taps on this highlight area go to a listener that does nothing.
            highlightInfo1.clickListener = new NoOpClickListener();
            RelativeInfo o = new RelativeInfo(highlightView, 4, wr, wr);
            if(highlightInfo1.tip != null){
                highlightInfo1.tip.relative = o;
            }
            o.highlight = highlightInfo1;
            // The first highlight entry frames highlightView. The second one, below, targets the
            // same view and also carries the anchor as its target.
            page.highLights.add(o);
            // 关联锚点控件
            HighlightInfo highlightInfo2 = new HighlightInfo();
            highlightInfo2.target = new AnchorViewCallback(anchorView);
            RelativeInfo o2 = new RelativeInfo(highlightView, 2,0, 0);
            if(highlightInfo2.tip != null){
                highlightInfo2.tip.relative = o2;
            }
            o2.highlight = highlightInfo2;
            page.highLights.add(o2);
        }

        // Each position picks a tip layout: 1 left, 2 top, 3 right, 5 bottom-right, 6
        // bottom-right2. Any other value, 4 included, keeps the default layout.
        int layoutID = R.layout.layout_user_guide;
        if(position == 2) {
            layoutID = R.layout.layout_user_guide_top;
        }else if(position == 1){
            layoutID = R.layout.layout_user_guide_left;
        }else if(position == 3){
            layoutID = R.layout.layout_user_guide_right;
        }else if(position == 5){
            layoutID = R.layout.layout_user_guide_bottom_right;
        }else if(position == 6){
            layoutID = R.layout.layout_user_guide_bottom_right2;
        }
        GuideStep guideStep = null;
        // Position 0 throws at once. Positions 1 to 3 give LEFT, TOP and RIGHT gravity, and every
        // other value gives BOTTOM. For example, position 5 yields the bottom_right layout with
        // Gravity.BOTTOM.
        if(position == 0){
            throw new NullPointerException();
        }else if(position == 1){
            guideStep = new GuideStep(this,layoutID,Gravity.LEFT, message, label, clickListener,position,anchorView, padding);
        }else if(position == 2){
            guideStep = new GuideStep(this,layoutID,Gravity.TOP, message, label, clickListener,position,anchorView, padding);
        }else if(position == 3){
            guideStep = new GuideStep(this,layoutID,Gravity.RIGHT, message, label, clickListener,position,anchorView, padding);
        }else{
            guideStep = new GuideStep(this,layoutID,Gravity.BOTTOM, message, label, clickListener,position,anchorView, padding);
        }
        // The tip entry is anchored on anchorView. The RelativeInfo and the HighlightInfo point at
        // each other through relative/highlight and tip.
        RelativeInfo tipRelative = new RelativeInfo(anchorView, 2,0, 0);
        guideStep.relative = tipRelative;
        HighlightInfo highlightInfo3 = new HighlightInfo();
        highlightInfo3.tip = guideStep;
        tipRelative.highlight = highlightInfo3;
        page.highLights.add(tipRelative);
        // 构建并显示引导
        GuideConfig config = new GuideConfig(fragment);
        config.label = label;
        config.forceShow = true;
        config.pages.add(page);
        if (TextUtils.isEmpty(config.label)) {
            throw new IllegalArgumentException("the param 'label' is missing, please call setLabel()");
        }
        // Throws when the config holds a fragment but no activity.
        if (config.activity == null && config.fragment != null) {
            throw new IllegalStateException("activity is null, please make sure that fragment is showing when call NewbieGuide");
        }

        Controller build = new Controller(config);
        // 强制显示或未显示过时才显示
        int showCount = build.sp.getInt(build.label, 0);
        if ((build.alwaysShow || showCount < 1) && !build.isShowing) {
            // isShowing is set before posting, so a repeat call made before the task runs does not
            // post a second ShowGuideTask.
            build.isShowing = true;
            build.mParentView.post(new ShowGuideTask(build, showCount));
        }
        // The controller is stored even when it was not posted, so a later Next tap can still find
        // and remove it.
        guides.put(label, build);
        BaseApplication.instance.getSharedPreferences("userGuide",Context.MODE_MULTI_PROCESS).edit().putBoolean(label,false).apply();
    }
}
