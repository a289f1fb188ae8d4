/*
 * Drives barcodes into the app's screens under Robolectric, by two paths. Camera frames are built
 * as NV21 bytes and pushed through the shadow Camera's preview callback. Scanner bytes reach
 * BluetoothManager either through the shadow socket's input stream or by posting MESSAGE_READ
 * straight to its handler. BluetoothManager.manager, its status and Config.AUTO_CAPTURING are
 * static and outlive a test, so setup installs a new manager and teardown returns to manual
 * capture and stops the scanner link. Several helpers reach fields by reflection, so they break if
 * those fields are renamed or moved; the tests also lean on ErpTestCase helpers such as start,
 * type, click and waitUntil.
 */
package com.zendara.hk.erpdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.zendara.hk.erpdemo.framework.config.BluetoothDeviceCode;
import com.zendara.hk.erpdemo.framework.config.Config;
import com.zendara.hk.erpdemo.framework.config.StatusCode;
import com.zendara.hk.erpdemo.framework.utils.BluetoothManager;
import com.zendara.hk.erpdemo.framework.utils.CRC16CCITT;
import com.zendara.hk.erpdemo.services.wms.ProductCodeService.IdaProductCodeService;
import com.zendara.hk.erpdemo.services.wms.ProductCodeService.ProductUtils;
import com.zendara.hk.erpdemo.view.activity.BluetoothSetActivity;
import com.zendara.hk.erpdemo.view.activity.BluetoothSetWindowActivity;
import com.zendara.hk.erpdemo.view.activity.CaptureActivity;
import com.zendara.hk.erpdemo.view.activity.CaptureActivityABC;
import com.zendara.hk.erpdemo.view.activity.R;
import com.zendara.hk.erpdemo.view.activity.menu.FirstMenuActivity;
import com.zendara.hk.erpdemo.view.activity.menu.SecondMenuActivity;
import com.zendara.hk.erpdemo.view.activity.wms.cyclecounting.IdaCyclecountingActivity;
import com.zendara.hk.erpdemo.view.activity.wms.querying.IdaQueryingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

/** Barcodes from the camera and from the Bluetooth scanner reaching the screens. */
public class ScanTest extends ErpTestCase {

    /**
     * MAC address of the bonded device in the status-bar test; the paired list row is expected to
     * show it under the device name.
     */
    private static final String SCANNER = "00:11:22:33:44:55";

    /**
     * Runs before every test, so each test begins with no scanner link: a manager built through
     * its own constructor and a disconnected status.
     */
    @Before
    public void freshScannerLink() throws Exception {
        // a new process would start with a new manager; the adapter it kept belongs to an earlier test
        Constructor<BluetoothManager> create = BluetoothManager.class.getDeclaredConstructor();
        // getDeclaredConstructor finds the no-argument constructor whatever its access, and
        // setAccessible lets newInstance call it even if it is not public.
        create.setAccessible(true);
        BluetoothManager.manager = create.newInstance();
        // Reset on its own, because it is a static field of BluetoothManager rather than state of
        // the new instance.
        BluetoothManager.bluetooth_statusCode = StatusCode.BluetoothNoConnect;
    }

    /**
     * Both values are static, so a test that turned on auto capture or opened a link would
     * otherwise change how the next test's screens start.
     */
    @After
    public void manualCapturing() {
        Config.AUTO_CAPTURING = false;
        BluetoothManager.manager.stopBluetoothDevice();
    }

    /** Robolectric never creates the surface: hand it to the screen as Android would. */
    private static void surfaceCreated(CaptureActivity screen) {
        // Passes the holder of the capture_preview SurfaceView to the screen's own surface
        // callback; the camera tests call this before show so the screen has its surface before
        // any frame arrives.
        screen.surfaceCreated(((SurfaceView) screen.findViewById(R.id.capture_preview)).getHolder());
    }

