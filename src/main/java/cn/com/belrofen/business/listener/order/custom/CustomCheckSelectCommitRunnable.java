/*
 * Records a customer as having no network coverage. It deletes the customer's agcustomercover rows
 * and adds one row with covertype CUSTOMER_NET_COVERTYPE_NO and empty resource fields. It then
 * updates the xcustomer coordinates from the current intent's x and y and sets the orderresource
 * entry to status 1. An exception stops the sequence at that step and stores a message in
 * ERROR_MSG, and the finally block always posts code 0.
 */
package cn.com.belrofen.business.listener.order.custom;

import android.os.Bundle;

import cn.com.belrofen.business.constant.Const;
import cn.com.belrofen.business.util.BundleUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.frame.base.activity.PageActivity;

class CustomCheckSelectCommitRunnable implements Runnable{
	
	final CustomCheckSelectCommitListener listener;
	
	CustomCheckSelectCommitRunnable(CustomCheckSelectCommitListener customcheckselectcommitlistener) {
		listener = customcheckselectcommitlistener;
    }

	@Override
	public void run() {
		// Unlike the multi-row commit, this xcustomer update sends no covertype field.
		try {
			// 删除该客户在覆盖表中的记录
			PageActivity.getRemote().delete("agcustomercover",listener.act.makeBundleParams("customerid", ValidateUtil.toInt(listener.params.get("customerid"))));
			// 重新添加覆盖信息
			PageActivity.getRemote().add("agcustomercover",listener.act.makeBundleParams("covertype", Const.CUSTOMER_NET_COVERTYPE_NO,"restype","","resid","","customerid",ValidateUtil.toInt(listener.params.get("customerid")) , "status", ""));

			// 更新客户表中的覆盖信息
			PageActivity.getRemote().update("xcustomer",listener.act.makeBundleParams("id",ValidateUtil.toInt(listener.params.get("customerid")),"geox",listener.act.toString(listener.act.getIntent().getExtras().get("x")),"geoy",listener.act.toString(listener.act.getIntent().getExtras().get("y"))));
			
			// 修改客户任务服务记录状态
			Bundle b = BundleUtil.makeBundleParams("orderid", ValidateUtil.toString(listener.params.get("orderid")),
						"resourcetypeid", Integer.valueOf(ValidateUtil.toInt(listener.params.get("resourcetypeid"))),
						"resourcesid",  Integer.valueOf(ValidateUtil.toInt(listener.params.get("customerid"))),
						"status", listener.act.toString(Integer.valueOf(1)),
						"taskcode", listener.act.toString(listener.params.get("taskcode")));
			// Unlike the list commit, this update also sends orderid, passes resourcetypeid and
			// the customer id as Integer, and sends status as a string.
			PageActivity.getRemote().update("orderresource", b);
		} catch (Exception e) {
			listener.ERROR_MSG = "提交错误：请确认网络连接是否正常！错误信息：" + e.getMessage();
		}finally{
			// Success is judged by ERROR_MSG still being empty rather than by the catch path, so
			// whatever text it held before the run decides the outcome when no exception occurs.
			if (ValidateUtil.empty(listener.ERROR_MSG)) {
				listener.ERROR_MSG = "提交成功！";
			}
			listener.h.sendEmptyMessage(0);
		}
	}
}
