/*
 * Lists AMap markers whose attached MarkObject carries a resource map. Each row shows the
 * resource's name, address and distance from the activity's position, plus an icon chosen by
 * category. Tapping the row opens the resource detail page. Tapping the locate icon restores the
 * previously selected marker's normal icon, marks this marker as selected and pans the camera to
 * it. The selected marker lives on the activity and is shared with other code. setP chooses which
 * row position is shaded.
 */
package cn.com.belrofen.business.adapter.sydedex;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.activity.gis.sydedex.model.MarkObject;
import cn.com.belrofen.business.view.activity.resdisplay.fragment.ResourceDetailForAddress7Activity;
import cn.com.belrofen.business.view.sydedex.util.SydeDexUtil;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.List;

public class MapResourceForFindAddress7Adapter extends BaseAdapter{
	
    private List<Marker> dataList;  
    PageActivity act;
    private int mResource;     
    /**
     * A value of -1 matches no position, so no row is shaded until setP is called.
     */
    private int selectedPosition = -1; 
    AMap amap;
    public MapResourceForFindAddress7Adapter(PageActivity act,List<Marker> dataList,int mResource,AMap amap){
    	
    	this.dataList = dataList;
    	this.act = act;
    	this.mResource = mResource;
    	this.amap = amap;
    	
    }

    public List<Marker> getList() {
    	return dataList;
    }
    
    public void setList(List<Marker> list){
    	dataList = list;
    }
    
    public void setP(int position) {  
    	selectedPosition= position;  
    }
    

	@Override
	public int getCount() {
		
		return dataList == null ? 0 : dataList.size();  
		
	}
	
	@Override
	public Object getItem(int position) {
		
		return dataList.get(position);  
		
	}
	
	@Override
	public long getItemId(int position) {
		
		return position;  
		
	}
	
	/**
	 * These view fields are shared by the whole adapter and are overwritten on every getView call.
	 * Each call uses them only for the row it is building.
	 */
	LinearLayout ll,capacity_ll,txt_ll,locat_ll;
	ImageView img,locat_img;
	TextView locat_txt;
	TextView t_valueName,t_attr1,t_valueDetailAddress;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is always replaced by a new inflation. This means a shaded background from
		// an earlier row can never carry over, and the layout default stands for rows that are not
		// selected.
		convertView = LayoutInflater.from(act).inflate(mResource, null);
		Marker dataSet = getList().get(position);
		final MarkObject MarkObj = (MarkObject)dataSet.getObject();
	  
	        ll = (LinearLayout)convertView.findViewById(R.id.gis_map_find_address7_ll);
	        img = (ImageView)convertView.findViewById(R.id.gis_map_find_address7_img);
	        capacity_ll = (LinearLayout)convertView.findViewById(R.id.gis_map_find_address7_include_capactiry);
	        txt_ll = (LinearLayout)convertView.findViewById(R.id.gis_map_find_address7_include_txt);
	        t_valueName = (TextView)convertView.findViewById(R.id.gis_map_find_address7_include_name);
	        t_valueDetailAddress = (TextView)convertView.findViewById(R.id.gis_map_find_address7_include_detailaddress);
	        locat_ll = (LinearLayout)convertView.findViewById(R.id.gis_map_find_address7_locat_ll);
	        locat_txt = (TextView)convertView.findViewById(R.id.gis_map_find_address7_locat_txt);
	        locat_img = (ImageView)convertView.findViewById(R.id.gis_map_find_address7_locat_img);
	        t_valueName.setText(ValidateUtil.toString(MarkObj.getResourceInfo()!=null && MarkObj.getResourceInfo().get("name")!=null ? MarkObj.getResourceInfo().get("name") : ""));
	        
	        // The tag holds the resource id as a string, and defaults to "0" when there is no
	        // resource map or it has no id.
	        t_valueName.setTag(ValidateUtil.toString(MarkObj.getResourceInfo()!=null && MarkObj.getResourceInfo().get("id")!=null ? MarkObj.getResourceInfo().get("id") : "0"));
	        
	        t_valueDetailAddress.setText(ValidateUtil.toString(MarkObj.getResourceInfo()!=null && MarkObj.getResourceInfo().get("detailaddress")!=null ? MarkObj.getResourceInfo().get("detailaddress") : ""));
					
	        //设置监听器
	        ll.setOnClickListener(new Address7ListItemOnClick("capacity",dataSet));
	        locat_img.setOnClickListener(onlocatl(dataSet));
	    
