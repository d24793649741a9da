/*
 * Lists the feedback routes of one order, fetched from the Android query URL by the "code" and
 * "logicalcode" extras, and marks each route's A and Z ends with a colour. init builds the list
 * with a loading footer and hands doLoad, through loadDataRunnable, to an AsyncLoadDataHandler
 * that also acts as the scroll listener and runs the first load through invokeJob. For every row,
 * doLoad calls boll, which makes a second request for that fibre's recorded feedback and sets
 * aboll and zboll. Tapping a row opens the order detail screen through a listener given the same
 * data list.
 */
package cn.com.belrofen.business.view.activity.order.fiberscheduler;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belrofen.business.adapter.order.fiberscheduler.RouteListAdapter;
import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.listener.common.HomeListener;
import cn.com.belrofen.business.listener.order.fiberscheduler.FSOrderListItemListener;
import cn.com.belrofen.business.util.HttpUtil;
import cn.com.belrofen.business.util.JsonUtil;
import cn.com.belrofen.business.util.ToastUtil;
import cn.com.belrofen.business.util.ValidateUtil;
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
 *<p><b>光纤调度走向列表</b></p>
 */
public class FiberSchedulerRouteListActivity extends PageActivity {

    /**
     * Runs loadDataRunnable as its job and takes the total reported by each load.
     */
    protected AsyncLoadDataHandler loadHandler;

    /** 每页记录数 */
    protected int pageSize = 20;

    protected RouteListAdapter adapter;

    protected View moreView;

    protected ListView listView;

    /**
     * The adapter and the item-click listener both hold this list, so rows added to it are what
     * the list shows and what clicks refer to.
     */
    protected List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

    protected Bundle extras;

    /** The same extras, under the name the SD and SH route lists read them by. */
    protected Bundle ps;

    protected RelativeLayout rl_title;;

    protected TextView text_back, text_title;

    protected ImageView imageSet;

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        setContentView(R.layout.gis_order);

        Intent intent = getIntent();
        extras = intent.getExtras();
        ps = extras;

