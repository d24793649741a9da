/*
 * Turns a configured query form into a search request. When the touched button is released, it
 * walks the attribute rows in list and reads each row's input view by attrid. It checks required
 * and numeric fields, then collects the entered values as Intent extras and, for datasource 2, as
 * a condition string. The resource type's default attributes are added next, and doJob picks the
 * result page from the province, params and data source. The status flag is shared: attributeList
 * clears it when a lookup fails, which stops both the loop and the launch.
 */
package cn.com.belrofen.business.listener.resquery;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.belrofen.business.service.common.ResourceQueryService;
import cn.com.belrofen.business.util.Crypt;
import cn.com.belrofen.business.util.FileOperation;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.activity.resdisplay.ResourceFiberListActivity;
import cn.com.belrofen.business.view.activity.resdisplay.ResourceListActivity;
import cn.com.belrofen.business.view.activity.resdisplay.ResourceListForOpticPrintActivity;
import cn.com.belrofen.business.view.activity.resdisplay.ResourceListForXCustomerActivity;
import cn.com.belrofen.business.view.activity.resquery.ResourceQueryForGroupCustomerActivity;
import cn.com.belrofen.business.view.activity.reswrite.util.ObjValidate;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.custom.control.CustomEditText;
import cn.com.belrofen.custom.control.CustomLatlng;
import cn.com.belrofen.custom.control.CustomLoadEdit;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.vpipe.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResourceQueryListener extends BaseOnTouchListener {
	/**
	 * Only attributeList sets this to false, and nothing sets it back, so once it is false every
	 * later touch on this listener stops before launching.
	 */
	private boolean status=true;
	/**
	 * Attribute configuration rows. Each row's attrid must be the id of a view in the activity,
	 * and row 0 supplies the resource type id.
	 */
	private List<Map<String, Object>> list;
	private ResourceQueryService service;
	private String datasource;
	/**
	 * Extras of the launching page. It is read for original, resourcetype and function_code.
	 */
	private Bundle params;
	private boolean select=false;
	/**
	 * When this equals query, required (iswrite 1) fields may be left empty.
	 */
	private String operateType;
	/**
	 * Rebuilt on every ACTION_UP. It collects name:{VALUE:..,EQUALTYPE:..}, entries for the
	 * datasource 2 condition extra.
	 */
	private StringBuffer condition=new StringBuffer();
	public ResourceQueryListener(PageActivity activity,
			ResourceQueryService service,List<Map<String, Object>> list,boolean select,Bundle bundle,String datasource, String operateType) {
		super(activity);
		this.list=list;
		this.service=service;
		this.select=select;
		this.params=bundle;
		this.datasource=datasource;
		this.operateType = operateType;
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event, PageActivity activity) throws Exception {
		// DOWN darkens the button and UP restores it and runs the query. Any other action only
		// returns false.
		switch (event.getAction()) {  
        case MotionEvent.ACTION_DOWN:
            v.setBackgroundResource(R.drawable.gis_button_blue_dark);  
            break;  
        case MotionEvent.ACTION_UP: 
        {
        	condition=new StringBuffer();
            v.setBackgroundResource(R.drawable.gis_button_blue);
            int writeType = 0;
            String attrEnName="";
            String attrValue="";
            String rmsNode="";
            View valueView = null;
            String experClass = "";
            String method = "";
            String content = "";
            String resource_attr_cn = "";
            int attrId = 0;
            int condition_ = 0;
            boolean middle = true;
            boolean isEmpty = false;
            boolean selected = true;
            // An empty configuration shows a dialog and returns before any Intent is built.
            if(list==null||list.size()==0){
            	activity.showDialog("提示信息", "资源属性表 没有取到值");
            	return false;
            }
             // Every row is taken to share row 0's resource id. That id is sent as resourcetypeid
             // and is used to fetch the default attributes.
             int resid =ValidateUtil.toInt(list.get(0).get("resourceid"));
             Intent in = new Intent();
             ObjValidate vObj = new ObjValidate();
		     List<ObjValidate> objList = new ArrayList<ObjValidate>();
            for (int i = 0; i < list.size(); i++) {
            	if(!status){
            		break;
            	}
            	Map<String, Object> map = list.get(i);
            	writeType= ValidateUtil.toInt(map.get("writetype"));
            	attrId=ValidateUtil.toInt(map.get("attrid"));
            	experClass=activity.toString(map.get("experclass"));
            	method=activity.toString(map.get("method"));
            	resource_attr_cn = activity.toString(map.get("resource_attr_cn"));
            	 valueView = activity.findViewById(attrId);
            	// The view's third ancestor is taken as the row container. When it is GONE, the
            	// attribute is left out of both validation and the query.
            	View parent = (View)valueView.getParent().getParent().getParent();
            	// selected and condition_ carry over between rows. Once any dropdown row
            	// (attrrelationcategory 2) is empty, selected stays false. From then on, any row
            	// whose attrid equals the last dropdown's condition value is skipped.
            	if((ValidateUtil.toInt(map.get("attrrelationcategory")) == 2)){ //下拉列表空值判断
            		TextView txt =(TextView) activity.findViewById(attrId);
            		condition_=ValidateUtil.toInt(map.get("condition"));
            		if(txt != null && "".equals(txt.getText().toString())){
            			selected = false;
                	}
            	}
            	//下拉列表未选择时跳过其关联属性
            	if(attrId==condition_&&!selected){
            		continue;
            	}
            	if(parent.getVisibility()==View.GONE){
            		continue;
            	}
            	Map<String, Object> map_value = new HashMap<String, Object>();
            	// content is the view's hint. If this row ends the loop, that hint is the message
            	// the dialog shows.
            	map_value=getValue(writeType,valueView);
            	content = ValidateUtil.toString(map_value.get("content"));
            	attrValue = ValidateUtil.toString(map_value.get("value"));
            	
            	if(ValidateUtil.notEmpty(experClass) && ValidateUtil.notEmpty(method)){
				   // A validation entry is recorded only when both experclass and method are set.
				   objList.add(new ObjValidate(experClass, method, resource_attr_cn,activity.makeBundleParams(resource_attr_cn, attrValue)));
				}
            	// Write type 9 must hold digits only. For example, 12a ends the loop with the
            	// field's hint as the message. An empty value passes, because isNumeric accepts
            	// it.
            	if(writeType==9){
            		if(!isNumeric(attrValue)){
            			middle = false;
            			break;
            		}
            	}
            	
            	// The English name and rmsnode are fetched only for non-empty values, and only
            	// non-empty values are used below.
            	if(ValidateUtil.notEmpty(attrValue)){
            		Map<String, Object> result = attributeList(attrId);
            		attrEnName=ValidateUtil.toString(result.get("resource_attr_en"));
            		rmsNode=activity.toString(result.get("rmsnode"));
            	}
            	
            	// A required row outside query mode must be filled: an empty one sets isEmpty and
            	// ends the loop. A filled value becomes an extra under its English name and a
            	// LIKEALL condition. For example, rmsnode N with value 5 gives
            	// N:{VALUE:5,EQUALTYPE:LIKEALL},.
            	if(ValidateUtil.toInt(map.get("iswrite"))==1 && !"query".equals(ValidateUtil.toString(operateType))){
        			if(ValidateUtil.empty(attrValue)){
        				middle = false;
        				isEmpty=true;
        				break;
        			}else{
        				if(ValidateUtil.notEmpty(attrEnName)){
        					in.putExtra(attrEnName, attrValue);
        					if(ValidateUtil.notEmpty(rmsNode)){
        						condition.append( rmsNode+":{VALUE:"+attrValue+","+"EQUALTYPE:"+"LIKEALL"+"},");
        					}
        				}
        			}
        		}else{
        			if(ValidateUtil.notEmpty(attrValue)){
        				if(ValidateUtil.notEmpty(attrEnName))
        					in.putExtra(attrEnName, attrValue);
        					if(ValidateUtil.notEmpty(rmsNode)){
        						condition.append( rmsNode+":{VALUE:"+attrValue+","+"EQUALTYPE:"+"LIKEALL"+"},");
        					}
        			}
        		}
            }
            // Default attributes of the type come after the user's entries. Each one always
            // becomes an extra, and it also becomes an EQUAL condition when it has an rmsnode.
            List<Map<String, Object>> defaultVal = getDefaultAttribute(resid);
			for(Map<String, Object> map:defaultVal){
				if(ValidateUtil.notEmpty(activity.toString(map.get("rmsnode")))){
					// Example: rmsnode "B", defaultvalue "1" appends B:{VALUE:1,EQUALTYPE:EQUAL},
					condition.append( activity.toString(map.get("rmsnode"))+":{VALUE:"+activity.toString(map.get("defaultvalue"))+","+"EQUALTYPE:"+"EQUAL"+"},");
				}
				in.putExtra(ValidateUtil.toString(map.get("resource_attr_en")),ValidateUtil.toString(map.get("defaultvalue")));
			}
			// Drops the trailing comma, e.g. "A:{...},B:{...}," becomes "A:{...},B:{...}".
			if(ValidateUtil.notEmpty(condition.toString())&&!"".equals(condition.toString()))
			condition=new StringBuffer(condition.toString().substring(0,condition.toString().length()-1));
			// Both checks show the hint of the field that ended the loop. An empty required field
			// sets both flags, so it is caught by the first check.
			if(isEmpty){ //必填项为空
				activity.showDialog("提示信息", content);
				break;
        	}
			if(!middle){
				 activity.showDialog("提示信息", content);
				break;
			}
            // A failed lookup in attributeList has already shown its own error, so nothing is
            // launched.
            if(!status){
            	break;	
            }
            
            
            in.putExtra("resourcetypeid", resid);
            in.putExtra("datasource", ValidateUtil.toInt(datasource));
            // Only datasource 2 sends the condition, wrapped in braces, for example
            // {N:{VALUE:5,EQUALTYPE:LIKEALL}}.
            if(ValidateUtil.toInt(datasource)==2){
            	in.putExtra("condition","{"+condition+"}");
            }
            in.putExtra("select", select);
         // 增加isquery判断是否查询
            in.putExtra("isquery", true);
            // When a resource is being chosen and its type differs from params' original, the
            // caller's extras are merged in, replacing extras of the same name. The current page
            // is then finished before the list opens.
            if(select && ValidateUtil.toInt(params.get("original")) != resid){
            	in.putExtras(params);
            	activity.finish();
            }
            
            vObj.setObjList(objList);
            in.putExtra("vObj", vObj);
            doJob(in);
        }
            break;
    
		}
		return false;
	}
	
	
	/**
	 * 根据省份和数据源打开对应的资源列表页面
	 * */
	public void doJob(Intent in){
		// vObj is attached in onTouch but removed here, so no list page receives it.
		in.removeExtra("vObj");
		// The province comes from the inetgeo.province setting, passed through Crypt.getProperty
		// before it is compared.
		Properties props = FileOperation.getPropertiesFile("inetgeo.properties",act);
		String provice = Crypt.getProperty(ValidateUtil.toString(props.get("inetgeo.province")));
		// The checks run in order: Shanghai fiber resources first, then Shanghai optic fault
		// location, then any data source other than 3. With datasource 3 and neither Shanghai
		// case, no page opens.
		if("shanghai".equals(provice) && params.get("resourcetype") != null && "fiber_sh".equals(params.getString("resourcetype"))){ //上海光纤资源打开光纤列表页面
			act.startPage(new Page(ResourceFiberListActivity.class.getName(),null), in);
		}else if("shanghai".equals(provice) && ValidateUtil.notEmpty(params.get("function_code")) && "opticfaultlocate".equals(params.get("function_code"))){ //适配上海逻辑
			in.putExtra("function_code", "opticfaultlocate");
			act.startPage(new Page(ResourceListForOpticPrintActivity.class.getName(),null), in);
		}else if(in==null||in.getExtras()==null||in.getExtras().getInt("datasource")!=3){
			//安徽集团客户查询打开专用列表
			if(act instanceof ResourceQueryForGroupCustomerActivity && Crypt.getProperty(props.get("inetgeo.province").toString()).equals("anhui")){
				in.putExtra("function_code", params.getString("function_code")!=null?params.getString("function_code"):"");
				act.startPage(new Page(ResourceListForXCustomerActivity.class.getName(),null), in);
			} else {
				act.startPage(new Page(ResourceListActivity.class.getName(),null), in);
			}
		}
	}
	
	/**
	 * Default attribute rows for the type. Each row is read for rmsnode, defaultvalue and
	 * resource_attr_en.
	 */
	private List<Map<String, Object>> getDefaultAttribute(int resourceTypeId) {

		return service.queryDefaultAttrInfoByTypeId(resourceTypeId);
	}
	
	/**
	 * Reads one ag_resource_attr row by id. If the read throws, it clears status, shows an error
	 * and returns an empty map, so the caller gets empty names.
	 */
	private Map<String, Object> attributeList(int attrId){
		Map<String, Object> result=new HashMap<String, Object>();
		try {
			result=service.query("ag_resource_attr", attrId);
		} catch (Exception e) {
			status=false;
			act.showDialog("错误信息", "系统配置错误！");
		}
		return result;
	}
	
	/**
	 * Returns the field's value from returnValue and its hint as content. The first matching
	 * instanceof decides, so CustomEditText is tested before EditText and TextView. A view that
	 * matches none of them gives an empty map.
	 */
	private Map getValue(int writeType,View value){
		Map map=new HashMap<String, Object>();
		if(value instanceof CustomEditText){
			String val = returnValue(value,writeType);
			map.put("value", val);
			map.put("content", ((CustomEditText)value).getHint().toString());
		}else if(value instanceof EditText){
			String val = returnValue(value,writeType);
			map.put("value", val);
			map.put("content", ((TextView)value).getHint().toString());
		}else if(value instanceof TextView){
			String val = returnValue(value,writeType);
			map.put("value", val);
			map.put("content", ((TextView)value).getHint().toString());
		}else if(value instanceof CustomLoadEdit){
			String val = returnValue(value,writeType);
			map.put("value", val);
			map.put("content", ((CustomLoadEdit)value).getHint().toString());
		}else if(value instanceof CustomLatlng){
			String val = returnValue(value,writeType);
			map.put("value", val);
			map.put("content", ((CustomLatlng)value).getHint().toString());
		}
		return map;
	}
	
	/**
	 * 判断输入方式进行取值
	 * */
	private String returnValue(View value,int writeType){
		String val = "";
		// Write types 1, 5, 6, 7, 9, 10 and 11 (the address, a CustomLoadEdit like 5 to 7) read the
		// typed text; any other type reads the value stored in the view's tag.
		if(writeType == 1 || writeType == 5 || writeType == 6 || writeType == 7 || writeType == 9 || writeType ==10 || writeType == 11){
			if(value instanceof CustomEditText){
				val = ((CustomEditText)value).getText().toString();
			}else if(value instanceof EditText){
				val = ((TextView)value).getText().toString();
			}else if(value instanceof TextView){
				val = ((TextView)value).getText().toString();
			}else if(value instanceof CustomLoadEdit){
				val = ((CustomLoadEdit)value).getText().toString();
			}else if(value instanceof CustomLatlng){
				val = ((CustomLatlng)value).getText().toString();
			}
		}else{
			val = ValidateUtil.toString(value.getTag());
		}
		return val; 
	}
	
	/**
     * 判断是否全为数字
     */
    public boolean isNumeric(String str){
         // matches() needs the whole string to fit [0-9]*. So 123 passes, 1.5 and -3 fail, and the
         // empty string passes.
         Pattern pattern = Pattern.compile("[0-9]*");
         Matcher isNum = pattern.matcher(str);
         if( !isNum.matches() ){
             return false;
         }
         return true;
    }

}
