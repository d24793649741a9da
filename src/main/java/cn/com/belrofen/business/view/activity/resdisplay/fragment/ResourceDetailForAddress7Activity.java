/*
 * Shows a level-7 address's name and full address from the launching intent, then loads the
 * level-11 building list on a background thread and shows it in a list. Worker threads hand
 * results to the main thread by posting Messages to the handler h, and the what code picks the
 * step: 1 shows progress, 0 installs the buildings, 4 installs room numbers, 3 opens the
 * access-capacity page and 2 shows an error dialog. Tapping a room tile starts
 * LoadAddressCapacityThread, which reports through the same handler. The adapters are created in
 * init, which must run after setContentView and before the loader thread starts.
 */
package cn.com.belrofen.business.view.activity.resdisplay.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belrofen.business.adapter.resdisplay.ResourceDetailForAddress10Adapter;
import cn.com.belrofen.business.adapter.resdisplay.ResourceDetailForAddress12Adapter;
import cn.com.belrofen.business.dialog.UserPopupWindow;
import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.listener.common.CommonClosePageListener;
import cn.com.belrofen.business.listener.resdispaly.ListViewOnItemClickForAddress10Listener;
import cn.com.belrofen.business.service.common.ResourceQueryService;
import cn.com.belrofen.business.util.ITag;
import cn.com.belrofen.business.util.JsonUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.activity.resdisplay.ResourceAddressAccessCapacityActivity;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.business.view.model.common.PagedResult;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地址资源中对7级地址详情
 * 7级地址详情除了展示名称、地址全称外，还要展示引用它的11级空间地址标签列表，还有12级地址详情表
 */
public class ResourceDetailForAddress7Activity extends PageActivity{
	/**
	 * Prefix for the error logs written through ITag.showError.
	 */
	String TAG = "ResourceDetailForAddress7Activity";
	
	private TextView name;
	private TextView detailaddress;
	private ListView buildlist;		//建筑物列表
	/**
	 * Container that initAddress12Info fills with rows of room tiles.
	 */
	private LinearLayout roomtab;	//房间号的显示Tab层
	
	/**
	 * Info block whose height is fixed in init at getHeight(0.125).
	 */
	private LinearLayout ll;
	
	private ResourceQueryService resourceQueryService;//服务总线
	private Map<String, Object> restypeinfo;
	private String resourcetypeid = "";
	/**
	 * Building rows; getServiceData appends to this list, and the same instance is handed to the
	 * adapter and the item click listener.
	 */
	protected List<Map<String, Object>> address10s = new ArrayList<Map<String, Object>>();
	private AdapterView.OnItemClickListener listViewItem;
	
	ResourceDetailForAddress10Adapter adapter;
	ResourceDetailForAddress12Adapter adapter_roomno;
	private ListView roomnolist;
	/**
	 * Room rows; message 4 replaces this list as a whole and passes the new list to
	 * adapter_roomno.
	 */
	public List<Map<String, Object>> address12s = new ArrayList<Map<String, Object>>();
	
	private Bundle bundle;
	private Intent intent;
	
	private RelativeLayout linear_title;
	
	PopupWindow pw;
	
