/*
 * Handles one order's action button in a list, where the button's label decides the action: a
 * failed label restarts the download on a worker thread, and the detail label opens the order's
 * result tabs. The download helpers store each order resource, and then its configured children
 * level by level, into AG_ORDER_RESOURCE. OrderListItemDownloadHandler reports progress through
 * updateUi and records per-order state in the shared currentUpdate map.
 */
package cn.com.belrofen.business.listener.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.com.belrofen.business.service.common.ResourceQueryService;
import cn.com.belrofen.business.service.order.OrderResourceService;
import cn.com.belrofen.business.util.BundleUtil;
import cn.com.belrofen.business.util.HttpUtil;
import cn.com.belrofen.business.util.JsonUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.activity.order.OrderResFragmentTabListActivity;
import cn.com.belrofen.business.view.activity.order.custom.CustomTabActivity;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.business.view.model.common.PagedResult;
import cn.com.belrofen.custom.control.CustomDownBtn;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.db.DBManager;
import cn.com.belrofen.frame.base.listener.BaseViewOnClickLinstener;
import cn.com.belrofen.frame.http.IRemote;
import cn.com.belrofen.vpipe.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class OrderListItemDownloadListener extends BaseViewOnClickLinstener {
    /**
     * Used both as Message.what codes and as the values stored in currentUpdate.
     */
    static final int BEGIN = 1;
    static final int END = 2;
    static final int ERROR = 3;
    String ERROR_MSG = "";//下载错误信息
    Map<String, Object> map;
    IRemote remote;
    Runnable downloading = new OrderListItemDownloadRunnable(this);
    Handler handler = new OrderListItemDownloadHandler(this);
    private CustomDownBtn btn;
    private DBManager dbmgr;
    /**
     * Order code from the last updateUi call; the handler uses it as the currentUpdate key.
     */
    String key;
    private static final String HIERACHY = "1";
    OrderResourceService service;
    private ResourceQueryService resourceQueryService;
    /**
     * Map supplied by the caller and keyed by order code; updateUi writes BEGIN, and the handler
     * writes END after a successful download.
     */
    HashMap<String, Object> currentUpdate;
    
    public OrderListItemDownloadListener(PageActivity act,Map<String,Object> map,HashMap<String, Object> currentUpdate,CustomDownBtn btn) {
	super(act);
	this.map = map;
	this.service = PageActivity.serviceFactory.getOrderResourceService();
	this.resourceQueryService = PageActivity.serviceFactory.getResourceQueryService();
        this.currentUpdate = currentUpdate;
        this.btn = btn;
        remote = PageActivity.getRemote();
        dbmgr = DBManager.getInstance(act, remote);
    }
    
    @Override
    public void onClick(View view, PageActivity act) throws Exception {
        // Either failed label means retry and the order_detail label means open details. Any other
        // label, such as the downloading text, does nothing.
        String name = btn.getText();
        //3种状态：重新下载、下载按钮和显示订单详情
        if(name.equals(act.getResourceStr(R.string.order_donw_fail)) || name.equals(act.getResourceStr(R.string.order_donw_failed))){
    		//重新下载
    		Message message = new Message();
    		// Queued before the thread starts, so the handler applies code 1 ahead of the
    		// runnable's final END or ERROR message.
    		message.what = 1;//开始下载
            handler.sendMessage(message);
            new Thread(downloading).start();
        }
        else if(name.equals(act.getResourceStr(R.string.order_detail))){
        	//查看订单详情
    		Intent intent = new Intent();
    		intent.putExtra("hierachy", HIERACHY);
    		intent.putExtra("resource_type", "agorder");
    		intent.putExtra("orderid", this.toString(map.get("id")));//订单ID
    		intent.putExtra("taskcode", this.toString(map.get("ordercode")));//任务编号
    		intent.putExtra("ordertype", this.toString(map.get("type")));//任务类型
    		intent.putExtra("isorder", true);
    		//判断是否为自定义成果类型
    		if(ValidateUtil.toInt(map.get("type")) == 3){
    			act.startPage(new Page(CustomTabActivity.class.getName(), null), intent);
    		}else{
    			act.startPage(new Page(OrderResFragmentTabListActivity.class.getName(), null), intent);
    		}
        }
    }
    
    //更新UI成果标识状态，文字，颜色
    final void updateUi(int visiable,int resId,int bgResId){
        // Every call, whatever the state, records BEGIN for the order code.
        key = this.toString(map.get("ordercode"));
        currentUpdate.put(key, BEGIN);
        btn.setText(resId);
        btn.setBarVisible(visiable);
        btn.setBackgroundResource(bgResId);
    }
    
    /**
     * Builds a row for tableName from the columns that service.queryByColumn lists. Each column
     * name is looked up in lowercase in the order map and stored as a string under its original
     * name, so a column ORDERCODE takes map.get("ordercode").
     */
    final Map<String, Object> map(String tableName){
    	List<Map<String, Object>> list = service.queryByColumn(tableName);
		Map<String, Object> map = new HashMap<String, Object>();
		for (Map<String, Object> data : list) {
			String field = toString(data.get("name"));
			Object value = this.map.get(field.toLowerCase());
			map.put(field, this.toString(value));
		}
		return map;
	}
    
    final boolean existsOrder(){
	Map<String, Object> order = service.queryById("AG_ORDER", ValidateUtil.toInt(map.get("id")));
	return order.size() > 0;
    }
    
    /**
     * Stores one top-level resource, then its children. When child configurations exist, the first
     * one's resource_type replaces restype, so the parent is fetched and stored under that type.
     * The fetched JSON is also parsed into the parent map that whileLoad matches the children
     * against.
     */
    final void downloadInsert(List<Map<String, Object>> chnes, final String resTypeId,
			final String restype, final String resId, int hierachy, String parentId)
		throws InterruptedException, JSONException {
	    String resType = restype;
	    if (chnes.size() > 0)
		resType = getObjectType(chnes);
	    Map<String, Object> resData = null;
	    String info = JsonUtil.toJson(remote.find(resType, ValidateUtil.toLong(resId)));
	    resData = JsonUtil.toMap(info);
	    insertResource(resTypeId, resType, hierachy, resId, parentId, toString(info));
	    if (chnes != null && chnes.size() > 0)
		whileLoad(chnes, resData, hierachy);
	}

	/**
	 * Walks the child configurations of one parent. Type 1 fetches children for that configuration
	 * directly; type 3 expands into its linked configurations and fetches each of those; any other
	 * type is skipped. The fetch conditions come from AG_RESOURCE_CONDITION, keyed by each
	 * configuration's id.
	 */
	private void whileLoad(List<Map<String, Object>> chnes, Map<String, Object> parent, int _hierachy)
		throws InterruptedException, JSONException {
	    Map<String, Object> chne;
	    int dataSource;
	    for (Iterator<Map<String, Object>> iterator = chnes.iterator(); iterator.hasNext();) {
		chne = iterator.next();
		long chneId = ValidateUtil.toLong(chne.get("id"));
		Bundle conditionBundle = getConditionBundle(chneId);
		String selectStatement = toString(chne.get("select_statement"));
		dataSource = ValidateUtil.toInt(chne.get("type"));
		if (dataSource == 1) {
		    insertChildResource(chne, parent, conditionBundle, _hierachy, selectStatement);
		} else if (dataSource == 3) {
		    List<Map<String, Object>> chneRelas = service.queryLinkResourceInfo(toString(chne
			    .get("resourcetype_relaid")));
		    Map<String, Object> chneRela;
		    for (Iterator<Map<String, Object>> iterator2 = chneRelas.iterator(); iterator2.hasNext(); insertChildResource(chneRela,
			    parent, getConditionBundle(ValidateUtil.toLong(chneRela.get("id"))), _hierachy, toString(chneRela
			    .get("select_statement")))) {
			chneRela = iterator2.next();
		    }
		}
	    }
	}
	
	private String toString(Object obj){
	    return ValidateUtil.toString(obj);
	}

	/**
	 * Returns the first row's resource_type, or an empty string for an empty list or a null first
	 * row.
	 */
	private String getObjectType(List<Map<String, Object>> list) {
	    if (list.size() > 0) {
		Map<String, Object> data = list.get(0);
		if (data != null)
		    return toString(data.get("resource_type"));
	    }
	    return "";
	}

	/**
	 * Each new AG_ORDER_RESOURCE id is the table's current maximum plus one, read again before
	 * every insert.
	 */
	private int getMaxId() {
	    return service.getMaxId("AG_ORDER_RESOURCE");
	}

	/**
	 * Writes one AG_ORDER_RESOURCE row that ties the resource to this order and to its parent's
	 * id. Top-level resources come with level 1 and an empty parentid, and each child level adds
	 * 1.
	 */
	private void insertResource(String res_typeid, String resType, int hierachy, String res_id,
									String parentId, String info) {
		  Bundle bundle = BundleUtil.makeBundleParams(
		    "id", getMaxId() + 1,
				"orderid", ValidateUtil.toString(map.get("id")),
		    "resourcetypeid", res_typeid,
		    "hierachy", hierachy,
		    "resourceid", res_id,
		    "parentid", parentId,
		    "resourceinfo", info.replace("'", "\""),
		    "resourcetype", resType);
	    dbmgr.insert("AG_ORDER_RESOURCE", BundleUtil.toMap(bundle));
	}
		
    /**
     * Fetches and stores the children of one parent for a single configuration, then recurses into
     * the configurations linked to that child type, so the tree is stored depth first. datasource
     * 2 queries RMS and takes each child's intId as its resource id; any other value queries the
     * remote store and takes id.
     */
    private void insertChildResource(Map<String, Object> chne, Map<String, Object> parent, Bundle chneBundle,
			int hierachy, String selectStatement) throws InterruptedException, JSONException {
		    int currentLevel = hierachy + 1;
		    String chneRelaId = toString(chne.get("resourcetype_relaid"));
		    String relaType = toString(chne.get("relatype"));
		    int dataSource = ValidateUtil.toInt(chne.get("datasource"));
		    List<Map<String, Object>> list = new ArrayList<>();
		    if (dataSource == 2) {
		    List<Map<String, Object>> res = getRmsData(chneBundle, relaType, parent);
		    if (res != null && res.size() > 0)
			list.addAll(res);
	    } else {
			list.addAll(getNetgeoData(chneRelaId, relaType, chneBundle, parent, selectStatement));
	    }
		    if (list.size() > 0)
		for (Map<String, Object> res : list) {
		    String resId = toString(res.get("id"));
		    if (dataSource == 2)
			resId = toString(res.get("intId"));
		    insertResource(chneRelaId, relaType, currentLevel, resId, toString(parent.get("id")),
			    JsonUtil.toJson(res));
		    List<Map<String, Object>> linkResInfo = service.queryLinkResourceInfo(chneRelaId);
		    whileLoad(linkResInfo, res, currentLevel);
		}
	}

	/**
	 * Builds the RMS condition from the Bundle: each key is a child field, and its value names the
	 * parent field to copy. A condition ownerid→id with parent id 42 gives
	 * {ownerid:{VALUE:42,EQUALTYPE:EQUAL}}. With no conditions, substring(0, -1) throws, and the
	 * runnable reports this as a failed download.
	 */
	private List<Map<String, Object>> getRmsData(Bundle bund, String chneType, Map<String, Object> parent)
		throws InterruptedException, JSONException {
	    List<Map<String, Object>> results = new ArrayList<>();
	    StringBuffer sb = new StringBuffer();
	    Map<String, Object> bundMap = BundleUtil.toMap(bund);
	    String key;
	    // The for-update clause appends an entry after the body reads each key, and every entry
	    // ends with a comma that the substring below drops.
	    for (Iterator<String> iterator = bundMap.keySet().iterator(); iterator.hasNext(); sb.append(new StringBuilder(String
		    .valueOf(key)).append(":{VALUE:").append(parent.get(bundMap.get(key)))
		    .append(",EQUALTYPE:").append("EQUAL").append("},").toString()))
		key = iterator.next();
			Map<String, Object> condition = new HashMap<>();
			condition.put("chnetype", chneType);
			condition.put("condition",
		    (new StringBuilder("{")).append(sb.toString().substring(0, sb.toString().length() - 1)).append("}").toString());
			condition.put("querytype", "DQ");
			condition.put("rowcount", "500");
			condition.put("pagenum", "1");
			condition.put("type", "queryWXSpecialty");
			Object params[] = { "param", JsonUtil.toJson(condition) };
			String url = HttpUtil.getAndroidRmsResourceQueryURL(act);
			String responseResults = remote.doPost(url, params);
		// A response that is not a JSON array fails the download rather than inserting
		// no children.
		JSONArray dataS = new JSONArray(responseResults);
		List<Map<String, Object>> result = new ArrayList<>();
			for (int i = 0; i < dataS.length(); i++)
		    result.add(JsonUtil.toMap(dataS.getJSONObject(i)));
			results.addAll(result);
		return results;
	}
		
	/**
	 * Fetches children from the remote store for one configuration. The condition Bundle is
	 * rewritten in place so that each key holds the parent's value. Then resourcetypeid, the
	 * type's default attribute values and any non-empty select statement are added. Returns up to
	 * 500 rows from the first page, or an empty list when the remote returns null.
	 */
	private List<Map<String, Object>> getNetgeoData(String chneRelaId, String relaType, Bundle bund,
										    Map<String, Object> parent, String selectStatement) throws InterruptedException {
	    List<Map<String, Object>> results = new ArrayList<>();
	    // Each condition names the parent's field whose value the children must match, as for RMS above.
	    for (String key : bund.keySet()) bund.putString(key, toString(parent.get(bund.getString(key))));
		    Bundle chneBundle = BundleUtil.makeBundleParams(bund, "resourcetypeid", chneRelaId);
	    List<Map<String, Object>> dafultValues = resourceQueryService.queryDefaultAttrInfoByTypeId(ValidateUtil.toInt(chneRelaId));
		Map<String, Object> data;
			for (Iterator<Map<String, Object>> iterator = dafultValues.iterator(); iterator.hasNext(); chneBundle.putString(
		    toString(data.get("resource_attr_en")), toString(data.get("defaultvalue"))))
			data = iterator.next();
			if (ValidateUtil.notEmpty(selectStatement))
			chneBundle.putString("_SELECT_STATEMENT", selectStatement);
			PagedResult pages = remote.query(relaType, "", 0, 500, chneBundle);
	    if (pages != null)
		results = pages.getData();
	    return results;
	}

	private List<Map<String, Object>> getCondition(long linkId) {
	    return resourceQueryService.query(
		    "AG_RESOURCE_CONDITION", BundleUtil.makeBundleParams("linkid",
			    linkId));
	}

	/**
	 * Maps each AG_RESOURCE_CONDITION row of the configuration as relafield to getfield. A later
	 * row with the same relafield replaces an earlier one, and no rows give an empty Bundle.
	 */
	private Bundle getConditionBundle(long linkId) {
	    Bundle bund = new Bundle();
	    List<Map<String, Object>> conditions = getCondition(linkId);
	    for (int i = 0; i < conditions.size(); i++) {
		Map<String, Object> dataCondition = conditions.get(i);
				String key = toString(dataCondition
				.get("relafield"));
				String value = toString(dataCondition
				.get("getfield"));
				bund.putString(key, value);
	    }
	    return bund;
	}
}
