/*
 * Lets the user fill a text view by picking one entry from a loaded list. Releasing a touch on the
 * view stores it in textView and sends message 1; the handler shows a progress dialog and starts a
 * thread that runs the subclass's load. Message 0 opens a list dialog over data, and a picked row
 * that passes validate sets the view's text from the text key, its tag from the tag key and, when
 * code is set, a second tag from the code key. A failing load sends message 2, shown as an error
 * dialog.
 */
package cn.com.belrofen.business.listener.function.fiber;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.com.belrofen.business.adapter.function.fiber.FiberAdapter;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnItemClickListener;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.vpipe.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class FiberToEndListener extends BaseOnTouchListener {

	private final static int TAG_ONLINE_ID = 1;

	/** 显示文本字段 */
	String text;

	/** 隐藏文本字段 */
	String tag;

	/** 光缆编码字段 */
	String code;

	/** 光缆状态字段 */
	String status;

	/** 点击的文本 */
	public TextView textView;

	/** 数据列表 */
	public List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

	/** 消息 */
	Handler h = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 开始加载
			if (msg.what == 1) {
				// 提示信息
				act.showProgressDialog("正在加载数据...");
				// 开启线程
				new Thread(run).start();
			}

			// 加载到数据
			else if (msg.what == 0) {
				// 隐藏
				act.hideDialog();
				// 展示
				act.showListDialog("请选择",
						new FiberAdapter(data, act, text, status),
						new BaseOnItemClickListener(act) {
							// The dialog is hidden before validate runs, so a row that validate
							// rejects closes the list without changing textView.
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id,
									PageActivity act) throws Exception {
								// 当前点击的数据
								Map<String, Object> temp = data.get(position);
								// 隐藏
								act.hideDialog();
								// 验证是否可以使用
								if (validate(temp, text)) {
									// 光缆名称
									textView.setText(act.toString(temp
											.get(text)));
									// 光缆编码或上线id
									textView.setTag(act.toString(temp.get(tag)));
									// 如果有上线名称
									if (ValidateUtil.notEmpty(code)) {
										// Stored under the R.id.tag_one key, so it sits beside the
										// plain tag set just above instead of replacing it.
										textView.setTag(R.id.tag_one,
												act.toString(temp.get(code)));
									}
								}
							}
						});
			}
			// 加载错误
			else if (msg.what == 2) {
				act.hideDialog();
				act.showDialog("错误信息", act.toString(msg.obj));
			}
		}
	};

	/** 线程 */
	Runnable run = new Runnable() {
		@Override
		public void run() {
			Message msg = new Message();
			// Message 0 carries no object, because the handler reads the data field directly when
			// it builds the adapter.
			try {
				load();
				msg.what = 0;
			} catch (Exception e) {
				msg.what = 2;
				msg.obj = "数据加载失败:" + e.getMessage();
			}
			h.sendMessage(msg);
		}
	};

	/**
	 * With this constructor code and status stay null, so a pick sets no second tag; the
	 * four-argument one leaves only status null.
	 */
	public FiberToEndListener(PageActivity act, String text, String tag) {
		super(act);
		this.text = text;
		this.tag = tag;
	}

	public FiberToEndListener(PageActivity act, String text, String tag,
			String code) {
		super(act);
		this.text = text;
		this.tag = tag;
		this.code = code;
	}

	public FiberToEndListener(PageActivity act, String text, String tag,
			String code, String status) {
		super(act);
		this.text = text;
		this.tag = tag;
		this.code = code;
		this.status = status;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event, PageActivity act)
			throws Exception {
		switch (event.getAction()) {
		// 抬起
		case MotionEvent.ACTION_UP:
			// 设置文本框
			textView = (TextView) v;
			// 开始加载
			h.sendEmptyMessage(1);
			break;
		}
		return true;
	}

	/** 加载数据 */
	abstract public void load() throws Exception;

	/**
	 * 验证所选数据是否可以使用
	 */
	abstract public boolean validate(Map<String, Object> data, String text);

}