	/**
	 * Click handler for room tiles: the tile's tag carries the address id and its text becomes the
	 * result page title, while a view that is not a TextView keeps the default title. Progress is
	 * shown before the thread starts, so the dialog covers the whole request.
	 */
	View.OnClickListener queryCapacityL = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String addressid = ValidateUtil.toString(v.getTag());
			String name = "查询结果";
			if (v instanceof TextView) {
				TextView tv = (TextView)v;
				name = ValidateUtil.toString(tv.getText());
			}
			h.sendEmptyMessage(1);
			LoadAddressCapacityThread lac = new LoadAddressCapacityThread(addressid, name);
			lac.start();
		}
	};
	
	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		setContentView(R.layout.gis_resource_detail_4address7);
		resourceQueryService = serviceFactory.getResourceQueryService();
		intent = getIntent();
		bundle = intent.getExtras();
		// Extras are required here; a launch without them fails at the first bundle access.
		resourcetypeid = toString(bundle.get("resourcetypeid"));
		restypeinfo = resourceQueryService.query("AG_RESOURCETYPE", ValidateUtil.toInt(bundle.get("resourceid")));
		// init must come before the loader thread, because getServiceData uses the adapter and
		// buildlist that init creates.
		init();
		
		// Progress is shown first; the loader later posts 0 with the list, or 2 with an error
		// text.
		h.sendEmptyMessage(1);
		new Thread(run).start();
	}
	
	/**
	 * Binds the title bar and detail views, fills name and address from the extras, then builds
	 * both adapters over the current address10s and address12s. The handler calls it again after
	 * message 0, so each call recreates the adapters on the latest lists.
	 */
	final void init(){
		linear_title = (RelativeLayout) findViewById(R.id.list_address7_title);
		TextView title = (TextView) linear_title.findViewById(R.id.textCenter);
		TextView back = (TextView) linear_title.findViewById(R.id.imgvBack);
		ImageView menuImg = (ImageView) linear_title.findViewById(R.id.imgvLast);
		menuImg.setBackgroundResource(R.drawable.gis_user_meun);
		menuImg.setOnTouchListener(touchListener);
		menuImg.setVisibility(View.VISIBLE);
		title.setText("接入能力查询");
		back.setOnTouchListener(new BackListener(this));
		
		ll = (LinearLayout) findViewById(R.id.gis_address7_detail_info);
		ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.getHeight(0.125)));

		name = (TextView) findViewById(R.id.list_address7_name);
		detailaddress = (TextView) findViewById(R.id.list_address7_detailaddress);
		buildlist = (ListView) findViewById(R.id.list_address7_buildno);
		roomtab = (LinearLayout) findViewById(R.id.list_address7_roomno);
		roomnolist = (ListView) findViewById(R.id.list_address7_roomno_lv);
		
		name.setText(bundle.getString("address_name"));
		detailaddress.setText(bundle.getString("address_detailaddress"));
		adapter = new ResourceDetailForAddress10Adapter(this, address10s, R.layout.gis_resource_detail_4address7_buildno_list_item);
		buildlist.setAdapter(adapter);
		adapter_roomno = new ResourceDetailForAddress12Adapter(this, address12s, R.layout.gis_resource_detail_4address7_roomno_list_item, h);
		roomnolist.setAdapter(adapter_roomno);
	}
	
	/**
	 * Swaps the menu icon's background while pressed and restores it on release, closing pw if it
	 * is showing. Returning true consumes every event, so a click listener on the icon would never
	 * fire.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundResource(R.drawable.gis_user_meun_down);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundResource(R.drawable.gis_user_meun);
				if (pw!=null && pw.isShowing()){
					UserPopupWindow.dismissPw(pw);
				}
			}
			return true;
		}
	};
	
	/**
	 * Rebuilds roomtab as rows of three tiles, each 0.2 of the width with 0.02 margins, inside
	 * rows 0.75 wide. An empty list leaves roomtab cleared.
	 */
	private void initAddress12Info(List<Map<String,Object>> address12s) {
		roomtab.removeAllViews();
		LinearLayout layout = new LinearLayout(this);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(getWidth(0.75), LinearLayout.LayoutParams.WRAP_CONTENT);
		
		for (int i = 0; i < address12s.size(); i++) {
			if (i % 3 == 0) {
				//一行只显示3个，每隔三个就换个layout。
				layout = new LinearLayout(this);
				layout.setLayoutParams(p);
				layout.setGravity(Gravity.CENTER);
			}
			
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(getWidth(0.2), LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(getWidth(0.02), getWidth(0.02), getWidth(0.02), getWidth(0.02));
			TextView tv = new TextView(this);
			tv.setText(ValidateUtil.toString(address12s.get(i).get("address_name")));
			tv.setTag(ValidateUtil.toString(address12s.get(i).get("id")));
			tv.setTextAppearance(this, R.style.text_color_gray_for_address7_roomno);
			tv.setBackgroundResource(R.drawable.gis_list_item_gray_board_4address7);
			tv.setPadding(10, 4, 10, 4);
			tv.setGravity(Gravity.CENTER);
			tv.setOnClickListener(queryCapacityL);
			tv.setLayoutParams(lp);
			layout.addView(tv);
			
			//最后一行不足3个时用空白文本框补足
			if (i == address12s.size() - 1 
					&& address12s.size()%3 > 0) {	//如果不是3的整数倍
				// Pads the last row with blank cells of the tile size so its tiles keep their
				// positions: with 4 rooms the second row holds one tile and 4 % 3 is 1, so two
				// blanks follow it; with 5 rooms one blank follows.
				TextView tv2 = new TextView(this);
				tv2.setPadding(10, 4, 10, 4);
				tv2.setGravity(Gravity.CENTER_HORIZONTAL);
				tv2.setLayoutParams(lp);
				if (address12s.size()%3 == 1) {	//如果不是3的整数倍，且余1
					layout.addView(tv2);
					
					TextView tv3 = new TextView(this);
					tv3.setPadding(10, 4, 10, 4);
					tv3.setGravity(Gravity.CENTER_HORIZONTAL);
					tv3.setLayoutParams(lp);
					layout.addView(tv3);
				}
				else if (address12s.size()%3 == 2) {	//如果不是3的整数倍，且余2
					layout.addView(tv2);
				}
			}
			
			// A row is attached to roomtab when its first tile goes in; the next two tiles are
			// added to that already attached layout.
			if (i % 3 == 0) {
				roomtab.addView(layout);
			}
		}
	}
	
	//处理数据加载和查询结果的消息
	Handler h = new Handler(){
		@Override 
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				showProgressDialog(R.string.gis_load_data_info);
			}
			if (msg.what == 0) {//建筑物列表
				hideDialog();
				// The posted list is the same instance getServiceData filled, so setList only
				// repeats the reference before init rebuilds the adapters.
				address10s = (List) msg.obj;
				//listview加载数据
				adapter.setList(address10s);
				adapter.notifyDataSetChanged();
				init();
			}
			else if (msg.what == 2) {
				showDialog("提示信息",
						   ValidateUtil.toString(msg.obj), new CommonClosePageListener(
									ResourceDetailForAddress7Activity.this,
									R.drawable.gis_button_gray,
									R.drawable.gis_button_gray_dark));
			}
			else if (msg.what == 4) {//室内号列表
				hideDialog();
				address12s = (List) msg.obj;
				//listview加载数据
				adapter_roomno.setList(address12s);
				adapter_roomno.notifyDataSetChanged();
			}
			else if(msg.what == 3){//地址接入能力
				hideDialog();
				// Keys are those assembled by LoadAddressCapacityThread; each is forwarded as a
				// string extra to the capacity page, with title used as that page's heading.
				Map<String, Object> map = (Map<String, Object>)msg.obj;
				Intent it = new Intent();
				it.putExtra("accesstype", ValidateUtil.toString(map.get("accesstype")));
				it.putExtra("freecapacity", ValidateUtil.toString(map.get("freecapacity")));
				it.putExtra("speed", ValidateUtil.toString(map.get("speed")));
				it.putExtra("worktype", ValidateUtil.toString(map.get("worktype")));
				it.putExtra("title", ValidateUtil.toString(map.get("title")));
				startPage(new Page(ResourceAddressAccessCapacityActivity.class.getName(), null), it);
			}
			else {
				hideProgressing();
			}
		}
	};
	
	/**
	 * Queries the level-11 addresses that reference this level-7 id (hierarchy "11") through the
	 * named select and count statements, appends the rows to address10s and attaches the building
	 * click listener. It returns address10s even after a null result, so the caller still posts
	 * message 0.
	 */
	final List<Map<String, Object>> getServiceData() throws Exception {
		try {
			Bundle bl = new Bundle();
			bl.putString("loginname", this.getAgUser() != null?this.getAgUser().getUser_Name():"");
			bl.putString("address7id", ValidateUtil.toString(bundle.get("id")));
			bl.putString("hierarchy", "11");

			bl.putString("_SELECT_STATEMENT", "SelectBuildnoBy7Id");
			bl.putString("_COUNT_STATEMENT", "SelectBuildnoCountBy7Id");
			// Passes 0 and 1000 as the paging arguments of the remote query.
			PagedResult result = remote.query("address", "", 0, 1000, bl);
			if (result != null) {
				address10s.addAll(result.getData());
				listViewItem = new ListViewOnItemClickForAddress10Listener(this, address10s, h, buildlist, adapter);
				buildlist.setOnItemClickListener(listViewItem);
			}else {
				Message message = new Message();
				message.obj = "服务端请求11级地址没有返回数据，请检查网络是否正常";
				message.what = 2;
				h.sendMessage(message);
			}
		} catch (Exception e) {
			ITag.showError(TAG+".getServiceData", "数据请求失败", e);
			// Rethrown so that run reports the failure as message 2 instead of posting 0.
			throw e;
		}
		return address10s;
	}
	
	/**
	 * Loader body: posts 0 with the building list on success, or 2 with a fixed error text on any
	 * exception.
	 */
	private Runnable run = new Runnable() {
		public void run() {
			try {
				List<Map<String, Object>> list = getServiceData();
				Message message = new Message();
				message.what = 0;
				message.obj = list;
				h.sendMessage(message);
			} catch (Exception e) {
				ITag.showError(TAG, e.getMessage(), e);
				h.sendMessage(h.obtainMessage(2, "网络链接失败或没有该资源数据..."));
			}
		}
	};
	
	/**
	 * Fetches the access capacity for one address id and posts it as message 3, or posts 2 when
	 * the reply is empty or the request fails.
	 */
	class LoadAddressCapacityThread extends Thread {
		private String addressid;
		private String name;
		LoadAddressCapacityThread(String addressid, String name) {
			this.addressid = addressid;
			this.name = name;
		}
		public void run() {
			try {
				Bundle bl = new Bundle();
				bl.putString("addressid", addressid);
				bl.putString("loginname", ResourceDetailForAddress7Activity.this.getAgUser()!=null?ResourceDetailForAddress7Activity.this.getAgUser().getUser_Name():"");
				String ret = remote.queryCapacity(bl);
				
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				// A null or empty reply is treated as no data and reported as message 2.
				if(ret != null && !"".equals(ret)){
					list = JsonUtil.toList(ValidateUtil.toString(ret));
					Map<String, Object> map = new HashMap<String, Object>();
					// Merges every entry into one map and skips null fields, so a later entry
					// overwrites an earlier one: [{worktype:A}, {worktype:B, speed:10}] gives
					// worktype B and speed 10.
					for(Map<String, Object> temp : list){
						if (temp.get("worktype") != null) {
							map.put("worktype", temp.get("worktype"));
						}
						if (temp.get("accesstype") != null) {
							map.put("accesstype", temp.get("accesstype"));
						}
						if (temp.get("freecapacity") != null) {
							map.put("freecapacity", temp.get("freecapacity"));
						}
						if (temp.get("speed") != null) {
							map.put("speed", temp.get("speed"));
						}
					}
					map.put("title", name);
					Message message = new Message();
					message.obj = map;
					message.what = 3;
					h.sendMessage(message);
				}else{
					Message message = new Message();
					message.obj = "服务端请求地址接入能力没有返回数据，请检查接口是否正常";
					message.what = 2;
					h.sendMessage(message);
				}
			}
			catch(Exception e){
				ITag.showError(TAG+".LoadAddressCapacityThread", "数据请求失败", e);
				h.sendMessage(h.obtainMessage(2, "网络链接失败或没有该资源数据..."));
			}
			// The thread was built without a Runnable, so Thread.run here does nothing.
			super.run();
		}
	}
}
