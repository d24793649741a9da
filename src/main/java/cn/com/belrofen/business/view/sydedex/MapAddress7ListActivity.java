/*
 * Lets the user type a keyword, query address or customer resources on a background thread, and
 * return the chosen row's name, coordinates and detail to the calling screen. The search button
 * posts message 0 to the loadincludelist handler. That handler shows the spinner and starts a
 * thread running loadResInfoByKeyWord, which posts message 2 with the rows or message 3 with a
 * text. Message 2 rewrites the rows into roadlist under common keys, then posts message 1 to
 * refresh the list. Message 4 packs one row into a result intent and finishes. The map geocode and
 * input-tip callbacks instead swap the adapter's list directly.
 */
package cn.com.belrofen.business.view.sydedex;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.com.belrofen.business.adapter.resdisplay.ResourceListForMapAddress7Adapter;
import cn.com.belrofen.business.listener.common.BackMapSearchListener;
import cn.com.belrofen.business.listener.resquery.ImageCloseOnClickListener;
import cn.com.belrofen.business.util.PageInfo;
import cn.com.belrofen.business.util.ToastUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.model.common.PagedResult;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 根据关键字查找地址
 */
public class MapAddress7ListActivity extends PageActivity implements  TextWatcher,  GeocodeSearch.OnGeocodeSearchListener, PoiSearch.OnPoiSearchListener  {

	/**
	 * Static, so shared by every instance of this activity; each query that returns a non-null
	 * page overwrites it with that page's total.
	 */
	static int total = 0;

	public ListView list_view;
	public ProgressBar loading;
	public ResourceListForMapAddress7Adapter listAdapter;
	
	/**
	 * The same list object is given to the adapter in init, so message 2 clears and refills it in
	 * place; onGeocodeSearched instead replaces this reference with a new list.
	 */
	List<Map<String, Object>> roadlist = new ArrayList<Map<String,Object>>();    //map与地址信息存储的list
	
	public EditText et;
	public ImageView searchbtn;
	/**
	 * Written on the UI thread by the search click just before message 0 is posted, then read by
	 * the worker thread.
	 */
	public String keyWord = "";
	
	Bundle extras;
	PageInfo pageInfo;
	
	private int currentPage = 0;

