/*
 * Holds a geoprocessing feature record set: a geometry type, an optional spatial reference, a list
 * of features and an optional map image, plus a flag saying the server returned more data than its
 * transfer limit allowed. encodeValue turns the geometry type, spatial reference and features into
 * the record-set JSON sent as a parameter value. decodeValue fills the same fields, plus the map
 * image and the limit flag, from a server response. The limit flag leaves the object only through
 * toMap, never through encodeValue, and equals and hashCode cover all five of these fields.
 */
package com.esri.core.tasks.geoprocess;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.security.ServerException;
import com.esri.core.map.GraphicImpl;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.map.MappingJsonFactory;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * With NON_NULL inclusion, Jackson bean serialization leaves out any property that is still null,
 * such as the features before any are added.
 */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class GPFeatureRecordSet extends GPParameter {
  private static final long serialVersionUID = 1L;
  /**
   * The same key is used when reading the flag in decodeValue and when writing it in toMap, so the
   * two stay in step.
   */
  private static final String EXCEEDED_TRANSFER_LIMIT = "exceededTransferLimit";

  private GPMapImage mapImage = null;
  /**
   * Stays null until addFeature, setFeatures or a decoded features array supplies a list;
   * encodeValue omits the features key while it is null.
   */
  private ArrayList<GraphicImpl> features = null;
  private com.esri.core.geometry.Geometry.GeometryType geometryType;
  private SpatialReference spatialReference;

  private boolean exceededTransferLimit;

  public GPMapImage getMapImage() {
    return mapImage;
  }

  public void setMapImage(GPMapImage mapImage) {
    this.mapImage = mapImage;
  }

  public ArrayList<GraphicImpl> getFeatures() {
    return features;
  }

  public void setFeatures(ArrayList<GraphicImpl> features) {
    this.features = features;
  }

  public com.esri.core.geometry.Geometry.GeometryType getGeometryType() {
    return geometryType;
  }

  public SpatialReference getSpatialReference() {
    return spatialReference;
  }

  public void setGeometryType(com.esri.core.geometry.Geometry.GeometryType geometryType) {
    this.geometryType = geometryType;
  }

  public void setSpatialReference(SpatialReference spatialReference) {
    this.spatialReference = spatialReference;
  }

  /**
   * Creates the list lazily on the first call, so getFeatures returns null until a feature is
   * added.
   */
  public void addFeature(GraphicImpl gr){
	  if (features == null){
		  features = new ArrayList<GraphicImpl>();
	  }
	  features.add(gr);
  }

  /**
   * Constructs GPFeatureRecordSet instance.
   *
   * @param name The name of the GPFeatureRecordSet parameter.
   */
  public GPFeatureRecordSet(String name) {
    super();
    setParamName(name);
    dataType = "GPFeatureRecordSetLayer";
  }

  /**
   * Constructs GPFeatureRecordSet instance.
   */
  public GPFeatureRecordSet() {
    this("");
  }

  @Override
  public Map<String, String> toMap() {
	 // The cast requires the superclass map to be a HashMap; the flag is then added as the text
	 // true or false, for example exceededTransferLimit=false for a set that was never decoded.
	 HashMap<String,String> params = (HashMap<String, String>) super.toMap();
	 params.put(EXCEEDED_TRANSFER_LIMIT, String.valueOf(exceededTransferLimit));
	 return params;
  }

  @Override
  public String encodeValue() throws Exception {
    StringWriter sw = new StringWriter();
    JsonGenerator jsonGen = (new MappingJsonFactory()).createJsonGenerator(sw);

    // Writing service record set into JSON as expected by GP tasks.
    jsonGen.writeStartObject();
    jsonGen.writeFieldName("geometryType");
    jsonGen.writeObject((Object) EsriJsonUtils.geometryTypeToString(geometryType));

    // Only the wkid of the spatial reference is written; with no spatial reference the key is left
    // out entirely.
    if (spatialReference != null) {
      jsonGen.writeFieldName("spatialReference");
      jsonGen.writeStartObject();
      jsonGen.writeFieldName("wkid");
      jsonGen.writeNumber(spatialReference.getWkid());
      jsonGen.writeEndObject();
    }

    if (features != null){
      jsonGen.writeFieldName("features");
      jsonGen.writeStartArray();
      for (GraphicImpl gr : features){
        // Each feature is converted using the record set's own spatial reference and inserted as
        // raw JSON, so the generator does not quote or re-escape it.
        String jsonFeature = EsriJsonUtils.toFeatureJson(gr, spatialReference);
        jsonGen.writeRawValue(jsonFeature);
      }
      jsonGen.writeEndArray();
    }

    jsonGen.writeEndObject();

    // Closing flushes the generator into the StringWriter; reading the buffer before this could
    // miss buffered output.
    jsonGen.close();

    return sw.getBuffer().toString();
  }

  @Override
  public void decodeValue(JsonParser parser) throws Exception {
    // {
    // "geometryType" : "esriGeometryPoint",
    // "spatialReference":{"wkid":4326},
    // "features": [{"geometry": {"x":120,"y":120},"attributes":{"A ID":728}},
    // {"geometry": {"x":110,"y":120},"attributes":{"A ID":729}}],
    // "exceededTransferLimit":true
    // }

    if (!EsriJsonUtils.atObjectStart(parser))
      throw new ServerException("Unable to parse the Response for this GPRecordSet.");

    String name;
    // Each pass reads one field name and then steps onto its value. Every branch must leave the
    // parser on that value's last token, so the next nextToken lands on the following field name
    // or the closing brace. Unknown fields are skipped with skipChildren, which consumes whole
    // nested objects or arrays.
    while (parser.nextToken() != JsonToken.END_OBJECT) {
      name = parser.getCurrentName();
      parser.nextToken();
      if ("features".equals(name)) {
        // A features array replaces any earlier list rather than appending to it; each inner
        // nextToken moves onto the start of one feature, which readFeature then consumes.
        features = new ArrayList<GraphicImpl>();
        while (parser.nextToken() != JsonToken.END_ARRAY) {
            GraphicImpl feature =  EsriJsonUtils.readFeature(parser);
            features.add(feature);
        }
      } else if ("spatialReference".equals(name))
        spatialReference = SpatialReference.fromJson(parser);
      else if ("geometryType".equals(name))
        geometryType = EsriJsonUtils.geometryTypeFromString(parser.getText());
      else if ("mapImage".equals(name)){
        // A fresh GPMapImage is built for each mapImage field and reads the nested object itself.
        mapImage = new GPMapImage();
        mapImage.parseFromJson(parser);
      }
      else if (EXCEEDED_TRANSFER_LIMIT.equals(name)){
        // The flag may arrive as a JSON boolean or as text. Text goes through
        // Boolean.parseBoolean, so only true in any letter case gives true, and a value such as 1
        // or yes gives false.
        if (parser.getCurrentToken() == JsonToken.VALUE_TRUE ||
        		parser.getCurrentToken() == JsonToken.VALUE_FALSE) {
          exceededTransferLimit = parser.getBooleanValue();
        } else {
            exceededTransferLimit = Boolean.parseBoolean(parser.getText());
        }
      }
      else
        parser.skipChildren();
    }

    return;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
    result = prime * result + (exceededTransferLimit ? 1231 : 1237);
    result = prime * result + ((features == null) ? 0 : features.hashCode());
    result = prime * result + ((geometryType == null) ? 0 : geometryType.hashCode());
    result = prime * result + ((mapImage == null) ? 0 : mapImage.hashCode());
    result = prime * result + ((spatialReference == null) ? 0 : spatialReference.hashCode());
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
    GPFeatureRecordSet other = (GPFeatureRecordSet) obj;
    if (exceededTransferLimit != other.exceededTransferLimit)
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
    if (mapImage == null) {
      if (other.mapImage != null)
        return false;
    } else if (!mapImage.equals(other.mapImage))
      return false;
    if (spatialReference == null) {
      if (other.spatialReference != null)
        return false;
    } else if (!spatialReference.equals(other.spatialReference))
      return false;
    return true;
  }

}
