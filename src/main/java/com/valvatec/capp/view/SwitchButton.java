/*
 * Draws a two-state switch whose checked state lives in CompoundButton and whose thumb is placed
 * by thumbPosition, a float from 0 to 1 that onDraw turns into an x coordinate. A tap reaches
 * CompoundButton, which toggles through the overridden setChecked; that method slides the thumb
 * when the state really changes and the view is attached, and otherwise jumps it.
 * setCheckedImmediately takes the listener off the superclass, changes the state and then puts it
 * back, so it relies on the copy kept in the listener field.
 */
package com.valvatec.capp.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.valvatec.capp.R;

/**
 * On/off switch drawn as a rounded track with a round thumb. A tap toggles it, sliding the thumb
 * across; setCheckedImmediately moves it at once and does not call the change listener.
 */
public class SwitchButton extends CompoundButton {

    /**
     * Requested size in dp, scaled in onMeasure: 48 dp at density 2 asks for 96 px plus padding.
     */
    private static final int WIDTH_DP = 48;
    private static final int HEIGHT_DP = 28;
    private static final long SLIDE_MS = 150;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    // 0 = thumb at the off end, 1 = at the on end
    private float thumbPosition;
    /**
     * Both moveTo and slideTo cancel the running slide first, so only one animator writes
     * thumbPosition at a time.
     */
    private ValueAnimator animator;
    private OnCheckedChangeListener listener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // No button drawable and no background, so onDraw paints everything.
        setButtonDrawable(null);
        setBackground(null);
        thumbPosition = isChecked() ? 1f : 0f;
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    @Override
    public void setChecked(boolean checked) {
        // Read before super.setChecked, because afterwards isChecked already equals checked.
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        // A slide needs an actual change and an attached view; before attachment, for example
        // while inflating, the thumb jumps so the first frame is already right.
        if (changed && isAttachedToWindow()) {
            slideTo(checked ? 1f : 0f);
        } else {
            moveTo(checked ? 1f : 0f);
        }
    }

    /**
     * Sets the state without the slide and without telling the change listener.
     */
    public void setCheckedImmediately(boolean checked) {
        // CompoundButton calls its listener from setChecked, so the listener is taken off for that
        // one call.
        super.setOnCheckedChangeListener(null);
        super.setChecked(checked);
        super.setOnCheckedChangeListener(listener);
        // moveTo is called directly, which keeps the overridden setChecked and its slide out of
        // this path.
        moveTo(checked ? 1f : 0f);
    }

    private void moveTo(float position) {
        if (animator != null) {
            animator.cancel();
        }
        thumbPosition = position;
        invalidate();
    }

    private void slideTo(float position) {
        if (animator != null) {
            animator.cancel();
        }
        // The slide starts at the thumb's current spot, so a reversal halfway continues from, say,
        // 0.4 back to 0.
        animator = ValueAnimator.ofFloat(thumbPosition, position);
        animator.setDuration(SLIDE_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                thumbPosition = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize uses the wanted size unless the spec is exact or caps it at a smaller size.
        int width = resolveSize((int) (WIDTH_DP * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize((int) (HEIGHT_DP * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        track.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        float radius = track.height() / 2f;
        paint.setColor(getResources().getColor(isChecked() ? R.color.switch_button_track_on
                : R.color.switch_button_track_off));
        canvas.drawRoundRect(track, radius, radius, paint);
        // The thumb is inset by 15% of the radius: a 56 px high track has radius 28, inset 4.2 and
        // thumb radius 23.8.
        float inset = radius * 0.15f;
        float thumbRadius = radius - inset;
        // The centre moves from left+radius to right-radius; a 96 px track with radius 28 travels
        // 40 px, so at 0.5 the centre is at left+48.
        float cx = track.left + radius + thumbPosition * (track.width() - 2 * radius);
        paint.setColor(getResources().getColor(R.color.switch_button_thumb));
        canvas.drawCircle(cx, track.centerY(), thumbRadius, paint);
    }
}
