/*
 * Builds the rows of a resource list, inflating a fresh row for every position on each getView
 * call. The first display descriptor fills the title, and every other descriptor fills a text view
 * found in the row or created in it. Badges for feedback, project status and check state are then
 * set from the record's values and from properties read in the constructor. Checkbox state is held
 * in selectMap, keyed by position. When picture loading is on, a per-row Handler gets message 1,
 * starts a thread that queries the first picture record, and then gets message 0 to update the
 * picture button.
 */
package cn.com.belrofen.business.adapter.resdisplay;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.belrofen.business.listener.reslist.ListSearchResviewListener;
import cn.com.belrofen.business.util.Crypt;
import cn.com.belrofen.business.util.FileOperation;
import cn.com.belrofen.business.util.ITag;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.model.common.PagedResult;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.adapter.INetgeoBaseAdapter;
import cn.com.belrofen.vpipe.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 
 * <p>描述：资源适配器<p>
 */
public class ResourceListAdapter extends INetgeoBaseAdapter{
	
	/**
	 * Obtained once from the activity in the constructor and used by getView to inflate every row.
	 */
	private LayoutInflater mLayoutInflater;
	/** 每个item的资源 */
	private int mResource;
	/**
	 * Display descriptors: entry 0 goes to the row title, later entries go to extra text views;
	 * each entry's "resource_attr_en" names the record key to show.
	 */
	private List<Map<String, Object>> showList;
	/** 当前列表项的控件持有对象 */
	private ViewHolder holder; 
	/** 保存每个checkbox的选择状态 */
	Map<Integer,Boolean> selectMap = null;
	
