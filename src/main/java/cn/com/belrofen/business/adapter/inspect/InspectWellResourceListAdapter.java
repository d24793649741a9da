/*
 * Shows well resources recorded during inspection, one row per map, with code, latitude, longitude
 * and gather date. getView inflates or reuses the row, and findView points the four TextView
 * fields at its children. initValue then reads the map and writes the texts, so findView must run
 * first in the same call. The fields are shared scratch state and are overwritten on every bind.
 */
package cn.com.belrofen.business.adapter.inspect;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import java.util.List;
import java.util.Map;

public class InspectWellResourceListAdapter extends BaseAdapter
{

    /**
     * Per-row values, overwritten by each initValue call; after a pass they hold the row bound
     * last.
     */
    private String code = "";
    private String lat = "";
    private String lon = "";
    private String gatherdate = "";

    private TextView codeTV;
    private TextView latTV;
    private TextView lonTV;
    private TextView gatherdateTV;

    private PageActivity act;
    private List<Map<String, Object>> data;

    public InspectWellResourceListAdapter(PageActivity act, List<Map<String, Object>> data)
    {
        this.act = act;
        this.data = data;
    }

    @Override
    public int getCount()
    {
        // data must be non-null; an empty list gives no rows.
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (null == convertView)
        {
            convertView = LayoutInflater.from(act).inflate(R.layout.gis_inspect_resource_well_list_item, null);
        }
        Map<String, Object> map = data.get(position);
        findView(convertView);
        initValue(map);
        return convertView;
    }

    private void findView(View view)
    {
        codeTV = (TextView) view.findViewById(R.id.gis_inspect_well_list_item_code);
        latTV = (TextView) view.findViewById(R.id.gis_inspect_well_list_item_lat);
        lonTV = (TextView) view.findViewById(R.id.gis_inspect_well_list_item_lon);
        gatherdateTV = (TextView) view.findViewById(R.id.gis_inspect_well_list_item_gatherdate);
    }

    private void initValue(Map<String, Object> map)
    {
        code = ValidateUtil.toString(map.get("code"));
        // geox is shown in the longitude field and geoy in the latitude field.
        lon = ValidateUtil.toString(map.get("geox"));
        lat = ValidateUtil.toString(map.get("geoy"));
        gatherdate = ValidateUtil.toString(map.get("gatherdate"));

        codeTV.setText(code);
        latTV.setText(lat);
        lonTV.setText(lon);
        gatherdateTV.setText(gatherdate);

    }

}