		if (MarkObj.getResourceInfo() != null) {
			// The distance is measured from the stored geoy/geox of the resource (latitude,
			// longitude) to the activity's xy point. It is rounded to two decimals and labelled in
			// metres.
			double distance = SydeDexUtil.getDistance(
					ValidateUtil.toDouble(MarkObj.getResourceInfo().get("geoy")),
					ValidateUtil.toDouble(MarkObj.getResourceInfo().get("geox")),
					act.xy.latitude, act.xy.longitude);
			locat_txt.setText("距离:"
					+ ValidateUtil.decimal(Double.valueOf(distance), 2)
					+ "米");
			// Only categories 1, 2 and 3 set an icon here. Any other value, or a missing resource
			// map, leaves the layout's default image.
			if(ValidateUtil.toInt(MarkObj.getResourceInfo().get("category")) == 1){
				img.setBackgroundResource(R.drawable.gis_address7_detail_icon_2_jia);
			}else if(ValidateUtil.toInt(MarkObj.getResourceInfo().get("category")) == 2){
				img.setBackgroundResource(R.drawable.gis_address7_detail_icon_2_gx);
			}else if(ValidateUtil.toInt(MarkObj.getResourceInfo().get("category")) == 3){
				img.setBackgroundResource(R.drawable.gis_address7_detail_icon_2_jlsc);
			}
		}

		//设置背景
		if(position==selectedPosition){
			convertView.setBackgroundResource(R.color.gray_weak);
		}
		
		return convertView;  
		
	}
	/**
	 * The listener is built per row and captures that row's marker, so the click acts on the
	 * marker bound at creation rather than on a field.
	 */
	View.OnClickListener onlocatl(final Marker m){
		return new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				
				final MarkObject obj = (MarkObject)m.getObject();
				
				// 还原上一个选中标记的图标
				if(act.getSelectedmarker() != null){
					
					// Normal icons are stored by drawable name. If the name ends in "png", the
					// last four characters are cut, so "pin.png" becomes "pin". getIdentifier
					// returns 0 when no drawable has that name, and the generic marker icon is
					// used in that case.
					String iconurl = ValidateUtil.toString(((MarkObject)act.getSelectedmarker().getObject()).getResourceInfo().get("icon"));
					iconurl = iconurl==null || "".equals(iconurl) || !iconurl.endsWith("png") ? iconurl : iconurl.substring(0,iconurl.length()-4);
					int icon = act.getResources().getIdentifier(iconurl, "drawable", act.getPackageName());
					act.getSelectedmarker().setIcon(icon==0 ? BitmapDescriptorFactory.fromResource(R.drawable.gis_marker) : BitmapDescriptorFactory.fromResource(icon));
					act.selectedmarker= null;
				}
					// The newly tapped marker becomes the activity's selected marker. The next tap
					// on any locate icon will restore this marker's normal icon.
					act.setSelectedmarker(m);
					int selicon = obj.getSelectedicon();
					// A selected icon id of 0 falls back to the generic marker icon, the same rule
					// used when restoring the previous marker.
					m.setIcon(selicon==0 ? BitmapDescriptorFactory.fromResource(R.drawable.gis_marker) : BitmapDescriptorFactory.fromResource(selicon));
					m.setObject(obj);
					
					double lon = ValidateUtil.toDouble(obj.getResourceInfo().get("geox"));
					double lat = ValidateUtil.toDouble(obj.getResourceInfo().get("geoy"));
					LatLng latlng =  new LatLng(lat, lon);

					// The camera pans to the marker at its current zoom level, so the user's zoom
					// is kept.
					amap.animateCamera(CameraUpdateFactory.newLatLngZoom(latlng, amap.getCameraPosition().zoom));
				
			}};
	}
	
	

	/**
	 * Opens the resource detail page on a row click. It acts only when the type is "capacity",
	 * which is the only type passed in this adapter.
	 */
	class Address7ListItemOnClick implements View.OnClickListener {
		private String type;
		private Marker m;

		public Address7ListItemOnClick(String type, Marker m) {
			super();
			this.type = type;
			this.m = m;
		}



		@Override
		public void onClick(View arg0) {
			if ("capacity".equals(type)) {
				final MarkObject MarkObj = (MarkObject) m.getObject();
				// 显示外部资源的明细数据查询界面
				Intent intent = new Intent();
				// The detail page receives the resource id, its resource type id, its name and its
				// detail address, all as strings. The resource map must be present, because it is
				// read here without a null check.
				intent.putExtra("id", ValidateUtil.toString(MarkObj.getResourceInfo().get("id")));
				intent.putExtra("resourceid",  ValidateUtil.toString(MarkObj.getResourceInfo().get("resourcetypeid")));
				intent.putExtra("address_name",  ValidateUtil.toString(MarkObj.getResourceInfo().get("name")));
				intent.putExtra("address_detailaddress",  ValidateUtil.toString(MarkObj.getResourceInfo().get("detailaddress")));
				act.startPage(new Page(ResourceDetailForAddress7Activity.class.getName(), null), intent);

			}

		}

	}
	
}
