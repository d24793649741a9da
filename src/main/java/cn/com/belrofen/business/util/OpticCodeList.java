/*
 * Single-element string list holding "optic:" followed by the given tag.
 */
package cn.com.belrofen.business.util;

import java.util.ArrayList;

class OpticCodeList extends ArrayList<String>{

	OpticCodeList(String tag)
	{
		this.add("optic:"+tag);
	}
}
