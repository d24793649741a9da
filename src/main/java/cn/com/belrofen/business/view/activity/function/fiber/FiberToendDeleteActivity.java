/*
 * Lists the fibers already terminated, or jumpered, on a chosen cable section and disconnects the
 * rows the user checks. The Operator_Delete extra picks the mode, and the mode fixes which message
 * codes the cable-section picker and the start button send. Picking a section stores its id,
 * clears the selection and posts 1 or 4. The handler then starts a worker that queries connectors,
 * replaces list and posts 0 to show the rows or 2 to empty the list and report. Rows and the
 * select-all box share checkMap, keyed by row position. The start button turns the checked rows
 * into request parameters and, once the operation succeeds, reloads the same section.
 */
package cn.com.belrofen.business.view.activity.function.fiber;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.listener.function.fiber.FiberOperatorListener;
import cn.com.belrofen.business.listener.function.fiber.FiberToEndListener;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.model.common.PagedResult;
import cn.com.belrofen.business.view.model.db.AgUser;
import cn.com.belrofen.custom.adapter.FiberToendAssocAdapter;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnItemClickListener;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.vpipe.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 线路资源-光缆段操作-成端断开
 * @proerty adapter fiberToendAssocAdapter
 * @proerty textListValue 已成端lan
 * @proerty cablesectionText 光缆段名称 
 * @proerty listPort 已成端LAN
 * @proerty cablesectionId 选中的光缆段id
 * @proerty list 已成端光纤列表
 * @proerty checkMap 多选光纤临时存储map
 * @proerty textTitle 标题
 * @proerty btnStart 开始按钮
 * @proerty checkAll 多选按钮
 * @proerty initJumperDelete() 跳接断开
 * @proerty initToendDelete() 成端断开
 * @proerty handler 异步消息处理器
 * @proerty ---what=0时 列表加载已成端光纤列表
 * @proerty ---what=1时 列表源加载
 * @proerty ---what=2时 无数据或加载错误
 * @proerty ---what=4时 加载已跳接列表
 * @proerty jumperRun() 跳接光纤读取
 * @proerty run() 已成端光纤源数据读取
 */
