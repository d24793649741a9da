/*
 * Renders a list of suspect-resource rows, each row a map, into item views with three text fields.
 * The values come from the map keys the caller supplies. The base adapter holds the row list and
 * the activity, and passes the activity to getView.
 */
package cn.com.belrofen.business.adapter.faultlocation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.adapter.INetgeoBaseAdapter;
import cn.com.belrofen.vpipe.R;

import java.util.List;
import java.util.Map;

/**
 * 可疑资源列表
 *
 *
 */
public class FaultLocationListAdapter extends INetgeoBaseAdapter
{

    /**
     * Map keys read for each row, in order: index 0 fills the device-name text, 1 the port-name
     * text and 2 the location text. The array needs at least three entries or getView throws
     * ArrayIndexOutOfBoundsException.
     */
    private String[] strs;
   
    public FaultLocationListAdapter(List<Map<String, Object>> list,
            PageActivity activity,String[] strs)
    {
        super(list, activity);
        this.strs=strs;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent,
            PageActivity act)
    {
        // A recycled view already has the item layout, so only a null convertView is inflated. All
        // three texts are rewritten on every bind, so a reused view keeps no old values.
        if (null == convertView)
        {
            LayoutInflater inflater = (LayoutInflater) act.getSystemService(act.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.gis_fault_list_item, parent, false);
        }
        TextView txt1 = (TextView) convertView.findViewById(R.id.gis_fl_devicename);
        TextView txt2 = (TextView) convertView.findViewById(R.id.gis_fl_portname);
        TextView txt3= (TextView) convertView.findViewById(R.id.gis_fl_location);
        Map<String, Object> device = list.get(position);
        txt1.setText(ValidateUtil.toString(device.get(strs[0])));
        txt2.setText(ValidateUtil.toString(device.get(strs[1])));
        txt3.setText(ValidateUtil.toString(device.get(strs[2])));
        return convertView;
    }
}
