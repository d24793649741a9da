/*
 * Runs on the main thread and turns the commit listener's status codes into dialogs. The load code
 * shows a progress dialog. The end code shows a success dialog whose button closes the page. The
 * no-data code asks for network-not-covered confirmation, and the error code shows the text
 * carried in msg.obj.
 */
package cn.com.belrofen.business.listener.order.custom;

import android.os.Handler;
import android.os.Message;

import cn.com.belrofen.business.constant.Const;
import cn.com.belrofen.business.listener.common.CommonClosePageListener;
import cn.com.belrofen.vpipe.R;

class CustomCheckCommitHandler extends Handler {
	
	final CustomCheckCommitListener listener;	//客户审核列表提交监听事件
	
	CustomCheckCommitHandler(CustomCheckCommitListener customcheckcommitlistener) {
        super();
        listener = customcheckcommitlistener;
    }
	
	public void handleMessage(Message msg) {
		if(msg.what == listener.COMMIT_TYPE_LOAD){
			listener.act.showProgressDialog("正在提交覆盖信息...");
		}else if(msg.what == listener.COMMIT_TYPE_END){
			listener.act.hideDialog();
			listener.act.showDialog("提示信息", "数据提交成功！", new CommonClosePageListener(listener.act, R.color.gray, R.color.gray_weak));
		}else if(msg.what == listener.COMMIT_TYPE_NO){
			listener.act.hideDialog();
			// covertype is written into the listener's shared params Bundle before the
			// confirmation dialog opens, so CustomCheckSelectCommitListener receives it with the
			// rest of the customer parameters.
			listener.params.putInt("covertype", Const.CUSTOMER_COVERTYPE_W);
			listener.act.showDialog("提示信息","是否确认客户的覆盖类型为网络未覆盖？",new CustomCheckSelectCommitListener(listener.act,listener.params));
		}else if(msg.what == listener.COMMIT_TYPE_ERROR){
			listener.act.hideDialog();
			listener.act.showDialog("系统异常","数据提交失败:"+msg.obj);
		}
	}

}
