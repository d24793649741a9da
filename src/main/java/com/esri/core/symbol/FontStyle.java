package com.esri.core.symbol;

import java.util.Locale;

/** An enumerated value indicating the slant of text. */
public enum FontStyle {

	/** Indicates a slanted or italic font variant. */
	ITALIC,

	/** Indicates a standard font variant with no slant. */
	NORMAL;

    /**
     * Returns the font style from the string specified.
     *
     * @param str A string representing the {@link FontStyle}.
     *
     * @return The {@link FontStyle}.
     */
    public static FontStyle fromString(String str) {
    	if (str != null) {
	        for (FontStyle style : FontStyle.values()) {
	            // This compares against the lowercase name ignoring case, so "Italic" gives
	            // ITALIC. Null or unknown input returns null.
	            if (str.equalsIgnoreCase(style.toString())) {
	                return style;
	            }
	        }
    	}
        return null;
    }

    /**
     * Returns a string representing the font style in CSS syntax.
     *
     * @return The slant of text in CSS.
     */
	@Override
	public String toString() {
		// Locale.ENGLISH keeps the result independent of the default locale.
		return this.name().toLowerCase(Locale.ENGLISH);
	}
}
