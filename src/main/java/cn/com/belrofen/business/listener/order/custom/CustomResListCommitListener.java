/*
 * When a touch is released, compares whether resources were found on site, from the radio group,
 * with whether the system lists any, from the adapter, and shows one of four prompts. The case
 * with resources both on site and in the system only informs the user. The other three cases show
 * a confirmation whose button sends a check-info code for the customer to the remote "xcustomer"
 * update and then closes the page.
 */
package cn.com.belrofen.business.listener.order.custom;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import cn.com.belrofen.business.adapter.resdisplay.ResourceListAdapter;
import cn.com.belrofen.custom.control.CustomRadioGroup;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.vpipe.R;

/**
 * 已定制资源提交事件
 */
public class CustomResListCommitListener extends BaseOnTouchListener {

	private ResourceListAdapter adapter;
	private CustomRadioGroup checked;
	Bundle ps;

	public CustomResListCommitListener(PageActivity act, ResourceListAdapter adapter, CustomRadioGroup checked) {
		super(act);
		// Taken from the launching intent at construction; the confirm button later reads
		// "customerid" from it.
		this.ps = act.getIntent().getExtras();
		this.adapter = adapter;
		this.checked = checked;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event, PageActivity act) throws Exception {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.setBackgroundResource(R.drawable.gis_button_blue_dark);
			break;
		case MotionEvent.ACTION_UP:
			v.setBackgroundResource(R.drawable.gis_button_blue);
			// Any row in the adapter counts as the system having resources.
			boolean hasSysRes = adapter.getCount() > 0;
			// The four branches cover every combination: site yes and system yes needs no submit,
			// site no and system yes sends 2, site no and system no sends 3, site yes and system
			// no sends 1.
			if (checked.isChecked() && hasSysRes) {
				act.showDialog("提示信息", "现场存在资源以及系统也存在资源，不用提交！");
			} else if (!checked.isChecked() && hasSysRes) {
				act.showDialog("提示信息", "确认现场没有资源且系统存在资源，点击提交之后不需要进行反馈？", onTouchListener(2));
			} else if (!checked.isChecked() && !hasSysRes) {
				act.showDialog("提示信息", "确认现场没有资源且系统也没有资源？", onTouchListener(3));
			} else if (checked.isChecked() && !hasSysRes) {
				act.showDialog("提示信息", "确认现场有资源但系统没有资源？", onTouchListener(1));
			}
			break;
		}
		return true;
	}

	/**
	 * Builds the dialog's confirm-button listener. On release it turns checkInfo into text (2
	 * becomes "2"), makes the remote update on the calling thread, then hides the dialog and
	 * finishes the activity.
	 */
	private View.OnTouchListener onTouchListener(final int checkInfo) {
		return new BaseOnTouchListener(act) {
			@Override
			public boolean onTouch(View v, MotionEvent event, PageActivity act) throws Exception {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					v.setBackgroundResource(R.drawable.gis_button_gray_dark);
					break;
				case MotionEvent.ACTION_UP:
					v.setBackgroundResource(R.drawable.gis_button_gray);
					// 更新现场确认状态
					Bundle bundle = act.makeBundleParams("obj", "xcustomer", "id", act.toString(ps.get("customerid")),
							"checkinfo", checkInfo + "");
					PageActivity.getRemote().update("xcustomer", bundle);
					act.hideDialog();
					act.finish();
					break;
				}
				return true;
			}
		};
	}
}
