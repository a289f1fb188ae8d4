/*
 * Singleton that drives a Bluetooth scanner through BluetoothChatService and turns what it reads
 * into text on screen. getManager must run first: it gets the default adapter, builds the Handler
 * that receives the service's messages, creates the service once and binds the current activity.
 * Bytes from MESSAGE_READ go through receiveMessage, which joins split packets into one frame that
 * starts with 0xBB, then trims and parses it into a string. The handler passes that string to the
 * mapping callback or writes it into the focused ClearEditText. The class also lists paired and
 * discovered devices, connects to one and sends hex commands.
 */
package com.zendara.hk.erpdemo.framework.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.widget.ArrayAdapter;

import com.zendara.hk.erpdemo.domain.cacheDomain.Setting;
import com.zendara.hk.erpdemo.framework.config.StatusCode;
import com.zendara.hk.erpdemo.services.wms.settings.SettingsService;
import com.zendara.hk.erpdemo.view.activity.BaseActivity;
import com.zendara.hk.erpdemo.view.activity.R;
import com.zendara.hk.erpdemo.view.customView.ClearEditText;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Set;

public class BluetoothManager {
    // 消息类型
    public static final int MESSAGE_STATE_CHANGE = 1;
    /**
     * Codes the Handler switches on. MESSAGE_READ carries the read buffer in obj and the number of
     * valid bytes in arg1.
     */
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;

    // 请求信息
    private static final int REQUEST_CONNECT_DEVICE_SECURE = 1;
    private static final int REQUEST_CONNECT_DEVICE_INSECURE = 2;
    private static final int REQUEST_ENABLE_BT = 3;

    // 设备名称关键词
    public static final String DEVICE_NAME = "device_name";
    public static final String DEVICE_ADDR = "device_addr";
    public static final String TOAST = "toast";
    public static String EXTRA_DEVICE_ADDRESS = "device_address";

    //当前连接设备名称
    public static String connect_device_name = "";
    //当前连接设备地址
    public static String address;

    /**
     * When set, it gets the first chance at each scanned string; returning true consumes the
     * string, so the focused text field is not filled.
     */
    public MappInterface mappInterface;

    // Local Bluetooth adapter(本地蓝牙适配器)
    private BluetoothAdapter bluetoothAdapter = null;
    // Member object for the chat services(服务会话)
    private BluetoothChatService bluetoothChatService = null;
    // Handle(处理器)
    public Handler bluetoothHandler = null;
    //临时保存从蓝牙模块读数据的变量
    private StringBuffer msgbuffer = new StringBuffer();

    /**
     * Target field for scanned text; null means no field has focus, and a scan then only shows a
     * tip.
     */
    public ClearEditText text = null;

    private HandlerInterface queryCallBack = null;

    private BaseActivity baseActivity = null;

    /**
     * Created when the class loads; getManager returns this static instance, not the object it is
     * called on.
     */
    public static BluetoothManager manager = new BluetoothManager();

    private BroadcastReceiver broadcastReceiver;

    private BluetoothManager() {
    }

    public static StatusCode bluetooth_statusCode = StatusCode.BluetoothNoConnect;

    /**
     * Call this when a field gains focus. textBlur clears both the field and its callback, so the
     * two calls should come in pairs.
     */
    public void textFocus(ClearEditText et, HandlerInterface handlerInterface) {
        this.text = et;
        this.queryCallBack = handlerInterface;
    }

    public void setAutoFillByMapping(MappInterface mappInterface) {
        this.mappInterface = mappInterface;
    }

    public void clearAutoFillByMapping() {
        this.mappInterface = null;
    }

    public void textBlur() {
        this.text = null;
        this.queryCallBack = null;
    }

