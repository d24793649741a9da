/*
 * Wraps one RFCOMM socket to a Bluetooth device, opened with the Serial Port Profile UUID, and
 * provides pairing, connecting, sending and reading. connect opens the socket and caches its input
 * and output streams. The read and write methods act only while those streams are set, and
 * disconnect closes and clears them. writeBytes sends large buffers in 4096-byte pieces and drops
 * the connection on an error, while writeString returns -1 and leaves the connection open.
 * readMessage waits about six seconds for a reply frame that starts with 0x66 and carries its
 * length in the second byte.
 */
package app.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import com.ixvodor.printer.BondHelper;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.UUID;

public class BluetoothPrinter {
    private BluetoothDevice device;
    private BluetoothSocket socket;
    private final BluetoothAdapter adapter;
    /**
     * isDisconnected rewrites connected from whether the socket and both streams exist, and
     * disconnect sets it false; connect reads it but does not set it.
     */
    private volatile boolean connected;
    private volatile boolean connecting;

    public enum Encoding {
        GB2312,
        GBK,
        UTF8
    }

    public enum PairingStep {
        Search,
        Bound
    }

    /**
     * The well-known Serial Port Profile UUID; connect uses it to open an RFCOMM socket to the
     * device's serial service.
     */
    protected final String sppUuid = "00001101-0000-1000-8000-00805F9B34FB";

    protected byte connectionMode;
    protected byte connectionStatus;
    private OutputStream outputStream = null;
    private InputStream inputStream = null;

    public Boolean getConnected() {
        return connected;
    }

    public void setConnected(boolean b) {
        connected = b;
    }

    public Boolean hasAdapter() {
        if (adapter == null)
            return false;
        else
            return true;
    }

    public BluetoothAdapter getAdapter() {
        return adapter;
    }

    public boolean getConnecting() {
        return connecting;
    }

    public void setConnecting(boolean b) {
        connecting = b;
    }

    public BluetoothPrinter() {
        adapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Returns an empty string when the device is already bonded or createBond accepts the request,
     * and an error message when the address is invalid, no device object is created, bonding is
     * refused or an exception occurs.
     */
    public String pairDevice(String address) {
        String result = "";
        // Cancels any running discovery scan first, because an active scan slows bonding and
        // connections.
        if (adapter != null)
            adapter.cancelDiscovery();
        if (!BluetoothAdapter.checkBluetoothAddress(address))
            result = "获取远程蓝牙设备Mac地址失败！";
        else {
            device = adapter.getRemoteDevice(address);
            if (device == null)
                result = "创建远程蓝牙设备对象失败！";
            else {
                try {
                    // Only unbonded devices get a bond request; an already bonded device leaves
                    // result empty.
                    if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                        if (!BondHelper.createBond(device))
                            result = "配对打印机失败！";
                    }
                } catch (Exception e) {
                    System.out.println(e);
                    result = "系统异常，配对蓝牙设备请求失败！";
                }
            }
        }
        return result;
    }

    /**
     * Returns true unless socket, inputStream and outputStream are all set, and stores the
     * opposite in connected; it does not probe the link itself.
     */
    public boolean isDisconnected() {
        if (adapter.isEnabled() == false || adapter.getState() == BluetoothAdapter.STATE_TURNING_OFF || adapter.getState() == BluetoothAdapter.STATE_OFF)
            connected = false;

        if (socket != null && inputStream != null && outputStream != null) {
            connected = true;
        } else
            connected = false;
        return !connected;
    }

    /**
     * Returns true when the socket opens, or at once when connected is already true, keeping the
     * existing socket. Any failure, including an invalid address, ends in disconnect so no
     * half-open socket or stream stays cached.
     */
    public boolean connect(String address) {
        boolean result = false;
        this.setConnecting(true);
        if (adapter != null)
            adapter.cancelDiscovery();
        if (BluetoothAdapter.checkBluetoothAddress(address)) {
            device = adapter.getRemoteDevice(address);
            try {
                if (!connected) {
                    if (device != null) {
                        UUID uuid = UUID.fromString(sppUuid);
                        // socket.connect blocks until the link is up or throws, so the streams
                        // below are fetched only from a connected socket.
                        socket = device.createRfcommSocketToServiceRecord(uuid);
                        socket.connect();
                        // Cached streams are what isDisconnected and every read and write method
                        // treat as a live link.
                        outputStream = socket.getOutputStream();
                        inputStream = socket.getInputStream();
                        System.out.println("连接成功！");
                        result = true;
                    }
                } else {
                    result = true;
                }
            } catch (Exception ex) {
                System.out.println("连接失败，原因：" + ex);
                result = false;
            }
        }
        if (!result)
            disconnect();
        return result;
    }

    public void enableAdapter() {
        if (adapter != null && adapter.isEnabled() == false)
            adapter.enable();
    }

