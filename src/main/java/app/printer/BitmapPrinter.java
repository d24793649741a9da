/*
 * Sends bitmaps to a Bluetooth label printer as 1-bit raster data. printBitmaps feeds each bitmap
 * to printBitmap. If PrinterHolder.current is set, printBitmap reuses it; otherwise it finds a
 * bonded device by name, opens a new BluetoothPrinter and probes it with "N\r" until a write
 * succeeds. Each image is copied to ARGB_8888, packed eight pixels per byte and sent in a GW
 * command followed by a W command for every copy. Results are 2 for failure and 3 for success, and
 * a failed send clears the shared connection.
 */
package app.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.List;
import java.util.Set;

public class BitmapPrinter {
    /**
     * Replaced on each printBitmap call, either by a fresh BluetoothPrinter or by
     * PrinterHolder.current, so disconnect acts on whichever printer was used last.
     */
    public BluetoothPrinter printer = new BluetoothPrinter();

    /**
     * Holds the address of the last matched bonded device; a lookup that finds no match leaves the
     * previous value, which starts out empty.
     */
    public String address = "";
    public boolean ixvodorFound = false;
    public BluetoothDevice device = null;

    /**
     * Prints in list order and stops at the first bitmap whose result is not 3, returning that
     * result; an empty list returns -1. Example: if the second of three bitmaps returns 2, the
     * third is skipped and 2 is returned.
     */
    public int printBitmaps(List<Bitmap> lsBitmap, int distance, int copies) {
        int result = -1;
        for (Bitmap bitmap : lsBitmap) {
            result = printBitmap(bitmap, distance, copies, 5);
            if (result != 3)
                break;
        }
        return result;
    }

    /**
     * Clearing PrinterHolder.current makes the next printBitmap search and connect again instead
     * of reusing this printer.
     */
    public void disconnect() {
        if (printer != null) {
            try {
                printer.disconnect();
                PrinterHolder.current = null;
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Returns 3 once every copy is written and 2 when the printer cannot be reached or a write
     * fails; any exception thrown inside leaves printResult at 2.
     */
    private int printBitmap(Bitmap image, int distance, int copies, int repeat) {
        int printResult = 2;
        try {
            if (PrinterHolder.current == null) {
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                Set<BluetoothDevice> devices = bluetoothAdapter.getBondedDevices();
                for (BluetoothDevice device : devices) {
                    // The first bonded device whose name contains the marker text wins, and later
                    // matches are ignored.
                    if (device.getName().indexOf("IXVODOR") >= 0) {
                        ixvodorFound = true;
                        this.device = device;
                        address = device.getAddress();
                        break;
                    }
                }
                printer = new BluetoothPrinter();
                int num = -1;
                // Raises the attempt count to at least 5, so a smaller argument never shortens the
                // retry loop.
                repeat = repeat < 5 ? 5 : repeat;
                // Each pass probes with "N\r". writeString returns -1 while no stream is open, so
                // the first probe on a fresh printer fails and triggers connect, and the next pass
                // retests. With repeat 5 there are five probes, each failed one followed by a
                // connect call.
                for (int n = 0; n < repeat; n++) {
                    num = printer.writeString("N\r", BluetoothPrinter.Encoding.GBK);
                    if (num == -1) {
                        printer.connect(address);
                    } else {
                        break;
                    }
                }
                // Only a printer that accepted a probe is published to PrinterHolder.current for
                // later calls to reuse.
                if (num == -1) {
                    return 2;
                } else {
                    PrinterHolder.current = printer;
                }
            } else {
                printer = PrinterHolder.current;
            }
            // Drawing onto a new ARGB_8888 bitmap gives getPixel one 32-bit color format, whatever
            // the source config is.
            Bitmap bmp = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
            new Canvas(bmp).drawBitmap(image, 0.0F, 0.0F, null);

            //将图片像素数据转换成点阵数据
            int imageWidth = bmp.getWidth();
            int imageheight = bmp.getHeight();
            int perbytewidth = 50;
            int requiredBytewidth;

            // Rounds the row up to whole bytes: a 203-pixel row gives 25 full bytes plus a
            // remainder of 3, so 26 bytes per row.
            requiredBytewidth = imageWidth / 8;
            int widthRemainder = imageWidth % 8;
            if (widthRemainder > 0) //如果宽度除以8有余数，要增加一个byte
                requiredBytewidth++;
            byte[] imageBytes = new byte[requiredBytewidth * imageheight];
            for (int j = 0; j < imageheight; j++) {
                int wbyte = requiredBytewidth;
                int index = j * wbyte;
                String byteString = "";
                for (int i = 0; i < imageWidth; i++) {
                    String bit = "";
                    // Only opaque white (-1) and fully transparent black (0) become 1 bits; every
                    // other color, including near-white, becomes 0.
                    if (bmp.getPixel(i, j) != 0 && bmp.getPixel(i, j) != -1)
                        bit = "0";
                    else
                        bit = "1";
                    byteString += bit;
                    if (byteString.length() == 8) {
                        // parseInt reads left to right, so the leftmost pixel of each group of
                        // eight becomes the most significant bit.
                        int _byte = Integer.parseInt(byteString, 2); //按2进制进行解析
                        // (i + 1) / 8 counts the completed bytes in the row, so pos is the byte
                        // just filled: for i = 15 in row 2 with 26 bytes per row, pos = 2 + 52 - 1
                        // = 53.
                        int pos = ((i + 1) / 8 + index) - 1;
                        imageBytes[pos] = (byte) (_byte & 0xff);
                        byteString = "";
                    }
                }
                //对小于8个pix的进行处理，在末尾用1补足
                if (byteString.length() > 0) {
                    // For a 203-pixel row, the last 3 bits get five 1s appended and land in the
                    // row's final byte at index + wbyte - 1.
                    for (int lp = byteString.length(); lp < 8; lp++) {
                        byteString += "1";
                    }
                    int pos = (index + wbyte) - 1;
                    imageBytes[pos] = (byte) (Integer.parseInt(byteString, 2) & 0xff);
                }
            }
            // The header lists 0, 0, the bytes per row and the row count, and the packed rows
            // follow it directly.
            String dataStr = "GW0,0," + requiredBytewidth + "," + imageheight + ",";
            boolean failed = false;
            // Each copy resends the whole sequence of "N\r", header, rows, "\r" and "W" plus
            // distance; the || chain stops at the first write that returns -1, and that ends the
            // loop.
            for (int c = 0; c < copies && !failed; c++) {
                failed = printer.writeString("N\r", BluetoothPrinter.Encoding.GBK) == -1
                        || printer.writeString(dataStr, BluetoothPrinter.Encoding.GBK) == -1
                        || printer.writeBytes(imageBytes) == -1
                        || printer.writeString("\r", BluetoothPrinter.Encoding.GBK) == -1
                        || printer.writeString("W" + distance + "\r", BluetoothPrinter.Encoding.GBK) == -1;
            }
            // After a failed write the link is in doubt, so the shared printer is dropped and the
            // next call reconnects.
            if (failed) {
                disconnect();
                return 2;
            }
            printResult = 3;
        } catch (Exception ex) {
        }
        return printResult;
    }
}
