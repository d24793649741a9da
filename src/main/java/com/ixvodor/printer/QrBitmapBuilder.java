/*
 * Produces a bitmap of a QR code together with its text caption. renderTextBitmap draws the text
 * through an offscreen TextView's drawing cache. encodeQrCode encodes the text with ZXing into
 * black modules on a transparent background and can rotate the result. mergeBitmaps draws both
 * images onto one new bitmap, either side by side or stacked, and createQrWithCaption runs these
 * three steps in order.
 */
package com.ixvodor.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.Dimension;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;

import java.util.HashMap;
import java.util.Map;

public class QrBitmapBuilder {

    /**
     * 二维码内容在二维码下面
     */
    public static String orientationVertical="vertical";
    /**
     * 二维码内容在二维码左面
     */
    public static String orientationHorizontal="horizontal";

    /**
     * Arguments are passed on by position: qrScale becomes the caption width, qrErrorCorrect the
     * caption's base height, minQrSize the requested QR height and qrBorder the QR margin, with no
     * rotation. Any exception, including a ZXing encoding failure, ends in a null return.
     */
    public static Bitmap createQrWithCaption(String content, int qrScale, int qrErrorCorrect, float fontSize, int qrSize, int minQrSize, int qrBorder, String orientation, Context context) {
        Bitmap qrBitmap = null;
        try {
            Bitmap textBitmap = renderTextBitmap(content, qrScale, qrErrorCorrect,fontSize, context);
            Bitmap QRBitmap = encodeQrCode(content, qrSize, minQrSize, qrBorder,0);
            qrBitmap = mergeBitmaps(textBitmap, QRBitmap, orientation);
        } catch (Exception e) {
            // 生成失败时返回 null
        }
        return qrBitmap;
    }

    /**
     * 编码二维码
     *
     * @throws WriterException 编码失败
     */
    public static Bitmap encodeQrCode(String info, int qrSize, int qrScale, int qrErrorCorrect, float degrees) throws WriterException {
        Bitmap bitmap;
        // info must not be null; an empty string yields a blank, fully transparent bitmap qrSize
        // wide and qrScale high, without encoding anything.
        if (info.equals("")) {
            bitmap  = Bitmap.createBitmap(qrSize, qrScale, Bitmap.Config.ARGB_8888);
            return bitmap;
        }
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        // This argument only sets the margin hint. The error-correction hint is always
        // com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.L.
        int margin = qrErrorCorrect;
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.MARGIN, margin);
        hints.put(EncodeHintType.ERROR_CORRECTION,com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.L);
        hints.put(EncodeHintType.MAX_SIZE, new Dimension(qrSize, qrScale));
        hints.put(EncodeHintType.MIN_SIZE, new Dimension(qrSize, qrScale));
        // Requests a code qrSize wide and qrScale high; the matrix can come back larger, so its
        // own width and height are read below.
        com.google.zxing.common.BitMatrix bitMatrix = new com.google.zxing.MultiFormatWriter().encode(info, com.google.zxing.BarcodeFormat.QR_CODE, qrSize, qrScale,
                hints);
        int w = bitMatrix.getWidth();
        int h = bitMatrix.getHeight();
        int[] pixels = new int[w * h];
        // The int array starts as all zeros, which is transparent; only set modules become opaque
        // black 0xff000000, so the background stays transparent.
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (bitMatrix.get(x, y)) {
                    pixels[y * w + x] = 0xff000000;
                }

            }
        }
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);

        Matrix matrix = new Matrix();
        // A 90 degree rotation turns a 200 by 300 bitmap into a 300 by 200 one; the unrotated
        // original is recycled only when createBitmap returned a different object.
        matrix.setRotate(degrees);
        try {
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (bitmap != rotatedBitmap) {
                bitmap.recycle();
                bitmap = rotatedBitmap;
            }
        } catch (OutOfMemoryError oe) {
            // 内存不足时返回未旋转的图片
        }
        return bitmap;
    }

    /**
     * 创建文字
     */
    public static Bitmap renderTextBitmap(String content, int qrScale, int lineSpacing,float fontSize, Context context) {
        // The TextView is never attached to a window, so it is measured, laid out and cached by
        // hand before its drawing cache holds the rendered text.
        TextView textview = new TextView(context);
        LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        Typeface tf = Typeface.create("黑体",
                Typeface.NORMAL);
        textview.setTypeface(tf, Typeface.NORMAL);
        textview.setLayoutParams(textViewLayoutParams);
        textview.setText(content);
        // The height is lineSpacing plus 40 pixels, so 10 gives 50, and the width is qrScale
        // pixels; fontSize uses the TextView default unit of scaled pixels.
        textview.setHeight(lineSpacing + 40);
        textview.setTextSize(fontSize);
        textview.setGravity(Gravity.LEFT);
        textview.setWidth(qrScale);
        textview.setDrawingCacheEnabled(true);
        textview.setTextColor(Color.BLACK);
        textview.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        textview.layout(0, 0, textview.getMeasuredWidth(), textview.getMeasuredHeight());
        textview.buildDrawingCache();
        // getDrawingCache can return null, and mergeBitmaps turns a null text bitmap into a null
        // result.
        Bitmap bitmap = textview.getDrawingCache();
        return bitmap;
    }

    /**
     * 合并图片
     *
     * @param one         文字图片
     * @param two         二维码图片
     * @param orientation 排列方向
     * @return 合并后的图片
     */
    public static Bitmap mergeBitmaps(Bitmap one, Bitmap two, String orientation) {
        // The QR bitmap must not be null, and orientation must equal one of the two constants so
        // that a canvas target exists.
        Bitmap newBitmap = null;
        if (one != null) {
            int oneWidth = one.getWidth();
            int oneHeight = one.getHeight();
            int twoWidth = two.getWidth();
            int twoHeight = two.getHeight();
            if (orientation.equals(orientationHorizontal)) {
                // Side by side: a 200x50 text and a 300x300 QR give a 510x300 bitmap, with the
                // text at x 0 and the QR at x 210; text taller than the QR is cut off.
                newBitmap = Bitmap.createBitmap(oneWidth + twoWidth + 10, twoHeight, Bitmap.Config.ARGB_8888);
            } else if (orientation.equals(orientationVertical)) {
                // Stacked: a 300x300 QR and a 300x50 text give a 300x350 bitmap with the text at y
                // 300; text wider than the QR is cut off.
                newBitmap = Bitmap.createBitmap(twoWidth, oneHeight + twoHeight, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(newBitmap);
            if (orientation.equals(orientationHorizontal)) {
                canvas.drawBitmap(one, 0, 0, null);
                canvas.drawBitmap(two, oneWidth + 10, 0, null);
            } else if (orientation.equals(orientationVertical)) {
                canvas.drawBitmap(two, 0, 0, null);
                canvas.drawBitmap(one, 0, twoHeight, null);
            }
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        }
        return newBitmap;
    }
}
