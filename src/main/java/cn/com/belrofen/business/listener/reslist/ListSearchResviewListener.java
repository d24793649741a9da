/*
 * Opens a resource picture dialog on finger release for one resource whose type id, id, name, date
 * and user were fixed at construction.
 */
package cn.com.belrofen.business.listener.reslist;

import android.view.MotionEvent;
import android.view.View;

import cn.com.belrofen.custom.control.CustomResPicDialog;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;

/**
 * 资源详情查看
 * 
 *
 */
public class ListSearchResviewListener extends BaseOnTouchListener {

	/**
	 * 定义
	 */
	private String restypeid;// 资源类型ID
	private String resid;// 资源ID
	private String name;// 资源名称
	private String date;// 日期
	private String user;// 用户

	/**
	 * 构造器
	 * 
	 * @param activity
	 */
	public ListSearchResviewListener(PageActivity activity, String restypeid, String resid,String name,String date,String user) {
		super(activity);
		this.restypeid = restypeid;
		this.resid = resid;
		this.name = name;
		this.date = date;
		this.user = user;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event, PageActivity act)
			throws Exception {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			// Only ACTION_UP is handled, so the button shows no pressed state. The five values go
			// to the dialog as a bundle keyed restypeid, resid, name, date and user, together with
			// the shared remote access object.
			new CustomResPicDialog(act).showResPicDialog(PageActivity.getRemote(), act.makeBundleParams("restypeid",this.restypeid,"resid",this.resid,"name",this.name,"date",this.date,"user",this.user));
			break;
		}
		return true;
	}

}
