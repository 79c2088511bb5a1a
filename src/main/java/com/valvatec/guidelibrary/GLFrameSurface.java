package com.valvatec.guidelibrary;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/** The live picture's surface (layout id video_surface); a GLFrameRenderer draws on it. */
public class GLFrameSurface extends GLSurfaceView {

    public GLFrameSurface(Context context) {
        super(context);
    }

    public GLFrameSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
