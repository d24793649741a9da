/*
 * Handles touches on a function tile described by a configuration map. Pressing shows the tile's
 * down image. Releasing restores the up image and opens the page named by the map's class name and
 * config. The four function_* entries are read again on every touch event, and the whole map is
 * forwarded as intent extras, so the opened page receives the same configuration.
 */
package cn.com.belrofen.business.listener.main;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import cn.com.belrofen.business.util.BundleUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.frame.auto.main.AutoCreateMain;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;

import java.util.Map;

public class MainAutoOnTouchListener extends BaseOnTouchListener {
	/**
	 * Holds the image names, the target class name, the config string and every value sent on as
	 * extras.
	 */
	private Map<String,Object> map;
	
	public MainAutoOnTouchListener(PageActivity act,Map<String,Object> map) {
		super(act);
		this.map=map;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event,PageActivity act) {
		String downPic= ValidateUtil.toString(map.get("function_downpic"));
		String upPic=ValidateUtil.toString(map.get("function_uppic"));
		String clzName= ValidateUtil.toString(map.get("function_classname"));
		String config=ValidateUtil.toString(map.get("function_config"));
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.setBackgroundDrawable(AutoCreateMain.drawable(downPic,act));
			break;
		case MotionEvent.ACTION_UP:
			v.setBackgroundDrawable(AutoCreateMain.drawable(upPic,act));
			
			Intent intent=new Intent();
			// All map entries are copied into the extras, including the four keys read above.
			intent.putExtras(BundleUtil.toMap(map));
			Page p = new Page(clzName,config);
			// If starting the page fails, the error is only printed; the touch is still reported
			// as handled.
			try {
				act.startPage(p,intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			// Any other action, such as a move or a cancel, shows the up image again.
			v.setBackgroundDrawable(AutoCreateMain.drawable(upPic,act));
		}
		
		return true;
	}

}
