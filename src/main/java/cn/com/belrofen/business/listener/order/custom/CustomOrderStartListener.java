/*
 * When a touch is released, shows a progress dialog and fetches the current location on a worker
 * thread. It then opens the custom tab page with the longitude as "x", the latitude as "y" and the
 * constructor's bundle merged in. The runnable and the handler share the location field. The
 * runnable writes it before it sends message 0, so the handler reads it only after the fetch has
 * finished.
 */
package cn.com.belrofen.business.listener.order.custom;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import cn.com.belrofen.business.location.GetLocationManager;
import cn.com.belrofen.business.view.activity.order.custom.CustomTabActivity;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.vpipe.R;

/**
 * 定制工单列表事件
 */
public class CustomOrderStartListener extends BaseOnTouchListener {

	/**
	 * Written by the worker thread and read by the handler only when message 0 arrives.
	 */
	Location location;

	public CustomOrderStartListener(PageActivity act, Bundle ps) {
		super(act);
		this.ps = ps;
	}

	Bundle ps;

	@Override
	public boolean onTouch(View v, MotionEvent event, PageActivity act) throws Exception {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.setBackgroundResource(R.drawable.gis_button_blue_dark);
			break;
		case MotionEvent.ACTION_UP:
			v.setBackgroundResource(R.drawable.gis_button_blue);
			// Message 1 shows the dialog right away; message 0 is sent by the worker thread once
			// the location is known.
			loadLocation.sendEmptyMessage(1);
			new Thread(run).start();
			break;
		}
		// Returns true so the view keeps getting the events that follow ACTION_DOWN, which lets
		// ACTION_UP reach this switch.
		return true;
	}

	/**
	 * Bound to the looper of the thread that builds this listener. Code 1 shows the progress
	 * dialog; code 0 hides it and starts the page.
	 */
	Handler loadLocation = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				act.showProgressDialog("正在获取经纬度...");
			} else if (msg.what == 0) {
				act.hideDialog();
				Intent intent = new Intent();
				intent.putExtra("x", location.getLongitude());
				intent.putExtra("y", location.getLatitude());
				intent.putExtras(ps);
				act.startPage(new Page(CustomTabActivity.class.getName(), null), intent);
			}
		}
	};

	Runnable run = new Runnable() {
		@Override
		public void run() {
			location = GetLocationManager.currentLocationInfo(act);
			loadLocation.sendEmptyMessage(0);
		}
	};
}
