/*
 * Opens the image file named by the intent, previews a back-facing camera and, on the take button,
 * appends the JPEG the camera returns to the file's visible marks, then closes the file and
 * finishes. The camera opens only once the screen is resumed and the preview surface exists,
 * whichever comes last. It is released on pause or when the surface goes. mCamera is the shared
 * flag these paths check, so the camera is never opened twice or released when not held.
 */
package com.valvatec.capp.activity.note;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.valvatec.capp.R;
import com.valvatec.capp.base.BaseActivity;
import com.valvatec.capp.constant.Constants;
import com.valvatec.guidejui.VlsMark;
import com.valvatec.modules.nativesupportpart.generaljni.GuideJniJpegWrapperImpl;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Takes a visible-light photo with the phone's back camera and keeps it in the image file as a
 * visible mark (the JPEG bytes).
 */
@SuppressWarnings("deprecation")
public class CameraActivity extends BaseActivity implements SurfaceHolder.Callback {

    /** Widest picture kept; the photo is stored inside the image file. */
    private static final int MAX_PICTURE_WIDTH = 1280;

    private SurfaceView mPreview;
    private View mTakeView;
    private Camera mCamera;
    /**
     * Null until the preview surface exists and again after it is destroyed; openCamera waits for
     * it.
     */
    private SurfaceHolder mHolder;
    /**
     * Opened in init and closed by saveMark or onDestroy; marks are read and written through it.
     */
    private GuideJniJpegWrapperImpl mJpeg;
    private String ifrImagePath;

    @Override
    protected void onCreateExt(Bundle savedInstanceState) {
        setContentView(R.layout.activity_camera);
        mPreview = (SurfaceView) findViewById(R.id.camera_preview);
        mTakeView = findViewById(R.id.camera_take);
        findViewById(R.id.note_back).setOnClickListener(this);
        mTakeView.setOnClickListener(this);
        ifrImagePath = getIntent().getStringExtra(Constants.IFR_FULL_PATH);
    }

    @Override
    protected void init() {
        mJpeg = new GuideJniJpegWrapperImpl();
        // Without a path or a file that opens, there is nowhere to save a photo, so the screen
        // closes before the surface callback is ever added.
        if (ifrImagePath == null || !mJpeg.openFile(ifrImagePath)) {
            showToast(R.string.notes_open_fail);
            finish();
            return;
        }
        // Added only after the file opened, so the camera is only opened for a usable file.
        mPreview.getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHolder = null;
        releaseCamera();
    }

    private void openCamera() {
        // Both surfaceCreated and onResume call this. The first call that finds a surface and no
        // open camera opens it, and any other call returns.
        if (mCamera != null || mHolder == null) {
            return;
        }
        try {
            // the first back-facing camera, else the first one
            int cameraId = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            // Walking down from the last index, each back camera overwrites cameraId, so the
            // lowest index wins. With 0 front, 1 back and 2 back, the loop sets 2, then 1. If no
            // camera faces back, 0 stays.
            for (int i = Camera.getNumberOfCameras() - 1; i >= 0; i--) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraId = i;
                }
            }
            mCamera = Camera.open(cameraId);
            setUpCamera(cameraId);
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            // A failure at open, parameters or preview releases what was opened and leaves mCamera
            // null, so the take button does nothing.
            releaseCamera();
            showToast(R.string.notes_camera_fail);
        }
    }

    /** Preview turned to the screen, photo turned upright, picture size kept modest. */
    private void setUpCamera(int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees;
        switch (getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
                break;
        }
        // The screen's rotation is subtracted from the sensor's mounting angle and kept in 0..359.
        // A sensor at 90 gives 90 with the screen at 0, and 0 with the screen at 90. The same
        // value turns the preview and rotates the saved JPEG.
        int rotation = (info.orientation - degrees + 360) % 360;
        mCamera.setDisplayOrientation(rotation);
        Camera.Parameters parameters = mCamera.getParameters();
        parameters.setRotation(rotation);
        Camera.Size best = null;
        if (parameters.getSupportedPictureSizes() != null) {
            for (Camera.Size size : parameters.getSupportedPictureSizes()) {
                // Keeps the widest size not over MAX_PICTURE_WIDTH, so from 1920, 1280 and 640 it
                // picks 1280. If every size is wider, best stays null and the camera's own size is
                // kept.
                if (size.width <= MAX_PICTURE_WIDTH && (best == null || size.width > best.width)) {
                    best = size;
                }
            }
        }
        if (best != null) {
            parameters.setPictureSize(best.width, best.height);
        }
        mCamera.setParameters(parameters);
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            // Cleared so that openCamera can open the camera again on the next resume or surface.
            mCamera = null;
        }
    }

    private final Camera.PictureCallback mJpegCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // With no JPEG there is nothing to save, so the take button is enabled again for a
            // retry.
            if (data == null) {
                mTakeView.setEnabled(true);
                showToast(R.string.notes_camera_fail);
                return;
            }
            saveMark(data);
        }
    };

    /** Adds the photo to the file's visible marks. */
    private void saveMark(byte[] jpeg) {
        // The photo is added to the marks already in the file, not put in their place.
        ArrayList<VlsMark> marks = mJpeg.getVlsMarksI();
        VlsMark mark = new VlsMark();
        mark.markData = jpeg;
        marks.add(mark);
        mJpeg.saveVlsMarksI(marks);
        mJpeg.closeFile();
        showToast(R.string.notes_saved);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.note_back) {
            finish();
        } else if (id == R.id.camera_take && mCamera != null) {
            // Stays disabled until the picture callback runs, so a second tap cannot start another
            // takePicture.
            mTakeView.setEnabled(false);
            mCamera.takePicture(null, null, mJpegCallback);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        openCamera();
    }

    @Override
    protected void onPause() {
        // The camera is held only while the screen is in front; onResume opens it again if the
        // surface still exists.
        releaseCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Closes the file on any exit, including back without a photo.
        if (mJpeg != null) {
            mJpeg.closeFile();
        }
        super.onDestroy();
    }
}
