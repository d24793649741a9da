/*
 * Loads a bitmap by name through the activity, falling back to "gis_query.png" when the lookup
 * returns null. It wraps the bitmap in a BitmapDrawable whose bounds equal its minimum size, so it
 * can be drawn directly.
 */
package cn.com.belrofen.frame.auto.main;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import cn.com.belrofen.frame.base.activity.PageActivity;

public class AutoCreateMain {
	public static PageActivity act;

	/**
	 * 获取图片资源，找不到时使用默认的查询图标
	 */
	public static BitmapDrawable drawable(String name, PageActivity act) {
		Bitmap bmp = act.getBitmap(name);

		if (bmp == null) {
			bmp = act.getBitmap("gis_query.png");
		}

		BitmapDrawable drawable = new BitmapDrawable(act.getResources(), bmp);
		drawable.setBounds(0, 0, // left,top
				drawable.getMinimumWidth(), drawable.getMinimumHeight());
		return drawable;
	}

}
