/*
 * Touch listener that swaps a view's background on press and release, then on release starts the
 * activity named by a class-name string for a result. The started activity receives a
 * "calibration" flag set to true, plus any extras from an optional bundle.
 */
package cn.com.belrofen.business.listener.resmap;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;

public class ResourceCalibrationListener extends BaseOnTouchListener {

	/**
	 * Drawable resource ids for the pressed and released states; a value of 0 or less leaves the
	 * background unchanged.
	 */
	private int down;
	private int up;
	/**
	 * Class name resolved against the calling activity's package by setClassName.
	 */
	private String activity;
	private Bundle params;

	public ResourceCalibrationListener(PageActivity act, int down, int up, String activity) {
		super(act);
		this.down = down;
		this.up = up;
		this.activity = activity;
	}

	public ResourceCalibrationListener(PageActivity act, int down, int up, String activity, Bundle params) {
		super(act);
		this.down = down;
		this.up = up;
		this.activity = activity;
		this.params = params;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event, PageActivity act) throws Exception {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            if (down > 0) {
                v.setBackgroundResource(down);
            }
            break;
        case MotionEvent.ACTION_UP:
            if (up > 0) {
                v.setBackgroundResource(up);
            }
            Intent intent = new Intent();
			intent.setClassName(act, activity);
			intent.putExtra("calibration", true);
			// A null or empty bundle adds no extras, so only "calibration" is sent.
			if (params != null && params.size() > 0) {
            	intent.putExtras(params);
   			}
			intent.setAction(Intent.ACTION_VIEW);
			// Uses request code 0, which the caller's onActivityResult must expect.
			act.startActivityForResult(intent, 0);
            break;
        }
        // Returning true consumes every event, including moves and cancels that change nothing.
        return true;
	}
}
