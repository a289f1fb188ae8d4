package com.zendara.hk.erpdemo.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.zendara.hk.erpdemo.view.activity.CaptureActivity;
import com.zendara.hk.erpdemo.view.activity.R;

/**
 * Stops the scan screen's capturing when nothing has been decoded for INACTIVITY_DELAY_MS, so the
 * camera is not left running; the screen stays. The countdown restarts on every onActivity and is
 * held while paused.
 */
public class InactivityTimer {

    private static final String TAG = InactivityTimer.class.getSimpleName();

    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final CaptureActivity activity;
    private final Handler handler;
    private boolean shutdown = false;

    private final Runnable pauseTask = new Runnable() {
        @Override
        public void run() {
            Log.i(TAG, "Pausing capturing due to inactivity");
            activity.pauseCapturing();
            // with no decode handler left, the manual start button can't be tapped until the
            // screen's camera button starts capturing again
            activity.findViewById(R.id.button_startcm).setVisibility(View.INVISIBLE);
        }
    };

    public InactivityTimer(CaptureActivity activity) {
        this.activity = activity;
        this.handler = new Handler(Looper.getMainLooper());
        onActivity();
    }

    /**
     * Starts the countdown again from the full delay.
     */
    public synchronized void onActivity() {
        handler.removeCallbacks(pauseTask);
        if (!shutdown) {
            handler.postDelayed(pauseTask, INACTIVITY_DELAY_MS);
        }
    }

    public synchronized void onPause() {
        handler.removeCallbacks(pauseTask);
    }

    public synchronized void onResume() {
        onActivity();
    }

    /**
     * Cancels the countdown for good.
     */
    public synchronized void shutdown() {
        shutdown = true;
        handler.removeCallbacks(pauseTask);
    }
}
