/*
 * Provides a draggable line-segment overlay on an image, with its two endpoints stored in the
 * image's original pixel coordinates. pointIn hit-tests a touch and records in pointInType whether
 * an end or the body was hit. move then shifts that part, clamped to the image bounds, and endMove
 * turns the segment into an ordered list of integer pixel points that getAllPoints returns. draw
 * maps the endpoints through the current image matrix and paints the end circles, the segment,
 * optional max/min cursors from the AnalyserBean and a title box at the midpoint. A static counter
 * shared by every instance numbers the default titles "L0", "L1", and so on.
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
 * Draws with the paint, canvas, colors, widths and scaleValue fields inherited from BaseImageView;
 * it keeps all of its geometry in original-image units and converts only when drawing.
 */
public class AnalyserLine extends BaseImageView implements AnalysersInterface {

    /**
     * Shared by all instances: each constructor that builds a default title takes the current
     * value and increments it, recover resets it to 0 and updateIndex overwrites it.
     */
    public static int index = 0;

    /**
     * 手指可操作区域,发生重置时需要同步该状态
     **/
    private RectF rect1, rect2;
    /**
     * 原始数据
     **/
    private PointF point1 = null, point2 = null, allPointFs[];

    /**
     * oriWidth and oriHeight bound the original coordinate space used for the default placement,
     * the hit areas and the clamping in move; mCurrentIndex keeps the value index had when this
     * line was built.
     */
    private int oriWidth, oriHeight, mCurrentIndex;
    /**
     * Records which part the last pointIn call hit, so that move knows whether to shift point1,
     * point2, both or nothing.
     */
    private enum PointInType {
        None, point1Move, point2Move, wholeMove;
    }

    /**
     * Starts as wholeMove, so a move before any pointIn call shifts both ends.
     */
    private PointInType pointInType = PointInType.wholeMove;
    private AnalyserBean analyserBean = new AnalyserBean();
    /**
     * Set by move and cleared by endMove; while it is set, draw highlights the circles being
     * dragged and hides the cursors, and a refreshing setAnalyserEntity is ignored.
     */
    boolean isMoveOn = false;
    /**
     * The data-point constructor sets this so that onLayout skips the entrance animation;
     * otherwise the animation plays once.
     */
    private boolean isInitAnimation = false;
    private boolean isSelected = false;
    /**
     * Drawn in the box at the segment midpoint and returned by getTitle.
     */
    private String title = new String();
    /**
     * Lets the first draw recompute the pixel list once.
     */
    private boolean isFirst = true;

    public AnalyserLine(Context context) {
        super(context);
    }


    /**
     * Places a new line horizontally across the middle third, e.g. a 300x200 image gives point1
     * (100,100) and point2 (200,100).
     */
    public AnalyserLine(Context context,int oriWidth, int oriHeight, AnalyserBean analyserBean) {
        super(context);
        init();
        this.oriWidth = oriWidth;
        this.oriHeight = oriHeight;
        this.analyserBean = analyserBean;
        // Both points are still null at this point, so this branch runs on every call of this
        // constructor.
        if (point1 == null && point2 == null) {
            // 第一次创建时的默认位置;起始点在左侧，终点在右侧
            point1 = new PointF(oriWidth / 3.0F, oriHeight / 2.0F);
            point2 = new PointF(oriWidth * 2.0F / 3.0F, oriHeight / 2.0F);
            refreshCircleRange();
            isSelected = true;
            mCurrentIndex = index;
            title = "L" + index;
            index++;
            calcPoints();
        }
    }

    /**
     * 传入数据点
     * @param context
     * @param point1
     * @param point2
     */
    public AnalyserLine(Context context, int oriWidth, int oriHeight, PointF point1, PointF point2, AnalyserListener analyserBackListener, String title, AnalyserBean analyserBean) {
        super(context);
        init();
        this.oriWidth = oriWidth;
        this.oriHeight = oriHeight;
        this.analyserBean = analyserBean;

        this.point1 = point1;
        this.point2 = point2;

        refreshCircleRange();
        isSelected = true;
        isInitAnimation = true;
        mCurrentIndex = index;
        // mCurrentIndex is taken before the counter is adjusted, so it holds the counter value and
        // not the number in the given title.
        if (StringUtils.isNotEmpty(title)){
            this.title = title;
            //初始化当前index
            if (index <= StringUtils.stripFirstChar(title)){
                index = StringUtils.stripFirstChar(title);
                index++;
            }
        }else {
            this.title = "L" + index;
            index++;
        }

        calcPoints();
    }

