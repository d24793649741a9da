/*
 * Shows the detail page of one network resource, described by the resourcetypeid, id and
 * resourceinfo entries of the Bundle passed to the constructor. init looks up the resource type,
 * adds an action row for cable sections, fibers or sites, builds the shared static detailBundle,
 * then fills the detail rows with autoCreateDetail and the link rows through loadLinkRes. For
 * fibers it first runs assembleFiberInfo off the UI thread, which chains remote queries for
 * terminals, connectors, the optic path and, for fused fibers, the fused segments, all writing
 * into one map. The flag isneedcheckz carries state from setAZForFiber to assembleFiberInfo.
 */
package cn.com.belrofen.business.view.activity.resdisplay.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.belrofen.business.listener.resdispaly.ResourceDetailFailLocateListener;
import cn.com.belrofen.business.listener.resdispaly.ResourceDetailFiberFeedBackListener;
import cn.com.belrofen.business.service.common.ResourceQueryService;
import cn.com.belrofen.business.util.BundleUtil;
import cn.com.belrofen.business.util.JsonUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.model.common.PagedResult;
import cn.com.belrofen.frame.auto.detail.AutoCreateDetail;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.fragment.BaseFragment;
import cn.com.belrofen.vpipe.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The lint suppression covers the check that flags fragments without a public no-argument
 * constructor; this fragment is only built with the caller's Bundle, which is kept in extras and
 * read by init, loadLinkRes and LoadLinkRunnable.
 */
@SuppressLint("ValidFragment")
public class ResourceDetailForCascadeFragment extends BaseFragment{

    private static final int LOAD_LINK_START = 0;
    private static final int LOAD_LINK_END = 1;

    /**
     * Views looked up in init: linear_item receives the generated detail rows and linear_link the
     * related-resource rows. linear_btn gets the single action row for cable sections, fibers or
     * sites, and it and faillocateview are made visible only in those branches.
     */
    public LinearLayout linear_item;
    public LinearLayout linear_link;
    public View faillocateview;
    public View fibertositeview;
    public LinearLayout linear_btn;
    public LinearLayout linear_btn_fiberfb;
    public LinearLayout linear_fibertosite_btn;

    /**
     * Assigned at the start of init from serviceFactory; getResourceType uses it, so it must be
     * set before that method is called.
     */
    private ResourceQueryService resourceQueryService;

    //检测资源类型
    private Map<String,Object> resourceInfo = new HashMap<String,Object>();
    /**
     * Map returned by autoCreateDetail and passed on to autoCreateLink by loadLinkRes and
     * LoadLinkRunnable, so links must be built after the detail rows; until then it is the empty
     * map created here.
     */
    Map<String,Object> resource = new HashMap<String,Object>();
    /**
     * Set to true by setAZForFiber when any terminal row has termtype 89, and read by
     * assembleFiberInfo right afterwards to choose resetAZForFiber over assembleAZConnector.
     * Nothing in this class sets it back to false.
     */
    boolean isneedcheckz = false;
    /**
     * Created with the fragment, so it handles messages on the looper of the thread that
     * constructs the fragment; LoadLinkRunnable sends code 1 here when its link build ends.
     */
    Handler loadLinkH = new LoadLinkHandler(this);
    private Runnable loadLinkRunnable = new LoadLinkRunnable(this);

    public ResourceDetailForCascadeFragment(Bundle extras2) {
        this.extras = extras2;
    }

