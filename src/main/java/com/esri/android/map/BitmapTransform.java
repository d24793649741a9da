package com.esri.android.map;

import android.graphics.Bitmap;

/**
 * Has one abstract method, so a lambda can implement it.
 */
public interface BitmapTransform {
	/**
	 * Transforms a bitmap.
	 * 
	 * @param b The bitmap to be transformed.
	 * @return The transformed bitmap.
	 */
	public Bitmap transform(Bitmap b);
}
