/*
 * Wraps one table of a local geodatabase and sends every read and edit to native calls keyed by
 * two values: the owning geodatabase's handle and this table's integer handle. The constructor
 * loads the table's schema JSON once into a LayerInfo (fields, capabilities, templates,
 * edit-tracking names) and a relationship list, and most getters answer from that cached
 * definition. Edits turn Graphics into JSON through toFeaturesJson and toFeatureJson, while
 * geometry updates go separately as binary. Queries return FeatureIterable cursors that hold only
 * object ids, and each row is read through queryFeature as the cursor is iterated. The Async
 * methods submit task objects to ThreadPools.ioExecutor, and most operations first check that both
 * handles are valid, returning null, -1 or false, or doing nothing, when they are not.
 */
package com.esri.core.geodatabase;

import com.esri.core.featuretable.FeatureTable;
import com.esri.core.featuretable.FeatureTableException;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.tasks.ThreadPools;
import com.esri.core.internal.tasks.featureset.FeatureSetParser;
import com.esri.core.internal.util.DateUtils;
import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.internal.util.LocalGDBUtil;
import com.esri.core.internal.util.StringUtils;
import com.esri.core.layerinfo.LayerInfo;
import com.esri.core.map.AttachmentInfo;
import com.esri.core.map.Callback;
import com.esri.core.map.DrawingInfo;
import com.esri.core.map.EditFieldsInfo;
import com.esri.core.map.EditInfo;
import com.esri.core.map.EditTemplate;
import com.esri.core.map.FeatureCursor;
import com.esri.core.map.FeatureEditPrivileges;
import com.esri.core.map.FeatureType;
import com.esri.core.map.Field;
import com.esri.core.map.Graphic;
import com.esri.core.renderer.Renderer;
import com.esri.core.symbol.JsonSymbol;
import com.esri.core.tasks.query2.Query;
import com.esri.core.tasks.query2.RelationshipQuery;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.map.MappingJsonFactory;

public class GeodatabaseFeatureTable extends FeatureTable {

	private static final String geometryUpdateMessage = "Table does not allow " + "geometry updates.";

	/**
	 * Native id of this table inside the geodatabase. It stays -1 when the no-arg constructor is
	 * used, and the handle guards treat -1 as "no table bound".
	 */
	int handle = -1;

	/**
	 * getHandleValue dereferences this on every call, so it must be set before any method that
	 * reads the geodatabase handle runs.
	 */
	Geodatabase geodatabase = null;

	/**
	 * Parsed schema. It is null only when the no-arg constructor was used, which is why the
	 * getters test it before delegating.
	 */
	LayerInfo tableDefinition;

	/**
	 * Names of the creator, creation-date, editor and edit-date fields, taken from the schema.
	 * getEditTracking reads attribute values through these names.
	 */
	EditFieldsInfo fieldMap;

	/**
	 * Relationships parsed from the same schema JSON as tableDefinition. getRelationship searches
	 * this list by id.
	 */
	List<Relationship> relationships;

	GeodatabaseFeatureTable() {

	}

