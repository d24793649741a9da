/*
 * Exposes one table of a geopackage workspace as a feature table by forwarding each operation to
 * native methods that take the workspace's handle and the table's index. The constructor resolves
 * the table name to that index once. Writes turn graphics into JSON through toJson and
 * featureToJson, while geometry updates are sent as binary. Reads fetch a row's geometry bytes and
 * attribute JSON by object id and build a GeopackageFeature from them. FeatureSet and
 * FeatureIterator give a cursor over a list of ids that loads each feature only when it is
 * reached. Asynchronous queries are submitted as tasks to the shared I/O pool, and executeQuery
 * and executeIdsQuery report their results through an optional callback.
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
import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.internal.util.LocalGDBUtil;
import com.esri.core.map.Callback;
import com.esri.core.map.FeatureCursor;
import com.esri.core.map.Field;
import com.esri.core.map.Graphic;
import com.esri.core.tasks.query2.Query;

import java.io.StringWriter;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.map.MappingJsonFactory;

public final class GeopackageFeatureTable extends FeatureTable{

	/**
	 * Native index of this table inside the geopackage; it stays -1 only if resolution fails, and
	 * the constructor then throws. hashCode, equals and the inner cursor classes all key on it.
	 */
	int tableIndex = -1;
	private final GeopackageWorkspace geopackage;
	/**
	 * Caches the parsed schema after the first successful getFields; it stays null if the native
	 * call returns null, so a later call asks again.
	 */
	private List<Field> fields = null;
	private final String name;
	/**
	 * Fixed to WGS84 whatever the table stores; getFeature projects from it, and toJson writes
	 * geometry JSON with it.
	 */
	private final SpatialReference spatialReference = SpatialReference.fromWkid(SpatialReference.WGS84_WKID);
	private static final String notSupportedMessage = "Not supported yet.";
	
	GeopackageFeatureTable(String s, GeopackageWorkspace workspace)
	{
		// A zero handle is rejected the same way as a missing workspace, since zero is the "no
		// handle" value.
		if(workspace == null || workspace.getHandle() == 0L)
			throw new NullPointerException("Input geopackage is not valid.");

		// The name is looked up only here; every later native call addresses the table by index.
		tableIndex = nativeGetTableIndex(workspace.getHandle(), s);
		if(tableIndex == -1)
			throw new IllegalArgumentException("Input table name is not valid.");

		name = s;
		geopackage = workspace;
	}
	
	
	/**
	 * Builds a GeopackageFeature bound to this table, with no attributes and no geometry.
	 */
	public GeopackageFeature createQuery() throws FeatureTableException{
		return new GeopackageFeature(null, null, this);
	}

	public GeopackageFeature createQuery(Map<String, Object> map, Geometry geometry) throws FeatureTableException{
		return new GeopackageFeature(map, geometry, this);
	}

	/**Gets index of this table in the geopackage.*/
	protected int getTableIndex(){
		return tableIndex;
	}
	
	/**
	 * The geopackage's native handle is used for every call in this class; zero
	 * means there is no usable geopackage, and each public method then returns early with its
	 * empty value instead of calling native code.
	 */
	protected long getHandle2() {
		return geopackage.getHandle();
	}

	@Override
	public long addFeature(Graphic graphic) throws FeatureTableException
	{
		// Stays -1 when there is no handle, when the graphic is null, or when the native insert
		// returns no id array.
		long id = -1L;
		if (getHandle2() == 0L || graphic == null)
			return id;
		String s = "";
		try {
			// With geometry and wrapping on, one graphic becomes text of the form { "features": [
			// {...} ] }.
			s = toJson(new Graphic[] {graphic}, true, true);
		}
		catch (Exception exception)
		{
			// Serialization failures are rethrown unchecked, not as FeatureTableException.
			throw new RuntimeException(exception);
		}

		// The native insert returns the ids of the inserted rows; only one feature was sent, so
		// its id is the first entry.
		long[] lstId = nativeAddFeature(getHandle2(), tableIndex, s);
		if (lstId != null)
			id = lstId[0];
		return id;
	}

	@Override
	public long[] addFeatures(List<Graphic> lstGraphics) throws FeatureTableException
	{
		// With no handle this returns null, not an empty array.
		if ( getHandle2() == 0L)
			return null;
		String s = "";
		try {
			// toJson skips null entries in the list, so they are never sent to the native insert.
			s = toJson(lstGraphics.<Graphic>toArray(new Graphic[0]), true, true);
		}
		catch (Exception exception)
		{
			throw new RuntimeException(exception);
		}

		return nativeAddFeature(getHandle2(), tableIndex, s);
	}

	@Override
	public void deleteFeature(long objectId)
	{
		if (getHandle2() == 0L) {
			return;
		}
		// The single id is wrapped in an array so the batch delete can be reused.
		nativeDeleteRows(getHandle2(), tableIndex, new long[]{objectId});
	}

	@Override
	public void deleteFeatures(long[] arrayOfObjectID)
	{
		if (getHandle2()== 0L) {
			return;
		}
		nativeDeleteRows(getHandle2(), tableIndex, arrayOfObjectID);
	}

	/**
	 * The three overloads wrap the pieces in a GeopackageFeature and pass it to
	 * updateFeature(long, Graphic); a null geometry there leaves the stored geometry unchanged.
	 */
	public void updateFeature(long objectId, Map<String, Object> map)
			throws FeatureTableException {
		updateFeature(objectId, new GeopackageFeature(map, null, this));
	}

	public void updateFeature(long objectId, Geometry geometry)
			throws FeatureTableException {
		updateFeature(objectId, new GeopackageFeature(null, geometry, this));
	}

	public void updateFeature(long objectId, Map<String, Object> map,
			Geometry geometry) throws FeatureTableException {
		updateFeature(objectId, new GeopackageFeature(map, geometry, this));
	}

	@Override
	public void updateFeature(long objectId, Graphic graphic)
			throws FeatureTableException {
		if (getHandle2() == 0L) {
			return;
		}
		// Geometry is written on its own, as binary, before the attributes. A graphic with no
		// geometry skips this step.
		if (graphic.getGeometry() != null) {
			this.nativeUpdateGeometry(getHandle2(), tableIndex, objectId, GeometryEngine.exportToBinary(graphic.getGeometry()));
		}
		String s = "";
		try {
			// includeGeometry is false because the geometry has already been written. A graphic
			// with no attributes gives { "features": [{}]}, and the attribute update still runs.
			s = toJson(new Graphic[] { graphic }, false, true);
		} catch (Exception exception) {
			throw new RuntimeException(exception);
		}
		nativeUpdateAttributes(getHandle2(), tableIndex, objectId, s);
	}

	@Override
	public void updateFeatures(long[] objectIds, List<Graphic> graphics)
			throws FeatureTableException {
		if (getHandle2() == 0L) {
			return;
		}
		// Ids and graphics are paired by position, and the loop runs over objectIds, so graphics
		// needs at least as many entries. Each update is written as the loop reaches it, so an
		// exception partway leaves the earlier ones already applied.
		for (int i = 0; i != objectIds.length; i++) {
			Geometry geom = graphics.get(i).getGeometry();
			if (geom != null) {
				nativeUpdateGeometry(getHandle2(), tableIndex, objectIds[i], GeometryEngine.exportToBinary(geom));
			}
			String s = "";
			try {
				s = toJson(new Graphic[] { graphics.get(i) }, false, true);
			} catch (Exception exception) {
				throw new RuntimeException(exception);
			}
			nativeUpdateAttributes(getHandle2(), tableIndex, objectIds[i], s);
		}
	}

	@Override
	public Graphic getFeature(long objectId) throws FeatureTableException
	{
		// A null reference means the geometry is returned as stored, without projection.
		return getFeature(objectId, (SpatialReference)null);
	}
	
	/**Returns feature by specified ObjectId.*/
	public Graphic getFeature(long objectId, SpatialReference inSr) throws FeatureTableException {
		Graphic r = null;
		if (getHandle2() != 0L) {
			Geometry geometry;
			// UNKNOWN lets the engine read the geometry type from the bytes. The result is
			// projected from the table's WGS84 to inSr only when inSr is given.
			byte[] bytes = nativeGetGeometry(getHandle2(), tableIndex, objectId);
			if (bytes != null) {
				geometry = GeometryEngine.importFromBinary(bytes, Geometry.GeometryType.UNKNOWN);
				if (inSr != null)
					geometry = GeometryEngine.project(geometry, getSpatialReference(), inSr);
			} else {
				geometry = null;
			}
			Map<String, Object> attr = EsriJsonUtils.parseJsonMap(nativeGetAttributes(getHandle2(), tableIndex, objectId));
			// null is returned unless the row yields attributes or a geometry; callers use this to
			// detect a missing id.
			if (!attr.isEmpty() || (geometry != null)) 
				r = new GeopackageFeature(objectId, attr, geometry, this);
		}
		return r;
	}
	
	/**Returns a value that indicates whether row with specified key exists in this GeopackageFeatureTable instance.*/
	public boolean hasRow(long key){
		// The cursor's iterator keeps only the ids nativeCheckIDs accepts, so hasNext is true only
		// if the key survives that check.
		return getFeatures(new long[]{key}).iterator().hasNext();
	}
	
	@Override
	public FeatureCursor getFeatures(long[] arrayOfID)
	{
		if (getHandle2() != 0L)
			return new FeatureSet(this, arrayOfID, null, getWhereClause(), this.getObjectIdField(), this.getFields());
		return null;
	}

	@Override
	public String getPath() {
		return null;
	}
	
	public Geometry.GeometryType getGeometryType() {
		Geometry.GeometryType type = Geometry.GeometryType.UNKNOWN;
		if (getHandle2() == 0L)
			return type;
		// The native layer reports the type as a string, and EsriJsonUtils maps it to the enum.
		type = EsriJsonUtils.geometryTypeFromString(nativeGetGeometryType(getHandle2(), tableIndex));
		return type;
	}

	@Override
	public long getHandle()
	{
		// Returns the table's native row count, or -1 when there is no geopackage handle.
		return getHandle2() == 0L ? -1L : nativeGetRowCount(getHandle2(), tableIndex);
	}
	
	public String getObjectIdField()
	{
		if (getHandle2() == 0L)
			return null;
		// The object id field is whatever column the native layer reports as the row id.
		return nativeGetRowId(getHandle2(), tableIndex);
	}


	@Override
	public SpatialReference getSpatialReference() {
		return spatialReference;
	}


	@Override
	public boolean isSyncEnabled() {
		// Only a recognised geometry type counts; with no handle the type is UNKNOWN, so this
		// returns false.
		Geometry.GeometryType gt = this.getGeometryType();
		return (gt != null && gt != Geometry.GeometryType.UNKNOWN);
	}

	
	@Override
	public String getTableName() {
		return this.name;
	}

	/** Builds the JSON array of features, optionally wrapped in a "features" object. */
	protected String toJson(Graphic[] graphics, boolean includeGeometry, boolean wrapInFeatures)
	throws Exception
	{
		StringBuilder builder = new StringBuilder();
		if (wrapInFeatures) {
			builder.append("{ \"features\": ");
		}
		builder.append('[');
		// first decides whether a comma goes before the next entry. Null graphics and graphics
		// whose JSON is null are skipped, so [g1, null, g2] becomes [j1,j2], and an empty input
		// gives "[]" or { "features": []}.
		boolean first = true;
		int i = 0;
		int count = graphics.length;
		while (i < count)
		{
			Graphic graphic = graphics[i];
			if (graphic != null)
				if (first)
				{
					// Geometry is always written with the table's WGS84 reference.
					String json = featureToJson(graphic, getSpatialReference(), includeGeometry);
					if (json != null)
					{
						builder.append(json);
						first = false;
					}
				}
				else
				{
					String json = featureToJson(graphic, getSpatialReference(), includeGeometry);
					if (json != null)
					{
						builder.append(',');
						builder.append(json);
					}
				}
			i += 1;
		}
		builder.append(']');
		if (wrapInFeatures) {
			builder.append("}");
		}
		return builder.toString();
	}

	private static String featureToJson(Graphic graphic, SpatialReference spatialReference, boolean includeGeometry)
	throws Exception
	{
		StringWriter writer = new StringWriter();
		// Writes a single object whose "attributes" and "geometry" keys are both optional. Their
		// values are already-serialized JSON embedded raw, without being re-parsed.
		JsonGenerator generator = new MappingJsonFactory().createJsonGenerator(writer);
		generator.writeStartObject();
		Map<String, Object> attributes;
		// Empty attributes are left out entirely; geometry is left out when it is null or not
		// requested.
		if (!graphic.getAttributes().isEmpty())
		{
			attributes = graphic.getAttributes();
			generator.writeFieldName("attributes");
			generator.writeRawValue(EsriJsonUtils.writeTypedArray(attributes));
		}
		if ((graphic.getGeometry() != null) && (includeGeometry))
		{
			generator.writeFieldName("geometry");
			String json = GeometryEngine.geometryToJson(spatialReference, graphic.getGeometry());
			generator.writeRawValue(json);
		}
		generator.writeEndObject();
		// Closing flushes the generator into the writer before the buffer is read.
		generator.close();
		return writer.getBuffer().toString();
	}

	@Override
	public Field getField(String fieldName)
	{
		if (getHandle2() == 0L) {
			return null;
		}
		Iterator<Field> iterator = getFields().iterator();
		while (iterator.hasNext())
		{
			Field field = iterator.next();
			// Names match without regard to case, and the first match in schema order wins.
			if (field.getName().equalsIgnoreCase(fieldName)) {
				return field;
			}
		}
		return null;
	}

	@Override
	public List<Field> getFields()
	{
		if (this.getHandle2() == 0L) {
			// With no handle this returns the shared immutable empty list, and nothing is cached.
			return Collections.emptyList();
		}
		if (this.fields != null) {
			return this.fields;
		}
		try {
			// The schema is parsed once; every later call returns the same cached list instance.
			String str = nativeGetFields(getHandle2(), tableIndex);
			if (str != null) {
				this.fields = Field.parseFields(str);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return this.fields;
	}

	@Override
	public boolean isEmpty2() {
		// Returns true without consulting the native layer.
		return true;
	}

	public GeopackageWorkspace getGeopackage()
	{
		return geopackage;
	}

	
	String getWhereClause() {
		// Always empty; getFeatures passes it as the cursor's name.
		return "";
	}
	
	@Override
	public Envelope getExtent() {
		Envelope env = null;
		double[] bounds;
		if (getHandle2() != 0L) {
			bounds = nativeGetExtent(getHandle2(), tableIndex);
			// An envelope is built only from exactly four values, taken in the native order.
			// Anything else returns null.
			if ((bounds != null) && (bounds.length == 4))
				env = new Envelope(bounds[0], bounds[1],
							bounds[2], bounds[3]);
		}
		return env;
	}

	@Override
	public Future<FeatureCursor> queryAsync(Query query, Callback<FeatureCursor> callback) {
		final GeopackageFeatureFetchTask task = new GeopackageFeatureFetchTask(this, query, callback);
		// The returned Future completes when the task finishes on the shared I/O pool.
		return ThreadPools.ioExecutor.submit(task);
	}
	
	final FeatureCursor executeQuery(Query query, Callback<FeatureCursor> callback)
	{
		FeatureCursor result = null;
		try
		{
			// The query goes to the native call in its JSON form.
			String data = LocalGDBUtil.nativeQueryAggregateTableIdx(this.getHandle2(), tableIndex, query.toJson());
			FeatureCursor cursor = FeatureSetParser.parseFeatureSet(data);
			
			result = cursor;
		}
		catch(Exception exception)
		{
			// With a callback, a failure goes to onError and null is returned. Without one, it is
			// rethrown unchecked.
			if(callback != null)
			{
				callback.onError(exception);
				return null;
			}
			else
				throw new RuntimeException(exception);
		}
		// Only a result gets here: a failure went to onError with a callback, and was rethrown
		// wrapped without one.
		if(callback != null)
			callback.onSuccess(result);
		
		return result;
	}
	
	@Override
	public Future<long[]> queryIdsAsync(Query query, Callback<long[]> callback) {
		final GeopackageIdsQueryTask task = new GeopackageIdsQueryTask(this, query, callback);
		return ThreadPools.ioExecutor.submit(task);
	}
	
	final FeatureCursor executeIdsQuery(Query query, Callback<FeatureCursor> callback)
	{
		FeatureCursor result = null;
		long[] ids;
		try
		{
			// The native layer returns the matching ids. The cursor below checks them again
			// through nativeCheckIDs each time it is iterated.
			ids = LocalGDBUtil.nativeQueryIdsTableIdx(this.getHandle2(), tableIndex, query.toJson());
			// The query's output spatial reference becomes the cursor's output reference, so each
			// feature read through it is projected to it.
			FeatureCursor featureSet = new FeatureSet(this, ids, query.getOutSpatialReference(), "", getObjectIdField(), null);
			
			result = featureSet;
		}
		catch(Exception exception)
		{
			if(callback != null)
			{
				callback.onError(exception);
				return null;
			}
			else
			{
				throw new RuntimeException(exception);
			}
		}
		if(callback != null)
			callback.onSuccess(result);
		
		return result;
	}

	
	
	@Override
	public String toString() {
		return "GeopackageFeatureTable [Name=" + 
					getTableName()
					+ ", geopackage=" + geopackage + "]";
	}

	@Override
	public int hashCode() {
		// Combines the same two fields that equals compares. Because the index is resolved from
		// the name, two instances opened on the same name in the same workspace are equal.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((geopackage == null) ? 0 : geopackage.hashCode());
		result = prime * result + tableIndex;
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
		GeopackageFeatureTable other = (GeopackageFeatureTable) obj;
		if (geopackage == null) {
			if (other.geopackage != null)
				return false;
		} else if (!geopackage.equals(other.geopackage))
			return false;
		if (tableIndex != other.tableIndex)
			return false;
		return true;
	}

	/**
	 * All of these except nativeGetTableIndex take the workspace handle and this table's index as
	 * their first two arguments.
	 */
	native long nativeAddAttachment(long handle, int tableIndex, long objectId, String path, String contentType, String name);

	native long[] nativeAddFeature(long handle, int tableIndex, String json) throws FeatureTableException;

	native boolean nativeAttachmentsEnabled(long handle, int tableIndex);

	native long[] nativeCheckIDs(long handle, int tableIndex, long[] ids);

	native void nativeDeleteAttachment(long handle, int tableIndex, long objectId, long attachmentId);

	native void nativeDeleteRows(long handle, int tableIndex, long[] ids);

	native long nativeGetAddCount(long handle, int tableIndex);

	native String nativeGetAttributes(long handle, int tableIndex, long objectId);

	native String nativeGetChangedRows(long handle, int tableIndex, boolean includeGeometry, long since);

	native long nativeGetDeleteCount(long handle, int tableIndex);

	native String nativeGetDeletedRows(long handle, int tableIndex, boolean includeGeometry, long since);

	native double[] nativeGetExtent(long handle, int tableIndex);

	native String nativeGetFields(long handle, int tableIndex);

	native byte[] nativeGetGeometry(long handle, int tableIndex, long objectId);

	native String nativeGetGeometryType(long handle, int tableIndex);

	native String nativeGetGlobalId(long handle, int tableIndex);

	native String nativeGetInsertedRows(long handle, int tableIndex, boolean includeGeometry, long since);

	native long nativeGetRowCount(long handle, int tableIndex);

	native String nativeGetRowId(long handle, int tableIndex);

	native String nativeGetSchema(long handle, int tableIndex);

	native int nativeGetSpatialReference(long handle, int tableIndex);

	native int nativeGetTableIndex(long handle, String tableName);

	native long nativeGetUpdateCount(long handle, int tableIndex);

	native boolean nativeIsTable(long handle, int tableIndex);

	native String nativeQueryAttachmentInfos(long handle, int tableIndex, long objectId);

	native byte[] nativeRetrieveAttachment(long handle, int tableIndex, long objectId, long attachmentId);

	native void nativeUpdateAttachment(long handle, int tableIndex, long objectId, long attachmentId, String path, String contentType, String name);

	native void nativeUpdateAttributes(long handle, int tableIndex, long objectId, String json) throws FeatureTableException;

	native void nativeUpdateGeometry(long handle, int tableIndex, long objectId, byte[] geometry) throws FeatureTableException;


	/**
	 * Walks an id list filtered by the native layer and loads each feature through getFeature,
	 * projected to outSR when that is set.
	 */
	class FeatureIterator implements Iterator<Object>
	{

		/**
		 * Index of the next id in oids to load.
		 */
		AtomicInteger position = new AtomicInteger(0);
		GeopackageFeatureTable table;
		private long[] oids;
		SpatialReference outSR;

		public Object next()
		{
			return nextFeature();
		}


		public FeatureIterator(GeopackageFeatureTable featureTable, long[] ids, SpatialReference outSpatialReference)
		{
			if (featureTable == null) {
				throw new RuntimeException("table cannot be null");
			}
			if (ids == null) {
				throw new RuntimeException("oids cannot be null");
			}
			// Uses the enclosing table's handle with the given table's index. Only the ids
			// returned here are kept, so size and hasNext reflect the filtered list.
			oids = nativeCheckIDs(getHandle2(), featureTable.tableIndex, ids);
			table = featureTable;
			outSR = outSpatialReference;
		}


		public int size()
		{
			return this.oids.length;
		}


		public boolean hasNext()
		{
			return position.get() < size();
		}


		public Graphic nextFeature()
		{
			try
			{
				// position moves only after a fetch succeeds, and a null from getFeature is passed
				// through as the element. With two ids, a third call reads index 2, the array
				// access throws, and that becomes NoSuchElementException.
				Graphic graphic = table.getFeature(this.oids[position.get()], this.outSR);
				position.incrementAndGet();
				return graphic;
			}
			catch (FeatureTableException exception)
			{
				// Iterator methods cannot declare checked exceptions, so this is wrapped
				// unchecked.
				throw new RuntimeException(exception);
			}
			catch (ArrayIndexOutOfBoundsException ignored){}
			throw new java.util.NoSuchElementException();
		}


		public void remove()
		{
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * Holds an id list and an output reference. Each iterator() call starts a new FeatureIterator
	 * at zero, which checks the ids again.
	 */
	class FeatureSet extends FeatureCursor {
		long[] oids = null;
		SpatialReference spatialReference = null;
		GeopackageFeatureTable table = null;

		FeatureSet(GeopackageFeatureTable featureTable, long[] ids, SpatialReference outSpatialReference, String name, String alias, List<Field> fields)
		{
			// A null id array becomes empty, so the count and iteration both give zero.
			this.oids = (ids == null ? new long[0] : ids);
			this.spatialReference = outSpatialReference;
			this.table = featureTable;
			setName(name);
			setAlias(alias);
			setFields(fields);
		}

		public Iterator<Object> iterator()
		{
			return new FeatureIterator(this.table, this.oids, this.spatialReference);
		}

		public long getCount()
		{
			return this.oids.length;
		}
	}

	
}
