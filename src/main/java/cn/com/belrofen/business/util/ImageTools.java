package cn.com.belrofen.business.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理：缩放、保存到SD卡
 */
public class ImageTools {

	/**
	 * 缩放图片到指定宽高
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, double newWidth, double newHeight) {
		Matrix matrix = new Matrix();
		matrix.postScale((float) (newWidth / bitmap.getWidth()), (float) (newHeight / bitmap.getHeight()));
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 相册选中图片的文件: the file the provider reports in its data column, else the one taken from the
	 * URI's encoded path (percent-escapes stay in its name).
	 */
	public static File pickedFile(ContentResolver resolver, Uri uri) {
		File picture = new File(uri.getEncodedPath());
		Cursor cursor = resolver.query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst() && cursor.getString(0) != null)
				picture = new File(cursor.getString(0));
			cursor.close();
		}
		return picture;
	}

	/**
	 * 把图片保存为 path/photoName.png (SD卡可用时)
	 */
	public static void savePhotoToSDCard(Bitmap photoBitmap, String path, String photoName) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return;
		}
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File photoFile = new File(path, photoName + ".png");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(photoFile);
			if (photoBitmap != null && photoBitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
				out.flush();
			}
		} catch (IOException e) {
			photoFile.delete();
			ITag.showErrorLog("IMAGETOOLS", e.getMessage());
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				ITag.showErrorLog("IMAGETOOLS", e.getMessage());
			}
		}
	}
}
