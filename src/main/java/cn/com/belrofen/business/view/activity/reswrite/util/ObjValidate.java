/*
 * Describes one validation step: the class and method to call by reflection, a display name for
 * the error text, and a Bundle whose values become the string arguments. getBundleToStrs flattens
 * that bundle for AnalysisValidateClass.
 */
package cn.com.belrofen.business.view.activity.reswrite.util;

import android.os.Bundle;

import cn.com.belrofen.business.util.ValidateUtil;

import java.io.Serializable;
import java.util.List;

public class ObjValidate extends ValidateUtil implements Serializable{
	private static final long serialVersionUID = 5763208713391746921L;
	private String cls;//验验证类路径
	private String mth;//验验证方法名称
	private String name;//验证属性
	private Bundle param;//验证参数
	private List<ObjValidate> objList;
	
	public ObjValidate() {}
	public ObjValidate(String cls, String mth, String name, Bundle param) {
		this.cls = cls;
		this.mth = mth;
		this.name = name;
		this.param = param;
	}
	
	public String getCls() {
		return cls;
	}
	
	public void setCls(String cls) {
		this.cls = cls;
	}
	
	public String getMth() {
		return mth;
	}
	
	public void setMth(String mth) {
		this.mth = mth;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public Bundle getParam() {
		return param;
	}
	
	public void setParam(Bundle param) {
		this.param = param;
	}
	
	public List<ObjValidate> getObjList() {
		return objList;
	}
	
	public void setObjList(List<ObjValidate> objList) {
		this.objList = objList;
	}
	
	/**
	 * Needs param to be set, since a null bundle fails at size(). Values come out in the bundle's
	 * key-set order, each passed through the inherited toString helper, so a bundle with two keys
	 * gives a two-element array.
	 */
	public String[] getBundleToStrs(){
		int size = param.size();
		String[] tempParam = new String[size];
		int index = 0;
		for (String key : param.keySet()) {
			tempParam[index] = toString(param.get(key));
			index++;
		}
		return tempParam;
	}
}
