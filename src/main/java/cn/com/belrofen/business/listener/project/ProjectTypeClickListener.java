/*
 * Opens the project list for one project category when its entry is released, passing the category
 * number and title to the list page. Touch down shows the pressed gray background.
 */
package cn.com.belrofen.business.listener.project;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import cn.com.belrofen.business.view.activity.project.ProjectListActivity;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.vpipe.R;

public class ProjectTypeClickListener extends BaseOnTouchListener {
	private String title;
	private int category;

	public ProjectTypeClickListener(PageActivity act, int category, String title) {
		super(act);
		this.category = category;
		this.title = title;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event, PageActivity act)
			throws Exception {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.setBackgroundResource(R.drawable.gis_button_gray_dark);
			break;
		case MotionEvent.ACTION_UP:
			// Resource id 0 removes the background, so the entry returns to no background rather
			// than a normal drawable.
			v.setBackgroundResource(0);
			Intent intent = new Intent();
			intent.putExtra("category", category);
			intent.putExtra("title", title);
			act.startPage(new Page(ProjectListActivity.class.getName(), null),
					intent);
			break;
		}
		return true;
	}
}
