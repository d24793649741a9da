/*
 * Shows a screen for locating a fault along an optical path, identified by a logical code passed
 * in the intent extras. A background thread runs two remote queries: one fills the list of end
 * facilities, the other fills the list of directions. Each list is appended on the UI thread and
 * backs its own pick-list dialog. When OK is pressed, the chosen facility, direction and range are
 * sent through the handler `h`, which starts a second thread that posts the request. For each
 * result row, that thread either reports the row's error text through `h` or opens the map screen
 * on the located object.
 */
package cn.com.belrofen.business.view.activity.resdisplay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.belrofen.business.constant.Const;
import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.listener.common.HomeListener;
import cn.com.belrofen.business.listener.common.OnClickFinishActivityListener;
import cn.com.belrofen.business.listener.reslist.ResourceSelectItemForFaultlocateListener;
import cn.com.belrofen.business.util.HttpUtil;
import cn.com.belrofen.business.util.JsonUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.activity.gis.sydedex.ResourceMapActivity;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.business.view.model.common.PagedResult;
import cn.com.belrofen.custom.control.CustomEditText;
import cn.com.belrofen.frame.auto.query.AutoCreateQuery;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import com.sydedex.mapapi.location.LocationManagerProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The handler `h` links the worker threads and the UI thread: what 0 ends loading, what 4 starts
 * the locate request, what 2 shows a message, and any other code hides the progress view.
 */
