/*
 * Shows each row map as a main text read from the key named by text. When a status key is given, a
 * second text is filled from that key. Both keys are fixed at construction, so one adapter class
 * can serve different lists by choosing keys.
 */
package cn.com.belrofen.business.adapter.function.fiber;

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
 * 光路/埋石的列表适配器
 *
 *
 */
public class FiberAdapter extends INetgeoBaseAdapter
{

    private String status;
    private String text;
    
    public FiberAdapter(List<Map<String, Object>> list,
            PageActivity activity,String text,String status)
    {
        super(list, activity);
        this.status=status;
        this.text=text;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent,
            PageActivity act)
    {
        // Inflation happens only for a null convertView; a reused row keeps its layout and is
        // rebound below.
        if(null == convertView){
            convertView = LayoutInflater.from(act).inflate(
                    R.layout.gis_list_item, null);
        }
        TextView t = (TextView) convertView.findViewById(R.id.gis_item_text);
        TextView t2 = (TextView) convertView.findViewById(R.id.gis_item_status);
        Map<String, Object> map = list.get(position);
        t.setText(ValidateUtil.toString(map.get(text)));
        // With an empty status key the status view is left untouched. With a key set, it is made
        // visible and filled on every bind.
        if(ValidateUtil.notEmpty(status)){
            t2.setVisibility(View.VISIBLE);
            t2.setText(ValidateUtil.toString(map.get(status)));
        }
        return convertView;
    }

}
