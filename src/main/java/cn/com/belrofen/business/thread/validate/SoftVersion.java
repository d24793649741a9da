/*
 * Checks whether the server has a newer build and prompts the user. checkSV stops if the download
 * service is running, reads the installed versionCode, then either reports no network or posts
 * SV_CHECK. The handler then shows a progress dialog and runs getSV on a new thread, which posts
 * SV_INSTALL or SV_ERROR back. The handler then chooses a dialog by updateType. When nothing needs
 * showing, activityHandler, if given, gets what 0. The version fields are written by the worker
 * thread and read by the handler.
 */
package cn.com.belrofen.business.thread.validate;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import cn.com.belrofen.business.listener.version.SoftUpdateCancelOnTouchListener;
import cn.com.belrofen.business.util.BundleUtil;
import cn.com.belrofen.business.util.ITag;
import cn.com.belrofen.business.util.NetworkDetector;
import cn.com.belrofen.business.util.ToastUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.model.common.PagedResult;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.http.IRemote;
import cn.com.belrofen.vpipe.R;

import java.util.List;
import java.util.Map;

public class SoftVersion extends ValidateUtil {
	/**
	 * sv is set from the server row and cv from the package; both stay 0 when their read fails.
	 */
	private int sv;
	private int cv;

	private String TAG = "SoftVersion";
	/**
	 * Message codes for handler; SV_OCCUP is accepted but does nothing.
	 */
	int SV_CHECK = 0x01;
	int SV_INSTALL = 0x02;
	private int SV_OCCUP = 0x03;
	int SV_ERROR = -0x01;

	/**
	 * True for a manual check, which also shows a dialog when offline or already up to date.
	 */
	private boolean isTile = false;
	boolean isHasNewVersion = false;
	String svName;
	/**
	 * 1 leads to update(), 2 to the uninstall-first dialog; any other value shows nothing and
	 * sends no message.
	 */
	int updateType = 1;
	String svContent;
	String ERROR_INFO = "";

	private IRemote remote;
	static {
		ITag.showLog("onEvent", "load jni lib---暂时屏蔽");
	}

	public static SoftVersion getInstance(PageActivity activity,
			OnTouchListener listener, Handler handler, boolean isTile) {
		return new SoftVersion(activity, listener, handler, isTile);
	}

	public static SoftVersion getInstance(PageActivity activity) {
		return new SoftVersion(activity, null, null, false);
	}

	public SoftVersion(PageActivity act, OnTouchListener listener,
			Handler handler, boolean isTile) {
		this.act = act;
		this.listener = listener;
		// Taken from PageActivity's static field when the object is built.
		this.remote = PageActivity.remote;
		this.activityHandler = handler;
		this.isTile = isTile;
	}

	/**
	 * 执行jni库
	 */
	final native void initJni();

	Handler activityHandler;

	/**
	 * 获取当前安装包的软件版本
	 */
	public void getCV() {
		try {
			PackageInfo info = act.getPackageManager().getPackageInfo(
					act.getPackageName(), 0);
			this.cv = info.versionCode;
		} catch (NameNotFoundException e) {
			ITag.showErrorLog(TAG, e.getMessage());
		}
	}

	/**
	 * 获取服务端软件版本号
	 * 
	 * @return
	 */
	public boolean getSV() {
		Map<String, Object> map = null;
		PagedResult result;
		try {
			result = remote.query("dbversion", "", 0, 2,
					BundleUtil
							.makeBundleParams("TABLENAME", "AG_SOFTVERSION"));
			if (result != null) {
				List<Map<String, Object>> list = result.getData();
				if (list!=null && list.size() > 0
						&& list.get(0).get("VERSIONCODE") != null) {
					// Keeps the row with the highest positive ID: for IDs 3, 7, 5, row 7 wins and
					// its UPDATETYPE is used, with 0 mapped to 1.
					int id = 0;
					for (Map<String, Object> temp : list) {
						if (toInt(temp.get("ID")) > id) {
							id = toInt(temp.get("ID"));
							map = temp;

							this.updateType = toInt(map.get("UPDATETYPE")) == 0 ? 1
									: toInt(map.get("UPDATETYPE"));
						}
					}
					this.sv = toInt(map.get("VERSIONCODE"));
					this.svName = toString(map.get("VERSIONNAME"));
					this.svContent = (String) map.get("UPDATECONTENT");
				}
			}
		} catch (InterruptedException e) {
			this.ERROR_INFO = "网络连接失败，请检查网络！";
			ITag.showErrorLog(TAG, e.getMessage());
			return false;
		}finally{
			// Runs on success and on interruption; the flag is only ever set to true here, never
			// cleared.
			if (this.cv < this.sv) {
				this.isHasNewVersion = true;
			}
		}
		// Also returned when no rows came back; sv then stays 0, so no new version is reported.
		return true;
	}

