/*
 * Robolectric tests for receiving and delivery: looking a document up by code, scanning barcodes
 * against it on the operation screen, comparing planned and scanned quantities on the detail
 * screen, and submitting. The screen field holds the controller of the screen in front; open
 * builds a fresh one, and follow moves to the screen the current one started, pausing the old
 * screen before setting up the new one and stopping and destroying it afterwards. Results are read
 * from list rows, toasts and stock counts. Two tests first submit through a service call, as a
 * second handheld would, so that the screen's own submit is refused.
 */
package com.zendara.hk.erpdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.zendara.hk.erpdemo.domain.product.IdaReceiving;
import com.zendara.hk.erpdemo.services.wms.ProductCodeService.IdaProductCodeService;
import com.zendara.hk.erpdemo.services.wms.ProductCodeService.ProductUtils;
import com.zendara.hk.erpdemo.services.wms.Deliverying.IdaDeliveryingService;
import com.zendara.hk.erpdemo.services.wms.Receiving.IdaReceivingService;
import com.zendara.hk.erpdemo.services.wms.query.IdaQueryingService;
import com.zendara.hk.erpdemo.view.activity.R;
import com.zendara.hk.erpdemo.view.activity.wms.delivery.IdaDeliveryingActivity;
import com.zendara.hk.erpdemo.view.activity.wms.delivery.IdaDeliveryingDetailActivity;
import com.zendara.hk.erpdemo.view.activity.wms.delivery.IdaDeliveryingPreactionActivity;
import com.zendara.hk.erpdemo.view.activity.wms.receiving.IdaReceivingActivity;
import com.zendara.hk.erpdemo.view.activity.wms.receiving.IdaReceivingDetailActivity;
import com.zendara.hk.erpdemo.view.activity.wms.receiving.IdaReceivingPreactionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

/** Receiving and delivery (second menu 2001, 2002): code lookup, operation, detail, submit. */
@Config(qualifiers = "w360dp-h800dp")
public class ReceivingDeliveryTest extends ErpTestCase {
    // barcodes of the stand-in's products
    static final String B10001 = "6901234500011", B10002 = "6901234500028", B10003 = "6901234500035", B10005 = "6901234500059";

    /**
     * The controller of the screen the test is on; follow and the pause and resume calls act
     * through it, so open and follow both replace it.
     */
    private ActivityController<? extends Activity> screen;

    /**
     * Builds and sets up a new activity without an intent and makes it current, leaving any
     * earlier screen as it was.
     */
    private <T extends Activity> T open(Class<T> type) {
        ActivityController<T> c = Robolectric.buildActivity(type).setup();
        screen = c;
        return c.get();
    }

