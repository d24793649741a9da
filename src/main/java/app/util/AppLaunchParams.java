package app.util;

import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * Launch parameters of a platform app, read from the query string the platform answers with
 * (area=..&account=..&data=..&data=..); each is handed on to the launched app as an extra.
 */
public class AppLaunchParams {
	private ArrayList<String> data = new ArrayList<String>();
	private String area;
	private String account;
	private String attr;
	private String baseUrl;
	private String userInfo;
	private String use4A;
	private String roamingTicket;

	public static AppLaunchParams parse(String query) throws Exception {
		AppLaunchParams params = new AppLaunchParams();
		String s = query == null ? "" : query.trim();
		if (s.indexOf('?') >= 0)
			s = s.substring(s.indexOf('?') + 1);
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq <= 0)
				continue;
			String key = pair.substring(0, eq);
			String value = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			if ("data".equals(key))
				params.data.add(value);
			else if ("area".equals(key))
				params.area = value;
			else if ("account".equals(key))
				params.account = value;
			else if ("attr".equals(key))
				params.attr = value;
			else if ("baseUrl".equals(key))
				params.baseUrl = value;
			else if ("userinfo".equals(key))
				params.userInfo = value;
			else if ("FLAG_USE_4A".equals(key))
				params.use4A = value;
			else if ("FLAG_ROAMING_TICKET".equals(key))
				params.roamingTicket = value;
		}
		return params;
	}

	public ArrayList<String> getData() {
		return data;
	}

	public String getArea() {
		return area;
	}

	public String getAccount() {
		return account;
	}

	public String getAttr() {
		return attr;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public String getUserInfo() {
		return userInfo;
	}

	public String getUse4A() {
		return use4A;
	}

	public String getRoamingTicket() {
		return roamingTicket;
	}
}
