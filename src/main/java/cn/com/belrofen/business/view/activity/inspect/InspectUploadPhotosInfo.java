package cn.com.belrofen.business.view.activity.inspect;

import android.graphics.Bitmap;

import cn.com.belrofen.custom.control.CustomImageView;

import java.io.File;
import java.io.Serializable;

/**
 * One photo of a manhole inspection: the picture, its preview, its file (the size check reads it), its
 * name and the view that shows it. The bitmaps and the view stay on this device when the list is
 * passed on.
 */
public class InspectUploadPhotosInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private transient Bitmap imgbitmap;
	private transient Bitmap newimgbitmap;
	private File tag;
	private String name;
	private transient CustomImageView img;

	public Bitmap getImgbitmap() {
		return imgbitmap;
	}

	public void setImgbitmap(Bitmap imgbitmap) {
		this.imgbitmap = imgbitmap;
	}

	public Bitmap getNewimgbitmap() {
		return newimgbitmap;
	}

	public void setNewimgbitmap(Bitmap newimgbitmap) {
		this.newimgbitmap = newimgbitmap;
	}

	public File getTag() {
		return tag;
	}

	public void setTag(File tag) {
		this.tag = tag;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public CustomImageView getImg() {
		return img;
	}

	public void setImg(CustomImageView img) {
		this.img = img;
	}
}
