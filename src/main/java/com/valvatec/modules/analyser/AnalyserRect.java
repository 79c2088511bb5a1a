/*
 * Draws and edits an axis-aligned rectangle over the image. Its two corners are kept in image
 * coordinates and drawn through the image matrix, with a title box, four corner handles while
 * selected, and optional max/min cursors taken from the bean. pointIn picks a handle or the body
 * from a touch. move then resizes or shifts the rectangle inside the image, keeping a minimum
 * size, and endMove rebuilds the list of covered integer pixels. A static counter shared by every
 * instance supplies the "R<n>" titles: restoring a titled shape pushes the counter past its
 * number, and updateIndex or recover reset it.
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
 * 矩形分析: a rectangle between point1 (top-left) and point2 (bottom-right) in image coordinates,
 * titled "R<n>", with a handle at each corner. Works like AnalyserEllipse.
 */
public class AnalyserRect extends BaseImageView implements AnalysersInterface {
    /** Shared by all rectangles: the number of the next automatic "R" title. */
    public static int index = 0;
    /**
     * The order is rect1 top-left, rect2 top-right, rect3 bottom-right, rect4 bottom-left, in
     * image coordinates; refreshCircleRange rebuilds all four whenever a corner changes.
     */
    private RectF rect1, rect2, rect3, rect4;// 四角的触摸区域
    /**
     * True once the pop-in animation has run or has been skipped; onLayout checks it.
     */
    private boolean initAnimation = false;
    private boolean isSelected = false;
    private PointF point1 = null, point2 = null;
    private String title = "";
    /**
     * Set by move and cleared by endMove; while it is true, draw hides the cursors and highlights
     * handles, and setAnalyserEntity ignores new beans.
     */
    private boolean isMoveing = false;
    /**
     * Integer pixels covered by the rectangle, rebuilt only in the constructors and endMove, so
     * during a drag it still describes the last settled position.
     */
    private PointF[] allPoints;
    /**
     * Which part the last pointIn hit; move reads it to choose which edges change.
     */
    private PointInType pointInType = PointInType.wholeMove;
    private AnalyserBean analyserBean = new AnalyserBean();
    /**
     * oriWidth and oriHeight bound every move; mCurrentIndex is the shared counter's value when
     * this shape was made.
     */
    private int oriWidth, oriHeight, mCurrentIndex;

    public AnalyserRect(Context context) {
        super(context);
    }

    /**
     * Restores a saved rectangle; point1 must be the top-left and point2 the bottom-right corner,
     * since pointIn and move assume left <= right and top <= bottom.
     */
    public AnalyserRect(Context context, int oriWidth, int oriHeight, PointF point1,
                        PointF point2, AnalyserListener analyserListener, String title, AnalyserBean analyserBean) {
        super(context);
        init();
        this.oriWidth = oriWidth;
        this.oriHeight = oriHeight;
        this.analyserBean = analyserBean;
        this.point1 = point1;
        this.point2 = point2;
        refreshCircleRange();
        isSelected = true;
        // A restored shape appears without the pop-in animation.
        initAnimation = true;
        // Taken before the counter moves, so it holds the counter value, not the number in a
        // restored title.
        mCurrentIndex = index;
        if (StringUtils.isNotEmpty(title)) {
            this.title = title;
            // If stripFirstChar gives n for the title and the counter is at most n, the counter
            // jumps to n + 1, so later default titles skip n; e.g. counter 2 and n 5 leave it at
            // 6, while counter 7 stays 7.
            if (index <= StringUtils.stripFirstChar(title)) {
                index = StringUtils.stripFirstChar(title) + 1;
            }
        } else {
            this.title = "R" + index;
            index++;
        }
        calcPoints();
    }

    public AnalyserRect(Context context, int oriWidth, int oriHeight, AnalyserBean analyserBean) {
        super(context);
        init();
        this.oriWidth = oriWidth;
        this.oriHeight = oriHeight;
        this.analyserBean = analyserBean;
        // Default: a square of side oriHeight / 3 in the middle of the image.
        point1 = new PointF(oriWidth / 2F - oriHeight / 3 / 2, oriHeight / 3);
        // For a 640 x 480 image, 480 / 3 = 160 and 160 / 2 = 80 in integer steps, so the corners
        // are (240, 160) and (400, 320); a height of 100 truncates to 33 and 16, giving a 32 x 33
        // box.
        point2 = new PointF(oriWidth / 2F + oriHeight / 3 / 2, oriHeight * 2 / 3);
        refreshCircleRange();
        isSelected = true;
        mCurrentIndex = index;
        title = "R" + index;
        index++;
        calcPoints();
    }

