/*
 * Keeps a name and sets dataLike when its lowercased form contains "map", "query" or "data".
 */
package com.esri.core.layerinfo;

public class NameFlags {

	private boolean readOnly;
	private boolean hidden;
	private String name;
	private boolean dataLike;

	public NameFlags(String name) {
		this.name = name;
		// Null or empty names skip the checks, so dataLike stays false; "UserQueries" lowercases
		// to "userqueries", which contains "query", so dataLike is set.
		if (name != null && name.length() > 0) {
			String lower = name.toLowerCase();

			if (lower.contains("map"))
				dataLike = true;
			if (lower.contains("query"))
				dataLike = true;
			if (lower.contains("data"))
				dataLike = true;
		}

	}

	public boolean isDataLike() {
		return dataLike;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public boolean isHidden() {
		return hidden;
	}

	@Override
	public String toString() {
		return name;
	}

}