    /**
     * Each call rebinds baseActivity to the caller. The handler and chat service are created only
     * once, and the handler uses the activity of the latest call.
     */
    public BluetoothManager getManager(final BaseActivity baseActivity) {
        // manager is already set when the class loads, so this runs only if something has set the
        // public field to null.
        if (manager == null) {
            manager = new BluetoothManager();
        }

        // The default adapter is null on a device without Bluetooth. isOpenBluetooth then returns
        // false, while openBluetooth, discovery, connect and closeBluetooth call the adapter
        // directly and need it to exist.
        if (bluetoothAdapter == null) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        if (bluetoothHandler == null) {
            // The Handler without arguments binds to the Looper of the thread that first calls
            // getManager, so that thread must have one, and the service's messages are handled on
            // it.
            bluetoothHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Log.d("Test", "Message 回调" + msg.what);
                    switch (msg.what) {
                        case MESSAGE_STATE_CHANGE:
                        /* (Create log)当连接状态发生变化的时候 */
                            Log.d("Test", "当前BluetoothChatService状态:" + msg.arg1);
                            break;
                        case MESSAGE_WRITE:
                        /* (Create log)上一条消息发送成功后，回调此方法*/
                            Log.d("Test", "蓝牙指令发送后回调");
                            break;
                        case MESSAGE_READ:
                        /* 接受读出来的数据 */
                            String substr = receiveMessage(msg);
                            // A blank result means an incomplete, unrecognised or rejected frame,
                            // and nothing happens for it.
                            if (!Validate.isBlank(substr)) {
                                Utils.playSound(BluetoothManager.this.baseActivity, R.raw.scan_prompt);
                                Vibrator vib = (Vibrator) BluetoothManager.this.baseActivity.getSystemService(Context.VIBRATOR_SERVICE);
                                // A mapping that accepts the string ends the handling here, so the
                                // text field is left alone even if one has focus.
                                if (mappInterface != null && mappInterface.mapping(substr)) {
                                    vib.vibrate(100);
                                    if (queryCallBack != null) {
                                        HandlerHelper.getHandler().start(queryCallBack);
                                    }
                                    return;
                                }
                                if (text != null) {
                                    if (!Validate.isBlank(substr)) {
                                        // Removes CRLF pairs before the text is shown, so ABC123
                                        // followed by CRLF becomes ABC123.
                                        substr = substr.replace("\r\n", "");
                                        vib.vibrate(100);
                                        if (text != null) {
                                            text.setText(substr);
                                        }
                                        if (queryCallBack != null) {
                                            HandlerHelper.getHandler().start(queryCallBack);
                                        }
                                    }

                                    SettingsService.getSettings().getSetting();
                                } else {
                                    // If no mapping accepts the scan and no field has focus, the
                                    // scan is dropped after the bluetooth_text_blur tip is shown.
                                    BluetoothManager.this.baseActivity.showTips(BluetoothManager.this.baseActivity.getResources().getString(R.string.bluetooth_text_blur));
                                }
                            }
                            break;
                        case MESSAGE_DEVICE_NAME:
                        /* (Create log)保存连接设备的名称 */
                            String name = (String) msg.getData().get(DEVICE_NAME);
                            String addr = (String) msg.getData().get(DEVICE_ADDR);
                            connect_device_name = name;
                            Log.d("Test", "连接设备名称:" + name);
                            Log.d("Test", "连接设备地址:" + addr);
                            break;
                        default:
                            break;
                    }
                }
            };
        }

        // The service is created once with this handler, so later getManager calls keep the
        // service built with the first activity.
        if (bluetoothChatService == null) {
            bluetoothChatService = new BluetoothChatService(baseActivity, bluetoothHandler);
        }
        // Set after the handler exists. The handler and the discovery methods read baseActivity
        // when they run, so they follow the activity of the latest call.
        this.baseActivity = baseActivity;
        return manager;
    }

    /**
     * 判断是否打开蓝牙
     *
     * @return
     */
    public boolean isOpenBluetooth() {
        return bluetoothAdapter == null ? false : bluetoothAdapter.isEnabled();
    }

    /**
     * 判断是否已连接蓝牙
     *
     * @return
     */
    public boolean isConnectBluetooth() {
        // 3: 已连接
        return isOpenBluetooth() && bluetoothChatService != null && bluetoothChatService.getState() == BluetoothChatService.STATE_CONNECTED;
    }

    /**
     * 初始化蓝牙监听
     */
    public void openBluetoothListener() {
        Log.d("Test", (bluetoothChatService == null ? "null" : bluetoothChatService.getState()) + "");
        // Starts the service only from STATE_NONE, so repeated calls while it is listening or
        // connected do nothing.
        if (bluetoothChatService != null) {
            // 0: 服务未启动
            if (bluetoothChatService.getState() == BluetoothChatService.STATE_NONE) {
                Log.d("Test", "开始接收蓝牙数据");
                // Start the Bluetooth services
                bluetoothChatService.start();
            }
        }
    }

    /**
     * 关闭蓝牙监听
     */
    public void closeBluetoothListener() {
        // Stops only a service that is listening. A connected session survives this call, while
        // stopBluetoothDevice stops the service in any state.
        if (bluetoothChatService != null) {
            // 1: 监听中
            if (bluetoothChatService.getState() == BluetoothChatService.STATE_LISTEN) {
                bluetoothChatService.stop();
            }
        }
    }

    /**
     * 打开蓝牙
     */
    public void openBluetooth() {
        // Needs getManager to have found an adapter. enable() only asks the system to turn
        // Bluetooth on and returns before it is on.
        bluetoothAdapter.enable();
    }

    /**
     * 搜索蓝牙设置
     */
    public void bluetoothDeviceList(final HandlerInterface handlerInterface, final ArrayAdapter<String> adapter) {
        // doHndler runs before discovery starts. callBack then fires with the same adapter for
        // each broadcast received, so the list grows in place.
        handlerInterface.doHndler();
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Log.d("Test", "搜索中.....");
                if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                    // Bonded devices are skipped because the other bluetoothDeviceList overload
                    // lists them; a device with no name shows as the text null.
                    if (device != null && device.getBondState() != BluetoothDevice.BOND_BONDED) {
                        String deviceName = device.getName();
                        if (deviceName == null) {
                            deviceName = "null";
                        }
                        adapter.add(deviceName + "\n" + device.getAddress());
                    }
                } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                    // When discovery finishes with an empty list, the list gets the
                    // bluetooth_scan_nodevice text as its only entry. Then the receiver is
                    // unregistered and discovery is cancelled.
                    if (adapter.getCount() == 0) {
                        String noDevices = baseActivity.getResources().getString(R.string.bluetooth_scan_nodevice);
                        Log.d("Test", noDevices);
                        adapter.add(noDevices);
                    }
                    stopQueryBluetoothDevice();
                }
                handlerInterface.callBack(new com.zendara.hk.erpdemo.domain.vo.Message<>(StatusCode.Normal, true, adapter));
            }
        };

        // One receiver is registered twice, once for each action, and the single
        // unregisterReceiver in stopQueryBluetoothDevice removes both registrations.
        IntentFilter foundFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        baseActivity.registerReceiver(broadcastReceiver, foundFilter);

        IntentFilter discoveryFilter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        baseActivity.registerReceiver(broadcastReceiver, discoveryFilter);

        bluetoothAdapter.startDiscovery();
    }

    /**
     * 取消搜索
     */
    public void stopQueryBluetoothDevice() {
        // The null check lets this run after discovery has already finished, or when it never
        // started, without unregistering twice.
        if (broadcastReceiver != null) {
            baseActivity.unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
        bluetoothAdapter.cancelDiscovery();
    }

    /**
     * 配对蓝牙设置
     *
     * @param adapter
     * @return
     */
    public ArrayAdapter<String> bluetoothDeviceList(ArrayAdapter<String> adapter) {
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
        // When no device is paired, the list holds only the blooth_none_found text.
        if (pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices) {
                adapter.add(device.getName() + "\n" + device.getAddress());
            }
        } else {
            String noDevices = baseActivity.getResources().getText(R.string.blooth_none_found).toString();
            adapter.add(noDevices);
        }
        return adapter;
    }

    /**
     * 连接设置
     *
     * @param address
     */
    public void connectBluetoothDevice(final String address, final HandlerInterface handlerInterface, final BaseActivity baseActivity) {
        // Discovery and any running session are stopped before the new connection starts. The
        // address is stored statically so that receiveMessage can save it to settings once a valid
        // frame arrives.
        baseActivity.showNoCancelLoading();
        stopQueryBluetoothDevice();
        stopBluetoothDevice();
        handlerInterface.doHndler();
        BluetoothManager.address = address;
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        // Attempt to connect to the device
        bluetoothChatService.connect(device, false, handlerInterface);
    }

    /**
     * 关闭蓝牙服务
     */
    public void stopBluetoothDevice() {
        if (bluetoothChatService != null) {
            bluetoothChatService.stop();
        }
    }

    /**
     * 关闭蓝牙
     */
    public void closeBluetooth() {
        bluetoothAdapter.disable();
    }

    /**
     * 发送信息
     *
     * @param message
     */
    public StatusCode sendMessage(String message) {
        // The message must be a string of hex digits: after CRC16CCITT.appendCrc it is turned into
        // bytes two digits at a time. Any state other than STATE_CONNECTED returns
        // BluetoothNoConnect without sending. Normal means the bytes were handed to the service,
        // not that the device received them.
        message = CRC16CCITT.appendCrc(message);
        // Check that we're actually connected before trying anything
        if (bluetoothChatService == null) {
            // 无蓝牙配置
            return StatusCode.BluetoothNoConnect;
        }

        // 3: 已连接
        if (bluetoothChatService.getState() != BluetoothChatService.STATE_CONNECTED) {
            return StatusCode.BluetoothNoConnect;
        } else {
            // Check that there's is actually something to send
            if (message.length() > 0) {
                // Get the message bytes and tell the BluetoothChatService to write
                byte[] sendBytes = HexStringToByteArray(message);
                Log.d("Test", "发送蓝牙指令:" + sendBytes);
                bluetoothChatService.write(sendBytes);
            }
            return StatusCode.Normal;
        }
    }

    /**
     * 接收信息
     */
    public String receiveMessage(Message msg) {
        // msg.arg1 为有效数据的长度
        byte[] readBuf = (byte[]) msg.obj;
        // msg.obj can be longer than what was read; only the first arg1 bytes belong to this read.
        // For example, a 1024-byte buffer with arg1 = 6 yields 6 bytes.
        byte[] data = new byte[msg.arg1];
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // 只拷贝有效数据
        System.arraycopy(readBuf, 0, data, 0, msg.arg1);
        // Packets are joined as uppercase hex text, so 0xBB shows up as the prefix BB and the
        // frame end as the suffix 7E0000.
        String chunkHex = ByteArrayToHexString(data);
        Log.d("RAWBTwwwwwwwww", ByteArrayToHexString(readBuf));
        Log.d("RAWBTgggggggggggggggggg", chunkHex);
        Log.d("RAWBTlength", String.valueOf(msg.arg1));
        //第一个包,暂存
        if (chunkHex.startsWith("BB") && !chunkHex.endsWith("7E0000")) {
            // A chunk that starts a frame but does not end it replaces any partial frame already
            // in the buffer.
            msgbuffer.setLength(0);
            msgbuffer.append(chunkHex);
        }
        //中间包,拼接到原先接收到的包末
        else if (msgbuffer.toString().startsWith("BB") && !msgbuffer.toString().endsWith("7E0000")) {
            // Later chunks are appended only while the buffer holds a started, unfinished frame. A
            // chunk that is a whole frame by itself matches neither branch and is used directly as
            // data.
            msgbuffer.append(chunkHex);
        }
        if (msgbuffer.length() != 0) {
            if ((msgbuffer.toString().startsWith("BB") && msgbuffer.toString().endsWith("7E0000"))) {

                // A completed buffer replaces data with the joined bytes and is then cleared. For
                // example, chunks BB0172000241 and 427E0000 join into the 10-byte frame BB 01 72
                // 00 02 41 42 7E 00 00; the first 6-byte chunk returned an empty string.
                data = new byte[(msgbuffer.toString().length()) / 2];
                System.arraycopy(HexStringToByteArray(msgbuffer.toString()), 0, data, 0, (msgbuffer.toString().length()) / 2);
                Log.d("dddddddd for type", msgbuffer.toString());
                //置空缓冲区
                msgbuffer.setLength(0);
            }
        }

        // Eight bytes is the shortest frame ParseRCP accepts: five header bytes, no payload, then
        // 0x7E and two more bytes. While a frame is incomplete, data is still the raw chunk.
        if (data.length >= 8) {
            int rst = TrimRCPrsp(data, baos);
            if (rst >= 8) {
                // 将当前连接的蓝牙地址,存入本地数据库
                Setting setting = SettingsService.getSettings().getSetting();
                // The scanner's address is saved to settings only when the stored one is blank or
                // different, so repeated scans do not save each time.
                if (Validate.isBlank(setting.getScanningBlueAddress()) || !setting.getScanningBlueAddress().equals(address)) {
                    setting.setScanningBlueAddress(address);
                    setting.save();
                }
                return ParseRCP(baos.toByteArray());
            }
        }

        return "";
    }

    /**
     * 16进制表示的字符串转换为字节数组
     *
     * @param s
     *            16进制表示的字符串
     * @return byte[] 字节数组
     */
    private static byte[] HexStringToByteArray(String s) {
        // Needs an even number of hex digits. Character.digit returns -1 for a character that is
        // not hex, which corrupts that byte. For example, 1F gives (1 << 4) + 15 = 0x1F.
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            // 两位一组，表示一个字节,把这样表示的16进制字符串，还原成一个字节
            data[i / 2] = (byte) ((Character
                    .digit(s.charAt(i), 16) << 4) + Character.digit(
                    s.charAt(i + 1), 16));
        }
        return data;
    }

    /**
     * 字节数组转换为16进制表示的字符串(大写)
     *
     * @param buffer 字节数组
     * @return 16进制字符串
     */
    private static String ByteArrayToHexString(byte[] buffer) {
        String bufferString = "";
        for (int i = 0; i < buffer.length; i++) {
            // Masking with 0xFF reads the byte as 0 to 255, so -1 becomes ff. A single digit gets
            // a leading zero (5 becomes 05), and the result is uppercased.
            String hexChar = Integer.toHexString(buffer[i] & 0xFF);
            if (hexChar.length() == 1) {
                hexChar = '0' + hexChar;
            }
            bufferString += hexChar.toUpperCase();
        }
        return bufferString;
    }


    /**
     * 从 0xBB 起截取到 0x7E 结束符后两个字节，写入 baos
     *
     * @return 截取的长度，未找到时返回 -1
     */
    private static int TrimRCPrsp(byte[] rsp, ByteArrayOutputStream baos) {
        int i_preamble = -1;
        int i_endmark = -1;
        // Scratch buffer that receives the bytes of rsp from the first 0xBB onward; slots not
        // filled stay zero.
        byte[] temprsp = new byte[1000];
        byte[] b_preamble = {(byte) 0xBB};
        byte[] b_endmark = {(byte) 0x7E};
        if (rsp == null) {
            return i_endmark;
        }
        i_preamble = KMPMatch.indexOf(rsp, b_preamble);
        Log.d("Test", "TrimRCPrsp:" + i_preamble);
        if (i_preamble != -1) {
            System.arraycopy(rsp, i_preamble, temprsp, 0, (rsp.length - i_preamble));
            i_preamble = 0;
            // The first 0x7E after the preamble ends the frame. A payload that contains 0x7E
            // therefore ends it early, and ParseRCP then rejects the length.
            i_endmark = KMPMatch.indexOf(temprsp, b_endmark);
            Log.d("Test", "TrimRCPrsp:" + i_endmark);

            if (i_endmark != -1) {
                // Keeps the end mark and the two bytes after it. If 0x7E is the last byte of rsp,
                // those two bytes come from the zero-filled scratch buffer.
                byte[] trimrsp = new byte[i_endmark + 3];
                //截取到结束符后两个字节
                System.arraycopy(temprsp, 0, trimrsp, 0, i_endmark + 3);
                try {
                    baos.write(trimrsp);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                Log.d("Test", "index of 0xBB " + Integer.toString(i_preamble) + "index of 0x7E " + Integer.toString(i_endmark));
                i_endmark = i_endmark + 3;
            }
        }
        // Returns the trimmed length, for example 10 when 0x7E is at index 7, or -1 when there is
        // no 0xBB or no 0x7E after it.
        return i_endmark;
    }

    /**
     * Expects 0xBB, a type byte, a code byte, a two-byte big-endian payload length, the payload,
     * then three more bytes. The type is read but not checked.
     */
    private static String ParseRCP(byte[] rsp) {
        int rcp_preamble = (rsp[0] & 0xff);
        int rcp_type = (rsp[1] & 0xff);
        int rcp_code = (rsp[2] & 0xff);
        // Big-endian, so the bytes 00 02 give rcp_pl = 2.
        int rcp_pl = ((rsp[3] & 0xff) << 8 | (rsp[4] & 0xff));

        // The length must be exactly rcp_pl + 8, for example 10 bytes for a 2-byte payload; any
        // mismatch returns an empty string.
        if (rsp.length != (rcp_pl + 8)) {
            // 长度错误
            return "";
        }
        if (rcp_preamble != 0xBB) {
            // 头校验错误
            return "";
        }
        byte[] data = new byte[rcp_pl];
        String str_rsp = "";
        System.arraycopy(rsp, 5, data, 0, rcp_pl);
        str_rsp = ByteArrayToHexString(data);

        // Only code 0x72 yields text: the payload's hex is turned back into bytes and decoded as
        // UTF-8, so payload 41 42 returns AB. Any other code returns an empty string, which the
        // handler ignores.
        switch (rcp_code) {
            case 0x72:
                try {
                    str_rsp = new String(CRC16CCITT.HexStringToByteArray(str_rsp), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    str_rsp = "";
                }
                break;
            default:
                str_rsp = "";
                break;
        }

        return str_rsp;
    }
}
