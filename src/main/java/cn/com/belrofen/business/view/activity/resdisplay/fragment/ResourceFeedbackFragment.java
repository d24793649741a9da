/*
 * Builds a feedback form from the extras bundle with AutoCreateFeedBack, wires the commit and
 * cancel listeners, and fills form fields from returned activity results. Request code 0 writes
 * returned x/y coordinates into the longitude and latitude fields. Request code 1 writes a chosen
 * port into the control whose id comes back.
 */
package cn.com.belrofen.business.view.activity.resdisplay.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belrofen.business.listener.feedback.ResourceFeedbackCancelListener;
import cn.com.belrofen.business.listener.feedback.ResourceFeedbackCommitListener;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.custom.control.CustomLatlng;
import cn.com.belrofen.frame.auto.feedback.AutoCreateFeedBack;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.fragment.BaseFragment;
import cn.com.belrofen.vpipe.R;

import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class ResourceFeedbackFragment extends BaseFragment {

	private LinearLayout feedback;
	private Button btnCommit, btnCancel;
	private Bundle extras;
	/**
	 * Receives the calibration-commit progress and result messages.
	 */
	Handler calibrationHandler = new CalibrationHandler(this);
	
	/**
	 * The extras are the only input. The same bundle goes to the form builder and to both
	 * listeners.
	 */
	public ResourceFeedbackFragment(Bundle extras) {
		this.extras = extras;
	}

	@Override
	public int setLayoutId() {
		return R.layout.gis_resource_feedback;
	}

	@Override
	public void init(Bundle bundle) {
		feedback = (LinearLayout) contentView.findViewById(R.id.gis_list_item);
		btnCommit = (Button) contentView.findViewById(R.id.gis_grf_commit);
		btnCancel = (Button) contentView.findViewById(R.id.gis_grf_cancel);

		AutoCreateFeedBack.autoCreateFeedback(act, feedback, extras);
		btnCommit.setOnTouchListener(new ResourceFeedbackCommitListener(act,PageActivity.remote, extras, contentView));
		btnCancel.setOnTouchListener(new ResourceFeedbackCancelListener(act, feedback, extras));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0 && data != null) {//经纬
			String x = ValidateUtil.toString(data.getExtras().get("x")), 
					y = ValidateUtil.toString(data.getExtras().get("y"));
			List<Map<String, Object>> rows = serviceFactory.getResourceQueryService().query("AG_RESOURCE_ATTR", 
					makeBundleParams("resourcetype_id", ValidateUtil.toString(extras.get("resourcetypeid"))));
			Map<String, Object> row; String key;
			for (int i = 0; i < rows.size(); i++) {
				row = rows.get(i);
				key = ValidateUtil.toString(row.get("resource_attr_cn"));
				int id = ValidateUtil.toInt(row.get("id"));
				
				View v = feedback.findViewById(id);
				// Skips attribute rows that have no matching view in the form.
				if (null == row || null == v)
					continue;
				
				if (v instanceof CustomLatlng && key.indexOf("经度") >= 0)
					((CustomLatlng) v).setText(x);
				else if (v instanceof CustomLatlng && key.indexOf("纬度") >= 0)
					((CustomLatlng) v).setText(y);
			}
		}else if(requestCode == 1 && data != null){//选择设备端口
			// The returned cableplaceholder is written both as the text and as the tag of the view
			// named by controlid.
			TextView tv = (TextView) feedback.findViewById(ValidateUtil.toInt(data.getExtras().get("controlid")));
			tv.setText(ValidateUtil.toString(data.getExtras().get("cableplaceholder")));
			tv.setTag(ValidateUtil.toString(data.getExtras().get("cableplaceholder")));
		}
	}
}
