package com.esri.android.map.popup;

import android.os.Message;

import com.esri.core.map.Callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Callback that stores the received stream in a local cache file and sends
 * the file to the download handler.
 */
class AttachmentDownloader implements Callback<InputStream> {
	final AttachmentAdapter.AttachmentView owner;

	AttachmentDownloader(AttachmentAdapter.AttachmentView owner) {
		this.owner = owner;
	}

	@Override
	public void onSuccess(InputStream result) {
		saveStream(result);
	}

	@Override
	public void onError(Throwable error) {
		Message msg = owner.downloadHandler.obtainMessage(2);
		msg.obj = error;
		msg.sendToTarget();
	}

	public void saveStream(InputStream in) {
		// The message is obtained before the copy. If an IOException occurs, it is sent as
		// code 2 with the exception as obj, as in onError.
		Message msg = owner.downloadHandler.obtainMessage(1);
		File f = owner.adapter.attachmentManager.getCacheFile(owner.adapter.buildKey(owner.attachment));
		byte[] buff = new byte[1024];

		FileOutputStream out = null;
		try {
			out = new FileOutputStream(f);
			int read;
			while ((read = in.read(buff)) != -1) {
				out.write(buff, 0, read);
			}
			msg.obj = f;

		} catch (IOException e) {
			e.printStackTrace();
			msg.what = 2;
			msg.obj = e;
		} finally {
			// Errors while closing are swallowed so the message below is always sent.
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
		}

		msg.sendToTarget();
	}
}
