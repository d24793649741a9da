/*
 * Builds a resource feedback form inside a given layout and loads feedback that was already
 * submitted. autoCreateFeedback stores the page, bundle and layout in static fields that every
 * later step reads, so it must run first. createFeedBack then queries the attribute config for the
 * resource type and adds, in order, an exists/not-exists radio group, an all-correct checkbox, one
 * row per attribute with an input chosen by its write type, and a comments box. Each row's info
 * icon loads feedback on a background thread. The result reaches the main-thread handler, which
 * shows a progress dialog, the feedback dialog or an error.
 */
package cn.com.belrofen.frame.auto.feedback;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belrofen.business.listener.common.ResetInputListener;
import cn.com.belrofen.business.service.common.ResourceQueryService;
import cn.com.belrofen.business.util.BundleUtil;
import cn.com.belrofen.business.util.ITag;
import cn.com.belrofen.business.util.JsonUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.activity.order.common.ReturnCablePlaceholderActivity;
import cn.com.belrofen.business.view.model.common.PagedResult;
import cn.com.belrofen.custom.control.CustomRadioGroup;
import cn.com.belrofen.frame.auto.query.AutoCreateQuery;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AutoCreateFeedBack extends ValidateUtil{
	/**
	 * Shared by all static members; each call to autoCreateFeedback replaces it, so forms built in
	 * turn share the latest page and bundle.
	 */
	static PageActivity context;
	private static ResourceQueryService resourceQueryService;
	
	/**
	 * Resource record parsed from the bundle's "resourceinfo" JSON; its "id" keys every feedback
	 * query and its attribute names give each row's resource value.
	 */
	private static Map resourceinfo = new HashMap();
	static Bundle bundle;
	/**
	 * Bound to the looper of the thread that first initialises the class. Message 1 shows
	 * progress, 0 closes it and shows feedbackinfo, and 3 closes it and shows a load error.
	 */
	static Handler loadFeedbackInfo = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1)
				context.showProgressDialog("正在加载反馈信息...");
			else if(msg.what == 0){
				context.hideDialog();
				// Reads feedbackinfo, which the worker assigns before sending 0, and renames its
				// keys to those the dialog bundle uses.
				Bundle bundle = BundleUtil.makeBundleParams("user", ValidateUtil.toString(feedbackinfo.get("feedbackuser")),
						"date", ValidateUtil.toString(feedbackinfo.get("feedbackdate")),
						"audit", ValidateUtil.toString(feedbackinfo.get("audituser")),
						"auditdate", ValidateUtil.toString(feedbackinfo.get("auditdate")),
						"auditstatus", ValidateUtil.toString(feedbackinfo.get("feedbackstatus")));
				context.showFeedbackInfoDialog(bundle);
			}else if(msg.what == 3){
				context.hideDialog();
				context.showDialog("请求错误", "加载失败!");
			}
		}
	};
	
	/**
	 * Written by the worker thread and read by the handler; it is a single slot, so overlapping
	 * clicks replace each other's result.
	 */
	static Map<String, Object> feedbackinfo = new HashMap<String, Object>();
	
	/**
	 * The bundle is expected to carry resourcetypeid and resourceinfo, and optionally taskcode,
	 * ordertype, isorder and id.
	 */
	public static void autoCreateFeedback(PageActivity context, LinearLayout parntLayout, Bundle bundle){
		resourceQueryService = context.getServiceFactory().getResourceQueryService();
		AutoCreateFeedBack.context = context;
		AutoCreateFeedBack.bundle = bundle;
		AutoCreateFeedBack.view = parntLayout;
	
		createFeedBack(parntLayout); 
	}
	
	/**
	 * linear holds the row last built by createLinear; each call overwrites it.
	 */
	private static LinearLayout view, linear;
	
	private static void createFeedBack(LinearLayout parntLayout){
		List<Map<String, Object>> configData = getConfigData();
		
		resourceinfo = getResourceInfo(bundle);
		parntLayout.addView(createLine(context));	//分隔线
		
		//存在 和 不存在		获取已反馈的信息
		Map<String, Object> feedbacinfo = new HashMap<String, Object>();
		// A failed lookup is logged and leaves the empty map, so the radio group starts with no
		// choice.
		try{
			if(configData != null && configData.size() > 0)
				feedbacinfo = getServiceDataFeedBackInfo(toString(configData.get(0).get("resourcetype_id")), 
					toString(resourceinfo.get("id")), toString(configData.get(0).get("attrid")), toString(bundle.get("taskcode")));
		}catch(Exception e){
			ITag.showErrorLog("Create Feed Back:66", e.getMessage());
		}
		
		// Initial value is "" when no isexists is stored; otherwise it is "true" if isexists
		// equals toString(1), and "false" for any other value, e.g. 0.
		CustomRadioGroup radioGroup = AutoCreateQuery.createRadioGroup(context, 
				notEmpty(toString(feedbacinfo.get("isexists")))? toString(feedbacinfo.get("isexists")).equals(toString(1)) + "" : "", 68674520, "现场是否存在：", "存在", "不存在");
		// Row height comes from context.getHeight(0.06), the same value used for the checkbox row
		// and for each attribute row's minimum.
		radioGroup.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, context.getHeight(0.06)));
		radioGroup.setBackgroundResource(R.color.blue_dfedf2);
		parntLayout.addView(radioGroup);
		parntLayout.addView(createLine(context));	//分隔线
		
		//全部正确
		View allCorrect = LayoutInflater.from(context).inflate(R.layout.gis_control_checkbox, null);
		allCorrect.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, context.getHeight(0.06)));
		allCorrect.setBackgroundResource(R.color.blue_dfedf2);
		// An absent ordertype leaves the checkbox visible.
		if(!empty(bundle.get("ordertype")) && toInt(bundle.get("ordertype")) == 0)	//没有编辑权限
			allCorrect.setVisibility(View.GONE);
		parntLayout.addView(allCorrect);
		
		for(Map<String, Object> attrItem : configData){
			String attrCname = toString(attrItem.get("resource_attr_cn"));
			String attrEname = toString(attrItem.get("resource_attr_en"));
			int attrId = ValidateUtil.toInt(attrItem.get("attrid"));
			String value = toString(resourceinfo.get(attrEname));
			int writeType = ValidateUtil.toInt(attrItem.get("writetype"));
			
			parntLayout.addView(createLine(context));
			
			Map<String, Object> fbinfo = new HashMap<String, Object>();
			String fbvalue = "";
			String fbiscorrect = "";
			// Stored per-attribute feedback is fetched only when isorder is true; otherwise rows
			// start with an empty value and no correctness choice.
			if(bundle.getBoolean("isorder", false)){
				try{
					// One synchronous query per attribute, run on the calling thread; a failure is
					// logged and the row keeps its blank defaults.
					fbinfo = getServiceDataFeedBackInfo(toString(attrItem.get("resourcetype_id")), toString(resourceinfo.get("id")), toString(attrId), toString(bundle.get("taskcode")));
					fbvalue = toString(fbinfo.get("feedbackvalue"));
					fbiscorrect = toString(fbinfo.get("iscorrect"));
				}catch(Exception e){
					ITag.showErrorLog("Create Feed Back:86", e.getMessage());
				}
			}
			
			parntLayout.addView(createLinear(attrCname, fbvalue, attrEname, attrId, writeType, attrItem, fbiscorrect));
		}
		

		parntLayout.addView(createLine(context));	//分隔线
		
		EditText editText = new EditText(context);
		// Fixed id for the comments box, so only one built form should be present at a time.
		editText.setId(R.id.gis_footer_fill_comments);
		editText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, context.getHeight(0.20)));
		editText.setBackgroundResource(R.drawable.gis_transparent_edit);
		editText.setGravity(Gravity.TOP);
		editText.setHint(R.string.gis_feedback_comments);
		editText.setHintTextColor(context.getResources().getColor(R.color.gray));
		parntLayout.addView(editText);
	}
	
	private static List<Map<String, Object>> getConfigData(){
		// Each returned entry carries resource_attr_cn, resource_attr_en, attrid, writetype and
		// resourcetype_id, as read by createFeedBack.
		List<Map<String, Object>> result = resourceQueryService.queryAttrInfoByTypeId(ValidateUtil.toLong(bundle.get("resourcetypeid")));
		
		return result;
	}
	
	/**
	 * Inflates one attribute row; colid becomes the input control's id and is also passed to the
	 * reset listener and to the info icon's query.
	 */
	private static LinearLayout createLinear(String name, String value, String colname, int colid, int writetype, final Map<String, Object> attrInfo, String fbiscorrect){
		linear = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.gis_resource_feedback_item, null);
		final LinearLayout layout = (LinearLayout)linear.findViewById(R.id.gis_grfi_attrContent);
		final View line = linear.findViewById(R.id.gis_grfi_line);
	
		linear.findViewById(R.id.gis_giqc_refrush).setOnTouchListener(new ResetInputListener(context, colid, linear));
		
		final CheckBox checkBox = (CheckBox) linear.findViewById(R.id.gis_feedback);	
		
		// For ordertype 2 or 3 the input panel is always shown and the checkbox is hidden. For any
		// other value the panel starts hidden and shows only while the checkbox is ticked.
		if(ValidateUtil.toInt(bundle.get("ordertype")) == 3 || ValidateUtil.toInt(bundle.get("ordertype")) == 2){
			layout.setVisibility(View.VISIBLE);
			checkBox.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}else{
			layout.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}
		
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					layout.setVisibility(View.VISIBLE);
					line.setVisibility(View.VISIBLE);
				}else{
					layout.setVisibility(View.GONE);
					line.setVisibility(View.GONE);
				}
			}
		});
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linear.setMinimumHeight(context.getHeight(0.06));
		linear.setLayoutParams(params);
		
		TextView txAttrName = (TextView)linear.findViewById(R.id.gis_include_detail_item_name);
		
		LinearLayout editLayout = (LinearLayout)linear.findViewById(R.id.gis_grfi_control);
		// This placeholder stays when writetype matches no case, e.g. 7, so the row gets an empty
		// view.
		View contentView = new View(context);
		
		switch(writetype){
			//文本
			case 1: 
			// Types 1, 2 and 9 all produce the same text input with mode 1.
			case 9:	contentView = AutoCreateQuery.createEditText(context, "请输入"+name, value, colid, 1);break;
			case 2: contentView = AutoCreateQuery.createEditText(context, "请输入"+name, value, colid, 1);break;
			case 5:
			// writetype is passed through unchanged for types 5 and 6.
			case 6: contentView = AutoCreateQuery.createLoadEdit(context, "请输入"+name, value, colid, writetype);break;
			//下拉选择框
			case 3:
			case 4:	contentView = AutoCreateQuery.createDataDialog(context, "请选择"+name, value, colid, attrInfo, attrInfo, true);break;
			//选择
			case 8:
				contentView = AutoCreateQuery.createRadioGroup(context, 
						notEmpty(fbiscorrect) ? fbiscorrect.equals(toString(1)) + "" : "", colid, null, null, null);
				break;
			//二维坐标
			case 10:contentView = AutoCreateQuery.createLatlng(context, "请输入"+name, value, colid, writetype);break;
			//A端
			case 13:
					// Passes the control id, the bundle's id as cableid and "A" as the end; case
					// 14 differs only in passing "Z".
					contentView = AutoCreateQuery.createGoto(context, "请选择"+name, value, colid, ReturnCablePlaceholderActivity.class.getName(), context.makeBundleParams("controlid", colid, "cableid", ValidateUtil.toString(bundle.get("id")), "AZ", "A"));
					break;
			//Z端
			case 14:
					contentView = AutoCreateQuery.createGoto(context, "请选择"+name, value, colid, ReturnCablePlaceholderActivity.class.getName(), context.makeBundleParams("controlid", colid, "cableid", ValidateUtil.toString(bundle.get("id")), "AZ", "Z"));
					break;
		}
		
		editLayout.addView(contentView);
		// Layout params are applied after adding: fill both directions, centred vertically and
		// left-aligned.
		contentView.setLayoutParams(createParamsInput(context));
		
		txAttrName.setText(name);
		// Packs name, id and type with commas; e.g. colname "length", colid 12 and writetype 1
		// give "length,12,1".
		txAttrName.setTag(colname + "," + colid + "," + writetype);
		
		ImageView feedbackInfo = (ImageView)linear.findViewById(R.id.gis_grfi_feedbackinfo);
		// Queries by the bundle's resourcetypeid, the resource id and this attribute's id.
		feedbackInfo.setOnClickListener(openFeedbackInfo(toString(bundle.get("resourcetypeid")), toString(resourceinfo.get("id")), toString(colid)));
		
		return linear;
	}
	
	public static LinearLayout.LayoutParams createParamsInput(PageActivity context) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		return params;
	}
	
	private static View.OnClickListener openFeedbackInfo(final String typeid, final String resourceid, final String attrid){
		return new View.OnClickListener() {
			
			public void onClick(View v) {
				// Progress is posted before the thread starts, and the handler processes messages
				// in order, so it appears before the result.
				loadFeedbackInfo.sendEmptyMessage(1);
				
				new Thread(new Runnable() {
					public void run() {
						try{
							// Assigned before message 0 is sent, so the handler reads the new map.
							feedbackinfo = getServiceDataFeedBackInfo(typeid, resourceid, attrid, ValidateUtil.toString(bundle.get("taskcode")));							
						}catch(Exception e){
							// Any exception shows the error dialog and leaves feedbackinfo
							// unchanged.
							loadFeedbackInfo.sendEmptyMessage(3);
							return;
						}catch(Error e){
							// An Error still closes the progress dialog, then propagates and ends
							// the thread.
							loadFeedbackInfo.sendEmptyMessage(0);
							throw e;
						}
						loadFeedbackInfo.sendEmptyMessage(0);
					}
				}).start();
				
			}
		};
	}
	
	/**
	 * Returns the first matching feedback record, or an empty map when none matches.
	 */
	static Map<String, Object> getServiceDataFeedBackInfo(String typeid, String resourceid, String attrid, String taskcode) throws Exception{
		Map<String, Object> result = new HashMap<String, Object>();
		List<Map<String, Object>> feedbackData = new ArrayList<Map<String,Object>>();
		
		Bundle bundle = new Bundle();
		bundle.putString("resoucetypeid", typeid);
		bundle.putString("resourceid", resourceid);
		// attrid and taskcode are added only when non-empty, so empty values put no key in the
		// query bundle.
		if(notEmpty(attrid))
			bundle.putString("attrid", attrid);
		if(notEmpty(taskcode))
			bundle.putString("taskcode", taskcode);
		
		// With orderModel set, the local AG_ERROR_FEEDBACK query is used; otherwise the remote
		// "feedback" query fetches offset 0 with up to 20 rows.
		if (context.orderModel)
			feedbackData = resourceQueryService.query("AG_ERROR_FEEDBACK", bundle);
		else {
			
			PagedResult pagedResult = null;
			try {
				pagedResult = PageActivity.getRemote().query("feedback", "", 0, 20, bundle);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			feedbackData = pagedResult.getData();
		}
		// Only the first row is used; e.g. three matches return the first.
		if(feedbackData.size() > 0)
			result = feedbackData.get(0);
		
		return result;
	}
	
	//新增分隔线
	public static View createLine(Context context){
		View view = new View(context);
		// Full width and 1 pixel high.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 1);
		view.setLayoutParams(params);
		view.setBackgroundResource(R.color.gray);
		
		return view;
	}
	
	//获取传入的资源信息
	public static Map getResourceInfo(Bundle bundle){
		Map result = JsonUtil.toMap(ValidateUtil.toString(bundle.get("resourceinfo")));
		
		return result;
	}
	
	//获取资源反馈信息
	private static List<Map<String, Object>> getFeedbackInfo(){
		Map<String, Object> defaultInfo = new HashMap<String, Object>();
		Map<String, Object> feedbackinfo = JsonUtil.toMap(ValidateUtil.toString(bundle.get("feedbackinfo")));
		
		return toFeedbackInfoList(feedbackinfo);
	}
	
	/**
	 * Copies five fields under display labels; a null map gives empty strings for all five, and
	 * the single map is wrapped into a list.
	 */
	private static List<Map<String, Object>> toFeedbackInfoList(Map feedbackinfo){
		Map<String, Object> fbinfo = new HashMap<String, Object>();
		
		fbinfo.put("反馈人", feedbackinfo == null ? "" : feedbackinfo.get("feedbackuser"));
		fbinfo.put("反馈时间", feedbackinfo == null ? "" : feedbackinfo.get("feedbackdate"));
		fbinfo.put("审核人", feedbackinfo == null ? "" : feedbackinfo.get("audituser"));
		fbinfo.put("审核时间", feedbackinfo == null ? "" : feedbackinfo.get("auditdate"));
		fbinfo.put("审核状态", feedbackinfo == null ? "" : feedbackinfo.get("feedbackstatus"));
	
		return ValidateUtil.toList(fbinfo);
	}
	
	
	//获取反馈信息多线程
	static class FbThread extends Thread{
		private String typeid;
		private String attrid;
		private String resourceid;
		private String taskcode;
		
		/**
		 * Starts empty and is replaced by the query result when run completes.
		 */
		public List<Map<String, Object>> feedbackData = new ArrayList<Map<String,Object>>();
		
		public FbThread(String typeid, String resourceid, String attrid, String taskcode){
			this.typeid = typeid;
			this.resourceid = resourceid;
			this.attrid = attrid;
			this.taskcode = taskcode;
		}
		
		@Override
		public void run() {
			Bundle bundle = new Bundle();
			bundle.putString("resoucetypeid", typeid);
			bundle.putString("resourceid", resourceid);
			if(notEmpty(attrid))
				bundle.putString("attrid", attrid);
			if(notEmpty(taskcode))
				bundle.putString("taskcode", taskcode);
			
			if (context.orderModel)
				feedbackData = resourceQueryService.query("AG_ERROR_FEEDBACK", bundle);
			else {
				
				PagedResult pagedResult = null;
				try {
					pagedResult = PageActivity.getRemote().query("feedback", "", 0, 20, bundle);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				feedbackData = pagedResult.getData();
			}
			
		}
	}
	
}
