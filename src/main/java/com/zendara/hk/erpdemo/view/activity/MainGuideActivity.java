/*
 * Entry screen that routes on a first-run flag in the "prefs" preferences. A first start waits
 * five seconds, opens GuideActivity and clears the flag; later starts go straight to
 * LoginActivity. LicenseCheckActivity sets the flag back to true from its back button.
 */
package com.zendara.hk.erpdemo.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

public class MainGuideActivity extends BaseActivity {

    public static final String PREFS_NAME = "prefs";
    public static final String FIRST_STATE = "first";
    private static final int GOTO_LOGIN_ACTIVITY = 0x00;
    private boolean first;
    private SharedPreferences sp;
    private Handler handler = new Handler();
    private static final String TAG = "MainGuideActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setTag(TAG);
        setContentView(R.layout.activity_mainguide);
        firstStart();
    }

    private void firstStart() {

        sp = this.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A missing key reads as true, so a fresh install counts as a first run.
        first = sp.getBoolean(FIRST_STATE, true);
        final SharedPreferences.Editor editor = sp.edit();

        if (first) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(MainGuideActivity.this, GuideActivity.class);
                    startActivity(intent);

                    // The flag is cleared only when the delayed task runs. Leaving before the five
                    // seconds are up therefore keeps the next start a first run.
                    editor.putBoolean(FIRST_STATE, false);
                    editor.commit();
                    finish();
                }
            }, 5000);
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the pending delayed task so it cannot open GuideActivity or write preferences
        // after this activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void alertClick() {
    }

    @Override
    public void backButtonCkick() {
    }

    @Override
    public void viewClick(View view) {
    }
}
