package com.zendara.hk.erpdemo.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * Owns the back camera for the scan screens: opens it, picks a preview size, shows the preview on
 * the given surface and hands single preview frames to a decode handler.
 *
 * The sensor delivers landscape NV21 frames of getCameraResolution() (x = width, y = height); the
 * preview is shown rotated by 90 degrees for the portrait screens.
 */
public class CameraManager {

    private static final String TAG = CameraManager.class.getSimpleName();

    /** Preview sizes below this many pixels are too small to read a barcode from. */
    private static final int MIN_PREVIEW_PIXELS = 480 * 320;

    /** Largest accepted difference between the preview's and the view's long/short ratio. */
    private static final double MAX_ASPECT_DISTORTION = 0.15;

    /** Delay between two focus runs when the camera has no continuous focus mode. */
    private static final long AUTO_FOCUS_INTERVAL_MS = 2000L;

    private final PreviewCallback previewCallback;
    private final Handler focusHandler;

    private Camera camera;
    private Point cameraResolution = new Point();
    private boolean previewing;
    private boolean useAutoFocus;

    /**
     * The context is not kept; everything needed comes from the camera itself.
     */
    public CameraManager(Context context) {
        this.previewCallback = new PreviewCallback();
        this.focusHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Opens the back camera, picks the largest preview size shaped like the viewWidth x viewHeight
     * area (the camera's default when none is) and binds the preview to the holder. The preview
     * is not started here; a failure releases the camera again.
     */
    public synchronized void openDriver(SurfaceHolder holder, int viewWidth, int viewHeight) throws IOException {
        Camera theCamera = camera;
        if (theCamera == null) {
            theCamera = Camera.open();
            if (theCamera == null) {
                throw new IOException("No back-facing camera");
            }
            camera = theCamera;
        }
        try {
            configure(theCamera, viewWidth, viewHeight);
            theCamera.setPreviewDisplay(holder);
        } catch (IOException | RuntimeException e) {
            closeDriver();
            throw e;
        }
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    /**
     * Stops the preview and releases the camera. Safe to call when it is not open.
     */
    public synchronized void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Starts drawing preview frames on the surface; nothing happens when already previewing.
     */
    public synchronized void startPreview() {
        Camera theCamera = camera;
        if (theCamera != null && !previewing) {
            theCamera.startPreview();
            previewing = true;
            if (useAutoFocus) {
                focusHandler.post(focusTask);
            }
        }
    }

    /**
     * Stops the preview and drops any pending frame request.
     */
    public synchronized void stopPreview() {
        focusHandler.removeCallbacks(focusTask);
        previewCallback.setHandler(null, 0);
        if (camera != null && previewing) {
            try {
                camera.cancelAutoFocus();
            } catch (RuntimeException e) {
                Log.w(TAG, "cancelAutoFocus failed", e);
            }
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * Asks for the next preview frame. It is sent once to handler as message what, with arg1/arg2
     * the frame width/height and obj the NV21 byte[].
     */
    public synchronized void requestPreviewFrame(Handler handler, int what) {
        Camera theCamera = camera;
        if (theCamera != null && previewing) {
            previewCallback.setHandler(handler, what);
            theCamera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /**
     * Preview size in the sensor's orientation, e.g. 1920x1080; 0x0 until openDriver has
     * succeeded, so the activity's layout maths does not fail after a camera error.
     */
    public Point getCameraResolution() {
        return cameraResolution;
    }

    private void configure(Camera theCamera, int viewWidth, int viewHeight) {
        Camera.Parameters parameters = theCamera.getParameters();

        Camera.Size size = findPreviewSize(parameters, viewWidth, viewHeight);
        if (size != null) {
            parameters.setPreviewSize(size.width, size.height);
        }

        List<Integer> formats = parameters.getSupportedPreviewFormats();
        if (formats != null && formats.contains(ImageFormat.NV21)) {
            parameters.setPreviewFormat(ImageFormat.NV21);
        }

        // Continuous focus when offered, otherwise repeated auto focus while previewing.
        List<String> focusModes = parameters.getSupportedFocusModes();
        useAutoFocus = false;
        if (focusModes != null) {
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                useAutoFocus = true;
            }
        }

        try {
            theCamera.setParameters(parameters);
        } catch (RuntimeException e) {
            // Some drivers reject one of the values; keep their defaults then.
            Log.w(TAG, "Camera rejected parameters, using defaults", e);
            useAutoFocus = false;
        }

        // The screens are portrait, the sensor is landscape.
        theCamera.setDisplayOrientation(90);

        Camera.Size actual = theCamera.getParameters().getPreviewSize();
        cameraResolution = new Point(actual.width, actual.height);
        Log.i(TAG, "Preview size: " + actual.width + "x" + actual.height);
    }

    /**
     * Largest supported size whose long/short ratio is near the view's, or null to keep the
     * camera's default.
     */
    private static Camera.Size findPreviewSize(Camera.Parameters parameters, int viewWidth, int viewHeight) {
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes == null || sizes.isEmpty() || viewWidth <= 0 || viewHeight <= 0) {
            return null;
        }
        double viewRatio = (double) Math.max(viewWidth, viewHeight) / Math.min(viewWidth, viewHeight);

        Camera.Size best = null;
        for (Camera.Size size : sizes) {
            int longSide = Math.max(size.width, size.height);
            int shortSide = Math.min(size.width, size.height);
            if (shortSide <= 0 || size.width * size.height < MIN_PREVIEW_PIXELS) {
                continue;
            }
            double ratio = (double) longSide / shortSide;
            if (Math.abs(ratio - viewRatio) > MAX_ASPECT_DISTORTION) {
                continue;
            }
            if (best == null || size.width * size.height > best.width * best.height) {
                best = size;
            }
        }
        return best;
    }

    /** Focuses again every AUTO_FOCUS_INTERVAL_MS while the preview runs in auto focus mode. */
    private final Runnable focusTask = new Runnable() {
        @Override
        public void run() {
            synchronized (CameraManager.this) {
                if (camera == null || !previewing) {
                    return;
                }
                try {
                    camera.autoFocus(new Camera.AutoFocusCallback() {
                        @Override
                        public void onAutoFocus(boolean success, Camera theCamera) {
                            focusHandler.postDelayed(focusTask, AUTO_FOCUS_INTERVAL_MS);
                        }
                    });
                } catch (RuntimeException e) {
                    Log.w(TAG, "autoFocus failed", e);
                    focusHandler.postDelayed(focusTask, AUTO_FOCUS_INTERVAL_MS);
                }
            }
        }
    };

    /**
     * Passes one frame to the requesting handler, then forgets it until the next request.
     */
    private final class PreviewCallback implements Camera.PreviewCallback {

        private Handler handler;
        private int what;

        synchronized void setHandler(Handler handler, int what) {
            this.handler = handler;
            this.what = what;
        }

        @Override
        public void onPreviewFrame(byte[] data, Camera theCamera) {
            Handler target;
            int message;
            synchronized (this) {
                target = handler;
                message = what;
                handler = null;
            }
            Point resolution = cameraResolution;
            if (target != null && resolution.x > 0 && resolution.y > 0) {
                target.obtainMessage(message, resolution.x, resolution.y, data).sendToTarget();
            }
        }
    }
}
