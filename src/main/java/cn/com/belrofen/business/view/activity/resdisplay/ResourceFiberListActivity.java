/*
 * Shows a paged list of resources of one type and lets the user pick or open one.
 * AsyncLoadDataHandler runs loadDataRunnable for the first page and again on later scrolls. Each
 * run picks a query path from the intent extras: the local order table, the resources linked to an
 * order, a general HTTP query, or an RMS POST. Every path adds its rows into list_result, the list
 * the adapter shows and the item click listener reads. Each path also writes the static total,
 * which is passed to the handler so it knows how many rows exist.
 */
package cn.com.belrofen.business.view.activity.resdisplay;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belrofen.business.adapter.resdisplay.ResourceFiberListAdapter;
import cn.com.belrofen.business.constant.Const;
import cn.com.belrofen.business.dialog.UserPopupWindow;
import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.listener.resdispaly.ListViewOnItemClickListener;
import cn.com.belrofen.business.listener.reslist.CloseCurrentListener;
import cn.com.belrofen.business.service.common.ResourceQueryService;
import cn.com.belrofen.business.service.order.OrderResourceService;
import cn.com.belrofen.business.util.BundleUtil;
import cn.com.belrofen.business.util.Crypt;
import cn.com.belrofen.business.util.FileOperation;
import cn.com.belrofen.business.util.HttpUtil;
import cn.com.belrofen.business.util.JsonUtil;
import cn.com.belrofen.business.util.ToastUtil;
import cn.com.belrofen.business.util.Util;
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
 * 资源列表
 */
public class ResourceFiberListActivity extends PageActivity {
    // 总数
    private static int            total      = 0;
    // 页签
    RelativeLayout        linear_title;
    /**
     * Popup opened from the title-bar menu button; it is kept so the next tap closes it instead of
     * opening another.
     */
    PopupWindow pw;
    ListView              list_view;
    private ResourceFiberListAdapter listAdapter;
    private AsyncLoadDataHandler  loadHandler;
    /**
     * This same instance is given to the adapter and the item click listener in init, so new rows
     * must be added into it rather than put in a new list.
     */
    private List<Map<String, Object>> list_result = new ArrayList<Map<String, Object>>();
    // 资源类型信息
    private Map<String, Object> resourceInfo     = new HashMap<String, Object>();
    // 页面元素
    private View                  moreView;
    /**
     * Row offset used only by the RMS path; it is separate from the handler's own start and moves
     * forward by pageSize after each parsed RMS response.
     */
    private int                   currentStart;
    /**
     * Page size used by both the handler and the RMS "rowcount" parameter.
     */
    private int                   pageSize       = 20;
    // 扩展属性
    private List<Map<String, Object>> showParamList;
    // 服务类
    private ResourceQueryService  resourceQueryService;
    private OrderResourceService  orderResourceService;
    private ListViewOnItemClickListener listViewItem;
    Bundle extras;
    boolean isneedcheckz = false;
    // doLoadData
    private Runnable loadDataRunnable = new Runnable() {
        // A "datasource" of 2 selects the RMS query; 1 and any other value go to doLoadData.
        public void run() {
            int flag = ValidateUtil.toInt(extras.get("datasource"));
            if (flag == 1) {
                doLoadData();
            } else if (flag == 2) {// rms设备
                doRmsData();
            } else {
                doLoadData();
            }
        }
    };

    /**
     * The services must be set before init, because init queries the type's list attributes and
     * the type row through them.
     */
    protected void onCreateActivity(Bundle savedInstanceState) {
        setContentView(R.layout.gis_resource_list);
        resourceQueryService = serviceFactory
                .getResourceQueryService();
        orderResourceService = serviceFactory
                .getOrderResourceService();
        init();
    }

