/*
 * Touch listener for a resource feedback form. On finger-up it walks the form rows, collects
 * changed attribute values into maps, validates them, and opens a confirm dialog for one of three
 * submission kinds: 1 changed attributes, 2 resource absent or nothing chosen, 3 everything
 * matches on site. The dialog is given a FeedbackSubmitRunnable, which calls existsNetwork to
 * delete old feedback records and add or update new ones through the remote interface.
 * FeedbackResultHandler then reports the outcome. The fields isexists, comments, domain and
 * lastLocation are filled in onTouch and read while the submission bundles are built, while
 * isSuccess and error carry the result back to the handler.
 */
package cn.com.belrofen.business.listener.feedback;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belrofen.business.constant.Const;
import cn.com.belrofen.business.location.GetLocationManager;
import cn.com.belrofen.business.service.feedback.FeedbackService;
import cn.com.belrofen.business.service.order.OrderResourceService;
import cn.com.belrofen.business.util.BundleUtil;
import cn.com.belrofen.business.util.FileOperation;
import cn.com.belrofen.business.util.HttpUtil;
import cn.com.belrofen.business.util.JsonUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.model.common.PagedResult;
import cn.com.belrofen.business.view.model.db.AgUser;
import cn.com.belrofen.custom.control.CustomEditText;
import cn.com.belrofen.custom.control.CustomLoadEdit;
import cn.com.belrofen.custom.control.CustomRadioGroup;
import cn.com.belrofen.frame.application.AppInfo;
import cn.com.belrofen.frame.auto.feedback.AutoCreateFeedBack;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.frame.http.IRemote;
import cn.com.belrofen.vpipe.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 资源反馈提交
 * 
 */
public class ResourceFeedbackCommitListener extends BaseOnTouchListener {
	/**
	 * Every feedback add, update and delete, and every order-resource status update, goes through
	 * this interface.
	 */
	private IRemote remote;
	private FeedbackService feedbackService;//反馈SERVICE
	private OrderResourceService orderResourceService;//派单任务资源SERVICE
	/**
	 * Page parameters such as taskcode, resourcetypeid, ordertype, isordertype, isorder and
	 * datasource. Read here and by FeedbackSubmitRunnable.
	 */
	Bundle bundle;
	private String comments="";//反馈主表-备注
	private String domain;
	/**
	 * Written by FeedbackSubmitRunnable and read by FeedbackResultHandler after the message
	 * arrives.
	 */
	boolean isSuccess = false;
	String error;
	private Location lastLocation;//最后位置
	/**
	 * Built at field initialisation, so it is bound to the looper of the thread that constructs
	 * this listener.
	 */
	final Handler feedbackHandler = new FeedbackResultHandler(this); 
	/**
	 * Set from the site-existence radio group: -1 none chosen, 1 exists, 0 does not exist. It
	 * starts at 0 and keeps its last value across touches when no CustomRadioGroup row is found.
	 */
	private int isexists;//是否存在
	/**
	 * When non-null, the form is searched inside this view instead of the activity layout.
	 */
	private View contentView;
	
	public ResourceFeedbackCommitListener(PageActivity act, IRemote remote, Bundle bundle) {
		super(act);
		this.bundle = bundle;
		this.remote = remote;
		this.feedbackService = PageActivity.serviceFactory.getFeedbackService();
		this.orderResourceService = PageActivity.serviceFactory.getOrderResourceService();
	}
	
	/**
	 * Same as the other constructor, but the form rows are looked up under contentView.
	 */
	public ResourceFeedbackCommitListener(PageActivity act, IRemote remote, Bundle bundle, View contentView) {
		super(act);
		this.bundle = bundle;
		this.remote = remote;
		this.contentView=contentView;
		this.feedbackService = PageActivity.serviceFactory.getFeedbackService();
		this.orderResourceService = PageActivity.serviceFactory.getOrderResourceService();
	}
	
