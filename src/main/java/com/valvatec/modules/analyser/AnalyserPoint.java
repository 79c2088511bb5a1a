/*
 * A point analyser: it keeps one position in original-image pixels, maps it through the image
 * matrix to draw, and reports it as one rounded pixel through getAllPoints. A drag runs as
 * pointIn, then move or moveWhole, then endMove: move clamps the point and marks it as moving, and
 * endMove recomputes the pixel set. The static index is shared by every instance and numbers the
 * automatic titles; recover and updateIndex overwrite it.
 */
package com.valvatec.modules.analyser;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;

import com.valvatec.modules.analyser.bean.AnalyserBean;
import com.valvatec.modules.analyser.enumeration.AnalyserType;
import com.valvatec.modules.analyser.inter.AnalyserListener;
import com.valvatec.modules.analyser.inter.AnalysersInterface;
import com.valvatec.modules.analyser.utils.StringUtils;

/**
 * 点分析: one point in image coordinates, titled "P<n>", drawn as a cross hair. Works like
 * AnalyserEllipse; its pixel set is the point itself, so it draws no max/min cursors.
 */
public class AnalyserPoint extends BaseImageView implements AnalysersInterface {
    /** Shared by all points: the number of the next automatic "P" title. */
    public static int index = 0;
    /**
     * A square of half-side oriWidth / 20 around point1, in image coordinates, rebuilt on every
     * move.
     */
    private RectF rect1;// 触摸区域
    /**
     * True once there is no pop-in animation left to play.
     */
    private boolean initAnimation = false;
    private boolean isSelected = false;
    /**
     * Held in original-image pixels, not view pixels.
     */
    private PointF point1 = null;
    private String title = "";
    /**
     * True between move and endMove. It switches the highlight colour, and setAnalyserEntity
     * ignores updates while it is set.
     */
    private boolean isMoveing = false;
    private PointF[] allPoints;
    /**
     * Result of the last hit test; move does nothing unless it is true. It starts true.
     */
    private boolean pointIn = true;
    private AnalyserBean analyserBean = new AnalyserBean();
    /**
     * mCurrentIndex is the shared index at creation time, before it is incremented.
     */
    private int oriWidth, oriHeight, mCurrentIndex;

    public AnalyserPoint(Context context) {
        super(context);
    }

    public AnalyserPoint(Context context, int oriWidth, int oriHeight, PointF point1,
                         AnalyserListener analyserListener, String title, AnalyserBean analyserBean) {
        super(context);
        init();
        this.oriWidth = oriWidth;
        this.oriHeight = oriHeight;
        this.analyserBean = analyserBean;
        this.point1 = point1;
        refreshCircleRange();
        isSelected = true;
        // A restored point appears without the pop-in animation.
        initAnimation = true;
        // Captured before the shared counter changes.
        mCurrentIndex = index;
        if (StringUtils.isNotEmpty(title)) {
            this.title = title;
            // If stripFirstChar(title) gives n and index <= n, index becomes n + 1: for n = 7,
            // index 3 becomes 8, while index 9 stays 9. This keeps later automatic titles from
            // reusing n.
            if (index <= StringUtils.stripFirstChar(title)) {
                index = StringUtils.stripFirstChar(title) + 1;
            }
        } else {
            this.title = "P" + index;
            index++;
        }
        calcPoints();
    }

    public AnalyserPoint(Context context, int oriWidth, int oriHeight, AnalyserBean analyserBean) {
        super(context);
        init();
        this.oriWidth = oriWidth;
        this.oriHeight = oriHeight;
        this.analyserBean = analyserBean;
        // 默认在图像中心
        point1 = new PointF(oriWidth / 2F, oriHeight / 2F);
        refreshCircleRange();
        isSelected = true;
        mCurrentIndex = index;
        title = "P" + index;
        index++;
        calcPoints();
    }