    public Bundle extras;
    /**
     * Static, so one bundle is shared by every instance of this fragment and by LoadLinkRunnable;
     * each init call replaces it with the bundle for its own resource.
     */
    static Bundle detailBundle = null;
    @Override
    public int setLayoutId() {
        return R.layout.gis_resource_detail;
    }
    @Override
    public void init(Bundle savedInstanceState) {
        // Must come first, because getResourceType below goes through resourceQueryService.
        resourceQueryService = serviceFactory.getResourceQueryService();
        // The type id selects a row of the resource-type table; its resource_type value
        // (cablesection_sh, fiber_sh or site_sh) decides which action row is added and whether the
        // fiber path runs.
        int resourceType = ValidateUtil.toInt(extras.get("resourcetypeid"));
        // extrans holds a copy of the caller's extras in an Intent that is handed to the
        // action-row listeners; the cable-section and site branches also put a type entry into it.
        Intent extrans = new Intent();
        extrans.putExtras(extras);
        resourceInfo = getResourceType(resourceType);
        ScrollView scrollView = (ScrollView)contentView.findViewById(R.id.gis_rd_scroll);
        scrollView.setLayoutParams(PageActivity.params);
        linear_item = (LinearLayout)contentView.findViewById(R.id.gis_list_item);
        linear_link = (LinearLayout)contentView.findViewById(R.id.gis_rd_list_link);
        faillocateview = contentView.findViewById(R.id.gis_rd_view_faillocate);
        linear_btn = (LinearLayout)contentView.findViewById(R.id.gis_rd_list_btn);
        linear_btn_fiberfb = (LinearLayout)contentView.findViewById(R.id.gis_rd_list_btn_fiber);

        // The three resource_type checks compare against different values, so at most one action
        // row is added to linear_btn. In the cable-section row the first label is wired to
        // ResourceDetailFailLocateListener with extrans, and the second label only receives its
        // text.
        if(resourceInfo.get("resource_type") != null && "cablesection_sh".equals(resourceInfo.get("resource_type"))){
            faillocateview.setVisibility(View.VISIBLE);
            linear_btn.setVisibility(View.VISIBLE);
            LinearLayout v = (LinearLayout)LayoutInflater.from(act).inflate(R.layout.gis_include_detail_link_right_outcount, null);
            // Inflating with a null parent drops the layout parameters of the XML root, so full
            // width and wrapped height are set here before the row is added.
            v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            LinearLayout child1 = (LinearLayout)v.findViewById(R.id.gis_include_detail_link_1);
            child1.setVisibility(View.VISIBLE);
            TextView name = (TextView)v.findViewById(R.id.gis_include_detail_item_name);
            name.setText("光缆故障定位                   ");
            name.setOnClickListener(new ResourceDetailFailLocateListener(act, extrans));
            LinearLayout child2 = (LinearLayout)v.findViewById(R.id.gis_include_detail_link_2);
            View view = v.findViewById(R.id.gis_include_detail_link_out_view);
            TextView name2 = (TextView)v.findViewById(R.id.gis_include_detail_item_fibertosite);
            name2.setText("局向光纤                  ");
            extrans.putExtra("type", "cablesection");
            linear_btn.addView(v);
        }
        // Fiber row: the first child keeps the visibility from its layout, and the label is wired
        // to ResourceDetailFiberFeedBackListener with extrans.
        if(resourceInfo.get("resource_type") != null && "fiber_sh".equals(resourceInfo.get("resource_type"))){
            faillocateview.setVisibility(View.VISIBLE);
            linear_btn.setVisibility(View.VISIBLE);
            LinearLayout v = (LinearLayout)LayoutInflater.from(act).inflate(R.layout.gis_include_detail_link_right_outcount, null);
            v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            TextView name = (TextView)v.findViewById(R.id.gis_include_detail_item_name);
            name.setText("纤芯业务反馈");
            name.setOnClickListener(new ResourceDetailFiberFeedBackListener(act, extrans));
            linear_btn.addView(v);
        }

        // Site row: the first child is shown and its label set, but no click listener is attached;
        // the type entry put on extrans is site.
        if(resourceInfo.get("resource_type") != null && "site_sh".equals(resourceInfo.get("resource_type"))){
            faillocateview.setVisibility(View.VISIBLE);
            linear_btn.setVisibility(View.VISIBLE);
            LinearLayout v = (LinearLayout)LayoutInflater.from(act).inflate(R.layout.gis_include_detail_link_right_outcount, null);
            v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            LinearLayout child1 = (LinearLayout)v.findViewById(R.id.gis_include_detail_link_1);
            child1.setVisibility(View.VISIBLE);
            TextView name = (TextView)v.findViewById(R.id.gis_include_detail_item_name);
            name.setText("局向光纤                    ");
            extrans.putExtra("type", "site");
            linear_btn.addView(v);
        }

        // Builds the bundle for autoCreateDetail from alternating keys and values: resourcetypeid
        // and resourcetype come from the type lookup, the others from extras, isdetail is fixed to
        // true, and isordertype and isorder default to false when absent.
        detailBundle = BundleUtil.makeBundleParams(
                "resourcetypeid",act.toString(resourceInfo.get("id")) ,"id",ValidateUtil.toInt(extras.get("id")),
                "resourcetype",act.toString(resourceInfo.get("resource_type")),"resourceinfo", extras.getString("resourceinfo"), "resourceid", act.toString(extras.get("resourceid")),
                "orderid",act.toString(extras.get("orderid")),"resource_type",act.toString(extras.get("resource_type")),"isordertype", extras.getBoolean("isordertype", false), "isdetail", true,
                "taskcode",act.toString(extras.get("taskcode")),"isorder",extras.getBoolean("isorder", false),
                "fiber_sh".equals(act.toString(resourceInfo.get("resource_type"))) ? "" : ""
        );
        // Runs after the computed entries, so any key that extras also carries replaces the value
        // set above; for example the int id built from extras is replaced by whatever object
        // extras holds under id.
        detailBundle.putAll(extras);
        // Only fiber resources get A/Z ends and connectors. These puts come after putAll, so they
        // win over same-named keys in extras. assembleFiberInfo issues several blocking remote
        // queries, so they run on a worker thread, and the page is built on the UI thread once
        // they have answered.
        if("fiber_sh".equals(act.toString(resourceInfo.get("resource_type")))){
            // Final alias so the anonymous callables can reach the bundle; it is the same object
            // that detailBundle pointed to at this moment, so the four fiber keys written on the
            // worker are seen through it as well.
            final Bundle fiberBundle = detailBundle;
            initOffUiThread(new Callable<Void>() {
                @Override
                public Void call() {
                    Map<String, Object> tmpresource = new HashMap<String, Object>();
                    // assembleFiberInfo copies the parsed resourceinfo JSON into tmpresource and
                    // adds terminal, connector and optic fields; each of its steps returns the
                    // same map it received, so tmpresource is the filled map.
                    tmpresource = assembleFiberInfo(JsonUtil.toMap(ValidateUtil.toString(extras.getString("resourceinfo"))), tmpresource);
                    // Only these four keys are copied back to the bundle; the other assembled
                    // fields stay in tmpresource and are dropped. Each value goes through
                    // ValidateUtil.toString before putString.
                    fiberBundle.putString("aterm", ValidateUtil.toString(tmpresource.get("aterm")));
                    fiberBundle.putString("zterm", ValidateUtil.toString(tmpresource.get("zterm")));
                    fiberBundle.putString("fiberaconnector", ValidateUtil.toString(tmpresource.get("fiberaconnector")));
                    fiberBundle.putString("fiberzconnector", ValidateUtil.toString(tmpresource.get("fiberzconnector")));
                    return null;
                }
            }, new Callable<Void>() {
                @Override
                public Void call() {
                    // Runs after the worker callable, so fiberBundle already carries aterm, zterm
                    // and both connector codes when the detail rows are generated; loadLinkRes
                    // follows because it passes the resource map returned here.
                    resource = AutoCreateDetail.autoCreateDetail(act,fiberBundle, linear_item);
                    loadLinkRes();
                    return null;
                }
            });
            // Returns so the non-fiber build below does not run as well; for fibers the detail and
            // link rows are built only in the second callable.
            return;
        }
        // Non-fiber path builds on the calling thread in the same order: detail rows first, then
        // link rows that use the returned resource map.
        resource = AutoCreateDetail.autoCreateDetail(act,detailBundle, linear_item);
        loadLinkRes();
    }
    private Map<String,Object> getResourceType(int resourceType){
        // Fetches the AG_RESOURCETYPE row with the given id; init reads its resource_type and id
        // entries.
        return resourceQueryService.query("AG_RESOURCETYPE", resourceType);
    }

    /** 加载关联表信息 */
    private void loadLinkRes(){
        // Links are skipped only when ValidateUtil.empty finds an ordertype value and
        // ValidateUtil.toInt turns it into 0; a value that converts to a non-zero number, such as
        // 2, builds them. Uses the static detailBundle and the resource map set by
        // autoCreateDetail.
        int ordertype = ValidateUtil.toInt(extras.get("ordertype"));
        if(ValidateUtil.empty(extras.get("ordertype")) || ordertype != 0)
            AutoCreateDetail.autoCreateLink(act, detailBundle, linear_link, resource, act.orderModel);
    }

