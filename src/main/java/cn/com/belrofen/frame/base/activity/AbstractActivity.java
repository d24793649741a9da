/*
 * Base activity that gives subclasses shared helpers: it reads configuration and context from the
 * application object, which it casts to INetgeoApplication, and offers one reusable progress
 * dialog, input and confirmation dialogs, toasts, intent and Bundle builders, and a storage path
 * resolver. Titles and messages typed Object go through toCharSequence, so callers may pass either
 * text or a string resource id. Each dialog helper builds a fresh AlertDialog per call, while the
 * progress dialog is kept in a field between showProgressing and hideProgressing.
 */
package cn.com.belrofen.frame.base.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.belrofen.frame.INetgeoApplication;
import cn.com.belrofen.frame.config.Config;
import cn.com.belrofen.frame.context.INetgeoContext;

import java.io.File;
import java.io.Serializable;

/**
 * 框架级别的Activity
 */
public abstract class AbstractActivity extends FragmentActivity {

	/** 进度窗口 */
	protected ProgressDialog progressDialog;

	/** 当前应用程序配置对象 */
	public Config getConfig() {
		// The cast throws ClassCastException if the application class is not an
		// INetgeoApplication; getContext relies on the same cast.
		INetgeoApplication application = (INetgeoApplication) this.getApplication();
		return application.getConfig();
	}

	/** 当前应用程序上下文 */
	public INetgeoContext getContext() {
		INetgeoApplication application = (INetgeoApplication) this.getApplication();
		return application.getContext();
	}

	/**
	 * Builds the intent with makeIntent, so a null params starts the activity with no extras.
	 */
	protected void startActivity(Class<?> cls, Bundle params) {
		this.startActivity(this.makeIntent(cls, params));
	}

	/**
	 * 根据文件路径获取特定的文件对象
	 * 
	 * @param filePath
	 * @return
	 */
	protected File getFileByPath(String filePath) {
		// 判断是否有SD卡
		File rootPath;
		// Without mounted external storage the path is resolved under the app's internal files
		// directory instead.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// 先查看SD卡上的路径
			rootPath = Environment.getExternalStorageDirectory();
		} else {
			// 如果SD卡不存在或无法使用,则进入手机机身内存路径
			rootPath = this.getFilesDir();
		}

