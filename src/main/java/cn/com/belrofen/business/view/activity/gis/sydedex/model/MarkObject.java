/*
 * Serializable model for one annotation placed on the map. A type code from the MARK_TYPE
 * constants says what the point represents, and is not checked against them. Optional fields carry
 * a resource-info map, a resource type string, a subtype and a selected-icon value. A list of
 * further MarkObjects groups every annotation that shares one map point. Serializing an instance
 * also serializes the resource map and the nested markers, so their contents must be serializable
 * too.
 */
package cn.com.belrofen.business.view.activity.gis.sydedex.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 地图上添加的标注对象
 */
public class MarkObject  implements Serializable{
	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 2084291838995194201L;
	/** 标志点类型：地图上长按选点 */
	public final static int MARK_TYPE_MAPLONGCLICKPOINT = 1;
	/** 标志点类型：我的位置 */
	public final static int MARK_TYPE_MYLOCATION = 0;
	/** 标志点类型：资源标注 */
	public final static int MARK_TYPE_RESOURCEINFO = 2;
	/** 标志点类型：企业客户 **/
	public final static int MARK_TYPE_ENTERPRISECUSTOMER = 3;
	/** 标志点类型：企业客户接入资源 */
	public final static int MARK_TYPE_ENTERPRISECUSTOMERACCESSRESOURCE = 4;
	/** 装拆机失败 */
	public final static int MARK_TYPE_FAILLOCATE = 5;
	/** 标志点类型：集客、家客 **/
	public final static int MARK_TYPE_CUSTOMER = 6;
	/** 故障窨井 */
	public final static int MARK_TYPE_FAULTOPTIC = 7;
	/** 产品装维故障定位 */
	public final static int MARK_TYPE_PRODINS = 8;
	/**点标记（同一经纬度标注资源）**/
	public final static int MARK_TYPE_POINT = 9;
	/** 标志点类型：客户接入资源 */
	public final static int MARK_TYPE_CUSTOMER_ACCESSRESOURCE = 10;
	/**井检完好性标志点**/
	public final static int MARK_TYPE_WELLINSPECT = 11;
	/**井检完好性其他**/
	public final static int MARK_TYPE_WELLINSPECT_OTHER = 12;
	public final static int MARK_TYPE_ADDRESS7 = 13;
	/**
	 * Set by every constructor; subtype and selectedicon default to 0, and restype, resourceInfo
	 * and markers to null, until assigned.
	 */
	private int type; // 标记点的类型
	private int subtype; // 子类型，用于添加一些描述性的字段
	private Map<String, Object> resourceInfo; // 具体资源信息（信息点）
	private String restype;
	private int selectedicon;
	//地图上同一个点标记所对应的markObject集合
	private List<MarkObject> markers;

	public String getRestype() {
		return restype;
	}

	public void setRestype(String restype) {
		this.restype = restype;
	}

	public int getSelectedicon() {
		return selectedicon;
	}

	public void setSelectedicon(int selectedicon) {
		this.selectedicon = selectedicon;
	}

	/**
	 * Only the type is set, so resourceInfo, restype and markers are null until a setter or a
	 * fuller constructor is used.
	 */
	public MarkObject(int type) {
		this.type = type;
	}
	
	public MarkObject(int type, Map<String, Object> resourceinfo) {
		this.type = type;
		this.resourceInfo = resourceinfo;
	}
	
	public MarkObject(int type, Map<String, Object> resourceinfo,String restype) {
		this.type = type;
		this.resourceInfo = resourceinfo;
		this.restype = restype;
	}

	/**
	 * 获取MarkObject实例对象
	 * 
	 * @param type
	 *            标志点类型
	 * @return MarkObject
	 */
	public static MarkObject newInstance(int type) {
		// Same result as calling the one-argument constructor directly.
		return new MarkObject(type);
	}

	/**
	 * 获取MarkObject实例对象
	 * 
	 * @param type
	 *            标志点类型
	 * @param resourceinfo
	 *            资源信息
	 * @return MarkObject
	 */
	public static MarkObject newInstance(int type, Map<String, Object> resourceinfo) {
		return new MarkObject(type, resourceinfo);
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Map<String, Object> getResourceInfo() {
		return resourceInfo;
	}

	public void setResourceInfo(Map<String, Object> resourceInfo) {
		this.resourceInfo = resourceInfo;
	}

	public int getSubtype() {
		return subtype;
	}

	public void setSubtype(int subtype) {
		this.subtype = subtype;
	}

	public List<MarkObject> getMarkers() {
		return markers;
	}

	/**
	 * Keeps the list given rather than a copy, so later changes the caller makes to that list show
	 * up here.
	 */
	public void setMarkers(List<MarkObject> markers) {
		this.markers = markers;
	}
	
}
