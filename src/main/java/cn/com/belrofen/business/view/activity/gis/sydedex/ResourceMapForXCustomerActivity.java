/*
 * Locates a group customer on the map. setMethodFordisplayType dispatches types 6, 3 and 4. Type 6
 * reaches the overridden showNearbyRes, which looks up the customer's address when bundleData has
 * no usable geox. Otherwise it drops one marker at the stored coordinates and moves the camera
 * there.
 */
package cn.com.belrofen.business.view.activity.gis.sydedex;

import android.location.Location;

import cn.com.belrofen.business.location.GetLocationManager;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.activity.gis.sydedex.model.MarkObject;
import cn.com.belrofen.business.view.sydedex.util.SydeDexUtil;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 集团客户资源定位
 * 
 */
public class ResourceMapForXCustomerActivity extends ResourceMapActivity {

	/**
	 * Any displayType other than 3, 4 and 6 shows nothing.
	 */
	@Override
	protected void setMethodFordisplayType(float width, float height) {

		switch (displayType) {


		case 6:
			showNearbyRes("集团客户点");

			break;
		case 3:
			showEnterpriseCustomer();
			break;
		case 4:
			showEnterpriseCustomerAccessResource();
			break;


		default:
			break;
		}

	}

	@Override
	protected void showNearbyRes(String resTypeName) {

		Location loc = GetLocationManager.currentLocationInfo(this);

		long id = Integer.valueOf(bundleData.get("id").toString());
		String geox = bundleData.get("geox").toString();
		String addressid = bundleData.get("addressid").toString();

		// geox is compared as text: a double 0 stored in bundleData prints as "0.0", so a blank
		// value and a zero value both take the address path.
		if ("".equals(geox) || "0.0".equals(geox)) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("addressid", addressid);
			map.put("name", ValidateUtil.toString(bundleData.get("name")));
			map.put("code", ValidateUtil.toString(bundleData.get("code")));
			map.put("id", id);
			map.put("resource_type", ValidateUtil.toString(bundleData.get("resource_type")));
			map.put("resourcetypeid", ValidateUtil.toInt(bundleData.get("resourcetypeid")));

			locateByAddress(map);
			return;
		}

		// setXy is set to the device position, not the customer's.
		setXy(new LatLng(loc.getLatitude(), loc.getLongitude()));

		LatLng mLocation = null;
		// A marker is added only when resTypeName names a known resource type; otherwise setXy
		// above is the only effect.
		if (serviceFactory.getResourceQueryService().queryresourceTypeByName(resTypeName) != null) {
			Double orilon = 0.0;
			Double orilat = 0.0;
			// geoy becomes the LatLng latitude and geox its longitude, since LatLng takes latitude
			// first; a geoy of 0 skips both the marker and the camera move.
			orilon = ValidateUtil.toDouble(bundleData.get("geoy").toString());
			orilat = ValidateUtil.toDouble(bundleData.get("geox").toString());

			if (orilon != 0.0) {

				mLocation = new LatLng(orilon, orilat);

				// The marker uses the type configured as RESOURCETYPE_CUSTOMER, not resTypeName,
				// and carries that type's icon.
				int resourcetypeId = serviceFactory.getResourceQueryService().queryResourceIdByType(getResConfigProperty("RESOURCETYPE_CUSTOMER"));
				Map<String, Object> resourcetype = serviceFactory.getResourceQueryService().queryResourceTypeById(resourcetypeId);
				// Distance from the device to the customer, passed with 2 to ValidateUtil.decimal
				// and suffixed with 米 below.
				double distance = SydeDexUtil.getDistance(loc.getLatitude(), loc.getLongitude(), orilon, orilat);

				resourcetype.put("icon", getLocaticonByResid(ValidateUtil.toString(Integer.valueOf(resourcetypeId))));// 客户定位使用客户资源图标
				resourcetype.put("resourcetypeid", resourcetypeId);
				resourcetype.put("addressid", addressid);
				resourcetype.put("detailaddress", addressid);
				resourcetype.put("name", ValidateUtil.toString(bundleData.get("name")));
				resourcetype.put("code", ValidateUtil.toString(bundleData.get("code")));
				resourcetype.put("id", id);
				resourcetype.put("distance", ValidateUtil.decimal(distance, 2) + "米");
				resourcetype.put("resource_type", ValidateUtil.toString(bundleData.get("resource_type")));
				MarkObject markobj = new MarkObject(6, resourcetype);

				Marker marker = MapQueryRes.createMarker(this, amap, mLocation, markobj);

				// markerMap groups markers by the type id as a string; for type id 12 the key is
				// "12", and its list is created and registered on first use.
				List<Marker> list = markerMap.get(Integer.valueOf(resourcetypeId).toString());

				if (list == null) {
					list = new ArrayList<Marker>();
					markerMap.put(Integer.valueOf(resourcetypeId).toString(), list);
				}

				list.add(marker);
			}

			if (mLocation != null) {
				// The camera keeps its current zoom and only recentres.
				amap.animateCamera(CameraUpdateFactory.newLatLngZoom(mLocation, this.amap.getCameraPosition().zoom));
			}
		}
	}

	/**
	 * Hands the address map to the inherited getLatlonByCustomer.
	 */
	private void locateByAddress(Map<String, Object> map) {
		getLatlonByCustomer(map);
	}

}
