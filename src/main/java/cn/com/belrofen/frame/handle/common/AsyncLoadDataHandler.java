/*
 * Drives paged loading for a list. invokeJob runs the supplied Runnable on a HandlerThread through
 * a dynamic proxy that sends LOAD_BEGIN before each run and, after it, advances currentStart by
 * pageSize and sends LOAD_END. This handler receives those messages to show the footer view while
 * loading and to refresh the adapter afterward. ScrollListener reposts the job when scrolling
 * stops with the last visible row inside [currentStart, total). invokeJob has to run before the
 * listener fires, because it creates loadHandler.
 */
package cn.com.belrofen.frame.handle.common;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class AsyncLoadDataHandler extends Handler {

	/**
	 * Background handler, created in invokeJob and null until then.
	 */
	Handler loadHandler;

	/** 加载初始页 **/
	private int currentStart;

	/** 每页数 **/
	private int pageSize = 20;

	/** 数据总量 **/
	private int total;

	private String threadName = "";

	/** 被驱动的适配器 **/
	private BaseAdapter adapter;

	/** 开始加载的标识 **/
	public static final int LOAD_BEGIN = 0;

	/** 加载结束的标识 **/
	public static final int LOAD_END = 1;

	/** 加载用线程 **/
	private Runnable loadJob;

	private View footView;

	public AsyncLoadDataHandler(String threadName, Runnable runnable,
			BaseAdapter adapter, View footView, Integer currentStart,
			Integer total, Integer pageSize) {
		this.adapter = adapter;
		// Wrapping here means every run, including the delayed reposts from ScrollListener, passes
		// through the proxy's before and after hooks.
		this.loadJob = this.proxyLoadJob(runnable);
		this.footView = footView;
		this.currentStart = currentStart;
		this.pageSize = pageSize;
		this.total = total;
		this.threadName = threadName;
	}

	public AsyncLoadDataHandler(String threadName, Runnable runnable,
			BaseAdapter adapter, View footView) {
		// Defaults are start 0, total 0 and page size 20. With total 0 the scroll listener never
		// loads more until setTotal is called.
		this(threadName, runnable, adapter, footView, 0, 0, 20);
	}

	public void invokeJob() {
		// One HandlerThread is created and reused, so later calls queue their jobs on the same
		// thread in order.
		if (loadHandler == null) {
			HandlerThread ht = new HandlerThread(threadName);
			ht.start();
			loadHandler = new Handler(ht.getLooper());
		}
		loadHandler.post(loadJob);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// The no-argument Handler constructor binds to the constructing thread's looper, so these
		// view and adapter calls run on that thread, not on the loader thread.
		if (msg.what == LOAD_BEGIN) {
			if (footView != null) {
				footView.setVisibility(View.VISIBLE);
			}
		} else if (msg.what == LOAD_END) {
			adapter.notifyDataSetChanged();
			if (footView != null) {
				footView.setVisibility(View.GONE);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private <T> T proxyLoadJob(T target) {

		// The proxy implements only Runnable, so only run and the Object methods reach the
		// invocation handler.
		return (T) Proxy.newProxyInstance(target.getClass().getClassLoader(),
				new Class<?>[] { Runnable.class },
				new ProxyInvocationHandler(target));
	}

	/*
	 * Setter And Getter
	 */
	public void setTotal(int totalCount) {
		this.total = totalCount;
	}

	public void setCurrentStart(int start) {
		this.currentStart = start;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * Converts the start offset to a 1-based page. For example, start 40 with size 20 gives
	 * 40/20+1 = 3. A nonzero start with pageSize 0 would divide by zero.
	 */
	public int getPageNum() {
		int pageNum;
		if (currentStart == 0) {
			pageNum = 1;
		} else {
			pageNum = currentStart / pageSize + 1;
		}
		return pageNum;
	}

	public int getTotal() {
		return total;
	}

	public int getCurrentStart() {
		return currentStart;
	}

	public int getPageSize() {
		return pageSize;
	}

	/**
	 * As an inner class, its accessors read and write the enclosing handler's fields, so a job
	 * extending it can report total directly.
	 */
	public abstract class LoadDataThread implements Runnable {

		public void setTotal(int totalCount) {
			total = totalCount;
		}

		public int getTotal() {
			return total;
		}

		public int getCurrentStart() {
			return currentStart;
		}

		public int getPageSize() {
			return pageSize;
		}

	}

	public ScrollListener getAsyncLoadDataScrollListener() {
		return new ScrollListener();
	}

	public class ScrollListener implements AbsListView.OnScrollListener {

		private boolean needLoad;

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Index of the last visible row. With 10 rows visible from row 10 it is 19, so with
			// currentStart 20 nothing loads; once it reaches 20 and total is 50, needLoad becomes
			// true.
			int currentPosition = firstVisibleItem + visibleItemCount - 1;
			needLoad = currentPosition >= currentStart && currentPosition < total;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			// loadHandler must already exist here; the job runs 500 ms after scrolling stops.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && needLoad) {
				// 加载下一页
				loadHandler.postDelayed(loadJob, 500);
			}
		}
	}

	/*
	 * 代理
	 */
	class ProxyInvocationHandler implements InvocationHandler {

		Object target;

		public ProxyInvocationHandler(Object target) {
			this.target = target;
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args)
				throws Throwable {
			before(method);
			// Methods other than run pass straight through without messages. If run throws,
			// method.invoke wraps the failure and after is skipped, so currentStart does not
			// advance.
			Object result = method.invoke(target, args);
			after(method);
			return result;
		}

		private boolean isRunMethod(Method method) {
			return method.getName().equalsIgnoreCase("run");
		}

		private void before(Method method) {
			if (isRunMethod(method)) {
				sendEmptyMessage(LOAD_BEGIN);
			}
		}

		private void after(Method method) throws InterruptedException {
			if (isRunMethod(method)) {

				// The offset advances on the loader thread before LOAD_END is posted, so the UI
				// sees the new start when it refreshes.
				currentStart += pageSize;
				sendEmptyMessage(LOAD_END);
			}
		}

	}
}
