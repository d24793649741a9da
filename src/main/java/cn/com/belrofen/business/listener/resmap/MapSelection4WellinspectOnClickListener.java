/*
 * Opens a checkbox dialog for filtering which categories a map shows, building its options from a
 * source picked by type. Types 0, 2, 5, 6 and 11 use resource types from the query service. Type 3
 * uses two fixed check-status options, and type 4 uses the distinct resource types of a list in
 * the bundle; any other type shows nothing. The option list is built only while it is null, so
 * later clicks reuse it, and the choice goes to MapCheckBoxOnClickListener.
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
import java.util.List;
import java.util.Map;

public class MapSelection4WellinspectOnClickListener extends BaseViewOnClickLinstener {
	
	private CustomMapDialog dialog = null;
	
	/**
	 * Selects the option source and is also passed to MapCheckBoxOnClickListener.
	 */
	private int type;
	private Bundle bundle;
	/**
	 * Ids of the two status options offered for type 3, paired with the labels below.
	 */
	public static final int ENTERPRISECUSTOMER_CHECKSTATUS_UNFINISH = 1;
	public static final int ENTERPRISECUSTOMER_CHECKSTATUS_FINISH = 2;
	public static final String ENTERPRISECUSTOMER_CHECKSTATUSLABEL_UNFINISH = "未核查";
	public static final String ENTERPRISECUSTOMER_CHECKSTATUSLABEL_FINISH = "已核查";
	private Map<String,Object> layerMap = null;
	private AMap amap;
	private QueryResourceHandler handler;
	private ServiceFactory sf;
	/**
	 * Option rows with id, label and checked keys; a non-null list given to the constructor is
	 * shown as given.
	 */
	private List<Map<String,Object>> listData;
	
	public MapSelection4WellinspectOnClickListener(PageActivity act,int type,Bundle b,AMap amap,QueryResourceHandler handler,Map<String,Object> layerMap,List<Map<String,Object>> rData) {
		super(act);
		this.layerMap = layerMap;
		this.type = type;
		this.bundle = b;
		// The service factory is taken from the activity at construction and used on later clicks.
		sf = act.getServiceFactory();
		this.amap = amap;
		this.handler = handler;
		this.dialog = new CustomMapDialog(act);
		this.listData = rData;
	}
	/**
	 * listData starts null, so the options are built on the first click. amap and handler stay null.
	 */
	public MapSelection4WellinspectOnClickListener(PageActivity act,int type,Bundle b) {
		super(act);
		this.type = type;
		this.bundle = b;
		sf = act.getServiceFactory();
		this.dialog = new CustomMapDialog(act);
	}
	
	@Override
	public void onClick(View v, PageActivity act) throws Exception {
		
		switch(type){
		case 0:
		case 2:
		case 5:
		case 6:
		case 11:
			
			// Row maps persist in this list, so the adapter on a later click shows the same maps.
			if(listData==null){
				listData = new ArrayList<Map<String, Object>>();
				Map<String,Object> params = new HashMap<String, Object>();
				// Rows come from queryResourceMapByParams with ordertype 6; rows without an id are
				// skipped, and all start unchecked.
				params.put("ordertype", 6);
				List<Map<String,Object>> allData = sf.getResourceQueryService().queryResourceMapByParams(params);
				for(Map<String,Object> temp:allData){
					Map<String,Object> map = new HashMap<String,Object>();
					if(temp==null || temp.get("id")==null){
						continue;
					}
					map.put("id", temp.get("id"));
					map.put("label", temp.get("resource_name"));
					map.put("checked", false);
					listData.add(map);
				}
			}
			
			// Only this branch passes amap and handler to the checkbox listener.
			act.showCheckBoxDialog("请筛选要展示的类别", new MapCheckBoxOnClickListener(act,type,amap,handler), new AMapListDialogAdapter(act,listData,R.layout.sydedex_simple_dialog_list_item,""));
			
			break;

		case 3:
			
			if(listData==null){
				listData = new ArrayList<Map<String, Object>>();
				
				// Both status options start checked.
				Map<String,Object> map1 = new HashMap<String, Object>();
				map1.put("id", ENTERPRISECUSTOMER_CHECKSTATUS_UNFINISH);
				map1.put("label", ENTERPRISECUSTOMER_CHECKSTATUSLABEL_UNFINISH);
				map1.put("checked", true);
				listData.add(map1);
				
				Map<String,Object> map2 = new HashMap<String, Object>();
				map2.put("id", ENTERPRISECUSTOMER_CHECKSTATUS_FINISH);
				map2.put("label", ENTERPRISECUSTOMER_CHECKSTATUSLABEL_FINISH);
				map2.put("checked", true);
				listData.add(map2);
			}
			act.showCheckBoxDialog("请筛选要展示的类别", new MapCheckBoxOnClickListener(act,type), new AMapListDialogAdapter(act,listData,R.layout.sydedex_simple_dialog_list_item,""));
			
			break;
		case 4:
			
			if(listData==null){
				listData = new ArrayList<Map<String, Object>>();
				// Needs a bundle holding an ArrayList of row maps under list; each row's
				// resourcetypeid is looked up for its name.
				ArrayList<Map<String,Object>> rList = (ArrayList<Map<String,Object>>)bundle.getSerializable("list");
				for(Map<String,Object> temp:rList){
					int resourceTypeId = ValidateUtil.toInt(temp.get("resourcetypeid"));
					Map<String,Object> pro = sf.getResourceQueryService().queryResourceTypeById(resourceTypeId);
					
					// 每种资源类型只加入一次
					boolean is = true;
					for(Map<String,Object> t:listData){
						Object o = t.get("id");
						if(o==null){
							continue;
						}
						// The stored id is a boxed Integer, so equals matches the same int; rows
						// with types 3, 3 and 7 give two options, 3 and 7, both checked.
						if(o.equals(resourceTypeId)){
							is = false;
						}
					}
					
					if(is){
						Map<String,Object> map = new HashMap<String,Object>();
						map.put("id", resourceTypeId);
						map.put("label", pro.get("resource_name"));
						map.put("checked", true);
						listData.add(map);
					}
					
				}
				
			}
			
			act.showCheckBoxDialog("请筛选要展示的类别", new MapCheckBoxOnClickListener(act,type), new AMapListDialogAdapter(act,listData,R.layout.sydedex_simple_dialog_list_item,""));
			
			break;
		}
	}
	

}
