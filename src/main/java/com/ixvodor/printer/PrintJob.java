/*
 * Sends a job of label pages to a Bluetooth printer as bitmap slices. startPrinting builds a
 * PrintDispatcher, whose dispatch renders pages one at a time on RenderTask threads into its
 * batches list; printPages then takes those batches in page order on the calling thread. For each
 * page it waits for an idle reply, sends every slice as a header packet and a data packet, then
 * sends an end packet. Each packet is staged with setResponse and written by receiveReply, which
 * reads the reply and posts alarm codes to the StatusHandler.
 */
package com.ixvodor.printer;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;

import com.ixvodor.printer.BitmapPrintUtil.SliceField;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class PrintJob
{
	private BluetoothPrinter connection = null;									//蓝牙连接

	int paperWidth = 0;															//打印纸张的宽度，单位：dot
	int paperHeight = 0;														//打印纸张的高度，单位：dot
	private int copies = 1;														//打印份数
	Typeface font = null;														//自定义字体
	/**
	 * RenderTask uses paperWidth and paperHeight as the render area's width and height for 0 and
	 * 2, and swaps them for any other value.
	 */
	int rotation = 0;															//打印纸张的旋转设定值，0和2时宽高不互换
	float scale = 1.0f;													    	//缩放比例
	/**
	 * Each entry is one page: ContentType.text and ContentType.image map to the item lists
	 * RenderTask reads. The page count is read when the dispatcher is created and sets the
	 * last-page flag, so pages must be filled before startPrinting.
	 */
	public ArrayList<Hashtable<ContentType,Object>> pages =						//打印内容集合，图文混排
			new ArrayList<Hashtable<ContentType, Object>>();					

	/**
	 * 构造函数初始化一个打印
	 * @param paperWidth 打印纸张的宽度，单位：dot
	 * @param paperHeight 打印纸张的高度，单位：dot
	 * @param copies 打印份数
	 * @param connection 打印机蓝牙连接
	 * @param rotation 打印纸张的旋转设定值
	 * @param scale 缩放比例
	 * @param font 自定义字体
	 */
	public PrintJob(int paperWidth,int paperHeight,int copies,BluetoothPrinter connection,int rotation,float scale,Typeface font)
	{
		this.paperWidth = paperWidth;
		this.paperHeight = paperHeight;
		this.copies = copies;
		this.connection = connection;
		this.rotation = rotation;
		this.scale = scale;
		this.font = font;
		pages.clear();
	}
	
	/**
	 * 构造函数初始化一个打印
	 * @param context 应用上下文资源
	 * @param connection 打印机连接资源，标识具体的蓝牙连接
	 */
	public PrintJob(Context context,Object connection)
	{
		this.connection = (BluetoothPrinter) connection;
		pages.clear();
	}
	
	// 打印机状态消息码
	final private int codeInputRequired = 1, codeCommandFailed = 2, codeConnectFailed = 3,
			codeNotPaired = 4, codeCommError = 5, codeSensorOff = 6, codeStorageFailed = 7, codeNoRibbon = 8, codeRibbonExhausted = 9, codeNoTag = 10,
			codeSpare = 11, codeBusy = 12;
	/**
	 * Set by StatusHandler when it handles a posted code, so it changes on the handler's Looper
	 * thread some time after the code is sent.
	 */
	String statusMessage = "";// 打印机当前状态信息

	/**
	 * Handler's no-argument constructor binds to the constructing thread's Looper, so a PrintJob
	 * built on a thread without a Looper throws here, whichever constructor is used.
	 */
	private Handler statusHandler = new StatusHandler(this);

	/**
	 * 构造函数初始化一个打印
	 * @param connection 打印机连接资源，标识具体的蓝牙连接
	 */
	public PrintJob(final BluetoothPrinter connection)
	{
		// Only the connection is set: paper size 0, rotation 0, scale 1.0, font null and copies 1
		// keep their field defaults.
		this.connection = connection;
	}

	/**
	 * Holds the next outgoing packet, not a reply: callers stage bytes with setResponse, and
	 * receiveReply writes them and resets this to null.
	 */
	private byte[] response = null;

	synchronized private byte[] getResponse()
	{
		return this.response;
	}

	synchronized private void setResponse(byte[] response)
	{
		this.response = response;
	}

	/**
	 * 开始打印绘制的模版内容
	 */
	public void printPages()
	{
		try {
			// 标签页码
			int labelPageNumber = 0;

			if(pages.size() > 0)// 确认待打印的集合里有内容
			{
				// 顺序打印图片到打印机
				while (dispatcher.getPending() > 0)
				{
					/* 获取已经切片完毕的绘图数据，ArrayList类型：按切完后顺序排列 */
					ArrayList<ArrayList<Hashtable<SliceField, Object>>> batches = dispatcher.getBatches();

					// 等待线程开始转图
					while (batches == null || batches.size() <= 0)
					{
						// When dispatch returns, the last page may still be rendering, so this
						// polls every 5 ms until a batch appears.
						Thread.sleep(5);
						batches = dispatcher.getBatches();
					} // of while

					// 查询打印机是否空闲

					byte[] data1 = new byte[4];
					// Idle query: header byte, length 4, command 0xae, checksum. With the checksum
					// it reads 66 04 AE E8.
					data1[0] = (byte) 0x66;
					data1[1] = (byte) 0x04;
					data1[2] = (byte) 0xae;
					data1[3] = checksum(data1);

					boolean success = false;
					// 最多等待10秒
					long start = new Date().getTime();

					// Elapsed milliseconds are cut to whole seconds, so retries go on until 11000
					// ms have passed; at 10999 ms the quotient is still 10.
					do
					{// 发送并返回信息
						setResponse(data1);

						byte[] ret = receiveReply();

						if (ret != null && ret.length >= 4 && ret[2] == (byte) 0xae && ret[3] == 0x00)
						{
							success = true;
						}
					}while (success == false && ((new Date().getTime() - start) / 1000) <= 10);

					if (success == false)
					{
						statusHandler.sendEmptyMessage(codeBusy);
						return;
					} // of if

					/* 获取切片集合中列表的第一个幅图 */
					ArrayList<Hashtable<SliceField, Object>> sliceArray = batches.get(0);
					// Removing the printed batch and counting pending down by one page is
					// what ends the outer loop once every page has been sent. A RenderTask may be
					// adding the next page's batch to the same list, so both hold its lock.
					synchronized (batches)
					{
						batches.remove(0);// 移除切片集合中第一个集合元素
					}
					dispatcher.setBatches(batches);
					dispatcher.setPending(dispatcher.getPending() - 1);// 待打印页数减一

					// A null reply to either the header or the data packet ends the whole job
					// without sending the end packet.
					for (int i = 0; i < sliceArray.size(); i++)
					{
						// 步骤1：发送切片片头信息（切片起始位置、切片大小等）
						byte[] data = new byte[10];

						// Slice header: header byte, length 10, command 0xaa, x in 8-dot units,
						// two-byte y, width in 8-dot units, two-byte height, checksum. Division
						// truncates, so left 20 becomes 2, and x and width must stay below 2048
						// dots to fit one byte.
						data[0] = (byte) 0x66;
						data[1] = (byte) 0x0a;
						data[2] = (byte) 0xaa;

						// X（1byte，起始位置/8）
						data[3] = (byte) ((Integer.parseInt(sliceArray.get(i).get(SliceField.left).toString()) / 8) & 0xff);

						// Y（2byte,起始位置）
						int y = Integer.parseInt(sliceArray.get(i).get(SliceField.top).toString());
						byte[] _y = HexUtils.hexToBytes(HexUtils.toHexWord(y));

						// Two-byte fields go low byte first: above 255 the converted pair is
						// written in reverse order, otherwise its first byte leads and the high
						// byte is zero.
						if (y > 255)// 需要高低字节位性转
						{
							data[4] = _y[1];
							data[5] = _y[0];
						} else {
							data[4] = _y[0];
							data[5] = 0;
						}

						// 宽（1byte，位图宽度/8）

						data[6] = (byte) ((Integer.parseInt(sliceArray.get(i).get(SliceField.width).toString()) / 8) & 0xff);

						// 高（2byte，位图高度）
						int H = Integer.parseInt(sliceArray.get(i).get(SliceField.height).toString());
						byte[] _H = HexUtils.hexToBytes(HexUtils.toHexWord(H));

						if (H > 255)// 需要高低字节位性转
						{
							data[7] = _H[1];
							data[8] = _H[0];
						} else {
							data[7] = _H[0];
							data[8] = 0;
						}

						// 校验码
						data[9] = checksum(data);

						setResponse(data);

						// 步骤2：发送数据给打印机，确认切片片头
						byte[] bufferRead = receiveReply();

						if (bufferRead == null)
							return;

						// 步骤3：发送该片图形数据
						byte[] buffer = (byte[]) sliceArray.get(i).get(SliceField.byteArray);
						int buffersize = buffer.length;
						// The length field counts the four header bytes too, so a 300-byte slice
						// is announced as 304 and takes the two-byte branch. Unlike the other
						// packets, this one has no checksum.
						byte[] data2 = new byte[buffersize + 4];

						data2[0] = (byte) 0x66;
						data2[1] = (byte) 0xab;

						byte[] _c = HexUtils.hexToBytes(HexUtils.toHexWord(buffersize + 4));

						if ((buffersize + 4) > 255)// 需要高低字节位性转
						{
							data2[2] = _c[1];
							data2[3] = _c[0];
						} else {
							data2[2] = _c[0];
							data2[3] = 0;
						}

						// 该片图形数据
						int offset = 4;
						for (int j = 0; j < buffersize; j++)
						{
							data2[offset] = buffer[j];
							offset++;
						}

						// 发送该片图形数据
						setResponse(data2);

						bufferRead = receiveReply();

						if (bufferRead == null)
							return;

					}

					// 步骤4：发送切片片尾信息（打印指令）
					// 【页码】【打印份数】【是否最后一个标签】
					byte[] end = new byte[9];
					// End packet: header byte, length 9, command 0xad, two-byte page number from
					// 0, two-byte copies, last-page flag, checksum. The flag is 1 only when
					// labelPageNumber equals pages.size() - 1; for three pages that is page 2.
					end[0] = (byte) 0x66;
					end[1] = (byte) 0x09;
					end[2] = (byte) 0xad;

					byte[] _p = HexUtils.hexToBytes(HexUtils.toHexWord(labelPageNumber));
					if (labelPageNumber > 255)// 需要高低字节位性转
					{
						end[3] = _p[1];
						end[4] = _p[0];
					} else {
						end[3] = _p[0];
						end[4] = 0;
					}

					// 打印份数
					byte[] _s = HexUtils.hexToBytes(HexUtils.toHexWord(copies));
					if (copies > 255)// 需要高低字节位性转
					{
						end[5] = _s[1];
						end[6] = _s[0];
					} else {
						end[5] = _s[0];
						end[6] = 0;
					}

					// 是否最后一个标签
					end[7] = (byte)((pages.size() - 1) == labelPageNumber ? 0x01 : 0x00);

					// 校验码
					end[8] = checksum(end);

					setResponse(end);

					byte[] bufferReplyEnd = receiveReply();

					if (bufferReplyEnd == null)
						return;

					labelPageNumber = labelPageNumber + 1;// 标签页码
				}
			}

			System.out.println("打印操作完成！");
		}catch (Exception e){
			System.out.println( "发送打印操作指令异常，原因：" + e.getMessage());
			// Any exception ends the job with a command-failed code, including a malformed slice
			// field in parseInt or a null dispatcher when printPages runs before startPrinting.
			statusHandler.sendEmptyMessage(codeCommandFailed);
		}
	}

	/************************************************************************************************/
	// 校验码：对除最后一字节外的所有字节求和，取补码
	public static byte checksum(byte[] data) {
		// Each byte's hex form is parsed back so that it adds as 0 to 255. The result makes the
		// whole packet sum to 0 mod 256: for 66 04 AE, 102 + 4 + 174 = 280, masked to 24, and 256
		// - 24 = 232, which is E8.
		int checkCode = 0;
		for (int i = 0; i < (data.length - 1); i++) {
			checkCode = (checkCode + Integer.parseInt(
					HexUtils.bytesToHex(new byte[] {
							data[i] }),
					16)) & 0xff;
		}

		return HexUtils.hexToBytes(HexUtils.toHexWord((256 - checkCode) & 0xff))[0];
	}

	/**
	 * Returns null when there is no connection or device, when the write returns -1, when the read
	 * gives null, or when the reply is an alarm. The staged packet is cleared on every path, so
	 * each call needs a fresh setResponse.
	 */
	private byte[] receiveReply() {
		byte[] ret = null;

		try {
			if (connection != null && connection.getDevice() != null) {
				if (connection.writeBytes(getResponse()) == -1) {
					statusHandler.sendEmptyMessage(codeCommandFailed);
				} else {
					ret = connection.readBytes();

					// 打印报警时，打印机的回复信息
					if (ret == null ||
							(ret.length >= 4 &&
							ret[2] != (byte) 0xa0 && ret[2] != (byte) 0xb1 && ret[3] != 0x00)) {
						// A reply is an alarm when it is null, or when it has at least four bytes,
						// a command other than 0xa0 or 0xb1 and a nonzero status. Shorter replies
						// pass through unchanged. A null reply, or a status outside 1 to 5,
						// reports a communication error.
						int index = codeCommError;
						if (ret != null) {
							switch (ret[3])// 报警状态 ：
							{
							case 0x01:
								index = codeSensorOff;
								break;// 打印模组到位开关没有合上，请合上开头后重试！
							case 0x02:
								index = codeStorageFailed;
								break;// 数据存储器失效
							case 0x03:
								index = codeNoRibbon;
								break;// 没有插入炭带，请插入炭带后重试！
							case 0x04:
								index = codeRibbonExhausted;
								break;// 炭带已用完或炭带检测出错，请尝试更换炭带或整理炭带后重新插入！
							case 0x05:
								index = codeNoTag;
								break;// 没有放入标签，请放入标签后重试！
							}
						}

						statusHandler.sendEmptyMessage(index);

						System.out.println("发至打印机：");
						// The sent packet can still be logged here because it is cleared only
						// after this block.
						HexUtils.printHex(getResponse());

						System.out.println("打印机应答：");
						HexUtils.printHex(ret);

						ret = null;
					}
				} // of if
			} // of if
		} catch (Exception e) {
			System.out.println( "异步返回打印消息异常，原因：" + e.getMessage());
		}

		setResponse(null);

		return ret;
	}

	/* 负责任务分发的内部类 */
	class PrintDispatcher
	{
		final PrintJob printJob = PrintJob.this;										// 所属打印任务
		/**
		 * Starts at the page count; printPages counts it down by one for each page it sends.
		 */
		int pending = 0;																// 待打印页图片数
		/**
		 * One slice list per rendered page, in render order. RenderTask appends to it and
		 * printPages removes from the front.
		 */
		ArrayList<ArrayList<Hashtable<SliceField,Object>>> batches =					// 切片图集合
				new ArrayList<ArrayList<Hashtable<SliceField,Object>>>();

		volatile int threadCount = 0;// 运行中的工作线程数

		public int getPending()
		{
			return pending;
		}

		public void setPending(int pending)
		{
			this.pending = pending;
		}

		public ArrayList<ArrayList<Hashtable<SliceField,Object>>> getBatches()
		{
			return batches;
		}

		public void setBatches(ArrayList<ArrayList<Hashtable<SliceField,Object>>> batches) {
			this.batches = batches;
		}

		public int getThreadCount() {
			return threadCount;
		}

		public void setThreadCount(int threadCount) {
			this.threadCount = threadCount;
		}

		/* 默认构造函数，初始化待打印图片集合计数 */
		public PrintDispatcher()
		{
			// Taken once here, so pages added after the dispatcher exists are not counted by
			// printPages.
			pending = pages.size();
		}

		/* 为每页启动一个RenderTask线程实现图片计算 */
		public void dispatch()
		{
			// Runs on the caller's thread and returns once the last page's task has started, so
			// every page except possibly the last is already rendered.
			if (pages != null && pages.size() > 0)
			{
				for (int i = 0; i < pages.size(); i++)
				{
					try
					{
							// 同时只运行一个工作线程
					while(getThreadCount() >= 1){Thread.sleep(2);}						
							// The wait above starts a task only when none is counted as running,
							// so pages render one after another. The count is raised inside the
							// task, and startWorker waits until it has been.
							startWorker(i);
					}
					catch (Exception e)
					{
						System.out.println( 
								"启动线程失败，当前线程数（" + getThreadCount() + "），原因：" + e.getMessage());
					}					
				}
			}
		}

		/*
		 * 启动打印绘图工作线程，多线程实现切片计算 如果开启一个线程，则为单线程切片绘图
		 */
		private void startWorker(int index)
		{
			Thread worker = new Thread(new RenderTask(this,index));
			// Waits until the task has raised the count or has already finished. An interrupt
			// restores the flag and stops the wait.
			worker.start();
			// 等待工作线程登记运行
			while (getThreadCount() < 1 && worker.isAlive())
			{
				try
				{
					Thread.sleep(1);
				}
				catch (InterruptedException e)
				{
					Thread.currentThread().interrupt();
					return;
				}
			}
		}
	}
 
	public enum ContentType		//集合内容
	{
		image,
		text,
	}

	private PrintDispatcher dispatcher;	//任务执行

    /**
     * 开始打印
     */
	public void startPrinting()
	{
		try {
			dispatcher = new PrintDispatcher();
			dispatcher.dispatch();

			// Runs on the same thread after dispatch, so startPrinting blocks through rendering
			// and the whole send.
			printPages();	
		} catch (Exception e) {
			System.out.println( "操作打印机失败，原因：" + e.getMessage());
		}
	}
	
    /**
     * 设置打印机打印模式
     * @param mode 模式值
     * @throws Exception
     */
	public void sendMode(int mode) throws Exception
	{
		// Sends one mode command and returns without reading a reply. The cast keeps only the low
		// 8 bits of mode.
		byte[] data = new byte[5];			
		//数据包头	
		data[0] = (byte) 0x66;	
		//字长  
		data[1] = (byte) 0x05;  
		//指令码
		data[2] = (byte) 0xa5;	
		//模式
		data[3] = (byte)mode;
		//校验码
		int checkCode = 0;
		// Same sum-and-complement as checksum: for mode 1, 102 + 5 + 165 + 1 = 273, masked to 17,
		// gives 239 (EF).
		checkCode = checkCode + Integer.parseInt(HexUtils.bytesToHex(new byte []{data[0]}) ,16);
		checkCode = checkCode + Integer.parseInt(HexUtils.bytesToHex(new byte []{data[1]}) ,16);
		checkCode = checkCode + Integer.parseInt(HexUtils.bytesToHex(new byte []{data[2]}) ,16);
		checkCode = checkCode + Integer.parseInt(HexUtils.bytesToHex(new byte []{data[3]}) ,16);
		checkCode = (checkCode & 0xff);
		checkCode = (256 - checkCode) & 0xff;
		data[4] =  HexUtils.hexToBytes(HexUtils.toHexWord(checkCode))[0];	
		
		connection.writeBytes(data);		
	}

	/**
	 * 构造发送并返回数据包
	 * @param data 要发送的数据
	 */
	public byte[] sendAndReceive(byte[] data)
	{	
		byte[] ret = null;
		
		try
		{
		    // The packet is staged before the connection check. When that check fails, nothing is
		    // sent and the packet stays staged until the next setResponse.
		    setResponse(data);
			
			// receiveReply runs only when getConnected() is true and checkConnection() is false;
			// otherwise null is returned.
			if(connection != null && connection.getConnected() == true && connection.checkConnection() == false)
			{
				ret = receiveReply();	// 发送数据给打印机，并等待打印机回复
			}
		} 
		catch (Exception e)
		{
			System.out.println( "操作打印机失败，原因：" + e.getMessage());
		}
		return ret;
	}
}
