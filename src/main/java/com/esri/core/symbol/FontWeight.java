package com.esri.core.symbol;

import java.util.Locale;

/** An enumerated value indicating the bold setting for text. */
public enum FontWeight {

	/** Indicates a bold font variant. */
	BOLD,

	/** Indicates a non-bold (regular) font variant. */
	NORMAL;

	/**
	 * Returns the font weight from the string specified.
	 *
	 * @param str A string representing the {@link FontWeight}.
	 *
	 * @return The {@link FontWeight}.
	 */
	public static FontWeight fromString(String str) {
    	if (str != null) {
	        for (FontWeight weight : FontWeight.values()) {
	            // This compares against the lowercase name ignoring case, so "Bold" gives BOLD.
	            // Null or unknown input returns null.
	            if (str.equalsIgnoreCase(weight.toString())) {
	                return weight;
	            }
	        }
    	}
        return null;
    }

    /**
     * Returns a string representing the font weight in CSS syntax.
     *
     * @return The bold setting for text in CSS.
     */
	@Override
	public String toString() {
		// Locale.ENGLISH keeps the result independent of the default locale.
		return this.name().toLowerCase(Locale.ENGLISH);
	}
}