    /**
     * 线路资源详情关联准备数据：组装光纤A/Z端信息
     * **/
    public Map<String,Object> assembleFiberInfo(Map<String,Object> from, Map<String,Object> to){
        // Starts from every resourceinfo entry, then adds aliases: fiberid and fibername, the same
        // no for both afiberno and zfiberno, and transystemname as logicalcode with each
        // occurrence of the fixed place-name text removed; setOpticForFiber may overwrite that
        // last value.
        to.putAll(from);
        to.put("fiberid",from.get("id"));
        to.put("fibername",from.get("name"));
        to.put("afiberno",from.get("no"));
        to.put("zfiberno",from.get("no"));
        to.put("transystemname", ValidateUtil.toString(from.get("logicalcode")).replaceAll("中国上海", ""));

        // Order matters: setAZForFiber sets isneedcheckz, which the branch below reads, and both
        // resetAZForFiber and assembleAZConnector work on the terminals and connector codes filled
        // by the first two calls.
        to = setAZForFiber(to);
        to = setAZConnectorForFiber(to);
        to = setOpticForFiber(to);
        // Fibers with a termtype 89 terminal go through resetAZForFiber, which consults the fused
        // segments; all others get room codes as terminals and trimmed connector codes from
        // assembleAZConnector.
        if(isneedcheckz){
            to = resetAZForFiber(to);
        }
        else {
            to = assembleAZConnector(to);
        }

        return to;
    }

    /**
     * 按光缆段查询两端终端，设置光纤A、Z端信息
     * **/
    public Map<String,Object> setAZForFiber(Map<String,Object> to) {
        // Needs a numeric cablesectionid in to; a missing or non-numeric value throws
        // NullPointerException or NumberFormatException, which the catch below, limited to
        // InterruptedException, does not handle. The query lists the terminals of that cable
        // section.
        try {
            Bundle detailb = makeBundleParams("_SELECT_STATEMENT", "SELECTTERMBYCSID", "csid",Integer.valueOf(to.get("cablesectionid").toString()), "objectType", "fiber_sh");
            PagedResult pagedResult = remote.query("bean/query.do", 0, 500, detailb);
            List<Object> list = new ArrayList<Object>();
            if(pagedResult!=null && pagedResult.getData()!=null && pagedResult.getData().size()>0){
                list.addAll(pagedResult.getData());
                // Each row is one terminal; isaterm 1 marks the A end and any other value the Z
                // end, and a later row for the same end overwrites an earlier one. Example: rows
                // {isaterm 1, roomcode R1, sitecode S1, termtype 89} and {isaterm 0, roomcode R2,
                // termcode T2, no sitecode} give aterm R1, agt R1, asitecode S1, zterm T2,
                // zroomcode R2, an empty zsitecode, and isneedcheckz true.
                for (int i = 0; i< pagedResult.getData().size(); i++) {
                    //判断a端
                    if (Integer.valueOf(((Map<String, Object>)pagedResult.getData().get(i)).get("isaterm").toString())==1){
                        // The A end takes roomcode whenever it is present, else termcode, with the
                        // place-name text removed either way.
                        if(((Map<String, Object>)pagedResult.getData().get(i)).get("roomcode")!=null){
                            to.put("aterm",ValidateUtil.toString(((Map<String, Object>)pagedResult.getData().get(i)).get("roomcode")).replaceAll("中国上海", ""));
                        }else
                            to.put("aterm", ValidateUtil.toString(((Map<String, Object>)pagedResult.getData().get(i)).get("termcode")).replaceAll("中国上海", ""));

                        // Missing room and site codes are stored as empty strings, which
                        // assembleAZConnector treats as absent.
                        to.put("aroomcode",((Map<String, Object>)pagedResult.getData().get(i)).get("roomcode")!=null?((Map<String, Object>)pagedResult.getData().get(i)).get("roomcode").toString():"");
                        to.put("asitecode",((Map<String, Object>)pagedResult.getData().get(i)).get("sitecode")!=null?((Map<String, Object>)pagedResult.getData().get(i)).get("sitecode").toString():"");

                        // An A terminal of termtype 89 stores its label in agt, which
                        // resetAZForFiber appends in parentheses to fused-segment room codes.
                        if(((Map<String, Object>)pagedResult.getData().get(i)).get("termtype")!=null)
                            if(Integer.valueOf(((Map<String, Object>)pagedResult.getData().get(i)).get("termtype").toString()) == 89){
                                to.put("agt", to.get("aterm"));
                            }
                        //判断z端
                    }else {
                        // Unlike the A end, the Z end uses roomcode only when sitecode is also
                        // present; otherwise termcode.
                        if(((Map<String, Object>)pagedResult.getData().get(i)).get("roomcode")!=null && ((Map<String, Object>)pagedResult.getData().get(i)).get("sitecode")!=null)
                            to.put("zterm",ValidateUtil.toString(((Map<String, Object>)pagedResult.getData().get(i)).get("roomcode")).replaceAll("中国上海", ""));
                        else
                            to.put("zterm", ValidateUtil.toString(((Map<String, Object>)pagedResult.getData().get(i)).get("termcode")).replaceAll("中国上海", ""));
                        to.put("zroomcode",((Map<String, Object>)pagedResult.getData().get(i)).get("roomcode")!=null?((Map<String, Object>)pagedResult.getData().get(i)).get("roomcode").toString():"");
                        to.put("zsitecode",((Map<String, Object>)pagedResult.getData().get(i)).get("sitecode")!=null?((Map<String, Object>)pagedResult.getData().get(i)).get("sitecode").toString():"");
                        if(((Map<String, Object>)pagedResult.getData().get(i)).get("termtype")!=null)
                            if(Integer.valueOf(((Map<String, Object>)pagedResult.getData().get(i)).get("termtype").toString()) == 89)
                                to.put("zgt", to.get("zterm"));
                    }
                    // A terminal of type 89 on either end switches assembleFiberInfo to the
                    // fused-fiber path.
                    if(((Map<String, Object>)pagedResult.getData().get(i)).get("termtype")!=null)
                        if(Integer.valueOf(((Map<String, Object>)pagedResult.getData().get(i)).get("termtype").toString()) == 89)
                            isneedcheckz = true;
                }
            }
        } catch (InterruptedException e) {
            // An interrupted query is only printed; the method still returns to with whatever was
            // filled before the interruption.
            e.printStackTrace();
        }
        return to;
    }

