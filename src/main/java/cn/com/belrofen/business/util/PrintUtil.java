/*
 * Runs a typed print through PrintService on a background thread and reports back through
 * PrintUtilHandler. print stores the activity, type, parameters and type id in static fields,
 * posts PRINT_START, then starts a thread that prepares a Looper and runs PrintUtilRunnable, which
 * reads those fields.
 */
package cn.com.belrofen.business.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.com.belrofen.frame.base.activity.PageActivity;

public class PrintUtil {
	static PageActivity context;
	static String PRINT_ERROR = "";
	static String PRINT_CALLBACK = "";
	static String resourceType;
	static String resourcetypeid;
	static Bundle params;
	final static int PRINT_START = 0;
	final static int PRINT_FAIL = 1;
	final static int PRINT_SUCCESS = 2;
	final static int BT_NULL = 3;
	final static int BT_NOT_START = 4;
	static Handler printHandler = new PrintUtilHandler();
	private static Runnable printRunnable = new PrintUtilRunnable();

	public static void print(PageActivity context, String resourceType, Bundle params,String resourcetypeid) {
		PrintUtil.context = context;
		PrintUtil.resourceType = resourceType;
		PrintUtil.params = params;
		PrintUtil.resourcetypeid = resourcetypeid;
		// The progress is queued on printHandler for the UI thread. The print then
		// runs on a new thread, off the UI thread, which gets a Looper for the print job's handler.
		printHandler.sendEmptyMessage(PRINT_START);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				printRunnable.run();
			}
		}).start();
	}

	/**
	 * InterruptedException from the post is only logged; other exceptions reach the caller.
	 */
	static void operatelog(String resourcetype, String loginname,
			int operatetype, long costtime,int resourcetypeid) {
		try {
			Bundle params = context.makeBundleParams("resourcetype", resourcetype,
					"loginname", loginname, "operatetype", operatetype,
					"costtime", costtime, "resourcetypeid", resourcetypeid);
			PageActivity.remote.doPost(HttpUtil.getOperateLogURL(context), params);
		} catch (InterruptedException e) {
			Log.v("错误信息", "打印操作日志添加错误");
		}
	}

	/**
	 * Cuts at the first underscore, so "LABEL_A" gives "LABEL"; input without an underscore is
	 * returned unchanged.
	 */
	static String sub(String str) {
		if (ValidateUtil.notEmpty(str) && str.indexOf("_") >= 0) {
			str = str.substring(0, str.indexOf("_"));
		}
		return str;
	}
	/**
	 * Failures while closing the dialog, such as from a null context, are ignored.
	 */
	static void hideProgress() {
		try {
			context.hideDialog();
		}
		catch (Exception e) {
		}
	}
}
