/*
 * Shows a bare title bar with only a back control, and a SimpleAdapter over order code, title,
 * external order id and schedule end; tapping a row opens the SH optic list. doLoad takes the
 * query name from the resource type of the resourcetypeid extra and the source number from the
 * datasource extra.
 */
package cn.com.belrofen.business.view.activity.order.fiberscheduler;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.listener.order.fiberscheduler.FSOrderListItemListener;
import cn.com.belrofen.business.util.ToastUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.model.common.PagedResult;
import cn.com.belrofen.business.view.model.db.AgUser;
import cn.com.belrofen.frame.handle.common.AsyncLoadDataHandler;
import cn.com.belrofen.vpipe.R;

import java.util.Map;

public class FiberSchedulerOrderListForSHActivity extends FiberSchedulerOrderListActivity {
    /**
     * This hides the base pageSize, and the handler created in init is given this one.
     */
    private int pageSize = 20; // 每页多少条数据
    /**
     * This field is static, so all instances share it and the last load to finish sets it.
     */
    private static int total = 0;// 工单总条数

    @Override
    protected void init() {
        rl_title = (RelativeLayout) findViewById(R.id.gis_title);
        text_back = (TextView) rl_title.findViewById(R.id.imgvBack);
        text_title = (TextView) rl_title.findViewById(R.id.textCenter);
        text_back.setOnTouchListener(new BackListener(this));
        rl_title.setVisibility(View.VISIBLE);
        moreView = getLayoutInflater().inflate(R.layout.gis_resource_loading, null);
        listView = (ListView) findViewById(R.id.gis_go_list);
        listView.addFooterView(moreView, null, false);
        adapter = new SimpleAdapter(this, data, R.layout.gis_customer_order_item, new String[]{
                "code", "title", "externalorderid", "scheduleend"}, new int[]{R.id.gis_gsfi_name, R.id.gis_gsfi_code, R.id.gis_gsfi_distributeddate, R.id.gis_gsfi_distributeduser});
        listView.setAdapter(adapter);
        loadHandler = new AsyncLoadDataHandler("fiberscheduler_order_list_thread", loadDataRunnable, adapter, moreView, Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(pageSize));
        listView.setOnScrollListener(loadHandler.getAsyncLoadDataScrollListener());
        // The listener holds the same data list that doLoad appends to, along with the class name
        // of the SH optic list.
        listView.setOnItemClickListener(new FSOrderListItemListener(this, FiberSchedulerOpticListForSHActivity.class.getName(), data));
        loadHandler.invokeJob();
    }

    @Override
    protected void doLoad() {
        AgUser agUser = this.getAgUser();
        Map<String, Object> resourceType = this.serviceFactory.getResourceQueryService().queryResourceTypeById(ValidateUtil.toLong(this.params.get("resourcetypeid")));
        params.putString("username", agUser.getUser_Account());
        params.putInt("start", loadHandler.getCurrentStart());
        // start and limit mark a window, such as 20 and 40 for the second page.
        params.putInt("limit", loadHandler.getCurrentStart() + loadHandler.getPageSize());
        params.putString("resource_type",ValidateUtil.toString(resourceType.get("resource_type")));
        try {
            // The resource type string doubles as the query name, the same value just stored under
            // resource_type.
            String resource = ValidateUtil.toString(resourceType.get("resource_type"));
            // The SD list fixes the source at 3, but here the source number comes from the
            // datasource extra.
            int datasource = ValidateUtil.toInt(params.get("datasource"));
            PagedResult result = remote.query(resource,"",datasource, loadHandler.getCurrentStart(), loadHandler.getCurrentStart() + loadHandler.getPageSize(), params);
            if (result != null) {
                total = result.getTotal();
                // The page joins the adapter's list on the UI thread, together with the notice
                // the list needs.
                showRows(data, result.getData(), adapter);
                loadHandler.setTotal(total);
            }
        } catch (InterruptedException e) {
            ToastUtil.show(this,e.getMessage());
        }
    }

}
