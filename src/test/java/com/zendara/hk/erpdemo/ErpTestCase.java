package com.zendara.hk.erpdemo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.zendara.hk.erpdemo.domain.cacheDomain.User;
import com.zendara.hk.erpdemo.framework.config.Config;
import com.zendara.hk.erpdemo.framework.config.UrlConfig;
import com.zendara.hk.erpdemo.services.wms.UserService;
import com.zendara.hk.erpdemo.view.activity.menu.FirstMenuActivity;
import com.zendara.hk.erpdemo.view.activity.menu.SecondMenuActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import erpstub.ErpServer;

/**
 * Base of the tests that run the app against the ERP stand-in: each test gets a fresh server on a
 * free port of this machine, and the app's server address points at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ErpTestCase {
    protected ErpServer server;

    @Before
    public void startServer() throws Exception {
        server = ErpServer.start(0, "stubs/erp-data.json");
        UrlConfig.updateUrl("http://127.0.0.1:" + server.getPort());
    }

    @After
    public void stopServer() {
        server.stop();
        Config.user = new User();
        Config.menuMap = null;
    }

    /** Logs in as the app's services do, so that later calls carry the user. */
    protected void login(String user, String password) {
        assertTrue(new UserService().login(user, password) != null);
    }

    /** Opens the menu as the app does after login: the first menu asks the server for the user's rights, then opens the second. */
    protected static SecondMenuActivity openMenu() {
        FirstMenuActivity first = start(FirstMenuActivity.class);
        waitUntil(() -> shadowOf(first).peekNextStartedActivity() != null);
        return next(first, SecondMenuActivity.class);
    }

    /** Runs the main looper until the condition holds: background work (HandlerHelper) posts back to it. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen the activity opened last, started as Android would start it. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("nothing started", intent != null);
        assertTrue(intent.getComponent().getClassName(), expected.getName().equals(intent.getComponent().getClassName()));
        return start(expected, intent);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
