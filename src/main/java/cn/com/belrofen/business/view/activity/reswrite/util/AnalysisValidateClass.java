/*
 * Runs one configured check by reflection. analysisClass loads the class named in an ObjValidate,
 * calls its one-String method with the bundle's values, and packs the outcome into a map: a
 * "result" flag and, when the check fails, a "msg" text. exper unwraps that map and, on failure,
 * stores the message in the shared static EXPERRESULT for the caller to show.
 */
package cn.com.belrofen.business.view.activity.reswrite.util;

import cn.com.belrofen.business.view.activity.reswrite.validate.base.BaseValidate;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class AnalysisValidateClass extends BaseValidate{
	/**
	 * Holds the default text until a failed exper overwrites it. A passing check leaves the last
	 * failure message in place, and every caller shares this one value.
	 */
	public static String EXPERRESULT = "验证失败";
	private static Map<String, Object> analysisClass(ObjValidate ov) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		try {
			Class<?> cls = Class.forName(ov.getCls());
			// Needs an accessible no-argument constructor; otherwise InstantiationException or
			// IllegalAccessException lands in the catches below.
			Object obj = cls.newInstance();
			Method method = cls.getMethod(ov.getMth(), String.class);
			// invoke takes the String[] as its whole argument array, so each value becomes one
			// argument. The bundle must therefore hold exactly one entry; two entries make invoke
			// throw IllegalArgumentException, which is reported below.
			boolean result = toBoolean(method.invoke(obj,ov.getBundleToStrs()));
			resultMap.put("result", result);
			if (!result) {
				resultMap.put("msg","【"+ov.getName()+"】输入错误，请确认后再输入！");
			}
		} catch(ClassNotFoundException cnfe){
			resultMap.put("msg","FAIL:找不到"+ ov.getCls()+"类，请联系管理员.");
			resultMap.put("result", false);
		} catch (InstantiationException e) {
			resultMap.put("msg","FAIL:"+e.getMessage());
			resultMap.put("result", false);
		} catch (IllegalAccessException e) {
			resultMap.put("msg","FAIL:"+e.getMessage());
			resultMap.put("result", false);
		} catch (SecurityException e) {
			resultMap.put("msg","FAIL:"+e.getMessage());
			resultMap.put("result", false);
		} catch (NoSuchMethodException e) {
			resultMap.put("msg","FAIL:找不到"+ov.getCls()+"类的"+ov.getMth()+"方法，请联系管理员.");
			resultMap.put("result", false);
		} catch (IllegalArgumentException e) {
			resultMap.put("msg","FAIL:"+e.getMessage());
			resultMap.put("result", false);
		} catch (InvocationTargetException e) {
			resultMap.put("msg","FAIL:"+e.getMessage());
			resultMap.put("result", false);
		}
		return resultMap;
	}
	public static boolean exper(ObjValidate ov) {
		Map<String, Object> resultMap = analysisClass(ov);
		String msg = toString(resultMap.get("msg"));
		boolean result = toBoolean(resultMap.get("result"));
		if(!result) EXPERRESULT = msg;
		return result;
	}
}