	/**
	 * 是否进行软件更新
	 */
	final void update() {
		if (isTile && !this.isHasNewVersion) {// 手动检查且已是最新版本时，询问是否继续更新
			this.act.showDialog("更新提示", "当前版本已是最新版本,是否需要继续更新？", listener);
		} else {
			if (this.isHasNewVersion) {
				this.act.showDialog("发现新版本,版本号：" + svName, svContent, listener,
						new SoftUpdateCancelOnTouchListener(act, activityHandler));
			} else {
				// what 0 tells the activity there is nothing to show.
				if (activityHandler != null) {
					activityHandler.sendEmptyMessage(0);
				}
			}
		}
	}

	/**
	 * A fresh Thread is made on every check, since a started Thread can't be started again.
	 */
	final Thread thread(Runnable run) {
		return new Thread(run);
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int what = msg.what;
			if (msg.what == SV_CHECK) {// 检查升级
				act.showProgressDialog(R.string.gis_load_softversion);
				thread(run).start();
			} else if (what == SV_ERROR) {
				act.hideDialog();
				ToastUtil.show(act, ERROR_INFO);
			} else if (what == SV_INSTALL) {
				act.hideDialog();
				// This handler runs on the thread that built the object, so the dialogs are shown
				// there.
				if (updateType == 1) {
					update();
				} else if (updateType == 2) {
					if (isHasNewVersion) {
						act.hideDialog();
						act.showDialog("发现新版本,版本号：" + svName, svContent
								+ "[当前更新会先卸载，然后再安装！]",
								new OnTouchListener() {
									public boolean onTouch(View v,
											MotionEvent event) {
										switch (event.getAction()) {
										case MotionEvent.ACTION_DOWN:
											v.setBackgroundResource(R.drawable.gis_button_gray_dark);
											break;
										case MotionEvent.ACTION_UP: {
											v.setBackgroundResource(R.drawable.gis_button_gray);
											// On release, starts ACTION_DELETE for this package,
											// so the system asks to uninstall the app before the
											// new build is installed.
											initJni();
											Intent intent = new Intent();
											intent.setAction(Intent.ACTION_DELETE);
											intent.setData(Uri.parse("package:"
													+ act.getPackageName()));
											act.startActivity(intent);
										}
											break;
										default:
											break;
										}
										// Consumes every touch event so no other handler sees it.
										return true;
									}

								});
					} else {
						if (activityHandler != null) {
							activityHandler.sendEmptyMessage(0);
						}
					}
				}
			} else if (what == SV_OCCUP) {
			}
		}
	};

	OnTouchListener listener;
	PageActivity act;
	/**
	 * Runs on the worker thread; only the result code is posted, and the handler reads the fields
	 * getSV set.
	 */
	Runnable run = new Runnable() {
		public void run() {
			if (getSV()) {
				handler.sendEmptyMessage(SV_INSTALL);
			} else {
				handler.sendEmptyMessage(SV_ERROR);
			}
		}
	};

	/**
	 * 检查软件更新
	 */
	public void checkSV() {
		// If a download is running, nothing else happens, and activityHandler gets no message.
		if (checkDownloadStatus()) {
			getCV();
			if (!NetworkDetector.detector(act)) {
				if (isTile) {
					act.hideDialog();
					act.showDialog("联网失败", "网络链接失败，请检查网络");
				} else {
					if (activityHandler != null) {
						activityHandler.sendEmptyMessage(0);
					}
				}
			} else {
				handler.sendEmptyMessage(SV_CHECK);
			}
		}
	}

	/**
	 * 检查软件更新下载状态
	 * 
	 */
	private boolean checkDownloadStatus() {
		boolean isDownLoadStop = true;
		ActivityManager am = (ActivityManager) act
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Scans up to 500 running services for the download service's class name; finding it means
		// an update is already downloading.
		List<RunningServiceInfo> workList = am.getRunningServices(500);
		for (RunningServiceInfo running : workList) {
			if (running.service.getClassName().equals(
					"cn.com.belrofen.business.message.download.SoftDownloadMsg")) {
				isDownLoadStop = false;
				break;
			}
		}
		if (!isDownLoadStop) {
			ToastUtil.show(act, "当前正在下载，请勿重复下载！");
		}
		return isDownLoadStop;
	}
}
