/*
 * Stores the checked radio button's choice as the group's tag: "1" when its text contains 是,
 * otherwise "0", so code holding only the group can read the choice back.
 */
package cn.com.belrofen.business.listener.project;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.com.belrofen.business.util.ValidateUtil;

public class ProjectAuditStatusCheckListener implements RadioGroup.OnCheckedChangeListener {
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		RadioButton b = (RadioButton) group.findViewById(checkedId);
		if (ValidateUtil.toString(b.getText()).indexOf("是") >= 0) {
			group.setTag("1");
		} else {
			group.setTag("0");
		}
	}
}
