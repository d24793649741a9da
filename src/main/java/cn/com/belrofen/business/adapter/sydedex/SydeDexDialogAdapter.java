/*
 * Binds row maps to single-choice dialog rows, using each row's "resource_name" as the label. A
 * row is highlighted with blue text and a visible tick when its position equals the stored
 * selectItem. Any other row is highlighted instead when its name equals currentValue. selectItem
 * is only stored by setSelectItem, and the list shows the change only once it redraws its rows.
 * Rows that are not highlighted keep the layout's default text colour and tick visibility.
 */
package cn.com.belrofen.business.adapter.sydedex;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belrofen.vpipe.R;

import java.util.List;
import java.util.Map;

public class SydeDexDialogAdapter extends BaseAdapter {  
	  /**   
         * 自定义Adapter支持单选的点击事件变化版本新增    
         */ 
		
		private Context context; 
	    /**
	     * Starts at -1, which matches no position, so before any setSelectItem call only
	     * currentValue decides which row is highlighted.
	     */
	    private int selectItem=-1;     
	    private int mResource;     
	    private String[] mForm;     
	    private int[] mTo;  
	    private List<Map<String, Object>> mData;  
	    private LayoutInflater mLayoutInflater;  
	    private int width;
	    private String currentValue="";
	    
	     /**      
	      * 自定义Adapter      
	      * @param context      
	      * @param data       
	      * @param resource      
	      * @param from      
	      * @param to      
	      */    
	    public SydeDexDialogAdapter(Context context,List<Map<String, Object>> data,  
	            int resource, String[] from, int[] to,String currentValue) { 
	    	
	    	this.context = context;
	        mData = data;     
	        mResource = resource;     
	        mForm = from;     
	        mTo = to;     
	        mLayoutInflater = (LayoutInflater) context  
	                .getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
	        this.currentValue = currentValue;
	    }  
	    
	    /**
	     * Does the same as the first constructor, and also stores a width.
	     */
	    public SydeDexDialogAdapter(Context context,List<Map<String, Object>> data,  
	            int resource, String[] from, int[] to,String currentValue,int width) { 
	    	
	    	this.context = context;
	        mData = data;     
	        mResource = resource;     
	        mForm = from;     
	        mTo = to;     
	        mLayoutInflater = (LayoutInflater) context  
	                .getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
	        this.currentValue = currentValue;
	        this.width = width;
	    }  

	     /**      
	      * 返回列表条数   
	      */    
	    @Override    
	    public int getCount() {        
	        return mData.size();    
	    }   
	    
	     /**      
	         *  返回具体对象    
	     */    
	    @Override    
	    public Object getItem(int position) {        
	        return mData.get(position);    
	    }    

	     /**
	          * 返回Id   
	          */    
		@Override    
		public long getItemId(int position) {        
			return position;    
		}   
		
		@Override 
		public View getView(final int position, View convertView, ViewGroup parent) { 
			// A new view is inflated for every row, so a row that is not highlighted never
			// inherits blue text or a visible tick from a reused view.
			View view = mLayoutInflater.inflate(mResource, parent, false);
			Map<String, Object> dataSet = mData.get(position);  

			TextView text = (TextView) view.findViewById(R.id.gis_dialog_list_label);  
	        ImageView img = (ImageView) view.findViewById(R.id.dialog_img_gou);
	        
	        //关键代码，在这里确定自定义Adapter 最后要显示在 BaseAdapter显示上的 具体的组件对象  
	        String resourceName = dataSet.get("resource_name").toString();
	        
	        // Every row must hold a non-null "resource_name", because toString is called on it
	        // directly.
	        text.setText(resourceName);  
	        
	        //定义字体和图片隐藏状态初始值  
	        if(position == selectItem){         
	        	// The selected position wins. When a different row matches currentValue, that row
	        	// is still highlighted through the else branch, so two rows can show as selected
	        	// at once.
	        	text.setTextColor(Color.BLUE);       
	        	img.setVisibility(View.VISIBLE);    
	        }else{
	        	//初始化默认选中项的文字颜色为蓝色
	        	if(this.currentValue !=null && this.currentValue.equals(resourceName)){
	        		text.setTextColor(Color.BLUE); 
	        		img.setVisibility(View.VISIBLE);   
	        	}
	        }

	        /**
	         *虽然这样设置了但在调用当前的Adapter的Activity中还要重新在有监听的地方调用一下 setSelectItem方法才可以起作用  
	         */ 
        return view;   
    }
	   
	    //向点击的过出现标记  
	    public  void setSelectItem(int selectItem){  
	        // Only the index is stored. The list must redraw, for example after a data change
	        // notice, before the new highlight appears.
	        this.selectItem=selectItem;  
	    }
}
