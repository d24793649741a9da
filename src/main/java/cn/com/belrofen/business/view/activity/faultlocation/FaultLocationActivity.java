/*
 * Collects a chain of network selections (element, board, port, optional route terminal and search
 * direction) plus a distance, then asks the server to locate the fault and opens the map at the
 * result. Each picker click clears the selections below it and posts a message to the handler. The
 * handler starts a background loader that fills the shared data list and posts back, and then a
 * searchable list dialog opens. Picking a row writes its text and tag into the chosen field; the
 * tags of earlier fields are the ids that filter later queries. The search button validates all
 * fields in order before a worker thread creates the fault.
 */
package cn.com.belrofen.business.view.activity.faultlocation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belrofen.business.adapter.faultlocation.FaultLocationMeAdapter;
import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.listener.common.HomeListener;
import cn.com.belrofen.business.util.JsonUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.activity.gis.sydedex.ResourceMapActivity;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.business.view.model.common.PagedResult;
import cn.com.belrofen.custom.control.CustomEditText;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FaultLocationActivity extends PageActivity {  

	/**
	 * Message codes for the handler; codes 0, 1, 2, 7 and 8 also name the list being loaded, and
	 * they are kept in CUR_CON.
	 */
	static final Integer LOAD_START_DEVICE = 0;
	static final Integer LOAD_START_PACK = 1;
	static final Integer LOAD_START_PORT = 2;
	static final Integer LOAD_START_END = 3;
	static final Integer LOAD_START_ERROR = 4;
	static final Integer LOAD_START_FAULT_SEARCH = 5;
	static final Integer LOAD_START_FAULT_END = 6;
	static final Integer LOAD_START_OPTIC = 7; // 用于路由终端查询
	static final Integer LOAD_START_DIRECTION = 8; // 用于搜索方向查询

	PageActivity act;
	TextView gis_device;   // 网元
	TextView gis_package;  // 单板
	TextView gis_port;     // 端口
	TextView gis_optic;    //光路由终端
	TextView gis_direction; // 搜索方向
	CustomEditText gis_len;      // 距离
	private Button gis_fl_search; //查询
	
	private RelativeLayout linear_title;
	
	List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	FaultLocationMeAdapter adapter = new FaultLocationMeAdapter(data, this);
	
	/**
	 * Set by the handler when a list load starts, and read by the row click and the in-dialog
	 * search to know which field and which list they act on; it stays -1 until the first load.
	 */
	Integer CUR_CON = -1; // 当前操作子类
	/**
	 * Chosen by each picker click before loading and used as the list dialog's title when the load
	 * ends.
	 */
	String title  = "信息查询及选择";
	/**
	 * Empty means a list is being opened fresh, so a progress dialog and a new list dialog are
	 * shown; non-empty means the open dialog is being filtered and only its adapter is refreshed.
	 */
	String searchText = "";
	String domain_ = "";
	
	@Override
	protected void onCreateActivity(Bundle bundle) {
		setContentView(R.layout.gis_fault_location_query);
		this.act = this;
		// Looks up the user's domain by city id once at startup; it filters the element query and
		// is sent with the fault request.
		domain_ = ValidateUtil.toString(act.getServiceFactory().getResourceQueryService().query("gisdomain", ValidateUtil.toInt(getAgUser().getUser_Cityid())).get("domain_"));
		initView();
	}

	private void initView() {
		linear_title = (RelativeLayout) findViewById(R.id.gis_title);
		TextView title = (TextView) linear_title.findViewById(R.id.textCenter);
		TextView btnBack = (TextView) linear_title.findViewById(R.id.imgvBack);
		ImageView btnHome = (ImageView) linear_title.findViewById(R.id.imgvLast);
		
		btnHome.setOnTouchListener(new HomeListener(this));
		btnHome.setVisibility(View.VISIBLE);
		title.setText("汛期故障点查询");
		btnBack.setOnTouchListener(new BackListener(this));
		
		
		gis_device = (TextView) findViewById(R.id.gis_fl_device);
		gis_package = (TextView) findViewById(R.id.gis_fl_package);
		gis_port = (TextView) findViewById(R.id.gis_fl_port);
		gis_len = (CustomEditText) findViewById(R.id.gis_fl_len);
		gis_fl_search = (Button) findViewById(R.id.gis_fl_search);
		gis_optic = (TextView) findViewById(R.id.gis_fl_optic);
		gis_direction = (TextView) findViewById(R.id.gis_fl_direction);
		gis_len.setHint(getResourceStr(R.string.gis_fault_location_len_hint));
		
		gis_device.setOnClickListener(click(LOAD_START_DEVICE));
		gis_package.setOnClickListener(click(LOAD_START_PACK));
		gis_port.setOnClickListener(click(LOAD_START_PORT));
		gis_optic.setOnClickListener(click(LOAD_START_OPTIC));
		gis_direction.setOnClickListener(click(LOAD_START_DIRECTION));
		// The search button reacts to touch rather than click so it can swap its pressed
		// background on down and up.
		gis_fl_search.setOnTouchListener(searchFaultListener);
	}
	
	/**
	 * Copies the clicked row's name text and tag into the field picked by CUR_CON, then closes the
	 * dialog; the tags saved here are later read as deviceid, packageid and portid for the next
	 * query.
	 */
	final AdapterView.OnItemClickListener itemClick(){
		return new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				TextView gis_fm_name = (TextView) arg1.findViewById(R.id.gis_fm_name);
				if(CUR_CON == LOAD_START_DEVICE){
					gis_device.setText(gis_fm_name.getText());
					gis_device.setTag(gis_fm_name.getTag());
				}else if(CUR_CON == LOAD_START_PACK){
					gis_package.setText(gis_fm_name.getText());
					gis_package.setTag(gis_fm_name.getTag());
				}else if(CUR_CON == LOAD_START_PORT){
					gis_port.setText(gis_fm_name.getText());
					gis_port.setTag(gis_fm_name.getTag());
				}else if(CUR_CON == LOAD_START_OPTIC){
					gis_optic.setText(gis_fm_name.getText());
					gis_optic.setTag(gis_fm_name.getTag());
				}else if(CUR_CON == LOAD_START_DIRECTION){
					gis_direction.setText(gis_fm_name.getText());
					gis_direction.setTag(gis_fm_name.getText());
				}
				
				hideDialog();
			}
		};
	}
	
	/**
	 * The search control in the list dialog: on press it reads the sibling input box, keeps its
	 * text and reloads the current list through the handler with that filter.
	 */
	final View.OnTouchListener touchListener(){
		return new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				switch (arg1.getAction()) {
				    // 按输入内容重新加载当前列表
					case MotionEvent.ACTION_DOWN:
						EditText itemSearchEditText = (EditText)((View)arg0.getParent()).findViewById(R.id.gis_cs_input);
						searchText = ValidateUtil.toString(itemSearchEditText.getText());
						// Because searchText is now non-empty, the reload shows no progress dialog
						// and LOAD_START_END only refreshes the adapter inside the dialog already
						// open.
						handler.sendEmptyMessage(CUR_CON);
						break;
				    case MotionEvent.ACTION_MOVE:
				    case MotionEvent.ACTION_UP:
				    case MotionEvent.ACTION_CANCEL:
				    default:
				      break;
				  }
				
				return true;
			}
		};
	}
	
	public View.OnTouchListener searchFaultListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			    case MotionEvent.ACTION_DOWN:{
			    	v.setBackgroundResource(R.drawable.gis_button_blue_dark);
			    	break;
			    }
			    // Checks run in order: element, board, port, then direction only when a route
			    // terminal is chosen, then distance; the first empty one shows its prompt and
			    // stops. So the route terminal is optional, but once set it needs a direction.
			    case MotionEvent.ACTION_UP:{
			    	v.setBackgroundResource(R.drawable.gis_button_blue);
			    	String device = ValidateUtil.toString(gis_device.getText());
			    	String pack = ValidateUtil.toString(gis_package.getText());
			    	String port = ValidateUtil.toString(gis_port.getText());
			    	String len = ValidateUtil.toString(gis_len.getText());
			    	String optic = ValidateUtil.toString(gis_optic.getText());
			    	String direction = ValidateUtil.toString(gis_direction.getText());
			    	if(ValidateUtil.empty(device)){
			    		showDialog("提示信息", "请选择网元");
				    }else if(ValidateUtil.empty(pack)){
				    	showDialog("提示信息", "请选择单板");
				    }else if(ValidateUtil.empty(port)){
				    	showDialog("提示信息", "请选择端口");
				    }else if(!ValidateUtil.empty(optic)&&ValidateUtil.empty(direction)){
				    	showDialog("提示信息", "请选择搜索方向");
				    }else if(ValidateUtil.empty(len)){
				    	showDialog("提示信息", "请输入距离");
				    }else{
			    	  handler.sendEmptyMessage(LOAD_START_FAULT_SEARCH);
				    }
			    	break;
			    }
			    case MotionEvent.ACTION_MOVE:
			    case MotionEvent.ACTION_CANCEL:
			      break;
			}
			return true;
		}
	};
	
	/**
	 * 处理列表加载与故障点查询的消息
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			// 加载网元数据
			if(msg.what == LOAD_START_DEVICE){
				// The progress dialog appears only for a fresh open; a filtered reload from the
				// open dialog shows none.
				if(ValidateUtil.empty(searchText)) showProgressDialog("正在加载网元列表...");
				CUR_CON = LOAD_START_DEVICE;
				
				Bundle bundle = makeBundleParams("domain_", domain_, "name", searchText);
				new Thread(run(bundle, "device_ln", "网元数据加载错误")).start();
			// 加载单板信息
			}else if(msg.what == LOAD_START_PACK){
				if(ValidateUtil.empty(searchText)) showProgressDialog("正在加载单板列表...");
				CUR_CON = LOAD_START_PACK;
				
				Bundle bundle = makeBundleParams("deviceid", ValidateUtil.toString(gis_device.getTag()), "name", searchText);
				new Thread(run(bundle, "package_ln", "单板数据加载错误")).start();
				
				// 加载端口数据
			}else if(msg.what == LOAD_START_PORT){
				if(ValidateUtil.empty(searchText)) showProgressDialog("正在加载端口列表...");
				CUR_CON = LOAD_START_PORT;
				Bundle bundle = makeBundleParams("packageid", ValidateUtil.toString(gis_package.getTag()), "name", searchText);
				new Thread(run(bundle, "port_ln", "端口数据加载错误")).start();
			// 加载路由终端数据
			}else if(msg.what == LOAD_START_OPTIC){
				if(ValidateUtil.empty(searchText)) showProgressDialog("正在加载路由终端列表...");
				CUR_CON = LOAD_START_OPTIC;
				// The route terminal and search direction lists both come from the same object
				// type, keyed on the selected port, and differ only in the named select statement.
				Bundle bundle = makeBundleParams("_SELECT_STATEMENT", "selectCabletermByPortid", "portid", ValidateUtil.toString(gis_port.getTag()), "name", searchText);
				new Thread(run(bundle, "cableterm_ln", "路由终端数据加载错误")).start();
			// 加载搜索方向数据
			}else if(msg.what == LOAD_START_DIRECTION){
				if(ValidateUtil.empty(searchText)) showProgressDialog("正在加载搜索方向列表...");
				CUR_CON = LOAD_START_DIRECTION;
				Bundle bundle = makeBundleParams("_SELECT_STATEMENT", "selectCabletermByDirection", "portid", ValidateUtil.toString(gis_port.getTag()), "name", searchText);
				new Thread(run(bundle, "cableterm_ln", "搜索方向数据加载错误")).start();
			// 数据加载结束	
			}else if(msg.what == LOAD_START_END){
				// The loader replaces the data list instead of filling it, so the adapter must be
				// handed the new list before it is shown.
				adapter.setList(data);
				if(ValidateUtil.empty(searchText)) {
					hideDialog();
					showSearchListDialog(title, adapter, itemClick(), touchListener());
				}else adapter.notifyDataSetChanged();
			}else if(msg.what == LOAD_START_ERROR){
				hideDialog();
				showDialog("提示信息", ValidateUtil.toString(msg.obj));
			}else if(msg.what == LOAD_START_FAULT_SEARCH){
				showProgressDialog("正在查询故障点...");
				new Thread(createFaultRun).start();
			}else if(msg.what == LOAD_START_FAULT_END){
				hideDialog();
				// The reply is JSON; an empty errorMsg means success, and its geox, geoy and
				// faultedge are passed to the map page along with type 9.
				Map<String, Object> map = JsonUtil.toMap(ValidateUtil.toString(msg.obj));
				String errorMsg = ValidateUtil.toString(map.get("errorMsg"));
				if(ValidateUtil.empty(errorMsg)){
					Bundle bundle = makeBundleParams("geox", ValidateUtil.toString(map.get("geox")), 
							"geoy", ValidateUtil.toString(map.get("geoy")), 
							"faultedge", ValidateUtil.toString(map.get("faultedge")));
					Intent intent = new Intent();
					bundle.putInt("type", 9);
					intent.putExtras(bundle);
					act.startPage(new Page(ResourceMapActivity.class.getName(), null), intent);
				}else{
					showDialog("提示信息", errorMsg);
				}
			}
			
		}};
		
		
		/**
		 * Builds the loader for one list: it queries the given object type with the bundle's
		 * filters on a worker thread, stores the rows in data and posts LOAD_START_END; any
		 * exception posts LOAD_START_ERROR carrying desc as the text to show.
		 */
		final Runnable run(final Bundle bundle, final String objectType, final String desc){
			return new Runnable(){
				@Override
				public void run() {
					try {
						PagedResult pr = remote.query(objectType, "", 0, 99, bundle);
						// A null or empty result gives an empty list, so LOAD_START_END then
						// shows no rows.
						if(pr != null && pr.getData().size() > 0)
							data = pr.getData();
						else
							data = new ArrayList<Map<String, Object>>();
						handler.sendEmptyMessage(LOAD_START_END);
					}catch (Exception e) {
						e.printStackTrace();
						msg(LOAD_START_ERROR, desc);
					}
				}
			};
		}
		
		
		/**
		 * 创建故障点
		 */
		Runnable createFaultRun = new Runnable(){
			@Override
			public void run() {
				try {
					Bundle bundle = makeBundleParams("portid", ValidateUtil.toString(gis_port.getTag()),
							                         "distance", ValidateUtil.toString(gis_len.getText()),
							                         "domain", domain_,
							                         "cabletermId", ValidateUtil.toString(gis_optic.getTag()),
							                         "direction", ValidateUtil.toString(gis_direction.getText()));
					
					String result = remote.createFault(bundle);
					msg(LOAD_START_FAULT_END, result);
				}catch (InterruptedException e) {
					e.printStackTrace();
					msg(LOAD_START_ERROR, "数据查询错误");
				}
			}};
		
		/**
		 * Wraps a code and a string in one message so the error and fault result branches can read
		 * the text from msg.obj.
		 */
		final void msg(int key, String value){
			Message msg = new Message();
			msg.what = key;
			msg.obj = value;
			handler.sendMessage(msg);
		}	
		
		
		
		/**
		 * Returns the click handler for one picker. Every click clears the list and the filter,
		 * resets the fields below it, and loads only when the field above is filled. For example,
		 * tapping the board picker clears port, terminal and direction, then shows a prompt if no
		 * element is chosen.
		 */
		private View.OnClickListener click(final int what){
			return new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// Emptying the filter makes the coming load open a new dialog instead of
					// refreshing an old one.
					data.clear();
					searchText = "";
					// 网元数据
					if(what == LOAD_START_DEVICE){
						gis_package.setText("");
						gis_package.setTag("");
						gis_port.setText("");
						gis_port.setTag("");
						gis_direction.setText("");
						gis_direction.setTag("");
						gis_optic.setText("");
						gis_optic.setTag("");
						title = "请选择网元信息";
						handler.sendEmptyMessage(what);
					// 单板数据	
					}else if(what == LOAD_START_PACK){
						String device = ValidateUtil.toString(gis_device.getText());
						
						// The fields below are cleared before the element check, so they are reset
						// even when the prompt is shown and nothing loads.
						gis_port.setTag("");
						gis_port.setText("");
						gis_direction.setText("");
						gis_direction.setTag("");
						gis_optic.setText("");
						gis_optic.setTag("");
						title = "请选择单板信息";
						if(ValidateUtil.empty(device)){
							showDialog("提示信息", "请先选择网元信息！");
						}else{
							handler.sendEmptyMessage(what);
						}
					// 获取端口信息
					}else if(what == LOAD_START_PORT){
						String pack = ValidateUtil.toString(gis_package.getText());
						
						gis_direction.setText("");
						gis_direction.setTag("");
						gis_optic.setText("");
						gis_optic.setTag("");
						title = "请选择端口信息";
						if(ValidateUtil.empty(pack)){
							showDialog("提示信息", "请先选择单板信息！");
						}else{
							handler.sendEmptyMessage(what);
						}
					}else if(what == LOAD_START_OPTIC){
						String port = ValidateUtil.toString(gis_port.getText());
						gis_direction.setText("");
						gis_direction.setTag("");
						title = "请选择路由终端";
						if(ValidateUtil.empty(port)){
							showDialog("提示信息", "请先选择端口信息");
						}else{
							handler.sendEmptyMessage(what);
						}
					// 获取搜索方向
					}else if(what == LOAD_START_DIRECTION){
						String optic = ValidateUtil.toString(gis_optic.getText());
						title = "请选择搜索方向";
						if(ValidateUtil.empty(optic)){
							showDialog("提示信息", "请先选择路由终端信息");
						}else{
							handler.sendEmptyMessage(what);
						}
					}
				}
			};
		}
		
	};
