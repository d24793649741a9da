/*
 * Reacts to a radio tab being checked by sliding an indicator image under it, moving the ViewPager
 * to the matching page, and scrolling the tab strip. Position comes from the radio button id times
 * one measured button width, so ids are treated as zero-based indexes of equally wide buttons.
 */
package cn.com.belrofen.frame.base.listener;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class BaseTabSwitchListener implements RadioGroup.OnCheckedChangeListener {
	private Activity act;
	/**
	 * Stores the x offset where the indicator last ended up, which becomes the start of the next
	 * animation.
	 */
	private int mCurrentCheckedRadioLeft = 0;//当前被选中的RaidoButton距离左侧的距离 
	private ImageView mImageView;// 动画图片
	private ViewPager mPager;// 页卡内容 
	/**
	 * Zero means not yet measured.
	 */
	private int radioWidth = 0;
	private HorizontalScrollView mHorizontalScrollView;// 上面的水平滚动控件

	public BaseTabSwitchListener(Activity act, HorizontalScrollView mHorizontalScrollView, ViewPager mPager, ImageView mImageView) {
		this.act = act;
		this.mImageView = mImageView;
		this.mPager = mPager;
		this.mHorizontalScrollView = mHorizontalScrollView;

	}

	@Override
	public void onCheckedChanged(RadioGroup treeTabRg, int checkId) {
		// Measured once, from the first checked button, and then reused for every button. If the
		// measurement returns 0, it is retried on the next change.
		if(radioWidth == 0){
			radioWidth = getRadioButtonWidth(checkId);
		}
		//实现滑块滑动
		TranslateAnimation animation = null;
		AnimationSet animationSet = new AnimationSet(true);

		if (treeTabRg.getCheckedRadioButtonId() == checkId  && getRadioButtonCheck(checkId)) {
			// Example: with radioWidth 120 and checkId 3, the indicator slides from the previous
			// offset to x = 360 and stays there because fillAfter is set.
			animation = new TranslateAnimation(mCurrentCheckedRadioLeft, radioWidth * checkId, 0, 0);
			animationSet.addAnimation(animation);
			animationSet.setFillBefore(false);
			animationSet.setFillAfter(true);
			animationSet.setDuration(100);
			mImageView.startAnimation(animationSet);
			// Pages are offset by one, so tab 0 shows page 1. This matches
			// BaseOnPagerChangeListener, which maps page p back to tab id p - 1.
			mPager.setCurrentItem(checkId+1);
		}

		//让滑块始终位于中间
		mCurrentCheckedRadioLeft = (int) getCurrentRadioButtonCheckLeft(treeTabRg.getCheckedRadioButtonId());
		// Scrolls so one button width stays visible left of the checked tab. For example, 360 -
		// 120 scrolls to 240.
		mHorizontalScrollView.smoothScrollTo(mCurrentCheckedRadioLeft - radioWidth, 0);

	}

	
	/**
	 * Returns 0 when the button with this id is not checked.
	 */
	private float getCurrentRadioButtonCheckLeft(int id) {
		return getRadioButtonCheck(id) ? radioWidth * id : 0;
	}

	private int getRadioButtonWidth(int id) {
		RadioButton rb = (RadioButton) act.findViewById(id);
		return rb.getWidth();
	}

	private boolean getRadioButtonCheck(int id) {
		RadioButton rb = (RadioButton) act.findViewById(id);
		return rb.isChecked();
	}
}
