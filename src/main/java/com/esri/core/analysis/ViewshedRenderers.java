package com.esri.core.analysis;

import com.esri.core.renderer.ColorMap;
import com.esri.core.renderer.ColorMapRenderer;

/**
 * Helper class for transferring renderer colors to the underlying native
 * code.
 * 
 */
public class ViewshedRenderers {

	/**
	 * Transfers user's renderer colors to the underlying native code. Entries
	 * with value 1 set the visible color, 0 the non-visible color and -1 the
	 * no-data color.
	 * 
	 * @param viewshed
	 *            Viewshed created by the {@link Viewshed#Viewshed(String)}
	 *            constructor
	 * @param colorMapRenderer
	 *            {@link ColorMapRenderer} containing the colors. All fields
	 *            except for the colors are ignored.
	 */
	public static void applyRenderer(Viewshed viewshed, ColorMapRenderer colorMapRenderer) {

		long viewshedNativeHandle = viewshed.getHandle();
		
		if (colorMapRenderer != null && colorMapRenderer.getColorMap() != null
				&& viewshedNativeHandle != 0) {

			for (ColorMap.Entry entry : colorMapRenderer.getColorMap().getEntries()) {

				if (entry != null) {
					int value = entry.getValue();
					int color = entry.getColor();
					if (value == 1)
						viewshed.nativeSetVisibleColor(viewshedNativeHandle, color);
					else if (value == 0)
						viewshed.nativeSetNonVisibleColor(viewshedNativeHandle, color);
					else if (value == -1)
						viewshed.nativeSetNoDataColor(viewshedNativeHandle, color);
				}

			}
		}

	}

}
