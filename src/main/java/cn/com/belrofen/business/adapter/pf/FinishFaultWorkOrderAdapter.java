/*
 * Fills a pick list from maps, showing each map's "label" value as a row's text. A row is shown in
 * blue with its check image visible if the user picked it or if its label equals the value passed
 * in at construction. getView builds each row from mResource. setSelectItem changes which position
 * counts as picked, and the change shows the next time rows are rebuilt.
 */
package cn.com.belrofen.business.adapter.pf;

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

public class FinishFaultWorkOrderAdapter extends BaseAdapter {
	
	private Context context;
	private List<Map<String, Object>> mData;
    private LayoutInflater mLayoutInflater;
    private int mResource;
    private String[] mForm;
    private int[] mTo;
    
    /**
     * -1 matches no position, so until setSelectItem is called only currentValue decides the
     * highlight.
     */
    private int selectItem = -1;
    private String currentValue = "";
    private int width;

    public FinishFaultWorkOrderAdapter(Context context, List<Map<String, Object>> data, int resource,
            String[] from, int[] to, String currentValue) {
    	this.context = context;
        mData = data;
        mResource = resource;
        mForm = from;
        mTo = to;
        mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.currentValue = currentValue;
    }
    public FinishFaultWorkOrderAdapter(Context context, List<Map<String, Object>> data, int resource,
            String[] from, int[] to, String currentValue,int width) {
    	this.context = context;
        mData = data;
        mResource = resource;
        mForm = from;
        mTo = to;
        mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.currentValue = currentValue;
        this.width=width;
    }      
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is ignored. No row can carry over
		// another row's blue text or visible check image, so the else branch has nothing to reset.
		View v = mLayoutInflater.inflate(mResource, parent, false);
        Map<String, Object> mDataObj = mData.get(position);
        TextView text=(TextView) v.findViewById(R.id.dialog_list_label);
        ImageView gou=(ImageView) v.findViewById(R.id.dialog_img_gou);
        // A missing label becomes "", so when currentValue is "" such rows match it and are
        // highlighted.
        String str="";
        if(mDataObj.get("label")!=null){
        	str=mDataObj.get("label").toString();
        }
        text.setText(str);
        
        // highlight the selected row or the row matching the current value
        if (position == selectItem) {
        	text.setTextColor(Color.BLUE);
        	gou.setVisibility(View.VISIBLE);
		} else {
			// Both tests can hit in one list: with selectItem 2 and currentValue "A" on row 0,
			// rows 0 and 2 are both marked.
			if(currentValue != null && currentValue.equals(str)){
	        	text.setTextColor(Color.BLUE);
	        	gou.setVisibility(View.VISIBLE);
	        }
		}
        return v;
	}
	
	 /**
	  * Only stores the position; rows already on screen change once the list calls getView again,
	  * for example after notifyDataSetChanged.
	  */
	 public void setSelectItem(int selectItem) {
	        this.selectItem = selectItem;
	    }

}