	// POI查询有关成员变量
	private PoiSearch poiSearch;
	private PoiResult poiResult; 
	private PoiSearch.Query poiquery; 
	
	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		// The layout must be set before init, because init looks up every view by id.
		setContentView(R.layout.gis_custom_search_map_list);
		init();
	}

	protected void init() {
		pageInfo = new PageInfo();
		// When there are no extras, the query runnable does nothing and sends no message, so the
		// spinner shown by message 0 stays visible.
		extras = getIntent().getExtras();

		ImageView search_back = (ImageView) findViewById(R.id.gis_s_search_back);
		et = (EditText) findViewById(R.id.gis_cs_input);
		ImageView searchcs = (ImageView) findViewById(R.id.gis_cs_close);
		searchbtn = (ImageView) findViewById(R.id.gis_s_btn);
		loading = (ProgressBar) findViewById(R.id.gis_search_map_list_loading);
		list_view = (ListView) findViewById(R.id.map_search_listView);
		searchcs.setOnClickListener(new ImageCloseOnClickListener(et,this));
		search_back.setOnTouchListener(new BackMapSearchListener(this));
		searchbtn.setOnClickListener(this.searchOnTouchL);			
		listAdapter = new ResourceListForMapAddress7Adapter(this, roadlist, R.layout.gis_include_list_item_for_map_address7,et);
		list_view.setAdapter(listAdapter);
	}

	/** 根据关键字查询地址资源 */
	Runnable loadResInfoByKeyWord = new Runnable() {
		@Override
		public void run() {
			// A new list on each run, so the handler receives rows that the worker no longer
			// touches.
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			if (null != extras) {
				PagedResult pagedResult = null;
				Message message = new Message();
				// Starts as 3 so an empty result or an exception reaches the dialog branch; only a
				// non-null page switches it to 2.
				message.what = 3;
				// Replaced on each run, so every search asks for the page a new PageInfo starts at
				// rather than continuing an earlier one.
				pageInfo = new PageInfo();
				
				Bundle condition = new Bundle();
				// 设置查询关键字
				try {

					// Stays 0 when there is no user or the user's city id is not positive, and
					// then no domainid filter is put into the condition.
					long cityId = 0;
					if (null != getAgUser()
							&& ValidateUtil.toLong(getAgUser()
									.getUser_Cityid()) > 0) {
						cityId = ValidateUtil.toLong(getAgUser()
								.getUser_Cityid());
					}
					// 根据地址分级查询地址资源
					if (ValidateUtil.toInt(extras.get("searchResType")) == 13) {
						condition.putInt("hierarchy", 7);
						condition.putString("address_name", keyWord);
						if(cityId !=0)
							condition.putLong("domainid", cityId);
						pagedResult = remote.query(
								getResConfigProperty("RESOURCETYPE_ADDRESS"), "",
								pageInfo.getCurrentStart(), pageInfo
										.getPageSize(), condition);
					} 
					//根据客户名称查询客户资源
					else if (ValidateUtil.toInt(extras.get("searchResType")) == 6) {
						condition.putString("name", keyWord);
						if(cityId !=0)
							condition.putLong("domainid", cityId);
						pagedResult = remote.query(
								getResConfigProperty("RESOURCETYPE_CUSTOMER"), "",
								pageInfo.getCurrentStart(), pageInfo
										.getPageSize(), condition);
					}
					
					
					if (null != pagedResult) {
						total = pagedResult.getTotal();
						list.addAll(pagedResult.getData());
						message.what = 2;
						message.obj = list;
						loadincludelist.sendMessage(message);
					} else {
						message.obj = "根据输入的关键字没有找到相关信息";
						loadincludelist.sendMessage(message);
					}
				} catch (InterruptedException e) {
					message.obj = e.getMessage() + " " + e.getCause();
					loadincludelist.sendMessage(message);
				}
			}
		}
	};

	/**
	 * Created without an explicit Looper on the UI thread, so every branch below runs there and
	 * may touch views; the worker only communicates by sending messages.
	 */
	public Handler loadincludelist = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == 0) { // 开始查询事件
				loading.setVisibility(View.VISIBLE);
				// Each message 0 starts its own thread, so two quick clicks run two queries, and
				// the later reply overwrites the earlier.
				Thread thread = new Thread(loadResInfoByKeyWord);
				thread.start();
			} else if (msg.what == 1) { // 集合赋值完成事件
				loading.setVisibility(View.GONE);
				listAdapter.setList(roadlist);
				listAdapter.notifyDataSetChanged();

				// The adapter is set again after notifying it, which rebinds the list view to the
				// refreshed rows.
				list_view.setAdapter(listAdapter);
			} else if (msg.what == 2) { // 异步加载数据集合完成事件
				List<Map<String, Object>> resourceList = (List<Map<String, Object>>) msg.obj;
				// Cleared before refilling, so rows from an earlier search never remain.
				roadlist.clear();
				
				// Each row map is changed in place. For 13, address_name becomes address,
				// address_longitude becomes geox, address_latitude becomes geoy and
				// address_detailaddress becomes detail. For 6, name becomes address and addressid
				// becomes detail, and no geox or geoy is set.
				for (Map<String, Object> map : resourceList) {
					if(ValidateUtil.toInt(extras.get("searchResType")) == 13)
					{
						map.put("address", map.get("address_name"));
						map.put("geox", map.get("address_longitude"));
						map.put("geoy", map.get("address_latitude"));
						map.put("detail", map.get("address_detailaddress"));
						map.put("category", map.get("category"));
					}
					else if(ValidateUtil.toInt(extras.get("searchResType")) == 6)
					{
						map.put("address", map.get("name"));
						map.put("detail", map.get("addressid"));
					}
					
					roadlist.add(map);
				}

				// The view is refreshed only after the whole list is rebuilt, through message 1.
				loadincludelist.sendEmptyMessage(1);
			} else if (msg.what == 3) {
				showDialog("提示", ValidateUtil.toString(msg.obj));
			}
			//根据地址信息查询信息
			else if (msg.what == 4) {
				Map<String, Object> resourceList = new HashMap<String, Object>();
				Map<String, Object> map = (Map<String, Object>) msg.obj;
				Intent intent = new Intent();
				intent.putExtra("address", ValidateUtil.toString(map.get("address")));
				intent.putExtra("geox", ValidateUtil.toDouble(map.get("geox")));
				intent.putExtra("geoy", ValidateUtil.toDouble(map.get("geoy")));
				if(ValidateUtil.toInt(extras.get("searchResType")) == 13){
					intent.putExtra("detail", ValidateUtil.toString(map.get("address_detailaddress")));
					intent.putExtra("category", ValidateUtil.toString(map.get("category")));
				}
				else if(ValidateUtil.toInt(extras.get("searchResType")) == 6){
					intent.putExtra("detail", ValidateUtil.toString(map.get("addressid")));
				}
				// The result code is 10, and it is set before finish so the caller receives it.
				MapAddress7ListActivity.this.setResult(10,intent);
				MapAddress7ListActivity.this.finish();
			}
		}
	};

	/** 点击搜索触发事件 */
	View.OnClickListener searchOnTouchL = new View.OnClickListener() {
		public void onClick(View v) {
			// Blank or whitespace-only input shows the prompt dialog instead of searching; the
			// stored keyword is the trimmed text.
			if (!"".equals(et.getText().toString().trim())) {
				keyWord = et.getText().toString().trim();
				List<Map<String, Object>> mViewmap = new ArrayList<Map<String, Object>>();
				List<Map<String, Object>> mTitlemap = new ArrayList<Map<String, Object>>();
				loadincludelist.sendEmptyMessage(0);
			} else {
				showDialog("提示", "请输入关键字！");
			}
		}
	};

	
	
	/**
	 * Only the first geocode address is used; the list becomes a single row holding latlon and the
	 * formatted address, replacing roadlist itself.
	 */
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		hideDialog();
		//搜索成功回调
		if (rCode == 0) {
			//解析result获取地址描述信息
			if (result != null && result.getGeocodeAddressList() != null
					&& result.getGeocodeAddressList().size() > 0) {
				GeocodeAddress address = result.getGeocodeAddressList().get(0);
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("latlon",address.getLatLonPoint());
				map.put("address",address.getFormatAddress());
				list.add(map);
				
				roadlist = list;
				listAdapter.setList(list);
				listAdapter.notifyDataSetChanged();
				list_view.requestLayout();
				
				String addressName = "经纬度值:" + address.getLatLonPoint() + "\n位置描述:"
						+ address.getFormatAddress();
			} else {
				Toast.makeText(MapAddress7ListActivity.this, "对不起，没有搜索到相关数据！", Toast.LENGTH_LONG).show();
			}
		}  
		//网络问题错误信息回调
		else if (rCode == 27) {
			Toast.makeText(MapAddress7ListActivity.this, "搜索失败,请检查网络连接！", Toast.LENGTH_LONG).show();
		} 
		//key验证失败信息回调
		else if (rCode == 32) {
			Toast.makeText(MapAddress7ListActivity.this, "key验证无效", Toast.LENGTH_LONG).show();
		} 
		//其他错误信息回调
		else {
			Toast.makeText(MapAddress7ListActivity.this, "未知错误，请稍后重试!错误码为" + rCode, Toast.LENGTH_LONG).show();
		}
	}
	
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		
	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail detail, int rCode) {
		
	}
	
	/**
	 * POI信息查询回调方法
	 */
	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		
		// Only a result whose query equals poiquery is stored; a toast appears when that result
		// has neither POI items nor suggested cities, and in that branch nothing is drawn.
		if (rCode == 0) {
			if (result != null && result.getQuery() != null) {// 搜索poi的结果
				if (result.getQuery().equals(poiquery)) {// 是否是同一条
					poiResult = result;
					List poiItems = poiResult.getPois();// 取得poiitem数据
					List<SuggestionCity> suggestionCities = poiResult
							.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会有搜索关键字附近的推荐城市
					if ((poiItems == null || poiItems.size() <= 0)
							&& (suggestionCities == null || suggestionCities
									.size() <= 0)) {
						ToastUtil.show(MapAddress7ListActivity.this,"没有结果");
					}
				}
			} else {
				// A successful code with a null result or a null query also shows the no-result
				// toast.
				ToastUtil.show(MapAddress7ListActivity.this,"没有结果");
			}
		} else if (rCode == 27) {
			ToastUtil.show(MapAddress7ListActivity.this,"没有网络");
		} else if (rCode == 32) {
			ToastUtil.show(MapAddress7ListActivity.this,"关键字错");
		} else {
			ToastUtil.show(MapAddress7ListActivity.this,"其他错");
		}
	}

	
	
	
	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	
	/**
	 * 输入提示信息查询返回方法
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Each text change starts a new tip request with the trimmed text; on success each tip's
		// name becomes one row under the address key. The adapter gets a new list while roadlist
		// is left as it was.
		String newText = s.toString().trim();
		Inputtips inputTips = new Inputtips(this, new Inputtips.InputtipsListener() {
			public void onGetInputtips(List<Tip> tipList, int rCode) {
				if (rCode == 0) {// 正确返回
					List<String> listString = new ArrayList<String>();
					List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();
					for (int i = 0; i < tipList.size(); i++) {
						listString.add(tipList.get(i).getName());
						Map<String,Object> map = new HashMap<String,Object>();
						map.put("address", tipList.get(i).getName());
						mapList.add(map);
					}
					listAdapter.setList(mapList);
					listAdapter.notifyDataSetChanged();
					list_view.setAdapter(listAdapter);
				}
			}
		});
		try {
			// An AMapException is only printed, so the list keeps whatever it last showed.
			inputTips.requestInputtips(newText, "0551");
		} catch (AMapException e) {
			e.printStackTrace();
		}
	}
}
