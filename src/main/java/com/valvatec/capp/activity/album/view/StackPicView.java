package com.valvatec.capp.activity.album.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * An album cover: up to three photos stacked like prints, the first on top, each framed in white
 * and turned a little. Null photos (failed decodes) are left out.
 */
public class StackPicView extends View {

    private static final int SIZE = 120;
    private static final int PRINT = 84;
    private static final int FRAME = 3;
    private static final float[] ANGLES = {0f, -8f, 8f};

    private final Bitmap[] bitmaps;
    private Bitmap stackBitmap;

    public StackPicView(Context context, Bitmap[] bitmaps) {
        super(context);
        this.bitmaps = bitmaps;
    }

    /** The cover, SIZE x SIZE px with a transparent background. */
    public Bitmap getStackPicBitmap() {
        if (stackBitmap == null) {
            stackBitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(stackBitmap);
            Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            framePaint.setColor(Color.WHITE);
            framePaint.setShadowLayer(2f, 0f, 1f, Color.GRAY);
            Paint picPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
            float left = (SIZE - PRINT) / 2f;
            RectF frame = new RectF(left, left, left + PRINT, left + PRINT);
            RectF pic = new RectF(frame.left + FRAME, frame.top + FRAME, frame.right - FRAME, frame.bottom - FRAME);
            // bottom print first, so the first photo ends on top
            for (int i = Math.min(bitmaps.length, ANGLES.length) - 1; i >= 0; i--) {
                Bitmap bitmap = bitmaps[i];
                if (bitmap == null) {
                    continue;
                }
                canvas.save();
                canvas.rotate(ANGLES[i], SIZE / 2f, SIZE / 2f);
                canvas.drawRect(frame, framePaint);
                canvas.drawBitmap(bitmap, centreSquare(bitmap), pic, picPaint);
                canvas.restore();
            }
        }
        return stackBitmap;
    }

    /** The largest centred square of the photo, so prints keep its proportions. */
    private static Rect centreSquare(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int side = Math.min(w, h);
        return new Rect((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(getStackPicBitmap(), 0, 0, null);
    }
}
