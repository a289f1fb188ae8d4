/*
 * Drives the receiving and putaway screens end to end against the ERP server that ErpTestCase
 * starts, through clicks, simulated scans and swipes. Background work posts its results to the
 * main looper, so each step that waits on the server goes through waitUntil. Helpers read the
 * screen's texts, click and wait for a toast, or click and wait for a field to fill. poLine
 * searches a PO and opens its first line. A local Printer socket receives the printed labels, and
 * the settings point the printer host at it.
 */
package com.zendara.hk.erpdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.zendara.hk.erpdemo.domain.WmsAsn;
import com.zendara.hk.erpdemo.domain.WmsPoLine;
import com.zendara.hk.erpdemo.domain.WmsPoLineGr;
import com.zendara.hk.erpdemo.domain.cacheDomain.Setting;
import com.zendara.hk.erpdemo.framework.config.Config;
import com.zendara.hk.erpdemo.framework.utils.BluetoothManager;
import com.zendara.hk.erpdemo.services.wms.asn.AsnService;
import com.zendara.hk.erpdemo.services.wms.po.PoService;
import com.zendara.hk.erpdemo.services.wms.putaway.PutAwayService;
import com.zendara.hk.erpdemo.services.wms.settings.SettingsService;
import com.zendara.hk.erpdemo.view.activity.R;
import com.zendara.hk.erpdemo.view.activity.WaitingSprintActivity;
import com.zendara.hk.erpdemo.view.activity.menu.SecondMenuActivity;
import com.zendara.hk.erpdemo.view.activity.wms.asn.BoxesDetailActivity;
import com.zendara.hk.erpdemo.view.activity.wms.asn.PackageListActivity;
import com.zendara.hk.erpdemo.view.activity.wms.asn.PackagesDetailActivity;
import com.zendara.hk.erpdemo.view.activity.wms.asn.ReceiveDetailActivity;
import com.zendara.hk.erpdemo.view.activity.wms.asn.ScannedBoxActivity;
import com.zendara.hk.erpdemo.view.activity.wms.asn.ScannedPackageActivity;
import com.zendara.hk.erpdemo.view.activity.wms.asn.StartReceiveActivity;
import com.zendara.hk.erpdemo.view.activity.wms.po.PoBoxesDetailActivity;
import com.zendara.hk.erpdemo.view.activity.wms.po.PoPackageListActivity;
import com.zendara.hk.erpdemo.view.activity.wms.po.PoPackagesDetailActivity;
import com.zendara.hk.erpdemo.view.activity.wms.po.PoReceiveDetailActivity;
import com.zendara.hk.erpdemo.view.activity.wms.po.PoReceiveOperationActivity;
import com.zendara.hk.erpdemo.view.activity.wms.po.PoStartReceiveActivity;
import com.zendara.hk.erpdemo.view.activity.wms.putaway.PutawayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** ASN receiving, PO receiving and package putaway, opened from the second menu, against the stand-in. */
public class AsnPoTest extends ErpTestCase {
    /**
     * Fields of a simulated scan are joined with the app's own delimiter, so mapping splits them
     * as it splits a real scan.
     */
    private static final char GS = Config.delimiter;

    private static List<String> texts(Activity screen) {
        // Idling first lets pending UI updates land before the texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        return Screens.visibleTexts(screen);
    }

    private static void shows(Activity screen, String... expected) {
        List<String> texts = texts(screen);
        // On failure the message lists every text the screen did show.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(expected)));
    }

    private static EditText field(Activity screen, int id) {
        return (EditText) screen.findViewById(id);
    }

    /** Clicks and waits for the toast the click ends with. */
    private static void clickUntilTip(Activity screen, int id, String tip) {
        click(screen, id);
        // The click's work finishes in the background, and the latest toast tells when it has
        // ended.
        waitUntil(() -> tip.equals(toast()));
    }

    /** Clicks and waits until the field is filled from the server. */
    private static String clickUntilFilled(Activity screen, int id, int fieldId) {
        click(screen, id);
        // The field is empty until the server's answer has been posted back.
        waitUntil(() -> field(screen, fieldId).length() > 0);
        return field(screen, fieldId).getText().toString();
    }

