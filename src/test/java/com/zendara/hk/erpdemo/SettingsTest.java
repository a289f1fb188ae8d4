/*
 * Tests the settings screens under Robolectric: server, printer and scale addresses, labels
 * waiting to print, the sync account, the scanner command, scan mode, the guide pager and the
 * language switch. Each test drives a screen through clicks, typing, row taps and swipes, then
 * checks the toast, the list rows and what SettingsService or the services hold. Many tests start
 * a screen a second time to check what it reads back from the saved Setting. Printer is opened in
 * try-with-resources so it is closed even when an assertion fails, and deadAddress supplies
 * addresses the tests expect to fail to connect.
 */
package com.zendara.hk.erpdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;

import com.zendara.hk.erpdemo.domain.WmsBox;
import com.zendara.hk.erpdemo.domain.WmsPoLine;
import com.zendara.hk.erpdemo.domain.cacheDomain.Setting;
import com.zendara.hk.erpdemo.framework.config.BluetoothDeviceCode;
import com.zendara.hk.erpdemo.framework.config.Config;
import com.zendara.hk.erpdemo.framework.config.UrlConfig;
import com.zendara.hk.erpdemo.services.wms.IdaSynACService;
import com.zendara.hk.erpdemo.services.wms.PrintService;
import com.zendara.hk.erpdemo.services.wms.settings.SettingsService;
import com.zendara.hk.erpdemo.view.activity.BluetoothSetActivity;
import com.zendara.hk.erpdemo.view.activity.ElectronicActivity;
import com.zendara.hk.erpdemo.view.activity.PrintActivity;
import com.zendara.hk.erpdemo.view.activity.R;
import com.zendara.hk.erpdemo.view.activity.SetActivity;
import com.zendara.hk.erpdemo.view.activity.SetServerAddressActivity;
import com.zendara.hk.erpdemo.view.activity.SynAccountSettingActivity;
import com.zendara.hk.erpdemo.view.activity.WaitingSprintActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class SettingsTest extends ErpTestCase {

    /**
     * getChildAt counts only laid-out rows, so the position is shifted by the first visible one:
     * with row 3 first on screen, position 5 is child 2. The position is also passed as the row
     * id.
     */
    private static void tapRow(ListView list, int position) {
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
    }

    private static void back(Activity a) {
        // findViewWithTag returns the first view tagged imgView in the tree, and that view's click
        // is used as leaving the screen.
        a.getWindow().getDecorView().findViewWithTag("imgView").performClick();
    }

    private static Setting setting() {
        // Looked up on each call, so checks made after a screen closes see what SettingsService
        // returns at that moment.
        return SettingsService.getSettings().getSetting();
    }

    @Test
    public void serverAddressIsCheckedListedPickedAndKeptOnBack() throws Exception {
        // standIn keeps the configured serverHost so it can be added and picked again, while the
        // saved host first points at an address that cannot connect.
        String standIn = UrlConfig.serverHost;
        Setting setting = setting();
        setting.setServerHost("http://" + deadAddress());
        setting.save();
        SetServerAddressActivity set = start(SetServerAddressActivity.class);
        // The screen opens showing the host currently saved.
        assertEquals(setting.getServerHost(), text(set, R.id.set_addressEditText));

        View add = set.findViewById(R.id.change_server_address_btn);
        type(set, R.id.set_addressEditText, "127.0.0.1:8069");
        add.performClick();
        assertEquals("Format: http://192.168.1.100:8069", toast());
        type(set, R.id.set_addressEditText, " ");
        add.performClick();
        // A single space counts as empty.
        assertEquals("Please enter a value", toast());
        String other = "http://" + deadAddress();
        // standIn is added twice, yet the list holds it once, numbered 1, with other as 2.
        for (String address : new String[] {standIn, other, standIn}) {
            type(set, R.id.set_addressEditText, address);
            add.performClick();
        }
        ListView list = (ListView) set.findViewById(R.id.server_address_list);
        assertEquals(Arrays.asList("1 " + standIn, "2 " + other), rows(list));

        // Swiping row 1 removes other from the list and from the stored address list.
        swipeDelete(list, 1);
        assertEquals(Arrays.asList("1 " + standIn), rows(list));
        assertEquals(1, SettingsService.getSettings().findServerAddressList().size());

        type(set, R.id.set_addressEditText, "http://127.0.0.1");
        back(set);
        assertEquals("Format: http://192.168.1.100:8069", toast());
        assertFalse(set.isFinishing());
        // Tapping the row puts its address back into the field; back then finishes with that
        // address saved.
        tapRow(list, 0);
        assertEquals(standIn, text(set, R.id.set_addressEditText));
        back(set);
        assertTrue(set.isFinishing());
        // the picked address is the one the login screen hands to the app's calls
        assertEquals(standIn, setting().getServerHost());
    }

    @Test
    public void printerAddressesAreCheckedTestPrintedSavedListedAndDeleted() throws Exception {
        // Printer's labels list holds what it has received; the checks below read it.
        try (Printer printer = new Printer()) {
            String dead = deadAddress();
            PrintActivity print = start(PrintActivity.class);
            View test = print.findViewById(R.id.sprint_connect_setting_btn);
            // a Wi-Fi that drops shows the network error; one that connects again clears it
            wifi(print, DetailedState.CONNECTED, DetailedState.DISCONNECTED);
            test.performClick();
            assertEquals("Network error, please check the connection", toast());
            wifi(print, DetailedState.CONNECTING, DetailedState.CONNECTED);
            type(print, R.id.print_receiptEditText, printer.address());
            test.performClick();
            // Only the receipt address is filled, so the empty send field gets the empty-value
            // toast.
            assertEquals("Please enter a value", toast());
            type(print, R.id.print_sendEditText, "127.0.0.1");
            test.performClick();
            // An address without a port is refused.
            assertEquals("Address must be ip:port, e.g. 192.168.1.100:9100", toast());

            // the receipt printer prints, then the send printer is tried
            type(print, R.id.print_sendEditText, dead);
            test.performClick();
            assertEquals("Cannot connect to the send printer", toast());
            type(print, R.id.print_sendEditText, printer.address());
            test.performClick();
            assertEquals("Send printer test print sent", toast());
            // Three labels reach the one printer: the receipt print from the attempt with the dead
            // send address, then this attempt's receipt and send prints, so index 2 is the send
            // printer's label.
            waitUntil(() -> printer.labels.size() == 3);
            assertTrue(printer.all(), printer.labels.get(2).startsWith("^XA")
                    && printer.labels.get(2).contains("^FD(3S)B1406090001^FS"));
            type(print, R.id.print_sendEditText, dead);
            type(print, R.id.print_receiptEditText, dead);
            test.performClick();
            // With both addresses dead only the receipt printer error shows, since it is tried
            // first.
            assertEquals("Cannot connect to the receipt printer", toast());

            // back keeps both addresses as the printers in use and in the list
            type(print, R.id.print_receiptEditText, printer.address());
            // Back saves both fields, even though the send address cannot connect.
            back(print);
            assertTrue(print.isFinishing());
            assertEquals(printer.address(), setting().getPrinterHost());
            assertEquals(dead, setting().getSendPrinterHost());

            PrintActivity again = start(PrintActivity.class);
            ListView list = (ListView) again.findViewById(R.id.printlist);
            // One row per printer, receipt first.
            assertEquals(Arrays.asList("Receipt printer: " + printer.address(), "Send printer: " + dead), rows(list));
            tapRow(list, 0);
            tapRow(list, 1);
            assertEquals(printer.address(), text(again, R.id.print_receiptEditText));
            assertEquals(dead, text(again, R.id.print_sendEditText));
            // Deleting the receipt row also empties the receipt field and leaves one stored host.
            swipeDelete(list, 0);
            assertEquals(Arrays.asList("Send printer: " + dead), rows(list));
            assertEquals("", text(again, R.id.print_receiptEditText));
            assertEquals(1, SettingsService.getSettings().findPrintHostList().size());
        }
    }

    /** The Wi-Fi reports each state in turn, as Android broadcasts them. */
    private static void wifi(Activity a, DetailedState... states) {
        // Each state becomes the active Wi-Fi network info, connected only for CONNECTED and
        // available in every case, followed by a CONNECTIVITY_ACTION broadcast; idling after each
        // lets the screen's receiver handle it before the next state is set.
        ConnectivityManager net = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(net).setBackgroundDataSetting(true);
        for (DetailedState state : states) {
            shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, true, state == DetailedState.CONNECTED));
            a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * A box with only number and quantity set, enough for saveBoxesPrint here.
     */
    private static WmsBox box(String no, double qty) {
        WmsBox box = new WmsBox();
        box.setBoxNo(no);
        box.setBoxQty(qty);
        return box;
    }

    @Test
    public void waitingLabelsPrintOnTapOrAreSwipedAway() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // an afternoon hour on this clock: labels are kept with the 24-hour time
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // The offset is 15 minus the UTC hour, so local time reads 15 o'clock: UTC 9 gives GMT+6
        // and UTC 20 gives GMT-5. Over all hours the offset runs from +15 to -8, inside what
        // TimeZone accepts for GMT offsets.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 15 - utcHour)));
        try (Printer printer = new Printer()) {
            Setting setting = setting();
            setting.setPrinterHost(deadAddress());
            setting.save();
            WmsPoLine line = new WmsPoLine();
            line.setPartNo("MAT10001");
            // Two boxes give two waiting print tasks for the same part.
            new PrintService().saveBoxesPrint(line, null, Arrays.asList(box("BX000101", 10), box("BX000102", 5)));

            WaitingSprintActivity wait = start(WaitingSprintActivity.class);
            ListView list = (ListView) wait.findViewById(R.id.wait_printListView);
            List<String> rows = rows(list);
            assertEquals(rows.toString(), 2, rows.size());
            // 15 or 16 allows for the hour turning over between setting the zone and saving the
            // tasks; a 12-hour clock would show 03 instead.
            assertTrue(rows.get(0), rows.get(0).matches(".* 1[56]:\\d\\d:\\d\\d.*"));
            // Row order is not assumed; first is the row of BX000101.
            int first = rows.get(0).startsWith("BX000101 ") ? 0 : 1;
            tapRow(list, first);
            // With the printer unreachable the failure toast shows and both tasks stay.
            assertEquals("打印失败!", toast());
            assertEquals(2, rows(list).size());

            setting.setPrinterHost(printer.address());
            setting.save();
            // A new screen is started after the printer host changes.
            wait = start(WaitingSprintActivity.class);
            ListView list2 = (ListView) wait.findViewById(R.id.wait_printListView);
            first = rows(list2).get(0).startsWith("BX000101 ") ? 0 : 1;
            tapRow(list2, first);
            assertEquals("打印成功!", toast());
            // Waits until the whole label, ending in ^XZ, has arrived before checking its fields.
            waitUntil(() -> printer.all().endsWith("^XZ"));
            assertTrue(printer.all(), printer.all().contains("^FD(3S)BX000101^FS")
                    && printer.all().contains("^FD(1P)MAT10001^FS"));
            // A printed task leaves both the list and storage; BX000102 remains.
            assertEquals(1, rows(list2).size());
            assertTrue(rows(list2).get(0).startsWith("BX000102 "));
            assertEquals(1, new PrintService().findPrintTaskAll().size());

            // Swiping deletes the remaining task without printing it.
            swipeDelete(list2, 0);
            assertEquals(0, rows(list2).size());
            assertEquals(0, new PrintService().findPrintTaskAll().size());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void scaleAddressIsKeptOnBackAndOfferedAgain() {
        ElectronicActivity ele = start(ElectronicActivity.class);
        type(ele, R.id.eletronicEdit, " ");
        back(ele);
        assertTrue(ele.isFinishing());
        // A blank address is not saved: the scale host stays null, and back still closes the
        // screen.
        assertEquals(null, setting().getScaleHost());

        ele = start(ElectronicActivity.class);
        type(ele, R.id.eletronicEdit, "127.0.0.1:7001");
        back(ele);
        assertEquals("127.0.0.1:7001", setting().getScaleHost());

        // A new screen fills the field and lists the saved address; tapping the row refills the
        // cleared field.
        ElectronicActivity again = start(ElectronicActivity.class);
        assertEquals("127.0.0.1:7001", text(again, R.id.eletronicEdit));
        ListView list = (ListView) again.findViewById(R.id.eleListView);
        assertEquals(Arrays.asList("Scale: 127.0.0.1:7001"), rows(list));
        type(again, R.id.eletronicEdit, "");
        tapRow(list, 0);
        assertEquals("127.0.0.1:7001", text(again, R.id.eletronicEdit));
    }

    /**
     * Reads the radio button of the row laid out at child index position.
     */
    private static boolean checked(ListView list, int position) {
        return ((RadioButton) list.getChildAt(position).findViewById(position)).isChecked(); // its id is the row position
    }

    @Test
    public void syncAccountIsChosenAndSavedOnTheServer() {
        login("admin", "admin");
        SynAccountSettingActivity syn = start(SynAccountSettingActivity.class);
        ListView list = (ListView) syn.findViewById(R.id.acList);
        // Accounts come from the server, so the test polls until all three rows are there.
        waitUntil(() -> list.getCount() == 3);
        assertEquals(Arrays.asList("zendara_hk_flagship", "zendara_outlet", "zendara_parts_direct"), rows(list));
        assertTrue(checked(list, 0));

        // Choosing row 2 unchecks row 0: one account is checked at a time.
        tapRow(list, 2);
        assertTrue(checked(list, 2));
        assertFalse(checked(list, 0));
        syn.findViewById(R.id.saveBtn).performClick();
        waitUntil(() -> syn.isFinishing());
        assertEquals("Saved", toast());
        // The choice is read back from the server through IdaSynACService: account 2 active,
        // account 0 not.
        List<IdaSynACService.ACType> accounts = new IdaSynACService().getACList();
        assertTrue(accounts.get(2).isActive());
        assertFalse(accounts.get(0).isActive());
    }

    @Test
    public void scannerCommandIsSavedWhenTheScreenCloses() {
        ActivityController<BluetoothSetActivity> screen = Robolectric.buildActivity(BluetoothSetActivity.class).setup();
        // The last choice, onceScan, is the one saved when the screen is destroyed.
        screen.get().findViewById(R.id.repeatedlyScan).performClick();
        screen.get().findViewById(R.id.onceScan).performClick();
        back(screen.get());
        screen.pause().stop().destroy();
        assertEquals(BluetoothDeviceCode.SINGLE_SCAN, setting().getBluetoothCode());
        // no scanner is connected here, so sending the command fails
        assertEquals("Bluetooth connection failed", toast());

        BluetoothSetActivity again = start(BluetoothSetActivity.class);
        // The reopened screen reads the saved command back into its radio buttons.
        assertTrue(((RadioButton) again.findViewById(R.id.onceScan)).isChecked());
        assertFalse(((RadioButton) again.findViewById(R.id.repeatedlyScan)).isChecked());
    }

    @Test
    public void settingsSetTheScanModeTurnTheGuideAndOpenTheirScreens() {
        SetActivity set = start(SetActivity.class);
        CheckBox auto = (CheckBox) set.findViewById(R.id.auto_mode);
        CheckBox manual = (CheckBox) set.findViewById(R.id.manual_mode);
        assertTrue(manual.isChecked() && !auto.isChecked());
        // The two checkboxes act as a pair: each click clears the other, saves cmMode and sets the
        // static Config.AUTO_CAPTURING; the test ends in manual, so the flag is false again.
        auto.performClick();
        assertEquals("AT", setting().getCmMode());
        assertTrue(Config.AUTO_CAPTURING && auto.isChecked() && !manual.isChecked());
        manual.performClick();
        assertEquals("ML", setting().getCmMode());
        assertTrue(!Config.AUTO_CAPTURING && manual.isChecked() && !auto.isChecked());

        ViewPager pager = (ViewPager) set.findViewById(R.id.view_pager);
        ViewGroup dots = (ViewGroup) set.findViewById(R.id.ll);
        // The dots in ll follow the pager: the current page's dot is disabled and the rest
        // enabled, whether the page changes by a dot click or by setCurrentItem.
        dots.getChildAt(3).performClick();
        assertEquals(3, pager.getCurrentItem());
        assertTrue(!dots.getChildAt(3).isEnabled() && dots.getChildAt(0).isEnabled());
        pager.setCurrentItem(1);
        assertTrue(!dots.getChildAt(1).isEnabled() && dots.getChildAt(3).isEnabled());

        int[] entries = {R.id.taobao_ac, R.id.printerSet, R.id.waiting_to_sprint, R.id.eleSet, R.id.blusettext};
        Class<?>[] screens = {SynAccountSettingActivity.class, PrintActivity.class, WaitingSprintActivity.class,
                ElectronicActivity.class, BluetoothSetActivity.class};
        // getNextStartedActivity removes the intent it returns, so each click is matched against
        // its own started screen, in the order of entries and screens.
        for (int i = 0; i < entries.length; i++) {
            set.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void languageSwitchesOnlyWhenSettingsWereOpenedFromTheMenus() {
        // from another screen's More menu, Settings knows that screen and keeps the language
        PrintActivity print = start(PrintActivity.class);
        print.getWindow().getDecorView().findViewWithTag("more").performClick();
        // latestPopup gives the More popup just shown, whose set entry opens Settings with
        // PrintActivity behind it.
        latestPopup().getContentView().findViewWithTag("set").performClick();
        SetActivity set = next(print, SetActivity.class);
        set.findViewById(R.id.toggleButton).performClick();
        assertEquals("只有回到菜单页面才可以进行切换中英文", toast());
        // The language stays zh and the screen stays open.
        assertEquals("zh", setting().getLanguage());
        assertFalse(set.isFinishing());

        SetActivity fromMenu = start(SetActivity.class);
        // Started directly, Settings switches to en, finishes, and starts a new SetActivity.
        fromMenu.findViewById(R.id.toggleButton).performClick();
        assertEquals("Switched to English", toast());
        assertEquals("en", setting().getLanguage());
        assertTrue(fromMenu.isFinishing());
        next(fromMenu, SetActivity.class);
    }
}
