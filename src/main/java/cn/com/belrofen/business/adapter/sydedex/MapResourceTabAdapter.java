/*
 * Binds resource row maps to list items that show the name, longitude and latitude to six
 * decimals, and a formatted distance. Only rows whose "maptype" is "xcustomer" also show fibre and
 * port counts and become clickable. Such a row is stored as the view's tag, and one shared
 * listener reads that tag to open the cascade list page for the row. Recycled views are stripped
 * of any tag and listener before rebinding, so a reused view never opens a page for an earlier
 * row.
 */
package cn.com.belrofen.business.adapter.sydedex;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belrofen.business.location.GetLocationManager;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.activity.resdisplay.ResourceForXCustomerCascadeListActivity;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import java.util.List;
import java.util.Map;

public class MapResourceTabAdapter extends BaseAdapter {  
   
	PageActivity act;
    private List<Map<String,Object>> data;  
    private LayoutInflater inflater;  
    public MapResourceTabAdapter(PageActivity act,List<Map<String,Object>> data) {  
    	this.act = act;
        this.data = data;  
        this.inflater = LayoutInflater.from(act);  
    }  
    public int getCount() {  
        // data must not be null, since its size is read directly.
        return data.size();  
    }  
    public Object getItem(int position) {  
        return data.get(position);  
    }  
    public long getItemId(int position) {  
        return position;  
    }  
    public View getView(int position, View convertView, ViewGroup parent) {  
        // A cached view is reused when available, so every per-row setting below must be reset or
        // set again.
        if(convertView == null) convertView = inflater.inflate(R.layout.gis_tabmap_list_item, null);
        TextView t_valueName = (TextView)convertView.findViewById(R.id.gis_gtli_name);  
        TextView t_valueLon = (TextView)convertView.findViewById(R.id.gis_gtli_lon);  
        TextView t_valueLat = (TextView)convertView.findViewById(R.id.gis_gtli_lat);  
        TextView t_valueDistance= (TextView)convertView.findViewById(R.id.gis_gtli_distance);
        
        LinearLayout ll6 = (LinearLayout)convertView.findViewById(R.id.gis_gtli_ablecount_ll);
        TextView t_valueAbleCount = (TextView)convertView.findViewById(R.id.gis_gtli_ablecount);
        
        // The count section starts hidden on every bind and is shown only for xcustomer rows.
        ll6.setVisibility(View.GONE);
        // A non-null tag marks a view that was last bound to an xcustomer row. Its click handling
        // is removed here so that a plain row reusing it stays inert.
        if(convertView.getTag() != null){
        	convertView.setOnClickListener(null);
        	convertView.setClickable(false);
        	convertView.setTag(null);
        }
        
        
        Map<String,Object> dataSet = data.get(position);
        String geox = ValidateUtil.toString(dataSet.get("geox"));
        String geoy = ValidateUtil.toString(dataSet.get("geoy"));
        String distance = ValidateUtil.toString(dataSet.get("distance"));
        
        t_valueName.setText(ValidateUtil.toString(dataSet.get("name")));  
        t_valueLon.setText(ValidateUtil.decimal(geox,6).toString());  
        t_valueLat.setText(ValidateUtil.decimal(geoy,6).toString());  
        // The raw distance is first rounded to two decimals, then passed to
        // GetLocationManager.distance for the text shown.
        t_valueDistance.setText(GetLocationManager.distance(ValidateUtil.toDouble(ValidateUtil.decimal(distance,2))));
        
        // A row without "maptype" is skipped by the null check before the string comparison.
        if(dataSet.get("maptype") !=null && ValidateUtil.toString(dataSet.get("maptype")).equals("xcustomer")){
        	ll6.setVisibility(View.VISIBLE);
        	resourcetype = ValidateUtil.toString(dataSet.get("resource_type"));
        	name = ValidateUtil.toString(dataSet.get("name")); 
        	termtype = ValidateUtil.toInt(dataSet.get("termtype"));
    		convertView.setTag(dataSet);
    		convertView.setOnClickListener(contentviewl);
        }
        
        // This text is set for every row, but it is seen only when the section was made visible
        // above.
        t_valueAbleCount.setText("纤芯:"+ValidateUtil.toString(dataSet.get("fibernum"))+";端口:"+ValidateUtil.toString(dataSet.get("ponnum")));
        return convertView;  
    }
 
    String resourcetype ="",name="";
    int termtype = -1;
    /**
     * One listener instance serves every clickable row. It reads the row map from the clicked
     * view's tag, which getView sets only together with the listener.
     */
    View.OnClickListener contentviewl = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			@SuppressWarnings("unchecked")
			Map<String,Object> row = (Map<String,Object>) v.getTag();
			Intent intent = new Intent();
			intent.putExtra("name", ValidateUtil.toString(row.get("name")));
			intent.putExtra("type", ValidateUtil.toString(row.get("resource_type")));
			intent.putExtra("termtype", ValidateUtil.toInt(row.get("termtype")));
			act.startPage(new Page(ResourceForXCustomerCascadeListActivity.class.getName(),null),intent);
		}};
    
}
