/*
 * Lets the user pick a network element, then a board, then a port, from server lists shown in a
 * searchable dialog, and then run a history query. Clicking a picker resets the choices below it
 * and posts that level's code. The handler then starts a worker that fills data through
 * remote.query. On success the handler either opens the dialog, when searchText is empty, or
 * refreshes the adapter already showing. CUR_CON records which level is open. Item clicks and
 * search-box touches use it to store the choice or to run the same query again with the typed
 * text.
 */
package cn.com.belrofen.business.view.activity.faultlocation;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belrofen.business.adapter.faultlocation.FaultLocationMeAdapter;
import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.listener.common.HomeListener;
import cn.com.belrofen.business.listener.faultlocation.HisFaultLocationSearchListener;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.model.common.PagedResult;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 汛期故障点历史查询页面
 */
public class FaultLocationHisActivity extends PageActivity {

	/**
	 * The codes 0 to 2 start a load for one level, 3 reports success and 4 reports failure. The
	 * handler, click and msg all share them.
	 */
	final static Integer LOAD_START_DEVICE = 0; // 加载网元信息

	final static Integer LOAD_START_PACK = 1; // 加载单板信息

	final static Integer LOAD_START_PORT = 2; // 加载端口信息

	final static Integer LOAD_START_END = 3; // 请求成功

	final static Integer LOAD_START_ERROR = 4; // 请求失败

	/**
	 * 标题栏
	 */
	private RelativeLayout linear_title;

	/**
	 * 搜索列表数据
	 */
	List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

	/**
	 * 适配器
	 */
	FaultLocationMeAdapter adapter = new FaultLocationMeAdapter(data, this);

	/**
	 * 网元
	 */
	TextView gis_device;

	/**
	 * 单板
	 */
	TextView gis_package;

	/**
	 * 端口
	 */
	TextView gis_port;

	/**
	 * 当前加载的列表类型
	 */
	Integer CUR_CON = -1;

	/**
	 * 搜索内容
	 */
	String searchText = "";

	/**
	 * act is set to this in onCreateActivity and is used only to reach the service factory for the
	 * domain lookup.
	 */
	PageActivity act;

	/**
	 * 查询按钮
	 */
	private Button gis_fl_search;

	private CheckBox check;

	/**
	 * 弹出框标题
	 */
	String title = "信息查询及选择";