    /** A landscape NV21 frame (640x480, as the camera sends it) showing code as Code 128 upright. */
    private static void show(CaptureActivity screen, String code) throws Exception {
        // The sensor frame is 640 wide and 480 high; the upright picture the decoder should see is
        // its quarter turn, 480 wide and 640 high.
        int width = 640, height = 480;
        // For codes as short as these the matrix is 400 by 200, and the centring below reads its
        // size from bars rather than from constants.
        BitMatrix bars = new Code128Writer().encode(code, BarcodeFormat.CODE_128, 400, 200);
        // NV21 is a full luma plane followed by half as many bytes of interleaved chroma: 640*480
        // = 307200 plus 153600, 460800 in all. Only the luma plane is written; the chroma bytes
        // stay zero.
        byte[] frame = new byte[width * height * 3 / 2];
        // u runs across the upright picture (0..479) and v down it (0..639), so each luma byte is
        // written exactly once.
        for (int v = 0; v < width; v++) {
            for (int u = 0; u < height; u++) {
                // upright point (u, v) is sensor point (v, height - 1 - u)
                int bu = u - (height - bars.getWidth()) / 2, bv = v - (width - bars.getHeight()) / 2;
                // bu and bv shift by (480-400)/2 = 40 and (640-200)/2 = 220, so the bars cover u
                // 40..439 and v 220..419; every pixel outside stays white.
                boolean black = bu >= 0 && bv >= 0 && bu < bars.getWidth() && bv < bars.getHeight() && bars.get(bu, bv);
                // Upright (u, v) lands in sensor row 479 - u, column v: the bars' corner at
                // upright (40, 220) is byte 439*640 + 220 = 281180. Black is luma 0, white 255.
                frame[(height - 1 - u) * width + v] = (byte) (black ? 0 : 255);
            }
        }
        // The Camera is read out of cameraManager by reflection, the field found by its type
        // rather than its name; with several Camera fields the last one declared is used.
        Field field = null;
        for (Field f : screen.cameraManager.getClass().getDeclaredFields()) {
            if (f.getType() == Camera.class) {
                field = f;
            }
        }
        field.setAccessible(true);
        // The shadow Camera hands the bytes to the preview callback the screen registered, as a
        // real preview frame would arrive.
        shadowOf((Camera) field.get(screen.cameraManager)).invokePreviewCallback(frame);
    }

    /** The socket the app connected and reads: its insecure link is made by the framework, not handed out by Robolectric. */
    private static BluetoothSocket connectedSocket() throws Exception {
        // Walks manager, bluetoothChatService, connectedThread, socket, each step reading a field
        // of the object before. getDeclaredField searches only each object's runtime class, not
        // its superclasses, so renaming or moving any of these fields makes this throw.
        Object owner = BluetoothManager.manager;
        for (String name : new String[] {"bluetoothChatService", "connectedThread", "socket"}) {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            owner = field.get(owner);
        }
        return (BluetoothSocket) owner;
    }

