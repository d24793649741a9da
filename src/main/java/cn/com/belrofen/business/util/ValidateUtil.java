/*
 * Conversion helpers that fall back to 0, false, "" or null instead of throwing on bad input, plus
 * builders for loopj RequestParams from Bundles, maps and key/value argument lists. It also has
 * date formatting and parsing, regex matching, decimal formatting and URL builders. Most methods
 * route values through toString(Object), so null turns into "" before it is sent or joined. No
 * state is kept between calls.
 */
package cn.com.belrofen.business.util;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.loopj.android.http.RequestParams;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Collection;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 工具类
 */
public class ValidateUtil {

	/**
	 * 判断为空
	 * @param text
	 * @return
	 */
	public static boolean empty(String text) {
		// Blank text and the literal "null" also count as empty, so "  " and "null" both return
		// true.
		return text == null || text.trim().length() == 0 || text.equals("") || "null".equals(text);
	}
	/**
	 * 判断为空
	 * @param text
	 * @return
	 */
	public static boolean empty(Object text) {
		// Only null or an empty toString() counts here. A value whose static type is String takes
		// the String overload instead, so "null" passed as Object is not empty.
		return text == null || toString(text).equals("");
	}
	/**
	 * 判断非空
	 * @param text
	 * @return
	 */
	public static boolean notEmpty(String text) {
		return !empty(text);
	}
	/**
	 * 判断非空
	 * @param text
	 * @return
	 */
	public static boolean notEmpty(Object text) {
		return !empty(text);
	}
	
	public static double toDouble(Object obj) {
		double value=0;
		if(obj instanceof Number) {
			value=((Number)obj).doubleValue();
		}else {
			try {
				// null becomes the text "null", which fails to parse and gives 0; any parse
				// failure returns 0, which cannot be told apart from a real zero.
				value=Double.parseDouble(obj+"");
			}catch(Exception exc) {}
		}
		return value;
	}
	
	public static long toLong(Object obj) {
		long value=0;
		if(obj instanceof Number) {
			value=((Number)obj).longValue();
		}else {
			try {
				value=Long.parseLong(obj+"");
			}catch(Exception exc) {}
		}
		return value;
	}
	
	public static int toInt(Object obj) {
		int value=0;
		if(obj instanceof Number) {
			// A Number is truncated by intValue, so 3.9 gives 3.
			value=((Number)obj).intValue();
		}else {
			try {
				String text=obj+"";
				// Only a lowercase "0x" prefix is read as hex: "0x1F" gives 31, while "0X1F" and
				// "-0x1F" fail and give 0.
				if(text.startsWith("0x")) {
					value=Integer.parseInt(text.substring(2),16);
				}else {
					value=Integer.parseInt(text);
				}
			}catch(Exception exc) {}
		}
		return value;
	}
	
	public static boolean toBoolean(Object obj) {
		if(obj instanceof Boolean) {
			return ((Boolean)obj);
		}else {
			// parseBoolean is true only for "true" in any case; null becomes "null" and gives
			// false.
			return Boolean.parseBoolean(obj+"");
		}
	}
	
	/**
	 * null gives "", never the text "null".
	 */
	public static String toString(Object obj) {
		String value="";
		if(obj instanceof String) {
			value=(String)obj;
		}else {
			if(obj!=null) {
				value=obj.toString();
			}
		}
		return value;
	}
	/**
	 * 从map中取值
	 * @param map
	 * @param key
	 * @return
	 */
	public static String toString(Map map,String key) {
		String value="";
		try {
			// A missing key and a null value both give "". A null map throws inside the try, which
			// logs the exception and returns "".
			value=(map.get(key)!=null)?toString(map.get(key)):"";
		}catch(Exception exc) {
			exc.printStackTrace();
		}
		return value;
	}
	
