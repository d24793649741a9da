/*
 * Asks for confirmation before removing a picture from the audit picture container. The clicked
 * view v is the picture itself, and it is removed only when the dialog's button is released. That
 * button is pressed-styled on touch down.
 */
package cn.com.belrofen.business.listener.project;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseViewOnClickLinstener;
import cn.com.belrofen.vpipe.R;

public class ProjectAuditImgDelListener extends BaseViewOnClickLinstener {

	LinearLayout picContainer;

	public ProjectAuditImgDelListener(PageActivity act,
			LinearLayout picContainer) {
		super(act);
		this.picContainer = picContainer;
	}

	@Override
	public void onClick(final View v, final PageActivity act) throws Exception {
		// v is final so the dialog's touch callback can remove this exact view later.
		act.showDialog("提示信息", "是否删除该图片？", new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v1, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					v1.setBackgroundResource(R.drawable.gis_button_gray_dark);
					break;
				case MotionEvent.ACTION_UP:
					v1.setBackgroundResource(R.drawable.gis_button_gray);
					// Removing the view also drops it from the bitmaps that
					// ProjectAuditCommitListener collects from the container's children.
					ProjectAuditImgDelListener.this.picContainer.removeView(v);
					act.hideDialog();
					break;
				}
				return true;
			}
		});
	}
}
