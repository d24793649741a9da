/*
 * Shows a plain list of labels, one for each map, taking each label from the key in strs[0] and
 * reusing a recycled row when one is passed in.
 */
package cn.com.belrofen.business.adapter.resquery;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.adapter.INetgeoBaseAdapter;
import cn.com.belrofen.vpipe.R;

import java.util.List;
import java.util.Map;

public class SpecialAdapter extends INetgeoBaseAdapter{
	
	private String[] strs;
	
	public SpecialAdapter(PageActivity act, List<Map<String, Object>> list, String[] strs) {
		super(list, act);
		super.act = act;
		this.strs = strs;
	}

	public View getView(int pos,View src,ViewGroup vw,PageActivity act) { 
		View v = src;
		if(null == v){
			v = View.inflate(act, R.layout.gis_special_list_item, null);
		}
		// Background and text color are reset on every bind, so a reused row looks the same as a
		// newly inflated one.
		v.setBackgroundResource(R.color.transparent);
		Map<String, Object> map = list.get(pos);
		TextView label = (TextView) v.findViewById(R.id.gis_special_list_label);
		label.setTextColor(Color.BLACK);
		label.setText(ValidateUtil.toString(map.get(strs[0])));
		return v;
	}
	
}
