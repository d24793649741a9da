/*
 * Mirrors a toggle's checked state into a status label, showing the exists marker when it is
 * checked and the does-not-exist marker otherwise.
 */
package cn.com.belrofen.business.listener.order.custom;

import android.widget.CompoundButton;
import android.widget.TextView;

public class CustomResExistsListener implements CompoundButton.OnCheckedChangeListener {

	private TextView textExistsStatus;

	public CustomResExistsListener(TextView textExistsStatus) {
		this.textExistsStatus = textExistsStatus;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			textExistsStatus.setText("【存在】");
		} else {
			textExistsStatus.setText("【不存在】");
		}
	}
}