    /**
     * The app's printer setting is saved as host:port, so printing connects to the local Printer
     * socket.
     */
    private static void printerAt(int port) {
        Setting setting = SettingsService.getSettings().getSetting();
        setting.setPrinterHost("127.0.0.1:" + port);
        SettingsService.getSettings().saveSettings(setting);
    }

    /** The PO found, its first line opened, and its operation screen. */
    private static PoReceiveDetailActivity poLine(String poNo) {
        // PoService is cleared before the search starts.
        new PoService().clear();
        PoStartReceiveActivity start = start(PoStartReceiveActivity.class);
        field(start, R.id.wms_po_no).setText(poNo);
        click(start, R.id.po_start_receive_btn);
        ListView lines = (ListView) start.findViewById(R.id.poExpandableList);
        // The adapter stays null until the PO lines arrive.
        waitUntil(() -> lines.getAdapter() != null);
        shadowOf(lines).performItemClick(0);
        return next(start, PoReceiveDetailActivity.class);
    }

    @Test
    public void secondMenuShowsTheGrantedTilesAndOpensTheirScreens() {
        login("admin", "admin");
        SecondMenuActivity menu = openMenu();
        shows(menu, "ASN Receiving", "PO Receiving");
        // For both users, "Putaway" shows exactly twice on the menu.
        assertEquals(2, Collections.frequency(texts(menu), "Putaway"));
        List<Class<? extends Activity>> screens = Arrays.asList(StartReceiveActivity.class, PoStartReceiveActivity.class,
                PutawayActivity.class);
        // Tags "1001" to "1003" open the three screens in list order. A fresh menu is built from
        // the same intent each round, so next reads only the screen that this click started.
        for (int i = 0; i < 3; i++) {
            SecondMenuActivity again = start(SecondMenuActivity.class, menu.getIntent());
            again.getWindow().getDecorView().findViewWithTag("100" + (i + 1)).performClick();
            next(again, screens.get(i));
        }

        // a user granted only the package putaway sees no receiving tiles
        login("picker", "picker");
        List<String> texts = texts(openMenu());
        assertFalse(texts.contains("ASN Receiving") || texts.contains("PO Receiving"));
        assertEquals(2, Collections.frequency(texts, "Putaway"));
    }

