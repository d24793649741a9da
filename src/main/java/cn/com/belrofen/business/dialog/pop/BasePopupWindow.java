/*
 * Base for popup windows that inflate a given layout as their content and show it at half the
 * display width plus 50 pixels with wrapped height. Each one is focusable, has a transparent
 * background and uses the shared popup animation. Subclasses finish setup in init().
 */
package cn.com.belrofen.business.dialog.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.com.belrofen.business.listener.common.DismissPopupWindow;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

public abstract class BasePopupWindow extends PopupWindow {

	public View contentView;

	public BasePopupWindow(final PageActivity activity,
			OnItemClickListener listener,int layoutid) {
		super(activity);
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.contentView = inflater.inflate(layoutid, null);
		activity.getWindowManager().getDefaultDisplay().getHeight();
		// Width comes from the display width: a 1080 px display gives 1080/2+50 = 590 px.
		int w = activity.getWindowManager().getDefaultDisplay().getWidth();
		// 设置弹出窗体的View
		this.setContentView(contentView);
		// 设置弹出窗体的宽
		this.setWidth(w/2+50);
		// 设置弹出窗体的高
		this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.gis_map_popwindow);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// 设置弹出窗体出视图区域外消失
		contentView.setOnTouchListener(new DismissPopupWindow(activity, this));
		
		// Called last here, but before any subclass constructor body or field initializer runs, so
		// init() can use contentView but not subclass fields.
		init();
	}

	public abstract void init();

	
	
}
