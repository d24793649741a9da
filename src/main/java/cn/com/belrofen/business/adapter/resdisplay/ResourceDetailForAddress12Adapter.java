/*
 * Shows the rooms of an address as a grid of tappable cells, three per line, built inside the
 * first list row from the adapter's list of maps. Tapping a cell sends message 1 to the supplied
 * Handler, then a worker thread queries the remote capacity service with the cell's address id and
 * the login name. The thread posts message 3 carrying the merged capacity map, or message 2
 * carrying error text when the reply is empty or the request throws. The Handler's owner must act
 * on these codes on its own thread.
 */
package cn.com.belrofen.business.adapter.resdisplay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belrofen.business.util.ITag;
import cn.com.belrofen.business.util.JsonUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResourceDetailForAddress12Adapter extends BaseAdapter {

	
	/**
	 * Each map describes one room; the grid reads its "address_name", "id" and "isopen" entries.
	 */
	private List<Map<String,Object>> dataList;
	private PageActivity act;
	/**
	 * Layout inflated for every row; it must contain the gis_address12_roomno_list_item container.
	 */
	private int mResource;
	/**
	 * Container of the row most recently inflated by getView, which initAddress12Info fills; it is
	 * shared across calls, so the grid goes into whichever row was inflated just before.
	 */
	LinearLayout ll ;
	TextView t_attr1;
	TextView t_valueName;
	/**
	 * Receives the loading, error and result messages; the grid itself never touches it.
	 */
	Handler h;
	
	public ResourceDetailForAddress12Adapter(PageActivity act,List<Map<String,Object>> dataList ,int mResource,Handler h) {
		this.dataList = dataList;
		this.act =act;
		this.mResource =mResource;
		this.h=h;
	}
	
	public List<Map<String, Object>> getList() {
		return dataList;
	}

	public void setList(List<Map<String, Object>> list) {
		this.dataList = list;
	}

	@Override
	public int getCount() {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
			// Every call inflates a fresh view and ignores convertView, so rows are never recycled
			// and ll always points at a new container.
			LayoutInflater inflater = LayoutInflater.from(act);
			convertView = inflater.inflate(mResource, null);
			
			ll = ((LinearLayout) convertView.findViewById(R.id.gis_address12_roomno_list_item));
		// the whole grid of room numbers is built into the first row only
		if(position ==0){
			initAddress12Info();
		}
		return convertView;
	}
	private void initAddress12Info(){
		// Clears cells left from an earlier build of the same container before rebuilding.
		ll.removeAllViews();
		LinearLayout ll2=new LinearLayout(act);
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(act.getWidth(0.75),LinearLayout.LayoutParams.WRAP_CONTENT);
		for(int i=0;i<getList().size();i++){
			// A new line starts at indexes 0, 3, 6 and so on; cells at other indexes join the line
			// created most recently.
			if( i%3 ==0){
				ll2=new LinearLayout(act);
				ll2.setLayoutParams(layoutParams2);
				ll2.setGravity(Gravity.CENTER);
			}
			LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(act.getWidth(0.2),
					 LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams1.setMargins(act.getWidth(0.02),act.getWidth(0.02), act.getWidth(0.02), act.getWidth(0.02));
			TextView t =new TextView(act);
			t.setText(ValidateUtil.toString(getList().get(i).get("address_name")));
			t.setTag(ValidateUtil.toString(getList().get(i).get("id")));
			t.setTextAppearance(act, R.style.text_color_gray_for_address7_roomno);
			// A room counts as open only when "isopen" is present and converts to a number above
			// zero; open rooms get the blue frame and black text.
			if(getList().get(i).get("isopen")!=null && ValidateUtil.toInt(getList().get(i).get("isopen")) > 0){
				t.setBackgroundResource(R.drawable.gis_frame_blue_4address7_isopen);
				t.setTextColor(act.getResources().getColor(R.color.black));
			}else{
				t.setBackgroundResource(R.drawable.gis_list_item_gray_board_4address7);
			}
			t.setPadding(10, 4,10,4);
			t.setGravity(Gravity.CENTER);
			// The tag set above carries the room id that the click listener reads back.
			t.setOnClickListener(queryCapacityL);
			t.setLayoutParams(layoutParams1);
			
			ll2.addView(t);
			
			// pad the last row with empty cells so it keeps three columns
			if(i== (getList().size() -1) && getList().size()%3 > 0){
				
				TextView ts =new TextView(act);
				
				ts.setPadding(10, 4, 10, 4);
				ts.setGravity(Gravity.CENTER_HORIZONTAL);
				ts.setLayoutParams(layoutParams1);
				
				if(getList().size()%3 == 1){
					ll2.addView(ts);
					
					TextView ts1 =new TextView(act);
					
					ts1.setPadding(10, 4, 10, 4);
					ts1.setGravity(Gravity.CENTER_HORIZONTAL);
					ts1.setLayoutParams(layoutParams1);
					
					ll2.addView(ts1);
					
				}else if(getList().size()%3 == 2){
					ll2.addView(ts);
				}
			}
			
			// The line is attached right after its first cell; later cells still appear because
			// they are added to the same line object.
			if(i%3 ==0){
				ll.addView(ll2);
			}
		}
	}
	
	View.OnClickListener queryCapacityL =new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The default title below is kept only when the clicked view is not a TextView.
			String addressid =ValidateUtil.toString(v.getTag());
			String address_name="查询结果";
			if(v instanceof TextView){
				address_name =ValidateUtil.toString(  (  (TextView)v).getText());
			}
			// Sent before the thread starts, so the Handler sees it ahead of any result or error.
			h.sendEmptyMessage(1);
			LoadAddressCapacityThread thread =new LoadAddressCapacityThread(addressid,address_name);
			thread.start();
		}
	};
	
	class LoadAddressCapacityThread extends Thread{
		private String addressid="",name;
		
		LoadAddressCapacityThread(String addressid,String name){
			this.addressid=addressid;
			this.name=name;
		}
		
		public void run(){
			try{
				String capacity="";
				Bundle params =new Bundle();
				params.putString("addressid", addressid);
				// With no user the request goes out with an empty login name instead of failing.
				params.putString("loginname",act.getAgUser() != null? act.getAgUser().getUser_Name():"");
				capacity =PageActivity.remote.queryCapacity(params);
				List<Map<String,Object>> list =new ArrayList<Map<String,Object>>();
				if(capacity !=null && !"".equals(capacity)){
					list = JsonUtil.toList(ValidateUtil.toString(capacity));
					Map<String,Object> map =new HashMap<String,Object>();
					// Fields from all records merge into one map; when several records carry the
					// same key the last one wins, e.g. records with speeds 10 and 20 leave speed
					// 20.
					for(Map<String,Object> m :list){
						if(m.get("worktype") !=null){
							map.put("worktype", m.get("worktype"));
						}
						if(m.get("accesstype") !=null){
							map.put("accesstype", m.get("accesstype"));
						}
						if(m.get("freecapacity") !=null){
							map.put("freecapacity", m.get("freecapacity"));
						}
						if(m.get("speed") !=null){
							map.put("speed", m.get("speed"));
						}
					}
					// The title is the clicked cell's text, so the result view can name the room.
					map.put("title", name);
					
					Message msg =new Message();
					msg.obj = map;
					msg.what =3;
					h.sendMessage(msg);
				}else{
					Message msg =new Message();
					msg.obj = "服务端请求地址接入能力没有返回数据，请检查接口是否正常";
					msg.what =2;
					h.sendMessage(msg);
				}
			}catch (Exception e) {
				ITag.showError("ResourceDetailForAddress12Adapter.LoadAddressCapacityThread", "数据请求失败", e);
				Message msg =new Message();
				msg.obj = "数据请求失败";
				msg.what =2;
				h.sendMessage(msg);
			}
			super.run();
		}
	}
}
