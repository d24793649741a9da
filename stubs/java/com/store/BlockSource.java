package com.store;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.BitSet;
import java.util.zip.GZIPOutputStream;

/**
 * A stand-in for the location SDK's offline-cache source that BlockStore and SegmentWriter read and write
 * through: where the cache files are, and the coding of a file's header (a bitmap of the used 1500-byte
 * slots, one bit a slot, getBlockSize() bytes long) and of a record (gzip).
 */
public abstract class BlockSource {

	/** Header bytes: 16 bytes, so 128 slots a file. */
	public int getBlockSize() {
		return 16;
	}

	/** The cache file to read, or null when there is none. */
	public abstract File getCacheFile();

	/** The file that the record with this id goes to, or null. */
	public abstract File getSegment(long id);

	public static BitSet decodeBitmap(byte[] header) {
		return BitSet.valueOf(header);
	}

	public static byte[] encodeBitmap(BitSet bitmap) {
		return Arrays.copyOf(bitmap.toByteArray(), 16);
	}

	public static byte[] compress(byte[] data) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		GZIPOutputStream gz = new GZIPOutputStream(bos);
		gz.write(data);
		gz.close();
		return bos.toByteArray();
	}
}
