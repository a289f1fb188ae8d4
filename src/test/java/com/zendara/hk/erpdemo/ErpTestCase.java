package com.zendara.hk.erpdemo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zendara.hk.erpdemo.domain.cacheDomain.User;
import com.zendara.hk.erpdemo.framework.config.Config;
import com.zendara.hk.erpdemo.framework.config.UrlConfig;
import com.zendara.hk.erpdemo.framework.utils.BluetoothManager;
import com.zendara.hk.erpdemo.services.wms.UserService;
import com.zendara.hk.erpdemo.view.activity.R;
import com.zendara.hk.erpdemo.view.activity.menu.FirstMenuActivity;
import com.zendara.hk.erpdemo.view.activity.menu.SecondMenuActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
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
        BluetoothManager.address = null;
    }

    /** Logs in as the app's services do, so that later calls carry the user. */
    protected void login(String user, String password) {
        assertTrue(new UserService().login(user, password) != null);
    }

    /** Opens the menu as the app does after login: the first menu asks the server for the user's rights, then opens the second. */
    protected static SecondMenuActivity openMenu() {
        FirstMenuActivity first = start(FirstMenuActivity.class);
        // it finishes once the rights are in; screens started earlier stay in Robolectric's one started-activity list
        waitUntil(() -> first.isFinishing());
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

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    protected static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** An ip:port where nothing listens. */
    protected static String deadAddress() throws IOException {
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            return "127.0.0.1:" + s.getLocalPort();
        }
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void type(Activity a, int field, String text) {
        ((TextView) a.findViewById(field)).setText(text);
    }

    protected static String text(Activity a, int field) {
        return ((TextView) a.findViewById(field)).getText().toString();
    }

    /** The texts the list's rows show, row by row, each joined by single spaces. */
    protected static List<String> rows(ListView list) {
        shadowOf(Looper.getMainLooper()).idle();
        String[] rows = new String[list.getChildCount()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = texts(list.getChildAt(i)).trim().replaceAll("\\s+", " ");
        }
        return Arrays.asList(rows);
    }

    protected static List<String> rows(Activity a, int list) {
        return rows((ListView) a.findViewById(list));
    }

    private static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + " ";
        }
        StringBuilder b = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    /** Types a quantity into the first row, then touches the list, which ends the edit. */
    protected static void editFirstRow(Activity a, int list, String qty) {
        ListView lv = (ListView) a.findViewById(list);
        shadowOf(Looper.getMainLooper()).idle();
        EditText q = (EditText) lv.getChildAt(0).findViewById(R.id.itemQuantity);
        assertTrue(q.requestFocus());
        q.setText(qty);
        long t = SystemClock.uptimeMillis();
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    /** Swipes the row left and taps the Delete button that shows; the list lets go of the row. */
    protected static void swipeDelete(ListView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float y = row.getTop() + row.getHeight() / 2f;
        float x = list.getWidth() * 0.9f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x / 2, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x / 2, y, 0));
        PopupWindow popup = latestPopup();
        assertTrue(popup.isShowing());
        popup.getContentView().performClick();
        // no row stays shown as pressed
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int i = 0; i < list.getChildCount(); i++) {
            assertFalse(list.getChildAt(i).isPressed());
        }
    }

    /** Plays the Zebra printer on this machine: each connection is one label. */
    static final class Printer implements AutoCloseable {
        final List<String> labels = new CopyOnWriteArrayList<String>();
        final ServerSocket socket;

        Printer() throws IOException {
            socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            Thread t = new Thread(() -> {
                while (true) {
                    try (Socket s = socket.accept()) {
                        labels.add(new String(s.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
                    } catch (IOException closed) {
                        return;
                    }
                }
            });
            t.setDaemon(true);
            t.start();
        }

        String address() {
            return "127.0.0.1:" + socket.getLocalPort();
        }

        String all() {
            return String.join("", labels);
        }

        @Override
        public void close() throws IOException {
            socket.close();
        }
    }
}
