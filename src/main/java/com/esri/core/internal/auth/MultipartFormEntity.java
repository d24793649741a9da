/*
 * Builds a complete multipart/form-data request body in memory at construction and hands it to
 * HttpClient as a repeatable entity of fixed length. Both constructor paths write the optional
 * extra fields first, then the file part, then a fixed f=json part and the closing delimiter. The
 * same boundary separates every part. The boundary is the dash prefix followed by the construction
 * time in milliseconds, and getContentType advertises exactly that string. Because the bytes are
 * fixed once the constructor returns, writeTo can send them any number of times.
 */
package com.esri.core.internal.auth;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

public class MultipartFormEntity implements HttpEntity {

	/**
	 * The complete encoded body. getContentLength reports its length and writeTo sends it
	 * unchanged.
	 */
	final byte[] body;

	String fieldName;

	/**
	 * Digits of System.currentTimeMillis at construction. For example, millis 1234567890123 give
	 * the ASCII bytes of "1234567890123". Two entities built in the same millisecond share a
	 * boundary.
	 */
	final byte[] boundary;

	String contentType;

	File file;

	/**
	 * Each delimiter in the body is two dashes, then this prefix, then boundary. The header value
	 * is this prefix plus boundary, so the body delimiters are that header boundary preceded by
	 * "--".
	 */
	static final byte[] BOUNDARY_PREFIX = "---------------------------"
			.getBytes();

	public MultipartFormEntity(File file, String fieldName, String contentType)
			throws IOException {
		this(file, fieldName, contentType, null);
	}

	public MultipartFormEntity(File file, String fieldName, String contentType,
			Map<String, Object> addition) throws IOException {
		this.file = file;
		this.contentType = contentType;
		this.boundary = Long.toString(System.currentTimeMillis()).getBytes();
		this.fieldName = fieldName;
		ByteArrayOutputStream bodyStream = new ByteArrayOutputStream();

		// Extra fields are written in the map's iteration order, each value through toString, so a
		// null value throws NullPointerException.
		if (addition != null) {
			for (String keyField : addition.keySet()) {
				Object valueField = addition.get(keyField);
				writeFormField(bodyStream, valueField,keyField);
			}
		}

		// The whole file is loaded into memory before its part is written, so a missing or
		// unreadable file fails here with an IOException.
		writeFilePart(bodyStream, file.getName(), readFileBytes(file));

		bodyStream.close();

		this.body = bodyStream.toByteArray();

	}

	public MultipartFormEntity(InputStream inputStream, String fileName,
			String fieldName, String contentType) throws IOException {
		this(inputStream, fileName, fieldName, contentType, null);
	}

	public MultipartFormEntity(InputStream inputStream, String fileName,
			String fieldName, String contentType, Map<String, Object> addition)
			throws IOException {
		this.contentType = contentType;
		this.boundary = Long.toString(System.currentTimeMillis()).getBytes();
		this.fieldName = fieldName;
		ByteArrayOutputStream bodyStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int numReadChars;
		// The stream is read to its end in 1024-byte chunks but not closed here; the caller keeps
		// ownership of it.
		while ((numReadChars = inputStream.read(buffer)) != -1) {
			bodyStream.write(buffer, 0, numReadChars);
		}
		bodyStream.close();

		byte[] fileBytes = bodyStream.toByteArray();

		// A fresh buffer is needed because the first one holds only the raw file bytes, which are
		// then copied inside the file part.
		bodyStream = new ByteArrayOutputStream();

		if (addition != null) {
			for (String keyField : addition.keySet()) {
				Object valueField = addition.get(keyField);
				writeFormField(bodyStream, valueField,keyField);
			}
		}

		writeFilePart(bodyStream, fileName, fileBytes);
		bodyStream.close();
		this.body = bodyStream.toByteArray();
	}

	/**
	 * Writes one text part: the delimiter line, a Content-Disposition line naming the key, a blank
	 * line, then the value followed by CRLF. Header text and value are encoded with the platform
	 * default charset.
	 */
	void writeFormField(ByteArrayOutputStream bodyStream, Object valueField,
			String keyField) throws IOException {
		bodyStream.write('-');
		bodyStream.write('-');
		bodyStream.write(BOUNDARY_PREFIX);
		bodyStream.write(boundary);
		bodyStream.write('\r');
		bodyStream.write('\n');
		bodyStream.write(("Content-Disposition: form-data; name=\"" + keyField + "\"").getBytes());
		bodyStream.write('\r');
		bodyStream.write('\n');
		bodyStream.write('\r');
		bodyStream.write('\n');
		bodyStream.write(valueField.toString().getBytes());
		bodyStream.write('\r');
		bodyStream.write('\n');
	}

