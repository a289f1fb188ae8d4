/*
 * Robolectric tests of the four stock screens, each run after an admin login and a barcode sync.
 * Each test types into fields, clicks, and reads the tip or the list rows. It then checks the
 * resulting stock through the query screen, so a test covers both the screen's checks and what the
 * server stored. Rows read as "[barcode]package quantity" on the entry screens and as "location
 * package quantity" on the query screen. Each click waits for the background work it starts, which
 * keeps the reads after it in order.
 */
package com.zendara.hk.erpdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.zendara.hk.erpdemo.domain.vo.Message;
import com.zendara.hk.erpdemo.framework.config.StatusCode;
import com.zendara.hk.erpdemo.framework.config.UrlConfig;
import com.zendara.hk.erpdemo.framework.utils.HandlerHelper;
import com.zendara.hk.erpdemo.framework.utils.HandlerInterface;
import com.zendara.hk.erpdemo.services.wms.ProductCodeService.IdaProductCodeService;
import com.zendara.hk.erpdemo.services.wms.ProductCodeService.ProductUtils;
import com.zendara.hk.erpdemo.view.activity.R;
import com.zendara.hk.erpdemo.view.activity.menu.SecondMenuActivity;
import com.zendara.hk.erpdemo.view.activity.wms.cyclecounting.IdaCyclecountingActivity;
import com.zendara.hk.erpdemo.view.activity.wms.cyclecounting.IdaCyclecountingDetailActivity;
import com.zendara.hk.erpdemo.view.activity.wms.putaway.IdaPutawayActivity;
import com.zendara.hk.erpdemo.view.activity.wms.putaway.IdaPutawayDetailActivity;
import com.zendara.hk.erpdemo.view.activity.wms.querying.IdaQueryingActivity;
import com.zendara.hk.erpdemo.view.activity.wms.stockmove.IdaStockMoveDetailActivity;
import com.zendara.hk.erpdemo.view.activity.wms.stockmove.IdaStockmoveActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** Putaway, stock move, cycle count and stock query (second menu tiles 2003 to 2006) against the ERP stand-in. */
public class StockTest extends ErpTestCase {

    /**
     * This runs before each test. After the login, the server's barcode-to-package map is loaded
     * into ProductUtils, so a scan such as 6901234500035 resolves to a package number such as
     * MAT10003.
     */
    @Before
    public void loginAndSyncBarcodes() {
        login("admin", "admin");
        ProductUtils.getInstance().setMap(new IdaProductCodeService().getProductCodeFromServer());
    }

