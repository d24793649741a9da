/*
 * Download progress dialog showing a title, a bar, a percentage, a done/max count and a speed
 * string. Callers set the bar maximum with setMax, then push updates through either setProgress
 * overload. Whenever the window attributes change, the window is pinned near the top at 90% of the
 * display width.
 */
package cn.com.belrofen.custom.control;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.belrofen.vpipe.R;

import java.text.DecimalFormat;

/**
 * 自定义下载进度条
 * 
 */
public class CustomDownloadProgressDialog extends Dialog {

	private View view;
	private ProgressBar bar;
	private TextView title;
	private TextView percentage;
	private TextView pro;
	private TextView tvSpeed;

	public CustomDownloadProgressDialog(Context context) {
		super(context, R.style.gis_download_dialog);
		view = LayoutInflater.from(context).inflate(
				R.layout.gis_download_dialog, null);

		bar = (ProgressBar) view.findViewById(R.id.gis_w_progress);
		title = (TextView) view.findViewById(R.id.gis_gdd_title);
		percentage = (TextView) view.findViewById(R.id.gis_gdd_percentage);
		pro = (TextView) view.findViewById(R.id.gis_gdd_prgress);
		tvSpeed = (TextView) this.view.findViewById(R.id.gis_gdd_speed);
		title.setText(R.string.dialog_downloading_msg);

		setContentView(view);
	}

	/**
	 * The value is shown directly as the percentage and also used as the bar progress, so both
	 * labels agree only when setMax was given 100.
	 */
	public void setProgress(int up, String speed) {
		setPro(speed, up);
	}

	private void setPro(String speed, int up) {
		tvSpeed.setText(speed);
		bar.setProgress(up);
		percentage.setText(up+"%");
		// The count reads against the bar maximum, for example "40/100".
		pro.setText("" + up + "/" + bar.getMax());
	}

	public void setProgress(String speed, int finishLength, int fileLength) {
		tvSpeed.setText(speed);
		bar.setProgress(finishLength);
		// Dividing in double avoids integer truncation: 512 of 2048 gives 0.25, formatted as
		// "25.00%".
		DecimalFormat df = new DecimalFormat("0.00%");// 格式化小数
		double ratio = ((finishLength * 1.0) / fileLength * 1.0);
		percentage.setText(df.format(ratio));
		// The count shows the bar maximum rather than fileLength, so it matches the file size only
		// if setMax was given that length.
		pro.setText("" + finishLength + "/" + bar.getMax());
	}

	@Override
	public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
		// Ignores the passed params and rewrites the window's own attributes: 30 pixels from the
		// top and 90% of the display width, for example 972 on a 1080-pixel display.
		WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();

		layoutParams.x = 0;
		layoutParams.y = 30;
		layoutParams.width = width(0.9);

		super.onWindowAttributesChanged(layoutParams);
	}

	public void setMax(int max) {
		bar.setMax(max);
	}

	private int width(double w) {
		// Reads the display width at call time from the window's WindowManager, so the window must
		// already exist.
		WindowManager wm = this.getWindow().getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();

		return (int) (width * w);
	}
}
