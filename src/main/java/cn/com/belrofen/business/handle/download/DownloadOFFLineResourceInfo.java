/*
 * Copies a resource and every resource linked below it into the local order tables. A download
 * call first writes an AG_ORDER row. iterableDownload then reads the root resource from the
 * central service or through remote, writes it to AG_ORDER_RESOURCE and follows the link
 * definitions recursively, writing each child with its level and parent id. If the walk throws,
 * deleteInfo removes the order and its resource rows and shows a failure toast. orderInfo carries
 * the current order through these steps.
 */
package cn.com.belrofen.business.handle.download;

import android.content.Context;
import android.os.Bundle;

import cn.com.belrofen.business.factory.ServiceFactory;
import cn.com.belrofen.business.service.common.ResourceQueryService;
import cn.com.belrofen.business.service.order.OrderResourceService;
import cn.com.belrofen.business.util.BundleUtil;
import cn.com.belrofen.business.util.HttpUtil;
import cn.com.belrofen.business.util.ITag;
import cn.com.belrofen.business.util.JsonUtil;
import cn.com.belrofen.business.util.ToastUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.model.common.PagedResult;
import cn.com.belrofen.business.view.model.db.AgUser;
import cn.com.belrofen.frame.INetgeoApplication;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.db.DBManager;
import cn.com.belrofen.frame.http.IRemote;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/******************************************************************************** 
 ** 功能描述：下载资源【Android实现】<br/>
 ********************************************************************************/
public class DownloadOFFLineResourceInfo {
	/**
	 * DFL_RES is the root's level. iterableDownload writes the resource it is given only at this
	 * level, because deeper resources are already written as children of their parent.
	 */
	public static final int DFL_RES = 1;
	public static final int DFL_ORD = 2;
	
	private ResourceQueryService service;
	private OrderResourceService orderResourceService;
	private Context act;
	private DBManager dbmgr;
	private IRemote remote;
	private AgUser user;
	//当前的工单信息
	private Map<String, Object> orderInfo = null;
	
	public DownloadOFFLineResourceInfo(Context act){
		this.act = act;
		// Both services come from the shared ServiceFactory. If no factory exists yet, its Context
		// constructor runs, and that constructor builds exactly these two services.
		service = ServiceFactory.getInstance(act).getResourceQueryService();
		orderResourceService = ServiceFactory.getInstance(act).getOrderResourceService();
		remote = PageActivity.getRemote();
		// The user is read from the application object, so a failed cast to INetgeoApplication
		// throws here. The user supplies the names for orders built from scratch.
		user = ((INetgeoApplication)act.getApplicationContext()).getContext().getAgUser();
		dbmgr = DBManager.getInstance(act, remote);
	}
	
	/** 下载工单 */
	@SuppressWarnings("unused")
	public void download(Map<String, Object> params){
		// Setting orderInfo first makes insertInsertOrderInfo copy this order's values into
		// AG_ORDER instead of building a new order.
		this.orderInfo = params;
		int id = toInt(params.get("resourcesid"));
		// The type 0 passed here is not used, because orderInfo is already set. The resource walk
		// runs only if the order row was written.
		if(insertInsertOrderInfo(id, 0)){
			try{
				iterableDownload(toInt(params.get("resourcetypeid")), 
					toInt(params.get("resourcesid")), DFL_RES);
			}catch(Exception ex){
				// Any failure in the walk removes the order and every resource row already written
				// for it.
				deleteInfo();
			}
		}
	}
	
	/** 下载资源; */
	@SuppressWarnings("unused")
	public void download(Bundle extras){
		ITag.showLog("DownloadOFFLineResourceInfo:download", "正在下载中..." + BundleUtil.toMap(extras));
		int id = toInt(extras.get("resourcesid"));
		int type = toInt(extras.get("type"));
		// orderInfo is not set here. If it is still null, a new order is built with the code CK
		// plus the resource id, e.g. resource 15 gives CK15.
		if(insertInsertOrderInfo(id, type)){
			try{
				iterableDownload(toInt(extras.get("resourcetypeid")), 
					toInt(extras.get("resourcesid")), DFL_RES);
			}catch(Exception ex){
				deleteInfo();
			}
		}
	}
	
