/*
 * Base for fragments hosted by a PageActivity: onCreateView inflates the layout named by
 * setLayoutId, fills the shared fields, then calls the subclass's init, turning any exception into
 * an error log and a toast. The remote and service factory are static, so every fragment shares
 * them, and the remote is built once from the first fragment's config. initOffUiThread lets init
 * move slow loading off the UI thread.
 */
package cn.com.belrofen.frame.base.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.belrofen.business.factory.ServiceFactory;
import cn.com.belrofen.business.util.ITag;
import cn.com.belrofen.business.util.PageInfo;
import cn.com.belrofen.business.util.ToastUtil;
import cn.com.belrofen.business.view.model.db.AgUser;
import cn.com.belrofen.frame.INetgeoApplication;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.config.Config;
import cn.com.belrofen.frame.context.INetgeoContext;
import cn.com.belrofen.frame.http.IRemote;
import cn.com.belrofen.frame.http.impl.CommonRemote;

import java.io.Serializable;
import java.util.concurrent.Callable;

public abstract class BaseFragment extends Fragment {

	public Bundle ps;
	public PageInfo pageInfo;

	public static ServiceFactory serviceFactory;

	public static IRemote remote;

	public PageActivity act;

	public  View contentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return initView(inflater, container, savedInstanceState);
	}

	private View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.contentView = inflater.inflate(setLayoutId(), container, false);
		this.ps = savedInstanceState;
		// createRemote stores into the static field itself, so later fragments get the same
		// CommonRemote.
		this.remote = createRemote();
		this.pageInfo = new PageInfo();
		this.serviceFactory = ServiceFactory.getInstance(getActivity());
		// Throws ClassCastException if the host activity is not a PageActivity.
		this.act = (PageActivity) getActivity();

		try {
			init(savedInstanceState);
		} catch (Exception e) {
			showInitError(e);
		}
		// The inflated view is returned even when init failed, so the page still appears.
		return contentView;
	}

	private void showInitError(Exception e) {
		ITag.showErrorLog("BaseFragment", e.getMessage());
		ToastUtil.show(getActivity(), "系统错误:" + e.getMessage());
	}

	/**
	 * For init: runs load on a worker thread, then show on the UI thread, unless the view it was
	 * loaded for has been destroyed or replaced by then. Errors from either are shown as those of
	 * init are.
	 */
	protected void initOffUiThread(final Callable<?> load, final Callable<?> show) {
		final View view = contentView;
		new Thread(new Runnable() {
			@Override
			public void run() {
				Exception failure = null;
				try {
					load.call();
				} catch (Exception e) {
					failure = e;
				}
				// Copied into a final local so the UI-thread runnable can read it; an error from
				// load is rethrown there so it goes through the same catch as one from show.
				final Exception error = failure;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// A later onCreateView replaces contentView, so a load started for an
						// earlier view is dropped.
						if (getView() == null || contentView != view)
							return;
						try {
							if (error != null)
								throw error;
							show.call();
						} catch (Exception e) {
							showInitError(e);
						}
					}
				});
			}
		}).start();
	}

	public abstract void init(Bundle savedInstanceState);

	public abstract int setLayoutId();

	/**
	 * 获取IRemote的包装类
	 * 
	 * @return IRemote
	 */
	protected IRemote createRemote() {
		if (remote == null) {
			remote = new CommonRemote(getConfig());
		}
		return remote;
	}

	/**
	 * 将传入参数重新包装成bundle
	 */
	public Bundle makeBundleParams(Serializable... params) {
		Bundle b = new Bundle();
		String key = null;
		for (int i = 0; i < params.length; i++) {
			if (key != null) {
				b.putSerializable(key, params[i]);
				key = null;
				continue;
			}
			key = params[i].toString();
		}
		return b;
	}

	/**
	 * Same pairing, added into b, so an existing key is overwritten; a null b gets a new bundle.
	 */
	public Bundle makeBundleParams(Bundle b, Serializable... params) {
		if (b == null)
			b = new Bundle();
		String key = null;
		for (int i = 0; i < params.length; i++) {
			if (key != null) {
				b.putSerializable(key, params[i]);
				key = null;
				continue;
			}
			key = params[i].toString();
		}
		return b;
	}

	public AgUser getAgUser() {
		return this.getContext().getAgUser();
	}

	/**
	 * 获取页面引用的context对象
	 */
	public INetgeoContext getContext() {
		return ((INetgeoApplication) getActivity().getApplication()).getContext();
	}

	public Config getConfig() {
		return ((INetgeoApplication) getActivity().getApplication()).getConfig();
	}

}
