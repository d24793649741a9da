/*
 * Builds the dropdown menus that the app's pages open from a toolbar view, and returns each one
 * already showing. Each public method inflates its own layout and hands it to one of three private
 * builders, which create the PopupWindow, anchor it under the parent view and set it to close on
 * an outside touch. The method then attaches a touch listener to each menu item, usually passing
 * the new window along, and hides or shows items based on the province read from
 * inetgeo.properties, queried resource data, or arguments. Every window built is also kept in the
 * static field, replacing the one before. Each method finally gives the popup view a
 * UserPopupwindowCloseListener, which replaces the DismissPopupWindow listener set by two of the
 * builders, because a view keeps only one touch listener.
 */
package cn.com.belrofen.business.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.com.belrofen.business.adapter.set.ServerInfoAdapter;
import cn.com.belrofen.business.async.project.ProjectListAsync;
import cn.com.belrofen.business.listener.common.CommonOpenPageListener;
import cn.com.belrofen.business.listener.common.DismissPopupWindow;
import cn.com.belrofen.business.listener.common.MenuReturnHomeListener;
import cn.com.belrofen.business.listener.common.UserOnTouchListener;
import cn.com.belrofen.business.listener.order.OrderClosePageListener;
import cn.com.belrofen.business.listener.order.OrderFlushPageListener;
import cn.com.belrofen.business.listener.order.OrderOfflineListener;
import cn.com.belrofen.business.listener.order.OrderOnlineListener;
import cn.com.belrofen.business.listener.print.PrintListener;
import cn.com.belrofen.business.listener.qrcode.ResourceQrcodeListener;
import cn.com.belrofen.business.listener.resdispaly.ResourceDetailOpenMapListener;
import cn.com.belrofen.business.listener.resdispaly.ResourceOrderCommitActivity;
import cn.com.belrofen.business.listener.resdispaly.ResourceProjectStatusListener;
import cn.com.belrofen.business.listener.resdispaly.ResourceStartServiceListener;
import cn.com.belrofen.business.listener.reslist.ListAmapListener;
import cn.com.belrofen.business.listener.reslist.ListCommitSelectListener;
import cn.com.belrofen.business.listener.user.UserCommitFbListener;
import cn.com.belrofen.business.listener.user.UserExitListener;
import cn.com.belrofen.business.listener.user.UserFeedbackListener;
import cn.com.belrofen.business.listener.user.UserInfoListener;
import cn.com.belrofen.business.listener.user.UserMapGatherListener;
import cn.com.belrofen.business.listener.user.UserOpenCutPortListener;
import cn.com.belrofen.business.listener.user.UserPopupwindowCloseListener;
import cn.com.belrofen.business.listener.user.UserSetListenenr;
import cn.com.belrofen.business.listener.user.UserUnCommitFbListener;
import cn.com.belrofen.business.listener.user.UserWellInspectListener;
import cn.com.belrofen.business.service.common.ResourceQueryService;
import cn.com.belrofen.business.util.BundleUtil;
import cn.com.belrofen.business.util.Crypt;
import cn.com.belrofen.business.util.FileOperation;
import cn.com.belrofen.business.util.JsonUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.activity.camera.CameraUploadActivity;
import cn.com.belrofen.business.view.activity.function.fiber.FiberJumperActivity;
import cn.com.belrofen.business.view.activity.function.fiber.FiberToEndActivity;
import cn.com.belrofen.business.view.activity.function.fiber.FiberToendDeleteActivity;
import cn.com.belrofen.business.view.activity.function.fiber.FiberWeldingActivity;
import cn.com.belrofen.business.view.activity.order.fiberscheduler.FiberSchedulerOrderSearchListener;
import cn.com.belrofen.business.view.activity.project.ProjectAuditActivity;
import cn.com.belrofen.business.view.activity.project.ProjectResListActivity;
import cn.com.belrofen.business.view.activity.project.ProjectResMapActivity;
import cn.com.belrofen.business.view.activity.qrcode.PrintQrcodeActivity;
import cn.com.belrofen.custom.control.CustomDropdown;
import cn.com.belrofen.custom.control.CustomEditText;
import cn.com.belrofen.custom.control.CustomItemMenu;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import java.util.List;
import java.util.Map;
import java.util.Properties;

public class UserPopupWindow extends ValidateUtil {

    /**
     * Holds the window built most recently by any method here; each call overwrites it. The
     * project query handlers read it when touched, not when created, so they dismiss whichever
     * window is current at that moment.
     */
    static PopupWindow pw;

