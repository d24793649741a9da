/*
 * Turns the status codes a PrintJob posts into user-facing text. Each handled Message sets the
 * owning job's statusMessage and prints it. This runs on the Looper the handler was created on, so
 * the text changes only after sendEmptyMessage returns.
 */
package com.ixvodor.printer;

import android.os.Handler;
import android.os.Message;

class StatusHandler extends Handler
{
	final PrintJob owner;

	StatusHandler(PrintJob owner)
	{
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case 1:
				owner.statusMessage = "请输入您要打印的内容！";
				break;

			case 2:
				owner.statusMessage = "发送控制指令至打印机失败！";
				break;

			case 3:
				owner.statusMessage = "打印机连接失败，请重试！";
				break;

			case 4:
					owner.statusMessage = "系统检测到尚未与打印机配对，现在进入系统设置？";
					break;

			case 5:
				owner.statusMessage = "通信错误，请重试！";
				break;

			case 6:
				owner.statusMessage = "打印模组到位开关没有合上，请合上开头后重试！";
				break;

			case 7:
				owner.statusMessage = "数据存储器失效，请重试！";
				break;

			case 8:
				owner.statusMessage = "没有插入炭带，请插入炭带后重试！";
				break;

			case 9:
				owner.statusMessage = "炭带已用完或炭带检测出错，请尝试更换炭带或整理炭带后重新插入！";
				break;

			case 10:
				owner.statusMessage = "没有放入标签，请放入标签后重试！";
				break;

             case 12:
				owner.statusMessage = "打印机繁忙，请稍候重试！";
				break;

			// Code 11, which PrintJob names codeSpare, and any unknown code land here.
			default:
				owner.statusMessage = "操作打印机异常！";
				break;
		}

	    System.out.print(owner.statusMessage);
	}
}
