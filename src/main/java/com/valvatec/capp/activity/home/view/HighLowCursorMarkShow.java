/*
 * Draws temperature cursors over a thermal image of iriWidth by iriHeight pixels: the max point,
 * the min point or both, as chosen by showMarkIndex, plus an optional centre cursor. Each draw
 * builds one matrix, a fit scale followed by a zoom about the view centre. It applies this matrix
 * to the image and hands it to DrawMarkUtils, so the marks use the same mapping. setMarkInfo
 * supplies points and labels and redraws unless locked; setScale changes the zoom and always
 * redraws.
 */
package com.valvatec.capp.activity.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.widget.ImageView;

public class HighLowCursorMarkShow extends ImageView {

    public static final int SHOW_ALL = 0;

    public static final int SHOW_MAX = 1;

    public static final int SHOW_MIN = 2;

    public static final int SHOW_NONE = 3;

    private PointF maxP = new PointF(0, 0);

    private PointF minP = new PointF(0, 0);

    //最高温区
    private String maxTempTxt = "";

    private String minTempTxt = "";

    private int maxCursorColor = Color.RED;

    private int minCursorColor = Color.BLUE;

    /**
     * Defaults to SHOW_NONE, which draws neither max nor min; the centre cursor depends only on
     * isShowCentreTemp.
     */
    private int showMarkIndex = SHOW_NONE;

    //初始化默认缩放值
    private float currentScale = 1;

    //图片原始宽高
    private int iriWidth;
    private int iriHeight;

    private int viewWidth;
    private int viewHeight;

    private float defaultScale = 1;

    /**
     * While true, setMarkInfo still stores new data but does not redraw; the next redraw from any
     * other cause shows it.
     */
    private boolean isLock;

    private String centerTxt = "";

    private boolean isShowCentreTemp;

    private Matrix currentMatrix;


    public HighLowCursorMarkShow(Context context, int showMarkIndex,int iriWidth, int iriHeight
            , int viewWidth, int viewHeight) {
        super(context);
        this.showMarkIndex = showMarkIndex;
        this.iriWidth = iriWidth;
        this.iriHeight = iriHeight;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.setBackgroundColor(Color.TRANSPARENT);
        setClickable(false);
        this.isLock = false;
        calcScale(viewWidth, viewHeight);
    }


    public void setShowMarkIndex(int showMarkIndex) {
        this.showMarkIndex = showMarkIndex;
    }

    /**
     * 计算合适的初始缩放值
     *
     * @param measuredWidth
     * @param measuredHeight
     */
    private void calcScale(int measuredWidth, int measuredHeight) {
        // Takes the larger of the two axis ratios so the image covers the view. For a 256x192
        // image in a 1024x600 view, x gives 4.0 and y gives 3.125, so 4.0 is kept.
        this.defaultScale = measuredWidth * 1.0f / iriWidth;
        //如果以X轴方向来缩放的话，Y轴上的坐标值在View范围，如果小于，则改成以Y轴方向来缩放
        if (defaultScale < measuredHeight * 1.0f / iriHeight) {
            defaultScale = measuredHeight * 1.0f / iriHeight;
        }

    }

    public void setScale(float scale) {
        this.currentScale = scale;
        invalidate();
    }

    public void setMarkInfo(PointF maxP, PointF minP, String maxT,String minT,
                            String centerTxt, boolean isShowCentreTemp) {
        this.maxP = maxP;
        this.maxTempTxt = maxT;

        this.minP = minP;
        this.minTempTxt = minT;

        this.centerTxt = centerTxt;
        this.isShowCentreTemp = isShowCentreTemp;

        if (!isLock) {
            invalidate();
        }
    }

    public void setLockMove(boolean isLock) {
        this.isLock = isLock;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        currentMatrix = new Matrix();

        currentMatrix.setScale(defaultScale, defaultScale);

        // The zoom is applied after the fit scale and pivots on the view centre, so a currentScale
        // of 1 leaves the fitted image unchanged.
        currentMatrix.postScale(currentScale, currentScale
                , viewWidth / 2, viewHeight / 2);

        setImageMatrix(currentMatrix);

        if (showMarkIndex == SHOW_ALL || showMarkIndex == SHOW_MAX) {
            DrawMarkUtils.drawDefaultCursor(canvas, currentMatrix,iriWidth,iriHeight
                    , maxP, maxCursorColor, maxTempTxt);
        }


        if (showMarkIndex == SHOW_ALL || showMarkIndex == SHOW_MIN) {
            DrawMarkUtils.drawDefaultCursor(canvas, currentMatrix,iriWidth,iriHeight
                    , minP, minCursorColor, minTempTxt);
        }

        if (isShowCentreTemp) {
            // The centre uses integer halves of the image size, so a width of 255 gives 127.
            DrawMarkUtils.drawCursor(canvas,currentMatrix,iriWidth,iriHeight,
                    new PointF(iriWidth/2,iriHeight/2),40
                    ,Color.WHITE,6
                    ,centerTxt,30
                    ,false);
        }


    }
}
