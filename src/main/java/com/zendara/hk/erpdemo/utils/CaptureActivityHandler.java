package com.zendara.hk.erpdemo.utils;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.zendara.hk.erpdemo.camera.CameraManager;
import com.zendara.hk.erpdemo.framework.config.Config;
import com.zendara.hk.erpdemo.view.activity.CaptureActivity;
import com.zendara.hk.erpdemo.view.activity.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

/**
 * Main-thread side of the camera scan. Frames are decoded on a background thread and a hit is
 * passed to CaptureActivity.handleDecode on the main thread.
 *
 * A new handler shows the preview but stays idle until restartPreviewAndDecode; from then on
 * frames are decoded one after another until one gives a result. With Config.AUTO_CAPTURING
 * decoding starts again by itself AUTO_RESTART_DELAY_MS after each result, unless the activity
 * quit or replaced this handler in handleDecode. A new handler retires the one the activity still
 * holds.
 */
public class CaptureActivityHandler extends Handler {

    private static final String TAG = CaptureActivityHandler.class.getSimpleName();

    /** decodeMode bit: one-dimensional barcodes (EAN, UPC, Code 39/93/128, ITF, Codabar, RSS). */
    public static final int BARCODE_MODE = 0x100;
    /** decodeMode bit: QR codes. */
    public static final int QRCODE_MODE = 0x200;
    /** Both of the above; the value the scan screens pass (768). */
    public static final int ALL_MODE = BARCODE_MODE | QRCODE_MODE;

    /** Pause after a result before auto capturing decodes again, so one label is not read twice at once. */
    private static final long AUTO_RESTART_DELAY_MS = 1000L;

    // Message ids between the two threads; they are private to this class and never reach the
    // activity, so they need no resource ids.
    private static final int MSG_DECODE = 1;
    private static final int MSG_DECODE_SUCCEEDED = 2;
    private static final int MSG_DECODE_FAILED = 3;

    private enum State {
        /** Preview shown, no frame requested. */
        IDLE,
        /** A frame is requested or being decoded. */
        DECODING,
        /** Quit; nothing more is done. */
        DONE
    }

    private final CaptureActivity activity;
    private final CameraManager cameraManager;
    private final int decodeMode;
    // The decode thread only lives while decoding, so an idle handler holds no thread.
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private State state;

    /**
     * Shows the preview; decodeMode is a mask of BARCODE_MODE and QRCODE_MODE (768 = both).
     */
    public CaptureActivityHandler(CaptureActivity activity, CameraManager cameraManager, int decodeMode) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.cameraManager = cameraManager;
        this.decodeMode = decodeMode;
        state = State.IDLE;