    /**
     * Main user menu. Every item gets a listener, and three items start hidden. Only when the
     * decrypted province is "shanghai" are the QR code and project status items shown and given
     * listeners, and the well inspection item made visible. Elsewhere the well inspection item
     * keeps the visibility set in the layout.
     */
    public static PopupWindow showPopupWindow(PageActivity pageActivity, View parent) {
        LayoutInflater lay = LayoutInflater.from(pageActivity.getApplicationContext());
        View popupView = lay.inflate(R.layout.gis_popuwindow, null);
        pw = pw(pageActivity, popupView, parent);
        CustomItemMenu userInfoItem = (CustomItemMenu) popupView.findViewById(R.id.gis_gp_userinfo);
        CustomItemMenu userCommitFeedbackItem = (CustomItemMenu) popupView.findViewById(R.id.gis_gp_commitfb);
        CustomItemMenu userLocalFeedbackItem = (CustomItemMenu) popupView.findViewById(R.id.gis_gp_feedinfo);
        CustomItemMenu userWellInspectItem = (CustomItemMenu) popupView.findViewById(R.id.gis_gp_commit_well_inspect);
        CustomItemMenu resourceQrcode = (CustomItemMenu) popupView.findViewById(R.id.gis_qrcode);
        CustomItemMenu userResourceProjectStatus = (CustomItemMenu) popupView.findViewById(R.id.gis_projectstatus);
        CustomItemMenu userFeedbackItem = (CustomItemMenu) popupView.findViewById(R.id.gis_gp_feedback);
        CustomItemMenu userSetItem = (CustomItemMenu) popupView.findViewById(R.id.gis_gp_set);
        CustomItemMenu userExitItem = (CustomItemMenu) popupView.findViewById(R.id.gis_gp_exit);
        CustomItemMenu userMapGatherItem = (CustomItemMenu) popupView.findViewById(R.id.gis_gp_mapgather);

        userInfoItem.setOnTouchListener(new UserInfoListener(pageActivity, pw));
        userLocalFeedbackItem.setOnTouchListener(new UserUnCommitFbListener(pageActivity, pw));
        userCommitFeedbackItem.setOnTouchListener(new UserCommitFbListener(pageActivity, pw));
        userWellInspectItem.setOnTouchListener(new UserWellInspectListener(pageActivity, pw));
        userFeedbackItem.setOnTouchListener(new UserFeedbackListener(pageActivity, pw));
        userSetItem.setOnTouchListener(new UserSetListenenr(pageActivity, pw));
        userExitItem.setOnTouchListener(new UserExitListener(pageActivity, pw));
        
        userMapGatherItem.setOnTouchListener(new UserMapGatherListener(pageActivity, pw));
        // The map gather item is hidden in every case here, even though its listener is attached
        // just above.
        userMapGatherItem.setVisibility(View.GONE);

        // These two are hidden first, so that only the province branch below can bring them back.
        resourceQrcode.setVisibility(View.GONE);
        userResourceProjectStatus.setVisibility(View.GONE);

        // The inetgeo.province key must be present in the file, because get() followed by
        // toString() throws NullPointerException when it is absent. The stored value passes
        // through Crypt.getProperty before it is compared.
        Properties properties = getPropeties(pageActivity);
        String province = Crypt.getProperty(properties.get("inetgeo.province").toString());

        //上海定制 二维码显示
        if ("shanghai".equals(province)) {
            resourceQrcode.setVisibility(View.VISIBLE);
            resourceQrcode.setOnTouchListener(new ResourceQrcodeListener(pageActivity, pw));
            
            //初始化项目状态
            userResourceProjectStatus.setVisibility(View.VISIBLE);
            userResourceProjectStatus.setOnTouchListener(new ResourceProjectStatusListener(pageActivity, pw));
            
            // Unlike the two items above, this one gets no listener here because it already
            // received one near the top of the method.
            userWellInspectItem.setVisibility(View.VISIBLE);
        }
        //点击空白处关闭弹出框
        popupView.setOnTouchListener(
                new UserPopupwindowCloseListener(pageActivity, popupView, R.id.gis_gp_content_pop, pw));
        return pw;
    }


