/*
 * ViewPager whose children are drawn in order of distance from its horizontal centre, farthest
 * first, so the centred page lands on top. Distances are measured in screen coordinates and
 * rebuilt per drawing pass.
 */
package com.yh.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Collections;

public class CustomViewPager extends ViewPager {
    // 子View中心的位置距离ViewPager中心的距离集合(相对坐标)
    private ArrayList<Integer> childCenterXAbs = new ArrayList<Integer>();
    private SparseArray<Integer> childIndex = new SparseArray<Integer>();

    public CustomViewPager(Context context) {
        super(context);
        init();
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        // 不裁剪padding区域
        setClipToPadding(false);
        // 无边界阴影
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * The table is rebuilt at the start of each pass and whenever its size no longer matches the
     * child count.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // 距离中心越远的子View越先绘制，中心的子View绘制在最上层

        if (i == 0 || childIndex.size() != childCount) {
            // 比较所有的子view 为子View按照距离ViewPager中心的位置排序集合 从小到大
            childCenterXAbs.clear();
            childIndex.clear();
            // 获取ViewPager的中心X坐标
            int viewCenterX = getViewCenterX(this);
            // 遍历所有的子view
            for (int index = 0; index < childCount; index++) {
                // 获取每一个子view的中心X坐标
                int childCenterX = getViewCenterX(getChildAt(index));
                // 计算差值
                int childCenterXAbs = Math.abs(viewCenterX - childCenterX);
                // 重复处理 以免保存在集合的结果被覆盖
                if (childIndex.get(childCenterXAbs) != null) {
                    // A tie moves the second child to distance+1 so it gets its own key in
                    // childIndex.
                    childCenterXAbs++;
                }
                // 存储
                int finalChildCenterXAbs = childCenterXAbs;
                this.childCenterXAbs.add(finalChildCenterXAbs);
                childIndex.append(finalChildCenterXAbs, index);
            }
            // 排序
            Collections.sort(this.childCenterXAbs);
        }
        // Example: distances 0, 300, 300 become 0, 300, 301 and sort to [0, 300, 301]; i = 0 takes
        // 301 (the third child) and i = 2 takes 0, so the centred child is drawn last.
        int index = childCenterXAbs.get(childCount - 1 - i);
        return childIndex.get(index);
    }

    /**
     * 获取View的X轴中心坐标点
     *
     * @param v view
     * @return 该View的X轴中心坐标点
     */
    private int getViewCenterX(View v) {
        int[] location = new int[2];
        // 获取左上角坐标(绝对坐标)
        v.getLocationOnScreen(location);
        // Both pager and children are measured in screen coordinates, so only their difference
        // matters.
        return location[0] + v.getWidth() / 2; // 左上角X坐标 + View宽度的一半 = 该View的X轴中心坐标点
    }
}
