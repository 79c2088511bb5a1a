package com.valvatec.capp.activity.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A plain map without map tiles (no map service can be had): a graticule over the area holding
 * the files, a pin per file at its latitude and longitude, the file name beside it, and the area's
 * bounds along the edges.
 */
public class PlainMapView extends View {

    /** Smallest span shown, in degrees (about a kilometre), so one pin sits in a sensible area. */
    private static final double MIN_SPAN = 0.01;
    private static final int GRID_LINES = 4;

    private final List<double[]> mPositions = new ArrayList<>();
    private final List<String> mNames = new ArrayList<>();
    private final Paint mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private double minLat, maxLat, minLon, maxLon;

    public PlainMapView(Context context) {
        this(context, null);
    }

    public PlainMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        setBackgroundColor(Color.rgb(0xe8, 0xee, 0xe4));
        mGridPaint.setColor(Color.rgb(0xb8, 0xc4, 0xb0));
        mGridPaint.setStrokeWidth(density);
        mPinPaint.setColor(Color.rgb(0xd3, 0x2f, 0x2f));
        mTextPaint.setColor(Color.rgb(0x21, 0x21, 0x21));
        mTextPaint.setTextSize(12 * density);
    }

    /** Adds a pin at the position (degrees, south and west negative), labelled with the file name. */
    public void addMarker(String path, double latitude, double longitude) {
        mPositions.add(new double[]{latitude, longitude});
        mNames.add(new File(path).getName());
        computeBounds();
        invalidate();
    }

    public int getMarkerCount() {
        return mPositions.size();
    }

    private void computeBounds() {
        minLat = minLon = Double.MAX_VALUE;
        maxLat = maxLon = -Double.MAX_VALUE;
        for (double[] p : mPositions) {
            minLat = Math.min(minLat, p[0]);
            maxLat = Math.max(maxLat, p[0]);
            minLon = Math.min(minLon, p[1]);
            maxLon = Math.max(maxLon, p[1]);
        }
        // a margin of a fifth around the pins, and at least MIN_SPAN
        double latPad = Math.max((maxLat - minLat) * 0.2, (MIN_SPAN - (maxLat - minLat)) / 2);
        double lonPad = Math.max((maxLon - minLon) * 0.2, (MIN_SPAN - (maxLon - minLon)) / 2);
        minLat -= latPad;
        maxLat += latPad;
        minLon -= lonPad;
        maxLon += lonPad;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        for (int i = 1; i < GRID_LINES; i++) {
            canvas.drawLine(w * i / GRID_LINES, 0, w * i / GRID_LINES, h, mGridPaint);
            canvas.drawLine(0, h * i / GRID_LINES, w, h * i / GRID_LINES, mGridPaint);
        }
        if (mPositions.isEmpty()) {
            return;
        }
        float textH = mTextPaint.getTextSize();
        canvas.drawText(String.format(Locale.US, "%.5f, %.5f", maxLat, minLon), 4, textH + 4, mTextPaint);
        String corner = String.format(Locale.US, "%.5f, %.5f", minLat, maxLon);
        canvas.drawText(corner, w - mTextPaint.measureText(corner) - 4, h - 4, mTextPaint);
        float pin = textH;
        for (int i = 0; i < mPositions.size(); i++) {
            double[] p = mPositions.get(i);
            float x = (float) ((p[1] - minLon) / (maxLon - minLon) * w);
            float y = (float) ((maxLat - p[0]) / (maxLat - minLat) * h);
            Path path = new Path();
            path.moveTo(x, y);
            path.lineTo(x - pin / 2, y - pin);
            path.lineTo(x + pin / 2, y - pin);
            path.close();
            canvas.drawPath(path, mPinPaint);
            canvas.drawCircle(x, y - pin, pin / 2, mPinPaint);
            canvas.drawText(mNames.get(i), x + pin, y - pin / 2, mTextPaint);
        }
    }
}
