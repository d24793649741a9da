package cn.com.belrofen.business.view.sydedex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.com.belrofen.business.listener.common.BackMapSearchListener;
import cn.com.belrofen.business.listener.resquery.ImageCloseOnClickListener;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据关键字查找地址(地理编码)，选中的地址返回给地图：resultCode 10，latlon("纬度,经度")、address、input
 */
public class MapAddressListActivity extends PageActivity implements GeocodeSearch.OnGeocodeSearchListener {

	public EditText et;
	public ListView list_view;
	public ProgressBar loading;
	private ArrayAdapter<String> listAdapter;
	private List<GeocodeAddress> addressList = new ArrayList<GeocodeAddress>();
	private GeocodeSearch geocodeSearch;
	private String keyWord = "";

	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		setContentView(R.layout.gis_custom_search_map_list);

		ImageView searchBack = (ImageView) findViewById(R.id.gis_s_search_back);
		et = (EditText) findViewById(R.id.gis_cs_input);
		ImageView searchClose = (ImageView) findViewById(R.id.gis_cs_close);
		ImageView searchBtn = (ImageView) findViewById(R.id.gis_s_btn);
		loading = (ProgressBar) findViewById(R.id.gis_search_map_list_loading);
		list_view = (ListView) findViewById(R.id.map_search_listView);
		searchClose.setOnClickListener(new ImageCloseOnClickListener(et, this));
		searchBack.setOnTouchListener(new BackMapSearchListener(this));
		searchBtn.setOnClickListener(searchOnClick);

		listAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		list_view.setAdapter(listAdapter);
		list_view.setOnItemClickListener(itemClick);

		geocodeSearch = new GeocodeSearch(this);
		geocodeSearch.setOnGeocodeSearchListener(this);
	}

	/** 点击搜索 */
	View.OnClickListener searchOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			if (!"".equals(et.getText().toString().trim())) {
				keyWord = et.getText().toString().trim();
				loading.setVisibility(View.VISIBLE);
				geocodeSearch.getFromLocationNameAsyn(new GeocodeQuery(keyWord, ""));
			} else {
				showDialog("提示", "请输入关键字！");
			}
		}
	};

	/** 选中地址，返回地图 */
	AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			GeocodeAddress address = addressList.get(position);
			Intent intent = new Intent();
			intent.putExtra("latlon", address.getLatLonPoint().getLatitude() + "," + address.getLatLonPoint().getLongitude());
			intent.putExtra("address", address.getFormatAddress());
			intent.putExtra("input", keyWord);
			setResult(10, intent);
			finish();
		}
	};

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		loading.setVisibility(View.GONE);
		addressList = new ArrayList<GeocodeAddress>();
		listAdapter.clear();
		if (rCode == 0) {
			if (result != null && result.getGeocodeAddressList() != null && result.getGeocodeAddressList().size() > 0) {
				for (GeocodeAddress address : result.getGeocodeAddressList()) {
					addressList.add(address);
					listAdapter.add(address.getFormatAddress());
				}
			} else {
				Toast.makeText(this, "对不起，没有搜索到相关数据！", Toast.LENGTH_LONG).show();
			}
		} else if (rCode == 27) {
			Toast.makeText(this, "搜索失败,请检查网络连接！", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, "未知错误，请稍后重试!错误码为" + rCode, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
	}
}
