/*
 * When a touch is released, shows a loading dialog and, on a worker thread, queries
 * "zqcustomerlist" for the order id in the launching intent. Each returned row is given a distance
 * from the intent's "x"/"y" to its "geox"/"geoy", and the rows are stored under "list" in params.
 * The handler then opens the resource map with type 3 and those params. Any exception records its
 * message in ERROR_RESULT and sends code 3 instead of 0, so the map opens only after the query
 * succeeds.
 */
package cn.com.belrofen.business.listener.order.custom;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import cn.com.belrofen.business.location.GetLocationManager;
import cn.com.belrofen.business.util.BundleUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.activity.gis.sydedex.ResourceMapActivity;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.business.view.model.common.PagedResult;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 打开地图查看周边资源事件
 */
public class CustomTabOpenMapListener extends BaseOnTouchListener {
	/**
	 * Kept across touches. "list" is written only when the query's total is non-zero, so a result
	 * with no rows leaves any list from an earlier touch in place.
	 */
	Bundle params = new Bundle();
	/**
	 * Holds the message of the last failure, which the handler shows for code 3.
	 */
	String ERROR_RESULT = "";

	public CustomTabOpenMapListener(PageActivity act) {
		super(act);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event, PageActivity act) throws Exception {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_UP:
			loadMap.sendEmptyMessage(1);
			new Thread(loadRun).start();
			break;
		}
		return true;
	}

	Handler loadMap = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				act.showProgressDialog("正在加载数据...");
			} else if (msg.what == 0) {// 查询成功，打开地图
				act.hideDialog();
				Intent intent = new Intent();
				intent.putExtra("type", 3);
				intent.putExtras(params);
				act.startPage(new Page(ResourceMapActivity.class.getName(), null), intent);
			} else if (msg.what == 3) {
				act.hideDialog();
				act.showDialog("系统异常", "打开地图失败，失败原因：" + ERROR_RESULT);
			}
		}

	};

	Runnable loadRun = new Runnable() {
		@Override
		public void run() {
			Bundle bundle = act.getIntent().getExtras();
			try {
				PagedResult result = PageActivity.getRemote().query("zqcustomerlist", "", 0, 1000,
						BundleUtil.makeBundleParams("orderid", act.toString(bundle.get("orderid"))));
				if (result.getTotal() != 0) {
					List<Object> t = result.getData();
					ArrayList<Object> tResult = new ArrayList<Object>();
					for (int i = 0; i < t.size(); i++) {
						@SuppressWarnings("unchecked")
						HashMap<String, Object> map = (HashMap<String, Object>) t.get(i);
						// Each row map is changed in place; the first pair is the position passed
						// in the intent, the second is the row's own position.
						map.put("distance",
								GetLocationManager.distance(ValidateUtil.toDouble(bundle.get("x")),
										ValidateUtil.toDouble(bundle.get("y")),
										ValidateUtil.toDouble(map.get("geox")),
										ValidateUtil.toDouble(map.get("geoy"))));
						tResult.add(map);
					}
					params.putSerializable("list", tResult);
				}
			} catch (InterruptedException e) {
				ERROR_RESULT = e.getMessage();
				loadMap.sendEmptyMessage(3);
				return;
			} catch (Throwable e) {
				ERROR_RESULT = e.getMessage();
				loadMap.sendEmptyMessage(3);
				return;
			}
			// Reached only when no exception was thrown, including when the query returned no
			// rows.
			loadMap.sendEmptyMessage(0);
		}
	};
}
