/*
 * Draws a static line chart on a Canvas from the set data, fitting axis labels, grid, lines and
 * legend into the view in onDraw. Unlike the library's chart, it extends a plain View and has no
 * gesture or highlight handling, so the drag, scale and pinch setters change nothing.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;
import java.util.Locale;

/**
 * Replacement for the chart library's line chart (the library is not served on Maven Central):
 * a plain line chart drawn on a Canvas. Y labels on both sides, x labels above, grid lines,
 * each data set as straight segments with optional fill, circles and values, and a legend at
 * the bottom left. It has no gestures (no drag, zoom or highlight).
 */
public class LineChart extends View {
    private static final int GRID_COLOR = Color.rgb(160, 160, 160);
    /** The library's default fill: light blue, a third opaque. */
    private static final int FILL_COLOR = Color.argb(85, 140, 234, 255);
    private static final int LABEL_COUNT = 6;

    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final XAxis mXAxis = new XAxis();
    private final Legend mLegend = new Legend();
    private Description mDescription = new Description();
    private LineData mData;
    private boolean mTouchEnabled = true;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    /** This chart has no drag; nothing to turn on or off. */
    public void setDragEnabled(boolean enabled) {
    }

    /** This chart has no zoom; nothing to turn on or off. */
    public void setScaleEnabled(boolean enabled) {
    }

    /** This chart has no zoom; nothing to turn on or off. */
    public void setPinchZoom(boolean enabled) {
    }

