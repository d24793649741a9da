/*
 * Opens another page when the touch is released, with press and release backgrounds handled as in
 * the close listener (0 means no change).
 */
package cn.com.belrofen.business.listener.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import cn.com.belrofen.business.util.ToastUtil;
import cn.com.belrofen.frame.base.activity.PageActivity;

public class CommonOpenPageListener implements View.OnTouchListener{

	private int up = 0,down = 0;
	private PageActivity act;
	private String page;
	private Bundle ps;
	
	public CommonOpenPageListener(PageActivity act,int up,int down, String page, Bundle ps){
		this.act = act;
		this.up = up;
		this.down = down;
		this.page = page;
		this.ps = ps;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if(down != 0)
				v.setBackgroundResource(down);
			break;
		case MotionEvent.ACTION_UP:
			try {
				if(up != 0)
					v.setBackgroundResource(up);
				// page must be a fully qualified class name. If Class.forName fails, the exception
				// is caught below and its message is shown in a toast.
				Intent intent = new Intent(act, Class.forName(page));
				if(ps != null)
					intent.putExtras(ps);
				// When the bundle's feedbacked value is "0", a notice dialog is shown and no page
				// is started.
				if(ps!=null&&ps.getString("feedbacked")!=null&&"0".equals(ps.getString("feedbacked"))){
					act.showDialog("提示", "调整单中的未修改光路无需要反馈");
				}else{
					act.startActivity(intent);
				}
			} catch (Exception e) {
				ToastUtil.show(act, e.getMessage());
			}
			break;
		}
		return true;
	}
}
