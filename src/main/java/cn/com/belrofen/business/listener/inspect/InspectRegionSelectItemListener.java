/*
 * Fills a text view with the work region picked from the list dialog. Instead of reading the row
 * from the adapter, it reruns the GISREGION query and the AutoCreateQuery mapping with maps. It
 * then takes the row at the clicked position, sets the view's text from its label and its tag from
 * its type, and hides the dialog.
 */
package cn.com.belrofen.business.listener.inspect;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.com.belrofen.business.service.common.ResourceQueryService;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.frame.auto.query.AutoCreateQuery;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnItemClickListener;

import java.util.List;
import java.util.Map;

/**
 * 巡检功能-作业区选择
 */
public class InspectRegionSelectItemListener extends BaseOnItemClickListener{
    private TextView text;
    private ResourceQueryService resourceQueryService;
    private Map<String, Object> maps;

    public InspectRegionSelectItemListener(PageActivity act,ResourceQueryService resourceQueryService, Map<String, Object> maps,TextView text) {
        super(act);
        this.text = text;
        this.resourceQueryService = resourceQueryService;
        this.maps = maps;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id, PageActivity act) {
        List<Map<String, Object>> result = resourceQueryService.query("GISREGION", null);
        // 匹配
        List<Map<String, Object>> data = AutoCreateQuery.instanceList(result, maps);
        // Relies on the rerun query yielding the rows in the order the dialog showed them, so that
        // position picks the entry the user touched.
        Map<String, Object> temp = data.get(position);
        text.setText(ValidateUtil.toString(temp.get("label")));
        text.setTag(ValidateUtil.toString(temp.get("type")));
        act.hideDialog();
    }
}