    protected void init() {
        // Every later step reads these extras, so the screen needs to be started with them; the
        // query paths also write keys back into them.
        extras = this.getIntent().getExtras();
        boolean isselect = extras.getBoolean("select");
        int resourcetypeid = extras.getInt("resourcetypeid");
        showParamList = resourceQueryService
                .queryListAttrInfoByTypeId(resourcetypeid);
        // resourceInfo supplies the title text and the "resource_type" used by the online and RMS
        // queries.
        resourceInfo = getResourceType(resourcetypeid);
        linear_title = (RelativeLayout) findViewById(R.id.gis_rl_title);
        TextView textCenter = (TextView) linear_title
                .findViewById(R.id.textCenter);
        TextView imgv = (TextView) linear_title.findViewById(R.id.imgvBack);
        list_view = (ListView) findViewById(R.id.listView);
        ImageView imgvLast = (ImageView) linear_title
                .findViewById(R.id.imgvLast);
        imgvLast.setBackgroundResource(R.drawable.gis_user_meun);
        imgvLast.setOnTouchListener(touchListener);
        imgvLast.setVisibility(View.VISIBLE);
        moreView = this.getLayoutInflater().inflate(
                R.layout.gis_resource_loading, null);
        // The footer is added before setAdapter, which older Android releases require for footers;
        // passing false keeps taps on it from counting as item clicks.
        list_view.addFooterView(moreView, null, false);
        listAdapter = new ResourceFiberListAdapter(this, list_result,
                R.layout.gis_include_list_item, showParamList);
        list_view.setAdapter(listAdapter);
        // For example, a resource_name of "Cable" gives the title "Cable列表".
        textCenter.setText(ValidateUtil
                .toString(resourceInfo.get("resource_name"))
                + "列表");
        imgv.setOnTouchListener(new BackListener(this));

        // The handler starts at offset 0 with total 0 and pages of 20; its scroll listener runs
        // loadDataRunnable again as the list nears its end.
        loadHandler = new AsyncLoadDataHandler("resourceList_thread",
                loadDataRunnable, listAdapter, moreView, 0,
                0, pageSize);
        list_view.setOnScrollListener(loadHandler
                .getAsyncLoadDataScrollListener());
        LinearLayout gis_rl_content = (LinearLayout) findViewById(R.id.gis_rl_content);
        gis_rl_content.setLayoutParams(params);
        // The listener holds list_result itself, so a clicked position refers to the same row the
        // adapter shows.
        listViewItem = new ListViewOnItemClickListener(this,list_result,isselect,orderModel,resourcetypeid,extras);
        list_view.setOnItemClickListener(listViewItem);
        // 异步加载
        loadHandler.invokeJob();
    }

    final void doLoadData() {
        List<Map<String, Object>> newList = new ArrayList<Map<String, Object>>();
        // Offline is used when the inherited orderModel flag is on and "isquery" is not set.
        // Otherwise, "isordertype" without "isdetail" selects the order-linked query, and every
        // other case uses the general online query.
        if (orderModel&&!extras.getBoolean("isquery",false)) {
            newList = offlineHavedata();//离线查询
        } else if (extras.getBoolean("isordertype",false)&&!extras.getBoolean("isdetail",false)) {
            newList = onlineHavedataByOrder();//业务类型中的资源选择
        }else {
            newList = onlineHavedata();//在线查询
        }
        // Each query helper writes total as it runs, so the value read here comes from the branch
        // just taken.
        loadHandler.setTotal(total);
        if (list_result == null)
            list_result = new ArrayList<Map<String, Object>>();
        showRows(list_result, newList, listAdapter);
        // A total of 0 shows a notice whose listener closes this screen.
        if (total == 0){
            showDialog("提示信息", "没有该资源数据...",
                    new CloseCurrentListener(this));
        }
    }

