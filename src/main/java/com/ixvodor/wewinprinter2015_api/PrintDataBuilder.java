/*
 * Turns a PrintTemplate into 1-bit dot-matrix blocks for a page of totalWidth by totalHeight
 * pixels. Each item is first drawn into its own bitmap, rotated by the item's rotation, cropped to
 * the page through clipRect and rotated again by printType quarter turns. At the same time its
 * origin is recorded as an "x_y" string in the page frame that matches printType. A second pass
 * cuts each bitmap into bands of up to 200 rows, packs eight pixels per byte and pairs each band
 * with its page position.
 */
package com.ixvodor.wewinprinter2015_api;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;

class PrintDataBuilder {
	/**
	 * 将模板按照指定打印方向生成打印位图，并拼接好数据
	 * 
	 * @param template		打印模板
	 * @param totalWidth	要生成的位图宽度
	 * @param totalHeight	要生成的位图高度
	 * @param printType		打印方向
	 * @return 数据块列表，异常时返回null
	 */
	public ArrayList<ImageBlock> buildPrintData(PrintTemplate template, int totalWidth, int totalHeight, int printType) {
		try{
			ArrayList<ImageBlock> imgData = new ArrayList<ImageBlock>();// 存放最终生成的数据块
			ArrayList<Bitmap> images = new ArrayList<Bitmap>();// 存放要打印的区域的图像（超出页面区域的图像已被切除）
			ArrayList<String> images_a1 = new ArrayList<String>();// 存放要打印的区域（在打印模板中的坐标位置）

			// images and images_a1 grow in step, so index i in both always refers to the same kept
			// item, and items skipped by continue add to neither.
			for(int i=0;i<template.getItems().size();i++)
			{
				PrintItem item = template.getItems().get(i);
				Paint pt = item.createPaint();
				
				// The remainder keeps the sign of the angle, so -90 stays -90 and misses the
				// 90/270 size swap below.
				float rotate = item.getRotation()%360f;// 取旋转角度
				
				//1.获取打印项在模板中的宽度、高度、坐标点
				float a1_w = item.getMarginLeft()/template.getScale();
				float a1_h = item.getMarginTop()/template.getScale();
				float a1_x = item.getOffsetX()/template.getScale();
				float a1_y = item.getOffsetY()/template.getScale();
				
				
				// Text items widen to their longest line, so text is never clipped to a narrower
				// width set in the template.
				if(item.getType() == PrintItem.ItemType.text) //获取文本宽度，若可用宽度（模板设置宽度）小于文本宽度，则以文本宽度为准
				{
					String[] lines = item.getLines();
					// A text item with no lines is skipped entirely and yields no block.
					if(lines == null)
						continue;
					
					for(String s : lines)
					{
						float f = pt.measureText(s);
						a1_w = f>a1_w?f:a1_w;//若可用宽度（模板设置宽度）小于文本宽度，则以文本宽度为准
					}
				}
				
				//2.将模板中的宽高转为相应实际图像的宽高（扩展为8的整数倍）
				int a2_w = ((int) Math.ceil(a1_w) + 8) / 8 * 8;
				// Rounds up to the next multiple of 8 that is strictly larger, e.g. ceil 20 gives
				// (20+8)/8*8 = 24 and ceil 16 also gives 24.
				int a2_h = ((int) Math.ceil(a1_h) + 8) / 8 * 8;
				
				
				// These factors are used only for image items, in the drawing matrix below.
				float sclX = item.getScaleX();
				float sclY = item.getScaleY();
				
				//3.获取打印项图像旋转后在打印方向上的坐标点
				int[] a1 = new int[] { Math.round(a1_x), Math.round(a1_y) }; // 原始坐标点（原点在页面左上角）
				// For a 90 or 270 degree item the rotated bitmap's width and height swap, so the
				// padded height is subtracted along x; e.g. totalWidth 384, a1_x 10, a2_w 24,
				// rotate 0 gives a2[1] = 384-10-24 = 350.
				int[] a2 = new int[] { Math.round(a1_y), Math.round(totalWidth - a1_x - (rotate==90f||rotate==270f?a2_h:a2_w))}; // 顺时针旋转270度后的坐标点（原点在页面右上角）
				int[] a3 = new int[] { Math.round(totalWidth - a1_x - (rotate==90f||rotate==270f?a2_h:a2_w)),
						Math.round(totalHeight - a1_y - (rotate==90f||rotate==270f?a2_w:a2_h)) }; // 顺时针旋转180度后的坐标点（原点在页面右下角）
				int[] a4 = new int[] { Math.round(totalHeight - a1_y - (rotate==90f||rotate==270f?a2_w:a2_h)), Math.round(a1_x)}; // 顺时针旋转90度后的坐标点（原点在页面左下角）
				
				System.out.println("a1:" + a1[0] + "===" + a1[1]);
				System.out.println("a2:" + a2[0] + "===" + a2[1]);
				System.out.println("a3:" + a3[0] + "===" + a3[1]);
				System.out.println("a4:" + a4[0] + "===" + a4[1]);
				// The item bitmap starts fully transparent, and those pixels later pack as 0 bits.
				Bitmap info_bit = Bitmap.createBitmap(a2_w,a2_h,Bitmap.Config.ARGB_8888);
				Canvas info_can = new Canvas(info_bit);//扩征图像区域
				
				if(item.getType() == PrintItem.ItemType.text)
				{
					try
					{
						// Each line gets an equal band of a2_h / lines; an empty lines array
						// divides by zero, the catch below takes it, and the bitmap stays blank.
						Rect ret = new Rect(0, 0, a2_w, a2_h/item.getLines().length);
						Paint.FontMetrics fontMetrics = pt.getFontMetrics();
						float fontTotalHeight = fontMetrics.bottom - fontMetrics.top;
						// Centres the font's top-to-bottom height in the band and converts that to
						// a baseline y.
						float y = ret.top + (ret.bottom - ret.top - fontTotalHeight) / 2 - fontMetrics.top;
						float f_blank = (float)ret.height() - y;
						float drawY = y;
						for(String s : item.getLines())
						{
							if(s == null)
								continue ;
							
							info_can.drawText(s, 0, drawY, pt);//画文本
							// The step is f_blank + y = band height, so each line's baseline sits
							// one band below the previous one.
							drawY = drawY+f_blank+y;
						}
					}catch(Exception e)
					{
						System.out.println("重写文本至图片异常，原因："+ e.toString());
					}
					
				}
				
				// The constant is spelled imgae in PrintItem.ItemType.
				if(item.getType() == PrintItem.ItemType.imgae)
				{
					Bitmap im_bm = item.getImage();
					if(im_bm != null)
					{
						try
						{
							Matrix m = new Matrix();
							m.postScale(sclX/template.getScale(), sclY/template.getScale());
							// Shifts the image by half the gap between the item width and the
							// image width over the scale, centring it horizontally, and likewise
							// vertically.
							float scaleX = (a1_w-im_bm.getWidth()/template.getScale())/2;
							float scaleY = (a1_h-im_bm.getHeight()/template.getScale())/2;
							m.postTranslate(scaleX,scaleY);
							info_can.drawBitmap(im_bm, m, pt);
							m.postTranslate(-scaleX,-scaleY);
						}catch(Exception e)
						{
							System.out.println("重写图像至图片异常，原因："+ e.toString());
						}
						
					}
				}
				
				// createBitmap with a rotation matrix returns the bounding box of the result, so a
				// 90 degree turn swaps width and height.
				Matrix m = new Matrix();
				m.setRotate(rotate, info_bit.getWidth()/2, info_bit.getHeight()/2);
				info_bit = Bitmap.createBitmap(
		                info_bit, 
		                0, 
		                0, 
		                info_bit.getWidth(), 
		                info_bit.getHeight(), 
		                m, 
		                true);//得到要打印的区域的图片（原始数据）
	
	
				// Places the rotated bitmap at the item's rounded offset and asks clipRect for the
				// part inside the page, in the bitmap's own coordinates.
				Rect rect = clipRect( //得到超出页面区域的图片切除后的区域
				        new Rect(0, 0, totalWidth, totalHeight),
				        new Rect(
				                Math.round(a1_x), 
				                Math.round(a1_y), 
				                info_bit.getWidth()
				                        + Math.round(a1_x),
				                info_bit.getHeight()
				                        + Math.round(a1_y)));
				
				// Nothing is left on the page (or clipRect failed and returned an empty rect), so
				// the item is dropped after its bitmap is freed.
				if (rect.right <= 0 || rect.bottom <= 0) {
					info_bit.recycle();
				continue;}
	
				Bitmap printBit = Bitmap.createBitmap(//得到超出页面区域的图片切除后的图片
				        info_bit, 
				        rect.left, 
				        rect.top, 
				        rect.right, 
				        rect.bottom, 
				        null,
				        true);
	
				info_bit.recycle();
				m = new Matrix();
				
				// printType 0 to 3 turns the cropped image by 0, 90, 180 or 270 degrees about its
				// centre.
				m.setRotate(printType*90, printBit.getWidth()/2, printBit.getHeight()/2);
				printBit = Bitmap.createBitmap(
		                printBit, 
		                0, 
		                0, 
		                printBit.getWidth(), 
		                printBit.getHeight(), 
		                m, 
		                true);//得到要打印的区域的图片（按照选择的打印方向旋转）
					
				// Stores the origin in the frame matching the rotation just applied; any value
				// other than 1 to 3 uses the unrotated top-left frame.
				switch(printType)
				{
					case 1:images_a1.add(a4[0]+"_"+a4[1]);break;
					case 2:images_a1.add(a3[0]+"_"+a3[1]);break;
					case 3:images_a1.add(a2[0]+"_"+a2[1]);break;
					default:images_a1.add(a1[0]+"_"+a1[1]);break;
				}
				images.add(printBit);
			}
			
			
			// A 90 or 270 degree page turn swaps the page's width and height.
			int MAX_WIDTH = totalWidth;
			int MAX_HEIGHT = totalHeight;
			if(printType==1||printType==3)
			{
				MAX_WIDTH = totalHeight;
				MAX_HEIGHT = totalWidth;
			}
			
			for(int i=0;i<images.size();i++)
			{
				Bitmap imgItem = images.get(i);
				
				// A slice larger than the page is cut to the page size.
				int MAX_PRINT_WIDTH = imgItem.getWidth()>MAX_WIDTH?MAX_WIDTH:imgItem.getWidth();// 获取此项数据实际打印宽度
				int MAX_PRINT_HEIGHT = imgItem.getHeight()>MAX_HEIGHT?MAX_HEIGHT:imgItem.getHeight();// 获取此项数据实际打印高度

				// Bytes per row, rounded up, e.g. width 100 gives 12 + 1 = 13.
				int xCount = MAX_PRINT_WIDTH / 8; // 取当前打印项数据块宽度占用的字节数
				if ((MAX_PRINT_WIDTH % 8) > 0)
					xCount++;
	
				// Number of 200-row bands, e.g. height 450 gives 3 bands of 200, 200 and 50 rows.
				int yCount = MAX_PRINT_HEIGHT / 200; // 取当前打印项数据块行数
				if ((MAX_PRINT_HEIGHT % 200) > 0)
					yCount++;
				for (int y = 0; y < yCount; y++) // 按行分割数据，并加入数据块列表
				{
				    // The last band takes the remainder, e.g. 450 - 2*200 = 50.
				    int max_y = MAX_PRINT_HEIGHT;
				    if (y == yCount - 1)
				        max_y -= y * 200;
				    else
				        max_y = 200;
	
				    byte[] image_dt = new byte[xCount * (max_y)];
				    int[] pix = new int[MAX_PRINT_WIDTH * (max_y)];
	
				    // The stride equals the band width, so row ny of the band starts at pix[ny *
				    // MAX_PRINT_WIDTH].
				    imgItem.getPixels(pix, 0, MAX_PRINT_WIDTH, 0, y * 200,
				    		MAX_PRINT_WIDTH, max_y);
	
				    for (int ny = 0; ny < (max_y); ny++) {
	
				        String dt_str = "";
	
				        for (int nx = 0; nx < MAX_PRINT_WIDTH; nx++) {
	
				            if (ny * MAX_PRINT_WIDTH + nx > pix.length)
				                break;
	
				            // Transparent (0) and opaque white (-1, 0xFFFFFFFF) pixels become 0
				            // bits; any other colour prints as 1.
				            if (pix[ny * MAX_PRINT_WIDTH + nx] == 0
				                    || pix[ny * MAX_PRINT_WIDTH + nx] == -1)
				                dt_str += "0";
				            else
				                dt_str += "1";
	
				            // Packs each full group of 8 bits, most significant bit first, into
				            // byte (nx+1)/8-1 of row ny, e.g. nx 7 gives byte 0. A trailing group
				            // under 8 pixels is never written, and its byte stays 0.
				            if (dt_str.length() == 8) {
	
				                int px = Integer.parseInt(dt_str, 2);
				                dt_str = "";
	
				                int n = ((nx + 1) / 8 - 1) + xCount * ny;
				                image_dt[n] = (byte) (px & 0xff);
	
				            }
				        }
				    }
	
				    // setX and setY receive the band's pixel width and row count, and setWidth and
				    // setHeight receive its page position.
				    ImageBlock printData = new ImageBlock();
				    printData.setX(MAX_PRINT_WIDTH);
				    printData.setY(max_y);
				    int px = Integer.parseInt(images_a1.get(i).split("_", 2)[0]);
				    // Each band's y is pushed down by 200 rows per band index, and negative
				    // coordinates are raised to 0.
				    int py = Integer.parseInt(images_a1.get(i).split("_", 2)[1])+y * 200;
				    if (px < 0)
				        px = 0;
				    printData.setWidth(px);
				    if (py < 0)
				        py = 0;
				    printData.setHeight(py);
				    printData.setData(image_dt);
				    imgData.add(printData);
				}
				// Each item bitmap is freed once all its bands are packed.
				imgItem.recycle();
			}
			
			return imgData;
		}catch (Exception e) {
			System.out.println("获取点阵异常，原因："+ e.toString());
			return null;
		}


		
	}
	/**
	 * 生成满足打印数据要求的区域
	 * 
	 * @param rectInside
	 *            在该区域范围内生成需要打印的矩形区域
	 * @param rectOutSide
	 *            待打印图像的区域
	 * @return 图像中需要保留的区域
	 */
	private Rect clipRect(Rect rectInside, Rect rectOutSide) {
		// Works out which part of rectOutSide (the item's bitmap placed on the page) lies inside
		// rectInside (the page), returned in the bitmap's own coordinates. For example, page
		// (0,0,384,240) and item (-10,5,40,35) give left trim 10 and result (10,0,40,30).
		Rect result = null;
		try {
			int left_out = rectOutSide.left;
			int top_out = rectOutSide.top;
			int right_out = rectOutSide.right;
			int bottom_out = rectOutSide.bottom;
	
			int left_in = rectInside.left;
			int top_in = rectInside.top;
			int right_in = rectInside.right;
			int bottom_in = rectInside.bottom;
	
			// The whole bitmap is kept, starting at its own origin.
			if (rectInside.contains(rectOutSide))// 待打印区域完全在打印页面中，无需切除图像
			{
				result = new Rect(0, 0, rectOutSide.width(), rectOutSide.height());
			} else {
				int left_result = 0;
				int top_result = 0;
	
				// A top-left corner off the page trims the bitmap's left and top by the distance
				// it lies outside.
				if (!rectInside.contains(left_out, top_out))// 待切除区域原始坐标超出待打印区域
				{
					if (left_out < left_in) // 要打印区域原始坐标点X轴方向超出页面区域，需要切出相应的空余部分
						left_result = left_in - left_out;
	
					if (top_out < top_in)
						top_result = top_in - top_out;
				}
	
				int x = right_out;
				int y = bottom_out;
	
				// Rect.contains excludes the right and bottom edges, so a corner exactly on the
				// page edge is also clamped, to the same value.
				if (!rectInside.contains(right_out, bottom_out)) // 待切除区域宽高超出待打印区域
				{
					if (right_out > right_in)
						x = right_in;// 超出页面区域部分切除
	
					if (bottom_out > bottom_in)
						y = bottom_in;// 超出页面区域部分切除
				}
	
				// Subtracts only a positive origin, since a negative origin was already turned
				// into the left or top trim.
				result = new Rect(
				        left_result, 
				        top_result, 
				        (x - (left_out > 0 ? left_out : 0)), 
				        (y - (top_out > 0 ? top_out : 0)));
			}
		} catch (Exception e) {
			System.out.println("获取块在模板中的区域异常，原因："+ e.getMessage());
			// The empty rect makes buildPrintData skip the item.
			result = new Rect(0, 0, 0, 0);
		}
		return result;
	}
}
