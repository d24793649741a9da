/*
 * Represents one remote file that can be fetched to disk, built either from a URL or from a JSON
 * object's "name" and "url" fields under an OfflineFolder. download writes into a sibling ".part"
 * file, resuming from that file's current length, and renames it to the final name only when the
 * copy ran to the end without the thread being interrupted. An existing final file is returned
 * without any request. Progress goes to an optional listener after each buffer, and getLocalPath
 * resolves against the last download directory, then the parent folder's path, then the bare name.
 */
package com.esri.core.map;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;

import com.esri.core.internal.auth.AuthProvider;
import com.esri.core.internal.auth.HttpRequestHelper;
import com.esri.core.internal.auth.ResponseFilter;
import com.esri.core.security.EsriSecurityException;
import com.esri.core.security.UserCredentials;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.JsonParser;

public class DownloadableFile {

	private String url;
	private String name;
	/**
	 * Set by download to the directory the file is written into; getLocalPath checks it first.
	 */
	private String localDirectory;

	private UserCredentials session;
	private OfflineFolder parent;


	/**
	 * Grows only by the length of a resumed .part file when each download starts, and is passed as
	 * the listener's last argument.
	 */
	protected long bytesDownloaded;
	private ProgressListener progressListener;

	public interface ProgressListener {
		void onProgress(String item, long transferred, long bytesDownloaded);
	}

	public DownloadableFile(String url) throws MalformedURLException {
		this.name = new File(new URL(url).getPath()).getName();
		this.url = url;
	}

	public DownloadableFile(OfflineFolder parent) {
		this.parent = parent;
	}

	/**
	 * Creates a new downloadable file from the provided JSON response.
	 * Parameters are called 'name' and 'url'.
	 * 
	 * @param p
	 *            The JSON response.
	 * @param parent
	 *            The parent object of this file.
	 * @param session
	 *            An optional user credentials object.
	 * @return An new downloadable file.
	 * @exception Exception
	 *                If creation process fails unexpectedly.
	 */
	public static DownloadableFile fromJson(JsonParser p, OfflineFolder parent,
			UserCredentials session) throws JsonParseException, IOException {
		// Returns null unless the parser sits on the object's opening token; otherwise the loop
		// stops on the matching END_OBJECT.
		if (p.getCurrentToken() != JsonToken.START_OBJECT) {
			return null;
		}

		DownloadableFile df = new DownloadableFile(parent);
		df.setSession(session);

		while (p.nextToken() != JsonToken.END_OBJECT) {
			String name = p.getCurrentName();
			p.nextToken(); // read the next value
			if (name.equals("name")) {
				df.name = p.getText();
			} else if (name.equals("url")) {
				df.url = p.getText();
			} else {
				// skipChildren consumes a nested object or array whole, so the next token read is
				// the following field name.
				p.skipChildren(); // unexpected, try to go to the next name
			}
		}

		return df;
	}

	public String getName() {
		return name;
	}

	public OfflineFolder getParent() {
		return parent;
	}

	public String getUrl() {
		return url;
	}

	public String getLocalPath() {
		File file;
		if (localDirectory != null) {
			file = new File(localDirectory, name);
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

	public void setProgressListener(ProgressListener progressListener) {
		this.progressListener = progressListener;
	}

	@Override
	public String toString() {
		// The trailing carriage return separates entries when OfflineFolder.toString appends files
		// one after another.
		return name + "\r";
	}

	public File download(File rootPath) throws EsriSecurityException,
			Exception {
		return download(rootPath, false);
	}

	public File download(File target, boolean targetIsFile)
			throws EsriSecurityException, Exception {
		File finalTarget;
		File localTarget;
		// In directory mode the name comes from server JSON, so checkInside rejects names such as
		// "../x" that resolve outside target; in file mode the caller's path is used as given.
		if (!targetIsFile) {
			localDirectory = target.getPath();
			finalTarget = new File(target, name);
			checkInside(target, finalTarget);
			localTarget = new File(target, name + ".part");
		} else {
			localDirectory = target.getParent();
			finalTarget = target;
			localTarget = new File(localDirectory, finalTarget.getName()
					+ ".part");
		}

		// An existing final file counts as complete, so repeated calls make no request.
		if (!finalTarget.exists()) {
			long bytesCopied = 0;
			// A leftover .part file supplies the resume offset: with 4096 bytes already on disk,
			// the helper gets 4096 and writing restarts at byte 4096.
			if (localTarget.exists()) {
				bytesCopied = localTarget.length();
			} else {
				File dir = localTarget.getParentFile();
				if (dir != null && !dir.exists())
					dir.mkdirs();
				localTarget.createNewFile();
			}
			InputStream inputStream = null;
			RandomAccessFile outputStream = null;
			boolean finished = true;

			try {
				// The URL is decoded, then rebuilt with the multi-argument URI constructor, whose
				// toASCIIString escapes illegal and non-ASCII characters once, so an already
				// escaped URL is not escaped twice.
				String n = URLDecoder.decode(url, "UTF-8");
				URL myurl = new URL(n);
				URI myUri = new URI(myurl.getProtocol(), null, myurl.getHost(),
						myurl.getPort(), myurl.getPath(), myurl.getQuery(), null);

				inputStream = HttpRequestHelper.requestStreamFrom(
						myUri.toASCIIString(),
						null,
						bytesCopied,
						AuthProvider.create(url, session),
						new ResponseFilter() {
							@Override
							public boolean accept(org.apache.http.HttpResponse response) {
								return false;
							}
						});
				// Mode "rw" keeps the existing .part content, so the seek below appends after it.
				outputStream = new RandomAccessFile(
						localTarget.getAbsoluteFile(), "rw");
				bytesDownloaded += bytesCopied;

				outputStream.seek(bytesCopied);

				byte buffer[] = new byte[1024];

				int bytesRead = 0;
				// Checking the interrupt flag on each 1024-byte buffer lets a cancelled thread
				// stop quickly and leave the .part file for a later resume.
				while ((bytesRead = inputStream.read(buffer)) != -1
						&& !Thread.currentThread().isInterrupted()) {
					outputStream.write(buffer, 0, bytesRead);
					bytesCopied += bytesRead;
					reportProgress(bytesCopied);
				}
				finished = !Thread.currentThread().isInterrupted();
			} finally {
				// Both streams are closed even when the request or a write throws; close failures
				// are only printed, so the original exception still propagates.
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			// The rename is what makes the exists check above treat the file as complete next
			// time.
			if (finished) {
				localTarget.renameTo(finalTarget);
			}
		}
		return finalTarget;
	}

	private static void checkInside(File dir, File file) throws IOException {
		// Canonical paths resolve ".." and symbolic links; the trailing separator stops a sibling
		// such as "/data2" from matching the base "/data".
		String base = new File(dir, ".").getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base += File.separator;
		}
		if (!file.getCanonicalPath().startsWith(base)) {
			throw new IOException("File name resolves outside of "
					+ dir.getPath() + ": " + file.getName());
		}
	}

	private void reportProgress(long bytesCopied) {
		// transferred is this file's running byte count, including any resumed part.
		if (progressListener != null) {
			progressListener.onProgress(getName(), bytesCopied,
					bytesDownloaded);
		}
	}
}
