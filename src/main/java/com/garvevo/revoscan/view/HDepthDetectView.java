/*
 * Shows a depth histogram in five equal sections, each labelled by one of five string resources.
 * setDatas takes a list of counts and cuts it into up to five slices, using the zone limits, the
 * split points or neither. It passes each slice to addHistogramBar, which turns every value into a
 * rectangle inside that section's fifth of the width and keeps track of which section has the
 * largest sum. onDraw paints all the rectangles in that section's color, then the six grid lines
 * and the labels. Each accepted update restarts a 500 ms timer, and when the timer fires it clears
 * the bars.
 */
package com.garvevo.revoscan.view;

import android.content.Context;

import app.common.LogUtil;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.garvevo.common.BaseApplication;
import com.garvevo.revoscan.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.display.ContextUtils;
import app.display.DisplayUtils;

import app.ui.overlay.HDepthDetectLayoutListener;
import app.common.LogUtil;

public class HDepthDetectView extends View {
    /**
     * Holds one section's rectangles, one entry per value. A value that is not positive stores
     * null, so the slices after it keep their x positions.
     */
    public static final class HistogramBar {
        public ArrayList rects = new ArrayList();
    }

    /**
     * Sections are appended in the order addHistogramBar is called. The list is emptied by each
     * accepted setDatas call and by hideTask.
     */
    public final ArrayList bars = new ArrayList();
    /**
     * The zone split is used only when this flag is set, zone1Limit through zone5Limit rise
     * strictly, and maxRange is above zero.
     */
    public boolean useZones = false;
    /**
     * The value equal to max reaches 90% of the histogram height.
     */
    public float barScale = 0.9f;
    /**
     * maxIndex and maxCount hold the section with the largest sum and that sum. maxIndex picks the
     * color used for all bars.
     */
    public int maxIndex;
    public int maxCount;
    public Paint barPaint;
    public Paint gridPaint;
    public Paint textPaint;
    public String[] labels;
    public final Rect textBounds;
    /**
     * splitStart and splitEnd are used only when both are nonzero and maxRange is nonzero.
     */
    public int splitStart;
    public int splitEnd;
    public int maxRange;
    /**
     * Holds five colors, indexed by section, in the same left-to-right order as the labels.
     */
    public final ArrayList barColors = new ArrayList();
    public int zone1Limit;
    public int zone2Limit;
    public int zone3Limit;
    public int zone4Limit;
    public int zone5Limit;
    public final RectF chartBounds;
    /**
     * This 1 dp value is both the width of each grid line and the inset on each side of the grid.
     */
    public final float edgePadding;
    public Runnable hideTask;


    /* Adds one of the five sections: one bar per value, scaled against max. */
    public final void addHistogramBar(List<Integer> datas, int barIndex, int totalWidth, int max) {
        int viewWidth = getWidth();
        int histogramHeight = getHistogramHeight();
        // A slice is dropped, and adds no section, when it is empty or when the view width or
        // histogram height is zero.
        if (datas.size() != 0 && viewWidth != 0 && histogramHeight != 0) {
            int index = 0;
            int sum = 0;
            for (Integer value : datas) {
                sum += value.intValue();
            }
            // The comparison is strictly greater, so on equal sums the earlier section keeps the
            // color.
            if (sum > this.maxCount) {
                this.maxIndex = barIndex;
                this.maxCount = sum;
            }
            getTextRegionHeight();
            // Each section is one fifth of totalWidth, and its values share that width equally.
            // For example, 500 px and 10 values give sections of 100 px and bars of 10 px, with
            // section 2 starting at x = 200.
            float segmentWidth = totalWidth * 1.0f / 5.0f;
            float offsetX = barIndex * segmentWidth;
            float rectWidth = segmentWidth / datas.size();

            HistogramBar barData = new HistogramBar();

            for (; index < datas.size(); index++) {
                // The height is measured against the overall maximum passed in, not the slice's
                // own maximum, so bars in all sections share one scale.
                float heightRatio = datas.get(index).intValue() * 1.0f / max;
                if (heightRatio <= 0.0f) {
                    barData.rects.add(null);
                } else {
                    float left = index * rectWidth + offsetX;
                    float bottom = histogramHeight;
                    // Bars grow up from the histogram bottom. With an 84 px histogram and a value
                    // equal to max, top = (1 - 0.9) * 84 = 8.4.
                    float top = (1.0f - heightRatio * barScale) * bottom + 0.0f;
                    barData.rects.add(new RectF(left, top, left + rectWidth, bottom + 0.0f));
                }
            }
            bars.add(barData);
        }
    }


