/*
 * Builds the attribute rows and related-resource rows of a resource detail page inside
 * LinearLayouts that the caller supplies. Each of the three public entry points first stores the
 * context, bundle, model flag and services in static fields, and every helper and Handler callback
 * reads them from there, so only one page's state is held at a time and each call overwrites the
 * last. Attribute rows join the resource type's attribute configuration with values from the
 * bundle's "resourceinfo" JSON. For optic resources on order type 4, that JSON is instead a list
 * of fibre records, which are merged and grouped and then drawn as editable blocks with
 * checkboxes. Each related-resource row loads its record count on a worker thread and posts it
 * back through a Handler before its click listener is attached.
 */
package cn.com.belrofen.frame.auto.detail;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.belrofen.business.listener.order.OrderOpenResourceListener;
import cn.com.belrofen.business.listener.resdispaly.ResourceDetailItemCascadeOnTouchListener;
import cn.com.belrofen.business.listener.resdispaly.ResourceDetailLinkListener;
import cn.com.belrofen.business.service.common.ResourceQueryService;
import cn.com.belrofen.business.service.order.OrderResourceService;
import cn.com.belrofen.business.util.JsonUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.model.common.PagedResult;
import cn.com.belrofen.custom.control.CustomEditText;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.service.BaseService;
import cn.com.belrofen.frame.http.IRemote;
import cn.com.belrofen.vpipe.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every member is static, so all shared state lives in the static fields below and not in
 * instances.
 */
public class AutoCreateDetail {
	private static ResourceQueryService resourceQueryService;
	/**
	 * Set by every entry point and used to inflate views, resolve resources and show dialogs,
	 * including from Handler callbacks that run after the entry point has returned.
	 */
	static PageActivity context;
	/**
	 * Holds the current page's parameters; getConfigData writes resourcetypeid back into it, and
	 * the count queries and listeners read resourceinfo and taskcode from it.
	 */
	static Bundle bundle;
	/**
	 * In autoCreateLinkByOrder, true selects the hierarchy lookup and false the order's resource
	 * types; the flag is also passed on to ResourceDetailLinkListener.
	 */
	static boolean model;
	private static OrderResourceService orderResourceService;
	/**
	 * autoCreateLink replaces this with the caller's map; autoCreateDetail returns whatever the
	 * field then holds, because the locals named map in createDetail shadow it instead of filling
	 * it.
	 */
	private static Map<String,Object> map = new HashMap<String,Object>();
	
	/**
	 * 自动生成属性详细
	 * @param context 当前页面环境
	 * @param bundle 当前页面参数
	 * @param layout 放置属性的layout
	 */
	public static Map<String,Object> autoCreateDetail(PageActivity context,Bundle bundle,LinearLayout layout){
		// The service must be set before createDetail runs, because getConfigData and getData
		// query through it.
		resourceQueryService = context.getServiceFactory().getResourceQueryService();
		AutoCreateDetail.context = context;
		AutoCreateDetail.bundle = bundle;
		AutoCreateDetail.createDetail(layout);
		return map;
	}
	
	/**
	 * 自动生成关联资源
	 * @param context 当前页面环境
	 * @param bundle 当前页面参数
	 * @param layout 放置关联保存的layout
	 * @param map 资源基本信息
	 * @param model 模式
	 */
	public static void autoCreateLink(PageActivity context,Bundle bundle,LinearLayout layout,Map<String,Object> map,boolean model){
		resourceQueryService = context.getServiceFactory().getResourceQueryService();
		AutoCreateDetail.context = context;
		AutoCreateDetail.bundle = bundle;
		AutoCreateDetail.map = map;
		AutoCreateDetail.model = model;
		createLink(layout);
	}
	
	/**
	 * 自动生成新建单据关联资源类型
	 * @param context 当前页面环境
	 * @param bundle 当前页面参数
	 * @param layout 放置关联保存的layout
	 * @param model true:按层级查询关联资源；false:按单据资源类型查询
	 * @throws InterruptedException 
	 */
	public static void autoCreateLinkByOrder(PageActivity context,Bundle bundle,LinearLayout layout,boolean model) throws InterruptedException{
		resourceQueryService = context.getServiceFactory().getResourceQueryService();
		// orderResourceService is assigned only here, so getLinkResource(orderid, hierachy)
		// depends on this entry point having run first.
		orderResourceService =  context.getServiceFactory().getOrderResourceService();
		AutoCreateDetail.context = context;
		AutoCreateDetail.bundle = bundle;
		AutoCreateDetail.model = model;
		createLinkByOrder(layout);
	}
	
