package org.talvezo;

import java.util.Arrays;

/**
 * Class that defines one of available "base64 alphabets": the 64
 * encoding characters, whether padding is used and the maximum
 * line length used during encoding.
 *<p>
 * Here are some of defined alphabets:
 *<ul>
 * <li>MIME uses standard alphabet but inserts linefeeds and uses padding
 *  </li>
 * <li>PEM uses standard alphabet but inserts linefeeds and uses padding
 *  </li>
 * <li>MODIFIED-FOR-URL replaces plus and slash with minus and underscore,
 *  and uses no padding
 *  </li>
 *</ul>
 */
public final class Base64Alphabet
{
	final static char NO_CHAR = '\0';
	/**
	 * See {@link #decodeIndex} for details.
	 */
	public final static int INVALID_INDEX = -1;
	
	/**
	 * This is returned by decodeIndex for the padding character, and is distinct from
	 * INVALID_INDEX.
	 */
	public final static int PAD_INDEX = -2;
	
	/*
	/**********************************************************************
	/* Configuration
	/**********************************************************************
	 */
	
	/**
	 * Symbolic name used to identify this alphabet
	 */
	final String name;

	/**
	 * When true, partial chunks are always padded to 4 characters.
	 */
	final boolean addPadding;
	
	/**
	 * Padding character to use, if padding enabled (see {@link #addPadding})
	 */
	final char paddingChar;

	/**
	 * Maximum number of encoded base64 characters to output during encoding
	 * before inserting an escaped linefeed
	 */
	final int maxLineLength;
	
	/*
	/**********************************************************************
	/* Decoding table
	/**********************************************************************
	 */
	
	/**
	 * Lookup table used for decoding Base64 content.
	 * Each index represents a 7-bit ASCII character, where values are
	 * either {@link #PAD_INDEX} - for marker character used for padding,
	 * {@link #INVALID_INDEX} for invalid characters (ones that are not
	 * included in base64 alphabet), and non-negative integers
	 * to indicate 6-bit data values used for decoding.
	 */
	private final int[] decodeTable = new int[128];
	
	private final char[] encodeChars = new char[64];

	private final byte[] encodeBytes = new byte[64];
	
	/*
	/**********************************************************************
	/* Construction
	/**********************************************************************
	 */

	public Base64Alphabet(String name, String encodeString,
			boolean addPadding, char paddingChar, int maxLineLength)
	{
		this.name = name;
		this.addPadding = addPadding;
		this.paddingChar = paddingChar;
		this.maxLineLength = maxLineLength;

		int alphaLen = encodeString.length();
		
		// Every character must be below 128. A higher one throws when indexing decodeTable, and
		// the byte cast would truncate it.
		if (alphaLen != 64) {
			throw new IllegalArgumentException("Base64Alphabet length must be exactly 64 (was "+alphaLen+")");
		}
		encodeString.getChars(0, alphaLen, this.encodeChars, 0);
		Arrays.fill(decodeTable, INVALID_INDEX);
		
	    // Ok, fill in char/byte encoding lookups:
		for (int i = 0; i < alphaLen; ++i) {
			char ch = encodeChars[i];
			encodeBytes[i] = (byte) ch; // note: must be ascii
			decodeTable[ch] = i;
		}
		
		if (addPadding) {
			// The padding character needs to be below 128 only when padding is on. It overrides
			// any alphabet entry for the same character.
			decodeTable[paddingChar] = PAD_INDEX;
		}
	}

	/**
	 * "Copy constructor" used when constructing variants
	 * 
	 * @param base alphabet whose tables are copied
	 * @param newName symbolic name of the new alphabet
	 */
	public Base64Alphabet(Base64Alphabet base,
			String newName, boolean addPadding, char paddingChar, int maxLineLength)
	{
		this.name = newName;
		// First, fill in plain old copies
		System.arraycopy(base.encodeBytes, 0, this.encodeBytes, 0, base.encodeBytes.length);
		System.arraycopy(base.encodeChars, 0, this.encodeChars, 0, base.encodeChars.length);
		// The decode table is copied unchanged, so its padding entry stays that of base even when
		// paddingChar differs.
		System.arraycopy(base.decodeTable, 0, this.decodeTable, 0, base.decodeTable.length);

		// and then set padding and line length
		this.addPadding = addPadding;
		this.paddingChar = paddingChar;
		this.maxLineLength = maxLineLength;
	}