    /**
     * Order page menu. The resource flag decides which one of the offline or online items stays
     * visible: true hides offline and leaves online, false does the reverse. The close, settings
     * and refresh items are always shown.
     */
    public static PopupWindow showPopupWindowByOrder(PageActivity pageActivity, View parent, boolean resource) {
        LayoutInflater lay = LayoutInflater.from(pageActivity.getApplicationContext());
        View popupView = lay.inflate(R.layout.gis_order_popuwindow, null);
        pw = pw(pageActivity, popupView, parent);
        CustomItemMenu userOffItem = (CustomItemMenu) popupView.findViewById(R.id.gis_gp_off);
        CustomItemMenu userOnItem = (CustomItemMenu) popupView.findViewById(R.id.gis_gp_on);
        CustomItemMenu userCloseItem = (CustomItemMenu) popupView.findViewById(R.id.gis_gp_close);
        CustomItemMenu userSetItem = (CustomItemMenu) popupView.findViewById(R.id.gis_gp_set);
        CustomItemMenu userFlushItem = (CustomItemMenu) popupView.findViewById(R.id.gis_gp_flush);

        userOffItem.setOnTouchListener(new OrderOfflineListener(pageActivity, pw));
        userOnItem.setOnTouchListener(new OrderOnlineListener(pageActivity, pw));
        userCloseItem.setOnTouchListener(new OrderClosePageListener(pageActivity, pw));
        userSetItem.setOnTouchListener(new UserSetListenenr(pageActivity, pw));
        userFlushItem.setOnTouchListener(new OrderFlushPageListener(pageActivity, pw));
        // Exactly one of the two items is hidden on each path, so the menu never shows both
        // offline and online at the same time.
        if (resource) {
            userOffItem.setVisibility(View.GONE);
        } else {
            userOnItem.setVisibility(View.GONE);
        }

        //点击空白处关闭弹出框
        popupView.setOnTouchListener(
                new UserPopupwindowCloseListener(pageActivity, popupView, R.id.gis_gp_content_pop, pw));
        return pw;
    }

    /**
     * Order detail menu. Only the close and refresh items get listeners here. The finish item is
     * looked up but not wired, and the resMap argument is not read.
     */
    public static PopupWindow showPopupWindowByOrderDetail(PageActivity pageActivity, View parent,
            Bundle resMap) {
        LayoutInflater lay = LayoutInflater.from(pageActivity.getApplicationContext());
        View popupView = lay.inflate(R.layout.gis_orderdetail_popuwindow, null);
        pw = pw(pageActivity, popupView, parent);
        CustomItemMenu orderFinshItem = (CustomItemMenu) popupView.findViewById(R.id.gis_gop_finsh);
        CustomItemMenu userCloseItem = (CustomItemMenu) popupView.findViewById(R.id.gis_gp_close);
        CustomItemMenu userFlushItem = (CustomItemMenu) popupView.findViewById(R.id.gis_gp_flush);
        
        userCloseItem.setOnTouchListener(new OrderClosePageListener(pageActivity, pw));
        userFlushItem.setOnTouchListener(new OrderFlushPageListener(pageActivity, pw));

        //点击空白处关闭弹出框
        popupView.setOnTouchListener(new UserPopupwindowCloseListener(pageActivity, popupView, R.id.gis_gp_content_pop, pw));
        return pw;
    }
    
    /**
     * Fiber scheduler menu with search, back home and close items.
     */
    public static PopupWindow showPopupWindowByFs(PageActivity pageActivity, View parent) {
        LayoutInflater lay = LayoutInflater.from(pageActivity.getApplicationContext());
        View popupView = lay.inflate(R.layout.gis_fs_popuwindow, null);
        pw = pw(pageActivity, popupView, parent);
        CustomItemMenu searchItem = (CustomItemMenu) popupView.findViewById(R.id.gis_gp_search);
        CustomItemMenu backHomeItem = (CustomItemMenu) popupView.findViewById(R.id.gis_gp_backhome);
        CustomItemMenu closeItem = (CustomItemMenu) popupView.findViewById(R.id.gis_gp_close);

        // This listener receives the activity's class name and a null bundle, but not the popup
        // window. Choosing search opens the order search page with no extra parameters.
        searchItem.setOnTouchListener(new CommonOpenPageListener(pageActivity,
                R.color.blue, R.color.blue_dark, FiberSchedulerOrderSearchListener.class.getName(), null));
        backHomeItem.setOnTouchListener(new MenuReturnHomeListener(pageActivity, pw));
        closeItem.setOnTouchListener(new OrderClosePageListener(pageActivity, pw));

        //点击空白处关闭弹出框
        popupView.setOnTouchListener(new UserPopupwindowCloseListener(pageActivity, popupView, R.id.gis_gp_content_pop, pw));
        return pw;
    }

