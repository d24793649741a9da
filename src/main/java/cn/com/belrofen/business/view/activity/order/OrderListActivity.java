/*
 * Lists the current user's orders of one type and status a page at a time. The rows come from the
 * local AG_ORDER table or from the remote agorder query. init builds the list, its footer and an
 * AsyncLoadDataHandler that is given loadDataRunnable, and invokeJob starts the first load. Each
 * load runs doLoadData, which picks offline or online access from orderModel and the isdownload
 * extra, then copies the accumulated rows into shown on the UI thread for the adapter. The adapter
 * also shares currentUpdate, a map of locally stored order codes, and the title's menu button
 * opens or closes a user popup.
 */
package cn.com.belrofen.business.view.activity.order;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.com.belrofen.business.adapter.order.OrderListAdapter;
import cn.com.belrofen.business.dialog.UserPopupWindow;
import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.service.order.OrderResourceService;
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
import java.util.Set;

/**
 * <p>
 * Description:工单列表
 * </p>
 */
public class OrderListActivity extends PageActivity {
    /**
     * Every page loaded so far. Both loaders append to it and nothing clears it, so each copy made
     * in doLoadData holds all pages in load order.
     */
    private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
    /**
     * The rows the adapter shows. doLoadData hands them over from data on the UI thread.
     */
    private List<Map<String, Object>> shown = new ArrayList<Map<String, Object>>();
    private AsyncLoadDataHandler loadHandler;
    private OrderListAdapter adapter;
    private boolean isdownload;
    /**
     * The intent extras, or an empty bundle; type, status and isdownload are read from it on every
     * load.
     */
    private Bundle ps;
    /**
     * Order codes found in the local table, each mapped to 2. The adapter holds this same map, and
     * each load merges new codes in without removing old ones.
     */
    private HashMap<String, Object> currentUpdate = new HashMap<String, Object>();
    /**
     * Rows per page, used both by the handler and by the local table query.
     */
    private int pageSize = 20;
    private View moreView;
    RelativeLayout linear_title;
    private OrderResourceService service;
    /**
     * The popup built by the menu button, or null before the first tap; back presses and screen
     * touches close it first.
     */
    PopupWindow pw;

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        setContentView(R.layout.gis_order);
        this.service = serviceFactory.getOrderResourceService();
        init();
    }

    /**
     * <p>
     * Description:初始化
     * </p>
     */
    private void init() {
        // Without extras (the DW check opens it so) the list runs with an empty bundle.
        ps = this.getIntent().getExtras() != null ? this.getIntent().getExtras() : new Bundle();
        // Read once here for the adapter, while doLoadData reads the extra again itself.
        this.isdownload = ps.getBoolean("isdownload", false);

        // 初始化加载更多View
        moreView = getLayoutInflater().inflate(R.layout.gis_resource_loading,
                null);

        linear_title = (RelativeLayout) findViewById(R.id.gis_title);
        ImageView menu = (ImageView) linear_title.findViewById(R.id.imgvLast);
        menu.setBackgroundResource(R.drawable.gis_user_meun);
        menu.setVisibility(View.VISIBLE);
        // The menu image reacts to raw touches through touchListener rather than to clicks.
        menu.setOnTouchListener(touchListener);
        linear_title.findViewById(R.id.imgvBack).setOnTouchListener(new BackListener(this));

        ListView listView = (ListView) findViewById(R.id.gis_go_list);
        adapter = new OrderListAdapter(shown, this, currentUpdate, orderModel,
                isdownload, ValidateUtil.toInt(ps.get("status")));
        // 为ListView加载“加载更多”
        listView.addFooterView(moreView, null, false);
        listView.setAdapter(adapter);

        // The handler gets the load runnable, the adapter and footer it updates, a start and a
        // total of 0, and the page size.
        loadHandler = new AsyncLoadDataHandler("resourceList_thread",
                loadDataRunnable, adapter, moreView, 0, 0, pageSize);

        listView.setOnScrollListener(loadHandler.getAsyncLoadDataScrollListener());

        // Starts the first load; nothing is fetched before this call.
        loadHandler.invokeJob();
    }

    /**
     * <p>
     * Description:加载数据
     * </p>
     */
    final void doLoadData() {
        // Filters on the logged-in account plus the type and status extras.
        Bundle params = makeBundleParams("acceptedaccount", getAgUser()
                .getUser_Account(), "type",
                ValidateUtil.toInt(ps.get("type")), "status",
                ValidateUtil.toInt(ps.get("status")));
        // Runs before the branch below, so the adapter's map already holds the local codes when
        // the rows arrive.
        currentUpdate.putAll(currentUpdate(params));
        // In offline mode the local table is used when isdownload is missing or true, and the
        // remote query only when it is present and false. In online mode the local table is used
        // only when isdownload is present and true. For example, online mode with no isdownload
        // extra takes the remote query.
        if (orderModel) {
            if (ValidateUtil.empty(ps.get("isdownload"))
                    || (ps.getBoolean("isdownload", false))) {
                offlineAccessOrder(params);
            } else if (!ps.getBoolean("isdownload")) {
                onlinkAccessOrder(params);
            }
        } else {
            if ((!ValidateUtil.empty(ps.get("isdownload")))
                    && (ps.getBoolean("isdownload", false))) {
                if (ps.getBoolean("isdownload")) {
                    offlineAccessOrder(params);
                }
            } else {
                onlinkAccessOrder(params);
            }

        }
        // The rows loaded so far reach the adapter's list on the UI thread, together with the
        // notice the list needs.
        final List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>(data);
        // The copy taken above lets a later load append to data while the UI thread swaps this
        // snapshot into shown.
        runOnUiThread(new Runnable() {
            public void run() {
                // shown is replaced as a whole rather than appended to, since data already holds
                // every earlier page.
                shown.clear();
                shown.addAll(rows);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void offlineAccessOrder(Bundle params) {
        // total counts all matching local rows, while the query below returns only the page
        // starting at the handler's current start.
        int total = service.queryTableCount("AG_ORDER", params);
        if (data == null) {
            data = new ArrayList<Map<String, Object>>();
        }
        data.addAll(service.query("AG_ORDER", pageSize,
                loadHandler.getCurrentStart(), params));
        // With no local rows the remote query is tried; it appends to data and sets the handler's
        // total itself.
        if (total == 0) {
            onlinkAccessOrder(params);
        }
        // Example: no local and no remote rows leaves data empty, so the offline toast shows. No
        // local rows but five remote rows skips both branches here and keeps the remote total.
        if (data.size() == 0) {
            ToastUtil.show(
                    this,
                    "【离线模式】您当前没有需要处理的"
                            + message(ValidateUtil.toInt(ps.get("status")))
                            + "工单或请确认您是否已下载"
                            + message(ValidateUtil.toInt(ps.get("status")))
                            + "工单！");
        } else if (total != 0) {
            loadHandler.setTotal(total);
        }
    }

    private void onlinkAccessOrder(Bundle params) {
        try {
            // Requests one page from the handler's current start; the handler's total is stored
            // before the rows are appended.
            PagedResult pr = remote.query("agorder", "",
                    loadHandler.getCurrentStart(), loadHandler.getPageSize(),
                    params);
            if (pr != null) {
                loadHandler.setTotal(pr.getTotal());
                if (data == null) {
                    data = new ArrayList<Map<String, Object>>();
                }
                data.addAll(pr.getData());
                // A zero total and a null result both show the empty-list message, with the label
                // chosen from the status code.
                if (pr.getTotal() == 0) {
                    ToastUtil.show(
                            this,
                            "您当前没有需要处理的"
                                    + message(ValidateUtil.toInt(ps.get("status")))
                                    + "工单");
                }
            } else {
                ToastUtil.show(
                        this,
                        "您当前没有需要处理的"
                                + message(ValidateUtil.toInt(ps.get("status")))
                                + "工单");
            }

        } catch (InterruptedException e) {
            // An interrupted remote call is reported as a network error and leaves data and the
            // total unchanged.
            ToastUtil.show(this, "网络连接错误:" + e.getMessage());
        }
    }

    /**
     * <p>
     * Description: 更新动态条件
     * </p>
     * 
     * @param params
     */
    private HashMap<String, Object> currentUpdate(Bundle params) {
        // Queries every local AG_ORDER row matching params, without paging, and keys each
        // ordercode value to 2.
        List<Map<String, Object>> list = service.query("AG_ORDER", params);
        HashMap<String, Object> map = new HashMap<String, Object>();
        // Rows without an ordercode key add nothing, and duplicate codes collapse into one entry.
        for (Map<String, Object> item : list) {
            Set<String> sets = item.keySet();
            for (String key : sets) {
                if ("ordercode".equals(key)) {
                    map.put(ValidateUtil.toString(item.get(key)), 2);
                }
            }
        }
        return map;
    }

    /**
     * 加载线程
     * 
     */
    private Runnable loadDataRunnable = new Runnable() {
        public void run() {
            doLoadData();
        }
    };

    @Override
    public void onBackPressed() {
        // The first back press only closes an open popup; the next one finishes the activity.
        if (pw != null && pw.isShowing()) {
            UserPopupWindow.dismissPw(pw);
        } else {
            this.finish();
        }
    }

    /**
     * <p>
     * Description: 触摸时关闭弹出菜单
     * </p>
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the activity closes the popup before normal handling.
        UserPopupWindow.dismissPw(pw);
        return super.onTouchEvent(event);
    }

    /**
     * 头部右侧按钮监听
     */
    private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true for ACTION_DOWN is what lets this listener receive the matching
            // ACTION_UP.
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:// 按下
                v.setBackgroundResource(R.drawable.gis_user_meun_down);
                break;
            case MotionEvent.ACTION_UP:// 松开
                v.setBackgroundResource(R.drawable.gis_user_meun);
                // The release either closes an open popup or builds a new one for this activity
                // and title bar with orderModel, keeping it in pw.
                if (pw != null && pw.isShowing()) {
                    UserPopupWindow.dismissPw(pw);
                } else {
                    pw = UserPopupWindow.showPopupWindowByOrder(
                            OrderListActivity.this, linear_title, orderModel);
                }
                break;
            }
            return true;
        }
    };

    /**
     * Turns a status code into the label used in the toasts. Only 1, 2 and 3 have one, and any
     * other code gives an empty string, so the message then has no label.
     */
    public String message(int code) {
        String message = "";
        if (code == 1) {
            message = "未核查";
        } else if (code == 2) {
            message = "待审核";
        } else if (code == 3) {
            message = "已审核";
        }
        return message;
    }
}
