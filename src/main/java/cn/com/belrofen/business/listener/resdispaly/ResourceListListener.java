/*
 * Supplies a touch listener that opens ResourceDetailTabActivity and gives the touched view
 * pressed and released backgrounds.
 */
package cn.com.belrofen.business.listener.resdispaly;

import android.view.MotionEvent;
import android.view.View;

import cn.com.belrofen.business.view.activity.resdisplay.fragment.ResourceDetailTabActivity;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

public class ResourceListListener {
	public PageActivity act;
	public ResourceListListener(PageActivity act){
		// act must be non-null before queryListener is touched, because the field is left null
		// otherwise.
		if(act!=null){
			this.act=act;
		}
	}
	
	public View.OnTouchListener queryListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The page starts on press, not on release. Returning true consumes the down
				// event, so ACTION_UP also reaches this listener and resets the background.
				act.startPage(new Page(ResourceDetailTabActivity.class
						.getName(), null));
				v.setBackgroundResource(R.drawable.gis_button_gray_dark);
				break;
			case MotionEvent.ACTION_UP:
				v.setBackgroundResource(R.drawable.gis_frame_rectangle);
				break;
			}
			return true;
		}
	};
}
