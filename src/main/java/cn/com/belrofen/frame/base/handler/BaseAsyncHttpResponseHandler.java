/*
 * Keeps the response text of an HTTP call, or 100001 on failure, then wakes a thread waiting on
 * obj; that thread must already be in obj.wait(), or the notify is missed.
 */
package cn.com.belrofen.frame.base.handler;

import com.loopj.android.http.AsyncHttpResponseHandler;

public class BaseAsyncHttpResponseHandler extends AsyncHttpResponseHandler {

	private String responseText;

	private Object obj;

	public BaseAsyncHttpResponseHandler(Object obj) {
		this.obj = obj;
	}

	@Override
	public void onFailure(Throwable error, String content) {
		super.onFailure(error, content);
		setResponseText("100001");
		synchronized (obj) {
			obj.notify();
		}
	}

	@Override
	public void onSuccess(String content) {
		super.onSuccess(content);
		setResponseText(content);
		synchronized (obj) {
			obj.notify();
		}
	}

	public String getResponseText() {
		return responseText;
	}

	public void setResponseText(String responseText) {
		this.responseText = responseText;
	}

}
