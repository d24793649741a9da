/*
 * Converts positioned bitmaps into print-ready dot-matrix slices, and offers helpers for wrapping
 * text to a width, converting full-width characters, scaling bitmaps and parsing hex strings. In
 * buildSlices, each item's position is divided by speed and rounded through roundToInt, then each
 * bitmap is packed into one bit per pixel. The results come back as tables keyed by the enums at
 * the end of the class. Slices are produced only when the mode is part.
 */
package com.ixvodor.printer;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Hashtable;

public class BitmapPrintUtil {

    public ArrayList<Hashtable<SliceField, Object>> buildSlices(ArrayList<Hashtable<TextItemField, Object>> textItems, ArrayList<Hashtable<ItemField, Object>> itemBitmaps,
                                                                float speed, int width, int height, Typeface tf, SliceMode mode) {
        try {
            ArrayList<Hashtable<SliceField, Object>> slices = new ArrayList<Hashtable<SliceField, Object>>();

            ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
            ArrayList<String> positions = new ArrayList<String>();

            // A null item list yields an empty slice list. A missing key or a non-integer left or
            // top throws, which the outer catch turns into a null result.
            if (itemBitmaps != null) {
                for (int i = 0; i < itemBitmaps.size(); i++) {

                    int left = Integer.parseInt(itemBitmaps.get(i).get(ItemField.left).toString());
                    int top = Integer.parseInt(itemBitmaps.get(i).get(ItemField.top).toString());
                    // Positions are scaled down by speed and rounded half up, so left 100 with
                    // speed 8 becomes 12.5 and then 13.
                    left = roundToInt(left / speed);
                    top = roundToInt(top / speed);
                    bitmaps.add((Bitmap) itemBitmaps.get(i).get(ItemField.img));
                    // Each position is kept as a "left_top" string at the same index as its
                    // bitmap. It is split back into two values when the slice is built.
                    positions.add(left + "_" + top);
                }
            }

            if (mode == SliceMode.part) {
                for (int i = 0; i < bitmaps.size(); i++) {
                    Bitmap b = bitmaps.get(i);

                    int bWidth = b.getWidth();
                    int bHeight = b.getHeight();

                    // Each row stores only whole groups of eight pixels. Pixels past the last full
                    // group of eight in a row are not stored.
                    byte[] bArr = new byte[bWidth / 8 * bHeight];

                    //遍历位图的像素
                    StringBuilder sb = new StringBuilder();
                    for (int y = 0; y < bHeight; y++) {
                        sb.setLength(0);
                        for (int x = 0; x < bWidth; x++) {
                            int pix = b.getPixel(x, y);
                            // A pixel that is fully transparent (0) or opaque white gives bit 0.
                            // Any other colour gives bit 1.
                            if (pix == 0 || pix == 0xFFFFFFFF) {
                                sb.append("0");
                            } else {
                                sb.append("1");
                            }

                            if (sb.length() == 8) {
                                // The eight collected bits are read as binary with the leftmost
                                // pixel as the most significant bit.
                                int dbyte = Integer.parseInt(sb.toString(), 2);
                                // The index is the byte within the row plus the row offset. With
                                // width 16, y 1 and x 15, the index is 2 - 1 + 2 = 3.
                                int index = (x + 1) / 8 - 1 + bWidth / 8 * y;
                                bArr[index] = (byte) (dbyte & 0x000000FF);
                                sb.setLength(0);
                            }
                        }
                    }

                    Hashtable<SliceField, Object> slice = new Hashtable<SliceField, Object>();
                    // The width, height, left and top values are stored as strings, and the packed
                    // bits are stored as a byte array.
                    slice.put(SliceField.width, bWidth + "");
                    slice.put(SliceField.height, b.getHeight() + "");
                    slice.put(SliceField.left, (positions.get(i).split("_", 2))[0] + "");
                    slice.put(SliceField.top, (positions.get(i).split("_", 2))[1] + "");
                    slice.put(SliceField.byteArray, bArr);

                    slices.add(slice);
                }
            }

            return slices;

        } catch (Exception e) {
            System.out.println("获取点阵异常，原因：" + e.toString());
            return null;
        }
    }

