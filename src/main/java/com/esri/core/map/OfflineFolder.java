/*
 * Models a remote folder tree read from JSON, with sub folders and DownloadableFile entries, and
 * mirrors it to local disk. fromJson builds the root; sub folders listed under "folders" may carry
 * little more than a url, and downloadTree fetches and parses each one's JSON on its first visit,
 * using the downloaded and childrenLoaded flags so a folder is requested at most once.
 * download(String) first walks the whole tree without files to count them when a listener is set,
 * then walks it again creating directories and downloading files, relaying per-file progress
 * through ProgressRelay. findFile and findFolder load one level at a time while searching.
 */
package com.esri.core.map;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import com.esri.core.internal.auth.AuthProvider;
import com.esri.core.internal.auth.RestRequest;
import com.esri.core.security.EsriSecurityException;
import com.esri.core.security.UserCredentials;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.JsonParser;

public class OfflineFolder {

	private String url; // url of the remotedata-resource
	private String name;
	private String localRoot; // name of the local root
	private ArrayList<OfflineFolder> subFolders;
	private ArrayList<DownloadableFile> files;

	private OfflineFolder parent;
	/**
	 * Zero for a root, otherwise the parent's depth plus one; toString uses it for indentation.
	 */
	private int depth;

	private UserCredentials session;
	/**
	 * downloaded means this folder's own JSON was fetched from url; childrenLoaded means
	 * downloadTree already visited the direct sub folders once.
	 */
	private boolean downloaded;
	private boolean childrenLoaded;

	/**
	 * prepareDownload stores the file count from countItems here, and ProgressRelay reports it as
	 * the item total.
	 */
	protected long totalBytes;

	/**
	 * Listener class for getting folder and (inherited) item information.
	 *
	 */
	public interface FolderProgressListener {
		/**
		 * Called when progress happens.
		 * 
		 * @param totalTransferred
		 *            number of items that have so far been downloaded
		 * @param totalItems
		 *            total number of items to download
		 * @param currentFileName
		 *            file currently being transferred
		 * @param currentTransferred
		 *            number of bytes currently transferred
		 * @param currentTotalBytes
		 *            total number of bytes currently being transferred.
		 */
		void onProgress(long totalTransferred, long totalItems,
				String currentFileName, long currentTransferred,
				long currentTotalBytes);
	}

	private FolderProgressListener progressListener;
	/**
	 * One relay is handed to every file during download(String), so all files report through this
	 * root's listener.
	 */
	private ProgressRelay progressRelay = new ProgressRelay();

	/**
	 * As an inner class it reads the outer listener and totalBytes on each call; n is the 1-based
	 * index of the file being transferred, set before that file starts.
	 */
	private final class ProgressRelay implements DownloadableFile.ProgressListener {

		private long n;

		public ProgressRelay() {
		}

		public void setTransferred(long n) {
			this.n = n;
		}

		@Override
		public void onProgress(String currentItem, long transferred,
				long bytesDownloaded) {
			if (progressListener != null) {
				progressListener.onProgress(n, totalBytes, currentItem,
						transferred, bytesDownloaded);
			}
		}
	}

	private OfflineFolder(OfflineFolder parent) {
		this.depth = parent != null ? parent.getDepth() + 1 : 0;
		this.parent = parent;
	}

	public OfflineFolder(String name) {
		this.name = name;
	}

	/**
	 * Creates a new offline folder.
	 */
	public static OfflineFolder fromJson(JsonParser p, String name,
			UserCredentials session) throws JsonParseException, IOException {
		// The root gets a null parent and depth 0, and the given name replaces any "name" field
		// read from the JSON.
		OfflineFolder df = parseFolder(p, (OfflineFolder) null, session);
		df.name = name;
		return df;
	}