	// 提交反馈
	@SuppressWarnings("deprecation")
	@Override
	public boolean onTouch(View v, MotionEvent event, PageActivity act) throws Exception {
		// Pressing only darkens the button. All collection, validation and the confirm dialog
		// happen on ACTION_UP, and the method returns false for every action.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.setBackgroundResource(R.drawable.gis_button_blue_dark);
			break;
		case MotionEvent.ACTION_UP:
			v.setBackgroundResource(R.drawable.gis_button_blue);
			// isduty turns true once at least one row passes every check and is added to list.
			// isFlood marks type-9 fields that failed the number check, and isOrderType stays -1
			// when the bundle has no ordertype.
			boolean isduty=false;//是否存在需要提交的字段
			boolean isFlood=false;//是否存在非数字值
			int isOrderType=-1;
			if(ValidateUtil.notEmpty(bundle.get("ordertype"))){
				isOrderType=ValidateUtil.toInt(bundle.get("ordertype"));
			}
            Map resourceInfo = AutoCreateFeedBack.getResourceInfo(bundle);
            // Falls back to the logged-in user's domain when the resource record has no domain_.
            // The name is converted to a code later in initBundle.
            domain = (ValidateUtil.empty(resourceInfo.get("domain_"))?act.getAgUser().getUser_Domain():act.toString(resourceInfo.get("domain_")));
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();//需要提交的资源信息

            LinearLayout linearLayout = (LinearLayout)act.findViewById(R.id.gis_list_item);
            if(contentView!=null){
            	linearLayout=(LinearLayout) contentView.findViewById(R.id.gis_list_item);
            }
            View viewItem;
            String value = "";
            
            // When this all-attributes-match box is ticked, every row except purview and seat is
            // skipped and their values are not checked.
            CheckBox identical =  (CheckBox)linearLayout.findViewById(R.id.gis_gcc_isunanimous);//属性一致
            
            //提交备注
            EditText comment = (EditText) linearLayout.findViewById(R.id.gis_footer_fill_comments);
            comments = act.toString(comment.getText());
        
            String unfieldName = "";//未选择字段名称描述
            String unvalueName = "";//未填写字段名称描述
            String isDoubleName = "";//必须为数字字段名称描述
            // Each child is either the existence radio group or a LinearLayout attribute row.
            // Other child types are ignored.
            for(int i=0;i<linearLayout.getChildCount();i++) {
                viewItem = linearLayout.getChildAt(i);
                CheckBox item =  (CheckBox)viewItem.findViewById(R.id.gis_grfi_resisunmouns);//描述一致
                if(viewItem instanceof CustomRadioGroup) {
                	//判断现场是否存在
                	CustomRadioGroup group = (CustomRadioGroup)viewItem;
                	isexists=group.isCheckedByInt();
                }else if(viewItem instanceof LinearLayout) {
                	CheckBox feedbackCheck = (CheckBox)viewItem.findViewById((R.id.gis_feedback));
                	// A row is processed when its feedback box is ticked. When isordertype is true
                	// and ordertype is not 0, every row that has a feedback box is processed.
                	if(feedbackCheck!=null&&(feedbackCheck.isChecked()||(bundle.getBoolean("isordertype", false)&&isOrderType!=0))) {
                		TextView itemName = (TextView)viewItem.findViewById(R.id.gis_include_detail_item_name);
                		LinearLayout control = (LinearLayout)viewItem.findViewById((R.id.gis_grfi_control));
                		// The name view's tag must hold at least three comma-separated parts, or
                		// the index below throws. For example, a tag of depth,3,9 gives column
                		// depth, control id 3 and type flag 9.
                		String itemInfo = itemName.getTag().toString();//类型变量文本值
                		String type = ValidateUtil.toString(itemInfo.split(",")[0]);//字段变量值
                		String typeId = ValidateUtil.toString(itemInfo.split(",")[1]);//字段ID值
                		String typeflag = ValidateUtil.toString(itemInfo.split(",")[2]);//字段类型值
                		String nameText = ValidateUtil.toString(itemName.getText());//字段名称描述
                		String originalValue = ValidateUtil.toString(resourceInfo.get(type));
                		// The second tag part is the numeric view id of the input control inside
                		// gis_grfi_control.
                		Map itemMap = getValue(control.findViewById(ValidateUtil.toInt(typeId)));
                		if(!identical.isChecked() || type.equals("purview") || type.equals("seat")){//字段属性一致或者坐标一致除外
                			value = ValidateUtil.toString(itemMap.get("value"));

                			String valueId = ValidateUtil.toString(itemMap.get("tag"));//变量ID
                    		boolean isradio = ValidateUtil.toBoolean(itemMap.get("isradio"));
                    		// When the identical box is off and ordertype is not 0, an unchanged
                    		// text value is reported with the empty ones, so the user must enter a
                    		// different value.
                    		if(value.equals(originalValue) && !isradio && !identical.isChecked() && isOrderType!=0){
                    			if(identical.isChecked()){
                    				unvalueName="";
                    			}else{
                    				unvalueName+=nameText+",";
                    			}
                    		}else{//存在字段值未填写
                    			if(ValidateUtil.empty(value) && !isradio){//未填写值
                    				unvalueName+=nameText+",";
                    			}else if(value.equals("-1") && isradio){//未选择值
                    				unfieldName+=nameText+",";
                    			}else{//选择值
                    				//区分类型交易验证
                    				if(typeflag.equals(ValidateUtil.toString(9)) && ValidateUtil.validateNumber(value)){
                    					isFlood=true;
                    					isDoubleName+=nameText+",";
                    				}else{
                    					isduty=true;								
                    					// The keys of this map are read later by existsNetwork and
                    					// commitFeedbackInfo. The identical entry comes from the
                    					// row's own description-matches box.
                    					Map<String, Object> map = new HashMap<String, Object>();
                							map.put("type", type);
                							map.put("typeId", typeId);
                    						map.put("value", value);
                    						map.put("valueId", valueId);
                    						map.put("isradio", isradio);
                    						map.put("originalvalue", originalValue);
                    						map.put("identical", item.isChecked()?1:0);
                    						list.add(map);
                    				}
                    			}
                    		}
                		}
                		
                	}
                }
            }
            // Checks run in this order: location, existence choice, empty or unchanged values,
            // unselected radios, numeric fields. Each failure shows a dialog and breaks out of the
            // switch without submitting.
            lastLocation = GetLocationManager.currentLocationInfo(act);
			if(lastLocation==null) {
				act.showDialog("提示信息", "没有获取到经纬度，不允许提交！");
				break;
			}
			if(isexists==-1 && !identical.isChecked()){//存在状态校验
				act.showDialog("提示信息", "请选择现场是否存在!");
				break;
			}
            if(ValidateUtil.notEmpty(unvalueName) && isexists==1) {
            	if(isOrderType==0){
            		// The substring drops the trailing comma, so "A,B," is shown as "A,B".
            		act.showDialog("提示信息", "属性【"+unvalueName.substring(0,unvalueName.length()-1)+"】不能为空，请确认后再提交!");
            	}else{
            		act.showDialog("提示信息", "属性【"+unvalueName.substring(0,unvalueName.length()-1)+"】不能为空且与原始值相同，请确认后再提交!");
            	}
            	break; 
            }
            if(ValidateUtil.notEmpty(unfieldName)&& isexists==1 && !identical.isChecked()) {
            	act.showDialog("提示信息", "属性【"+unfieldName.substring(0,unfieldName.length()-1)+"】未选择，请选择后再提交!");
            	break; 
            }
            if(isFlood && !identical.isChecked()) {
            	act.showDialog("提示信息", "属性【"+isDoubleName.substring(0,isDoubleName.length()-1)+"】必须为数字，请填写正确的值!");
            	break; 
            }
			// The submission type is chosen here. It is 1 when valid changes exist, the resource
			// exists and identical is off. It is 2 when the resource is absent, even if identical
			// is ticked. It is 3 when identical is ticked, and otherwise 2 with no fields.
			if(isduty && isexists==1 && !identical.isChecked()) {
				
				act.showDialog("提示信息", "是否提交当前反馈信息?", new ResourceFeedbackTouchListener(act, runnable(list, resourceInfo, 1)));
			}else if(isexists==0){//存在状态校验
				act.showDialog("提示信息", "确认当前资源不存在,是否提交?", new ResourceFeedbackTouchListener(act, runnable(list, resourceInfo, 2)));
			}else if(identical.isChecked()){//属性和描述都一致
				act.showDialog("提示信息", "确认当前资源数据与现场一致,提交?", new ResourceFeedbackTouchListener(act, runnable(list, resourceInfo, 3)));
			}else{
				act.showDialog("提示信息", "没有选择需要反馈的字段,是否提交?", new ResourceFeedbackTouchListener(act, runnable(list, resourceInfo, 2)));
			}
			break;
		default:
			break;
		}
		return false;
	}

	private Runnable runnable(final List list, final Map resourceInfo, final int type) {
		return new FeedbackSubmitRunnable(this, list, resourceInfo, type);
	}

	/**
	 * Called by FeedbackSubmitRunnable with status 1 for the single resource named by task code,
	 * resource type and resource id.
	 */
	final void updateOrderResourceStatus(String orderTaskCode, String resourcetypeId, String resourceId, int status) throws InterruptedException {
		Bundle bundle = BundleUtil.makeBundleParams("taskcode", orderTaskCode, "resourcetypeid", resourcetypeId, "resourcesid", resourceId, "status", status);
		remote.update("orderresource", bundle);
	}

    /**
     * When the inetgeo.ordermodel property is true, inspectionIsFeedback checks the local table
     * even when the network is available.
     */
    private boolean orderModel(){
		return ValidateUtil.toBoolean(FileOperation.getPropertiesFile("inetgeo.properties", act).get("inetgeo.ordermodel"));
    }
    /**
     * 组织提交参数
     * @param type 原始值
     * @param typeDiscr 资源名称
     * @param resourceId 资源ID
     * @param typeId	类型ID
     * @param value 反馈值
     * @param valueId	值Key
     * @param comments 备注
     * @param taskCode 任务编码
     * @param tag 是否一致
     * @return
     */
	private Bundle initBundle(String type, String typeDiscr, String resourceId, String typeId, String value, String valueId, String comments, String taskCode,int tag,int iscomplete,int isresfield,boolean isradio) {
		AgUser agUser = act.getContext().getAgUser();
		Bundle bundle = new Bundle();
		int iscorrect=0;
		//当为下拉选择框时
        if(isradio) {
        	iscorrect=ValidateUtil.toInt(value);
        	value = "";
        	valueId = "";
        }else if(ValidateUtil.notEmpty(value)) {//存在值即不正确
        	iscorrect=0;
        }
		bundle.putString("resourceid", resourceId);
		bundle.putString("domain", convertDomainEn(domain));
		bundle.putString("attrid", typeId);
		bundle.putString("feedbackvalue", value);
		bundle.putString("feedbackid", valueId);
		bundle.putString("feedbackdate", new Date().toString());
		bundle.putString("feedbackuser", agUser.getUser_Account());
		bundle.putString("feedbackcomments", comments);
		bundle.putString("taskcode", taskCode);
		bundle.putString("isbehalf", "");
		bundle.putString("longitude", lastLocation!=null?ValidateUtil.toString(lastLocation.getLongitude()):"");
		bundle.putString("latitude", lastLocation!=null?ValidateUtil.toString(lastLocation.getLatitude()):"");
		bundle.putString("isunanimous", ValidateUtil.toString(tag));
        bundle.putString("imei", AppInfo.getImei(act));
        bundle.putString("feedbackstatus", (tag==1 || iscorrect==1)?"1":"0");
        bundle.putString("iscomplete", ValidateUtil.toString(iscomplete));
        bundle.putString("isresfield", ValidateUtil.toString(isresfield));
        bundle.putString("resoucetypeid", ValidateUtil.toString(this.bundle.get("resourcetypeid")));
        bundle.putString("resourcename", typeDiscr);
        bundle.putString("originalvalue", type);//传递原始值
        bundle.putInt("isexists", isexists);
        bundle.putInt("iscorrect", iscorrect);
		return bundle;
	}

	/**
	 * Identical to the overload above, but it also adds the user's login name and the column label
	 * as resourcetype. Only commitFeedbackInfo uses it.
	 */
	private Bundle initBundle(String type, String typeDiscr, String resourceId, String typeId, String value, String valueId, String comments, String taskCode,int tag,int iscomplete,int isresfield,boolean isradio,String columnLabel) {
		AgUser agUser = act.getContext().getAgUser();
		Bundle bundle = new Bundle();
		int iscorrect=0;
		//当为下拉选择框时
        if(isradio) {
        	iscorrect=ValidateUtil.toInt(value);
        	value = "";
        	valueId = "";
        }else if(ValidateUtil.notEmpty(value)) {//存在值即不正确
        	iscorrect=0;
        }
		bundle.putString("resourceid", resourceId);
		bundle.putString("domain", convertDomainEn(domain));
		bundle.putString("attrid", typeId);
		bundle.putString("feedbackvalue", value);
		bundle.putString("feedbackid", valueId);
		bundle.putString("feedbackdate", new Date().toString());
		bundle.putString("feedbackuser", agUser.getUser_Account());
		bundle.putString("feedbackcomments", comments);
		bundle.putString("taskcode", taskCode);
		bundle.putString("isbehalf", "");
		bundle.putString("longitude", lastLocation!=null?ValidateUtil.toString(lastLocation.getLongitude()):"");
		bundle.putString("latitude", lastLocation!=null?ValidateUtil.toString(lastLocation.getLatitude()):"");
		bundle.putString("isunanimous", ValidateUtil.toString(tag));
        bundle.putString("imei", AppInfo.getImei(act));
        bundle.putString("feedbackstatus", (tag==1 || iscorrect==1)?"1":"0");
        bundle.putString("iscomplete", ValidateUtil.toString(iscomplete));
        bundle.putString("isresfield", ValidateUtil.toString(isresfield));
        bundle.putString("resoucetypeid", ValidateUtil.toString(this.bundle.get("resourcetypeid")));
        bundle.putString("resourcename", typeDiscr);
        bundle.putString("originalvalue", type);//传递原始值
        bundle.putInt("isexists", isexists);
        bundle.putInt("iscorrect", iscorrect);
        bundle.putString("loginname", agUser.getUser_Name());
        bundle.putString("resourcetype", columnLabel);
		return bundle;
	}

	
	/**
	 * Looks up the gisdomain row matching this name for the current user and returns the first
	 * row's code. When no row is found the name is returned unchanged, and an empty input returns
	 * "".
	 */
	public String convertDomainEn(String domain) {
		if(ValidateUtil.notEmpty(domain)) {
			Bundle bundle = new Bundle();
			bundle.putLong("userid", act.getAgUser().getId());
			bundle.putString("name", domain);
			List<Map<String, Object>> rs = PageActivity.serviceFactory.getResourceQueryService().query("gisdomain", bundle);
			if(rs.size()>0) {
				domain = ValidateUtil.toString(rs.get(0).get("code"));
			}
		} else {
			domain = "";
		}
		return domain;
	}
	
	/**
	 * 是否存在网络进行提交
	 */
	final void existsNetwork(List<Map<String, Object>> list,
			Map<String, Object> resourceInfo, int tag, boolean networkInfo) throws InterruptedException,
			Exception {
		// Datasource 2 records are keyed by intId and labelled by zhLabel, all others by id and
		// name.
		int dataSource = ValidateUtil.toInt(bundle.get("datasource"));
		String resourceId = "";
		if(dataSource==2){
			resourceId = ValidateUtil.toString(resourceInfo.get("intId"));
		}else{
			resourceId = ValidateUtil.toString(resourceInfo.get("id"));
		}
		String resourceName="";
		if(dataSource==2){
			resourceName = ValidateUtil.toString(resourceInfo.get("zhLabel"));
		}else{
			resourceName = ValidateUtil.toString(resourceInfo.get("name"));
		}
		
		String taskCode = ValidateUtil.toString(bundle.get("taskcode"));
		// For changed attributes, the child-resource rules are checked before anything is written.
		// A false entry throws, and FeedbackSubmitRunnable shows its message as the error.
		if(tag==1 && isexists==1) {
			
			Map<Boolean, String> mapError=validateFeedbackChildInfo(taskCode, resourceId, ValidateUtil.toString(bundle.get("resourcetypeid")), resourceInfo, orderResourceService, act);
			for (Boolean orderError : mapError.keySet()) {
				if(!orderError){//按照规则验证错误抛出异常
					throw new InterruptedException(mapError.get(orderError));					
				}
			}
			// Datasource 2 writes one record per attribute and joins column:value pairs. For
			// example, rows depth=3 and name=A give {depth:3,name:A}, which is stored under modify
			// and posted as JSON in the param field.
			if(dataSource==2){
				Map param = new HashMap();
				param.put("querytype", "MOD");
				param.put("keyvalue", "{intId:"+resourceId+"}");
				param.put("type", "commitWXSpecialty");
				param.put("netype", "");
				StringBuffer resourceInfo2=new StringBuffer("");
				for(int i=0;i<list.size();i++){
					Map<String, Object> map=list.get(i);
					String originalValue = ValidateUtil.toString(map.get("originalvalue"));
					String typeId = ValidateUtil.toString(map.get("typeId"));
			        int identical = ValidateUtil.toInt(map.get("identical"));
			        deleteFeedbackInfo(ValidateUtil.toString(bundle.get("resourcetypeid")), resourceId, taskCode, typeId);
				    // An update replaces an existing record only when the page is an order and
				    // inspectionIsFeedback finds a match. Otherwise a new record is added.
				    if(bundle.getBoolean("isorder", false)&&inspectionIsFeedback(resourceInfo, typeId, networkInfo)) {//存在
				    	remote.update("feedback", initBundle(originalValue, resourceName, resourceId, typeId, ValidateUtil.toString(map.get("value")), ValidateUtil.toString(map.get("valueId")), comments, taskCode, identical, 1, 0,ValidateUtil.toBoolean(map.get("isradio"))));
				    } else {
				    	remote.add("feedback", initBundle(originalValue, resourceName, resourceId, typeId, ValidateUtil.toString(map.get("value")), ValidateUtil.toString(map.get("valueId")), comments, taskCode, identical, 1, 0,ValidateUtil.toBoolean(map.get("isradio"))));
				    }
				    if(i>0){resourceInfo2.append(",");}
				    resourceInfo2.append(act.toString(map.get("type"))+":"+act.toString(map.get("value")));
				}
				resourceInfo.put("modify","{"+resourceInfo2.toString()+"}");
				String param2 = JsonUtil.toJson(resourceInfo);
			    remote.doPost(HttpUtil.getAndroidRmsResourceQueryURL(act), new Object[]{"param", param2});
				
			} else {
				commitFeedbackInfo(list, resourceInfo, networkInfo, resourceId, resourceName);
			}
		} else if(tag==2 || isexists==0) {
				deleteFeedbackInfo(ValidateUtil.toString(bundle.get("resourcetypeid")), resourceId, taskCode, "");
	            if(bundle.getBoolean("isorder", false)&&inspectionIsFeedback(resourceInfo, "", networkInfo)) {//存在
	            	remote.update("feedback", initBundle("", resourceName, resourceId, "", "", "", comments, taskCode, 0, 1, 1,false));
	            } else {
	            	remote.add("feedback", initBundle("",resourceName, resourceId, "", "", "", comments, taskCode, 0, 1, 1,false));
	            }
		} else if(tag==3) {
			
			deleteFeedbackInfo(ValidateUtil.toString(bundle.get("resourcetypeid")), resourceId, taskCode, "");
			Map<Boolean, String> mapError=validateFeedbackChildInfo(taskCode, resourceId, ValidateUtil.toString(bundle.get("resourcetypeid")), resourceInfo, orderResourceService, act);
			for (Boolean orderError : mapError.keySet()) {
				if(!orderError){//按照规则验证错误抛出异常
					throw new InterruptedException(mapError.get(orderError));
				}
			}
			remote.add("feedback", initBundle("", resourceName, resourceId, "", "", "",comments, taskCode, 1, 1, 1,false));
        }
		// Runs after every branch that did not throw. It marks order resources for the task as
		// status 1 using only the task code as filter.
		if (ValidateUtil.notEmpty(taskCode)) {
			Bundle bundle = BundleUtil.makeBundleParams("taskcode", taskCode, "status", 1);
			remote.update("orderresource", bundle);
		}
	}

	//删除资源已有的反馈记录
	private void deleteFeedbackInfo(String resoucetypeId,String resourceId, String taskCode,String attrid)
			throws InterruptedException {
		// An empty attrid is passed for resource-level deletes. The task code filter is added only
		// when one exists.
		Bundle bundle = BundleUtil.makeBundleParams("resoucetypeid", resoucetypeId, "resourceid", resourceId,"attrid",attrid);
		if (ValidateUtil.notEmpty(taskCode)) {
			bundle.putString("taskcode", taskCode);
		}
		remote.delete("feedback", bundle);
	}
	
	private void commitFeedbackInfo(List<Map<String, Object>> list,
			Map<String, Object> resourceInfo, boolean networkInfo,String resourceId,String resourceName) throws InterruptedException,
			Exception {
		
		// Used for non-datasource-2 changed attributes. For each attribute it deletes the old
		// record, then updates or adds one that carries the column label.
		String taskCode = ValidateUtil.toString(bundle.get("taskcode"));
		for(Map<String, Object> map : list) {
			String type = ValidateUtil.toString(map.get("typeId"));	// 类型	--id
			String originalValue = ValidateUtil.toString(map.get("originalvalue"));//原始值
			final String userName = (act.getAgUser() != null) ? act.getAgUser().getUser_Name() : "";
			final String columnLabel = ValidateUtil.toString(map.get("type")); //--列名
            int identical = ValidateUtil.toInt(map.get("identical"));
            deleteFeedbackInfo(ValidateUtil.toString(bundle.get("resourcetypeid")), resourceId, taskCode, type);
				if(inspectionIsFeedback(resourceInfo, type, networkInfo) && bundle.getBoolean("isorder", false)) {//存在
					remote.update("feedback", initBundle(originalValue, resourceName, resourceId, type,ValidateUtil.toString(map.get("value")), ValidateUtil.toString(map.get("valueId")), comments, taskCode, identical, 1, 0,ValidateUtil.toBoolean(map.get("isradio")),columnLabel));
				} else {
					remote.add("feedback", initBundle(originalValue, resourceName, resourceId, type,ValidateUtil.toString(map.get("value")), ValidateUtil.toString(map.get("valueId")), comments, taskCode, identical, 1, 0,ValidateUtil.toBoolean(map.get("isradio")),columnLabel));
				}
		}
	}
	
	/**
	 * The order of checks matters: EditText is a TextView subclass and must be tested first. For
	 * radio groups both value and tag hold the selected int, and any other view type, or null,
	 * gives an empty map.
	 */
	private Map getValue(View view) {
		Map map = new HashMap();
		if(view instanceof CustomEditText) {
			map.put("value", ((CustomEditText) view).getText().toString());
			map.put("tag", ((CustomEditText) view).getTag());
			map.put("isradio", false);
		} else if(view instanceof EditText) {
			map.put("value", ((TextView) view).getText().toString());
			map.put("tag", ((TextView) view).getTag().toString());
			map.put("isradio", false);
		} else if(view instanceof TextView) {
			map.put("value", ((TextView) view).getText().toString());
			map.put("tag", ((TextView) view).getTag().toString());
			map.put("isradio", false);
			
		} else if(view instanceof CustomRadioGroup) {
			map.put("value", ((CustomRadioGroup) view).isCheckedByInt());
			map.put("tag", ((CustomRadioGroup) view).isCheckedByInt());
			map.put("isradio", true);
		} else if(view instanceof CustomLoadEdit) {
			map.put("value", ((CustomLoadEdit) view).getText());
			map.put("tag", ((CustomLoadEdit) view).getText());
			map.put("isradio", false);
		}
		return map;
	}
	
	// 根据资源记录的资源ID, 判断该记录是否存在于反馈表
	// 本地
	// 网络
	public boolean inspectionIsFeedback(Map<String, Object> resourceInfo, String type, boolean networkInfo) throws Exception {
		// Online, and when not in order mode, the first page of 20 remote results is queried and
		// its total is used. Otherwise a non-empty result from the local ag_error_feedback table
		// counts as found.
		boolean exist = false;
		List<Map<String, Object>> rs = null;
		int totalRecord = 0;
		Bundle bundle = existsFeedbackInfo(resourceInfo, type);
		if (networkInfo && !orderModel()) {
			PagedResult result = remote.query("feedback", "", 0, 20, bundle);
			if(null != result){
			  totalRecord = result.getTotal();
			}
		} else {
			rs = feedbackService.query("ag_error_feedback", bundle);
			if(null != rs){
			  if(rs.size() > 0){ totalRecord = 1; }
			} 
		}
		
		if(totalRecord > 0) {//网络存在
			exist = true;
		}
		return exist;
	}
	
	/**
	 * 验证反馈信息是否存在 
	 */
	private Bundle existsFeedbackInfo(Map<String, Object> resourceInfo, String type) {
		// Builds the filter for finding existing feedback. An attribute id narrows it to one
		// field, and with no attribute id it matches the resource-level record through isresfield
		// 1.
		Bundle bundle = new Bundle();
		String taskcode = ValidateUtil.toString(this.bundle.get("taskcode"));
		int dataSource = ValidateUtil.toInt(this.bundle.get("datasource"));
		String resourceId="";
		if(dataSource==2){
			resourceId = ValidateUtil.toString(resourceInfo.get("intId"));
		}else{
			resourceId = ValidateUtil.toString(resourceInfo.get("id"));
		}
		bundle.putString("resoucetypeid", ValidateUtil.toString(this.bundle.get("resourcetypeid")));
		bundle.putString("resourceid", resourceId);
		if (ValidateUtil.notEmpty(taskcode)) {
			bundle.putString("taskcode", taskcode);
		} 
		
		if(ValidateUtil.notEmpty(type)) {
			bundle.putString("attrid", type);
		}else{
			bundle.putString("isresfield","1");
		}
		return bundle;
	}
	
	/*
	* 验证是否满足资源反馈规则
	*/
	public static Map<Boolean,String> validateFeedbackChildInfo(String taskCode,String resourceId,String resourceTypeId,Map<String, Object> resourceInfo,OrderResourceService orderResourceService,PageActivity act) throws InterruptedException{
		// Checks that every linked child resource of this resource already has feedback in the
		// task. The returned map holds exactly one entry: true with "" or false with a message.
		Map<Boolean,String> mapError=new HashMap<Boolean,String>();
		List<Map<String, Object>> lstLinkResource = getChildResource(resourceTypeId, orderResourceService, act);
		boolean result=true;
		String resultInfo="";
		for(int i=0;i<lstLinkResource.size();i++){
			Map lstLinkResourceMap = lstLinkResource.get(i);
        	String resourcetype_relaid = act.toString(lstLinkResourceMap.get("resourcetype_relaid"));//设施类型
        	String relatype = act.toString(lstLinkResourceMap.get("relatype"));
        	Bundle sb = BundleUtil.makeBundleParams("resourcetypeid", resourcetype_relaid);
        	//获取关联表中与主表对应的字段名称和分类字段名称
        	List<Map<String, Object>> lstResourceConditionResource = getChildResourceField(ValidateUtil.toLong(lstLinkResourceMap.get("id")), orderResourceService);
        	for(int p=0;p<lstResourceConditionResource.size();p++){
        		Map lstLinkResourceMap2 = lstResourceConditionResource.get(p);
        		// Each mapping row copies the parent's getfield value into the child query under
        		// relafield.
        		sb.putString(act.toString(lstLinkResourceMap2.get("relafield")), act.toString(resourceInfo.get(act.toString(lstLinkResourceMap2.get("getfield")))));
        	}
        	/**
        	 * 查询关联的子资源
        	 */
        	String selectSql = act.toString(lstLinkResourceMap.get("select_statement"));
        	String countSql = act.toString(lstLinkResourceMap.get("count_statement"));
        	if(ValidateUtil.notEmpty(selectSql)){
        		sb.putString("_SELECT_STATEMENT", selectSql);
        	}
        	if(ValidateUtil.notEmpty(countSql)){
        		sb.putString("_COUNT_STATEMENT", countSql);
        	}
        	// Fetches at most 500 child records. When none are found, this link passes without a
        	// feedback check.
        	PagedResult orderWorkChild = PageActivity.getRemote().query(relatype, "", 0, 500, sb);
        	List orderResourceIds = new ArrayList();
        	if(orderWorkChild!=null&&orderWorkChild.getData().size()>0){
        		orderResourceIds.addAll(orderWorkChild.getData());
        		Bundle bundleOrder=BundleUtil.makeBundleParams("resourceid",ValidateUtil.toFields(orderResourceIds,"id",","),"taskcode",taskCode,"resourcetypeid",resourcetype_relaid,"_SELECT_STATEMENT","SELECTBYRESTASKCODECOUNT");//查询当前任务反馈资源当前类型
        		PagedResult feedbackOrderWorkChild = PageActivity.getRemote().query("feedback", "", 0, 500, bundleOrder);
        		if(feedbackOrderWorkChild!=null&&feedbackOrderWorkChild.getData().size()>0){
        			// The feedback count for the child ids must equal the child count. For
        			// example, 3 children with 2 feedback rows fails, and the loop stops at the
        			// first failing link.
        			if(feedbackOrderWorkChild.getData().size()>0&&orderResourceIds.size()==feedbackOrderWorkChild.getData().size()){
        				result = true;
        			}else{
        				resultInfo="["+act.toString(lstLinkResourceMap.get("resource_name"))+"],存在未反馈完成资源,请反馈完成后再提交！";
        				result = false;
        				break;//有资源未反馈即退出循环
        			}
        		}else{
    				resultInfo="["+act.toString(lstLinkResourceMap.get("resource_name"))+"],存在未反馈完成资源,请反馈完成后再提交！";
    				result = false;
    				break;//有资源未反馈即退出循环
    			}
        	}
		}
		mapError.put(result,resultInfo);
		return mapError;
	}
	
	/**
	 * Only valid links are read. Type 3 links are replaced by the valid links of their related
	 * type, one level deep, while other links are kept as they are.
	 */
	private static List<Map<String, Object>> getChildResource(String resourceTypeId,OrderResourceService orderResourceService, PageActivity act) {
		List<Map<String, Object>> listChildResource=new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> listLinkResourceInfo = orderResourceService.queryLinkResourceInfo(resourceTypeId, Const.LINK_ISVALIDATE_YES);
        for(int i=0;i<listLinkResourceInfo.size();i++){
        	Map<String, Object> map = listLinkResourceInfo.get(i);
       		if(ValidateUtil.toInt(map.get("type"))==3){
           		listChildResource.addAll(orderResourceService.queryLinkResourceInfo(act.toString(map.get("resourcetype_relaid")), Const.LINK_ISVALIDATE_YES));
       		}else{
       			listChildResource.add(map);
       		}
        	
        }
        return listChildResource;
	}
	
	/**
	 * Returns the field-mapping rows for one link, read from AG_RESOURCE_CONDITION by linkid.
	 */
	private static List<Map<String, Object>> getChildResourceField(long linkId,OrderResourceService orderResourceService) {
		return orderResourceService.query("AG_RESOURCE_CONDITION", BundleUtil.makeBundleParams("linkid", linkId));
	}
}
