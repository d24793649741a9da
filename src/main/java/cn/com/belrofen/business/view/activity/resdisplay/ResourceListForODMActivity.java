/*
 * Shows a list of ODM resources of one resource type, each paired with the connectors found for
 * it. init reads the intent extras, loads the type's list attributes and its type record, and
 * picks the province's sample panel. It then builds the adapter over the shared data list and
 * sends message 1. On message 1 the handler shows the loading footer and starts the worker thread,
 * which runs onlineHavedata. The thread always posts back message 0, whose rows are appended to
 * data with the adapter refreshed, or message 2, whose error text is shown in a dialog.
 */
package cn.com.belrofen.business.view.activity.resdisplay;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belrofen.business.adapter.resdisplay.ResourceListForODMAdapter;
import cn.com.belrofen.business.constant.Const;
import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.listener.resdispaly.ListViewOnItemClickListener;
import cn.com.belrofen.business.service.common.ResourceQueryService;
import cn.com.belrofen.business.util.BundleUtil;
import cn.com.belrofen.business.util.Crypt;
import cn.com.belrofen.business.util.FileOperation;
import cn.com.belrofen.business.util.Util;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.model.common.PagedResult;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Description:odm资源列表页面
 *
 */
public class ResourceListForODMActivity extends PageActivity {
	/**
	 * Shared by reference with the adapter and the item click listener, and appended to only from
	 * the handler on the UI thread.
	 */
	protected List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

	ResourceListForODMAdapter listAdapter;

	RelativeLayout mRefreshView;
	protected Bundle extras;

	protected ListViewOnItemClickListener listViewItem;
	private ResourceQueryService resourceQueryService;
	private LayoutInflater mInflater;
	
	private RelativeLayout linear_title ;
	private TextView text_title_info ;
	private ListView list_view;
	
	private Map<String,Object> conselected = new HashMap<String,Object>();
	/**
	 * These selection maps are handed to the adapter, which shares them with this activity.
	 */
	private Map<Integer,Map<String,Object>> consselected = new HashMap<Integer,Map<String,Object>>();
	private Map<Integer,TextView> chooseconmap = new HashMap<Integer,TextView>();
	private List<Map<String,Object>> showParamList;
	private Map<String,String> select_cs = new HashMap<String, String>();
	
