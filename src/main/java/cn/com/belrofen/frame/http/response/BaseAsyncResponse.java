/*
 * Adapts the AsyncHttpResponseHandler callbacks to three optional jobs that all receive the same
 * stored response text. On success the body becomes that text, and on failure the error message or
 * exception message does; then the matching job runs. The finish job runs after the base class's
 * onFinish and reads whichever text success or failure stored last.
 */
package cn.com.belrofen.frame.http.response;

import cn.com.belrofen.business.util.ITag;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.frame.base.thread.runnable.BaseResponseRunnable;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/** 
 *
 * 网络请求返回监听器 
 *  
 */  
public class BaseAsyncResponse extends AsyncHttpResponseHandler {

	/** 
     * 失败请求结束后的处理工作 
     */  
	private BaseResponseRunnable failureJob;
	 /** 
     * 成功请求结束后的处理工作 
     */  
	private BaseResponseRunnable successJob;
    /** 
     * 任意请求结束后的请求工作 
     */  
	private BaseResponseRunnable finishJob;
    /** 
     * 消息通知类 
     */  
	private Object notifyObject;
    /** 
     * 日志标签 
     */  
	protected String TAG = "BASERESPONSE";
    /** 
     * 请求返回信息 
     */  
	private String responseText;

	/***
	 * 设置事件触发监听器
	 * @param successJob
	 * @param failureJob
	 * @param finishJob
	 * @param notifyObject
     */
    public BaseAsyncResponse(BaseResponseRunnable successJob,BaseResponseRunnable failureJob,BaseResponseRunnable finishJob,Object notifyObject){
        this.failureJob = failureJob;
        this.finishJob = finishJob;
        this.successJob = successJob;
        this.notifyObject = notifyObject;
    }

    /***
     * 仅设置消息通知对象
     * @param notifyObject
     */
    public BaseAsyncResponse(Object notifyObject)
    {
        // Only the notify object is set here, so all three jobs stay null and startJob skips every
        // one of them.
        this.notifyObject = notifyObject;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
    {
    	// Decodes the body with the platform default charset before any job can read it.
    	responseText = new String(responseBody);
        startJobAndNotify(successJob);
        super.onSuccess(statusCode, headers, responseBody);
    }

    @Override
    public void onFailure(Throwable arg0, String arg1)
    {
    	// When ValidateUtil treats the message as empty, the text becomes "Exception:" followed by
    	// the throwable's message; otherwise the message itself is kept.
    	responseText = ValidateUtil.empty(arg1)?"Exception:"+arg0.getMessage():arg1;
        ITag.showError(TAG, arg1, arg0);
        startJobAndNotify(failureJob);
    }

    @Override
    public void onFinish()
    {
        // The library's own finish handling runs before the finish job.
        super.onFinish();
        startJobAndNotify(finishJob);
    }

    private void startJobAndNotify(BaseResponseRunnable job){
        startJob(job);
        notifyObject(notifyObject);
    }

    private void startJob(BaseResponseRunnable job){
        // A job that ValidateUtil reports as empty is skipped, so any of the three jobs may be
        // left out.
        if (ValidateUtil.notEmpty(job))
            job.runJob(responseText);
    }

    private void notifyObject(Object obj){
        ValidateUtil.notEmpty(obj);
    }

    /*** 获取返回数据 */
    public String getResponseText()
    {
        return responseText;
    }

    /*** 设置消息通知 */
    public void setNotifyObject(Object notifyObject) {
        this.notifyObject = notifyObject;
    }
}
