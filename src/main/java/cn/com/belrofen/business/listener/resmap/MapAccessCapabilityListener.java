/*
 * Touch listener for access capability analysis, with the same flow as the customer analysis
 * listener. A press asks for a radius, and the callback redraws the map with a circle around
 * endLatlng. It then runs one resource query per entry that queryCapability returns for the
 * CAPABILITY names. The inherited act is cast to ResourceMapActivity.
 */
package cn.com.belrofen.business.listener.resmap;

import android.view.MotionEvent;
import android.view.View;

import cn.com.belrofen.business.handle.resmap.QueryResourceHandler;
import cn.com.belrofen.business.util.Crypt;
import cn.com.belrofen.business.view.activity.gis.sydedex.MapQueryRes;
import cn.com.belrofen.business.view.activity.gis.sydedex.ResourceMapActivity;
import cn.com.belrofen.frame.base.activity.AbstractActivity;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;

import java.util.List;
import java.util.Map;

/**
 * 进行接入能力分析
 */
public class MapAccessCapabilityListener extends BaseOnTouchListener {
	private LatLng startLatlng;
	LatLng endLatlng;
	AMap amap;

	public MapAccessCapabilityListener(PageActivity act, AMap amap,
			LatLng startLatlng, LatLng endLatlng) {
		super(act);
		this.startLatlng = startLatlng;
		this.endLatlng = endLatlng;
		this.amap = amap;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event, final PageActivity act)
			throws Exception {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			showMapAccessCapabilityDialog();
		}
		return true;
	}

	public void showMapAccessCapabilityDialog() {
		act.showCapability(new AbstractActivity.IUserInput() {

			@Override
			public Object action(String name) {
				try {
					// Parsed first, so text such as "abc" throws before the map is cleared.
					double radius = Double.parseDouble(name);
					((ResourceMapActivity) act).destroyMapMarks();
					amap.clear();
					amap.setMyLocationStyle(ResourceMapActivity
							.getMylocationMarkStyle());
					// 接入能力分析，按输入的半径划圆
					amap.addCircle(new CircleOptions()
							.center(endLatlng).radius(Double.valueOf(name))
							.strokeColor(0xFF0000FF).fillColor(0x90CCAAAA)
							.strokeWidth(3));
					act.showProgressDialog("正在进行接入能力分析,请稍候...");

					// An empty access type separates this analysis from customer analysis, which
					// sets CUSTOMERANALYSIS.
					act.setAccessType("");

					// The configured resConfig value is passed through Crypt.getProperty, and the
					// result is split on commas into resource names.
					String names = Crypt.getProperty(PageActivity.resConfig
							.getProperty("CAPABILITY"));
					String[] ss = names.split(",");
					List<Map<String, Object>> resList = act.getServiceFactory()
							.getResourceQueryService().queryCapability(ss);
					// Each query is given the same centre and radius as the drawn circle.
					for (Map<String, Object> param : resList) {
						MapQueryRes.queryResource(act, PageActivity.getRemote(), endLatlng,
								amap, param, new QueryResourceHandler(act),
								radius, false);
					}
				} catch (NumberFormatException e) {
					// Only a number format error is handled here; other exceptions still run the
					// finally block and then propagate.
					act.showDialog("系统提示", "请输入数字!");
				} finally {
					act.hideProgressing();
				}
				return null;
			}

		});

	}

}