	public Base64Alphabet(Base64Alphabet base,
			String newName, int maxLineLength) {
		this(base, newName, base.addPadding, base.paddingChar, maxLineLength);
	}

	/*
	/**********************************************************************
	/* Public API, configuration
	/**********************************************************************
	 */
	
	/**
	 * Accessor for symbolic name given to this alphabet instance
	 */
	public String getName() { return name; }

	/**
	 * Accessor for checking whether this instance uses padding
	 * or not
	 */
	public boolean isAddPadding() { return addPadding; }
	
	public boolean isPadding(final char c) { return (c == paddingChar); }
	
	public boolean isPadding(final int ch) {return (ch == paddingChar); }
	
	public char getPaddingChar() { return paddingChar; }
	
	public byte getPaddingByte() { return (byte) paddingChar; }
	
	/**
	 * Accessor for the maximum number of encoded characters per line.
	 */ 
	public int getMaxLineLength() { return maxLineLength; }

	/*
	/**********************************************************************
	/* Public API, decoder mapping
	/**********************************************************************
	 */

	/**
	 * Lookup method used by decoder, for figuring out matching
	 * amount of 6-bit data value for given input character
	 * 
	 * @param ch Input character to decode
	 * 
	 * @return Either 6-bit non-negative data value, or one of
	 *   constants {@link Base64Alphabet#PAD_INDEX} (if character is
	 *   padding character); {@link Base64Alphabet#INVALID_INDEX} to
	 *   denote unrecognized characters
	 */
	public int decodeIndex(char ch)
	{
		// Characters above 127 are never in the table and count as invalid.
		return (ch <= 127) ? decodeTable[ch] : INVALID_INDEX;
	}

	public int decodeIndex(int ch)
	{
		return (ch <= 127) ? decodeTable[ch] : INVALID_INDEX;
	}

	public int decodeIndex(byte b)
	{
		// bytes are signed: non-ASCII values are negative
		return (b >= 0) ? decodeTable[b] : INVALID_INDEX;
	}

	/*
	/**********************************************************************
	/* Public API, encoding mapping
	/**********************************************************************
	 */

	/**
	 * @param index 6-bit index to map to aphanumeric character
	 * 
	 * @return Character as lookup up normal Base64 alphabet matching
	 *   given index.
	 */
	public char encodeChar(int index)
	{
		return encodeChars[index];
	}

	/**
	 * bits carries 3 input bytes in bits 0–23, first byte highest. Four characters are written, so
	 * encoded needs 4 free slots. The return value is the advanced pointer. For example, "Man"
	 * (0x4D616E) gives indices 19,22,5,46, which is "TWFu".
	 */
	public int encodeTriplet(int bits, char[] encoded, int outPtr)
	{
		// And spit out
		encoded[outPtr++] = encodeChars[(bits >> 18) & 0x3F];
		encoded[outPtr++] = encodeChars[(bits >> 12) & 0x3F];
		encoded[outPtr++] = encodeChars[(bits >> 6) & 0x3F];
		encoded[outPtr++] = encodeChars[bits & 0x3F];
		return outPtr;
	}

	public void appendTriplet(StringBuilder sb, int bits) {
		sb.append(encodeChars[(bits >> 18) & 0x3F]);
		sb.append(encodeChars[(bits >> 12) & 0x3F]);
		sb.append(encodeChars[(bits >> 6) & 0x3F]);
		sb.append(encodeChars[bits & 0x3F]);
	}

	/**
	 * outputBytes is the count of leftover input bytes (1 or 2), held in the upper bits of bits.
	 * With padding, 4 characters are always written, for example one byte gives "xx=="; without
	 * padding, 2 or 3 are written.
	 */
	public int encodePartial(int bits, int outputBytes, char[] encoded, int outPtr)
	{
		encoded[outPtr++] = encodeChars[(bits >> 18) & 0x3F];
		encoded[outPtr++] = encodeChars[(bits >> 12) & 0x3F];
		if (addPadding) {
			encoded[outPtr++] = (outputBytes == 2) ?
					encodeChars[(bits >> 6) & 0x3F] : paddingChar;

			encoded[outPtr++] = paddingChar;
		} else { // no padding
			if (outputBytes == 2) {
				encoded[outPtr++] = encodeChars[(bits >> 6) & 0x3F];
			}
		}
		return outPtr;
	}
	
	
	public void appendPartial(StringBuilder sb, int bits, int outputBytes)
	{
		sb.append(encodeChars[(bits >> 18) & 0x3F]);
		sb.append(encodeChars[(bits >> 12) & 0x3F]);
		if (addPadding) {
			sb.append((outputBytes == 2) ?
					encodeChars[(bits >> 6) & 0x3F] : paddingChar);

			sb.append(paddingChar);
		} else { // no padding
			if (outputBytes == 2) {
				sb.append(encodeChars[(bits >> 6) & 0x3F]);
			}
		}
	}