    /**
     * Server selection list. Rows come from serverList through ServerInfoAdapter, which also
     * receives the window and the anchor so that a choice can be shown in the dropdown.
     */
    public static PopupWindow showPopupWindowBySelectIp(PageActivity pageActivity, View parent,
            List<Map<String, Object>> serverList) {
        LayoutInflater lay = LayoutInflater.from(pageActivity.getApplicationContext());
        View popupView = lay.inflate(R.layout.gis_select_popuwindow, null);
        // Uses the two-argument builder, so the popup is exactly as wide as the anchor and its x
        // offset works out to 0.
        pw = pw(popupView, parent);

        //构造适配器
        ServerInfoAdapter adpater;
        // The anchor must be a CustomDropdown, otherwise this cast throws ClassCastException.
        adpater = new ServerInfoAdapter(serverList, pageActivity, pw, (CustomDropdown) parent);
        //列表展示数据库
        ListView listView;
        listView = (ListView) popupView.findViewById(R.id.gis_gsp_list);
        listView.setAdapter(adpater);

        //点击空白处关闭弹出框
        popupView.setOnTouchListener(
                new UserPopupwindowCloseListener(pageActivity, popupView, R.id.gis_gp_content_pop, pw));
        return pw;
    }

    /**
     * Resource detail menu. The method queries location and printable attribute rows for the
     * resource type, then uses them, together with objType, the province, the resource_type value
     * and the page's specialCode extra, to decide which items appear and what they open. objType
     * must be non-null because it is compared with equals().
     */
    public static PopupWindow showPopupWindowByDetail(PageActivity pageActivity, View parent,
                                                      String objType, Object object, Bundle resMap
            , boolean isoffline) {
        // This writes into the caller's bundle, so every listener below that receives resMap also
        // sees the "object" entry as a string.
        resMap.putString("object", pageActivity.toString(object));
        // The type id taken from resMap is reused for both queries and for the camera bundle.
        int resourcetypeid = ValidateUtil.toInt(resMap.get("resourcetypeid"));

        // The page's own intent extras, read only later for the specialCode check.
        Bundle currentBundle = pageActivity.getIntent().getExtras();
        Properties properties = getPropeties(pageActivity);
        getPropertiesResConfig(pageActivity);
        
        // The location rows decide whether the map item appears, and the attribute rows, filtered
        // to isprint 1, decide whether print appears for shanghai.
        ResourceQueryService resourceQueryService = PageActivity.serviceFactory.getResourceQueryService();
        Bundle bun = new Bundle();
        bun.putLong("resourcetypeid", resourcetypeid);
        List<Map<String, Object>> locatList = resourceQueryService.query("AG_RESOURCE_LOCAT", bun);
        // The location query keys the type as a long under "resourcetypeid", while this query uses
        // boxed Integers under "resourcetype_id" and "isprint".
        List<Map<String, Object>> attrList = resourceQueryService.query("AG_RESOURCE_ATTR", 
                BundleUtil.makeBundleParams("resourcetype_id", Integer.valueOf(resourcetypeid), "isprint", Integer.valueOf(1)));

        LayoutInflater lay = LayoutInflater.from(pageActivity.getApplicationContext());
        View popupView = lay.inflate(R.layout.gis_detail_popuwindow, null);
        pw = pw(pageActivity, popupView, parent);
        CustomItemMenu resourceDownItem = (CustomItemMenu) popupView.findViewById(R.id.gis_gdp_download);
        CustomItemMenu resourceCutItem = (CustomItemMenu) popupView.findViewById(R.id.gis_glp_slip);
        CustomItemMenu resourceCommitItem = (CustomItemMenu) popupView.findViewById(R.id.gis_gdp_commit);
        CustomItemMenu resourceAmapItem = (CustomItemMenu) popupView.findViewById(R.id.gis_glp_amap);
        CustomItemMenu resourcePrintItem = (CustomItemMenu) popupView.findViewById(R.id.gis_gp_print);
        CustomItemMenu resourceFlushItem = (CustomItemMenu) popupView.findViewById(R.id.gis_gp_flush);
        CustomItemMenu resourceCloseItem = (CustomItemMenu) popupView.findViewById(R.id.gis_gp_close);
        CustomItemMenu resourceBackHomeItem = (CustomItemMenu) popupView.findViewById(R.id.gis_gp_backhome);

        CustomItemMenu resourceToendItem = (CustomItemMenu) popupView.findViewById(R.id.gis_fiber_toend);
        CustomItemMenu resourceJumperItem = (CustomItemMenu) popupView.findViewById(R.id.gis_fiber_jumper);
        CustomItemMenu resourceWeldingItem = (CustomItemMenu) popupView.findViewById(R.id.gis_fiber_welding);
        CustomItemMenu resourceToendDeleItem = (CustomItemMenu) popupView.findViewById(R.id.gis_fiber_toend_delete);
        CustomItemMenu resourceJumperDeleItem = (CustomItemMenu) popupView.findViewById(R.id.gis_fiber_jumper_delete);

        CustomItemMenu resourceCamera = (CustomItemMenu) popupView.findViewById(R.id.gis_gp_camera);

        // The camera page gets the object type, the resource id read from the "resourcesid" entry,
        // and the type id.
        resourceCamera.setOnTouchListener(new UserOnTouchListener(pageActivity, pw, CameraUploadActivity.class.getName(),
                pageActivity.makeBundleParams("objType", objType, "resourceid",
                        pageActivity.toString(resMap.get("resourcesid"))
                        , "resourcetypeid", Integer.valueOf(resourcetypeid))));

        //如果定位没有，隐藏地图跳转
        resourceAmapItem.setVisibility(locatList != null && locatList.size() > 0 ? View.VISIBLE : View.GONE);
        // The listener is attached even when the item is hidden. A GONE item cannot be touched, so
        // it has no effect then.
        resourceAmapItem.setOnTouchListener(new ResourceDetailOpenMapListener(pageActivity, object, pw, objType));
        // The cut port item is shown only when objType is exactly "telant_port".
        resourceCutItem
                .setVisibility(objType.equals("telant_port") ? View.VISIBLE : View.GONE);
        resourceCutItem.setOnTouchListener(new UserOpenCutPortListener(pageActivity, parent, pw, objType, resMap));

        //隐藏上到家单逻辑
        resourceCommitItem.setVisibility(View.GONE);
        resourceCommitItem.setOnTouchListener(new ResourceOrderCommitActivity(pageActivity, objType, resMap, pw));

        resourceCloseItem.setOnTouchListener(new OrderClosePageListener(pageActivity, pw));
        resourceDownItem.setOnTouchListener(new ResourceStartServiceListener(pageActivity, resMap, pw));
        
        // Parses the same object that was stored in resMap above into a map, so digcode can be
        // read from it.
        Map<String, Object> objectMap = JsonUtil.toMap(ValidateUtil.toString(object));
        // This branch also needs inetgeo.province to be present, for the same reason as in
        // showPopupWindow.
        String province = Crypt.getProperty(properties.get("inetgeo.province").toString());

        //上海定制二维码显示隐藏
        if ("shanghai".equals(province)) {
        	// With shanghai, print is hidden when there is no object or the digcode text is empty.
        	// Otherwise it is shown only if at least one printable attribute row came back.
        	if(object == null || "".equals(String.valueOf(objectMap.get("digcode")))){
        		resourcePrintItem.setVisibility(View.GONE);
        	} else {
		        resourcePrintItem.setVisibility(attrList != null && attrList.size() > 0 ? View.VISIBLE : View.GONE);
        	}
			// The resource_type value is compared with type codes from the resource config
			// properties. Optical resources pass the object parsed as a list and the decrypted
			// province to PrintListener.
			if (pageActivity.getResConfigProperty("RESOURCETYPE_OPTIC")
					.equals(ValidateUtil.toString(resMap.get("resource_type")))) {
				List temp = JsonUtil.toList(ValidateUtil.toString(object));
				resourcePrintItem.setOnTouchListener(
						new PrintListener(pageActivity, pw, objType, resMap, temp, Crypt
								.getProperty(properties.getProperty("inetgeo.province"))));
			}
			else if (!pageActivity.getResConfigProperty("RESOURCETYPE_CONNECTOR")
					.equals(ValidateUtil.toString(resMap.get("resource_type")))){
				// For types other than optical and connector, PrintListener gets the object map
				// and the province value exactly as read from the file. Connector resources get no
				// print listener at all.
				resourcePrintItem.setOnTouchListener(
						new PrintListener(pageActivity, pw, objType, resMap, objectMap, properties.get("inetgeo.province").toString()));
			}
			
        } else if("liaoning".equals(province)){
        	// For liaoning, only the camera item is hidden. The print item keeps its layout
        	// visibility and gets no listener.
        	resourceCamera.setVisibility(View.GONE);
        } else {

            //默认生成二维码
            resourcePrintItem.setOnTouchListener(
                    new CommonOpenPageListener(pageActivity, R.color.blue, R.color.blue_dark, PrintQrcodeActivity.class.getName(), resMap));
        }

        // The download item is shown only when the page was opened with specialCode "C37". For any
        // other value it stays hidden.
        if (pageActivity.toString(currentBundle.get("specialCode")).equals("C37")) {
            resourceDownItem.setVisibility(View.VISIBLE);
        } else {
            resourceDownItem.setVisibility(View.GONE);
        }
        resourceFlushItem.setOnTouchListener(new OrderFlushPageListener(pageActivity, pw));
        resourceBackHomeItem.setOnTouchListener(new MenuReturnHomeListener(pageActivity, pw));

        //光路
        resourceToendItem.setOnTouchListener(
                new CommonOpenPageListener(pageActivity,
                        R.color.blue, R.color.blue_dark, FiberToEndActivity.class.getName(), resMap));
        //跳纤
        resourceJumperItem.setOnTouchListener(
                new CommonOpenPageListener(pageActivity,
                        R.color.blue, R.color.blue_dark, FiberJumperActivity.class.getName(), resMap));
        //熔接
        resourceWeldingItem.setOnTouchListener(
                new CommonOpenPageListener(pageActivity,
                        R.color.blue, R.color.blue_dark, FiberWeldingActivity.class.getName(), resMap));

        //光路销户
        Bundle toendDelete = new Bundle(resMap);
        // Copying resMap into a new bundle keeps this flag out of the shared bundle and out of the
        // other listeners. Both delete items open the same activity and differ only in this value,
        // 1 here and 5 for jumpers.
        toendDelete.putInt("Operator_Delete", 1);
        resourceToendDeleItem.setOnTouchListener(
                new CommonOpenPageListener(pageActivity,
                        R.color.blue, R.color.blue_dark, FiberToendDeleteActivity.class.getName(),
                        toendDelete));

        //跳纤销户
        Bundle jumperDelete = new Bundle(resMap);
        // This is a separate copy of resMap, so setting 5 here does not change the 1 stored in the
        // bundle for the optical path delete item.
        jumperDelete.putInt("Operator_Delete", 5);
        resourceJumperDeleItem.setOnTouchListener(
                new CommonOpenPageListener(pageActivity,
                        R.color.blue, R.color.blue_dark, FiberToendDeleteActivity.class.getName(),
                        jumperDelete));

        //点击空白处关闭弹出框
        popupView.setOnTouchListener(
                new UserPopupwindowCloseListener(pageActivity, popupView, R.id.gis_gp_content_pop, pw));
        return pw;
    }