	/** 迭代 */
	private void iterableDownload(final int resTypeId, final int resId, int level) 
		throws Exception {
		//查询本次下载资源类型信息资源;
		Map<String, Object> current = queryResourceTypeInfo(resTypeId);
		//当前下载资源数据源
		int currentDataSource = toInt(current.get("datasource"));
		//资源分类名称，例：基站数据
		String cName = toStr(current.get("resource_name"));
		ITag.showLog("DownloadOFFLineResourceInfo--insertInsertOrderInfo", "正在添加资源信息:" + cName);
		//查询关联资源,列表;
		List<Map<String, Object>> reslinks = queryResourceLinkInfo(resTypeId);
		//本次建立与子级资源关系的PARENTID;
		Map<String, Object> res = null;
		String cParentId = "";
		// Data source 2 means the central service; any other value reads the resource through
		// remote by its type name and id.
		if(currentDataSource == 2){//中心
			res = getRmsData(BundleUtil.makeBundleParams("INT_ID", resId), toStr(current.get("resource_type")));
		}else{//本地
			res = find(toStr(current.get("resource_type")), resId);
		}
		//获取主键id;
		if(currentDataSource == 2){
			// Central rows key their id as intId and local rows as id; this value becomes the
			// parent id of every child written below. A null res from the central query throws at
			// this point, so the caller rolls the order back.
			cParentId = toStr(res.get("intId"));
		}else{
			cParentId = toStr(res.get("id"));
		}
		// An empty resource ends this branch: nothing is written and its links are not followed.
		if(res.size() != 0){
			if(level == DFL_RES){
				// For the root, both resourceid and parentid come from the root itself. For
				// example, a root whose key is 15 is stored with parentid 15.
				insertResource(toStr(resTypeId), toStr(current.get("resource_type")), level, toStr(resId), cParentId, JsonUtil.toJson(res));
			}
			if(res != null){
				// Children are written one level below their parent: a root at 1 gives children at
				// 2 and grandchildren at 3.
				level++;
			}
			
			/** 关联资源 */
			for (int index=0; index<reslinks.size(); index++) {
				Map<String, Object> reslink = reslinks.get(index);
				long linkId = toLong(reslink.get("id"));
				//保存本次循环关联资源类型;
				int childType = 0;
				//当前所使用的关联数据源,1-为本地库2-为中心库；
				int dataSource = toInt(reslink.get("datasource"));
				//结果集
				List<Map<String, Object>> children = new ArrayList<Map<String,Object>>();
				//关联资源类型;
				childType = toInt(reslink.get("resourcetype_relaid"));
				//延迟加载 请求参数
				String selectStatement = toStr(reslink.get("select_statement"));
				String countStatement = toStr(reslink.get("count_statement"));
				
				String childTypeName = toStr(reslink.get("relatype"));
				// Children come from a query through remote when the link's data source is 1, or
				// from the central service when it is 2. Any other value leaves the list empty, so
				// that link adds nothing.
				switch (dataSource) {
					case 1://本地库
						children = this.getNetgeoData(toStr(childType), childTypeName,
							this.getConditionBundle(linkId, res), res, 
								selectStatement, countStatement);
						break;
					case 2://中心库
						children = this.getRmsData(this.getConditionBundle(linkId, res), childTypeName, res);
						break;
					default: break;
				}
				//关联资源BEGIN
				for (int j=0; j<children.size(); j++) {
					Map<String, Object> childMap = children.get(j);
					String childId = toStr(childMap.get("id"));
					// Each child is written with the full object fetched again by objectType and
					// id, then walked in turn with its own type. The walk has no depth limit and
					// stops only where a resource has no links or no children.
					String objectType = toStr(childMap.get("objectType"));
					//中心库
					if(dataSource == 2){
						// Central rows carry their key in intId, so the id read above is replaced.
						childId = toStr(childMap.get("intId"));
					}
					//保存关联资源信息
					insertResource(toStr(childType), childTypeName, level, toStr(childId), cParentId,
						toStr(remote.find(objectType, toLong(childId))));
					/** 递归遍历,实现迭代计算*/
					this.iterableDownload(childType, toInt(childId), level);
				}
			}
		}
	}
	