	/*
	 * 获取资源配置信息,以list返回
	 */
	private static List<Map<String,Object>> getData(){
		// Builds one entry per configured attribute, in configuration order, each with label,
		// value, attrid and feedback, plus cascadeid and cascaderestype for cascade attributes.
		List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
		List<Map<String,Object>> configData = getConfigData();//取属性配置信息
		// Here resourceinfo is parsed as a single JSON object keyed by English attribute names,
		// whereas the optic path parses it as a list.
		Map map = JsonUtil.toMap(ValidateUtil.toString(bundle.get("resourceinfo")));
		for(Map<String,Object> obj:configData){
			Map<String,Object> temp = new HashMap<String, Object>();
			temp.put("label", ValidateUtil.toString(obj.get("resource_attr_cn")));//中文名称
			// The value is looked up by resource_attr_en in resourceinfo first; if it is absent
			// there, the page bundle entry of the same name is used instead.
			temp.put("value",ValidateUtil.toString(map.get(ValidateUtil.toString(obj.get("resource_attr_en"))) != null ? map.get(ValidateUtil.toString(obj.get("resource_attr_en"))) : bundle.get(ValidateUtil.toString(obj.get("resource_attr_en")))));//值
			temp.put("attrid", ValidateUtil.toInt(obj.get("id")));//ID
			if(obj.get("iscascade")!=null){
				if(1==ValidateUtil.toInt(obj.get("iscascade"))){
					// A cascade attribute finds the linked resource's id under its name plus "id",
					// e.g. "room" becomes "roomid", again checking the JSON before the bundle.
					temp.put("cascadeid", ValidateUtil.toString(
							map.get(ValidateUtil.toString(obj.get("resource_attr_en"))+"id")!= null ? 
							map.get(ValidateUtil.toString(obj.get("resource_attr_en"))+"id") : 
							bundle.get(ValidateUtil.toString(obj.get("resource_attr_en"))+"id"))
							);//值
					// The cascade type is read from the attribute name plus "type" in
					// resourceinfo, or else from the configuration's cascaderestype.
					String cascadeType = ValidateUtil.toString(map.get(ValidateUtil.toString(obj.get("resource_attr_en"))+"type") != null ? 
							map.get(ValidateUtil.toString(obj.get("resource_attr_en"))+"type") : 
							ValidateUtil.toString(obj.get("cascaderestype"))
							);
					
					// Converts the type text to a numeric resource type id, which is stored as a
					// string for createDetail.
					int cascaderId = resourceQueryService.queryResourceIdByFeedbackType(cascadeType);
					temp.put("cascaderestype",ValidateUtil.toString(cascaderId));
				}
			}
			
			// Only an isfeedback value of exactly 1 marks the attribute as accepting feedback.
			temp.put("feedback", ValidateUtil.toInt(obj.get("isfeedback"))==1?true:false);//是否可反馈
			list.add(temp);
		}
		return list;
	}
	/*
	 * 获取资源配置信息,以list返回
	 */
	private static List<Map<String,Object>> getDataForOptic(Map map){
		// Works like getData but without cascade handling; map is one fibre record, and its
		// logicalcode is copied into every attribute entry so each field stays tied to that
		// record.
		List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
		List<Map<String,Object>> configData = getConfigData();//取属性配置信息
		for(Map<String,Object> obj:configData){
			Map<String,Object> temp = new HashMap<String, Object>();
			temp.put("label", ValidateUtil.toString(obj.get("resource_attr_cn")));//中文名称
			temp.put("value",ValidateUtil.toString(map.get(ValidateUtil.toString(obj.get("resource_attr_en"))) != null ? map.get(ValidateUtil.toString(obj.get("resource_attr_en"))) : bundle.get(ValidateUtil.toString(obj.get("resource_attr_en")))));//值
			temp.put("attrid", ValidateUtil.toInt(obj.get("id")));//ID
			temp.put("feedback", ValidateUtil.toInt(obj.get("isfeedback"))==1?true:false);//是否可反馈
			temp.put("logicalcode", map.get("logicalcode"));//资源逻辑编码
			list.add(temp);
		}
		return list;
	}
	
	private static List<Map<String,Object>> getConfigData(){
		int restyeid ;
		// A value that reads as 0 means the page passed no type id, so the id is resolved from the
		// resource_type name.
		restyeid = ValidateUtil.toInt(bundle.get("resourcetypeid"));
		if(restyeid==0){
			restyeid =  ValidateUtil.toInt(resourceQueryService.queryResourceIdByType(ValidateUtil.toString(bundle.get("resource_type"))));
		}
		// Writing the id back means later calls skip the lookup; getDataForOptic runs once per
		// record and createLink reads the id too. This changes the caller's bundle.
		bundle.putLong("resourcetypeid", restyeid);
		return resourceQueryService.queryAttrInfo(restyeid);
	}
	
