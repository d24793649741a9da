package com.esri.core.map;

import com.esri.core.internal.util.EsriJsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FeatureType implements Serializable {

	private static final long serialVersionUID = 1L;
	private String typeId;
	private String typeName;

	private HashMap<String, Domain> domains;
	private List<EditTemplate> templates;

	public FeatureType() {
	}

	/**
	 * Each three-argument constructor sets either domains or templates, and the other stays null.
	 */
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
	 * Returns a new array on each call, or null when no templates were set.
	 */
	public EditTemplate[] getTemplates() {
		return templates == null ? null : templates.toArray(new EditTemplate[0]);
	}

	
	void setTemplates(List<EditTemplate> templates) {
		this.templates = templates;
	}

	
	/**
	 * Templates are not included in this text.
	 */
	@Override
	public String toString() {

		return "Type: [ id: " + typeId + ", name: " + typeName + ", domains: "
				+ domains + "]";
	}

	
	public static FeatureType fromJson(
			org.a.a.k parser) throws Exception {
		FeatureType type = null;

		if (!EsriJsonUtils.atObjectStart(parser)) { // NOSONAR
			return type;
		} else {
			type = new FeatureType();

			while (parser.d() != org.a.a.n.END_OBJECT) {
				String f = parser.m();
				parser.d();
				if ("id".equals(f)) {
					type.typeId = parser.s();
				}

				else if ("name".equals(f)) {
					type.typeName = parser.s();
				}

				else if ("domains".equals(f)) {
					type.domains = parseDomains(parser);
				}

				else if ("templates".equals(f)) {
					if (parser.j() == org.a.a.n.START_ARRAY) {
						type.templates = new ArrayList<EditTemplate>();
						// An entry that is not an object makes EditTemplate.fromJson return null,
						// and that null is added to the list.
						while (parser.d() != org.a.a.n.END_ARRAY) {
							 type.templates.add(EditTemplate.fromJson(parser));
						}
					}
				} else {
					// Ignore elements we don't care about
					parser.h();
				}
			}
		}

		return type;

	}

	/**
	 * Returns null when not at an object start. Otherwise each key maps to its Domain; a repeated
	 * key keeps the last one, and a null Domain is stored as is.
	 */
	private static HashMap<String, Domain> parseDomains(
			org.a.a.k parser) throws Exception {

		HashMap<String, Domain> domains = new HashMap<String, Domain>();

		if (!EsriJsonUtils.atObjectStart(parser)) { // NOSONAR
			domains = null;
		}

		else {
			while (parser.d() != org.a.a.n.END_OBJECT) {
				String name = parser.m();
				parser.d();
				Domain domain = Domain.fromJson(parser);

				domains.put(name, domain);
			}
		}

		return domains;
	}

}