    /**
     * Builds square touch areas around each endpoint with a half-side of oriWidth/20; the integer
     * division happens before the float conversion, so oriWidth 310 gives 15, not 15.5, and the
     * height also uses oriWidth. It must run after every endpoint change because pointIn reads
     * these rectangles.
     */
    private void refreshCircleRange() {
        float revertWidth = oriWidth / 20;
        float revertHight = oriWidth / 20;
        rect1 = new RectF(point1.x - revertWidth, point1.y - revertHight, point1.x + revertWidth, point1.y + revertHight);
        rect2 = new RectF(point2.x - revertWidth, point2.y - revertHight, point2.x + revertWidth, point2.y + revertHight);
    }


    private void init(){
        this.setBackgroundColor(Color.TRANSPARENT);
        setClickable(false);    //不可点击，否则会消耗掉其他区域的事件
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        //只初始化一次
        if (!isInitAnimation){
            // Scales from nothing to full size about the view centre over 500 ms, with an
            // overshoot at the end.
            ScaleAnimation animationScale = new ScaleAnimation(
                    0, 1, 0, 1,
                    getWidth()/2, getHeight()/2);
            animationScale.setInterpolator(new OvershootInterpolator());
            animationScale.setFillAfter(false);
            animationScale.setDuration(500);
            startAnimation(animationScale);
            isInitAnimation = true;
        }
    }


