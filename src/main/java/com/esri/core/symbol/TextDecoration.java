package com.esri.core.symbol;

import java.util.Locale;

/**
 * An enumerated value indicating the underline and/or strikethrough decoration
 * of text.
 */
public enum TextDecoration {

	/** Adds a line that runs through the middle of the text. */
	LINE_THROUGH("line-through"),

	/** Adds a line that runs beneath the text. */
	UNDERLINE,

	/** Adds no line. */
	NONE;

	/**
	 * Only LINE_THROUGH sets a CSS value. The others fall back to their lowercase name.
	 */
	private String cssValue = null;

	private TextDecoration() {
	}

	private TextDecoration(String displayValue) {
		this.cssValue = displayValue;
	}

    /**
     * Returns the text decoration value from the specified string.
     *
     * @param str A string representing the {@link TextDecoration}.
     *
     * @return The {@link TextDecoration}.
     */
    public static TextDecoration fromString(String str) {
    	if (str != null) {
	        for (TextDecoration style : TextDecoration.values()) {
	            // Matching uses the CSS form ignoring case, so "Line-Through" matches but
	            // "line_through" returns null.
	            if (str.equalsIgnoreCase(style.toString())) {
	                return style;
	            }
	        }
    	}
        return null;
    }

    /**
     * Returns a string representing the text decoration in CSS syntax.
     *
     * @return The underline and/or strikethrough decoration of text in CSS.
     */
	@Override
	public String toString() {
		if (this.cssValue == null) {
			// Locale.ENGLISH keeps lowercasing the same under locales such as Turkish, where "I"
			// lowercases differently.
			return this.name().toLowerCase(Locale.ENGLISH);
		} else {
			return this.cssValue;
		}
	}
}
