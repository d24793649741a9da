/*
 * Turns strings into Android bitmaps for labels. ZXing encodes CODE_128 barcodes and QR codes into
 * bit matrices, and these are copied pixel by pixel into ARGB_8888 bitmaps. Text is drawn with
 * Paint onto fixed-size canvases. Each fixed-layout label builder creates a blank canvas, draws a
 * code at fixed coordinates, wraps strings with TextLayoutUtils.splitLinesByWidth, places each
 * line through drawRotatedText, and finally turns the whole canvas with rotateBitmap. The static
 * offsetX and barcodeFormat are shared by the barcode-with-text path and the bitmap-joining
 * helpers. In the label builders an encoding failure is only printed, so the label comes back
 * without that code.
 */
package com.ixvodor.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public abstract class BarcodeRenderer {
    /**
     * Keys compared with equals in combineBitmaps to choose a side-by-side or stacked join; any
     * other string matches neither.
     */
    public static String verticalOrientation = "vertical";
    public static String horizontalOrientation = "horizontal";
    /**
     * Horizontal shift given to the first bitmap in appendBitmapAtPoint and combineBitmapsAtPoint,
     * and added to the widths there and in createBarcodeWithText; at 0 none of these change.
     */
    private static int offsetX = 0;
    /**
     * Format used only by createBarcodeWithText; the label builders pass their formats explicitly.
     */
    private static BarcodeFormat barcodeFormat = BarcodeFormat.CODE_128;

    /**
     * Reads the asset font anew on each call; each of the four label builders that take a Context
     * calls it once.
     */
    private static Typeface loadTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "font_BlackX.TTF");
    }

    /**
     * Returns the bare barcode, or with showText the barcode on top and a text block of value and
     * uuid placed at y = height, directly under it. A failed encode gives null in both branches,
     * because appendBitmapAtPoint returns null when either input is null.
     */
    public static Bitmap createBarcodeWithText(Context context, String value, String uuid, int width, int height, boolean showText) {
        if (showText) {
            return appendBitmapAtPoint(
                    createBarcodeBitmap(value, barcodeFormat, width, height),
                    createTextBitmap(value, uuid, width + offsetX * 2, height, context),
                    new PointF(0.0F, (float) height));
        } else {
            return createBarcodeBitmap(value, barcodeFormat, width, height);
        }
    }

    protected static Bitmap createTextBitmap(String value, String uuid, int width, int height, Context context) {
        // Lays out a throwaway TextView off screen and returns its drawing cache, so the text gets
        // the view's own line layout at 12 sp (TextView.setTextSize takes scaled pixels).
        TextView textView = new TextView(context);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        textView.setText(value + "\n" + uuid);
        // Fixes the view height at the barcode height plus 40 px, so the text block is taller than
        // the barcode it sits under.
        textView.setHeight(height + 40);
        textView.setTextSize(12.0F);
        // Centres the value and uuid lines horizontally.
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setWidth(width);
        textView.setDrawingCacheEnabled(true);
        textView.setTextColor(Color.BLACK);
        // Both specs are size 0 with mode 0, which is UNSPECIFIED, so the view sizes itself from
        // the width and height fixed above; layout must follow measure, and the drawing cache is
        // built from the laid-out bounds.
        textView.measure(
                View.MeasureSpec.makeMeasureSpec(0, 0),
                View.MeasureSpec.makeMeasureSpec(0, 0));
        textView.layout(0, 0, textView.getMeasuredWidth(), textView.getMeasuredHeight());
        textView.buildDrawingCache();
        return textView.getDrawingCache();
    }

    /**
     * Encodes value with no hints and turns each module into one opaque pixel, black for set and
     * white for unset, so the barcode has a solid background. Content the format rejects ends in a
     * printed stack trace and null, which callers must handle.
     */
    protected static Bitmap createBarcodeBitmap(String value, BarcodeFormat format, int width, int height) {
        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix encodeResult = null;
        try {
            encodeResult = writer.encode(value, format, width, height, null);
        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }

        int matrixWidth = encodeResult.getWidth();
        int matrixHeight = encodeResult.getHeight();
        // Row-major buffer: pixel (x, y) lives at y * matrixWidth + x, so in a 360-wide matrix (5,
        // 2) is at index 725.
        int[] pixels = new int[(matrixWidth * matrixHeight)];
        int index;
        for (int y = 0; y < matrixHeight; y++) {
            index = y * matrixWidth;
            for (int x = 0; x < matrixWidth; x++) {
                if (encodeResult.get(x, y)) {
                    pixels[index + x] = Color.BLACK;
                } else {
                    pixels[index + x] = Color.WHITE;
                }
            }
        }

        Bitmap bmp = Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.ARGB_8888);
        // Stride equals matrixWidth because the rows in pixels are packed with no gap.
        bmp.setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth, matrixHeight);
        return bmp;
    }

    /**
     * Wraps text to the bitmap width minus 10 px on each side and draws one line per step on a
     * transparent bitmap, each line rotated about its own start point by rotationDegrees.
     * Baselines start at 20 and advance by textSize + 1, so textSize 24 puts them at 20, 45 and
     * 70; lines past bitmapHeight fall outside the canvas.
     */
    public static Bitmap createMultilineTextBitmap(String text, int bitmapWidth, int bitmapHeight, float textSize, float rotationDegrees) {
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint textPaint = new Paint();
        textPaint.setTypeface(Typeface.SERIF);
        textPaint.setFakeBoldText(false);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setFilterBitmap(true);
        float xOffset = 10.0f;
        float maxTextWidth = bitmapWidth - 20.0f;
        float yOffset = 20.0f;
        List<String> lines = TextLayoutUtils.splitLinesByWidth(text, textPaint, maxTextWidth);
        for (int i = 0; i < lines.size(); i++) {
            drawRotatedText(canvas, lines.get(i), xOffset, yOffset, textPaint, rotationDegrees);
            yOffset += (textSize + 1.0f);
        }

        canvas.drawBitmap(bitmap, 0, 0, (Paint) null);

        return bitmap;
    }

    /**
     * Builds a 360x264 label with a CODE_128 barcode of scanCode across the top and scanCode as
     * text under it. Below come up to two bold lines of address and up to four upside-down lines
     * of qrContent. The canvas is then turned 90 degrees into a 264x360 bitmap.
     */
    public static Bitmap createLabelBitmap(String scanCode, String qrContent, String address) {
        int barcodeWidth = 360;
        int barcodeHeight = 38;
        // 0x16 is 22 px; with contentPadTop the address lines step by 25 px.
        int contentFontSize =  0x16;
        int contentPadTop = 3;
        int contentLineMaxCount = 2;
        int addressLineMaxCount = 3;
        int addressRightPaddingTop = 2;
        // 0x1a is 26 px; with addressRightPaddingTop the upside-down lines step by 28 px.
        int addressFontSize =  0x1a;
        int containerWidth = 360;
        int containerHeight = 264;

        Bitmap tmp = Bitmap.createBitmap(containerWidth, containerHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tmp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
        Bitmap barcodeBitmap = createBarcodeBitmap(scanCode, BarcodeFormat.CODE_128, barcodeWidth, barcodeHeight);

        Paint textPaint = new Paint();
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setFakeBoldText(false);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setAntiAlias(true);
        textPaint.setFilterBitmap(true);
        textPaint.setTextSize(contentFontSize);

        // draw the scan code text below the barcode
        drawRotatedText(canvas, scanCode, 90.0f, 65.0f, textPaint,0.0f);

        // address gets tilde separators before wrapping at 340 px, which from x = 10 leaves a 10
        // px margin on each side of the 360 px canvas.
        String insertTildeQrContent = insertTildeSeparators(address);
        List<String> lines = TextLayoutUtils.splitLinesByWidth(insertTildeQrContent, textPaint, 340.0f);
        int yAddStart = 86;
        // A single line is pushed down 10 px to baseline 96; otherwise the lines sit at 86 and
        // 111.
        if (lines.size() == 1) {
            yAddStart += 10;
        }

        // i <= contentLineMaxCount - 1 caps the bold block at two lines; further wrapped lines are
        // dropped.
        for (int i = 0; i < lines.size() && i <= contentLineMaxCount - 1; i++) {
            drawRotatedText(canvas, lines.get(i), 10f, (float) yAddStart, textPaint, 0.0f);
            yAddStart += contentFontSize + contentPadTop;
        }

        textPaint.setTextSize(addressFontSize);
        textPaint.setTypeface(Typeface.DEFAULT);

        // upside-down lines, drawn from the bottom up
        yAddStart = 209;
        // qrContent is wrapped at 340 px in the regular 26 px face, and the wrapped list passes
        // through truncateFourthItem before drawing.
        List<String> addressLines = TextLayoutUtils.truncateFourthItem(TextLayoutUtils.splitLinesByWidth(qrContent, textPaint, 340.0f));
        // i <= addressLineMaxCount allows indices 0 to 3, so at most four lines, at baselines 209,
        // 181, 153 and 125. Each line is rotated 180 degrees about (350, y), so it reads leftwards
        // from x = 350 with its glyphs hanging below the baseline.
        for (int i = 0; i < addressLines.size() && i <= addressLineMaxCount; i++) {
            drawRotatedText(canvas, addressLines.get(i), (float) 350, (float) yAddStart, textPaint, 180.0f);
            yAddStart -= addressFontSize + addressRightPaddingTop;
        }

        // The barcode is drawn last at y = 6, over anything already in that band; if encoding
        // failed the label has text only.
        if (barcodeBitmap != null) {
            canvas.drawBitmap(barcodeBitmap, 0.0f, 6f, null);
        }

        // A 90 degree turn swaps the sides, giving 264x360.
        Bitmap texture = rotateBitmap(tmp, 90);

        return texture;
    }

    /**
     * Encodes content as a UTF-8 QR code with error-correction level L and sets only the dark
     * modules to black. Every other pixel stays 0, which is fully transparent, so the code shows
     * whatever lies beneath it on a canvas. Unlike createBarcodeBitmap, failures reach the caller
     * as WriterException.
     */
    public static Bitmap createQrCodeBitmap(String content, int width, int height, int codeMargin) throws WriterException  {
        Hashtable<EncodeHintType, Object> hst = new Hashtable<>();
        hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);

        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix encodeResult = null;
        try {
            encodeResult = writer.encode(content, BarcodeFormat.QR_CODE, width, height, hst);
        } catch (WriterException e) {
            throw e;
        }

        int matrixWidth = encodeResult.getWidth();
        int matrixHeight = encodeResult.getHeight();
        int[] pixels = new int[(matrixWidth * matrixHeight)];
        for (int y = 0; y < matrixHeight; y++) {
            for (int x = 0; x < matrixWidth; x++) {
                if (encodeResult.get(x, y)) {
                    pixels[(y * matrixWidth) + x] = Color.BLACK;
                }
            }
        }

        Bitmap bmp = Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.ARGB_8888);
        bmp.setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth, matrixHeight);
        return bmp;
    }

    /**
     * Lays out an 800x360 list of stations in 38 px text, with an optional 272 px QR of serviceQr
     * at (560, 96), and returns it turned 90 degrees as 360x800. serviceQr must not be null, since
     * its length is read.
     */
    public static Bitmap createQrListBitmap(List<String> stations,  String serviceQr) {
        int barcodeTop = 24;
        int contentFontSize  =  38;
        int contentPadding = 8;

        int containerWidth = 800;
        int containerHeight = 360;

        Bitmap tmp = Bitmap.createBitmap(containerWidth, containerHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tmp);
        Bitmap qrBitmap = null;

        // Wrap width for station text is 720 px without a QR and is narrowed to 580 px once
        // serviceQr is non-empty, even if encoding then fails.
        int originX = 720;
        if (serviceQr.length() > 0) {
            try {
                qrBitmap = createQrCodeBitmap(serviceQr, 272, 272, 1);
            } catch (WriterException e) {
                e.printStackTrace();
            }
            originX = 580;
            if (qrBitmap != null) {
                canvas.drawBitmap(qrBitmap, 560.0f, 96f, null);
            }
        }

        Paint textPaint = new Paint();
        List<String> lines = new ArrayList<>();
        textPaint.setTextSize(contentFontSize);

        // Baselines start at 170 and advance 46 px (38 + 8) per line across all stations with no
        // cap, so two stations of two lines each use 170, 216, 262 and 308. Each station's wrapped
        // list passes through truncateFourthItem.
        int yAddStart = 170;
        for (int i = 0; i < stations.size(); i++) {
            lines = TextLayoutUtils.truncateFourthItem(TextLayoutUtils.splitLinesByWidth(stations.get(i), textPaint, originX));
            for (int j = 0; j < lines.size(); j++) {
                // barcodeTop (24) serves as the x position of every line.
                drawRotatedText(canvas, lines.get(j), (float) barcodeTop, (float) yAddStart, textPaint, 0.0f);
                yAddStart += contentFontSize + contentPadding;
            }
        }

        Bitmap output = rotateBitmap(tmp, 90);
        return output;
    }

    /**
     * Draws serviceQr as text sized to fit, next to a 208 px QR of qrcode at (520, 45) on a
     * 720x240 canvas, and returns it turned 90 degrees as 240x720. Neither string may be null.
     */
    public static Bitmap createQrTextBitmap(String serviceQr, String qrcode) {
        int contentFontSize =  43;
        int contentPadTop = 2;

        int containerWidth = 720;
        int containerHeight = 240;

        Bitmap tmp = Bitmap.createBitmap(containerWidth, containerHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tmp);
        Bitmap qrBitmap = null;
        if (qrcode.length() > 0) {
            try {
                qrBitmap = createQrCodeBitmap(qrcode, 208, 208, 1);
            } catch (WriterException e) {
                e.printStackTrace();
            }

            if (qrBitmap != null) {
                canvas.drawBitmap(qrBitmap, 520.0f, 45.0f, null);
            }
        }

        Paint textPaint = new Paint();
        if (serviceQr.length() > 0) {
            // shrink the font until the wrapped text fits into 135 px
            while (true) {
                textPaint.setTextSize((float) contentFontSize);
                List<String> lines = TextLayoutUtils.splitLinesByWidth(serviceQr, textPaint, 540.0f);
                // Lines at 43 px are tested first. Four lines need 172 px, so the size drops one
                // step at a time until line count times size is at most 135, for example 33 px
                // (132) if the wrap still gives four lines.
                if ((lines.size() * contentFontSize) <= 135) {

                    textPaint.setTextSize((float) contentFontSize);
                    int yAddStart = 120;
                    // More than three lines start higher, at baseline 100; lines step by size + 2.
                    if (lines.size() > 3)
                        yAddStart = 100;
                    float textPadLeft = 10;
                    // A single line is centred in the 540 px text area. Its measured width is cast
                    // to int before halving, so a 301.7 px line gives 301 / 2 = 150 and a left
                    // edge at 270 - 150 = 120, on baseline 150.
                    if (lines.size() <= 1) {
                        textPadLeft = (float) ((( 540) / 2)
                                - ((int) textPaint.measureText(lines.get( 0)) / 2));
                        yAddStart = 150;
                    }

                    for (int i = 0; i < lines.size(); i++) {
                        drawRotatedText(canvas, lines.get(i), textPadLeft, (float) yAddStart, textPaint, 0.0f);
                        yAddStart += contentFontSize + contentPadTop;
                    }

                    break;
                } else {
                    contentFontSize -= 1;
                }
            }
        }

        Bitmap texture = rotateBitmap(tmp, 90);
        return texture;
    }

    /**
     * Builds a 512x256 label of station names in the asset font at 20 px, with an optional 120 px
     * QR of qrContent at (390, 135), and returns it turned 90 degrees as 256x512. Lines step 20 px
     * with no gap, and each station's lines pass through truncateFourthItem.
     */
    public static Bitmap createQrAndListBitmap(Context context, String qrContent, String address, List<String> stations) {
        int nameFontSize = 20;
        int qrSize = 120;
        int fontTop = 30;

        int containerWidth = 256 * 2;
        int containerHeight = 256;
        // 5 px left padding plus 385 px ends exactly at x = 390, the QR's left edge, so lines
        // wrapped at this width stay clear of the QR column.
        int checkLength = 385;

        Bitmap tmp = Bitmap.createBitmap(containerWidth, containerHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tmp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
        Bitmap bitmap = null;
        if (qrContent.length() > 0) {
            try {
                bitmap = createQrCodeBitmap(qrContent, qrSize, qrSize, 1);
            }catch (WriterException ex) {
                ex.printStackTrace();
            }
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, 390.0f, 135.0f, null);
            }
        }

        Paint textPaint = new Paint();
        Typeface typeface = loadTypeface(context);
        textPaint.setTypeface(typeface);
        textPaint.setFakeBoldText(false);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setAntiAlias(true);
        textPaint.setFilterBitmap(true);
        textPaint.setTextSize(20);

        int finalWidth = 500;
        int finalHeight = fontTop;
        int yAddStart = finalHeight;
        List<String> lines1;
        List<String> lines2;

        // With exactly two stations, the first starts at baseline 30 wrapped at 500 px and the
        // second at baseline 190 wrapped at 385 px, beside the QR.
        if (stations.size() == 2) {
            for (int i = 0; i < stations.size(); i++) {
                yAddStart = (i == 0 ? 30 : 190);
                lines1 = TextLayoutUtils.splitLinesByWidth(stations.get(i), textPaint, (i == 0 ? finalWidth : checkLength));
                lines2 = TextLayoutUtils.truncateFourthItem(lines1);
                for (int j = 0; j < lines2.size(); j++) {
                    float textPadLeft = 5;
                    drawRotatedText(canvas, lines2.get(j), textPadLeft, (float) yAddStart, textPaint, 0.0f);
                    yAddStart += nameFontSize;
                }
            }
        } else{
            // Otherwise stations 0 and 1 wrap at 500 px, and from index 2 on finalWidth stays at
            // 385 px. Stations 0 to 2 follow one another from baseline 30, station 3 restarts at
            // 190 and later ones continue after it, so one line each gives 30, 50, 70, 190 and
            // 210.
            for (int i = 0; i < stations.size(); i++){
                finalWidth = (i < 2 ? finalWidth : checkLength);
                yAddStart = (i == 3 ? 190 : yAddStart);
                lines1 = TextLayoutUtils.splitLinesByWidth(stations.get(i), textPaint, finalWidth);
                lines2 = TextLayoutUtils.truncateFourthItem(lines1);
                for (int j = 0; j < lines2.size(); j++){
                    float textPadLeft = 5;
                    drawRotatedText(canvas, lines2.get(j), textPadLeft, (float) yAddStart, textPaint, 0.0f);
                    yAddStart += nameFontSize;
                }
            }
        }

        Bitmap output = rotateBitmap(tmp, 90);
        return output;
    }

    /**
     * Smaller 304x200 form of the station layout, with every station wrapped at 280 px in 20 px
     * asset-font text. Stations 0 and 1 flow from baseline 30, station 2 restarts at 133 and any
     * later station continues after it, so one line each gives 30, 50, 133 and 153. The result is
     * turned 90 degrees to 200x304.
     */
    public static Bitmap createCompactLabelBitmap(Context context, String qrContent, String address, List<String> stations) {
        int contentFontSize = 20;

        int contentTop = 30;

        int containerWidth = 304;
        int containerHeight = 200;
        Bitmap tmp = Bitmap.createBitmap(containerWidth, containerHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tmp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
        Bitmap bitmap = null;
        if (qrContent.length() > 0) {
            try {
                bitmap = createQrCodeBitmap(qrContent, 120, 120, 1);
            } catch (WriterException ex) {
                ex.printStackTrace();
            }
            // Bottom-right corner of the 304x200 canvas, 2 px in from the right and 1 px from the
            // bottom as on the 512x256 label.
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, 182.0f, 79.0f, null);
            }
        }

        Paint textPaint = new Paint();
        Typeface typeface = loadTypeface(context);
        textPaint.setTypeface(typeface);
        textPaint.setFakeBoldText(false);
        textPaint.setColor(0xff000000); // black
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setAntiAlias(true);
        textPaint.setFilterBitmap(true);
        textPaint.setTextSize(contentFontSize);

        int finalWidth = 280;
        int finalHeight = contentTop;
        int yAddStart = finalHeight;
        List<String> lines1;
        List<String> lines2;

        for (int i = 0; i < stations.size(); i++){
            yAddStart = (i == 2 ? 133 : yAddStart);
            lines1 = TextLayoutUtils.splitLinesByWidth(stations.get(i), textPaint, finalWidth);
            lines2 = TextLayoutUtils.truncateFourthItem(lines1);
            for (int j = 0; j < lines2.size(); j++){
                float textPadLeft = 5;
                drawRotatedText(canvas, lines2.get(j), textPadLeft, (float) yAddStart, textPaint, 0.0f);
                yAddStart += contentFontSize;
            }
        }

        Bitmap output = rotateBitmap(tmp, 90);
        return output;
    }

    /**
     * Draws address in 30 px asset-font text on a 400x200 canvas, with an optional 160 px QR of
     * qrContent at (264, 40). It returns the canvas turned 180 degrees, so the size stays 400x200.
     * With a non-empty qrContent the wrap width narrows from 360 to 250 px, even if encoding
     * fails.
     */
    public static Bitmap createRotatedLabelBitmap(Context context, String qrContent, String address, List<String> stations) {
        int contentFontSize = 30;
        int contentPadding = 1;

        int bitmapWidth = 400;
        int bitmapHeight = 200;

        Bitmap tmp = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tmp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
        Bitmap bitmap = null;

        int finalWidth = 360;
        final int qrWidth = 160;
        final int qrHeight = 160;
        if (qrContent.length() > 0) {
            try {
                bitmap = createQrCodeBitmap(qrContent, qrWidth, qrHeight, 1);
            } catch (WriterException ex) {
                ex.printStackTrace();
            }
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, 264f, 40f, null);
            }
            finalWidth = 250;
        }

        Paint textPaint = new Paint();
        Typeface typeface = loadTypeface(context);
        textPaint.setTypeface(typeface);
        textPaint.setFakeBoldText(false);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setAntiAlias(true);
        textPaint.setFilterBitmap(true);
        textPaint.setTextSize(contentFontSize);

        int finalHeight = 20;
        // First baseline is 145 at x = 22; lines step 31 px, giving 145, 176 and 207.
        int yAddStart = finalHeight + 125;
        float textPadLeft = 5.0f + 17.0f;
        List<String> lines1, lines2;

        lines1 = TextLayoutUtils.splitLinesByWidth(address, textPaint, finalWidth);
        lines2 = TextLayoutUtils.truncateFourthItem(lines1);
        for (int j = 0; j < lines2.size(); j++) {
            drawRotatedText(canvas, lines2.get(j), textPadLeft, (float)yAddStart, textPaint, 0f);
            yAddStart += contentFontSize + contentPadding;
        }

        Bitmap output = rotateBitmap(tmp, 180);
        return output;
    }

    /**
     * On a 480x360 canvas with an optional 192 px QR at (264, 200), station lines are drawn
     * rotated 90 degrees, so each runs downwards from y = 125 and each next line moves left. The
     * canvas is then turned 90 degrees to 360x480.
     */
    public static Bitmap createSideLabelBitmap(Context context, String qrContent, String address, List<String> stations) {
        int contentFontSize = 26;
        int contentPadding = 2;

        int bitmapWidth = 480;
        int bitmapHeight = 360;

        Bitmap tmp = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tmp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
        Bitmap bitmap = null;

        int qrWidth = 192;
        int qrHeight = 192;
        int qrPadLeft = 264;
        int qrPadTop = 200;
        if (qrContent.length() > 0) {
            try {
                bitmap = createQrCodeBitmap(qrContent, qrWidth, qrHeight, 1);
            } catch (WriterException ex) {
                ex.printStackTrace();
            }
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, (float)qrPadLeft, (float)qrPadTop, null);
            }
        }

        Paint textPaint = new Paint();
        Typeface typeface = loadTypeface(context);
        textPaint.setTypeface(typeface);
        textPaint.setFakeBoldText(false);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setAntiAlias(true);
        textPaint.setFilterBitmap(true);
        textPaint.setTextSize(contentFontSize);

        int finalHeight = 155;
        // Here yAddStart is the x position of each rotated line and textPadLeft its y position,
        // matching drawRotatedText's (x, y) order.
        int yAddStart = finalHeight;
        float textPadLeft = 125f;
        List<String> lines1, lines2;

        // 216 px of wrap starting at y = 125 ends at 341, inside the 360 px height.
        int finalWidth = 216;
        // Stations 0 and 1 start at x = 155 and step left 28 px per line (155, 127, 99 and so on).
        // Station 2 restarts at x = 405 and, unlike the others, is drawn from the raw wrapped list
        // without truncateFourthItem; stations after it continue leftwards from where it ended.
        for (int i = 0; i < stations.size(); i++) {
            lines1 = TextLayoutUtils.splitLinesByWidth(stations.get(i), textPaint, finalWidth);
            if (i == 2) {
                yAddStart = 405;
                for (int j = 0; j < lines1.size(); j++) {
                    drawRotatedText(canvas, lines1.get(j), (float)yAddStart, textPadLeft, textPaint, 90f);
                    yAddStart -= contentFontSize + contentPadding;
                }
            } else {
                lines2 = TextLayoutUtils.truncateFourthItem(lines1);
                for (int j = 0; j < lines2.size(); j++) {
                    drawRotatedText(canvas, lines2.get(j), (float)yAddStart, textPadLeft, textPaint, 90f);
                    yAddStart -= contentFontSize + contentPadding;
                }
            }
        }

        Bitmap output = rotateBitmap(tmp, 90);
        return output;
    }

    /**
     * Splits on the literal ')(' and, only when that yields exactly four parts, rejoins them with
     * tildes after the first and third groups. For example '(a)(b)(c)(d)' splits into '(a', 'b',
     * 'c', 'd)' and becomes '(a)~(b)(c)~(d)'. Null or any other count returns input unchanged;
     * String.split drops trailing empty parts, so a trailing ')(' lowers the count.
     */
    public static String insertTildeSeparators(String input) {
        String[] input1 = null;
        if ((input != null) && ((input1 = input.split("\\)\\(")).length == 4) ) {
            return input1[0] + ")~(" + input1[1] + ")(" + input1[2] + ")~(" + input1[3];
        }
        return input;
    }

    /**
     * Rotates the canvas about the text's own start point, draws, then rotates back by the same
     * angle, so later draws on the same canvas use the unrotated frame; angle 0 skips both
     * rotations. With 180 the text reads leftwards from (x, y), and with 90 it runs downwards.
     */
    public static void drawRotatedText(Canvas canvas, String text, float x, float y, Paint textPaint, float angle) {
        if (angle != 0) {
            canvas.rotate(angle, x, y);
        }

        canvas.drawText(text, x, y, textPaint);

        if (angle != 0) {
            canvas.rotate(-angle, x, y);
        }
    }

    /**
     * Stacks bitmap1 at (offsetX, 0) and bitmap2 at point2 on a transparent canvas as wide as
     * bitmap2 plus offsetX and as tall as both heights added. Any part of bitmap1 wider than that
     * is cut off. Returns null if any argument is null.
     */
    protected static Bitmap appendBitmapAtPoint(Bitmap bitmap1, Bitmap bitmap2, PointF point2) {
        Bitmap tmpBitmap = null;
        if ((bitmap1 == null) || (bitmap2 == null) || (point2 == null)) {
        } else {
            int w = bitmap2.getWidth() + offsetX;
            int h = bitmap1.getHeight() + bitmap2.getHeight();
            Bitmap.Config config = Bitmap.Config.ARGB_8888;
            tmpBitmap = Bitmap.createBitmap(w, h, config);
            Canvas canvas = new Canvas(tmpBitmap);
            canvas.drawBitmap(bitmap1, offsetX, 0.0f, (Paint) null);
            canvas.drawBitmap(bitmap2, point2.x, point2.y, (Paint) null);
            canvas.save(31);
            canvas.restore();
        }
        return tmpBitmap;
    }

    /**
     * Same joining as appendBitmapAtPoint but sized for side-by-side use: the width is both widths
     * plus offsetX and the height is bitmap2's alone, so point must place bitmap2 within that
     * height. Null in gives null out.
     */
    protected static Bitmap combineBitmapsAtPoint(Bitmap bitmap1, Bitmap bitmap2, PointF point) {
        Bitmap returnBitmap = null;
        if ((bitmap1 == null) || (bitmap2 == null) || (point == null)) {

        } else {
            int w = bitmap1.getWidth() + bitmap2.getWidth() + offsetX;
            int h = bitmap2.getHeight();
            Bitmap.Config config = Bitmap.Config.ARGB_8888;
            returnBitmap = Bitmap.createBitmap(w, h, config);
            Canvas canvas = new Canvas(returnBitmap);
            canvas.drawBitmap(bitmap1, offsetX, 0.0f, (Paint) null);
            canvas.drawBitmap(bitmap2, point.x, point.y, (Paint) null);
            canvas.save(31);
            canvas.restore();
        }
        return returnBitmap;
    }

    /**
     * Joins two bitmaps. Horizontal puts bitmap1 at the left and bitmap2 to its right, at
     * bitmap2's height. Vertical puts bitmap2 on top and bitmap1 at (5, height2 - 10) on a canvas
     * bitmap2's width and both heights tall. A null bitmap1 returns null; otherwise bitmap2 must
     * be non-null and orientation one of the two constants.
     */
    public static Bitmap combineBitmaps(Bitmap bitmap1, Bitmap bitmap2, String orientation) {
        Bitmap tmp = null;

        if (bitmap1 != null) {
            int width1 = bitmap1.getWidth();
            int height1 = bitmap1.getHeight();

            int width2 = bitmap2.getWidth();
            int height2 =bitmap2.getHeight();

            if (orientation.equals(horizontalOrientation)) {
                tmp = Bitmap.createBitmap(width1 + width2, height2, Bitmap.Config.ARGB_8888);
            } else if (orientation.equals(verticalOrientation)) {
                tmp = Bitmap.createBitmap(width2, height1 + height2, Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(tmp);
            if (orientation.equals(horizontalOrientation)) {
                canvas.drawBitmap(bitmap1, 0f, 0f, null);
                canvas.drawBitmap(bitmap2, width1, 0f, null);
            } else if(orientation.equals(verticalOrientation)) {
                canvas.drawBitmap(bitmap2, 0f, 0f, null);
                // bitmap1 overlaps bitmap2's last 10 rows: with height2 100 and height1 50,
                // bitmap1 spans rows 90 to 139 of a 150-row canvas, leaving rows 140 to 149
                // transparent.
                canvas.drawBitmap(bitmap1, 5f, height2 - 10, null);
            }

            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        }

        return tmp;
    }

    /**
     * Rotates about the centre with filtering; Bitmap.createBitmap sizes the result to the rotated
     * bounds, so 90 degrees turns 360x264 into 264x360. Angle 0, a null origin or running out of
     * memory return origin unrotated.
     */
    public static Bitmap rotateBitmap(Bitmap origin, int alpha) {
        if (alpha == 0 || origin == null) {
            return origin;
        }
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.setRotate(alpha, width / 2F, height / 2F);
        try {
            Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);
            if (origin != newBM) {
                return newBM;
            }
        } catch (OutOfMemoryError ex) {
        }
        return origin;
    }
}
