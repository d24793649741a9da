/*
 * Binds each server entry to a row that shows its serverurl value. A touch on the label hands the
 * entry to ServerUpdateItem, and a touch on the delete button hands its id to
 * ServerDeleteListener; both listeners also get this adapter.
 */
package cn.com.belrofen.business.adapter.set;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.com.belrofen.business.listener.other.ServerDeleteListener;
import cn.com.belrofen.business.listener.other.ServerUpdateItem;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.adapter.INetgeoBaseAdapter;
import cn.com.belrofen.vpipe.R;

import java.util.List;
import java.util.Map;

public class ServerAdapter extends INetgeoBaseAdapter {

	public ServerAdapter(List<Map<String, Object>> list,PageActivity act) {
		super(list, act);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent,
			final PageActivity act) {
		// A recycled row skips inflation, but its text and both listeners are set again below, so
		// it never keeps the entry of its previous position.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(act);
			convertView = inflater.inflate(R.layout.gis_serverinfo_item, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.gis_gsi_item_label);
		Map<String,Object> map = list.get(position);
		//修改
		Button gis_gspi_delete = (Button) convertView.findViewById(R.id.gis_gspi_delete);
		ServerUpdateItem update = new ServerUpdateItem(act,this,map);
		tv.setOnTouchListener(update);
		
		tv.setText(ValidateUtil.toString(map.get("serverurl")));
		gis_gspi_delete.setOnTouchListener(new ServerDeleteListener(act,ValidateUtil.toString(map.get("id")),this));
		
		return convertView;
	}
}
