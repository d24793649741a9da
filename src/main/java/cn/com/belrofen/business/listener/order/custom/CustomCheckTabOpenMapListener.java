/*
 * On touch release, takes every row of the adapter's list, adds the order and customer ids from
 * the hosting activity's launch extras to each row, and opens ResourceMapActivity. The rows go
 * under "list" and the page gets type 4. A background Runnable builds the rows, and a main-thread
 * Handler reacts to message codes: 1 shows a progress dialog, 0 hides it and starts the map page,
 * and 2 hides it and shows ERROR_RESULT. The runnable assigns the shared data field before it
 * posts 0, so the handler reads the finished list.
 */
package cn.com.belrofen.business.listener.order.custom;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import cn.com.belrofen.business.adapter.order.custom.CustomCheckAdapter;
import cn.com.belrofen.business.service.common.ResourceQueryService;
import cn.com.belrofen.business.util.BundleUtil;
import cn.com.belrofen.business.util.HttpUtil;
import cn.com.belrofen.business.util.JsonUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.activity.gis.sydedex.ResourceMapActivity;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomCheckTabOpenMapListener extends BaseOnTouchListener {
	CustomCheckAdapter adapter;
	Bundle ps;

	public CustomCheckTabOpenMapListener(PageActivity pageActivity,
			CustomCheckAdapter adapter) {
		super(pageActivity);
		this.adapter = adapter;
		// The launch extras are read once, at construction; orderid, customerid, x, y and distance
		// all come from this snapshot.
		this.ps = pageActivity.getIntent().getExtras();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event, PageActivity act)
			throws Exception {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			// The list view is refreshed before the dialog message and the background thread
			// start.
			adapter.notifyDataSetChanged();
			// Message 1 is queued before the thread starts, so the progress dialog is requested
			// before the result message can arrive.
			loadHandler.sendEmptyMessage(1);
			new Thread(loadRunnable).start();
			break;
		default:
			break;
		}
		// Every event is consumed, including ACTION_DOWN, so Android keeps delivering this
		// gesture's later events and the ACTION_UP branch is reached.
		return true;
	}

	/**
	 * Text shown by handler code 2. Only doLoad assigns it, using the caught exception's message.
	 */
	String ERROR_RESULT = "";
	Bundle params = new Bundle();
	ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();

	/**
	 * Picks message 0 or 2 at the end of the runnable. Only doLoad writes it, setting it to false
	 * when its request or parsing throws.
	 */
	boolean isSuccess = true;

	Handler loadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				act.showProgressDialog("正在初始化地图数据...");
			} else if (msg.what == 0) {
				act.hideDialog();
				Intent intent = new Intent();
				intent.putExtra("type", 4);
				// The same params bundle is reused on each release, and the "list" key is
				// overwritten with the latest rows.
				params.putSerializable("list", data);
				intent.putExtras(params);
				act.startPage(
						new Page(ResourceMapActivity.class.getName(), null),
						intent);
			} else if (msg.what == 2) {
				act.hideDialog();
				act.showDialog("系统异常", ERROR_RESULT);
			}
		}
	};

	Runnable loadRunnable = new Runnable() {
		@SuppressWarnings("unchecked")
		public void run() {
			ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
			for (int i = 0; i < adapter.getList().size(); i++) {
				// Each item must be a HashMap or the cast throws. The map is the adapter's own
				// object, so the ids are written into the adapter rows as well.
				HashMap<String, Object> map = (HashMap<String, Object>) adapter
						.getList().get(i);
				map.put("orderid", ValidateUtil.toString(ps.get("orderid")));
				map.put("customerid",
						ValidateUtil.toString(ps.get("customerid")));
				rows.add(map);
			}
			// The field is replaced with a fresh list rather than appended to, so repeated taps do
			// not accumulate rows.
			data = rows;

			if (isSuccess) {
				loadHandler.sendEmptyMessage(0);
			} else {
				loadHandler.sendEmptyMessage(2);
			}
		}
	};

	@SuppressWarnings("unchecked")
	private void doLoad(String code, String id) {
		HashMap<String, Object> postStr = new HashMap<String, Object>();
		postStr.put("x", act.toString(ps.get("x")));
		postStr.put("y", act.toString(ps.get("y")));
		postStr.put("distance", act.toString(ps.get("distance")));
		postStr.put("resourcetype", code);
		postStr.put("resourcetypeid", id);

		try {
			String result = PageActivity.getRemote().doPost(
					HttpUtil.getAndroidAmapResourceQueryURL(act), postStr);

			// Guards the append below in case data was set to null.
			if (data == null)
				data = new ArrayList<HashMap<String, Object>>();

			if (ValidateUtil.notEmpty(result)) {
				JSONObject returnJson = new JSONObject(result);
				// Rows are added only when "result" is "0". Any other value adds nothing and
				// leaves isSuccess as it is, while a missing "result" key throws and lands in the
				// catch.
				if ("0".equals(returnJson.getString("result"))) {
					JSONArray list = returnJson.optJSONArray("list");
					if (list != null) {
						for (int i = 0; i < list.length(); i++) {
							JSONObject jo = list.getJSONObject(i);
							HashMap<String, Object> json = (HashMap<String, Object>) JsonUtil
									.toMap(jo);
							json.put("resourcetypeid", id);
							json.put("orderid",
									ValidateUtil.toString(ps.get("orderid")));
							json.put("customerid",
									ValidateUtil.toString(ps.get("customerid")));
							data.add(json);
						}
					}
				}
			}
		} catch (Exception e) {
			ERROR_RESULT = e.getMessage();
			isSuccess = false;
		}
	}

	private ResourceQueryService resourceQueryService = PageActivity.serviceFactory
			.getResourceQueryService();

	/**
	 * Looks up the AG_RESOURCETYPE row whose resource_type matches id. It returns the first match,
	 * or an empty map when the query finds none.
	 */
	private Map<String, Object> getResourceType(String id) {
		List<Map<String, Object>> list = resourceQueryService.query(
				"AG_RESOURCETYPE", BundleUtil.makeBundleParams(
						"resource_type", id));

		if (list.size() > 0)
			return list.get(0);

		return new HashMap<String, Object>();
	}
}