    /**
     * The endpoints are mapped through the current image matrix on every frame, so the circles,
     * segment and title follow zoom and pan while the stored points stay in original units.
     */
    @Override
    protected void draw() {
        paint.setAntiAlias(true);
        float[] desPoints = new float[4];
        RectF desRect1 = new RectF(), desRect2 = new RectF();
        /** 获取当前变形矩阵 **/
        Matrix maMatrix = getImageMatrix();
        //获取变形后的点坐标
        maMatrix.mapPoints(desPoints, new float[]{point1.x, point1.y, point2.x, point2.y});

        //选中时绘制两端圆点
        if (isSelected){
            // The outer circle radius is borderWidth in screen pixels, and the stroked inner ring
            // drawn afterwards is 3/5 of that radius.
            desRect1 = new RectF(desPoints[0] - borderWidth, desPoints[1] - borderWidth, desPoints[0] + borderWidth, desPoints[1] + borderWidth);
            desRect2 = new RectF(desPoints[2] - borderWidth, desPoints[3] - borderWidth, desPoints[2] + borderWidth, desPoints[3] + borderWidth);

            //第一圆点
            if (isMoveOn && (pointInType == PointInType.point1Move || pointInType == PointInType.wholeMove)){
                paint.setColor(selectBorderColor);
            }else {
                paint.setColor(borderColor);
            }
            paint.setStrokeWidth(lineWidth);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(desRect1.centerX(), desRect1.centerY(), (desRect1.right - desRect1.left)/2, paint);
            paint.setColor(lineColor);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(desRect1.centerX(), desRect1.centerY(), (desRect1.right - desRect1.left)/2/5*3, paint);
            //=======================================================

            //第二圆点
            if (isMoveOn && (pointInType == PointInType.point2Move|| pointInType == PointInType.wholeMove)){
                paint.setColor(selectBorderColor);
            }else{
                paint.setColor(borderColor);
            }
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(desRect2.centerX(), desRect2.centerY(), (desRect2.right - desRect2.left)/2, paint);
            paint.setColor(lineColor);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(desRect2.centerX(), desRect2.centerY(), (desRect2.right - desRect2.left)/2/5*3, paint);
        }

        //=======================================================
        //线段
        paint.setColor(lineColor);
        paint.setStrokeWidth(lineWidth);
        // y is measured upward (start minus end), which is why the y offsets below are subtracted
        // at the start and added at the end.
        float x = desPoints[2] - desPoints[0];
        float y = desPoints[1] - desPoints[3];
        float length = (float)Math.sqrt(x * x + y * y);
        //线段两端缩进到圆点内圈
        float desRect1y = y / length * (desRect1.width()) / 2 / 5 * 3;
        float desRect1x = x / length * (desRect2.width()) / 2 / 5 * 3 ;
        canvas.drawLine(desPoints[0] + desRect1x, desPoints[1] - desRect1y,
                desPoints[2] - desRect1x, desPoints[3] + desRect1y, paint);
        //==========================================================

        //显示Cursor
        PointF maxTPosF = analyserBean.getMaxTempPoint();
        PointF minTPosF = analyserBean.getMinTempPoint();

        //显示最高点、最低点游标
        if (!isMoveOn && analyserBean.isMarkStatus()){
            float pointFloat[] = new float[2];
            switch (analyserBean.getMarkType()){
                case HIGH_LOW:
                case LOW_AVG:
                case HIGH_AVG:
                case HIGH_AVG_LOW:
                case AVG:
                    if (!analyserBean.isMaxInclude()){
                        maMatrix.mapPoints(pointFloat, new float[] {maxTPosF.x, maxTPosF.y});
                        drawHighTCursor(pointFloat[0], pointFloat[1]);
                    }
                    if(!analyserBean.isMinInclude()){
                        maMatrix.mapPoints(pointFloat,  new float[] {minTPosF.x, minTPosF.y});
                        drawLowTCursor(pointFloat[0], pointFloat[1]);
                    }
                    break;
                case LOW:
                    if(!analyserBean.isMinInclude()){
                        maMatrix.mapPoints(pointFloat,  new float[] {minTPosF.x, minTPosF.y});
                        drawLowTCursor(pointFloat[0], pointFloat[1]);
                    }
                    break;
                case HIGH:
                    if (!analyserBean.isMaxInclude()){
                        maMatrix.mapPoints(pointFloat, new float[] {maxTPosF.x, maxTPosF.y});
                        drawHighTCursor(pointFloat[0], pointFloat[1]);
                    }
                    break;
                default:
                    break;
            }
        }

        //标题
        paint.setColor(fontBackground);
        paint.setStyle(Paint.Style.FILL);
        // The title box is centred in the bounding box of the two mapped endpoints, which puts it
        // at the segment midpoint.
        float maxX = Math.max(desPoints[0], desPoints[2]);
        float minX = Math.min(desPoints[0], desPoints[2]);
        float maxY = Math.max(desPoints[1], desPoints[3]);
        float minY = Math.min(desPoints[1], desPoints[3]);
        Rect rect = getFontRect(title, (int)minX, (int)minY, (int)maxX, (int)maxY);
        canvas.drawRect(rect, paint);
        paint.setColor(lineColor);
        canvas.drawText(title, rect.left + getFontOffset(), rect.bottom - getFontOffset(),paint);

        // The pixel list is recomputed once on the first draw.
        if (isFirst){
            calcPoints();
            isFirst = false;
        }
    }

    //设置标题显示位置(线段的中心)
    @Override
    protected Rect getFontRect(String title, int posX1, int posY1, int posX2, int posY2) {
        // Measures the text at getFontSize, centres it in the given box and pads it by
        // getFontOffset on each side using integer maths; e.g. box x 100..200, text width 40 and
        // offset 4 give left (100-40)/2+100-4 = 126 and right 126+40+8 = 174, centred on 150.
        Rect rect = new Rect();
        //设置字号
        paint.setTextSize(getFontSize());

        //1。设置左右
        paint.getTextBounds(title, 0, title.length(), rect);
        int textWidth = rect.width();
        rect.left = (posX2 - posX1 - textWidth)/2 + posX1 - getFontOffset();
        rect.right = rect.left + textWidth + 2 * getFontOffset();

        //2. 设置上下
        int textHigh = rect.height();
        rect.top = (posY2 -posY1 - textHigh)/2 + posY1 - getFontOffset();
        rect.bottom = rect.top + textHigh + 2 * getFontOffset();
        return rect;
    }

