/*
 * Lists resource types for selection. Each row shows its label and type, read with the keys in
 * strs, and the row whose label equals currentValue is marked. When the inetgeo.resmain.count
 * setting is on, a row also shows a count: getView sends message 1 to a Handler for that row. The
 * Handler starts a worker thread that runs a remote count query and posts message 0 with the
 * total, or message 2 if the thread is interrupted. Totals are cached in mapCount by type id, so a
 * row bound again reuses its count.
 */
package cn.com.belrofen.business.adapter.resquery;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.belrofen.business.util.Crypt;
import cn.com.belrofen.business.util.FileOperation;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.model.common.PagedResult;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.adapter.INetgeoBaseAdapter;
import cn.com.belrofen.vpipe.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class ResourceTypeAdapter extends INetgeoBaseAdapter{
	
	private ViewHolder holder;
	/**
	 * 当前的值
	 */
	private String currentValue;
	private String[] strs; //显示内容字段名数组
	
	/**
	 * Count text by type id, written by the handler; an empty string is stored when no positive
	 * count came back.
	 */
	HashMap<Integer, String> mapCount = new HashMap<Integer, String>();
	
	public ResourceTypeAdapter(PageActivity act, List<Map<String, Object>> list, String[] strs, String currentValue) {
		super(list, act);
		super.act = act;
		this.currentValue = currentValue;
		this.strs = strs;
		mapCount = new HashMap<>();
	}

	public View getView(int pos,View src,ViewGroup vw,PageActivity act) { 
		LayoutInflater inflater = (LayoutInflater) act.getSystemService(act.LAYOUT_INFLATER_SERVICE);  
		View v = inflater.inflate(R.layout.gis_resource_type_list_item, vw, false);
		Map<String, Object> map = list.get(pos);
		
		holder = new ViewHolder();
		holder.label = (TextView) v.findViewById(R.id.gis_dialog_list_label);
		holder.type = (TextView) v.findViewById(R.id.gis_dialog_list_type);
		holder.bar = (ProgressBar)v.findViewById(R.id.gis_loading_bar);
		holder.count = (TextView)v.findViewById(R.id.gis_loading_value);
		/*
		 * 默认字体颜色为黑色
		 * 如果是选中字体颜色为蓝色
		 */
		holder.label.setTextColor(Color.BLACK);
		holder.select = (ImageView) v.findViewById(R.id.gis_dialog_img_gou);
		final String label = ValidateUtil.toString(map.get(strs[0]));
		final String type = ValidateUtil.toString(map.get(strs[1]));
		
		holder.label.setText(label);
		holder.type.setText(type);
		// An empty currentValue highlights no row; otherwise the matching row gets blue text and a
		// visible check mark, and every other row hides the mark.
		if (ValidateUtil.notEmpty(currentValue) && currentValue.equals(label)) {
			holder.label.setTextColor(Color.BLUE);
			holder.select.setVisibility(View.VISIBLE);
		} else {
			holder.select.setVisibility(View.GONE);
		}
		Properties props = FileOperation.getPropertiesFile("inetgeo.properties", act);
		String isLoadResCount = Crypt.getProperty(props.getProperty("inetgeo.resmain.count"));
		boolean canLoad =ValidateUtil.toBoolean(isLoadResCount);
		if(canLoad){
			// With no cached count for this type id, a query starts; a cached count is shown
			// directly, and left blank when it is zero or less.
			if(ValidateUtil.empty(mapCount.get(ValidateUtil.toInt(map.get("id"))))){
				Handler handlerCount = handler(holder.bar, holder.count,map);
				handlerCount.sendEmptyMessage(1);
			}else{
				String str = ValidateUtil.toString(mapCount.get(ValidateUtil.toInt(map.get("id"))));
				holder.count.setVisibility(View.VISIBLE);
				holder.count.setText(ValidateUtil.toInt(str)<=0?"":str);
			}
		}
		return v;
	}
	@SuppressLint("HandlerLeak")
	private Handler handler(final ProgressBar bar, final TextView view,final Map<String, Object> map){
		// The Handler is created in getView on the UI thread, so handleMessage updates bar and
		// view on that thread while the worker thread only sends messages.
		return new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what==1){
					new Thread(run(this,map)).start();
					bar.setVisibility(View.VISIBLE);
				}else if(msg.what==0){
					String str =  "";
					bar.setVisibility(View.GONE);
					// Example: a total of 12 shows "12" and caches it; a missing or zero total
					// leaves the text hidden and caches an empty string.
					if (ValidateUtil.notEmpty(msg.obj) && ValidateUtil.toInt(msg.obj)>0) {
						view.setVisibility(View.VISIBLE);
						view.setText(ValidateUtil.toString(msg.obj));
						str = ValidateUtil.toString(msg.obj);
					}
					mapCount.put(ValidateUtil.toInt(map.get("id")), str);
				}else if(msg.what==2){
					bar.setVisibility(View.GONE);
					view.setVisibility(View.VISIBLE);
					view.setText(ValidateUtil.toString(msg.obj));
					view.setTextColor(Color.RED);
				}
			}
		};
	}
	final Runnable run(final Handler handler,final Map<String, Object> map) {
		return new Runnable() {
		@Override
		public void run() {
			// A new Message has what 0 and obj null, so a null result or empty data still reaches
			// the handler as message 0, which hides the bar and caches an empty count.
			Message msg = new Message();
			try {
				// loadResCount is called here, so its attribute lookup also runs on the worker
				// thread; only the result's total is passed on, and only when its data is
				// non-empty.
				PagedResult cuPagedResult = PageActivity.remote.query(ValidateUtil.toString(map.get("resource_type")),"", 1, 2, loadResCount(map));
				
				if(cuPagedResult!=null) {
					if(cuPagedResult.getData().size()>0){
						msg.what =0;
						msg.obj = cuPagedResult.getTotal();
					}
				}									
			} catch (InterruptedException e) {
				msg.what = 2;
				msg.obj = "失败";
			}
			handler.sendMessage(msg);
		}
		};
	}
		/**
		 * Collects the type's default attributes as resource_attr_en to defaultvalue pairs, then
		 * adds _COUNT_STATEMEMT set to COUNT; a repeated key keeps its last value, and with no
		 * attributes the bundle holds only that entry.
		 */
		final Bundle loadResCount(Map<String, Object> map) {
			List<Map<String, Object>> list = act.getServiceFactory().getResourceQueryService().queryDefaultAttrInfoByTypeId(ValidateUtil.toLong(map.get("id")));
			
			Bundle bundle = new Bundle();

			for (int i = 0; i < list.size(); i++) {
				Map<String, Object> map2 = list.get(i);
				String key = act.toString(map2.get("resource_attr_en"));
				String value = act.toString(map2.get("defaultvalue"));
				bundle.putString(key, value);
			}
			
			bundle.putString("_COUNT_STATEMEMT", "COUNT");
			
			return bundle;
		}
	private class ViewHolder{
		TextView label;
		TextView type;
		ProgressBar bar;
		TextView count;
		ImageView select;
	}
	
}
