/*
 * Converts between text, byte arrays and hex strings. stringToHex and hexToString form a pair
 * using UTF-8 and lowercase digits. encodeHex and decodeHex form a pair using the platform default
 * charset and the uppercase HEX_DIGITS table. bytesToHex and printHex only format bytes, and
 * hexToBytes uses combineNibbles to pack hex text into a fixed 8-byte array.
 */
package com.ixvodor.printer;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.Locale;

public class HexUtils {
	
	private static String HEX_DIGITS = "0123456789ABCDEF";
	
    //字符串转换成十六进制字符串
    public static String stringToHex(String str) {
        // Two lowercase digits for each byte of the string in UTF-8, the form hexToString reads
        // back, so "A\n" gives "410a".
        String result = "";
        byte[] bytes = str.getBytes(Charset.forName("utf-8"));
        for (int i=0; i < bytes.length; i++) {
            String resultstr = String.format(Locale.US, "%02x", bytes[i] & 0xFF);
            result += resultstr ;
        }
        return result;
    }
    
    //十六进制字符串转换成字符串
    public static String hexToString (String hex) {    	
    	// The integer division drops an odd trailing digit; a pair that fails to parse leaves a
    	// zero byte and the loop continues.
    	byte[] bts = new byte[hex.length() / 2];
    	
    	for (int i = 0; i < bts.length; i++) {
    	    try
    	    {
    	       bts[i] = (byte) (Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16) & 0xFF);
    	    }
    	    catch (Exception e)
    	    {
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
    
    // 用16进制字符串编码字节数组
    public static String encodeHex(String value) {
        byte[] bytes = value.getBytes();
    	StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // Example: "A" is byte 0x41, giving '4' from the high nibble and '1' from the low
            // nibble.
            sb.append( HEX_DIGITS.charAt((bytes[i] & 0xf0) >> 4));
            sb.append( HEX_DIGITS.charAt((bytes[i] & 0x0f) >> 0));
        }
        return sb.toString();
    }

    // 将16进制字符串解码为字符串
    public static String decodeHex(String encoded) {
    	ByteArrayOutputStream baos = new ByteArrayOutputStream(encoded.length() / 2);
        for (int i=0; i < encoded.length(); i+=2 ) {
            // Digits are looked up in HEX_DIGITS, so only uppercase input decodes correctly, and
            // an odd length makes charAt(i+1) throw.
            baos.write((HEX_DIGITS.indexOf(encoded.charAt(i)) << 4 | HEX_DIGITS.indexOf(encoded.charAt(i+1))));
        }
        return new String(baos.toByteArray());
    }
    
    public static void printHex(byte[] b)
    {
    	if (b == null) {
    		return;
    	}
	    for (int i = 0; i < b.length; i++)
	    {
	        //打印16进制数，当长度为1时，补0
	        String hex = Integer.toHexString(b[i] & 0xFF);
	        // Example: 0x0A gives "a", which is padded to "0A" and then uppercased.
	        if (hex.length() == 1)
	        {
	            hex = '0' + hex;
	        }
	        System.out.print(hex.toUpperCase() + " ");
	        //换行
	        if (i == b.length - 1)
	        {
	            System.out.print("\n");
	        }
	    }
	}
    
    public static String bytesToHex(byte[] bytes) {
    	String result = "";
        for (int i = 0; i < bytes.length; i++) {
            String hexString = Integer.toHexString(bytes[i] & 0xFF);
            if (hexString.length() == 1){
                hexString = '0' + hexString;
            }
            result += hexString.toUpperCase();
        }
        return result;
    }

    /**
     * Takes two ASCII hex digit characters as bytes, not nibble values; any non-hex character
     * makes Byte.decode throw. Example: 'A' and 'B' decode to 10 and 11, and (10 << 4) ^ 11 is
     * 0xAB.
     */
    public static byte combineNibbles(byte b1, byte b2) {
        byte result;
        byte b1Byte = Byte.decode("0x" + new String(new byte[] { b1 }));
        byte b2Byte = Byte.decode("0x" + new String(new byte[] { b2 }));
        result = (byte) (b1Byte << 4);
        result = (byte) (result ^ b2Byte);
        return result;
    }
    
    /**
     * The result is always 8 bytes. An odd-length key gets a leading '0', digits past the
     * sixteenth are ignored, and a short key leaves trailing zero bytes. Example: "ABC" becomes
     * "0ABC" and yields 0A BC 00 00 00 00 00 00.
     */
    public static byte[] hexToBytes(String key) {
    	byte[] bytes = new byte[8];    	
    	//还原奇数位左边的NULL
    	if (key.length() % 2 == 1 || key.length() == 1) {
    		key = "0" + key;
    	}
    	byte[] src = key.getBytes();
        for (int i = 0; i < bytes.length; i++) {
        	if (i * 2 >= src.length || i * 2 + 1 >= src.length) {
        		break;
        	}
            bytes[i] = combineNibbles(src[i * 2], src[i * 2 + 1]);
        }
        return bytes;
    }
    
    //将整型转化为2字节的16进制不带0x的字符串
    public static String toHexWord(int number) {
    	// Masking keeps only the low 16 bits, so 0x12345 becomes "2345". An odd-length result gets
    	// one leading zero: 5 gives "05" and 0x123 gives "0123", while 0x10 stays "10".
    	String hexStr = Integer.toHexString(number & 0xFFFF);
    	//补齐高位的NULL
    	if (hexStr.length() == 1 || hexStr.length() % 2 == 1) {
    		hexStr = '0' + hexStr;
    	}
    	return hexStr;
    }
}
