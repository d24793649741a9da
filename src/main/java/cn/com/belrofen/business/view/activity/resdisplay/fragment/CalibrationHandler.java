/*
 * Handler that drives the calibration-commit dialogs on the fragment's host activity: code 1 shows
 * a progress dialog, code 0 swaps it for the result dialog, and other codes do nothing.
 */
package cn.com.belrofen.business.view.activity.resdisplay.fragment;

import android.os.Handler;
import android.os.Message;

import cn.com.belrofen.vpipe.R;

class CalibrationHandler extends Handler {

	final ResourceFeedbackFragment fragment;

	CalibrationHandler(ResourceFeedbackFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1)
			fragment.act.showProgressDialog(R.string.gis_load_commit_calibration_info);
		else if (msg.what == 0) {
			fragment.act.hideDialog();
			fragment.act.showDialog("提交结果", fragment.act.getResourceStr(R.string.gis_feedback_calibration));
		}
	}
}
