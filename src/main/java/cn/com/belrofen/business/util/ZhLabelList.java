/*
 * Single-element string list holding only "Zh", stored under the LabelType key.
 */
package cn.com.belrofen.business.util;

import java.util.ArrayList;

class ZhLabelList extends ArrayList<String> {

	ZhLabelList()
	{
		this.add("Zh");
	}
}
