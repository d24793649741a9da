/*
 * Tabbed activity template: on creation it inflates a layout, binds the title bar and tab views,
 * shows a progress dialog, and loads tab titles and fragments on a worker thread. The worker posts
 * to loadHandler. On success, the handler runs initOther, which builds one radio button per tab,
 * wires the pager adapter and listeners, and reveals the content. On failure, the handler reports
 * the exception message. Subclasses supply getTabData for the titles and getFragmentData for the
 * pages, and may fill tabs beforehand to skip getTabData. The fields tabs and data are written by
 * the worker and read on the handler's thread.
 */
package cn.com.belrofen.frame.base.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belrofen.business.listener.common.CommonClosePageListener;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.frame.base.adapter.BaseFragmentPagerAdapter;
import cn.com.belrofen.frame.base.listener.BaseOnPagerChangeListener;
import cn.com.belrofen.frame.base.listener.BaseTabSwitchListener;
import cn.com.belrofen.vpipe.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ResourceAsColor")
public abstract class BaseTabActivity extends PageActivity {

	// 标题控件
	public TextView tvBack;
	public TextView tvTitle;
	public ImageView ivLastImg;

	// 标签栏和中心显示内容
	public RelativeLayout rl_title;
	public LinearLayout rightLinear;
	public RadioGroup radioGroup;
	public HorizontalScrollView mHorizontalScrollView;
	public ImageView imageView;
	public ViewPager pager;
	public LinearLayout linearContent;

