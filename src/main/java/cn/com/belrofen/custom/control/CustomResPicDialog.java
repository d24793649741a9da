/*
 * Shows a dialog with a resource's name, date, user and a picture loaded in the background from
 * IRemote. showResPicDialog rebuilds the dialog and its view, fills the texts from the Bundle,
 * then sends message 1 to a handler that shows a progress bar and starts loadThread. The thread
 * downloads and decodes the picture and answers with message 0 carrying the Bitmap, or 2 on
 * failure. The same handler turns these into the image or a failure picture.
 */
package cn.com.belrofen.custom.control;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.util.image.ImageUtil;
import cn.com.belrofen.frame.http.IRemote;
import cn.com.belrofen.vpipe.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义dialog
 */
public class CustomResPicDialog extends CustomDialog {

	public CustomResPicDialog(Context context) {
		super(context);
	}

	/**
	 * args supplies name, date and user for display, and restypeid and resid for the download; the
	 * inherited dialog fields are reset and rebuilt on every call.
	 */
	public void showResPicDialog(final IRemote remote, final Bundle args) {
		this.dialog = null;
		this.inflater = null;
		this.dialogView = null;

		DisplayMetrics metric = context.getResources().getDisplayMetrics();
		this.dialog = new Dialog(context, R.style.gis_custom_dialog);

		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.dialogView = inflater.inflate(R.layout.gis_respic_popupwindow,
				null);

		this.width = metric.widthPixels;
		this.height = metric.heightPixels;

		// Both the content and the root get these params: 90% of screen width wide and 65% of
		// screen width tall, so the box keeps its shape; a 1080-pixel width gives 972×702.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width(0.9), width(0.65));
		LinearLayout content = (LinearLayout) dialogView
				.findViewById(R.id.gis_d_context);
		content.setLayoutParams(params);
		dialogView.setLayoutParams(params);

		// The name takes 65% of screen width across the full row height.
		LinearLayout.LayoutParams paramsResName = new LinearLayout.LayoutParams(width(0.65),
				LinearLayout.LayoutParams.MATCH_PARENT);

		ImageView img_close = (ImageView) dialogView
				.findViewById(R.id.gis_gfp_closepanel);
		TextView textView_resName = (TextView) dialogView
				.findViewById(R.id.gis_resname);
		TextView textView_date = (TextView) dialogView
				.findViewById(R.id.gis_rp_date);
		TextView textView_user = (TextView) dialogView
				.findViewById(R.id.gis_rp_user);
		ImageView img_resPic = (ImageView) dialogView
				.findViewById(R.id.gis_rp_pic);
		ProgressBar load_progress = (ProgressBar) dialogView
				.findViewById(R.id.gis_rp_loading);

		img_close.setOnClickListener(closeDialogListener);
		textView_resName.setText(toString(args.get("name")));
		textView_resName.setLayoutParams(paramsResName);
		textView_date.setText(toString(args.get("date")));
		textView_user.setText(toString(args.get("user")));

		// The handler is created here on the calling thread, so results the worker posts to it are
		// handled there; message 1 starts the load.
		loadHandler(remote, ValidateUtil.toInt(args.get("restypeid")), ValidateUtil.toInt(args.get("resid")), img_resPic, load_progress)
				.sendEmptyMessage(1);
		showDialog();
	}

	/**
	 * Message codes: 1 begins a load, 0 shows msg.obj as the Bitmap, 2 sets the failure drawable
	 * as background; other codes are ignored.
	 */
	private Handler loadHandler(final IRemote remote, final int restypeid, final int resid, final ImageView img_resPic, final ProgressBar load_progress) {
		return new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what == 1){
					img_resPic.setVisibility(View.GONE);
					load_progress.setVisibility(View.VISIBLE);
					// Passes this handler so the worker thread posts its result back to it.
					loadThread(this, remote, restypeid, resid)
							.start();
				}
				else if(msg.what == 0){
					img_resPic.setVisibility(View.VISIBLE);
					load_progress.setVisibility(View.GONE);
					img_resPic.setImageBitmap((Bitmap) msg.obj);
				}
				else if(msg.what == 2){
					img_resPic.setVisibility(View.VISIBLE);
					load_progress.setVisibility(View.GONE);
					img_resPic.setBackgroundResource(R.drawable.gis_pic_failed);
				}
			}
		};
	}
	
	final Thread loadThread(final Handler handler,final IRemote remote, final int restypeid, final int resid){
		return new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				// Defaults to success. Any caught exception switches it to 2 with the exception
				// message as obj.
				msg.what = 0;
				try {
					Bundle bundle = new Bundle();
					bundle.putInt("restypeid", restypeid);
					bundle.putInt("resid", resid);
					String pic = remote.downloadPic(bundle);
					JSONObject json = new JSONObject(pic);
					pic = json.getString("object");
					// Keeps the text between the first '=' and the first '}', e.g. "a=xyz}" gives
					// "xyz". With no '=', the start becomes 0; with no '}', the end is -1 and
					// substring throws, which the RuntimeException catch reports as code 2.
					pic = pic.substring(pic.indexOf("=")+1, pic.indexOf("}"));
					msg.obj = ImageUtil.strToImage(pic);
				} catch (InterruptedException e) {
					msg.what = 2;
					msg.obj = e.getMessage();
				} catch (JSONException e) {
					msg.what = 2;
					msg.obj = e.getMessage();
				} catch (RuntimeException e) {
					msg.what = 2;
					msg.obj = e.getMessage();
				}
				// Sent once, both on success and after any of the caught exceptions.
				handler.sendMessage(msg);
			}
		});
	}
}