	public static String toString(JSONObject jobj,String key) {
		String value="";
		try {
			// has() is true for a key holding JSONObject.NULL, whose toString is "null", so that
			// key yields the text "null" rather than "".
			value=(jobj.has(key))?toString(jobj.get(key)):"";
		}catch(Exception exc) {
			exc.printStackTrace();
		}
		return value;
	}
	
	public static RequestParams changeBundleToRequestParams(Bundle data){
		RequestParams requestParams = new RequestParams();
		if(data!=null){
			for (String key: data.keySet()) {
				Object value = data.get(key);
				// Every value is sent as text, and a null value is sent as "".
				requestParams.put(key, toString(value));
			}
		}
		return requestParams;
	}
	
	/**
	 * Arguments are read in order. Maps and Bundles add their own entries; every other argument
	 * alternates between key and value, so ("a", 1, "b", 2) gives a=1 and b=2.
	 */
	public static RequestParams changeObjectToRequestParams(Object... params){
		RequestParams requestParams = new RequestParams();
		if(params!=null){
			// k holds the key waiting for its value and is reset after each pair, so a trailing
			// key with no value is dropped. notEmpty uses the String overload, so a key reading
			// "null" or blank is never held, and the next argument becomes the key: ("null", 5)
			// makes 5 the key.
			String k = "";
			for (int i = 0; i < params.length; i++) {
				if(params[i] instanceof Map){
					Map<String, Object> map = (Map<String, Object>) params[i];
					for (Map.Entry<String, Object> entry:map.entrySet()) {
						// Map entries with null values are skipped, while the Bundle branch below
						// still puts a null value.
						if(entry.getValue()!=null){
							requestParams.put(toString(entry.getKey()), toString(entry.getValue()));
						}
					}
					
				} else {
					// A Bundle adds its entries and takes no part in the pairing below.
					if(params[i] instanceof Bundle){
						Bundle bundle =(Bundle)params[i];
						for (String key: bundle.keySet()) {
							if(notEmpty(key)){
								Object value = bundle.get(key);
								// RequestParams sends texts and collections only: a number goes as its text
								if (value != null && !(value instanceof Collection || value instanceof Map || value instanceof Object[])) {
									value = toString(value);
								}
								requestParams.put(toString(key), value);
							}
						}
					// 其余参数按 key,value 成对出现
					} else if(notEmpty(k)){
						requestParams.put(k, toString(params[i]));
						k ="";
					} else {
						k = toString(params[i]);
					}
				}
			}
			return requestParams;
		}else{
			return requestParams;
		}
	}
	/**
	 * Map对象转json数据并放入Object对象{"param","json"}中
	 * @param map
	 * @return
	 */
	public static Object[] changeMapToObjects(Map<String, Object> map){
		// Shaped as one key/value pair for changeObjectToRequestParams, which sends it as
		// param=<json>.
		return new Object[]{"param",JsonUtil.toJson(map)};
	}
	public static List<Map<String,Object>> toList(Object obj) {
		List<Map<String,Object>> listData=new ArrayList<Map<String,Object>>();
		// Anything that is not a Map gives an empty list.
		if(obj instanceof Map) {
			listData=mapToList(obj);
		}
		return listData;
	}
	
	private static List<Map<String,Object>> mapToList(Object obj){
		List<Map<String,Object>> listData=new ArrayList<Map<String,Object>>();
		Map mapData=(Map)obj;
		// Each entry becomes {label: key, value: value}, the "value" key that
		// Util.getProjectStatusValue joins.
		for(Object key:mapData.keySet()) {
			Map map=new HashMap();
			map.put("label",key);
			map.put("value",mapData.get(key));
			listData.add(map);
		}
		return listData;
	}
	
	public static String getMapValue(Map<String,Object> data,String key){
		return data!=null?toString(data.get(key)):"";
	}
	
	public static String toServiceUrl(String ip,String port) {
		return "http://"+ip+":"+port+"/";
	}
	public static String toDownloadUrl(String ip,String port) {
		// The one-argument overload below expects url to end with "/", as toServiceUrl's result
		// does.
		return toServiceUrl(ip,port)+"soft/AndreoGis.apk";
	}
	