	/**
	 * Holds one map per pager page and is passed to both the adapter and the page listener.
	 * getDataList fills it from getFragmentData and appends an empty placeholder map.
	 */
	public List<Map<String, Fragment>> data = new ArrayList<Map<String, Fragment>>();
	public Intent intent;
	public Bundle bundle;
	/**
	 * Holds one map per tab; getFragmentTabTitle takes a value of the map as the tab's label.
	 */
	public List<Map<String, Object>> tabs = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		// Order matters: init must bind the views before anything uses them, and initOther runs
		// only later, once the load thread succeeds.
		this.setContentView(R.layout.gis_common_tab);
		this.init();
		this.showProgressDialog(R.string.gis_load_data_info);
		new Thread(run).start();
	}

	public void init() {

		// 初始化基本控件
		intent = this.getIntent();
		bundle = intent.getExtras();

		rightLinear = (LinearLayout) this.findViewById(R.id.gis_gct_scrollright);

		rl_title = (RelativeLayout) this.findViewById(R.id.gis_title);
		tvBack = (TextView) rl_title.findViewById(R.id.imgvBack);
		tvTitle = (TextView) rl_title.findViewById(R.id.textCenter);
		ivLastImg = (ImageView) rl_title.findViewById(R.id.imgvLast);

		radioGroup = (RadioGroup) this.findViewById(R.id.gis_gct_rg);
		imageView = (ImageView) this.findViewById(R.id.gis_gct_iv);
		pager = (ViewPager) this.findViewById(R.id.gis_gct_pager);
		mHorizontalScrollView = (HorizontalScrollView) this.findViewById(R.id.gis_gct_hs);
		linearContent = (LinearLayout) this.findViewById(R.id.gis_gct_content);
		// Stays hidden while loading; initOther makes it visible.
		linearContent.setVisibility(View.GONE);
		
		setRightButtonVisible();
	}
	
	/**
	 * Empty hook that runs at the end of init, after the views are bound; subclasses can override
	 * it.
	 */
	public void setRightButtonVisible()
	{}

	// 初始化其它部分
	public void initOther() {

		// Needs tabs already loaded, so initOther is reached only through the handler after the
		// load succeeds.
		this.autoCreateTab();
		linearContent.setVisibility(View.VISIBLE);

		// 设置事件监听
		tvBack.setOnTouchListener(new CommonClosePageListener(this, R.drawable.gis_title_left, R.drawable.gis_title_left_dark));
		// 设置事件监听
		radioGroup.setOnCheckedChangeListener(new BaseTabSwitchListener(this, mHorizontalScrollView, pager, imageView));
		pager.setAdapter(this.getViewPagerAdapter());
		pager.setOnPageChangeListener(new BaseOnPagerChangeListener(this, pager, data));

		// 选中某个标签页
		pager.setCurrentItem(1);
		this.setTitle("");
	}

	public void autoCreateTab()
	{
		// The slide indicator sits at the bottom left and is sized to the width of one tab.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(this.getRadioWidth(tabs.size()), this.getResourceDim(R.dimen.tab_slide_height));
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		imageView.setLayoutParams(lp);
		
		// A one-pixel divider precedes each tab. Each button's id equals its index, which
		// getRadioButton relies on, and the first tab starts checked.
		for(int i=0;i<tabs.size();i++)
		{
			RadioButton rb = this.createRadioButtion(i, this.getFragmentTabTitle(tabs.get(i)));
			if(i == 0)
			{
				rb.setChecked(true);
			}
			radioGroup.addView(this.createHLine());
			radioGroup.addView(rb);
		}
	}
	public RadioButton createRadioButtion(int id,String text)
	{
		RadioButton radioButton = (RadioButton) LayoutInflater.from(this).inflate(R.layout.gis_tab_item_button, null);
		radioButton.setLayoutParams(new LinearLayout.LayoutParams(this.getRadioWidth(tabs.size()), LinearLayout.LayoutParams.MATCH_PARENT));
		radioButton.setText(text);
		radioButton.setId(id);
		return radioButton;
	}
	/**
	 * Tabs share the screen width when there are up to three. With more tabs, or with zero, each
	 * tab takes a third, so only three fit at once. Example: a 1080-pixel display gives 540 per
	 * tab for two tabs and 360 per tab for five.
	 */
	public int getRadioWidth(int size)
	{
		int w = 1;
		if(size <= 3 && size > 0)
		{
			w = this.getWindowManager().getDefaultDisplay().getWidth()/size;
		}
		else
		{
			w = this.getWindowManager().getDefaultDisplay().getWidth()/3;
		}
		return w;
	}
	public View createHLine()
	{
		View v = new View(this);
		v.setBackgroundColor(R.color.black);
		v.setLayoutParams(new LinearLayout.LayoutParams(1,LinearLayout.LayoutParams.MATCH_PARENT));
		return v;
	}

	public RadioButton getRadioButton(int index) {
		return (RadioButton) this.findViewById(index);
	}

	/**
	 * Returns the last checked button found among ids 0 up to the size of data, or null if none is
	 * checked. It also builds data through getDataList when data is empty.
	 */
	public RadioButton getCheckedRadioButton() {
		RadioButton result = null;
		data = this.getDataList();
		for (int ii = 0; ii < data.size(); ii++) {
			RadioButton rb = this.getRadioButton(ii);
			// 数据列表含有占位项，多出的序号没有对应的按钮
			if (rb != null && rb.isChecked()) {
				result = rb;
			}
		}
		return result;
	}

	public List<Map<String, Fragment>> getDataList() {
		// Builds the list only when it is empty; once filled, later calls return it unchanged.
		if (data == null || data.size() == 0) {
			Map<String, Fragment> map = new HashMap<String, Fragment>();
			data.add(map);
			data = this.getFragmentData();
			data.add(map);
		}
		return data;
	}

	public FragmentPagerAdapter getViewPagerAdapter() {
		// pager适配器
		return new BaseFragmentPagerAdapter(this.getSupportFragmentManager(), data);
	}

	public void setTitle(String title) {
		tvTitle.setText(title);
	}

	public void setLastImg(int resource) {
		ivLastImg.setBackgroundResource(resource);
	}

	public void setLastListener(View.OnTouchListener listener) {
		ivLastImg.setOnTouchListener(listener);
	}

	public void setLastVisible(int visible) {
		ivLastImg.setVisibility(visible);
	}
	public String getFragmentTabTitle(Map<String, Object> map)
	{
		String title = "";
		// The label is the value of the last key visited. For a single-entry map that is its only
		// value, and an empty map gives an empty title.
		for(String key:map.keySet())
		{
			title = ValidateUtil.toString(map.get(key));
		}
		return title;
	}
	public abstract List<Map<String, Object>> getTabData() throws Exception;//返回tab title and key
	public abstract List<Map<String, Fragment>> getFragmentData();//返回tab对应的frame
	
	/**
	 * Created with the no-argument constructor during field initialization, so it is bound to the
	 * Looper of the constructing thread, and its messages run there. A what of -1 reports a
	 * failure with msg.obj as the text, 0 means loading finished, and 1 shows the progress dialog
	 * again.
	 */
	public Handler loadHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case -1:
				BaseTabActivity.this.hideDialog();
				BaseTabActivity.this.showDialog("系统异常", "UI加载失败：" + msg.obj);
				break;
			case 0:
				BaseTabActivity.this.hideDialog();
				BaseTabActivity.this.initOther();
				break;
			case 1:
				BaseTabActivity.this.showProgressDialog(R.string.gis_load_data_info);
				break;
			}
		}
	};

	/**
	 * Runs on a worker thread. Tabs are loaded only if none were set beforehand, so a subclass
	 * that fills tabs earlier skips getTabData(). All view work is handed to loadHandler, and any exception
	 * is reported as what -1 with its message.
	 */
	public Runnable run = new Runnable() {
		@Override
		public void run() {
			try {
				if(tabs == null || tabs.size() == 0)
				{
					tabs = BaseTabActivity.this.getTabData();
				}
				// Also runs on the worker thread, so getFragmentData is called off the handler's
				// thread.
				data = BaseTabActivity.this.getDataList();
				loadHandler.sendEmptyMessage(0);
			} catch (Exception e) {
				Message msg = new Message();
				msg.what = -1;
				msg.obj = e.getMessage();
				loadHandler.sendMessage(msg);
			}
		}
	};
}