public class FiberToendDeleteActivity extends FiberToEndActivity {
	/**
	 * 列表适配器
	 */
	FiberToendAssocAdapter adapter;
	/**
	 * 已成端列表名称
	 */
	private TextView textListValue;
	/**
	 * 光缆段名称
	 */
	private TextView cablesectionText;
	/**
	 * 已成端列表
	 */
	ListView listPort;
	/**
	 * 选中光缆段id
	 */
	String cablesectionId = "";
	/**
	 * 已成端对象列表
	 */
	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * 多选临时缓存
	 */
	Map<Integer, Boolean> checkMap = new HashMap<Integer, Boolean>();
	/**
	 * 标题对象
	 */
	private TextView textTitle;
	/**
	 * 开始按钮
	 */
	private Button btnStart;
	/**
	 * 全选按钮
	 */
	CheckBox checkAll;
	/**
	 * 标题
	 */
	private RelativeLayout linear_title;
	/**
	 * 数据源参数
	 */
	Bundle extras;
	/**
	 * 异步任务Handler
	 */
	Handler handler = new Handler() {
		// Codes 1 and 4 each come from the picker after a choice, or from the start button after a
		// successful disconnect; both only load when a cable section id is set, otherwise a prompt
		// is shown.
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {//成端列表刷新
				if (ValidateUtil.notEmpty(cablesectionId)) {
					showProgressDialog("正在加载已成端列表...");
					new Thread(run).start();
				} else {
					showDialog("提示信息", "请选择一条光缆段!");
				}
			} else if (msg.what == 0) {//加载已成端列表对象
				hideDialog();
				// The worker assigns a new list object rather than filling the old one, so the
				// adapter is rebuilt here with the current list, checkMap and select-all box
				// instead of just being notified.
				adapter = new FiberToendAssocAdapter(list, checkMap,
						FiberToendDeleteActivity.this, checkAll);
				listPort.setAdapter(adapter);
			} else if (msg.what == 2) {//无数据或加载错误
				// Emptying list drops the previous section's rows, so an empty or failed query
				// shows an empty list and then the text carried in msg.obj.
				list.clear();
				adapter = new FiberToendAssocAdapter(list, checkMap,
						FiberToendDeleteActivity.this, checkAll);
				listPort.setAdapter(adapter);
				hideDialog();
				showDialog("提示信息", ValidateUtil.toString(msg.obj));
			} else if (msg.what == 4) {//跳接列表刷新
				if (ValidateUtil.notEmpty(cablesectionId)) {
					showProgressDialog("正在加载已跳接列表...");
					new Thread(jumperRun).start();
				} else {
					showDialog("提示信息", "请选择一条光缆段!");
				}
			}

		}
	};
	/**
	 * 加载源列表线程对象--跳接
	 */
	Runnable jumperRun = new Runnable() {
		@Override
		public void run() {
			// The worker only sets list and a message; the dialog and adapter work is left to
			// handleMessage.
			Message msg = new Message();
			try {
				// Offset 0 and size 999 fetch one large page filtered by cablesectionid, with the
				// jumper select and count statements passed as name/value pairs.
				PagedResult result = remote.query(CONNECTOR, "", 0,
						999, makeBundleParams("cablesectionid",
								cablesectionId, "_SELECT_STATEMENT",
								"SELECTBYFIBERJUMPER", "_COUNT_STATEMENT",
								"SELECTBYFIBERJUMPERCOUNT"));
				// A null result and an empty data list both end as code 2 with the no-jumper text.
				if (result != null && result.getData().size() > 0) {
					list = result.getData();
					msg.what = 0;
				} else {
					msg.what = 2;
					msg.obj = "当前光缆段下没有已跳接信息";
				}
			} catch (InterruptedException e) {
				msg.what = 2;
				msg.obj = "网络链接错误";
			}
			handler.sendMessage(msg);
		}
	};
	/**
	 * 加载源列表线程对象--成端
	 */
	Runnable run = new Runnable() {
		@Override
		public void run() {
			Message msg = new Message();
			try {
				// Same as jumperRun but with the termination statements and its own empty-list
				// text.
				PagedResult result = remote.query(CONNECTOR, "", 0,
						999, makeBundleParams("cablesectionid",
								cablesectionId, "_SELECT_STATEMENT",
								"SELECTBYFIBERASSOC", "_COUNT_STATEMENT",
								"SELECTBYFIBERASSOCCOUNT"));
				if (result != null && result.getData().size() > 0) {
					list = result.getData();
					msg.what = 0;
				} else {
					msg.what = 2;
					msg.obj = "当前光缆段下没有已成端信息";
				}
			} catch (InterruptedException e) {
				msg.what = 2;
				msg.obj = "网络链接错误";
			}
			handler.sendMessage(msg);
		}
	};

	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		setContentView(R.layout.gis_fiber_toend_delete);
		this.initView();
	}

	private void initView() {
		this.initProperty();
		linear_title = (RelativeLayout) findViewById(R.id.gis_title);
		textTitle = (TextView) linear_title.findViewById(R.id.textCenter);
		TextView imgvBack = (TextView) linear_title.findViewById(R.id.imgvBack);
		imgvBack.setOnTouchListener(new BackListener(this));
		extras = getIntent().getExtras();
		// Value 1 sets up termination disconnect and 5 jumper disconnect; any other value leaves
		// the section name and start button with no touch listener.
		int operator = ValidateUtil.toInt(extras.get("Operator_Delete"));
		textListValue = (TextView) findViewById(R.id.gis_gftd_list_tile);
		cablesectionText = (TextView) findViewById(R.id.gis_gfpc_name);
		listPort = (ListView) findViewById(R.id.gis_gftd_toend_list);
		btnStart = (Button) findViewById(R.id.gis_gfpc_update);
		checkAll = (CheckBox) findViewById(R.id.gis_gcli_checkall);
		listPort.setOnItemClickListener(new BaseOnItemClickListener(this) {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int id, long index, PageActivity act)
					throws Exception {
				// The int argument is the key into checkMap and, in getToendDeleteRun, the index
				// into list. A click removes a true entry or adds one, so this path only ever
				// stores true.
				if (checkMap.get(id) != null && checkMap.get(id)) {
					checkMap.remove(id);
				} else {
					checkMap.put(id, true);
				}
				// Select-all follows the count: with 3 rows, 3 checked entries tick it and 2
				// untick it.
				if (checkMap.size() == list.size()) {
					checkAll.setChecked(true);
				} else {
					checkAll.setChecked(false);
				}
				adapter.notifyDataSetChanged();
			}
		});
		checkAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Ticking marks every index from 0 to list.size()-1; unticking clears them all.
				if (checkAll.isChecked()) {
					for (int i = 0; i < list.size(); i++) {
						checkMap.put(i, true);
					}
					// 列表尚未加载时适配器为空
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					checkMap.clear();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
		if (operator == 1) {
			this.initToendDelete();
		} else if (operator == 5) {
			this.initJumperDelete();
		}
	}

	/**
	 * 初始化跳接项-断开
	 */
	private void initJumperDelete() {
		// Jumper mode: the picker posts 4, and the button sends operator 5 and posts 4 to reload
		// the jumper list.
		btnStart.setText(R.string.gis_fiber_jumper_del);
		textListValue.setText(R.string.gis_fiber_jumper_list);
		textTitle.setText(R.string.gis_fiber_jumper_delete);
		cablesectionText.setOnTouchListener(setOnTouchListener(4));
		btnStart.setOnTouchListener(setButtonOnTouchListener(5, 4));
	}

	/**
	 * 初始化成端项-断开
	 */
	private void initToendDelete() {
		// Termination mode uses 1 both as the operator value and as the reload code; the button
		// text and list title stay as the layout sets them.
		textTitle.setText(R.string.gis_fiber_toend_delete);
		cablesectionText.setOnTouchListener(setOnTouchListener(1));
		btnStart.setOnTouchListener(setButtonOnTouchListener(1, 1));
	}

	/**
	 * 设置按钮OnTouch事件-断开
	 * @param operator 操作类型
	 * @param status 操作成功后发送的消息类型
	 * @return BaseOnTouchListener
	 */
	private BaseOnTouchListener setButtonOnTouchListener(final int operator,
			final int status) {
		// getParams builds the request from the rows checked at that moment; success drops the
		// selection and posts status so the list is reloaded for the same section.
		return new FiberOperatorListener(this, "正在进行纤芯成端拆除操作...") {
			@Override
			public Map<String, Object> getParams() throws Exception {
				return getToendDeleteRun(operator);
			}

			@Override
			public void success() {
				checkMap.clear();
				handler.sendEmptyMessage(status);
			}
		};
	}

	/**
	 * 设置光缆段选择OnTouch事件-断开
	 * @param status
	 *            选中后发送的消息类型
	 * @return BaseOnTouchListener
	 */
	private BaseOnTouchListener setOnTouchListener(final int status) {
		return new FiberToEndListener(this, "name", "id") {
			@Override
			public void load() throws InterruptedException {
				// Clearing first means a null result leaves the picker with no entries instead of
				// stale ones.
				data.clear();
				PagedResult result = PageActivity.remote.query(CABLESECTION, "",
						0, 999,
						makeBundleParams(getConditionByCablesection(extras),
								act.toString(extras.get("resourcesid"))));
				if (result != null) {
					data = result.getData();
				}
			}

			@Override
			public boolean validate(Map<String, Object> resultItem, String key) {
				// Positions in checkMap belong to the old list, so they are cleared before the new
				// section id is stored and the load message is posted; returning true accepts the
				// choice.
				checkMap.clear();
				FiberToendDeleteActivity.this.cablesectionId = ValidateUtil
						.toString(resultItem.get("id"));
				handler.sendEmptyMessage(status);
				return true;
			}
		};
	}

	/**
	 * 成端断开
	 * @return Map<String, Object>
	 */
	final Map<String, Object> getToendDeleteRun(int operator) throws Exception {
		// first records whether any checked row was found; with none, the thrown message is the
		// prompt to pick a row.
		boolean first = false;
		String fiberIds = "", fiberNos = "", connectorIds = "", connectorTypes = "";
		// All four strings are appended in the same loop pass, so their entries line up by
		// position. For example, checked rows 0 and 2 give fiberIds "f0,f2" and connectorIds
		// "c0,c2", in keySet iteration order.
		for (Integer obj : checkMap.keySet()) {
			if (checkMap.get(obj)) {
				Map<String, Object> resultItem = list.get(obj);
				if (fiberIds.length() > 0) {
					fiberIds += ",";
					fiberNos += ",";
					connectorIds += ",";
					connectorTypes += ",";
				}
				fiberIds += resultItem.get("assocFiberId");
				fiberNos += resultItem.get("no");
				connectorIds += resultItem.get("id");
				connectorTypes += resultItem.get("connectortype");
				first = true;
			}
		}
		if (!first) {
			throw new Exception("请选择一条成端信息！");
		}
		// operatorid is the logged-in user's id, and operator is the mode value as text, for
		// example "5" for a jumper disconnect.
		AgUser agUser = getAgUser();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", "fiberOperator");
		params.put("fiberIds", fiberIds);
		params.put("fiberNos", fiberNos);
		params.put("connectorIds", connectorIds);
		params.put("connectorTypes", connectorTypes);
		params.put("operatorid", toString(agUser.getId()));
		params.put("operator", operator + "");
		return params;
	}
}
