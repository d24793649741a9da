/*
 * ExpandableListView subclass with only the XML-inflation constructor, so it can be declared in
 * layouts but cannot be built from a lone Context.
 */
package cn.com.belrofen.custom.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 自定义扩展列表
 * 
 */
public class CustomExpandListView extends ExpandableListView {

	public CustomExpandListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
