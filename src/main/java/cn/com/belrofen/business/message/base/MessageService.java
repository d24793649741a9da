/*
 * Base class for started services that raise new-work-order notifications. Each onStartCommand
 * reads settings from inetgeo.properties and prepares a notification, its manager, and a
 * PendingIntent that opens the activity named in the start intent. It then starts the thread
 * supplied by the subclass's messageThread, which reads these public fields. The IRemote is static
 * and created once, so all instances and subclasses share it.
 */
package cn.com.belrofen.business.message.base;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;

import cn.com.belrofen.business.util.Crypt;
import cn.com.belrofen.business.util.FileOperation;
import cn.com.belrofen.business.util.ITag;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.activity.login.WelcomeActivity;
import cn.com.belrofen.frame.INetgeoApplication;
import cn.com.belrofen.frame.config.Config;
import cn.com.belrofen.frame.http.IRemote;
import cn.com.belrofen.frame.http.impl.CommonRemote;
import cn.com.belrofen.vpipe.R;

import java.util.Properties;

/**
 * 消息类
 * @Description 消息服务基类，由子类实现消息提醒线程
 */
public abstract class MessageService extends Service{
	/**
	 * true:定时启动，false:非定时启动
	 */
	public static final boolean START_THREAD_TRUE = true;
	public static final boolean START_THREAD_FALSE = false;
	/**
	 * 激活的android类
	 */
	public static final String ACT = "act";
	/**
	 * Further keys for extras in the start intent; onStartCommand reads TICKER for the ticker
	 * text.
	 */
	public static final String DEFAULTS = "defaults";
	public static final String TITLE = "title";
	public static final String TICKER = "ticker";
	public static final String OBJTYPE = "objtype";
	
	/**
	 * Shared by every MessageService instance; createRemote builds it once from the application
	 * Config.
	 */
	public static IRemote remote;
	public Intent intent;
	public Intent messageIntent = null;
	public boolean startMessageThread = START_THREAD_FALSE; // 默认不启动线程(不定时启动)
	public PendingIntent messagePendingIntent = null;
	public Notification messageNotification = null;
	public NotificationManager messageNotificationManager = null; // 消息通知者
	/**
	 * Overwritten from inetgeo.message.sleep on every start, so the value 1 holds only before the
	 * first onStartCommand.
	 */
	public int SLEEP = 1; // 消息线程休眠间隔
	public int messagenotificationid = 1000; // 通知编号
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			// The system can pass a null intent, for example when restarting the service, so every
			// read of its extras below checks for null first.
			this.intent = intent;
			// 创建远程访问对象
			remote = createRemote();
			// 获取配置文件信息
			Properties inetgeoProperties = this.getInetgeoProperties();
			SLEEP = this.toInt(inetgeoProperties.get("inetgeo.message.sleep"));
			// The inetgeo.order.service value goes through Crypt.getProperty before conversion; an
			// empty result falls back to false.
			startMessageThread = this.toBoe(Crypt.getProperty(inetgeoProperties.getProperty("inetgeo.order.service")), START_THREAD_FALSE);
			this.messageNotification = new Notification();
			this.messageNotification.icon = R.drawable.andreogis;
			// Uses the TICKER extra when present and non-empty; otherwise the ticker reads "新工单".
			this.messageNotification.tickerText = this.toStr(intent != null && intent.getExtras() != null && ValidateUtil.notEmpty(intent.getExtras().get(MessageService.TICKER)) ? intent.getExtras().get(MessageService.TICKER) : "" /** 消息信息 */, "新工单");
			
			this.messageNotification.defaults = Notification.DEFAULT_SOUND;
			this.messageNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

			// The ACT extra must be a fully qualified class name, and WelcomeActivity is used when
			// it is absent. An unknown name throws ClassNotFoundException, which skips the rest of
			// the setup and the thread start.
			this.messageIntent = new Intent(this, Class.forName(this.toStr(intent != null && intent.getExtras() != null && ValidateUtil.notEmpty(intent.getExtras().get(MessageService.ACT)) ? intent.getExtras().get(MessageService.ACT) : "", WelcomeActivity.class.getName())));
			this.messagePendingIntent = PendingIntent.getActivity(this, 0, this.messageIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
			
			// Each start command launches a new thread, and startId is passed along so the
			// subclass can refer to this particular start.
			this.messageThread(this, startId).start();
		} catch (ClassNotFoundException e) {
			ITag.showErrorLog("MessageService Error", e.getMessage());
		}
		
		// Returns the default Service result, which normally asks the system to restart the
		// service after it is killed.
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * 抽象方法，实现消息提醒线程
	 */
	public abstract Thread messageThread(Service service, int startId);
	
	protected IRemote createRemote() {
		// An existing static instance is reused, so a later Config change is not picked up.
		if (remote == null) {
			remote = new CommonRemote(this.getConfig());
		}
		return remote;
	}
	
	public Config getConfig() {
		return ((INetgeoApplication)getApplication()).getConfig();
	}
	
	public Properties getInetgeoProperties() {
		return FileOperation.getPropertiesFile("inetgeo.properties", this);
	}
	
	public String toStr(Object obj, String strNull) {
		// Values that ValidateUtil.empty reports as empty yield the given default; toBoe follows
		// the same rule.
		return !this.empty(obj) ? ValidateUtil.toString(obj) : strNull;
	}
	
	public int toInt(Object obj) {
		return ValidateUtil.toInt(obj);
	}
	
	public boolean toBoe(Object obj, boolean strNull) {
		return !this.empty(obj) ? ValidateUtil.toBoolean(obj) : strNull;
	}
	
	public boolean empty(Object obj) {
		return ValidateUtil.empty(obj);
	}
	
	public RemoteViews getRemoteViews(String title, String ticker) {
		// Builds the custom gis_msg_custom_order layout filled with the title and ticker text, for
		// use as a notification's view.
		RemoteViews messageViews = new RemoteViews(this.getPackageName(), R.layout.gis_msg_custom_order); // 自定义布局
		messageViews.setTextViewText(R.id.gis_gmco_title, title);
		messageViews.setTextViewText(R.id.gis_gmco_contenttext, ticker);
		
		return messageViews;
	}
}
