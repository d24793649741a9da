/*
 * Style contract with only a readable and writable background color.
 */
package com.esri.android.map.popup;

public interface PopupContainerStyle {
	public int getBackgroundColor();

	public void setBackgroundColor(int backgroundColor);

}
