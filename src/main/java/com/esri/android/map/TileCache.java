package com.esri.android.map;

import android.content.Context;

import com.esri.core.internal.NativeRuntime;
import com.esri.core.internal.tasks.ThreadPools;
import com.esri.core.internal.tasks.attachments.AttachmentsParams;
import com.esri.core.internal.tasks.attachments.GetAttachmentsTask;
import com.esri.core.internal.util.StringUtils;
import com.esri.core.map.AttachmentInfo;
import com.esri.core.security.UserCredentials;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * Fetches attachment lists and files for url on the shared thread pool and keeps files in
 * cacheDir.
 */
public class TileCache {
	
	private static final String tag = TileCache.class.getSimpleName();
	private static final int maxEntries = 12*2;
	private static final String cacheDirName = "ArcGISCache";
	String url;
	UserCredentials credentials;
	private File cacheDir;
	boolean usesDefaultDir;
	Context context;
	
	class CacheException extends Exception {
		private static final long serialVersionUID = 1L;

		CacheException(String message) {
			super(message);
		}
	}

	public interface ListCallback{
		public void onStart();
		public void onResult(List<AttachmentInfo> result);
	}

	public interface FileCallback{
		public void onStart();
		public void onFileReady(File result);
		public void onError(Exception error);
	}

	public TileCache(Context context, String url, UserCredentials credentials, File cacheDir) {
		this.url= url;
		this.credentials = credentials;
		this.cacheDir = cacheDir;
		this.context = context;

		// With no directory given, "ArcGISCache" under the storage base dir is used, and cacheDir
		// stays null if there is no base dir. usesDefaultDir is false only in this case.
		if(this.cacheDir == null) {
			usesDefaultDir = false;
			File file = NativeRuntime.getCacheDirectory(context);
			if(file != null)
				this.cacheDir = new File(file, cacheDirName);
		}else{
			usesDefaultDir = true;
		}

		// An existing directory is fine; the mkdirs result is ignored.
		if (this.cacheDir != null)
			this.cacheDir.mkdirs();
	}

	/**
	 * onStart runs on the calling thread before the task is submitted.
	 */
	public Future<List<AttachmentInfo>> queryTiles(long objectId, TileCache.ListCallback callback)
	{
		if(callback!=null)
			callback.onStart();
		Callable<List<AttachmentInfo>> callable = new FeatureQueryTask(
				this, objectId, callback);
		return ThreadPools.getSharedPool().submit(callable);
	}

	/**
	 * Starts a file download on the shared thread pool.
	 * @param callback The callback notified when the download starts; may be null.
	 * @return A {@link Future} for the downloaded {@link File}.
	 */
	public Future<File> downloadFile(long objectId, int quadLevel, String tileRange, TileCache.FileCallback callback)
	{
		if(callback!=null)
			callback.onStart();
		
		Callable<File> callable = new AttachmentDownloadTask(
				this, objectId, quadLevel, tileRange, callback);
		return ThreadPools.getSharedPool().submit(callable);
	}

	/**
	 * Delete the cached file with the specified name
	 * @param filename The file to delete.
	 * @return True if the file name is null or the file was deleted, False otherwise.
	 */
	public boolean deleteCachedFile(String filename) {
		// A null name counts as deleted.
		boolean retval = true;
		if(filename != null)
		{
			File file = getCacheFile(filename);
			retval  = file != null ? file.delete() : false;
		}
		return retval;
	}

	public File getCacheFile(String filename) {
		File file = null;
		if(filename != null){
			// With a null cacheDir, this resolves to a path relative to the working directory.
			file = new File(cacheDir, filename);
			// Files are marked deleteOnExit only when the constructor received no directory.
			if(!usesDefaultDir)
				file.deleteOnExit();
		}
		return file;
	}

	public File getCacheDir() {
		return cacheDir;
	}

	/**
	 * Queries the attachments of an object synchronously.
	 * @param objectId The ID of the object to query.
	 * @param callback If not null, receives the result, or null when the query fails.
	 */
	final List<AttachmentInfo> queryTilesSync(long objectId, ListCallback callback) throws Exception
	{
		List<AttachmentInfo> result = new ArrayList<AttachmentInfo>(0);
		try {
			if(StringUtils.isEmpty(url))
				throw new IllegalArgumentException("Invalid URL.");

			AttachmentsParams params = new AttachmentsParams();
			params.setObjectId(objectId);

			// Checked before the network call, so a cancelled task stops early.
			if (Thread.currentThread().isInterrupted())
				throw new InterruptedException();

			GetAttachmentsTask task = new GetAttachmentsTask(params, url, credentials);

			AttachmentInfo[] queried = task.getAttachments();
			if (queried != null)
				result.addAll(Arrays.asList(queried));
			
		} catch(Exception ex){
			// The callback receives null in finally before the exception is rethrown.
			result = null;
			throw ex;
		} finally{
			if(callback!=null)
				callback.onResult(result);
		}

		return result;
	}

	/**
	 * Set the Directory where the cache files are stored.
	 * @param newCacheDir The new directory to store the cache files.
	 */
	public void setCacheDir(File newCacheDir){
		// Does not create the directory or change usesDefaultDir.
		cacheDir = newCacheDir;
	}


}