public class ResourceFaultLocateForOpticActivity extends PageActivity{
	private Map<String,Object> map;
	CustomEditText customedit;
	/**
	 * Holds the end-facility choices as maps with termtype, name and id keys; it is filled only
	 * from the UI thread after the first query in initData.
	 */
	List<Map<String,Object>> fiberlist = new ArrayList<Map<String, Object>>();
	/**
	 * Holds the direction choices in the same shape as fiberlist, filled after the second query in
	 * initData.
	 */
	List<Map<String,Object>> orientationlist = new ArrayList<Map<String, Object>>();
	private LocationManagerProxy  pLocationManager = null;
	private boolean num = false;
	private Bundle extras;
	/**
	 * Its tag holds the chosen facility; the OK handler reads the tag as "id,type" text.
	 */
	TextView fibertv;
	TextView orientation;
	private long  aportid;
	private long  zportid;
	private long aid = 0;
	private long zid = 0;
	private long termid = 0;
	/**
	 * Read from the extras in initData and sent unchanged as opticid in the locate request.
	 */
	long opticid;
	ProgressBar bar_term,bar_dir_term;
	/**
	 * Stays empty until initData reads "code" from the extras; it keys both initial queries and
	 * the locate request.
	 */
	String logicalcode = "";
	private String termtype = "";
	/**
	 * Layout and views must exist before initOther looks them up, and extras must be set before
	 * the worker thread reads them in initData.
	 */
	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		setContentView(R.layout.gis_resource_detail_fault_locate_for_optic);
		initTitle();
		extras = getIntent().getExtras();
		initOther();
		// Runs initData off the UI thread because remote.query blocks; results come back through
		// h.
		Thread initDataThread = new Thread(run);
		initDataThread.start();
	}
	
	/**
	 * Builds input layout params that fill the parent's height, take their width from
	 * base.getWidth(AutoCreateQuery.DEFAULT_WIDTH), and sit vertically centred at the left.
	 */
	public static LinearLayout.LayoutParams createParamsInput(PageActivity base){
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(base.getWidth(AutoCreateQuery.DEFAULT_WIDTH),
				LinearLayout.LayoutParams.FILL_PARENT);
		params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		return params;
	}
	
	/**
	 * Binds both pick-list text views to their dropdown listeners, adds the range input to the
	 * faillocate_distance container in code, and sets up the OK button's checks.
	 */
	private void initOther() {
		LinearLayout mainView = (LinearLayout)LayoutInflater.from(ResourceFaultLocateForOpticActivity.this).inflate(R.layout.gis_resource_detail_fault_locate_for_optic, null);
		fibertv = (TextView)findViewById(R.id.faillocate_fiberlist);
		fibertv.setOnClickListener(dropdownl);
		orientation = (TextView)findViewById(R.id.faillocate_fiberlist_orientation);//方向
		orientation.setOnClickListener(orientationdropdown);
		bar_term = (ProgressBar)findViewById(R.id.gis_faultlocate_term_loading);
		bar_dir_term = (ProgressBar)findViewById(R.id.gis_faultlocate_dir_term_loading);
		LinearLayout resFibLayout = (LinearLayout)findViewById(R.id.faillocate_distance);
		customedit = new CustomEditText(ResourceFaultLocateForOpticActivity.this,2);
		// The range input is fixed at 40 pixels high and uses the same default query width as
		// createParamsInput.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getWidth(AutoCreateQuery.DEFAULT_WIDTH),40);  
		params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT; 
		customedit.setLayoutParams(params);
		customedit.setBackgroundResource(R.drawable.gis_transparent_edit);
		customedit.setTextSize(getResourceDim(R.dimen.gis_text_size_8));
		resFibLayout.addView(customedit);
		
		LinearLayout.LayoutParams okLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,getHeight(0.08));
		Button okBtn = (Button)findViewById(R.id.btnOk);
		okBtn.setLayoutParams(okLP);
		try{
			okBtn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Checks run in a fixed order (facility, direction, range), so the user sees
					// only the first missing item; an empty tag counts as not chosen.
					if("".equals(ValidateUtil.toString(fibertv.getTag()))){
						showMessage("请选端设施");
					}else if("".equals(ValidateUtil.toString(orientation.getTag()))){
						showMessage("请选方向");
					}else if("".equals(customedit.getText().toString())){
						showMessage("请填写范围");
					}
					else{
						Map<String,Object> map = new HashMap<String, Object>();
						map.put("type",Const.REMOTE_WEBRES_TYPE_FAULTLOCATE_FOR_OPTIC);
						map.put("logicalcode", logicalcode);
						map.put("opticid", opticid);
						// Tags are split on commas: index 0 is the id and index 1 is a type name,
						// which getTermtypeValueByType turns into a numeric code.
						map.put("startid", fibertv.getTag().toString().split(",")[0]);
						map.put("starttype", getTermtypeValueByType(fibertv.getTag().toString().split(",")[1]));
						map.put("dirid", orientation.getTag().toString().split(",")[0]);
						map.put("dirtype", getTermtypeValueByType(orientation.getTag().toString().split(",")[1]));
						map.put("siteid", ValidateUtil.toLong(fibertv.getTag().toString()));
						// The range text must parse as an int; otherwise the user is asked to fill
						// in the range again.
						try{
							map.put("distance", Integer.valueOf(customedit.getText().toString()));
						}catch(NumberFormatException e){
							showMessage("请填写范围");
							return;
						}
						// The request is not sent from here; h receives what 4 with the ["param",
						// json] pair and starts getOpticInfoToLocate on a new thread.
						Object[] param = new Object[]{"param",JsonUtil.toJson(map)};
						Message ms = new Message();
						ms.obj = param;
						ms.what = 4;
						h.sendMessage(ms);
					}
				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns an unstarted thread; the caller must call start. Once running, the thread posts
	 * param to the query URL and expects a JSON object holding a "list" array and a "total" count.
	 */
	public Thread getOpticInfoToLocate(final Object[] param){
		return  new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String json =  remote.doPost(HttpUtil.getAndroidQueryURL(ResourceFaultLocateForOpticActivity.this), param);
					JSONObject object = new JSONObject(json);
					JSONArray arr = object.getJSONArray("list");
					// Only total is checked, not the array length; if total is 0 or less, no rows
					// are read and a "no fault-location info" message is shown.
					int count = ValidateUtil.toInt(object.get("total"));
					if(count > 0){
						for(int i = 0;i < arr.length(); i++){
							Map<String,Object> map = JsonUtil.toMap(arr.getJSONObject(i));
							// A row with a non-empty errorString is only reported through h (what
							// 2); no map screen opens for it, and the loop moves on to the next
							// row.
							if(map.get("errorString") != null && !"".equals(map.get("errorString"))){
								Message ms = new Message();
								ms.obj = map.get("errorString");
								ms.what = 2;
								h.sendMessage(ms);
							}else{
								Intent i2= null;
								Bundle  params = null;
								String objectType = ValidateUtil.toString(map.get("objectType"));
								i2 = new Intent(ResourceFaultLocateForOpticActivity.this, ResourceMapActivity.class);
								// Any objectType not listed below keeps this default; for example
								// "87" or "88" becomes cableterm_sh, while "99" stays ductseg_sh.
								String res_type = "ductseg_sh";
								if(objectType.equals("8")){//管段
									res_type = "ductseg_sh";
								}else if(objectType.equals("87") || objectType.equals("88")){//87-jjx  88-fxx
									res_type = "cableterm_sh";
								}else if(objectType.equals("13")){//13-gan
									res_type = "pole_sh";
								}else if(objectType.equals("40")){//40-井
									res_type = "well_sh";
								}else if(objectType.equals("5")){//站址
									res_type = "site_sh";
								}else if(objectType.equals("-63")){//人井
									res_type = "stronghold";
								}else if(objectType.equals("16")){//杆上管段
									res_type = "slingseg_sh";
								}else if(objectType.equals("58")){//虚拟连接
									res_type = "virtualconnect";
								}
								// The map screen gets objtype, the row id under the config's id
								// key, and type 7; geox and geoy are added only when geox is
								// present.
								params = makeBundleParams(new Bundle(),"objtype",res_type,getConfig().getIdKey(),Long.valueOf(ValidateUtil.toLong(map.get("id"))),"type", Integer.valueOf(7));
											i2.putExtras(params);//给跳转的activity传参数
								if(map.get("geox") != null){
									i2.putExtra("geox", ValidateUtil.toString(map.get("geox")));
									i2.putExtra("geoy", ValidateUtil.toString(map.get("geoy")));
								}
								// Runs once for each error-free row, so a response with several
								// good rows opens several map screens.
								startActivity(i2);
							}
						}
					}else{
						Message ms = new Message();
						ms.obj = "没有加载到故障定位信息";
						ms.what = 2;
						h.sendMessage(ms);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Opens a dialog listing fiberlist by name and id; the selection listener gets the list and
	 * fibertv, whose tag the OK handler later reads.
	 */
	View.OnClickListener dropdownl =  new View.OnClickListener() {
		@Override
		public void onClick(View v) { 
			SimpleAdapter pListAdapter = new SimpleAdapter(ResourceFaultLocateForOpticActivity.this,fiberlist,R.layout.gis_resource_type_list_item, new String[]{"name","id"}, new int[]{R.id.gis_dialog_list_label,R.id.gis_dialog_list_type});
			showListDialog("请选择端设施", pListAdapter,new ResourceSelectItemForFaultlocateListener(ResourceFaultLocateForOpticActivity.this,fiberlist,fibertv));
		}
	};
	
	/**
	 * Same as dropdownl, but for orientationlist and the orientation view.
	 */
	View.OnClickListener orientationdropdown =  new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			SimpleAdapter pListAdapter = new SimpleAdapter(ResourceFaultLocateForOpticActivity.this,orientationlist,R.layout.gis_resource_type_list_item, new String[]{"name","id"}, new int[]{R.id.gis_dialog_list_label,R.id.gis_dialog_list_type});
			showListDialog("请选择定位方向", pListAdapter,new ResourceSelectItemForFaultlocateListener(ResourceFaultLocateForOpticActivity.this,orientationlist,orientation));
		}
	};
	
	/**
	 * Wraps initData so it can run on the thread started in onCreateActivity.
	 */
	private Runnable run = new Runnable() {
		@Override
		public void run() {
			initData();
		}
	};
	
	/**
	 * Created on the UI thread, so its messages and posted runnables run there; worker threads
	 * touch views only through it.
	 */
	Handler h = new Handler() {
		@Override
		public void handleMessage(Message message) {
			// Every message closes the current dialog first, whatever its what code is.
			hideDialog();
			if (message.what == 0) {
				bar_term.setVisibility(View.GONE);//隐藏状态条
				bar_dir_term.setVisibility(View.GONE);//隐藏状态条
			} else if(message.what == 4){
				Object[] param =(Object[]) message.obj;
				getOpticInfoToLocate(param).start();
			}else if(message.what == 2){
				showDialog("提示信息", ValidateUtil.toString(message.obj));
			}else{
				hideProgressing();
			}
		}
	};
	
	/**
	 * Runs on the worker thread; it needs both "code" and "resource_type" in the extras, or only
	 * the "optic code not loaded" message is shown.
	 */
	final void initData() {
		if(extras.get("code") != null && extras.get("resource_type") != null){
			logicalcode = extras.getString("code");
			opticid = extras.getLong("opticid");
			//初始化数据
			Bundle params = makeBundleParams("logicalcode", logicalcode,"_SELECT_STATEMENT","SelectTermByLogicalcode","_COUNT_STATEMENT","SelectCountTermByLogicalcode");
			try {
				// Reads at most 1000 rows, starting at offset 0; SelectTermByLogicalcode supplies
				// the rows and SelectCountTermByLogicalcode the count.
				PagedResult result = remote.query(extras.getString("resource_type"), "", 0, 1000, params);
				boolean res = result != null && result.getData() != null && result.getData().size() > 0;
				if(res){
					// Every entry built below gets its own row's id; list.contains skips any entry
					// whose three values equal an existing one. The list is filled on the UI thread.
					termid = ((Map) result.getData().get(0)).get("id") != null && !"".equals(((Map) result.getData().get(0)).get("id")) ? Long.valueOf(((Map) result.getData().get(0)).get("id").toString()):0;
					final List<Map<String,Object>> terms = new ArrayList<Map<String, Object>>();
					for(int i=0; i < result.getData().size(); i++){
						Map<String,Object> map = new HashMap<String, Object>();
						map.put("termtype",((Map) result.getData().get(i)).get("termtype"));
						map.put("name",((Map) result.getData().get(i)).get("termcode"));
						map.put("id", ((Map) result.getData().get(i)).get("id") != null && !"".equals(((Map) result.getData().get(i)).get("id")) ? Long.valueOf(((Map) result.getData().get(i)).get("id").toString()):0);
						if(!terms.contains(map)){
							terms.add(map); 
						}
					}
					// The list is handed to the UI thread rather than appended here, because
					// fiberlist is read on the UI thread by the dropdown adapter.
					h.post(new Runnable() {
						@Override
						public void run() {
							fiberlist.addAll(terms);
						}
					});
				}
				// The direction query reuses the same resource type and row limit, with the
				// direction select and count statements.
				params = makeBundleParams("logicalcode", logicalcode,"_SELECT_STATEMENT","SelectDirectionByLogicalcode","_COUNT_STATEMENT","SelectDirectionCountByLogicalcode");
				result = remote.query(extras.getString("resource_type"), "", 0, 1000, params);
				res = result != null && result.getData() != null && result.getData().size() > 0;
				if(res){
					// When the direction query returns rows, this replaces the termid taken from
					// the facility query with the first direction row's id.
					termid = ((Map) result.getData().get(0)).get("id") != null && !"".equals(((Map) result.getData().get(0)).get("id")) ? Long.valueOf(((Map) result.getData().get(0)).get("id").toString()):0;
					final List<Map<String,Object>> dirs = new ArrayList<Map<String, Object>>();
					for(int i=0; i < result.getData().size(); i++){
						Map<String,Object> map = new HashMap<String, Object>();
						map.put("termtype",((Map) result.getData().get(i)).get("termtype"));
						map.put("name",((Map) result.getData().get(i)).get("termcode"));
						map.put("id", ((Map) result.getData().get(i)).get("id") != null && !"".equals(((Map) result.getData().get(i)).get("id")) ? Long.valueOf(((Map) result.getData().get(i)).get("id").toString()):0);
						if(!dirs.contains(map)){
							dirs.add(map); 
						}
					}
					h.post(new Runnable() {
						@Override
						public void run() {
							orientationlist.addAll(dirs);
						}
					});
				}
				// Sent after both posts, so the progress bars are hidden only once both queries
				// have finished; it is also sent when neither query returned rows.
				h.sendEmptyMessage(0);
			}catch (InterruptedException e) {
				e.printStackTrace();
				h.sendMessage(h.obtainMessage(2,"网络链接失败或没有加载到端设施数据..."));
			}
		}else{
			h.sendMessage(h.obtainMessage(2,"光路编码没有加载..."));
		}
	}
	
	/**
	 * Sets the title text and gives the home and back controls their touch listeners.
	 */
	private void initTitle() {
		RelativeLayout title = (RelativeLayout) findViewById(R.id.gis_title);//获得标题栏布局
		TextView center = (TextView)title.findViewById(R.id.textCenter);//获取标题栏
		center.setText(R.string.gis_resource_detail_faillocate_info);
		TextView backImg = (TextView)title.findViewById(R.id.imgvBack);//获取返回按钮
		ImageView home = (ImageView)title.findViewById(R.id.imgvLast);//获取返回首页图片
		home.setOnTouchListener(new HomeListener(this));//设置触摸事件监听器
		home.setVisibility(View.VISIBLE);//显示返回首页图标按钮
		backImg.setOnTouchListener(new BackListener(this));//设置触摸事件监听器
	}
	

	/**
	 * Closes this screen before the next page starts, so it is not left in the back stack.
	 */
	@Override
	public void startPage(Page clazz, Intent intent) {
		finish();//跳转前先finish，将自己清理掉
		super.startPage(clazz,intent);
	}
	//	取消按钮的监听事件
	private View.OnClickListener backListener = new OnClickFinishActivityListener(this);

	/***
	 * 根据termtype的名获得的类型
	 * @param value
	 * @return
	 */
	final int getTermtypeValueByType( String value){
		// Maps a type name to its numeric code: site→5, stronghold→-63, ojjx→87, ofxx→88; any
		// other name, null included, gives 5. These are the same codes getOpticInfoToLocate maps
		// back to site_sh, stronghold and cableterm_sh.
		int result = 5;
		if("site".equals(value)){
			result = 5;
		}else if("stronghold".equals(value)){
			result = -63;
		}else if("ojjx".equals(value)){
			result = 87;
		}else if("ofxx".equals(value)){
			result = 88;
		}
		return result;		
	}
}
