package com.zendara.hk.erpdemo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.zendara.hk.erpdemo.view.activity.GuideActivity;
import com.zendara.hk.erpdemo.view.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

/**
 * The app's host here: Robolectric creates the manifest's Application, starts its launcher
 * activity and follows the screens it opens, printing what each one shows. On the first-run guide it
 * taps Start, as a user does, to go on into the login screen.
 * Run it with: mvn -q test -Dtest=AppHost [-Derp.serverHost=http://127.0.0.1:8069]
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        Intent intent = main.setClassName(launchers.get(0).activityInfo.packageName, launchers.get(0).activityInfo.name);
        for (int screen = 0; intent != null && screen < 5; screen++) {
            Activity activity = start(intent);
            System.out.println("== " + activity.getClass().getSimpleName() + " ==");
            for (String text : Screens.visibleTexts(activity)) {
                System.out.println("  " + text);
            }
            if (activity instanceof GuideActivity) {
                activity.findViewById(R.id.guide_start).performClick();
            }
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        Activity activity = controller.get();
        // run what the screen posts for later, such as the splash's delay
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        return activity;
    }
}
