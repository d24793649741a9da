/*
 * Starts the nearby-resource search from a button. On finger release it calls the inherited
 * showSelectResourceTypeByDialog with the custom_search_ambitus_res array, the stored latlng, a
 * distance of 500 and false.
 */
package cn.com.belrofen.business.listener.resmap;

import android.view.MotionEvent;
import android.view.View;

import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.http.IRemote;
import cn.com.belrofen.vpipe.R;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;

/**
 * Title: 查询周边资源<br>
 */
public class MapSearchAmbitusResourceListener extends MapSearchResListener{

	public MapSearchAmbitusResourceListener(IRemote remote, PageActivity act, AMap amap,LatLng latlng) {
		super(remote,act,amap,latlng,false);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event, PageActivity act) throws Exception {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			showSelectResourceTypeByDialog(act.display, R.array.custom_search_ambitus_res, latlng, 500, false);
			break;
		}
		// Returns true for every action, so the whole touch gesture is consumed here.
		return true;
	}

}