	/**
	 * Loaded once in the constructor, but getView also reads the province key from it for each
	 * row.
	 */
	private Properties properties = null;
	/**
	 * When false, the feedback badge is hidden unless the activity intent carries isorder=true.
	 */
	private boolean isfeedback=false;
	/**
	 * Sent with the record id to both the remote picture query and the picture button's touch
	 * listener.
	 */
	String resourcetypeid;
	/** 是否开启图片加载 */
	private boolean isOpenPic =false;
	/***
	 * 构造函数:传入上下文、数据源、item资源、显示项数据及资源类型
	 * @param list
	 * @param resource
	 */
	public ResourceListAdapter(PageActivity act, List<Map<String, Object>> list,
			int resource, List<Map<String, Object>> list_items,String resourcetypeid) {		
		// getView reads records through the inherited list field and reaches the activity through
		// act.
		super(list, act);		
		this.mResource = resource;
		this.mLayoutInflater = (LayoutInflater)act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		showList = list_items;
		// Both flags are read only here, so changing the properties file later has no effect on an
		// adapter that already exists.
		properties=FileOperation.getPropertiesFile("inetgeo.properties",act);
		isfeedback = ValidateUtil.toBoolean(Crypt.getProperty(properties.getProperty("inetgeo.feedback.visible")));
		isOpenPic = ValidateUtil.toBoolean(Crypt.getProperty(properties.getProperty("inetgeo.pic.open")));
		// Starts empty, so every checkbox starts unchecked.
		this.selectMap = new HashMap<Integer, Boolean>();
		this.resourcetypeid = resourcetypeid;
	}
	
	
	/**
	 * convertView is ignored, so every call inflates a new row and the loop below fills a new
	 * container each time.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent, final PageActivity act) {	
		// The holder field is replaced on every call; the picture handler gets its button, bar and
		// name as parameters and never reads this field.
		holder = new ViewHolder();
		// Passing parent with false lets the row use the parent's layout params without attaching
		// the row to it.
		final View view = mLayoutInflater.inflate(mResource, parent, false);
		// list_item_TextView_name
		holder.t_valueName = (TextView) view.findViewById(R.id.gis_list_item_title_value);
		
		// list_item_is_feedback
		holder.t_isfeedBack = (TextView) view.findViewById(R.id.gis_list_item_title_feedback);
		holder.t_projectstatus = (TextView) view.findViewById(R.id.gis_list_item_title_projectstatus);
		holder.t_haschecked = (TextView) view.findViewById(R.id.gis_list_item_title_hascheckd);
		
		holder.t_attr1 = (TextView) view.findViewById(R.id.gis_list_item_attr1);
		holder.linearLayout = (LinearLayout) view.findViewById(R.id.gis_include_list_condition);
		
		holder.checked = (CheckBox) view.findViewById(R.id.gis_gili_checkbox);
		
		holder.btnSearchPic = (Button)view.findViewById(R.id.gis_list_search_pic);
		holder.bar = (ProgressBar)view.findViewById(R.id.gis_list_search_loading);
		
		// Checked when the position has any entry in selectMap, because only a null test is made.
		holder.checked.setChecked(
				selectMap.get(position)==null ? false : true);
		holder.checked.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles selection: position 3 clicked once gives {3=true}, clicked again gives
				// {}; notifyDataSetChanged then rebuilds the rows.
				if(selectMap.get(position)==null){
					selectMap.put(position, true);
				}else
					selectMap.remove(position);
				notifyDataSetChanged();
			}
		});
		
		Map<String,Object> map = list.get(position);
		
		String tempValue = "";
		for (int i = 0; i < showList.size(); i++) {
			Map<String, Object> item = showList.get(i);
			String attr = ValidateUtil.toString(item.get("resource_attr_en"));
			// A descriptor with no attribute name shows blank text instead of looking up the
			// record.
			if (!"".equals(attr)) {
				tempValue = ValidateUtil.toString(map.get(attr));
			} else {
				tempValue = "";
			}
			
			switch (i) {
			case 0:
				holder.t_valueName.setText(tempValue);
				break;
			default:
				// A view with this id that already exists in the row just gets its text updated.
				int id = ValidateUtil.toInt(item.get("id"));
				TextView textView = (TextView) view.findViewById(id);
				// Otherwise a text view is made with the layout params of attr1 and added with a
				// divider below it; the id is set only when positive, so an id of 0 leaves the
				// view without one.
				if(textView == null){
					textView = new TextView(act);
					textView.setLayoutParams(holder.t_attr1.getLayoutParams());
					textView.setText(tempValue);
					if (id > 0) {
						textView.setId(id);
					}
					holder.linearLayout.addView(textView);
					holder.linearLayout.addView(createLine());
				} else{
					textView.setText(tempValue);
				}

				break;
			}
		}
		
		// The badge is hidden, but it is still styled below.
		if(!act.getIntent().getBooleanExtra("isorder", false) && !isfeedback){
			holder.t_isfeedBack.setVisibility(View.GONE);
		}
		//设置是否是反馈资源
		if(1 == ValidateUtil.toInt(map.get("isfeedback"))){
			holder.t_isfeedBack.setBackgroundDrawable(act.getResources().getDrawable(R.drawable.gis_is_feedback));
			holder.t_isfeedBack.setText(R.string.list_item_is_feedback);
			holder.t_isfeedBack.setTextColor(act.getResources().getColor(R.color.green));
		}else{
			holder.t_isfeedBack.setBackgroundDrawable(act.getResources().getDrawable(R.drawable.gis_not_feedback));
			holder.t_isfeedBack.setText(R.string.list_item_not_feedback);
			holder.t_isfeedBack.setTextColor(act.getResources().getColor(R.color.red));
		}
		//设置项目状态值（shanghai项目 projectstatusvalue）
		if(null != map.get("projectstatusvalue") && "shanghai".equals(Crypt.getProperty(properties.getProperty("inetgeo.province")))){
			if(0 == ValidateUtil.toInt(map.get("projectstatusvalue"))){
				holder.t_projectstatus.setVisibility(View.VISIBLE);
				holder.t_projectstatus.setBackgroundDrawable(act.getResources().getDrawable(R.drawable.gis_projectstatus_common));
				holder.t_projectstatus.setText(R.string.list_item_is_projectstatus_common);
				holder.t_projectstatus.setTextColor(act.getResources().getColor(R.color.blue));
			}else if(1 == ValidateUtil.toInt(map.get("projectstatusvalue"))){
				holder.t_projectstatus.setVisibility(View.VISIBLE);
				holder.t_projectstatus.setBackgroundDrawable(act.getResources().getDrawable(R.drawable.gis_projectstatus_design));
				holder.t_projectstatus.setText(R.string.list_item_is_projectstatus_design);
				holder.t_projectstatus.setTextColor(act.getResources().getColor(R.color.green));
			}else if(2 == ValidateUtil.toInt(map.get("projectstatusvalue"))){
				holder.t_projectstatus.setVisibility(View.VISIBLE);
				holder.t_projectstatus.setBackgroundDrawable(act.getResources().getDrawable(R.drawable.gis_projectstatus_construct));
				holder.t_projectstatus.setText(R.string.list_item_is_projectstatus_construct);
				holder.t_projectstatus.setTextColor(act.getResources().getColor(R.color.red));
			}else{
				holder.t_projectstatus.setVisibility(View.VISIBLE);
				holder.t_projectstatus.setBackgroundDrawable(act.getResources().getDrawable(R.drawable.gis_projectstatus_common));
				holder.t_projectstatus.setText(R.string.list_item_is_projectstatus_common);
				holder.t_projectstatus.setTextColor(act.getResources().getColor(R.color.blue));
			}
		}
		
		//设置现场情况值（shanghai项目）
		if(null != map.get("haschecked") && "shanghai".equals(Crypt.getProperty(properties.getProperty("inetgeo.province")))){
			//未检查
			if(0 == ValidateUtil.toInt(map.get("haschecked"))){
				holder.t_haschecked.setVisibility(View.VISIBLE);
				holder.t_haschecked.setBackgroundDrawable(act.getResources().getDrawable(R.drawable.gis_projectstatus_construct));
				holder.t_haschecked.setText(R.string.list_item_has_not_checked);
				holder.t_haschecked.setTextColor(act.getResources().getColor(R.color.red));
			//已检查
			}else if(1 == ValidateUtil.toInt(map.get("haschecked"))){
				holder.t_haschecked.setVisibility(View.VISIBLE);
				holder.t_haschecked.setBackgroundDrawable(act.getResources().getDrawable(R.drawable.gis_projectstatus_design));
				holder.t_haschecked.setText(R.string.list_item_has_checked);
				holder.t_haschecked.setTextColor(act.getResources().getColor(R.color.green));
			//检查有问题
			}else if(2 == ValidateUtil.toInt(map.get("haschecked"))){
				holder.t_haschecked.setVisibility(View.VISIBLE);
				holder.t_haschecked.setBackgroundDrawable(act.getResources().getDrawable(R.drawable.gis_has_problem_checked));
				holder.t_haschecked.setText(R.string.list_item_has_problem_checked);
				holder.t_haschecked.setTextColor(act.getResources().getColor(R.color.orange));
			}
		}
		// listViews is static and gains one entry per getView call. Views no longer attached to a
		// parent are dropped from it first.
		for (int i = listViews.size() - 1; i >= 0; i--) {
			if (listViews.get(i).getParent() == null) {
				listViews.remove(i);
			}
		}
		listViews.add(view);
		// The title text is passed as the picture name, so it must be set before this point.
		if(isOpenPic){
			     //启动线程加载图片信息
			handlerLoadPic(map, holder.btnSearchPic,holder.bar,act.toString(holder.t_valueName.getText())).sendEmptyMessage(1);
		}
		return view;
	}
	
	//设置view下划线
	private View createLine(){
		// A full-width gray divider 1 pixel high; a new one is made each time because a view can
		// have only one parent.
		View view = new View(act);
		view.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 1));
		view.setBackgroundResource(R.color.gray_weak);
		return view;
	}
	/** 已创建的列表项视图 */
	public static List<View> listViews = new ArrayList<View>();
	/** 列表项控件持有类 */
	private class ViewHolder { 
		TextView t_valueName;
		TextView t_isfeedBack;
		TextView t_projectstatus;
		TextView  t_haschecked;
		TextView t_attr1;
		LinearLayout linearLayout;
		CheckBox  checked;
		Button btnSearchPic;
		ProgressBar bar;
	} 

