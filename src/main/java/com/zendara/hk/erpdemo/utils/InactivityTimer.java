package com.zendara.hk.erpdemo.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Closes the scan screen when nothing has been decoded for INACTIVITY_DELAY_MS, so the camera is
 * not left running. The countdown restarts on every onActivity and is held while paused.
 */
public class InactivityTimer {

    private static final String TAG = InactivityTimer.class.getSimpleName();

    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Activity activity;
    private final Handler handler;
    private boolean shutdown = false;

    private final Runnable finishTask = new Runnable() {
        @Override
        public void run() {
            Log.i(TAG, "Finishing activity due to inactivity");
            activity.finish();
        }
    };

    public InactivityTimer(Activity activity) {
        this.activity = activity;
        this.handler = new Handler(Looper.getMainLooper());
        onActivity();
    }

    /**
     * Starts the countdown again from the full delay.
     */
    public synchronized void onActivity() {
        handler.removeCallbacks(finishTask);
        if (!shutdown) {
            handler.postDelayed(finishTask, INACTIVITY_DELAY_MS);
        }
    }

    public synchronized void onPause() {
        handler.removeCallbacks(finishTask);
    }

    public synchronized void onResume() {
        onActivity();
    }

    /**
     * Cancels the countdown for good.
     */
    public synchronized void shutdown() {
        shutdown = true;
        handler.removeCallbacks(finishTask);
    }
}
