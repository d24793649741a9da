package cn.com.belrofen.frame;

import android.app.Application;
import android.os.Process;
import android.os.StrictMode;

import cn.com.belrofen.business.util.ITag;
import cn.com.belrofen.frame.config.Config;
import cn.com.belrofen.frame.context.INetgeoContext;
import cn.com.belrofen.frame.execption.ExceptionHandler;
import cn.com.belrofen.vpipe.R;

/**
 * 应用程序：启动时加载框架配置(res/xml/config.xml)与服务地址，保存全局上下文
 */
public class INetgeoApplication extends Application {

	private Config config;

	private INetgeoContext context;

	@Override
	public void onCreate() {
		super.onCreate();
		INetgeoContext.setApplication(this);
		context = new INetgeoContext();
		// 未捕获的异常以提示信息显示
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
		// 登录等请求在界面线程中访问网络
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
		config = new Config();
		config.setApplication(this);
		try {
			config.parseConfig(getResources().getXml(R.xml.config));
		} catch (Exception e) {
			ITag.showError("INETGEOAPPLICATION", e.getMessage(), e);
		}
		// 由inetgeo.properties中的服务地址生成请求前缀
		config.init();
	}

	public Config getConfig() {
		return config;
	}

	public INetgeoContext getContext() {
		return context;
	}

	/**
	 * 退出程序
	 */
	public void exit() {
		Process.killProcess(Process.myPid());
	}
}
