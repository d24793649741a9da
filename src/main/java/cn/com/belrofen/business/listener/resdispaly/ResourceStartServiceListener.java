/*
 * Handles a touch on an offline-download button: it shows a pressed color on finger down, and on
 * finger up it checks the network, closes the popup and starts CheckResourceMessageService with
 * the resource bundle unless the work order is already stored locally. The bundle and popup come
 * from the caller, and the order service is taken once from the shared service factory.
 */
package cn.com.belrofen.business.listener.resdispaly;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import cn.com.belrofen.business.dialog.UserPopupWindow;
import cn.com.belrofen.business.listener.order.custom.OpenSetListener;
import cn.com.belrofen.business.message.resource.CheckResourceMessageService;
import cn.com.belrofen.business.service.order.OrderResourceService;
import cn.com.belrofen.business.util.NetworkDetector;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.vpipe.R;

/**
 * 开启下载离线数据服务监听事件
 * 
 *
 */
public class ResourceStartServiceListener extends BaseOnTouchListener {
	
	/**
	 * 定义
	 */
	private PopupWindow pw;
	private Bundle params;
	private OrderResourceService service;

	/**
	 * @param activity
	 */
	public ResourceStartServiceListener(PageActivity activity,Bundle map,PopupWindow pw) {
		super(activity);
		this.pw = pw;
		this.params = map;
		this.service = PageActivity.serviceFactory.getOrderResourceService();
	}

	/* (non-Javadoc)
	 * @see cn.com.belrofen.frame.base.listener.BaseOnTouchListener#onTouch(android.view.View, android.view.MotionEvent, cn.com.belrofen.frame.base.activity.PageActivity)
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event, PageActivity act)
			throws Exception {
		switch (event.getAction()) {
			    case MotionEvent.ACTION_DOWN:
					view.setBackgroundColor(act.getResources().getColor(R.color.blue_dark)); 
					break;
				case MotionEvent.ACTION_UP:
					view.setBackgroundColor(act.getResources().getColor(R.color.blue)); 
					if(NetworkDetector.detector(act)) {
						UserPopupWindow.dismissPw(pw);
						// The local order code is the resource id prefixed with "CK", so id 42
						// gives "CK42". An empty AG_ORDER result means this order has not been
						// downloaded yet.
						if(service.query("AG_ORDER",act.makeBundleParams("ordercode", "CK"+ValidateUtil.toString(params.get("id")))).size() == 0){//没下载过该工单
							Intent intent = new Intent(act,CheckResourceMessageService.class);
							intent.putExtras(params);
							act.startService(intent);
						} else {
							act.showDialog("提示信息", "该工单已经下载，请勿重新下载！");
						}
					} else {//断网
						// Without a connection nothing is downloaded, and the dialog offers to
						// open network settings through OpenSetListener.
						act.showDialog("提示信息", "当前没有网络连接，请连接网络后再下载！是否打开网络设置？",new OpenSetListener(act, 2));
					}
					break;
		}
		// Every action returns true, including ones the switch ignores.
		return true;
	}

}