    @Override
    public boolean isSelect() {
        return isSelected;
    }

    @Override
    public void setSelected(boolean isSelected) {
        // A redraw is requested only when the selection actually changes.
        if (this.isSelected != isSelected){
            this.isSelected = isSelected;
            invalidate();
        }
    }

    /**
     * @param x X ，Y是新坐标，而不是偏移量
     * @param y
     * @return
     */
    @Override
    public boolean pointIn(float x, float y) {
        // x and y are compared directly with rect1, rect2 and the endpoints, which are in original
        // coordinates. The endpoint areas win over the body, and point1 wins where both areas
        // overlap.
        if (rect1 != null && rect1.contains(x, y)) {
            pointInType = PointInType.point1Move;
            return true;
        } else if (rect2 != null && rect2.contains(x, y)) {
            pointInType = PointInType.point2Move;
            return true;
        } else {
            // The touch is on the segment when its distances to the two ends add up to the segment
            // length within 3. E.g. for (0,0)-(100,0), the touch (50,5) sums to about 100.5 and
            // hits, while (50,20) sums to about 107.7 and misses. The accepted area is an ellipse,
            // about 12.3 wide either side at the middle of a 100-long line and narrower towards
            // the ends.
            double distanceLine = Math.sqrt(Math.pow(point1.x -point2.x, 2)+ Math.pow(point1.y -point2.y, 2));
            double distanceP1 = Math.sqrt(Math.pow(x-point1.x, 2)+ Math.pow(y-point1.y, 2));
            double distanceP2 = Math.sqrt(Math.pow(x-point2.x, 2)+ Math.pow(y-point2.y, 2));
            // 线外一定范围内的斜线均可以触发
            if (Math.abs(distanceLine - distanceP1 - distanceP2) < 3) {
                pointInType = PointInType.wholeMove;
                return true;
            }
        }
        // A miss sets None, so a following move changes nothing; moveWhole forces wholeMove
        // instead.
        pointInType = PointInType.None;
        return false;
    }


    @Override
    public void moveWhole(float deltaX, float deltaY) {
        pointInType = PointInType.wholeMove;
        move(deltaX, deltaY);
    }