		// Example: with storage mounted, "maps/a.db" resolves to maps/a.db under the external
		// storage root; otherwise it resolves to the same relative path under getFilesDir().
		return new File(rootPath, filePath);
	}

	/**
	 * 显示进度条
	 * 
	 * @param title
	 * @param message
	 * @return
	 */
	public ProgressDialog showProgressing(Object title, Object message) {
		// Only one progress dialog exists per activity. A second call retitles the open dialog
		// instead of stacking another one, and hideProgressing clears the field so the next call
		// creates a new dialog.
		if (this.progressDialog == null) {
			this.progressDialog = ProgressDialog.show(this, this.toCharSequence(title), this.toCharSequence(message));
		} else {
			this.progressDialog.setTitle(this.toCharSequence(title));
			this.progressDialog.setMessage(this.toCharSequence(message));
		}

		return this.progressDialog;
	}

	/**
	 * Null stays null and text is returned as is. Any Number is taken as a string resource id,
	 * with its int value passed to getString. Anything else uses toString(). So a message of 42 is
	 * looked up as resource id 42, not shown as "42".
	 */
	protected CharSequence toCharSequence(Object param) {
		if (param == null) {
			return null;
		} else if (param instanceof CharSequence) {
			return (CharSequence) param;
		} else if (param instanceof Number) {
			return this.getResources().getString(((Number) param).intValue());
		} else {
			return param.toString();
		}
	}

	/**
	 * 隐藏进度条
	 */
	public void hideProgressing() {
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}
	}

	/**
	 * 获取当前的进度对话框
	 * 
	 * @return
	 */
	public ProgressDialog getProgressDialog() {
		return this.progressDialog;
	}

	/**
	 * 显示输入请求框
	 * 
	 * @param title
	 *            标题，可以是对话框名，也可以是实验提示语
	 * @param hint
	 *            可输入内容提示语
	 * @param input
	 *            获得用户输入的回调接口
	 */
	public void showInputDialog(Object title, Object hint, IUserInput input) {
		this.showInputDialog(title, hint, null, input);
	}

	/**
	 * 显示输入请求框
	 * 
	 * @param title
	 *            标题，可以是对话框名，也可以是实验提示语
	 * @param hint
	 *            可输入内容提示语
	 * @param text
	 *            输入框默认显示内容
	 * @param input
	 *            获得用户输入的回调接口
	 */
	protected void showInputDialog(Object title, Object hint, Object text, final IUserInput input) {
		// A null title falls back to the fixed prompt. Hint and text accept only a CharSequence or
		// an Integer resource id; other types are ignored without notice.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if (title != null) {
			builder.setTitle(this.toCharSequence(title));
		} else {
			builder.setTitle("请输入");
		}

		final EditText et = new EditText(this);
		if (hint instanceof CharSequence) {
			et.setHint((CharSequence) hint);
		} else if (hint instanceof Integer) {
			et.setHint((Integer) hint);
		}
		if (text instanceof CharSequence) {
			et.setText((CharSequence) text);
		} else if (text instanceof Integer) {
			et.setText((Integer) text);
		}
		builder.setView(et);
		builder.setIcon(android.R.drawable.ic_dialog_info).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The callback decides the outcome: null dismisses the dialog, and any other
				// return value is shown as a long toast through showMessage.
				String res = et.getText().toString();
				Object msg = input.action(res);
				if (msg == null) {
					dialog.dismiss();
				} else {
					AbstractActivity.this.showMessage(msg);
				}
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

	/**
	 * 显示选择框
	 * 
	 * @param items
	 * @param title
	 * @param listener
	 */
	protected void showSelectDialog(Object[] items, String title, DialogInterface.OnClickListener listener) {

	}

	/**
	 * 显示确认提示框
	 * 
	 * @param title
	 *            对话框标题
	 * @param job
	 *            确认时执行的函数
	 */
	public void showConfirmDialog(String title, final Runnable job) {
		this.showConfirmDialog(title, job, null);
	}

	/**
	 * 显示确认提示框
	 * 
	 * @param title
	 *            对话框标题
	 * @param job
	 *            确认时执行的函数
	 * @param cancel
	 *            取消时执行的函数
	 */
	protected void showConfirmDialog(String title, final Runnable job, final Runnable cancel) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// A null title becomes an empty string. Both buttons dismiss the dialog first and then run
		// their Runnable, and either Runnable may be null.
		builder.setTitle(title == null ? "" : title).setIcon(android.R.drawable.ic_dialog_info).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				if (cancel != null) {
					cancel.run();
				}
			}

		}).setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				if (job != null) {
					// 当点击确认时才执行job
					job.run();
				}
			}
		}).show();
	}

	/**
	 * 创建Intent对象
	 * 
	 * @param cls
	 *            activity的class对象
	 * @param params
	 *            启动参数
	 * @return intent对象
	 */
	protected Intent makeIntent(Class<?> cls, Bundle params) {
		Intent intent = new Intent();

		// 指定activty的class
		intent.setClass(this, cls);

		// 添加携带参数数据
		if (params != null) {
			intent.putExtras(params);
		}

		return intent;
	}

	/**
	 * 使用Bundle封装参数。即输入的参数应该是 key0, value0, ..., keyN, valueN。 其中key先输入String类型的参数名，然后输入要传递的参数值
	 * 
	 * @param params
	 * @return
	 */
	public Bundle makeBundleParams(Serializable... params) {
		// Arguments alternate key and value: a key is read with toString(), and the next argument
		// is stored under it. Example: ("id", 5, "name", "a") gives id=5 and name="a". A trailing
		// key without a value is dropped, a null key throws NullPointerException, and a repeated
		// key keeps the later value.
		Bundle bundle = new Bundle();

		int count = params.length;
		String key = null;
		Serializable value;
		for (int ii = 0; ii < count; ii++) {
			if (key != null) {
				value = params[ii];
				bundle.putSerializable(key, value);

				key = null;
			} else {
				key = params[ii].toString();
			}
		}

		return bundle;
	}

	/**
	 * 使用Bundle封装参数。即输入的参数应该是 key0, value0, ..., keyN, valueN。 其中key先输入String类型的参数名，然后输入要传递的参数值
	 * 
	 * @param bundle
	 *            基准参数bundle对象，本方法基于其进行参数取值
	 * @param params
	 * @return
	 */
	public Bundle makeBundleParams(Bundle bundle, Serializable... params) {
		// Uses the same pairing as the overload above, but writes into the given bundle, so its
		// existing keys stay unless a pair overwrites them. A null bundle is replaced by a new
		// one.
		if (bundle == null) {
			bundle = new Bundle();
		}

		int count = params.length;
		String key = null;
		Serializable value;
		for (int ii = 0; ii < count; ii++) {
			if (key != null) {
				value = params[ii];
				bundle.putSerializable(key, value);

				key = null;
			} else {
				key = params[ii].toString();
			}
		}

		return bundle;
	}

	/**
	 * 判断某字符串是属于URL还是名称
	 * 
	 * @param str
	 * @return
	 */
	protected boolean isUrl(String str) {
		// Any string containing a slash counts as a URL; a null str throws NullPointerException.
		return str.contains("/");
	}

	/**
	 * 显示一般消息框
	 * 
	 * @param msg
	 *            要显示的文本
	 */
	public void showMessage(Object msg) {
		// msg goes through toCharSequence, so it may be text or a string resource id.
		Toast.makeText(this, this.toCharSequence(msg), Toast.LENGTH_LONG).show();
	}

	/**
	 * 显示错误
	 * 
	 * @param msg
	 */
	public void showError(Object msg) {
		showError(msg, null);
	}

	protected void showError(Object msg, Object type) {

	}

	/**
	 * 显示提示信息
	 * 
	 * @param msg
	 * @param type
	 */
	protected void showAlert(Object msg, Object type) {
		showError(msg, type);
	}

	public void showError(Throwable t) {
		// Passes on only the throwable's message, which may be null.
		this.showError(t.getMessage());
	}

	/**
	 * 用于获得用户文本输入信息的回调函数，在本接口的方法中，开发人员可以根据用户的请求操作确定函数执行结果
	 * 
	 */
	public interface IUserInput {
		/**
		 * 对用户操作后的回调函数
		 * 
		 * @param userInput
		 *            用户输入的内容
		 * @return 内容校验失败时，提示用户的消息；为null时关闭对话框
		 */
		public Object action(String userInput);
	}
}
