/*
 * Serializable description of one item to print, either text or an image. It holds the item's
 * offsets, margins, scale, rotation and text settings. The Bitmap and Typeface fields are
 * transient, so after deserialization the image is null and getTypeface falls back to the default
 * face. createPaint reads the typeface and text size as they are at call time.
 */
package com.ixvodor.wewinprinter2015_api;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.io.Serializable;

/**
 * 打印项信息
 */
public class PrintItem implements Serializable {
	private static final long serialVersionUID = 2L;
	//项类型
	private ItemType type = ItemType.text;

	//X轴方向偏移
	private float offsetX = 0;
	//Y轴方向偏移
	private float offsetY = 0;
	//左边距
	private float marginLeft = 0;
	//顶边距
	private float marginTop = 0;
	
	//水平缩放
	private float scaleX = 1f;
	//垂直缩放
	private float scaleY = 1f;
	//旋转角度
	private float rotation = 0;
	
	//内容图象（类型为image时）
	private transient Bitmap image;
	//字体
	private transient Typeface typeface;
	//字符大小（类型为text时）
	private float textSize = 0;
	//行间距
	private float lineSpacing = 0;
	//字符间距
	private float charSpacing = 0;
	//分割后的文本行（类型为text时）
	private String[] lines = null;

	public ItemType getType() {
		return type;
	}

	public void setType(ItemType type) {
		this.type = type;
	}

	public float getOffsetX() {
		return offsetX;
	}

	public void setOffsetX(float offsetX) {
		this.offsetX = offsetX;
	}

	public float getOffsetY() {
		return offsetY;
	}

	public void setOffsetY(float offsetY) {
		this.offsetY = offsetY;
	}

	public float getMarginLeft() {
		return marginLeft;
	}

	public void setMarginLeft(float marginLeft) {
		this.marginLeft = marginLeft;
	}

	public float getMarginTop() {
		return marginTop;
	}

	public void setMarginTop(float marginTop) {
		this.marginTop = marginTop;
	}

	public float getScaleX() {
		return scaleX;
	}

	public void setScaleX(float scaleX) {
		this.scaleX = scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	public void setScaleY(float scaleY) {
		this.scaleY = scaleY;
	}

	public float getRotation() {
		return rotation;
	}

	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	public Bitmap getImage() {
		return image;
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}
	
	/**
	 * Each call returns a new Paint with stroke width 2 and the item's typeface and text size. A
	 * textSize left at 0 is passed through unchanged.
	 */
	public Paint createPaint(){
		Paint paint = new Paint();
		paint.setStrokeWidth(2.0F);
		paint.setTypeface(this.getTypeface());
		paint.setTextSize(getTextSize());
		return paint;
	}

	public Typeface getTypeface() {
		// Creates the default normal typeface on first use when none is set. This also covers the
		// null left by deserialization, since the field is transient.
		if (this.typeface == null)
			this.typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
		return typeface;
	}

	public void setTypeface(Typeface typeface) {
		// 字体无效（下伸部为0）时改用默认字体
		Paint ppp = new Paint();
		ppp.setTypeface(typeface);
		// Measures the face on a throwaway Paint. A face whose metrics report zero descent is
		// replaced by the default normal typeface.
		if(ppp.getFontMetrics().descent == 0)
			this.typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
		else
			this.typeface = typeface;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public float getLineSpacing() {
		return lineSpacing;
	}

	public void setLineSpacing(float lineSpacing) {
		this.lineSpacing = lineSpacing;
	}

	public float getCharSpacing() {
		return charSpacing;
	}

	public void setCharSpacing(float charSpacing) {
		this.charSpacing = charSpacing;
	}

	/**
	 * The lines are stored as given; nothing in this class splits text into them.
	 */
	public String[] getLines() {
		return lines;
	}

	public void setLines(String[] lines) {
		this.lines = lines;
	}

	/**
	 * 打印项类型
	 */
	public static enum ItemType {
		/**
		 * These are the two item kinds; a new item starts as text.
		 */
		text, imgae
	}	
}
