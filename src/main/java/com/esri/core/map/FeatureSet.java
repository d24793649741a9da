package com.esri.core.map;

import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.util.EsriJsonUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * A container for all geometric objects that are the result of an input query.
 * Contains the result of the query and has methods to retrieve result related
 * information.
 */
public class FeatureSet implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Type-30 and type-50 attribute values of these features are rewritten in place by
	 * convertFieldValues.
	 */
	List<GraphicImpl> features;
	List<Field> fields;
	Integer[] objectIds;
	String objectIdFieldName;
	SpatialReference spatialReference;
	Geometry.GeometryType geometryType;

	String displayFieldName;
	/**
	 * Transient. It is written and read by writeObject and readObject after the default fields,
	 * and both must keep that order.
	 */
	transient Map<String, Object> fieldAliases;

	boolean exceededTransferLimit;

	/**
	 * @return An array of object ids.
	 */
	public Integer[] getObjectIds() {
		// Derived once from the features and cached here, so later feature changes are not
		// reflected. Only Integer values under objectIdFieldName are kept: ids 5, "7" and 9 give
		// [5, 9]. Returns null when neither the ids nor both the field name and the features are
		// available.
		if (objectIds == null) {
			if (objectIdFieldName != null && features != null) {
				List<Integer> ids = new ArrayList<Integer>();
				for (GraphicImpl feature : features) {
					Map<String, Object> attributes = feature.getAttributes();
					if (attributes != null) {
						Object id = attributes.get(objectIdFieldName);
						if (id != null && id instanceof Integer)
							ids.add((Integer) id);
					}
				}
				objectIds = ids.toArray(new Integer[0]);
			} else {
				return null;
			}
		}
		return objectIds;
	}

	/**
	 * @return The name of the object ID column in the attributes.
	 */
	public String getObjectIdFieldName() {
		return objectIdFieldName;
	}

	/**
	 * @return A Boolean indicating if the server exceeded the query limit
	 *         specified.
	 */
	public boolean getExceededTransferLimit() {
		return exceededTransferLimit;
	}

	/**
	 * Retrieves the features which make up this FeatureSet.
	 * 
	 * @return An array of Graphics that make up the FeatureSet.
	 */
	public GraphicImpl[] getFeatures() {
		// Builds a new array on each call, but the GraphicImpl elements are the same objects as in
		// the list.
		return features == null ? null : features.toArray(new GraphicImpl[0]);
	}

	public void setFeatures(GraphicImpl features[]) {
		// Arrays.asList gives a fixed-size list backed by the given array, so later writes to that
		// array show through.
		this.features = Arrays.asList(features);
	}

	/**
	 * @return SpatialReference of the FeatureSet.
	 */
	public SpatialReference getSpatialReference() {
		return spatialReference;
	}

	/**
	 * Sets the {@linkplain SpatialReference}. the method can be used when the
	 * {@linkplain FeatureSet} object is constructed on the client side.
	 * 
	 * @param sr
	 *            The spatial reference of the query results.
	 */
	public void setSpatialReference(SpatialReference sr) {
		spatialReference = sr;
	}

	/**
	 * @return The type of the geometries of the FeatureSet.
	 */
	public Geometry.GeometryType getGeometryType() {
		return geometryType;
	}

	/**
	 * @return Display field name of the FeatureSet.
	 */
	public String getDisplayFieldName() {
		return displayFieldName;
	}

	/**
	 * 
	 * @return A map of the field names to the field aliases of the FeatureSet.
	 */
	public Map<String, Object> getFieldAliases() {
		return fieldAliases;
	}

	/**
	 * @return The fields of the FeatureSet.
	 */
	public List<Field> getFields() {
		return fields;
	}

	/**
	 * Sets the Fields of the FeatureSet. When no fields were set before, the
	 * attribute values of the features are converted to the types of the
	 * given fields.
	 * 
	 * @param flds
	 *            List of feature fields
	 */
	public void setFields(List<Field> flds) {
		// Converts only when no fields were set before, and must run before the assignment because
		// the check reads the old value. Once fromJson has read a fields array, a later call no
		// longer converts.
		if ((flds != null) && (fields == null)) {
			convertFieldValues(this, flds);
		}

		fields = flds;
	}

	/**
	 * Sets the feature geometry type.
	 */
	void setGeometryType(Geometry.GeometryType gmt) {
		geometryType = gmt;
	}

	/**
	 * Parses a structure from JSON to a java object.
	 * 
	 * @param parser
	 *            The Json parser
	 * @param maxFeatures
	 *            Limits the number of features that are included in the
	 *            FeatureSet. A negative value is interpreted to "no limit".
	 * @return Retrieved FeatureSet object.
	 * @throws Exception
	 */
	public static FeatureSet fromJson(JsonParser parser, int maxFeatures)
			throws Exception {
		return fromJson(parser, false, maxFeatures);
	}

	/**
	 * Parses a structure from JSON to a java object.
	 * 
	 * @param parser
	 *            The Json parser
	 * @return Retrieved FeatureSet object.
	 * @throws Exception
	 */

	public static FeatureSet fromJson(JsonParser parser) throws Exception {
		return fromJson(parser, false);
	}

	/**
	 * Parses a structure from JSON to a java object. Parses graphics as
	 * Graphic.
	 * 
	 * @param parser
	 *            The Json parser
	 * @param parseGraphics
	 *            Specifies if to parse Graphic
	 * @return Retrieved FeatureSet object.
	 * @throws Exception
	 */
	public static FeatureSet fromJson(JsonParser parser, boolean parseGraphics)
			throws Exception {
		return fromJson(parser, parseGraphics, -1);
	}

	/**
	 * Parses a structure from JSON to a java object.
	 * 
	 * @param parser
	 *            The Json parser
	 * @param parseGraphics
	 *            Specifies if to parse Graphic
	 * @param maxFeatures
	 *            Limits the number of features that are included in the
	 *            FeatureSet. A negative value is interpreted to "no limit".
	 * @return Retrieved FeatureSet object.
	 * @throws Exception
	 */
	public static FeatureSet fromJson(JsonParser parser, boolean parseGraphics,
			int maxFeatures) throws Exception {
		// Created before the start check but returned only if the check passes.
		FeatureSet featureSet = new FeatureSet();

		// must be at object start
		if (!EsriJsonUtils.atObjectStart(parser)) {
			return null;
		}

		while (parser.nextToken() != JsonToken.END_OBJECT) {
			String name = parser.getCurrentName();
			parser.nextToken();
			if ("spatialReference".equals(name)) {
				featureSet.spatialReference = SpatialReference
						.fromJson(parser);
			} else if ("exceededTransferLimit".equals(name)) {
				featureSet.exceededTransferLimit = parser.getBooleanValue();
			} else if ("geometryType".equals(name)) {

				featureSet.geometryType = EsriJsonUtils
						.geometryTypeFromString(parser.getText());
			} else if ("displayFieldName".equals(name)) {
				featureSet.displayFieldName = parser.getText();
			} else if ("fieldAliases".equals(name)) {
				featureSet.fieldAliases = new HashMap<String, Object>();
				EsriJsonUtils.readAttributes(parser, featureSet.fieldAliases);
			} else if ("features".equals(name)) {
				// A features value that is not an array leaves features null.
				if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
					featureSet.features = new ArrayList<GraphicImpl>();
					while (parser.nextToken() != JsonToken.END_ARRAY) {
						// A negative maxFeatures keeps all features and zero keeps none. With
						// maxFeatures 2 and five features, the first two are kept and the other
						// three go to the else branch.
						if (maxFeatures < 0
								|| featureSet.features.size() < maxFeatures) {
							if (parseGraphics) {
								featureSet.features.add(GraphicImpl
										.parseGraphic(parser));
							} else {
								featureSet.features.add(EsriJsonUtils
										.readFeature(parser));
							}
						} else {
							// skip features over the limit
							parser.skipChildren();
						}
					}
				}
			} else if ("fields".equals(name)) {
				if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
					featureSet.fields = new ArrayList<Field>();
					while (parser.nextToken() != JsonToken.END_ARRAY) {
						Field f = Field.parseField(parser);
						featureSet.fields.add(f);
						// type code of the object id field
						if (80 == f.getTypeCode()) {
							featureSet.objectIdFieldName = f.getName();
						}
					}
				}
			} else if ("objectIdFieldName".equals(name)) {
				featureSet.objectIdFieldName = parser.getText();
			} else if ("objectIds".equalsIgnoreCase(name)) {
				if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
					List<Integer> ids = new ArrayList<Integer>();
					while (parser.nextToken() != JsonToken.END_ARRAY) {
						ids.add(new Integer(parser.getIntValue()));
					}

					featureSet.objectIds = ids.toArray(new Integer[0]);
				}

			} else {
				// Ignore elements we don't care about
				parser.skipChildren();
			}
		}

		// Aliases are built from the field names only when the JSON had no fieldAliases. A
		// supplied map is used as is, even if it lacks some fields.
		if (featureSet.fieldAliases == null && featureSet.fields != null) {
			featureSet.fieldAliases = new HashMap<String, Object>();
			for (Field f : featureSet.getFields()) {
				featureSet.fieldAliases.put(f.getName(), f.getAlias());
			}
		}

		// Runs after the whole object has been read, so conversion works whatever order fields and
		// features appear in.
		convertFieldValues(featureSet, featureSet.getFields());

		return featureSet;
	}

	/**
	 * Does nothing for a null set, null fields or no features. Each getFeatures call copies the
	 * array, but putAttribute changes the shared GraphicImpl objects.
	 */
	private static void convertFieldValues(FeatureSet fs, List<Field> fields) {
		if ((fs == null) || (fields == null) || (fs.getFeatures() == null)
				|| (fs.getFeatures().length < 1)) {
			return;
		}

		for (Field field : fields) {
			// values of type code 30 are stored as Double
			if (field.getTypeCode() == 30) {
				String fname = field.getName();
				for (GraphicImpl g : fs.getFeatures()) {
					Object val = g.getAttribute(fname);
					if (val != null) {
						if (!(val instanceof Double)) {
							// Converts through the text form, so Integer 3 becomes 3.0; text that
							// is not a number throws NumberFormatException.
							g.putAttribute(fname, new Double(val.toString()));
						}
					}
				}
			// Integer values of type code 50 are stored as Long
			} else if (field.getTypeCode() == 50) {
				String fname = field.getName();
				for (GraphicImpl g : fs.getFeatures()) {
					Object val = g.getAttribute(fname);
					if ((val != null) && (val instanceof Integer)) {
						// Only Integer is widened, e.g. 42 becomes 42L; values of other types are
						// left as they are.
						g.putAttribute(fname, new Long(val.toString()));
					}
				}
			}
		}
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("FeatureSet [graphics=");
		// only show up to 3 entries of each list
		builder.append(features != null ? features.subList(0, Math.min(
				features.size(), 3)) : null);
		builder.append(", fields=");
		builder.append(fields != null ? fields.subList(0,
				Math.min(fields.size(), 3)) : null);
		builder.append(", objectIds=");
		List<Integer> oids = objectIds != null ? Arrays.asList(objectIds)
				.subList(0, Math.min(objectIds.length, 3)) : null;
		builder.append(oids);
		builder.append(", objectIdFieldName=");
		builder.append(objectIdFieldName);
		builder.append(", spatialReference=");
		builder.append(spatialReference);
		builder.append(", geometryType=");
		builder.append(geometryType);
		builder.append(", displayFieldName=");
		builder.append(displayFieldName);
		builder.append("]");
		return builder.toString();
	}

	public final static String toJson(FeatureSet featureSet) throws Exception {
		StringWriter writer = new StringWriter();
		JsonGenerator json = EsriJsonUtils.createGenerator(writer);
		json.writeStartObject();

		if (featureSet.objectIdFieldName != null) {
			json.writeStringField("objectIdFieldName", featureSet.objectIdFieldName);
		}

		// Always written, even when false; every other entry is omitted when null or empty.
		json.writeBooleanField("exceededTransferLimit", featureSet.exceededTransferLimit);

		if (featureSet.getGeometryType() != null) {
			json.writeStringField("geometryType", EsriJsonUtils
					.geometryTypeToString(featureSet.getGeometryType()));
		} else {
			// Without a stored geometry type, only the first feature's geometry is consulted.
			if (featureSet.features != null && featureSet.features.size() > 0
					&& featureSet.features.get(0).getGeometry() != null) {
				json.writeStringField("geometryType", EsriJsonUtils
						.geometryTypeToString(featureSet.features.get(0)
								.getGeometry().getType()));
			}
		}

		SpatialReference sref = featureSet.getSpatialReference();
		if (sref != null) {
			json.writeFieldName("spatialReference");
			json.writeStartObject();
			// Writes wkid when it is positive, otherwise wkt, never both.
			if (sref.getWkid() > 0)
				json.writeNumberField("wkid", sref.getWkid());
			else
				json.writeStringField("wkt", sref.getWkt());
			json.writeEndObject();
		}

		if (featureSet.displayFieldName != null) {
			json.writeStringField("displayFieldName", featureSet.displayFieldName);
		}

		if (featureSet.fieldAliases != null
				&& featureSet.fieldAliases.size() > 0) {
			json.writeFieldName("fieldAliases");
			json.writeRawValue(EsriJsonUtils.mapToJson(featureSet.fieldAliases));
		}

		if (featureSet.fields != null && featureSet.fields.size() > 0) {
			json.writeArrayFieldStart("fields");
			for (Field field : featureSet.fields)
				json.writeRawValue(Field.toJson(field));
			json.writeEndArray();
		}

		if (featureSet.objectIds != null && featureSet.objectIds.length > 0) {
			json.writeArrayFieldStart("objectIds");
			for (Integer id : featureSet.objectIds)
				json.writeNumber(id.intValue());
			json.writeEndArray();
		}

		if (featureSet.features != null && featureSet.features.size() > 0) {
			json.writeArrayFieldStart("features");
			for (GraphicImpl feature : featureSet.features) {
				// Each feature is written with the set's spatial reference, which may be null.
				json.writeRawValue(EsriJsonUtils.toFeatureJson(feature, sref));
			}

			json.writeEndArray();
		}

		json.writeEndObject();
		json.close();

		return writer.toString();
	}

	/**
	 * fieldAliases is transient, so it is written after the default fields; readObject must read
	 * it back in the same order.
	 */
	private void writeObject(ObjectOutputStream stream) throws IOException {
		stream.defaultWriteObject();
		EsriJsonUtils.writeMap(stream, fieldAliases);
	}

	private void readObject(ObjectInputStream stream) throws IOException,
			ClassNotFoundException {
		stream.defaultReadObject();
		fieldAliases = EsriJsonUtils.readMap(stream);
	}

	/**
	 * Uses the same four fields as equals; fields, objectIds, objectIdFieldName, fieldAliases and
	 * exceededTransferLimit take no part. Keep the two methods in step.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((displayFieldName == null) ? 0 : displayFieldName.hashCode());
		result = prime * result + ((features == null) ? 0 : features.hashCode());
		result = prime * result
				+ ((geometryType == null) ? 0 : geometryType.hashCode());
		result = prime
				* result
				+ ((spatialReference == null) ? 0 : spatialReference.hashCode());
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
		FeatureSet other = (FeatureSet) obj;
		if (displayFieldName == null) {
			if (other.displayFieldName != null)
				return false;
		} else if (!displayFieldName.equals(other.displayFieldName))
			return false;
		if (features == null) {
			if (other.features != null)
				return false;
		} else if (!features.equals(other.features))
			return false;
		if (geometryType == null) {
			if (other.geometryType != null)
				return false;
		} else if (!geometryType.equals(other.geometryType))
			return false;
		if (spatialReference == null) {
			if (other.spatialReference != null)
				return false;
		} else if (!spatialReference.equals(other.spatialReference))
			return false;

		return true;
	}
}
