package org.talvezo;

/**
 * Container for constants needed to configure instances of {@link Base64Alphabet}.
 */
public final class Base64Variants
{
	/**
	 * This must be exactly 64 ASCII characters, and all variants here derive from it.
	 */
	static final String STANDARD_ALPHABET =
			"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	/**
	 * Default MIME variant, which uses the standard alphabet and padding;
	 * it enforces line-length limit of 76 characters (and uses linefeeds
	 * when encoding)
	 */
	public final static Base64Alphabet MIME;

	/**
	 * Variant of MIME that indicates that no linefeeds are
	 * to be used.
	 */
	public final static Base64Alphabet MIME_NO_LINEFEEDS;

	/**
	 * Constant for PEM variant, which essentially the same as
	 * the MIME variant; except for maximum output line
	 * length, which is defined as 64 characters (instead of 76 for MIME)
	 */
	public final static Base64Alphabet PEM;

	/**
	 * Constant for URL-safe variant.
	 */
	public final static Base64Alphabet URL_SAFE;

	static {
		MIME = new Base64Alphabet("MIME",
				STANDARD_ALPHABET,
				true, '=', 76);
		
		// It shares MIME's tables and padding. Integer.MAX_VALUE/4 chunks means no linefeed in
		// practice.
		MIME_NO_LINEFEEDS = new Base64Alphabet(MIME,
				"MIME-NO-LINEFEEDS", Integer.MAX_VALUE);
		
		// 64 characters per line gives a linefeed after every 16 chunks.
		PEM = new Base64Alphabet(MIME, "PEM",
				true, '=', 64);

		// To avoid + and / (less readable), can use:
		StringBuffer sb = new StringBuffer(STANDARD_ALPHABET);
		sb.setCharAt(sb.indexOf("+"), '-');
		sb.setCharAt(sb.indexOf("/"), '_');
		// Padding is off, so the MIN_VALUE padding character never enters the decode table and
		// partial chunks end unpadded.
		URL_SAFE = new Base64Alphabet("MODIFIED-FOR-URL",
				sb.toString(),
				false, Character.MIN_VALUE, Integer.MAX_VALUE);

	}

	public static Base64Alphabet getMimeNoLineFeeds() { return MIME_NO_LINEFEEDS; }
}
