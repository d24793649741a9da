/*
 * Handles a tap on a specialty list row: it repaints every visible row so only the tapped one
 * looks pressed, then asks the permission service for the resource types allowed for that row's id
 * and the current user, and swaps them into the second adapter. The maps in list_special must line
 * up one to one with the list positions, since the tapped position indexes it directly.
 */
package cn.com.belrofen.business.listener.resquery;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.com.belrofen.business.factory.ServiceFactory;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.adapter.INetgeoBaseAdapter;
import cn.com.belrofen.frame.base.listener.BaseOnItemClickListener;
import cn.com.belrofen.vpipe.R;

import java.util.List;
import java.util.Map;

public class SpecialOnItemClickListener extends BaseOnItemClickListener {

	private ServiceFactory sf = null;
	
	private INetgeoBaseAdapter adaper;
	
	List<Map<String,Object>> list_special;
	
	public SpecialOnItemClickListener(INetgeoBaseAdapter adaper,
			PageActivity activity,List<Map<String,Object>> list_special) {
		super(activity);
		sf = activity.getServiceFactory();
		this.adaper = adaper;
		this.list_special = list_special;
	}

	public void onItemClick(AdapterView<?> parent, View convertView,
			int position, long id, PageActivity activity) {
		Map<String, Object> map = list_special.get(position);
		// getChildAt covers visible children only, so child i shows list position
		// getFirstVisiblePosition()+i; e.g. with first visible 5 and a tap on 7, child 2 gets the
		// pressed style.
		for(int i = 0; i<parent.getChildCount(); i++){
			TextView tv = (TextView)parent.getChildAt(i).findViewById(R.id.gis_special_list_label);
			if(position==parent.getFirstVisiblePosition()+i){
				tv.setBackgroundResource(R.drawable.gis_special_item_pressed);
				tv.setTextColor(activity.getResources().getColor(R.color.white));
			}else{
				tv.setBackgroundResource(R.drawable.gis_special_item);
				tv.setTextColor(activity.getResources().getColor(R.color.black));
			}
		}
		// The row's "id" entry is converted with ValidateUtil.toLong before the query.
		List<Map<String, Object>> list = sf.getPermissionService()
				.queryResourceTypeByUserAndPerfessional(ValidateUtil.toLong(map.get("id")), activity.getAgUser());
		// notifyDataSetChanged makes the bound list redraw with the new rows.
		adaper.setList(list);
		adaper.notifyDataSetChanged();
	}
}