    public void disableAdapter() {
        if (adapter != null && adapter.isEnabled() == true)
            adapter.disable();
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    /**
     * Closes the socket, then the streams, nulling each field in turn; if a close throws, the
     * fields after it keep their values and connected goes back to true.
     */
    public void disconnect() {
        connected = false;
        try {
            if (adapter != null)
                adapter.cancelDiscovery();
            if (socket != null) {
                socket.close();
                socket = null;
            }
            if (inputStream != null) {
                inputStream.close();
                inputStream = null;
            }
            if (outputStream != null) {
                outputStream.close();
                outputStream = null;
            }
        } catch (Exception ex) {
            connected = true;
            System.out.println("关闭连接失败，原因：" + ex);
        }
    }

    /**
     * Returns one reply frame, or null if no stream is open, nothing arrives in time, the first
     * byte is not 0x66, or an exception occurs. The second byte is the frame's total length: for
     * receiveData[1] = 10, eight bytes are read after the two-byte header, retrying every 500 ms
     * until num reaches 10.
     */
    public byte[] readMessage() {
        byte[] responseData = null;
        try {
            if (inputStream != null) {
                //等待数据处理
                int num = 0;
                Date beginDate = new Date();
                byte[] receiveData = new byte[256];
                // Loops only while the streams are present, and leaves after the first read that
                // yields bytes.
                while (num < 1 && !isDisconnected() && getConnected()) {
                    while (inputStream.available() == 0) {
                        //没有数据时最多等待5秒
                        Date date = new Date();
                        // beginDate is set once, so the limit covers the whole wait; because
                        // seconds is rounded down, seconds > 5 holds only after 6000 ms, polling
                        // every 50 ms.
                        long seconds = (date.getTime() - beginDate.getTime()) / 1000;
                        if (seconds > 5)
                            return responseData;
                        Thread.sleep(50);
                    }
                    // Reads at most two bytes, the marker and the length byte.
                    num = inputStream.read(receiveData, 0, 2);
                    if (num > 0)
                        break;
                }

                if (num > 0 && receiveData[0] == 0x66) {
                    // If only the marker arrived, waits 500 ms and reads the length byte on its
                    // own.
                    if (num == 1) {
                        Thread.sleep(500);
                        num += inputStream.read(receiveData, 1, 1);
                    }
                    num += inputStream.read(receiveData, 2, (receiveData[1] & 0xff) - 2);
                    while (num != (receiveData[1] & 0xff)) {
                        Thread.sleep(500);
                        num += inputStream.read(receiveData, num, (receiveData[1] & 0xff) - num);
                    }

                    //读取完整数据流
                    responseData = new byte[num];
                    System.arraycopy(receiveData, 0, responseData, 0, num);
                }
            }
        } catch (Exception e) {
            System.out.println("接收信息失败，原因：" + e);
        }
        return responseData;
    }

    /**
     * Returns the buffer length once everything is written and flushed. Returns -1 when there is
     * no stream, the buffer is null, or a write fails; a failed write also closes the connection.
     * Example: 10000 bytes go out as two 4096-byte chunks and then the last 1808 bytes from offset
     * 8192, with 5 ms pauses; exactly 4096 bytes take one write.
     */
    public int writeBytes(byte[] buffer) {
        int writeBufferSize = -1;
        try {
            if (outputStream != null && buffer != null) {
                int innerLength = 4096; //每次最多发送4K字节信息
                int index = 0;
                int len = buffer.length;
                if (buffer.length > innerLength) {
                    while (index < buffer.length && len >= innerLength) {
                        outputStream.write(buffer, index, innerLength);
                        index += innerLength;
                        len -= innerLength;
                        Thread.sleep(5);
                    }
                    if (len > 0) {
                        Thread.sleep(5);
                        outputStream.write(buffer, buffer.length - len, len);
                    }
                } else
                    outputStream.write(buffer, 0, buffer.length);
                writeBufferSize = buffer.length;
                outputStream.flush();
            }
        } catch (Exception e) {
            disconnect();
            System.out.println("发送信息失败，原因：" + e);
            writeBufferSize = -1;
        }
        return writeBufferSize;
    }

    /**
     * Returns the encoded byte count, which can exceed data.length() for multi-byte characters;
     * UTF8 maps to UTF-8. On failure it returns -1 but, unlike writeBytes, leaves the connection
     * open.
     */
    public int writeString(String data, Encoding encoding) {
        int writeBufferSize = -1;
        try {
            if (outputStream != null) {
                String charset = "UTF-8";
                switch (encoding) {
                    case GB2312:
                        charset = "GB2312";
                        break;
                    case GBK:
                        charset = "GBK";
                        break;
                    default:
                        charset = "UTF-8";
                        break;
                }
                byte[] buffer = data.getBytes(charset);
                outputStream.write(buffer);
                writeBufferSize = buffer.length;
                outputStream.flush();
            }
        } catch (Exception e) {
            System.out.println("发送信息失败，原因：" + e);
            writeBufferSize = -1;
        }
        return writeBufferSize;
    }

    /**
     * Encodes text only to size a buffer, then returns what one read call yields: the byte count,
     * -1 at end of stream, or -1 with no stream or on error. The bytes read are not handed back.
     */
    public int readText(String text, Encoding encoding) {
        int num = -1;
        try {
            if (inputStream != null) {
                String charset = "UTF-8";
                switch (encoding) {
                    case GB2312:
                        charset = "GB2312";
                        break;
                    case GBK:
                        charset = "GBK";
                        break;
                    default:
                        charset = "UTF-8";
                        break;
                }
                byte[] body = text.getBytes(charset);
                num = inputStream.read(body);
            }
        } catch (Exception e) {
            System.out.println("接收信息失败，原因：" + e);
        }
        return num;
    }
}
