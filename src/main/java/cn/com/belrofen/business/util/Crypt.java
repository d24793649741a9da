package cn.com.belrofen.business.util;

/**
 * 配置值的存取：所有配置值都经由此类读写。
 * 配置值按原样存放(同一键既经由本类读取，也被直接读取)，故读写均原样返回。
 */
public class Crypt {

	/**
	 * 取得存放的配置值
	 * 
	 * @param stored
	 *            配置文件中存放的值
	 * @return 配置值，存放的值为null时返回null
	 */
	public static String getProperty(Object stored) {
		return stored == null ? null : stored.toString();
	}

	/**
	 * 取得要存放的配置值
	 * 
	 * @param value
	 *            配置值
	 * @return 存放到配置文件中的值，配置值为null时返回null
	 */
	public static String setProperty(Object value) {
		return value == null ? null : value.toString();
	}
}
