/*
 * Handles the submit button of the project acceptance audit form. On release it checks that the
 * remarks are at most 200 characters, collects the bitmaps from the picture container, and writes
 * the chosen status into the shared params Bundle. It then posts message 1 to its handler, which
 * shows a progress dialog and starts a worker thread running run. The worker uploads each picture,
 * rewrites the project's picture records, updates status and comments, and reports back through
 * the same handler. The handler shows the result on the UI thread.
 */
package cn.com.belrofen.business.listener.project;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import cn.com.belrofen.business.util.HttpUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.custom.control.CustomEditText;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.vpipe.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectAuditCommitListener extends BaseOnTouchListener {
	Bundle params;
	CustomEditText comments;
	private LinearLayout pics;
	private RadioGroup status;

	public ProjectAuditCommitListener(PageActivity act, RadioGroup status, CustomEditText comments,
			LinearLayout pics, Bundle params) {
		super(act);
		this.status = status;
		this.comments = comments;
		this.pics = pics;
		this.params = params;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event, PageActivity act)
			throws Exception {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.setBackgroundResource(R.drawable.gis_button_blue_dark);
			break;
		case MotionEvent.ACTION_UP:
			v.setBackgroundResource(R.drawable.gis_button_blue);
			// Over-long remarks only show a dialog; nothing is uploaded or changed.
			if (ValidateUtil.toString(comments.getText()).length() > 200) {
				act.showDialog("提示信息", "备注信息不能大于200个字符！");
			} else {
				// Filled here on the UI thread before the worker starts, because run reads list
				// and must not touch the views itself.
				list = getBitmaps();
				// The group's tag is parsed as an int, so a tag of "1" stores status "15" and any
				// other tag, including a missing one, stores "12".
				int menuStatus = ValidateUtil.toInt(status.getTag());
				params.putString("status", menuStatus == 1 ? "15" : "12");
				// Goes through the handler instead of starting the thread directly so the progress
				// dialog is shown first.
				handler.sendEmptyMessage(1);
			}
			break;
		}
		return true;
	}

	List<Bitmap> list;
	/**
	 * Created without an explicit Looper, so handleMessage runs on the thread that built the
	 * listener; the worker relies on this to post UI updates. Message 1 starts the submit, 2 shows
	 * the network error, and any other value not 0 shows msg.obj as text.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Closes whatever dialog is open, including the progress dialog, before showing the
			// next one.
			act.hideDialog();
			if (msg.what == 1) {
				act.showProgressDialog("正在提交工程验收审核结果,请稍等...");
				new Thread(run).start();
			} else if (msg.what == 0) {
				act.showDialog("提示信息", "工程验收审核结果提交成功!");
			} else if (msg.what == 2) {
				act.showDialog("错误信息", "工程验收审核结果提交失败，请检查网络！");
			} else {
				act.showDialog("提示信息", act.toString(msg.obj));
			}

		}
	};

	/**
	 * Runs off the UI thread and talks to the server only through PageActivity.remote. It always
	 * finishes by sending a message, either 3 with text or 2 on a caught exception.
	 */
	Runnable run = new Runnable() {
		@Override
		public void run() {
			JSONObject object = null;
			boolean isOk = true;
			try {
				List<String> paths = new ArrayList<String>();
				// Uploads one picture per bitmap under restype project_sd and restypeid 1541. It
				// stops at the first reply whose errormsg contains the failure word, so later
				// pictures are not sent.
				for (int i = 0; i < list.size(); i++) {
					Bundle bundle = act.makeBundleParams("restype",
							"project_sd", "resid",
							ValidateUtil.toString(params.get("id")),
							"user", act.getAgUser().getUser_Account(), "restypeid", "1541");
					String json = PageActivity.remote.uploadPic(HttpUtil
							.getUploadURL(act), act, list.get(i), bundle);
					JSONObject fileObj = new JSONObject(json);
					// The reply's object field is itself parsed as JSON, and its errormsg and path
					// are used. object keeps the last reply for the final message.
					object = new JSONObject(act.toString(fileObj.get("object")));
					if (ValidateUtil.toString(object.get("errormsg")).indexOf(
							"失败") >= 0) {
						isOk = false;
						break;
					}
					paths.add(ValidateUtil.toString(object.get("path")));
				}

				// Only after every upload succeeded are the stored records touched. The delete
				// runs before the adds, so the project's picture records become exactly the
				// uploaded paths. With no pictures the old records are still deleted and none are
				// added.
				if (isOk) {
					String projectid = ValidateUtil.toString(params.get("id"));
					Bundle bundleDel = act.makeBundleParams("projectid",
							projectid);
					PageActivity.remote.delete("project_sd", bundleDel);
					for (int i = 0; i < paths.size(); i++) {
						Bundle params = act.makeBundleParams("projectid",
								projectid, "path", paths.get(i));
						PageActivity.remote.add("project_sd", params);
					}
					// This local params shadows the field, so the field is reached as
					// ProjectAuditCommitListener.this.params.
					Bundle params = act.makeBundleParams("id", ValidateUtil
							.toString(ProjectAuditCommitListener.this.params.get("id")),
							"status", ValidateUtil.toString(ProjectAuditCommitListener.this.params
									.get("status")), "comments", comments.getText());
					PageActivity.remote.update("project_sd", params);
                    // The project's own status is set through a server-side method call, after the
                    // audit record itself was updated.
                    Bundle bundleUpdateProject = act.makeBundleParams("projectid",
							projectid, "projectstatus", ValidateUtil.toString(ProjectAuditCommitListener.this.params
									.get("status")), "method", "UPDATEPROJECTRESSTATUS");
					PageActivity.remote.call("project_sd", bundleUpdateProject);
				}

				// If at least one upload replied, that reply's errormsg is shown. Otherwise a
				// fixed success or failure text is used.
				Message msg = new Message();
				msg.what = 3;
				if (object != null) {
					msg.obj = act.toString(object.get("errormsg"));
				} else {
					if (isOk) {
						msg.obj = "审核提交成功";
					} else {
						msg.obj = "审核提交失败";
					}
				}
				handler.sendMessage(msg);
			} catch (InterruptedException e) {
				handler.sendEmptyMessage(2);
				e.printStackTrace();
			} catch (JSONException e) {
				handler.sendEmptyMessage(2);
				e.printStackTrace();
			}
		}
	};

	/**
	 * Casts every child of pics to ImageView with a BitmapDrawable, so the container must hold
	 * nothing else. An empty container yields an empty list.
	 */
	private List<Bitmap> getBitmaps() {
		List<Bitmap> list = new ArrayList<Bitmap>();
		for (int i = 0; i < pics.getChildCount(); i++) {
			ImageView img = (ImageView) pics.getChildAt(i);
			BitmapDrawable bd = (BitmapDrawable) img.getDrawable();
			list.add(bd.getBitmap());
		}
		return list;
	}
}
