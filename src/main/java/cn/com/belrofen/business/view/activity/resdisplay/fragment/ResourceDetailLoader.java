/*
 * Background job that fills the activity's tabs, resourceInfo and objData, then posts exactly one
 * message to uiHandler. It posts 0 when the data parsed without an errorMsg field, and 2 with
 * dialog text otherwise.
 */
package cn.com.belrofen.business.view.activity.resdisplay.fragment;

import cn.com.belrofen.business.util.ITag;
import cn.com.belrofen.business.util.JsonUtil;
import cn.com.belrofen.business.util.ValidateUtil;

import java.util.Map;

class ResourceDetailLoader implements Runnable {

	final ResourceDetailTabActivity activity;

	ResourceDetailLoader(ResourceDetailTabActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void run() {
		try {
			int datasource=activity.bundle.getInt("datasource");
			if(activity.tabs.size()==0||activity.tabs==null){
				activity.tabs = activity.getTabData();
			}
			activity.resourceInfo = activity.getResourceType();
			// Source 2 uses the RMS HTTP service. Any other value, including a missing key that
			// getInt reads as 0, uses getServiceData.
			activity.objData= (datasource==2)?activity.doRmsData():activity.getServiceData();
			// An empty result is reported as message 2 with the fixed text.
			if (!"".equals(ValidateUtil.toString(activity.objData))) {
				Map<String, Object> jsonMap = JsonUtil.toMap(ValidateUtil.toString(activity.objData));
				// A non-empty errorMsg from the server becomes message 2, with fixed text appended
				// to it.
				if (jsonMap.get("errorMsg")!=null && !"".equals(jsonMap.get("errorMsg"))) {
					activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(2,jsonMap.get("errorMsg").toString()+"，超时请重新登录！"));
				} else {
					activity.uiHandler.sendEmptyMessage(0);
				}
			} else {
				activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(2,"网络链接失败或没有该资源数据..."));
			}
		} catch (Exception e) {
			// Any exception, such as a missing bundle or malformed JSON, still ends in message 2,
			// so the progress state is always answered by a dialog.
			ITag.showError(activity.TAG, e.getMessage(),e);
			activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(2,"网络链接失败或没有该资源数据..."));
		}
	}
}