    @Test
    public void asnIsFoundByItsDoShownBoxByBoxAndSubmitted() {
        login("admin", "admin");
        StartReceiveActivity start = start(StartReceiveActivity.class);
        field(start, R.id.asn_do_no).setText("DO240601");
        click(start, R.id.asn_start_receive_btn);
        ListView rows = (ListView) start.findViewById(R.id.asn_start_receive_list);
        waitUntil(() -> rows.getAdapter() != null);
        shows(start, "TI", "4500012345", "TPS54331DR", "3000.0", "10");

        shadowOf(rows).performItemClick(0);
        ReceiveDetailActivity detail = next(start, ReceiveDetailActivity.class);
        shows(detail, "DO240601", "1ZC06F10D3A991C1F7", "7789012345", "2", "3");
        detail.findViewById(R.id.asn_receive_detail_boxes).performClick();
        BoxesDetailActivity boxes = next(detail, BoxesDetailActivity.class);
        shows(boxes, "BX300001", "2000.0", "BX300002", "1000.0");
        // Item 1 is the second box. Its package list has PK300003 but not PK300001, so the list
        // holds only that box's packages.
        shadowOf((ListView) boxes.findViewById(R.id.asn_receive_boxes_detail_list)).performItemClick(1);
        List<String> box = texts(next(boxes, PackageListActivity.class));
        assertTrue(box.toString(), box.containsAll(Arrays.asList("PK300003", "L2406B", "2422", "MY")));
        assertFalse(box.contains("PK300001"));
        detail.findViewById(R.id.asn_receive_detail_packages).performClick();
        PackagesDetailActivity packages = next(detail, PackagesDetailActivity.class);
        shows(packages, "PK300001", "PK300002", "PK300003");
        // a tap on a package's detail row marks its package, and the list is redrawn
        ExpandableListView packageList = (ExpandableListView) packages.findViewById(R.id.asn_receive_packages_detail_expList);
        // The anonymous observer can only change a holder that is effectively final.
        AtomicBoolean redrawn = new AtomicBoolean();
        packageList.getExpandableListAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onInvalidated() {
                redrawn.set(true);
            }
        });
        shadowOf(packageList).performItemClick(1);
        assertTrue(redrawn.get());
        // an ASN whose brand is not set
        WmsAsn noBrand = new AsnService().queryAsnListByDo("DO240602");
        noBrand.setBrand(null);
        // A detail screen built straight from an intent extra must still show the DO and tracking
        // number when the brand is null.
        shows(start(ReceiveDetailActivity.class, new Intent().putExtra("wmsAsn", noBrand)), "DO240602", "SF1400212345678");

        clickUntilTip(detail, R.id.asn_start_receive_btn, "Submitted");
        next(detail, StartReceiveActivity.class);
        // Once submitted, the DO no longer finds an ASN, and the package's putaway record gives
        // the receiving bin.
        assertNull(new AsnService().queryAsnListByDo("DO240601"));
        assertEquals("RECV01", new PutAwayService().getPackagePutAwayInfo("PK300003").get(0).getBin());

        // a DO that is blank, unknown or already received
        field(start, R.id.asn_do_no).setText("");
        click(start, R.id.asn_start_receive_btn);
        // A blank DO is refused before any server call, so the toast is already there.
        assertEquals("Please enter the DO number", toast());
        field(start, R.id.asn_do_no).setText("DO240601");
        // The same DO, now received, no longer finds an ASN.
        clickUntilTip(start, R.id.asn_start_receive_btn, "Failed to get the ASN data");
        ReceiveDetailActivity again = start(ReceiveDetailActivity.class, detail.getIntent());
        // Submitting again from the old intent is refused.
        clickUntilTip(again, R.id.asn_start_receive_btn, "Submit failed");
    }

    @Test
    public void poPackagesAreReceivedIntoBoxesSubmittedAndTheirLabelsPrinted() throws IOException {
        login("admin", "admin");
        Printer printer = new Printer();
        List<String> labels = printer.labels;
        printerAt(printer.socket.getLocalPort());
        PoReceiveDetailActivity detail = poLine("4500012345");
        // 6000 is open on the line before anything is scanned.
        shows(detail, "Brand: TI", "Part No: TPS54331DR", "Remaining quantity: 6000.0");

        click(detail, R.id.det_receiveOperationBtn);
        PoReceiveOperationActivity op = next(detail, PoReceiveOperationActivity.class);
        // Both numbers come from the server. A new box is taken first, and then a package inside
        // it.
        assertEquals("BX400001", clickUntilFilled(op, R.id.news, R.id.po_receiveOperationBoxIdEditText));
        assertEquals("PK400001", clickUntilFilled(op, R.id.newButton, R.id.po_receiveOperationPackageNoEditText));
        // the scanned label is split into its fields by the vendor's barcode format
        BluetoothManager.manager.mappInterface.mapping("1PTPS54331DR" + GS + "4LMY" + GS + "LTL2407A" + GS + "Q1500" + GS + "D2425");
        shows(op, "MY", "L2407A", "1500", "2425");
        click(op, R.id.po_receive_operation_save);
        assertEquals("Saved", toast());
        assertEquals("PK400002", clickUntilFilled(op, R.id.newButton, R.id.po_receiveOperationPackageNoEditText));
        // The second package in the same box is typed in by hand rather than scanned.
        field(op, R.id.po_receiveOperationQuantityEditText).setText("500");
        click(op, R.id.po_receive_operation_save);
        assertEquals("Saved", toast());
        // a box holds the sum of its packages
        shows(start(ScannedBoxActivity.class), "BX400001", "2000.0");
        shows(start(ScannedPackageActivity.class), "Scanned Package");

        click(op, R.id.ope_receiveDetailBtn);
        detail = next(op, PoReceiveDetailActivity.class);
        // Remaining is 6000 - 2000 = 4000.
        shows(detail, "Scanned quantity: 2000.0", "Remaining quantity: 4000.0",
                "Scanned boxes: 1", "Scanned packages: 2");
        click(detail, R.id.ScannedBoxText);
        PoBoxesDetailActivity boxes = next(detail, PoBoxesDetailActivity.class);
        shadowOf((ListView) boxes.findViewById(R.id.asn_receive_boxes_detail_list)).performItemClick(0);
        shows(next(boxes, PoPackageListActivity.class), "PK400001", "1500.0", "PK400002", "500.0");

        field(detail, R.id.po_receive_detail_doNoEdit).setText("DO250001");
        field(detail, R.id.po_receive_detail_awbEdit).setText("AWB250001");
        // Submission needs a DO number, and here an AWB is also typed in.
        clickUntilTip(detail, R.id.submit_do, "Submitted and labels printed");
        next(detail, PoStartReceiveActivity.class);
        // One connection to Printer is one label, so three means the box plus its two packages.
        // Printing ends in the background, hence the wait.
        waitUntil(() -> labels.size() == 3);
        // Closing the socket ends Printer's accept thread.
        printer.close();
        assertTrue(labels.get(0), labels.get(0).contains("(Q)2000.0^FS^FO450,250^ARN,40,30^FD(3S)BX400001"));
        assertTrue(labels.get(1), labels.get(1).contains("(1T)PK400001") && labels.get(1).contains("(LT)L2407A  (Q)1500.0"));
        assertTrue(labels.get(2), labels.get(2).contains("(1T)PK400002"));
        // After a successful print, the waiting print list is empty.
        assertEquals(0, ((ListView) start(WaitingSprintActivity.class).findViewById(R.id.wait_printListView)).getCount());

        // The server now holds 4000 open, and its second receipt record carries the DO and 2000
        // received.
        WmsPoLine line = new PoService().queryPoListByNo("4500012345").getWmsPoLineList().get(0);
        assertEquals(4000.0, line.getOpenQty(), 0);
        WmsPoLineGr gr = line.getWmsPoLineGrList().get(1);
        assertEquals("DO250001 2000.0", gr.getDoNo() + " " + gr.getReceivedQty());
        // A package's putaway record carries the quantity of its whole box.
        assertEquals(Double.valueOf(2000.0), new PutAwayService().getPackagePutAwayInfo("PK400002").get(0).getBoxQty());
    }

    @Test
    public void poReceivingRefusesWrongInputKeepsCountsOnDeleteAndKeepsLabelsWhenThePrinterIsAway() {
        login("admin", "admin");
        // a detail screen opened without its PO line
        PoReceiveDetailActivity noLine = start(PoReceiveDetailActivity.class);
        click(noLine, R.id.det_receiveOperationBtn);
        // With no PO line passed in, there is no open quantity to check against.
        assertEquals("The quantity is not valid", toast());
        PoStartReceiveActivity start = start(PoStartReceiveActivity.class);
        click(start, R.id.po_start_receive_btn);
        assertEquals("Please enter the PO number", toast());
        field(start, R.id.wms_po_no).setText("4599999999");
        // A PO number the server does not know.
        clickUntilTip(start, R.id.po_start_receive_btn, "Failed to get the data");

        PoReceiveDetailActivity detail = poLine("4500012345");
        click(detail, R.id.det_receiveOperationBtn);
        PoReceiveOperationActivity op = next(detail, PoReceiveOperationActivity.class);
        clickUntilFilled(op, R.id.news, R.id.po_receiveOperationBoxIdEditText);
        String first = clickUntilFilled(op, R.id.newButton, R.id.po_receiveOperationPackageNoEditText);
        // a label of another part
        assertTrue(BluetoothManager.manager.mappInterface.mapping("1PSN74LVC1G14DBVR" + GS + "Q10"));
        assertEquals("The label does not match the vendor's barcode format", toast());
        assertEquals(0, field(op, R.id.po_receiveOperationQuantityEditText).length());
        // more than the 6000 open, then more than what is left open
        field(op, R.id.po_receiveOperationQuantityEditText).setText("6001");
        click(op, R.id.po_receive_operation_save);
        assertEquals("The quantity is not valid", toast());
        // The 4000 package is accepted. After it, 2500 exceeds the 2000 left and is refused, while
        // 1000 fits.
        field(op, R.id.po_receiveOperationQuantityEditText).setText("4000");
        click(op, R.id.po_receive_operation_save);
        clickUntilFilled(op, R.id.newButton, R.id.po_receiveOperationPackageNoEditText);
        field(op, R.id.po_receiveOperationQuantityEditText).setText("2500");
        click(op, R.id.po_receive_operation_save);
        assertEquals("The quantity is not valid", toast());
        field(op, R.id.po_receiveOperationQuantityEditText).setText("1000");
        click(op, R.id.po_receive_operation_save);
        // The first package number is reused in the form.
        field(op, R.id.po_receiveOperationPackageNoEditText).setText(first);
        field(op, R.id.po_receiveOperationQuantityEditText).setText("1");
        click(op, R.id.po_receive_operation_save);
        assertEquals("This package number was already scanned", toast());
        // A second box, BX400002, gets one 500 package. Scanned is now 4000 + 1000 + 500.
        clickUntilFilled(op, R.id.news, R.id.po_receiveOperationBoxIdEditText);
        clickUntilFilled(op, R.id.newButton, R.id.po_receiveOperationPackageNoEditText);
        field(op, R.id.po_receiveOperationQuantityEditText).setText("500");
        click(op, R.id.po_receive_operation_save);

        // the second package, then the second box, deleted
        swipeDelete((ListView) start(PoPackagesDetailActivity.class, detail.getIntent()).findViewById(R.id.po_receive_packages_detail_expList), 2);
        PoBoxesDetailActivity boxes = start(PoBoxesDetailActivity.class, detail.getIntent());
        shows(boxes, "BX400001", "4000.0", "BX400002", "500.0");
        swipeDelete((ListView) boxes.findViewById(R.id.asn_receive_boxes_detail_list), 1);
        detail = start(PoReceiveDetailActivity.class, detail.getIntent());
        // Only the 4000 package in BX400001 is left, so remaining is 6000 - 4000 = 2000.
        shows(detail, "Scanned quantity: 4000.0", "Remaining quantity: 2000.0",
                "Scanned boxes: 1", "Scanned packages: 1");

        click(detail, R.id.submit_do);
        // The DO number is checked before anything is sent.
        assertEquals("Please enter the D/O number", toast());
        // a Bluetooth printer that does not answer, and no Wi-Fi printer
        BluetoothManager.address = "00:11:22:33:44:55";
        field(detail, R.id.po_receive_detail_doNoEdit).setText("DO250002");
        // The receipt is still submitted. The box and package labels are kept in the print list
        // instead.
        clickUntilTip(detail, R.id.submit_do, "Printing failed, the labels wait in the print list");
        shows(start(WaitingSprintActivity.class), "BX400001", first);
        // Submission went through: 6000 - 4000 leaves 2000 open.
        assertEquals(2000.0, new PoService().queryPoListByNo("4500012345").getWmsPoLineList().get(0).getOpenQty(), 0);
    }

    @Test
    public void aOneDimensionalLabelIsReadByTheVendorsOneDimensionalFormat() {
        login("admin", "admin");
        PoReceiveDetailActivity detail = poLine("4500012346");
        click(detail, R.id.det_receiveOperationBtn);
        PoReceiveOperationActivity op = next(detail, PoReceiveOperationActivity.class);
        // this vendor's 1D labels mark the lot number with 1T, its 2D labels the package number
        assertTrue(BluetoothManager.manager.mappInterface.mapping("1TL2407A"));
        // A 1D read fills the lot number and leaves the package number blank.
        assertEquals("L2407A", text(op, R.id.po_receiveOperationLotNoEditText));
        assertEquals("", text(op, R.id.po_receiveOperationPackageNoEditText));
    }

    @Test
    public void aBoxSwipedAwayFromTheScrolledListIsTheOneDeleted() {
        login("admin", "admin");
        PoReceiveDetailActivity detail = poLine("4500012345");
        click(detail, R.id.det_receiveOperationBtn);
        PoReceiveOperationActivity op = next(detail, PoReceiveOperationActivity.class);
        // This makes twelve boxes of one package each, BX400001 to BX400012.
        for (int i = 0; i < 12; i++) {
            clickUntilFilled(op, R.id.news, R.id.po_receiveOperationBoxIdEditText);
            clickUntilFilled(op, R.id.newButton, R.id.po_receiveOperationPackageNoEditText);
            field(op, R.id.po_receiveOperationQuantityEditText).setText("1");
            click(op, R.id.po_receive_operation_save);
        }
        PoBoxesDetailActivity boxes = start(PoBoxesDetailActivity.class, detail.getIntent());
        ListView list = (ListView) boxes.findViewById(R.id.asn_receive_boxes_detail_list);
        // Scrolling to the last row makes the first visible position non-zero, so the swipe must
        // turn the adapter position into the right child index.
        list.setSelection(11);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.getFirstVisiblePosition() > 0);
        swipeDelete(list, 11);
        assertEquals(11, PoService.wmsCommitDo.getWmsBoxList().size());
        // After position 11 is deleted, 11 boxes remain and the last is BX400011. Deleting any
        // other row would leave BX400012 in the list.
        assertEquals("BX400011", PoService.wmsCommitDo.getWmsBoxList().get(10).getBoxNo());
    }

    @Test
    public void aScannedBoxIsPutAwayToTheConfirmedTarget() {
        login("admin", "admin");
        // The controller is kept so the screen can be paused and resumed.
        ActivityController<PutawayActivity> c = Robolectric.buildActivity(PutawayActivity.class).setup();
        PutawayActivity putaway = c.get();
        // A box scan, marked by 3S, fills the box/package field.
        assertTrue(BluetoothManager.manager.mappInterface.mapping("3SBX200002"));
        click(putaway, R.id.putAway_select);
        // The box holds two packages, so two rows appear.
        waitUntil(() -> ((ListView) putaway.findViewById(R.id.putAwayList)).getCount() == 2);
        // its packages, where they are, and the bin the part went to last; they stay when the screen goes off and on
        c.pause().resume();
        shows(putaway, "HK01", "RECV01", "A0201", "PK200003", "PK200004", "2000.0");

        field(putaway, R.id.putAway_targetLcEdit).setText("A0102");
        click(putaway, R.id.putAway_sure);
        // The confirmed target is waited for by counting its text: three with two packages, four
        // after a third is added.
        waitUntil(() -> Collections.frequency(texts(putaway), "A0102") == 3);
        // a further package fills in its last bin, and the target is confirmed again
        field(putaway, R.id.putAway_BoxPkgEdit).setText("PK200001");
        click(putaway, R.id.putAway_select);
        // Adding a package refills the target with that package's last bin, which drops the
        // earlier confirmation.
        waitUntil(() -> "A0201".equals(field(putaway, R.id.putAway_targetLcEdit).getText().toString()));
        click(putaway, R.id.putAwayBtn);
        assertEquals("Please confirm the target location", toast());
        field(putaway, R.id.putAway_targetLcEdit).setText("A0102");
        click(putaway, R.id.putAway_sure);
        waitUntil(() -> Collections.frequency(texts(putaway), "A0102") == 4);
        clickUntilTip(putaway, R.id.putAwayBtn, "Putaway done");
        next(putaway, PutawayActivity.class);
        // After putaway, the box's package records the new bin.
        assertEquals("A0102", new PutAwayService().getPackagePutAwayInfo("PK200004").get(0).getBin());
    }

    @Test
    public void putawayRefusesBlankUnknownRepeatedAndUnconfirmedInput() {
        login("admin", "admin");
        PutawayActivity putaway = start(PutawayActivity.class);
        click(putaway, R.id.putAway_select);
        // A blank entry is refused without a server call.
        assertEquals("Please enter a box or package number", toast());
        field(putaway, R.id.putAway_BoxPkgEdit).setText("PK999999");
        clickUntilTip(putaway, R.id.putAway_select, "Failed to get the putaway data");
        field(putaway, R.id.putAway_BoxPkgEdit).setText("PK200001");
        click(putaway, R.id.putAway_select);
        waitUntil(() -> ((ListView) putaway.findViewById(R.id.putAwayList)).getCount() == 1);
        // Selecting the same package a second time is refused.
        clickUntilTip(putaway, R.id.putAway_select, "PK200001 already exists");
        click(putaway, R.id.putAwayBtn);
        assertEquals("Please confirm the target location", toast());
        field(putaway, R.id.putAway_targetLcEdit).setText("ZZ99");
        click(putaway, R.id.putAway_sure);
        // With one package, the confirmed target shows twice.
        waitUntil(() -> Collections.frequency(texts(putaway), "ZZ99") == 2);
        clickUntilTip(putaway, R.id.putAwayBtn, "Failed to get the putaway data");
        // The refused putaway leaves the package in its old bin.
        assertEquals("A0201", new PutAwayService().getPackagePutAwayInfo("PK200001").get(0).getBin());
    }
}
