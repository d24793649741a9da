package com.store;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
	private String transformation = "AES/CBC/PKCS5Padding";
	private Cipher encryptCipher = null;
	private Cipher decryptCipher = null;
	
	AesCipher(){
		try {
			byte[] key = "YOUR_AES_KEY_16B".getBytes("UTF-8");
			SecretKeySpec skey = new SecretKeySpec(key, "AES");

			encryptCipher = Cipher.getInstance(this.transformation);
			IvParameterSpec iv = new IvParameterSpec("YOUR_AES_IV_16B_".getBytes("UTF-8"));
			encryptCipher.init(Cipher.ENCRYPT_MODE, skey, iv);
			
			decryptCipher = Cipher.getInstance(this.transformation);
			decryptCipher.init(Cipher.DECRYPT_MODE, skey,iv);
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	}
	
	String decrypt(String data,String charset){
		if(data==null || data.length()==0) return null;
		String str = null;
		try {
			byte[] decryptFrom = fromHex(data);
			byte[] decryptFinal = decryptCipher.doFinal(decryptFrom);
			str = new String(decryptFinal,charset);
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
		return str;
	}
	
	static String toHex(byte buf[]) {
		StringBuilder result = new StringBuilder("");
		String singleHex = ""; 
		for(byte b:buf){
			singleHex = Integer.toHexString(b & 0xFF);
			if(singleHex.length()==1){
				result.append(String.format("0%s", singleHex));
			}else{
				result.append(singleHex);
			}
		}

		return result.toString();
	}
	
	private byte[] fromHex(String hexString) {
		if(hexString==null || hexString.length()==0 || (hexString.length()%2)!=0) return null;
		byte[] result = null;
		try {
			result = new byte[hexString.length()/2];

			StringBuilder sb = new StringBuilder();
			String hexItem = null;
			for(int i=0,j=0;i<hexString.length();i+=2,j++){
				sb.delete(0, sb.length());
				sb.append("0X");
				sb.append(hexString.substring(i, i+2));
				hexItem = sb.toString();
				result[j] = (byte) Integer.decode(hexItem).intValue();
			}
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
		return result;
	}
	
	public static String bytesToString(byte[] bs)
	  {
	    String result = "";
	    if (bs != null)
	      try
	      {
	        result = com.amap.api.location.core.b_2.a(bs);
	      } catch (Exception ignore) {
	      }
	    return result;
	  }
}
