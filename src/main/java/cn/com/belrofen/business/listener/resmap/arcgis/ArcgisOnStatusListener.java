package cn.com.belrofen.business.listener.resmap.arcgis;

import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import com.esri.android.map.status.h;
import com.esri.core.geometry.bq;

public class ArcgisOnStatusListener implements h {

	private static final long serialVersionUID = 1L;
	private PageActivity act;
	private com.esri.android.b.c.a_2 helper;

	public ArcgisOnStatusListener(PageActivity act,com.esri.android.b.c.a_2 helper) {
		this.act = act;
		this.helper=helper;
	}

	@Override
	public void onStatusChanged(Object addr, h.b_2 status) {
		// Every status change redraws the "当前位置" marker at the center of helper.d(). The status
		// and addr arguments are not used.
		bq pp = helper.d().getCenter();
		helper.a(pp.e(), pp.f(), "当前位置", "当前位置", null,act.getResourceDra(R.drawable.gis_current_location),false, 0);
	}

}
