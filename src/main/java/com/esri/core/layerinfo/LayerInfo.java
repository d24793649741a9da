package com.esri.core.layerinfo;

import com.esri.core.geometry.Geometry.GeometryType;
import com.esri.core.geometry.ImportedGeometry;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.map.DrawingInfo;
import com.esri.core.map.EditTemplate;
import com.esri.core.map.FeatureEditPrivileges;
import com.esri.core.map.FeatureType;
import com.esri.core.map.Field;
import com.esri.core.map.RelatedTableInfo;
import com.esri.core.map.TimeInfo;
import com.esri.core.renderer.Renderer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class LayerInfo implements Serializable {
	private static final long serialVersionUID = 1L;


	String currentVersion;
	int id;
	String name;
	String type;
	com.esri.core.map.EditFieldsInfo editFieldsInfo;
	FeatureEditPrivileges ownershipBasedAccessControl;
	String copyrightText;
	String description;
	String serviceDescription;
	boolean defaultVisibility;
	String displayField;
	boolean dataVersioned;
	/**
	 * Determines if the server will accept rollbackOnFailure parameter.
	 */
	boolean supportsRollbackOnFailureParameter;
	/**
	 * Determines if the server supports the sending of statistics queries.
	 */
	boolean supportsStatistics;
	/**
	 * Determines if the server supports the sending of advanced queries.
	 */
	boolean supportsAdvancedQueries;
	DrawingInfo drawingInfo;
	List<EditTemplate> templates;
	ImportedGeometry extent;
	String geometryType;
	/**
	 * Entries filled by fromJson are keyed by the lower-cased field name and stay in the order of
	 * the JSON array.
	 */
	LinkedHashMap<String, Field> fields = new LinkedHashMap<String, Field>();
	/**
	 * Keyed by type id, so a later type with the same id replaces the earlier one.
	 */
	LinkedHashMap<String, FeatureType> types = new LinkedHashMap<String, FeatureType>();
	/**
	 * if false, the layer's shape cannot be updated.
	 */
	boolean allowGeometryUpdates = true;
	String globalIdField;
	boolean hasAttachments;
	String objectIdField;
	String typeIdField;
	/**
	 * -1 stands for no parent; it is kept unless the JSON gives parentLayerId.
	 */
	int parentLayerId = -1;
	List<Integer> subLayerIds;
	SpatialReference spatialReference;
	Renderer renderer = null;
	double minScale = 0;
	double maxScale = 0;
	double effectiveMinScale;
	double effectiveMaxScale;
	double zDefault = 0.0;// The z-value to be used when the value of the z-coordinate is not set or an entire feature.
	/**
	 * The value specified in the zDefault property is being applied as the
	 * default z value for all features.
	 */
	boolean enableZDefaults = false;

	boolean hasZ = false;
	boolean hasM = false;

	String layerKey;

	String definitionExpression;

	/**
	 * The list of relationship for this layer.
	 */
	List<RelatedTableInfo> relationships;
	TimeInfo timeInfo;

	LayerInfo() {

	}

	LayerInfo(String layerKey) {
		this.layerKey = layerKey;
	}

	/**
	 * 
	 * @return Feature service table type.
	 */
	public String getType() {
		return type;
	}

	/**
	 * Sets the FeatureServiceLayer type
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * 
	 * @return Current version of ArcGIS Server
	 */
	public String getCurrentVersion() {
		return currentVersion;
	}

	/**
	 * 
	 * @return maximum number of records that can be returned by this layer.
	 */
	public int getMaxRecordCount() {
		return maxRecordCount;
	}

	int maxRecordCount;
	/**
	 * The formats in which query results are returned.
	 */
	String supportedQueryFormats;

	/**
	 * returns supported query formats.
	 * 
	 * @return String of query formats.
	 */
	public String getSupportedQueryFormats() {
		return supportedQueryFormats;
	}

	ServiceCapabilities capabilities;

	/**
	 * returns the resources and operations that can be performed on
	 * resources.
	 * 
	 * @return ServiceCapabilities object.
	 */
	public ServiceCapabilities getCapabilities() {
		return capabilities;
	}

	/**
	 * Each call builds a new ServiceCapabilities from the string and replaces the previous one.
	 */
	public void setCapabilities(String input) {
		this.capabilities = new ServiceCapabilities(input);
	}

	/**
	 * A null target makes the two-argument overload create a new LayerInfo.
	 */
	public static LayerInfo fromJson(JsonParser jp) throws Exception {
		return fromJson(jp, null);

	}

	/**
	 * Fills layerInfo in place when it is given, otherwise a new instance. Keys missing from the
	 * JSON keep the values already in the target. Returns the passed layerInfo unchanged, or null
	 * when it was null, if the parser is not at the start of an object.
	 */
	public static LayerInfo fromJson(JsonParser jp, LayerInfo layerInfo) throws Exception {
		LayerInfo layer = null;
		if (com.esri.core.internal.util.EsriJsonUtils.atObjectStart(jp)) {
			// Collects every parsed field for the whole object, so the name normalization after
			// the loop can see fields that appear after displayField or the id fields.
			LinkedHashMap<String, Field> tmpFields  = new LinkedHashMap<String, Field>();
			layer = layerInfo;
			if (layer == null) {
				layer = new LayerInfo();

			}
			// Every matched key ends in continue, so only keys not listed below reach the call at
			// the end of the loop body.
			while (jp.nextToken() != JsonToken.END_OBJECT) {
				String name = jp.getCurrentName();

				jp.nextToken();
				if ("currentVersion".equals(name)) {
					layer.currentVersion = jp.getText();
					continue;
				}
				if ("serviceDescription".equals(name)) {
					layer.serviceDescription = jp.getText();
					continue;
				}
				if ("id".equals(name)) {
					layer.id = jp.getIntValue();
					continue;
				}
				if ("type".equals(name)) {
					layer.type = jp.getText();
					continue;
				}
				if ("name".equals(name)) {
					layer.name = jp.getText();
					continue;
				}
				if ("definitionExpression".equals(name)) {
					layer.definitionExpression = jp.getText();
					continue;
				}
				if ("defaultVisibility".equals(name)) {
					layer.defaultVisibility = jp.getBooleanValue();
					continue;
				}
				if ("parentLayerId".equals(name)) {
					layer.parentLayerId = jp.getIntValue();
					continue;
				}
				if ("maxRecordCount".equals(name)) {
					layer.maxRecordCount = jp.getIntValue();
					continue;
				}
				if ("supportedQueryFormats".equals(name)) {
					layer.supportedQueryFormats = jp.getText();
					continue;
				}
				if ("capabilities".equals(name)) {
					layer.capabilities = new ServiceCapabilities(jp.getText());
					continue;
				}
				if ("subLayerIds".equals(name)) {
					// Only an array value replaces subLayerIds; any other value leaves the
					// previous list in place.
					JsonToken t = jp.getCurrentToken();
					if (t == JsonToken.START_ARRAY) {
						layer.subLayerIds = new ArrayList<Integer>();

						while (jp.nextToken() != JsonToken.END_ARRAY) {
							layer.subLayerIds.add(jp.getIntValue());

						}
					}
					continue;
				}

				if ("extent".equals(name)) {
					layer.extent = com.esri.core.internal.util.EsriJsonUtils.readGeometryContainer(jp);
					continue;
				}
				if ("minScale".equals(name)) {
					layer.minScale = jp.getDoubleValue();
					continue;
				}
				if ("maxScale".equals(name)) {
					layer.maxScale = jp.getDoubleValue();
					continue;
				}
				if ("effectiveMinScale".equals(name)) {
					layer.effectiveMinScale = jp.getDoubleValue();
					continue;
				}
				if ("effectiveMaxScale".equals(name)) {
					layer.effectiveMaxScale = jp.getDoubleValue();
					continue;
				}
				if ("displayField".equals(name)) {
					layer.displayField = jp.getText();
					continue;
				}
				if ("drawingInfo".equals(name)) {

					layer.drawingInfo = DrawingInfo.fromJson(jp);
					continue;
				}
				if ("geometryType".equals(name)) {
					layer.geometryType = jp.getText();
					continue;
				}
				if ("objectIdField".equals(name)) {
					layer.objectIdField = jp.getText();
					continue;
				}
				if ("globalIdField".equals(name)) {
					layer.globalIdField = jp.getText();
					continue;
				}
				if ("typeIdField".equals(name)) {
					layer.typeIdField = jp.getText();
					continue;
				}
				if ("allowGeometryUpdates".equals(name)) {
					layer.allowGeometryUpdates = jp.getBooleanValue();
					continue;
				}

				if ("isDataVersioned".equals(name)) {
					layer.dataVersioned = jp.getBooleanValue();
					continue;
				}
				if ("supportsRollbackOnFailureParameter".equals(name)) {
					layer.supportsRollbackOnFailureParameter = jp.getBooleanValue();
					continue;
				}
				if ("supportsStatistics".equals(name)) {
					layer.supportsStatistics = jp.getBooleanValue();
					continue;
				}
				if ("supportsAdvancedQueries".equals(name)) {
					layer.supportsAdvancedQueries = jp.getBooleanValue();
					continue;
				}
				if ("hasAttachments".equals(name)) {
					layer.hasAttachments = jp.getBooleanValue();
					continue;
				}
				// The objectIdField set from a field's type code and the objectIdField key both
				// write the same member; whichever comes later in the JSON wins.
				if ("fields".equals(name)) {
					JsonToken t = jp.getCurrentToken();
					if (t == JsonToken.START_ARRAY) {

						while (jp.nextToken() != JsonToken.END_ARRAY) {

							Field f = Field.parseField(jp);
							// type code 80 marks the object id field
							if (80 == f.getTypeCode()) {
								layer.objectIdField = f.getName();
							}
							// Lower-casing lets the post-pass match names case-insensitively; two
							// fields whose names differ only in case collapse into one, and the
							// later one wins.
							tmpFields.put(f.getName().toLowerCase(), f);
						}
					}

					// Assigned even when the value is not an array, which leaves fields empty. A
					// repeated fields key adds to the same map instead of starting over.
					layer.fields = tmpFields;
					if (!tmpFields.isEmpty()) {
					}
					continue;
				}
				if ("types".equals(name)) {
					JsonToken t = jp.getCurrentToken();
					// Unlike templates, relationships and subLayerIds, types is reset whenever the
					// key is present, even when the value is not an array.
					layer.types = new LinkedHashMap<String, FeatureType>();
					if (t == JsonToken.START_ARRAY) {
						while (jp.nextToken() != JsonToken.END_ARRAY) {
							FeatureType type = FeatureType.fromJson(jp);

							layer.types.put(type.getTypeId(), type);

						}
					}
					continue;
				}

				if ("templates".equals(name)) {
					JsonToken t = jp.getCurrentToken();
					if (t == JsonToken.START_ARRAY) {
						// A new list replaces any templates set earlier; a non-array value keeps
						// the old list.
						layer.templates = new ArrayList<EditTemplate>();
						while (jp.nextToken() != JsonToken.END_ARRAY) {
							EditTemplate temp = EditTemplate.fromJson(jp);
							layer.templates.add(temp);
						}
					}
					continue;
				}
				if ("editFieldsInfo".equals(name)) {
					layer.editFieldsInfo = com.esri.core.map.EditFieldsInfo.fromJson(jp);
					continue;
				}
				if ("ownershipBasedAccessControlForFeatures".equals(name)) {
					layer.ownershipBasedAccessControl = FeatureEditPrivileges.fromJson(jp);
					continue;
				}
				if ("relationships".equals(name)) {
					JsonToken t = jp.getCurrentToken();
					if (t == JsonToken.START_ARRAY) {
						// Same rule as templates: only an array value replaces relationships.
						layer.relationships = new ArrayList<RelatedTableInfo>();

						while (jp.nextToken() != JsonToken.END_ARRAY) {
							layer.relationships.add(RelatedTableInfo.fromJson(jp));

						}
					}
					continue;
				}
				if ("timeInfo".equals(name)) {
					layer.timeInfo = TimeInfo.fromJson(jp);
					continue;
				}

				if ("zDefault".equals(name)) {
					layer.zDefault = jp.getDoubleValue();
					continue;
				}
				if ("enableZDefaults".equals(name)) {
					layer.enableZDefaults = jp.getBooleanValue();
					continue;
				}

				if ("hasZ".equals(name)) {
					layer.hasZ = jp.getBooleanValue();
					continue;
				}
				if ("hasM".equals(name)) {
					layer.hasM = jp.getBooleanValue();
					continue;
				}
				if ("copyrightText".equals(name)) {
					layer.copyrightText = jp.getText();
					continue;
				}

				if ("description".equals(name)) {
					layer.description = jp.getText();
					continue;
				}

				jp.skipChildren();
			}
			// Runs after the loop because displayField and the id fields may come before fields in
			// the JSON. Each name is replaced by the matching field's exact spelling, so a
			// displayField of "NAME" with a field "Name" becomes "Name". A name with no matching
			// field is kept as given.
			if (!tmpFields.isEmpty()) {
				// we need to normalize the names that we know are fields
				if (layer.displayField != null) {
					Field f = tmpFields.get(layer.displayField.toLowerCase());
					if (f != null)
						layer.displayField = f.getName();
				}
				if (layer.globalIdField != null) {
					Field f = tmpFields.get(layer.globalIdField.toLowerCase());
					if (f != null)
						layer.globalIdField = f.getName();
				}
				if (layer.typeIdField != null) {
					Field f = tmpFields.get(layer.typeIdField.toLowerCase());
					if (f != null)
						layer.typeIdField = f.getName();
				}
				if (layer.objectIdField != null) {
					Field f = tmpFields.get(layer.objectIdField.toLowerCase());
					if (f != null)
						layer.objectIdField = f.getName();
				}

			}
		}
		// Null only when the parser was not at an object start and no layerInfo was passed in.
		return layer;
	}

	/**
	 * 
	 * @return Brief description regarding the provider of the data.
	 */
	public String getCopyrightText() {
		return copyrightText;
	}

	/**
	 * 
	 * @return A detailed description about the dataset.
	 */
	public String getDescription() {
		return description;
	}

	public String getServiceDescription() {
		return serviceDescription;
	}

	/**
	 * 
	 * @return Field used to display the data.
	 */
	public String getDisplayField() {
		return displayField;
	}

	/**
	 * 
	 * @return Extent of LayerInfo.
	 */
	public ImportedGeometry getExtent() {
		return extent;
	}

	public void setExtent(ImportedGeometry extent) {
		this.extent = extent;
	}

	/**
	 * 
	 * @return boolean Allow/not allow update the geometry of LayerInfo.
	 */
	public boolean isAllowGeometryUpdates() {
		return allowGeometryUpdates;
	}

	/**
	 * 
	 * @return boolean Versioned/non-versioned data.
	 */
	public boolean isDataVersioned() {
		return dataVersioned;
	}

	/**
	 * 
	 * @return boolean Determines if the server will accept rollbackOnFailure
	 *         parameter.
	 */
	public boolean isSupportsRollbackOnFailureParameter() {
		return supportsRollbackOnFailureParameter;
	}

	/**
	 * 
	 * @return boolean Determines if the server supports the sending of
	 *         statistics queries.
	 */
	public boolean isSupportsStatistics() {
		return supportsStatistics;
	}

	/**
	 * 
	 * @return boolean Determines if the server supports the sending of advanced
	 *         queries.
	 */
	public boolean isSupportsAdvancedQueries() {
		return supportsAdvancedQueries;
	}

	/**
	 * 
	 * @return Fields.
	 */
	public Field[] getFields() {
		// New array on each call, in insertion order; changing it does not change this layer.
		return fields.values().toArray(new Field[fields.values().size()]);
	}

	/**
	 * Get the Field information by the field name.
	 * 
	 * @param name
	 *            Name of the field.
	 * @return Field The Field with the given name, or null if none exists.
	 */
	public Field getField(String name) {
		return fields.get(name.toLowerCase());
	}

	/**
	 * 
	 * @return Geometry.GeometryType Get the GeometryType of the LayerInfo
	 */
	public GeometryType getGeometryType() {
		// The stored string is converted on every call.
		return com.esri.core.internal.util.EsriJsonUtils.geometryTypeFromString(geometryType);
	}

	/**
	 * 
	 * @return Name of the globalIdfield.
	 */
	public String getGlobalIdField() {
		return globalIdField;
	}

	/**
	 * 
	 * @return List of templates.
	 */
	public List<EditTemplate> getTemplates() {
		return templates;
	}

	/**
	 * Sets the list of templates.
	 * 
	 * @param templates
	 *            List of EditTemplate
	 */
	public void setTemplates(List<EditTemplate> templates) {
		this.templates = templates;
	}

	public FeatureType[] getTypes() {
		// New array on each call, in insertion order.
		return types.values().toArray(new FeatureType[0]);
	}

	public FeatureType getTypeByName(String typeName) {
		// The map is keyed by type id, so typeName is looked up as a type id. Returns null when
		// there are no types or no match.
		return types.isEmpty() ? null : types.get(typeName);

	}

	/**
	 * Adds to the existing map without clearing it; an entry with the same type id is replaced. A
	 * null array throws NullPointerException.
	 */
	public void setTypes(FeatureType[] type) {
		for (FeatureType t : type) {
			types.put(t.getTypeId(), t);
		}
	}

	/**
	 * 
	 * @return int ID of the LayerInfo.
	 */
	public int getId() {
		return id;
	}

	/**
	 * 
	 * @return String Name of the LayerInfo.
	 */
	public String getName() {
		return name;
	}

	/**
	 * 
	 * @return Minimum scale (largest value)/ Minimum scale at which the service
	 *         displays data. At wider zoom levels (smaller values), the service
	 *         will not draw data.
	 */
	public double getMinScale() {
		return minScale;
	}

	/**
	 * 
	 * @return Maximum scale (smallest value) / maximum scale at which the
	 *         service displays data. At smaller zoom levels (larger values),
	 *         the service will not draw data.
	 */
	public double getMaxScale() {
		return maxScale;
	}

	/**
	 * 
	 * @return Gets the effective minimum scale (largest value) of the Layer.
	 */
	public double getEffectiveMinScale() {
		return effectiveMinScale;
	}

	/**
	 * 
	 * @return Gets the effective maximum scale (smallest value) of the Layer.
	 */
	public double getEffectiveMaxScale() {
		return effectiveMaxScale;
	}

	/**
	 * 
	 * @return get the name of the objectIdField.
	 */
	public String getObjectIdField() {
		return objectIdField;
	}

	public int getParentLayerId() {
		return parentLayerId;
	}

	/**
	 * 
	 * @return Renderer
	 */
	public Renderer getRenderer() {
		return renderer;
	}

	/**
	 * 
	 * @return subLayer IDs
	 */
	public List<Integer> getSubLayerIds() {
		return subLayerIds;
	}

	/**
	 * 
	 * @return boolean Indicating if this service supports Z coordinates.
	 */
	public boolean isHasZ() {
		return hasZ;
	}

	/**
	 * 
	 * @return boolean Indicates if this service supports M-values.
	 */
	public boolean isHasM() {
		return hasM;
	}

	/**
	 * 
	 * @return double The Z value to be used for features which do not possess
	 *         Z values.
	 */
	public double getZDefault() {
		return zDefault;
	}

	/**
	 * 
	 * @return boolean indicating if feature features will use default Z values
	 *         on insert or geometry update when the geometry does not contain a
	 *         Z value.
	 */
	public boolean isEnableZDefaults() {
		return enableZDefaults;
	}

	public String getTypeIdField() {
		return typeIdField;
	}

	public String getLayerKey() {
		return layerKey;
	}

	public List<RelatedTableInfo> getRelationships() {
		return relationships;
	}

	public TimeInfo getTimeInfo() {
		return timeInfo;
	}

	public boolean isDefaultVisibility() {
		return defaultVisibility;
	}

	/**
	 * 
	 * @return boolean indicated if the layer has attachments.
	 */
	public boolean isHasAttachments() {
		return hasAttachments;
	}

	/**
	 * 
	 * @return DrawingInfo
	 */
	public DrawingInfo getDrawingInfo() {
		return drawingInfo;
	}

	public void setDrawingInfo(DrawingInfo drawingInfo) {
		this.drawingInfo = drawingInfo;
	}

	public void setLayerKey(String layerKey) {
		this.layerKey = layerKey;
	}

	/**
	 * Returns an SQL expression intended to be used to perform filtering.
	 * 
	 * @return SQL expression.
	 */
	public String getDefinitionExpression() {
		return definitionExpression;
	}

	/**
	 * Sets an SQL expression intended to be used to perform filtering.
	 * 
	 * @param definitionExpression
	 */
	public void setDefinitionExpression(String definitionExpression) {
		this.definitionExpression = definitionExpression;
	}

	public void setRenderer(Renderer renderer) {
		this.renderer = renderer;
	}

	public void setMinScale(double minScale) {
		this.minScale = minScale;
	}

	public void setMaxScale(double maxScale) {
		this.maxScale = maxScale;
	}

	/**
	 * Gets the EditFieldsInfo
	 * 
	 * @return EditFieldsInfo
	 */
	public com.esri.core.map.EditFieldsInfo getEditFieldsInfo() {
		return editFieldsInfo;
	}

	/**
	 * Sets the EditFieldsInfo
	 * 
	 * @param info
	 */
	public void setEditFieldsInfo(com.esri.core.map.EditFieldsInfo info) {
		this.editFieldsInfo = info;
	}

	public FeatureEditPrivileges getOwnershipBasedAccessControl() {
		return ownershipBasedAccessControl;
	}

	public void setOwnershipBasedAccessControl(FeatureEditPrivileges ownershipBasedAccessControl) {
		this.ownershipBasedAccessControl = ownershipBasedAccessControl;
	}

	@Override
	public String toString() {
		return "Layers [id=" + id + ", name=" + name + ", defaultVisibility=" + defaultVisibility
				+ ", parentLayerId=" + parentLayerId + ", \n subLayerIds=" + subLayerIds + ",\n geometryType=" + geometryType
				+ ",\n fields=null," + "\n objectIdField=" + objectIdField + ", globalIdField=" + globalIdField + ", typeIdField="
				+ typeIdField + ",\n featureTypes=null,\n hasAttachments=" + hasAttachments
				+ ",\n definitionExpression=" + definitionExpression + "]";
	}

	/**
	 * Must hash the same members that equals compares. 1231 and 1237 are the values
	 * Boolean.hashCode uses. The double terms fold the 64-bit pattern into an int the same way
	 * Double.hashCode does.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((capabilities == null) ? 0 : capabilities.hashCode());
		result = prime * result + (defaultVisibility ? 1231 : 1237);
		result = prime * result + (definitionExpression == null ? 0 : definitionExpression.hashCode());
		result = prime * result + (displayField == null ? 0 : displayField.hashCode());
		result = prime * result + (drawingInfo == null ? 0 : drawingInfo.hashCode());
		result = prime * result + (extent == null ? 0 : extent.hashCode());
		result = prime * result + (types == null ? 0 : types.hashCode());
		result = prime * result + (fields == null ? 0 : fields.hashCode());
		result = prime * result + (geometryType == null ? 0 : geometryType.hashCode());
		result = prime * result + (globalIdField == null ? 0 : globalIdField.hashCode());
		result = prime * result + (hasAttachments ? 1231 : 1237);
		result = prime * result + (allowGeometryUpdates ? 1231 : 1237);
		result = prime * result + (dataVersioned ? 1231 : 1237);
		result = prime * result + (supportsAdvancedQueries ? 1231 : 1237);
		result = prime * result + (supportsRollbackOnFailureParameter ? 1231 : 1237);
		result = prime * result + (supportsStatistics ? 1231 : 1237);
		result = prime * result + id;
		result = prime * result + (int) (Double.doubleToLongBits(maxScale) ^ (Double.doubleToLongBits(maxScale) >>> 32));
		result = prime * result + (int) (Double.doubleToLongBits(minScale) ^ (Double.doubleToLongBits(minScale) >>> 32));
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + (objectIdField == null ? 0 : objectIdField.hashCode());
		result = prime * result + parentLayerId;
		result = prime * result + (renderer == null ? 0 : renderer.hashCode());
		result = prime * result + (spatialReference == null ? 0 : spatialReference.hashCode());
		result = prime * result + (subLayerIds == null ? 0 : subLayerIds.hashCode());
		result = prime * result + (templates == null ? 0 : templates.hashCode());
		result = prime * result + (type == null ? 0 : type.hashCode());
		result = prime * result + (typeIdField == null ? 0 : typeIdField.hashCode());
		result = prime * result + (layerKey == null ? 0 : layerKey.hashCode());
		result = prime * result + (timeInfo != null ? timeInfo.hashCode() : 0);

		return result;
	}

	/**
	 * Requires the exact same class, so a subclass instance never equals a LayerInfo. Doubles are
	 * compared by bit pattern, so NaN equals NaN while 0.0 and -0.0 differ.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		LayerInfo other = (LayerInfo) obj;
		if (capabilities == null) {
			if (other.capabilities != null) {
				return false;
			}
		} else if (!capabilities.equals(other.capabilities)) {
			return false;
		}
		if (defaultVisibility != other.defaultVisibility) {
			return false;
		}
		if (allowGeometryUpdates != other.allowGeometryUpdates) {
			return false;
		}
		if (dataVersioned != other.dataVersioned) {
			return false;
		}
		if (supportsAdvancedQueries != other.supportsAdvancedQueries) {
			return false;
		}
		if (supportsRollbackOnFailureParameter != other.supportsRollbackOnFailureParameter) {
			return false;
		}
		if (supportsStatistics != other.supportsStatistics) {
			return false;
		}

		if (definitionExpression == null) {
			if (other.definitionExpression != null) {
				return false;
			}
		} else if (!definitionExpression.equals(other.definitionExpression)) {
			return false;
		}

		if (displayField == null) {
			if (other.displayField != null) {
				return false;
			}
		} else if (!displayField.equals(other.displayField)) {
			return false;
		}
		if (drawingInfo == null) {
			if (other.drawingInfo != null) {
				return false;
			}
		} else if (!drawingInfo.equals(other.drawingInfo)) {
			return false;
		}
		if (extent == null) {
			if (other.extent != null) {
				return false;
			}
		} else if (!extent.equals(other.extent)) {
			return false;
		}
		if (types == null) {
			if (other.types != null) {
				return false;
			}
		} else if (!types.equals(other.types)) {
			return false;
		}

		if (fields == null) {
			if (other.fields != null) {
				return false;
			}
		} else if (!fields.equals(other.fields)) {
			return false;
		}
		if (geometryType == null) {
			if (other.geometryType != null) {
				return false;
			}
		} else if (!geometryType.equals(other.geometryType)) {
			return false;
		}
		if (globalIdField == null) {
			if (other.globalIdField != null) {
				return false;
			}
		} else if (!globalIdField.equals(other.globalIdField)) {
			return false;
		}

		if (hasAttachments != other.hasAttachments) {
			return false;
		}
		if (id != other.id) {
			return false;
		}
		if (Double.doubleToLongBits(maxScale) != Double.doubleToLongBits(other.maxScale)) {
			return false;
		}
		if (Double.doubleToLongBits(minScale) != Double.doubleToLongBits(other.minScale)) {
			return false;
		}
		if (name == null) {
			if (other.name != null) {
				return false;
			}
		} else if (!name.equals(other.name)) {
			return false;
		}
		if (objectIdField == null) {
			if (other.objectIdField != null) {
				return false;
			}
		} else if (!objectIdField.equals(other.objectIdField)) {
			return false;
		}
		if (parentLayerId != other.parentLayerId) {
			return false;
		}

		if (renderer == null) {
			if (other.renderer != null) {
				return false;
			}
		} else if (!renderer.equals(other.renderer)) {
			return false;
		}
		if (spatialReference == null) {
			if (other.spatialReference != null) {
				return false;
			}
		} else if (!spatialReference.equals(other.spatialReference)) {
			return false;
		}

		if (subLayerIds == null) {
			if (other.subLayerIds != null) {
				return false;
			}
		} else if (!subLayerIds.equals(other.subLayerIds)) {
			return false;
		}
		if (templates == null) {
			if (other.templates != null) {
				return false;
			}
		} else if (!templates.equals(other.templates)) {
			return false;
		}
		if (type == null) {
			if (other.type != null) {
				return false;
			}
		} else if (!type.equals(other.type)) {
			return false;
		}
		if (typeIdField == null) {
			if (other.typeIdField != null) {
				return false;
			}
		} else if (!typeIdField.equals(other.typeIdField)) {
			return false;
		}

		if (layerKey == null) {
			if (other.layerKey != null) {
				return false;
			}
		} else if (!layerKey.equals(other.layerKey)) {
			return false;
		}

		if (timeInfo == null) {
			if (other.timeInfo != null) {
				return false;
			}
		} else if (!timeInfo.equals(other.timeInfo)) {
			return false;
		}
		return true;
	}

}
