/*
 * Opens the project detail page for a tapped row of the project list. The row's whole map is
 * copied into the Intent extras through BundleUtil, so the detail page receives every field of
 * that row.
 */
package cn.com.belrofen.business.listener.project;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.com.belrofen.business.util.BundleUtil;
import cn.com.belrofen.business.view.activity.project.ProjectDetailActivity;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnItemClickListener;

import java.util.List;
import java.util.Map;

public class ProjectListItemListener extends BaseOnItemClickListener {
	private List<Map<String, Object>> data;

	public ProjectListItemListener(PageActivity act,
			List<Map<String, Object>> data) {
		super(act);
		this.data = data;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id, PageActivity act) throws Exception {
		// position indexes data directly, so data must be the same list, in the same order, that
		// the adapter shows.
		final Map<String, Object> map = data.get(position);
		Intent intent = new Intent();
		intent.putExtras(BundleUtil.toMap(map));
		act.startPage(new Page(ProjectDetailActivity.class.getName(), null),
				intent);
	}
}
