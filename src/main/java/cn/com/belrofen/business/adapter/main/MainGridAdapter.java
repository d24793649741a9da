/*
 * Binds each row map of the main function grid to one cell, showing the text under "function_name"
 * over a background drawable built from "function_uppic". The row list is held by the base
 * adapter. Cells are reused when a recycled view is supplied. Each bind attaches a fresh touch
 * listener that carries the row map.
 */
package cn.com.belrofen.business.adapter.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.belrofen.business.listener.main.MainAutoOnTouchListener;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.frame.auto.main.AutoCreateMain;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.adapter.INetgeoBaseAdapter;
import cn.com.belrofen.vpipe.R;

import java.util.List;
import java.util.Map;

//功能主界面Adapter
public class MainGridAdapter extends INetgeoBaseAdapter{

	private int mLayout;
	
	public MainGridAdapter(PageActivity parent, List<Map<String,Object>> list, int layout) {
		super(list, parent);
		this.mLayout = layout;
	}

	@Override
	public View getView(int i, View convertedView, ViewGroup parent,PageActivity act) {
		// The layout is inflated only when no recycled cell is supplied. A reused cell has its
		// text, background and listener overwritten below, so no value from its earlier row
		// survives.
		if(convertedView == null) convertedView = LayoutInflater.from(act).inflate(mLayout, null);
		TextView text = (TextView) convertedView.findViewById(R.id.gis_cell_text);
		Map<String,Object> data = list.get(i);
		//setData.
		text.setBackgroundDrawable(AutoCreateMain.drawable(ValidateUtil.toString(data.get("function_uppic")),act));
		text.setText(ValidateUtil.toString(data.get("function_name")));
		//设置事件.
		MainAutoOnTouchListener listener = new MainAutoOnTouchListener(act, data);
		text.setOnTouchListener(listener);
		return convertedView;
	}
	
}