    @Override
    public void move(float deltaX, float deltaY) {
        //边框宽度换算到原始坐标
        float matriexBorderWidth = borderWidth / scaleValue;

        // Each clamp rewrites the delta so the point lands exactly on the margin; e.g. oriWidth
        // 300, margin 5, point1.x 290 and deltaX 20 give deltaX 300-5-290 = 5, leaving x at 295.
        if (pointInType == PointInType.point1Move) {
            if (point1.x + deltaX -  matriexBorderWidth < 0) {
                deltaX = matriexBorderWidth - point1.x;
            }else if (point1.x + deltaX +  matriexBorderWidth >= oriWidth) {
                deltaX = oriWidth - matriexBorderWidth - point1.x;
            }
            if (point1.y + deltaY - matriexBorderWidth < 0) {
                deltaY = matriexBorderWidth - point1.y;
            }else if (point1.y + deltaY + matriexBorderWidth >= oriHeight) {
                deltaY = oriHeight - matriexBorderWidth - point1.y;
            }
            // An endpoint move that would bring the ends closer than 10 units is dropped entirely:
            // there is no hit-area refresh, no isMoveOn and no redraw.
            if (!distanceLimit(point1.x + deltaX,point1.y + deltaY,  point2.x, point2.y)){
                return;
            }
            point1 = new PointF(point1.x + deltaX, point1.y + deltaY);
        } else if (pointInType == PointInType.point2Move) {
            if (point2.x + deltaX -  matriexBorderWidth < 0) {
                deltaX = matriexBorderWidth - point2.x;
            }else if (point2.x + deltaX +  matriexBorderWidth >= oriWidth) {
                deltaX = oriWidth - matriexBorderWidth - point2.x;
            }
            if (point2.y + deltaY -  matriexBorderWidth < 0) {
                deltaY = matriexBorderWidth - point2.y;
            }else if (point2.y + deltaY +  matriexBorderWidth >= oriHeight) {
                deltaY = oriHeight - matriexBorderWidth - point2.y;
            }
            if (!distanceLimit(point2.x + deltaX,point2.y + deltaY,  point1.x, point1.y)){
                return;
            }
            point2 = new PointF(point2.x + deltaX, point2.y + deltaY);
        } else if (pointInType == PointInType.wholeMove) {
            // Both ends share one delta so the segment moves rigidly; point2's clamps run after
            // point1's and can replace the delta that point1's clamps set.
            if (point1.x + deltaX -  matriexBorderWidth < 0) {
                deltaX = matriexBorderWidth - point1.x;
            }else if (point1.x + deltaX +  matriexBorderWidth >= oriWidth) {
                deltaX = oriWidth - matriexBorderWidth - point1.x;
            }
            if (point1.y + deltaY - matriexBorderWidth < 0) {
                deltaY = matriexBorderWidth - point1.y;
            }else if (point1.y + deltaY + matriexBorderWidth >= oriHeight) {
                deltaY = oriHeight - matriexBorderWidth - point1.y;
            }

            if (point2.x + deltaX -  matriexBorderWidth < 0) {
                deltaX = matriexBorderWidth - point2.x;
            }else if (point2.x + deltaX +  matriexBorderWidth >= oriWidth) {
                deltaX = oriWidth - matriexBorderWidth - point2.x;
            }
            if (point2.y + deltaY -  matriexBorderWidth < 0) {
                deltaY = matriexBorderWidth - point2.y;
            }else if (point2.y + deltaY +  matriexBorderWidth >= oriHeight) {
                deltaY = oriHeight - matriexBorderWidth - point2.y;
            }
            point1 = new PointF(point1.x + deltaX, point1.y + deltaY);
            point2 = new PointF(point2.x + deltaX, point2.y + deltaY);
        }
        // Keeps the touch areas on the new position for the next pointIn call.
        refreshCircleRange();
        isMoveOn = true;
        invalidate();
    }

    @Override
    public void moveCentre() {
        // Shifts the whole line so its midpoint goes to the image centre, still subject to
        // clamping; e.g. in 300x200 the ends (10,10) and (50,30) have midpoint (30,20) and get
        // delta (120,80).
        PointF centreP = new PointF(oriWidth / 2.0F, oriHeight / 2.0F);
        PointF centreOf2P = new PointF();
        centreOf2P.x = (point2.x + point1.x) /2;
        centreOf2P.y = (point2.y + point1.y) /2;
        pointInType = PointInType.wholeMove;
        move(centreP.x - centreOf2P.x, centreP.y - centreOf2P.y);
        endMove();
    }


    @Override
    public boolean endMove() {
        // The pixel list is rebuilt only when a gesture ends, not on every move step; the method
        // always returns false.
        calcPoints();
        isMoveOn = false;
        invalidate();
        return false;
    }

    //更新数据
    @Override
    public void setAnalyserEntity(AnalyserBean analyserEntity, boolean isRefresh) {
        // A null entity is ignored. A refresh during a drag returns without storing the bean;
        // otherwise invalidate only schedules the redraw, so that later draw sees the bean
        // assigned below.
        if (analyserEntity != null) {
            if (isRefresh) {
                if (isMoveOn) {
                    return;
                }
                invalidate();
            }
            this.analyserBean = analyserEntity;
        }
    }


