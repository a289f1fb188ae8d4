/*
 * Robolectric tests of app start and of BaseDB. The first test follows one install through several
 * starts: a splash left before its 5-second delay opens nothing, the next splash opens the guide
 * after 5 seconds, the guide's start button opens the login screen, and a later splash goes
 * straight to login. The second test works BaseDB by hand: it makes a table named like Row,
 * inserts with bound arguments, loads by id, removes and counts what is left.
 */
package com.zendara.hk.erpdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zendara.hk.erpdemo.framework.db.BaseDB;
import com.zendara.hk.erpdemo.framework.db.Domain;
import com.zendara.hk.erpdemo.view.activity.GuideActivity;
import com.zendara.hk.erpdemo.view.activity.LoginActivity;
import com.zendara.hk.erpdemo.view.activity.MainGuideActivity;
import com.zendara.hk.erpdemo.view.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartGoesThroughTheGuideToTheLoginScreen() {
        // a first start left before its 5 seconds opens nothing
        ActivityController<MainGuideActivity> left = Robolectric.buildActivity(MainGuideActivity.class).setup();
        left.pause().stop().destroy();
        // Idling 5 seconds after the destroy lets any delay the splash posted come due, so a null
        // intent below means the destroyed splash started nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(left.get()).getNextStartedActivity());

        // This splash still goes to the guide, so the abandoned start above did not count as
        // having seen it.
        MainGuideActivity splash = Robolectric.buildActivity(MainGuideActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent guide = shadowOf(splash).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());

        GuideActivity guideActivity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        guideActivity.findViewById(R.id.guide_start).performClick();
        Intent login = shadowOf(guideActivity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        List<String> texts = Screens.visibleTexts(loginActivity);
        assertTrue(texts.toString(), texts.contains("[User name]") && texts.contains("[Password]") && texts.contains("Login"));

        // the second start skips the guide
        MainGuideActivity again = Robolectric.buildActivity(MainGuideActivity.class).setup().get();
        // There is no idling before this check, so this start opens login at once instead of after
        // the 5-second wait.
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /** A record of its own table, named as the class. */
    public static class Row implements Domain {
        public String id;
        public String name;

        public String getId() {
            return id;
        }
    }

    @Test
    public void baseDbStaysOpenAcrossCallsAndFindsTablesByClassName() {
        // no screen uses BaseDB yet, so it is driven directly
        BaseDB db = new BaseDB(RuntimeEnvironment.getApplication(), "base.db");
        db.execSQL("create table Row (id text, name text)", null);
        db.update("insert into Row values (?, ?)", new Object[] {"1", "one"});
        Row row = (Row) db.load(Row.class, "1");
        assertEquals("one", row.name);
        db.remove(row);
        // Zero rows after remove, given only the loaded object, show that it took out the row
        // inserted with id "1".
        assertEquals(0, db.find(Row.class, "select * from Row", null).size());
    }
}
