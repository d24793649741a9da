/*
 * Describes a locator service: its input address fields, the optional single-line field, the
 * fields returned with candidates and intersection candidates, free-form locator properties, a
 * description and the spatial reference. fromJson builds it from the service's JSON description in
 * one forward pass. The package-private setters let other code in the package fill it instead.
 */
package com.esri.core.tasks.geocode;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.security.ServerException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * This class is the information returned by locator service. 
 * */
public class GeocodeServiceInfo {

	private String serviceDescription;

	/**
	 * The three lists start empty, so a response that lacks any of those keys yields an empty list
	 * rather than null. The getters hand out these live lists.
	 */
	private List<LocatorFieldInfo> addressFields = new ArrayList<LocatorFieldInfo>();
	private List<LocatorFieldInfo> candidateFields = new ArrayList<LocatorFieldInfo>();
	private List<LocatorFieldInfo> intersectionCandidateFields = new ArrayList<LocatorFieldInfo>();
	/**
	 * Stays null when the response has no singleLineAddressField entry.
	 */
	private LocatorFieldInfo singleLineAddressField = null;

	private Map<String, String> locatorProperties = new HashMap<String, String>();

	private SpatialReference spatialReference;

	/**
	 * Returns service description.
	 */
	public String getServiceDescription() {
		return serviceDescription;
	}

	public List<LocatorFieldInfo> getAddressFields() {
		return addressFields;
	}

	/** Returns the single line address field information.
	 */
	public LocatorFieldInfo getSingleLineAddressField() {
		return singleLineAddressField;
	}

	public List<LocatorFieldInfo> getCandidateFields() {
		return candidateFields;
	}

	public List<LocatorFieldInfo> getIntersectionCandidateFields() {
		return intersectionCandidateFields;
	}

	/**Returns the spatial reference of locator service.*/
	public  SpatialReference getSpatialReference() {
		return spatialReference;
	}

	/** 
	 * Returns the locator properties.
	 * */
	public Map<String, String> getLocatorProperties() {
		return locatorProperties;
	}

	/**
	 * Requires the parser to be at the start of an object and throws ServerException otherwise.
	 * Each recognised key moves the parser past its value, and every other key is skipped whole
	 * with skipChildren, so key order does not matter.
	 */
	public static  GeocodeServiceInfo fromJson(JsonParser reader) throws Exception {
		if (!EsriJsonUtils.atObjectStart(reader))
			throw new ServerException("This response cannot be parsed.");
		GeocodeServiceInfo res = new GeocodeServiceInfo();
		while (reader.nextToken() != JsonToken.END_OBJECT) {
			String name = reader.getCurrentName();
			reader.nextToken();

			if ("addressFields".equals(name)) {
				// nextToken in the loop condition moves onto each element's START_OBJECT before
				// LocatorFieldInfo.fromJson reads it. That method consumes up to the element's
				// END_OBJECT, so the next call lands on the following element or on END_ARRAY. An
				// empty array adds nothing.
				while (reader.nextToken() != JsonToken.END_ARRAY) {
					res.addressFields.add(LocatorFieldInfo.fromJson(reader));
				}
			}
			else if ("singleLineAddressField".equals(name)) {
				res.singleLineAddressField = LocatorFieldInfo.fromJson(reader);
			}
			else if ("candidateFields".equals(name)) {
				while (reader.nextToken() != JsonToken.END_ARRAY) {
					res.candidateFields.add(LocatorFieldInfo.fromJson(reader));
				}
			}
			else if ("intersectionCandidateFields".equals(name)) {
				while (reader.nextToken() != JsonToken.END_ARRAY) {
					res.intersectionCandidateFields.add(LocatorFieldInfo.fromJson(reader));
				}
			}
			else if ("serviceDescription".equals(name))
				res.serviceDescription = reader.getText();
			else if ("spatialReference".equals(name))
				res.spatialReference = SpatialReference.fromJson(reader);
			else if ("locatorProperties".equals(name)) {
				// Every property value is stored as its text, so numbers and booleans become
				// strings such as "true".
				while (reader.nextToken() != JsonToken.END_OBJECT) {
					String key = reader.getCurrentName();
					reader.nextToken();
					res.locatorProperties.put(key, reader.getText());
				}
			}
			else
				reader.skipChildren();
		}
		return res;
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append("GeocodeServiceInfo [addressFields=");
		b.append(addressFields);
		b.append(", candidateFields=");
		b.append(candidateFields);
		b.append(", intersectionCandidateFields=");
		b.append(intersectionCandidateFields);
		b.append(", locatorProperties=");
		b.append(locatorProperties);
		b.append(", serviceDescription=");
		b.append(serviceDescription);
		b.append(", spatialReference=");
		b.append(spatialReference);
		b.append("]");
		return b.toString();
	}

	void setServiceDescription(String serviceDescription) {
		this.serviceDescription = serviceDescription;
	}

	/**
	 * Replaces the list outright, so a later getAddressFields returns the caller's own list.
	 */
	void setAddressFields(List<LocatorFieldInfo> addressFields) {
		this.addressFields = addressFields;
	}

	void setSingleLineAddressField(LocatorFieldInfo singleLineAddressField) {
		this.singleLineAddressField = singleLineAddressField;
	}

	void setCandidateFields(List<LocatorFieldInfo> candidateFields) {
		this.candidateFields = candidateFields;
	}

	void setIntersectionCandidateFields(List<LocatorFieldInfo> intersectionCandidateFields) {
		this.intersectionCandidateFields = intersectionCandidateFields;
	}

	void setSpatialReference(SpatialReference spatialReference) {
		this.spatialReference = spatialReference;
	}
}
