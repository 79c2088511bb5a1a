/*
 * Draws an ellipse-shaped analysis region over an image and lets the user resize it by its corners
 * or drag it whole. The shape is stored as two corners, point1 at top-left and point2 at
 * bottom-right, in image pixel coordinates bounded by oriWidth and oriHeight. draw() maps them
 * through the image matrix to screen space, and refreshCircleRange() rebuilds the corner hit boxes
 * whenever they change. A drag runs pointIn() to choose a handle or the body, then move() calls
 * that clamp and apply deltas, then endMove(), which recomputes the pixels inside the ellipse
 * returned by getAllPoints(). A static counter shared by all instances numbers the default titles.
 */
package com.valvatec.modules.analyser;

import android.annotation.SuppressLint;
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

import java.util.ArrayList;

/**
 * 椭圆分析
 */
public class AnalyserEllipse extends BaseImageView implements AnalysersInterface {
    /**
     * Shared by every ellipse: it supplies the number in default titles and is advanced past any
     * numbered title passed in; recover() and updateIndex() overwrite it.
     */
    public static int index = 0;
    /**
     * Corner hit boxes in image coordinates, rebuilt by refreshCircleRange(); 1 to 4 run clockwise
     * from top-left.
     */
    private RectF rect1;// 椭圆点1
    private RectF rect2;// 椭圆点2
    private RectF rect3;// 椭圆点3
    private RectF rect4;// 椭圆点4
    private ScaleAnimation animationScale;
    private boolean initAnimation = false;// 用来标记动画是否完成初始化
    private boolean isSelected = false;// 是否选中
    /**
     * point1 must stay up and left of point2, since hit testing, clamping and the point scan all
     * assume that order.
     */
    private PointF point1 = null;// 位置信息
    private PointF point2 = null;// 位置信息
    private String title = "";// 图形标题
    private boolean isMoveing = false;// 是否正在被移动
    /**
     * Makes draw() rerun calcPoints() once, after the first draw only.
     */
    private boolean isFirst = true;
    /**
     * Integer pixels inside the ellipse; left stale during a drag until endMove() recomputes them.
     */
    private PointF[] allPoints;
    /**
     * Chosen by pointIn() and read by move() and draw(); wholeMove at start so moveWhole-style
     * moves work before any touch.
     */
    private PointInType pointInType = PointInType.wholeMove;
    private AnalyserBean analyserBean = new AnalyserBean();
    private int oriWidth;
    private int oriHeight;
    /**
     * Counter value captured at construction, before the counter is advanced.
     */
    private int mCurrentIndex;

    public AnalyserEllipse(Context context) {
        super(context);
    }

    /**
     * Restores an ellipse at known corners; initAnimation is set so onLayout skips the scale-in
     * animation.
     */
    public AnalyserEllipse(Context context, int oriWidth, int oriHeight, PointF point1,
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
        initAnimation = true;
        mCurrentIndex = index;
        if (StringUtils.isNotEmpty(title)) {
            this.title = title;
            // Raises the shared counter to one past the title's number only if it would not move
            // backwards, so later default titles don't repeat it.
            if (index <= StringUtils.stripFirstChar(title)) {
                index = StringUtils.stripFirstChar(title);
                index++;
            }
        } else {
            this.title = "C" + index;
            index++;
        }
        calcPoints();
    }

    /**
     * Creates a new ellipse in a default place and leaves initAnimation false, so its first layout
     * plays the scale-in animation.
     */
    public AnalyserEllipse(Context context, int oriWidth, int oriHeight, AnalyserBean analyserBean) {
        super(context);
        init();
        this.oriWidth = oriWidth;
        this.oriHeight = oriHeight;
        this.analyserBean = analyserBean;
        if (point1 == null && point2 == null) {
            // A square of side oriHeight/3, centred horizontally, spanning the middle third
            // vertically; integer division applies, e.g. 400x300 gives point1 (150,100) and point2
            // (250,200).
            point1 = new PointF(oriWidth / 2F - oriHeight / 3 / 2, oriHeight / 3);
            point2 = new PointF(oriWidth / 2F + oriHeight / 3 / 2, oriHeight * 2 / 3);
            refreshCircleRange();
            isSelected = true;
            mCurrentIndex = index;
            this.title = "C" + index;
            index++;
            calcPoints();
        }
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs once per instance, after the view has a size, so the pivot can be its centre.
        if (!initAnimation) {
            animationScale = new ScaleAnimation(0f, 1f, 0f, 1f, getWidth() / 2,
                    getHeight() / 2);
            animationScale.setInterpolator(new OvershootInterpolator());
            animationScale.setFillAfter(false);
            animationScale.setDuration(500);
            startAnimation(animationScale);
            initAnimation = true;
        }
    }

