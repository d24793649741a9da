/*
 * Shows the fiber-open resource list in a pull-to-refresh view. Each refresh, including the first
 * one that init triggers, builds and runs a new AsyncTaskGetData. The task's getData calls
 * doLoadData, which loads one page from the local order table or from an HTTP query. doLoadData
 * then returns the newest page through list_result. pageInfo holds the paging offset, size and
 * total; it is shared with the task and also acts as the list's scroll listener.
 */
package cn.com.belrofen.business.view.activity.resdisplay;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belrofen.business.adapter.resdisplay.ResourceListAdapter;
import cn.com.belrofen.business.dialog.UserPopupWindow;
import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.listener.resdispaly.ListViewOnItemClickListener;
import cn.com.belrofen.business.service.common.ResourceQueryService;
import cn.com.belrofen.business.service.order.OrderResourceService;
import cn.com.belrofen.business.thread.list.AsyncTaskGetData;
import cn.com.belrofen.business.util.BundleUtil;
import cn.com.belrofen.business.util.JsonUtil;
import cn.com.belrofen.business.util.PageInfo;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.model.common.PagedResult;
import cn.com.belrofen.custom.control.PullToRefreshListView;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.handle.common.AsyncLoadDataHandler;
import cn.com.belrofen.vpipe.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 资源列表(纤芯开放)
 */
public class ResourceFiberOpenListActivity extends PageActivity {
    // 总数
    private static int            total      = 0;
    // 页签
    RelativeLayout        linear_title;
    /**
     * Popup from the title-bar menu button; it is kept so the next tap closes it.
     */
    PopupWindow pw;
    PullToRefreshListView list_view;
    private ResourceListAdapter listAdapter;
    private AsyncLoadDataHandler       loadHandler;
    /**
     * Holds only the newest page; doLoadData replaces it on each load and getData returns it.
     */
    List<Map<String,Object>> list_result = new ArrayList<Map<String,Object>>();
    /**
     * The list the adapter displays; it is also handed to each AsyncTaskGetData.
     */
    private List<Map<String, Object>> data = new ArrayList<Map<String,Object>>();
    // 资源类型信息
    private Map<String, Object> resourceInfo     = new HashMap<String, Object>();
    // 页面元素
    private int                   currentStart;
    /**
     * Step by which pageInfo's page size grows after each non-empty load.
     */
    private int                   pageSize       = 20;
    // 扩展属性
    private List<Map<String, Object>> showParamList;
    // 服务类
    private ResourceQueryService  resourceQueryService;
    private OrderResourceService  orderResourceService;
    private ListViewOnItemClickListener listViewItem;
    Bundle extras;
    private PullToRefreshListView.OnRefreshListener onRefreshListener;
    /**
     * Paging state read by both query paths and updated in doLoadData; it is created first because
     * the task and the scroll listener both use it.
     */
    private PageInfo pageInfo;
    private AsyncTaskGetData asyncTaskGetData;

    protected void onCreateActivity(Bundle savedInstanceState) {
        setContentView(R.layout.gis_resource_list_pull);
        resourceQueryService = serviceFactory
                .getResourceQueryService();
        orderResourceService = serviceFactory
                .getOrderResourceService();
        init();
    }