        init();
    }

    protected void init() {
        rl_title = (RelativeLayout) findViewById(R.id.gis_title);
        text_back = (TextView) rl_title.findViewById(R.id.imgvBack);
        imageSet = (ImageView) rl_title.findViewById(R.id.imgvLast);
        text_title = (TextView) rl_title.findViewById(R.id.textCenter);
        text_title.setText(R.string.gis_fs_route_info);
        imageSet.setVisibility(View.VISIBLE);

        imageSet.setOnTouchListener(new HomeListener(this));
        text_back.setOnTouchListener(new BackListener(this));

        rl_title.setVisibility(View.VISIBLE);

        moreView = getLayoutInflater().inflate(R.layout.gis_resource_loading, null);
        listView = (ListView) findViewById(R.id.gis_go_list);

        // The footer is added before setAdapter, which older Android versions require; false keeps
        // the loading row from being selectable.
        listView.addFooterView(moreView, null, false);

        adapter = new RouteListAdapter(data, this);

        listView.setAdapter(adapter);

        loadHandler = new AsyncLoadDataHandler("fiberscheduler_order_list_thread", loadDataRunnable, adapter,
                moreView, 0, 0, pageSize);

        listView.setOnScrollListener(loadHandler.getAsyncLoadDataScrollListener());

        // Clicks open FiberSchedulerOrderDetailActivity with the same data list the adapter shows.
        listView.setOnItemClickListener(new FSOrderListItemListener(this, FiberSchedulerOrderDetailActivity.class
                .getName(), data));

        loadHandler.invokeJob();
    }

    /**
     * 加载工单列表
     */
    protected Runnable loadDataRunnable = new Runnable() {
        public void run() {
            doLoad();
        }
    };

    protected void doLoad() {
        Map<String, Object> params = new HashMap<String, Object>();

        // The request asks for feedback by order code and logical code; the whole map is sent as
        // JSON under the single form field "param".
        params.put("type", "queryFeedBackByLogicalcodeAndOrdercode");
        params.put("ordercode", ValidateUtil.toString(extras.get("code")));
        params.put("logicalcode", ValidateUtil.toString(extras.get("logicalcode")));

        Object[] args = { "param", JsonUtil.toJson(params) };

        List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
        try {
            String json = remote.doPost(HttpUtil.getAndroidQueryURL(this), args);

            JSONObject jsonObject = new JSONObject(json);

            JSONArray jsonArray = jsonObject.getJSONArray("list");

            // The total is read from the response before the rows are parsed, so it is set even if
            // a later row fails to parse.
            loadHandler.setTotal(ValidateUtil.toInt(jsonObject.get("total")));

            for (int i = 0, l = jsonArray.length(); i < l; i++) {
                JSONObject object = jsonArray.getJSONObject(i);

                Map<String, Object> map = new HashMap<String, Object>();
                map.put("opneid", ValidateUtil.toString(object, "opneid"));
                map.put("logicalcode", ValidateUtil.toString(object, "logicalcode"));
                map.put("actname", ValidateUtil.toString(object, "actname"));

                map.put("aroomname", ValidateUtil.toString(object, "aroomname"));
                map.put("aodmname", ValidateUtil.toString(object, "aodmname"));
                map.put("aalias", ValidateUtil.toString(object, "aalias"));
                map.put("aconnector", ValidateUtil.toString(object, "aconnector"));
                map.put("zctname", ValidateUtil.toString(object, "zctname"));
                map.put("zroomname", ValidateUtil.toString(object, "zroomname"));
                map.put("zodmname", ValidateUtil.toString(object, "zodmname"));
                map.put("zalias", ValidateUtil.toString(object, "zalias"));
                map.put("zconnector", ValidateUtil.toString(object, "zconnector"));

                // The server's "fneid" is stored under "fiberid", the key boll sends to look up
                // this fibre's feedback.
                map.put("fiberid", ValidateUtil.toString(object, "fneid"));
                map.put("fiberindex", ValidateUtil.toString(object, "fiberindex"));
                map.put("name", ValidateUtil.toString(object, "name"));
                map.put("fiberno", ValidateUtil.toString(object, "fiberno"));
                map.put("issingle", ValidateUtil.toString(object, "issingle"));

                map.put("ordercode", ValidateUtil.toString(object, "ordercode"));

                map.put("aodmname2", ValidateUtil.toString(object, "aodmname2"));
                // Besides the server fields, each row carries the signed-in user's name and the
                // "type" extra as fibertype.
                map.put("username", getAgUser().getUser_Name());
                map.put("fibertype", ValidateUtil.toString(extras.get("type")));

                map.put("zodmname2", ValidateUtil.toString(object, "zodmname2"));

                // One extra request per row: a response of 20 rows costs 21 requests to the query
                // URL.
                boll(map);

                // Set on every row, so after the loop the adapter's flag follows the last row; an
                // empty list leaves it unchanged.
                if (ValidateUtil.toString(object, "issingle").equals("双纤")) {
                    adapter.setIsDouble(true);
                } else {
                    adapter.setIsDouble(false);
                }

                page.add(map);
            }

            adapter.setListResult(data);
        } catch (InterruptedException e) {
            // On a failed request or bad JSON a toast shows the message, and the rows parsed
            // before the failure still go to showRows.
            ToastUtil.show(this, e.getMessage());
        } catch (JSONException e) {
            ToastUtil.show(this, e.getMessage());
        }
        // The rows read join the adapter's list on the UI thread, together with the notice the
        // list needs.
        showRows(data, page, adapter);
    }

    /**
     * 是否上传过数据
     * @param map
     */
    public void boll(Map<String, Object> map) {
        // 默认
        map.put("aboll", "blue");
        map.put("zboll", "blue");

        // Both ends stay blue unless a feedback record for that end is found below.
        try {
            Map<String, Object> params = new HashMap<String, Object>();

            params.put("type", "queryFeedBackDetailInfo");
            params.put("fiberid", map.get("fiberid"));

            // Queries this fibre's recorded feedback; map must already hold fiberid and the
            // aconnector and zconnector values compared below.
            String json = remote.doPost(HttpUtil.getAndroidQueryURL(this), "param", JsonUtil.toJson(params));//从服务器段查询记录

            if (json.equals("{total:0,list:[]}")) {
                map.put("aboll", "blue");
                map.put("zboll", "blue");
            }

            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("list");

            if (jsonArray.length() > 0) {
                for (int i = 0, l = jsonArray.length(); i < l; i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    // A record's fbcode matching the row's connector makes that end green,
                    // otherwise red; records are read in order and the last one for an end
                    // decides. Example: two "a" records, the first matching aconnector and the
                    // second not, leave aboll red. optString gives an empty string for a missing
                    // fbaztype, so such a record changes neither end.
                    if (object.optString("fbaztype").equals("a")) {
                        if (!object.optString("fbcode").equals(map.get("aconnector"))) {
                            map.put("aboll", "red");
                        } else {
                            map.put("aboll", "green");
                        }
                    }
                    if (object.optString("fbaztype").equals("z")) {
                        if (!object.optString("fbcode").equals(map.get("zconnector"))) {
                            map.put("zboll", "red");
                        } else {
                            map.put("zboll", "green");
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, network or parse, is only toasted; colours already set stay, so a
            // failure before any record is read leaves both ends blue.
            ToastUtil.show(this, e.getMessage());
        }
    }
}
