/*
 * Runs an HTTP POST built from a BaseAsyncRequest. The BaseAsyncResponse handler receives the
 * result.
 */
package cn.com.belrofen.frame.base.thread;

import cn.com.belrofen.frame.http.request.BaseAsyncRequest;
import cn.com.belrofen.frame.http.response.BaseAsyncResponse;

import com.loopj.android.http.AsyncHttpClient;

public class BaseRequestThread extends BaseThread {
	private BaseAsyncRequest request;
	private BaseAsyncResponse response;
	private AsyncHttpClient client = new AsyncHttpClient();

	public BaseRequestThread(String name, BaseAsyncRequest request, BaseAsyncResponse response) {
		super(name);
		this.response = response;
		this.request = request;
	}

	@Override
	public void run() {
		// Timeout of 60 seconds, given in milliseconds.
		client.setTimeout(60*1000);
		client.post(request.getContext(), request.getUrl(), request.getParams(), response);
	}
}
