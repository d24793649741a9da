package cn.com.belrofen.business.service.reswrite;

import android.content.Intent;
import android.os.Bundle;

import cn.com.belrofen.business.util.HttpUtil;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.service.BaseService;

/**
 * 资源录入：把录入页面填写的资源属性提交到服务器
 */
public class ResourceWriteService extends BaseService {

	public ResourceWriteService(PageActivity act) {
		super(act);
	}

	/**
	 * 提交录入的资源(intent中的属性)，完成后提示结果
	 */
	public void commitToServer(Intent intent, final PageActivity act) {
		final Bundle data = new Bundle(intent.getExtras());
		data.remove("vObj");
		act.showProgressDialog("正在提交资源信息,请稍候...");
		new Thread() {
			@Override
			public void run() {
				String message;
				try {
					remote.doPost(HttpUtil.getAndroidResourceWriteURL(act), data);
					message = "资源信息提交成功";
				} catch (InterruptedException e) {
					message = "资源信息提交失败:" + e.getMessage();
				}
				final String msg = message;
				act.handler.post(new Runnable() {
					@Override
					public void run() {
						act.hideDialog();
						act.showDialog("提示信息", msg);
					}
				});
			}
		}.start();
	}
}
