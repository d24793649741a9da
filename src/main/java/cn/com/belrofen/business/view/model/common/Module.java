package cn.com.belrofen.business.view.model.common;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能模块：带有编号、类型、图标与描述的页面
 */
public class Module extends Page {

	private static final long serialVersionUID = 1L;

	private String id;
	private String type;
	private String icon;
	private String preIcon;
	private String description;
	/** 模块支持的对象类型 */
	private List<String> objSupported = new ArrayList<String>();

	public Module(String className, String config) {
		super(className, config);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getPreIcon() {
		return preIcon;
	}

	public void setPreIcon(String preIcon) {
		this.preIcon = preIcon;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<String> getObjSupported() {
		return objSupported;
	}

	public void setObjSupported(List<String> objSupported) {
		this.objSupported = objSupported;
	}

	@Override
	public String toString() {
		return getName();
	}
}