	/**
	 * Both fields are assigned before nativeGetSchema runs, because getHandleValue reads
	 * geodatabase. Any failure while parsing the schema is rethrown as a RuntimeException, so a
	 * table with an unreadable schema cannot be constructed.
	 */
	GeodatabaseFeatureTable(int handle, Geodatabase geodatabase) {

		this.handle = handle;
		this.geodatabase = geodatabase;

		String definition = nativeGetSchema(getHandleValue(), this.handle);
		JsonFactory jf = new JsonFactory();
		JsonParser jp;
		try {
			// A parser consumes its token stream, so the schema string is parsed twice with fresh
			// parsers: once for LayerInfo and once for the relationships.
			jp = jf.createJsonParser(definition);
			tableDefinition = LayerInfo.fromJson(jp);
			
			jp.close();
			// Taken after LayerInfo is built, so it is null when the schema has no edit-fields
			// section.
			fieldMap = tableDefinition.getEditFieldsInfo();

			jp = jf.createJsonParser(definition);
			relationships = Relationship.parseRelationships(jp ,geodatabase);
			
			jp.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public long addFeature(Graphic feature) throws FeatureTableException {
		// Returns -1 for a null feature, for unbound handles, or when the native add returns no
		// ids.
		long objectId = -1;
		if (feature != null && getHandleValue() != 0 && handle != -1) {
			String json = null;
			try {
				// Geometry is included and the array is wrapped in a features object, producing
				// {"features": [ {...} ]}.
				json = toFeaturesJson(new Graphic[] { feature }, true, true);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			long[] oids = nativeAddFeature(getHandleValue(), handle, json); 
			// Only one feature was sent, so the first returned id is its object id.
			if(null != oids)
				objectId = oids[0];
		}
		return objectId;
	}

	@Override
	public long[] addFeatures(List<Graphic> features) throws FeatureTableException {

		long[] objectIds = null; 
		// features must be non-null because toArray is called on it directly. Null elements inside
		// it are skipped while the JSON is built, so the returned array can be shorter than the
		// list.
		if ( getHandleValue() != 0 && handle != -1 ) {
			String json = null;
			
			try {
				 json = toFeaturesJson(features.toArray( new Graphic[0] ), true, true);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			objectIds = nativeAddFeature(getHandleValue(), handle, json);
			if(null == objectIds)
				objectIds = null;
		}
		return objectIds;
	}

	@Override
	public void deleteFeature(long oid) throws FeatureTableException {
		// When the table is not bound the delete is silently skipped and no exception is raised.
		if (getHandleValue() != 0 && handle != -1) {
			nativeDeleteRows(getHandleValue(), handle, new long[] { oid }); 
		}
	}
	
	@Override
	public void deleteFeatures(long[] ids) throws FeatureTableException {
		if (getHandleValue() != 0 && handle != -1) {
			nativeDeleteRows(getHandleValue(), handle, ids);
		}
	}

	/**
	 * Wraps the attributes in a new feature with no geometry, so updateFeature skips the geometry
	 * write and sends only attributes.
	 */
	public void updateAttributes(long oid, Map<String, Object> attributes) throws FeatureTableException {
		updateFeature(oid, new GeodatabaseFeature(attributes, null, this));
	}

	/**
	 * With attributes null, the wrapper's attributes are passed on to toFeatureJson, which calls
	 * isEmpty on them.
	 */
	public void updateGeometry(long oid, Geometry geometry) throws FeatureTableException {
		updateFeature(oid, new GeodatabaseFeature(null, geometry, this));
	}

	public void updateRow(long oid, Map<String, Object> attributes, Geometry geom) throws FeatureTableException {
		updateFeature(oid, new GeodatabaseFeature(attributes, geom, this));
	}

	@Override
	public void updateFeature(long oid, Graphic feature) throws FeatureTableException {
		if (getHandleValue() != 0 && handle != -1) {
			// The geometry is written first, as binary, and only if the schema allows geometry
			// updates. If checkGeometryUpdatable throws, the attribute update below is never
			// attempted.
			if (feature.getGeometry() != null) {
				checkGeometryUpdatable();
				nativeUpdateGeometry(getHandleValue(), handle, oid, GeometryEngine.exportToBinary(feature.getGeometry()));
			}
			String json=null;
			try {
				// includeGeometry is false here because the geometry was already written above.
				// The output is still wrapped in a features object.
				json = toFeaturesJson(new Graphic[]{feature},false,true);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			nativeUpdateAttributes(getHandleValue(), handle, oid,json);
		}
	}

	@Override
	public void updateFeatures(long[] objectIds, List<Graphic> features) throws FeatureTableException {
		if (getHandleValue() != 0 && handle != -1) {
			// Each object id is paired by index with features.get(i), so features needs at least
			// objectIds.length entries. Rows are written one at a time, so a failure partway
			// through leaves the earlier rows already updated.
			for (int i = 0; i != objectIds.length; i++) {
				Geometry geom = features.get(i).getGeometry();
				if (geom != null) {
					checkGeometryUpdatable();
					nativeUpdateGeometry(getHandleValue(), handle, objectIds[i],
							GeometryEngine.exportToBinary(geom));
				}
				String json = null;
				try {
					json = toFeaturesJson(new Graphic[]{features.get(i)},false,true);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
				nativeUpdateAttributes(getHandleValue(), handle, objectIds[i], json);
			}
		}
	}

	@Override
	public Graphic getFeature(long oid) throws FeatureTableException {
		// A null spatial reference means the geometry is returned as stored, without projection.
		return getFeatureInReference(oid, null );
	}

	public Graphic getFeatureInReference(long oid, SpatialReference spatialReference) throws FeatureTableException {
		return queryFeature(oid, spatialReference, null );
	}

	/**
	 * Geometry and attributes come from two separate native reads. The geometry is projected from
	 * the table's spatial reference to sr when sr is given, and fields limits which attributes are
	 * requested. The result is null when both reads come back empty.
	 */
	private Graphic queryFeature(long oid, SpatialReference sr, List<Field> fields) throws FeatureTableException {
		Graphic feature = null;
		if (getHandleValue() != 0 && handle != -1) {
			byte[] wkb = nativeGetGeometry(getHandleValue(), handle, oid);
			Geometry geom = null;
			if (null != wkb) {
				geom = GeometryEngine.importFromBinary(wkb, Geometry.GeometryType.UNKNOWN);
				if ( null != sr ) {
					// The source is getSpatialReference(), which is null when the native wkid is
					// not positive.
					geom = GeometryEngine.project(geom, getSpatialReference(), sr);
				}
			}
			
			List<String> fieldsList = new ArrayList<String>();
			
			if (null != fields ){
				for( Field field : fields ) {
					fieldsList.add( field.getName());
				}
			}
			// An empty or absent field selection is sent to the native call as null rather than as
			// an empty array.
			String[] returnFields  = fieldsList.isEmpty() ? null : fieldsList.toArray(new String[fieldsList.size()]);
			Map<String, Object> attrs = EsriJsonUtils.parseJsonMap( nativeGetAttributes(
						getHandleValue(), handle, oid, returnFields) );
				
			// A feature is built if at least one of the two reads produced data. For example,
			// empty attributes with a geometry still give a feature.
			if (!attrs.isEmpty() || geom != null) {
				feature = new GeodatabaseFeature(oid, attrs, geom, this);
			}
		}
		return feature;
	}

	/**
	 * FeatureIterator filters the ids through nativeCheckIDs when it is built, so hasNext is true
	 * only if this oid passes that check.
	 */
	public boolean hasFeature(long oid) {
		long[] ids = new long[] { oid };
		FeatureCursor features = getFeatures(ids);
		return features.iterator().hasNext();
	}

	@Override
	public FeatureCursor getFeatures(long[] gids) {
		// The cursor stores the ids only and reads each row as it is iterated, using all fields
		// and no projection.
		if (getHandleValue() != 0 && handle != -1) {
			return new FeatureIterable(this, gids, null, getDisplayField(), 
					getRowIdField(), getFields() );
		}
		return null;
	}

	public long addAttachment(long objectID, File file, String contentType, String name)
			throws FileNotFoundException, IOException {
				
		long attachmentId= -1;
		if (getHandleValue() != 0 && handle != -1) {
			// Validation order is content type, then file presence, then existence on disk. Each
			// check is done only when the table is bound; otherwise the method returns -1 without
			// validating anything.
			if (contentType == null || contentType.trim().isEmpty()) {
				throw new IllegalArgumentException("Content type cannot be " + "null or empty.");
			}

			if (file == null) {
				throw new IllegalArgumentException("File cannot be null.");
			}

			if (!file.exists()) {
				throw new FileNotFoundException("File cannot be found.");
			}
			try {
				// When name is null the file's own name is used as the attachment name.
				attachmentId = nativeAddAttachment( getGeodatabase().getHandle(),
						handle, objectID, file.getAbsolutePath(), contentType,
						name != null ? name : file.getName());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return attachmentId;
	}

	public Future<Long> addAttachmentAsync(long objectId, File file,
			String contentType, String name, Callback<Long> callback)
			throws FileNotFoundException {
		Future<Long> r= null;
		if (getHandleValue() != 0 && handle != -1) {
			// The same checks as addAttachment run on the caller's thread, so bad arguments throw
			// immediately instead of through the Future. The method returns null when the table is
			// not bound.
			if (contentType == null || contentType.trim().isEmpty()) {
				throw new IllegalArgumentException("Content type cannot be " + "null or empty.");
			}

			if (file == null) {
				throw new IllegalArgumentException("File cannot be null.");
			}

			if (!file.exists()) {
				throw new FileNotFoundException("File cannot be found.");
			}

			r = ThreadPools.ioExecutor.submit(new AddAttachmentTask(this, objectId, file, contentType, name, callback));
		}
		return r;
	}

	public void updateAttachment(long objectId, long attachmentId, File file, String contentType, String name)
			throws FileNotFoundException, IOException {
		if (getHandleValue() != 0 && handle != -1) {
			// A null content type, name or file is allowed and passed through as null. Only blank
			// strings and files that do not exist are rejected.
			if(contentType!=null && contentType.trim().isEmpty())
				throw new IllegalArgumentException("Content type cannot be empty.");

			if(name!=null && name.trim().isEmpty())
				throw new IllegalArgumentException("File name cannot be empty.");

			if (file != null && !file.exists()) {
				throw new FileNotFoundException("File cannot be found.");
			}

			// A null file is sent as a null path rather than being resolved with getAbsolutePath.
			nativeUpdateAttachment(getGeodatabase().getHandle(), 
					handle, objectId, attachmentId,
					file == null ? null : file.getAbsolutePath(), contentType,
					name);
		}
	}

	public Future<Void> updateAttachmentAsync(long objectId, long attachmentId,
			File file, String contentType, String name,
			Callback<Void> callback) throws FileNotFoundException, IOException {
		Future<Void> r= null;
		if (getHandleValue() != 0 && handle != -1) {
			// These checks run before submission, so invalid arguments throw synchronously rather
			// than surfacing in the Future.
			if(contentType!=null && contentType.trim().isEmpty())
				throw new IllegalArgumentException("Content type cannot be empty.");

			if(name!=null && name.trim().isEmpty())
				throw new IllegalArgumentException("File name cannot be empty.");
			
			if (file != null && !file.exists()) {
				throw new FileNotFoundException("File cannot be found.");
			}
			
			r = ThreadPools.ioExecutor.submit(new UpdateAttachmentTask(this,
							objectId, attachmentId, file, contentType, name,
							callback));
		}
		return r;
	}

	public void deleteAttachment(long objectId, long attachmentId) {
		if (getHandleValue() != 0 && handle != -1) {
			nativeDeleteAttachment(getGeodatabase().getHandle(), 
					handle, objectId, attachmentId);
		}
	}

	/**
	 * Returns null instead of a Future when the table is not bound, so callers must test the
	 * result before using it.
	 */
	public Future<Void> deleteAttachmentAsync(long objectId, long attachmentId, Callback<Void> callback) {
		Future<Void> r = null;
		if (getHandleValue() != 0 && handle != -1) {
			r =  ThreadPools.ioExecutor.submit(new DeleteAttachmentTask(this,
					objectId, attachmentId, callback));
		}
		return r;
	}

	public Future<Void> deleteAttachmentsAsync(long objectId,
			long[] attachmentIds, Callback<Void> callback) {
		Future<Void> r = null;
		if (getHandleValue() != 0 && handle != -1) {
			// DeleteAttachmentsTask takes the attachment ids before the object id, unlike the
			// other task constructors.
			r = ThreadPools.ioExecutor.submit(
					new DeleteAttachmentsTask(this, attachmentIds, objectId, callback));
		}
		return r;
	}

	public Future<InputStream> retrieveAttachmentAsync(long objectId, long attachmentId, Callback<InputStream> callback) {
		Future<InputStream> r = null;
		if (getHandleValue() != 0 && handle != -1) {
			r =  ThreadPools.ioExecutor.submit(new GetAttachmentStreamTask(this, objectId, attachmentId, callback));
		}
		return r;
	}

	/**
	 * There is no handle guard here, and the whole attachment is held in memory. The result is
	 * null when the native read returns nothing.
	 */
	protected ByteArrayInputStream retrieveAttachment(long objectId, long attachmentId) {
		byte[] response = nativeRetrieveAttachment(getGeodatabase().getHandle(), handle, objectId, attachmentId);

		return response != null ? new ByteArrayInputStream(response) : null;
	}
	
	public GeodatabaseFeature createFeatureFromRecord(
			EditTemplate editTemplate, Geometry geom)
			throws FeatureTableException {
		// Returns null when the template is missing or has no prototype; otherwise the prototype's
		// values seed the new feature.
		return (editTemplate != null && editTemplate.getPrototype() != null) ?
			new GeodatabaseFeature( editTemplate.getPrototype(), geom, this ):
			null;
	}
	
	public GeodatabaseFeature createFeatureFromResult(FeatureType featureType, Geometry geom)
			throws FeatureTableException {
		// featureType must be non-null. Only the first template is used, and the result is null
		// when the type has none.
		return featureType.getTemplates().length > 0 ? new GeodatabaseFeature(
				featureType.getTemplates()[0].getPrototype(), geom, this) 
				: null;
	}
	
	public GeodatabaseFeature newFeature() throws FeatureTableException {
		return newFeature(null, null);
	}

	public GeodatabaseFeature newFeature( Map<String, Object> attribs,
			 Geometry geom) throws FeatureTableException {
		return new GeodatabaseFeature( attribs, geom, this );
	}

	public String getCapabilities() {
		return (tableDefinition==null) ?  null : tableDefinition.getCapabilities().toString() ;
	}

	public String getDefinitionExpression() {
		return (tableDefinition==null) ? null :tableDefinition.getDefinitionExpression();
	}
	
	public String getDisplayField() {
		return (tableDefinition==null) ? null : tableDefinition.getDisplayField(); 
	}

	/**
	 * Returns null without a schema, and an empty list when no field is editable. Fields keep
	 * their schema order.
	 */
	public List<Field> getEditableFields() {
		List<Field> editableFields = null;
		if (tableDefinition != null) {
			editableFields = new ArrayList<Field>();
			for (Field field : tableDefinition.getFields()) {
				if (field.isEditable()) {
					editableFields.add(field);
				}
			}
		}
		return editableFields;
	}

	@Override
	public String getPath() {
		return (tableDefinition==null) ? null : tableDefinition.getCopyrightText();
	}

	public String getDescription() {
		return (tableDefinition==null) ? null : tableDefinition.getDescription();
	}

	public EditFieldsInfo getEditFieldsInfo() {
		return (tableDefinition == null) ? null : tableDefinition
				.getEditFieldsInfo();
	}

	public FeatureEditPrivileges getOwnershipBasedAccessControl() {
		return (tableDefinition == null) ? null : tableDefinition
				.getOwnershipBasedAccessControl();
	}
	
	public String getGlobalId() {
		return getHandleValue() == 0 || handle == -1 ? null : nativeGetGlobalId( getGeodatabase().getHandle(), handle);
	}

	public int getTableId() {
		return (tableDefinition==null) ? -1 : tableDefinition.getId();
	}

	public String getShapeFieldName() {
		return (tableDefinition==null) ? null : tableDefinition.getName();
	}

	public Geometry.GeometryType getGeometryType() {
		return (tableDefinition==null) ? Geometry.GeometryType.UNKNOWN :  tableDefinition.getGeometryType()  ;
	}
	
	@Override
	public long getHandle() {
		return (getHandleValue() == 0) || handle == -1 ? -1
				: nativeGetRowCount(getGeodatabase().getHandle(), handle);
	}

	public String getRowIdField() {
		return getHandleValue() == 0 || handle == -1 ? null : nativeGetRowId(
				getGeodatabase().getHandle(), handle);
	}

	/**
	 * Returns the feature table spatial reference. If a correct spatial 
	 * reference cannot be set, then this method will return null. 
	 *@return The spatial reference of the geodatabase feature table or null.
	 */
	@Override
	public SpatialReference getSpatialReference() {
		// Only the geodatabase handle is checked here. A wkid of zero or below is treated as
		// unknown and gives null.
		SpatialReference sr = null;
		if ( getHandleValue() != 0 ) {
			int wkid = nativeGetSpatialReference( getHandleValue(), handle );
			if (wkid > 0 ) {
				sr = SpatialReference.fromWkid(wkid);
			}
		}
		
		return sr;
	}
	
	public List<Relationship> getRelationships() {	
		return relationships;
	}

	public List<EditTemplate> getEditTemplates() {
		return (tableDefinition == null) ? null : tableDefinition.getTemplates();
	}

	public String getSubtypeFieldName() {
		return (tableDefinition == null) ? null : tableDefinition.getTypeIdField();
	}

	public List<FeatureType> getSubtypes() {
		// Arrays.asList returns a fixed-size view, so add and remove on the result throw.
		return (tableDefinition == null) ? null :  Arrays.asList(tableDefinition.getTypes());
	}

	public boolean hasAttachments() {
		return getHandleValue() == 0 || handle == -1 ? false : nativeAttachmentsEnabled(
				getHandleValue(), handle);
	}

	public boolean isGeometryUpdatable() {
		return isAllowGeometryUpdates();
	}

	@Override
	public boolean isSyncEnabled() {
		return (tableDefinition == null) ? false : tableDefinition.getCapabilities().toString().toLowerCase().contains("editing");  
	}

	public boolean isVersioned() {
		return (tableDefinition == null) ? false : tableDefinition.isDataVersioned();
	}

	public boolean canUpdateFeature(long oid) {
		// Both the table-level update capability and the per-row native check must pass. The
		// native call is skipped when the capability is absent.
		return getHandleValue() == 0 || handle == -1 ? false : (canUpdate() ? nativeCanUpdate(
				getHandleValue(), handle, oid) : false);
	}

	public boolean canUpdate() {
		return (tableDefinition == null) ? false : tableDefinition.getCapabilities().isSupportsUpdate();
	}

	public boolean canDeleteFeature(long oid) {
		// Same two-step test as canUpdateFeature, using the delete capability instead.
		return getHandleValue() == 0 || handle == -1 ? false : (canDelete() ? nativeCanDelete(
				getHandleValue(), handle, oid) : false);
	}

	public boolean canDelete() {
		return (tableDefinition == null) ? false : tableDefinition.getCapabilities().isSupportsDelete();
	}

	public boolean isAllowGeometryUpdates(){
		return (tableDefinition == null) ? false : tableDefinition.isAllowGeometryUpdates();
	}

	public Future<List<AttachmentInfo>> getAttachmentInfosAsync(long objectId,
			Callback<List<AttachmentInfo>> callback) {

		Future<List<AttachmentInfo>> r = null;
		if (getHandleValue() != 0 && handle != -1) {
			// The result Future is null when the table is not bound.
			r = ThreadPools.ioExecutor.submit(new QueryRelatedRecordsTask(
					this, objectId, callback));
		}
		return r;
	}

	/**
	 * Returns null when the native call gives nothing or the JSON is not an array. An empty array
	 * gives an empty list.
	 */
	protected List<AttachmentInfo> getAttachmentInfos(long objectId) throws JsonParseException, IOException, Exception{

		JsonParser attachmentsData= null;
		List<AttachmentInfo> attachmentInfo = null;

		String response = nativeQueryAttachmentInfos(
				getGeodatabase().getHandle(), handle, objectId);
		if(null != response){
			attachmentsData = EsriJsonUtils.createStringParser(response);

			// A new parser may not yet point at any token, so it is advanced once. Otherwise the
			// current token is tested, and both paths require a START_ARRAY.
			if(attachmentsData.getCurrentToken() == null ?
					attachmentsData.nextToken() == JsonToken.START_ARRAY :
						attachmentsData.getCurrentToken() == JsonToken.START_ARRAY){
				attachmentInfo = new ArrayList<AttachmentInfo>();
				// Each nextToken moves onto the next element's START_OBJECT, which
				// AttachmentInfo.fromJson then consumes in full.
				while( attachmentsData.nextToken() != JsonToken.END_ARRAY) {
					attachmentInfo.add(AttachmentInfo.fromJson(attachmentsData));
				}
			}
		}


		return attachmentInfo;
	}

	@Override
	public String getTableName() {
		return (tableDefinition == null) ? null : tableDefinition.getName();
	}

	@Override
	public List<Field> getFields() {
		return (tableDefinition==null) ? null :  Arrays.asList(tableDefinition.getFields());
	}
	
	@Override
	public boolean isEmpty2() {
		return !nativeIsTable(getHandleValue(), handle);
	}
	
	public Geodatabase getGeodatabase() {
		return geodatabase;
	}

	@Override
	public Envelope getExtent() {
		Envelope ext = null;
		if ( getHandleValue() != 0 && handle !=-1 ) {
			double[] r =  nativeGetExtent( getHandleValue(), handle);
			// The four values are used only when exactly four come back, and they are passed in
			// order to the Envelope four-double constructor.
			if ( r != null && r.length == 4 ) {
				ext = new Envelope( r[0], r[1], r[2], r[3] );
			}
		}
		return ext;
	}
		
	@Override
	public Future<FeatureCursor> queryAsync(Query query,
			Callback<FeatureCursor> callback) {
		// The caller's Query object is modified here, on the calling thread, before the load task
		// is queued.
		normalizeOutFields(query);

		return ThreadPools.ioExecutor.submit(
				new GeodatabaseFeatureLoadTask(this, query, callback));
	}

	protected FeatureCursor query(Query query) throws Exception {
		FeatureCursor featureCursor = null;
		// Queries that carry out-statistics go to the aggregate path; all others go to the id
		// path.
		if ( hasObjectIds(query) ) {
			featureCursor = queryAggregate(query);
		} else {
			featureCursor = queryIds(query);
		}
		return featureCursor;
	}

	protected boolean hasObjectIds(Query query) {
		return ( null != query && null != query.getOutStatistics() && query.getOutStatistics().length > 0 );
	}

	FeatureCursor queryAggregate(Query query) throws Exception {
		// The aggregate result is parsed eagerly into a feature set, unlike the id path, which
		// reads rows lazily.
		String json = LocalGDBUtil.nativeQueryAggregate( getHandleValue(), handle, query.toJson() );
		return FeatureSetParser.parseFeatureSet(json);
	}

	private FeatureCursor queryIds(Query query) {
		// Only ids are fetched at this point; row data is read one row at a time as the cursor is
		// iterated.
		long[] ids = LocalGDBUtil.nativeQueryIds( getHandleValue(), handle, query.toJson() );
		List<Field> fields = filterFields( query.getOutFields() );
		// The query's out-spatial-reference is passed to the cursor and used to project each
		// geometry as it is read.
		return new FeatureIterable( this, ids, query.getOutSpatialReference(), getDisplayField(),
				getRowIdField(), fields );
	}

	/**
	 * For example, outFields ["NAME","*"] keeps every field, while ["NAME","POP"] keeps the table
	 * Fields named exactly NAME and POP, in schema order. Names absent from the table are dropped,
	 * and matching is case-sensitive.
	 */
	private List<Field> filterFields(String[] outFields) {
		List<Field> requestedFields = getFields();
		if ( null != requestedFields && ! requestedFields.isEmpty() ) {
			if( null != outFields && outFields.length != 0 ) {
				List<String> outFieldList = Arrays.asList( outFields );
				if ( ! outFieldList.contains( "*" ) ) {
					List<Field> fields = new ArrayList<Field>();
					for (Field field : requestedFields) {
						if ( outFieldList.contains(field.getName()) ) {
							fields.add( field );
						}
					}
					requestedFields = fields;
				}
			}
		}
		return requestedFields;
	}

	protected void normalizeOutFields(Query query) {
		if( null != query ) {
			String[] outFields = query.getOutFields();

			// For example, null or an empty array becomes ["*"]. [" NAME ", "POP"] with row-id
			// field R becomes ["NAME","POP","R"].
			if (null == outFields || outFields.length == 0) {
				outFields = new String[]{"*"} ;
				query.setOutFields(outFields);
			} else {
				List<String> outList = new ArrayList<String>();

				for( String field : outFields) {
					outList.add( field.trim() );
				}

				String rowIdName = getRowIdField();
				// The row-id field is appended so that results always carry the object id, unless
				// it is already listed or "*" already covers it.
				if (StringUtils.isNotEmpty(rowIdName) && !outList.contains(rowIdName) && !outList.contains("*")) 
					outList.add(rowIdName);

				query.setOutFields(outList.toArray( new String[0]));
			}
		}
	}

	@Override
	public Future<long[]> queryIdsAsync(Query query,
			Callback<long[]> callback) {

		// Unlike queryAsync, the out fields are not normalized before the task is submitted.
		return ThreadPools.ioExecutor.submit(
				new GeodatabaseIdsQueryTask(this, query, callback));
	}

	public Future<Map<Long, FeatureCursor>> queryRelatedAsync(
			RelationshipQuery query,
			Callback<Map<Long, FeatureCursor>> callback) {

		return ThreadPools.ioExecutor.submit(
				new QueryFeaturesByIdsTask(this, query, callback));
	}

	/**
	 * Linear search that returns the first relationship with a matching id. It returns null when
	 * the list is null or nothing matches.
	 */
	protected Relationship getRelationship(int relationshipID) {

		Relationship relationshipDetail = null;

		if (getRelationships() == null) {
			return null;
		}

		for (Relationship relationship : getRelationships()) {
			if (relationship.getId() == relationshipID) {
				relationshipDetail = relationship;
				break;
			}
		}

		return relationshipDetail;
	}

	protected Map<Long, FeatureCursor> queryRelated( RelationshipQuery query) {
		Relationship relationship = getRelationship(query.getRelationshipId());	
		
		if ( relationship  == null ) {
			// An unknown relationship id fails immediately, before any native query runs.
			throw new RuntimeException("Relationship ID does not exist.");
		}
		String json= LocalGDBUtil.nativeRelatedQueryIds(getHandleValue(), handle, query.getOutFormat());
		Map<Long, FeatureCursor> results = parseRelatedRecords(json, 
				relationship.getRelatedTable(),
				query.getOutSpatialReference() );
		
		// When parsing gives null, an immutable empty map is returned, so callers must not add to
		// it.
		return ( null == results ) ? Collections.EMPTY_MAP : results;
	}
	
	@Override
	public String toString() {
		return "GeodatabaseFeatureTable [Name=" + getTableName() + ", ID=" + getTableId() + ", geodatabase=" + geodatabase + "]";
	}

	@Override
	public int hashCode() {
		// Hashes only the geodatabase and the table handle, matching equals. Two instances bound
		// to the same table therefore compare equal regardless of their cached schema.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((geodatabase == null) ? 0 : geodatabase.hashCode());
		result = prime * result + handle;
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
		GeodatabaseFeatureTable other = (GeodatabaseFeatureTable) obj;
		if (geodatabase == null) {
			if (other.geodatabase != null)
				return false;
		} else if (!geodatabase.equals(other.geodatabase))
			return false;
		if (handle != other.handle)
			return false;
		return true;
	}

	public LayerInfo getTableDefinition() {
		return tableDefinition;
	}

	JsonSymbol getSymbol(Graphic feature ) {		
		JsonSymbol geodatabaseSymbol = null; 
		// tableDefinition is dereferenced without a check. The result is null when there is no
		// drawing info or no renderer.
		DrawingInfo drawingOptions = tableDefinition.getDrawingInfo();
		if ( drawingOptions != null ) {
			Renderer featureServiceSymbol =  drawingOptions.getRenderer();
			if ( featureServiceSymbol != null  )
				geodatabaseSymbol = featureServiceSymbol.getSymbol(feature);
		}
		return geodatabaseSymbol;
	}	

	/**
	 * Expects a top-level object and collects the entries of its features array, skipping every
	 * other property. It returns null when the input does not start with an object, and wraps
	 * parse errors in RuntimeException.
	 */
	private List<Graphic> parseFeatures(
			String jsonFeatureSet) {
		List<Graphic> features = new ArrayList<Graphic>();
		try {
			JsonParser jsonFactory = EsriJsonUtils.createStringParser( jsonFeatureSet );
			if( ! EsriJsonUtils.atObjectStart( jsonFactory ) ) {
				return null;
			}
			String currentPropertyName;
			while(jsonFactory.nextToken() != JsonToken.END_OBJECT) 
			{
				currentPropertyName= jsonFactory.getCurrentName();				 
				jsonFactory.nextToken();
				if (  "features" == currentPropertyName) {
					if(jsonFactory.getCurrentToken()==JsonToken.START_ARRAY){
							while( jsonFactory.nextToken() != JsonToken.END_ARRAY )
							{
								Graphic feature = parseFeature(jsonFactory);
								if (feature != null ) {
									features.add(feature);
								}
							}
					}
				} else {
					jsonFactory.skipChildren();
				}
			}				
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		return features;
	}
	

	/**
	 * Must be called with the parser on a feature's START_OBJECT. Members other than geometry and
	 * attributes are skipped, and a feature without an attributes member yields null and is
	 * dropped by the caller.
	 */
	private Graphic parseFeature(JsonParser jsonFactory) {		
		String key;
		Geometry geometry = null;
		Map<String, Object> attribs = null;
		if (jsonFactory.getCurrentToken() == JsonToken.START_OBJECT ) {
			try {
				while( jsonFactory.nextToken() != JsonToken.END_OBJECT) {
					key = jsonFactory.getCurrentName();
					jsonFactory.nextToken();
					if ("geometry".equals(key)) {
						geometry = EsriJsonUtils .readGeometry(jsonFactory);
					} else if ("attributes".equals(key)) {
						attribs = EsriJsonUtils .readTypedArray(jsonFactory);
					} else {
						jsonFactory.skipChildren();
					}
				}
				if (null != attribs) {
					long objectId= -1;
					// getRowIdField is a native call, made once per parsed feature.
					Object id = attribs.get( getRowIdField() );
					if ( id != null) {
						// Only Integer and Long values are accepted as the id; any other type, or
						// a missing value, leaves objectId at -1.
						if (id instanceof Integer) {
							objectId = (Integer) id;
						} else if (id instanceof Long) {
							objectId = (Long) id;
						}
					}
					return new GeodatabaseFeature(objectId, attribs, geometry, this);
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		return null;
	}
	
	/**
	 * Reads {"relatedRecordGroups":[{"objectId":5,"relatedRecords":[10,11]},...]} into a map. In
	 * this example, 5 maps to a cursor over ids {10,11} of relatedTable, projected to
	 * spatialReference. It returns null when the input is not an object.
	 */
	private Map<Long, FeatureCursor> parseRelatedRecords(
			String jsonFeatureSet,
			GeodatabaseFeatureTable relatedTable,
			SpatialReference spatialReference ) {
		
		Map<Long, FeatureCursor> relatedRecords = new HashMap<Long, FeatureCursor>();
		try {
			JsonParser jsonFactory = EsriJsonUtils.createStringParser( jsonFeatureSet );
			if( ! EsriJsonUtils.atObjectStart( jsonFactory ) ) {
				return null;
			}
			String currentPropertyName= null;
			while(jsonFactory.nextToken() != JsonToken.END_OBJECT) 
			{
				currentPropertyName= jsonFactory.getCurrentName();
				jsonFactory.nextToken();
				
				if ( "relatedRecordGroups".equals(currentPropertyName)) {
					if(jsonFactory.getCurrentToken()==JsonToken.START_ARRAY){
						while( jsonFactory.nextToken() != JsonToken.END_ARRAY )
						{
							// Should be at START_OBJECT token; 
							Long currentObjectId = -1L;
							List<Long> relatedIds = new ArrayList<Long>();
							while ( jsonFactory.nextToken() != JsonToken.END_OBJECT ) {
								currentPropertyName = jsonFactory.getCurrentName();
								jsonFactory.nextToken();
								
								if ( "objectId".equals(currentPropertyName)) {
									// The value is read as a long and autoboxed into the Long key.
									currentObjectId =  jsonFactory.getLongValue();
								} else if ( "relatedRecords".equals(currentPropertyName) ) {
									if(jsonFactory.getCurrentToken() == JsonToken.START_ARRAY){
										while ( jsonFactory.nextToken() != JsonToken.END_ARRAY ) {
											relatedIds.add(jsonFactory.getLongValue());
										}
									} else {
										jsonFactory.skipChildren();
									}
								} 
							} 
							// Groups without an objectId keep the -1 default and are dropped. When
							// two groups share an objectId, the later cursor replaces the earlier
							// one in the map.
							if ( currentObjectId != -1 ) {
								long[] ids = new long[ relatedIds.size() ];
								int i = 0; 
								for ( long id : relatedIds ) {
									ids[i++] = id;
								}
								FeatureCursor featureSet = new FeatureIterable( 
										relatedTable,
										ids,
										spatialReference,
										relatedTable.getDisplayField(),
										relatedTable.getRowIdField(),
										relatedTable.getFields());
								relatedRecords.put( currentObjectId, featureSet); 
							}
						}
					}else{
						jsonFactory.skipChildren();
					}
				}
			}				
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		return relatedRecords;
	}

	/**
	 * An EditInfo object which details the creator, create date, editor, 
	 * and edit date for the {@link GeodatabaseFeature}.
	 * @param feature The feature in which the edit information should be acquired. 
	 * @param action The action that should be queried, whether its creation or editing.
	 * @return An edit metadata object for the feature, containing the editor, the edit date,
	 * and the edit action.
	 */
	public EditInfo getEditTracking(GeodatabaseFeature feature, EditInfo.EditAction action) {
		EditInfo editInfo = null;
		if ( tableDefinition  != null && fieldMap != null) {
			String editor = null;
			long date = Long.MIN_VALUE; 
			// EDIT reads the editor and edit-date fields. Every other action reads the creator and
			// creation-date fields.
			switch ( action ) {
			case EDIT:
				if (fieldMap.getEditorField() != null) {
					// The attribute is cast to String, so a non-string value in the editor field
					// throws ClassCastException.
					editor = (String) feature.getAttribute(fieldMap.getEditorField());
				}

				if ( fieldMap.getEditDateField() != null ) {
					date = DateUtils.toMillis( feature.getAttribute(fieldMap.getEditDateField() ));
				}
				break;
			default:
				if (fieldMap.getCreatorField() != null) {
					editor = (String) feature.getAttribute(fieldMap.getCreatorField());
				}

				if ( fieldMap.getCreationDateField() != null ){
					date = DateUtils.toMillis( feature.getAttribute(fieldMap.getCreationDateField() ));
				}
			}	
			// Long.MIN_VALUE marks "no date found". An EditInfo is returned only when a non-empty
			// editor or a date was found; otherwise the result is null.
			if ((editor != null && editor.length() != 0) || date != Long.MIN_VALUE) {
				editInfo = new EditInfo(editor, date, action);
			}
		}

		return editInfo;
	}
	

	protected void checkGeometryUpdatable() throws FeatureTableException {
		if(!isGeometryUpdatable()){
			throw new FeatureTableException(geometryUpdateMessage);
		}
	}
	/**
	 * Sentinel id passed to the native change-listing calls.
	 */
	private long invalidId() {
		return -1;
	}
	
	/**
	 * For example, two features with includeSR true give {"features": [A,B]}, and with false give
	 * [A,B]. Null features are skipped, and the first flag places commas only between entries that
	 * were actually written.
	 */
	private String toFeaturesJson(Graphic[] features, boolean includeGeometry, boolean includeSR) throws Exception {
		StringBuilder sb = new StringBuilder();
		if (includeSR)
			sb.append("{ \"features\": ");

		sb.append('[');
		boolean first = true;
		for (Graphic feature : features) {
			if (feature != null) {
				if (first) {
					// The table's spatial reference is fetched natively for each feature and is
					// used only when geometry is included.
					String json = toFeatureJson( feature, getSpatialReference(), includeGeometry );
					if ( null != json ) {
						sb.append(json);
						first = false;
					}
				} else {
					String json = toFeatureJson( feature, getSpatialReference(), includeGeometry );
					if ( null != json ) {
						sb.append(',');
						sb.append(json);
					}
				}
			}
		}
		sb.append(']');

		if (includeSR)
			sb.append("}");

		return sb.toString();
	}
	
	/**
	 * Writes one object holding an attributes member, omitted when there are no attributes, and a
	 * geometry member, added only when a geometry exists and includeGeometry is true. A feature
	 * with neither yields {}.
	 */
	private static String toFeatureJson(Graphic feature, SpatialReference sr, boolean includeGeometry)
			throws Exception {
		StringWriter strWriter = new StringWriter();
		MappingJsonFactory jgf = new MappingJsonFactory();
		JsonGenerator writer = jgf.createJsonGenerator(strWriter);
		writer.writeStartObject();

		if (!feature.getAttributes().isEmpty()) {
			Map<String, Object> attribs = feature.getAttributes();
			writer.writeFieldName("attributes");
			
			// The typed attribute array is inserted as raw JSON, so it is not escaped or checked
			// again by the generator.
			writer.writeRawValue(EsriJsonUtils.writeTypedArray(attribs));
		}

		if (feature.getGeometry() != null && includeGeometry) {
			writer.writeFieldName("geometry");
			writer.writeRawValue(GeometryEngine.geometryToJson(sr, feature.getGeometry()));
		}

		writer.writeEndObject();
		writer.close();
		
		String json = strWriter.getBuffer().toString();
		
		return json;
	}

	/**
	 * This is read on every call rather than cached, so guards see the geodatabase's current
	 * handle.
	 */
	protected long getHandleValue() {
		return geodatabase.getHandle();
	}

	public void revertChanges() {
		if ( getHandleValue() != 0 && handle != -1 ) {
			nativeRevertChanges(getGeodatabase().getHandle(), handle );
		} 
	}
	
	public List<Graphic> getInsertedRows() {
		if (getHandleValue() != 0 && handle != -1) {
			// Returns the inserted rows parsed as features, or null when the table is not bound or
			// the native call returns nothing.
			String json = nativeGetInsertedRows(getHandleValue(), handle,
					true, invalidId());
			if (json != null) {
				return parseFeatures( json );
			}
		} 
		return null;
	}

	public List<Graphic> getDeletedRows() {
		if (getHandleValue() != 0 && handle != -1) {
			String json = nativeGetDeletedRows(getHandleValue(), handle,
					true, invalidId() );
			if (json != null) {
				return parseFeatures( json );
			}
		}
		return null;
	}

	public List<Graphic> getChangedRows() {
		if (getHandleValue() != 0 && handle != -1) {
			String json = nativeGetChangedRows(getHandleValue(), handle,
					true, invalidId() );
			if (json != null) {
				return parseFeatures( json );
			}
		}
		return null;
	}
	
	public long getAddCount() {
		// The count methods have no handle guard and pass the current handle values straight to
		// the native call.
		return nativeGetAddCount(getHandleValue(), handle);
	}

	public long getUpdateCount() {
		return nativeGetUpdateCount(getHandleValue(), handle);
	}

	public long getDeleteCount() {
		return nativeGetDeleteCount(getHandleValue(), handle);
	}
	
	@Override
	public Field getField(String field) {
		// The name is lowercased before lookup, so field must be non-null.
		return ( tableDefinition != null ) ? tableDefinition.getField(field.toLowerCase()) : null;
	}

	public FeatureType getSubtypeByName(String subtype) {
		return (tableDefinition == null) ? null : tableDefinition.getTypeByName(subtype);
	}
	
	/**
	 * Each native method takes the geodatabase handle first and this table's integer handle
	 * second.
	 */
	native long nativeAddAttachment(long geodb, int table, long objectid,
			String attachmentPath, String contentType, String nameOnServer);

	native long[] nativeAddFeature(long geodb, int table, String json)
			throws FeatureTableException;

	native boolean nativeAttachmentsEnabled(long geodb, int table);

	native boolean nativeCanDelete(long geodb, int table, long objectId);

	native boolean nativeCanUpdate(long geodb, int table, long objectId);

	native long[] nativeCheckIDs(long geodb, int table, long[] oids);

	native void nativeDeleteAttachment(long geodb, int table,
			long objectid, long attachmentId);

	native void nativeDeleteRows(long geodb, int table, long[] objectIds);

	native long nativeGetAddCount(long geodb, int table);

	native String nativeGetAttributes(long geodb, int table, long oid, String[] fields);

	native String nativeGetChangedRows(long geodb, int table,
			boolean updateChanges, long invalidId);

	native long nativeGetDeleteCount(long geodb, int table);

	native String nativeGetDeletedRows(long geodb, int table,
			boolean updateChanges, long invalidId);

	native double[] nativeGetExtent(long geodb, int table);

	native byte[] nativeGetGeometry(long geodb, int table, long oid);

	native String nativeGetGlobalId(long geodb, int table);

	native String nativeGetInsertedRows(long geodb, int table,
			boolean updateChanges, long invalidId);
	
	native long nativeGetRowCount(long geodb, int table);

	native String nativeGetRowId(long geodb, int table);

	native String nativeGetSchema(long geodb, int table);

	native int nativeGetSpatialReference(long geodb, int table);

	native long nativeGetUpdateCount(long geodb, int table);

	native boolean nativeIsTable(long geodb, int table);

	native String nativeQueryAttachmentInfos(long geodb, int table, long objectId);

	native byte[] nativeRetrieveAttachment(long geodb, int table,
			long objectid, long attachmentId);

	native void nativeRevertChanges(long geodb, int table);

	native void nativeUpdateAttachment(long geodb, int table,
			long objectId, long editAttachmentId, String attachmentPath,
			String contentType, String nameOnServer);

	native void nativeUpdateAttributes(long geodb, int table,
			long oid, String updatedAttributes) throws FeatureTableException;

	native void nativeUpdateGeometry(long geodb, int table,
			long objectId, byte[] geometry) throws FeatureTableException;

	/**
	 * Walks the ids that survive nativeCheckIDs, reading one feature per step through queryFeature
	 * with the cursor's projection and field list.
	 */
	class FeatureIterator implements Iterator<Object> {

		private final AtomicInteger position = new AtomicInteger(0);

		private final long[] validIds;

		private final GeodatabaseFeatureTable table;

		private final SpatialReference spatialReference;
		
		private final List<Field> fields;

		@Override
		public Object next() {

			return nextFeature();
		}

		public FeatureIterator(GeodatabaseFeatureTable table, long[] oids,
				SpatialReference spatialReference, List<Field> fields ) {
			if (table == null)
				throw new RuntimeException("table cannot be null");
			if (oids == null)
				throw new RuntimeException("oids cannot be null");

			// The ids are filtered once, here, so count and hasNext reflect only ids that pass the
			// check.
			validIds = nativeCheckIDs(getHandleValue(), table.handle, oids);

			this.table = table;
			this.spatialReference = spatialReference;
			this.fields = fields;
		}

		public int count() {
			return validIds.length;
		}

		@Override
		public boolean hasNext() {
			return position.get() < count();
		}

		public Graphic nextFeature() {
			Graphic feature = null;
			try {
				// position advances only after a successful read, so a failed read leaves the
				// iterator on the same id.
				feature = table.queryFeature(validIds[position.get()], spatialReference, fields);
				position.incrementAndGet();
			} catch ( FeatureTableException exc ) {
				throw new RuntimeException( exc );
			} catch (ArrayIndexOutOfBoundsException exc) {
				throw new NoSuchElementException();
			} 

			return feature;
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * Holds ids, a target spatial reference and the source table. Each call to iterator() builds a
	 * fresh FeatureIterator that filters the ids again.
	 */
	class FeatureIterable extends FeatureCursor {

		long[] objectIds = null;

		SpatialReference spatialReference = null;

		GeodatabaseFeatureTable table = null;

		FeatureIterable(GeodatabaseFeatureTable table, long[] oids, SpatialReference sr, String displayField, 
				String rowIdField, List<Field> fields ) {
			// A null id array becomes empty, so getCount returns 0 and iteration yields nothing.
			this.objectIds  = oids == null ? new long[0] : oids;
			this.spatialReference = sr;
			this.table = table;
			this.setName(displayField);
			this.setAlias(rowIdField);
			this.setFields(fields);
		}

		@Override
		public Iterator<Object> iterator() {
			return new FeatureIterator(table, objectIds, spatialReference, getFields());
		}

		@Override
		public long getCount() {
			// Counts the unfiltered ids, so it can be larger than the number of features iteration
			// yields after nativeCheckIDs.
			return objectIds.length;
		}
	}
}
