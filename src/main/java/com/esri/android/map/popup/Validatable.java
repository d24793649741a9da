/*
 * Lets a popup part report whether its content is valid. Popup.isValid checks each part that
 * implements it.
 */
package com.esri.android.map.popup;

public interface Validatable {
	public boolean isValid();
}
