/*
 * Handles touches on a delete button. Pressing darkens the view; releasing deletes one
 * ag_server_info record by its id, closes the page dialog, shows a toast and reloads the adapter's
 * list from a new query.
 */
package cn.com.belrofen.business.listener.login;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import cn.com.belrofen.business.adapter.set.ServerAdapter;
import cn.com.belrofen.business.service.common.DeleteService;
import cn.com.belrofen.business.service.common.ResourceQueryService;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.vpipe.R;

public class DeleteListener extends BaseOnTouchListener {

	private DeleteService service;
	
	private ResourceQueryService queryService;
	
	//资源记录ID
	private String id;
	
	private ServerAdapter adapter;
	
	
	/**
	 * 构造函数
	 * @param activity
	 */
	public DeleteListener(PageActivity activity) {
		// This constructor leaves the services, id and adapter null, so a release event only works
		// on an instance built with the three-argument constructor.
		super(activity);
	}
	
	/**
	 * 构造函数
	 * @param activity
	 */
	public DeleteListener(PageActivity activity,String id,ServerAdapter adapter) {
		super(activity);
		service = PageActivity.serviceFactory.getDeleteService();
		queryService = PageActivity.serviceFactory.getResourceQueryService();
		this.id = id;
		this.adapter = adapter;
	}
	
	/**
	 * 触屏事件
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event, PageActivity page)
			throws Exception {
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			v.setBackgroundResource(R.color.gray);
			break;
		case MotionEvent.ACTION_UP:
			v.setBackgroundResource(R.color.gray_weak);	
			service.delete("ag_server_info", id);
			page.hideDialog();
			Toast.makeText(page, "删除成功", Toast.LENGTH_SHORT).show();
			// The list is rebuilt by querying ag_server_info again instead of removing the row
			// from the adapter, so the shown list matches what is stored after the deletion.
			adapter.setList(queryService.query("ag_server_info",null));
			adapter.notifyDataSetChanged();
			break;
		}
		return false;
	}

}