	/***
	 * 线程处理器，用于刷新界面前更改条目
	 * @param map
	 * @param btn
	 * @param bar
	 * @param name
	 * @return
	 */
	private Handler handlerLoadPic(final Map<String,Object> map,final Button btn,final ProgressBar bar,final String name){
		// Created without a Looper argument, so it uses the looper of the thread calling getView.
		// Message 1 shows the spinner, hides the button and starts the loader; message 0 carries
		// the result back.
		Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what ==1){
					bar.setVisibility(View.VISIBLE);
					btn.setVisibility(View.GONE);
					threadLoadPic(map, this).start();
				}else if(msg.what == 0){
					// picMap is null when no picture record was found or the query was
					// interrupted.
					Map<String,Object> picMap = (Map<String, Object>) msg.obj;
					String modifydate = picMap!=null ? act.toString(picMap.get("modifydate")) :"";
					String modifyuser = picMap!=null ? act.toString(picMap.get("modifyuser")) :"";
					bar.setVisibility(View.GONE);
					// The button stays hidden without a picture, but the touch listener is still
					// attached.
					btn.setVisibility(picMap==null?View.GONE:View.VISIBLE);
					// The listener gets the resource type, the record id, the row name and the
					// modify date and user of the first picture record.
					btn.setOnTouchListener(new ListSearchResviewListener(act,
							resourcetypeid, act.toString(map.get("id")),name, modifydate, modifyuser));
				}
			}			
		};
		return handler;
	}

	/***
	 * 创建一条新的线程用于加载相关的照片信息
	 * @param map
	 * @param handler
	 * @return
	 */
	final Thread threadLoadPic(final Map<String,Object> map,final Handler handler){
		// Queries "aguploadpicture" with page arguments 0 and 2 for this resource type and record
		// id, and keeps only the first row.
		Thread thread =new Thread(new Runnable() {
			public void run() {
				Map<String,Object> picMap = null;
				try {
					PagedResult pageResult  = PageActivity.getRemote().query(
							"aguploadpicture", "", 0, 2, 
							act.makeBundleParams("resourcetypeid",resourcetypeid,"resourceid",
									act.toString(map.get("id"))));
					// A null result or empty data leaves picMap null.
					if (pageResult != null && pageResult.getData().size() > 0) {
						picMap = (Map<String, Object>) pageResult.getData().get(0);
					}
				} catch (InterruptedException e) {
					ITag.showErrorLog("ResourceListAdapter--LoadPic",e.getMessage());
				}
				// Message 0 is sent once the query returns or is interrupted, so the handler can
				// hide the spinner even when nothing was found.
				Message msg = new Message();
				msg.obj = picMap;
				msg.what = 0;
				handler.sendMessage(msg);
			}
		});
		return thread;
	}
}