    public void setDescription(Description description) {
        mDescription = description;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public Legend getLegend() {
        return mLegend;
    }

    /** Shows data from the next draw; call invalidate() to redraw at once. */
    public void setData(LineData data) {
        mData = data;
    }

    /** A chart with touch on takes the touches, as the library's does; otherwise they pass on. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mTouchEnabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data this stub draws nothing at all, while the library's chart draws its no-data
        // text instead.
        if (mData == null) {
            return;
        }
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE;
        float minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (LineDataSet set : mData.getDataSets()) {
            for (Entry e : set.getEntries()) {
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        if (minX > maxX) {
            return;
        }
        if (maxY == minY) {
            maxY += 1f;
            minY -= 1f;
        }
        // 10 % space above and below the data, as the library leaves by default.
        float spaceY = (maxY - minY) * 0.1f;
        maxY += spaceY;
        minY -= spaceY;
        float[] yLabels = labels(minY, maxY);
        float[] xLabels = maxX > minX ? labels(minX, maxX) : new float[]{minX};
        int yDecimals = decimals(minY, maxY);
        int xDecimals = maxX > minX ? decimals(minX, maxX) : 0;

        float pad = dp(5f);
        setText(mAxisLeft);
        float leftWidth = 0;
        for (float v : yLabels) {
            leftWidth = Math.max(leftWidth, mTextPaint.measureText(format(v, yDecimals)));
        }
        setText(mAxisRight);
        float rightWidth = 0;
        for (float v : yLabels) {
            rightWidth = Math.max(rightWidth, mTextPaint.measureText(format(v, yDecimals)));
        }
        setText(mXAxis);
        float xLabelHeight = mTextPaint.getFontSpacing();
        setText(mLegend);
        float legendHeight = mTextPaint.getFontSpacing();

        RectF content = new RectF(
                getPaddingLeft() + leftWidth + 2 * pad,
                getPaddingTop() + xLabelHeight + pad,
                getWidth() - getPaddingRight() - rightWidth - 2 * pad,
                getHeight() - getPaddingBottom() - legendHeight - dp(mLegend.getYOffset()) - pad);
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }

        // grid and y labels
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setColor(GRID_COLOR);
        mLinePaint.setStrokeWidth(dp(1f));
        for (float v : yLabels) {
            float y = toY(v, minY, maxY, content);
            canvas.drawLine(content.left, y, content.right, y, mLinePaint);
            String text = format(v, yDecimals);
            setText(mAxisLeft);
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(text, content.left - pad, y + mTextPaint.getTextSize() / 3f, mTextPaint);
            setText(mAxisRight);
            mTextPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(text, content.right + pad, y + mTextPaint.getTextSize() / 3f, mTextPaint);
        }
        // grid and x labels
        setText(mXAxis);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        for (float v : xLabels) {
            float x = toX(v, minX, maxX, content);
            canvas.drawLine(x, content.top, x, content.bottom, mLinePaint);
            canvas.drawText(format(v, xDecimals), x, content.top - pad, mTextPaint);
        }
        canvas.drawRect(content, mLinePaint);

        canvas.save();
        canvas.clipRect(content);
        for (LineDataSet set : mData.getDataSets()) {
            drawDataSet(canvas, set, content, minX, maxX, minY, maxY);
        }
        canvas.restore();

        drawLegend(canvas, content);
        if (mDescription != null && mDescription.getText() != null && !mDescription.getText().isEmpty()) {
            setText(mDescription);
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription.getText(), getWidth() - getPaddingRight() - pad,
                    getHeight() - getPaddingBottom() - pad, mTextPaint);
        }
    }

    private void drawDataSet(Canvas canvas, LineDataSet set, RectF content,
                             float minX, float maxX, float minY, float maxY) {
        List<Entry> entries = set.getEntries();
        if (entries.isEmpty()) {
            return;
        }
        mPath.reset();
        for (int i = 0; i < entries.size(); i++) {
            float x = toX(entries.get(i).getX(), minX, maxX, content);
            float y = toY(entries.get(i).getY(), minY, maxY, content);
            if (i == 0) {
                mPath.moveTo(x, y);
            } else {
                mPath.lineTo(x, y);
            }
        }
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(mPath);
            fill.lineTo(toX(entries.get(entries.size() - 1).getX(), minX, maxX, content), content.bottom);
            fill.lineTo(toX(entries.get(0).getX(), minX, maxX, content), content.bottom);
            fill.close();
            mFillPaint.setStyle(Paint.Style.FILL);
            mFillPaint.setColor(FILL_COLOR);
            canvas.drawPath(fill, mFillPaint);
        }
        mLinePaint.setColor(set.getColor());
        mLinePaint.setStrokeWidth(dp(set.getLineWidth()));
        canvas.drawPath(mPath, mLinePaint);

        mFillPaint.setColor(set.getCircleColor());
        mTextPaint.setColor(set.getColor());
        mTextPaint.setTextSize(dp(9f));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        for (Entry e : entries) {
            float x = toX(e.getX(), minX, maxX, content);
            float y = toY(e.getY(), minY, maxY, content);
            if (set.isDrawCirclesEnabled()) {
                canvas.drawCircle(x, y, dp(set.getCircleRadius()), mFillPaint);
            }
            if (set.isDrawValuesEnabled()) {
                canvas.drawText(format(e.getY(), 1), x, y - dp(set.getCircleRadius()) - dp(2f), mTextPaint);
            }
        }
    }

    private void drawLegend(Canvas canvas, RectF content) {
        setText(mLegend);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        float form = dp(8f);
        float baseline = getHeight() - getPaddingBottom() - dp(mLegend.getYOffset())
                - mTextPaint.descent();
        float x = getPaddingLeft() + dp(5f);
        for (LineDataSet set : mData.getDataSets()) {
            if (set.getLabel() == null) {
                continue;
            }
            float centre = baseline - mTextPaint.getTextSize() / 3f;
            mFillPaint.setColor(set.getColor());
            canvas.drawRect(x, centre - form / 2, x + form, centre + form / 2, mFillPaint);
            x += form + dp(5f);
            canvas.drawText(set.getLabel(), x, baseline, mTextPaint);
            x += mTextPaint.measureText(set.getLabel()) + dp(10f);
        }
    }

    private void setText(ComponentBase component) {
        mTextPaint.setColor(component.getTextColor());
        mTextPaint.setTextSize(dp(component.getTextSize()));
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private static float toX(float v, float min, float max, RectF content) {
        if (max == min) {
            return content.centerX();
        }
        return content.left + (v - min) / (max - min) * content.width();
    }

    private static float toY(float v, float min, float max, RectF content) {
        return content.bottom - (v - min) / (max - min) * content.height();
    }

    /** A round step (1, 2 or 5 times a power of ten) giving about LABEL_COUNT labels. */
    private static float step(float min, float max) {
        double raw = (max - min) / (LABEL_COUNT - 1);
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double unit = raw / magnitude;
        double nice = unit <= 1 ? 1 : unit <= 2 ? 2 : unit <= 5 ? 5 : 10;
        return (float) (nice * magnitude);
    }

    private static float[] labels(float min, float max) {
        float step = step(min, max);
        double first = Math.ceil(min / step) * step;
        int count = (int) Math.floor((max - first) / step + 1e-4) + 1;
        float[] values = new float[Math.max(count, 0)];
        for (int i = 0; i < values.length; i++) {
            values[i] = (float) (first + i * step);
        }
        return values;
    }

    private static int decimals(float min, float max) {
        float step = step(min, max);
        return step >= 1 ? 0 : (int) Math.ceil(-Math.log10(step));
    }

    private static String format(float value, int decimals) {
        return String.format(Locale.US, "%." + decimals + "f", value);
    }
}