    protected void init() {
    	pageInfo = new PageInfo();
        extras = this.getIntent().getExtras();
        extras.getBoolean("select");
        int resourcetypeid = extras.getInt("resourcetypeid");
        showParamList = resourceQueryService
                .queryListAttrInfoByTypeId(resourcetypeid);
        linear_title = (RelativeLayout) findViewById(R.id.gis_rl_title);
        TextView textCenter = (TextView) linear_title
                .findViewById(R.id.textCenter);
        TextView imgv = (TextView) linear_title.findViewById(R.id.imgvBack);
        list_view = (PullToRefreshListView) findViewById(R.id.listView);
        ImageView imgvLast = (ImageView) linear_title.findViewById(R.id.imgvLast);
        imgvLast.setBackgroundResource(R.drawable.gis_user_meun);
        imgvLast.setOnTouchListener(touchListener);
        imgvLast.setVisibility(View.VISIBLE);
        // The resource type id goes to the adapter as text, so 12 becomes "12".
        listAdapter = new ResourceListAdapter(this, data,
                R.layout.gis_include_list_item, showParamList,resourcetypeid+"");
        list_view.setAdapter(listAdapter);
        textCenter.setText("纤芯开放列表");
        imgv.setOnTouchListener(new BackListener(this));
        LinearLayout gis_rl_content = (LinearLayout) findViewById(R.id.gis_rl_content);
        gis_rl_content.setLayoutParams(params);
        onRefreshListener = refreshListener();
        list_view.setOnRefreshListener(onRefreshListener);
        // 首次加载数据
        onRefreshListener.onRefresh();
        list_view.setOnScrollListener(pageInfo);
    }
    /**
     * 刷新事件
     * @return
     */
    private PullToRefreshListView.OnRefreshListener refreshListener() {
        return new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A new task is built on every refresh because an AsyncTask instance can only be
                // executed once.
                getAsyncTaskGetData().execute();
            }
        };
    }
    /**
     * 构建获取数据异步类
     * @return
     */
    final AsyncTaskGetData getAsyncTaskGetData(){
        asyncTaskGetData = new AsyncTaskGetData(this,list_view,listAdapter,data,pageInfo) {
            @Override
            public void init() {
            }
            @Override
            public List<Map<String, Object>> getData() {
            	// Both "datasource" branches call doLoadData, so the flag does not change the
            	// query here.
            	int flag = ValidateUtil.toInt(extras.get("datasource"));
                if (flag == 1) {
                    doLoadData();
                }else {
                    doLoadData();
                }
                return list_result;
            }
        };
        return asyncTaskGetData;
    }

    final void doLoadData() {
        List<Map<String, Object>> newList = new ArrayList<Map<String, Object>>();
        // Offline is used when the inherited orderModel flag is on and "isquery" is not set; every
        // other case queries online.
        if (orderModel&&!extras.getBoolean("isquery",false)) {
            newList = offlineHavedata();//离线查询
        }else {
            newList = onlineHavedata();//在线查询
        }
        pageInfo.setTotal(total);
        // After a non-empty page, the start becomes the old page size and the size grows by 20.
        // For example, a size of 20 becomes start 20 and size 40, and the next load gives start 40
        // and size 60. An empty page leaves both as they were.
        if (!newList.isEmpty()) {
            pageInfo.setCurrentStart(pageInfo.getPageSize());
            pageInfo.setPageSize(pageInfo.getPageSize()+pageSize);
        }
        if (list_result == null)
            list_result = new ArrayList<Map<String, Object>>();
        // The page replaces list_result rather than being appended to it.
        list_result = newList;
    }

    private Map<String, Object> getResourceType(int resourcetypeid) {
        return resourceQueryService.query("AG_RESOURCETYPE", resourcetypeid);
    }

    // 在线查询(通过Http)
    private List<Map<String, Object>> onlineHavedata() {
        List<Map<String, Object>> rtnlist = new ArrayList<Map<String, Object>>();
        // The online query type is the resource_type extra the detail's link hands on.
        String objectType = toString(extras.getString("resource_type"));

        try {
        	// The start and size come from pageInfo, and the whole extras bundle is sent as query
        	// parameters; total is set from the result when one comes back.
        	PagedResult result = remote.query(objectType, "",
        			pageInfo.getCurrentStart(), pageInfo.getPageSize(),
                    extras);
            if (result != null) {
                total = result.getTotal();
                rtnlist.addAll(result.getData());
            }
        } catch (final InterruptedException e) {
            // This runs on the loading task's thread, so the error is shown on the UI thread.
            runOnUiThread(new Runnable() {
                public void run() {
                    showDialog("错误信息...", e.getMessage() + " " + e.getCause());
                }
            });
        }
        return rtnlist;
    }
    

    // 离线查询
    private List<Map<String, Object>> offlineHavedata() {
        // 装载待查询的列表数据
        List<Map<String, Object>> newList = new ArrayList<Map<String, Object>>();
        // Rows are filtered by order and resource type, then by "hierachy" when that extra is
        // non-empty, otherwise by "parentid" taken from "resourceid".
        Bundle bundle = BundleUtil.makeBundleParams("orderid",ValidateUtil.toString(extras.get("orderid")),
        		"resourcetypeid",ValidateUtil.toString(extras.get("resourcetypeid")));
        if(ValidateUtil.notEmpty(extras.get("hierachy"))){
        	bundle.putString("hierachy",ValidateUtil.toString(extras.get("hierachy")));
        }else{
        	bundle.putString("parentid",ValidateUtil.toString(extras.get("resourceid")));
        }
        total = orderResourceService.queryTableCount(
                "AG_ORDER_RESOURCE", bundle);
        // The page size is passed before the start offset, both taken from pageInfo.
        List<Map<String, Object>> list = orderResourceService.query(
                "AG_ORDER_RESOURCE",pageInfo.getPageSize(),
                pageInfo.getCurrentStart(), bundle);
        for (Map<String,Object> map : list) {
        	// Double quotes in "resourceinfo" are turned into single quotes before parsing, and
        	// "orderResourceId" links each row back to its table id.
        	Map<String,Object> resourceInfo = JsonUtil.toMap(ValidateUtil.toString(map.get("resourceinfo")).replace("\"","'"));
            resourceInfo.put("orderResourceId", map.get("id"));
            newList.add(resourceInfo);
        }
        return newList;
    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View pView, MotionEvent pEvent) {
            // Press shows the pressed icon, and release restores it and opens or closes the popup;
            // every event is consumed.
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
                    pw = UserPopupWindow.showPopupWindowByList(ResourceFiberOpenListActivity.this, linear_title, list_view);
                    break;
            }
            return true;
        }
    };
}
