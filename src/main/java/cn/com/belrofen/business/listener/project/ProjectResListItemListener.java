/*
 * Opens the resource page for a tapped row of a project's resource type list. It passes the
 * project id from the page params together with the row's resource type name and id.
 */
package cn.com.belrofen.business.listener.project;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.activity.project.ProjectResourceActivity;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnItemClickListener;

import java.util.List;
import java.util.Map;

public class ProjectResListItemListener extends BaseOnItemClickListener {
	private List<Map<String, Object>> data;
	private Bundle ps;

	public ProjectResListItemListener(PageActivity act,
			List<Map<String, Object>> data, Bundle ps) {
		super(act);
		this.data = data;
		this.ps = ps;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id, PageActivity act) throws Exception {
		Map<String, Object> map = data.get(position);
		Intent intent = new Intent();
		// The project id comes from the page's "id" entry, not from the row, so every row of one
		// list opens under the same project.
		intent.putExtra("projectid", ValidateUtil.toString(ps
				.get("id")));
		// Upper-case keys are the row map's field names and are passed on as lower-case extras.
		intent.putExtra("restype", ValidateUtil.toString(map.get("RESTYPE")));
		intent.putExtra("restypeid", ValidateUtil.toString(map.get("RESTYPEID")));
		act.startPage(new Page(ProjectResourceActivity.class.getName(), null),
				intent);
	}

}
