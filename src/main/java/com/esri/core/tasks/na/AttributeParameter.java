package com.esri.core.tasks.na;

import com.esri.core.internal.util.EsriJsonUtils;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Contains parameter values to a network analysis cost attribute. Parameter
 * values can be used to control an attribute's cost during analysis.
 * 
 */
public class AttributeParameter {

	private String attributeName;
	private String parameterName;
	private String value;

	/**
	 * Creates an empty AttributeParameter object. You must set the attribute
	 * name, parameter name, and value properties yourself.
	 */
	public AttributeParameter() {
	}

	/**
	 * Creates an AttributeParameter object and initializes it with the input
	 * attribute name, parameter name, and value.
	 * 
	 * @param attributeName
	 *            Name of a cost attribute parameter applies to.
	 * @param parameterName
	 *            Name of a network analysis parameter.
	 * @param value
	 *            Value of the parameter to use during analysis.
	 */
	public AttributeParameter(String attributeName, String parameterName,
			String value) {
		this.attributeName = attributeName;
		this.parameterName = parameterName;
		this.value = value;
	}

	public String getAttributeName() {
		return attributeName;
	}

	/**
	 * Sets the name of a cost attribute to which the parameter applies.
	 * 
	 * @param attribname
	 *            The attribute name.
	 */
	public void setAttributeName(String attribname) {
		this.attributeName = attribname;
	}

	public String getParameterName() {
		return parameterName;
	}

	/**
	 * Sets the parameter name.
	 * 
	 * @param paramname
	 *            The parameter name.
	 */
	public void setParameterName(String paramname) {
		this.parameterName = paramname;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Sets the value of the parameter to use during analysis.
	 * 
	 * @param value
	 *            The parameter value.
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Returns null unless EsriJsonUtils.atObjectStart(jp) holds. Otherwise only the three known
	 * keys are filled, and absent ones stay null. Unknown keys are handed to jp.h() instead of
	 * being stored.
	 */
	public static AttributeParameter fromJson(JsonParser jp) throws Exception {
		AttributeParameter ap = null;

		if (EsriJsonUtils.atObjectStart(jp)) {
			ap = new AttributeParameter();
			// iterate over elements
			while (jp.nextToken() != JsonToken.END_OBJECT) {
				String name = jp.getCurrentName();
				jp.nextToken(); // move to value, or START_OBJECT/START_ARRAY
				if ("attributeName".equals(name)) {
					ap.attributeName = jp.getText();
				} else if ("parameterName".equals(name)) {

					ap.parameterName = jp.getText();
				} else if ("value".equals(name)) {

					ap.value = jp.getText();
				} else {
					jp.skipChildren(); // skip it
				}
			}
		}

		return ap;
	}

	/**
	 * Uses the same three fields as equals, so equal objects hash alike. The fields are mutable,
	 * so changing one while the object is in a hash-based collection breaks lookups.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ ((attributeName == null) ? 0 : attributeName.hashCode());
		result = prime
				* result
				+ ((parameterName == null) ? 0 : parameterName.hashCode());
		result = prime * result + ((value == null) ? 0 : value.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {

		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Uses getClass rather than instanceof, so a subclass instance never equals an
		// AttributeParameter.
		if (getClass() != obj.getClass())
			return false;

		AttributeParameter other = (AttributeParameter) obj;

		// Two null fields count as equal.
		if (attributeName == null) {
			if (other.attributeName != null)
				return false;
		} else if (!attributeName.equals(other.attributeName))
			return false;

		if (parameterName == null) {
			if (other.parameterName != null)
				return false;
		} else if (!parameterName.equals(other.parameterName))
			return false;

		if (value == null) {
			if (other.value != null)
				return false;
		} else if (!value.equals(other.value))
			return false;

		return true;
	}
}
