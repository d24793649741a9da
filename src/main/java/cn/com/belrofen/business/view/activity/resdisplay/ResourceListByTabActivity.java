/*
 * Shows a paged list of resources of one resource type, loading further pages as the list is
 * scrolled. onCreateActivity gets the services and the shared row list, then init reads the intent
 * extras, looks up the type's attributes and type row, and wires the ListView, adapter, footer,
 * scroll loader and click listener before starting the first load. Each load runs
 * loadDataRunnable, which picks a source from the "datasource" extra: the RMS query, local order
 * data, or a remote query that is either generic or by order. Every loader sets the static total,
 * which is then passed to loadHandler so it knows when paging ends.
 */
package cn.com.belrofen.business.view.activity.resdisplay;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.com.belrofen.business.adapter.resdisplay.ResourceListAdapter;
import cn.com.belrofen.business.listener.resdispaly.ListViewOnItemClickListener;
import cn.com.belrofen.business.listener.reslist.CloseCurrentListener;
import cn.com.belrofen.business.service.common.ResourceQueryService;
import cn.com.belrofen.business.service.order.OrderResourceService;
import cn.com.belrofen.business.util.BundleUtil;
import cn.com.belrofen.business.util.HttpUtil;
import cn.com.belrofen.business.util.JsonUtil;
import cn.com.belrofen.business.util.ToastUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.model.common.PagedResult;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.handle.common.AsyncLoadDataHandler;
import cn.com.belrofen.vpipe.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统资源列表页面
 *   主要功能: 根据资源类型,分页显示资源集合。
 *
 */
public class ResourceListByTabActivity extends PageActivity {

    /**
     * Intent extras, assigned in init before the first load starts, so the runnable and every
     * loader can read keys such as "orderid", "resourcetypeid" and "datasource".
     */
    Bundle extras;
    /**
     * 页面显示的ListView
     */
    private ListView list_view;
    /**
     * List中使用的适配器
     */
    private ResourceListAdapter listAdapter;

    /**
     *  处理列表高效显示的线程
     */
    private AsyncLoadDataHandler loadHandler;
    /**
     *  想要显示的属性列表(规格类资源,返回配置信息)
     */
    private List<Map<String,Object>> showParamList;

    private ResourceQueryService resourceQueryService;

    private OrderResourceService orderResourceService;

    /**
     * List中的元素集合
     */
    private List<Map<String,Object>> list_result;

    /**
     * 设置监听事件
     */
    private ListViewOnItemClickListener listViewItem;

    /**
     * 列表底部的加载视图
     */
    private View moreView;

    /**
     * 每页条数
     */
    private int pageSize = 20;