	private static OfflineFolder parseFolder(JsonParser p, OfflineFolder parent,
			UserCredentials session) throws JsonParseException, IOException {

		if (p.getCurrentToken() != JsonToken.START_OBJECT) {
			return null;
		}

		// Each parsed folder keeps the caller's credentials, which downloadTree later uses to
		// fetch its url.
		OfflineFolder df = new OfflineFolder(parent);
		df.setSession(session);

		parseFields(p, df, session);

		return df;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public OfflineFolder getParent() {
		return parent;
	}

	/**
	 * Created on demand so parsing can append to it; callers get the live list, not a copy.
	 */
	public ArrayList<OfflineFolder> getSubFolders() {
		if (subFolders == null) {
			subFolders = new ArrayList<OfflineFolder>();
		}
		return subFolders;
	}

	public ArrayList<DownloadableFile> getFiles() {
		if (files == null) {
			files = new ArrayList<DownloadableFile>();
		}
		return files;
	}

	public boolean hasFiles() {
		// False both when no files were parsed and when the list exists but is empty.
		return files != null && !files.isEmpty();
	}

	public int getDepth() {
		return depth;
	}

	public String getLocalPath() {
		File file;
		if (localRoot != null) {  // if local root is set, it always wins
			file = new File(localRoot, name);
		} else if (parent != null) {
			file = new File(parent.getLocalPath(), name);
		} else {
			file = new File(name);
		}
		return file.getPath();
	}

	public void setSession(UserCredentials session) {
		this.session = session;
	}

	public void setProgressListener(FolderProgressListener progressListener) {
		this.progressListener = progressListener;
	}

	public void addFile(DownloadableFile item) {
		getFiles().add(item);
	}

	/**
	 * Downloads this folder (including its sub folders).
	 * 
	 * @param localDirectory
	 *            full path to the directory where the folder is downloaded
	 * @throws EsriSecurityException
	 *             if authentication information is wrong.
	 * @throws Exception
	 *             if other error occurs
	 */
	public void download(String localDirectory)
			throws EsriSecurityException, Exception {
		// With localRoot set, this folder and, through the parent chain, every descendant resolve
		// their local path under the chosen directory.
		this.localRoot = localDirectory;
		childrenLoaded = false;
		// With a listener set this loads the whole structure and counts files, which sets
		// childrenLoaded again, so the walk below reuses the loaded tree instead of fetching.
		prepareDownload();
		final boolean recurse = true;
		final boolean downloadFiles = true;
		final long totalTransferred = 0;
		downloadTree(recurse, downloadFiles, localDirectory, totalTransferred,
				progressRelay);
	}

	/**
	 * Loads the folder structure of this folder without downloading files.
	 * 
	 * @param recurse
	 *            if true the structure of subfolders is also loaded
	 * @throws EsriSecurityException
	 *             if authentication fails.
	 * @throws Exception
	 *             on other errors.
	 */
	public void download(boolean recurse) throws EsriSecurityException,
			Exception {
		// Structure-only walk: no directories or files are touched and no progress is reported, so
		// the relay passed is null.
		final boolean downloadItems = false;
		final String localDirectory = null; // use default
		final long totalTransferred = 0;
		ProgressRelay progressListener = null;
		downloadTree(recurse, downloadItems, localDirectory, totalTransferred,
				progressListener);
	}

	/**
	 * Moves subfolder below another folder.
	 * 
	 */
	public boolean moveTo(OfflineFolder item, OfflineFolder destination) {
		// A null destination means this folder. The move happens only when the destination has a
		// parent other than this folder; the item is then unlinked from its current parent's list
		// and added to the destination's list, which must already exist.
		OfflineFolder dest = destination;
		boolean ok = false;
		if (dest == null) {
			dest = this;
		}
		if (item != null && dest != null && dest.parent != this
				&& dest.parent != null) {
			item.parent.subFolders.remove(item);
			item.parent = dest;
			dest.subFolders.add(item);
			ok = true;
		}
		return ok;
	}

	/**
	 * Removes subfolder below another folder.
	 * 
	 * @param item
	 *            Folder to be removed.
	 * @return true if removal is successful, false if e.g. info is invalid).
	 */
	public boolean remove(OfflineFolder item) {
		boolean ok = false;
		// The item leaves its own parent's list whichever folder this is, and true is returned
		// even if the list did not hold it.
		if (item != null && item.parent != null) {
			item.parent.subFolders.remove(item);
			ok = true;
		}
		return ok;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		StringBuilder indentBuilder = new StringBuilder();
		// Each depth level adds "| ", so a depth-2 folder named a prints "| | |_a"; sub folders
		// print recursively before this folder's files.
		for (int i = 0; i < depth; i++) {
			indentBuilder.append("| ");
		}
		final String indent = indentBuilder.toString();

		sb.append(indent);
		sb.append("|_");
		if (name != null) {
			sb.append(name);
		} else {
			sb.append("<root>");
		}
		sb.append("\r");
		if (subFolders != null) {
			for (OfflineFolder df : subFolders) {
				sb.append(df);
			}
		}
		if (files != null) {
			for (DownloadableFile t : files) {
				sb.append(indent);
				// File lines sit one level deeper than their folder's line.
				sb.append("| |_");
				sb.append(t);
			}
		}
		return sb.toString();
	}

	private long downloadTree(boolean recurse, boolean downloadItems,
			String localDirectory, long totalTransferred,
			ProgressRelay progressListener)
			throws EsriSecurityException, Exception {
		// Continuing the count passed in keeps the file indices increasing across the recursive
		// walk.
		long numDownloaded = totalTransferred;
		// With a null localDirectory this is just the folder name relative to the working
		// directory.
		File localDirectoryFile = new File(localDirectory, name);

		if (downloadItems) {
			// Folder names come from server JSON, so a name like "../x" is rejected before any
			// directory is created.
			checkInside(localDirectory, localDirectoryFile);
			if (!localDirectoryFile.isDirectory()) {
				localDirectoryFile.mkdir();
			}
			if (files != null) {
				for (DownloadableFile item : files) {
					item.setProgressListener(progressListener);
					// Incremented before the download so the relay reports a 1-based index: with 2
					// files here and 3 in a sub folder, indices run 1, 2, then 3, 4, 5 out of 5.
					numDownloaded++;
					progressListener.setTransferred(numDownloaded);
					// Each file goes into this folder's directory; an existing final file is
					// skipped inside download.
					item.download(localDirectoryFile);
				}
			}
		}
		if (subFolders != null) {
			// First visit: fetch each child's JSON unless already fetched, parse its fields into
			// the existing child object, then recurse if asked.
			if (!childrenLoaded) {
				for (OfflineFolder df : subFolders) {
					JsonParser p = null;
					try {
						if (!df.isDownloaded()) {
							p = RestRequest.requestJsonWithAuth(
									df.getUrl(), null,
									AuthProvider.create(df.getUrl(), session));
							// Fields, file entries and nested folder stubs are added to the
							// existing child, which is why markDownloaded must stop a second
							// parse.
							parseFields(p, df, session);
							df.markDownloaded();
						}
						if (recurse) {
							numDownloaded = df.downloadTree(recurse,
									downloadItems, localDirectoryFile.getPath(),
									numDownloaded, progressListener);
						}
					} finally {
						// The parser is closed even when the request, parsing or recursion throws.
						if (p != null) {
							try {
								p.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
				// Set only after every child was handled; an exception part way leaves it false,
				// so the next call runs the loop again and skips children already marked
				// downloaded.
				childrenLoaded = true;
			} else if (recurse) {
				for (OfflineFolder df : subFolders) {
					numDownloaded = df.downloadTree(recurse, downloadItems,
							localDirectoryFile.getPath(), numDownloaded,
							progressListener);
				}
			}
		}
		return numDownloaded;
	}

	private static void checkInside(String dir, File file) throws IOException {
		// Same containment test as in DownloadableFile: canonical paths resolve ".." and links,
		// and the trailing separator stops "/data2" from matching "/data".
		String base = new File(dir, ".").getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base += File.separator;
		}
		if (!file.getCanonicalPath().startsWith(base)) {
			throw new IOException("Folder name resolves outside of "
					+ dir + ": " + file.getName());
		}
	}

	private void markDownloaded() {
		downloaded = true;
	}

	private boolean isDownloaded() {
		return downloaded;
	}

	private static void parseFields(JsonParser p, OfflineFolder df,
			UserCredentials session) throws IOException, JsonParseException {
		// Reads field and value pairs until the object's END_OBJECT; each branch runs with the
		// value token current.
		while (p.nextToken() != JsonToken.END_OBJECT) {
			String name = p.getCurrentName();
			p.nextToken(); // read the next value
			if (name.equals("folders")) {
				parseFolders(p, df, session);
			} else if (name.equals("files")) {
				parseFiles(p, df, session);
			} else if (name.equals("name")) {
				df.name = p.getText();
			} else if (name.equals("url")) {
				df.url = p.getText();
			} else {
				p.skipChildren(); // unexpected, try to go to the next name
			}
		}
	}

	private static void parseFolders(JsonParser p, OfflineFolder parent,
			UserCredentials session) throws JsonParseException, IOException {

		ArrayList<OfflineFolder> subFolders = parent.getSubFolders();
		// Each element is parsed with this folder as parent, giving it depth parent plus one; the
		// loop ends on the array's END_ARRAY.
		while (p.nextToken() != JsonToken.END_ARRAY) {
			OfflineFolder odf = parseFolder(p, parent, session);
			subFolders.add(odf);
		}
	}

	private static void parseFiles(JsonParser p, OfflineFolder parent,
			UserCredentials session) throws JsonParseException, IOException {

		ArrayList<DownloadableFile> files = parent.getFiles();
		while (p.nextToken() != JsonToken.END_ARRAY) {
			// fromJson leaves the parser on each file object's END_OBJECT, so the next token is
			// the following element or END_ARRAY.
			DownloadableFile item = DownloadableFile.fromJson(p, parent, session);
			item.setSession(session);
			files.add(item);
		}
	}

	private void prepareDownload() {
		// Counting needs the full tree, so it runs only when someone listens; any exception in the
		// structure walk is ignored, leaving totalBytes at 0, and the real download walk fetches
		// again.
		if (progressListener != null) {
			totalBytes = 0;
			try {
				download(true); // recurse to populate content
				totalBytes = countItems(0);
			} catch (Exception e) {
			}
		}
	}

	private long countItems(long num) {
		// Adds this folder's file count, then each sub folder's in turn: 2 files here plus a sub
		// folder with 3 gives 5. getFiles creates an empty list where none existed.
		num += getFiles().size();
		if (subFolders != null) {
			for (OfflineFolder df : subFolders) {
				num = df.countItems(num);
			}
		}
		return num;
	}

	public DownloadableFile findFile(String itemName)
			throws EsriSecurityException, Exception {
		// Checks this folder's files first, then loads one level of sub folder structure and
		// searches each sub folder depth-first, returning the first match or null; itemName must
		// not be null.
		DownloadableFile result = null;
		if (files != null) {
			for (DownloadableFile t : files) {
				if (itemName.equals(t.getName())) {
					result = t;
					break;
				}
			}
		}
		if (result == null && subFolders != null) {
			// A structure-only, non-recursive load gives the children their files and nested
			// folders before they are searched; deeper levels load as the recursion reaches them.
			downloadTree(false, false, getLocalPath(), 0, null);
			for (OfflineFolder df : subFolders) {
				result = df.findFile(itemName);
				if (result != null) {
					break;
				}
			}
		}
		return result;
	}

	public OfflineFolder findFolder(String name)
			throws EsriSecurityException, Exception {
		// Direct sub folder names are compared first, and the children are loaded and searched
		// only on a miss; a folder with no sub folder list returns null without loading.
		OfflineFolder result = null;
		if (subFolders != null) {

			for (OfflineFolder df : subFolders) {
				if (df.name.equals(name)) {
					result = df;
					break;
				}
			}
			if (result == null) {
				downloadTree(false, false, getLocalPath(), 0, null);
				for (OfflineFolder df : subFolders) {
					result = df.findFolder(name);
					if (result != null) {
						break;
					}
				}
			}
		}
		return result;
	}
}
