/*
 * Draws label images with android.graphics and ZXing. Text is wrapped by TextWrapper and drawn at
 * fixed pixel positions through drawRotatedText, and QR codes from createQrCode are pasted onto
 * the canvas. The three label layouts (renderTextLabel at 512x256, renderWideLabel at 800x360 and
 * createLabelBitmap at 360x240) finish by turning the canvas 90 degrees with rotateBitmap, which
 * recycles the unrotated bitmap. Every method is static, and the class holds no state beyond two
 * orientation strings.
 */
package com.galtevik.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Typeface;

import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LabelRenderer {
	public static String orientationVertical = "vertical";
	public static String orientationHorizontal = "horizontal";

	/**
	 * Encodes text in the given barcode format with no hints and returns null when the encoder
	 * rejects the input. The bitmap takes the matrix's own size, which can differ from the
	 * requested width and height.
	 */
	protected static Bitmap matrixToBitmap(String url, com.google.zxing.BarcodeFormat format,
			int width, int height) {
		MultiFormatWriter multiWriter = new MultiFormatWriter();
		com.google.zxing.common.BitMatrix bitMatrix = null;
		try {
			bitMatrix = multiWriter.encode(url, format, width, height, null);
		} catch (WriterException | IllegalArgumentException e) {
			e.printStackTrace();
			return null;
		}
		width = bitMatrix.getWidth();
		height = bitMatrix.getHeight();
		// Row-major pixel buffer: the pixel at (x, y) is at index y*width + x.
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			int offset = y * width;
			for (int x = 0; x < width; x++) {
				// Black or white, so every pixel gets an explicit colour.
				pixels[offset + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap
				.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	// 文字转图片
	public static Bitmap textToBitmap(String text, int width, int height, float textsize,
			float orientation) {
		// Draws wrapped text on a transparent bitmap. Lines wrap at width-20 and start 10 px from
		// the left, the first baseline is at 20, and each next baseline is textsize+1 lower, e.g.
		// 20, 45, 70 for size 24. Lines below the height are cut off.
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// 创建画布
		Canvas canvas = new Canvas(bmp);
		Paint paint = new Paint();
		paint.setTypeface(Typeface.SERIF);
		paint.setFakeBoldText(false);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setAntiAlias(true);
		paint.setTextSize(textsize);
		paint.setFilterBitmap(true);
		List<String> lines = TextWrapper.splitTextToLines(text, paint,
				width - 20);
		
		float left=10;
		
		float top=20;
		for (int i = 0; i < lines.size(); i++) {

			// Each line is rotated by the orientation around its own start point.
			drawRotatedText(canvas, lines.get(i), left, top, paint, orientation);
			top = top + textsize+1;
			
		}
		canvas.drawBitmap(bmp, 0, 0, null);

		return bmp;
	}

	// 标签1
	public static Bitmap createLabelBitmap(String info1,String info2,String info3,String info4) {
		// Fixed 360x240 layout. info1 and wrapped info2 read normally from the top, while info4
		// and wrapped info3 are drawn upside down from the bottom right. The result is turned 90
		// degrees to 240x360.
		int labelWidth=360;
		int labelHeight=40*6;
		Bitmap bmp = Bitmap.createBitmap(labelWidth, labelHeight, Bitmap.Config.ARGB_8888);
		// 创建画布
		Canvas canvas = new Canvas(bmp);
		 canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
         Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		
		Paint paint = new Paint();
		paint.setTypeface(Typeface.DEFAULT);
		paint.setFakeBoldText(false);
		paint.setColor(Color.BLACK);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setTextSize(24);
		
		// line1
		String text=info1;
		drawRotatedText(canvas, text, 10, 30, paint, 0);

		// line2
		text=info2;
		List<String> lines = TextWrapper.splitTextToLines(text, paint,labelWidth-20);
		int top=60;
		// A single info2 line sits 10 px lower. Wrapped text starts at 60 and steps 27 px, with at
		// most four lines drawn.
		if (lines.size()==1) top=70;
		for (int i = 0; i < lines.size(); i++) {
				
			if (i>3) break;
			drawRotatedText(canvas, lines.get(i), 10, top, paint, 0);
			top = top + 24 + 3;
		}

		// line4
		text=info4;
		// Rotating 180 degrees about (350, 210) makes the text run leftward and upside down, so x
		// is its right edge.
		drawRotatedText(canvas, text, labelWidth-10, labelHeight-30, paint, 180);
		
		// line3
		text=info3;
		lines = TextWrapper.splitTextToLines(text, paint,labelWidth-20);
		// info3 starts at baseline 180 and climbs 26 px per line, with at most four lines drawn.
		top=labelHeight-60;
		for (int i = 0; i < lines.size(); i++) {
			if (i>3) break;
			drawRotatedText(canvas, lines.get(i), labelWidth-10, top, paint,  180);
			top = top - 24 - 2;
		}
		
		return rotateBitmap(bmp, 90);
	}

	/**
	 * Encodes url as a UTF-8 QR code. Encoding errors are thrown to the caller; both label layouts
	 * catch them and leave the QR out.
	 */
	public static Bitmap createQrCode(String url, int width, int height,
			int margin) throws WriterException {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8"); // 设置字符编码

		// L is the lowest correction level, which leaves the most room for data.
		hints.put(EncodeHintType.ERROR_CORRECTION,
				com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.L);

		MultiFormatWriter multiWriter = new MultiFormatWriter();
		com.google.zxing.common.BitMatrix bitMatrix = multiWriter
				.encode(url, com.google.zxing.BarcodeFormat.QR_CODE, width, height,
						hints);

		width = bitMatrix.getWidth();
		height = bitMatrix.getHeight();
		int[] pixels = new int[width * height];

		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Only dark modules are written. The rest stay 0, which is fully transparent in
				// ARGB_8888, so the code has no white background of its own.
				if (bitMatrix.get(x, y)) {
					pixels[y * width + x] = Color.BLACK;
				}
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);

		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	/**
	 * 绘制短型标签
	 * 
	 * @param context
	 *            活动
	 * @param lines
	 *            呈现内容的多行文字
	 * @param qrContent
	 *            呈现二维码图片内容
	 * @return 结果标签位图
	 */
	public static Bitmap renderTextLabel(Context context, List<String> lines, String qrContent) {
		// Layout on a 512x256 canvas. The first two entries sit at the top left, entries 3 to 5
		// run upside down along the bottom, and a QR code sits at the top right. The result is
		// turned 90 degrees to 256x512.
		int left=18;
		int top=10;
		int lineHeight=29;
		
		System.out.println(lines.get(0));
		int labelWidth=512;
		int labelHeight=256;
		Bitmap bmp = Bitmap.createBitmap(labelWidth, labelHeight, Bitmap.Config.ARGB_8888);
		// 创建画布
		Canvas canvas = new Canvas(bmp);
		
		Paint paint = new Paint();
		paint.setTypeface(Typeface.DEFAULT);
		paint.setTextSize(26);
		
		// Entries 0 to 4 are read here, so the list must hold at least five.
		if (lines.size()>=1) {
			// The first entry wraps at 352 px, leaving room for the QR code, and keeps at most two
			// lines with baselines 35 and 64.
			List<String> l = TextWrapper.splitTextToLines(lines.get(0), paint, 352);
			
			top=top+25;
			int i=0;
			for(String s:l){
				if (i>1) break;
				drawRotatedText(canvas, s, left, top, paint, 0);
				
				top=top+lineHeight;
				i++;
			}
			
			// line2
			if (paint.measureText(lines.get(0))>352){
				top=94;
			}else{
				top=67;
			}
			l = TextWrapper.splitTextToLines(lines.get(1), paint, 352);
			i=0;
			for(String s:l){
				if (i>1) break;
				drawRotatedText(canvas, s, left, top, paint, 0);
				
				top=top+lineHeight;
				i++;
			}
			
			// line3
			top=labelHeight-24;
			// Entries 3 to 5 each keep only their first wrapped piece and are flipped about x=490,
			// so they read upside down from the right. Their baselines are 232, 201 and 170.
			l = TextWrapper.splitTextToLines(lines.get(2), paint, 472);
			i=0;
			for(String s:l){
				if (i>0) break;
				drawRotatedText(canvas, s, 490, top, paint, 180);
				top = top -lineHeight-2;
				i++;
			}
			// line4
			l = TextWrapper.splitTextToLines(lines.get(3), paint, 472);
			i=0;
			for(String s:l){
				if (i>0) break;
				drawRotatedText(canvas, s, 490, top, paint, 180);
				top = top + (-lineHeight-2);
				i++;
			}
			// line5
			l = TextWrapper.splitTextToLines(lines.get(4), paint, 472);
			i=0;
			for(String s:l){
				if (i>0) break;
				drawRotatedText(canvas, s, 490, top, paint, 180);
				top = top + (-lineHeight);
				i++;
			}
			
			// draw qr code
			Bitmap bmpDi = null;
			if (qrContent.length() > 0) {
				try {
					// A 144x144 QR placed 136 px from the right edge and 8 px from the top; empty
					// or unencodable content leaves no QR.
					bmpDi = createQrCode(qrContent, 144, 144, 0);
				} catch (WriterException e) {
					e.printStackTrace();
				}
				if (bmpDi != null) {
					canvas.drawBitmap(bmpDi, labelWidth-136, 8, null);
				}
			}
			return rotateBitmap(bmp, 90);
		}
		return bmp;
	}

	/**
	 * Layout on an 800x360 canvas. head1 goes at (304, 64) in 45 px text, and only the first entry
	 * of lines is drawn, wrapped at 560 px with baselines 200, 239, 278 and so on. A 184x184 QR
	 * goes at (616, 160), flush with the right edge.
	 */
	public static Bitmap renderWideLabel(List<String> lines, String qrContent, String head1)
			{
		
		int labelWidth=360*2+80;
		int labelHeight=240+120;
		int left=48;
		int top=200;
		int lineHeight=36;
		
		Bitmap bmp = Bitmap.createBitmap(labelWidth, labelHeight, Bitmap.Config.ARGB_8888);

		// 创建画布
		Canvas canvas = new Canvas(bmp);
			
		Paint paint = new Paint();
		paint.setTextSize(34);

		// An empty list returns the blank 800x360 bitmap, unrotated.
		if (lines.size()>=1) {
			
			// 定义标题字体
			Paint head1Paint = new Paint();
			head1Paint.setTextSize(45);
			head1Paint.setAntiAlias(true);
			drawRotatedText(canvas, head1, 304, 64, head1Paint, 0);
			
			// 定义表格数据
			List<String> l = TextWrapper.splitTextToLines(lines.get(0), 	paint, 560);
			for(String s:l){
				drawRotatedText(canvas, s, left, top, paint, 0);
				top=top+lineHeight+3;
			}	

			// draw qr code
			Bitmap bmpDi = null;
			if (qrContent.length() > 0) {
				try {
					bmpDi = createQrCode(qrContent, 184,
							184, 0);
				} catch (WriterException e) {
					e.printStackTrace();
				}
				if (bmpDi != null) {
					canvas.drawBitmap(bmpDi, labelWidth-184,
							160, null);
				}
			}
			// After the 90 degree turn the image is 360x800.
			return rotateBitmap(bmp, 90);
		}	
		
		return bmp;
	}


	
	// 旋转画布上的文字
	public static void drawRotatedText(Canvas canvas, String text, float x,
			float y, Paint paint, float orientation) {
		// Rotates the canvas about the text's start point, draws, then rotates back so later
		// drawing on the same canvas is unaffected. With 180 degrees the text runs leftward from x
		// and upside down.
		if (orientation != 0)
			canvas.rotate(orientation, x, y); // 将画布旋转orientation度
		
		canvas.drawText(text, x, y, paint);
		
		if (orientation != 0)
			canvas.rotate(-orientation, x, y);
	}
	
	/**
	 * Returns a new bitmap turned by the angle, with filtering; for example, 90 turns 512x256 into
	 * 256x512. The source is recycled whenever a copy is made, so callers must not use the bitmap
	 * they passed in. With angle 0, null input or an OutOfMemoryError, the original comes back
	 * unchanged.
	 */
	public static Bitmap rotateBitmap(final Bitmap bitmap, int rotateDegreeAngle) {
		// 图片为空或者是旋转角度等于0都不需要进行旋转
		if (rotateDegreeAngle == 0 || bitmap == null) {
			return bitmap;
		}

		// 旋转图片

		Matrix m = new Matrix();
		m.setRotate(rotateDegreeAngle); // 旋转angle度
		try {
			Bitmap resizedBitmap = android.graphics.Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight(), m, true);
			if (bitmap != resizedBitmap) {
				bitmap.recycle();
				return resizedBitmap;
			} else {
				return bitmap;
			}
		} catch (OutOfMemoryError ex) {
			return bitmap;
		}
	}

}
