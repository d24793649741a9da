/*
 * Shows each followed item as one text row from its "name" entry. It stores the row's "id" entry
 * as the text view's tag, so code holding the view can read the id without going back to the list.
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
 * 我关注的适配器
 *
 *
 */
public class FaultLocationMeAdapter extends INetgeoBaseAdapter
{

    public FaultLocationMeAdapter(List<Map<String, Object>> list,
            PageActivity activity)
    {
        super(list, activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent,
            PageActivity act)
    {
        // The row is read before inflation; an out-of-range position throws here, before any view
        // work is done.
        Map<String, Object> map = list.get(position);
        if (null == convertView)
        {
            LayoutInflater inflater = (LayoutInflater) act.getSystemService(act.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.gis_fault_me_item, parent, false);
        }
        TextView txt1 = (TextView) convertView.findViewById(R.id.gis_fm_name);
        txt1.setText(ValidateUtil.toString(map.get("name")));
        // The tag is rewritten on every bind, so a reused view always carries the id of the row it
        // shows now.
        txt1.setTag(ValidateUtil.toString(map.get("id")));
        return convertView;
    }
}
