/*
 * Confirm button of the location dialog built by CustomDetailListener. On release it hides the
 * dialog and opens CustomCheckListActivity. It renames longitude and latitude back to x and y, and
 * passes on resourcetypeid, distance, customerid, orderid, taskcode and the unanmous flag from the
 * given bundle.
 */
package cn.com.belrofen.business.listener.order.custom;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import cn.com.belrofen.business.view.activity.order.custom.CustomCheckListActivity;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.vpipe.R;

public class CustomDetailOkListener extends BaseOnTouchListener {
	private Bundle ps;

	public CustomDetailOkListener(PageActivity pg, Bundle ps) {
		super(pg);
		this.ps = ps;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event, PageActivity act)
			throws Exception {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			view.setBackgroundResource(R.color.gray);
			break;
		case MotionEvent.ACTION_UP:
			view.setBackgroundResource(R.color.gray_weak);
			act.hideDialog();
			Intent intent = new Intent();

			intent.putExtra("x", act.toString(ps.get("longitude")));
			intent.putExtra("y", act.toString(ps.get("latitude")));
			intent.putExtra("resourcetypeid",
					act.toString(ps.get("resourcetypeid")));
			intent.putExtra("distance", act.toString(ps.get("distance")));
			intent.putExtra("customerid", act.toString(ps.get("customerid")));
			intent.putExtra("orderid", act.toString(ps.get("orderid")));
			intent.putExtra("taskcode", act.toString(ps.get("taskcode")));
			// Bundle.getBoolean gives false when unanmous is absent.
			intent.putExtra("unanmous", ps.getBoolean("unanmous"));
			act.startPage(
					new Page(CustomCheckListActivity.class.getName(), null),
					intent);
			break;
		default:
			break;
		}
		// Returning false lets the view's own touch handling run after this listener.
		return false;
	}
}
