package com.store;

import java.io.File;
import java.util.List;

/**
 * A stand-in for the location SDK's cache segment that BlockStore opens: the records read from slots
 * bounds[0]..bounds[1] of a cache file. Once records have been read out of it, releasing it frees those slots.
 */
public class Segment {
	final File file;
	final List<?> blocks;
	final int[] bounds;

	Segment(File file, List<?> blocks, int[] bounds) {
		this.file = file;
		this.blocks = blocks;
		this.bounds = bounds;
	}

	boolean isDirty() {
		return !blocks.isEmpty();
	}
}
