/*
 * Click listener for connection settings, built with the activity and a Bundle; its onClick body
 * is empty, so a click causes no action.
 */
package cn.com.belrofen.business.listener.set;

import android.os.Bundle;
import android.view.View;

import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseViewOnClickLinstener;

/**
 * 各种连接修改事件
 */
public class SetChangedCommonListener extends BaseViewOnClickLinstener {

	private Bundle ps;
	
	public SetChangedCommonListener(PageActivity act,Bundle ps) {
		super(act);
		this.ps = ps;
	}

	public void onClick(View v, final PageActivity act) throws Exception {
		
	}

}