	/**
	 * 生成属性名称及属性值控件
	 * @param label 属性名称
	 * @param value 属性值
	 * @return LinearLayout
	 */
	private static LinearLayout createAttribute(String label,String value,boolean isAttrfeedback){
		//获取布局对象
		LinearLayout inflate;
		// The row is inflated with a null parent, so explicit layout params are set next to make
		// it fill the width.
		inflate = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.gis_include_detail_item, null);
		inflate.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		ImageView feedBack = (ImageView)inflate.findViewById(R.id.gis_feedback);
		TextView label_TextView = (TextView)inflate.findViewById(R.id.gis_include_detail_item_name);
		TextView value_TextView = (TextView)inflate.findViewById(R.id.gis_include_detail_item_value);
		if(isAttrfeedback){
			// setPaintFlags replaces every existing paint flag with LINEAR_TEXT_FLAG; together
			// with the blue text and the feedback icon, this marks values that accept feedback.
			value_TextView.setPaintFlags(Paint.LINEAR_TEXT_FLAG);
			value_TextView.setTextColor(context.getResources().getColor(R.color.blue));
			feedBack.setBackgroundResource(R.drawable.gis_isfeedback);
		}else{
			// Rows without feedback get a margin drawable in the icon slot, which keeps the values
			// aligned.
			feedBack.setBackgroundResource(R.drawable.gis_margin);
		}
		label_TextView.setText(label);//属性名称
		value_TextView.setText(value);//属性值
		return inflate;
	}
	/**
	 * 级联资源时调用，生成属性名称及属性值控件
	 * @param label 属性名称
	 * @param value 属性值
	 * @param isAttrfeedback 是否有意见反馈
	 * @param isAttrcasecade 是否有级联功能
	 * @param cascaderId 级联资源ID
	 * @param cascaderResType 级联资源类型
	 * @return LinearLayout
	 */
	private static LinearLayout createAttributeForCascade(String label,String value,boolean isAttrfeedback,boolean isAttrcasecade,long cascaderId,String cascaderResType){
		//获取布局对象
		LinearLayout inflate;
		inflate = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.gis_include_detail_item, null);
		inflate.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		ImageView feedBack = (ImageView)inflate.findViewById(R.id.gis_feedback);
		TextView nameView = (TextView)inflate.findViewById(R.id.gis_include_detail_item_name);
		TextView valueView = (TextView)inflate.findViewById(R.id.gis_include_detail_item_value);
		ImageView cascadeView = (ImageView)inflate.findViewById(R.id.gis_inculude_detail_item_cascade);
		if(isAttrfeedback){
			// Unlike createAttribute, this path leaves the text colour unchanged for feedback
			// values.
			valueView.setPaintFlags(Paint.LINEAR_TEXT_FLAG);
			feedBack.setBackgroundResource(R.drawable.gis_isfeedback);
		}else{
			feedBack.setBackgroundResource(R.drawable.gis_margin);
		}
		// The cascade icon is shown only for cascade attributes; the icon and the value each get a
		// listener built from the same cascade id and type, so touching either one has the same
		// effect.
		if(isAttrcasecade){
			cascadeView.setVisibility(View.VISIBLE); 
			cascadeView.setOnTouchListener(new ResourceDetailItemCascadeOnTouchListener(context,cascaderId,cascaderResType));
			valueView.setOnTouchListener(new ResourceDetailItemCascadeOnTouchListener(context,cascaderId,cascaderResType));
		}
		nameView.setText(label);//属性名称
		valueView.setText(value);//属性值
		return inflate;
	}
	/**
	 * 光缆资源调用，生成属性名称及属性值控件
	 * @param label 属性名称
	 * @param value 属性值
	 * @return LinearLayout
	 */
	private static LinearLayout createAttributeForOptic(String label,String value,String logicalcode,boolean isAttrfeedback,int attrid,int index){
		//获取布局对象
		LinearLayout inflate;
		// Optic rows use a different layout whose value is an editable CustomEditText instead of a
		// TextView.
		inflate = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.gis_include_detail_item_for_optic, null);
		inflate.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		TextView nameView = (TextView)inflate.findViewById(R.id.gis_include_detail_item_name);
		CustomEditText valueView = (CustomEditText)inflate.findViewById(R.id.gis_include_detail_item_value_for_optic);
		// For index 0 the id is attrid. Otherwise the digits of attrid, "000" and index are joined
		// and parsed, so attrid 15 in block 2 gives 1500002. The joined text must stay within int
		// range, or Integer.valueOf throws NumberFormatException.
		if(index>0){
			valueView.setId(Integer.valueOf(attrid+"000"+index));
		}else{
			valueView.setId(attrid);
		}
		valueView.setTextSize(context.getResourceDim(R.dimen.gis_text_size_7));
		nameView.setText(label);//属性名称
		valueView.setText(value);//属性值
		// The record's logicalcode travels with the field as its view tag.
		valueView.setTag(logicalcode);
		return inflate;
	}

	/**
	 * 创建属性详细
	 * @param layout
	 */
	private static void createDetail(LinearLayout layout) {
			// The optic path is taken only when resource_type equals the configured
			// RESOURCETYPE_OPTIC and ordertype is "4"; every other page gets the plain attribute
			// list.
			if(ValidateUtil.toString(bundle.get("resource_type")).equals(context.getResConfigProperty("RESOURCETYPE_OPTIC"))&&ValidateUtil.toString(bundle.get("ordertype")).equals("4")){ 
				//光缆
				List list = JsonUtil.toList(ValidateUtil.toString(bundle.get("resourceinfo")));
				// lineList collects records whose isport is 1, otherList collects the rest, and
				// finalList records every fibre already consumed by a merge.
				List<Map> lineList = new ArrayList<Map>();
				List<Map> otherList = new ArrayList<Map>();
				List<Map> finalList = new ArrayList<Map>();
				for (Map map2 : (List<Map>) list) {
					// An absent isport counts as not a port.
					boolean isPort = map2.get("isport") != null ? ValidateUtil.toInt(map2.get("isport"))==1:false;
					// A single bare fibre with a usable roomcode and termid is merged with every
					// other such fibre that shares roomcode and termid but has a different
					// connectorA. One that finds no partner is added on its own.
					if(map2.get("isSingle")!=null&&ValidateUtil.toInt(map2.get("isSingle"))==1){//单条裸纤
						// A fibre takes part in merging only if roomcode is present and non-empty
						// and termid is nonzero; any other fibre is placed directly by its own
						// isport.
						if(map2.get("roomcode")!=null&&map2.get("termid")!=null&&!"".equals(ValidateUtil.toString(map2.get("roomcode")))&&ValidateUtil.toInt(map2.get("termid"))!=0){//排除空数据和0值数据
							for (Map map3 : (List<Map>) list) {
								if(map3.get("isSingle")!=null&&ValidateUtil.toInt(map3.get("isSingle"))==1){//单条裸纤
									if(map3.get("roomcode")!=null&&map3.get("termid")!=null&&!"".equals(ValidateUtil.toString(map3.get("roomcode")))&&ValidateUtil.toInt(map3.get("termid"))!=0){//排除空数据和0值数据
										if(map3.get("roomcode").equals(map2.get("roomcode"))&&map3.get("termid").equals(map2.get("termid"))){
											// Requiring a different connectorA stops a record from
											// pairing with itself.
											if(!map2.get("connectorA").equals(map3.get("connectorA"))){

												// The regex captures everything before the last
												// three hyphen-separated parts, and removing that
												// prefix plus its hyphen keeps the tail. For
												// example, "R1-F2-P3-04-05" has prefix "R1-F2" and
												// keeps "P3-04-05". With fewer than three hyphens
												// the regex does not match, replaceAll returns the
												// whole text, and the replace leaves the connector
												// unchanged.
												String connectorA = ValidateUtil.toString(map3.get("connectorA")).replace(ValidateUtil.toString(map3.get("connectorA")).replaceAll("(.*)-.*?-.*?-.*", "$1")+"-","");
												String connectorZ = ValidateUtil.toString(map3.get("connectorZ")).replace(ValidateUtil.toString(map3.get("connectorZ")).replaceAll("(.*)-.*?-.*?-.*", "$1")+"-","");
												boolean isPort1 = map3.get("isport") != null ? ValidateUtil.toInt(map3.get("isport"))==1:false;
												Map finalMap = new HashMap();
												// The merged connector is the first record's full
												// value, then "/", then the partner's shortened
												// tail.
												finalMap.put("connectorA", map2.get("connectorA")+"/"+connectorA);
												finalMap.put("connectorZ", map2.get("connectorZ")+"/"+connectorZ);
												finalMap.put("logicalcode", map2.get("logicalcode"));//使用逻辑编码作为数据标识
												// A fixed prefix text is removed from the code
												// before display.
												finalMap.put("code", ValidateUtil.toString(map2.get("code")).replaceAll("中国上海","" ));
												finalMap.put("servicename", map2.get("servicename"));
												finalMap.put("roomcode", map2.get("roomcode"));
												// A pair forms only when neither record has been
												// consumed, so once map2 is in finalList later
												// partners cannot join it, and a partner consumed
												// earlier cannot pair again.
												if(!finalList.contains(map3)&&!finalList.contains(map2)){
													// The partner's isport decides which list the merged
													// record joins; for a port partner, the merged
													// connectorZ is reset to the first record's own
													// connectorZ.
													if(isPort1){
														finalMap.put("connectorZ", map2.get("connectorZ"));//使用物理端口的关系更新路径
														lineList.add(finalMap);
													}else{
														otherList.add(finalMap);
													}
													finalList.add(map2);
													finalList.add(map3);
												}												
											}
										}
									}
								}
							}
							// A fibre that found no partner, and was not consumed earlier as
							// another fibre's partner, is placed by its own isport.
							if(!finalList.contains(map2)){
								if(isPort){
									lineList.add(map2);
								}else{
									otherList.add(map2);
								}
							}
						}else {
							if(isPort){
								lineList.add(map2);
							}else{
								otherList.add(map2);
							}
						}
					}else{
						if(isPort){
							lineList.add(map2);
						}else{
							otherList.add(map2);
						}
					}
					
				}
				// When line records exist, the first line record is drawn, then each other record,
				// then the last line record if there are two or more. Each block starts with a
				// checkbox numbered 0, 1, 2 and so on, and blocks are separated by 2px red lines.
				if(lineList.size()>0){//有线路
					List<Map<String, Object>> linedata = getDataForOptic(lineList.get(0));
					layout.addView(createCheckboxForOptic(0));
					//绘制属性
					for (int i=0;i< linedata.size();i++) {
						Map<String, Object> map = linedata.get(i);//单个属性存成一条Map
						String label = ValidateUtil.toString(map.get("label"));//属性名称
						String value = ValidateUtil.toString(map.get("value"));//属性值
						String logicalcode = ValidateUtil.toString(map.get("logicalcode"));
						int attrid = ValidateUtil.toInt(map.get("attrid"));//属性ID
						boolean isAttrfeedback = ValidateUtil.toBoolean(map.get("feedback"));	
						// Thin gray lines go between attribute rows inside a block, with none
						// before the first row.
						if (i > 0) {//绘制分割线
							layout.addView(createLine());
						}
						layout.addView(createAttributeForOptic(label,value,logicalcode,isAttrfeedback,attrid,0));
					}
					if(otherList!=null&&otherList.size()>0){//线路有端口
						for(int x=0;x<otherList.size();x++){//draw double line
							List<Map<String, Object>> linedata2 = getDataForOptic(otherList.get(x));
							layout.addView(createLineForOptic());//绘制分割线
							layout.addView(createCheckboxForOptic(x+1));
							for (int i=0;i< linedata2.size();i++) {
								Map<String, Object> map = linedata2.get(i);//单个属性存成一条Map
								String label = ValidateUtil.toString(map.get("label"));//属性名称
								String value = ValidateUtil.toString(map.get("value"));//属性值
								String logicalcode = ValidateUtil.toString(map.get("logicalcode"));
								int attrid = ValidateUtil.toInt(map.get("attrid"));//属性ID
								boolean isAttrfeedback = ValidateUtil.toBoolean(map.get("feedback"));	
								if (i > 0) {//绘制分割线
									layout.addView(createLine());
								}
								layout.addView(createAttributeForOptic(label,value,logicalcode,isAttrfeedback,attrid,x+1));
							}
						}
					}
					if(lineList.size()>1){
						layout.addView(createLineForOptic());//绘制线路分割线
						List<Map<String, Object>> linedata2 = getDataForOptic(lineList.get(lineList.size()-1));
						// The index continues after otherList, so with two other records the final
						// line block uses index 3 for both its checkbox and its field ids.
						layout.addView(createCheckboxForOptic(otherList.size()+1));
						for (int i=0;i< linedata2.size();i++) {
							Map<String, Object> map = linedata2.get(i);//单个属性存成一条Map
							String label = ValidateUtil.toString(map.get("label"));//属性名称
							String value = ValidateUtil.toString(map.get("value"));//属性值
							String logicalcode = ValidateUtil.toString(map.get("logicalcode"));
							int attrid = ValidateUtil.toInt(map.get("attrid"));//属性ID
							boolean isAttrfeedback = ValidateUtil.toBoolean(map.get("feedback"));	
							if (i > 0) {//绘制分割线
								layout.addView(createLine());
							}
							layout.addView(createAttributeForOptic(label,value,logicalcode,isAttrfeedback,attrid,otherList.size()+1));
						}
					}
				}else{//无线路
					// Without line records, the first record has no checkbox and uses index 0,
					// while each later record gets a separator, a checkbox and index x.
					for(int x=0;x<otherList.size();x++){//draw double line
						List<Map<String, Object>> linedata2 = getDataForOptic(otherList.get(x));
						if(x>0){
							layout.addView(createLineForOptic());//绘制分割线
							layout.addView(createCheckboxForOptic(x));
						}	
						for (int i=0;i< linedata2.size();i++) {
							Map<String, Object> map = linedata2.get(i);//单个属性存成一条Map
							String label = ValidateUtil.toString(map.get("label"));//属性名称
							String value = ValidateUtil.toString(map.get("value"));//属性值
							String logicalcode = ValidateUtil.toString(map.get("logicalcode"));
							int attrid = ValidateUtil.toInt(map.get("attrid"));//属性ID
							boolean isAttrfeedback = ValidateUtil.toBoolean(map.get("feedback"));	
							if (i > 0) {//绘制分割线
								layout.addView(createLine());
							}
							layout.addView(createAttributeForOptic(label,value,logicalcode,isAttrfeedback,attrid,x));
						}
					}
				}
			
		}else{//非光缆
			List<Map<String, Object>> datas = getData();
			for(int t=0;t<datas.size();t++){
			//绘制属性
			Map<String, Object> map = datas.get(t);//单个属性存成一条Map
			String label = ValidateUtil.toString(map.get("label"));//属性名称
			String value = ValidateUtil.toString(map.get("value"));//属性值
			int attrid = ValidateUtil.toInt(map.get("attrid"));//属性ID
			// A missing cascadeid becomes -1; cascade is enabled only for ids above 0, so both -1
			// and 0 produce a plain row.
			int cascadeId = map.get("cascadeid") != null ? ValidateUtil.toInt(map.get("cascadeid")):-1;
			String cascadeResType = map.get("cascaderestype") != null ? ValidateUtil.toString(map.get("cascaderestype")):"";
			boolean isAttrfeedback = ValidateUtil.toBoolean(map.get("feedback"));	
						//绘制分割线
						if (t > 0) {
							layout.addView(createLine());
						}
						//绘制属性
						layout.addView(createAttributeForCascade(label,value,isAttrfeedback,cascadeId>0,cascadeId,cascadeResType));
			}
		}
	}
	
	/*
	 * 创建关联资源
	 */
	private static void createLink(LinearLayout layout){
		//获取资源关联设置中的关联信息
		List<Map<String,Object>> list = getLinkResource(toString(bundle.get("resourcetypeid")));
		// When the page passed no type id, the resourcetypeid used here is the one getConfigData
		// stored, so autoCreateDetail must already have run on the same bundle. Each
		// ag_resource_link row becomes one clickable row.
		for (int i = 0; i < list.size(); i++) {
			Map<String,Object> map = list.get(i);
			if(i>0){
				layout.addView(createLine());
			}
			// Each row starts its own count load as it is created.
			layout.addView(createLinkResource(map));
		}
	}
	
	/*
	 * 新建单据关联新建资源类型
	 * param layout
	 */
	private static void createLinkByOrder(LinearLayout layout) throws InterruptedException{
			//获取关联新建资源信息
			List<Map<String, Object>> list = null;
			// true looks up links by order and hierarchy through orderResourceService, and false
			// loads the order's resource types through the remote service.
			if(model){
				list = getLinkResource(toString(bundle.get("orderid")),toString(bundle.get("hierachy")));
			}else{
				list = getNetgeoOrderResourceType(orderResourceService,PageActivity.getRemote(),toString(bundle.get("orderid")));
			}
			// getNetgeoOrderResourceType returns null when the order reports no resources; the
			// check leaves the layout empty in that case.
			if(list!=null&&list.size()>0){
				for(int i=0;i<list.size();i++) {
					Map<String, Object> map = list.get(i);
					if (i>0) {
						layout.addView(createLine());
					}
					layout.addView(createLinkResourceByOrder(map));
				}
			}
		
	}

	/*
	 * creat link resource 
	 * param map
	 * return linearLayout
	 */
	private static LinearLayout createLinkResourceByOrder(Map<String, Object> map){
		String resource_name = toString(map.get("resource_name"));//获取关联的资源名称
		String resource_type = toString(map.get("resource_type"));//获取关联资源的类型
		// In hierarchy mode the row carries its own resourcetypeid; otherwise the row's id serves
		// as both the type id and orderresnameid.
		String resourcetypeid = model ? toString(map.get("resourcetypeid")) : toString(map.get("id"));
		String orderresnameid = toString(map.get("id"));//关联资源类型ID
		String sourcetable = toString(map.get("datasource"));//源表
		//获取布局对象
		LinearLayout inflate = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.gis_include_detail_link_right, null);
		inflate.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		TextView linkSource_TextView = (TextView)inflate.findViewById(R.id.gis_include_detail_item_name);
		linkSource_TextView.setText(resource_name);
		// The page's taskcode is read from the static bundle and handed to the listener together
		// with the row's values.
		linkSource_TextView.setOnClickListener(new OrderOpenResourceListener(context, resource_type, orderresnameid,resourcetypeid,sourcetable,toString(bundle.get("taskcode"))));
		return inflate;
	}
	
	/**
	 * 根据关联信息，创建关联资源控件
	 * @param mapdata 关联信息
	 * @return
	 */
	private static LinearLayout createLinkResource(Map<String, Object> mapdata){
		// The link row's statements and id are added to the resource type row returned here, so
		// doLoadRelationCount and the link listener receive everything in one map.
		Map<String, Object> map = getResourceInfo(toString(mapdata.get("resourcetype_relaid")));//根据关联ID，获取资源配置参数
		map.put("select_statement", toString(mapdata.get("select_statement")));//设置select_statement参数
		map.put("count_statement", toString(mapdata.get("count_statement")));//设置count_statement参数
		// linkid is the link row's id; doLoadRelationCount uses it to find the query conditions.
		map.put("linkid", toString(mapdata.get("id")));//id
		String resource_name = toString(map.get("resource_name"));//获取关联的资源名称
		
		//获取布局对象
		LinearLayout inflate = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.gis_include_detail_link_right, null);
		inflate.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		TextView nameView = (TextView)inflate.findViewById(R.id.gis_include_detail_item_name);
		nameView.setText(resource_name);
		
		ProgressBar progressBar = (ProgressBar)inflate.findViewById(R.id.gis_link_res_count);
		Handler countHandler = loadCountHandler(nameView,progressBar,map,inflate);
		// Message 1 starts the count load; the row is returned at once and receives its click
		// listener only when the count message arrives.
		countHandler.sendEmptyMessage(1);
		
		return inflate;
	}
	
	/*
	 * load count one by one 
	 */
	static Runnable loadCountRun(final Map<String, Object> map,final Handler handler){
		return new Runnable() { 
			@Override
			public void run() {
				// message.what defaults to 0, so a null PagedResult also arrives as what 0, with a
				// null obj.
				Message message = new Message();
					// Without a resource_type no query can run; what 2 tells the handler to attach
					// the listener without showing a count.
					if(ValidateUtil.notEmpty(map.get("resource_type"))){
						List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
						PagedResult<Map<String, Object>> pagedResult = doLoadRelationCount(map);
						if(pagedResult!=null){
							message.what = 0;
							message.obj = pagedResult.getTotal();
						}
					}else{
						message.what = 2;
					}
				handler.sendMessage(message);
			}
		};
	}
	
	private static Handler loadCountHandler(final TextView text,final ProgressBar bar,final Map<String, Object> map,final LinearLayout content){
		// A Handler built with no arguments binds to the creating thread's Looper, so
		// handleMessage updates views on that thread while the count query runs on a separate
		// thread.
		return new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what==1){
					bar.setVisibility(View.VISIBLE);
					// The worker receives this handler, so its result message comes back to the
					// what 0 or what 2 branches below.
					Thread creatThread = new Thread(loadCountRun(map, this));
					creatThread.start();
				}else if(msg.what == 0){
					int count = ValidateUtil.toInt(msg.obj);
					// The name is captured before the count is appended, so the dialog shows
					// "Cable" rather than "Cable(0)".
					final String resName = ValidateUtil.toString(text.getText());
					bar.setVisibility(View.INVISIBLE);
					// A total of 12, for example, turns "Cable" into "Cable(12)".
					text.setText(text.getText()+(ValidateUtil.notEmpty(msg.obj)?"("+count+")":""));
					// The "(" test ties the no-data dialog to a count that was actually appended;
					// every other case gets the normal link listener.
					if(count==0&&ValidateUtil.toString(text.getText()).indexOf("(")>=0){
						content.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								context.showDialog("提示信息", "关联资源["+resName+"]无数据!");
							}
						});
					}else{
						content.setOnClickListener(new ResourceDetailLinkListener(context,bundle,map,model));//设置关联查询监听事件	
					}
				}
				else if(msg.what==2){
					bar.setVisibility(View.INVISIBLE);
					content.setOnClickListener(new ResourceDetailLinkListener(context,bundle,map,model));//设置关联查询监听事件	
				}
				
			}
		};
	}
	
	/**	
	 * 根据新建资源id，获取其详细信息
	 * @param resourcetypeid 新建资源id
	 * @return 
	 */
	public static List<Map<String, Object>> getLinkResource(String resourcetypeid){
		// The type id becomes the resourcetype_id filter on ag_resource_link; this local bundle
		// shadows the static one.
		Bundle bundle=new Bundle();                                                                                                      
		bundle.putString("resourcetype_id", resourcetypeid);
		return resourceQueryService.query("ag_resource_link", bundle); 
	}
	
	/**
	 * 根据单据及层级获取关联信息
	 * @param orderid 单据ID
	 * @param hierachy 层级
	 * @return 
	 */
	public static List<Map<String, Object>> getLinkResource(String orderid,String hierachy){
		Bundle bundle=new Bundle();
		bundle.putString("orderid", orderid);
		// Both ids go straight to orderResourceService, which must already have been set by
		// autoCreateLinkByOrder.
		return orderResourceService.queryLinkResourceByHierachy(orderid,hierachy);
	}
	/**	
	 * 根据资源ID，获取资源配置参数
	 * @param id 资源类型ID
	 * @return 
	 */
	public static Map<String, Object> getResourceInfo(String id){
		Bundle bundle=new Bundle();
		bundle.putString("id", id);
		List<Map<String, Object>> list = resourceQueryService.query("AG_RESOURCETYPE", bundle);
		// A null result, or a list whose text form is "[]", gives null; otherwise only the first
		// matching row is returned.
		if(list==null||"[]".equals(ValidateUtil.toString(list))){
			return null;
		}else{
			return list.get(0);
		}
	}

	/*
	 * 获取关联资源类型
	 * param remote
	 * param service
	 * param orderid
	 */
	public static List<Map<String, Object>> getNetgeoOrderResourceType(BaseService service, IRemote remote, String orderid) throws InterruptedException {
		Bundle params = new Bundle();
		params.putString("orderid",orderid);
		// Only the first page is read, starting at offset 0 with up to 100 rows.
		PagedResult<Map<String,Object>> p=remote.query("orderresource",  "", 0, 100, params);
		List<Map<String,Object>> list =  p.getData();
		String toString="";
		// The type ids are joined with commas, so rows with 3, 7 and 9 give "3,7,9".
		for(int i=0;i<list.size();i++){
			Map<String, Object> map = list.get(i);
			if(i>0){
				toString+=(",");
			}
			toString+=toString(map.get("resourcetypeid"));
		}
		// Emptiness is decided by the reported total, not by the size of the returned list.
		if(p.getTotal()==0){
			return null;
		}else {
			// The comma list is passed to JsonUtil.queryResourceType to be matched against the
			// "id" column.
			return JsonUtil.queryResourceType(service, toString, "id");
		}
	}
	//	创建线 
	private static View createLine() {
		View line =new View(context);
		// A 1px gray line separates rows within one block; createLineForOptic draws the 2px red
		// line that separates whole optic records.
		line.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
		line.setBackgroundResource(R.color.gray);
		return line;
	}
	//	创建选项
	private static View createCheckboxForOptic(int index) {
		//获取布局对象
		LinearLayout inflate;
		inflate = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.gis_include_detail_item_checkbox_for_optic, null);
		inflate.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		CheckBox box = (CheckBox)inflate.findViewById(R.id.gis_include_detail_item_checkbox_for_optic);
		if(index>0){
			// Checkbox ids follow the same joining rule as the optic fields: index 2 gives
			// 68780002, and index 0 keeps 6878.
			box.setId(Integer.valueOf("6878"+"000"+index));
		}else{
			box.setId(6878);
		}
		return inflate;
	}