    /**
     * Builds the five labels, the paints and the bar colors. It then registers a global layout
     * listener on the view tree.
     */
    public HDepthDetectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.useZones = false;
        this.barScale = 0.9f;
        this.labels = new String[]{ContextUtils.getString(R.string.TooNear), ContextUtils.getString(R.string.Excellent), ContextUtils.getString(R.string.Good), ContextUtils.getString(R.string.Far), ContextUtils.getString(R.string.TooFar)};
        this.textBounds = new Rect();
        this.chartBounds = new RectF();
        this.edgePadding = DisplayUtils.dpToPx(getContext(), 1.0f);
        DisplayUtils.dpToPx(getContext(), 2.0f);
        // Runs on the main handler 500 ms after the last accepted setDatas call. It empties the
        // bars and redraws, so the chart disappears when data stops arriving.
        hideTask = new Runnable() {
            @Override
            public void run() {
                bars.clear();
                invalidate();
            }
        };

        barPaint = new Paint();
        barPaint.setStrokeWidth(1f);

        textPaint = new Paint();
        textPaint.setColor(getContext().getColor(R.color.white));
        textPaint.setTextSize(getContext().getResources().getDimension(R.dimen.sp_13));

        // These colors are indexed by section, 0 to 4. The first section's color is also used for
        // the fourth.
        barColors.add(getContext().getColor(R.color.depth_detect_color_level_2));//too close
        barColors.add(getContext().getColor(R.color.depth_detect_color_level_1));
        barColors.add(getContext().getColor(R.color.depth_detect_color_level_1));
        barColors.add(getContext().getColor(R.color.depth_detect_color_level_2));
        barColors.add(getContext().getColor(R.color.depth_detect_color_level_3));

        gridPaint = new Paint();
        gridPaint.setStrokeWidth(DisplayUtils.dpToPx(getContext(), 0.5f));
        gridPaint.setColor(getContext().getColor(R.color.color4B));

