/*
 * Fills the rows of a map-location address list from a list of maps, inflating a new row for each
 * position and showing that entry's "address" value. Pressing a row's name area passes the row's
 * map to the hosting screen: if the adapter's activity is a MapAddress7ListActivity, a message
 * with what 4 and the map as obj goes to that activity's loadincludelist handler.
 */
package cn.com.belrofen.business.adapter.resdisplay;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.sydedex.MapAddress7ListActivity;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.adapter.INetgeoBaseAdapter;
import cn.com.belrofen.vpipe.R;

import java.util.List;
import java.util.Map;

/**
 *@Description: 地图定位--地址列表
 */

public class ResourceListForMapAddress7Adapter extends INetgeoBaseAdapter{
	
	/**
	 * Layout resource inflated for every row; it must contain the gis_map_address7_list_item views
	 * that getView looks up, or the lookups return null.
	 */
	private int mResource;
	
	private LayoutInflater mLayoutInflater;
	
	EditText et;
	
	public ResourceListForMapAddress7Adapter(PageActivity act, List<Map<String, Object>> list, int resource, EditText et){
		super(list, act);
		this.mResource=resource;
		this.et = et;
		LayoutInflater inflater = (LayoutInflater) act.getSystemService(act.LAYOUT_INFLATER_SERVICE);  
		this.mLayoutInflater = inflater;
	}
	
	public View getView(int pos,View src,ViewGroup vw,PageActivity act) { 
		// src is never reused, so each call inflates a new row; passing vw with attachToRoot false
		// gives the row layout params from the parent without adding it to the parent.
		View v = mLayoutInflater.inflate(mResource,vw,false);
		LinearLayout nameLL = (LinearLayout) v.findViewById(R.id.gis_map_address7_list_item_name_ll);
		LinearLayout content = (LinearLayout) v.findViewById(R.id.gis_map_address7_list_item_content);
		TextView nameText = (TextView) v.findViewById(R.id.gis_map_address7_list_item_name);
		ImageView addressImgAfter = (ImageView) v.findViewById(R.id.gis_map_address7_list_item_img_after);
		
		// The content area is full width, and its height is whatever act.getHeight(0.08) returns,
		// the same for every row.
		LinearLayout.LayoutParams summaryLL = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,act.getHeight(0.08));
		content.setLayoutParams(summaryLL);
		
		final Map<String, Object> map = list.get(pos);
		nameText.setText(ValidateUtil.toString(map.get("address")));
		nameLL.setOnTouchListener(locat2MapByName(map));
		return v;
	}
	/**
	 * Builds the press listener for one row; map is captured here, so each row's listener carries
	 * its own entry instead of reading list again later.
	 */
	private View.OnTouchListener locat2MapByName(final Map<String, Object> map){
		return new View.OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent event) {
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							// This runs on ACTION_DOWN only, so the message goes out as soon as
							// the finger touches, even if the gesture then becomes a scroll.
							if(act instanceof MapAddress7ListActivity){
								Message message = new Message();
								message.what = 4;
								message.obj = map;
								((MapAddress7ListActivity)act).loadincludelist.sendMessage(message);
							}
							break;
						case MotionEvent.ACTION_MOVE:
							break;
						case MotionEvent.ACTION_UP:
							break;
					}
					// Returning false leaves the event unconsumed, so the view and its parents
					// still handle the rest of the gesture.
					return false;
				}
			};
	}
	private View.OnTouchListener changeETOnTouch(final int pos){
		return new View.OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						Map<String, Object> map = list.get(pos);
						String value = ValidateUtil.toString(map.get("address"));
						et.setText(value);
						break;
					case MotionEvent.ACTION_MOVE:
						break;
					case MotionEvent.ACTION_UP:
						break;
					}
					return false;
				}
			};
	}
}
