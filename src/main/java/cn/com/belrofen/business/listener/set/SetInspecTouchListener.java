/*
 * Touch handler on the settings page that runs either a software version check (type 1) or a
 * configuration database version check (type 2) on a background thread. Results flow back through
 * handler, which picks a step by msg.what: BEGIN shows a busy dialog, END offers a longer
 * follow-up update, NO reports completion, and UPDATE drives a download progress dialog from a map
 * of max, progress and info. The database path can run twice: first with validation on and END as
 * its final message, then, if the user confirms, with validation off and NO as its final message.
 */
package cn.com.belrofen.business.listener.set;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.TextView;

import cn.com.belrofen.business.listener.version.SoftUpdateOnTouchListener;
import cn.com.belrofen.business.service.version.soft.SoftUpdate;
import cn.com.belrofen.business.thread.validate.SoftVersion;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.custom.control.CustomDownloadProgressDialog;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.http.IRemote;
import cn.com.belrofen.vpipe.R;

import java.util.Map;

/**
 * 首页版本检测事件监听
 */
public class SetInspecTouchListener extends ValidateUtil implements OnTouchListener {

	PageActivity act;
	IRemote remote;
	/**
	 * These codes are the msg.what values the handler switches on.
	 */
	int BEGIN = 1; // 开始
	int END = 0; // 结束
	int NO = 2; //    没有更新
	int UPDATE = 3; // 更新
	private int INIT = 4;
	private SoftUpdate softUpdate;
	
	private int type = -1;
	
	CustomDownloadProgressDialog progressDialog;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==BEGIN){
				act.showProgressDialog("正在检查...");
			}else if(msg.what==END){
				act.hideDialog();
				// msg.obj is the Boolean sent by the runnable; unless it is true no confirmation
				// dialog appears.
				if(msg.obj!=null&&(boolean)msg.obj){
					act.showDialog("更新提示", "检查配置更新完成,是否需要继续更新（该操作耗时较长）？", new OnTouchListener() {
						public boolean onTouch(View v, MotionEvent event) {
							switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								v.setBackgroundResource(R.drawable.gis_button_gray_dark);
								break;
							case MotionEvent.ACTION_UP:
								v.setBackgroundResource(R.drawable.gis_button_gray);
								act.hideDialog();
								progressDialog = new CustomDownloadProgressDialog(act);
								act.showProgressDialog("正在获取配置信息...");
								// The confirmed run passes isValidate false and ends with NO,
								// which closes the progress dialog created just above.
								final Thread thread = new Thread(createDbVersionCheck(false,NO));
								thread.start();
								break;
							}
							return true;
						}
					});
				}
			}else if(msg.what==NO){
				act.hideDialog();
				if(msg.obj!=null&&(boolean)msg.obj){
					act.showDialog("更新提示", "检查配置更新完成!");
					// Dismissed only while still showing, since UPDATE messages may have shown it
					// during the run.
					if (progressDialog != null&&progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
			}else if(msg.what==UPDATE){
				act.hideDialog();
				// The first check already copies the tables that differ, before any dialog exists.
				if (progressDialog == null) {
					progressDialog = new CustomDownloadProgressDialog(act);
				}
				progressDialog.show();
				if (progressDialog != null&&progressDialog.isShowing()) {
					// The map must carry "max", "progress" and "info"; toInt here comes from
					// ValidateUtil, which this class extends.
					Map<String, Object> map = (Map<String, Object>)msg.obj;
					int max = toInt(map.get("max"));
					int progress = toInt(map.get("progress"));
					String info = ValidateUtil.toString(map.get("info"));
					progressDialog.setMax(max);
					progressDialog.setProgress(info, progress, max);
				}
			}
		}
	};
	
	public SetInspecTouchListener(PageActivity act,IRemote remote, int type) {
		this.act = act;
		this.remote = remote;
		this.type = type;
	}

	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			((TextView)v).setTextColor(act.getResources().getColor(R.color.blue));
			break;
		case MotionEvent.ACTION_UP:
			((TextView)v).setTextColor(act.getResources().getColor(R.color.black));
			// Any type other than 1 or 2 only changes the text color.
			if(type==1){
				validSoftVersion();
			}else if(type==2){
				act.showProgressDialog("正在检查..."); 
				// The first run validates and ends with END, which then asks the user whether to
				// run the slower update.
				final Thread thread = new Thread(createDbVersionCheck(true,END));
				thread.start(); 
			}
			break;
		}
		return true;
	}

	/**
	 * 检测软件版本[其他更新版本]
	 */
	public void validSoftVersion() {
		SoftUpdateOnTouchListener sl = new SoftUpdateOnTouchListener(act, handler);
		// The same handler is passed to both SoftUpdateOnTouchListener and SoftVersion.
		SoftVersion sv = SoftVersion.getInstance(act, sl, handler, true);
		sv.checkSV();
	}
	
	
	final Runnable createDbVersionCheck(final boolean isValidate,final int what) {
		return new Runnable() {
			public void run() {
				// The service also receives handler; the final message is sent only after
				// checkForUpdateDbVersion returns, always with obj true.
				PageActivity.serviceFactory.getDBVsersionService().checkForUpdateDbVersion(remote,isValidate,handler);
				handler.sendMessage(handler.obtainMessage(what, true));
			}
		};
	}
}