        getViewTreeObserver().addOnGlobalLayoutListener(new HDepthDetectLayoutListener(this));

    }


    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHistogramHeight();
        int lineWidth = 4;
        int lineWidthPx = DisplayUtils.dpToPx(getContext(), lineWidth);
        Iterator itBar = bars.iterator();
        while (itBar.hasNext()) {
            HistogramBar bar = (HistogramBar) itBar.next();
            if (bar == null) {
                continue;
            }

            for (int rectIndex = 0; rectIndex < bar.rects.size(); rectIndex++) {
                RectF rect = (RectF) bar.rects.get(rectIndex);
                if (rect == null) {
                    continue;
                }
                // Every rectangle is painted with the color of the section that has the largest
                // sum, not with its own section's color.
                barPaint.setColor((Integer) barColors.get(maxIndex));
                canvas.drawRect(rect, barPaint);
            }
        }
        // Six 1 dp lines mark the five columns. Line i sits at i * (width - 2 * edgePadding) / 5,
        // so the last line ends edgePadding short of the right edge.
        float column = width - (edgePadding * 2.0f);
        float columnWidth = column / 5.0f;
        for (int columnIndex = 0; columnIndex < 5 + 1; columnIndex++) {
            float left = columnWidth * columnIndex;
            float right = left + edgePadding;
            float bottom = height;
            chartBounds.set(left, 0.0f, right, bottom);
            canvas.drawRect(chartBounds, gridPaint);
        }

        ContextUtils.Language language = ContextUtils.currentLanguage();
        // For these four languages the text size is lowered to the smaller dimension. The size is
        // set again on every draw, so a language change takes effect on the next frame.
        if (language == ContextUtils.Language._RU || language == ContextUtils.Language._DE || language == ContextUtils.Language._ES || language == ContextUtils.Language._PT) {
            textPaint.setTextSize(getContext().getResources().getDimension(R.dimen.sp_10));
        } else {
            textPaint.setTextSize(getContext().getResources().getDimension(R.dimen.sp_13));
        }

        textPaint.getTextBounds(labels[0], 0, labels[0].length(), textBounds);
        // The baseline sits below the histogram, after a 4 dp gap plus the height of the first
        // label.
        int textY = getHistogramHeight() + lineWidthPx + textBounds.height();

        for (int labelIndex = 0; labelIndex < 5; labelIndex++) {
            // The loop runs from labelPosition 4 down to 0, but each label is placed by its own
            // position, so label 0 is still the leftmost.
            int labelPosition = 5 - labelIndex - 1;
            String label = labels[labelPosition];

            float sectionWidth = (1.0f * width) / 5.0f;
            textPaint.getTextBounds(label, 0, label.length(), textBounds);
            // Each label is centered in its fifth of the full width. For example, with a 500 px
            // width, a 60 px label in section 1 starts at (100 - 60) / 2 + 100 = 120.
            float drawX = (sectionWidth - textBounds.width()) / 2.0f + labelPosition * sectionWidth;
            canvas.drawText(label, drawX, textY, textPaint);
        }
    }


    private int getHistogramHeight() {
        // The bar area is a fixed 28 dp high, whatever the measured height is.
        return DisplayUtils.dpToPx(getContext(), 28.0f);
    }

    private int getTextRegionHeight() {
        return (int) getContext().getResources().getDimension(R.dimen.sp_18);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The measured height is the 28 dp histogram, plus the sp_18 text area, plus a 4 dp gap.
        // The width comes from the parent's spec.
        int height = getHistogramHeight() + getTextRegionHeight();
        int lineWidthPx = 4;
        int lineWidth = DisplayUtils.dpToPx(getContext(), lineWidthPx);
        setMeasuredDimension(width, height + lineWidth);
    }

    /**
     * Returns exactly max(0, end - max(0, start)) values: the source values in that range, then
     * zeros past the end of the source. For example, a source of size 5 with start 3 and end 8
     * gives elements 3 and 4 followed by three zeros.
     */
    public static ArrayList<Integer> copyPadded(List source, int start, int end) {
        ArrayList result = new ArrayList();
        int safeStart = Math.max(0, start);
        int safeEnd = Math.max(safeStart, end);
        int sourceSize = source.size();
        if (safeStart < sourceSize) {
            result.addAll(source.subList(safeStart, Math.min(safeEnd, sourceSize)));
        }
        for (int padIndex = Math.max(sourceSize, safeStart); padIndex < safeEnd; padIndex++) {
            result.add(0);
        }
        return result;
    }

    public void setDatas(List<Integer> data) {

        List<Integer> datas = data;
        // Null or empty data is ignored, and the bars already shown are kept.
        boolean isDataValid = datas != null && !datas.isEmpty();
        if (isDataValid) {
            int sum = 0;
            int maxValue = 0;
            for (Object value : datas) {
                Integer intValue = (Integer) value;
                sum = sum + intValue;
                if (maxValue < intValue) {
                    maxValue = intValue;
                }
            }
            // A zero total, or a view that has not been laid out yet, also leaves the current bars
            // and the hide timer as they are.
            if (sum != 0 && getWidth() != 0) {

                bars.clear();
                maxIndex = 0;
                maxCount = 0;

                int width = getWidth();

                LogUtil.info(new StringBuilder("converDatas====== size=").append(datas.size()).append(", max=").append(maxValue).append(", width=").append(width).toString());

                // In zone mode each section takes the counts between two consecutive limits, so
                // counts below zone1Limit are not shown.
                boolean immutableUseZones = this.useZones && this.zone2Limit > this.zone1Limit && this.zone3Limit > this.zone2Limit && this.zone4Limit > this.zone3Limit && this.zone5Limit > this.zone4Limit && this.maxRange > 0;
                if (immutableUseZones) {
                    int zone1Start = this.zone1Limit;
                    // The last zone ends at maxRange when that is past zone5Limit, and otherwise
                    // 200 past zone5Limit.
                    int zone5End = this.maxRange > this.zone5Limit ? this.maxRange : this.zone5Limit + 200;
                    int zoneWidth2 = zone1Start;

                    int zoneWidth3 = this.zone2Limit;

                    addHistogramBar(HDepthDetectView.copyPadded(datas, zoneWidth2 < zoneWidth3 ? zoneWidth2 : 0, zoneWidth3), 0, width, maxValue);
                    addHistogramBar(HDepthDetectView.copyPadded(datas, this.zone2Limit, this.zone3Limit), 1, width, maxValue);
                    addHistogramBar(HDepthDetectView.copyPadded(datas, this.zone3Limit, this.zone4Limit), 2, width, maxValue);
                    addHistogramBar(HDepthDetectView.copyPadded(datas, this.zone4Limit, this.zone5Limit), 3, width, maxValue);
                    addHistogramBar(HDepthDetectView.copyPadded(datas, this.zone5Limit, zone5End), 4, width, maxValue);


                } else {
                    // In split mode the ends go to sections 0 and 4. Counts from splitStart to
                    // splitEnd are cut into three parts.
                    if (this.splitStart != 0 && this.splitEnd != 0 && this.maxRange != 0) {
                        addHistogramBar(HDepthDetectView.copyPadded(datas, 0, splitStart), 0, width, maxValue);
                        ArrayList middle = HDepthDetectView.copyPadded(datas, splitStart, splitEnd);
                        int size = middle.size();
                        // The thirds use integer division. A middle of 10 values splits into 0-3,
                        // 3-6 and 6-10, so the last part gets the remainder.
                        addHistogramBar(middle.subList(0, size / 3), 1, width, maxValue);
                        addHistogramBar(middle.subList(size / 3, size * 2 / 3), 2, width, maxValue);
                        addHistogramBar(middle.subList(size * 2 / 3, size), 3, width, maxValue);
                        addHistogramBar(HDepthDetectView.copyPadded(datas, splitEnd, this.maxRange), 4, width, maxValue);


                    } else {
                        // Without zones or split points, all the data goes into section 0, which
                        // is drawn within the first fifth of the width.
                        addHistogramBar(datas, 0, width, maxValue);
                    }

                }
                invalidate();
                BaseApplication baseApplication = BaseApplication.instance;
                // The pending hide is removed before it is posted again, so steady updates keep
                // pushing it back and the bars stay on screen.
                baseApplication.mainHandler.removeCallbacks(this.hideTask);
                baseApplication.mainHandler.postDelayed(this.hideTask, 500L);
            }
        }
    }


}
