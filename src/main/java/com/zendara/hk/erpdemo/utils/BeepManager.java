package com.zendara.hk.erpdemo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.util.Log;

import com.zendara.hk.erpdemo.view.activity.R;

import java.io.IOException;

/**
 * Beep (R.raw.beep) and a short vibration after a successful scan. The player is built on first
 * use and again after close(), so the activity can close it in onPause and keep using it.
 */
public class BeepManager {

    private static final String TAG = BeepManager.class.getSimpleName();

    private static final long VIBRATE_DURATION_MS = 200L;

    private final Activity activity;
    private MediaPlayer mediaPlayer;

    public BeepManager(Activity activity) {
        this.activity = activity;
        // The beep follows the media volume keys while the scan screen is shown.
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    /**
     * Beeps unless the ringer is silent or on vibrate, then vibrates. Failures of either are
     * only logged.
     */
    public synchronized void playBeepSoundAndVibrate() {
        if (shouldBeep()) {
            if (mediaPlayer == null) {
                mediaPlayer = buildMediaPlayer();
            }
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.seekTo(0);
                    mediaPlayer.start();
                } catch (IllegalStateException e) {
                    Log.w(TAG, "Beep failed", e);
                    close();
                }
            }
        }
        try {
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(VIBRATE_DURATION_MS);
            }
        } catch (RuntimeException e) {
            // e.g. SecurityException without the VIBRATE permission.
            Log.w(TAG, "Vibrate failed", e);
        }
    }

    /**
     * Releases the player.
     */
    public synchronized void close() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private boolean shouldBeep() {
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        return audioManager == null || audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
    }

    private MediaPlayer buildMediaPlayer() {
        MediaPlayer player = new MediaPlayer();
        try {
            AssetFileDescriptor file = activity.getResources().openRawResourceFd(R.raw.beep);
            if (file == null) {
                throw new IOException("R.raw.beep cannot be opened as a file");
            }
            try {
                player.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            } finally {
                file.close();
            }
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.prepare();
            return player;
        } catch (Exception e) {
            // Missing or unreadable sound, or a player that cannot prepare it: scan without a beep.
            Log.w(TAG, "Beep sound unavailable", e);
            player.release();
            return null;
        }
    }
}