    /**
     * Resource list menu. The map item appears only when looking up the page's resourcetypeid
     * extra returns a non-empty map. For shanghai, the project status item is shown and wired.
     */
    public static PopupWindow showPopupWindowByList(final PageActivity pageActivity, View parent,
                                                    final ListView listView) {
        // The page must have been started with intent extras, because getExtras() is called on
        // them directly without a check.
        Map<String, Object> resTypeMap = PageActivity.serviceFactory.getResourceQueryService()
                .queryResourceMapById(ValidateUtil.toString(pageActivity.getIntent().getExtras().get("resourcetypeid")));
        //生成
        LayoutInflater lay = LayoutInflater.from(pageActivity.getApplicationContext());
        View popupView = lay.inflate(R.layout.gis_list_popuwindow, null);
        pw = pw(pageActivity, popupView, parent);
        CustomItemMenu listCommitItem = (CustomItemMenu) popupView.findViewById(R.id.gis_glp_commit);
        CustomItemMenu listAmapItem = (CustomItemMenu) popupView.findViewById(R.id.gis_glp_amap);
        CustomItemMenu listFlushItem = (CustomItemMenu) popupView.findViewById(R.id.gis_gp_flush);
        CustomItemMenu listCloseItem = (CustomItemMenu) popupView.findViewById(R.id.gis_gp_close);
        CustomItemMenu userBackHomeItem = (CustomItemMenu) popupView.findViewById(R.id.gis_gp_backhome);
        
        CustomItemMenu userResourceProjectStatus = (CustomItemMenu) popupView.findViewById(R.id.gis_projectstatus);
        
        listCommitItem.setOnTouchListener(new ListCommitSelectListener(pageActivity, pw, listView));
        // The item is hidden when the lookup returns null or an empty map. Its listener is
        // attached either way.
        listAmapItem.setVisibility(resTypeMap != null && resTypeMap.size() > 0 ? View.VISIBLE : View.GONE);
        listAmapItem.setOnTouchListener(new ListAmapListener(pageActivity, listView, pw));
        listCloseItem.setOnTouchListener(new OrderClosePageListener(pageActivity, pw));
        listFlushItem.setOnTouchListener(new OrderFlushPageListener(pageActivity, pw));
        userBackHomeItem.setOnTouchListener(new MenuReturnHomeListener(pageActivity, pw));

        Properties properties = getPropeties(pageActivity);
        // This reads the same key with getProperty, so a missing key passes null to
        // Crypt.getProperty instead of throwing here.
        String province = Crypt.getProperty(properties.getProperty("inetgeo.province"));

        //初始化项目状态
        if ("shanghai".equals(province)) {
        	userResourceProjectStatus.setVisibility(View.VISIBLE);
        	userResourceProjectStatus.setOnTouchListener(new ResourceProjectStatusListener(pageActivity, pw));
        }
        
        //点击空白处关闭弹出框
        popupView.setOnTouchListener(
                new UserPopupwindowCloseListener(pageActivity, popupView, R.id.gis_gp_content_pop, pw));
        return pw;
    }