    /**
     * Replaced in init by the AG_RESOURCETYPE row for the chosen type; its "resource_type" value
     * names the type in every remote query.
     */
    private Map<String,Object> resInfo =  new HashMap<String,Object>() ;
    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        //界面布局
        this.setContentView(R.layout.gis_order);
        // Both services must exist before init runs, because init immediately queries attributes
        // and type info through resourceQueryService.
        resourceQueryService = serviceFactory.getResourceQueryService();
        orderResourceService = serviceFactory.getOrderResourceService();
        // Created before init because the adapter and the click listener are both given this same
        // list, so rows added by the loaders are what they see.
        list_result = new ArrayList<Map<String,Object>> ();
        this.init();
    }

    protected void init() {
        // 获取页面跳转参数
        extras = this.getIntent().getExtras();
        // "select" is passed to the click listener; "resourcetypeid" drives the attribute lookup,
        // the type lookup and the adapter.
        boolean isSelect = extras.getBoolean("select");
        int objTypeId = extras.getInt("resourcetypeid") ;
        showParamList = resourceQueryService.queryListAttrInfoByTypeId(objTypeId);
        resInfo = getResourceType(objTypeId);

        list_view = (ListView) findViewById(R.id.gis_go_list);

        // 更多视图布局
        moreView = this.getLayoutInflater().inflate(R.layout.gis_resource_loading, null);
        // Added before setAdapter, which older Android versions require; the false argument keeps
        // the loading footer from being selectable.
        list_view.addFooterView(moreView, null, false);

        // 配置适配器
        listAdapter = new ResourceListAdapter(this, list_result
                ,R.layout.gis_include_list_item ,showParamList,objTypeId + "");
        list_view.setAdapter(listAdapter);

        // The handler runs loadDataRunnable for each page, pages by pageSize (20), and drives the
        // footer view and adapter.
        loadHandler = new AsyncLoadDataHandler(
                "resourceList_thread", loadDataRunnable, listAdapter,
                moreView, 0, 0, pageSize);

        // 滚动事件侦听器
        list_view.setOnScrollListener(loadHandler
                .getAsyncLoadDataScrollListener());
        // 列表选中事件
        listViewItem = new ListViewOnItemClickListener(ResourceListByTabActivity.this
                , list_result,isSelect,orderModel,objTypeId,extras);
        list_view.setOnItemClickListener(listViewItem);
        // 开始加载数据
        loadHandler.invokeJob();
    }
    //任务对象
    private Runnable loadDataRunnable = new Runnable() {
        // A datasource of 2 uses the RMS query; 1, or any other value, uses doLoadData.
        @Override
        public void run() {
            int datasource = ValidateUtil.toInt(extras.get("datasource"));
            if (datasource == 1){
                doLoadData();
            } else if(datasource == 2){
                doRmsData();
            } else {
                doLoadData();
            }
        }
    };

    /**
     *  数据总条数
     */
    private static int total = 0;
    /**
     * 装载数据-从业务系统中获得
     */
    final void doLoadData() {
    	// orderModel comes from PageActivity; when set, rows come from locally stored order data
    	// instead of a remote call.
    	if(orderModel){
    		   showRows(list_result, this.offlineHavedata(), listAdapter);
    	}else{
             boolean orderresource = extras.getBoolean("isordertype", false);
             // 如果是根据订单查询资源
             showRows(list_result, orderresource ? this.onlineHavedataByOrder() : this.onlineHavedata(), listAdapter);
    	}
        // total was just set by whichever loader ran.
        loadHandler.setTotal(total);
    }

    //RMS调用
    private int currentStart;
    /**
     * pagenum is derived from currentStart, for example currentStart 40 with pageSize 20 gives 40
     * / 20 + 1 = 3.
     */
    final void doRmsData(){
        String resourcetype = toString(resInfo.get("resource_type"));
        String condition = toString(extras.get("condition"));
        Map<String ,String> p = new HashMap<String ,String>();
        p.put("chnetype",resourcetype);
        // The "condition" extra is wrapped in braces to form an object literal.
        p.put("condition", "{" + condition + "}");
        p.put("querytype", "DQ");
        p.put("rowcount", String.valueOf(pageSize));
        //计算pagenum
        p.put("pagenum", String.valueOf(currentStart / pageSize + 1 ));
        p.put("type", "queryWXSpecialty");
        Object[] args = new Object[2];
        args[0] = "param";
        args[1] = JsonUtil.toJson(p) ;
        String result = "";
        try {
            result = remote.doPost(HttpUtil.getAndroidRmsResourceQueryURL(this), args);
            JSONArray array=new JSONArray(result);
            // currentStart only advances after the reply parses as a JSON array, so a failed page
            // is requested again with the same pagenum.
            currentStart = currentStart + pageSize ;
            List<Map<String,Object>> temp = new ArrayList<Map<String,Object>>();
            for(int i=0;i<array.length();i++){
                JSONObject jb = array.getJSONObject(i);
                // Each row overwrites total, so the last row's value wins; for example a
                // totalPagenum of "5" gives 5 * 20 = 100.
                total = Integer.parseInt(jb.getString("totalPagenum")) * pageSize ;
                temp.add(JsonUtil.toMap(jb)) ;
            }
            showRows(list_result, temp, listAdapter);
            loadHandler.setTotal(total);
        } catch (InterruptedException e) {
            ToastUtil.show(this, e.getMessage());
        } catch(JSONException e){
            // If the reply is not an array, it is tried as an error object; when it has errorCode
            // and errorMsg, a dialog with CloseCurrentListener shows them, otherwise the parse
            // message is toasted.
            String errMsg = e.getMessage();
            boolean isJSONObject = false ;
            try {
                JSONObject erroObj = new JSONObject(result);
                errMsg = erroObj.getString("errorCode") + ":" +  erroObj.getString("errorMsg") ;
                isJSONObject = true ;
            } catch (JSONException e1) {
                errMsg =  e1.getMessage();
            }
            if (!isJSONObject) {
                ToastUtil.show(this,errMsg);
            } else{
                showDialog( "系统异常", errMsg,new CloseCurrentListener(this));
            }

        } catch (Exception e) {
            ToastUtil.show(this, e.getMessage());
        }
    }
    //根据资源类型ID查询资源类型信息
    private Map<String,Object> getResourceType(int resourceType){
        // Reads the AG_RESOURCETYPE row whose id is the given type id.
        return resourceQueryService.query("AG_RESOURCETYPE", resourceType);
    }
    /**
     * 根据资源结构树中选定的资源类型ID、资源查询条件，查询资源
     */
    private List<Map<String,Object>> onlineHavedata(){
        // Queries the remote type named by resInfo at the handler's current offset and page size,
        // with all extras as parameters; a null result leaves total unchanged and returns an empty
        // list.
        List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
        String resname = toString(resInfo.get("resource_type"));
        try {
            PagedResult result = remote.query(resname, "", loadHandler.getCurrentStart(),loadHandler.getPageSize(), extras);
            if (result != null) {
                total = result.getTotal() ;
                list.addAll(result.getData()) ;
            } 
            return list;
        } catch (InterruptedException e) {
            this.showDialog("错误信息...", e.getMessage()  + " " + e.getCause());
        }
        return list;
    }
    /**
     * 根据资源结构树中选择的订单ID、资源类型ID,查询订单对应的网元资源
     */
    private List<Map<String,Object>> onlineHavedataByOrder(){
        // Gets a page of order-resource links, then fetches each full resource with remote.find by
        // its "resourcesid", so a page costs one extra remote call per row; total is set inside
        // getNetgeoOrderResource.
        String orderId = ValidateUtil.toString(extras.get("orderid")) ;
        String resourceType = ValidateUtil.toString(extras.get("resourcetypeid")) ;
        List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
        String resname = ValidateUtil.toString(resInfo.get("resource_type"));
        try {
            List<Map<String,Object>> temp = getNetgeoOrderResource(orderId,resourceType,loadHandler.getCurrentStart(),loadHandler.getPageSize());
            for(int i=0;i<temp.size();i++){
                Map<String,Object> resMap = temp.get(i) ;
                Map<String,Object> netResource = JsonUtil.toMap(remote.find(resname,ValidateUtil.toLong(resMap.get("resourcesid")))); ;
                // The link row's "status" is copied onto the resource as "isfeedback".
                netResource.put("isfeedback", ValidateUtil.toInt(resMap.get("status")));
                list.add(netResource);
            }

        } catch (InterruptedException e) {
            this.showDialog("错误信息...", e.getMessage()  + " " + e.getCause());
        }
        return list;
    }
    /**
     * 从订单数据中查询
     */
    private List<Map<String,Object>> offlineHavedata() {
        // Reads AG_ORDER_RESOURCE for the order and type, filtered by the "hierachy" extra when it
        // is present and non-empty, otherwise by the "resourceid" extra as parentid.
        List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
        //通过订单查询资源-订单响应之后的资源
        Bundle query = BundleUtil.makeBundleParams("orderid", ValidateUtil.toString(extras.get("orderid")),
                    "resourcetypeid", ValidateUtil.toString(extras.get("resourcetypeid")));
        if(ValidateUtil.notEmpty(extras.get("hierachy"))){
        	query.putString("hierachy", ValidateUtil.toString(extras.get("hierachy")));
        }else{
            query.putString("parentid", ValidateUtil.toString(extras.get("resourceid")));
        }
        // total is counted with the same filter, so paging stops at the matching row count.
        total = orderResourceService.queryTableCount("AG_ORDER_RESOURCE", query);
        // The page size is passed before the offset in this call.
        List<Map<String, Object>> orderResources =orderResourceService.query("AG_ORDER_RESOURCE", loadHandler.getPageSize(),loadHandler.getCurrentStart(), query);
        for(Map<String,Object> orderResource : orderResources){
            // "resourceinfo" holds a JSON string; its double quotes are turned into single quotes
            // before it is parsed into a map, and the link row's id is attached as
            // "orderResourceId".
            Map<String,Object> resource = JsonUtil.toMap(ValidateUtil.toString(orderResource.get("resourceinfo")).replace("\"", "'"));
            resource.put("orderResourceId", orderResource.get("id"));
            list.add(resource);
        }

        return list;
    }
    
    /**
     * Static, so it writes the static total shared by all instances; a null result gives an empty
     * list and leaves total unchanged.
     */
    public static List<Map<String,Object>> getNetgeoOrderResource(String orderId,String resourceTypeId,int currentStart,int pageSize) throws InterruptedException{
		
		Bundle bundle = BundleUtil.makeBundleParams("orderid",orderId, "resourcetypeid", resourceTypeId);
		PagedResult data = remote.query("orderresource", "", currentStart, pageSize, bundle);
		if(data != null)total = data.getTotal();
		return data != null ? data.getData() : new ArrayList<Map<String,Object>>();
	}
}