    /**
     * 生成有序数据点
     */
    private void calcPoints() {
        // Rasterizes the rounded endpoints into one point per unit along the axis with the larger
        // extent, ordered from point1 to point2 and including both ends. E.g. (0,0) to (4,2) has k
        // 0.5 and gives (0,0), (1,1), (2,1), (3,2), (4,2).
        if (point1 == null || point2 == null) {
            return;
        }

        ArrayList<PointF> points = new ArrayList<>();
        int x1 = Math.round(point1.x);
        int y1 = Math.round(point1.y);
        int x2 = Math.round(point2.x);
        int y2 = Math.round(point2.y);

        // 分为三种情况讨论
        if (x1 == x2) {    // 如果斜率不存在，即竖线
            if (y1 <= y2) {
                for (int y = y1; y <= y2; y++)
                    points.add(new PointF(x1, y));
            } else {
                for (int y = y1; y >= y2; y--)
                    points.add(new PointF(x1, y));
            }
        } else {    // 斜率存在
            // x1 and x2 differ in this branch, so the division is defined.
            double k = 1.0 * (y2 - y1) / (x2 - x1);
            double absK = Math.abs(k);

            if (absK > 0 && absK <= 1) {    // 斜率绝对值不大于1，列坐标为自变量，行坐标为因变量
                double y = y1;

                if (x1 <= x2) {
                    for (int x = x1; x <= x2; x++) {
                        points.add(new PointF(x, (int) (y + 0.5)));
                        y += k;
                    }
                } else {
                    for (int x = x1; x >= x2; x--) {
                        points.add(new PointF(x, (int) (y + 0.5)));
                        // Stepping toward smaller x, so y changes by -k on each step.
                        y -= k;
                    }
                }
            } else if (absK == 0) {    // 斜率为0，即横线
                if (x1 <= x2) {
                    for (int x = x1; x <= x2; x++)
                        points.add(new PointF(x, y1));
                } else {
                    for (int x = x1; x >= x2; x--)
                        points.add(new PointF(x, y1));
                }
            } else {    // 斜率绝对值大于1，行坐标为自变量，列坐标为因变量
                // For steep lines the row is the step variable and x advances by 1/k per row, or
                // by -1/k when y decreases.
                double x = x1;

                if (y1 <= y2) {
                    for (int y = y1; y <= y2; y++) {
                        points.add(new PointF((int) (x + 0.5), y));
                        x += 1.0 / k;
                    }
                } else {
                    for (int y = y1; y >= y2; y--) {
                        points.add(new PointF((int) (x + 0.5), y));
                        x -= 1.0 / k;
                    }
                }
            }
        }
        // Replaces the array reference; getAllPoints returns this same array, so it reflects the
        // last calcPoints run.
        allPointFs = points.toArray(new PointF[0]);
    }

    @Override
    public PointF[] getAllPoints() {
        return allPointFs;
    }

    @SuppressLint("NewApi")
    private boolean distanceLimit(float x1, float y1, float x2, float y2) {
        boolean isLimint = false;
        double disP = Math.sqrt(Math.pow(x2 - x1, 2)+ Math.pow(y2 - y1, 2));
        if (disP < 10){
            isLimint = false;
        }else {
            isLimint = true;
        }
        return isLimint;
    }

    //获取图形标题
    @Override
    public String getTitle() {
        return title;
    }

    //返回线段中心坐标
    @Override
    public Point getCentrePoints() {
        // The midpoint is truncated by the int cast, not rounded: (10.7+20.0)/2 = 15.35 gives 15.
        int centerX = (int) ((point1.x + point2.x) / 2);
        int centerY = (int) ((point1.y + point2.y) / 2);
        Point point = new Point(centerX, centerY);
        return point;
    }

    //获取原始坐标
    @Override
    public PointF[] getPositionPoint() {
        // The endpoints are rounded here, unlike the truncated midpoint in getCentrePoints.
        PointF[] mPositionPoints =  {
                new PointF(Math.round(point1.x), Math.round(point1.y)),
                new PointF(Math.round(point2.x), Math.round(point2.y)),
        };
        return mPositionPoints;
    }

    @Override
    public void recover() {
        // Resets the counter shared by all lines, not this line's own title.
        AnalyserLine.index = 0;
    }

    //获取分析的类型
    @Override
    public AnalyserType getType() {
        return AnalyserType.LINE;
    }

    @Override
    public AnalyserBean getAnalyserEntity() {
        return analyserBean;
    }

    @Override
    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    @Override
    public void updateIndex(int updateIndex) {
        // Overwrites the shared counter, so the next default title starts at this value.
        AnalyserLine.index = updateIndex;
    }


}
