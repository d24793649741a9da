/*
 * Opens the page named by page, passing on every value in the constructor's bundle and its code
 * value as an extra.
 */
package cn.com.belrofen.business.listener.order.fiberscheduler;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseViewOnClickLinstener;

/**
 * 携带当前参数跳转到指定页面
 */
public class FSOrderOnClickListener extends BaseViewOnClickLinstener {
	private Bundle		ps;
	private String		page;

	public FSOrderOnClickListener(PageActivity act, String page, Bundle ps) {
		super(act);
		this.ps = ps;
		this.page = page;
	}

	@Override
	public void onClick(View v, PageActivity act) throws Exception {
		Intent intent = new Intent();
		intent.putExtra("code", act.toString(ps.getString("code")));
		// putExtras copies every key of ps, including "code", which replaces the value put just
		// before under the same key.
		intent.putExtras(ps);
		act.startPage(new Page(page, null), intent);
	}
}
