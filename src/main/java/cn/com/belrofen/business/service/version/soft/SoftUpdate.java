/*
 * Checks the server for a newer build of the app, downloads the package and hands it to the system
 * installer. checkForUpdate tests the network, then calls compareClientVersion on a background
 * thread. That method reads the AG_SOFTVERSION rows and compares the newest VERSIONCODE with the
 * installed one. Results reach updateHandler as message codes, and it forwards them to
 * UpdateCallBack. downloadPackage streams the file to /mnt/sdcard/Vpipe.apk on another thread,
 * sharing progress, speed and canceled with the handler. update opens that same file for
 * installation.
 */
package cn.com.belrofen.business.service.version.soft;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import cn.com.belrofen.business.util.BundleUtil;
import cn.com.belrofen.business.util.Crypt;
import cn.com.belrofen.business.util.ITag;
import cn.com.belrofen.business.util.NetworkDetector;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.model.common.PagedResult;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.http.IRemote;
import cn.com.belrofen.vpipe.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class SoftUpdate {

	PageActivity act;
	UpdateCallBack callBack;
	/**
	 * Stays 0 until compareClientVersion reads a server row, so hasNewVersion remains false when
	 * the query fails.
	 */
	private int newVersionCode;

	String newVersionName = "";

	String speed = "";

	private int curVersionCode;

	boolean canceled;

	int progress;

	private IRemote remote;

	/**
	 * Only ever set to true, so a repeated check on the same instance keeps an earlier positive
	 * result.
	 */
	boolean hasNewVersion;

	private Handler callerHandler = null;

	public SoftUpdate(PageActivity act, UpdateCallBack callBack, IRemote remote,
			Handler callerHandler,boolean isNotAutoCheck) {
		super();
		this.act = act;
		this.callBack = callBack;
		this.remote = remote;
		canceled = false;
		this.callerHandler = callerHandler;
		this.isNotAutoCheck = isNotAutoCheck;
		getCurVersion();
	}

	private void getCurVersion() {
		try {
			PackageInfo pi = act.getPackageManager().getPackageInfo(
					act.getPackageName(), 0);
			this.curVersionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException ex) {
			Log.e("SOFTUPDATE", ex.getMessage());
			// Falls back to version code 2 when the package lookup fails.
			this.curVersionCode = 2;
		}

	}

	public void checkForUpdate() {
		// Without network, a manual check (isNotAutoCheck) replaces the dialog with an error. An
		// automatic check only sends message 0 to callerHandler, if one was given.
		if (!NetworkDetector.detector(act)) {
			if(isNotAutoCheck){
				act.hideDialog();
				act.showDialog("联网失败",
						"网络链接失败，请检查网络");
			}else{
				if(callerHandler!=null)
					callerHandler.sendEmptyMessage(0);
			}
			return;
		}

		new Thread() {

			@Override
			public void run() {

				// Update type 1 becomes message 1 (check finished) and type 2 becomes message 6
				// (uninstall callback). Any other type sends nothing.
				int state  = compareClientVersion();
				if (state == 1) {
					updateHandler.sendEmptyMessage(1);
				}else if(state ==2){
					updateHandler.sendEmptyMessage(6);
				}

			}
		}.start();

	}

	public int compareClientVersion() {
		// Type 1 is returned unchanged when the query fails or yields no rows.
		int updatetype = 1;
		try {

			PagedResult d = remote.query(DBVERSION, "",
					0, 99999,
					BundleUtil.makeBundleParams("TABLENAME", "AG_SOFTVERSION"));
			if (d != null) {
				List<Map<String, Object>> updateList = d.getData();
				if (updateList != null && updateList.size() > 0
						&& updateList.get(0).get("VERSIONCODE") != null) {
					Map<String, Object> updateInfo = null;
					int lastestid = 0;

					// Picks the row with the highest positive ID and takes its UPDATETYPE, mapping
					// 0 to 1. Example: rows with ID 3 (type 0) and ID 5 (type 2) give updatetype 2
					// and version data from row 5. If no ID exceeds 0, updateInfo stays null and
					// the access below throws, which the catch logs.
					for (Map<String, Object> map : updateList) {
						if (ValidateUtil.toInt(map.get("ID")) > lastestid) {
							lastestid = ValidateUtil.toInt(map.get("ID"));
							updateInfo = map;
							if (ValidateUtil.toInt(updateInfo
									.get("UPDATETYPE")) == 0) {
								updatetype = 1;
							} else {
								updatetype = ValidateUtil.toInt(updateInfo
										.get("UPDATETYPE"));
							}
						}
					}

					newVersionCode = ValidateUtil.toInt(updateInfo
							.get("VERSIONCODE"));
					newVersionName = ValidateUtil.toString(updateInfo
							.get("VERSIONNAME"));
					updateContent = (String) updateInfo.get("UPDATECONTENT");
				}
			}
		} catch (Exception ex) {
			Log.e("SOFTUPDATE", ex.getMessage());
		}

		if (newVersionCode > curVersionCode) {
			hasNewVersion = true;
		}

		return updatetype;
	}

	String updateContent = "";
	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * created SoftUpdate. Background threads post codes 1 to 6 here so that callbacks reach that
	 * thread.
	 */
	Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Automatic checks always report. A manual check with no newer version asks the
				// user instead, and releasing the button reports hasUpdate true so the current
				// version can be installed again.
				if(!isNotAutoCheck ||hasNewVersion){
					// The version name and the update content go in as the second and third
					// arguments.
					callBack.checkUpdateCompleted(hasNewVersion, newVersionName,
							updateContent, SoftUpdate.this);
				}else{
					act.hideDialog();
					act.showDialog("更新提示", "当前版本已是最新版本,是否需要继续更新？",new View.OnTouchListener() {
						
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							 switch(event.getAction())
							    {
							        case MotionEvent.ACTION_DOWN:
							        	// Darker background while the button is pressed, normal
							        	// one on release.
							        	v.setBackgroundResource(R.drawable.gis_button_gray_dark);
							        break;
							    case MotionEvent.ACTION_UP:
							    	 v.setBackgroundResource(R.drawable.gis_button_gray);
									callBack.checkUpdateCompleted(true, newVersionName,
											updateContent, SoftUpdate.this);break;
							    }	
							return true;
						}
					});
				}
				break;
			case 2:
				callBack.downloadProgressChanged(progress, speed);
				break;
			case 3:
				callBack.downloadCompleted(false, msg.obj.toString(),
						SoftUpdate.this);
				break;
			case 4:
				callBack.downloadCompleted(true, "", SoftUpdate.this);
				break;
			case 5:
				callBack.downloadCanceled();
				break;
			case 6:
				callBack.uninstall(hasNewVersion, newVersionName,
						updateContent, SoftUpdate.this);break;
			}
		}
	};
	/**
	 * True for a user-started check, which gets dialogs. False for an automatic one, which shows
	 * nothing when there is no newer version.
	 */
	boolean isNotAutoCheck;

	/**
	 * 更新
	 */
	public void update() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Same path that downloadPackage writes to.
		Uri uri = Uri.fromFile(new File("/mnt/sdcard/", "Vpipe.apk"));
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		this.act.startActivity(intent);
	}

	/**
	 * 下载新版本程序包
	 */
	public void downloadPackage() {
		new Thread() {

			@Override
			public void run() {
				HttpURLConnection httpConnection;

				InputStream is;

				try {
					URL myURL = new URL(url());
					httpConnection = (HttpURLConnection) myURL.openConnection();
					httpConnection.connect();

					int responseCode = httpConnection.getResponseCode();
					if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) {
						int count = 0;

						long t1 = System.currentTimeMillis();
						long total = httpConnection.getContentLength();
						is = httpConnection.getInputStream();

						File infile = new File("/mnt/sdcard/", "Vpipe.apk");
						if (infile.exists()) {
							infile.delete();
						}
						FileOutputStream fos = new FileOutputStream(infile);

						// Reads in 512-byte chunks. Progress is the percent of getContentLength
						// read so far. Speed is bytes per millisecond since the start, roughly
						// KB/s: 51200 bytes after 1000 ms shows 51.
						byte[] buf = new byte[512];
						while (true) {
							long t2 = System.currentTimeMillis();
							long duration = t2 - t1;

							int numRead = is.read(buf);
							count += numRead;
							progress = (int) ((count / (float) total) * 100);
							// 刚开始下载时耗时可能为0，避免除零
							speed = "网速：" + (duration > 0 ? count / duration : 0) + "kb/s";

							// 更新进度
							updateHandler.sendMessage(updateHandler
									.obtainMessage(2));
							// A read of 0 or -1 ends the download and reports success with code 4.
							// The progress message for that pass has already been sent.
							if (numRead <= 0) {
								// 下载完成
								updateHandler.sendEmptyMessage(4);
								break;
							}
							fos.write(buf, 0, numRead);
							// Cancellation is checked after each written chunk. The loop then
							// exits and code 5 goes to the callback, and code 4 is not sent.
							if (canceled) {
								// 取消
								break;
							}
						}
						if (canceled) {
							// 取消
							updateHandler.sendEmptyMessage(5);
						}
						fos.close();
						if (is != null) {
							is.close();
						}
					} else {
						Log.e("SOFTUPDATE", "httpConnection.getResponseCode:"
								+ responseCode);
						// Any HTTP status other than 200 or 206 reports failure with code 3.
						updateHandler.sendMessage(updateHandler.obtainMessage(3,
								"联网失败"));
					}
				} catch (MalformedURLException e) {
					Log.e("SOFTUPDATE", e.getMessage());
					updateHandler.sendMessage(updateHandler.obtainMessage(3,
							e.getMessage()));
				} catch (IOException e) {
					Log.e("SOFTUPDATE", e.getMessage());
					updateHandler.sendMessage(updateHandler.obtainMessage(3,
							e.getMessage()));
				}
			}

		}.start();
	}

	/**
	 * Sets the flag that the download loop checks after each chunk.
	 */
	private void cancelDownload() {
		canceled = true;
	}

	/**
	 * 下载更新的地址
	 * 
	 * @return
	 */
	public String url() {
		// Reads inetgeo.soft.download from the bundled properties and passes it through
		// Crypt.getProperty to get the download address.
		return Crypt
				.getProperty(openProperties().getProperty("inetgeo.soft.download"));
	}

	public Properties openProperties() {
		Properties pro = new Properties();
		try {
			// On a read failure the error is logged and an empty Properties is returned, so
			// lookups give null.
			pro.load(this.act.getAssets().open("inetgeo.properties"));
		} catch (IOException ioe) {
			ITag
					.showErrorLog("SOFTUPDATE", ioe.getMessage());
		}
		return pro;
	}

	/**
	 * 回调接口，处理升级事件
	 */
	public interface UpdateCallBack {
		/**
		 * Called on updateHandler's thread for check results, download progress, completion or
		 * failure, cancellation, and the update-type-2 case.
		 */
		void checkUpdateCompleted(boolean hasUpdate, String updateInfo,
				String updateType, SoftUpdate softUpdate);

		void downloadCompleted(Boolean sucess, CharSequence erroInfo,
				SoftUpdate softUpdate);

		void downloadProgressChanged(int progress, String speed);

		void downloadCanceled();
		
		void uninstall(boolean hasUpdate, String updateInfo,
				String updateType, SoftUpdate softUpdate);
	}

	/**
	 * Server object type, queried with TABLENAME AG_SOFTVERSION to get the release rows.
	 */
	private static final String DBVERSION = "dbversion";
}