    private void init() {
        // The view adds no background over the image and does not make itself clickable.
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
        // Runs once, on the first layout after the default constructor: the view scales from 0 to
        // 1 around its centre over 500 ms with an overshoot.
        if (!initAnimation) {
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
        float[] desPoints = new float[4];
        // Both corners are mapped to view pixels in one call, so desPoints holds left, top, right,
        // bottom.
        maMatrix.mapPoints(desPoints, new float[]{point1.x, point1.y, point2.x, point2.y});
        paint.setAntiAlias(true);
        // 标题
        paint.setColor(fontBackground);
        paint.setStyle(Paint.Style.FILL);
        // The label is placed from the view-space corners, so it follows zoom.
        Rect rect = getFontRect(title, (int) desPoints[0], (int) desPoints[1], (int) desPoints[2], (int) desPoints[3]);
        canvas.drawRect(rect, paint);
        paint.setColor(lineColor);
        canvas.drawText(title, rect.left + getFontOffset(), rect.bottom - getFontOffset(), paint);
        // 矩形
        paint.setColor(lineColor);
        paint.setStrokeWidth(lineWidth);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(desPoints[0], desPoints[1], desPoints[2], desPoints[3], paint);
        // 选中时画四角的圆点, in the order top-left, top-right, bottom-right, bottom-left
        if (isSelected) {
            float[][] corners = {
                    {desPoints[0], desPoints[1]}, {desPoints[2], desPoints[1]},
                    {desPoints[2], desPoints[3]}, {desPoints[0], desPoints[3]}
            };
            PointInType[] types = {PointInType.point1Move, PointInType.point2Move,
                    PointInType.point3Move, PointInType.point4Move};
            for (int i = 0; i < 4; i++) {
                // While dragging, the handle being dragged takes selectBorderColor, and all four
                // take it for a whole move.
                if (isMoveing && (pointInType == types[i] || pointInType == PointInType.wholeMove)) {
                    paint.setColor(selectBorderColor);
                } else {
                    paint.setColor(borderColor);
                }
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(corners[i][0], corners[i][1], borderWidth, paint);
                paint.setColor(lineColor);
                paint.setStyle(Paint.Style.STROKE);
                // Inner ring at three fifths of the handle radius, e.g. 12 px for a 20 px handle.
                canvas.drawCircle(corners[i][0], corners[i][1], borderWidth / 5F * 3F, paint);
            }
        }
        // 光标, hidden during a drag; the same mark rules as AnalyserEllipse
        PointF maxTPosF = analyserBean.getMaxTempPoint();
        PointF minTPosF = analyserBean.getMinTempPoint();
        // Only mark types other than NONE draw, and never mid-drag, because bean updates are
        // dropped then.
        if (!isMoveing && analyserBean.isMarkStatus()) {
            float[] cursorPoints = new float[2];
            boolean high = false, low = false;
            switch (analyserBean.getMarkType()) {
                case HIGH:
                    high = true;
                    break;
                case LOW:
                    low = true;
                    break;
                case LOW_AVG:
                case HIGH_LOW:
                case HIGH_AVG:
                case HIGH_AVG_LOW:
                case AVG:
                    high = true;
                    low = true;
                    break;
                default:
                    break;
            }
            // cursorPoints is reused; each branch overwrites it before drawing.
            if (high && !analyserBean.isMaxInclude()) {
                maMatrix.mapPoints(cursorPoints, new float[]{maxTPosF.x, maxTPosF.y});
                drawHighTCursor(cursorPoints[0], cursorPoints[1]);
            }
            if (low && !analyserBean.isMinInclude()) {
                maMatrix.mapPoints(cursorPoints, new float[]{minTPosF.x, minTPosF.y});
                drawLowTCursor(cursorPoints[0], cursorPoints[1]);
            }
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // Redraws only on a real change, so repeated deselection from ManagerAnalyser triggers no
        // redraw.
        if (isSelected != selected) {
            isSelected = selected;
            invalidate();
        }
    }

    /**
     * 矩形内(含边)的整数坐标点, corners rounded to whole pixels.
     */
    private void calcPoints() {
        // Cleared first so that with a missing corner getAllPoints returns null rather than stale
        // points.
        allPoints = null;
        if (point1 == null || point2 == null) {
            return;
        }
        int x1 = Math.round(Math.min(point1.x, point2.x));
        int x2 = Math.round(Math.max(point1.x, point2.x));
        int y1 = Math.round(Math.min(point1.y, point2.y));
        int y2 = Math.round(Math.max(point1.y, point2.y));
        // Inclusive on both ends: corners (1.4, 2.6) and (3.5, 4.2) round to x 1..4 and y 3..4,
        // giving 4 x 2 = 8 points, filled row by row from the top.
        PointF[] points = new PointF[(x2 - x1 + 1) * (y2 - y1 + 1)];
        int i = 0;
        for (int y = y1; y <= y2; y++) {
            for (int x = x1; x <= x2; x++) {
                points[i++] = new PointF(x, y);
            }
        }
        allPoints = points;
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
        // Corner handles first, in order 1 to 4, then the body; image coordinates.
        boolean result = true;
        // On a rectangle narrower than twice the box reach the boxes overlap, and the earlier box
        // wins.
        if (rect1 != null && rect1.contains(x, y)) {
            pointInType = PointInType.point1Move;
        } else if (rect2 != null && rect2.contains(x, y)) {
            pointInType = PointInType.point2Move;
        } else if (rect3 != null && rect3.contains(x, y)) {
            pointInType = PointInType.point3Move;
        } else if (rect4 != null && rect4.contains(x, y)) {
            pointInType = PointInType.point4Move;
        } else if (x >= point1.x && x <= point2.x && y >= point1.y && y <= point2.y) {
            pointInType = PointInType.wholeMove;
        } else {
            result = false;
            pointInType = PointInType.None;
        }
        return result;
    }

    @Override
    public void moveCentre() {
        pointInType = PointInType.wholeMove;
        // Offset that puts the centre on the image centre, then clamped like any whole move; e.g.
        // corners (0, 0) and (100, 60) in 640 x 480 give (270, 210).
        move(oriWidth / 2F - (point1.x + point2.x) / 2, oriHeight / 2F - (point1.y + point2.y) / 2);
        endMove();
    }

    @Override
    public void moveWhole(float x, float y) {
        // Forces a whole move, whatever the last pointIn result was.
        pointInType = PointInType.wholeMove;
        move(x, y);
    }

    @Override
    public void move(float x, float y) {
        // The handle margin in image units; a corner stays that far inside the image and two
        // margins from the opposite corner, and the diagonal stays at least 10.
        float margin = borderWidth / scaleValue;
        // With borderWidth 20 px and scaleValue 2, the margin is 10 image units.
        float left = point1.x, top = point1.y, right = point2.x, bottom = point2.y;
        if (pointInType == PointInType.point1Move || pointInType == PointInType.point4Move) {
            // Each corner type moves one vertical and one horizontal edge; e.g. dragging point1 by
            // x = -50 with left 30 and right 100 gives clamp(-20, 10, 80) = 10.
            left = clamp(left + x, margin, right - 2 * margin);
        }
        if (pointInType == PointInType.point2Move || pointInType == PointInType.point3Move) {
            right = clamp(right + x, left + 2 * margin, oriWidth - margin);
        }
        if (pointInType == PointInType.point1Move || pointInType == PointInType.point2Move) {
            top = clamp(top + y, margin, bottom - 2 * margin);
        }
        if (pointInType == PointInType.point3Move || pointInType == PointInType.point4Move) {
            bottom = clamp(bottom + y, top + 2 * margin, oriHeight - margin);
        }
        if (pointInType == PointInType.wholeMove) {
            // The same clamped offset for both corners, so the size is kept.
            x = clamp(x, margin - left, oriWidth - margin - right);
            y = clamp(y, margin - top, oriHeight - margin - bottom);
            left += x;
            right += x;
            top += y;
            bottom += y;
        } else if (pointInType == PointInType.None
                || Math.hypot(right - left, bottom - top) < 10) {// 限制矩形至少具备的大小
            return;
        }
        // New PointF objects rather than edits, so arrays returned earlier by getPositionPoint
        // keep the old corners.
        point1 = new PointF(left, top);
        point2 = new PointF(right, bottom);
        refreshCircleRange();
        isMoveing = true;
        invalidate();
    }

    private static float clamp(float value, float min, float max) {
        // min wins when min > max, e.g. clamp(5, 10, 8) is 10.
        return Math.max(min, Math.min(max, value));
    }

    @Override
    public boolean endMove() {
        // The pixel list is rebuilt once per drag rather than on every move; the result is always
        // false.
        calcPoints();
        isMoveing = false;
        invalidate();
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
        // The casts truncate toward zero: corners (240, 160) and (401, 321) give (320, 240).
        return new Point((int) ((point1.x + point2.x) / 2F), (int) ((point1.y + point2.y) / 2F));
    }

    @Override
    public PointF[] getPositionPoint() {
        return new PointF[]{point1, point2};
    }

    @Override
    public void recover() {
        // Resets the counter shared by every rectangle, not just this one.
        AnalyserRect.index = 0;
    }

    @Override
    public AnalyserType getType() {
        return AnalyserType.RECT;
    }

    @Override
    public AnalyserBean getAnalyserEntity() {
        return analyserBean;
    }

    private void refreshCircleRange() {
        // Hit boxes reach oriWidth / 20 image units around each corner.
        float revert = oriWidth / 20;
        // The division is done on integers before the float: width 640 gives 32, so each box is 64
        // units square, and widths under 20 give boxes of zero size.
        rect1 = new RectF(point1.x - revert, point1.y - revert, point1.x + revert, point1.y + revert);
        rect2 = new RectF(point2.x - revert, point1.y - revert, point2.x + revert, point1.y + revert);
        rect3 = new RectF(point2.x - revert, point2.y - revert, point2.x + revert, point2.y + revert);
        rect4 = new RectF(point1.x - revert, point2.y - revert, point1.x + revert, point2.y + revert);
    }

    /**
     * None means the touch missed, and move then changes nothing.
     */
    private enum PointInType {
        None, point1Move, point2Move, point3Move, point4Move, wholeMove
    }

    @Override
    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    @Override
    public void updateIndex(int currentIndex) {
        // Sets the counter shared by every rectangle; ManagerAnalyser passes one past the highest
        // title number left after a removal.
        AnalyserRect.index = currentIndex;
    }
}
