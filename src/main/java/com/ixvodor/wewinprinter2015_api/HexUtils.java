/*
 * Static helpers that convert between strings, bytes and hexadecimal text. stringToHex and
 * hexToString use UTF-8 and lowercase digits, while encodeHex and decodeHex use the platform
 * default charset and the uppercase table. hexToPackedBytes packs hex digits two at a time through
 * combineNibbles. No state is kept beyond the constant digit table.
 */
package com.ixvodor.wewinprinter2015_api;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.Locale;

/**
 * 字节工具类
 */
class HexUtils {
	/**
	 * A digit's index in this table is its value, so decodeHex maps only these uppercase
	 * characters to their values.
	 */
	private static String hexStr = "0123456789ABCDEF";

	/**
	 * 将字符串转换为16进制字符串
	 */
	public static String stringToHex(String str) {
		// Two lowercase digits for each byte of the string in UTF-8, the form hexToString reads
		// back. For example, 'A' gives "41" and '\n' gives "0a".
		String hex = "";
		byte[] bytes = str.getBytes(Charset.forName("utf-8"));
		for (int i = 0; i < bytes.length; i++) {
			int ch = (int) bytes[i];
			hex += String.format(Locale.US, "%02x", ch & 0xFF);
		}
		return hex;
	}

	/**
	 * 将16进制字符串转换为普通字符串
	 */
	public static String hexToString(String hex) {
		// An odd-length input drops its last digit. A pair that does not parse leaves that byte at
		// 0, and the loop goes on.
		byte[] bts = new byte[hex.length() / 2];
		for (int i = 0; i < bts.length; i++) {
			// 参数包含非法字符时会抛出异常，此处捕获后继续
			try {
				bts[i] = (byte) (Integer.parseInt(
						hex.substring(2 * i, 2 * i + 2), 16) & 0xff);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			hex = new String(bts, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hex;
	}

	public static String encodeHex(String str) {
		byte[] bytes = str.getBytes();
		StringBuilder sb = new StringBuilder(bytes.length * 2);

		for (int i = 0; i < bytes.length; i++) {
			// The high nibble comes first: byte 0x4A gives '4' and then 'A'.
			sb.append(hexStr.charAt((bytes[i] & 0xF0) >> 4));
			sb.append(hexStr.charAt((bytes[i] & 0x0F) >> 0));
		}

		return sb.toString();
	}

	public static String decodeHex(String str) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream(str.length() / 2);

		// Reads two characters per step, so an odd-length input makes charAt(i + 1) throw.
		for (int i = 0; i < str.length(); i += 2)
			baos.write((hexStr.indexOf(str.charAt(i)) << 4)
					| hexStr.indexOf(str.charAt(i + 1)));

		// Decodes with the platform default charset, matching the getBytes() call in encodeHex.
		return new String(baos.toByteArray());
	}

	/**
	 * Prints each byte as two uppercase digits followed by a space, with a newline after the last
	 * byte. A null or empty array prints nothing.
	 */
	public static void printHex(byte[] b) {
		if (b == null)
			return;
		String tmp = "";
		for (int i = 0; i < b.length; i++) {
			tmp = Integer.toHexString(b[i] & 0xFF);
			if (tmp.length() == 1) {
				tmp = '0' + tmp;
			}
			System.out.print(tmp.toUpperCase(Locale.US) + " ");
			if (i == b.length - 1) {
				System.out.print("\n");
			}
		}
	}

	/**
	 * Gives the same digits as printHex, joined with no separator: {0x0A, 0xFF} gives "0AFF".
	 */
	public static String bytesToHex(byte[] b) {
		String tmp = "";
		String str = "";
		for (int i = 0; i < b.length; i++) {
			tmp = Integer.toHexString(b[i] & 0xFF);
			if (tmp.length() == 1) {
				tmp = '0' + tmp;
			}
			str += tmp.toUpperCase(Locale.US);
		}
		return str;
	}

	/**
	 * 将两个ASCII字符合成一个字节；
	 * 如："EF"--> 0xEF
	 * 
	 * @param b1
	 *            byte
	 * @param b2
	 *            byte
	 * @return byte
	 */
	public static byte combineNibbles(byte b1, byte b2) {
		byte ret;

		// 去0x,转为ascII
		String s1 = new String(new byte[] { b1 });
		String s2 = new String(new byte[] { b2 });

		// Byte.decode reads each character as one hex digit from 0 to F. A non-hex character makes
		// it throw NumberFormatException.
		byte r1 = Byte.decode("0x" + s1);
		byte r2 = Byte.decode("0x" + s2);

		// r1 goes into the high nibble and r2 is XORed into the low one. The bits do not overlap,
		// so this acts as OR: 'E','F' gives 0xE0 ^ 0x0F = 0xEF.
		ret = (byte) (r1 << 4);
		ret ^= r2;
		return ret;
	}

	/**
	 * 将指定字符串用转换为Byte[] 如果Length是偶数，则正常 如果Length是奇数,则自动补0再处理
	 * 
	 * @param str
	 *            String
	 * @return byte[]
	 */
	public static byte[] hexToPackedBytes(String str) {

		// The result is always eight bytes long. Digits past the sixteenth are ignored, and bytes
		// left unfilled stay 0.
		int tableLength = 8;

		byte[] rtnbytes = new byte[tableLength];

		// An odd length gets a leading zero, so "ABC" is read as "0ABC" and gives 0x0A, 0xBC, then
		// six zero bytes.
		if (str.length() % 2 == 1 || str.length() == 1)
			str = "0" + str;

		byte[] sbytes = str.getBytes();

		for (int iindex = 0; iindex < tableLength; iindex++) {
			if (iindex * 2 >= sbytes.length || iindex * 2 + 1 >= sbytes.length)
				break;
			byte b1 = sbytes[iindex * 2];
			byte b2 = sbytes[iindex * 2 + 1];
			rtnbytes[iindex] = combineNibbles(b1, b2);
		}

		return rtnbytes;
	}

	/**
	 * 将int型值转换为HEX
	 */
	public static String intToHex(int value) {
		String str;
		// Only the low 16 bits are kept, and an odd digit count is padded to even with lowercase
		// digits: 0xABC gives "0abc", 5 gives "05", and 0x12345 gives "2345".
		str = Integer.toHexString(value & 0xFFFF);

		if (str.length() == 1 || str.length() % 2 == 1)
			str = '0' + str;
		return str;
	}

}
