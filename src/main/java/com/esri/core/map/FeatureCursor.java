package com.esri.core.map;

import java.util.Iterator;
import java.util.List;

/**
 * An iterable set of fetched records together with their field definitions.
 */
public abstract class FeatureCursor implements Iterable<Object> {
	private String name;
	private String alias;
	private List<Field> fields;
	private boolean exceededTransferLimit;
	/**
	 * Set only by the one-argument constructor, so after the no-argument constructor iterator()
	 * returns null.
	 */
	private Iterator<Object> cursor;

	public FeatureCursor(Iterator<Object> cursor) {
		this.cursor = cursor;
	}

	public FeatureCursor() {
	}

	/**
	 * Field definitions of the fetched records
	 */
	public List<Field> getFields() {
		return fields;
	}

	protected void setFields(List<Field> fields) {
		this.fields = fields;
	}

	/**
	 * Iterator over the fetched records
	 */
	@Override
	public Iterator<Object> iterator() {
		// Returns the stored iterator itself, not a new one, so a second for-each resumes where
		// the first stopped.
		return cursor;
	}

	/**
	 * Name of the feature layer associated with the fetched records.
	 */
	public String getName() {
		return name;
	}

	protected void setName(String name) {
		this.name = name;
	}

	/**
	 * Alias of the fetched records.
	 */
	public String getAlias() {
		return alias;
	}

	protected void setAlias(String alias) {
		this.alias = alias;
	}

	public boolean getExceededTransferLimit() {
		return exceededTransferLimit;
	}

	protected void setExceededTransferLimit(boolean exceededTransferLimit) {
		this.exceededTransferLimit = exceededTransferLimit;
	}

	/**
	 * Count of records in the result
	 */
	abstract public long getCount();
}
