/*
 * A GLSurfaceView whose nested renderer shows planar YUV 4:2:0 frames. A producer thread calls
 * updateSize, then updateData for each frame; both work under mLock, and updateData copies the
 * planes into direct buffers and asks the surface to redraw. On the GL thread, onSurfaceCreated
 * builds the shader program and three textures, and each onDrawFrame uploads the current planes
 * under the same lock, then draws one full-viewport quad. If the program failed to build, mProgram
 * stays 0 and every frame is just cleared to black.
 */
package com.valvatec.guidelibrary;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/** A surface showing planar YUV 4:2:0 pictures through its {@link YUVRenderer}. */
public class YUVView extends GLSurfaceView {

    public YUVView(Context context) {
        super(context);
    }

    public YUVView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Draws planar YUV 4:2:0 pictures (BT.601, full range) with OpenGL ES 2.0: the three planes as
     * luminance textures, turned into RGB by the fragment shader, stretched over the surface.
     * updateSize and updateData may be called from any thread.
     */
    public static class YUVRenderer implements GLSurfaceView.Renderer {
        private static final String TAG = "YUVRenderer";

        /**
         * Passes position and texture coordinate through unchanged; the stretch comes from
         * VERTICES spanning clip space from -1 to 1.
         */
        private static final String VERTEX_SHADER =
                "attribute vec4 aPosition;\n"
                        + "attribute vec2 aTexCoord;\n"
                        + "varying vec2 vTexCoord;\n"
                        + "void main() {\n"
                        + "  gl_Position = aPosition;\n"
                        + "  vTexCoord = aTexCoord;\n"
                        + "}\n";
        /**
         * U and V are shifted by 0.5, so a byte of 128 means no colour: y = u = v = 0.5 gives grey
         * (0.5, 0.5, 0.5). The half-size chroma textures are sampled with the same coordinates as
         * Y, so each chroma texel covers a 2x2 block of luma.
         */
        private static final String FRAGMENT_SHADER =
                "precision mediump float;\n"
                        + "uniform sampler2D tY;\n"
                        + "uniform sampler2D tU;\n"
                        + "uniform sampler2D tV;\n"
                        + "varying vec2 vTexCoord;\n"
                        + "void main() {\n"
                        + "  float y = texture2D(tY, vTexCoord).r;\n"
                        + "  float u = texture2D(tU, vTexCoord).r - 0.5;\n"
                        + "  float v = texture2D(tV, vTexCoord).r - 0.5;\n"
                        + "  gl_FragColor = vec4(y + 1.402 * v, y - 0.344 * u - 0.714 * v, y + 1.772 * u, 1.0);\n"
                        + "}\n";
        /**
         * Corners in triangle-strip order (bottom-left, bottom-right, top-left, top-right),
         * forming two triangles that cover the viewport.
         */
        private static final float[] VERTICES = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
        // the picture's first row at the top
        private static final float[] TEX_COORDS = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

        /**
         * Only used to call requestRender after a new frame has been stored.
         */
        private final GLSurfaceView mTargetSurface;
        /**
         * Guards size, plane buffers and mHasData, which the producer thread and the GL thread
         * share.
         */
        private final Object mLock = new Object();
        /**
         * The buffers are direct, because glVertexAttribPointer reads them outside the Java heap.
         */
        private final FloatBuffer mVertices = floatBuffer(VERTICES);
        private final FloatBuffer mTexCoords = floatBuffer(TEX_COORDS);

        private int mWidth;
        private int mHeight;
        /**
         * The Y buffer holds width * height bytes; U and V hold chromaSize bytes each. All three
         * are replaced as a set by updateSize.
         */
        private ByteBuffer mY;
        private ByteBuffer mU;
        private ByteBuffer mV;
        /**
         * False from each resize until updateData has filled the new, zeroed buffers, so a blank
         * frame is never uploaded.
         */
        private boolean mHasData;

        /**
         * 0 means not built yet, or the build failed.
         */
        private int mProgram;
        /**
         * Texture names for Y, U and V, bound to texture units 0, 1 and 2.
         */
        private final int[] mTextures = new int[3];

        public YUVRenderer(Context context, GLSurfaceView targetSurface) {
            mTargetSurface = targetSurface;
        }

        /** Sets the picture size; data of another size is dropped until the next call. */
        public void updateSize(int width, int height) {
            synchronized (mLock) {
                // When the size is unchanged, the buffers and their last frame are kept. The mY
                // null check makes the first call allocate even for 0x0, which matches the fields'
                // initial zeros.
                if (width == mWidth && height == mHeight && mY != null) {
                    return;
                }
                mWidth = width;
                mHeight = height;
                // For 641x481: Y is 308,321 bytes, and U and V are 321 * 241 = 77,361 bytes each.
                mY = ByteBuffer.allocateDirect(width * height);
                mU = ByteBuffer.allocateDirect(chromaSize(width, height));
                mV = ByteBuffer.allocateDirect(chromaSize(width, height));
                mHasData = false;
            }
        }