    /**
     * Project detail menu. The resource list, resource map and audit items each open their page
     * with the same caller bundle, and close shuts the page through OrderClosePageListener.
     */
    public static PopupWindow showPopupWindowByProjectDetail(final PageActivity pageActivity, View parent,
                                                    Bundle bundle) {
        //生成
        LayoutInflater lay = LayoutInflater.from(pageActivity.getApplicationContext());
        View popupView = lay.inflate(R.layout.gis_project_detail_menu_popupwindow, null);
        
        pw = pw(pageActivity, popupView, parent);
        CustomItemMenu projectResListItem = (CustomItemMenu) popupView.findViewById(R.id.gis_gp_reslist);
        CustomItemMenu projectResMapItem = (CustomItemMenu) popupView.findViewById(R.id.gis_glp_amap);
        CustomItemMenu listCloseItem = (CustomItemMenu) popupView.findViewById(R.id.gis_gp_close);
        CustomItemMenu projectAuditItem = (CustomItemMenu) popupView.findViewById(R.id.gis_glp_audit);
        
        projectResListItem.setOnTouchListener(new CommonOpenPageListener(pageActivity, R.color.blue, R.color.blue_dark, ProjectResListActivity.class.getName(), bundle));
        projectResMapItem.setOnTouchListener(new CommonOpenPageListener(pageActivity, R.color.blue, R.color.blue_dark, ProjectResMapActivity.class.getName(), bundle));
        projectAuditItem.setOnTouchListener(new CommonOpenPageListener(pageActivity, R.color.blue, R.color.blue_dark, ProjectAuditActivity.class.getName(), bundle));
        listCloseItem.setOnTouchListener(new OrderClosePageListener(pageActivity, pw));
        

        //点击空白处关闭弹出框
        popupView.setOnTouchListener(
                new UserPopupwindowCloseListener(pageActivity, popupView, R.id.gis_gp_content_pop, pw));
        return pw;
    }