    /**
     * 查询光纤A、Z端连接器编码
     * **/
    public Map<String,Object> setAZConnectorForFiber(Map<String,Object> to){
        try {
            // Asks for the fiber's connector at num 1 and then at num 2, keyed by the fiber's own
            // id from resourceinfo, storing the first row's connectorcode as fiberaconnector and
            // fiberzconnector. A query with no rows or a null code leaves that key as it was.
            Bundle detailb = makeBundleParams("_SELECT_STATEMENT", "SELECTAZConnectorBYFiberId", "fiberid",Integer.valueOf(to.get("id").toString()), "num", 1, getConfig().getObjTypeKey(), "fiber_sh");
            PagedResult pagedResult = remote.query("bean/query.do", 0, 500, detailb);
            if(pagedResult!=null && pagedResult.getData()!=null && pagedResult.getData().size()>0){
                if(((Map<String, Object>)pagedResult.getData().get(0)).get("connectorcode")!=null){
                    to.put("fiberaconnector",((Map<String, Object>)pagedResult.getData().get(0)).get("connectorcode").toString());
                }

            }

            Bundle detailb2 = makeBundleParams("_SELECT_STATEMENT", "SELECTAZConnectorBYFiberId", "fiberid",Integer.valueOf(to.get("id").toString()), "num", 2, getConfig().getObjTypeKey(), "fiber_sh");
            PagedResult pagedResult2 = remote.query("bean/query.do", 0, 500, detailb2);
            if(pagedResult2!=null && pagedResult2.getData()!=null && pagedResult2.getData().size()>0){
                if(((Map<String, Object>)pagedResult2.getData().get(0)).get("connectorcode")!=null){
                    to.put("fiberzconnector",((Map<String, Object>)pagedResult2.getData().get(0)).get("connectorcode").toString());
                }
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return to;
    }

    /**
     * 光路关联光纤资源：[传输系统名称]字段值改为光路逻辑编码，并去掉“中国上海”；
     * 工单编码以K-、M-、P-开头时，“临时占用”展示为“待割接”，“预拆”展示为“割接”
     */
    public Map<String,Object> setOpticForFiber(Map<String,Object> to){
        try {
            // Only the first row of the optic lookup is used; its logicalcode is kept raw as
            // opticcode and, with the place-name text removed, replaces the transystemname set in
            // assembleFiberInfo.
            Bundle detailb = makeBundleParams("_SELECT_STATEMENT", "SELECTOpticBYFiberId", "fiberid",Integer.valueOf(to.get("id").toString()), getConfig().getObjTypeKey(), "fiber_sh");
            PagedResult pagedResult = remote.query("bean/query.do", 0, 500, detailb);
            if(pagedResult!=null && pagedResult.getData()!=null && pagedResult.getData().size()>0){
                if(((Map<String, Object>)pagedResult.getData().get(0)).get("logicalcode") != null){
                    to.put("opticcode",((Map<String, Object>)pagedResult.getData().get(0)).get("logicalcode").toString());
                    to.put("transystemname",ValidateUtil.toString(((Map<String, Object>)pagedResult.getData().get(0)).get("logicalcode")).replaceAll("中国上海", ""));
                }

                // The inService remap needs an ordercode with one of the three prefixes and an
                // inService equal to one of the two listed values; for example ordercode M-12 with
                // 临时占用 becomes 待割接, while ordercode X-12 leaves inService unchanged.
                if(((Map<String, Object>)pagedResult.getData().get(0)).get("ordercode") != null){
                    String ordercode = ((Map<String, Object>)pagedResult.getData().get(0)).get("ordercode").toString();
                    if(ordercode.startsWith("K-") || ordercode.startsWith("M-") || ordercode.startsWith("P-")){
                        if(to.get("inService") != null && ValidateUtil.toString(to.get("inService")).equals("预拆")){
                            to.put("inService","割接");
                        }
                        else if(to.get("inService") != null && to.get("inService").toString().equals("临时占用")){
                            to.put("inService","待割接");
                        }
                    }
                }

            }

        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return to;
    }

    /**
     * 光纤中含有熔接光纤的重新组装A Z端
     * 1.去掉熔接光纤 去关联的两边光纤上 一条熔接的是A一条熔接的是Z
     * 2.可能一边熔接 其它跟普通光纤判断方法一样
     * **/
    public Map<String,Object> resetAZForFiber(Map<String, Object> to) {
        try {
            // Looks up the fused-fiber record of this fiber. Exactly one row rebuilds the A and Z
            // ends from the fused chain, two or more rows only trim the connector codes, and no
            // rows leave to unchanged with no trimming at all.
            Bundle detailb = makeBundleParams("_SELECT_STATEMENT", "SELECTFusefiberBYFiberId", "fiberid",Integer.valueOf(to.get("id").toString()), getConfig().getObjTypeKey(), "fiber_sh");
            PagedResult pagedResult = remote.query("bean/query.do", 0, 500, detailb);
            if(pagedResult!=null && pagedResult.getData()!=null && pagedResult.getData().size()>0) {
                if(1 == pagedResult.getData().size()) {//重新处理下A Z 端 判断不了 拉去熔接前的光纤 在判断光纤是否是熔接光纤
                    Map<String, Object> fusefiberaz = new HashMap<String, Object>();
                    Map<String, Object> fusefiberaz2 = new HashMap<String, Object>();
                    // Needs a numeric fusefiberid from resourceinfo. The result lists the segments
                    // of the fused chain; the code takes the first row as the A-side segment and
                    // the last row as the Z-side segment, so with a single row both roles fall on
                    // the same segment.
                    Bundle detailb2 = makeBundleParams("_SELECT_STATEMENT", "SELECTFiberBYFusefiberId", "_COUNT_STATEMENT", "count_selectfiberbyfusefiberid", "fusefiberid", Integer.valueOf(to.get("fusefiberid").toString()), getConfig().getObjTypeKey(), "fiber_sh");
                    PagedResult pagedResult2 = remote.query("bean/query.do", 0, 500, detailb2);
                    List<Object> listfiber = new ArrayList<Object>();
                    if (pagedResult2 != null && pagedResult2.getData() != null && pagedResult2.getData().size() > 0) {
                        listfiber.addAll(pagedResult2.getData());
                        //重新设置AZ端
                        Bundle detailb3 = makeBundleParams("_SELECT_STATEMENT", "SELECTTERMBYCSID", "csid", Integer.valueOf(((Map<String, Object>)pagedResult2.getData().get(0)).get("cablesectionid").toString()), getConfig().getObjTypeKey(), "fiber_sh");
                        // Terminals of the first segment's cable section fill fusefiberaz; each
                        // end also keeps its termtype as atermtype or ztermtype for the tests
                        // further down.
                        PagedResult pagedResult3 = remote.query("bean/query.do", 0, 500, detailb3);
                        if (pagedResult3 != null && pagedResult3.getData() != null && pagedResult3.getData().size() > 0) {
                            for (int i = 0; i < pagedResult3.getData().size(); i++) {
                                if (Integer.valueOf(((Map<String, Object>)pagedResult3.getData().get(i)).get("isaterm").toString()) == 1) {//判断a端
                                    if (((Map<String, Object>)pagedResult3.getData().get(i)).get("roomcode") != null){
                                        // A room code gets the agt label appended when
                                        // setAZForFiber found a type 89 A terminal, so room R5
                                        // with agt G1 gives R5(G1); without a room code the
                                        // termcode is used as is.
                                        fusefiberaz.put("aterm", to.get("agt") != null ? ValidateUtil.toString(((Map<String, Object>)pagedResult3.getData().get(i)).get("roomcode")).replaceAll("中国上海", "") + "("+to.get("agt")+")" : ValidateUtil.toString(((Map<String, Object>)pagedResult3.getData().get(i)).get("roomcode")).replaceAll("中国上海", ""));
                                    }
                                    else
                                        fusefiberaz.put("aterm", ((Map<String, Object>)pagedResult3.getData().get(i)).get("termcode").toString());

                                    fusefiberaz.put("aroomcode", ((Map<String, Object>)pagedResult3.getData().get(i)).get("roomcode") != null ? ((Map<String, Object>)pagedResult3.getData().get(i)).get("roomcode").toString() : "");
                                    fusefiberaz.put("asitecode", ((Map<String, Object>)pagedResult3.getData().get(i)).get("sitecode") != null ? ((Map<String, Object>)pagedResult3.getData().get(i)).get("sitecode").toString() : "");
                                    fusefiberaz.put("atermtype", ((Map<String, Object>)pagedResult3.getData().get(i)).get("termtype") != null ? ((Map<String, Object>)pagedResult3.getData().get(i)).get("termtype").toString() : "");
                                } else {//判断z端
                                    // The Z end uses the room code only when the site code is also
                                    // present, appending zgt in parentheses when it is set.
                                    if (((Map<String, Object>)pagedResult3.getData().get(i)).get("roomcode") != null && ((Map<String, Object>)pagedResult3.getData().get(i)).get("sitecode") != null) {
                                        fusefiberaz.put("zterm", to.get("zgt") != null ? ValidateUtil.toString(((Map<String, Object>)pagedResult3.getData().get(i)).get("roomcode")).replaceAll("中国上海", "") + "(" + to.get("zgt") + ")" : ValidateUtil.toString(((Map<String, Object>)pagedResult3.getData().get(i)).get("roomcode")).replaceAll("中国上海", ""));
                                    }else
                                        fusefiberaz.put("zterm", ((Map<String, Object>)pagedResult3.getData().get(i)).get("termcode").toString());

                                    fusefiberaz.put("zroomcode", ((Map<String, Object>)pagedResult3.getData().get(i)).get("roomcode") != null ? ((Map<String, Object>)pagedResult3.getData().get(i)).get("roomcode").toString() : "");
                                    fusefiberaz.put("zsitecode", ((Map<String, Object>)pagedResult3.getData().get(i)).get("sitecode") != null ? ((Map<String, Object>)pagedResult3.getData().get(i)).get("sitecode").toString() : "");
                                    fusefiberaz.put("ztermtype", ((Map<String, Object>)pagedResult3.getData().get(i)).get("termtype") != null ? ((Map<String, Object>)pagedResult3.getData().get(i)).get("termtype").toString() : "");
                                }
                            }
                        }
                        /**********************************************A端 temp配置开始**************************************************************/
                        fusefiberaz.put("fiberno", ((Map<String, Object>)pagedResult2.getData().get(0)).get("fiberinfuseno"));
                        // fusefiberaz takes the first segment's fiberinfuseno and fiberinfuseid;
                        // that id is compared with the shown fiber's id below to tell whether it
                        // is the first segment.
                        fusefiberaz.put("id", ((Map<String, Object>)pagedResult2.getData().get(0)).get("fiberinfuseid"));
                        // Connectors of the first segment are looked up by its fiberinfuseid, num
                        // 1 for fiberaconnector and num 2 for fiberzconnector, and stored as the
                        // returned objects.
                        Bundle detailb4 = makeBundleParams("_SELECT_STATEMENT", "SELECTAZConnectorBYFiberId", "fiberid", Integer.valueOf(((Map<String, Object>)pagedResult2.getData().get(0)).get("fiberinfuseid").toString()), "num", 1, getConfig().getObjTypeKey(), "fiber_sh");
                        PagedResult pagedResult4 = remote.query("bean/query.do", 0, 500, detailb4);
                        if (pagedResult4 != null && pagedResult4.getData() != null && pagedResult4.getData().size() > 0) {
                            if(((Map<String, Object>)pagedResult4.getData().get(0)).get("connectorcode") != null){
                                fusefiberaz.put("fiberaconnector", ((Map<String, Object>)pagedResult4.getData().get(0)).get("connectorcode"));
                            }
                        }
                        Bundle detailb5 = makeBundleParams("_SELECT_STATEMENT", "SELECTAZConnectorBYFiberId", "fiberid", Integer.valueOf(((Map<String, Object>)pagedResult2.getData().get(0)).get("fiberinfuseid").toString()), "num", 2, getConfig().getObjTypeKey(), "fiber_sh");
                        PagedResult pagedResult5 = remote.query("bean/query.do", 0, 500, detailb5);
                        if (pagedResult5 != null && pagedResult5.getData() != null && pagedResult5.getData().size() > 0) {
                            if(((Map<String, Object>)pagedResult5.getData().get(0)).get("connectorcode") != null){
                                fusefiberaz.put("fiberzconnector", ((Map<String, Object>)pagedResult5.getData().get(0)).get("connectorcode"));
                            }
                        }
                    /*********************************************A端temp配置结束******************************************************************/

                    /*********************************************提取Z端的信息******************************************************************/
                        Bundle detailbz = makeBundleParams("_SELECT_STATEMENT", "SELECTTERMBYCSID", "csid", Integer.valueOf(((Map<String, Object>)pagedResult2.getData().get(pagedResult2.getData().size()-1)).get("cablesectionid").toString()), getConfig().getObjTypeKey(), "fiber_sh");
                        // Same terminal lookup, this time for the last segment's cable section,
                        // filling fusefiberaz2.
                        PagedResult pagedResultz = remote.query("bean/query.do", 0, 500, detailbz);
                        if (pagedResultz != null && pagedResultz.getData() != null && pagedResultz.getData().size() > 0) {
                            for (int i = 0; i < pagedResultz.getData().size(); i++) {
                                if (Integer.valueOf(((Map<String, Object>)pagedResultz.getData().get(i)).get("isaterm").toString()) == 1) {//判断a端
                                    if (((Map<String, Object>)pagedResultz.getData().get(i)).get("roomcode") != null){
                                        fusefiberaz2.put("aterm", to.get("agt") != null ? ((Map<String, Object>)pagedResultz.getData().get(i)).get("roomcode") + "(" + to.get("agt") + ")" : ((Map<String, Object>)pagedResultz.getData().get(i)).get("roomcode"));
                                    }else
                                        fusefiberaz2.put("aterm", ((Map<String, Object>)pagedResultz.getData().get(i)).get("termcode").toString());

                                    fusefiberaz2.put("aroomcode", ((Map<String, Object>)pagedResultz.getData().get(i)).get("roomcode") != null ? ((Map<String, Object>)pagedResultz.getData().get(i)).get("roomcode").toString() : "");
                                    fusefiberaz2.put("asitecode", ((Map<String, Object>)pagedResultz.getData().get(i)).get("sitecode") != null ? ((Map<String, Object>)pagedResultz.getData().get(i)).get("sitecode").toString() : "");
                                    fusefiberaz2.put("atermtype", ((Map<String, Object>)pagedResultz.getData().get(i)).get("termtype") != null ? ((Map<String, Object>)pagedResultz.getData().get(i)).get("termtype").toString() : "");
                                } else {//判断z端
                                    if (((Map<String, Object>)pagedResultz.getData().get(i)).get("roomcode") != null && ((Map<String, Object>)pagedResultz.getData().get(i)).get("sitecode") != null) {
                                        fusefiberaz2.put("zterm", to.get("zgt") != null ? ((Map<String, Object>)pagedResultz.getData().get(i)).get("roomcode") + "(" + to.get("zgt") + ")" : ((Map<String, Object>)pagedResultz.getData().get(i)).get("roomcode"));
                                    }else
                                        fusefiberaz2.put("zterm", ((Map<String, Object>)pagedResultz.getData().get(i)).get("termcode").toString());

                                    fusefiberaz2.put("zroomcode", ((Map<String, Object>)pagedResultz.getData().get(i)).get("roomcode") != null ? ((Map<String, Object>)pagedResultz.getData().get(i)).get("roomcode").toString() : "");
                                    fusefiberaz2.put("zsitecode", ((Map<String, Object>)pagedResultz.getData().get(i)).get("sitecode") != null ? ((Map<String, Object>)pagedResultz.getData().get(i)).get("sitecode").toString() : "");
                                    fusefiberaz2.put("ztermtype", ((Map<String, Object>)pagedResultz.getData().get(i)).get("termtype") != null ? ((Map<String, Object>)pagedResultz.getData().get(i)).get("termtype").toString() : "");
                                }
                            }
                        }
                        //获取A端连接器
                        Bundle detailb6 = makeBundleParams("_SELECT_STATEMENT", "SELECTAZConnectorBYFiberId", "fiberid", Integer.valueOf(((Map<String, Object>)pagedResult2.getData().get(pagedResult2.getData().size()-1)).get("fiberinfuseid").toString()), "num", 1, getConfig().getObjTypeKey(), "fiber_sh");
                        // Connectors of the last segment, again num 1 for the A connector and num
                        // 2 for the Z connector.
                        PagedResult pagedResult6 = remote.query("bean/query.do", 0, 500, detailb6);
                        if (pagedResult6 != null && pagedResult6.getData() != null && pagedResult6.getData().size() > 0) {
                            if(((Map<String, Object>)pagedResult6.getData().get(0)).get("connectorcode") != null){
                                fusefiberaz2.put("fiberaconnector", ((Map<String, Object>)pagedResult6.getData().get(0)).get("connectorcode"));
                            }
                        }
                        //获取z端连接器
                        Bundle detailb7 = makeBundleParams("_SELECT_STATEMENT", "SELECTAZConnectorBYFiberId", "fiberid", Integer.valueOf(((Map<String, Object>)pagedResult2.getData().get(pagedResult2.getData().size()-1)).get("fiberinfuseid").toString()), "num", 2, getConfig().getObjTypeKey(), "fiber_sh");
                        PagedResult pagedResult7 = remote.query("bean/query.do", 0, 500, detailb7);
                        if (pagedResult7 != null && pagedResult7.getData() != null && pagedResult7.getData().size() > 0) {
                            if(((Map<String, Object>)pagedResult7.getData().get(0)).get("connectorcode") != null){
                                fusefiberaz2.put("fiberzconnector", ((Map<String, Object>)pagedResult7.getData().get(0)).get("connectorcode"));
                            }
                        }
                        //赋值 第三段
                        fusefiberaz2.put("fiberno", ((Map<String, Object>)pagedResult2.getData().get(pagedResult2.getData().size()-1)).get("fiberinfuseno"));
                        // fusefiberaz2 gets the last segment's number and id; the id tells whether
                        // the shown fiber is the last segment.
                        fusefiberaz2.put("id", ((Map<String, Object>)pagedResult2.getData().get(pagedResult2.getData().size()-1)).get("fiberinfuseid"));
                        //通过是否是熔接段来判断属性设置A  Z端
                    /*********************************************提取Z端的信息结束******************************************************************/
                    }
                    /*********************************************对比A Z端点开始******************************************************************/
                    if (listfiber.isEmpty()) return to;
                    // isasitecode is true when the first segment's A terminal type is present, not
                    // empty and not 89; iszsitecode applies the same test to the last segment's Z
                    // terminal type. A missing or 89 type leaves the flag false.
                    boolean isasitecode = false;
                    boolean iszsitecode = false;
                    if(fusefiberaz.get("atermtype")!=null&&!"".equals(fusefiberaz.get("atermtype")))
                        if(Integer.valueOf(fusefiberaz.get("atermtype").toString()) != 89)
                            isasitecode = true;

                    if(fusefiberaz2.get("ztermtype")!=null&&!"".equals(fusefiberaz2.get("ztermtype")))
                        if(Integer.valueOf(fusefiberaz2.get("ztermtype").toString()) != 89)
                            iszsitecode = true;

                    // Three cases by which segment carries the shown fiber's id; both ids must be
                    // present and numeric, or Integer.valueOf throws. Here the fiber is the first
                    // segment: when its A terminal is type 89 or untyped, the fiber's own Z values
                    // move to the A side, and these copies must come before the Z side is
                    // overwritten below.
                    if(Integer.valueOf(fusefiberaz.get("id").toString()).equals(Integer.valueOf(to.get("id").toString()))){//A段
                        if(!isasitecode){
                            to.put("afiberno",to.get("zfiberno")!=null ? to.get("zfiberno").toString():"");
                            to.put("aterm",to.get("zterm")!=null ? to.get("zterm").toString():"");
                            to.put("aroomcode",to.get("zroomcode")!=null ? to.get("zroomcode").toString():"");
                            to.put("asitecode",to.get("zsitecode")!=null ? to.get("zsitecode").toString():"");
                            to.put("fiberaconnector",to.get("fiberzconnector") != null ? to.get("fiberzconnector").toString() : "");
                        }
                        // The Z side then comes from the last segment: its A-end fields when its Z
                        // terminal type is a non-89 value, otherwise its Z-end fields.
                        if(iszsitecode){
                            to.put("zfiberno",fusefiberaz2.get("fiberno")!=null ? fusefiberaz2.get("fiberno").toString():"");
                            to.put("zterm",fusefiberaz2.get("aterm")!=null ? fusefiberaz2.get("aterm").toString():"");
                            to.put("zroomcode",fusefiberaz2.get("aroomcode")!=null ? fusefiberaz2.get("aroomcode").toString():"");
                            to.put("zsitecode",fusefiberaz2.get("asitecode")!=null ? fusefiberaz2.get("asitecode").toString():"");
                            to.put("fiberzconnector",fusefiberaz2.get("fiberaconnector") != null ? fusefiberaz2.get("fiberaconnector").toString() : "");
                        }else{
                            to.put("zfiberno",fusefiberaz2.get("fiberno")!=null ? fusefiberaz2.get("fiberno").toString():"");
                            to.put("zterm",fusefiberaz2.get("zterm")!=null ? fusefiberaz2.get("zterm").toString():"");
                            to.put("zroomcode",fusefiberaz2.get("zroomcode")!=null ? fusefiberaz2.get("zroomcode").toString():"");
                            to.put("zsitecode",fusefiberaz2.get("zsitecode")!=null ? fusefiberaz2.get("zsitecode").toString():"");
                            to.put("fiberzconnector",fusefiberaz2.get("fiberzconnector") != null ? fusefiberaz2.get("fiberzconnector").toString() : "");
                        }
                    }else if(Integer.valueOf(fusefiberaz2.get("id").toString()).equals(Integer.valueOf(to.get("id").toString()))){//Z段
                        // The fiber is the last segment: its own Z values move to the A side when
                        // the last segment's Z terminal is non-89, again before the Z side is
                        // replaced.
                        if(iszsitecode){
                            to.put("afiberno",to.get("zfiberno")!=null ? to.get("zfiberno").toString():"");
                            to.put("aterm",to.get("zterm")!=null ? to.get("zterm").toString():"");
                            to.put("aroomcode",to.get("zroomcode")!=null ? to.get("zroomcode").toString():"");
                            to.put("asitecode",to.get("zsitecode")!=null ? to.get("zsitecode").toString():"");
                            to.put("fiberaconnector",to.get("fiberzconnector") != null ? to.get("fiberzconnector").toString() : "");
                        }
                        // The Z side comes from the first segment: its A-end fields when that
                        // segment's A terminal is 89 or untyped, otherwise its Z-end fields.
                        if(!isasitecode){
                            to.put("zfiberno",fusefiberaz.get("fiberno")!=null ? fusefiberaz.get("fiberno").toString():"");
                            to.put("zterm",fusefiberaz.get("aterm")!=null ? fusefiberaz.get("aterm").toString():"");
                            to.put("zroomcode",fusefiberaz.get("aroomcode")!=null ? fusefiberaz.get("aroomcode").toString():"");
                            to.put("zsitecode",fusefiberaz.get("asitecode")!=null ? fusefiberaz.get("asitecode").toString():"");
                            to.put("fiberzconnector",fusefiberaz.get("fiberaconnector") != null ? fusefiberaz.get("fiberaconnector").toString() : "");
                        }else{
                            to.put("zfiberno",fusefiberaz.get("fiberno")!=null ? fusefiberaz.get("fiberno").toString():"");
                            to.put("zterm",fusefiberaz.get("zterm")!=null ? fusefiberaz.get("zterm").toString():"");
                            to.put("zroomcode",fusefiberaz.get("zroomcode")!=null ? fusefiberaz.get("zroomcode").toString():"");
                            to.put("zsitecode",fusefiberaz.get("zsitecode")!=null ? fusefiberaz.get("zsitecode").toString():"");
                            to.put("fiberzconnector",fusefiberaz.get("fiberzconnector") != null ? fusefiberaz.get("fiberzconnector").toString() : "");
                        }
                    } else{//总段
                        // The fiber is neither end segment. A comes from the first segment's A-end
                        // fields when isasitecode, else from its Z-end fields, and afiberno is
                        // that segment's number either way. Example: atermtype 89 with aterm
                        // R1(G1) and zterm R2 in fusefiberaz gives aterm R2.
                        if(isasitecode){
                            to.put("afiberno",fusefiberaz.get("fiberno")!=null ? fusefiberaz.get("fiberno").toString():"");
                            to.put("aterm",fusefiberaz.get("aterm")!=null ? fusefiberaz.get("aterm").toString():"");
                            to.put("aroomcode",fusefiberaz.get("aroomcode")!=null ? fusefiberaz.get("aroomcode").toString():"");
                            to.put("asitecode",fusefiberaz.get("asitecode")!=null ? fusefiberaz.get("asitecode").toString():"");
                            to.put("fiberaconnector",fusefiberaz.get("fiberaconnector") != null ? fusefiberaz.get("fiberaconnector").toString() : "");
                        }else{
                            to.put("afiberno",fusefiberaz.get("fiberno")!=null ? fusefiberaz.get("fiberno").toString():"");
                            to.put("aterm",fusefiberaz.get("zterm")!=null ? fusefiberaz.get("zterm").toString():"");
                            to.put("aroomcode",fusefiberaz.get("zroomcode")!=null ? fusefiberaz.get("zroomcode").toString():"");
                            to.put("asitecode",fusefiberaz.get("zsitecode")!=null ? fusefiberaz.get("zsitecode").toString():"");
                            to.put("fiberaconnector",fusefiberaz.get("fiberzconnector") != null ? fusefiberaz.get("fiberzconnector").toString() : "");
                        }

                        // The Z side likewise comes from the last segment: its A-end fields when
                        // iszsitecode, else its Z-end fields.
                        if(iszsitecode){
                            to.put("zfiberno",fusefiberaz2.get("fiberno")!=null ? fusefiberaz2.get("fiberno").toString():"");
                            to.put("zterm",fusefiberaz2.get("aterm")!=null ? fusefiberaz2.get("aterm").toString():"");
                            to.put("zroomcode",fusefiberaz2.get("aroomcode")!=null ? fusefiberaz2.get("aroomcode").toString():"");
                            to.put("zsitecode",fusefiberaz2.get("asitecode")!=null ? fusefiberaz2.get("asitecode").toString():"");
                            to.put("fiberzconnector",fusefiberaz2.get("fiberaconnector") != null ? fusefiberaz2.get("fiberaconnector").toString() : "");
                        }else{
                            to.put("zfiberno",fusefiberaz2.get("fiberno")!=null ? fusefiberaz2.get("fiberno").toString():"");
                            to.put("zterm",fusefiberaz2.get("zterm")!=null ? fusefiberaz2.get("zterm").toString():"");
                            to.put("zroomcode",fusefiberaz2.get("zroomcode")!=null ? fusefiberaz2.get("zroomcode").toString():"");
                            to.put("zsitecode",fusefiberaz2.get("zsitecode")!=null ? fusefiberaz2.get("zsitecode").toString():"");
                            to.put("fiberzconnector",fusefiberaz2.get("fiberzconnector") != null ? fusefiberaz2.get("fiberzconnector").toString() : "");
                        }
                    }
                    /*********************************************对比A Z端点结束******************************************************************/
                }else {//处理连接器
                    // Two or more fused rows: only the connector codes are trimmed, as in
                    // assembleAZConnector; aterm and zterm are not rewritten from room codes here.
                    if (to.get("fiberaconnector") != null && !"".equals(ValidateUtil.toString(to.get("fiberaconnector")))) {
                        if (ValidateUtil.toString(to.get("fiberaconnector")).indexOf("ODF") > 0)
                            to.put("fiberaconnector", ValidateUtil.toString(to.get("fiberaconnector")).substring(ValidateUtil.toString(to.get("fiberaconnector")).indexOf("ODF"), ValidateUtil.toString(to.get("fiberaconnector")).length()));
                        else if (ValidateUtil.toString(to.get("fiberaconnector")).indexOf("ODB") > 0)
                            to.put("fiberaconnector", ValidateUtil.toString(to.get("fiberaconnector")).substring(ValidateUtil.toString(to.get("fiberaconnector")).indexOf("ODB"), ValidateUtil.toString(to.get("fiberaconnector")).length()));
                        else if (ValidateUtil.toString(to.get("fiberaconnector")).indexOf("-") > 0)
                            to.put("fiberaconnector", ValidateUtil.toString(to.get("fiberaconnector")).substring(ValidateUtil.toString(to.get("fiberaconnector")).indexOf("-"), ValidateUtil.toString(to.get("fiberaconnector")).length()));
                    }
                    if (to.get("fiberzconnector") != null && !"".equals(to.get("fiberzconnector"))) {
                        if (ValidateUtil.toString(to.get("fiberzconnector")).indexOf("ODF") > 0)
                            to.put("fiberzconnector", ValidateUtil.toString(to.get("fiberzconnector")).substring(ValidateUtil.toString(to.get("fiberzconnector")).indexOf("ODF"), ValidateUtil.toString(to.get("fiberzconnector")).length()));
                        else if (ValidateUtil.toString(to.get("fiberzconnector")).indexOf("ODB") > 0)
                            to.put("fiberzconnector", ValidateUtil.toString(to.get("fiberzconnector")).substring(ValidateUtil.toString(to.get("fiberzconnector")).indexOf("ODB"), ValidateUtil.toString(to.get("fiberzconnector")).length()));
                        else if (ValidateUtil.toString(to.get("fiberzconnector")).indexOf("-") > 0)
                            to.put("fiberzconnector", ValidateUtil.toString(to.get("fiberzconnector")).substring(ValidateUtil.toString(to.get("fiberzconnector")).indexOf("-"), ValidateUtil.toString(to.get("fiberzconnector")).length()));
                    }
                }
            }
        } catch (InterruptedException e) {
            // An interrupted query is only printed, and to is returned with whatever was set
            // before the interruption.
            e.printStackTrace();
        }
        return to;
    }

    /**
     * 用机房编码设置A、Z端，并截取连接器编码中从ODF、ODB或“-”开始的部分
     * **/
    public static Map<String,Object> assembleAZConnector(Map<String,Object> to){

        // A non-empty room code replaces the terminal picked by setAZForFiber, including a
        // termcode fallback: a Z row with roomcode R2 but no sitecode first gets zterm from its
        // termcode, then R2 here.
        if(to.get("aroomcode")!=null && !"".equals(ValidateUtil.toString(to.get("aroomcode"))))
            to.put("aterm", ValidateUtil.toString(to.get("aroomcode")).replaceAll("中国上海", ""));

        if(to.get("zroomcode")!=null && !"".equals(ValidateUtil.toString(to.get("zroomcode"))))
            to.put("zterm", ValidateUtil.toString(to.get("zroomcode")).replaceAll("中国上海", ""));

        // Keeps the code from the first ODF onward, else from ODB, else from the first dash, and a
        // match counts only past position 0. Example: A1ODF-3 becomes ODF-3, and X-12 becomes -12
        // with the dash kept; a code with none of these past position 0 stays as it is.
        if(to.get("fiberaconnector")!=null && !"".equals(ValidateUtil.toString(to.get("fiberaconnector")))){
            if(ValidateUtil.toString(to.get("fiberaconnector")).indexOf("ODF")>0)
                to.put("fiberaconnector", ValidateUtil.toString(to.get("fiberaconnector")).substring(ValidateUtil.toString(to.get("fiberaconnector")).indexOf("ODF"), ValidateUtil.toString(to.get("fiberaconnector")).length()));
            else if(ValidateUtil.toString(to.get("fiberaconnector")).indexOf("ODB")>0)
                to.put("fiberaconnector", ValidateUtil.toString(to.get("fiberaconnector")).substring(ValidateUtil.toString(to.get("fiberaconnector")).indexOf("ODB"), ValidateUtil.toString(to.get("fiberaconnector")).length()));
            else if(ValidateUtil.toString(to.get("fiberaconnector")).indexOf("-")>0)
                to.put("fiberaconnector", ValidateUtil.toString(to.get("fiberaconnector")).substring(ValidateUtil.toString(to.get("fiberaconnector")).indexOf("-"), ValidateUtil.toString(to.get("fiberaconnector")).length()));
        }

        // Same trimming for the Z connector code.
        if(to.get("fiberzconnector")!=null && !"".equals(ValidateUtil.toString(to.get("fiberzconnector")))){
            if(ValidateUtil.toString(to.get("fiberzconnector")).indexOf("ODF")>0)
                to.put("fiberzconnector", ValidateUtil.toString(to.get("fiberzconnector")).substring(ValidateUtil.toString(to.get("fiberzconnector")).indexOf("ODF"), ValidateUtil.toString(to.get("fiberzconnector")).length()));
            else if(ValidateUtil.toString(to.get("fiberzconnector")).indexOf("ODB")>0)
                to.put("fiberzconnector", ValidateUtil.toString(to.get("fiberzconnector")).substring(ValidateUtil.toString(to.get("fiberzconnector")).indexOf("ODB"), ValidateUtil.toString(to.get("fiberzconnector")).length()));
            else if(ValidateUtil.toString(to.get("fiberzconnector")).indexOf("-")>0)
                to.put("fiberzconnector", ValidateUtil.toString(to.get("fiberzconnector")).substring(ValidateUtil.toString(to.get("fiberzconnector")).indexOf("-"), ValidateUtil.toString(to.get("fiberzconnector")).length()));
        }

        return to;
    }


}
