/*
 * Lists the optical routes of one work order, loading them through an AsyncLoadDataHandler. init
 * builds the title bar, adds a loading footer, binds an OpticListAdapter to the shared data list,
 * hands the handler loadDataRunnable and starts the first job with invokeJob. loadDataRunnable
 * calls doLoad, which posts a query with the order code, sets the handler's total, turns each
 * returned row into an item map and passes the page to showRows. Because doLoad is called
 * virtually, a subclass can override it and keep this wiring.
 */
package cn.com.belrofen.business.view.activity.order.fiberscheduler;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belrofen.business.adapter.order.fiberscheduler.OpticListAdapter;
import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.listener.common.HomeListener;
import cn.com.belrofen.business.listener.order.fiberscheduler.FSOrderListItemListener;
import cn.com.belrofen.business.util.HttpUtil;
import cn.com.belrofen.business.util.JsonUtil;
import cn.com.belrofen.business.util.ToastUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.handle.common.AsyncLoadDataHandler;
import cn.com.belrofen.vpipe.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 软调光路列表
 * 
 */
public class FiberSchedulerOpticListActivity extends PageActivity {
	protected RelativeLayout rl_title;
	protected TextView text_back;
	protected ImageView imageSet;
	protected TextView text_title;
	protected Bundle ps;
	protected ListView listView;
	protected View moreView;
	protected OpticListAdapter adapter;
	// 分页数
	protected int pageSize = 20;
	// 加载数据处理器
	protected AsyncLoadDataHandler loadHandler;
	/**
	 * One list object, given to both the adapter and the item click listener.
	 */
	protected List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		setContentView(R.layout.gis_order);
		ps = getIntent().getExtras();
		init();
	}

	protected void init() {
		rl_title = (RelativeLayout) this.findViewById(R.id.gis_title);
		text_back = (TextView) rl_title.findViewById(R.id.imgvBack);
		imageSet= (ImageView) rl_title.findViewById(R.id.imgvLast);
		text_title = (TextView) rl_title.findViewById(R.id.textCenter);
		text_title.setText(R.string.gis_fs_optic_info);
		imageSet.setVisibility(View.VISIBLE);
		imageSet.setOnTouchListener(new HomeListener(this));
		text_back.setOnTouchListener(new BackListener(this));//返回
		rl_title.setVisibility(View.VISIBLE);
		moreView = this.getLayoutInflater().inflate(R.layout.gis_resource_loading, null);
		listView = (ListView) findViewById(R.id.gis_go_list);
		// The footer is passed as not selectable and is the same moreView the handler receives.
		listView.addFooterView(moreView, null, false);
		adapter = new OpticListAdapter(data,this);
		listView.setAdapter(adapter);
		// 加载数据处理器
		loadHandler = new AsyncLoadDataHandler("fiberscheduler_order_list_thread", loadDataRunnable, adapter, moreView, 0, 0, pageSize);
		// 设置滚动监听器给ListView，使得滚动的情况下也可以自动加载数据
		listView.setOnScrollListener(loadHandler.getAsyncLoadDataScrollListener());
		// The listener is given the route-list activity's class name and the same data list the
		// adapter shows.
		listView.setOnItemClickListener(new FSOrderListItemListener(this, FiberSchedulerRouteListActivity.class.getName(), data));
		// 开始加载数据
		loadHandler.invokeJob();
	}

	// 加载异步加载数据的线程实例
	protected Runnable loadDataRunnable = new Runnable() {
		@Override
		public void run() {
			// Calls the overridable doLoad, so a subclass's version is what the handler runs.
			doLoad();
		}
	};

	/**
	 * 加载数据使用的方法
	 */
	@SuppressWarnings("unchecked")
	protected void doLoad() {
		Map<String, Object> map = new HashMap<String, Object>();
		String orderCode = ValidateUtil.toString(ps.get("code"));//工单编码
		String ordertypecnname = ValidateUtil.toString(ps.get("ordertypecnname"));//工单类型
		String sp_title =ValidateUtil.toString(ps.get("title")) ;
		map.put("type", "queryFiberSchedulerOpticInfo");
		map.put("ordercode", orderCode);
		Object[] param = new Object[2];
		param[0] = "param";
		param[1] = JsonUtil.toJson(map);
		List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
		try {
			String sendData = this.remote.doPost(HttpUtil.getAndroidQueryURL(this), param);
			JSONObject json = new JSONObject(sendData);
			JSONArray ay = json.getJSONArray("list");
			// The total comes from the response field, not from the list length, and is set before
			// the rows are read.
			loadHandler.setTotal(ValidateUtil.toInt(json.get("total")));
			for (int i = 0; i < ay.length(); i++) {
				JSONObject jo = ay.getJSONObject(i);
				String aroom = "",zroom = "";
				// Site names prefer asite and zsite and fall back to the room fields when empty.
				// With asite "" and aroom "R1", asite is stored as "R1", while aroom keeps its own
				// value.
				aroom = toString(jo.get("asite"));
				zroom = toString(jo.get("zsite"));
				if(aroom.equals(""))
					aroom = toString(jo.get("aroom"));
				if(zroom.equals(""))
					zroom = toString(jo.get("zroom"));
				Map<String,Object> item = new HashMap<String,Object>();
				item.put("logicalcode", toString(jo.get("logicalcode")));
				item.put("type", toString(jo.get("type")));
				item.put("asite",aroom);
				item.put("zsite",zroom);
				
				item.put("aroom", toString(jo.get("aroom")));
				item.put("zroom", toString(jo.get("zroom")));
				//判断业务类型，给予名称
				item.put("object_type", "site");
				item.put("ordercode",orderCode);
				// The order type is matched by substring in this order, and an item gets no
				// standardname when none match. For 传输系统 with tsname "T1", A "R1" and Z "R2", the
				// label is 标签:T1  R1-R2.
				if(ordertypecnname.indexOf("传输系统")>=0){
					item.put("standardname","标签:"+toString(jo.get("tsname"))+"  "+aroom+"-"+zroom);
				}else if(ordertypecnname.indexOf("裸纤业务")>=0){
					item.put("standardname","标签:"+toString(jo.get("usedfor"))+","+toString(jo.get("logicalcode")));
				}else if(ordertypecnname.indexOf("业务光路")>=0){
					item.put("standardname",sp_title + "," + ValidateUtil.toString(jo,"twosidename"));
				}
				page.add(item);
			}
			// Reached only when the request and the parsing succeed; after a caught exception a
			// toast is shown and execution goes on to showRows.
			adapter.setListResult(data);
		} catch (InterruptedException e) {
			ToastUtil.show(this, "获取数据失败，请重新获取!");
		} catch (JSONException e) {
			// Rows parsed before a JSONException stay in page and are still passed on below.
			ToastUtil.show(this, e.getMessage());
		}
		// The rows read join the adapter's list on the UI thread, together with the notice the
		// list needs.
		showRows(data, page, adapter);
	}
}
