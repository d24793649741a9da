/*
 * Turns a comma-separated list of signed byte values into a decoded Bitmap, using a private
 * splitter that drops empty tokens.
 */
package cn.com.belrofen.business.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;

/**
 * 图片处理类  
 */
public class ImageUtil {
    
	/**
	 * 图片转码, 暂未实现, 返回空串
	 * @return
	 */
	public static String imageToStr() {
		String imageStr = "";
		return imageStr;  
	}  
	
	public static Bitmap strToImage(String str) {
		byte[] b = new byte[0];
		// Text without a comma is not parsed, so the stream is empty and BitmapFactory returns
		// null instead of an image.
		if (str.contains(",")) {
			String[] s = split(str, ",");
			b = new byte[s.length];
			for (int i = 0; i < s.length; i++) {
				// Each token must be a whole number in -128..127, or Byte.parseByte throws
				// NumberFormatException.
				b[i] = Byte.parseByte(s[i]);
			}
		}
		return BitmapFactory.decodeStream(new ByteArrayInputStream(b));
	}
	
	/**
	 * 把字符串按一定的分隔符转化成数组
	 *
	 * @param str
	 * @param separator
	 * @return
	 */
	private static String[] split(String str, String separator) {
		if (str == null) {
			return null;
		}

		if ((separator == null) || (str.length() == 0)) {
			return new String[] { str };
		}

		String[] list = new String[4];

		int index = 0;

		while (str.length() > 0) {
			String result;

			int i = str.indexOf(separator);

			if (i > -1) {
				result = str.substring(0, i);
				str = str.substring(i + separator.length());
			} else {
				result = str;
				str = "";
			}

			if (index >= list.length) {
				String[] oldList = list;

				list = new String[oldList.length * 2];

				System.arraycopy(oldList, 0, list, 0, oldList.length);
			}

			// Empty tokens are skipped, so "10,,-1," yields ["10", "-1"]. The array starts at 4
			// slots, doubles when full and is cut to index entries at the end.
			if (result.length() > 0) {
				list[(index++)] = result;
			}
		}

		String[] tempList = new String[index];

		System.arraycopy(list, 0, tempList, 0, index);

		return tempList;
	}
}
