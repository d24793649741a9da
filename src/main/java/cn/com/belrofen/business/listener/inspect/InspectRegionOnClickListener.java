/*
 * Shows a list dialog of work regions when the view is clicked. The GISREGION rows from the
 * resource query service are mapped through AutoCreateQuery.instanceList with maps. Each resulting
 * row's label and type values fill the two text views of a list item, and a pick goes to the
 * listener passed in, with title as the dialog heading.
 */
package cn.com.belrofen.business.listener.inspect;

import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import cn.com.belrofen.business.service.common.ResourceQueryService;
import cn.com.belrofen.frame.auto.query.AutoCreateQuery;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseViewOnClickLinstener;
import cn.com.belrofen.vpipe.R;

import java.util.List;
import java.util.Map;

/**
 * 巡检功能-作业区点击事件监听器
 */
public class InspectRegionOnClickListener extends BaseViewOnClickLinstener {
    private Map<String, Object> maps;
    private AdapterView.OnItemClickListener listener;
    private String title;
    private ResourceQueryService resourceQueryService;

    public InspectRegionOnClickListener(PageActivity act, ResourceQueryService resourceQueryService, Map<String, Object> maps,AdapterView.OnItemClickListener listener, String title) {
        super(act);
        this.maps = maps;
        this.listener = listener;
        this.title = title;
        this.resourceQueryService = resourceQueryService;
    }


    @Override
    public void onClick(View arg0, PageActivity act) throws Exception {
        // The query runs again on every click. InspectRegionSelectItemListener builds its list the
        // same way, so a position names the same row in both only when both get the same maps and
        // the query returns the same rows.
        List<Map<String, Object>> result = resourceQueryService.query("GISREGION", null);
        // 匹配
        List<Map<String, Object>> data = AutoCreateQuery.instanceList(result, maps);
        // 加载列表信息
        SimpleAdapter adapter = new SimpleAdapter(act, data,
                R.layout.gis_resource_type_list_item, new String[] { "label", "type" },
                new int[] { R.id.gis_dialog_list_label, R.id.gis_dialog_list_type });
        act.showListDialog(title, adapter, listener);
    }
}
