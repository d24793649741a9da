/*
 * Touch handler for a server-list delete button: pressing darkens the button, and releasing
 * restores it and opens a confirmation dialog. The row id and adapter are handed to a
 * DeleteListener, so the row is only removed if the user confirms in that dialog.
 */
package cn.com.belrofen.business.listener.other;

import android.view.MotionEvent;
import android.view.View;

import cn.com.belrofen.business.adapter.set.ServerAdapter;
import cn.com.belrofen.business.listener.login.DeleteListener;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.vpipe.R;

public class ServerDeleteListener extends BaseOnTouchListener{
	private ServerAdapter adapter;
	private String id;
	public ServerDeleteListener(PageActivity act, String id,ServerAdapter adapter)
	{
		super(act);
		this.id = id;
		this.adapter = adapter;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event, PageActivity pa) throws Exception {

		switch(event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				v.setBackgroundResource(R.drawable.gis_button_blue_dark);
				break;
			case MotionEvent.ACTION_UP:
				//这里处理删除之前，提示确认消息
				v.setBackgroundResource(R.drawable.gis_button_blue);
				pa.showDialog("系统提示","确定要删除吗？",new DeleteListener(pa, id, adapter));
				break;
		}
		// Returning true consumes ACTION_DOWN, which lets this view go on to receive the matching
		// ACTION_UP.
		return true;
	}

}
