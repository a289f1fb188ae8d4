/*
 * Robolectric tests for the login screen's language button, the menu's more popup, a menu started
 * with the server stopped, a query screen brought back from the background, and the license code
 * screen. The popups are reached through latestPopup and their entries found by view tags such as
 * "more", "home", "help" and "logout", and the logout confirmation through ShadowDialog. Outcomes
 * are read from toasts, saved settings, started intents and child counts.
 */
package com.zendara.hk.erpdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zendara.hk.erpdemo.framework.config.Config;
import com.zendara.hk.erpdemo.services.wms.settings.SettingsService;
import com.zendara.hk.erpdemo.view.activity.LicenseCheckActivity;
import com.zendara.hk.erpdemo.view.activity.LoginActivity;
import com.zendara.hk.erpdemo.view.activity.R;
import com.zendara.hk.erpdemo.view.activity.menu.FirstMenuActivity;
import com.zendara.hk.erpdemo.view.activity.menu.SecondMenuActivity;
import com.zendara.hk.erpdemo.view.activity.wms.querying.IdaQueryingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class MenuAndLicenseTest extends ErpTestCase {

    /**
     * Each press of the language button saves the new language and rebuilds the login screen as a
     * new LoginActivity, which the test follows with next.
     */
    @Test
    public void languageToggleBringsTheLoginScreenBackInTheOtherLanguage() {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.loginLanguageButton).performClick();
        assertEquals("en", SettingsService.getSettings().getSetting().getLanguage());
        LoginActivity english = next(login, LoginActivity.class);
        english.findViewById(R.id.loginLanguageButton).performClick();
        // The second press goes back to Chinese; the rebuilt screen must then show the bracketed
        // label "[用户名]".
        assertEquals("已切换为中文", toast());
        LoginActivity chinese = next(english, LoginActivity.class);
        assertTrue(Screens.visibleTexts(chinese).toString(), Screens.visibleTexts(chinese).contains("[用户名]"));
    }

    @Test
    public void moreMenuGoesHomeShowsHelpAndLogsOut() {
        login("admin", "admin");
        SecondMenuActivity menu = openMenu();

        menu.getWindow().getDecorView().findViewWithTag("more").performClick();
        latestPopup().getContentView().findViewWithTag("home").performClick();
        assertEquals(FirstMenuActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        menu.getWindow().getDecorView().findViewWithTag("more").performClick();
        latestPopup().getContentView().findViewWithTag("help").performClick();
        View help = latestPopup().getContentView();
        assertEquals(menu.getString(R.string.ida_main_help), ((android.widget.TextView) help.findViewById(R.id.tx)).getText().toString());
        help.findViewById(R.id.helpTopBtn).performClick();
        assertFalse(latestPopup().isShowing());
        // help left by the back key opens again
        menu.getWindow().getDecorView().findViewWithTag("more").performClick();
        latestPopup().getContentView().findViewWithTag("help").performClick();
        // dismiss here plays the part of the back key; help must still open after a close that its
        // own button did not make.
        latestPopup().dismiss();
        menu.getWindow().getDecorView().findViewWithTag("more").performClick();
        latestPopup().getContentView().findViewWithTag("help").performClick();
        assertTrue(latestPopup().isShowing());

        menu.getWindow().getDecorView().findViewWithTag("more").performClick();
        latestPopup().getContentView().findViewWithTag("logout").performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> menu.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        // After logout no user id is held and isLogin is 1, the same value LoginTest saves to stop
        // the automatic login.
        assertNull(Config.user.getUserId());
        assertEquals(1, SettingsService.getSettings().getSetting().getIsLogin());
    }

    @Test
    public void menuRightsThatCannotBeHadShowTheirTip() {
        login("admin", "admin");
        // Stopping the server after login makes the menu's load fail, which the screen must report
        // in a toast.
        server.stop();
        start(FirstMenuActivity.class);
        waitUntil(() -> "Failed to load the menu".equals(toast()));
    }

    @Test
    public void aScreenThatComesBackShowsOneHeader() {
        login("admin", "admin");
        ActivityController<IdaQueryingActivity> screen = Robolectric.buildActivity(IdaQueryingActivity.class).setup();
        // The screen goes through pause, stop, restart, start and resume; a header added again on
        // each start would leave more than one child in queryingTop.
        screen.pause().stop().restart().start().resume();
        assertEquals(1, ((ViewGroup) screen.get().findViewById(R.id.queryingTop)).getChildCount());
    }

    @Test
    public void licenseCheckRefusesBlankAndUnknownCodesAndStaysLocked() {
        // A fixed ANDROID_ID gives the license screen the same device id on each run.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "f00d1234");
        LicenseCheckActivity license = start(LicenseCheckActivity.class);
        license.findViewById(R.id.confirm).performClick();
        assertEquals("Please enter the license code", toast());

        ((EditText) license.findViewById(R.id.lvl)).setText("ABCD-1234");
        license.findViewById(R.id.confirm).performClick();
        waitUntil(() -> "The license code is invalid".equals(toast()));
        // Staying locked is checked through the boolean "s" in the "lvl" preferences, still false,
        // and through no screen having been started.
        assertFalse(license.getSharedPreferences("lvl", Context.MODE_PRIVATE).getBoolean("s", false));
        assertNull(shadowOf(license).getNextStartedActivity());
    }
}
