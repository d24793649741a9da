/*
 * Lists InspectCSInfo entries, each with a name label plus modify and delete buttons. On each bind
 * the buttons get touch listeners that receive this adapter and the backing list. getView reuses
 * the row already on screen for that position when one exists, found by offsetting the position by
 * the first visible one. The entry bound last is kept in a package field that getCSInfo reads and
 * setCSInfo writes.
 */
package cn.com.belrofen.business.adapter.inspect;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.belrofen.business.listener.inspect.InspectCSDeleteListener;
import cn.com.belrofen.business.listener.inspect.InspectCSModifyListener;
import cn.com.belrofen.business.view.activity.inspect.InspectCSInfo;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import java.util.ArrayList;
import java.util.List;

public class InspectCsAdapter extends BaseAdapter{
	
	public List<InspectCSInfo> list;
	
	public PageActivity act;
	
	
	public InspectCsAdapter(ArrayList<InspectCSInfo> list,PageActivity act) {
		this.act = act;
		this.list = list;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// 直接复用列表中当前可见位置的子视图
		int visiblePosition = ((ListView) parent)
				.getFirstVisiblePosition();
		Log.e("getItem", getItem(position).toString());
		// Child indexes count only visible rows, so position 7 with first visible 5 picks child 2.
		// A position that is not on screen gives null, and a new row is inflated.
		View chlidv = parent.getChildAt(position - visiblePosition);
		convertView = chlidv;
		if (convertView == null) {
			convertView = LayoutInflater.from(act).inflate(R.layout.gis_inspect_detail_csinfo_item, null);
			
		}
		// With a null or empty list the inflated row is returned without binding.
		if (list != null && list.size() > 0) {
			TextView  text = (TextView)convertView.findViewById(R.id.gis_gsi_item_label);
			btnmodify = (Button)convertView.findViewById(R.id.gis_gspi_update);
			Button btndelete = (Button)convertView.findViewById(R.id.gis_gspi_delete);
			// Overwrites the shared map field, so after a layout pass getCSInfo returns the row
			// bound last, which is not necessarily the row the user chose.
			map = list.get(position);
			text.setText(map.getCsname());
			// The cast needs the list to be an ArrayList; after setList with another List type
			// this line throws ClassCastException.
			btnmodify.setOnTouchListener(new InspectCSModifyListener(act, map.getCsname(), this, map, (ArrayList<InspectCSInfo>) list));
			btndelete.setOnTouchListener(new InspectCSDeleteListener(act, map.getCsname(), this, list));
			
		}
		
		return convertView;
	}
	
	Button btnmodify;

	View.OnTouchListener updatelistener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return false;
		}
	};
	
	/**
	 * 获取数据的集合list
	 * @return
	 */
	public List<InspectCSInfo> getList() {
		return list;
	}

	/**
	 * 设置数据集合list
	 * @param list
	 */
	public void setList(List<InspectCSInfo> list) {
		// Replaces the list without notifying the view; the caller has to call
		// notifyDataSetChanged for the change to appear.
		this.list = list;
	}
	
	
	InspectCSInfo map ;
	
	public InspectCSInfo getCSInfo() {
		return map;
	}

	public void setCSInfo(InspectCSInfo map) {
		this.map = map;
	}

	@Override
	public int getCount() {
		// Returns 0 for a null list as well as an empty one, so the view never asks for rows from
		// a missing list.
		return list!=null&&list.size()>0 ? list.size():0;
	}
	
	
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	

}
