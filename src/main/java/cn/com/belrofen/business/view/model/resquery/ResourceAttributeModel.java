package cn.com.belrofen.business.view.model.resquery;

import java.io.Serializable;

/**
 * 资源属性模型：由资源属性跳转到关联资源页面时携带的信息
 */
public class ResourceAttributeModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private int attrid;
	private int resourceId;
	private int originalResourceId;
	private String attributeDesc;
	private String attributeDescColumn;
	private String attributeValue;
	private String attributeValueColumn;
	private String resourceName;
	private String resourceType;
	/** 发起跳转的Activity类名 */
	private String activityURL;

	public int getAttrid() {
		return attrid;
	}

	public void setAttrid(int attrid) {
		this.attrid = attrid;
	}

	public int getResourceId() {
		return resourceId;
	}

	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getOriginalResourceId() {
		return originalResourceId;
	}

	public void setOriginalResourceId(int originalResourceId) {
		this.originalResourceId = originalResourceId;
	}

	public String getAttributeDesc() {
		return attributeDesc;
	}

	public void setAttributeDesc(String attributeDesc) {
		this.attributeDesc = attributeDesc;
	}

	public String getAttributeDescColumn() {
		return attributeDescColumn;
	}

	public void setAttributeDescColumn(String attributeDescColumn) {
		this.attributeDescColumn = attributeDescColumn;
	}

	public String getAttributeValue() {
		return attributeValue;
	}

	public void setAttributeValue(String attributeValue) {
		this.attributeValue = attributeValue;
	}

	public String getAttributeValueColumn() {
		return attributeValueColumn;
	}

	public void setAttributeValueColumn(String attributeValueColumn) {
		this.attributeValueColumn = attributeValueColumn;
	}

	public String getResourceName() {
		return resourceName;
	}

	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	public String getResourceType() {
		return resourceType;
	}

	public void setResourceType(String resourceType) {
		this.resourceType = resourceType;
	}

	public String getActivityURL() {
		return activityURL;
	}

	public void setActivityURL(String activityURL) {
		this.activityURL = activityURL;
	}
}
