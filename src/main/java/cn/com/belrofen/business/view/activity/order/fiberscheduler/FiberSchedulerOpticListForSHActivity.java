/*
 * Lists the optic routes of one fiber scheduling order a page at a time. init sets up the title
 * bar, list, footer and OpticListAdapter, builds an AsyncLoadDataHandler around loadDataRunnable,
 * and then calls invokeJob. doLoad queries fsorderoptic_sh with the order code from ps and turns
 * each returned row into a display map. It hands each page to showRows, which adds it to data, the
 * list the adapter and the item click listener both hold.
 */
package cn.com.belrofen.business.view.activity.order.fiberscheduler;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belrofen.business.adapter.order.fiberscheduler.OpticListAdapter;
import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.listener.common.HomeListener;
import cn.com.belrofen.business.listener.order.fiberscheduler.FSOrderListItemListener;
import cn.com.belrofen.business.util.JsonUtil;
import cn.com.belrofen.business.util.ToastUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.model.common.PagedResult;
import cn.com.belrofen.frame.handle.common.AsyncLoadDataHandler;
import cn.com.belrofen.vpipe.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FiberSchedulerOpticListForSHActivity extends FiberSchedulerOpticListActivity {
    /**
     * Once doLoad has run, this refers to the same Bundle as ps, so the ordercode, start and limit
     * keys it writes also end up in ps.
     */
    private Bundle parames = null;

    @Override
    protected void init() {
        rl_title = (RelativeLayout) findViewById(R.id.gis_title);
        text_back = (TextView) rl_title.findViewById(R.id.imgvBack);
        imageSet = (ImageView) rl_title.findViewById(R.id.imgvLast);
        text_title = (TextView) rl_title.findViewById(R.id.textCenter);
        text_title.setText(R.string.gis_fs_optic_info);
        imageSet.setVisibility(View.VISIBLE);
        imageSet.setOnTouchListener(new HomeListener(this));
        text_back.setOnTouchListener(new BackListener(this));
        rl_title.setVisibility(View.VISIBLE);
        moreView = getLayoutInflater().inflate(R.layout.gis_resource_loading, null);
        listView = (ListView) findViewById(R.id.gis_go_list);
        // The footer is added before setAdapter, which older ListView versions require, and the
        // false flag keeps it from being selectable.
        listView.addFooterView(moreView, null, false);
        adapter = new OpticListAdapter(data,this);
        listView.setAdapter(adapter);
        loadHandler = new AsyncLoadDataHandler("fiberscheduler_order_list_thread", loadDataRunnable, adapter, moreView, Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(pageSize));
        listView.setOnScrollListener(loadHandler.getAsyncLoadDataScrollListener());
        // The listener holds the same data list that doLoad appends to, along with the class name
        // of the route list screen.
        listView.setOnItemClickListener(new FSOrderListItemListener(this, FiberSchedulerRouteListForSHActivity.class.getName(), data));
        // This comes last because doLoad reads loadHandler and writes into data and adapter, so
        // all of them must be set up before the first load starts.
        loadHandler.invokeJob();
    }

    @Override
    protected void doLoad() {
        parames = ps;
        Map<String, Object> p = new HashMap<String, Object>();
        String code = ValidateUtil.toString(ps.get("code"));  //工单编号
        String ordertype = ValidateUtil.toString(ps.get("ordertypecnname"));//工单类型
        String title = ValidateUtil.toString(ps.get("title")); //工单名称
        parames.putString("ordercode", code);
        parames.putInt("start", loadHandler.getCurrentStart());
        // limit is an end index, not a count: with start 40 and a page size of 20 it is 60, and
        // the query below gets the same pair.
        parames.putInt("limit", loadHandler.getCurrentStart() + loadHandler.getPageSize());
        Object[] form = {"param", JsonUtil.toJson(p)};
        try {
            PagedResult result = this.remote.query("fsorderoptic_sh", "", 3, loadHandler.getCurrentStart(), loadHandler.getCurrentStart() + loadHandler.getPageSize(), parames);
            // A null result adds no rows and leaves the total as it was.
            if(result!=null) {
                loadHandler.setTotal(result.getTotal());
                List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
                for (int i = 0; i < result.getData().size(); i++) {
                    Map l = (Map) result.getData().get(i);
                    String asite = toString(l.get("asite"));
                    String zsite = toString(l.get("zsite"));
                    // fall back to the room when no site is given
                    if (asite.equals("")) {
                        asite = toString(l.get("aroom"));
                    }
                    if (zsite.equals("")) {
                        zsite = toString(l.get("zroom"));
                    }
                    Map<String, Object> m = new HashMap<String, Object>();
                    m.put("logicalcode", toString(l.get("logicalcode")));
                    m.put("type", toString(l.get("optictype")));
                    m.put("asite", asite);
                    m.put("zsite", zsite);
                    m.put("aroom", toString(l.get("aroom")));
                    m.put("zroom", toString(l.get("zroom")));
                    // Every row gets the fixed object type site and the order code taken from ps.
                    m.put("object_type", "site");
                    m.put("ordercode", code);
                    m.put("needsch", toString(l.get("needsch")));
                    // The order type text is checked for three substrings in turn, and the first
                    // one found picks the label; a type that contains none of them leaves
                    // standardname out of the map.
                    if (ordertype.indexOf("传输系统") >= 0) {
                        // Example: tsname T1, asite A and zsite Z give the label prefix, then T1,
                        // two spaces, then A-Z.
                        m.put("standardname", "标签:" + toString(l.get("tsname")) + "  " + asite + "-" + zsite);
                    } else if (ordertype.indexOf("裸纤业务") >= 0) {
                        m.put("standardname", "标签:" + toString(l.get("usedfor")) + "," + toString(l.get("logicalcode")));
                    } else if (ordertype.indexOf("业务光路") >= 0) {
                        // A missing twosidename yields the title followed by a bare comma.
                        m.put("standardname", title + "," + (null != l.get("twosidename") ? ValidateUtil.toString(l.get("twosidename")) : ""));
                    }
                    page.add(m);
                }
                // The page joins the adapter's list on the UI thread, together with the notice
                // the list needs.
                showRows(data, page, adapter);
            }
            adapter.setListResult(data);
        } catch (InterruptedException e) {
            ToastUtil.show(this,"获取数据失败，请重新获取!");
        }
    }
}
