/*
 * Opens a checkbox dialog of project statuses when its popup entry is released. On release it
 * dismisses the popup and queries the dictionary service for PROJECTSTATUS entries of GISSITE. It
 * then maps each row's description and value to the label and value keys the dialog takes.
 */
package cn.com.belrofen.business.listener.resdispaly;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import cn.com.belrofen.business.dialog.UserPopupWindow;
import cn.com.belrofen.business.service.common.ResourceQueryService;
import cn.com.belrofen.custom.control.CustomCheckBoxDialog;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.vpipe.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择工程状态
 */
public class ResourceProjectStatusListener extends BaseOnTouchListener{
	
	private PopupWindow pw;
	private CustomCheckBoxDialog dialog;
	private ResourceQueryService query;
	
	/**
	 * This constructor leaves pw, dialog and query null; the release branch uses dialog and query,
	 * so it needs the two-argument constructor.
	 */
	public ResourceProjectStatusListener(PageActivity act) {
		super(act);
	}
	
	public ResourceProjectStatusListener(PageActivity act,PopupWindow pw) {
		super(act);
		this.pw = pw;
		this.dialog = new CustomCheckBoxDialog(act);
		this.query = PageActivity.serviceFactory.getResourceQueryService();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event, PageActivity act) {
		switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				v.setBackgroundResource(R.color.blue_dark);
				break;
			case MotionEvent.ACTION_UP:
				v.setBackgroundColor(act.getResources().getColor(R.color.blue));
				UserPopupWindow.dismissPw(pw);
				List<String> items = new ArrayList<String>();
				List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
				Bundle queryparams = new Bundle();
				queryparams.putString("attribute", "PROJECTSTATUS");
				queryparams.putString("dobjname", "GISSITE");
				List<Map<String,Object>> resPagedResult = query.query("ag_dictionary",queryparams);
				Map<String,Object> temp = null;
				// With no rows, the dialog still opens with an empty list.
				if(resPagedResult.size()>0){
					for(Map<String,Object> p :resPagedResult){
						temp = new HashMap<String,Object>();
						temp.put("label", p.get("description"));
						temp.put("value", p.get("value"));
						list.add(temp);
					}
				}
				dialog.showCheckResTypeDialog("请勾选工程状态",list);
				break;
		}
		// The event counts as handled only when a popup window was given, so an instance built
		// with one argument lets it pass on.
		return pw!=null;
	}

}