	/** 查询本次下载资源类型信息资源
	 * @param id 资源分类表ID
	 */
	private Map<String, Object> queryResourceTypeInfo(int id){
		// This row supplies datasource, resource_name and resource_type for the walk.
		return service.query("AG_RESOURCETYPE", id);
	}
	//查询关联资源
	private List<Map<String, Object>> queryResourceLinkInfo(int id) {
		List<Map<String, Object>> firt_level_view = new ArrayList<Map<String,Object>>();
		List<Map<String, Object>> list = orderResourceService.queryLinkResourceInfo(toStr(id));
		for (int i=0; i<list.size(); i++) {
			Map<String, Object> map = list.get(i);
			// Type 1 links are kept directly. A type 3 link is replaced, recursively, by the links
			// of the resource type it points to; any other type is dropped. For example, a type 3
			// link to type 7 adds all of type 7's type 1 links.
			switch (toInt(map.get("type"))) {
				case 1: firt_level_view.add(map); break;
				case 3: firt_level_view.addAll(queryResourceLinkInfo(toInt(map.get("resourcetype_relaid")))); break;
				default: break;
			}
		}
		return firt_level_view;
	}
	
	/** 工单信息添加; */
	private boolean insertInsertOrderInfo(int resId, int type){
		Bundle extras = new Bundle();
		boolean flag = true;
		if(orderInfo != null){
			// With orderInfo set, the row is built from the AG_ORDER column list, each column
			// filled from orderInfo.
			extras = BundleUtil.toMap(map("AG_ORDER"));
		}else{
			String ordCode = "CK" + resId;
			String currentDate = toDate(new Date());
			// The new id is the current highest AG_ORDER id plus one, e.g. 41 becomes 42.
			extras.putInt("id", getOrderMaxId());
			extras.putString("ordercode", ordCode);
			extras.putString("createuser", user.getUser_Name());
			extras.putString("createdate", currentDate);
			extras.putString("domain", "");
			extras.putString("region","");
			extras.putString("acceptedaccount", user.getUser_Account());
			extras.putString("status", "1");
			extras.putString("isdownload", "1");
			extras.putInt("type", type);
			//以下为任务单信息
			extras.putString("taskname", ordCode);
			extras.putString("tasktypedis", ordCode);
			extras.putString("taskdate", currentDate);
			extras.putString("startdate", currentDate);
			
			ITag.showLog("DownloadOFFLineResourceInfo--insertInsertOrderInfo", "正在添加工单信息[Center]:" + BundleUtil.toMap(extras));
			
			// Keeping the built order in orderInfo lets insertResource tag each row with its id
			// and lets deleteInfo remove it.
			orderInfo = BundleUtil.toMap(extras);
			ITag.showLog("DownloadOFFLineResourceInfo--insertInsertOrderInfo", "正在添加工单信息[Center]:" + orderInfo);
		}
		try{
			ITag.showLog("DownloadOFFLineResourceInfo--insertInsertOrderInfo", "正在添加工单信息[End]:" + extras.get("id"));
			orderResourceService.insert("AG_ORDER", extras);
		}catch(Exception ex){
			// A failed insert returns false, and the caller then skips the resource walk.
			flag = false;
		}
		return flag;
	}
	
	/** 资源下载 */
	private void insertResource(String childType, String childTypeName, int level, String id, String pId, String resInfo){
		// Each row takes the table's highest id plus one, read afresh for every insert. Single
		// quotes in resInfo are turned into double quotes before it is stored.
		Bundle extras = BundleUtil.makeBundleParams(
				"id", getResMaxId(),
				"orderid", toStr(orderInfo.get("id")),
				"resourcetypeid", childType,
				"hierachy", level,		//层级
				"resourceid", id,		//当前资源ID
				"parentid",pId,			//父级资源ID
				"resourceinfo", resInfo.replace("'", "\""), //资源信息
				"resourcetype", childTypeName //资源下载的类型名称
			);
		//保存资源信息
		dbmgr.insert("AG_ORDER_RESOURCE", BundleUtil.toMap(extras));
	}
	
