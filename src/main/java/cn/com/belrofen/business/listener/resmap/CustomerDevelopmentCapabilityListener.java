/*
 * Touch listener for customer development analysis: a press asks the activity for a radius via
 * showCapability, and the callback clears the map, draws a circle of that radius around endLatlng,
 * and runs one resource query per entry that queryCapability returns for the CUSTOMERANALYSIS
 * names. The inherited act must be a ResourceMapActivity, because the callback casts it.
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
 * 进行客户发展能力分析
 */
public class CustomerDevelopmentCapabilityListener extends BaseOnTouchListener  {
	private LatLng startLatlng;
	LatLng endLatlng;
	AMap amap;
	public CustomerDevelopmentCapabilityListener(PageActivity act,
			AMap amap, LatLng startLatlng, LatLng endLatlng) {
		super(act);
		this.startLatlng = startLatlng;
		this.endLatlng = endLatlng;
		this.amap = amap;
	}

	@Override
	public boolean onTouch(View v,MotionEvent event, final PageActivity act) throws Exception {
		// Only ACTION_DOWN opens the dialog, but returning true still consumes every event of the
		// gesture.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			showMapAccessCapabilityDialog();
		}
		return true;
	}
	public void showMapAccessCapabilityDialog(){
		act.showCapability(new AbstractActivity.IUserInput() {
			
			// Receives the typed text, so "500" gives a radius of 500.0; it always returns null.
			@Override
			public Object action(String name) {
				try {
					// Parsing comes before clearing, so non-numeric input leaves the previous map
					// untouched and only shows the warning.
					double radius = Double.parseDouble(name);
					((ResourceMapActivity)act).destroyMapMarks();
					amap.clear();
					amap.setMyLocationStyle(ResourceMapActivity.getMylocationMarkStyle());
					// 客户分析，按输入的半径划圆
						amap.addCircle(new CircleOptions()
								.center(endLatlng)
								.radius(Double.valueOf(name)).strokeColor(0xFF0000FF)
								.fillColor(0x90CCAAAA).strokeWidth(3));
						act.showProgressDialog("正在进行客户发展能力分析,请稍候...");
						
						String names = Crypt.getProperty(PageActivity.resConfig
								.getProperty("CUSTOMERANALYSIS"));
						
						// Puts the activity in customer-analysis mode before the queries run; the
						// access-capability listener sets an empty type instead.
						act.setAccessType("CUSTOMERANALYSIS");
						
						String[] ss = names.split(",");
						List<Map<String,Object>> resList = act.getServiceFactory().getResourceQueryService().queryCapability(ss);
						for(Map<String, Object> param : resList){
							MapQueryRes.queryResource(act, PageActivity.getRemote(), endLatlng,
							amap, param, new QueryResourceHandler(act), radius, false);
						}
					
					
				} catch (NumberFormatException e) {
					act.showDialog("系统提示", "请输入数字!");
				} finally {
					// Runs on success and on failure alike, so the progress dialog is dismissed
					// whichever way the callback ends.
					act.hideProgressing();
				}
				return null;
			}

		});
	
	}



}
