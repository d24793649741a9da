/*
 * Sends one SOAP request through ksoap2 and returns the response body as a SoapObject. Both call
 * overloads go to callMethod; the short one picks SOAP 1.1 and .NET mode. All parameter maps are
 * flattened into properties of a single request object. Network and XML errors are passed to the
 * caller as IOException or XmlPullParserException.
 */
package cn.com.belrofen.business.util;

import java.io.IOException;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

public class WebServiceUtil {

	public static SoapObject call(final String url, final String nameSpace,
			final String methodName, final String serviceAction,
			final Map<String, Object>[] params) throws IOException, XmlPullParserException {
		// The -1 makes callMethod choose SOAP 1.1.
		return call(url, nameSpace, methodName, serviceAction, params, -1, true);
	}

	/**
	 * @param enveloperVersion 小于0时使用 SOAP 1.1
	 * @param dotNet
	 *            [.net]
	 */
	public static SoapObject call(final String url,
			final String nameSpace, final String methodName,
			final String serviceAction, final Map<String, Object>[] params,
			final int enveloperVersion, final boolean dotNet)
			throws IOException, XmlPullParserException {

		return callMethod(url, nameSpace, methodName, serviceAction, params,
				enveloperVersion, dotNet);
	}

	public static SoapObject callMethod(final String url,
			final String nameSpace, final String methodName,
			final String serviceAction, final Map<String, Object>[] params,
			final int enveloperVersion, final boolean dotNet)
			throws IOException, XmlPullParserException {

		/*
		 * 实例化SoapObject对象，其中第一个参数表示命名空间，第二个参数表示方法名。
		 */
		SoapObject soapObject = new SoapObject(nameSpace,
				methodName);
		// 传递参数
		for (int i = 0; i < params.length; i++) {
			// params and each map in it must be non-null. The entries of all maps become
			// properties of the single request, in array order.
			for (Map.Entry<String, Object> entry : params[i].entrySet()) {
				soapObject.addProperty(entry.getKey(), entry.getValue());
			}
		}

		// 110 即 SOAP 1.1
		int evp = (enveloperVersion < 0 ? 110
				: enveloperVersion);
		SoapSerializationEnvelope soapEnveloper = new SoapSerializationEnvelope(
				evp);
		soapEnveloper.bodyOut = soapObject;
		/**
		 * 设置该方法来访问.net开发的web service.
		 */
		soapEnveloper.dotNet = dotNet;

		org.ksoap2.transport.HttpTransportSE httpTransportSE = new org.ksoap2.transport.HttpTransportSE(
				url);
		// A blocking HTTP call, so it must run off the Android main thread; serviceAction is sent
		// as the SOAP action.
		httpTransportSE.call(serviceAction, soapEnveloper);

		// A response that is not of type SoapObject fails here with ClassCastException.
		SoapObject resultSOAP = (SoapObject) soapEnveloper
				.getResponse();

		return resultSOAP;
	}
}
