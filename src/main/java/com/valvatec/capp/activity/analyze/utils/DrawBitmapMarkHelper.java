package com.valvatec.capp.activity.analyze.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.widget.ImageView;

import com.valvatec.capp.model.CursorInfo;
import com.valvatec.capp.model.CursorsInfo;
import com.valvatec.capp.version.GuideCameraConfig;
import com.valvatec.modules.analyser.inter.AnalysersInterface;
import com.valvatec.modules.coloredtape.view.ColoredTapeView;

import java.util.ArrayList;

/**
 * Builds the picture that is saved: the infrared bitmap with the analysers as the screen draws
 * them, the temperature cursors, the colour tape at its right edge and the watermark lines.
 * Cursors and analysers are in the bitmap's own pixels.
 */
public class DrawBitmapMarkHelper {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DrawBitmapMarkHelper(Context context) {
    }

    /**
     * A new bitmap of the size of irBitmap; irBitmap itself is left as it is.
     *
     * @param config the model the picture is of; the picture is irBitmap's size, so nothing
     *               else is taken from it
     */
    public Bitmap drawMarkOnIrBitmap(Bitmap irBitmap, CursorsInfo cursorsInfo, ArrayList<AnalysersInterface> analysers,
                                     ArrayList<String> markStrList, ColoredTapeView coloredTapeView,
                                     GuideCameraConfig config) {
        Bitmap result = irBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        float unit = Math.max(6f, result.getWidth() / 40f);

        if (analysers != null) {
            for (AnalysersInterface analyser : analysers) {
                drawAnalyser(canvas, (ImageView) analyser);
            }
        }
        if (cursorsInfo != null) {
            drawCursor(canvas, cursorsInfo.getHighCursor(), Color.RED, true, unit);
            drawCursor(canvas, cursorsInfo.getLowCursor(), Color.BLUE, false, unit);
            drawCentre(canvas, cursorsInfo.getCentreCursor(), unit);
        }
        if (coloredTapeView != null) {
            drawTape(canvas, coloredTapeView);
        }
        if (markStrList != null && !markStrList.isEmpty()) {
            drawMarks(canvas, markStrList, unit);
        }
        return result;
    }

    /** The analyser view drawn through the inverse of its picture-to-view mapping. */
    private static void drawAnalyser(Canvas canvas, ImageView view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }
        Matrix toImage = new Matrix();
        if (!view.getImageMatrix().invert(toImage)) {
            return;
        }
        canvas.save();
        canvas.concat(toImage);
        view.draw(canvas);
        canvas.restore();
    }

    private void drawCursor(Canvas canvas, CursorInfo cursor, int color, boolean pointDown, float unit) {
        if (cursor == null || !cursor.isShow() || cursor.getPoint() == null) {
            return;
        }
        float x = cursor.getPoint().x;
        float y = cursor.getPoint().y;
        float dy = pointDown ? -unit : unit;
        Path path = new Path();
        path.moveTo(x, y);
        path.lineTo(x - unit / 2, y + dy);
        path.lineTo(x + unit / 2, y + dy);
        path.close();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(Color.WHITE);
        canvas.drawPath(path, paint);
        drawLabel(canvas, cursor.getLabel(), x, pointDown ? y - unit * 1.3f : y + unit * 2.3f, unit);
    }

    private void drawCentre(Canvas canvas, CursorInfo cursor, float unit) {
        if (cursor == null || !cursor.isShow() || cursor.getPoint() == null) {
            return;
        }
        float x = cursor.getPoint().x;
        float y = cursor.getPoint().y;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(1f, unit / 6));
        paint.setColor(Color.WHITE);
        canvas.drawLine(x - unit, y, x + unit, y, paint);
        canvas.drawLine(x, y - unit, x, y + unit, paint);
        drawLabel(canvas, cursor.getLabel(), x + unit * 1.2f, y - unit * 0.3f, unit);
    }

    /**
     * White text with a dark outline at baseline y, starting at x in the left half of the picture
     * and ending at x in the right half, kept inside the picture.
     */
    private void drawLabel(Canvas canvas, String text, float x, float y, float unit) {
        if (text == null || text.isEmpty()) {
            return;
        }
        paint.setTextSize(unit * 1.2f);
        float width = paint.measureText(text);
        float left = x < canvas.getWidth() / 2f ? x : x - width;
        left = Math.max(0, Math.min(left, canvas.getWidth() - width));
        y = Math.max(unit, Math.min(y, canvas.getHeight() - 2));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(1f, unit / 5));
        paint.setColor(Color.BLACK);
        canvas.drawText(text, left, y, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawText(text, left, y, paint);
    }

    /** The tape as it shows, scaled to the picture's height, at the right edge. */
    private static void drawTape(Canvas canvas, ColoredTapeView tape) {
        int width = tape.getWidth();
        int height = tape.getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        Bitmap tapeBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        tape.draw(new Canvas(tapeBitmap));
        float scale = canvas.getHeight() / (float) height;
        int scaledWidth = Math.min(canvas.getWidth(), Math.round(width * scale));
        Rect dst = new Rect(canvas.getWidth() - scaledWidth, 0, canvas.getWidth(), canvas.getHeight());
        canvas.drawBitmap(tapeBitmap, null, dst, new Paint(Paint.FILTER_BITMAP_FLAG));
        tapeBitmap.recycle();
    }

    /** One line each, the last at the bottom left. */
    private void drawMarks(Canvas canvas, ArrayList<String> lines, float unit) {
        float lineHeight = unit * 1.5f;
        float y = canvas.getHeight() - unit * 0.5f - (lines.size() - 1) * lineHeight;
        for (String line : lines) {
            drawLabel(canvas, line, unit * 0.5f, y, unit);
            y += lineHeight;
        }
    }
}