        public void updateData(byte[] yData, byte[] uData, byte[] vData) {
            synchronized (mLock) {
                // Frames that arrive before updateSize, or with a plane shorter than its buffer,
                // are dropped. Longer arrays are accepted, and only their first capacity bytes are
                // copied.
                if (mY == null || yData.length < mY.capacity() || uData.length < mU.capacity()
                        || vData.length < mV.capacity()) {
                    return;
                }
                mY.clear();
                // The position is reset to 0 so that glTexImage2D reads from the start of the
                // plane.
                mY.put(yData, 0, mY.capacity()).position(0);
                mU.clear();
                mU.put(uData, 0, mU.capacity()).position(0);
                mV.clear();
                mV.put(vData, 0, mV.capacity()).position(0);
                mHasData = true;
            }
            // Called after the lock is released; the upload itself happens later, in onDrawFrame.
            mTargetSurface.requestRender();
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            // Runs again each time a new EGL context is created, so the program and textures are
            // rebuilt, and ids from an older context are not reused.
            mProgram = createProgram();
            GLES20.glGenTextures(3, mTextures, 0);
            for (int texture : mTextures) {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
                // ES 2.0 allows textures with non-power-of-two sizes only with CLAMP_TO_EDGE and
                // no mipmaps, which is why these parameters are used; LINEAR smooths the half-size
                // chroma.
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            }
            GLES20.glClearColor(0f, 0f, 0f, 1f);
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            // The viewport follows the surface, so the picture is stretched to any aspect ratio.
            GLES20.glViewport(0, 0, width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            // Cleared before the early returns, so a frame with no program or no data shows black.
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            if (mProgram == 0) {
                return;
            }
            synchronized (mLock) {
                if (!mHasData) {
                    return;
                }
                // Rounded up, to match chromaSize: a width of 5 gives chroma 3 wide.
                int cw = (mWidth + 1) / 2;
                int ch = (mHeight + 1) / 2;
                // Rows are tightly packed bytes. With the default 4-byte alignment, an odd width
                // such as 641 would skew every row after the first.
                GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
                // The upload stays under the lock, so updateSize or updateData cannot replace or
                // overwrite a buffer in the middle of an upload.
                upload(0, mY, mWidth, mHeight);
                upload(1, mU, cw, ch);
                upload(2, mV, cw, ch);
            }
            GLES20.glUseProgram(mProgram);
            String[] samplers = {"tY", "tU", "tV"};
            for (int i = 0; i < 3; i++) {
                // Sampler i is set to texture unit i, matching the unit that upload used for each
                // plane.
                GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, samplers[i]), i);
            }
            int position = GLES20.glGetAttribLocation(mProgram, "aPosition");
            int texCoord = GLES20.glGetAttribLocation(mProgram, "aTexCoord");
            // Stride 0 means tightly packed pairs of floats.
            GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, mVertices);
            GLES20.glEnableVertexAttribArray(position);
            GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, mTexCoords);
            GLES20.glEnableVertexAttribArray(texCoord);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            GLES20.glDisableVertexAttribArray(position);
            GLES20.glDisableVertexAttribArray(texCoord);
        }

        private void upload(int unit, ByteBuffer plane, int width, int height) {
            // The same index picks both the texture unit and the texture name, so Y/U/V must stay
            // 0/1/2 here and in the samplers array.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextures[unit]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0,
                    GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, plane);
        }

        /**
         * Returns 0 if either shader fails to compile or the link fails; onDrawFrame treats 0 as
         * nothing to draw.
         */
        private static int createProgram() {
            int vertex = compile(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
            int fragment = compile(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
            if (vertex == 0 || fragment == 0) {
                return 0;
            }
            int program = GLES20.glCreateProgram();
            GLES20.glAttachShader(program, vertex);
            GLES20.glAttachShader(program, fragment);
            GLES20.glLinkProgram(program);
            int[] linked = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
            if (linked[0] == 0) {
                Log.e(TAG, "link: " + GLES20.glGetProgramInfoLog(program));
                GLES20.glDeleteProgram(program);
                return 0;
            }
            return program;
        }

        /**
         * On failure, logs the info log, deletes the shader and returns 0.
         */
        private static int compile(int type, String source) {
            int shader = GLES20.glCreateShader(type);
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            if (compiled[0] == 0) {
                Log.e(TAG, "compile: " + GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                return 0;
            }
            return shader;
        }

        private static int chromaSize(int width, int height) {
            // Rounded up, so an odd last column or row still gets a chroma sample: 5x3 gives 3 * 2
            // = 6.
            return ((width + 1) / 2) * ((height + 1) / 2);
        }

        private static FloatBuffer floatBuffer(float[] values) {
            // 4 bytes per float; native byte order is what GL expects when it reads the buffer.
            FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
            buffer.put(values).position(0);
            return buffer;
        }
    }
}
