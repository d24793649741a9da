/*
 * Background worker for CustomCheckCommitListener. With at least one adapter row it runs
 * commitData and posts COMMIT_TYPE_END, or COMMIT_TYPE_ERROR carrying the exception message. With
 * no rows it posts COMMIT_TYPE_NO.
 */
package cn.com.belrofen.business.listener.order.custom;

import android.os.Message;

class CustomCheckCommitRunnable implements Runnable{

	final CustomCheckCommitListener listener;
	
	CustomCheckCommitRunnable(CustomCheckCommitListener customcheckcommitlistener) {
		listener = customcheckcommitlistener;
    }
	
	@Override
	public void run() {
		if(listener.adapter.getCount() > 0){
			try {
				listener.commitData();
				listener.handler.sendEmptyMessage(listener.COMMIT_TYPE_END);
			} catch (Exception e) {
				Message message = new Message();
				message.what = listener.COMMIT_TYPE_ERROR;
				message.obj = e.getMessage();
				listener.handler.sendMessage(message);
			}
		}else{
			listener.handler.sendEmptyMessage(listener.COMMIT_TYPE_NO);
		}
	}

}