    /** Follows the screen the current one started and finished, in Android's order: pause, start the next, stop. */
    private <T extends Activity> T follow(Class<T> expected) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // screen can be followed only once.
        Intent intent = shadowOf(screen.get()).getNextStartedActivity();
        assertTrue("nothing started", intent != null);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        ActivityController<? extends Activity> old = screen.pause();
        // The intent is passed on, so the new screen gets the extras the old one put in it.
        ActivityController<T> c = Robolectric.buildActivity(expected, intent).setup();
        old.stop().destroy();
        screen = c;
        return c.get();
    }

    /** Types a barcode on the operation screen and enters it. */
    private static void enter(Activity op, int enterButton, String barcode) {
        type(op, R.id.editText, barcode);
        click(op, enterButton);
    }

    /**
     * Sums getPackageQty over the records IdaQueryingService returns for the location and package
     * number, giving 0 when there are none; after 2 of MAT10002 are received, stock("RECV01",
     * "MAT10002") is 2.
     */
    private static int stock(String location, String packageNo) {
        int n = 0;
        for (IdaReceiving i : new IdaQueryingService().getLCMTList(location, packageNo)) n += i.getPackageQty();
        return n;
    }

    /**
     * Puts one package number and quantity into the HashMap form the submit services take, for
     * example quantities("MAT10002", 19).
     */
    private static HashMap<String, Integer> quantities(String packageNo, int qty) {
        return new HashMap<>(Collections.singletonMap(packageNo, qty));
    }

    /**
     * Loads the product codes from the server into ProductUtils directly, so barcodes resolve to
     * items without waiting for the sync started by login.
     */
    private void loginAndSyncProducts() {
        login("admin", "admin");
        ProductUtils.getInstance().setMap(new IdaProductCodeService().getProductCodeFromServer());
    }

    /**
     * Opens the receiving screen, enters the code and presses select; the reply comes later, so it
     * waits for the receipt field to show the expected receipt, and the screen stays current for
     * follow.
     */
    private IdaReceivingActivity lookUpReceipt(String code, String expectedReceipt) {
        IdaReceivingActivity recv = open(IdaReceivingActivity.class);
        type(recv, R.id.receiving_BoxEdit, code);
        click(recv, R.id.receiving_select);
        waitUntil(() -> expectedReceipt.equals(text(recv, R.id.receiving_receiptEdit)));
        return recv;
    }

    @Test
    public void receiptLookupFillsTheListOffersAChoiceAndReportsAnUnknownCode() {
        loginAndSyncProducts();
        // PO00012 has one receipt, WH/IN/00021, filled in without a choice; each row reads
        // "[barcode]item quantity".
        IdaReceivingActivity recv = lookUpReceipt("PO00012", "WH/IN/00021");
        assertEquals("PO00012", text(recv, R.id.receiving_POEdit));
        assertEquals(Arrays.asList("[" + B10001 + "]MAT10001 50", "[" + B10002 + "]MAT10002 20"), rows(recv, R.id.receivingList));

        // two receipts under one PO: the user picks one
        type(recv, R.id.receiving_BoxEdit, "PO00013");
        click(recv, R.id.receiving_select);
        // the loading dialog is an AlertDialog too: wait for the one with the list
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        ListView names = choice.getListView();
        assertEquals(2, names.getCount());
        assertEquals("WH/IN/00023", names.getItemAtPosition(1));
        // Picking position 1 loads WH/IN/00023, whose only line is 4000 of MAT10004.
        shadowOf(names).performItemClick(1);
        assertEquals("WH/IN/00023", text(recv, R.id.receiving_receiptEdit));
        assertEquals(Collections.singletonList("[6901234500042]MAT10004 4000"), rows(recv, R.id.receivingList));

        // an unknown code empties the screen, and the operation cannot start
        type(recv, R.id.receiving_BoxEdit, "PO99999");
        click(recv, R.id.receiving_select);
        waitUntil(() -> "No receipt found for this code".equals(toast()));
        assertEquals(Collections.emptyList(), rows(recv, R.id.receivingList));
        assertEquals("", text(recv, R.id.receiving_receiptEdit));
        // With no receipt chosen, the operation button only shows a toast and starts nothing.
        click(recv, R.id.receivingOpBtn);
        assertEquals("Choose a receipt", toast());
        assertTrue(shadowOf(recv).getNextStartedActivity() == null);
    }

    @Test
    public void operationChecksEachBarcodeAgainstTheReceiptAndEditsTheFirstRow() {
        loginAndSyncProducts();
        lookUpReceipt("PO00012", "WH/IN/00021");
        click(screen.get(), R.id.receivingOpBtn);
        IdaReceivingPreactionActivity op = follow(IdaReceivingPreactionActivity.class);
        int list = R.id.receivingList, enter = R.id.receivingPreactionInput;

        // MAT10003 is not in WH/IN/00021, so the scan is refused with the item code in the toast.
        enter(op, enter, B10003);
        assertEquals("Item not in this receipt:MAT10003", toast());
        // the screen goes off and on: the refused item is not checked again
        ShadowToast.reset();
        screen.pause().resume();
        assertEquals(null, toast());
        enter(op, enter, "");
        assertEquals("Invalid barcode or quantity", toast());
        enter(op, enter, B10002);
        enter(op, enter, B10002);
        enter(op, enter, B10001);
        // A scan of an item already listed adds one to its row, and new rows go on top: two
        // MAT10002 scans give 2, and the later MAT10001 row sits above it.
        assertEquals(Arrays.asList("[" + B10001 + "]MAT10001 1", "[" + B10002 + "]MAT10002 2"), rows(op, list));

        // the first row's quantity is edited, checked against the receipt's quantity of its item
        editFirstRow(op, list, "50");
        enter(op, enter, B10001);
        assertEquals("MAT10001:exceeds the planned quantity", toast());
        // 51 is above the plan, so the edit is refused with a Chinese toast and the row keeps 50.
        editFirstRow(op, list, "51");
        assertEquals("超过应收数量!", toast());
        assertEquals(Arrays.asList("[" + B10001 + "]MAT10001 50", "[" + B10002 + "]MAT10002 2"), rows(op, list));
        // a cleared quantity is no number: the row keeps its quantity
        editFirstRow(op, list, "");
        assertEquals("The quantity is not valid", toast());
        assertEquals("[" + B10001 + "]MAT10001 50", rows(op, list).get(0));

        // subtract mode: a new row per switch, never below nothing
        click(op, R.id.receivingPreactionSub);
        assertEquals("Subtract", text(op, R.id.receivingPreactionSub));
        enter(op, enter, B10002);
        enter(op, enter, B10002);
        enter(op, enter, B10002);
        assertEquals("MAT10002:No scanned quantity", toast());
        // Editing the subtract row to 3 would likewise take MAT10002 below zero and is refused.
        editFirstRow(op, list, "3");
        assertEquals("数量小于0!", toast());
        // Switching back to add opens another row on top, MAT10002 1, while the earlier rows keep
        // their values.
        click(op, R.id.receivingPreactionSub);
        assertEquals("Add", text(op, R.id.receivingPreactionSub));
        enter(op, enter, B10002);
        assertEquals(Arrays.asList("[" + B10002 + "]MAT10002 1", "[" + B10002 + "]MAT10002 -2",
                "[" + B10001 + "]MAT10001 50", "[" + B10002 + "]MAT10002 2"), rows(op, list));
    }

    @Test
    public void detailShowsPlannedAgainstScannedAndItsSubmitReceivesTheGoods() {
        loginAndSyncProducts();
        lookUpReceipt("PO00012", "WH/IN/00021");
        click(screen.get(), R.id.receivingOpBtn);
        follow(IdaReceivingPreactionActivity.class);
        click(screen.get(), R.id.receivingPreactionDetail);
        IdaReceivingDetailActivity detail = follow(IdaReceivingDetailActivity.class);
        // With nothing scanned the detail screen refuses to submit.
        click(detail, R.id.receivingDetailSubmit);
        assertEquals("No scanned quantity", toast());

        click(detail, R.id.receivingDetailOpt);
        IdaReceivingPreactionActivity op = follow(IdaReceivingPreactionActivity.class);
        // Three MAT10002 scans and one subtracted leave 2, which the detail shows against the
        // planned 20; MAT10001, never scanned, shows 0.
        for (int i = 0; i < 3; i++) enter(op, R.id.receivingPreactionInput, B10002);
        click(op, R.id.receivingPreactionSub);
        enter(op, R.id.receivingPreactionInput, B10002);
        click(op, R.id.receivingPreactionDetail);
        detail = follow(IdaReceivingDetailActivity.class);
        assertEquals(Arrays.asList("[" + B10001 + "]MAT10001 50 0", "[" + B10002 + "]MAT10002 20 2"),
                rows(detail, R.id.receivingList));

        click(detail, R.id.receivingDetailSubmit);
        waitUntil(() -> "Receiving submitted".equals(toast()));
        IdaReceivingActivity recv = follow(IdaReceivingActivity.class);
        assertEquals(Collections.emptyList(), rows(recv, R.id.receivingList));
        assertEquals("", text(recv, R.id.receiving_receiptEdit));
        // The 2 received units are counted at RECV01, and the quantity on the receipt's second
        // line, planned at 20, drops to 18.
        assertEquals(2, stock("RECV01", "MAT10002"));
        assertEquals(18, (int) new IdaReceivingService().getPODetailList("PO00012").get(0).getItemList().get(1).getPackageQty());
    }

    @Test
    public void aRefusedSubmitKeepsTheScannedWorkAndALaterOneReceivesIt() {
        loginAndSyncProducts();
        lookUpReceipt("PO00012", "WH/IN/00021");
        click(screen.get(), R.id.receivingOpBtn);
        IdaReceivingPreactionActivity op = follow(IdaReceivingPreactionActivity.class);
        enter(op, R.id.receivingPreactionInput, B10002);
        enter(op, R.id.receivingPreactionInput, B10002);
        // meanwhile another handheld receives 19 of the 20
        assertTrue(new IdaReceivingService().submitReceiving("WH/IN/00021", quantities("MAT10002", 19)));

        // Another submit already received 19 of 20, so the 2 scanned exceed the 1 left and this
        // submit fails.
        click(op, R.id.receivingPreactionSubmit);
        waitUntil(() -> "Receiving submit failed".equals(toast()));
        // The refusal keeps the operation screen open with its row and leaves stock at the 19
        // received before.
        assertFalse(op.isFinishing());
        assertEquals(Collections.singletonList("[" + B10002 + "]MAT10002 2"), rows(op, R.id.receivingList));
        assertEquals(19, stock("RECV01", "MAT10002"));

        // One subtracted scan brings the count to 1, which fits the unit left, so stock reaches
        // 20.
        click(op, R.id.receivingPreactionSub);
        enter(op, R.id.receivingPreactionInput, B10002);
        click(op, R.id.receivingPreactionSubmit);
        waitUntil(() -> "Receiving submitted".equals(toast()));
        assertEquals(20, stock("RECV01", "MAT10002"));
        IdaReceivingActivity recv = follow(IdaReceivingActivity.class);
        assertEquals(Collections.emptyList(), rows(recv, R.id.receivingList));
    }

    @Test
    public void deliveryLookupOperationAndDetailSubmitIssueTheGoods() {
        loginAndSyncProducts();
        IdaDeliveryingActivity look = open(IdaDeliveryingActivity.class);
        type(look, R.id.deliverying_BoxEdit, "SO00099");
        click(look, R.id.deliverying_select);
        // SO00099 has no delivery, so only a toast follows.
        waitUntil(() -> "No delivery found for this code".equals(toast()));
        type(look, R.id.deliverying_BoxEdit, "SO00031");
        click(look, R.id.deliverying_select);
        waitUntil(() -> "WH/OUT/00031".equals(text(look, R.id.deliverying_receiptEdit)));
        assertEquals("SO00031", text(look, R.id.deliverying_POEdit));
        assertEquals(Arrays.asList("[" + B10001 + "]MAT10001 20", "[" + B10005 + "]MAT10005 10"), rows(look, R.id.deliveryingList));

        click(look, R.id.deliveryingOpBtn);
        IdaDeliveryingPreactionActivity op = follow(IdaDeliveryingPreactionActivity.class);
        enter(op, R.id.deliveryingPreactionInput, B10002);
        assertEquals("Item not in this delivery:MAT10002", toast());
        ShadowToast.reset();
        screen.pause().resume();
        assertEquals(null, toast());
        enter(op, R.id.deliveryingPreactionInput, B10005);
        enter(op, R.id.deliveryingPreactionInput, B10001);
        // The first row is now MAT10001 from the latest scan; setting it to 20 meets its plan, so
        // a further scan is refused.
        editFirstRow(op, R.id.deliveryingList, "20");
        enter(op, R.id.deliveryingPreactionInput, B10001);
        assertEquals("MAT10001:exceeds the planned quantity", toast());
        // In subtract mode one MAT10005 scan opens a new -1 row, netting 0; editing it to 2 would
        // leave 1 minus 2, so it is refused.
        click(op, R.id.deliveryingPreactionSub);
        enter(op, R.id.deliveryingPreactionInput, B10005);
        editFirstRow(op, R.id.deliveryingList, "2");
        assertEquals("数量小于0!", toast());
        assertEquals(Arrays.asList("[" + B10005 + "]MAT10005 -1", "[" + B10001 + "]MAT10001 20", "[" + B10005 + "]MAT10005 1"),
                rows(op, R.id.deliveryingList));
        // A lone minus sign does not parse as a number, so the row keeps -1.
        editFirstRow(op, R.id.deliveryingList, "-");
        assertEquals("The quantity is not valid", toast());
        assertEquals("[" + B10005 + "]MAT10005 -1", rows(op, R.id.deliveryingList).get(0));

        click(op, R.id.deliveryingPreactionDetail);
        IdaDeliveryingDetailActivity detail = follow(IdaDeliveryingDetailActivity.class);
        // The detail nets the rows: MAT10005 has 1 and -1, giving 0, and MAT10001 has 20 against
        // its planned 20.
        assertEquals(Arrays.asList("[" + B10001 + "]MAT10001 20 20", "[" + B10005 + "]MAT10005 10 0"), rows(detail, R.id.deliveryingList));
        click(detail, R.id.deliveryingDetailSubmit);
        waitUntil(() -> "Delivery submitted".equals(toast()));
        assertEquals(10, stock("SHIP01", "MAT10001"));
        IdaDeliveryingActivity after = follow(IdaDeliveryingActivity.class);
        assertEquals(Collections.emptyList(), rows(after, R.id.deliveryingList));
    }

    @Test
    public void aRefusedDeliveryKeepsTheScannedWorkAndALaterOneIssuesIt() {
        loginAndSyncProducts();
        IdaDeliveryingActivity look = open(IdaDeliveryingActivity.class);
        // The delivery number itself, not a sales order code, finds WH/OUT/00032.
        type(look, R.id.deliverying_BoxEdit, "WH/OUT/00032");
        click(look, R.id.deliverying_select);
        waitUntil(() -> "WH/OUT/00032".equals(text(look, R.id.deliverying_receiptEdit)));
        click(look, R.id.deliveryingOpBtn);
        IdaDeliveryingPreactionActivity op = follow(IdaDeliveryingPreactionActivity.class);
        enter(op, R.id.deliveryingPreactionInput, B10005);
        enter(op, R.id.deliveryingPreactionInput, B10005);
        // meanwhile another handheld issues 39 of the 40
        assertTrue(new IdaDeliveryingService().submitDeliverying("WH/OUT/00032", quantities("MAT10005", 39)));

        // With 1 of 40 left, the two scans exceed it, so the submit fails and the screen keeps its
        // row.
        click(op, R.id.deliveryingPreactionSubmit);
        waitUntil(() -> "Delivery submit failed".equals(toast()));
        assertFalse(op.isFinishing());
        assertEquals(Collections.singletonList("[" + B10005 + "]MAT10005 2"), rows(op, R.id.deliveryingList));

        // A subtracted scan brings the net to 1, which the second submit issues.
        click(op, R.id.deliveryingPreactionSub);
        enter(op, R.id.deliveryingPreactionInput, B10005);
        click(op, R.id.deliveryingPreactionSubmit);
        waitUntil(() -> "Delivery submitted".equals(toast()));
        assertEquals(10, stock("SHIP01", "MAT10005"));
        IdaDeliveryingActivity after = follow(IdaDeliveryingActivity.class);
        assertEquals(Collections.emptyList(), rows(after, R.id.deliveryingList));
    }
}