    /**
     * Project search panel. It uses the full-width builder with soft input settings, and its query
     * button restarts the given async loader with the name and date typed in.
     */
    public static PopupWindow showPopupWindowByProjectQuery(final PageActivity pageActivity, View parent,
                                                             final ProjectListAsync async) {
        //生成
        LayoutInflater lay = LayoutInflater.from(pageActivity.getApplicationContext());
        View popupView = lay.inflate(R.layout.gis_project_list_menu_popupwindow, null);

        // This builder sizes the window with the FILL_PARENT constant instead of a pixel width and
        // prepares it for the keyboard.
        pw = pwByProject(pageActivity, popupView, parent);
        final CustomEditText projectName = (CustomEditText) popupView.findViewById(R.id.gis_project_list_menu_name);
        final CustomEditText projectStartDate = (CustomEditText) popupView.findViewById(R.id.gis_project_list_menu_time);
        Button projectQuery = (Button) popupView.findViewById(R.id.gis_project_list_menu_query);
        Button projectClose = (Button) popupView.findViewById(R.id.gis_project_list_menu_close);

        projectName.setHint("请输入工程名称");
        projectStartDate.setHint("请输入创建时间");
        projectStartDate.setTextType(16);
        final InputMethodManager inputMethodManager = (InputMethodManager) pageActivity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The numeric arguments to setTextType and toggleSoftInput are passed as they stand.
            inputMethodManager.toggleSoftInput(1000, InputMethodManager.HIDE_NOT_ALWAYS);

        projectQuery.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Press darkens the button. Release restores it, hides the keyboard, runs the
                // query and closes the panel. Other actions change nothing.
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.setBackgroundResource(R.drawable.gis_button_blue_dark);
                    break;
                case MotionEvent.ACTION_UP:
                    v.setBackgroundResource(R.drawable.gis_button_blue);
                    //隐藏软键盘
                    inputMethodManager.hideSoftInputFromWindow(projectName.getWindowToken(), 0);
                    // Both values are read as text when the button is released. Empty fields are
                    // passed on as whatever ValidateUtil.toString returns for them.
                    Bundle paramQuery = pageActivity.makeBundleParams("prgname",ValidateUtil.toString(projectName.getText()),
                            "gatherdate",ValidateUtil.toString(projectStartDate.getText()));
                    //把listview重置，下次调用不会有影响
                    async.resetListView();
                    // Resetting the list comes before the new task runs, so the new results do not
                    // land on top of the old rows.
                    async.getAsyncTaskGetData(paramQuery).execute();
                    // This reads the static field at the moment of the touch, not the window
                    // created in this call.
                    UserPopupWindow.dismissPw(pw);
                    break;
                }
                // Returning true for every action consumes the events, so the button's click
                // handling never sees them.
                return true;
            }
        });

        // Like the query button, this closes the window held in the static field at the moment of
        // the click.
        projectClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserPopupWindow.dismissPw(pw);
            }
        });
        //点击空白处关闭弹出框
        popupView.setOnTouchListener(
                new UserPopupwindowCloseListener(pageActivity, popupView, R.id.gis_gp_content_pop, pw));
        return pw;
    }

    /**
     * Does nothing for null or a window that is already hidden, so it can be called more than
     * once.
     */
    public static void dismissPw(PopupWindow popupWindow){
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Builder for the server list. The window is exactly as wide as the anchor, so the x offset of
     * parent width minus popup width is 0 and the two left edges line up. This builder does not
     * set a touch listener on the popup view.
     */
    private static PopupWindow pw(View popupView, View parent) {
        PopupWindow pw = new PopupWindow(
                popupView, parent.getWidth(),
                LinearLayout.LayoutParams.WRAP_CONTENT, false);
        pw.setAnimationStyle(R.style.gis_map_popwindow);
        //弹出框显示到右下方为止
        pw.showAsDropDown(parent, parent.getWidth() - pw.getWidth(), 0);
        pw.setBackgroundDrawable(new BitmapDrawable());//背景
        pw.setOutsideTouchable(true);//外围可触摸，点击外围使弹出框消失
        pw.setFocusable(true);
        return pw;
    }

    /**
     * Builder used by most menus. The width comes from pageActivity.getWidth(0.45), and the x
     * offset moves the popup so its right edge lines up with the anchor's right edge. For example,
     * an anchor 1000 wide and a popup 450 wide give an offset of 550. The window is shown before
     * the animation, background, outside touch and focus settings are applied.
     */
    private static PopupWindow pw(PageActivity pageActivity, View popupView, View parent) {
        PopupWindow pw = new PopupWindow(
                popupView, pageActivity.getWidth(0.45),
                LinearLayout.LayoutParams.WRAP_CONTENT, false);
        //弹出框显示到右下方为止
        pw.showAsDropDown(parent, parent.getWidth() - pw.getWidth(), 0);
        pw.setAnimationStyle(R.style.gis_map_popwindow);
        pw.setBackgroundDrawable(new BitmapDrawable());//背景
        pw.setOutsideTouchable(true);//外围可触摸，点击外围使弹出框消失
        pw.setFocusable(true);
        //不影响原布局点击事件
        popupView.setOnTouchListener(new DismissPopupWindow(pageActivity, pw));
        return pw;
    }

    /**
     * Builder for the project search panel. It also makes the window touchable and sets soft input
     * modes so the text fields can take keyboard input.
     */
    private static PopupWindow pwByProject(final PageActivity pageActivity, View popupView, View parent) {
        PopupWindow pw = new PopupWindow(
                popupView, LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, false);
        //弹出框显示到右下方为止
        pw.showAsDropDown(parent, parent.getWidth() - pw.getWidth(), 0);
        pw.setAnimationStyle(R.style.gis_map_popwindow);
        pw.setBackgroundDrawable(new BitmapDrawable());//背景
        pw.setOutsideTouchable(true);//外围可触摸，点击外围使弹出框消失
        pw.setFocusable(true);
        pw.setTouchable(true);
        pw.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        // setSoftInputMode keeps a single value, so this later call sets the mode that stays in
        // effect.
        pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        //不影响原布局点击事件
        popupView.setOnTouchListener(new DismissPopupWindow(pageActivity, pw));
        return pw;
    }

    /**
     * Loads inetgeo.properties through FileOperation. The province key read from it steers the
     * province branches above.
     */
    private static Properties getPropeties(PageActivity pageActivity) {
        return FileOperation.getPropertiesFile("inetgeo.properties", pageActivity);
    }

    /**
     * Loads resconfig.properties. In showPopupWindowByDetail its return value is not used, and
     * type codes are read through pageActivity.getResConfigProperty instead.
     */
    private static Properties getPropertiesResConfig(PageActivity pageActivity) {
        return FileOperation.getPropertiesFile("resconfig.properties", pageActivity);
    }
}
