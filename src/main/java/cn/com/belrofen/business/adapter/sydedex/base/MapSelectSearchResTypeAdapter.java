package cn.com.belrofen.business.adapter.sydedex.base;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.adapter.INetgeoBaseAdapter;

import java.util.List;
import java.util.Map;

/**
 * Shows one text per row, read from key from[0] into view to[0]. A row is marked with blue text
 * and a visible image to[1] when it is the selected index or when its text equals currentValue, so
 * two rows can be marked at once. Rows that match neither get back the text colors and image
 * visibility captured from the first inflated view.
 */
public class MapSelectSearchResTypeAdapter extends INetgeoBaseAdapter {

	private String[] from;
	private int[] to;
	private int layoutid;
	private LayoutInflater inflater;
	/**
	 * -1 matches no position, so until setSelectItem is called only currentValue marks rows.
	 */
	private int selectItem = -1;
	private String currentValue = "";
	private ColorStateList defaultTextColors;
	private int defaultImageVisibility = View.GONE;
	
	public MapSelectSearchResTypeAdapter(List<Map<String, Object>> list, PageActivity activity, int layoutid, String[] from, int[] to,
			String currentValue) {
		super(list, activity);
		this.layoutid = layoutid;
		this.from = from;
		this.to = to;
		this.inflater = LayoutInflater.from(activity);
		this.currentValue=currentValue;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent, PageActivity activity) {
		if(convertView==null){
			convertView = inflater.inflate(layoutid, parent, false);
			// Captured once, from the first inflated row. Unmarked rows revert to these values,
			// which undoes blue text or a visible image left on a recycled view.
			if(defaultTextColors==null){
				defaultTextColors = ((TextView) convertView.findViewById(to[0])).getTextColors();
				defaultImageVisibility = convertView.findViewById(to[1]).getVisibility();
			}
		}
		Map<String,Object> map = list.get(position);
		//获取到相应的textview空间
		TextView textView = (TextView) convertView.findViewById(to[0]);
		ImageView image = (ImageView) convertView.findViewById(to[1]);
		//获取相应子项
		String text = map.get(from[0]).toString();
		//设置文本内容
		textView.setText(text);
		if(position==selectItem){
			textView.setTextColor(Color.BLUE);
			image.setVisibility(View.VISIBLE);
		}
		//与当前值相同的项以蓝色对勾显示
		else if(this.currentValue!=null && this.currentValue.equals(text)){
			textView.setTextColor(Color.BLUE);
			image.setVisibility(View.VISIBLE);
		}
		else{
			textView.setTextColor(defaultTextColors);
			image.setVisibility(defaultImageVisibility);
		}
		return convertView;
	}
	/**
	 * 设置当前选择项的索引
	 * @param selectItem
	 */
	public void setSelectItem(int selectItem){
		// Only stores the index; rows show the new mark the next time getView runs for them.
		this.selectItem=selectItem;
	}

}
