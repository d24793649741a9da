/*
 * Switches which coordinates sit in a shared params Bundle. Checking copies the row's geox and
 * geoy into x and y. Unchecking copies every entry of latlngParams back in, restoring whatever x
 * and y it holds.
 */
package cn.com.belrofen.business.listener.order.custom;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import cn.com.belrofen.business.util.ValidateUtil;

import java.util.Map;

/**
 * 执行切换事件
 */
public class CustomCheckLatlngListener implements OnCheckedChangeListener {

	private Bundle params;
	private Bundle latlngParams;
	private Map<String, Object> map;
	
	/**
	 * 构造方法
	 * @param params
	 * @param latlngParams
	 * @param map
	 */
	public CustomCheckLatlngListener(Bundle params,Bundle latlngParams,Map<String, Object> map) {
		this.params = params;
		this.latlngParams = latlngParams;
		this.map = map;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton compoundbutton, boolean ischeck) {
		if(ischeck){
			this.params.putString("x", ValidateUtil.toString(map.get("geox")));
			this.params.putString("y", ValidateUtil.toString(map.get("geoy")));
		}else{
			// A null or empty latlngParams leaves the row's coordinates in params after
			// unchecking.
			if(latlngParams != null && latlngParams.size()>0){
				this.params.putAll(latlngParams);
			}
		}
	}

}