	public static String toDownloadUrl(String url) {
		return url+"soft/AndreoGis.apk";
	}
	
	public static boolean regex(String regex,String data) {
		// matches() needs the whole string to match, not a substring, and the pattern is compiled
		// again on each call.
		Pattern pattern=Pattern.compile(regex);
		Matcher matcher=pattern.matcher(data);
		return matcher.matches();
	}
	
	public static String toDate(Date date,String fmt) {
		// A new SimpleDateFormat is made on each call, using the default locale and time zone.
		SimpleDateFormat dateFormat=new SimpleDateFormat(fmt);
		return dateFormat.format(date);
	}
	
	public static Date toDate(String date,String fmt) {
		Date dt=null;
		SimpleDateFormat dateFormat=new SimpleDateFormat(fmt);
		try {
			// Returns null when parsing fails, after printing the stack trace.
			dt=dateFormat.parse(date);
		}catch(Exception exc) {
			exc.printStackTrace();
		}
		return dt;
	}
	/**
	 *  从数据集合中查询指定key值，并用 sign 连接返回
	 * @param listData
	 * @param key
	 * @param sign
	 * @return
	 */
	public static String toFields(List<Map<String,Object>> listData,String key,String sign) {
		StringBuffer buffer = new StringBuffer("");
		// A missing or null field adds "" but keeps its separator: [{k:a},{},{k:c}] with "," gives
		// "a,,c".
		for(int i=0;i<listData.size();i++) {
			Map<String,Object> data = listData.get(i);
			if(i>0)buffer.append(sign);
			buffer.append(toString(data.get(key)));
		}
		return buffer.toString();
	}
	/**
	 * 验证数字类型，非数字时返回true
	 * @return
	 */
	public static boolean validateNumber(Object roadCode) {
		// Returns true when the text is not all digits. An empty string or null (which becomes "")
		// matches "*" and gives false, while "-1" and "1.5" give true.
		Pattern pattern = Pattern.compile("^[0-9]*$");
		Matcher matcher = pattern.matcher(toString(roadCode));
		if(!matcher.matches()){
			return true;
		}
		return false;
	}
	/**
	 * 格式化数据
	 * .00000 精确到小数点后面5位
	 * @param value
	 * @param length
	 * @return
	 */
	public static Object decimal(Object value,int length){
		// Length 2 makes the pattern ".00", so 3.14159 gives "3.14". Because the pattern has no
		// integer digit, 0.5 gives ".50"; rounding is DecimalFormat's default HALF_EVEN.
		DecimalFormat decimalFormat=new DecimalFormat(getDecimal(length));//格式化设置  
		return decimalFormat.format(toDouble(value));
	}
	/**
	 * 根据指定的小数位生产格式化
	 * @param length
	 * @return
	 */
	private static String getDecimal(int length){
		StringBuffer str = new StringBuffer(".");
		for(int i=0;i<length;i++) {
			str.append("0");
		}
		return str.toString();
	}
	
	/**
	 *判断某个值 是否存在数组中
	 * @param values
	 * @param value
	 * @return
	 */
	public static boolean existsArray(String[] values,String value){
		boolean flag = false;
		// Uses exact, case-sensitive equality, and value must not be null.
		for(int i = 0;i<values.length;i++){
			if(value.equals(values[i])){
				flag = true;
			}
		}
		return flag;
	}
	@SuppressLint("SimpleDateFormat")
	public static Date plusDate(Date date,int millis){
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d = null;
		try{
			// Formatting to seconds and parsing back drops the milliseconds: 12:00:00.900 plus 200
			// gives 12:00:01.000. On failure the error is logged and null is returned. An int
			// millis spans at most about ±24.8 days.
			d = sf.parse(sf.format(new Date(date.getTime()+millis)));
		} catch(Exception e){
			ITag.showLog("plusDate", e.getMessage());
		} 
		return d;
	}
}