	/** 工单信息映射 */
	private Map<String, Object> map(String tableName){
		List<Map<String, Object>> list = orderResourceService.queryByColumn(tableName);
		Map<String, Object> map = new HashMap<String, Object>();
		for (Map<String, Object> columnInfo : list) {
			String name = toStr(columnInfo.get("name"));
			// Each column takes orderInfo's value under its lower-cased name, e.g. column
			// ORDERCODE reads key ordercode.
			map.put(name, toStr(orderInfo.get(name.toLowerCase())));
		}
		return map;
	}
	/** 资源下载数据回滚操作 */
	private void deleteInfo(){
		// Removes the order row by id and then every resource row whose orderid matches, then
		// names the failed order code in a toast.
		orderResourceService.delete("AG_ORDER", toStr(orderInfo.get("id")));
		orderResourceService.delete("AG_ORDER_RESOURCE", "orderid",  toStr(orderInfo.get("id")));
		ToastUtil.show(act, "工单：" + orderInfo.get("ordercode") + "，下载失败！");
	}
	
	/** 本地资源动态下载; */
	private List<Map<String, Object>> getNetgeoData(String type, String objectName, Bundle linkBundle, 
			Map<String, Object> mainInfo, String selectStatement, String countStatement) throws InterruptedException {
		List<Map<String,Object>> modelList = new ArrayList<Map<String,Object>>();
		Bundle extras = BundleUtil.makeBundleParams(linkBundle, "resourcetypeid", type);
		//查询所选资源的关联资源类型字段中是否存在默认值字段
		List<Map<String,Object>> defaultAttrInfo = service.queryDefaultAttrInfoByTypeId(toInt(type));
		// Default attribute values of the child type are added as extra filters, keyed by each
		// attribute's English name.
		for (Map<String, Object> map : defaultAttrInfo) {
			extras.putString(toStr(map.get("resource_attr_en")), toStr(map.get("defaultvalue")));
		}
		// Blank select or count statements from the link are not sent.
		if(ValidateUtil.notEmpty(selectStatement)){
			extras.putString("_SELECT_STATEMENT", selectStatement);
		}
		if(ValidateUtil.notEmpty(countStatement)){
			extras.putString("_COUNT_STATEMENT", countStatement);
		}
		PagedResult rr = remote.query(objectName, "", 0, 500, extras);
		// A null result gives an empty list, so this link adds no children.
		return rr != null ? rr.getData() : modelList;
	}
	/** 中心库；返回主对象下属的关联资源信息; */
	private List<Map<String, Object>> getRmsData(Bundle params, String chneType, Map<String, Object> mainObject) 
			throws InterruptedException, JSONException {
		StringBuffer buff = new StringBuffer();
		Map<String, Object> map = BundleUtil.toMap(params);
		//将参数名发现成为 format JSON;
		for (Iterator<String> iterator = map.keySet().iterator(); iterator.hasNext();) {
			String key = iterator.next();
			// Each bundle value already holds the parent field's value and becomes the condition,
			// e.g. key A with value v gives A:{VALUE:v,EQUALTYPE:EQUAL},.
			buff.append(key + ":{VALUE:" + map.get(key) + ",EQUALTYPE:" + "EQUAL" + "},");
		}
		
		List<Map<String, Object>> modelList = new ArrayList<Map<String,Object>>();
		List<Map<String, Object>> _modelList = new ArrayList<Map<String, Object>>();
		//参数设置
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("chnetype", chneType);
		// substring drops the trailing comma, so one condition A=v becomes
		// {A:{VALUE:v,EQUALTYPE:EQUAL}}. With no conditions, buff is empty, the end index is -1
		// and substring throws.
		param.put("condition", "{" + buff.toString().substring(0, buff.toString().length()-1) + "}");
		param.put("querytype", "DQ");
		// rowcount 500 with pagenum 1 fetches only the first page of up to 500 rows.
		param.put("rowcount", "500");
		param.put("pagenum", "1");
		param.put("type", "queryWXSpecialty");
		Object[] os = {"param", JsonUtil.toJson(param)};
		//将参数转为String
		String s = remote.doPost(HttpUtil.getAndroidRmsResourceQueryURL(act), os);
		// A response that is not a JSON array fails the download rather than adding no children.
		JSONArray array = new JSONArray(s);
		List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
		for (int i = 0; i < array.length(); i++) {
			list.add(JsonUtil.toMap(array.getJSONObject(i)));
		}
		_modelList.addAll(list);
		modelList.addAll(_modelList);
		return modelList;
	}
	/** 中心库; 查询主对象信息 */
	private Map<String, Object> getRmsData(Bundle params, String chneType) throws InterruptedException, JSONException {
		StringBuffer buff = new StringBuffer();
		Map<String, Object> map = BundleUtil.toMap(params);
		//将参数名发现成为 format JSON;
		for (Iterator<String> iterator = map.keySet().iterator(); iterator.hasNext();) {
			String key = iterator.next();
			buff.append(key + ":{VALUE:" + map.get(key) + ",EQUALTYPE:" + "EQUAL" + "},");
		}
		
		List<Map<String, Object>> _modelList = new ArrayList<Map<String, Object>>();
		//参数设置
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("chnetype", chneType);
		param.put("condition", "{" + buff.toString().substring(0, buff.toString().length()-1) + "}");
		param.put("querytype", "DQ");
		param.put("rowcount", "500");
		param.put("pagenum", "1");
		param.put("type", "queryWXSpecialty");
		Object[] os = {"param", JsonUtil.toJson(param)};
		//将参数转为String
		String s = remote.doPost(HttpUtil.getAndroidRmsResourceQueryURL(act), os);
		JSONArray array = null;
		// A response that is not a JSON array returns null, and iterableDownload then throws when
		// it reads the key.
		try {array = new JSONArray(s);} catch (JSONException e) { return null; }
		List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
		for (int i = 0; i < array.length(); i++) {
			list.add(JsonUtil.toMap(array.getJSONObject(i)));
		}
		_modelList.addAll(list);
		// Only the first match is used; an empty array makes get(0) throw, which also ends the
		// download.
		return _modelList.get(0);
	}
	
