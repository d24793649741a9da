package cn.com.belrofen.business.util;

import java.util.Random;

/**
 * 随机数字串
 */
public class RandomPass {

	private static final Random RANDOM = new Random();

	/**
	 * 生成8位随机数字串
	 */
	public static String genRandomNum() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 8; i++) {
			sb.append(RANDOM.nextInt(10));
		}
		return sb.toString();
	}
}
