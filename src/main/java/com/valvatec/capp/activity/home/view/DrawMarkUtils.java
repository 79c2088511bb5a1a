package com.valvatec.capp.activity.home.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;

/**
 * Draws temperature cursors with a label. Points are in image pixels and go through the matrix to
 * view coordinates; the label stays on the side of the cursor toward the image's middle.
 */
public class DrawMarkUtils {
    private static final int DEFAULT_CURSOR_SIZE = 30;
    private static final int DEFAULT_LINE_WIDTH = 4;
    private static final int DEFAULT_TEXT_SIZE = 30;

    /**
     * A max or min cursor: a triangle pointing at the point, in the given colour.
     */
    public static void drawDefaultCursor(Canvas canvas, Matrix matrix, int imageWidth, int imageHeight,
                                         PointF point, int color, String text) {
        drawCursor(canvas, matrix, imageWidth, imageHeight, point, DEFAULT_CURSOR_SIZE, color,
                DEFAULT_LINE_WIDTH, text, DEFAULT_TEXT_SIZE, true);
    }

    /**
     * @param cursorSize cursor size in view px
     * @param isTriangle a triangle pointing down at the point when true, otherwise a cross hair
     */
    public static void drawCursor(Canvas canvas, Matrix matrix, int imageWidth, int imageHeight,
                                  PointF point, int cursorSize, int color, int lineWidth,
                                  String text, int textSize, boolean isTriangle) {
        if (point == null) {
            return;
        }
        float[] pos = new float[2];
        matrix.mapPoints(pos, new float[]{point.x, point.y});
        float[] imageEnd = new float[2];
        matrix.mapPoints(imageEnd, new float[]{imageWidth, imageHeight});
        float x = pos[0];
        float y = pos[1];
        float half = cursorSize / 2f;

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStrokeWidth(lineWidth);
        if (isTriangle) {
            Path path = new Path();
            path.moveTo(x, y);
            path.lineTo(x - half, y - cursorSize);
            path.lineTo(x + half, y - cursorSize);
            path.close();
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1);
            paint.setColor(Color.WHITE);
            canvas.drawPath(path, paint);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawLine(x - half, y, x + half, y, paint);
            canvas.drawLine(x, y - half, x, y + half, paint);
        }

        if (text == null || text.length() == 0) {
            return;
        }
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.WHITE);
        textPaint.setShadowLayer(2, 1, 1, Color.BLACK);
        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        // Right of the cursor in the image's left half, left of it in the right half (where the
        // colour tape lies over the picture); below the top edge of the image at least.
        float textX = x + half + 4;
        if (x > imageEnd[0] / 2) {
            textX = x - half - 4 - bounds.width();
        }
        float textY = y + bounds.height() / 2f;
        if (textY - bounds.height() < 0) {
            textY = bounds.height();
        }
        if (textY > imageEnd[1]) {
            textY = imageEnd[1];
        }
        canvas.drawText(text, textX, textY, textPaint);
    }
}
