/*
 * Turns label XML into bitmaps and hands them to PrinterHelper for printing. printLabels parses
 * the XML with PrintXmlParser and chooses a LabelRenderer layout and a printer model for each
 * entry's model code. It then prints all the bitmaps in one printBitmaps call. renderLabelPreview
 * draws the same data without printing. A second path binds a printer service through an intent
 * that carries the print data; PrinterServiceConnection reads the service status and calls
 * unbindPrintService, which uses bindState and the context stored by startPrintService to release
 * the binding once. The preview dialog's buttons only set the confirmed and cancelled flags,
 * through the two listener classes.
 */
package com.galtevik.util;

import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import app.printer.BluetoothPrinter;
import app.printer.IPrinterService;
import app.printer.PrinterHelper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LabelPrinter {
	PrinterHelper printerHelper;
	protected String statusText = "";
	protected boolean connected = false;

	protected BluetoothPrinter printerCallback = null;
	protected BluetoothDevice bluetoothDevice = null;

	/**
	 * Last result of queryState, stored by dispatchState; it stays -1 until that runs.
	 */
	private int printState = -1;
	/**
	 * Printer model name for the current job. printLabels overwrites it for each recognized entry,
	 * so the last one wins and is used for every bitmap.
	 */
	private String model = "";
	private String sizeKey = "";
	private int width = 0;
	private int height = 0;

	public LabelPrinter() {
		printerHelper = new PrinterHelper();
	}

	/**
	 * Cuts the image into horizontal strips 200 px high, plus one shorter strip for any remainder.
	 * A 450 px tall image gives strips at 0-200, 200-400 and 400-450, and an image under 200 px
	 * gives a single strip.
	 */
	public List<Bitmap> splitIntoStrips(Bitmap bmp) {
		List<Bitmap> bitmaps = new ArrayList<Bitmap>();
		int stripHeight = 200;

		int n = bmp.getHeight() / stripHeight;
		int r = bmp.getHeight() % stripHeight;
		for (int i = 0; i < n; i++) {
			Bitmap temp = Bitmap.createBitmap(bmp, 0, i * stripHeight,
					bmp.getWidth(), stripHeight);
			bitmaps.add(temp);
		}
		if (r > 0) {
			Bitmap temp = Bitmap.createBitmap(bmp, 0, n * stripHeight,
					bmp.getWidth(), r);
			bitmaps.add(temp);
		}
		return bitmaps;
	}

	/**
	 * Wraps the PNG of one bitmap in the shape stored under key "image": a list holding one map
	 * with offsets left 5 and top 10, rotation 0, and the bytes under "img".
	 */
	private HashMap<String, Object> buildPrintParams(Bitmap bmp) {
		HashMap<String, Object> item = new HashMap<String, Object>();
		ArrayList<HashMap<String, Object>> imgs = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> img = new HashMap<String, Object>();
		img.put("left", 5);
		img.put("top", 10);
		img.put("rotate", 0);
		img.put("img", toPngBytes(bmp));
		imgs.add(img);
		item.put("image", imgs);
		return item;
	}

	private byte[] toPngBytes(Bitmap bmp) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 does not change the output.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * Closes the link to the printer.
	 */
	public void close() {
		printerHelper.disconnect();
	}

	/**
	 * Clean-up on leaving: releases the printer service binding and the link.
	 */
	public void a() {
		// unbindPrintService returns at once when no connection is held, so this also runs when no
		// service was ever bound.
		unbindPrintService();
		close();
	}

	// 根据打印机状态连接或解除绑定
	public void dispatchState() {
		// The state is queried once per call and kept in printState. Value 1 unbinds the service,
		// values 0, 2, 3, 4, 5 and 6 all connect, and any other value does nothing.
		printState = printerHelper.queryState();
		if (printState == 0) {
			printerHelper.connect();

		} else if (printState == 1) {
			unbindPrintService();
		} else if (printState == 2
				|| printState == 6
				|| printState == 4
				|| printState == 5) {
			printerHelper.connect();
		} else if (printState == 3) {
			printerHelper.connect();
		}
	}

	IPrinterService printerService; // 服务接口对象
	String statusMessage; // 打印机状态

	/**
	 * 初使化
	 */
	private int startPrintService(ArrayList<HashMap<String, Object>> PrintHashtable, int qty, Context context, int width, int height) {
		// Stored for unbindPrintService, which needs the same context to release the binding.
		this.context = context;

		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		// This replaces the action given to the constructor, so the service is matched by this
		// action string.
		intent.setAction("com.ixvodor.server.Printer");
		intent.putExtra("modelWidth", width);
		intent.putExtra("modelHeight", height);
		intent.putExtra("printCount", qty);
		intent.putExtra("ddfGap", -1);
		// The list of maps goes in as a Serializable extra, so every value inside it must be
		// serializable too.
		intent.putExtra("printHashtable", PrintHashtable);

		// 0 marks the binding as live so unbindPrintService will release it; that method sets 1
		// afterwards.
		bindState = 0;

		// A new connection is made for each call. It reads the service status and unbinds as soon
		// as the service connects.
		serviceConnection = new PrinterServiceConnection(this,context);
		// 绑定服务
		context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		return 3;
	}
	
	ServiceConnection serviceConnection;


	/**
	 * Releases the binding at most once per bind. It needs a held connection and a bindState other
	 * than 1, then clears the connection and sets 1, so repeat calls from dispatchState, a() or
	 * the connection callback do nothing.
	 */
	final void unbindPrintService() { // 解除绑定
		// 当你的上下文结束的时候就可以通过调用 unbindservice()与Service断方便与Service的连接 可以
		// 多次调用 bindservice() 和 unbindservice()
		if (serviceConnection != null) {
			if (bindState != 1) {
				{
					
					context.unbindService(serviceConnection);
					serviceConnection = null;
					bindState = 1;
				}
			}
		}
	}
	int bindState;
	List<Bitmap> bitmaps;
	Context context;
	/**
	 * Set by the preview dialog's print and cancel buttons through PositiveClickListener and
	 * NegativeClickListener; nothing in this class resets them.
	 */
	boolean confirmed = false;
	boolean cancelled = false;

	/**
	 * Returns -5 when the XML does not parse, when no entry has a recognized model code, or when
	 * printing throws. Otherwise it returns the value from printBitmaps.
	 */
	public int printLabels(String xml,  Context context) {
		
		int res = 0;

		// Reset on each call so bitmaps from an earlier job are not printed again.
		this.bitmaps = new ArrayList<Bitmap>();
		List<LabelData> list=null;
		try {
			list=PrintXmlParser.parsePrintXml(xml);		
		} catch (Exception e) {
			e.printStackTrace();
			return -5;
		}

		//在此处理列表数据
		for (LabelData temp:list){
			String model=temp.getModel();
			System.out.println("xxxxx"+ model);
			String subtitle=temp.getSubtitle();
			String title=temp.getTitle();
			List<String> lines=temp.getLines();
			
			System.out.println("yyyyyy"+ 	    model.equals("8771"));
			// Zh and 774 use the text layout with the title as QR content. ODB, ODF, 8771 and
			// 877501 use the wide layout with the title as QR content and the subtitle as heading.
			// Any other code is skipped and adds no bitmap.
			if (model.equals("Zh")) { 
				// 短型标签			
				this.model = "TT3580";


				Bitmap bmp = LabelRenderer.renderTextLabel(context,lines, title);

				this.bitmaps.add(bmp);

			} else if (model.equals("ODB")) { // 宽型标签 
				this.model = "TT5080";

				Bitmap bmp = LabelRenderer.renderWideLabel(lines, title, subtitle);
				
				
				this.bitmaps.add(bmp);

			} else if (model.equals("ODF")) {

				this.model = "TT50801";

				Bitmap bmp = LabelRenderer.renderWideLabel(lines, title, subtitle);
				
				
				this.bitmaps.add(bmp);

			} else if (model.equals("8771")) {

				this.model = "TT3080";

				Bitmap bmp = LabelRenderer.renderWideLabel(lines, title, subtitle);

				this.bitmaps.add(bmp);
				
			}else if (model.equals("877501")){
				this.model = "TT3080";

				Bitmap bmp = LabelRenderer.renderWideLabel(lines, title, subtitle);

				this.bitmaps.add(bmp);
			}else if (model.equals("774")) {
				this.model = "TT4530";

				Bitmap bmp = LabelRenderer.renderTextLabel(context,lines, title);

				this.bitmaps.add(bmp);
			}

		}
		
		if (this.bitmaps.size()>0){
			try {
				// All rendered labels go out in one call, and the model of the last recognized
				// entry applies to every one of them.
				res = printerHelper.printBitmaps(this.bitmaps, 1, -1,
						context, this.model);
			} catch (Exception e) {
				e.printStackTrace();
				res= -5;
			}
		} else {
			res = -5;
		}
		return res;

	}
	
	/**
	 * Parses the same XML but draws every entry as a wide label and prints nothing. It returns the
	 * last entry's bitmap, or null when the list is empty or parsing fails.
	 */
	public Bitmap renderLabelPreview(String xml,  Context context) {
		this.bitmaps = new ArrayList<Bitmap>();
		List<LabelData> list=null;
		
		try {
			list=PrintXmlParser.parsePrintXml(xml);		
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		Bitmap bmp=null;
		//在此处理列表数据
		for (LabelData temp:list){
			String model=temp.getModel();
			System.out.println("xxxxx"+ model);
			String subtitle=temp.getSubtitle();
			String title=temp.getTitle();
			List<String> lines=temp.getLines();
			
			System.out.println("yyyyyy"+ 	    model.equals("ODB"));
			// Always TT5080 here, whatever the entry's model code.
			this.model = "TT5080";

			bmp = LabelRenderer.renderWideLabel(lines, title, subtitle);
			
		}
		
		return bmp;
		

	}
	
	/**
	 * Builds a scrolling dialog that shows each bitmap over a background picture for the given
	 * model, with print and cancel buttons.
	 */
	private void showPreviewDialog(Context context,
			List<Bitmap> bitmaps, String prnModel) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		LinearLayout linear = new LinearLayout(context);

		linear.setOrientation(LinearLayout.VERTICAL);

		for (Bitmap b : bitmaps) {
			Matrix matrix = new Matrix();
			// Turns each label by 270 degrees for display, which reverses the 90 degree turn
			// LabelRenderer gives its labels.
			matrix.setRotate(270);

			b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(),
					matrix, true);

			RelativeLayout layout = new RelativeLayout(context);
			layout.setBackgroundColor(Color.BLACK);
			layout.setGravity(Gravity.CENTER);

			ImageView imageView1 = new ImageView(context);

			WindowManager w = ((WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE));
			int sw = w.getDefaultDisplay().getWidth();
			w.getDefaultDisplay().getHeight();

			// The model picks the background picture and its size: fixed 640 px wide boxes for
			// TT3580, the TT5080 family and TT3080, a screen-scaled box for TT4530, and no picture
			// for other models.
			if (prnModel == "TT3580") {
				imageView1.setLayoutParams(new RelativeLayout.LayoutParams(640,
						280));
				imageView1.setBackgroundDrawable(Drawable.createFromStream(
						LabelPrinter.this.getClass().getResourceAsStream(
								"/picture/t35_80.png"), "t35_80.png"));
			} else if (prnModel == "TT50801" || prnModel=="TT50806" || prnModel=="TT50808" || prnModel=="TT5080") {

				RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(640,
						400);
				params.setMargins(0, 20, 0, 0);
				imageView1.setLayoutParams(params);
				imageView1.setBackgroundDrawable(Drawable.createFromStream(
						LabelPrinter.this.getClass().getResourceAsStream(
								"/picture/t50_8011.png"), "t50_8011.png"));
			} else if (prnModel == "TT3080") {
				imageView1.setLayoutParams(new RelativeLayout.LayoutParams(640,
						240));
				imageView1.setBackgroundDrawable(Drawable.createFromStream(
						LabelPrinter.this.getClass().getResourceAsStream(
								"/picture/t30_80.png"), "t30-80.png"));
			} else if (prnModel == "TT4530") {
				// Scales the 760x240 frame to the screen width minus 50 px. On a 1080 px wide
				// screen r is 1030/760, about 1.355, which gives a 1030x325 frame.
				float r = (sw - 50) / (float)760;
				imageView1.setLayoutParams(new RelativeLayout.LayoutParams(
						(int) (760*r), (int)(240*r)));
				imageView1.setBackgroundDrawable(Drawable.createFromStream(
						LabelPrinter.this.getClass().getResourceAsStream(
								"/picture/t_1011.png"), "t_1011.png"));
			}

			ImageView imageView2 = new ImageView(context);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					b.getWidth(), b.getHeight());

			if (prnModel == "TT4530") {
				// The label gets the same factor so it stays aligned with its frame.
				float r = (sw - 50) / (float)760;
				params = new RelativeLayout.LayoutParams(
						(int) (b.getWidth() * r), (int) (b.getHeight() * r));
			}
			imageView2.setImageBitmap(b);
			imageView2.setLayoutParams(params);
			layout.addView(imageView1);
			layout.addView(imageView2);
			linear.addView(layout);

		}

		ScrollView scroll = new ScrollView(context);
		scroll.setVerticalScrollBarEnabled(false);
		
		// The scroll area is 500 px tall and centred, so several labels scroll inside it.
		RelativeLayout.LayoutParams param=new RelativeLayout.LayoutParams(
				   ViewGroup.LayoutParams.WRAP_CONTENT,   
		           500);
		
		param.addRule(RelativeLayout.CENTER_IN_PARENT);
		scroll.setLayoutParams(param);
		scroll.addView(linear);
		
		RelativeLayout lyrBuilder = new RelativeLayout(context);
		lyrBuilder.setGravity(Gravity.CENTER);
		lyrBuilder.addView(scroll);

		
		
		builder.setTitle("标签预览");
		builder.setView(lyrBuilder);
		
		// The buttons only set confirmed or cancelled, and show returns without waiting for a
		// click.
		builder.setPositiveButton("打印", new PositiveClickListener(this));
		builder.setNegativeButton("取消",new NegativeClickListener(this));
		
		AlertDialog dlgPreview = builder.create();
		
		dlgPreview.show();

	}

}
