/*
 * Lists address maps as rows that show "address_name" and carry the map's "id" as the text view's
 * tag. The row at selectedposition is shaded with gray_weak.
 */
package cn.com.belrofen.business.adapter.resdisplay;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import java.util.List;
import java.util.Map;

public class ResourceDetailForAddress10Adapter extends BaseAdapter {

	private List<Map<String, Object>> dataList;
	private int mResource;
	private PageActivity act;
	TextView t_attr1;
	TextView t_valueName;
	/**
	 * -1 selects no row; setSelectedposition alone does not redraw rows already on screen.
	 */
	public int selectedposition = -1;

	public ResourceDetailForAddress10Adapter(PageActivity act,
			List<Map<String, Object>> dataList, int resource) {
		this.dataList = dataList;
		this.act = act;
		this.mResource = resource;
	}

	public List<Map<String, Object>> getList() {
		return dataList;
	}

	public void setList(List<Map<String, Object>> list) {
		this.dataList = list;
	}

	@Override
	public int getCount() {
		// dataList is used directly, so it must not be null when the list asks for its size.
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public int getSelectedposition() {
		return selectedposition;
	}

	public void setSelectedposition(int selectedposition) {
		this.selectedposition = selectedposition;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// The passed view is discarded and a new row is inflated each time, so only the selected
		// row's background changes and no other row keeps the gray.
		view = LayoutInflater.from(act).inflate(mResource, null);
		
		Map<String, Object> map = getList().get(position);

		t_valueName = (TextView) view.findViewById(R.id.gis_list_item_title_value);
		// A missing name or id becomes "" before ValidateUtil.toString is applied.
		t_valueName.setText(ValidateUtil.toString(map.get("address_name") != null ? map.get("address_name") : ""));
		t_valueName.setTag(ValidateUtil.toString(map.get("id") != null ? map.get("id") : ""));

		if (position == getSelectedposition()) {
			view.setBackgroundResource(R.color.gray_weak);
		}
		return view;
	}

}
