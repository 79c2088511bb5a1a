/*
 * A YUV renderer that passes frame size and plane data to its YUVRenderer base class and leaves
 * drawing to the base onDrawFrame. setYUVTestData sets the size on its first call only and then
 * pushes the Y, U and V planes on every call. Test buffers sized for 384 by 288 are allocated at
 * construction.
 */
package com.valvatec.guidelibrary;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.valvatec.guidelibrary.YUVView.YUVRenderer;

import javax.microedition.khronos.opengles.GL10;

public class GLFrameRenderer extends YUVRenderer {
    private String TAG = "GLFrameRenderer";

    private byte[] testYDate;
    private byte[] testUData;
    private byte[] testVData;
    private int testWidth = 384;
    private int testHeight = 288;
    /**
     * This flag is set on the first setYUVTestData call, so updateSize runs only with the first
     * frame's width and height.
     */
    boolean GLSurfaceInited = false;

    public GLFrameRenderer(Context ctx, GLSurfaceView targetSurface) {
        super(ctx, targetSurface);
        initTestData();
    }


    public void update(int w, int h) {
        updateSize(w, h);
    }


    public void update(byte[] ydata, byte[] udata, byte[] vdata) {
        updateData(ydata, udata, vdata);
    }

    @Override
    public void onDrawFrame(GL10 gl10) {
        super.onDrawFrame(gl10);
    }

    private void initTestData() {
        int yarraySize = testWidth * testHeight;
        // The sizes are for 4:2:0 planes. For example, 384 times 288 gives 110592 luma bytes, and
        // a quarter of that gives 27648 bytes for each chroma plane.
        int uvarraySize = yarraySize / 4;
        testYDate = new byte[yarraySize];
        testUData = new byte[uvarraySize];
        testVData = new byte[uvarraySize];
    }

    private float currentTime;
    private long globalStartTime = System.nanoTime();

    private void updateYUVTestData(float currentTime) {

        for (int i = 0; i < testYDate.length; ++i) {
            // Every luma byte gets the same value, the absolute sine of the time scaled to the
            // range 0 to 120, while U and V stay at a flat 120.
            byte y = (byte) (Math.abs(Math.sin(currentTime) * 120));
            testYDate[i] = y;
        }
        for (int i = 0; i < testUData.length; ++i) {
            testUData[i] = (byte) 120;
            testVData[i] = (byte) 120;
        }
    }

    /**
     * The size must be set before the first data update, which is why the one-time update(width,
     * height) comes before update(yData, uData, vData).
     */
    public void setYUVTestData(int width, int height, byte[] yData, byte[] uData, byte[] vData) {
        if (!GLSurfaceInited) {
            GLSurfaceInited = true;
            this.update(width, height);
        }
        this.update(yData, uData, vData);
    }

}
