/*
 * Shows a checkbox filter dialog when clicked, building its option list once and keeping it in
 * listData so later clicks reuse the same list. The type field chooses where the options come
 * from. Types 0, 2, 5, 6 and 9 query resource rows and start unchecked. Type 3 uses two fixed
 * status entries that start checked. Type 4 takes deduplicated resource type ids from the bundle
 * and starts them checked. Each entry is a map with "id", "label" and "checked", and is handed to
 * AMapListDialogAdapter together with a MapCheckBoxOnClickListener that receives the same type.
 */
package cn.com.belrofen.business.listener.resmap;

import android.os.Bundle;
import android.view.View;

import cn.com.belrofen.business.adapter.sydedex.AMapListDialogAdapter;
import cn.com.belrofen.business.factory.ServiceFactory;
import cn.com.belrofen.business.handle.resmap.QueryResourceHandler;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.custom.control.CustomMapDialog;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseViewOnClickLinstener;
import cn.com.belrofen.vpipe.R;

import com.amap.api.maps.AMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MapSelectionOnClickListener extends BaseViewOnClickLinstener {

	/**
	 * Selects the branch in onClick; any value other than 0, 2, 3, 4, 5, 6 or 9 makes a click do
	 * nothing.
	 */
	private int type;
	/**
	 * Read only by type 4, which requires a serializable "list" entry of maps carrying
	 * "resourcetypeid".
	 */
	private Bundle bundle;
	private ServiceFactory sf;
	private CustomMapDialog dialog = null;
	private Map<String, Object> layerMap = null;
	private AMap amap;
	private QueryResourceHandler handler;
	/**
	 * Null means not yet built. A non-null list passed to the second constructor is shown as-is,
	 * and no query runs.
	 */
	private List<Map<String, Object>> listData;

	/**
	 * Id and label pairs for the two type 3 entries: id 1 goes with the UNFINISH label and id 2
	 * with the FINISH label.
	 */
	public static final String ENTERPRISECUSTOMER_CHECKSTATUSLABEL_FINISH = "已核查";
	public static final int ENTERPRISECUSTOMER_CHECKSTATUS_UNFINISH = 1; // 未核查
	public static final String ENTERPRISECUSTOMER_CHECKSTATUSLABEL_UNFINISH = "未核查";
	public static final int ENTERPRISECUSTOMER_CHECKSTATUS_FINISH = 2; // 已核查

	/**
	 * Leaves listData, amap and handler null, so the first click builds the list and types 0, 2, 5
	 * and 6 pass null map and handler onward.
	 */
	public MapSelectionOnClickListener(PageActivity activity, int type, Bundle bundle) {
		super(activity);
		this.type = type;
		this.bundle = bundle;
		this.sf = activity.getServiceFactory();
		dialog = new CustomMapDialog(activity);
	}

	public MapSelectionOnClickListener(PageActivity activity, int type, Bundle bundle,AMap  amap,QueryResourceHandler handler,Map<String, Object> layerMap,List<Map<String, Object>>listData) {
		super(activity);
		this.layerMap = layerMap;
		this.type = type;
		this.bundle = bundle;
		this.sf = activity.getServiceFactory();
		this.amap=amap;
		this.handler=handler;
		dialog = new CustomMapDialog(activity);
		this.listData = listData;
	}

	/**
	 * Every branch follows the same steps: fill listData if it is still null, then open the dialog
	 * over that same list object.
	 */
	@Override
	public void onClick(View v, PageActivity act) throws Exception {
		/**
		 * 资源类别筛选
		 */
		if (type == 0||type==2||type==5||type==6) {
			if (listData == null) {
				listData = new ArrayList<Map<String,Object>>();
				// Rows that are null or lack "id" are skipped. "resource_name" becomes the label.
				List<Map<String, Object>> rtList = sf.getResourceQueryService().queryResourceFromMap(1);
				for (Map<String, Object> rtMap : rtList) {
					Map<String, Object> m = new HashMap<String, Object>();
					if (rtMap != null && rtMap.get("id") != null) {
						m.put("id", rtMap.get("id"));
						m.put("label", rtMap.get("resource_name"));
						m.put("checked", false);
						listData.add(m);
					}
				}
			}
			// Only these types pass amap and handler to the checkbox listener. Types 3, 4 and 9 use the
			// two-argument constructor.
			act.showCheckBoxDialog("请筛选要展示的类别", new MapCheckBoxOnClickListener(act, type,amap,handler),
					new AMapListDialogAdapter(act, listData, R.layout.sydedex_simple_dialog_list_item, ""));
		}
		/**
		 * 企业客户核查状态筛选
		 */
		else if (type == 3) {
			// Both statuses start checked, so the initial selection includes every status.
			if (listData == null) {
				listData = new ArrayList<Map<String, Object>>();
				
				Map<String, Object> m1 = new HashMap<String, Object>();
				m1.put("id", ENTERPRISECUSTOMER_CHECKSTATUS_UNFINISH);
				m1.put("label", ENTERPRISECUSTOMER_CHECKSTATUSLABEL_UNFINISH);
				m1.put("checked", true);
				listData.add(m1);

				Map<String, Object> m2 = new HashMap<String, Object>();
				m2.put("id", ENTERPRISECUSTOMER_CHECKSTATUS_FINISH);
				m2.put("label", ENTERPRISECUSTOMER_CHECKSTATUSLABEL_FINISH);
				m2.put("checked", true);
				listData.add(m2);
			}
			act.showCheckBoxDialog("请筛选要展示的类别", new MapCheckBoxOnClickListener(act, type),
					new AMapListDialogAdapter(act, listData, R.layout.sydedex_simple_dialog_list_item, ""));
		}
		/**
		 * 资源类别查询后展示数据
		 */
		else if (type == 4) {
			if (listData == null) {
				listData= new ArrayList<Map<String,Object>>();
				// The bundle entry is read only on the first click; later clicks reuse the built
				// listData.
				List<Map> rList = (ArrayList<Map>) bundle.getSerializable("list");
				for (Map m : rList) {
					Map<String, Object> rtM = new HashMap<String, Object>();
					int rTypeId = ValidateUtil.toInt(m.get("resourcetypeid"));
					// Looked up once per row, including rows whose type id is already in the list.
					Map temp = sf.getResourceQueryService().queryResourceTypeById(rTypeId);
					// Linear duplicate check against entries already added. For example, rows with
					// type ids 5, 5 and 7 produce two entries, 5 and 7. The equals call only
					// matches Integer ids.
					boolean flag = true;
					for (Iterator iterator = listData.iterator(); iterator.hasNext();) {
						Map<String, Object> map1 = (Map<String, Object>) iterator.next();
						Object id = map1.get("id");
						if (id != null && id.equals(rTypeId)) {
							flag = false;
						}
					}
					if (flag) {
						rtM.put("id", rTypeId);
						rtM.put("label", temp.get("resource_name"));
						rtM.put("checked", true);
						listData.add(rtM);
					}
				}
			}
			act.showCheckBoxDialog("请筛选要展示的类别", new MapCheckBoxOnClickListener(act, type),
					new AMapListDialogAdapter(act, listData, R.layout.sydedex_simple_dialog_list_item, ""));
		}
		/**
		 * 资源类别筛选
		 */
		else if (type == 9) {
			// Builds the same list as types 0, 2, 5 and 6, but its dialog listener gets no map or
			// handler.
			if (listData == null) {
				listData = new ArrayList<Map<String,Object>>();
				List<Map<String, Object>> rtList = sf.getResourceQueryService().queryResourceFromMap(1);
				for (Map<String, Object> rtMap : rtList) {
					Map<String, Object> m = new HashMap<String, Object>();
					if (rtMap != null && rtMap.get("id") != null) {
						m.put("id", rtMap.get("id"));
						m.put("label", rtMap.get("resource_name"));
						m.put("checked", false);
						listData.add(m);
					}
				}
			}
			act.showCheckBoxDialog("请筛选要展示的类别", new MapCheckBoxOnClickListener(act, type),
					new AMapListDialogAdapter(act, listData, R.layout.sydedex_simple_dialog_list_item, ""));
		}
	}
}
