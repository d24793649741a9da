/*
 * Pages fiber scheduling orders from the server into a ListView and lets the user open an order's
 * detail or a user popup menu. init reads the title, code and order type filters from the intent
 * extras, wires the list, adapter and AsyncLoadDataHandler, and then calls invokeJob. The
 * handler's runnable calls doLoad, which subclasses override, so their own queries run through the
 * same wiring. doLoad posts the filters as JSON, and each page is appended to data, the list that
 * the adapter and the click listener share.
 */
package cn.com.belrofen.business.view.activity.order.fiberscheduler;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.belrofen.business.dialog.UserPopupWindow;
import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.listener.order.fiberscheduler.FSOrderListItemListener;
import cn.com.belrofen.business.util.HttpUtil;
import cn.com.belrofen.business.util.JsonUtil;
import cn.com.belrofen.business.util.ToastUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.model.db.AgUser;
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

public class FiberSchedulerOrderListActivity extends PageActivity {
    protected int pageSize = 20;
    protected ListView listView;
    protected SimpleAdapter adapter;
    protected List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();  //数据
    /**
     * doLoad is called virtually, so a subclass that overrides it has its own query run by the
     * handler built around this runnable.
     */
    protected Runnable loadDataRunnable = new Runnable() {
        @Override
        public void run() {
            doLoad();
        }
    };
    protected AsyncLoadDataHandler loadHandler;
    protected Bundle params;
    protected View moreView;
    protected RelativeLayout rl_title;
    protected TextView text_back;
    protected ImageView imageSet;
    protected TextView text_title;
    protected String title;
    protected String code;
    protected String ordertype;
    /**
     * Holds the popup last shown from the title bar, so the next tap can close it instead of
     * opening another.
     */
    protected PopupWindow pw;

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        setContentView(R.layout.gis_order);
        this.params = this.getIntent().getExtras();
        this.init();
    }

    protected void init() {
        title = toString(params.get("title"));
        code = toString(params.get("code"));
        ordertype = toString(params.get("ordertype"));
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
        // Keys map to view ids by position: code fills gis_gsfi_name, title fills gis_gsfi_code,
        // and so on.
        adapter = new SimpleAdapter(this, data, R.layout.gis_customer_order_item, new String[]{
                "code", "title", "ordertypecnname", "creationtime"}, new int[]{R.id.gis_gsfi_name, R.id.gis_gsfi_code, R.id.gis_gsfi_distributeddate, R.id.gis_gsfi_distributeduser});
        listView.setAdapter(adapter);
        loadHandler = new AsyncLoadDataHandler("fiberscheduler_order_list_thread", loadDataRunnable, adapter, moreView, Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(pageSize));
        listView.setOnScrollListener(loadHandler.getAsyncLoadDataScrollListener());
        listView.setOnItemClickListener(new FSOrderListItemListener(this, FiberSchedulerOrderDetailActivity.class.getName(), data));
        loadHandler.invokeJob();
    }

    protected void doLoad() {
        AgUser agUser = this.getAgUser();
        Map<String, Object> p = new HashMap<String, Object>();
        p.put("type", "queryFiberSchedulerOrder");
        p.put("username", agUser.getUser_Account());
        p.put("start", loadHandler.getCurrentStart());
        // limit is start plus page size, so the second page of 20 is sent as start 20 and limit
        // 40.
        p.put("limit", loadHandler.getCurrentStart() + loadHandler.getPageSize());
        // Title and code are wrapped in %, the SQL LIKE wildcard, so A12 is sent as %A12%;
        // ordertype is sent as given.
        p.put("title", "%" + title + "%");
        p.put("code", "%" + code + "%");
        p.put("ordertype", ordertype);
        // The whole filter is sent as one form field named param that holds the JSON text.
        Object[] form = {"param", JsonUtil.toJson(p)};
        try {
            String jsons = this.remote.doPost(HttpUtil.getAndroidQueryURL(this), form);
            JSONObject json = new JSONObject(jsons);
            // getJSONArray and get throw JSONException when list or total is missing, which ends
            // the load at the catch below with no rows added.
            JSONArray js = json.getJSONArray("list");
            int rows = ValidateUtil.toInt(json.get("total"));
            loadHandler.setTotal(rows);
            List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
            for (int i = 0; i < js.length(); i++) {
                JSONObject jo = js.getJSONObject(i);
                // Each JSON object becomes a map so SimpleAdapter can read its keys.
                Map item = JsonUtil.toMap(jo);
                page.add(item);
            }
            // The page joins the adapter's list on the UI thread, together with the notice the
            // list needs.
            showRows(data, page, adapter);
        } catch (InterruptedException e) {
            ToastUtil.show(this, e.getMessage());
        } catch (JSONException e) {
            ToastUtil.show(this, e.getMessage());
        }
    }

    protected View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The pressed drawable shows while the finger is down and is swapped back on
                    // release.
                    v.setBackgroundResource(R.drawable.gis_user_meun_down);
                    break;
                case MotionEvent.ACTION_UP:
                    v.setBackgroundResource(R.drawable.gis_user_meun);
                    // A second tap closes the popup that is showing; otherwise a new one is built
                    // from rl_title and kept in pw.
                    if (pw != null && pw.isShowing()) {
                        UserPopupWindow.dismissPw(pw);
                    } else {
                        pw = UserPopupWindow.showPopupWindowByFs(FiberSchedulerOrderListActivity.this, rl_title);
                    }
                    break;
                default:
                    break;
            }
            // Returning true for every event keeps this view receiving the rest of the gesture, so
            // ACTION_UP arrives after ACTION_DOWN.
            return true;
        }
    };
}
