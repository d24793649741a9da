package cn.com.belrofen.business.service.trajectory;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import cn.com.belrofen.business.constant.Const;
import cn.com.belrofen.business.util.BundleUtil;
import cn.com.belrofen.business.util.Crypt;
import cn.com.belrofen.business.util.FileOperation;
import cn.com.belrofen.business.util.ITag;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.db.DBManager;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 轨迹跟踪：每隔inetgeo.tra.interval秒记录一次当前位置(本地AG_TRAJECTORY表并上传服务器)
 */
public class TrajectoryService extends Service {

	private final Handler handler = new Handler();
	private String username;
	private String account;
	private long interval;

	private final Runnable record = new Runnable() {
		@Override
		public void run() {
			Location location = lastLocation();
			if (location != null) {
				save(location);
			}
			handler.postDelayed(this, interval);
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			username = intent.getStringExtra("username");
			account = intent.getStringExtra("account");
		}
		int seconds = ValidateUtil.toInt(Crypt.getProperty(FileOperation.getPropertiesFile("inetgeo.properties", this)
				.getProperty(Const.INETGEO_TRA_INTERVAL)));
		interval = (seconds > 0 ? seconds : 60) * 1000L;
		handler.removeCallbacks(record);
		handler.post(record);
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(record);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private Location lastLocation() {
		LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
		try {
			Location gps = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			return gps != null ? gps : lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		} catch (SecurityException e) {
			ITag.showErrorLog("TRAJECTORYSERVICE", e.getMessage());
			return null;
		}
	}

	private void save(Location location) {
		final Map<String, Object> point = new HashMap<String, Object>();
		point.put("account", account);
		point.put("username", username);
		point.put("geox", location.getLongitude());
		point.put("geoy", location.getLatitude());
		point.put("createdate", ValidateUtil.toDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
		DBManager.getInstance(this, PageActivity.getRemote()).insert(Const.AG_TRAJECTORY, point);
		new Thread() {
			@Override
			public void run() {
				try {
					Bundle bundle = BundleUtil.toMap(point);
					PageActivity.getRemote().add("trajectory", bundle);
				} catch (Exception e) {
					ITag.showErrorLog("TRAJECTORYSERVICE", e.getMessage());
				}
			}
		}.start();
	}
}