        // The activity may still hold the handler this one replaces (continueCapturing without a
        // pause, or a new handler made in handleDecode); only one may use the camera.
        Handler previous = activity.getHandler();
        if (previous instanceof CaptureActivityHandler && previous != this) {
            ((CaptureActivityHandler) previous).retire();
        }
        cameraManager.startPreview();
    }

    /**
     * Starts decoding preview frames; does nothing while a decode is already running or after
     * quitSynchronously.
     */
    public void restartPreviewAndDecode() {
        removeMessages(R.id.restart_preview);
        if (state == State.IDLE) {
            state = State.DECODING;
            if (decodeThread == null) {
                decodeThread = new HandlerThread("barcode-decode");
                decodeThread.start();
                decodeHandler = new DecodeHandler(decodeThread.getLooper(), decodeMode);
            }
            cameraManager.startPreview();
            cameraManager.requestPreviewFrame(decodeHandler, MSG_DECODE);
        }
    }

    /**
     * Stops the preview and the decode thread, waiting briefly for a decode in progress. Results
     * that were still queued are dropped.
     */
    public void quitSynchronously() {
        state = State.DONE;
        cameraManager.stopPreview();
        HandlerThread thread = stopDecodeThread();
        if (thread != null) {
            try {
                thread.join(500L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        removeMessages(MSG_DECODE_SUCCEEDED);
        removeMessages(MSG_DECODE_FAILED);
        removeMessages(R.id.restart_preview);
    }

    /**
     * Like quitSynchronously, but leaves the preview running for the handler that takes over.
     */
    private void retire() {
        state = State.DONE;
        stopDecodeThread();
        removeMessages(MSG_DECODE_SUCCEEDED);
        removeMessages(MSG_DECODE_FAILED);
        removeMessages(R.id.restart_preview);
    }

    private HandlerThread stopDecodeThread() {
        HandlerThread thread = decodeThread;
        if (thread != null) {
            thread.quit();
            decodeThread = null;
            decodeHandler = null;
        }
        return thread;
    }

    @Override
    public void handleMessage(Message message) {
        if (state == State.DONE) {
            return;
        }
        if (message.what == R.id.restart_preview) {
            restartPreviewAndDecode();
        } else if (message.what == MSG_DECODE_SUCCEEDED) {
            if (state != State.DECODING) {
                return;
            }
            state = State.IDLE;
            stopDecodeThread();
            activity.handleDecode((Result) message.obj, message.getData());
            // handleDecode may have quit this handler or restarted it already.
            if (Config.AUTO_CAPTURING && state == State.IDLE) {
                sendEmptyMessageDelayed(R.id.restart_preview, AUTO_RESTART_DELAY_MS);
            }
        } else if (message.what == MSG_DECODE_FAILED) {
            // Nothing found in this frame: try the next one.
            if (state == State.DECODING && decodeHandler != null) {
                cameraManager.requestPreviewFrame(decodeHandler, MSG_DECODE);
            }
        }
    }

    /**
     * Runs on the decode thread and answers every frame with MSG_DECODE_SUCCEEDED or
     * MSG_DECODE_FAILED.
     */
    private final class DecodeHandler extends Handler {

        private final MultiFormatReader reader;
        /** 1D formats only, for the unrotated second try; null when 1D is not wanted. */
        private final MultiFormatReader oneDReader;

        DecodeHandler(Looper looper, int decodeMode) {
            super(looper);
            Collection<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
            if ((decodeMode & BARCODE_MODE) != 0) {
                formats.addAll(oneDFormats());
            }
            if ((decodeMode & QRCODE_MODE) != 0) {
                formats.add(BarcodeFormat.QR_CODE);
            }
            reader = new MultiFormatReader();
            // No known bit set: let zxing try every format it has.
            reader.setHints(formats.isEmpty() ? hints(null) : hints(formats));

            if ((decodeMode & BARCODE_MODE) != 0) {
                oneDReader = new MultiFormatReader();
                oneDReader.setHints(hints(oneDFormats()));
            } else {
                oneDReader = null;
            }
        }

        @Override
        public void handleMessage(Message message) {
            if (message.what != MSG_DECODE) {
                return;
            }
            Result result = null;
            try {
                result = decode((byte[]) message.obj, message.arg1, message.arg2);
            } catch (RuntimeException e) {
                Log.w(TAG, "Frame could not be decoded", e);
            }
            Handler main = CaptureActivityHandler.this;
            if (result != null) {
                Message success = Message.obtain(main, MSG_DECODE_SUCCEEDED, result);
                Bundle bundle = new Bundle();
                bundle.putString("barcode_format", result.getBarcodeFormat().toString());
                success.setData(bundle);
                success.sendToTarget();
            } else {
                Message.obtain(main, MSG_DECODE_FAILED).sendToTarget();
            }
        }

        /**
         * Rotates the landscape NV21 frame upright (the activity's crop rect is in upright
         * coordinates: x across resolution.y, y along resolution.x) and decodes the crop. If that
         * fails, 1D codes are tried once more on the same area of the unrotated frame, for bars
         * that stand upright in the sensor image.
         */
        private Result decode(byte[] data, int width, int height) {
            if (data == null || width <= 0 || height <= 0 || data.length < width * height) {
                return null;
            }

            // Rotate the luminance plane 90 degrees clockwise: width x height becomes height x width.
            byte[] rotated = new byte[width * height];
            for (int y = 0; y < height; y++) {
                int row = y * width;
                for (int x = 0; x < width; x++) {
                    rotated[x * height + height - 1 - y] = data[row + x];
                }
            }
            int upWidth = height;
            int upHeight = width;
            Rect crop = cropFor(upWidth, upHeight);

            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, upWidth, upHeight,
                    crop.left, crop.top, crop.width(), crop.height(), false);
            Result result = decode(reader, source);
            if (result == null && oneDReader != null) {
                // Upright point (u, v) comes from sensor point (v, height - 1 - u).
                PlanarYUVLuminanceSource plain = new PlanarYUVLuminanceSource(data, width, height,
                        crop.top, height - crop.right, crop.height(), crop.width(), false);
                result = decode(oneDReader, plain);
            }
            return result;
        }

        private Result decode(MultiFormatReader theReader, PlanarYUVLuminanceSource source) {
            try {
                return theReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (ReaderException e) {
                return null;
            } finally {
                theReader.reset();
            }
        }

        /**
         * The activity's crop rect clipped to the upright frame; the whole frame when the
         * activity has none yet.
         */
        private Rect cropFor(int frameWidth, int frameHeight) {
            Rect frame = new Rect(0, 0, frameWidth, frameHeight);
            Rect wanted = activity.getCropRect();
            if (wanted == null) {
                return frame;
            }
            Rect crop = new Rect(wanted);
            if (!crop.intersect(frame) || crop.isEmpty()) {
                return frame;
            }
            return crop;
        }
    }

    private static Map<DecodeHintType, Object> hints(Collection<BarcodeFormat> formats) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (formats != null) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        }
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        return hints;
    }

    private static List<BarcodeFormat> oneDFormats() {
        List<BarcodeFormat> formats = new ArrayList<>();
        formats.add(BarcodeFormat.UPC_A);
        formats.add(BarcodeFormat.UPC_E);
        formats.add(BarcodeFormat.EAN_13);
        formats.add(BarcodeFormat.EAN_8);
        formats.add(BarcodeFormat.RSS_14);
        formats.add(BarcodeFormat.RSS_EXPANDED);
        formats.add(BarcodeFormat.CODE_39);
        formats.add(BarcodeFormat.CODE_93);
        formats.add(BarcodeFormat.CODE_128);
        formats.add(BarcodeFormat.ITF);
        formats.add(BarcodeFormat.CODABAR);
        return formats;
    }
}