    private void init() {
        setBackgroundColor(Color.TRANSPARENT);
        setClickable(false);
    }

    @Override
    protected void draw() {
        Matrix maMatrix = getImageMatrix();
        float[] desPoints = new float[4];
        maMatrix.mapPoints(desPoints, new float[]{
                point1.x, point1.y,
                point2.x, point2.y
        });
        // Handle squares of half-size borderWidth around the mapped corners: top-left, top-right,
        // bottom-right, bottom-left, built from the two mapped points.
        RectF desRect1 = new RectF(desPoints[0] - borderWidth, desPoints[1]
                - borderWidth, desPoints[0] + borderWidth, desPoints[1]
                + borderWidth);
        RectF desRect2 = new RectF(desPoints[2] - borderWidth, desPoints[1]
                - borderWidth, desPoints[2] + borderWidth, desPoints[1]
                + borderWidth);
        RectF desRect3 = new RectF(desPoints[2] - borderWidth, desPoints[3]
                - borderWidth, desPoints[2] + borderWidth, desPoints[3]
                + borderWidth);
        RectF desRect4 = new RectF(desPoints[0] - borderWidth, desPoints[3]
                - borderWidth, desPoints[0] + borderWidth, desPoints[3]
                + borderWidth);
        // 画背景
        paint.setAntiAlias(true);
        paint.setColor(fontBackground);
        // The title label is drawn whether or not the shape is selected.
        Rect rect = getFontRect(title, (int) desPoints[0], (int) desPoints[1], (int) desPoints[2], (int) desPoints[3]);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(rect, paint);
        // 画字体
        paint.setColor(lineColor);
        canvas.drawText(title, rect.left + getFontOffset(), rect.bottom
                - getFontOffset(), paint);

        if (isSelected) {
            // draw tranAqua line
            float radius = ((desRect1.right - desRect1.left) / 2F / 5F) * 3F;
            paint.setColor(borderColor);
            paint.setStrokeWidth(lineWidth);
            canvas.drawLine(desPoints[0] + radius, desPoints[1], desPoints[2]
                    - radius, desPoints[1], paint);
            canvas.drawLine(desPoints[2], desPoints[1] + radius, desPoints[2],
                    desPoints[3] - radius, paint);
            canvas.drawLine(desPoints[0] + radius, desPoints[3], desPoints[2]
                    - radius, desPoints[3], paint);
            canvas.drawLine(desPoints[0], desPoints[3] - radius, desPoints[0],
                    desPoints[1] + radius, paint);

            // A handle is highlighted while it is being dragged, and all four are highlighted
            // during a whole move.
            if (isMoveing
                    && (pointInType == PointInType.point1Move || pointInType == PointInType.wholeMove)) {
                paint.setColor(selectBorderColor);
            } else {
                paint.setColor(borderColor);
            }
            paint.setStrokeWidth(lineWidth);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(desRect1.centerX(), desRect1.centerY(),
                    (desRect1.right - desRect1.left) / 2F, paint);
            paint.setColor(lineColor);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(desRect1.centerX(), desRect1.centerY(), radius,
                    paint);

            if (isMoveing
                    && (pointInType == PointInType.point2Move || pointInType == PointInType.wholeMove)) {
                paint.setColor(selectBorderColor);
            } else {
                paint.setColor(borderColor);
            }
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(desRect2.centerX(), desRect2.centerY(),
                    (desRect2.right - desRect2.left) / 2F, paint);
            paint.setColor(lineColor);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(desRect2.centerX(), desRect2.centerY(),
                    ((desRect2.right - desRect2.left) / 2F / 5F) * 3F, paint);

            if (isMoveing
                    && (pointInType == PointInType.point3Move || pointInType == PointInType.wholeMove)) {
                paint.setColor(selectBorderColor);
            } else {
                paint.setColor(borderColor);
            }
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(desRect3.centerX(), desRect3.centerY(),
                    (desRect3.right - desRect3.left) / 2F, paint);
            paint.setColor(lineColor);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(desRect3.centerX(), desRect3.centerY(),
                    ((desRect3.right - desRect3.left) / 2F / 5F) * 3F, paint);

            if (isMoveing
                    && (pointInType == PointInType.point4Move || pointInType == PointInType.wholeMove)) {
                paint.setColor(selectBorderColor);
            } else {
                paint.setColor(borderColor);
            }
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(desRect4.centerX(), desRect4.centerY(),
                    (desRect4.right - desRect4.left) / 2F, paint);
            paint.setColor(lineColor);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(desRect4.centerX(), desRect4.centerY(),
                    ((desRect4.right - desRect4.left) / 2F / 5F) * 3F, paint);
        }
        // 画椭圆
        paint.setColor(lineColor);
        paint.setStrokeWidth(lineWidth);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawOval(new RectF(desPoints[0], desPoints[1], desPoints[2], desPoints[3]), paint);  // 可以绘制椭圆
        // 绘制光标
        //-------------------------------------分割线-------------------------------------------------------
        PointF maxTPosF = analyserBean.getMaxTempPoint();
        PointF minTPosF = analyserBean.getMinTempPoint();
        if ((!isMoveing) && analyserBean.isMarkStatus()) {
            float[] cursorPoints = new float[2];
            switch (analyserBean.getMarkType()) {
                case HIGH:
                    if (!analyserBean.isMaxInclude()) {
                        // The bean's points are in image coordinates, so they go through the same
                        // matrix as the corners; cursorPoints is reused for each mapping.
                        maMatrix.mapPoints(cursorPoints, new float[]{
                                maxTPosF.x, maxTPosF.y
                        });
                        drawHighTCursor(cursorPoints[0], cursorPoints[1]);
                    }
                    break;
                case LOW:
                    if (!analyserBean.isMinInclude()) {
                        maMatrix.mapPoints(cursorPoints, new float[]{
                                minTPosF.x, minTPosF.y
                        });
                        drawLowTCursor(cursorPoints[0], cursorPoints[1]);
                    }
                    break;
                // Every combined mark type, AVG included, shows both the high and the low cursor
                // when each point qualifies.
                case LOW_AVG:
                case HIGH_LOW:
                case HIGH_AVG:
                case HIGH_AVG_LOW:
                case AVG:
                    if (!analyserBean.isMaxInclude()) {
                        maMatrix.mapPoints(cursorPoints, new float[]{
                                maxTPosF.x, maxTPosF.y
                        });
                        drawHighTCursor(cursorPoints[0], cursorPoints[1]);
                    }
                    if (!analyserBean.isMinInclude()) {
                        maMatrix.mapPoints(cursorPoints, new float[]{
                                minTPosF.x, minTPosF.y
                        });
                        drawLowTCursor(cursorPoints[0], cursorPoints[1]);
                    }
                    break;
                default:
                    break;
            }
        }
        //-----------------------------------------end---------------------------------------------------
        if (isFirst) {
            calcPoints();
            isFirst = false;
        }
    }

