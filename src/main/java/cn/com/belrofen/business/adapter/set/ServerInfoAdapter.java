/*
 * Fills a popup list with one label per server entry, showing its serverurl. A click on a label
 * passes the entry, together with the popup window and dropdown held by this adapter, to
 * SetSelectItemListener.
 */
package cn.com.belrofen.business.adapter.set;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.belrofen.business.listener.set.SetSelectItemListener;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.custom.control.CustomDropdown;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.adapter.INetgeoBaseAdapter;
import cn.com.belrofen.vpipe.R;

import java.util.List;
import java.util.Map;

public class ServerInfoAdapter extends INetgeoBaseAdapter {

	/**
	 * Set once in the constructor and shared by the click listener of every row.
	 */
	private CustomDropdown dropdown;
	private PopupWindow pw;
	
	public ServerInfoAdapter(List<Map<String, Object>> list,PageActivity act,PopupWindow pw,CustomDropdown dropdown) {
		super(list, act);
		this.pw = pw;
		this.dropdown = dropdown;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent,
			final PageActivity act) {
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(act);
			convertView = inflater.inflate(R.layout.gis_select_popupwindow_item, null);
		}
		Map<String, Object> map = list.get(position);
		TextView tv = (TextView) convertView.findViewById(R.id.gis_gspi_item_label);
		tv.setText(ValidateUtil.toString(map.get("serverurl")));
		// A new listener is made on each bind, so a recycled row is tied to the entry at its
		// current position.
		tv.setOnClickListener(new SetSelectItemListener(act,pw,map,dropdown));

		return convertView;
	}
}
