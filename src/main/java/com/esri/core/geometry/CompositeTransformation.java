package com.esri.core.geometry;

import java.util.LinkedList;
import java.util.List;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Holds a sequence of geographic transformations.
 */
public class CompositeTransformation {

	private List<GeographicTransformation> transformations;

	/**
	 * Transformations are kept in the order they were added, and toString and toJson list them in
	 * that order.
	 */
	public CompositeTransformation() {
		transformations = new LinkedList<GeographicTransformation>();
	}

	/**
	 * Adds transformation to composite.
	 * 
	 * @param transformation
	 *            The transformation to add.
	 * @return CompositeTransformation object containing a reference of the same
	 *         composite transformation.
	 */
	public CompositeTransformation addTransformation(
			GeographicTransformation transformation) {
		// Rejecting null here lets toString and toJson call getWkid on every element without a
		// null check.
		if (transformation == null) {
			throw new IllegalArgumentException(
					"Input transformation can't be null.");
		}

		transformations.add(transformation);
		return this;
	}

	/**
	 * Returns the list of transformations in the composition.
	 */
	public List<GeographicTransformation> getTransformations() {
		// This is the live list, not a copy. Elements added through it skip the null check in
		// addTransformation.
		return transformations;
	}

	/**
	 * Returns string representing composite transformation. The string contains
	 * list of transformations in the composite Transformation
	 */
	@Override
	public String toString() {
		StringBuilder res = new StringBuilder();
		res.append("CompositeTransformation: [");
		boolean first = true;
		for (GeographicTransformation transformation : transformations) {
			if (!first) {
				res.append(",");
			} else
				first = false;
			res.append("WKID:" + transformation.getWkid());
		}

		res.append("]");

		return res.toString();
	}

	/**
	 * Returns JSON representing composite transformation.
	 */
	String toJson() {
		StringBuilder res = new StringBuilder();
		res.append("[");
		boolean first = true;
		for (GeographicTransformation transformation : transformations) {
			if (!first) {
				res.append(",");
			} else
				first = false;

			res.append("{");
			// Two entries give
			// [{"wkid":100,"transformForward":true},{"wkid":200,"transformForward":false}].
			res.append("\"wkid\":" + transformation.getWkid());
			res.append(",\"transformForward\":"
					+ transformation.isTransformForward());
			res.append("}");
		}

		res.append("]");

		return res.toString();
	}

	static CompositeTransformation fromJson(JsonParser jp) throws Exception {
		// Input that does not open with START_ARRAY gives null, not an exception.
		if (jp.nextToken() != JsonToken.START_ARRAY) {
			return null;
		}

		CompositeTransformation result = new CompositeTransformation();
		while (jp.nextToken() != JsonToken.END_ARRAY) {
			// A null from GeographicTransformation.fromJson makes addTransformation throw
			// IllegalArgumentException.
			result.addTransformation(GeographicTransformation.fromJson(jp));
		}

		return result;
	}
}