    /**
     * Redraws only on a real change of state.
     */
    @Override
    public void setSelected(boolean selected) {
        if (isSelected != selected) {
            isSelected = selected;
            invalidate();
        }
    }

    /**
     * 计算得出椭圆内的坐标点
     */
    private void calcPoints() {
        // Cleared first so a null corner leaves getAllPoints() returning null rather than old
        // points.
        allPoints = null;
        if (point1 == null || point2 == null) {
            return;
        }
        // Uses the implicit form w²·b² + h²·a² ≥ a²·b², with a and b the half-axes, to avoid
        // division; the centre is truncated to whole pixels.
        int centerX = (int) ((point1.x + point2.x) / 2F);
        int centerY = (int) ((point1.y + point2.y) / 2F);
        double ratioX2 = Math.pow(((point1.x - point2.x) / 2F), 2);
        double ratioY2 = Math.pow(((point1.y - point2.y) / 2F), 2);
        double ratioX2Y2 = ratioX2 * ratioY2;
        int startX = 0;
        int halfHeight = (int) (Math.abs(point1.y - point2.y) / 2F);
        int halfWidth = (int) (Math.abs(point1.x - point2.x) / 2F);
        ArrayList<PointF> list = new ArrayList<>();
        // Rows are scanned from the outer edge in, and the edge column only widens toward the
        // centre row, so each row's search starts at the previous row's edge (startX). Example:
        // corners (0,0) and (4,2) give a²=4, b²=1, centre (2,1); row h=1 stops at w=0 and adds
        // (2,0),(2,2); row h=0 stops at w=2 and adds x 0..4 on y=1, so seven points.
        for (int h = halfHeight; h >= 0; h--) {// y轴范围遍历每一个点的
            // Once the edge reaches halfWidth - 1, the remaining rows take that full width without
            // searching again.
            if (startX == halfWidth - 1) {// x轴范围画完坐标点
                for (int i = centerX - startX; i <= centerX + startX; i++) {
                    list.add(new PointF(i, centerY + h));
                    if (h != 0) list.add(new PointF(i, centerY - h));// 中心行只加一次
                }
                continue;
            }// 结束后继续画完x轴范围剩下的点
            // The edge is at most the true half-width rounded up, halfWidth + 1, so every row
            // finds one.
            for (int w = startX; w <= halfWidth + 1; w++) {
                // The first w on or outside the boundary becomes the edge, and that column is
                // included in the row.
                if (Math.pow(w, 2) * ratioY2 + Math.pow(h, 2) * ratioX2 >= ratioX2Y2) {// 找到该高度下的分界点，之后横向画点即可
                    for (int i = centerX - w; i <= centerX + w; i++) {
                        list.add(new PointF(i, centerY + h));
                        if (h != 0) list.add(new PointF(i, centerY - h));
                    }
                    startX = w;
                    break;
                }
            }
        }
        // Rows come in pairs above and below the centre, not in raster order.
        allPoints = list.toArray(new PointF[0]);
    }