	/**
	 * @param index 6-bit index to map to aphanumeric character
	 * 
	 * @return Byte of the alphabet matching given index.
	 */
	public byte encodeByte(int index)
	{
		return encodeBytes[index];
	}
	
	public int encodeTriplet(int bits, byte[] encoded, int outPtr)
	{
		// And spit out
		encoded[outPtr++] = encodeBytes[(bits >> 18) & 0x3F];
		encoded[outPtr++] = encodeBytes[(bits >> 12) & 0x3F];
		encoded[outPtr++] = encodeBytes[(bits >> 6) & 0x3F];
		encoded[outPtr++] = encodeBytes[bits & 0x3F];
		return outPtr;
	}
	
	public int encodePartial(int bits, int outputBytes, byte[] encoded, int outPtr)
	{
		encoded[outPtr++] = encodeBytes[(bits >> 18) & 0x3F];
		encoded[outPtr++] = encodeBytes[(bits >> 12) & 0x3F];
		if (addPadding) {
			byte pb = (byte) paddingChar;
			encoded[outPtr++] = (outputBytes == 2) ?
					encodeBytes[(bits >> 6) & 0x3F] : pb;

			encoded[outPtr++] = pb;
		} else { // no padding
			if (outputBytes == 2) {
				encoded[outPtr++] = encodeBytes[(bits >> 6) & 0x3F];
			}
		}
		return outPtr;
	}	

	/*
	/**********************************************************************
	/* Convenience methods for converting
	/**********************************************************************
	 */

	public String encode(byte[] input) {
		return encode(input, false);
	}
	
	public String encode(byte[] input, boolean addQuotes)
	{
		final int inputEnd = input.length;
		// The capacity is about 1.375 times the input, close to the 4/3 ratio with room for
		// linefeeds. For example, 24 bytes reserve 33 for 32 characters.
		StringBuilder sb = new StringBuilder(inputEnd + (inputEnd>>2) + (inputEnd>>3));

		char quoteChar = 0;
		if (addQuotes) {
			quoteChar = '"';
			sb.append(quoteChar);
		}

		final int lineLen;
		int chunksBeforeLF;
		// This is the number of 3-byte chunks per line; MIME's 76 gives 19. A line length below 4
		// gives 0, which inserts a linefeed after every chunk.
		lineLen = getMaxLineLength() >> 2;
		chunksBeforeLF = lineLen;
		
		// apart from main encoding loop, handling linefeeds
		// makes this more complicated...
		int inputPtr = 0;
		for (int safeInputEnd = inputEnd-3; inputPtr <= safeInputEnd; ) {
			// The first byte is not masked. Its sign bits land above bit 23 and are dropped by the
			// 0x3F masks.
			int b24 = ((int) input[inputPtr++]) << 8;
			b24 |= ((int) input[inputPtr++]) & 0xFF;
			b24 = (b24 << 8) | (((int) input[inputPtr++]) & 0xFF);
			appendTriplet(sb, b24);
			if (--chunksBeforeLF <= 0) {
				// escaped linefeed: backslash followed by 'n'
				sb.append('\\');
				sb.append('n');
				chunksBeforeLF = lineLen;
			}
		}

		// And then partial chunk
		int inputLeft = (inputEnd - inputPtr); // 0, 1 or 2
		if (inputLeft > 0) {
			int b24 = ((int) input[inputPtr++]) << 16;
			if (inputLeft == 2) {
				b24 |= (((int) input[inputPtr++]) & 0xFF) << 8;
			}
			appendPartial(sb, b24, inputLeft);

		}
		
		// closing quotes, if any
		if (quoteChar != 0) {
			sb.append(quoteChar);
		}
		
		return sb.toString();
	}
	
	/*
	/**********************************************************************
	/* Overridden standard methods
	/**********************************************************************
	 */

	@Override
	public String toString() { return name; }

}
