/*
 * Geocodes the address typed into an EditText. On finger release it takes the trimmed text, shows
 * a progress dialog and starts an asynchronous AMap geocode query. The query's city argument comes
 * from the inetgeo.province.code entry of inetgeo.properties, passed through Crypt.getProperty.
 * The result returns to onGeocodeSearched on this same object, which hides the dialog and toasts
 * either the first match's coordinates and formatted address or an error. Only the EditText
 * constructor sets up the geocoder and the address field, so onTouch and getLatlon need an
 * instance built that way.
 */
package cn.com.belrofen.business.listener.resmap;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.belrofen.business.util.Crypt;
import cn.com.belrofen.business.util.FileOperation;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;

import java.util.Properties;

/**
 * Title: 地址搜索事件监听<br>
 */
public class MapSearchAddressListener extends BaseOnTouchListener implements GeocodeSearch.OnGeocodeSearchListener {

	private View dialogView;
	private Dialog dialog;
	private LayoutInflater inflater;
	private LatLng startLatlng;
	private LatLng endLatlng;
	private int END = 1;
	private Message msg;
	private ProgressDialog progDialog = null;
	/**
	 * 只保存地图的构造器
	 * @param act
	 * @param amap
	 */
	public MapSearchAddressListener(PageActivity act, AMap amap) {
		// Stores only the map; address and geocoderSearch are not set by this constructor.
		super(act);
		this.amap = amap;
	}
	
	private AMap amap;
	private EditText address;
	private GeocodeSearch geocoderSearch;
	/**
	 * 根据输入框中的地址进行搜索的构造器
	 * @param act
	 * @param address
	 */
	public MapSearchAddressListener(PageActivity act,EditText address) {
		super(act);
		geocoderSearch = new GeocodeSearch(act);
		// Registers this object as the callback, so results arrive in onGeocodeSearched.
		geocoderSearch.setOnGeocodeSearchListener(this);
		progDialog = new ProgressDialog(act);
		this.address = address;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event, PageActivity act) throws Exception {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			// Trims surrounding spaces; an empty box still starts a query.
			String keyword = address.getText().toString().trim();
			getLatlon(keyword);
		}
		return true;
	}
	/**
	 * 根据地址查找 经纬度
	 */
	public void getLatlon(String address){
		act.showProgressDialog("正在获取地址");
		Properties pts = FileOperation.getPropertiesFile("inetgeo.properties", act);
		// Wraps the text in percent signs, so "Main St" is sent as "%Main St%".
		GeocodeQuery query = new GeocodeQuery("%"+address+"%", Crypt.getProperty(ValidateUtil.toString(pts.get("inetgeo.province.code"))));
		// Returns at once; the outcome arrives later through onGeocodeSearched.
		geocoderSearch.getFromLocationNameAsyn(query);
	
	}
	/**
	 * geo search result callback
	 */
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {}
	/**geo search result callback*/
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		// Hides the progress dialog first, whatever the outcome.
		act.hideDialog();
		// Code 0 is success, 27 is shown as a connection failure, 32 as an invalid key, and any
		// other code is shown with its number.
		if (rCode == 0) {
			if (result != null && result.getGeocodeAddressList() != null
					&& result.getGeocodeAddressList().size() > 0) {
				// Only the first candidate is reported, and only as a toast; the map camera is not
				// moved.
				GeocodeAddress address = result.getGeocodeAddressList().get(0);
				
				String addressName = "经纬度值:" + address.getLatLonPoint() + "\n位置描述:"
						+ address.getFormatAddress();
				Toast.makeText(act, addressName, Toast.LENGTH_LONG).show();
				
			} else {
				Toast.makeText(act, "对不起，没有搜索到相关数据！", Toast.LENGTH_LONG).show();
			}
		} else if (rCode == 27) {
			Toast.makeText(act, "搜索失败,请检查网络连接！", Toast.LENGTH_LONG).show();
		} else if (rCode == 32) {
			Toast.makeText(act, "key验证无效", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(act, "未知错误，请稍后重试!错误码为" + rCode, Toast.LENGTH_LONG).show();
		}
	}
	
	private Runnable run = new Runnable() {
		@Override
		public void run() {

		}
	};
}