//	创建线 
	private static View createLineForOptic() {
		View line =new View(context);
		line.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 2));
		line.setBackgroundResource(R.color.red);
		return line;
	}
	
	/*
	 * Object to String
	 * param Object
	 */
	private static String toString(Object obj) {
		// Delegates to ValidateUtil so the many conversions in this class read shorter.
		return ValidateUtil.toString(obj);
	}

	/*
	 * 加载关联数据
	 * param type
	 * return List<Map>
	 */
	static PagedResult<Map<String, Object>> doLoadRelationCount(Map<String,Object> map) {
		PagedResult<Map<String, Object>> relationData = null;
		// 准备查询资源类型的参数
		Intent intent = new Intent();
		int info = 0;
		// 获取关联查询属性
		long tableid = ValidateUtil.toLong(map.get("linkid"));//获取当前查询资源ID 
		// The AG_RESOURCE_CONDITION rows for this linkid pair a field of the current resource with
		// a query field of the linked type.
		List<Map<String,Object>> attrList = PageActivity.serviceFactory.getResourceQueryService().query("AG_RESOURCE_CONDITION",
				context.makeBundleParams("linkid", tableid));//根据关联表ID获取关联属性
		Map<String,Object> infoMap;
		while(info < attrList.size()) {
			infoMap = attrList.get(info);//单个属性存成一条Map
			String relafield = ValidateUtil.toString(infoMap.get("relafield"));///被动字段
			String getfield = ValidateUtil.toString(infoMap.get("getfield"));//主动字段
			// infoMap is reused to hold the parsed resourceinfo, after relafield and getfield have
			// been read from the condition row.
			infoMap = JsonUtil.toMap(ValidateUtil.toString(bundle.get("resourceinfo")));
			//putExtra()方法的作用
	        //若在创建数据中，定义的键已经保存了value，再用putExtra()存值时，会覆盖已经存的值，
	        //相当于手动修改了这个值，并将新添进去的这个值返回，并不会生成一个新的pair值
			intent.putExtra(relafield, ValidateUtil.toString(infoMap.get(getfield)));//将查询条件保存
			// The statement keys are written again on every pass with the same values; when there
			// are no condition rows, they are never set.
			intent.putExtra("_COUNT_STATEMENT", "COUNT");//获取关联条数
			if(ValidateUtil.notEmpty(map.get("count_statement"))) {
				intent.putExtra("_COUNT_STATEMENT", toString(map.get("count_statement")));//获取关联条数自定义语句
			}
			if(ValidateUtil.notEmpty(map.get("select_statement"))) {
				intent.putExtra("_SELECT_STATEMENT", toString(map.get("select_statement")));//获取查询自定义语句
			}
			
			info ++;
		}
		//获取默认属性			
		List<Map<String,Object>> defaultAttrs = PageActivity.serviceFactory.getResourceQueryService().queryDefaultAttrInfoByTypeId(ValidateUtil.toInt(map.get("id")));
		// Default values for the linked type (map's id is the resource type row's id) are added
		// after the conditions, so a default whose key matches a condition field replaces the
		// condition value.
		for(int i=0;i<defaultAttrs.size();i++) {
			Map<String, Object> attrmap = defaultAttrs.get(i);
			intent.putExtra(ValidateUtil.toString(attrmap.get("resource_attr_en")), ValidateUtil.toString(attrmap.get("defaultvalue")));
		}
		// 通过远程服务查询资源 
						try {
							// Only one page of up to 20 rows is requested, because callers use
							// just getTotal; intent.getExtras() supplies every key put above as
							// one Bundle.
							relationData = PageActivity.remote.query(context.toString(map.get("resource_type")), "", 0, 20,  intent.getExtras());
						} catch (InterruptedException e) {
							// On interruption an error dialog is shown and null is returned, which
							// the runnable then sends as what 0 with a null obj.
							context.showDialog("错误信息...", e.getMessage() + " " + e.getCause());
						}
			return relationData;
	}
	
	
}
