/*
 * Describes one field of a locator service (name, alias, whether it is required, and its type),
 * parsed from JSON by fromJson or filled through package-private setters.
 */
package com.esri.core.tasks.geocode;

import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.security.ServerException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Provides information about the fields in an addressFields object.
 * */

public class LocatorFieldInfo {

	private String name;
	private String alias;
	private boolean required;
	private String type;

	/** Returns the name of a field.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns the alias of a field.
	 */
	public  String getAlias() {
		return alias;
	}

	/**
	 * Returns true if the field is required, otherwise returns false.
	 */
	public boolean getRequired() {
		return required;
	}

	/**
	 * Returns the type of the field.
	 */
	public String getType() {
		return type;
	}


	/**
	 * Expects the parser at an object start and throws ServerException otherwise. It returns with
	 * the parser on that object's END_OBJECT, which lets GeocodeServiceInfo call it once per array
	 * element. Keys other than the four known ones are skipped along with their values, and a
	 * missing required key leaves required false.
	 */
	static LocatorFieldInfo fromJson(JsonParser reader) throws Exception {
		if (!EsriJsonUtils.atObjectStart(reader))
			throw new ServerException("This response cannot be parsed.");
		LocatorFieldInfo res = new LocatorFieldInfo();
		while (reader.nextToken() != JsonToken.END_OBJECT) {
			String name = reader.getCurrentName();
			reader.nextToken();
			if ("name".equals(name))
				res.name = reader.getText();
			else if ("alias".equals(name))
				res.alias = reader.getText();
			else if ("required".equals(name))
				res.required = reader.getBooleanValue();
			else if ("type".equals(name))
				res.type = reader.getText();
			else
				reader.skipChildren();
		}
		return res;
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append("LocatorFieldInfo [alias=");
		b.append(alias);
		b.append(", name=");
		b.append(name);
		b.append(", required=");
		b.append(required);
		b.append(", type=");
		b.append(type);
		b.append("]");
		return b.toString();
	}

	void setName(String name) {
		this.name = name;
	}

	void setAlias(String alias) {
		this.alias = alias;
	}

	void setRequired(boolean required) {
		this.required = required;
	}

	void setType(String type) {
		this.type = type;
	}

}
