/*
 * Shows the resources linked to one order as tabs, one per resource type. getTabData fetches the
 * order's resource-type groups from the remote orderresource query. getFragmentData builds one
 * list fragment per group from the local resource type row, and getFragmentTabTitle names the tabs
 * with the same lookup. Each fragment loads its pages in one of four ways, chosen by orderModel
 * and by its bundle's datasource and isordertype: the local AG_ORDER_RESOURCE table, remote
 * order-resource links followed by each resource's own record, a remote query by resource type, or
 * a posted RMS query. setListAdapter must run before any load, because it fills the resource type
 * row that the remote loads read.
 */
package cn.com.belrofen.business.view.activity.order;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import cn.com.belrofen.business.adapter.resdisplay.ResourceListAdapter;
import cn.com.belrofen.business.listener.resdispaly.ListViewOnItemClickListener;
import cn.com.belrofen.business.listener.reslist.CloseCurrentListener;
import cn.com.belrofen.business.util.BundleUtil;
import cn.com.belrofen.business.util.HttpUtil;
import cn.com.belrofen.business.util.JsonUtil;
import cn.com.belrofen.business.util.ToastUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.model.common.PagedResult;
import cn.com.belrofen.frame.base.activity.BaseTabActivity;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.fragment.BaseListFragment;
import cn.com.belrofen.vpipe.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderResFragmentTabListActivity extends BaseTabActivity {

    @Override
    public List<Map<String, Object>> getTabData() throws Exception {

        // Asks for the order's resources grouped by type through the SELECTBYRESTYPE statement.
        Bundle params = makeBundleParams(
                "orderid",
                ValidateUtil.toString(bundle.get("orderid")),
                "_SELECT_STATEMENT",
                "SELECTBYRESTYPE");
        // Only the first 500 groups are requested, from offset 0.
        PagedResult r =remote.query("orderresource", "", 0,
                500, params);

        // A null result or a zero total leaves tabs unchanged.
        if ((r != null) && (r.getTotal() > 0)) {
            tabs.addAll(r.getData());
        }

        return tabs;
    }

    @Override
    public List<Map<String, Fragment>> getFragmentData() {

        // Runs over tabs, so getTabData must have filled them first; each call appends to data
        // again.
        for (int i = 0; i < tabs.size(); i++) {
            Map<String, Object> tab = tabs.get(i);
            Map<String, Object> map = serviceFactory.getResourceQueryService()
                    .query("AG_RESOURCETYPE", ValidateUtil.toInt(tab
                    .get("resourcetypeid")));
            String key = toString(toString(map.get("resource_name")));
            Map<String, Fragment> tabItem = new HashMap<String, Fragment>();
            // The type row's id, not the tab's resourcetypeid, is passed on, and isordertype marks
            // these fragments for order-based loading.
            Bundle params = makeBundleParams("resourcetypeid",
                    ValidateUtil.toInt(map.get("id")), "isordertype", true);
            // putAll copies the activity's extras over these values, so an extra with the same
            // name, such as resourcetypeid or isordertype, replaces the value set above.
            params.putAll(bundle);
            Fragment f = createFragment(params);
            // Each tab becomes one single-entry map from the type's resource_name to its fragment.
            tabItem.put(key, f);
            data.add(tabItem);
        }
        return data;
    }

    @Override
    public String getFragmentTabTitle(Map<String, Object> tab) {
        // Same lookup as getFragmentData, so the title matches the fragment's key.
        Map<String, Object> map = serviceFactory.getResourceQueryService()
                .query("AG_RESOURCETYPE",
                ValidateUtil.toInt(tab.get("resourcetypeid")));
        return toString(map.get("resource_name"));
    }

    private Fragment createFragment(final Bundle bd) {

        // The fragment captures bd, and every load reads its ids and flags from it.
        BaseListFragment baseListFragment = new BaseListFragment() {

            // Empty until setListAdapter fills it; the remote loads read resource_type from it.
            private Map<String, Object> resourceInfo = new HashMap<String, Object>();
            private List<Map<String, Object>> showParamList;

            /**
             * 设置item点击事件
             */
            @Override
            public AdapterView.OnItemClickListener setOnItemClickListener() {
                // A missing select flag reads as false.
                boolean select = bd.getBoolean("select");
                // The listener gets the same data list the fragment fills, along with the whole
                // bundle.
                AdapterView.OnItemClickListener onItemClickListener = new ListViewOnItemClickListener(
                        act, data, select, OrderResFragmentTabListActivity.this.orderModel,
                        bd.getInt("resourcetypeid"), bd);
                return onItemClickListener;
            }

            /*
             * 设置适配器
             */
            @Override
            public BaseAdapter setListAdapter() {
                this.resourceInfo = getResourceType(bd
                        .getInt("resourcetypeid"));
                showParamList = PageActivity.serviceFactory
                        .getResourceQueryService()
                        .queryListAttrInfoByTypeId(bd.getInt("resourcetypeid"));
                // The adapter shows the attributes listed for this type, with the type id passed
                // as text.
                BaseAdapter baseListAdapter = new ResourceListAdapter(act, data,
                        R.layout.gis_include_list_item, showParamList,
                        bd.getInt("resourcetypeid") + "");
                return baseListAdapter;
            }

            @Override
            @SuppressWarnings("unchecked")
            public List<Map<String, Object>> loadData() {
                // 数据来源：1 工单数据，2 资源系统数据
                int type = ValidateUtil.toInt(bd.get("datasource"));
                // Any datasource other than 2, including a missing one, takes the order-data path.
                if (type == 1) {
                    doLoadData();
                } else if (type == 2) {
                    doRmsData();
                } else {
                    doLoadData();
                }
                return data;
            }

            @Override
            public String getMessage() {
                return "没有资源信息";
            }

            private void doLoadData() {
                // Offline mode always reads the local table. Online, fragments built by
                // getFragmentData take the order-link path unless their extras turned isordertype
                // off.
                if (OrderResFragmentTabListActivity.this.orderModel) {
                    data = offlineHavedata();
                } else {
                    if (bd.getBoolean("isordertype", false)) {
                        data = onlineHavedataByOrder();
                    } else {
                        data = onlineHavedata();
                    }
                }
                // Each loader sets total as it goes; an online load whose remote result is null
                // leaves the previous total.
                pageInfo.setTotal(this.total);
            }

            private void doRmsData() {
                String rmsCode = ValidateUtil.toString(resourceInfo
                        .get("resource_type"));
                String queryTableName = ValidateUtil.toString(bd
                        .get("condition"));
                Map<String, Object> query = new HashMap<String, Object>();

                // chnetype carries the type's resource_type, and condition wraps the bundle's
                // condition value in braces.
                query.put("chnetype", rmsCode);
                query.put("condition", "{" + queryTableName + "}");
                query.put("querytype", "DQ");
                query.put("rowcount", String
                        .valueOf(pageInfo.getPageSize()));
                // The page number is one-based; for example, start 40 with a page size of 20 gives
                // page 3.
                query.put("pagenum", String.valueOf((pageInfo.getCurrentStart()
                        / pageInfo.getPageSize() + 1)));
                query.put("type", "queryWXSpecialty");

                // The whole query travels as one JSON string under the name param.
                Object[] params = new Object[] { "param",
                        JsonUtil.toJson(query) };

                String tmp = "";
                try {
                    tmp = remote.doPost(
                            HttpUtil.getAndroidRmsResourceQueryURL(getActivity()), params);
                    JSONArray jsonArray = new JSONArray(tmp);
                    List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                    for (int i = 0, len = jsonArray.length(); i < len; i++) {
                        JSONObject map = jsonArray.getJSONObject(i);
                        // total is reset from every row, so the last row's totalPagenum decides
                        // it; for example, 4 pages with a page size of 20 gives 80.
                        total = Integer.parseInt(map.getString("totalPagenum"))* pageInfo.getPageSize() ;
                        list.add(JsonUtil.toMap(map));
                    }
                    // An array reply replaces data with this page only.
                    data = list;
                    pageInfo.setTotal(total);

                } catch (InterruptedException e) {
                    ToastUtil.show(getActivity(), e.getMessage());
                }catch (JSONException e){
                    String error = e.getMessage();
                    boolean flag;
                    JSONObject strjb;
                    try {
                        // 返回内容不是数组时按错误信息解析
                        strjb = new JSONObject(tmp);
                        error = strjb.getString("errorCode")+":" + strjb.getString("errorMsg");
                        flag = true;
                    } catch (JSONException e1) {
                        error = e1.getMessage();
                        flag = false;
                    }
                    // A reply carrying errorCode and errorMsg is shown in a dialog with a
                    // CloseCurrentListener, while any other unreadable reply is only toasted.
                    if(!flag){
                        ToastUtil.show(act, error);
                    }else{
                        OrderResFragmentTabListActivity.this.showDialog("系统异常", error,
                                new CloseCurrentListener(act));
                    }
                }catch (Exception e) {
                    // Other failures, such as a non-numeric totalPagenum, are toasted and leave
                    // data as it was, since data is assigned only after the loop.
                    ToastUtil.show(act, e.getMessage());
                }
            }

            /**
             * 获取资源类型信息
             * 
             * @param resouceTypeId
             * @return
             */
            private Map<String, Object> getResourceType(int resouceTypeId) {
                Map<String, Object> rt = PageActivity.serviceFactory
                        .getResourceQueryService().query("AG_RESOURCETYPE",
                                resouceTypeId);
                return rt;
            }

            /**
             * 在线加载数据(外业资源加载)
             * 
             * @return
             */
            private List<Map<String, Object>> onlineHavedata() {
                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                String resourceType = ValidateUtil.toString(resourceInfo
                        .get("resource_type"));
                try {
                    // The fragment's whole bundle is sent as the query parameters, under the
                    // type's resource_type.
                    PagedResult pagedResult = remote.query(resourceType, "",
                            pageInfo.getCurrentStart(), pageInfo
                                    .getPageSize(), bd);
                    // A null result returns an empty list and keeps the old total.
                    if (pagedResult != null) {
                        total = pagedResult.getTotal();
                        list = pagedResult.getData();
                    }
                } catch (InterruptedException e) {
                    OrderResFragmentTabListActivity.this.showDialog("错误信息...", e.getMessage() + " "
                            + e.getCause());
                }
                return list;
            }

            /**
             * 在线加载数据(工单资源加载)
             * 
             * @return
             */
            private List<Map<String, Object>> onlineHavedataByOrder() {
                String orderId = ValidateUtil.toString(bd.get("orderid"));
                String resourceId = ValidateUtil.toString(bd
                        .get("resourcetypeid"));
                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                String resourceType = ValidateUtil.toString(resourceInfo
                        .get("resource_type"));
                try {
                    // Fetches one page of order-resource links, which also sets total.
                    List<Map<String, Object>> orderResources = getNetgeoOrderResource(
                            orderId, resourceId, pageInfo.getCurrentStart(),
                            pageInfo.getPageSize());
                    for (int i = 0; i < orderResources.size(); i++) {
                        Map<String, Object> orderResource = orderResources
                                .get(i);
                        // Each link costs one more remote find, which fetches the full resource
                        // record by its resourcesid.
                        Map<String, Object> map = JsonUtil.toMap(remote.find(resourceType,
                                ValidateUtil.toLong(orderResource
                                        .get("resourcesid"))));
                        // The link's status is kept on the resource row as isfeedback.
                        map.put("isfeedback", ValidateUtil.toInt(orderResource
                                .get("status")));
                        list.add(map);
                    }
                } catch (InterruptedException e) {
                    // On interruption, the rows already fetched are still returned.
                    OrderResFragmentTabListActivity.this.showDialog("错误信息...", e.getMessage() + " "
                            + e.getCause());
                }
                return list;
            }

            /**
             * 离线加载数据
             * 
             * @return
             */
            private List<Map<String, Object>> offlineHavedata() {
                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                Bundle params = BundleUtil.makeBundleParams("orderid",
                        ValidateUtil.toString(bd.get("orderid")),
                        "resourcetypeid",
                        ValidateUtil.toString(bd.get("resourcetypeid")));
                // A hierachy value filters by level; without one, the rows are filtered by the
                // parent resource id.
                if (ValidateUtil.notEmpty(bd.get("hierachy"))) {
                    params.putString("hierachy",
                            ValidateUtil.toString(bd.get("hierachy")));
                } else {
                    params.putString("parentid",
                            ValidateUtil.toString(bd.get("resourceid")));
                }
                // total counts all matching rows, while the query below returns one page.
                this.total = PageActivity.serviceFactory
                        .getOrderResourceService().queryTableCount(
                                "AG_ORDER_RESOURCE", params);
                List<Map<String, Object>> orderResource = PageActivity.serviceFactory
                        .getOrderResourceService().query("AG_ORDER_RESOURCE",
                                pageInfo.getPageSize(),
                                pageInfo.getCurrentStart(), params);
                for (Map<String, Object> map : orderResource) {
                    // Double quotes in the stored JSON text are turned into single quotes before
                    // JsonUtil.toMap parses it.
                    String strMap = ValidateUtil.toString(map
                            .get("resourceinfo")).replace("\"", "'");
                    Map<String, Object> resourceMap = JsonUtil.toMap(strMap);
                    // The link row's own id travels with the parsed resource as orderResourceId.
                    resourceMap.put("orderResourceId", map.get("id"));
                    list.add(resourceMap);
                }
                return list;
            }

            /**
             * 通过工单id，工单相关资源类型获取关联资源数据集合
             * 
             * @param orderId
             * @param resourceId
             * @param i
             * @param pageSize
             * @return
             * @throws InterruptedException
             */
            public List<Map<String, Object>> getNetgeoOrderResource(
                    String orderId, String resourceId, int i, int pageSize)
                    throws InterruptedException {
                Bundle params = BundleUtil.makeBundleParams("orderid", orderId,
                        "resourcetypeid", resourceId);
                // i is the row offset and pageSize the row count; a null result keeps total and
                // returns an empty list.
                PagedResult pr = remote.query("orderresource", "", i, pageSize,
                        params);
                if (pr != null) {
                    this.total = pr.getTotal();
                }
                return (pr != null) ? pr.getData()
                        : new ArrayList<Map<String, Object>>();
            }
        };

        return baseListFragment;
    }

    @Override
    public void setTitle(String title) {

        // The given title is ignored, and the bar always shows the fixed resource-list string.
        tvTitle.setText(R.string.gis_resource_list);

    }
}
