/*
 * Wraps the caller's adapter so every row is a SwipeMenuLayout, and turns touches into swipes.
 * onInterceptTouchEvent records the down point and the touched row; if a row is already open and
 * the touch lands anywhere else, it closes that row and swallows the whole gesture through
 * isClosingTap. A move that passes startsSwipe is intercepted, and onTouchEvent shifts the row by
 * the distance moved plus the offset the row had at the down. On up or cancel the row settles, and
 * mOpenLayout remembers it if it stayed open. Menu button taps come back through the adapter
 * wrapper and go to OnMenuItemClickListener.
 */
package com.valvatec.capp.view.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * A list whose rows slide left to show a menu of buttons (made by the SwipeMenuCreator). One row
 * is open at a time; a tap elsewhere closes it. Rows the BaseSwipListAdapter refuses stay put.
 */
public class SwipeMenuListView extends ListView {

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    /**
     * The system's scaled slop, in px, that a sideways move must pass before a swipe starts.
     */
    private final int mTouchSlop;

    private float mDownX;
    private float mDownY;
    /**
     * Offset of the touched row at the down, so dragging an already open row continues from there
     * instead of jumping.
     */
    private float mStartOffset;
    private boolean isSwiping;
    /**
     * Set when the down only closed another row; onTouchEvent then consumes events until up or
     * cancel.
     */
    private boolean isClosingTap;
    private SwipeMenuLayout mTouchLayout;
    /**
     * The row left open after the last swipe, or null; at most one row is tracked.
     */
    private SwipeMenuLayout mOpenLayout;

    public interface OnMenuItemClickListener {
        /** index: the button within the menu. Returning false closes the menu. */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A null adapter is passed through unwrapped, which clears the list.
        super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                isSwiping = false;
                isClosingTap = false;
                mTouchLayout = layoutAt(ev.getX(), ev.getY());
                // This also fires when the touch hits no row, since mTouchLayout is then null.
                if (mOpenLayout != null && mOpenLayout != mTouchLayout) {
                    // a touch on another row closes the open one and does nothing else
                    mOpenLayout.closeMenu();
                    mOpenLayout = null;
                    mTouchLayout = null;
                    isClosingTap = true;
                    // Intercepting from the down sends the rest of the gesture to onTouchEvent, so
                    // no row sees this tap.
                    return true;
                }
                mStartOffset = mTouchLayout != null ? mTouchLayout.getOffset() : 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (startsSwipe(ev)) {
                    return true;
                }
                break;
            default:
                break;
        }
        // Anything other than a swipe keeps the ListView's normal scrolling and clicks.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (isClosingTap) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                isClosingTap = false;
            }
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                if (isSwiping || startsSwipe(ev)) {
                    // The offset is the start offset plus the leftward distance: from 0 with a
                    // down at x 500, a finger at 380 gives swipe(120); an open 240 px row dragged
                    // 100 px right gives 140. swipe clamps the result.
                    mTouchLayout.swipe(mStartOffset + mDownX - ev.getX());
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isSwiping) {
                    isSwiping = false;
                    mTouchLayout.settle();
                    // A row that settled closed clears mOpenLayout, so the next down has nothing
                    // to close.
                    mOpenLayout = mTouchLayout.isOpen() ? mTouchLayout : null;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** A mostly sideways move past the slop on a row that may swipe starts a swipe. */
    private boolean startsSwipe(MotionEvent ev) {
        if (isSwiping) {
            return true;
        }
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        // A row must exist and allow swiping, and the move must pass the slop and be wider than it
        // is tall: with a slop of 16, dx -30 and dy 10 start a swipe, while dx -30 and dy 40 stay
        // a scroll. Either direction counts, so a rightward drag can close an open row.
        if (mTouchLayout != null && mTouchLayout.isSwipEnable() && Math.abs(dx) > mTouchSlop
                && Math.abs(dx) > Math.abs(dy)) {
            isSwiping = true;
            // Stops parent views from taking the gesture once the row is moving.
            getParent().requestDisallowInterceptTouchEvent(true);
            // drop the row's pressed state
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            // The cancel goes to ListView's own handler, skipping this class's onTouchEvent, so
            // pending clicks and long presses on the row end.
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return false;
    }

    private SwipeMenuLayout layoutAt(float x, float y) {
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        // pointToPosition gives an adapter position; the child index counts from the first visible
        // row.
        View child = getChildAt(position - getFirstVisiblePosition());
        // Views that aren't SwipeMenuLayout give null and can't be swiped.
        return child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
    }

    /** Wraps each row of the caller's adapter in a SwipeMenuLayout. */
    private class SwipeMenuAdapter implements WrapperListAdapter, SwipeMenuLayout.OnMenuButtonClickListener {

        private final ListAdapter mAdapter;

        SwipeMenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout layout;
            if (convertView instanceof SwipeMenuLayout) {
                layout = (SwipeMenuLayout) convertView;
                // A recycled row may be the open one; it is closed and forgotten because it will
                // now show another position.
                if (layout == mOpenLayout) {
                    mOpenLayout = null;
                }
                layout.closeMenu();
                // The old content view is passed as convertView so the caller's adapter can reuse
                // it.
                layout.setContentView(mAdapter.getView(position, layout.getContentView(), parent));
            } else {
                // The creator runs only for new layouts; a recycled layout keeps the menu it was
                // built with.
                SwipeMenu menu = new SwipeMenu();
                if (mMenuCreator != null) {
                    mMenuCreator.create(menu);
                }
                layout = new SwipeMenuLayout(getContext(), mAdapter.getView(position, null, parent), menu, this);
            }
            layout.setPosition(position);
            // Set on every bind because layouts are recycled across positions: swiping is allowed
            // unless the adapter is a BaseSwipListAdapter that refuses this position.
            layout.setSwipEnable(!(mAdapter instanceof BaseSwipListAdapter)
                    || ((BaseSwipListAdapter) mAdapter).getSwipEnableByPosition(position));
            return layout;
        }

        @Override
        public void onMenuButtonClick(SwipeMenuLayout layout, int index) {
            // Without a listener the menu closes; only a listener returning true keeps it open.
            boolean keepOpen = mOnMenuItemClickListener != null
                    && mOnMenuItemClickListener.onMenuItemClick(layout.getPosition(), layout.getMenu(), index);
            if (!keepOpen) {
                layout.closeMenu();
                if (layout == mOpenLayout) {
                    mOpenLayout = null;
                }
            }
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // View types are forwarded, so a recycled row's content came from the same type as the
            // position being bound.
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }
}
