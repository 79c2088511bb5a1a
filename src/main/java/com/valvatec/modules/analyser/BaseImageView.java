package com.valvatec.modules.analyser;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.widget.ImageView;

/**
 * Base of the analyser views. Shapes keep their points in image coordinates and draw through
 * getImageMatrix(), which maps image to view coordinates. Until a container sets a matrix with
 * setImageMatrix (for zoom), the image is fitted to the view from its top-left corner with the
 * larger of the two axis ratios, as HighLowCursorMarkShow does, so cursors and shapes line up.
 */
public abstract class BaseImageView extends ImageView {
    protected Paint paint;
    /** The canvas of the current onDraw, for draw(). */
    protected Canvas canvas;
    /** Half the size of a handle, in view px. */
    protected float borderWidth;
    /** View px per image px, taken from the image matrix. */
    protected float scaleValue = 1;
    protected int lineColor = Color.WHITE;
    protected int fontBackground = 0x99000000;
    protected int borderColor = 0xFF00A2FF;
    protected int selectBorderColor = 0xFFFFAA00;
    protected float lineWidth;

    private final float fontSize;
    private final int fontOffset;
    private final Paint cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Matrix imageMatrix = new Matrix();
    private boolean matrixSet;
    private int imageWidth;
    private int imageHeight;

    public BaseImageView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderWidth = 10 * density;
        lineWidth = 2 * density;
        fontSize = 14 * density;
        fontOffset = (int) (3 * density);
    }

    /**
     * Size of the image the shape lies on, for the default fit.
     */
    void setImageSize(int width, int height) {
        imageWidth = width;
        imageHeight = height;
        fitImage(getWidth(), getHeight());
    }

    private void fitImage(int viewWidth, int viewHeight) {
        if (matrixSet || imageWidth <= 0 || imageHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        float scale = Math.max(viewWidth * 1.0f / imageWidth, viewHeight * 1.0f / imageHeight);
        imageMatrix.setScale(scale, scale);
        scaleValue = scale;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage(w, h);
    }

    /**
     * Replaces the image-to-view mapping (for example after a zoom); no drawable is needed.
     */
    @Override
    public void setImageMatrix(Matrix matrix) {
        if (imageMatrix == null) {
            // Called by ImageView's constructor, before the fields exist.
            super.setImageMatrix(matrix);
            return;
        }
        matrixSet = true;
        imageMatrix.set(matrix);
        float[] values = new float[9];
        imageMatrix.getValues(values);
        scaleValue = values[Matrix.MSCALE_X] > 0 ? values[Matrix.MSCALE_X] : 1;
        invalidate();
    }

    @Override
    public Matrix getImageMatrix() {
        if (imageMatrix == null) {
            return super.getImageMatrix();
        }
        return new Matrix(imageMatrix);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.canvas = canvas;
        draw();
    }

    /**
     * Draws the shape on {@link #canvas}.
     */
    protected abstract void draw();

    /**
     * Label box for a shape spanning (posX1,posY1)-(posX2,posY2) in view coordinates: just above
     * its top-left corner, or inside that corner when there is no room above. Also sets the
     * paint's text size.
     */
    protected Rect getFontRect(String title, int posX1, int posY1, int posX2, int posY2) {
        Rect rect = new Rect();
        paint.setTextSize(getFontSize());
        paint.getTextBounds(title, 0, title.length(), rect);
        int width = rect.width() + 2 * getFontOffset();
        int height = rect.height() + 2 * getFontOffset();
        int left = Math.min(posX1, posX2);
        int top = Math.min(posY1, posY2) - height;
        if (top < 0) {
            top = Math.min(posY1, posY2);
        }
        rect.set(left, top, left + width, top + height);
        return rect;
    }

    /** Padding around a label, in px. */
    protected int getFontOffset() {
        return fontOffset;
    }

    protected float getFontSize() {
        return fontSize;
    }

    /** Red triangle pointing down at the max point (view coordinates). */
    protected void drawHighTCursor(float x, float y) {
        drawTriangle(x, y, Color.RED, true);
    }

    /** Blue triangle pointing up at the min point (view coordinates). */
    protected void drawLowTCursor(float x, float y) {
        drawTriangle(x, y, Color.BLUE, false);
    }

    private void drawTriangle(float x, float y, int color, boolean down) {
        float size = borderWidth;
        float dy = down ? -size : size;
        Path path = new Path();
        path.moveTo(x, y);
        path.lineTo(x - size / 2, y + dy);
        path.lineTo(x + size / 2, y + dy);
        path.close();
        cursorPaint.setStyle(Paint.Style.FILL);
        cursorPaint.setColor(color);
        canvas.drawPath(path, cursorPaint);
        cursorPaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setStrokeWidth(1);
        cursorPaint.setColor(Color.WHITE);
        canvas.drawPath(path, cursorPaint);
    }
}
