/*
 * Keeps the base screen's title bar and popup menu but uses FiberSchedulerOrderListAdapter and its
 * own paged query. doLoad looks up the resource type from the resourcetypeid extra, writes the
 * user, paging window and filters into params, and queries fsorder_sd. Each page is appended to
 * data, and then the total is passed to loadHandler.
 */
package cn.com.belrofen.business.view.activity.order.fiberscheduler;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belrofen.business.adapter.order.fiberscheduler.FiberSchedulerOrderListAdapter;
import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.util.ToastUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.model.common.PagedResult;
import cn.com.belrofen.business.view.model.db.AgUser;
import cn.com.belrofen.frame.handle.common.AsyncLoadDataHandler;
import cn.com.belrofen.vpipe.R;

import java.util.Map;

public class FiberSchedulerOrderListForSDActivity extends FiberSchedulerOrderListActivity {
    /**
     * This field is static, so one value is shared by every instance of this screen and is
     * overwritten by whichever load finishes last.
     */
    private static int total = 0;// 条目总条数
    /**
     * This hides the base field, and the handler built in init reads this one.
     */
    private int pageSize = 20; //每页多少条数据
    /**
     * This hides the base adapter field; inside this class, adapter means this
     * FiberSchedulerOrderListAdapter, and it is the one given to loadHandler and showRows.
     */
    private FiberSchedulerOrderListAdapter adapter;
    private String title;
    private String code;
    private String ordertype;

    @Override
    protected void init() {
        // The filters are read into this class's own fields, which hide the base title, code and
        // ordertype.
        title = this.toString(this.params.get("title"));
        code = this.toString(this.params.get("code"));
        ordertype = this.toString(this.params.get("ordertype"));
        rl_title = (RelativeLayout) findViewById(R.id.gis_title);
        text_back = (TextView) rl_title.findViewById(R.id.imgvBack);
        imageSet = (ImageView) rl_title.findViewById(R.id.imgvLast);
        text_title = (TextView) rl_title.findViewById(R.id.textCenter);
        text_title.setText(R.string.gis_order_fiberscheduler);
        imageSet.setBackgroundResource(R.drawable.gis_user_meun);
        imageSet.setVisibility(View.VISIBLE);
        imageSet.setOnTouchListener(touchListener);
        text_back.setOnTouchListener(new BackListener(this));
        rl_title.setVisibility(View.VISIBLE);
        moreView = getLayoutInflater().inflate(R.layout.gis_resource_loading, null);
        listView = (ListView) findViewById(R.id.gis_go_list);
        listView.addFooterView(moreView, null, false);
        adapter = new FiberSchedulerOrderListAdapter(data, this);
        listView.setAdapter(adapter);
        loadHandler = new AsyncLoadDataHandler("fiberscheduler_order_list_thread", loadDataRunnable, adapter, moreView, Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(pageSize));
        listView.setOnScrollListener(loadHandler.getAsyncLoadDataScrollListener());
        loadHandler.invokeJob();
    }

    @Override
    protected void doLoad() {
        AgUser agUser = this.getAgUser();
        Map<String, Object> resourceType = this.serviceFactory.getResourceQueryService().queryResourceTypeById(ValidateUtil.toLong(this.params.get("resourcetypeid")));
        // params is the intent's extras Bundle, so these keys are rewritten in place on every
        // page, with start and limit going from 0 and 20 to 20 and 40.
        params.putString("username", agUser.getUser_Account());
        params.putInt("start", loadHandler.getCurrentStart());
        params.putInt("limit", loadHandler.getCurrentStart() + loadHandler.getPageSize());
        params.putString("title", title);
        params.putString("code", code);
        params.putString("ordertype", ordertype);
        // The lookup must return a map, because its resource_type is read without a check.
        params.putString("resource_type",ValidateUtil.toString(resourceType.get("resource_type")));
        try {
            PagedResult result = remote.query("fsorder_sd", "", 3, loadHandler.getCurrentStart(), loadHandler.getCurrentStart() + loadHandler.getPageSize(), params);
            if (result != null) {
                total = result.getTotal();
                // Rows are appended and never cleared, so each call adds the next page after the
                // ones already shown. They join the adapter's list on the UI thread, together
                // with the notice the list needs.
                showRows(data, result.getData(), adapter);
                // The total is handed over after the rows, and only when a result came back.
                loadHandler.setTotal(total);
            }
        } catch (InterruptedException e) {
            ToastUtil.show(this, e.getMessage());
        }
    }
}
