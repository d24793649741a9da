/*
 * Reads the "id" and "name" of one JSON object into a Serializable table descriptor; the map
 * service parser calls it for each element of its "tables" array.
 */
package com.esri.core.layerinfo;

import java.io.Serializable;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * This class holds the id and name of a table.
 *
 */
public class TableInfo implements Serializable  {
	private static final long serialVersionUID = 1L;

	/**
	 * Stays 0 when the JSON has no "id", so a missing id cannot be told apart from id 0.
	 */
	int tableId;
	String tableName;

	public int getTableId() {
		return tableId;
	}

	public String getTableName() {
		return tableName;
	}

	public static TableInfo parse(JsonParser parser) throws Exception {
		TableInfo result = null;
		// A non-object token, such as a JSON null, gives null without consuming anything.
		if (parser.getCurrentToken() != JsonToken.START_OBJECT) return null;
		result = new TableInfo();
		while (parser.nextToken() != JsonToken.END_OBJECT) {
			String name = parser.getCurrentName();
			parser.nextToken();
			if ("id".equals(name))
				result.tableId = parser.getIntValue();
			else if ("name".equals(name))
				result.tableName = parser.getText();
			else
				parser.skipChildren();
		}
		return result;
	}

	@Override
	public String toString() {
		return "Tables [id=" + tableId + ", name=" + tableName + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + tableId;
		result = prime * result + ((tableName == null) ? 0 : tableName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		TableInfo other = (TableInfo) obj;
		// Two tables are equal only when both the id and the name match; two null names count as a
		// match.
		if (tableId != other.tableId)
			return false;
		if (tableName == null) {
			if (other.tableName != null)
				return false;
		} else if (!tableName.equals(other.tableName))
			return false;
		return true;
	}

}
