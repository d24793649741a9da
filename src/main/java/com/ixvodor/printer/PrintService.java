/*
 * Prints labels in several fixed layouts on a paired Bluetooth printer. printByType reads fields
 * from a string map and calls a layout method. That method draws one bitmap with BarcodeRenderer,
 * BitmapUtils or QrBitmapBuilder and passes it to printBitmap with a paper size in dots and
 * padding. printBitmap reuses the connection in PrinterHolder.primary or connects to a bonded
 * printer, then runs the bitmap as a one-page PrintJob. Failures inside printBitmap come back as
 * result text; failures while reading the map or drawing propagate to the caller.
 */
package com.ixvodor.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;

import com.ixvodor.printer.BitmapPrintUtil.ItemField;
import com.ixvodor.printer.PrintJob.ContentType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PrintService
{
	protected String address = "";										// 要连接蓝牙地址MAC
	/**
	 * Once set true it stays true for this instance. A later search that finds no match then
	 * connects to the address kept from the earlier match.
	 */
	protected boolean connected = false;								// 是否找到已配对的打印机
	protected BluetoothPrinter connection = null;						// 蓝牙连接
	protected BluetoothDevice device = null;							// 蓝牙设备

	/**
	 * 打印业务类型
	 */
	public enum PrintType													
	{	
		JZJF,
		JJ,
		WY,
		GL,
		ODF,
		CSWQ,CSWQ2M,
		WXWQ2M,
		GJJX
	}

	/**
	 * 关闭打印连接
	 */
	public void disconnect()
	{
		// Both shared holder slots are cleared before closing. Any exception is swallowed,
		// including a null connection when this instance never connected.
		try
		{
			PrinterHolder.primary = null;
			PrinterHolder.secondary = null;
			connection.disconnect();
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * 连接蓝牙打印机，并打印绘制好的模版图形
	 * @param bitmap 绘制好的模版图形
	 * @param  paperWidth 纸张宽
	 * @param paperHeight 纸张高
	 * @param paddingLeft 左边距
	 * @param paddingTop 上边距
	 * @param count 打印份数
	 * @return 结果信息
	 */
	private String printBitmap(Bitmap bitmap,int paperWidth,int paperHeight,
			int paddingLeft,int paddingTop,int count) 
	{
		String result = "";
		try 
		{
			// A connection left in PrinterHolder.primary by an earlier call, from any
			// PrintService, is reused as is.
			if (PrinterHolder.primary == null)
			{// 当前无可用连接
				BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

				if (!adapter.isEnabled())
				{
					adapter.enable();
					// enable() only starts switching on, so wait for the adapter before reading bonded devices.
					for (int i = 0; i < 10 && !adapter.isEnabled(); i++)
					{
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// After ten 100 ms waits without the adapter coming on, the print is
					// abandoned.
					if (!adapter.isEnabled())
					{
						return "蓝牙未开启";
					}
				}

				Set<BluetoothDevice> devices = adapter.getBondedDevices();
				Iterator<BluetoothDevice> it = devices.iterator();

				while (it.hasNext())// 查找符合条件的打印机蓝牙
				{
					BluetoothDevice dev = it.next();
					// The first bonded device whose lower-cased name contains the fixed model
					// string wins. The bonded set's iteration order decides among several matches.
					if (dev.getName().toLowerCase().indexOf("p1200") >= 0) {
						connected = true;
						device = dev;
						address = dev.getAddress();
						break;
					}
				}

				if (connected == false)
				{
					return "打印机未配对";
				}

				connection = new BluetoothPrinter();	
				boolean res = connection.connect(address);
				
				// One first attempt plus up to ten retries 100 ms apart.
				for (int i = 0; i < 10 && res == false ; i++)
				{
					try {
						Thread.sleep(100);
						res = connection.connect(address);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
				if (res == false)
				{
					return "连接打印机失败";
				}

				// Kept for later calls until disconnect clears it.
				PrinterHolder.primary = connection;
			} 
			else 
			{// 立即启用现有连接
				connection = PrinterHolder.primary;
			
			}

			// 通信
			Hashtable<ContentType, Object> pageimg = new Hashtable<PrintJob.ContentType, Object>();
			// One page holding one image item at the padding offsets with rotate 0. The job gets
			// the paper size and copies, with rotation 0, scale 1 and the default font.
			ArrayList<Hashtable<ItemField, Object>> imgs = new ArrayList<Hashtable<ItemField, Object>>();
			Hashtable<ItemField, Object> myImg = new Hashtable<ItemField, Object>();
			myImg.put(ItemField.left, paddingLeft);
			myImg.put(ItemField.top, paddingTop);
			myImg.put(ItemField.rotate, 0);
			myImg.put(ItemField.img, bitmap);
			imgs.add(myImg);
			pageimg.put(ContentType.image, imgs);
			PrintJob job = new PrintJob(paperWidth, paperHeight, count, connection,0,  1f,null);
			job.pages.add(pageimg);	
			job.startPrinting();
			// startPrinting catches its own failures and reports printer problems through the
			// job's status handler, so this text is set whenever it returns.
			result = "打印成功";
		}
		catch (Exception e)
		{
			// Bluetooth or job-building exceptions become the result, which is null for exceptions
			// without a message.
			result = e.getMessage();
		}

		return result;
	}

	/**
	 * 打印JZJF类型标签
	 * @param name 名称
	 * @param num 编号
	 * @param qrcode 二维码内容
	 * @param count 打印份数
	 * @return 结果信息
	 * @throws Exception
	 */
	private String printJzjf(String name, String num,String qrcode,int count) throws Exception
	{
		List<String> textList = new ArrayList<String>();
		textList.add(name);
		textList.add(num);
		Bitmap bitmap = BarcodeRenderer.createQrListBitmap(textList,qrcode);			  		
		return printBitmap(bitmap, 360,  800, 0, 0,count);		
	}
	
	/**
	 * 打印JJ类型标签
	 * @param num 编号
	 * @param qrCode 二维码内容
	 * @param count 打印份数
	 * @return 结果信息
	 */
	private String printJj(String num, String qrCode,int count) throws Exception 
	{		
		Bitmap bitmap = BarcodeRenderer.createQrTextBitmap(num,qrCode); 
		return printBitmap(bitmap, 240,720, 0, 0,count);		
	}

	/**
	 * 打印GJJX类型标签
	 * @param num 名称
	 * @param qrCode 二维码内容
	 * @param count 打印份数
	 * @return 结果信息
	 */
	private String printGj(String num, String qrCode,int count) throws Exception 
	{		
		Bitmap bitmap = BarcodeRenderer.createQrTextBitmap(num,qrCode); 				 		
		return printBitmap(bitmap, 240,  720, 0, 0,count);		
	}
		
	/**
	 * 打印WY类型标签：上下两份文字加二维码
	 * @param orgname
	 * @param qrCode
	 * @param count
	 * @return
	 * @throws Exception
	 */
	private String printWy(String orgname,String qrCode,int count)throws Exception
    {
		List<String> textList = new ArrayList<String>();
		textList.add(orgname);
		Bitmap bitmapUp = BitmapUtils.renderTextBitmap(textList,200, 120,28,30,5,0);
		Bitmap bitmapQrUp = QrBitmapBuilder.encodeQrCode(qrCode,120, 120,0,0);
		// Each half joins a text bitmap and its QR bitmap vertically. The two halves are then
		// joined into one ticket.
		Bitmap bitmapUpTop = BitmapUtils.joinBitmaps(bitmapUp,bitmapQrUp,BitmapUtils.VERTICAL,40,0,10,90);
		
		Bitmap bitmapDown = BitmapUtils.renderTextBitmap(textList,200, 120,28,30,5,0);
		Bitmap bitmapQrDown = QrBitmapBuilder.encodeQrCode(qrCode,120, 120,0,0);
		Bitmap bitmapDownTop = BitmapUtils.joinBitmaps(bitmapDown,bitmapQrDown,BitmapUtils.VERTICAL,40,0,10,90);

		Bitmap ticket = BitmapUtils.joinBitmaps(bitmapUpTop,bitmapDownTop,BitmapUtils.VERTICAL,0,0,45,0);

		return printBitmap(ticket, 360,  480, 20, 15,count);		
	}
	
	/**
	 * 打印ODF类型标签
	 * @param orgName
	 * @return
	 * @throws Exception
	 */
	private String printWyLabel(String orgName,int count) throws Exception
    {
		List<String> textList = new ArrayList<String>();
		textList.add(orgName);

		Bitmap labelUp = BitmapUtils.renderTextBitmap(
				textList, 104, 144, 28, 30, 5, 0);
		Bitmap labelDown = BitmapUtils.renderTextBitmap(
				textList, 104, 144, 28, 30, 5, 0);

		// Two identical text bitmaps are joined horizontally.
		Bitmap ticket = BitmapUtils.joinBitmaps(labelUp, labelDown,BitmapUtils.HORIZONTAL,0,0,35,0);

		return printBitmap(ticket, 256,  160, 10, 20,count);		
	}
	
	
	
	/**
	 * 打印CSWQ类型标签
	 * @param orgName
	 * @param bus
	 * @param appId
	 * @param url
	 * @param count
	 * @return
	 * @throws Exception
	 */
	private String printCswxRule(String orgName,String bus,String appId,String url,int count) throws Exception
	{
		List<String> textList = new ArrayList<String>();
		textList.add(orgName);
		textList.add(bus);
		Bitmap bitmapUp = BitmapUtils.renderTextBitmap(textList,330, 96,24,30,5,0);
		// The same list is cleared and refilled for the second bitmap.
		textList.clear();
		textList.add(appId);
		textList.add(url);
		Bitmap bitmapDown = BitmapUtils.renderTextBitmap(textList,330, 96,24,30,5,180);
		
		Bitmap ticket = BitmapUtils.joinBitmaps(bitmapUp,bitmapDown,BitmapUtils.VERTICAL,0,0,38,270);
		return printBitmap(ticket, 200, 624, 5, 15,count);
	}
	
	
	
	/**
	 * 打印CSWQ2M、WXWQ2M类型标签
	 * @param name
	 * @param position
	 * @param count
	 * @return
	 * @throws Exception
	 */
	private String printCSStickWx2(String name, String position,int count) throws Exception {
		List<String> textList = new ArrayList<String>();
		textList.add(name);
		Bitmap bitmapUp = BitmapUtils.renderTextBitmap(textList,330, 96,28, 30,5,0); 		
		textList.clear();
		textList.add(position);
		Bitmap bitmapDown = BitmapUtils.renderTextBitmap(textList,330, 96,28, 30,5,180); 		
		Bitmap ticket = BitmapUtils.joinBitmaps(bitmapUp, bitmapDown, BitmapUtils.VERTICAL,0,0,30,270);
		return printBitmap(ticket, 200, 624, 5, 15,count);
	}
	
	/**
	 * Fields come from fixed upper-case keys. PRINTCOUNT goes through Integer.valueOf, so a
	 * missing or non-numeric count throws NumberFormatException before anything is drawn.
	 */
	public String printByType(PrintType type,HashMap<String,String> items) throws Exception
	{
		String result = null;
		
		switch (type) 
		{
    		case JZJF:
    		{    			
    			result = printJzjf(items.get("NAME"),items.get("NUM"),items.get("QRCODE"),Integer.valueOf(items.get("PRINTCOUNT")));
    			break;
    		}
    		case JJ:
    		{
    			result = printJj(items.get("NUM"), items.get("QRCODE"),Integer.valueOf(items.get("PRINTCOUNT")));
    			break;
    		}
    		case WY:
            {
    			
            	result = printWy(items.get("NAME"),items.get("QRCODE"),Integer.valueOf(items.get("PRINTCOUNT")));
            	break;
            }
    		case ODF:
    		{
    			result = printWyLabel(items.get("NAME"),Integer.valueOf(items.get("PRINTCOUNT")));
    			break;
    		}
    		case CSWQ:
    		{
    			// FROM and TO fill the appId and url parameters.
    			result = printCswxRule(items.get("NAME"),items.get("BUSINESS"),items.get("FROM"),items.get("TO"),Integer.valueOf(items.get("PRINTCOUNT")));
    			break;
    		}
    		case CSWQ2M:
    		{
    			result = printCSStickWx2(items.get("NAME"),items.get("POSITION"),Integer.valueOf(items.get("PRINTCOUNT")));
    			break;
    		}
    		case WXWQ2M:
    		{
    			// Same layout and paper size as CSWQ2M.
    			result = printCSStickWx2(items.get("NAME"),items.get("POSITION"),Integer.valueOf(items.get("PRINTCOUNT")));
    			break;
    		}
    		case GJJX:
    		{
    			// GJJX takes its text from NAME, not NUM, and matches JJ's layout and 240 by 720
    			// paper.
    			result = printGj(items.get("NAME"),items.get("QRCODE"),Integer.valueOf(items.get("PRINTCOUNT")));
    			break;
    		}
    		default:
    			// GL has no case, so it ends here and printByType returns null.
    			break;
		}
		return result;
	}
 
}
