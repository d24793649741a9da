/*
 * Handler that turns message codes into dialogs on a PageActivity and shows the address query
 * result list. Code 2 shows a network error dialog and code 3 a parse error dialog. Code 4 hides
 * the progress dialog and code 5 shows it, using msg.obj as its text. These four act only while
 * isUI is true: the one-argument constructor sets it and the Looper constructor clears it. Code 6
 * ignores isUI and switches the activity to its result list.
 */
package cn.com.belrofen.business.handle.resmap;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import cn.com.belrofen.business.util.ITag;
import cn.com.belrofen.business.util.ToastUtil;
import cn.com.belrofen.business.view.activity.gis.sydedex.ResourceMapForAddress7Activity;
import cn.com.belrofen.frame.base.activity.PageActivity;

/** 
 * <p>类   名：QueryResourceHandler</p>
 * <p>描  述：地图界面异步处理提示框、进度框及查询结果显示</p>
 */
public class QueryResourceHandler extends Handler {
	private static final String TAG = "QueryResourceHandler";//常量标签
	
	private  boolean isUI  = false;//是否需要显示UI
	
	private PageActivity act;//activit对象
	
	//消息类型静态序列号
	public static final int MESSAGE_WHAT_HIDEDIALOG  = 4;
	public static final int MESSAGE_WHAT_SHOWPROGRESSDIALOG  = 5;
	
	/**
	 * <p>描述：构造函数</p>
	 */
	public QueryResourceHandler(PageActivity act,Looper looper){
		super(looper);
		this.act = act;
		this.isUI = false;
	}
	
	/**
	 * <p>描述：构造函数</p>
	 */
	public QueryResourceHandler(PageActivity act){
		this.act = act;
		this.isUI = true;
	}
	
	
	/**
	 * @return the isUI
	 */
	public boolean isUI() {
		return isUI;
	}
	

	/**
	 * @param isUI the isUI to set
	 */
	public void setUI(boolean isUI) {
		this.isUI = isUI;
	}

	/**
	 * <p> 描述：重载父方法实现异步处理消息</p>
	 */
	@Override
	public void handleMessage(Message msg) {
		try{
			if (msg.what == 2) {// 网络连接失败
				if(isUI)
					act.showDialog("错误提示","网络连接错误，请查看网络是否连接！");
			}else if(msg.what == 3){//数据解析出错
				if(isUI)
					act.showDialog("错误提示","数据解析错误，请联系管理员！");
			}else if(msg.what == MESSAGE_WHAT_HIDEDIALOG){//请求服务器,隐藏进度对话框
				if(isUI)
					act.hideDialog();
			}else if(msg.what == MESSAGE_WHAT_SHOWPROGRESSDIALOG){//请求服务器,显示进度对话框
				if(isUI)
					act.showProgressDialog(String.valueOf(msg.obj));
			}else if(msg.what == 6){//显示查询结果列表
				((ResourceMapForAddress7Activity)act).rl_findaddress7.setVisibility(View.GONE);
				((ResourceMapForAddress7Activity)act).querytype_ll.setVisibility(View.GONE);
				((ResourceMapForAddress7Activity)act).listview.setVisibility(View.VISIBLE);
				((ResourceMapForAddress7Activity)act).listview.setAdapter(((ResourceMapForAddress7Activity)act).adapter);
				((ResourceMapForAddress7Activity)act).adapter.notifyDataSetChanged();
			}
		}catch(Exception e){
			// Also reached when code 6 arrives and act is not a ResourceMapForAddress7Activity:
			// the cast throws, and the result is only this toast and the error log.
			ToastUtil.show(act,"出现异常");
			//写错误日志
			ITag.showError(TAG, e.getMessage(),e);
		}
	}
	
	//发送简单的消息
	public void sendMessage(int what){
		// Bare message with only what set, for codes that carry no payload such as 2, 3, 4 and 6.
		Message msg = new Message();
		msg.what = what;
		sendMessage(msg);
	}
	
	//发送显示进度框消息
	public void sendShowProgressDialogMessage(String msg){
		Message message = new Message();
		message.what = MESSAGE_WHAT_SHOWPROGRESSDIALOG;
		message.obj = msg;
		sendMessage(message);
	}

}
