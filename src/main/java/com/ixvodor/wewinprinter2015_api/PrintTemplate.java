/*
 * Holds a page scale and an ordered list of print items. PrintDataBuilder divides item sizes and
 * offsets by this scale and processes the items in the order they were added.
 */
package com.ixvodor.wewinprinter2015_api;

import java.io.Serializable;
import java.util.ArrayList;

public class PrintTemplate implements Serializable {
	private static final long serialVersionUID = 1L;

	private float scale;// 页面缩放比例

	private ArrayList<PrintItem> items;// 打印项目列表

	public PrintTemplate()
	{
		// The default scale of 1 leaves item measurements unchanged in PrintDataBuilder.
		scale = 1.0f;
		items = new ArrayList<PrintItem>();
	}
	/**
     * 设置页面缩放比例
     * 
     * @param scale
     *            页面缩放比例
     */
	public void setScale(float scale)
	{
		this.scale = scale;
	}
	
	/**
     * 获得页面缩放比例
     * 
     * @return 页面缩放比例
     */
	public float getScale()
	{
		return this.scale;
	}
	/**
     * 在页面中添加一个打印项
     * 
     * @param item
     *            打印项对象
     */
	public void addItem(PrintItem item) {
		items.add(item);
	}

	/**
     * 获取需打印的项目列表
     * 
     */
	public ArrayList<PrintItem> getItems() {
		// Returns the live list itself, so changes made by callers alter the template.
		return items;
	}
}
