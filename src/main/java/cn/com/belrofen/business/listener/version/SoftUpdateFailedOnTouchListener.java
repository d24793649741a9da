/*
 * Handles the touch on a button shown when a software update fails, and starts the download again.
 * On release it closes the dialog and resets the shared progress dialog to 0 of 100 with a "0kb/s"
 * rate label. It then shows that progress dialog and asks the given SoftUpdate to download the
 * package.
 */
package cn.com.belrofen.business.listener.version;

import android.view.MotionEvent;
import android.view.View;

import cn.com.belrofen.business.service.version.soft.SoftUpdate;
import cn.com.belrofen.custom.control.CustomDownloadProgressDialog;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.vpipe.R;

/**
 * @Description 软件版本更新时，用户难以更新程序事件
 */
public class SoftUpdateFailedOnTouchListener extends BaseOnTouchListener
{
	private SoftUpdate updateManager;
	private CustomDownloadProgressDialog progressDialog;
	
	/**
	 * 获取SoftUpdate类和调用该类的Activity
	 */
	public SoftUpdateFailedOnTouchListener(PageActivity caller, CustomDownloadProgressDialog progressDialog, SoftUpdate updateManager) {
		super(caller);
		this.updateManager = updateManager;
		this.progressDialog = progressDialog;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event, PageActivity activity) throws Exception {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				view.setBackgroundResource(R.color.gray);
				break;
			case MotionEvent.ACTION_UP:
				view.setBackgroundResource(R.color.gray_weak);
				activity.hideDialog();
				// The reset comes before show() and downloadPackage(), so the dialog opens at zero
				// rather than at a value left over from an earlier attempt.
				progressDialog.setMax(100);
				progressDialog.setProgress(0, "0kb/s");
				// 显示下载进度框
				progressDialog.show();
				// The progress dialog is already visible when the download begins, so updates made
				// through it during downloadPackage() can appear at once.
				updateManager.downloadPackage();
				break;
		}
		// False leaves the event unconsumed, matching the cancel listener.
		return false;
	}
}
