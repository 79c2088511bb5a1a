/*
 * Slides a strip of two text cells, video and photo, inside this layout so that one mode is
 * selected: vertically when the isLand attribute is set, horizontally otherwise. A tap on a cell,
 * or a playAnimation call, starts a 200 ms TranslateAnimation of the strip. When it ends, the
 * strip's margin is set to the final offset, and update() recomputes the hit rectangles and calls
 * GuideActivity.setModeType. The offset is kept in mTop or mLeft and is either 0 or one cell size.
 * onFinishInflate must add the strip, and onLayout must record its bounds, before any touch can
 * hit it.
 */
package com.valvatec.capp.activity.home.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvatec.capp.R;
import com.valvatec.capp.activity.home.GuideActivity;
import com.valvatec.capp.utils.AppUtils;
import com.valvatec.capp.utils.DensityUtils;

/**
 * Two-cell mode switch that slides its inner strip by exactly one cell, vertically when isLand is
 * set and horizontally otherwise; it reports the resulting mode to GuideActivity.
 */
public class GuideModeSwitchView extends LinearLayout {

    private static final String TAG = "GuideModeSwitchView";

    /**
     * 上次移动的X坐标
     */
    private int mLastX;
    /**
     * 上次移动的Y坐标
     */
    private int mLastY;
    /**
     * 当前整个视图位于左边的距离 ,第二模式就是显示在右边
     */
    private int mLeft;
    /**
     * 当前整个视图位于上边的距离 第二模式就是显示在下边
     */
    private int mTop;

    /**
     * 表示滑动的最小距离
     */
    private int MIN_SLOP;

    /**
     * 是否正在滑动
     */
    private boolean isSlide;

    /**
     * Bounds of the whole strip in this view's coordinates. It stays empty until the first
     * onLayout fills it, and a touch that starts outside it is ignored until the next ACTION_DOWN.
     */
    private Rect mRect = new Rect();
    /**
     * Hit area of the video cell, moved together with the strip in update(); a tap inside it
     * selects video mode.
     */
    private Rect mVideoRect = new Rect();
    /**
     * Hit area of the photo cell: in landscape it lies above mVideoRect, in portrait to its right.
     */
    private Rect mPhotoRect = new Rect();


    /**
     * 图片宽高
     */
    private TextView mVideoTextView;
    private TextView mPhotoTextView;
    /**
     * Size of one cell. Along the slide axis it is one fifth of the parent dimension resource, so
     * a 500 px portrait parent width gives 100 px cells; across that axis it is the full parent
     * dimension. The strip's offset is either 0 or this size.
     */
    private int mSingleWidth;
    private int mSingleHeight;


    /**
     * Set on ACTION_DOWN when the touch starts inside mRect; while it is false, MOVE and UP do
     * nothing of their own.
     */
    private boolean isDownYes;

    private LinearLayout mContent;
    /**
     * Layout params of the strip inside this view; update() puts the current offset into its top
     * or left margin.
     */
    private LinearLayout.LayoutParams mContentLp;
    /**
     * One params object shared by both text cells, so margins and gravity set on it apply to both.
     */
    private LinearLayout.LayoutParams mChildLp;

    /**
     * Only the two-argument constructor reads this, from the switchView styleable; the other
     * constructors leave it false.
     */
    private boolean isLand;

    private Context mContext;

    public GuideModeSwitchView(Context context) {
        super(context);
        init();
    }