	/** 获取Where条件pack **/
	private Bundle getConditionBundle(long linkId, Map<String, Object> config){
		Bundle extras = new Bundle();
		List<Map<String, Object>> conditions = getCondition(linkId);
		for (int i = 0; i < conditions.size(); i++) {
			Map<String, Object> map = conditions.get(i);
			// Each condition copies a parent field (getfield) into a child filter field
			// (relafield). For example, getfield id with parent id 15 and relafield siteid gives
			// siteid=15.
			extras.putString(
				toStr(map.get("relafield")),
				toStr(config.get(toStr(map.get("getfield"))))
			);
		}
		return extras;
	}
	
	/** 关联条件 */
	private List<Map<String, Object>> getCondition(long linkId) {
		return service.query("AG_RESOURCE_CONDITION", BundleUtil.makeBundleParams("linkid", linkId));
	}

	/** 查询 */
	private Map<String, Object> find(String result, long id) throws Exception{
		// The remote object is turned into JSON and back so the caller gets a plain map.
		return JsonUtil.toMap(JsonUtil.toJson(remote.find(result, id)));
	}
	
	private int getOrderMaxId(){
		return orderResourceService.getMaxId("AG_ORDER") + 1;
	}
	private int getResMaxId(){
		return orderResourceService.getMaxId("AG_ORDER_RESOURCE") + 1;
	}
	
	private String toStr(Object obj){
		return ValidateUtil.toString(obj);
	}
	
	private int toInt(Object obj){
		return ValidateUtil.toInt(obj);
	}

	private long toLong(Object obj){
		return ValidateUtil.toLong(obj);
	}
	
	private String toDate(Date date){
		return ValidateUtil.toDate(date, "yyyy-MM-dd HH:mm:ss");
	}
	
}
