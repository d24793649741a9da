package cn.com.belrofen.business.view.model.common;

import java.io.Serializable;

/**
 * 页面定义：页面的类名及其配置文件
 */
public class Page implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 页面Activity的类名，或URL */
	private String className;
	/** 页面配置文件(classpath中的.properties或.xml) */
	private String config;
	/** 页面标题 */
	private String name;

	public Page(String className, String config) {
		this.className = className;
		this.config = config;
	}

	public String getClassName() {
		return className;
	}

	public String getConfig() {
		return config;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
