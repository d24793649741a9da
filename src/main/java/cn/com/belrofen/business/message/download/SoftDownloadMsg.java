/*
 * Runs an Android service that downloads an APK over HTTP into app-private storage and shows its
 * progress in a status bar notification. Each start request resets progress, posts an ongoing
 * notification through setUpNotification, then starts a background thread. downloadPackage reads
 * the address through url() from a bundled properties asset, streams the response to a private
 * file and rewrites the notification's remote views after every buffer. Reaching 100 percent turns
 * the entry into a tap-to-install notification and stops the service, while a bad status code or
 * any I/O error goes to failNotification.
 */
package cn.com.belrofen.business.message.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import cn.com.belrofen.business.util.Crypt;
import cn.com.belrofen.business.util.ITag;
import cn.com.belrofen.business.view.activity.login.WelcomeActivity;
import cn.com.belrofen.vpipe.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

/**
 * 软件下载服务，状态栏显示下载信息
 * @filename  SoftDownloadMsg
 */
public class SoftDownloadMsg extends Service {
	
	public Intent intent;

	
	public Intent messageIntent = null;
	public boolean startMessageThread = false;
	public PendingIntent  messagePendingIntent = null;
	
	public Notification  messageNotification = null;
	public NotificationManager messageNotificationManager = null;
	
	/**
	 * Fixed id, so every notify call in this service replaces the same status bar entry instead of
	 * adding another.
	 */
	public static final int messagenotificationid = 10010;
	
	File apkFile;
	
	Context mContext = SoftDownloadMsg.this;
	
	int progress = 0;
	
	/**
	 * Returning null means the service cannot be bound and is driven only through start requests.
	 */
	public IBinder onBind(Intent intent) {
		
		return null;
	} 

