package com.valvatec.capp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Seek bar of a recorded video, made in code with a fixed size: a track with the played part, a
 * thumb and the frame number ("current/total") at its right. Dragging reports the position as a
 * fraction of the track (0..1) while it moves and once more on release. The position may be set
 * from any thread.
 */
public class VideoSeekBar extends View {

    private static final int TRACK_COLOR = 0xFF5A5E62;
    private static final int PLAYED_COLOR = 0xFF33B5E5;

    private final int viewWidth;
    private final int viewHeight;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint playedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;

    private volatile int videoLength;
    private volatile float slidePosition;
    private volatile int frameIndex;
    private LineViewChangedListen changedListen;

    /**
     * Reports a drag on the bar, as the fraction of the track under the finger.
     */
    public interface LineViewChangedListen {
        /** The finger was lifted. */
        void onChangedListen(float percent);

        /** The finger moves. */
        void onChangingListen(float percent);
    }

    public VideoSeekBar(Context context, int width, int height) {
        super(context);
        viewWidth = width;
        viewHeight = height;
        float density = context.getResources().getDisplayMetrics().density;
        thumbRadius = Math.min(7 * density, height / 2f);
        trackPaint.setColor(TRACK_COLOR);
        trackPaint.setStrokeWidth(3 * density);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        playedPaint.setColor(PLAYED_COLOR);
        playedPaint.setStrokeWidth(3 * density);
        playedPaint.setStrokeCap(Paint.Cap.ROUND);
        thumbPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.RIGHT);
    }

    /** Number of frames of the video. */
    public void setVideoLenth(int frames) {
        videoLength = frames;
        postInvalidate();
    }

    /**
     * Puts the thumb at fraction (0..1) of the track and shows frame frameIndex (from 0).
     */
    public void setslidePosition(float fraction, int frameIndex) {
        slidePosition = clamp(fraction);
        this.frameIndex = frameIndex;
        postInvalidate();
    }

    public void setOnchangedListen(LineViewChangedListen listen) {
        changedListen = listen;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(viewWidth, widthMeasureSpec), resolveSize(viewHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centreY = getHeight() / 2f;
        float start = trackStart();
        float end = trackEnd();
        float thumbX = start + (end - start) * slidePosition;
        canvas.drawLine(start, centreY, end, centreY, trackPaint);
        canvas.drawLine(start, centreY, thumbX, centreY, playedPaint);
        canvas.drawCircle(thumbX, centreY, thumbRadius, thumbPaint);
        int shown = Math.max(0, Math.min(frameIndex + 1, videoLength));
        canvas.drawText(shown + "/" + videoLength, getWidth() - getPaddingRight(),
                centreY - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float percent = clamp((event.getX() - trackStart()) / (trackEnd() - trackStart()));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through: a tap moves the thumb too
            case MotionEvent.ACTION_MOVE:
                slidePosition = percent;
                invalidate();
                if (changedListen != null) {
                    changedListen.onChangingListen(percent);
                }
                return true;
            case MotionEvent.ACTION_UP:
                slidePosition = percent;
                invalidate();
                if (changedListen != null) {
                    changedListen.onChangedListen(percent);
                }
                return true;
            default:
                return true;
        }
    }

    private float trackStart() {
        return getPaddingLeft() + thumbRadius;
    }

    /** The track ends before the frame number, which is given room for "9999/9999". */
    private float trackEnd() {
        float textRoom = textPaint.measureText("9999/9999") + thumbRadius;
        return Math.max(trackStart() + 1, getWidth() - getPaddingRight() - textRoom - thumbRadius);
    }

    private static float clamp(float value) {
        if (Float.isNaN(value) || value < 0) {
            return 0;
        }
        return Math.min(1f, value);
    }
}