    @Override
    public PointF[] getAllPoints() {
        return allPoints;
    }

    @Override
    public boolean isSelect() {
        return isSelected;
    }

    /**
     * Takes a touch in image coordinates and records which part it hit for the following move()
     * calls.
     */
    @Override
    public boolean pointIn(float x, float y) {
        boolean result = true;
        // Corners are tested before the body, and in a fixed order, so where boxes overlap on a
        // small ellipse the earlier corner wins.
        if (rect1 != null && rect1.contains(x, y)) {// 触摸点在左上
            pointInType = PointInType.point1Move;
        } else if (rect2 != null && rect2.contains(x, y)) {// 触摸点在右上
            pointInType = PointInType.point2Move;
        } else if (rect3 != null && rect3.contains(x, y)) {// 触摸点在右下
            pointInType = PointInType.point3Move;
        } else if (rect4 != null && rect4.contains(x, y)) {// 触摸点在左下
            pointInType = PointInType.point4Move;
            /* 以上四个点移动会改变图形大小 */
        } else if (x >= point1.x & x <= point2.x & y >= point1.y
                & y <= point2.y) {// 移动整个图形位置
            // Inside the bounding box but outside the corner boxes drags the whole shape; the test
            // covers the full rectangle, not just the ellipse.
            pointInType = PointInType.wholeMove;
        } else {
            result = false;
            // With None set, later move() calls change no corner but still mark the shape as
            // moving and redraw.
            pointInType = PointInType.None;
        }
        return result;
    }

    /**
     * Goes through move() so the usual edge clamping applies, then endMove() refreshes the points
     * and clears the moving flag.
     */
    @Override
    public void moveCentre() {
        PointF centrePoint = new PointF(oriWidth / 2F, oriHeight / 2F);
        PointF currentCentre = new PointF();
        currentCentre.x = (point2.x + point1.x) / 2;
        currentCentre.y = (point2.y + point1.y) / 2;
        pointInType = PointInType.wholeMove;
        move(centrePoint.x - currentCentre.x, centrePoint.y - currentCentre.y);
        endMove();
    }

    @Override
    public void moveWhole(float x, float y) {
        pointInType = PointInType.wholeMove;
        move(x, y);
    }

