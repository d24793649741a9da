package com.galtevik.util;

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

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds label bitmaps made of a QR code and its text.
 */
public class QrImageMaker {
	// text placement relative to the QR code
	public static String VERTICAL="vertical";
	public static String HORIZONTAL="horizontal";
	
	
	/**
	 * @params :
	 * 		content> text encoded in the QR code and shown beside it
	 * 		textWidth> width of the text view
	 * 		textHeight> height of the text view
	 * 		fontSize> text size
	 * 		qRwidth> QR code width
	 * 		qRheight> QR code height
	 * 		qRmargin> QR code margin
	 * 		textdirection> text placement, VERTICAL or HORIZONTAL
	 * 		context> context used to create the text view
	 * 		
	 * @return:
	 * 		bitmap with the QR code and the text combined, or null on failure
	 */
	public static Bitmap createLabelBitmap(String content,int textWidth,int textHeight,float fontSize,int qRwidth,int qRheight,int qRmargin,String textdirection,Context context)
	{
		// Stays null when any step throws, because the exception is swallowed; callers must check
		// for null.
		Bitmap btm=null;
		try {
			Bitmap textBitmap=createTextBitmap(content,textWidth,textHeight,fontSize,context);
			Bitmap qrBitmap = createQrBitmap(content, qRwidth, qRheight,qRmargin,0.0F);
			btm=combineBitmaps(textBitmap, qrBitmap,textdirection,0.0F);
		} catch (Exception e) {
		}
		return btm;
	}
	
	
	/**
	 * The bitmap size follows the encoded matrix, and degrees rotates the image through the
	 * filtered createBitmap below.
	 */
	public static Bitmap createQrBitmap(String content,int width,int height,int margin,float degrees) throws WriterException
	{
		Map<EncodeHintType, Object> qrParam = new HashMap<EncodeHintType, Object>();
		qrParam.put(EncodeHintType.CHARACTER_SET, "utf-8");
		// Level L is the lowest QR error correction and leaves the most room for data.
		qrParam.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
		
		MultiFormatWriter writer = new MultiFormatWriter();

		BitMatrix bm = writer.encode(content, BarcodeFormat.QR_CODE, width, height,qrParam);

		int matrixWidth = bm.getWidth();
		int matrixHeight = bm.getHeight();
		// A new int array is all zeros, which is fully transparent, so only set modules become
		// opaque and the background stays transparent.
		int[] pixArray = new int[matrixWidth * matrixHeight];

		// black pixel for every set module
		for (int w = 0; w < matrixHeight; ++w) {
			for (int h = 0; h < matrixWidth; ++h) {
				if (bm.get(h, w)) {
				// Row-major index: with a width of 100, row 2 column 5 lands at 205.
				pixArray[w * matrixWidth + h] = 0xff000000;
			}
			}
		}
		Bitmap img = Bitmap.createBitmap(matrixWidth, matrixHeight,
				Bitmap.Config.ARGB_8888);
		img.setPixels(pixArray, 0, matrixWidth, 0, 0, matrixWidth, matrixHeight);
		Matrix m = new Matrix();
		m.setRotate(degrees);
		 try{  
		       // With degrees 0 the matrix is identity, and the platform may return the source
		       // bitmap itself.
		       Bitmap bittemp = Bitmap.createBitmap(img, 0, 0,img.getWidth(),img.getHeight(), m, true);  
		       if (img != bittemp) {
		    	   // Recycle only when a new bitmap was made, otherwise the bitmap being returned
		    	   // would be recycled. On OutOfMemoryError the unrotated image is returned.
		    	   img.recycle();
		    	   img = bittemp;
		       }
		    }catch (OutOfMemoryError ex) {  
		    }  
		 return img;
	}
	
	
	public static Bitmap createTextBitmap(String content,int textWidth,int textHeight,float fontSize,Context context)
	{
		// render the text through a TextView's drawing cache
		TextView tv = new TextView(context);
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tv.setTypeface(Typeface.create("\ufffd\ufffd\ufffd\ufffd", Typeface.NORMAL), Typeface.NORMAL);
		
		tv.setLayoutParams(ll);
		tv.setText(content);
		tv.setHeight(textHeight+40);
		tv.setTextSize(fontSize);
        tv.setGravity(Gravity.LEFT);
        tv.setWidth(textWidth);
        tv.setDrawingCacheEnabled(true);
        tv.setTextColor(Color.BLACK);
        // The view is never attached to a window, so it must be measured and laid out by hand, or
        // its drawing cache has no size to draw into.
        tv.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        tv.layout(0, 0, tv.getMeasuredWidth(), tv.getMeasuredHeight());
        tv.buildDrawingCache();
        Bitmap bitmap = tv.getDrawingCache();  
        return bitmap;
		}
	
	
	/**
	 * Places the text bitmap and the QR bitmap side by side or one above the other.
	 * */
	public static Bitmap combineBitmaps(Bitmap textBitmap,Bitmap qrBitmap,String textdirection,float rotateDegrees)
	{
		Bitmap resultBitmap=null;
	    // A null textBitmap gives null; qrBitmap and textdirection must not be null.
	    if (textBitmap != null) 
	    {
	    	 final Canvas canvas;
			 int textWidth = textBitmap.getWidth();
			 int textHeight = textBitmap.getHeight();
		     int qrWidth = qrBitmap.getWidth();
		     int qrheight = qrBitmap.getHeight();
		     if(textdirection.equals(HORIZONTAL))
		     {
	    	     // The height comes from the QR code alone, so taller text is clipped: text
	    	     // 300x200 and QR 150x150 give 460x150.
	    	     resultBitmap = Bitmap.createBitmap(textWidth + qrWidth+10, qrheight, Bitmap.Config.ARGB_8888);
		     }
	    	      else if(textdirection.equals(VERTICAL))
	       {
	    		  // Text 300x80 and QR 150x150 give a 320x240 bitmap.
	    		  resultBitmap = Bitmap.createBitmap(textWidth+20, textHeight + qrheight+10, Bitmap.Config.ARGB_8888);
	       }
	    	      else
	    	      {
	    	    	  resultBitmap=null;
	    	      }
		     canvas = new Canvas(resultBitmap);
		   if(textdirection.equals(HORIZONTAL))
		     {
			     canvas.drawBitmap(textBitmap,0, 0, null);
				 canvas.drawBitmap(qrBitmap,textWidth+10,0,null);
		     }
	    	
		   else if(textdirection.equals(VERTICAL))
	       {
			   // Text 300 wide and QR 150 wide put the QR at x 55, y 10.
			   canvas.drawBitmap(qrBitmap, textWidth/2-qrWidth/2-20,10,null);
			   canvas.drawBitmap(textBitmap,0,qrheight+15,null);
	       }
		   	   canvas.save(Canvas.ALL_SAVE_FLAG);
	           canvas.restore();
		       Matrix m = new Matrix();
		       m.setRotate(rotateDegrees);
		 try{  
		       // On OutOfMemoryError the unrotated composite is kept.
		       Bitmap bittemp = Bitmap.createBitmap(resultBitmap, 0, 0,resultBitmap.getWidth(),resultBitmap.getHeight(), m, true);  
		       if (resultBitmap != bittemp) {
		    	   resultBitmap.recycle();
		    	   resultBitmap = bittemp;
		       }
		    }catch (OutOfMemoryError ex) {  
		    }  
	  }
	    return resultBitmap;
	
}
	
	
	
	}
