// Stand-in for the AMap location SDK's helper com.amap.api.location.core (obfuscated name kept as the caller
// writes it): a(bytes) writes the bytes as lower-case hexadecimal, two digits each.
package com.amap.api.location.core;

public class b_2 {
	public static String a(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}
}
