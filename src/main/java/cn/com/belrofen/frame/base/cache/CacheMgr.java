package cn.com.belrofen.frame.base.cache;

import android.content.Context;

import java.io.File;

/**
 * 程序缓存管理
 */
public class CacheMgr {

	/**
	 * 清除程序的缓存目录(内部与外部)
	 */
	public static void deleteAppCache(Context context) {
		deleteChildren(context.getCacheDir());
		deleteChildren(context.getExternalCacheDir());
	}

	private static void deleteChildren(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				deleteChildren(f);
			}
			f.delete();
		}
	}
}
