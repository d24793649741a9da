/*
 * ImageView whose draw step catches any Exception from the base drawing and logs it through
 * ITag.showError, skipping that frame instead of letting the exception propagate.
 */
package cn.com.belrofen.custom.control;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.com.belrofen.business.util.ITag;

/**
 * 自定义图片
 * 
 */
public class CustomImageView extends ImageView{

	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		try {
            super.onDraw(canvas);
        }
        catch (Exception ex) {
        	ITag.showError("CustomeImageView", "CustomImageView  -> onDraw() Canvas: trying to use a recycled bitmap", ex);
        }
	}

}
