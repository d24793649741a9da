/*
 * Runs on the main thread and drives the load. what 1 shows a progress dialog and starts the
 * loader thread, what 0 hides the dialog and fills in the counts, and what 2 hides it and shows
 * the error text.
 */
package cn.com.belrofen.business.view.activity.project;

import android.os.Handler;
import android.os.Message;

import cn.com.belrofen.business.util.ValidateUtil;

import java.util.List;
import java.util.Map;

class ProjectTypeListHandler extends Handler {
	final ProjectTypeListActivity activity;

	ProjectTypeListHandler(ProjectTypeListActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {// 弹出progress对话框
			activity.showProgressDialog("正在加载数据");
			activity.thread.start();
		} else if (msg.what == 0) {
			activity.hideDialog();
			List<Map<String, Object>> lst = (List<Map<String, Object>>) msg.obj;
			// A null list, which the loader leaves when the remote result has no data, leaves
			// every count unchanged.
			if (lst != null)
				for (int i = 0; i < lst.size(); i++)
					activity.setTextnum(lst.get(i).get("CATEGORY_NUM"), ValidateUtil.toInt(lst.get(i).get("CATEGORY")));
		} else if (msg.what == 2) {// 错误信息
			activity.hideDialog();
			activity.showDialog("错误信息", ValidateUtil.toString(msg.obj));
		}
	}

}