	private Map<String,Object> resourceInfo = new HashMap<String, Object>();
	/**
	 * Set when the intent carries a non-empty uprestype; together with a cablesection_sh type it
	 * adds the list header and picks the linked click listener.
	 */
	private boolean islink = false;

	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		setContentView(R.layout.gis_resource_list_pull_odm);
		resourceQueryService = this.serviceFactory.getResourceQueryService();
		init();
	}
	
	protected void init() {
		
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mRefreshView = (RelativeLayout) mInflater
				.inflate(R.layout.gis_resource_loading, null, false);

		extras = getIntent().getExtras();
		boolean select = extras.getBoolean("select");
		int resourcetypeid = extras.getInt("resourcetypeid");
		final Properties properties = FileOperation.getPropertiesFile(
				"inetgeo.properties", this);
		String uprestype = ValidateUtil.toString(extras.getString("uprestype"));
		islink = !("".equals(uprestype));
		showParamList = resourceQueryService.queryListAttrInfoByTypeId(resourcetypeid);
		LinearLayout lin= (LinearLayout) findViewById(R.id.gis_connector_sample_for_panel);
		LinearLayout lin_ln = (LinearLayout) findViewById(R.id.gis_connector_sample_for_panel_ln);
		// The province name is read from inetgeo.properties through Crypt; liaoning shows the _ln
		// sample panel and every other province shows the default one.
		String province = Crypt.getProperty(properties.get("inetgeo.province").toString());
		if(province.equals("liaoning")) {
			lin_ln.setVisibility(View.VISIBLE);
		}else {
			lin.setVisibility(View.VISIBLE);
		}
		// The returned record supplies resource_type, which drives the branches below and the
		// remote query, and resource_name, which is used for the title.
		resourceInfo = getResourceType(resourcetypeid);
		linear_title = (RelativeLayout) findViewById(R.id.gis_rl_title);
		text_title_info = (TextView)  linear_title.findViewById(R.id.textCenter);
		TextView imgvBack = (TextView) linear_title.findViewById(R.id.imgvBack);
		list_view = (ListView) findViewById(R.id.listView);
		
		LayoutInflater mInflater=(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View header = mInflater.inflate(R.layout.gis_include_list_header, null);
		// The header is added before setAdapter below, since older ListView versions accept
		// headers only before an adapter is set; false keeps it from being selectable.
		if (islink && "cablesection_sh".equals(resourceInfo.get("resource_type"))) {
			list_view.addHeaderView(header,null,false);
			Bundle para = makeBundleParams("_SELECT_STATEMENT", "selectcscountbycategory");
			para.putAll(extras);
			if("room_sh".equals(ValidateUtil.toString(extras.getString("uprestype")))) {
				para.putString("_SELECT_STATEMENT", "selectcscountbycategoryforroom");
			}else if("odm_sh".equals(ValidateUtil.toString(extras.getString("uprestype")))) {
				para.putString("_SELECT_STATEMENT", "selectcscountbycategoryforodm");
			}else {
				para.putString("_SELECT_STATEMENT", "selectcscountbycategory");
			}
		}
		
		// The adapter is built over data, which stays empty until message 0 brings the loader
		// thread's rows into it on the UI thread and refreshes the list.
		listAdapter = new ResourceListForODMAdapter(this,data,R.layout.gis_connector_panel_diagram,showParamList,resourcetypeid+"",consselected,chooseconmap,select_cs);
		list_view.setAdapter(listAdapter);
		
		// The title is the type's name followed by "列表" (list).
		text_title_info.setText(ValidateUtil.toString(resourceInfo.get("resource_name"))+"列表");
		//返回
		imgvBack.setOnTouchListener(new BackListener(this));
		LinearLayout content = (LinearLayout) findViewById(R.id.gis_rl_content);
		content.setLayoutParams(params);
		
		getListViewOnItemClickListener(select, resourcetypeid);
		
		list_view.setOnItemClickListener(listViewItem);
		// This footer serves as the loading indicator: message 1 shows it, and messages 0 and 2
		// hide it.
		list_view.addFooterView(mRefreshView);
		
		// This message must be sent only once, because it starts the single thread field, and a
		// Thread cannot be started twice.
		messageHandler.sendEmptyMessage(1);
	
	}

	/**
	 * Linked cable sections get the listener variant with the extra true flag; every other type
	 * gets the plain listener.
	 */
	protected void getListViewOnItemClickListener(boolean select,
			int resourcetypeid) {
		if (islink && "cablesection_sh".equals(resourceInfo.get("resource_type"))) {
			listViewItem = new ListViewOnItemClickListener(this,
					this.data, select, this.orderModel, resourcetypeid, extras,
					true);
		} else {
			listViewItem = new ListViewOnItemClickListener(this,
					this.data, select, this.orderModel, resourcetypeid, extras);
		}
	}
	
	private Map<String,Object> getResourceType(int resourcetypeid){
		return this.resourceQueryService.query("AG_RESOURCETYPE",resourcetypeid);
	}
	
	/**
	 * Created without a Looper argument, this handler is bound to the thread that builds the
	 * activity, so handleMessage runs on the UI thread and may touch views and data.
	 */
	Handler messageHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// 开始加载
			if (msg.what == 1) {
				mRefreshView.setVisibility(View.VISIBLE);
				thread.start();
			}
			// 加载完成
			else if (msg.what == 0) {
				mRefreshView.setVisibility(View.GONE);
				// On what 0, msg.obj is the list returned by onlineHavedata.
				data.addAll((List<Map<String, Object>>) msg.obj);
				listAdapter.notifyDataSetChanged();
			} 
			else if (msg.what == 2) {
				mRefreshView.setVisibility(View.GONE);
				showDialog("提示信息", ValidateUtil.toString(msg.obj));
			}

		}
	};
	
	/**
	 * The finally block posts the message on success and on failure alike, so the loading footer
	 * is always hidden afterwards.
	 */
	Thread thread = new Thread(new Runnable() {
		
		@Override
		public void run() {
			Message msg = new Message();
			try {
				msg.obj = onlineHavedata();
				msg.what = 0;
			} catch (Exception e) {
				e.printStackTrace();
				msg.what = 2;
				msg.obj = "数据加载错误，请联系管理员！";
			}
			finally{
				messageHandler.sendMessage(msg);
			}

		}
	});
	
	/**
	 * Runs on the worker thread and keeps only resources that have connectors. For example, if
	 * three ODMs come back and one has no connectors, two rows are returned, each carrying its
	 * connector list under "cons".
	 */
	final List<Map<String, Object>> onlineHavedata()
			throws InterruptedException {
		List<Map<String, Object>> data_temp = new ArrayList<Map<String, Object>>();
		String resource_type = toString(resourceInfo.get("resource_type"));
		// An empty login name is sent when no user is logged in.
		extras.putString("loginname", (this.getContext().getAgUser()!=null?this.getContext().getAgUser().getUser_Name():""));
		Properties prop = FileOperation.getPropertiesFile("inetgeo.properties", this);
		String province = Crypt.getProperty(prop.getProperty("inetgeo.province"));
		// Shanghai fills a default projectstatus from Const.checkedlist only when none was passed,
		// and other provinces drop it. This mutates extras, which the click listener also holds.
		if("shanghai".equals(province)) {
			if(extras.getString("projectstatus")==null) {
				extras.putString("projectstatus", Util.getProjectStatusValue(Const.checkedlist));
			}
		}else {
			if(extras.getString("projectstatus")!=null) {
				extras.remove("projectstatus");
			}
		}
		PagedResult djresult = remote.query(resource_type, "", 0, 999, extras);
		if (djresult != null) {
			List<Map> data = djresult.getData();
			for (Map map : data) {
				// Each ODM row's id becomes the odmid filter for its connector query.
				Bundle para = makeBundleParams("odmid",Long.valueOf(ValidateUtil.toLong(map.get("id"))));
				PagedResult resourceResult = PageActivity.getRemote().query(getResConfigProperty("RESOURCETYPE_CONNECTOR"), "", 0, 1200, para);
				if(resourceResult!=null){
					if(resourceResult.getData().size()>0) {
						map.put("cons", resourceResult.getData());
						data_temp.add(map);
					}
				}
			}
		}
		return data_temp;
	}
	
	/**
	 * Looks up order resources by order id and type id, returning an empty list when the query
	 * yields null.
	 */
	public static List<Map<String,Object>> getNetgeoOrderResource(String activitiId, String resourcetypeid, int pagesize, int pageindex) throws InterruptedException {   
		Bundle bundle = BundleUtil.makeBundleParams("orderid",activitiId,
				"resourcetypeid",resourcetypeid);
		PagedResult result = remote.query("orderresource", "", pagesize, pageindex, bundle);
		return result!=null?result.getData():new ArrayList<Map<String,Object>>();
	}
	
}
