/*
 * Fragment that renders a resource's detail items: init looks up the resource type by the
 * resourcetypeid extra and builds a parameter Bundle from that type and the extras passed to the
 * constructor. AutoCreateDetail then creates the item views inside linear_item and returns the
 * resource map. The extras must come in through the constructor before init runs.
 */
package cn.com.belrofen.business.view.activity.resdisplay.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.belrofen.business.service.common.ResourceQueryService;
import cn.com.belrofen.business.util.BundleUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.custom.control.CustomEditText;
import cn.com.belrofen.frame.auto.detail.AutoCreateDetail;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.fragment.BaseFragment;
import cn.com.belrofen.vpipe.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 资源详情信息，详情项由AutoCreateDetail自动生成
 */
@SuppressLint("ValidFragment")
public class ResourceDetailOpticInfoFragment extends BaseFragment {

	/**
	 * Static, so every instance shares it and each init overwrites it.
	 */
	private static Bundle bundle;
	private ResourceQueryService resourceQueryService;	    //服务总线
	private Map<String, Object> resourceInfo = new HashMap<String, Object>();  //资源类型信息
	private Map<String, Object> resource = new HashMap<String, Object>();      //资源信息
	public Bundle extras;
	public LinearLayout linear_item,linear_link;		//详情项
	public LinearLayout linear_btn;//按钮布局
	public LinearLayout linear_btn_fiberfb;//光缆反馈的按钮布局
	public TextView logicalcodelb,roomcodelb,servicenamelb,alb,zlb;//各输入框的标签
	public View faillocateview;
	public CustomEditText logicalcode,roomcode,servicename,a,z;
	
	/**
	 * The extras are kept for init, which reads every parameter from them.
	 */
	public ResourceDetailOpticInfoFragment(Bundle extr){
		extras = extr;
	}
	
	@Override
	public int setLayoutId() {
		return R.layout.gis_resource_detail;
	}

	@Override
	public void init(Bundle bundle) {
		resourceQueryService = serviceFactory.getResourceQueryService();
		int resourcetypeid = ValidateUtil.toInt(extras.get("resourcetypeid"));//获得资源类型id，获取类型
		Intent intent = new Intent();
		intent.putExtras(extras);
		resourceInfo = getResourceType(resourcetypeid);
		ScrollView sv = (ScrollView) contentView.findViewById(R.id.gis_rd_scroll);
		sv.setLayoutParams(PageActivity.params);
		linear_item = (LinearLayout) contentView.findViewById(R.id.gis_list_item);
		//先添加固定的不可编辑的
		bundle = BundleUtil.makeBundleParams(
			"resourcetypeid", act.toString(resourceInfo.get("id")),
			"id",ValidateUtil.toInt(extras.get("id")),
			"resourcetype", act.toString(resourceInfo.get("resource_type")),
			"resourceinfo", extras.getString("resourceinfo"),
			"resourceid",act.toString(extras.get("resourceid")),
			"orderid",act.toString(extras.get("orderid")),
			"resource_type",act.toString(extras.get("resource_type")),
			"isordertype", extras.getBoolean("isordertype",false),
			"isdetail",true,
			"fiber_sh".equals(act.toString(resourceInfo.get("resource_type")))?"":""
		);
		// Extras overwrite same-named keys, so an "id" stored above as an int is replaced by
		// whatever value the extras hold under "id".
		bundle.putAll(extras);
		// Set after putAll, so the resource type's ordertype wins over any ordertype in the
		// extras.
		bundle.putString("ordertype", act.toString(resourceInfo.get("ordertype")));
		// Builds the detail rows into linear_item and keeps the returned resource map.
		resource = AutoCreateDetail.autoCreateDetail(act,bundle,linear_item);  
	}
	
	@SuppressWarnings("unchecked")
	private Map<String, Object> getResourceType(int typeid){
		Map<String, Object> restypeinfo = resourceQueryService.query("AG_RESOURCETYPE", typeid);
		return restypeinfo;
	}
	
	@Override
	public void onDestroy() {
		// Closes the activity's print object, when present, before the normal fragment teardown.
		if(act.getPrint() != null){
			act.getPrint().close();
		}
		super.onDestroy();
	}
	
}
