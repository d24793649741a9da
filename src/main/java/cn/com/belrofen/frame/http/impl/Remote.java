/*
 * Holds one process-wide CommonRemote and logs every varargs post. Any failure in that post
 * becomes an empty reply instead of an exception.
 */
package cn.com.belrofen.frame.http.impl;

import cn.com.belrofen.business.util.ITag;
import cn.com.belrofen.frame.config.Config;

import java.util.Arrays;

public class Remote extends CommonRemote {

	private static Remote ahRemote;
	
	private Remote(Config config) {
		super(config);
	}

	public static Remote getInstance(Config config) {
		// Only the first call's Config is used; later calls return the existing instance and
		// ignore their argument.
		if (null == ahRemote) {
			ahRemote = new Remote(config);
		}
		return ahRemote;
	}
	
	@Override
	public String doPost(String url, Object... params)  {
		ITag.showLog("frame",url+"["+ Arrays.asList(params) +"]");
		// On failure the empty string is returned, so find's JSON parse fails and it returns an
		// empty map.
		String datas = "";
		try {
			datas = super.doPost(url, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datas;
	}
}