    /**
     * Deltas are in image units; each branch first clamps them, then replaces the corner objects,
     * so arrays returned earlier by getPositionPoint() keep the old corners.
     */
    @Override
    public void move(float x, float y) {
        // The handle half-size in screen pixels converted to image units, used as the margin kept
        // from image edges and between corners.
        float matresborderWidth = borderWidth / scaleValue;
        if (pointInType == PointInType.point1Move) {// 触摸点在左上
            // Example for the top-left handle: margin 5, point1.x 10, delta -8 gives 10-8-5 < 0,
            // so the delta becomes -5 and point1.x lands on 5.
            if (point1.x + x - matresborderWidth < 0) {
                x = matresborderWidth - point1.x;
            } else if (point1.x + x + 2 * matresborderWidth > point2.x) {
                x = point2.x - 2 * matresborderWidth - point1.x;
            }
            if (point1.y + y - matresborderWidth < 0) {
                y = matresborderWidth - point1.y;
            } else if (point1.y + y + 2 * matresborderWidth >= point2.y) {
                y = point2.y - 2 * matresborderWidth - point1.y;
            }
            // A step that would bring the corners under 10 image units apart is dropped whole, not
            // shortened.
            if (!distanceLimit(point2.x, point2.y, point1.x + x, point1.y + y))
                return;// 限制椭圆至少具备的大小
            point1 = new PointF(point1.x + x, point1.y + y);
        } else if (pointInType == PointInType.point2Move) {// 触摸点在右上
            // The top-right handle changes point2.x and point1.y, keeping the stored pair top-left
            // and bottom-right.
            if (point2.x + x < point1.x + 2 * matresborderWidth) {
                x = point1.x + 2 * matresborderWidth - point2.x;
            } else if (point2.x + x + matresborderWidth >= oriWidth) {
                x = oriWidth - matresborderWidth - point2.x;
            }
            if (point1.y + y - matresborderWidth < 0) {
                y = matresborderWidth - point1.y;
            } else if (point1.y + y + 2 * matresborderWidth >= point2.y) {
                y = point2.y - 2 * matresborderWidth - point1.y;
            }
            if (!distanceLimit(point2.x + x, point2.y, point1.x, point1.y + y))
                return;// 限制椭圆至少具备的大小
            // Only the axes this handle owns change; point2.y and point1.x stay put.
            point1 = new PointF(point1.x, point1.y + y);
            point2 = new PointF(point2.x + x, point2.y);
        } else if (pointInType == PointInType.point3Move) {// 触摸点在右下
            if (point2.x + x < point1.x + 2 * matresborderWidth) {
                x = point1.x + 2 * matresborderWidth - point2.x;
            } else if (point2.x + x + matresborderWidth >= oriWidth) {
                x = oriWidth - matresborderWidth - point2.x;
            }
            if (point2.y + y < point1.y + 2 * matresborderWidth) {
                y = point1.y + 2 * matresborderWidth - point2.y;
            } else if (point2.y + y + matresborderWidth > oriHeight) {
                y = oriHeight - matresborderWidth - point2.y;
            }
            if (!distanceLimit(point2.x + x, point2.y + y, point1.x, point1.y))
                return;// 限制椭圆至少具备的大小
            point2 = new PointF(point2.x + x, point2.y + y);
        } else if (pointInType == PointInType.point4Move) {// 触摸点在左下
            if (point1.x + x - matresborderWidth < 0) {
                x = matresborderWidth - point1.x;
            } else if (point1.x + x + 2 * matresborderWidth > point2.x) {
                x = point2.x - 2 * matresborderWidth - point1.x;
            }
            if (point2.y + y < point1.y + 2 * matresborderWidth) {
                y = point1.y + 2 * matresborderWidth - point2.y;
            } else if (point2.y + y + matresborderWidth > oriHeight) {
                y = oriHeight - matresborderWidth - point2.y;
            }
            if (!distanceLimit(point2.x, point2.y + y, point1.x + x, point1.y))
                return;// 限制椭圆至少具备的大小
            point1 = new PointF(point1.x + x, point1.y);
            point2 = new PointF(point2.x, point2.y + y);
        } else if (pointInType == PointInType.wholeMove) {// 触摸点在矩形区域内
            // Each corner is clamped in turn against the image bounds; a later clamp overrides an
            // earlier one, so the second corner's check decides the final delta.
            if (point1.x + x - matresborderWidth < 0) {
                x = matresborderWidth - point1.x;
            } else if (point1.x + x + matresborderWidth >= oriWidth) {
                x = oriWidth - matresborderWidth - point1.x;
            }
            if (point1.y + y - matresborderWidth < 0) {
                y = matresborderWidth - point1.y;
            } else if (point1.y + y + matresborderWidth >= oriHeight) {
                y = oriHeight - matresborderWidth - point1.y;
            }
            if (point2.x + x - matresborderWidth < 0) {
                x = matresborderWidth - point2.x;
            } else if (point2.x + x + matresborderWidth >= oriWidth) {
                x = oriWidth - matresborderWidth - point2.x;
            }
            if (point2.y + y - matresborderWidth < 0) {
                y = matresborderWidth - point2.y;
            } else if (point2.y + y + matresborderWidth >= oriHeight) {
                y = oriHeight - matresborderWidth - point2.y;
            }
            point1 = new PointF(point1.x + x, point1.y + y);
            point2 = new PointF(point2.x + x, point2.y + y);
        }
        // Hit boxes must follow the corners or the next pointIn() would test the old position.
        refreshCircleRange();
        isMoveing = true;
        invalidate();
    }

