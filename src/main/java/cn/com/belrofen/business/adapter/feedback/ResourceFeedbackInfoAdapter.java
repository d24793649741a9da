/*
 * Displays label/value pairs as two-column rows, with each map in data supplying a "label" and a
 * "value" entry. The label column gets a fixed width from the activity's getWidth(0.2), so labels
 * line up whatever their text length. Inflation uses the activity's layout inflater, fetched once
 * in the constructor.
 */
package cn.com.belrofen.business.adapter.feedback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import java.util.List;
import java.util.Map;

public class ResourceFeedbackInfoAdapter extends BaseAdapter
{

    private LayoutInflater mLayoutInflater;
    private PageActivity act;
    
    /** 适用的数据，即字段值 */
    private List<Map<String, Object>> data;
    
    public ResourceFeedbackInfoAdapter(PageActivity act,List<Map<String, Object>> data)
    {
        this.act = act;
        this.data = data;
        mLayoutInflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount()
    {
        // data must be non-null; an empty list gives an empty view.
        return data.size();
    }

    @Override
    public Object getItem(int position)
    {
        return data.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Positions double as ids because rows have no stable key of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if(null == convertView){
            convertView = mLayoutInflater.inflate(R.layout.gis_feedback_info_item, parent, false);
        }
        Map<String, Object> obj = data.get(position);
        TextView txt1 = (TextView) convertView.findViewById(R.id.gis_include_detail_item_name);
        TextView txt2 = (TextView) convertView.findViewById(R.id.gis_include_detail_item_value);
        // New layout params are built on each bind. MATCH_PARENT height makes the label fill the
        // row vertically, and the width comes from the activity's helper with factor 0.2.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(act.getWidth(0.2), LinearLayout.LayoutParams.MATCH_PARENT);
        txt1.setText(ValidateUtil.toString(obj.get("label")));
        txt1.setLayoutParams(params);
        
        txt2.setText(ValidateUtil.toString(obj.get("value")));
        return convertView;
    }
}
