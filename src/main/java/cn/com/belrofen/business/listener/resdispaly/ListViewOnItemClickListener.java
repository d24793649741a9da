/*
 * Handles a row click by building an intent from the search parameters and the clicked row. It
 * then passes page, intent and row to startPage, which subclasses override to change the
 * destination. In select mode the page comes from the last ResourceAttributeModel in the
 * activitylist parameter. The row's values are written into that model, which is also stored in
 * the attrmodel map. Otherwise the page is ResourceDetailTabActivity, and the id and data source
 * are chosen from the row and the order flag. setListResult swaps the rows that later clicks read.
 */
package cn.com.belrofen.business.listener.resdispaly;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.activity.resdisplay.fragment.ResourceDetailTabActivity;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.business.view.model.resquery.ResourceAttributeModel;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListViewOnItemClickListener extends BaseOnItemClickListener {
	/**
	 * Rows indexed by click position, after the header shift.
	 */
	private List<Map<String,Object>> listResult ;
	
	private int resourcetypeid;
	
	private boolean select = false;
	
	private Bundle params;

	private boolean orderModel;
	
	/**
	 * True when the list view has a header at position 0, which moves every data row down by one.
	 */
	private boolean haveheader = false;
	
	/**
	 * @param act
	 * @param listResult
	 */
	public ListViewOnItemClickListener(PageActivity act,List<Map<String,Object>> listResult,boolean select, boolean orderModel,int resourcetypeid,Bundle params) {
		super(act);
		this.listResult = listResult;
		this.select = select;
		this.resourcetypeid = resourcetypeid;
		this.params = params;
		this.orderModel = orderModel;
	}
	
	/**
	 * @param act
	 * @param listResult
	 */
	public ListViewOnItemClickListener(PageActivity act,List<Map<String,Object>> listResult,boolean select, boolean orderModel,int resourcetypeid,Bundle params,boolean haveheader) {
		super(act);
		this.listResult = listResult;
		this.select = select;
		this.resourcetypeid = resourcetypeid;
		this.params = params;
		this.orderModel = orderModel;
		this.haveheader = haveheader;
	}
	
	
	/* （非 Javadoc）
	 *  重写方法
	 * @see cn.com.belrofen.frame.base.listener.BaseOnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long, cn.com.belrofen.frame.base.activity.PageActivity)
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void onItemClick(AdapterView<?> av, View view, int posotion, long rowid,
			PageActivity act) throws Exception {
		// With a header, a click at position 3 reads row 2; without one it reads row 3.
		int pos = haveheader ? posotion-1:posotion;
		Map<String,Object> map = listResult.get(pos);
		Intent intent = new Intent();
		// params must be non-null here, since every branch reads from it.
		intent.putExtra("datasource",act.toString(params.get("datasource")));
		intent.putExtra("taskcode",act.toString(params.get("taskcode")));
		intent.putExtra("orderid",act.toString(params.get("orderid")));
		// Missing booleans default to false.
		intent.putExtra("isordertype",params.getBoolean("isordertype",false));
		intent.putExtra("isorder",params.getBoolean("isorder",false));
		intent.putExtra("ordertype",act.toString(params.get("ordertype")));
		
		// Each row field is copied only when present, so an absent key leaves no extra at all.
		if(map.get("aterm") != null){
			intent.putExtra("aterm",ValidateUtil.toString(map.get("aterm")));
		}
		if(map.get("zterm") != null){
			intent.putExtra("zterm",ValidateUtil.toString(map.get("zterm")));
		}
		if(map.get("fiberaconnector")!= null){
			intent.putExtra("fiberaconnector",ValidateUtil.toString(map.get("fiberaconnector")));
		}
		if(map.get("fiberzconnector")!= null){
			intent.putExtra("fiberzconnector",ValidateUtil.toString(map.get("fiberzconnector")));
		}
		if(map.get("transystemname")!= null){
			intent.putExtra("transystemname",ValidateUtil.toString(map.get("transystemname")));
		}
		if(map.get("opticcode")!= null){
			intent.putExtra("opticcode",ValidateUtil.toString(map.get("opticcode")));
		}
		if (map.get("code")!= null){
			intent.putExtra("code",ValidateUtil.toString(map.get("code")));
		}
		if (map.get("servicename")!= null){
			intent.putExtra("servicename",ValidateUtil.toString(map.get("servicename")));
		}
		// Default destination, replaced only in select mode when activitylist exists.
		String page = ResourceDetailTabActivity.class.getName();
		//是否选择子项目,是校检关联关系生成的业务资源ModelList页面
		if(select){//关联业务的列表的子项中点回的处理
			ResourceAttributeModel am = null;
			// Without activitylist, am stays null. The page stays the default and none of the
			// model extras are set.
			if(params.get("activitylist") != null){
				ArrayList<ResourceAttributeModel> list = (ArrayList<ResourceAttributeModel>)params.get("activitylist");
				if(list.size() > 0){
					// Uses the last entry. An empty list gives a new model, whose getActivityURL
					// then decides the page.
					am = list.get(list.size()-1);
				}else{
					am = new ResourceAttributeModel();
				}
				page = am.getActivityURL();
				intent.putExtra("resourcename", am.getResourceName());
				intent.putExtra("resourcetype", am.getResourceType());
				intent.putExtra("resourcetypeid", resourcetypeid);
				intent.putExtra("resourceid", am.getResourceId());
				intent.putExtra("attrid", am.getAttrid());
				intent.putExtra("attribute", am.getAttributeDescColumn());
				intent.putExtra("attributeid",am.getAttributeValueColumn());
				intent.putExtra("original", am.getOriginalResourceId());
				
				// Clears the select flag in the extras carried to the next page.
				intent.putExtra("select", false);
				intent.putExtra("activitylist",list);
				// The row is read through column names the model supplies. If
				// getAttributeDescColumn returns "name", the row's "name" value becomes the
				// description.
				am.setAttributeDesc(ValidateUtil.toString(map.get(am.getAttributeDescColumn())));
				am.setAttributeValue(ValidateUtil.toString(map.get(am.getAttributeValueColumn())));
			}
			intent.putExtra("list",true);
			// attrmodel is created when missing. A model, when present, is stored under its attrid as a string.
			HashMap<String,Object> hm = (HashMap<String,Object>)params.get("attrmodel");
			if(hm == null){
				hm = new HashMap<String,Object>();
			}
			// Models are keyed by attrid as a string, so a later model with the same attrid
			// replaces the earlier one.
			if(am != null){
				hm.put(ValidateUtil.toString(am.getAttrid()), am);
			}
			intent.putExtra("attrmodel", hm);
			// A non-empty page finishes the current activity before the new one is started below.
			// An empty page shows a configuration error dialog.
			if(ValidateUtil.notEmpty(page)){
				act.finish();
			}else{
				act.showDialog("系统错误", "系统配置错误！");
			}
		}else{
			// Parsed from the datasource parameter, which was copied as text above.
			int dataSource = ValidateUtil.toInt(params.get("datasource"));
			String resourcetype = ValidateUtil.toString(map.get("objectType")) ;
			String resourceid =ValidateUtil.toString(resourcetypeid);
			String id = "";
			//如果是订单查询，就设置为任务的形式，不然去掉相关信息
			if(this.orderModel){
				dataSource = 1;
				id = ValidateUtil.toString(map.get("orderResourceId"));
				intent.putExtra("orderid",ValidateUtil.toString(params.get("orderid")));
				
			}else{
				// Source 2 rows carry their key as intId; other sources use id.
				if(dataSource == 2){
					id = ValidateUtil.toString(map.get("intId"));
				}else{
					id = ValidateUtil.toString(map.get("id"));
				}
				
			}
			if(dataSource == 2){
				// An id of "57" gives "INT_ID:{VALUE:57,EQUALTYPE:EQUAL}". Order mode never
				// reaches this because it sets the source to 1.
				String condition = "INT_ID:{VALUE:"+id+",EQUALTYPE:EQUAL}";
				intent.putExtra("condition",condition);
			}
			intent.putExtra("uprestype","");//树过滤条件类型（OPGE\GSMANA\SYSCORE，传给后台）
			// Replaces the string datasource extra set above with this int.
			intent.putExtra("datasource",dataSource);//数据源（参数：1、2、3）
			intent.putExtra("resource_type",resourcetype);
			intent.putExtra("id", id);
			// The int resourcetypeid is passed on as a string.
			intent.putExtra("resourcetypeid", resourceid);
		
			if (params.getString("function_code")!=null){
				intent.putExtra("function_code",params.getString("function_code"));
			}
		}
		// Last step for both modes; subclasses change only this.
		startPage(page,intent,map);
		
	}
	
	/**
	 * @Description:开启页面
	 * @param page
	 * @param intent
	 * @param map
	 */
	protected void startPage(String page, Intent intent,
			Map<String, Object> map) {
		act.startPage(new Page(page,null),intent);
	}
	
	/**
	 * @Description:设置ListResut属性值
	 */
	public void setListResult(List<Map<String, Object>> listResult) {
		// Later clicks index into the new list, so it must match the adapter's current rows.
		this.listResult = listResult;
	}
}