    public GuideModeSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        //这里的switchView就是自定义控件在attrs.xml文件中声明的名字——<declare-styleable name="switchView">
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.switchView);
        // Must be read before init(), which sizes the cells and orients the strip according to it.
        isLand = ta.getBoolean(R.styleable.switchView_isLand, false);
        ta.recycle();
        init();
    }


    public GuideModeSwitchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();

    }

    private void init() {

        //表示滑动的时候，手的移动要大于这个距离才开始移动控件。
        MIN_SLOP = ViewConfiguration.getTouchSlop();
        // Clickable, so the view keeps the gesture after ACTION_DOWN and sees the tap's ACTION_UP.
        setClickable(true);

        int parentWidth;
        int parentHeight;
        if (isLand) {
            parentWidth = getResources().getDimensionPixelOffset(R.dimen.land_mode_parent_width);
            parentHeight = getResources().getDimensionPixelOffset(R.dimen.land_mode_parent_height);
            mSingleWidth = parentWidth;
            mSingleHeight = parentHeight / 5;
        } else {
            parentWidth = getResources().getDimensionPixelOffset(R.dimen.port_mode_parent_width);
            parentHeight = getResources().getDimensionPixelOffset(R.dimen.port_mode_parent_height);
            mSingleWidth = parentWidth / 5;
            mSingleHeight = parentHeight;
        }


        //设置文字 默认TextView是横排显示的
        mVideoTextView = new TextView(getContext());
        mVideoTextView.setGravity(Gravity.CENTER);
        mVideoTextView.setText(getResources().getString(R.string.video));


        mPhotoTextView = new TextView(getContext());
        mPhotoTextView.setGravity(Gravity.CENTER);
        mPhotoTextView.setText(getResources().getString(R.string.photo));

        // Text size comes from a pixel value converted by DensityUtils.px2dip: 35 when
        // AppUtils.isZh is true, 31 otherwise.
        boolean isZh = AppUtils.isZh(getContext());
        if (isZh) {
            mVideoTextView.setTextSize(DensityUtils.px2dip(getContext(), 35f));
            mPhotoTextView.setTextSize(DensityUtils.px2dip(getContext(), 35f));
        } else {
            mVideoTextView.setTextSize(DensityUtils.px2dip(getContext(), 31f));
            mPhotoTextView.setTextSize(DensityUtils.px2dip(getContext(), 31f));
        }


        // The strip holding both cells; it is attached in onFinishInflate, not here.
        mContent = new LinearLayout(getContext());
        mChildLp = new LayoutParams(
                mSingleWidth, mSingleHeight);
        if (isLand) {
            mPhotoTextView.setRotation(-90);
            mVideoTextView.setRotation(-90);
            //默认是横排显示 我们这里显示竖排，文字是逆时针旋转90
            mContent.setOrientation(VERTICAL);//设置了线性布局的排列方式
        } else {
            mContent.setOrientation(HORIZONTAL);
        }
        // WRAP_CONTENT lets the strip take its size from its two cells and their margins.
        mContentLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 根据模式刷新控件显示的位置
     *
     * @param modeType
     */
    public void updateLayout(int modeType) {
        // Photo puts the strip one cell down, or at left 0; video puts it at top 0, or one cell to
        // the right. Both fields are set so the call works in either orientation. Any other value
        // leaves them unchanged but still calls update().
        switch (modeType) {
            case GuideActivity.TYPE_PHOTO:
                mTop = mSingleHeight;
                mLeft = 0;
                break;
            case GuideActivity.TYPE_VIDEO:
                mTop = 0;
                mLeft = mSingleWidth;
                break;
        }
        update();
    }


    /**
     * 刷新控件位置状态
     */
    private void update() {
        // The context must be a GuideActivity, otherwise this cast throws.
        GuideActivity activity = (GuideActivity) getContext();
        mContentLp.gravity = Gravity.TOP | Gravity.LEFT;
        if (isLand) {
            // This margin is what actually moves the strip; the TranslateAnimation only draws it
            // displaced.
            mContentLp.topMargin = mTop;
            mChildLp.gravity = Gravity.CENTER_HORIZONTAL;
            // Only the slide axis is recomputed; the cross-axis edges stay as onLayout recorded
            // them. In landscape photo is the upper cell, so with mTop at one cell of 100,
            // mPhotoRect spans 100–200 and mVideoRect spans 200–300.
            mRect.set(mRect.left, mTop, mRect.right, mTop + mContent.getHeight());
            mPhotoRect.set(mRect.left, mTop, mRect.right, mTop + mSingleHeight);
            mVideoRect.set(mRect.left, mTop + mSingleHeight, mRect.right, mTop + 2 * mSingleHeight);

            // Landscape mapping: offset 0 is video and one cell is photo; any other offset reports
            // nothing.
            if (mTop == 0) {
                activity.setModeType(GuideActivity.TYPE_VIDEO);
            } else if (mTop == mSingleHeight) {
                activity.setModeType(GuideActivity.TYPE_PHOTO);
            }
        } else {
            mContentLp.leftMargin = mLeft;
            mChildLp.gravity = Gravity.CENTER_VERTICAL;

            // Portrait mirrors landscape with video as the left cell: with mLeft at 100, video
            // spans 100–200 and photo spans 200–300.
            mRect.set(mLeft, mRect.top, mLeft + mContent.getWidth(), mRect.bottom);
            mVideoRect.set(mLeft, mRect.top, mLeft + mSingleWidth, mRect.bottom);
            mPhotoRect.set(mLeft + mSingleWidth, mRect.top, mLeft + 2 * mSingleWidth, mRect.bottom);

            // Portrait mapping is reversed: offset 0 is photo and one cell is video.
            if (mLeft == 0) {
                activity.setModeType(GuideActivity.TYPE_PHOTO);
            } else if (mLeft == mSingleWidth) {
                activity.setModeType(GuideActivity.TYPE_VIDEO);
            }
        }

        //重新设置一下宽高
        mContent.setLayoutParams(mContentLp);
    }

    /**
     * Colours the selected mode's label yellow and the other white; values other than the two mode
     * types leave both colours as they are.
     */
    public void setModeImgView(int modeType) {
        switch (modeType) {
            case GuideActivity.TYPE_PHOTO:
                mPhotoTextView.setTextColor(Color.YELLOW);
                mVideoTextView.setTextColor(Color.WHITE);
                break;
            case GuideActivity.TYPE_VIDEO:
                mPhotoTextView.setTextColor(Color.WHITE);
                mVideoTextView.setTextColor(Color.YELLOW);
                break;
        }
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        //设置子元素
        int childCount = this.getChildCount();
        // The strip is added only when the layout was inflated without children of its own. Cell
        // order matches the rects used in update(): photo above video in landscape, video left of
        // photo in portrait.
        if (childCount == 0) {
            this.addView(mContent, this.mContentLp);
            if (isLand) {
                mChildLp.setMargins(0, 9, 0, 10);
                mContent.addView(mPhotoTextView, mChildLp);
                mContent.addView(mVideoTextView, mChildLp);
            } else {
                mChildLp.setMargins(10, 0, 9, 0);
                mContent.addView(mVideoTextView, mChildLp);
                mContent.addView(mPhotoTextView, mChildLp);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs until the strip has been laid out with a non-zero size; after that, update() keeps
        // mRect and the cell rects in step.
        if (mRect.isEmpty()) {
            int width = mContent.getWidth();
            int height = mContent.getHeight();
            int left = mContent.getLeft();
            int top = mContent.getTop();
            mRect.set(left, top, left + width, top + height);
            if (isLand) {
                mPhotoRect.set(left, top, left + width, top + mSingleHeight);
                mVideoRect.set(left, top + mSingleHeight, left + width, top + 2 * mSingleHeight);
            } else {
                mVideoRect.set(left, top, left + mSingleWidth, top + height);
                mPhotoRect.set(left + mSingleWidth, top, left + 2 * mSingleWidth, top + height);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // True is returned directly only when a move first crosses the touch slop, which skips
        // super.onTouchEvent for that event; every other event returns the result of
        // super.onTouchEvent.
        boolean flag = true;
        int pointX = (int) event.getX();
        int pointY = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = pointX;
                mLastY = pointY;
                // 默认没有滑动
                isSlide = false;
                isDownYes = false;
                // The hit test uses the strip's bounds, which update() moves with each slide.
                if (mRect.contains(pointX, pointY)) {
                    //触摸到页面上
                    isDownYes = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isDownYes) {
                    break;
                }
                //没有滑动中
                if (!isSlide) {
                    // Only movement along the slide axis counts. In portrait, a drag of more than
                    // MIN_SLOP in x marks the gesture as a slide, which then stops the ACTION_UP
                    // tap handling.
                    if (isLand) {
                        float deltaY = pointY - mLastY;
                        if (Math.abs(deltaY) > MIN_SLOP) {
                            mLastY = pointY;
                            //改变滑动状态
                            isSlide = true;
                            return flag;
                        }
                    } else {
                        float deltaX = pointX - mLastX;
                        if (Math.abs(deltaX) > MIN_SLOP) {
                            mLastX = pointX;
                            //改变滑动状态
                            isSlide = true;
                            return flag;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!isDownYes) {
                    break;
                }
                //说明没有滑动过
                if (!isSlide) {
                    if (isLand) {
                        // The strip's laid-out top is the current offset, and delta is chosen so
                        // that initData + delta lands on the target. Tapping photo at top 0 gives
                        // delta = mSingleHeight. Tapping video at top mSingleHeight gives
                        // -mSingleHeight. Tapping the cell already selected gives delta 0, an
                        // animation that only re-reports the mode.
                        int top = mContent.getTop();
                        if (mPhotoRect.contains(pointX, pointY)) {
                            //拍照模式
                            int delta = mSingleHeight - top;
                            SlideAnimation animation = new SlideAnimation(top, delta);
                            animation.start();
                        } else if (mVideoRect.contains(pointX, pointY)) {
                            //视频模式
                            int delta = -top;
                            SlideAnimation animation = new SlideAnimation(top, delta);
                            animation.start();
                        }
                    } else {
                        // Portrait reverses the targets: photo ends at left 0 and video at left
                        // mSingleWidth, so tapping video at left 0 gives delta = mSingleWidth.
                        int left = mContent.getLeft();
                        if (mPhotoRect.contains(pointX, pointY)) {
                            //拍照模式
                            int delta = -left;
                            SlideAnimation animation = new SlideAnimation(left, delta);
                            animation.start();
                        } else if (mVideoRect.contains(pointX, pointY)) {
                            //视频模式
                            int delta = mSingleWidth - left;
                            SlideAnimation animation = new SlideAnimation(left, delta);
                            animation.start();
                        }
                    }

                }
                break;
        }
        flag = super.onTouchEvent(event);
        return flag;
    }

    /**
     * Switches to the other mode for an up or down request only when the strip's current margin is
     * at the matching end; otherwise it does nothing. Up selects video in landscape but photo in
     * portrait.
     */
    public void playAnimation(boolean isUp) {

        // Re-reads the params attached to the strip, so the margin checked is the one last
        // applied.
        mContentLp = (LinearLayout.LayoutParams) mContent.getLayoutParams();
        if (isLand) {
            if (isUp) {
                if (mContentLp.topMargin == mSingleHeight) {
                    playVideoAnimation();
                }
            } else {
                if (mContentLp.topMargin == 0) {
                    playPhotoAnimation();
                }
            }
        } else {
            if (isUp) {
                if (mContentLp.leftMargin == mSingleWidth) {
                    playPhotoAnimation();
                }
            } else {
                if (mContentLp.leftMargin == 0) {
                    playVideoAnimation();
                }
            }
        }
    }

    /**
     * Slides to video mode only from the photo position, checked against the strip's laid-out top
     * or left; from any other position it does nothing.
     */
    public void playVideoAnimation() {
        if (isLand) {
            if (mContent.getTop() == mSingleHeight) {
                SlideAnimation animation = new SlideAnimation(mContent.getTop(), -mSingleHeight);
                animation.start();
            }
        } else {
            if (mContent.getLeft() == 0) {
                SlideAnimation animation = new SlideAnimation(mContent.getLeft(), mSingleWidth);
                animation.start();
            }
        }

    }

    /**
     * Counterpart of playVideoAnimation: starts only from the video position, which is top 0 in
     * landscape or left mSingleWidth in portrait.
     */
    public void playPhotoAnimation() {
        if (isLand) {
            if (mContent.getTop() == 0) {
                SlideAnimation animation = new SlideAnimation(mContent.getTop(), mSingleHeight);
                animation.start();
            }
        } else {
            if (mContent.getLeft() == mSingleWidth) {
                SlideAnimation animation = new SlideAnimation(mContent.getLeft(), -mSingleWidth);
                animation.start();
            }
        }
    }


    /**
     * 类的描述: 平移动画的扩展类.
     */
    private class SlideAnimation {

        /**
         * Translates the strip by delta pixels along the slide axis without touching its layout;
         * the real move happens in onAnimationEnd.
         */
        private TranslateAnimation animation;
        /**
         * Stops start() from restarting this instance while it runs; cleared when the animation
         * ends.
         */
        private boolean isRun;

        /**
         * initData is the offset at the start, and initData + delta becomes the new mTop or mLeft.
         */
        public SlideAnimation(final float initData, final float delta) {
            if (isLand) {
                animation = new TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_SELF, 0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0f,
                        TranslateAnimation.ABSOLUTE, delta
                );
            } else {
                animation = new TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_SELF, 0f,
                        TranslateAnimation.ABSOLUTE, delta,
                        TranslateAnimation.RELATIVE_TO_SELF, 0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0f);
            }

            animation.setDuration(200);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // No fill-after is set, so clearing the animation and then moving the strip
                    // through update() keeps it from jumping back. For example, a portrait start
                    // of 0 with delta 100 leaves mLeft at 100 and reports video mode.
                    mContent.clearAnimation();
                    if (isLand) {
                        mTop = (int) (initData + delta);
                    } else {
                        mLeft = (int) (initData + delta);
                    }
                    update();
                    isRun = false;
                }
            });
        }

        public void start() {
            if (!this.isRun) {
                this.isRun = true;
                mContent.startAnimation(this.animation);
            }
        }
    }
}