    /**
     * The costly pixel scan runs once when the drag ends rather than on every step; the return
     * value is false in every case.
     */
    @Override
    public boolean endMove() {
        calcPoints();
        isMoveing = false;
        invalidate();
        return false;
    }

    /**
     * Updates are ignored while dragging so the bean keeps matching the pre-drag region whose
     * cursors draw() suppresses.
     */
    @Override
    public void setAnalyserEntity(AnalyserBean entity, boolean refresh) {
        if (entity == null) {
            return;
        }
        if (isMoveing) {
            return;
        }
        if (refresh) {
            invalidate();
        }
        analyserBean = entity;
    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * True when the two points are at least 10 image units apart; e.g. (0,0) and (6,8) are exactly
     * 10 apart and pass.
     */
    @SuppressLint("NewApi")
    private boolean distanceLimit(float x1, float y1, float x2, float y2) {
        return (!(Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2)) < 10));
    }

    @Override
    public Point getCentrePoints() {
        int centerX = (int) ((point1.x + point2.x) / 2F);
        int centerY = (int) ((point1.y + point2.y) / 2F);
        Point point = new Point(centerX, centerY);
        return point;
    }

    /**
     * Returns the current corner objects themselves, top-left first.
     */
    @Override
    public PointF[] getPositionPoint() {
        PointF[] points = new PointF[]{
                point1, point2
        };
        return points;
    }

    /**
     * Resets the counter shared by all ellipses, so later default titles start again from C0.
     */
    @Override
    public void recover() {
        AnalyserEllipse.index = 0;
    }

    @Override
    public AnalyserType getType() {
        return AnalyserType.ELLIPSE;
    }

    @Override
    public AnalyserBean getAnalyserEntity() {
        return analyserBean;
    }

    /**
     * Both half-extents are oriWidth/20 with integer division, e.g. 400 gives 20 and a 40x40 box;
     * rect2 sits at top-right (point2.x, point1.y) and rect4 at bottom-left (point1.x, point2.y).
     */
    private void refreshCircleRange() {
        float revertWidth = oriWidth / 20;
        float revertHight = oriWidth / 20;
        rect1 = new RectF(point1.x - revertWidth, point1.y - revertHight,
                point1.x + revertWidth, point1.y + revertHight);
        rect2 = new RectF(point2.x - revertWidth, point1.y - revertHight,
                point2.x + revertWidth, point1.y + revertHight);
        rect3 = new RectF(point2.x - revertWidth, point2.y - revertHight,
                point2.x + revertWidth, point2.y + revertHight);
        rect4 = new RectF(point1.x - revertWidth, point2.y - revertHight,
                point1.x + revertWidth, point2.y + revertHight);
    }

    /**
     * 区域移动类型
     */
    private enum PointInType {
        /**
         * The part a drag applies to; None makes move() leave the corners unchanged.
         */
        None, point1Move, point2Move, point3Move, point4Move, wholeMove
    }

    @Override
    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    /**
     * Sets the shared counter for all ellipses, not this instance's mCurrentIndex.
     */
    @Override
    public void updateIndex(int currentIndex) {
        AnalyserEllipse.index = currentIndex;
    }
}
