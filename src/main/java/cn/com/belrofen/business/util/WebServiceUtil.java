package cn.com.belrofen.business.util;

import java.io.IOException;
import java.util.Map;

import org.c.a.m;
import org.c.a.o;
import org.e.a.a_2;

/**
 * Static helpers that build and send one SOAP call.
 */
public class WebServiceUtil {

	public static m call(final String url, final String nameSpace,
			final String methodName, final String serviceAction,
			final Map<String, Object>[] params) throws IOException, a_2 {
		// -1 selects the default envelope version, and dotNet is turned on.
		return call(url, nameSpace, methodName, serviceAction, params, -1, true);
	}

	/**
	 * @param enveloperVersion 小于0时使用 SOAP 1.1
	 * @param dotNet
	 *            [.net]
	 */
	public static m call(final String url,
			final String nameSpace, final String methodName,
			final String serviceAction, final Map<String, Object>[] params,
			final int enveloperVersion, final boolean dotNet)
			throws IOException, a_2 {

		return callMethod(url, nameSpace, methodName, serviceAction, params,
				enveloperVersion, dotNet);
	}

	public static m callMethod(final String url,
			final String nameSpace, final String methodName,
			final String serviceAction, final Map<String, Object>[] params,
			final int enveloperVersion, final boolean dotNet)
			throws IOException, a_2 {

		/*
		 * 实例化SoapObject对象，其中第一个参数表示命名空间，第二个参数表示方法名。
		 */
		m soapObject = new m(nameSpace,
				methodName);
		// 传递参数
		for (int i = 0; i < params.length; i++) {
			// params and each map in it must be non-null. Properties are added in array order,
			// then in each map's iteration order.
			for (Map.Entry<String, Object> entry : params[i].entrySet()) {
				soapObject.f(entry.getKey(), entry.getValue());
			}
		}

		// 110 即 SOAP 1.1
		int evp = (enveloperVersion < 0 ? 110
				: enveloperVersion);
		o soapEnveloper = new o(
				evp);
		soapEnveloper.m = soapObject;
		/**
		 * 设置该方法来访问.net开发的web service.
		 */
		soapEnveloper.D = dotNet;

		org.c.b.a_2 httpTransportSE = new org.c.b.a_2(
				url);
		// Transport failures propagate to the caller as the declared exceptions.
		httpTransportSE.a(serviceAction, soapEnveloper);

		// A response that is not of type m fails here with ClassCastException.
		m resultSOAP = (m) soapEnveloper
				.b();

		return resultSOAP;
	}
}
