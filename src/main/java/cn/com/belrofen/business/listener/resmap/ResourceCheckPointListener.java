/*
 * Touch listener that, on release, returns a coordinate pair to the activity that started this one
 * and then finishes it. The coordinates come from fixed x/y values or from the tags of two
 * TextViews. If no usable source exists, a prompt dialog is shown instead.
 */
package cn.com.belrofen.business.listener.resmap;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.vpipe.R;

public class ResourceCheckPointListener extends BaseOnTouchListener {

	/**
	 * Set only by the first constructor; with the TextView constructor they keep their default of
	 * 0.0.
	 */
	private double x;
	private double y;
	private TextView textX;
	private TextView textY;
	
	public ResourceCheckPointListener(PageActivity act, double x, double y) {
		super(act);
		this.x = x;
		this.y = y;
	}
	
	public ResourceCheckPointListener(PageActivity act, TextView textX, TextView textY) {
		super(act);
		this.textX = textX;
		this.textY = textY;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event, PageActivity act) throws Exception {

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            v.setBackgroundResource(R.color.blue_dark);
            break;
        case MotionEvent.ACTION_UP:
            v.setBackgroundResource(R.color.blue);
			
            // Fixed coordinates win only when both convert to a positive int; otherwise the
            // TextView tags are tried.
            if (ValidateUtil.toInt(x) > 0 && ValidateUtil.toInt(y) > 0) {
            	result(x, y);
            }
            else {
            	// Reads the views' tags, not their displayed text, so the code that fills the
            	// views must also store the coordinates as tags.
            	if (textX != null || textY != null) {
					result(ValidateUtil.toDouble(textX.getTag()), ValidateUtil.toDouble(textY.getTag()));
				}
            	else {
                	// Reached when neither fixed coordinates nor views exist, so the activity
                	// stays open.
                	act.showDialog("提示信息", "请先获取经纬度");
            	}
            }
            
            break;
        }

		return true;
	}

	/**
	 * Copies all extras of the incoming intent so the caller gets its own parameters back, adds
	 * "x" and "y" as doubles, returns RESULT_OK and finishes the activity.
	 */
	private void result(double x, double y) {
		Intent intent = new Intent();
		intent.putExtras(act.getIntent());
		intent.putExtra("x", x);
		intent.putExtra("y", y);
		act.setResult(Activity.RESULT_OK, intent);
		act.finish();
	}
}
