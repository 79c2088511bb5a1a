package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Replacement for the DirectionalViewPager widget (not served on Maven Central): the support
 * library's ViewPager that pages vertically too. In {@link #VERTICAL} mode the pages are moved
 * from their horizontal slots to vertical ones by a page transformer, and the pager reads its
 * own touches with x and y exchanged, so a vertical drag scrolls it.
 */
public class DirectionalViewPager extends ViewPager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private int mOrientation = HORIZONTAL;

    public DirectionalViewPager(Context context) {
        super(context);
    }

    public DirectionalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("Only HORIZONTAL and VERTICAL are valid orientations.");
        }
        if (orientation == mOrientation) {
            return;
        }
        mOrientation = orientation;
        if (orientation == VERTICAL) {
            // The sideways overscroll glow would show on the wrong edges.
            setOverScrollMode(OVER_SCROLL_NEVER);
            setPageTransformer(false, new VerticalTransformer(), View.LAYER_TYPE_NONE);
        } else {
            setOverScrollMode(OVER_SCROLL_IF_CONTENT_SCROLLS);
            setPageTransformer(false, null);
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.setTranslationX(0);
                child.setTranslationY(0);
            }
        }
        requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mOrientation == HORIZONTAL) {
            return super.onInterceptTouchEvent(ev);
        }
        boolean intercept = super.onInterceptTouchEvent(swapXY(ev));
        // Give the event back as it came, for the pages.
        swapXY(ev);
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mOrientation == HORIZONTAL) {
            return super.onTouchEvent(ev);
        }
        return super.onTouchEvent(swapXY(ev));
    }

    /** Exchanges x and y, scaled to the other side's length; doing it twice restores the event. */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        if (width > 0 && height > 0) {
            ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
        }
        return ev;
    }

    /** Moves each page from its horizontal slot to the same slot stacked vertically. */
    private static class VerticalTransformer implements PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            page.setTranslationX(-position * page.getWidth());
            page.setTranslationY(position * page.getHeight());
        }
    }
}