    /**
     * Sends a down and then an up at (10, 10), the up 50 ms later, through dispatchTouchEvent;
     * unlike performClick this goes through touch handling, so touch listeners run and a
     * focusable-in-touch view such as an EditText takes focus.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void cameraDecodeFillsTheFieldTheCameraWasOpenedFor() throws Exception {
        // The queryingLCCamera button opens the capture view inside the querying screen itself,
        // and the decode is expected in editLCText.
        IdaQueryingActivity query = start(IdaQueryingActivity.class);
        query.findViewById(R.id.queryingLCCamera).performClick();
        assertEquals(View.VISIBLE, query.findViewById(R.id.activity_capture_scrollview).getVisibility());
        surfaceCreated(query);
        // manual mode: nothing is decoded until the start button is tapped
        View startButton = query.findViewById(R.id.button_startcm);
        assertEquals(View.VISIBLE, startButton.getVisibility());
        tap(startButton);
        // Tapping start hides the button until the decode is handled.
        assertEquals(View.INVISIBLE, startButton.getVisibility());
        show(query, "A0101");
        EditText location = (EditText) query.findViewById(R.id.editLCText);
        waitUntil(() -> "A0101".equals(location.getText().toString()));
        // ready for the next label 800 ms later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals(View.VISIBLE, startButton.getVisibility());
        // five minutes without a decode stop the capturing; the screen and its work stay
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertFalse(query.isFinishing());
        // A null handler shows capture has stopped, while isFinishing staying false shows the
        // screen was not closed.
        assertNull(query.getHandler());
        assertEquals(View.INVISIBLE, startButton.getVisibility());
    }

    @Test
    public void cameraTestScreenDecodesByItselfInAutoMode() throws Exception {
        // Set before start, so the screen sees auto mode while it is created; manualCapturing
        // restores manual mode afterwards.
        Config.AUTO_CAPTURING = true;
        CaptureActivityABC screen = start(CaptureActivityABC.class);
        // In auto mode the start button is GONE, not just INVISIBLE, so it takes no room.
        assertEquals(View.GONE, screen.findViewById(R.id.button_startcm).getVisibility());
        surfaceCreated(screen);
        show(screen, "MAT10001");
        // This screen reports a decode with the toast text Decode... instead of filling a field.
        waitUntil(() -> "Decode...".equals(toast()));
    }

    @Test
    public void deviceScanListsEveryDeviceFoundUntilDiscoveryEnds() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The shadow adapter reports Bluetooth as on, so the window can start discovery.
        shadowOf(adapter).setEnabled(true);
        BluetoothSetWindowActivity window = start(BluetoothSetWindowActivity.class);
        click(window, R.id.button_scan);
        for (String address : new String[] {"00:11:22:33:44:01", "00:11:22:33:44:02"}) {
            // Each ACTION_FOUND carries a device made from its address alone, with no name set;
            // idling the main looper after each lets the screen's receiver handle the broadcasts
            // in order.
            window.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                    .putExtra(BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice(address)));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Ending discovery is what puts the scan button's label back.
        window.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        ListView found = (ListView) window.findViewById(R.id.new_devices);
        // The devices were given no names, so each row shows null before the address.
        assertEquals(Arrays.asList("null 00:11:22:33:44:01", "null 00:11:22:33:44:02"), rows(found));
        assertEquals("Scan for devices", text(window, R.id.button_scan));
    }

    @Test
    public void scannerKeepsNoClosedDeviceScreen() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // setup runs create through resume; the controller keeps the activity reachable, which is
        // why first is cleared before collecting.
        ActivityController<BluetoothSetWindowActivity> first = Robolectric.buildActivity(BluetoothSetWindowActivity.class).setup();
        WeakReference<BluetoothSetWindowActivity> closed = new WeakReference<BluetoothSetWindowActivity>(first.get());
        first.pause().stop().destroy();
        first = null;
        // A second window is opened so that anything shared that held a screen moves on to the new
        // one.
        start(BluetoothSetWindowActivity.class);
        // Up to 50 rounds: System.gc only requests a collection, and idling the looper lets posted
        // work that still refers to the old screen run and be dropped.
        for (int i = 0; i < 50 && closed.get() != null; i++) {
            System.gc();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(closed.get());
    }

    @Test
    public void scannedItemIsCountedAfterTheItemFieldIsTapped() {
        login("admin", "admin");
        // The product map is loaded from the server into the ProductUtils singleton before the
        // screen starts; the expected row later shows MAT10003 next to the scanned code.
        ProductUtils.getInstance().setMap(new IdaProductCodeService().getProductCodeFromServer());
        IdaCyclecountingActivity cc = start(IdaCyclecountingActivity.class);
        // Hands the screen to the manager before any scan arrives.
        BluetoothManager.manager.getManager(cc);
        type(cc, R.id.editTextItem, "A0102");
        click(cc, R.id.cyclecountingPreactionQuery);
        // manager.text is the field the next scan fills; after the query it has to be editText.
        waitUntil(() -> BluetoothManager.manager.text == cc.findViewById(R.id.editText));
        // Both taps go through touch dispatch, the path a finger takes, ending on editText.
        tap(cc.findViewById(R.id.edit_ccounting_number));
        tap(cc.findViewById(R.id.editText));
        byte[] code = "6901234500035".getBytes(StandardCharsets.UTF_8);
        // The frame is code.length + 8 bytes, 21 for this 13-byte code: index 3 stays 0, index 4
        // holds 13, the code fills indexes 5 to 17, 0x7E sits at 18, and 19 and 20 stay zero.
        byte[] frame = new byte[code.length + 8];
        frame[0] = (byte) 0xBB;
        frame[1] = 0x02;
        frame[2] = 0x72;
        frame[4] = (byte) code.length;
        System.arraycopy(code, 0, frame, 5, code.length);
        frame[code.length + 5] = 0x7E;
        // Posted straight to bluetoothHandler as MESSAGE_READ, with arg1 the byte count and obj
        // the frame, skipping the socket and read thread that carry the bytes in the next test.
        BluetoothManager.manager.bluetoothHandler.obtainMessage(BluetoothManager.MESSAGE_READ, frame.length, -1, frame).sendToTarget();
        // The row shows the barcode in brackets, then the item, then the count 1.
        waitUntil(() -> rows(cc, R.id.cyclecountingList).equals(Arrays.asList("[6901234500035]MAT10003 1")));
    }

    @Test
    public void scannerConnectedFromTheStatusBarFillsTheFocusedField() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice scanner = adapter.getRemoteDevice(SCANNER);
        shadowOf(scanner).setName("Scanner");
        // The scanner is bonded and named, so it appears in the paired list without discovery.
        shadowOf(adapter).setBondedDevices(Collections.singleton(scanner));

        login("admin", "admin");
        FirstMenuActivity first = start(FirstMenuActivity.class);
        // FirstMenuActivity starts the next screen by itself after login; SecondMenuActivity is
        // built from that very intent so it gets the extras it was sent.
        waitUntil(() -> shadowOf(first).peekNextStartedActivity() != null);
        ActivityController<SecondMenuActivity> menuScreen = Robolectric.buildActivity(SecondMenuActivity.class,
                shadowOf(first).getNextStartedActivity()).setup();
        SecondMenuActivity menu = menuScreen.get();
        menu.findViewById(R.id.include_menu).performClick();
        // The menu is paused and stopped as while covered, then restarted below once the window
        // closes, so it shows the new link status.
        menuScreen.pause().stop();
        BluetoothSetWindowActivity window = next(menu, BluetoothSetWindowActivity.class);
        // Bluetooth is on, but no scanner is connected yet
        assertFalse(BluetoothManager.manager.isConnectBluetooth());
        ListView paired = (ListView) window.findViewById(R.id.paired_devices);
        // populateItems lays out the rows so getChildAt(0) returns a real row view.
        shadowOf(paired).populateItems();
        assertEquals("Scanner\n" + SCANNER, ((TextView) paired.getChildAt(0)).getText().toString());
        // Clicking the paired row connects the scanner and closes the window.
        shadowOf(paired).performItemClick(0);
        waitUntil(() -> window.isFinishing());
        menuScreen.restart().resume();
        // The status text is read from the menu's visible views, as a user would see it.
        assertTrue(Screens.visibleTexts(menu).contains("Connected: Scanner"));
        assertTrue(BluetoothManager.manager.isConnectBluetooth());

        // The menu entry is found by the tag taken from Config.S_SECOND_MENU[5][0], and it opens
        // the querying screen.
        menu.getWindow().getDecorView().findViewWithTag(Config.S_SECOND_MENU[5][0]).performClick();
        IdaQueryingActivity query = next(menu, IdaQueryingActivity.class);
        // The socket is read once the link is up; its shadow input stream feeds the app's read
        // loop.
        BluetoothSocket socket = connectedSocket();
        // 14 bytes: index 4 holds 6, the count of the ASCII characters ABC123 at indexes 5 to 10,
        // 0x7E follows at 11, then two more bytes; unlike the cycle-count test, these travel
        // through the connected socket.
        shadowOf(socket).getInputStreamFeeder().write(new byte[] {(byte) 0xBB, 0x02, 0x72, 0x00, 0x06,
                'A', 'B', 'C', '1', '2', '3', 0x7E, (byte) 0xB0, 0x1C});
        EditText location = (EditText) query.findViewById(R.id.editLCText);
        waitUntil(() -> "ABC123".equals(location.getText().toString()));
        // the field's handler ran: the scanner now fills the item field
        waitUntil(() -> BluetoothManager.manager.text == query.findViewById(R.id.editSKUText));

        // the scanner settings send their command to the scanner when left
        ActivityController<BluetoothSetActivity> settings = Robolectric.buildActivity(BluetoothSetActivity.class).setup();
        ((RadioButton) settings.get().findViewById(R.id.onceScan)).setChecked(true);
        // Leaving the settings screen with onceScan checked writes its command to the same socket.
        settings.pause().stop().destroy();
        // available gives every byte the app has written so far; all are read and must equal the
        // command exactly, so any other write on this socket would fail the check.
        byte[] sent = new byte[shadowOf(socket).getOutputStreamSink().available()];
        shadowOf(socket).getOutputStreamSink().read(sent);
        // The expected bytes are SINGLE_SCAN with its CRC appended, converted from hex; the hex
        // string doubles as the failure message.
        assertTrue(CRC16CCITT.appendCrc(BluetoothDeviceCode.SINGLE_SCAN), Arrays.equals(
                CRC16CCITT.HexStringToByteArray(CRC16CCITT.appendCrc(BluetoothDeviceCode.SINGLE_SCAN)), sent));
    }
}