    /** Clicks, then waits until the background work it started (HandlerHelper, one thread) has called back. */
    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        AtomicBoolean done = new AtomicBoolean();
        // The marker job goes to the same single handler thread as the job the click queued first.
        // So when its callback sets done, the click's own job has already run.
        HandlerHelper.getHandler().start(new HandlerInterface() {
            public Message doHndler() {
                return new Message<Object>(StatusCode.Normal, true, null);
            }

            public void callBack(Message message) {
                done.set(true);
            }
        });
        waitUntil(done::get);
    }

    private static String clickForTip(Activity a, int id) {
        // Toasts are cleared first, so the tip read afterwards comes from this click only. A click
        // that shows no tip gives null, as the accepted-location checks expect.
        ShadowToast.reset();
        click(a, id);
        return toast();
    }

    /** Gives a package a second barcode besides its own. */
    private static void secondLabel(String barcode, String packageNo) {
        // The map is fetched fresh on each call, so a call replaces a label added by an earlier
        // call instead of keeping it. Keys are barcodes and values are package numbers.
        HashMap<String, String> codes = new IdaProductCodeService().getProductCodeFromServer();
        codes.put(barcode, packageNo);
        ProductUtils.getInstance().setMap(codes);
    }

    /** What the stock query screen lists for a location and/or a package (sorted), or the tip it shows. */
    private List<String> query(String location, String pkg) {
        IdaQueryingActivity q = start(IdaQueryingActivity.class);
        type(q, R.id.editLCText, location);
        type(q, R.id.editSKUText, pkg);
        String tip = clickForTip(q, R.id.querying_start);
        // A tip wins over the list: any toast, such as "Query failed", is returned as the only
        // entry.
        List<String> rows = tip != null ? Arrays.asList(tip) : rows(q, R.id.queryingList);
        // Sorting makes the result independent of the list order, e.g. "A0101 MAT10001 120" comes
        // before "A0101 MAT10002 40".
        Collections.sort(rows);
        return rows;
    }

    @Test
    public void secondMenuTilesOpenTheStockScreens() {
        Class<?>[] screens = {IdaPutawayActivity.class, IdaStockmoveActivity.class, IdaCyclecountingActivity.class, IdaQueryingActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // A new menu opens each turn, since each click leaves the menu for a stock screen. The
            // tags run from "2003" for i = 0 to "2006" for i = 3, in the order of screens.
            SecondMenuActivity menu = openMenu();
            menu.getWindow().getDecorView().findViewWithTag("200" + (3 + i)).performClick();
            next(menu, screens[i].asSubclass(Activity.class));
        }
    }

    @Test
    public void putawayChecksTheTargetAndPutsTheScannedItemsAwayFromReceiving() {
        IdaPutawayActivity p = start(IdaPutawayActivity.class);
        assertTrue(Screens.visibleTexts(p).containsAll(Arrays.asList("Putaway", "[Target location]", "[Item barcode]", "Add", "Submit")));
        type(p, R.id.editText, "6901234500035");
        // Adding before a target location is typed is refused with a tip.
        assertEquals("Please enter the target location", clickForTip(p, R.id.stockMoveAddItem));
        type(p, R.id.editTextTo, "Z999");
        assertEquals("The location does not exist", clickForTip(p, R.id.stockToQuery));
        type(p, R.id.editTextTo, "B0102");
        assertEquals(null, clickForTip(p, R.id.stockToQuery));
        type(p, R.id.editText, "123");
        assertEquals("Unknown item barcode", clickForTip(p, R.id.stockMoveAddItem));
        type(p, R.id.editText, "6901234500035");
        click(p, R.id.stockMoveAddItem);
        // Two scans of one barcode make one row of quantity 2, not two rows.
        click(p, R.id.stockMoveAddItem);
        assertEquals(Arrays.asList("[6901234500035]MAT10003 2"), rows(p, R.id.stockMoveList));
        // A blank quantity is not a number, so the row keeps 2.
        editFirstRow(p, R.id.stockMoveList, "");
        assertEquals(Arrays.asList("[6901234500035]MAT10003 2"), rows(p, R.id.stockMoveList));

        // the server refuses what receiving does not hold, and the list stays
        type(p, R.id.editText, "6901234500011");
        click(p, R.id.stockMoveAddItem);
        // Putaway takes stock out of RECV01, which holds no MAT10001, so the server refuses the
        // submit and both rows stay.
        assertEquals("MAT10001: only 0 at RECV01, 1 asked", clickForTip(p, R.id.stockMoveSubmit));
        assertEquals(2, rows(p, R.id.stockMoveList).size());
        // out takes the scan back off
        click(p, R.id.stockMoveMode);
        // In Subtract mode, the same barcode scan takes the MAT10001 row back down to nothing,
        // which is why only MAT10003 is submitted next.
        click(p, R.id.stockMoveAddItem);
        // The button still reads Subtract after the scan, so the mode stays until it is clicked
        // again.
        assertEquals("Subtract", ((Button) p.findViewById(R.id.stockMoveMode)).getText().toString());
        assertEquals("Submitted", clickForTip(p, R.id.stockMoveSubmit));
        assertEquals(Arrays.asList(), rows(p, R.id.stockMoveList));
        // A successful submit clears both the list and the target location.
        assertEquals("", ((EditText) p.findViewById(R.id.editTextTo)).getText().toString());
        assertEquals(Arrays.asList("B0102 MAT10003 2"), query("B0102", ""));
        // Putaway moves stock out of RECV01: its MAT10003 drops by the 2 now at B0102, to 998.
        assertEquals(Arrays.asList("RECV01 MAT10003 998"), query("RECV01", "MAT10003"));
        type(p, R.id.editTextTo, "B0102");
        // With the list empty, submit is refused even with a target typed.
        assertEquals("Nothing to submit", clickForTip(p, R.id.stockMoveSubmit));
    }

    @Test
    public void putawayDetailListsAndSubmitsTheSameAndTheScreenStartsEmpty() {
        ActivityController<IdaPutawayActivity> c = Robolectric.buildActivity(IdaPutawayActivity.class).setup();
        IdaPutawayActivity p = c.get();
        secondLabel("6901234500036", "MAT10003");
        type(p, R.id.editTextTo, "A0101");
        type(p, R.id.editText, "6901234500035");
        click(p, R.id.stockMoveAddItem);
        click(p, R.id.stockMoveAddItem);
        click(p, R.id.stockMoveAddItem);
        // The sequence is three adds, one add in Subtract mode, then back to adding, so the first
        // label nets 2, as the detail shows.
        click(p, R.id.stockMoveMode);
        click(p, R.id.stockMoveAddItem);
        click(p, R.id.stockMoveMode);
        // the second label's scans go with the first's
        type(p, R.id.editText, "6901234500036");
        click(p, R.id.stockMoveAddItem);
        click(p, R.id.stockMoveDetail);
        // The first screen is destroyed before the detail is followed. The putaway screen the
        // detail returns to is therefore a new instance, and its empty list shows the scans were
        // not carried over.
        c.pause().stop().destroy();
        IdaPutawayDetailActivity d = next(p, IdaPutawayDetailActivity.class);
        assertTrue(Screens.visibleTexts(d).containsAll(Arrays.asList("Putaway Detail", "[6901234500035]MAT10003", "2")));
        assertEquals("Submitted", clickForTip(d, R.id.ccountingDetailSubmit));
        IdaPutawayActivity again = next(d, IdaPutawayActivity.class);
        assertEquals(Arrays.asList(), rows(again, R.id.stockMoveList));
        // The 3 is the first label's 2 plus the second label's 1, both under MAT10003. The query's
        // package field also takes a barcode.
        assertEquals(Arrays.asList("A0101 MAT10003 3"), query("A0101", "6901234500035"));
    }

    @Test
    public void stockMoveNetsTheScansAndMovesThemBetweenTheTwoLocations() {
        IdaStockmoveActivity m = start(IdaStockmoveActivity.class);
        type(m, R.id.editText, "6901234500011");
        // Adding needs a source location, and submit checks it too, even with a target typed.
        assertEquals("Please enter the source location", clickForTip(m, R.id.stockMoveAddItem));
        type(m, R.id.editTextTo, "B0101");
        assertEquals("Please enter the source location", clickForTip(m, R.id.stockMoveSubmit));
        type(m, R.id.stockFrom, "Z999");
        assertEquals("The location does not exist", clickForTip(m, R.id.stockFromQuery));
        type(m, R.id.stockFrom, "A0101");
        click(m, R.id.stockMoveAddItem);
        // a cleared quantity is no number: the row keeps its quantity
        editFirstRow(m, R.id.stockMoveList, "");
        assertEquals(Arrays.asList("[6901234500011]MAT10001 1"), rows(m, R.id.stockMoveList));
        // the newest row's quantity can be typed over
        ListView list = (ListView) m.findViewById(R.id.stockMoveList);
        EditText qty = (EditText) list.getChildAt(0).findViewById(R.id.itemQuantity);
        // Focus is taken before the text is set and dropped after it, as a user editing the row
        // would do.
        qty.requestFocus();
        qty.setText("3");
        qty.clearFocus();
        // Subtract mode makes the next scan a row of -1. The rows list the newest first.
        click(m, R.id.stockMoveMode);
        type(m, R.id.editText, "6901234500028");
        click(m, R.id.stockMoveAddItem);
        assertEquals(Arrays.asList("[6901234500028]MAT10002 -1", "[6901234500011]MAT10001 3"), rows(m, R.id.stockMoveList));
        assertEquals("Submitted", clickForTip(m, R.id.stockMoveSubmit));
        // A0101 started with MAT10001 120 and MAT10002 40 (see the query test). So 120 - 3 = 117,
        // and moving -1 gives 40 + 1 = 41.
        assertEquals(Arrays.asList("A0101 MAT10001 117", "A0101 MAT10002 41"), query("A0101", ""));
        // B0101 gains the 3 of MAT10001 and loses 1 of its 60 MAT10002, leaving 59. So a negative
        // row moves stock from the target back to the source.
        assertEquals(Arrays.asList("B0101 MAT10001 3", "B0101 MAT10002 59"), query("B0101", ""));
    }

    @Test
    public void stockMoveDetailSubmitsAndTheScreenStartsEmpty() {
        ActivityController<IdaStockmoveActivity> c = Robolectric.buildActivity(IdaStockmoveActivity.class).setup();
        IdaStockmoveActivity m = c.get();
        secondLabel("6901234500066", "MAT10005");
        type(m, R.id.stockFrom, "A0201");
        type(m, R.id.editTextTo, "QC01");
        // 6901234500059 and the second label 6901234500066 are both MAT10005, so the detail lists
        // the first label's row with 1.
        for (String barcode : new String[]{"6901234500059", "6901234500042", "6901234500066"}) {
            type(m, R.id.editText, barcode);
            click(m, R.id.stockMoveAddItem);
        }
        click(m, R.id.stockMoveDetail);
        c.pause().stop().destroy();
        IdaStockMoveDetailActivity d = next(m, IdaStockMoveDetailActivity.class);
        assertTrue(Screens.visibleTexts(d).containsAll(Arrays.asList("Stock Move Detail", "[6901234500059]MAT10005", "1")));
        assertEquals("Submitted", clickForTip(d, R.id.ccountingDetailSubmit));
        IdaStockmoveActivity again = next(d, IdaStockmoveActivity.class);
        assertEquals(Arrays.asList(), rows(again, R.id.stockMoveList));
        // The screen the detail returns to is new, with neither rows nor a source location.
        assertEquals("", ((EditText) again.findViewById(R.id.stockFrom)).getText().toString());
        // QC01 gets MAT10004 1 and MAT10005 1 + 1 = 2, the two labels added up.
        assertEquals(Arrays.asList("QC01 MAT10004 1", "QC01 MAT10005 2"), query("QC01", ""));
    }

    @Test
    public void cycleCountSetsTheCountedQuantitiesAtTheLocation() {
        ActivityController<IdaCyclecountingActivity> c = Robolectric.buildActivity(IdaCyclecountingActivity.class).setup();
        IdaCyclecountingActivity cc = c.get();
        type(cc, R.id.editTextItem, "A0102");
        type(cc, R.id.editText, "6901234500035");
        click(cc, R.id.cyclecountingAddItem);
        // A0102 passes the lookup further down, so this tip comes although the location exists. At
        // this point no count number has been generated and no lookup has been done.
        assertEquals("The location does not exist", clickForTip(cc, R.id.cyclecountingPreactionSubmit));
        // a new number starts an empty list, which shows what is scanned after the screen was off and on
        click(cc, R.id.cyclecountingGenerateNumber);
        assertEquals(Arrays.asList(), rows(cc, R.id.cyclecountingList));
        c.pause().resume();
        // The number made by the click survives the pause and resume.
        assertEquals("CC000001", ((EditText) cc.findViewById(R.id.edit_ccounting_number)).getText().toString());
        type(cc, R.id.editTextItem, "Z999");
        assertEquals("The location does not exist", clickForTip(cc, R.id.cyclecountingPreactionQuery));
        type(cc, R.id.editTextItem, "A0102");
        assertEquals(null, clickForTip(cc, R.id.cyclecountingPreactionQuery));
        type(cc, R.id.editText, "6901234500035");
        click(cc, R.id.cyclecountingAddItem);
        click(cc, R.id.cyclecountingAddItem);
        type(cc, R.id.editText, "6901234500011");
        click(cc, R.id.cyclecountingAddItem);
        // A lone "-" is not a number, so the newest row, listed first, keeps 1.
        editFirstRow(cc, R.id.cyclecountingList, "-");
        assertEquals(Arrays.asList("[6901234500011]MAT10001 1", "[6901234500035]MAT10003 2"), rows(cc, R.id.cyclecountingList));
        assertEquals("Submitted", clickForTip(cc, R.id.cyclecountingPreactionSubmit));
        // A successful submit clears the count number.
        assertEquals("", ((EditText) cc.findViewById(R.id.edit_ccounting_number)).getText().toString());
        // MAT10003 is 2, not 3, because the scan made before the number was generated was dropped
        // with the old list.
        assertEquals(Arrays.asList("A0102 MAT10001 1", "A0102 MAT10003 2"), query("A0102", ""));
    }

    @Test
    public void cycleCountDetailListsAndSubmitsTheCount() {
        IdaCyclecountingActivity cc = start(IdaCyclecountingActivity.class);
        click(cc, R.id.cyclecountingGenerateNumber);
        // a second barcode of the same product, set after the app's own barcode sync is in
        secondLabel("6901234500097", "MAT10002");
        type(cc, R.id.editTextItem, "B0101");
        type(cc, R.id.editText, "6901234500028");
        click(cc, R.id.cyclecountingAddItem);
        type(cc, R.id.editText, "6901234500011");
        click(cc, R.id.cyclecountingAddItem);
        type(cc, R.id.editText, "6901234500097");
        click(cc, R.id.cyclecountingAddItem);
        click(cc, R.id.cyclecountingPreactionDetail);
        // the detail, off and on once, submits the product's two counts added up
        IdaCyclecountingDetailActivity d = Robolectric.buildActivity(IdaCyclecountingDetailActivity.class,
                shadowOf(cc).getNextStartedActivity()).setup().pause().resume().get();
        assertTrue(rows(d, R.id.ccountingList).toString(), rows(d, R.id.ccountingList).containsAll(Arrays.asList("[6901234500028]MAT10002 1", "[6901234500097]MAT10002 1")));
        assertEquals("Submitted", clickForTip(d, R.id.ccountingDetailSubmit));
        next(d, IdaCyclecountingActivity.class);
        // B0101 held 60 of MAT10002 (see the query test), so 2 shows that a count sets the
        // quantity instead of adding to it. MAT10001 1 is new there.
        assertEquals(Arrays.asList("B0101 MAT10001 1", "B0101 MAT10002 2"), query("B0101", ""));
    }

    @Test
    public void stockQueryByLocationAndOrPackage() {
        assertEquals(Arrays.asList("A0101 MAT10001 120", "A0101 MAT10002 40"), query("A0101", ""));
        // A barcode in the package field finds the product at every location: 6901234500028 is
        // MAT10002, with 40 at A0101 and 60 at B0101.
        assertEquals(Arrays.asList("A0101 MAT10002 40", "B0101 MAT10002 60"), query("", "6901234500028"));
        assertEquals(Arrays.asList("B0101 MAT10002 60"), query("B0101", "MAT10002"));
        // A location with no stock gives the same "Query failed" tip as the unreachable server
        // below.
        assertEquals(Arrays.asList("Query failed"), query("QC01", ""));
        UrlConfig.updateUrl("http://127.0.0.1:1"); // no server there
        assertEquals(Arrays.asList("Query failed"), query("A0101", ""));
    }
}
