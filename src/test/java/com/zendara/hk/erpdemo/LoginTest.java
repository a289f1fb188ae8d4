/*
 * Robolectric tests that drive the login screen through its widgets and check the toasts, the
 * started activities, the saved settings, the stored user records and the product codes loaded
 * after login. Screens come from the base class's start and next, credentials go in through
 * typeAndLogin, and waitUntil covers results that arrive after the click returns. The auto-login
 * test reuses state kept between its successive LoginActivity instances, so its steps must run in
 * the order written.
 */
package com.zendara.hk.erpdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.zendara.hk.erpdemo.domain.cacheDomain.Setting;
import com.zendara.hk.erpdemo.services.wms.ProductCodeService.ProductHandlerInterface;
import com.zendara.hk.erpdemo.services.wms.ProductCodeService.ProductUtils;
import com.zendara.hk.erpdemo.services.wms.UserService;
import com.zendara.hk.erpdemo.services.wms.settings.SettingsService;
import com.zendara.hk.erpdemo.view.activity.LoginActivity;
import com.zendara.hk.erpdemo.view.activity.R;
import com.zendara.hk.erpdemo.view.activity.menu.FirstMenuActivity;
import com.zendara.hk.erpdemo.view.activity.menu.SecondMenuActivity;

import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

public class LoginTest extends ErpTestCase {

    /**
     * Fills the name and password fields and presses the login button, then returns the same
     * activity so the call can wrap start(...) or be repeated on a screen left open after a
     * refusal.
     */
    private LoginActivity typeAndLogin(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.pwd)).setText(password);
        login.findViewById(R.id.logingBtn).performClick();
        return login;
    }

    @Test
    public void loginOpensTheMenuWithTheSevenTilesAndSyncsProducts() {
        // a sync that gets no table (here before login) is no success, so it is tried again
        assertFalse(new ProductHandlerInterface().doHndler().isSuccess());
        LoginActivity login = typeAndLogin(start(LoginActivity.class), "admin", "admin");
        // The login result comes after the click, so the test waits for the screen to finish
        // before reading the success toast.
        waitUntil(() -> login.isFinishing());
        assertEquals("Login successful", toast());
        FirstMenuActivity first = next(login, FirstMenuActivity.class);
        // No click opens the second menu: the first menu starts it by itself, so the test waits
        // for that start to be queued before following it.
        waitUntil(() -> shadowOf(first).peekNextStartedActivity() != null);
        SecondMenuActivity second = next(first, SecondMenuActivity.class);
        // getNextStartedActivity takes the queued intent, so null here, after the second menu was
        // followed, means the first menu started it only once.
        assertNull("the second menu opens once", shadowOf(first).getNextStartedActivity());
        List<String> texts = Screens.visibleTexts(second);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Receiving", "Delivery", "Putaway", "Stock Move",
                "Cycle Count", "Inventory Query", "Charts")));
        // The product codes arrive after login, so the test polls until barcode 6901234500011 maps
        // to MAT10001.
        waitUntil(() -> "MAT10001".equals(ProductUtils.getInstance().get("6901234500011")));
    }

    /**
     * A password of one space counts as blank and is refused at once, since its toast is read
     * without waiting; the wrong password is refused only after a reply, so its toast is awaited.
     */
    @Test
    public void blankOrWrongPasswordIsRefused() {
        LoginActivity login = typeAndLogin(start(LoginActivity.class), "admin", " ");
        assertEquals("Please enter user name and password", toast());
        typeAndLogin(login, "admin", "wrong");
        waitUntil(() -> "Login failed: wrong user name or password".equals(toast()));
        assertFalse(login.isFinishing());
    }

    @Test
    public void rememberedUserLogsInAutomaticallyAndEarlierUsersAreOffered() {
        LoginActivity login = start(LoginActivity.class);
        // Ticking both boxes before the first login is what makes the next LoginActivity log in
        // without input.
        login.findViewById(R.id.saveUsername).performClick();
        login.findViewById(R.id.autoLogin).performClick();
        typeAndLogin(login, "demo", "demo");
        waitUntil(() -> login.isFinishing());

        // the next start logs in by itself
        LoginActivity again = start(LoginActivity.class);
        waitUntil(() -> again.isFinishing());
        assertEquals(FirstMenuActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // the list of users who logged in keeps no password as typed
        assertNotEquals("demo", new UserService().findUser("demo").getPassWord());

        // after logout the name stays, and the drop-down offers the users logged in before
        Setting setting = SettingsService.getSettings().getSetting();
        // Saving isLogin as 1 acts as the logout here, so the third screen stays open; the logout
        // test in the menu expects the same value.
        setting.setIsLogin(1);
        setting.save();
        LoginActivity third = start(LoginActivity.class);
        EditText user = (EditText) third.findViewById(R.id.username);
        assertEquals("demo", user.getText().toString());
        user.setText("");
        third.findViewById(R.id.usernameImg).performClick();
        ListView list = (ListView) latestPopup().getContentView().findViewById(R.id.spinner_dialog_listview);
        // populateItems makes the ListView build its rows, so getChildAt(0) has a view to touch.
        shadowOf(list).populateItems();
        // a long press shows the whole name and picks nothing
        View row = list.getChildAt(0).findViewById(R.id.spinner_dialog_listview_item_tv);
        // The long press is built by hand: a down event, one second of main-looper time so the
        // long-press delay passes, then an up event stamped 1000 ms later.
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("demo", toast());
        assertTrue(latestPopup().isShowing());
        assertEquals("", user.getText().toString());
        row.performClick();
        assertEquals("demo", user.getText().toString());

        // unticked, the name is no longer kept
        click(third, R.id.saveUsername);
        typeAndLogin(third, "demo", "demo");
        waitUntil(() -> third.isFinishing());
        LoginActivity fourth = start(LoginActivity.class);
        assertEquals("", text(fourth, R.id.username));
        assertFalse(((CheckBox) fourth.findViewById(R.id.saveUsername)).isChecked());
    }
}
