package cn.com.belrofen.business.util;

import android.util.Base64;

import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 密码加解密(AES，结果为URL安全的Base64文本，保存到配置文件时不被编码改变)及密码规则校验。
 * 本地库ag_user.user_password与服务端保存的都是加密后的密码。
 */
public class Encryptor {

	private static final int BASE64 = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;

	private static final byte[] KEY = "cn.belrofen.vpip".getBytes();

	/** 大写字母、小写字母、数字、特殊符号 */
	private static final Pattern[] PASS_RULES = { Pattern.compile("[A-Z]"), Pattern.compile("[a-z]"),
			Pattern.compile("[0-9]"), Pattern.compile("[^A-Za-z0-9]") };

	/**
	 * 加密密码
	 */
	public static String encrypt(String password) {
		if (ValidateUtil.empty(password)) {
			return "";
		}
		try {
			byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(password.getBytes("UTF-8"));
			return Base64.encodeToString(out, BASE64);
		} catch (Exception e) {
			ITag.showErrorLog("ENCRYPTOR", e.getMessage());
			return "";
		}
	}

	/**
	 * 解密encrypt加密的密码，无法解密时返回空串
	 */
	public static String decryptPWD(String encrypted) {
		if (ValidateUtil.empty(encrypted)) {
			return "";
		}
		try {
			byte[] out = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(encrypted, BASE64));
			return new String(out, "UTF-8");
		} catch (Exception e) {
			ITag.showErrorLog("ENCRYPTOR", e.getMessage());
			return "";
		}
	}

	/**
	 * 密码必须包含大写字母、小写字母、数字、特殊符号
	 */
	public static boolean valid_pass(String password) {
		if (password == null) {
			return false;
		}
		for (Pattern rule : PASS_RULES) {
			if (!rule.matcher(password).find()) {
				return false;
			}
		}
		return true;
	}

	private static Cipher cipher(int mode) throws Exception {
		Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
		c.init(mode, new SecretKeySpec(KEY, "AES"));
		return c;
	}
}
