package com.milavia.mobilealerts1.dashboard;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.PreviewCallback;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.milavia.mobilealerts1.helper.RMDbgLog;

/**
 * Camera preview of the scanner screen. Once its surface exists it shows the preview of the
 * given (already opened) camera, hands every frame to previewCallback and asks for one autofocus
 * (the callback schedules the next ones). The scanner screen opens and releases the camera.
 */
public class RMCameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private SurfaceHolder mHolder;
    private Camera mCamera;
    private PreviewCallback previewCallback;
    private AutoFocusCallback autoFocusCallback;

    public RMCameraPreview(Context context, Camera camera, PreviewCallback previewCb, AutoFocusCallback autoFocusCb) {
        super(context);
        mCamera = camera;
        previewCallback = previewCb;
        autoFocusCallback = autoFocusCb;

        mHolder = getHolder();
        mHolder.addCallback(this);
    }

    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // A failure is only logged, and surfaceChanged sets the display again before the
            // preview starts.
            mCamera.setPreviewDisplay(holder);
        } catch (Exception e) {
            RMDbgLog.e("RMINFO", "RMCameraPreview setPreviewDisplay: " + e);
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        // the scanner screen releases the camera in onPause
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // surfaceChanged can arrive without a usable surface; there is then nothing to show the
        // preview on.
        if (mHolder.getSurface() == null)
            return;

        // stop a running preview before changing it
        try {
            // On the first call no preview is running yet; a failure here is expected and ignored.
            mCamera.stopPreview();
        } catch (Exception e) {
        }

        try {
            // the scanner screen is fixed to portrait
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(mHolder);
            mCamera.setPreviewCallback(previewCallback);
            mCamera.startPreview();
            // Asks for one focus only; autoFocusCallback has to request the next one.
            mCamera.autoFocus(autoFocusCallback);
        } catch (Exception e) {
            RMDbgLog.e("RMINFO", "RMCameraPreview start preview: " + e);
        }
    }
}