	/**
	 * Writes the file part, then an extra part named f with value json, then the closing delimiter
	 * with trailing dashes. Because of that closing delimiter it must be the last write and is
	 * called once per entity. A null contentType falls back to application/octet-stream.
	 */
	void writeFilePart(ByteArrayOutputStream bodyStream, String fileName,
			byte[] fileBytes) throws IOException {
		bodyStream.write('-');
		bodyStream.write('-');
		bodyStream.write(BOUNDARY_PREFIX);
		bodyStream.write(boundary);
		bodyStream.write('\r');
		bodyStream.write('\n');
		bodyStream.write(("Content-Disposition: form-data; name=\""
				+ fieldName + "\"; filename=\"").getBytes());
		bodyStream.write(fileName.getBytes());
		bodyStream.write(("\"\r\n").getBytes());
		bodyStream.write(("Content-Type: ").getBytes());
		bodyStream
				.write(((contentType != null) ? contentType.getBytes()
						: "application/octet-stream".getBytes()));
		bodyStream.write('\r');
		bodyStream.write('\n');
		bodyStream.write('\r');
		bodyStream.write('\n');
		bodyStream.write(fileBytes);
		bodyStream.write('\r');
		bodyStream.write('\n');
		bodyStream.write('-');
		bodyStream.write('-');
		bodyStream.write(BOUNDARY_PREFIX);
		bodyStream.write(boundary);
		bodyStream.write('\r');
		bodyStream.write('\n');
		bodyStream.write(("Content-Disposition: form-data; name=\"f\"\r\n")
				.getBytes());
		bodyStream.write(("\r\njson\r\n").getBytes());
		bodyStream.write('-');
		bodyStream.write('-');
		bodyStream.write(BOUNDARY_PREFIX);
		bodyStream.write(boundary);
		bodyStream.write('-');
		bodyStream.write('-');

		bodyStream.flush();
	}

	/**
	 * Reads the file in 1024-byte chunks. The input stream is closed in finally even when reading
	 * throws.
	 */
	private static final byte[] readFileBytes(File file) throws IOException {
		FileInputStream fis = null;
		try {

			fis = new FileInputStream(file);
			ByteArrayOutputStream bodyStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int numReadChars;
			while ((numReadChars = fis.read(buffer)) != -1) {
				bodyStream.write(buffer, 0, numReadChars);
			}
			bodyStream.close();
			byte[] fileBytes = bodyStream.toByteArray();
			return fileBytes;
		} finally {
			if (fis != null)
				fis.close();
		}
	}

	/**
	 * Returns true because body is an in-memory array. isChunked and isStreaming are derived from
	 * this value, so both return false.
	 */
	public boolean isRepeatable() {
		return true;
	}

	public boolean isChunked() {
		return !isRepeatable();
	}

	@Override
	public long getContentLength() {
		return this.body == null ? 0 : this.body.length;
	}

	@Override
	public Header getContentType() {
		return new BasicHeader("Content-Type",
				"multipart/form-data; boundary=" + new String(BOUNDARY_PREFIX)
						+ new String(boundary));
	}

	@Override
	public Header getContentEncoding() {
		return null;
	}

	@Override
	public InputStream getContent() throws IOException, IllegalStateException {
		// The body is only reachable through writeTo; any reader calling getContent gets
		// UnsupportedOperationException.
		throw new UnsupportedOperationException(
				"Multipart form entity does not implement #getContent()");
	}

	/**
	 * Closes the stream it is given after writing and flushing the body.
	 */
	public void writeTo(OutputStream outstream) throws IOException {
		outstream.write(this.body);
		outstream.flush();
		outstream.close();
	}

	public boolean isStreaming() {
		return !isRepeatable();
	}

	@Override
	public void consumeContent() throws IOException,
			UnsupportedOperationException {
		// Since isStreaming is false, this does nothing; the body is a byte array with no
		// underlying stream to release.
		if (isStreaming()) {
			throw new UnsupportedOperationException(
					"Streaming entity does not implement #consumeContent()");
		}

	}

}
