// Stand-in for com.yh.banner.MZBannerView (MZBannerView library, not on Maven Central): a banner
// that shows its pages in a CustomViewPager and, while started, moves to the next page every 3 s.
package com.yh.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.yh.banner.holder.MZHolderCreator;
import com.yh.banner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MZBannerView extends RelativeLayout {
    private static final int DELAYED_TIME = 3000;
    private final CustomViewPager mViewPager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private List<?> mData = new ArrayList<>();
    private MZHolderCreator<?> mCreator;
    /**
     * Advances one page with wrap-around, for example with 3 pages and page 2 showing, (2 + 1) % 3
     * gives page 0; with 0 or 1 pages it stays put.
     */
    private final Runnable mLoopRunnable = new Runnable() {
        @Override
        public void run() {
            int count = mData.size();
            if (count > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count);
            }
            // Reschedules itself even when it did not move, so the loop runs until pause or onStop
            // removes it.
            mHandler.postDelayed(this, DELAYED_TIME);
        }
    };

    public MZBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new CustomViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * A new adapter is installed on each call, so the pager rebuilds its pages from the given list
     * and creator.
     */
    public <T> void setPages(List<T> pages, MZHolderCreator<? extends MZViewHolder<T>> creator) {
        mData = pages;
        mCreator = creator;
        mViewPager.setAdapter(new BannerAdapter());
    }

    public void start() {
        // Removing the queued runnable first keeps a repeated start from queuing a second loop,
        // which would advance pages twice per period.
        pause();
        mHandler.postDelayed(mLoopRunnable, DELAYED_TIME);
    }

    public void pause() {
        mHandler.removeCallbacks(mLoopRunnable);
    }

    public void onStop() {
        pause();
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets its own holder from the creator, bound with that page's position and
            // data item.
            MZViewHolder holder = mCreator.createViewHolder();
            View view = holder.createView(container.getContext());
            holder.onBind(container.getContext(), position, mData.get(position));
            container.addView(view);
            // The page view itself is the key object, which isViewFromObject compares by identity
            // and destroyItem removes from the container.
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
