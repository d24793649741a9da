/*
 * Broadcast receiver that, on each broadcast, reads three settings from inetgeo.properties,
 * passing each through Crypt.getProperty and ValidateUtil.toInt. It builds a TrajectoryService
 * intent carrying the subclass-supplied user's name and account. When the open flag is 1, it
 * starts or stops that service according to the current hour.
 */
package cn.com.belrofen.business.broadcast.trajectory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.com.belrofen.business.service.trajectory.TrajectoryService;
import cn.com.belrofen.business.util.Crypt;
import cn.com.belrofen.business.util.FileOperation;
import cn.com.belrofen.business.util.ToastUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.model.db.AgUser;

import java.util.Date;
import java.util.Properties;

public abstract class Trajectory extends BroadcastReceiver {
	
	private int startDate;
	
	private int endDate;
	
	private int open;
	
	public void onReceive(Context context, Intent intent) {
		
		Properties p = getInetgeoProperties(context);
		
		// All three keys must be present, because a missing key makes get return null and toString
		// throw before any service call is made.
		startDate = ValidateUtil.toInt(Crypt.getProperty(p.get("inetgeo.tra.timeslot.start").toString()));
		endDate = ValidateUtil.toInt(Crypt.getProperty(p.get("inetgeo.tra.timeslot.end").toString()));
		open = ValidateUtil.toInt(Crypt.getProperty(p.get("inetgeo.tra.open").toString()));
		
		Date nowTime = new Date();
		Intent it = new Intent(context, TrajectoryService.class);
		// getAgUser must not return null, since the name and account are read even when the open
		// flag is off.
		AgUser agUser = getAgUser();
		it.putExtra("username", agUser.getUser_Name());
		it.putExtra("account", agUser.getUser_Account());
		if(open==1){
			ToastUtil.show(context, "启动轨迹跟踪服务");
			// Hours are local clock hours, 0 to 23. With 8 to 18, a broadcast from 8:00 starts the
			// service and one from 18:00 stops it.
			if(nowTime.getHours() >= endDate) {
				context.stopService(it);
			} else if(nowTime.getHours() >= startDate){
				context.startService(it);
			}
		}
	
	}
	
	/**
	 * Called on every broadcast, whatever the open flag, to supply the user sent to the service.
	 */
	public abstract AgUser getAgUser();
	
	public Properties getInetgeoProperties(Context context) {
		Properties p = FileOperation.getPropertiesFile("inetgeo.properties", context);
		return p;
	}

}
