/*
 * Shows a checkable list of labels for a dialog, where each row map must hold a "label" and a
 * Boolean "checked". Rows marked checked get blue text and a visible tick image, and the rest get
 * black text with the tick hidden. setSelectItem flips a row's "checked" flag in the shared row
 * list, which is held by the base adapter. The next getView for that row then shows the new state.
 */
package cn.com.belrofen.business.adapter.sydedex;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.adapter.INetgeoBaseAdapter;
import cn.com.belrofen.vpipe.R;

import java.util.List;
import java.util.Map;

public class AMapListDialogAdapter extends INetgeoBaseAdapter {
	/** 
     * 自定义Adapter支持单选的点击事件变化版本新增  
     */
    
    private int selectItem=-1;  
    private int mResource; 
    private LayoutInflater mLayoutInflater;
    private String currentValue="";
    
    /** 
     * 自定义Adapter  （考虑设置Dialog的数据，直接使用Dialog定制Adapter）
     * @param act 
     * @param data  
     * @param resource 
     * @param currentValue
     */  
    public AMapListDialogAdapter(PageActivity act,final List<Map<String,Object>> data, int resource,String currentValue) {  
    	super(data,act);
        mResource = resource;  
        // The inflater comes from the activity's system service. getView uses it with the parent
        // so that layout parameters apply.
        mLayoutInflater = (LayoutInflater)act.getSystemService(  
                Context.LAYOUT_INFLATER_SERVICE);  
        this.currentValue = currentValue;
    }  
    
    
    //向点击的过出现标记  
    public  void setSelectItem(int selectItem){  
        this.selectItem=selectItem;  
        // The position must be a valid index, and the row must already hold a Boolean under
        // "checked". The unboxing fails on null, so the flag is never created here, only toggled.
        // Calling this twice on the same row puts it back where it started.
        Map<String,Object> item=list.get(selectItem);  
        item.put("checked", !(Boolean)item.get("checked"));  
    }

	@Override
	public View getView(final int position, View convertView, ViewGroup parent, PageActivity act) {
        // A new row view is inflated on every call, and convertView is ignored. Both states are
        // set explicitly below anyway.
        View view = mLayoutInflater.inflate(mResource, parent, false);  
        Map<String,Object> TmpObj =  (Map)list.get(position);
            
        TextView text = (TextView) view.findViewById(R.id.gis_dialog_list_label);  
        ImageView img = (ImageView) view.findViewById(R.id.dialog_img_gou);
        
        text.setText(TmpObj.get("label").toString());  
        
        if((Boolean)TmpObj.get("checked")){
        	text.setTextColor(Color.BLUE);  
        	img.setVisibility(View.VISIBLE);
        }else{
        	text.setTextColor(Color.BLACK);  
        	img.setVisibility(View.GONE);
        }
        
        return view;
	}   
   
}
