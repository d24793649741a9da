/*
 * Prints through printerApi, a library printer object, connecting on first use and keeping the
 * connected flag between calls. The Bluetooth methods find a bonded device by name through
 * findPrinterDevice; printBitmapsSerial connects with the serial port type and no device. Each
 * print method wraps every bitmap in a one-item image template and queues it as a job. It then
 * sets page and margin options and starts printing, with startPrint and the context or with
 * startPrintThread. Bluetooth methods return 1 when no device is found; all print methods return 2
 * when connection fails and 3 after starting.
 */
package app.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;

import com.ixvodor.wewinprinter2015_api.PrintItem;
import com.ixvodor.wewinprinter2015_api.PrintTemplate;
import com.ixvodor.wewinprinter2015_api.ixvodorPrinterOperateAPI;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PrintManager {
    /**
     * A new instance is created on every connect attempt and reused while connected stays true.
     */
    ixvodorPrinterOperateAPI printerApi = null;
    boolean connected = false;

    /**
     * Connects on demand, then builds the darkness command on printerApi; if no matching device is
     * found, connected stays false and the next call tries again.
     */
    public void setDarkness(int darkness, Context context) {
        if (!connected) {
            printerApi = new ixvodorPrinterOperateAPI(context);
            BluetoothDevice device = findPrinterDevice();
            if (device != null)
                connected = printerApi.connect(ixvodorPrinterOperateAPI.ConnectionType.bluetooth, device);
        }
        printerApi.buildCommand(ixvodorPrinterOperateAPI.OperateCommand.operateDarkness, darkness);
    }

    /**
     * Each bitmap becomes its own template and job, so three images queue three jobs. Page width
     * and height come from the last bitmap and stay 0 for an empty list, which still reaches
     * startPrint.
     */
    public int printBitmaps(List<Bitmap> lsBitmap, int darkness, int marginBytes, Context context, String macAddress) {
        if (!connected) {
            printerApi = new ixvodorPrinterOperateAPI(context);
            BluetoothDevice device = findPrinterDevice();
            if (device == null)
                return 1;
            connected = printerApi.connect(ixvodorPrinterOperateAPI.ConnectionType.bluetooth, device);
        }
        if (connected) {
            int width = 0;
            int height = 0;
            for (Bitmap bitmap : lsBitmap) {
                PrintTemplate template = new PrintTemplate();
                PrintItem item = new PrintItem();
                item.setOffsetX(0.0F);
                item.setOffsetY(0.0F);
                width = bitmap.getWidth();
                height = bitmap.getHeight();
                item.setMarginLeft(width);
                item.setMarginTop(height);
                item.setRotation(0.0F);
                item.setImage(bitmap);
                item.setType(PrintItem.ItemType.imgae);
                template.addItem(item);
                printerApi.addJob(template);
            }
            printerApi.setContent(macAddress);
            printerApi.setMarginBytes(marginBytes);
            printerApi.setPageWidth(width);
            printerApi.setPageHeight(height);
            printerApi.setCopies(darkness);
            printerApi.setMarginOffset(0);
            // Differs from printBitmapsSimple only here: startPrint receives the context, while
            // the other print methods call startPrintThread.
            printerApi.startPrint(context);
            return 3;
        }
        return 2;
    }

    /**
     * Same connect, queue and option steps as printBitmaps, ending in startPrintThread; 3 is
     * returned right after that call, without checking any result from it.
     */
    public int printBitmapsSimple(List<Bitmap> lsBitmap, int darkness, int marginBytes, Context context, String macAddress) {
        if (!connected) {
            printerApi = new ixvodorPrinterOperateAPI(context);
            BluetoothDevice device = findPrinterDevice();
            if (device == null)
                return 1;
            connected = printerApi.connect(ixvodorPrinterOperateAPI.ConnectionType.bluetooth, device);
        }
        if(connected) {
            int width = 0;
            int height = 0;
            for (Bitmap bitmap : lsBitmap) {
                PrintTemplate template = new PrintTemplate();
                PrintItem item = new PrintItem();
                item.setOffsetX(0.0F);
                item.setOffsetY(0.0F);
                width = bitmap.getWidth();
                height = bitmap.getHeight();
                item.setMarginLeft(width);
                item.setMarginTop(height);
                item.setRotation(0.0F);
                item.setImage(bitmap);
                item.setType(PrintItem.ItemType.imgae);
                template.addItem(item);
                printerApi.addJob(template);
            }
            printerApi.setContent(macAddress);
            printerApi.setMarginBytes(marginBytes);
            printerApi.setPageWidth(width);
            printerApi.setPageHeight(height);
            printerApi.setCopies(darkness);
            printerApi.setMarginOffset(0);
            printerApi.startPrintThread();
            return 3;
        }
        return 2;
    }

    /**
     * Connects with the serial port type and a null device, so it never returns 1; macAddress
     * still goes to setContent as in the Bluetooth methods.
     */
    public int printBitmapsSerial(List<Bitmap> lsBitmap, int darkness, int marginBytes, Context context, String macAddress) {
        if (!connected) {
            printerApi = new ixvodorPrinterOperateAPI(context);
            connected = printerApi.connect(ixvodorPrinterOperateAPI.ConnectionType.serialport, null);
        }
        if (connected) {
            int width = 0;
            int height = 0;
            for (Bitmap bitmap : lsBitmap) {
                PrintTemplate template = new PrintTemplate();
                PrintItem item = new PrintItem();
                item.setOffsetX(0.0F);
                item.setOffsetY(0.0F);
                width = bitmap.getWidth();
                height = bitmap.getHeight();
                item.setMarginLeft(width);
                item.setMarginTop(height);
                item.setRotation(0.0F);
                item.setImage(bitmap);
                item.setType(PrintItem.ItemType.imgae);
                template.addItem(item);
                printerApi.addJob(template);
            }
            printerApi.setContent(macAddress);
            printerApi.setMarginBytes(marginBytes);
            printerApi.setPageWidth(width);
            printerApi.setPageHeight(height);
            printerApi.setCopies(darkness);
            printerApi.setMarginOffset(0);
            printerApi.startPrintThread();
            return 3;
        }
        return 2;
    }

    /**
     * Clearing connected makes the next print or setDarkness call create a new printerApi and
     * connect again; exceptions from the disconnect are caught and their message printed.
     */
    public void disconnect() {
        try {
            if (printerApi != null) {
                connected = false;
            }
            printerApi.disconnect();
        } catch (Exception ex) {
            System.out.println(ex.getMessage());
        }
    }

    /**
     * Returns the first bonded device whose lowercased name contains either of two model
     * substrings, or null when Bluetooth is off or nothing matches; when several match, the
     * iteration order of the bonded set decides.
     */
    BluetoothDevice findPrinterDevice() {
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
