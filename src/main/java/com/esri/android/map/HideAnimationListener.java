package com.esri.android.map;

import android.view.animation.Animation;

/**
 * Hides the callout once its shrinking animation has ended.
 */
class HideAnimationListener implements Animation.AnimationListener {
	final Callout.CalloutView callout;

	HideAnimationListener(Callout.CalloutView callout) {
		this.callout = callout;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		callout.hide();
	}
}
