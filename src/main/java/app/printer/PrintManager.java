package app.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;

import com.ixvodor.wewinprinter2015_api.j;
import com.ixvodor.wewinprinter2015_api.q;
import com.ixvodor.wewinprinter2015_api.ixvodorPrinterOperateAPI;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Drives the vendor print API. connected caches success, so a new API object and a new connection
 * attempt happen only while it is false. Return codes: 1 means no matching bonded device, 2 means
 * not connected, 3 means the job was handed to the API.
 */
public class PrintManager {
    ixvodorPrinterOperateAPI printerApi = null;
    boolean connected = false;

    /**
     * printerApi is created even when no device is found, and the darkness call still runs on it.
     */
    public void setDarkness(int darkness, Context context) {
        if (!connected) {
            printerApi = new ixvodorPrinterOperateAPI(context);
            BluetoothDevice device = findPrinterDevice();
            if (device != null)
                connected = printerApi.a(ixvodorPrinterOperateAPI.b_2.bluetooth, device);
        }
        printerApi.a(ixvodorPrinterOperateAPI.a_2.operateDarkness, darkness);
    }

    public int printBitmaps(List<Bitmap> lsBitmap, int darkness, int marginBytes, Context context, String macAddress) {
        if (!connected) {
            printerApi = new ixvodorPrinterOperateAPI(context);
            BluetoothDevice device = findPrinterDevice();
            if (device == null)
                return 1;
            connected = printerApi.a(ixvodorPrinterOperateAPI.b_2.bluetooth, device);
        }
        if (connected) {
            int width = 0;
            int height = 0;
            // Each bitmap becomes its own single-item template placed at the origin.
            for (Bitmap bitmap : lsBitmap) {
                q template = new q();
                j item = new j();
                item.a(0.0F);
                item.b(0.0F);
                width = bitmap.getWidth();
                height = bitmap.getHeight();
                item.c(width);
                item.d(height);
                item.g(0.0F);
                item.a(bitmap);
                item.a(j.a_2.imgae);
                template.a(item);
                printerApi.a(template);
            }
            // width and height are those of the last bitmap. An empty list passes 0 and 0.
            printerApi.b(macAddress);
            printerApi.e(marginBytes);
            printerApi.a(width);
            printerApi.b(height);
            printerApi.c(darkness);
            printerApi.d(0);
            printerApi.a(context);
            return 3;
        }
        return 2;
    }

    public int printBitmapsSimple(List<Bitmap> lsBitmap, int darkness, int marginBytes, Context context, String macAddress) {
        if (!connected) {
            printerApi = new ixvodorPrinterOperateAPI(context);
            BluetoothDevice device = findPrinterDevice();
            if (device == null)
                return 1;
            connected = printerApi.a(ixvodorPrinterOperateAPI.b_2.bluetooth, device);
        }
        if(connected) {
            int width = 0;
            int height = 0;
            for (Bitmap bitmap : lsBitmap) {
                q template = new q();
                j item = new j();
                item.a(0.0F);
                item.b(0.0F);
                width = bitmap.getWidth();
                height = bitmap.getHeight();
                item.c(width);
                item.d(height);
                item.g(0.0F);
                item.a(bitmap);
                item.a(j.a_2.imgae);
                template.a(item);
                printerApi.a(template);
            }
            printerApi.b(macAddress);
            printerApi.e(marginBytes);
            printerApi.a(width);
            printerApi.b(height);
            printerApi.c(darkness);
            printerApi.d(0);
            printerApi.a();
            return 3;
        }
        return 2;
    }

    public int printBitmapsSerial(List<Bitmap> lsBitmap, int darkness, int marginBytes, Context context, String macAddress) {
        if (!connected) {
            printerApi = new ixvodorPrinterOperateAPI(context);
            // Serial mode needs no Bluetooth device, but macAddress is still passed on below.
            connected = printerApi.a(ixvodorPrinterOperateAPI.b_2.serialport, null);
        }
        if (connected) {
            int width = 0;
            int height = 0;
            for (Bitmap bitmap : lsBitmap) {
                q template = new q();
                j item = new j();
                item.a(0.0F);
                item.b(0.0F);
                width = bitmap.getWidth();
                height = bitmap.getHeight();
                item.c(width);
                item.d(height);
                item.g(0.0F);
                item.a(bitmap);
                item.a(j.a_2.imgae);
                template.a(item);
                printerApi.a(template);
            }
            printerApi.b(macAddress);
            printerApi.e(marginBytes);
            printerApi.a(width);
            printerApi.b(height);
            printerApi.c(darkness);
            printerApi.d(0);
            printerApi.a();
            return 3;
        }
        return 2;
    }

    /**
     * Exceptions are only logged. connected is cleared only when printerApi exists.
     */
    public void disconnect() {
        try {
            if (printerApi != null) {
                connected = false;
            }
            printerApi.c();
        } catch (Exception ex) {
            System.out.println(ex.getMessage());
        }
    }

    /**
     * Returns the first bonded device whose lowercased name contains either model substring, or
     * null when Bluetooth is off or nothing matches. The order of the bonded set decides which
     * device wins when several match.
     */
    private BluetoothDevice findPrinterDevice() {
        BluetoothDevice ixvodorDevice = null;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter.isEnabled()) {// 如果蓝牙开启
            Set<BluetoothDevice> devices = adapter.getBondedDevices();
            Iterator<BluetoothDevice> iterator = devices.iterator();
            while (iterator.hasNext()) {
                BluetoothDevice candidate = iterator.next();
                String deviceName = candidate.getName().toLowerCase();
                if (deviceName.indexOf("p30") >= 0 || deviceName.indexOf("p1200") >= 0) {
                    ixvodorDevice = candidate;
                    break;
                }
            }
        }
        return ixvodorDevice;
    }
}
