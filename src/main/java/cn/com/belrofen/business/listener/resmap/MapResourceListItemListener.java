/*
 * Opens ResourceDetailTabActivity for a tapped list row, copying the row's datasource,
 * resource_type, id and resourcetypeid values into the Intent as strings.
 */
package cn.com.belrofen.business.listener.resmap;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.com.belrofen.business.util.ToastUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.activity.resdisplay.fragment.ResourceDetailTabActivity;

import java.util.List;
import java.util.Map;

/**
 * Title: 地图资源点按钮事件监听<br>
 */
public class MapResourceListItemListener implements AdapterView.OnItemClickListener {

	/**
	 * Rows are read by position directly from this list, so it must be in the same order as the
	 * adapter.
	 */
	private List<Map<String, Object>> data;
	private Activity act;

	public MapResourceListItemListener(Activity act, List<Map<String, Object>> data) {
		this.act = act;
		this.data = data;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Any failure while reading the row or starting the activity, such as a position out of
		// range, is caught and shown as a toast.
		try {
			Map<String, Object> obj = data.get(position);
			// A null row is skipped without any message.
			if (obj != null) {
				Intent intent = new Intent(act, ResourceDetailTabActivity.class);
				intent.putExtra("datasource", ValidateUtil.toString(obj.get("datasource")));
				intent.putExtra("resource_type", ValidateUtil.toString(obj.get("resource_type")));
				intent.putExtra("id", ValidateUtil.toString(obj.get("id")));
				intent.putExtra("resourcetypeid", ValidateUtil.toString(obj.get("resourcetypeid")));
				act.startActivity(intent);
			}
		} catch (Exception e) {
			ToastUtil.show(act, "点击错误！");
		}
	}

}
