/*
 * Records whether the current customer point exists. On release it shows a confirmation question
 * worded from the radio group's value. The dialog's own touch listener then makes two remote
 * updates and closes the dialog and the activity. The first update writes status to the
 * orderresource record identified by taskcode, resourcetypeid and customerid (sent as resourcesid)
 * from the launch extras. The second update targets the object named by params "obj", sending
 * params plus isexists and a checkinfo of "0".
 */
package cn.com.belrofen.business.listener.order.custom;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import cn.com.belrofen.custom.control.CustomRadioGroup;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.vpipe.R;

public class CustomExistsCommitListener extends BaseOnTouchListener {

	CustomRadioGroup checkExists;
	PageActivity pageActivity;
	Bundle params;

	public CustomExistsCommitListener(PageActivity act, Bundle params,
			CustomRadioGroup checkExists) {
		super(act);
		this.pageActivity = act;
		this.params = params;
		this.checkExists = checkExists;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event, PageActivity act)
			throws Exception {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			view.setBackgroundResource(R.drawable.gis_button_blue_dark);
			break;
		case MotionEvent.ACTION_UP:

			view.setBackgroundResource(R.drawable.gis_button_blue);
			// Value 1 picks the "exists" question; any other value, including -1, gets the "does
			// not exist" wording.
			String title = checkExists.isCheckedByInt() == 1 ? "确认当前客户点存在？"
					: "确认当前客户点不存在？";
			act.showDialog("提示信息", title, new View.OnTouchListener() {

				@Override
				public boolean onTouch(View view, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						view.setBackgroundResource(R.drawable.gis_button_gray_dark);
						break;
					case MotionEvent.ACTION_UP:
						view.setBackgroundResource(R.drawable.gis_button_gray);
						try {
							// status is 1 only when choice 1 is picked; any other value stores 0.
							int status = 0;
							Bundle extras = pageActivity.getIntent().getExtras();
							if (checkExists.isCheckedByInt() == 1)
								status = 1;
							PageActivity.getRemote().update(
									"orderresource",
									pageActivity.makeBundleParams("status",
											pageActivity.toString(status),
											"taskcode", pageActivity.toString(extras.get("taskcode")),
											"resourcetypeid",pageActivity.toString(extras.get("resourcetypeid")), 
											"resourcesid",pageActivity.toString(extras.get("customerid"))));
							
							// The isexists value reuses status, so it is 1 or 0 to match the
							// orderresource record.
							PageActivity.getRemote().update(pageActivity.toString(params.get("obj")), pageActivity.makeBundleParams(params, 
									"isexists", status + "","checkinfo", "0"));
							// The dialog is hidden and the activity finished only after both
							// updates return. On InterruptedException the trace is printed and the
							// page stays open.
							pageActivity.hideDialog();
							pageActivity.finish();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						break;
					default:
						break;
					}
					return true;
				}
			});
			break;
		default:
			break;
		}
		return true;
	}
}
