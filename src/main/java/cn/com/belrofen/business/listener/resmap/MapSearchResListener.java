/*
 * Handles touches on the map's search-resources button. The button image swaps on press and
 * release. On release, either the address map's query-type bar is shown or a list dialog of
 * resource types opens. The dialog's choice goes to MapMapResListener, or, for a list kept to the
 * types in a string array, to MapNearbyResListener; both get remote, amap, the centre point, a
 * radius and showLayout.
 */
package cn.com.belrofen.business.listener.resmap;

import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import cn.com.belrofen.business.adapter.sydedex.SydeDexDialogAdapter;
import cn.com.belrofen.business.dialog.MapLocationPopupWindow;
import cn.com.belrofen.business.view.activity.gis.sydedex.ResourceMapForAddress7Activity;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.frame.http.IRemote;
import cn.com.belrofen.vpipe.R;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 完成查询资源的监听事件调用
 */
public class MapSearchResListener extends BaseOnTouchListener {

	/**
	 * 调用对象
	 */
	public IRemote remote;
	/**
	 * Chooses the dialog on release: true lists every type through MapMapResListener, while false
	 * filters by R.array.resourceType and uses MapNearbyResListener.
	 */
	public boolean isInt = false;

	/**
	 * 传递参数，即中心点坐标
	 */
	public LatLng latlng;
	/**
	 * Map handed on unchanged to the selection listener.
	 */
	public AMap amap;

	/**
	 * 完成查询资源的监听事件调用
	 */
	public MapSearchResListener(IRemote remote, PageActivity act, AMap amap,
			LatLng latlng, boolean isInt) {
		super(act);
		this.latlng = latlng;
		this.amap = amap;
		this.remote = remote;
		this.isInt = isInt;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event, PageActivity act)
			throws Exception {
		// The button is looked up inside the touched view and may be absent, so each image change
		// checks for null.
		ImageView button = (ImageView) view.findViewById(R.id.gis_gmp_searchres);
		
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			if (button != null) {
				button.setBackgroundResource(R.drawable.gis_map_searchres_down);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (button != null) {
				button.setBackgroundResource(R.drawable.gis_map_searchres);
			}
			// On the address map the type bar replaces the dialog, and the break leaves the switch
			// before any dialog is built.
			if(act instanceof ResourceMapForAddress7Activity){
				MapLocationPopupWindow.dismissPopupWindow();
				((ResourceMapForAddress7Activity)act).querytype_ll.setVisibility(View.VISIBLE);
				break;
			}
			
			if (isInt)
				showSelectResourceTypeByDialog(act.display, latlng, 500, true);
			else
				showSelectResourceTypeByDialog(act.display, R.array.resourceType,latlng);
			
			break;
		default:
			break;
		}
		// Returns true for every action, so the view keeps receiving the rest of the gesture.
		return true;
	}

	/**
	 * 查询资源类型选择主控
	 */
	public void showSelectResourceTypeByDialog(Display display,
			int resourceTypeTextResId, LatLng latlng) {
		// Fixes the radius at 500 and showLayout at true, the same values the isInt branch passes.
		showSelectResourceTypeByDialog(display, resourceTypeTextResId, latlng,
				500, true);
	}

	/**
	 * 查询资源类型选择索引
	 */
	public void showSelectResourceTypeByDialog(Display display,
			LatLng latlng, int radius, boolean showLayout) {
		// Queries on each call, so each dialog shows the current type rows; each row binds
		// resource_name and id to the label and type views.
		List<Map<String, Object>> listData = PageActivity.serviceFactory
				.getResourceQueryService().queryResourceFromMap(1);
		
		SydeDexDialogAdapter adapter = new SydeDexDialogAdapter(act, listData,
				R.layout.sydedex_simple_dialog_list_item,
				new String[] { "resource_name", "id" }, new int[] {
						R.id.gis_dialog_list_label, R.id.dialog_list_type_ },
				"");
		act
				.showListDialog( "请选择",
						adapter,new MapMapResListener(remote,act,amap, adapter,
								latlng, radius,showLayout));
		
	}

	/**
	 * 查询资源类型选择索引
	 */
	public void showSelectResourceTypeByDialog(Display display,int resourceTypeTextResId,
			LatLng latlng, int radius, boolean showLayout) {
		// Same query as the other overload, kept to the types that the string array
		// resourceTypeTextResId names; rows bind the "label" and "name" keys and the choice goes
		// to MapNearbyResListener.
		List<Map<String, Object>> listData = PageActivity.serviceFactory
				.getResourceQueryService().queryResourceFromMap(1);
		List<String> names = Arrays.asList(act.getResources().getStringArray(resourceTypeTextResId));
		// Removes, through the iterator, each row whose resource_name is not in the array; for
		// example, array names A and B with rows A and C leave only A.
		for (Iterator<Map<String, Object>> it = listData.iterator(); it.hasNext();) {
			if (!names.contains(it.next().get("resource_name"))) {
				it.remove();
			}
		}
		
		SydeDexDialogAdapter adapter = new SydeDexDialogAdapter(act, listData,
				R.layout.sydedex_simple_dialog_list_item,
				new String[] { "label", "name" }, new int[] {
						R.id.gis_dialog_list_label, R.id.dialog_list_type_ },
				"");
		act
				.showListDialog( "请选择",
						adapter,new MapNearbyResListener(remote,act,amap, adapter,
								latlng, radius,showLayout));
		
	}
}