    /**
     * Builds the RMS query as JSON, posts it, and parses the reply as a JSON array of rows.
     */
    final void doRmsData() {
        // 数据装载
        List<Map<String, Object>> newList = new ArrayList<Map<String, Object>>();
        String chnetype = toString(resourceInfo.get("resource_type"));
        String condition = toString(extras.get("condition"));
        String params = "";
        String errorMsg = "";
        boolean ret = false;
        int pageNo = 1;// 页号
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("chnetype", chnetype);
        // The condition extra is wrapped in braces, so "a:1" is sent as "{a:1}".
        parameters.put("condition", "{" + condition + "}");
        parameters.put("querytype", "DQ");
        parameters.put("rowcount", String.valueOf(pageSize));
        // Page numbers start at 1, so with currentStart 40 and pageSize 20 this requests page 3.
        pageNo = currentStart / pageSize + 1;
        parameters.put("pagenum", String.valueOf(pageNo));
        parameters.put("type", "queryWXSpecialty");
        Object keyValue[] = new Object[2];
        keyValue[0] = "param";
        // The whole parameter map goes as one form field named "param" holding its JSON text.
        keyValue[1] = JsonUtil.toJson(parameters);// 转成json形式
        try {
            params = remote.doPost(
                    HttpUtil.getAndroidRmsResourceQueryURL(this), keyValue);
            JSONArray array = new JSONArray(params);
            // The offset only moves forward once the reply parses as an array; a failed request
            // leaves it unchanged so the same page is asked for again.
            currentStart += pageSize;
            JSONObject jsonObject = null;
            List<Object> objs = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                jsonObject = array.getJSONObject(i);
                // The total is estimated as pages times page size, so "totalPagenum" 3 gives 60.
                // Each row overwrites it, and an empty array leaves it as it was.
                total = Integer.parseInt(jsonObject.getString("totalPagenum"))
                        * pageSize;
                objs.add(JsonUtil.toMap(jsonObject));
            }
            // Each element becomes a map, so the list is used as rows of maps.
            newList = (List) objs;
            loadHandler.setTotal(total);
            ret = true;
            if (newList != null) {
                if (list_result == null)
                    list_result = new ArrayList<Map<String, Object>>();
                showRows(list_result, newList, listAdapter);
            }
        } catch (InterruptedException e) {
            ToastUtil.show(this, e.getMessage());
        } catch (JSONException e) {
            errorMsg = e.getMessage();
            try {
                JSONObject err = new JSONObject(params);
                showDialog("系统异常", err.getString("errorCode") + ":"
                        + err.getString("errorMsg"),
                        new CloseCurrentListener(this));
                ret = true;
            } catch (JSONException e1) {
                errorMsg = e1.getMessage();
            }
            if (!ret)
                ToastUtil.show(this, errorMsg);
        } catch (Exception e) {
            ToastUtil.show(this, e.getMessage());
        }
    }

    private Map<String, Object> getResourceType(int resourcetypeid) {
        // Reads the AG_RESOURCETYPE row for this id through the query service; its name and
        // "resource_type" are used later.
        return resourceQueryService.query("AG_RESOURCETYPE", resourcetypeid);
    }

    // 在线查询(通过Http)
    private List<Map<String, Object>> onlineHavedata() {
        List<Map<String, Object>> rtnlist = new ArrayList<Map<String, Object>>();
        String resource_type = toString(resourceInfo.get("resource_type"));
        String shanghai = "shanghai";
        // The province comes from inetgeo.properties, is passed through Crypt.getProperty, and is
        // then compared with "shanghai".
        String inetgeo = FileOperation.getPropertiesFile("inetgeo.properties",this).getProperty("inetgeo.province");
        String provinceStr = Crypt.getProperty(inetgeo);

        // The login name is put into the extras, and the whole extras bundle is sent as query
        // parameters; it is empty when no user is logged in.
        if (getContext().getAgUser() != null) {
            extras.putString("loginname", getContext().getAgUser().getUser_Name());
        } else {
            extras.putString("loginname", "");
        }

        // For "shanghai", a missing project status is filled in once from Const.checkedlist and
        // kept in the extras for later pages. For any other province the key is removed so it is
        // not sent.
        if (shanghai.equals(provinceStr)) {
            String projectstatus = extras.getString("projectstatus");
            if (projectstatus == null) {
                projectstatus = Util.getProjectStatusValue(Const.checkedlist);
                extras.putString("projectstatus", projectstatus);
            }
        } else {
            if (extras.getString("projectstatus") != null) {
                extras.remove("projectstatus");
            }
        }

        try {
            // Paging comes from the handler, which moves its own offset forward between runs.
            PagedResult result = remote.query(resource_type, "",
                    loadHandler.getCurrentStart(), loadHandler.getPageSize(),
                    extras);
            if (result != null) {
                total = result.getTotal();
                rtnlist.addAll(result.getData());
            }
        } catch (InterruptedException e) {
            // If interrupted, a dialog reports it and the rows gathered so far (none) are
            // returned.
            showDialog("错误信息...", e.getMessage() + " " + e.getCause());
        }
        return rtnlist;
    }
    
 // 在线查询业务类型资源选择(通过Http)
    private List<Map<String, Object>> onlineHavedataByOrder() {
        // 装载待查询的列表数据
        String orderid = toString(extras.get("orderid"));//业务id
        // Fetches one page of the order's resource links, then makes one remote.find per link to
        // load each full record by its "resourcesid".
        String resourcetypeid = toString(extras.get("resourcetypeid"));//资源类型id
        List<Map<String, Object>> newList = new ArrayList<Map<String, Object>>();
        String resource_type = ValidateUtil.toString(resourceInfo
                .get("resource_type"));

        try {
            // This call also sets the static total from the link query.
            List<Map<String, Object>> list = getNetgeoOrderResource(orderid,
                    resourcetypeid, loadHandler.getCurrentStart(),
                    loadHandler.getPageSize());
            for (int i = 0; i < list.size(); i++) {
                Map<String, Object> map = list.get(i);
                // This local shadows the resourceInfo field and holds only the fetched record.
                Map<String, Object> resourceInfo = JsonUtil.toMap(remote.find(
                        resource_type,
                        ValidateUtil.toLong(map.get("resourcesid"))));
                newList.add(resourceInfo);
            }
        } catch (InterruptedException e) {
            showDialog("错误信息...", e.getMessage() + " " + e.getCause());
        }
        return newList;
    }

    // 离线查询
    private List<Map<String, Object>> offlineHavedata() {
        // 装载待查询的列表数据
        List<Map<String, Object>> newList = new ArrayList<Map<String, Object>>();
        // Rows are filtered by order and resource type, then by "hierachy" when that extra is
        // non-empty, otherwise by "parentid" taken from the "resourceid" extra.
        Bundle bundle = BundleUtil.makeBundleParams("orderid",ValidateUtil.toString(extras.get("orderid")),
        		"resourcetypeid",ValidateUtil.toString(extras.get("resourcetypeid")));
        if(ValidateUtil.notEmpty(extras.get("hierachy"))){
        	bundle.putString("hierachy",ValidateUtil.toString(extras.get("hierachy")));
        }else{
        	bundle.putString("parentid",ValidateUtil.toString(extras.get("resourceid")));
        }
        total = orderResourceService.queryTableCount(
                "AG_ORDER_RESOURCE", bundle);
        // This service takes the page size before the start offset.
        List<Map<String, Object>> list = orderResourceService.query(
                "AG_ORDER_RESOURCE",loadHandler.getPageSize(),
                loadHandler.getCurrentStart(), bundle);
        for (Map<String,Object> map : list) {
        	// Each row's "resourceinfo" text has its double quotes turned into single quotes
        	// before parsing. "orderResourceId" links the row back to its AG_ORDER_RESOURCE id.
        	Map<String,Object> resourceInfo = JsonUtil.toMap(ValidateUtil.toString(map.get("resourceinfo")).replace("\"","'"));
            resourceInfo.put("orderResourceId", map.get("id"));
            newList.add(resourceInfo);
        }
        return newList;
    }
    //获取业务对应的资源列表
    public static List<Map<String, Object>> getNetgeoOrderResource(
            String orderId, String resourceTypeId, int currentStart, int pageSize)
            throws InterruptedException {
    	// Queries the "orderresource" type remotely for one page of an order's resources, sets the
    	// static total when a result comes back, and returns an empty list when none does.
    	Bundle b = BundleUtil.makeBundleParams("orderid",orderId,
        		"resourcetypeid",resourceTypeId);
    	PagedResult result = remote.query("orderresource", "",
                currentStart, pageSize, b);
        if (result != null) {
            ResourceFiberListActivity.total = result.getTotal();
        }
        return result != null ? result.getData()
                : new ArrayList<Map<String, Object>>();
    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View pView, MotionEvent pEvent) {
            // Press shows the pressed icon, and release restores it and opens or closes the popup;
            // returning true consumes every event for this view.
            switch (pEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    pView.setBackgroundResource(R.drawable.gis_user_meun_down);
                    break;
                case MotionEvent.ACTION_UP:
                    pView.setBackgroundResource(R.drawable.gis_user_meun);
                    if (pw != null && pw.isShowing()) {
                    	UserPopupWindow.dismissPw(pw);
                        break;
                    }
                    pw = UserPopupWindow.showPopupWindowByList(ResourceFiberListActivity.this, linear_title, list_view);
                    break;
            }
            return true;
        }
    };
}
