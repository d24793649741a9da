/*
 * Finishes the given Activity on any click on the view.
 */
package cn.com.belrofen.business.listener.common;

import android.app.Activity;
import android.view.View;

public class OnClickFinishActivityListener implements View.OnClickListener{
	
	private Activity activity;
	
	public OnClickFinishActivityListener(Activity activity){
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
