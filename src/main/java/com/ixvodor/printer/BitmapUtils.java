/*
 * Renders wrapped lines of text onto an ARGB bitmap, and joins two bitmaps side by side or
 * stacked; each result can be rotated with a Matrix. renderTextBitmap and countLines build the
 * same serif, anti-aliased paint and wrap lines with TextLayoutUtils.splitLinesByWidth. So
 * countLines reports how many rows renderTextBitmap will draw for the same width and text size.
 * drawRotatedText is the per-row drawing step. Both rotating methods return the unrotated bitmap
 * when the rotated copy cannot be allocated.
 */
package com.ixvodor.printer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

public class BitmapUtils {
	public static String VERTICAL = "vertical";
	public static String HORIZONTAL = "horizontal";
	
	/**
	 * Rows are laid out by baseline: the first sits at top, and each next one is textSize +
	 * lineInervalDis lower. For example, top 30, textSize 24 and interval 6 give baselines 30, 60
	 * and 90. Rows past bitmapHeight fall off the canvas and are lost, so countLines can be used
	 * to size the bitmap first.
	 */
	public static Bitmap renderTextBitmap(List<String> lines, int bitmapWidth, int bitmapHeight, 
			float textSize, float top, float lineInervalDis, float degrees) {
		
		Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);		
		Paint paint = new Paint();
        paint.setTypeface(Typeface.SERIF);
        paint.setFakeBoldText(false);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        paint.setFilterBitmap(true);
        
        float x = 0;
        float y = top;
        
        List<String> lineIn = new ArrayList<String>();
        for (int i = 0 ; i < lines.size() ; i ++) {
        	String line = lines.get(i);
    		// One input line may become several rows; the wrap width is the full bitmap width
    		// because x starts at 0.
    		List<String> texts = TextLayoutUtils.splitLinesByWidth(line, paint, bitmapWidth);
    		for (String text : texts) {
    			lineIn.add(text);
    		}
        }
        
        for (int i = 0 ; i < lineIn.size() ; i ++) {
        	String line = lineIn.get(i);        	
			drawRotatedText(canvas, line, x, y, paint, 0);
			y += (textSize + lineInervalDis);
        }   
        
        canvas.drawBitmap(bitmap, 0, 0, null);
		Matrix m = new Matrix();
		// setRotate turns about the origin, and createBitmap with filtering builds a new bitmap
		// that holds the whole rotated image; for example, 90 degrees swaps width and height.
		m.setRotate(degrees);
		Bitmap newBitmap = null;		
		try {
			newBitmap = Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight(), m, true);
			// createBitmap can return the same instance, for example for an identity rotation, so
			// the source is recycled only when a new bitmap was made.
			if (bitmap != newBitmap) {
	            bitmap.recycle();
	            bitmap = newBitmap;
	        }			
		} catch (OutOfMemoryError ignored) {}
		
		return bitmap;
	}
	
	/**
	 * Must keep the same paint settings as renderTextBitmap; if either one changes alone, this
	 * count and the drawn rows no longer match.
	 */
	public static int countLines(List<String> lines, int bitmapWidth, float textSize) {		
		Paint paint = new Paint();
        paint.setTypeface(Typeface.SERIF);
        paint.setFakeBoldText(false);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        paint.setFilterBitmap(true);
        
        List<String> lineIn = new ArrayList<String>();
        for (int i = 0 ; i < lines.size() ; i ++) {
        	String line = lines.get(i);
    		List<String> texts = TextLayoutUtils.splitLinesByWidth(line, paint, bitmapWidth);
    		for (String text : texts) {
    			lineIn.add(text);
    		}
        }
        
        return lineIn.size();
	}
	
	public static void drawRotatedText(Canvas canvas, String text, float x, float y,
			Paint paint, float angle) {
		// Rotating about (x, y) and then rotating back leaves the canvas as it was, so later rows
		// are not affected; an angle of 0 skips both calls.
		if (angle != 0) {
			canvas.rotate(angle, x, y);
		}
		canvas.drawText(text, x, y, paint);
		if (angle != 0) {
			canvas.rotate(-angle, x, y);
		}
	}
	
	/**
	 * Returns null when bitmap2 is null or when stext is neither HORIZONTAL nor VERTICAL. On the
	 * cross axis the result takes bitmap1's size, so a larger bitmap2 is clipped there. x and y
	 * only shift bitmap2 along that cross axis.
	 */
	public static Bitmap joinBitmaps(Bitmap bitmap1, Bitmap bitmap2, String stext, int x, int y, int dis, int degree) {
		Bitmap bitmap = null;
		
		if (bitmap2 != null) {
			int bitmap1Width = bitmap1.getWidth();
			int bitmap1Height = bitmap1.getHeight();
			int bitmap2Width = bitmap2.getWidth();
			int bitmap2Height = bitmap2.getHeight();
			
			if (stext.equals(HORIZONTAL)) {
			    // Example: widths 100 and 50 with dis 10 give a result 160 wide, and bitmap2 is
			    // drawn at x 110.
			    bitmap = Bitmap.createBitmap(bitmap1Width + bitmap2Width + dis, bitmap1Height, Bitmap.Config.ARGB_8888);
			} else if (stext.equals(VERTICAL)) {
			    bitmap = Bitmap.createBitmap(bitmap1Width, bitmap1Height + bitmap2Height + dis, Bitmap.Config.ARGB_8888);
			} else return bitmap;
			
		    Canvas canvas = new Canvas(bitmap);
		    if (stext.equals(HORIZONTAL)) {
		    	canvas.drawBitmap(bitmap1, 0, 0, null);
		    	canvas.drawBitmap(bitmap2, bitmap1Width + dis, y, null);
		    } else if (stext.equals(VERTICAL)) {
		    	canvas.drawBitmap(bitmap1, 0 , 0 , null);
		    	canvas.drawBitmap(bitmap2, x , bitmap1Height + dis, null);
		    }

		    canvas.save(Canvas.ALL_SAVE_FLAG);
		    canvas.restore();				
			Matrix m = new Matrix();
			m.setRotate(degree);
			Bitmap newBitmap = null;
			
			try {
				newBitmap = Bitmap.createBitmap(bitmap, 0, 0,
						bitmap.getWidth(), bitmap.getHeight(), m, true);
				if (bitmap != newBitmap) {
		            bitmap.recycle();
		            bitmap = newBitmap;
		        }
			} catch (OutOfMemoryError ignored) {}
		}
		
		return bitmap;
	}	
}
