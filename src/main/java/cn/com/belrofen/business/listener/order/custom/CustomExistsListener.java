/*
 * Shows the operator layout while the radio group reports a checked state, and otherwise sets it
 * to GONE so the hidden panel takes no space.
 */
package cn.com.belrofen.business.listener.order.custom;

import android.view.View;
import android.widget.LinearLayout;

import cn.com.belrofen.custom.control.CustomRadioGroup;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseViewOnClickLinstener;

public class CustomExistsListener extends BaseViewOnClickLinstener{

	private LinearLayout operator;
	private CustomRadioGroup crg;
	
	public CustomExistsListener(PageActivity act,LinearLayout operator,CustomRadioGroup crg){
		super(act);
		this.operator=operator;
		this.crg=crg;
	}
	
	@Override
	public void onClick(View v, PageActivity act) throws Exception {
		
		if(crg.isChecked()) operator.setVisibility(View.VISIBLE);
		else operator.setVisibility(View.GONE);
	}
}
