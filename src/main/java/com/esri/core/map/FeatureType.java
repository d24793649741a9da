/*
 * Describes a feature type: an id, a name, a map of domains and a list of edit templates. fromJson
 * reads a JSON object. It hands the domains object to parseDomains, which calls Domain.fromJson
 * for each member, and passes each element of the templates array to EditTemplate.fromJson. Absent
 * members leave their fields null.
 */
package com.esri.core.map;

import com.esri.core.internal.util.EsriJsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class FeatureType implements Serializable {

	private static final long serialVersionUID = 1L;
	private String typeId;
	private String typeName;

	private HashMap<String, Domain> domains;
	private List<EditTemplate> templates;

	public FeatureType() {
	}

	public FeatureType(String typeId, String typeName,
			HashMap<String, Domain> domains) {
		this.typeId = typeId;
		this.typeName = typeName;
		this.domains = domains;
	}

	public FeatureType(String typeId, String typeName,
			List<EditTemplate> templates) {
		this.typeId = typeId;
		this.typeName = typeName;
		this.templates = templates;
	}

	public HashMap<String, Domain> getDomains() {
		return domains;
	}

	public String getTypeId() {
		return typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	/**
	 * Copies the list into a new array on each call. Returns null when no templates were set or
	 * read.
	 */
	public EditTemplate[] getTemplates() {
		return templates == null ? null : templates.toArray(new EditTemplate[0]);
	}

	
	void setTemplates(List<EditTemplate> templates) {
		this.templates = templates;
	}

	
	@Override
	public String toString() {

		return "Type: [ id: " + typeId + ", name: " + typeName + ", domains: "
				+ domains + "]";
	}

	
	public static FeatureType fromJson(
			JsonParser parser) throws Exception {
		FeatureType type = null;

		if (!EsriJsonUtils.atObjectStart(parser)) { // NOSONAR
			return type;
		} else {
			type = new FeatureType();

			while (parser.nextToken() != JsonToken.END_OBJECT) {
				String f = parser.getCurrentName();
				parser.nextToken();
				if ("id".equals(f)) {
					type.typeId = parser.getText();
				}

				else if ("name".equals(f)) {
					type.typeName = parser.getText();
				}

				else if ("domains".equals(f)) {
					// parseDomains returns null when the value is not an object, so domains can
					// end up null here.
					type.domains = parseDomains(parser);
				}

				else if ("templates".equals(f)) {
					if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
						type.templates = new ArrayList<EditTemplate>();
						// Each element reaches EditTemplate.fromJson while the parser sits on it.
						// That call reads up to the element's END_OBJECT, so the next nextToken
						// moves on to the following element or the array's end.
						while (parser.nextToken() != JsonToken.END_ARRAY) {
							 type.templates.add(EditTemplate.fromJson(parser));
						}
					}
				} else {
					// Ignore elements we don't care about
					parser.skipChildren();
				}
			}
		}

		return type;

	}

	private static HashMap<String, Domain> parseDomains(
			JsonParser parser) throws Exception {

		HashMap<String, Domain> domains = new HashMap<String, Domain>();

		if (!EsriJsonUtils.atObjectStart(parser)) { // NOSONAR
			domains = null;
		}

		else {
			while (parser.nextToken() != JsonToken.END_OBJECT) {
				String name = parser.getCurrentName();
				parser.nextToken();
				// Each member name maps to the domain parsed from its value. If a name repeats,
				// put keeps only the last domain.
				Domain domain = Domain.fromJson(parser);

				domains.put(name, domain);
			}
		}

		return domains;
	}

}
