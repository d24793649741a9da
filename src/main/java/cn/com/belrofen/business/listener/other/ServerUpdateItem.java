/*
 * Loads one server row into the edit form when its list item is released: the IP and port go into
 * the fields, the commit button's label switches to the update text, and its tag takes the row id.
 * ServerInfoCommitListeners reads that label and tag to update the row instead of inserting a new
 * one.
 */
package cn.com.belrofen.business.listener.other;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.belrofen.business.adapter.set.ServerAdapter;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.vpipe.R;

import java.util.Map;

public class ServerUpdateItem extends BaseOnTouchListener{
	private Map<String,Object> map;
	private EditText ip;
	private EditText port;
	private Button button;

	public ServerUpdateItem(PageActivity act){
		super(act);
	}

	public ServerUpdateItem(PageActivity act, ServerAdapter adapter, Map<String,Object> map){
		super(act);
		this.map = map;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event, PageActivity pa) throws Exception {
		ip = (EditText)pa.findViewById(R.id.gis_gsi_editip);
		port = (EditText)pa.findViewById(R.id.gis_gsi_editport);
		button = (Button)pa.findViewById(R.id.gis_grf_commit);
		switch(event.getAction()){
		// Only ACTION_UP does anything; other events are still consumed by the true return.
		case MotionEvent.ACTION_UP:

			ip.setText(pa.toString(map.get("serverip")));
			port.setText(pa.toString(map.get("serverport")));
			button.setText(R.string.server_updateinfo);
			button.setTag(map.get("id"));
			break;
		}
		return true;
	}


}
