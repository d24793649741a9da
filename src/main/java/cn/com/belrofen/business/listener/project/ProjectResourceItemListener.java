/*
 * Opens the detail page of one project resource from a tapped list row. Besides the row's ID and
 * RESTYPEID it passes the resource type text, looked up through ResourceQueryService from the
 * AG_RESOURCETYPE record with that type id.
 */
package cn.com.belrofen.business.listener.project;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.com.belrofen.business.service.common.ResourceQueryService;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.activity.project.ProjectResDetailActivity;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnItemClickListener;

import java.util.List;
import java.util.Map;

public class ProjectResourceItemListener extends BaseOnItemClickListener {
	private List<Map<String, Object>> data;
	private ResourceQueryService service;

	public ProjectResourceItemListener(PageActivity act,
			List<Map<String, Object>> data, ResourceQueryService service) {
		super(act);
		this.data = data;
		this.service = service;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id, PageActivity act) throws Exception {
		Map<String, Object> map = data.get(position);
		Intent intent = new Intent();
		// datasource is passed as the int 1 for the detail page to read.
		intent.putExtra("datasource", 1);
		// RESTYPEID is parsed to an int before the lookup. If no type record is found the extra is
		// null.
		intent.putExtra(
				"resource_type",
				getResourcetype(ValidateUtil.toInt(map
						.get("RESTYPEID"))));
		intent.putExtra("id", ValidateUtil.toString(map.get("ID")));
		intent.putExtra("resourcetypeid", ValidateUtil.toString(map.get("RESTYPEID")));
		act.startPage(new Page(ProjectResDetailActivity.class.getName(), null),
				intent);
	}

	/**
	 * Returns the record's resource_type value as text, or null when the query finds no record for
	 * that id.
	 */
	private String getResourcetype(int restypeid) {
		Map<String, Object> res = service.query("AG_RESOURCETYPE", restypeid);
		if (res != null) {
			return ValidateUtil.toString(res.get("resource_type"));
		} else {
			return null;
		}
	}
}
