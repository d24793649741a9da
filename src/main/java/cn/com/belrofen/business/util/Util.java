/*
 * Utility methods with no shared state, most of them Android helpers. They measure every row of a
 * ListView to find or set its full height, and build label/name maps from a string-array resource.
 * They turn comma-separated coverage codes into display values, read the map database name from a
 * properties file, copy and paste plain text through the clipboard, and join the "value" entries
 * of a list of maps.
 */
package cn.com.belrofen.business.util;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.com.belrofen.business.constant.Const;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class Util {
	/**
	 * 获取listview高度
	 */
	public static int getListViewHeight(ListView listView) {
		// Returns 0 when the list or its adapter is null; otherwise the sum of every row's
		// measured height, with no dividers or padding added.
		int totalHeight = 0;
		if(listView==null){
			return totalHeight;
		}
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return totalHeight;
		}
		for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
			// Passing null as convertView makes the adapter build a fresh row for each position,
			// so every row is measured, including rows off screen.
			View listItem = listAdapter.getView(i, null, listView); // 计算子项View的宽高
			// An UNSPECIFIED spec with size 0 lets each row report its natural height with no
			// width limit, so text that would wrap at the list's real width is measured on one
			// line.
			listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
					.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += listItem.getMeasuredHeight();
			// 统计所有子项的总高度
		}

		return totalHeight;
	}
	/**
	 * 根据配置 string.xml  生成name  label  
	 * @param context
	 * @param TypeResId
	 * @return
	 */
	public static List<Map<String,Object>> getListByStringsxml(Context context,int TypeResId) {
		String label;
		  //从资源文件中的string-array得到一个array  
		  ArrayAdapter<CharSequence> typeAdapter = ArrayAdapter.createFromResource(
		    context, TypeResId,
		    android.R.layout.simple_spinner_item);
		 List<Map<String, Object>> list = new ArrayList<Map<String, Object>>() ;
		 Map<String,Object> map;
		  //遍历array字符数组  
		  for (int i = 0; i < typeAdapter.getCount(); i++) {  
			  label=	typeAdapter.getItem(i).toString();
			  map = new HashMap<String,Object>();
			  map.put("label", label);
			  // The label text is kept as "label", and its code goes under "name"; a label with no
			  // code gets a single space. For example, "薄覆盖" gives name "150".
			  map.put("name", convertWorkTypeNameToCode(label)==null?" ":convertWorkTypeNameToCode(label));
			  list.add(map);
		  } 
		return list;
		}

	/**
	 * 根据数据的多少动态设置listview的高度
	 * 
	 * @param listView
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView); // 计算子项View 的宽高
			// measure(0, 0) passes MeasureSpec value 0, which is UNSPECIFIED with size 0, the same
			// as in getListViewHeight.
			listItem.measure(0, 0); // 统计所有子项的总高度
			// Each row adds 20 px on top of its measured height, so three rows of 40 px give 180.
			totalHeight += listItem.getMeasuredHeight()+20;
		}
		// getLayoutParams must be non-null here, meaning the list already has layout params from
		// its parent or its XML.
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds one divider between each pair of rows: three rows totalling 180 with a 2 px divider
		// give 180 + 2 × 2 = 184.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
		listView.requestLayout();
	}
	/**
	 * Compares the whole label against six fixed labels, ignoring case, and returns null for any
	 * other label.
	 */
	private static String  convertWorkTypeNameToCode(String label){
		String code = null;
		if("移动自建".equalsIgnoreCase(label)){
			code="YDZJ";
		}else if("安徽广电".equalsIgnoreCase(label)){
			code="GDHZ";
		}else if("当地广电".equalsIgnoreCase(label)){
			code="DDGD";
		}else if("铁通合作".equalsIgnoreCase(label)){
			code="TTHZ";
		}else if("薄覆盖".equalsIgnoreCase(label)){
			code="150";
		}else if("厚覆盖".equalsIgnoreCase(label)){
			code="50";
		}
		return  code;
	}
	public static boolean notEmpty(String text) {
		return !empty(text);
	}

	/**
	 * Unlike ValidateUtil.empty, whitespace-only text and the literal "null" count as not empty
	 * here.
	 */
	public static boolean empty(String text) {
		return text == null || text.length() == 0;
	}
	
	public static String covertype(String type) {
		// type must not be null. String.split drops trailing empty items, so "1,2," yields two
		// items.
		String[] typearray = type.split(",");
		StringBuffer types = new StringBuffer("");
		for (int i = 0; i < typearray.length; i++) {
			if(i>0)types.append(",");
			// Each item goes through ValidateUtil.toInt, which returns 0 for text it cannot parse.
			// An item that matches none of the four codes still gets its comma, leaving an empty
			// slot, so output positions stay aligned with the input.
			int t = ValidateUtil.toInt(typearray[i]);
			if (t == Const.CUSTOMER_NET_COVERTYPE_PON) {
				types.append(Const.CUSTOMER_NET_COVERTYPE_PON_VAlUE);
			}
			if (t == Const.CUSTOMER_NET_COVERTYPE_FIBER) {
				types.append(Const.CUSTOMER_NET_COVERTYPE_FIBER_VALUE);
			}
			if (t == Const.CUSTOMER_NET_COVERTYPE_TRANS) {
				types.append(Const.CUSTOMER_NET_COVERTYPE_TRANS_VALUE);
			}
			if (t == Const.CUSTOMER_NET_COVERTYPE_NO) {
				types.append(Const.CUSTOMER_NET_COVERTYPE_NO_VALUE);
			}
		}
		return types.toString();
	}
	/**
	 * 获取地图库名称
	 * 
	 * @param context
	 * @return
	 */
	public static String getDbName(Context context) {
		// Reads inetgeo.properties and passes the "inetgeo.dbname" entry through
		// Crypt.getProperty. If the key is missing, calling toString on the null entry throws
		// NullPointerException.
		Properties properties = FileOperation.getPropertiesFile("inetgeo.properties", context);
		return ValidateUtil.toString(Crypt.getProperty(properties.get("inetgeo.dbname").toString()));
	}
	
	public static List<Map<String, Object>> convertMapToList(Map<String, Object> mapData) {
		List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
		// Each key becomes its own one-entry map, in the key iteration order of mapData.
		Iterator<String> iterator = mapData.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			Map<String, Object> map = new HashMap<String, Object>(); 
			map.put(key, mapData.get(key));
			listData.add(map);
		}
		return listData;
	}
	/**
	 * 拷贝文字到粘贴板
	 * @param text
	 * @param context
	 */
	@SuppressWarnings("deprecation")
	public static void copy(String text,Context context){
		ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE); 
		// text must not be null; it is trimmed before copying. The android.text ClipboardManager
		// holds plain text only.
		clip.setText(text.trim()); 
	}
	
	/**
	 * 黏贴剪贴板内容
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static String paste(Context context){
		ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE); 
		// When the clipboard holds no text, getText yields null and an empty string is returned.
		String text = clip.getText() == null ? "" : clip.getText().toString().trim();
		return text;
	}
	/**
	 * 将列表中各项的value值用逗号连接
	 * @param list
	 * @return
	 */
	public static String getProjectStatusValue(List<Map<String,Object >> list){
		  String name = "";
		  String value = "";
		// An empty list gives "". Otherwise each "value" is followed by a comma and the last comma
		// is cut off: [{value:A},{value:B}] gives "A,B". A missing value is concatenated as the
		// text "null".
		if(list.size()>0){
			for (Map<String, Object> map : list) {
				name+= map.get("value")+",";
			}
			value = name.substring(0,name.length()-1);
		}
		return value;
	}
}