    private void init() {
        setBackgroundColor(Color.TRANSPARENT);
        setClickable(false);
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!initAnimation) {
            // Scales from 0 around the view centre with an overshoot for 500 ms, once per view.
            ScaleAnimation animationScale = new ScaleAnimation(0f, 1f, 0f, 1f, getWidth() / 2,
                    getHeight() / 2);
            animationScale.setInterpolator(new OvershootInterpolator());
            animationScale.setFillAfter(false);
            animationScale.setDuration(500);
            startAnimation(animationScale);
            initAnimation = true;
        }
    }

    @Override
    protected void draw() {
        Matrix maMatrix = getImageMatrix();
        float[] des = new float[2];
        // Maps the image-pixel point into view coordinates; point1 itself stays in image space.
        maMatrix.mapPoints(des, new float[]{point1.x, point1.y});
        paint.setAntiAlias(true);
        if (isSelected) {
            paint.setColor(isMoveing ? selectBorderColor : borderColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(des[0], des[1], borderWidth, paint);
        }
        // 十字光标
        paint.setColor(lineColor);
        paint.setStrokeWidth(lineWidth);
        paint.setStyle(Paint.Style.STROKE);
        // Ring radius is 0.6 * borderWidth and the arms reach 1.5 * borderWidth each way: a
        // borderWidth of 10 gives a ring of radius 6 and arms of 15.
        canvas.drawCircle(des[0], des[1], borderWidth / 5F * 3F, paint);
        canvas.drawLine(des[0] - borderWidth * 1.5F, des[1], des[0] + borderWidth * 1.5F, des[1], paint);
        canvas.drawLine(des[0], des[1] - borderWidth * 1.5F, des[0], des[1] + borderWidth * 1.5F, paint);
        // 标题, to the upper right of the cross
        int labelX = (int) (des[0] + borderWidth);
        int labelY = (int) (des[1] - borderWidth);
        paint.setColor(fontBackground);
        paint.setStyle(Paint.Style.FILL);
        Rect rect = getFontRect(title, labelX, labelY, labelX, labelY);
        canvas.drawRect(rect, paint);
        paint.setColor(lineColor);
        canvas.drawText(title, rect.left + getFontOffset(), rect.bottom - getFontOffset(), paint);
    }

    @Override
    public void setSelected(boolean selected) {
        if (isSelected != selected) {
            isSelected = selected;
            invalidate();
        }
    }

    private void calcPoints() {
        allPoints = null;
        if (point1 == null) {
            return;
        }
        // Rounded to a whole pixel: (12.5, 7.4) becomes (13, 7).
        allPoints = new PointF[]{new PointF(Math.round(point1.x), Math.round(point1.y))};
    }

    @Override
    public PointF[] getAllPoints() {
        return allPoints;
    }

    @Override
    public boolean isSelect() {
        return isSelected;
    }

    @Override
    public boolean pointIn(float x, float y) {
        // rect1 is in image coordinates, so x and y are compared as image pixels.
        pointIn = rect1 != null && rect1.contains(x, y);
        return pointIn;
    }

    @Override
    public void moveCentre() {
        // Goes through moveWhole, which skips the hit test, then endMove, so the pixel set follows
        // the new position.
        moveWhole(oriWidth / 2F - point1.x, oriHeight / 2F - point1.y);
        endMove();
    }

    @Override
    public void moveWhole(float x, float y) {
        pointIn = true;
        move(x, y);
    }

    @Override
    public void move(float x, float y) {
        if (!pointIn) {
            return;
        }
        // Kept a handle margin inside the image.
        float margin = borderWidth / scaleValue;
        float newX = Math.max(margin, Math.min(oriWidth - margin, point1.x + x));
        float newY = Math.max(margin, Math.min(oriHeight - margin, point1.y + y));
        // A new PointF instead of changing the old one, so arrays already returned by
        // getPositionPoint keep the old position.
        point1 = new PointF(newX, newY);
        refreshCircleRange();
        // allPoints still holds the old pixel until endMove.
        isMoveing = true;
        invalidate();
    }

    @Override
    public boolean endMove() {
        calcPoints();
        isMoveing = false;
        invalidate();
        // Always returns false.
        return false;
    }

    @Override
    public void setAnalyserEntity(AnalyserBean entity, boolean refresh) {
        // Updates arriving mid-drag are dropped.
        if (entity == null || isMoveing) {
            return;
        }
        analyserBean = entity;
        if (refresh) {
            invalidate();
        }
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public Point getCentrePoints() {
        // Truncates, unlike calcPoints, which rounds: 12.7 gives 12 here and 13 there.
        return new Point((int) point1.x, (int) point1.y);
    }

    @Override
    public PointF[] getPositionPoint() {
        // Returns the live PointF, not a copy.
        return new PointF[]{point1};
    }

    @Override
    public void recover() {
        // Resets the counter shared by all points; the titles already given do not change.
        AnalyserPoint.index = 0;
    }

    @Override
    public AnalyserType getType() {
        return AnalyserType.POINT;
    }

    @Override
    public AnalyserBean getAnalyserEntity() {
        return analyserBean;
    }

    private void refreshCircleRange() {
        // Integer division runs before the conversion to float: an oriWidth of 650 gives 32, not
        // 32.5.
        float revert = oriWidth / 20;
        rect1 = new RectF(point1.x - revert, point1.y - revert, point1.x + revert, point1.y + revert);
    }

    @Override
    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    @Override
    public void updateIndex(int currentIndex) {
        // Sets the shared counter, which affects the next automatic title of any point.
        AnalyserPoint.index = currentIndex;
    }
}
