/*
 * Click listener that submits a finished order. validate compares the string forms of the order's
 * total and checks values, and only when they match does onClick show progress through the handler
 * and start OrderFinshRunnable on a new thread.
 */
package cn.com.belrofen.business.listener.order;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseViewOnClickLinstener;

public class OrderFinshListener extends BaseViewOnClickLinstener {
    Runnable run = new OrderFinshRunnable(this);
    Handler handler = new OrderFinshHandler(this);
    Bundle params;
    /**
     * Written by OrderFinshRunnable on failure and read by OrderFinshHandler for the code 2 error
     * dialog.
     */
    String ERROR_MSG = "";
    public OrderFinshListener(PageActivity act,Bundle params) {
	super(act);
	this.params = params;
    }
    
    private boolean validate(){
	boolean success = true;
	//检测总任务数是否等于完成数
	if(!act.toString(params.get("total")).equals(act.toString(params.get("checks")))){
	    act.showDialog("提示信息", "完成数与总数不同，不允许提交！");
	    success = false;
	}
	return success;
    }

    @Override
    public void onClick(View view, PageActivity act) throws Exception {
	boolean success = validate();
	if(success){
            handler.sendEmptyMessage(1);
            new Thread(run).start();
	}
    }
}