	// 服务创建执行，类似begin
	public void onCreate() {
		
		super.onCreate();
		
		// Must run before onStartCommand, since setUpNotification and the download thread both
		// post through this manager.
		this.messageNotificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	// 服务销毁，类似end
	public void onDestroy() {
		
		super.onDestroy();
	}
		
	String speed = "0kb/s";
	
	// 服务启动执行
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Reset so a restart does not show the percentage left by a previous download.
		progress = 0;
		setUpNotification();
		new Thread(){

			@Override
			public void run() {
				downloadPackage();				
			}			
		}.start();

		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * Builds the downloading layout with the percentage as "n/100" text, the message in the speed
	 * field and the progress bar in indeterminate mode; the download loop later switches the bar
	 * to determinate.
	 */
	public RemoteViews getRemoteViews(String message, int percentage) {
		RemoteViews rv = new RemoteViews(getPackageName(),
				R.layout.gis_msg_downloading);
		rv.setTextViewText(R.id.gis_gdd_prgress, new StringBuilder()
			.append(percentage).append("/").append(100).toString());
		rv.setTextViewText(R.id.gis_gdd_speed, message);
		rv.setProgressBar(R.id.gis_w_progress, 100, percentage, true);
		return rv;
	}
	
	/**
	 * 下载失败提示信息
	 */
	final void failNotification(){
		// Reuses messageNotification, so setUpNotification must already have created it; tapping
		// opens the welcome screen with a "completed" extra.
		Intent completedIntent = new Intent(mContext, WelcomeActivity.class);
		completedIntent.putExtra("completed", "yes");
		PendingIntent pendingcompletedeIntent = PendingIntent.getActivity(
				mContext, 0, // requestCode
				completedIntent, // intent
				0// flags
		);
		messageNotification.setLatestEventInfo(mContext, "下载失败",
				"请重新下载",
				pendingcompletedeIntent);
		// stopSelf is requested before notify, but the notify call still posts the failure text
		// under the same id, replacing the progress entry.
		this.stopSelf();
		messageNotificationManager.notify(messagenotificationid,
				messageNotification);
		
	}
	
	
	// 在新线程中下载安装包并在状态栏显示进度
	public void downloadPackage() {
		// A second thread is started here, although onStartCommand already calls this method from
		// a thread; the network and file work stays off the main thread either way.
		new Thread() {

			public void run() {

				try {
					URL url = new URL(url());

					HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();

					httpConnection.connect();

					int response = httpConnection.getResponseCode();
					// Both 200 and 206 are accepted; any other code is logged and reported as a
					// failure without reading the body.
					if (response != HttpURLConnection.HTTP_OK && response != HttpURLConnection.HTTP_PARTIAL) {
						Log.e("SOFTUPDATE", "httpConnection.getResponseCode:"+response);
						failNotification();
					}
					else{
						long startTime = System.currentTimeMillis();
						InputStream is = null;
						FileOutputStream os = null;
						int read = 0;
						int numWritten = 0;
						byte buf[] = new byte[4048];
						long total = -1;
						
						// getContentLength gives -1 when the server sends no length, and the loop
						// treats that as an unknown total.
						total = httpConnection.getContentLength();
						is = httpConnection.getInputStream();
						apkFile = mContext.getFileStreamPath("Vpipe.apk");
						// Removes an old file so the new download never mixes with a previous one.
						if(apkFile.exists())
							apkFile.delete();
						
						// MODE_WORLD_READABLE is refused since Android 7 (a SecurityException that ended the download)
						os = mContext.openFileOutput("Vpipe.apk", Context.MODE_PRIVATE);

						// Down loading loop here
						do {
							long intervalTime = System.currentTimeMillis()
									- startTime;
							read = is.read(buf);
							// At end of stream, a known total that was not reached raises an
							// IOException, which is reported through failNotification. Otherwise
							// total becomes the byte count written and read becomes 0, which ends
							// the loop; with an unknown length and 3000 bytes read, total becomes
							// 3000 and progress becomes 100.
							if (read < 0) {
								if (total >= 0 && numWritten < total)
									throw new IOException("stream ended at " + numWritten + " of " + total);
								total = numWritten;
								read = 0;
							}
							// Progress is truncated to an int; 2024 of 8096 bytes gives 2024 * 1.0
							// / 8096 * 100 = 25.
							numWritten += read;						
							
							// clac percentage
							progress = (int) (numWritten * 1.f
									/ total * 100);
							// clac speed 
							long speed_ = intervalTime > 0 ? numWritten / intervalTime : 0;
							// speed_ is bytes per millisecond since the start, shown as kb/s;
							// 50000 bytes after 100 ms gives "网速：500kb/s", and it is 0 before any
							// time has passed.
							speed = "网速：" + speed_ + "kb/s";

							// Below 100 percent only the existing remote views change; at 100 the
							// custom view is dropped in favour of the standard completion text.
							if (progress < 100) {
								
								RemoteViews rv = messageNotification.contentView;
								rv.setTextViewText(R.id.gis_gdd_percentage,
										"" + progress + "%");
								rv.setTextViewText(R.id.gis_gdd_prgress,
										new StringBuilder()
												.append(progress).append("/")
												.append(100).toString());
								rv.setTextViewText(R.id.gis_gdd_speed, speed);
								rv.setProgressBar(R.id.gis_w_progress, 100,
										progress, false);							
							} else {
								// 下载完成，点击通知安装
								Uri uri = Uri.fromFile(apkFile);
								// Tapping the finished notification fires this view intent on the
								// downloaded file's URI with the package archive MIME type, which
								// hands the file to the installer.
								Intent completedIntent = new Intent(Intent.ACTION_VIEW);
								completedIntent.setDataAndType(uri, "application/vnd.android.package-archive");
								// 16 is Notification.FLAG_AUTO_CANCEL, so the entry disappears
								// when tapped; it replaces the ongoing flag set in
								// setUpNotification.
								messageNotification.flags = 16;
								messageNotification.contentView = null;
								Intent intentcompleted = new Intent(mContext, WelcomeActivity.class);
								intentcompleted.putExtra("completed", "yes");
								PendingIntent pendingcompletedeIntent = PendingIntent.getActivity(
										mContext, 0, // requestCode
										completedIntent, // intent
										0// flags
								);
								messageNotification.setLatestEventInfo(mContext, "下载完成",
										"文件已下载完毕",
										pendingcompletedeIntent);
								// Stopping the service does not end this thread; the loop still
								// writes the last buffer and closes the streams.
								SoftDownloadMsg.this.stopSelf();
							}
							// Called on every pass, including the last, so the status bar always
							// shows the latest progress or the completion state.
							messageNotificationManager.notify(messagenotificationid,
									messageNotification);
							// The buffer is written after the notification update; on the
							// end-of-stream pass read is 0, so nothing is written.
							os.write(buf, 0, read);
						} while (total < 0 || numWritten < total);

						os.close();
						if (is != null)
							is.close();
					}
				} catch (MalformedURLException ex) {

					Log.e("SOFTUPDATE", ex.getMessage());
					failNotification();
				} catch (IOException iox) {
					
					Log.e("SOFTUPDATE", iox.getMessage());
					failNotification();
				}
			}
		}.start();
	}
	
	public String url(){
		// The download address is read from the properties asset and passed through
		// Crypt.getProperty before it is used as the URL.
		return Crypt.getProperty(openProperties().getProperty("inetgeo.soft.download"));
	}
	
	public Properties openProperties(){
		Properties props = new Properties();		
		try {
			// A load failure is only logged and leaves the Properties object empty, so getProperty
			// then returns null for every key.
			props.load(this.getAssets().open("inetgeo.properties"));
		} catch (IOException ex) {
			
			ITag.showErrorLog("SOFTUPDATE", ex.getMessage());			
		}
		return props;
	}
	
	private void setUpNotification() {
		CharSequence tickerText = "开始下载";// 原程序启动状态栏显示内容
		long when = System.currentTimeMillis();

		messageNotification = new Notification(R.drawable.andreogis, tickerText, when);
		// 2 is Notification.FLAG_ONGOING_EVENT, which keeps the entry pinned while the download
		// runs.
		messageNotification.flags = 2;
		// Starts at 0 percent and "0kb/s" until the first buffer arrives.
		RemoteViews contentView = getRemoteViews("0kb/s",0);
		messageNotification.contentView = contentView;

		Intent notificationIntent = new Intent(this, WelcomeActivity.class);//指定通知点击后，要显示的Activity
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
				notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		messageNotification.contentIntent = contentIntent;//绑定内容
		messageNotificationManager.notify(messagenotificationid, messageNotification);

	}
	

}