	/**
	 * The Handler is built with the activity, so its code runs on the main thread. The domain
	 * lookup for level 0 therefore also runs there, before the worker thread starts.
	 */
	Handler h = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == LOAD_START_DEVICE) {
				if (ValidateUtil.empty(searchText))
					showProgressDialog("正在加载网元列表...");

				// CUR_CON holds the same Integer constant objects, so the reference comparisons in
				// itemClick match.
				CUR_CON = LOAD_START_DEVICE;
				Map<String, Object> d = act.getServiceFactory()
						.getResourceQueryService()
						.query("gisdomain",
								ValidateUtil.toInt(getAgUser().getUser_Cityid()));
				Bundle nodes = makeBundleParams("domain_", ValidateUtil.toString(d
						.get("domain_")), "name", searchText);
				new Thread(run(nodes, "device_ln", "网元数据加载错误")).start();
			} else if (msg.what == LOAD_START_PACK) {
				if (ValidateUtil.empty(searchText))
					showProgressDialog("正在加载单板列表...");

				CUR_CON = LOAD_START_PACK;
				// The board query is filtered by the element id stored as the device view's tag
				// when an element was picked. The port query below uses the board's tag in the
				// same way.
				Bundle nodes = makeBundleParams("deviceid", ValidateUtil
						.toString(gis_device.getTag()), "name", searchText);
				new Thread(run(nodes, "package_ln", "单板数据加载错误")).start();
			} else if (msg.what == LOAD_START_PORT) {
				if (ValidateUtil.empty(searchText))
					showProgressDialog("正在加载端口列表...");

				CUR_CON = LOAD_START_PORT;
				Bundle nodes = makeBundleParams("packageid", ValidateUtil
						.toString(gis_package.getTag()), "name", searchText);
				new Thread(run(nodes, "port_ln", "端口数据加载错误")).start();
			} else if (msg.what == LOAD_START_END) {

				// The adapter gets the list that run has just replaced, because data now refers to
				// a new object.
				adapter.setList(data);
				// 首次搜寻一定弹出
				if (ValidateUtil.empty(searchText)) {
					hideDialog();
					showSearchListDialog(title, adapter, itemClick(),
							touchListener());
				} else
					adapter.notifyDataSetChanged();

			} else if (msg.what == LOAD_START_ERROR) {

				hideDialog();
				showDialog("提示信息", ValidateUtil.toString(msg.obj));
			}
		}
	};

	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		setContentView(R.layout.gis_fault_location_query_his);
		act = this;
		initView();
		initListener();
	}

	/**
	 * 初始化页面逻辑
	 */
	private void initView() {

		linear_title = (RelativeLayout) this.findViewById(R.id.gis_title);
		TextView title = (TextView) linear_title.findViewById(R.id.textCenter);
		TextView prev = (TextView) linear_title.findViewById(R.id.imgvBack);

		ImageView last = (ImageView) linear_title.findViewById(R.id.imgvLast);
		last.setOnTouchListener(new HomeListener(this));
		last.setVisibility(View.VISIBLE);
		title.setText("汛期故障点历史查询");

		prev.setOnTouchListener(new BackListener(this));

		gis_device = (TextView) this.findViewById(R.id.gis_fl_device);
		gis_package = (TextView) this.findViewById(R.id.gis_fl_package);
		gis_port = (TextView) this.findViewById(R.id.gis_fl_port);
		gis_fl_search = (Button) this.findViewById(R.id.gis_fl_search);
		check = (CheckBox) this.findViewById(R.id.gis_fl_isoptic);
	}

	/**
	 * 监听器
	 */
	private void initListener() {
		// The search listener gets the element and port views and the checkbox, but not the board
		// view.
		gis_fl_search
				.setOnTouchListener(new HisFaultLocationSearchListener(this,
						gis_device, gis_port, check));
		gis_device.setOnClickListener(click(LOAD_START_DEVICE));
		gis_package.setOnClickListener(click(LOAD_START_PACK));
		gis_port.setOnClickListener(click(LOAD_START_PORT));
	}

	/**
	 * 列表项点击事件
	 */
	final AdapterView.OnItemClickListener itemClick() {
		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int arg2,
					long arg3) {
				// The row's name view carries the display text and, as its tag, the id that later
				// queries read from this picker's tag.
				TextView name = (TextView) v.findViewById(R.id.gis_fm_name);
				if (CUR_CON == LOAD_START_DEVICE) {
					gis_device.setText(name.getText());
					gis_device.setTag(name.getTag());
				} else if (CUR_CON == LOAD_START_PACK) {
					gis_package.setText(name.getText());
					gis_package.setTag(name.getTag());
				} else if (CUR_CON == LOAD_START_PORT) {
					gis_port.setText(name.getText());
					gis_port.setTag(name.getTag());
				}

				hideDialog();
			}
		};
	}

	/**
	 * 搜索框按下时按输入内容重新查询
	 */
	final View.OnTouchListener touchListener() {
		return new View.OnTouchListener() {

			@Override
			public boolean onTouch(View source, MotionEvent viewData) {
				switch (viewData.getAction()) {
				case MotionEvent.ACTION_DOWN:

					EditText edit = (EditText) ((View) source.getParent())
							.findViewById(R.id.gis_cs_input);

					searchText = ValidateUtil.toString(edit.getText());

					// This runs the query for the level that is open again, now filtered by the
					// typed text. Because searchText is no longer empty, no second progress dialog
					// or dialog is opened.
					h.sendEmptyMessage(CUR_CON);
					break;
				default:
				}
				return true;
			}
		};
	}

	/**
	 * 按钮 设备名称切换
	 * 
	 * @param what
	 *            加载类型
	 */
	private View.OnClickListener click(int what) {
		return new View.OnClickListener() {
			public void onClick(View source) {
				// 重置数据
				data.clear();
				searchText = "";
				if (what == LOAD_START_DEVICE) {
					// Picking a new element clears the board and port, text and tag, so a later
					// query never uses an id left over from an earlier choice.
					gis_package.setText("");
					gis_package.setTag("");
					gis_port.setText("");
					gis_port.setTag("");
					title = "请选择网元信息";

					h.sendEmptyMessage(what);
				} else if (what == LOAD_START_PACK) {
					String name = ValidateUtil.toString(gis_device.getText());
					gis_port.setText("");
					gis_port.setTag("");

					title = "请选择单板信息";
					// A board list needs an element chosen first. A port list likewise needs a
					// board, checked by its text.
					if (ValidateUtil.empty(name))
						FaultLocationHisActivity.this.showDialog("提示信息",
								"请先选择网元信息！");
					else
						h.sendEmptyMessage(what);

				} else if (what == LOAD_START_PORT) {
					String name = ValidateUtil
							.toString(gis_package.getText());
					title = "请选择端口信息";
					if (ValidateUtil.empty(name))
						FaultLocationHisActivity.this.showDialog("提示信息",
								"请先选择单板信息！");
					else
						h.sendEmptyMessage(what);
				}
			}
		};
	}

	/**
	 * 后台查询列表数据
	 */
	final Runnable run(final Bundle parm, final String type, final String desc) {
		return new Runnable() {
			public void run() {
				try {
					// The query uses the type key passed in, with start 0 and size 99, and parm as
					// the filter.
					PagedResult result = remote.query(type, "", 0, 99, parm);
					// A null or empty result gives an empty list, so LOAD_START_END then shows
					// no rows.
					if (result != null && result.getData().size() > 0) {
						// A null result or an empty page both leave data as a new empty list, so
						// the dialog still opens, showing no rows.
						data = result.getData();
					} else {
						data = new ArrayList<Map<String, Object>>();
					}
					h.sendEmptyMessage(LOAD_START_END);
				} catch (Exception e) {
					e.printStackTrace();
					msg(LOAD_START_ERROR, desc);
				}
			}
		};
	}

	/**
	 * msg posts an error code with the text stored in obj, which the LOAD_START_ERROR branch shows
	 * in a dialog.
	 */
	final void msg(int what, String message) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = message;
		h.sendMessage(msg);
	}
}
