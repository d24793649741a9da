/*
 * Touch listener that switches the global Const.projectstatus between "0" and "-1", closes its
 * popup and shows a toast naming the new mode; the background darkens on press and returns to blue
 * on release.
 */
package cn.com.belrofen.business.listener.set;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import cn.com.belrofen.business.constant.Const;
import cn.com.belrofen.business.dialog.UserPopupWindow;
import cn.com.belrofen.business.util.ToastUtil;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.vpipe.R;

/**
 * 全工程状态资源查询开启关闭
 */
public class SetProjectStatusValueListener extends BaseOnTouchListener {

	private PopupWindow pw;
	
	public SetProjectStatusValueListener(PageActivity act,PopupWindow pw) {
		super(act);
		this.pw = pw;
	}
	
	public SetProjectStatusValueListener(PageActivity act) {
		super(act);
	}
	
	public boolean onTouch(View v, MotionEvent event, PageActivity act) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.setBackgroundResource(R.color.blue_dark);
			break;
		case MotionEvent.ACTION_UP:
			v.setBackgroundColor(act.getResources().getColor(R.color.blue));
			String str;
			// "0" switches to "-1"; any other value, including null, switches to "0".
			if("0".equals(Const.projectstatus)){
				Const.projectstatus = "-1";
				str = "全工程状态资源查询开启";
			}else{
				Const.projectstatus = "0";
				str = "仅查询现网资源";
			}
			// pw is null when the listener was built with the one-argument constructor.
			UserPopupWindow.dismissPw(pw);
			ToastUtil.show(act, str);
			break;
		}
		return true;
	}

}
