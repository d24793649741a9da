/*
 * Serializable holder for one rectangular block of image pixels: its x and y position, its width
 * and height, and the raw bytes. It has plain getters and setters, and nothing checks that the
 * data length fits the size.
 */
package com.ixvodor.wewinprinter2015_api;

import java.io.Serializable;

/**
 * 图象的行内像素块
 */
class ImageBlock implements Serializable {
	private static final long serialVersionUID = 1L;

	private int x = 0;
	private int y = 0;
	private int width = 0;
	private int height = 0;
	
	private byte[] data = null;

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
