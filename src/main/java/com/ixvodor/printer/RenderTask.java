package com.ixvodor.printer;

import com.ixvodor.printer.BitmapPrintUtil.ItemField;
import com.ixvodor.printer.BitmapPrintUtil.SliceField;
import com.ixvodor.printer.BitmapPrintUtil.SliceMode;
import com.ixvodor.printer.BitmapPrintUtil.TextItemField;
import com.ixvodor.printer.PrintJob.ContentType;
import com.ixvodor.printer.PrintJob.PrintDispatcher;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Renders one page into slices and appends them to the dispatcher's batches.
 */
class RenderTask implements Runnable
{
	final PrintDispatcher dispatcher;
	private final int index;// 指定图片集合数据

	RenderTask(PrintDispatcher dispatcher, int index)
	{
		this.dispatcher = dispatcher;
		this.index = index;
	}

	/* 绘图切片多线程执行代码 */
	@Override
	public void run()
	{
		// 线程数+1
		dispatcher.setThreadCount(dispatcher.getThreadCount() + 1);

		/* 根据模板指定的打印纸类型计算出打印的矩形面积 */
		double width = 0;
		// Rotation 0 or 2 keeps paper width and height; any other value swaps them.
		double Hight = 0;

		/* 根据打印设置和纸张的旋转角度，设置打印的矩形尺寸并计算以确认打印区域的长宽 */
		if (dispatcher.printJob.rotation == 0 || dispatcher.printJob.rotation == 2)
		{
			width = dispatcher.printJob.paperWidth;

			Hight = dispatcher.printJob.paperHeight;
		}
		else
		{
			width = dispatcher.printJob.paperHeight;
			Hight = dispatcher.printJob.paperWidth;
		}

		// 获取待打印的图文
		ArrayList<Hashtable<TextItemField, Object>> texts =
			(ArrayList<Hashtable<TextItemField, Object>>) dispatcher.printJob.pages.get(index).get(ContentType.text);
		
		// A page without a text or image entry passes null for that list to buildSlices.
		ArrayList<Hashtable<ItemField,Object>> rtfs =
			(ArrayList<Hashtable<ItemField,Object>>) dispatcher.printJob.pages.get(index).get(ContentType.image);

		// 绘图切片计算
		BitmapPrintUtil util = new BitmapPrintUtil();	
		ArrayList<Hashtable<SliceField, Object>> sliceArray =
			util.buildSlices(texts,rtfs,dispatcher.printJob.scale,
				(int) width, (int) Hight,dispatcher.printJob.font,SliceMode.part);
		// The batch is added before the count drops, so dispatch starts the next page only after
		// this page's slices are in place. printPages may be removing a sent batch from the same
		// list, so both hold its lock.
		synchronized (dispatcher.batches)
		{
			dispatcher.batches.add(sliceArray);
		}

		// 线程数-1
		dispatcher.setThreadCount(dispatcher.getThreadCount() - 1);
	}
}