    /**
     * 文字换行
     */
    public ArrayList<String> wrapText(String str, Paint paint, float wid) {
        ArrayList<String> list = new ArrayList<String>();
        // Runs of newlines count as one break, and empty pieces are skipped.
        String[] paragraph = str.split("\\n+"); //按照换行符分割

        int i;
        for (i = 0; i < paragraph.length; i++) {
            String brokenString = paragraph[i];
            if (brokenString.length() > 0) { //避免空行
                int length = brokenString.length();
                float textWidth = paint.measureText(brokenString);
                if (textWidth <= wid) {
                    list.add(brokenString);
                    continue;
                }

                // The end index grows one character at a time until the text from start to end is
                // wider than wid. Everything before that last character is emitted, and the next
                // line starts there. For "abcd" with room for three characters, the result is
                // "abc" and then "d".
                int start = 0, end = 1;
                while (start < length) {

                    try {
                        if (paint.measureText(brokenString, start, end) > wid) {
                            list.add((String) brokenString.subSequence(start, end - 1));
                            start = end - 1;
                        }
                        if (end == length) {
                            list.add((String) brokenString.subSequence(start, end));
                            break;
                        }
                        end += 1;
                    } catch (Exception ex) {
                        //截取异常
                        break;
                    }
                }
            }
        }

        return list;
    }

    public String toHalfWidth(String qjStr) {
        char[] c = qjStr.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // The ideographic space becomes an ASCII space. Full-width forms 65281 to 65374 move
            // down by 65248 to ASCII 33 to 126, so 65313 becomes 65 ("A").
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    public Bitmap resizeBitmap(Bitmap imgBm, int newWidth, int newHeight) {
        try {
            int width = imgBm.getWidth(); // 得到图片的宽，高
            int height = imgBm.getHeight();
            float scaleWidth = ((float) newWidth) / width;
            float scaleHeight = ((float) newHeight) / height;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight); //缩放
            // The image is filtered while scaling. If scaling throws, the unscaled input is
            // returned.
            imgBm = Bitmap.createBitmap(imgBm, 0, 0, width, height, matrix, true);

        } catch (Exception e) {
            System.out.println("重设图片大小异常，原因：" + e.getMessage());
        }
        return imgBm;
    }

    private int roundToInt(float val) {
        int rInt = 0;
        try {
            int precision = 0;
            BigDecimal b = new BigDecimal(val);
            // Rounding to scale zero half up turns 2.5 into 3. Any failure, such as a value
            // outside int range, leaves the result at 0.
            rInt = Integer.parseInt(b.setScale(precision, BigDecimal.ROUND_HALF_UP) + "");
        } catch (Exception e) {
            System.out.println("四舍五入取整异常，原因：" + e.getMessage());
        }
        return rInt;
    }

    public byte[] hexToBytes(String strHex) {
        int len = strHex.length();
        String hexStr = "0123456789ABCDEF";
        char[] chars = strHex.toUpperCase().toCharArray();
        byte[] bytes = new byte[len / 2];

        // Each byte is built from two characters, high digit first, so "1a" gives 1 * 16 + 10 =
        // 26. With an odd length, the last character is ignored.
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (hexStr.indexOf(chars[i * 2]) * 16
                    + hexStr.indexOf(chars[i * 2 + 1]));
        }
        return bytes;
    }

    /**
     * 打印方式
     */
    public enum SliceMode {
        /**
         * 分段打印
         */
        part,
        /**
         * 整图打印
         */
        total
    }

    /**
     * 文本框字段
     */
    public enum TextItemField {
        left,
        top,
        rotate,
        size,
        text,
        width
    }

    /**
     * 切片字段
     */
    public enum SliceField {
        width,
        height,
        left,
        top,
        byteArray
    }

    /**
     * These keys are read from each input table. Only left, top and img are used in the shown
     * code.
     */
    public enum ItemField {
        left,
        top,
        rotate,
        img,
        iscodeimg
    }
}
