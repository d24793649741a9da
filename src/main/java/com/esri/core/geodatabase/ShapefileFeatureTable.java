/*
 * Exposes a shapefile as a read-only FeatureTable backed by native code. The constructor opens the
 * file through Geodatabase.openShapefile, and every read goes through getHandle, which is 0 when
 * no geodatabase is held; readers then return null, -1, empty or UNKNOWN. Single features are
 * built from native geometry bytes plus a JSON attribute string, and cursors hold object ids and
 * load each feature as their iterator reaches it. Queries run on the shared I/O executor through
 * ShapefileQueryTask and ShapefileIdsTask. Every edit method throws UnsupportedOperationException.
 */
package com.esri.core.geodatabase;

import com.esri.core.featuretable.FeatureTable;
import com.esri.core.featuretable.FeatureTableException;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.Geometry.GeometryType;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.tasks.featureset.FeatureSetParser;
import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.internal.util.LocalGDBUtil;
import com.esri.core.map.Callback;
import com.esri.core.map.Field;
import com.esri.core.map.FeatureCursor;
import com.esri.core.map.Graphic;
import com.esri.core.tasks.query2.Query;

import java.io.FileNotFoundException;
import java.io.StringWriter;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.map.MappingJsonFactory;

/**
 * Read-only feature table for Esri Shapefiles.
 *
 */
public final class ShapefileFeatureTable extends FeatureTable {
	private static final String EDITING_UNSUPPORTED_MESSAGE = "Shapefile editing is not supported";
	
	private final Geodatabase geodatabase;
	/**
	 * Cached after the first native read in getFields; stays null when the native call returns
	 * null.
	 */
	private List<Field> fields;
	private SpatialReference spatialReference;
	
	public ShapefileFeatureTable(String path) throws FileNotFoundException {
		if (path == null)
			throw new NullPointerException("Path cannot be null.");
		geodatabase = Geodatabase.openShapefile(path);
		// Read once here from the native well-known id and reused by getSpatialReference and
		// getFeature.
		spatialReference = SpatialReference.fromWkid(nativeGetSpatialReference(getHandle()));
	}

	@Override
	public long addFeature(Graphic feature) throws FeatureTableException {
		throw new UnsupportedOperationException(EDITING_UNSUPPORTED_MESSAGE);
	}

	@Override
	public long[] addFeatures(List<Graphic> features) throws FeatureTableException {
		throw new UnsupportedOperationException(EDITING_UNSUPPORTED_MESSAGE);
	}

	@Override
	public void deleteFeature(long id) throws FeatureTableException {
		throw new UnsupportedOperationException(EDITING_UNSUPPORTED_MESSAGE);
	}

	@Override
	public void deleteFeatures(long[] ids) throws FeatureTableException {
		throw new UnsupportedOperationException(EDITING_UNSUPPORTED_MESSAGE);
	}

	@Override
	public Graphic getFeature(long id) throws FeatureTableException {
		return getFeature(id, null);
	}
	
	/**
	 * Geometry bytes are decoded with type UNKNOWN, so the type comes from the bytes, then
	 * projected from the table's spatial reference to the requested one when that is non-null.
	 * Attributes arrive as JSON and are parsed into a map. A feature is built only when it has
	 * attributes or geometry; with neither, or with no handle, the result is null.
	 */
	public Graphic getFeature(long id, SpatialReference spatialReference) throws FeatureTableException {
		Graphic graphic = null;
		if (getHandle() != 0) {
			byte[] geometryBlob = nativeGetGeometry(getHandle(), id);
			Geometry geometry = null;
			if (geometryBlob != null) {
				geometry = GeometryEngine.importFromBinary(geometryBlob, GeometryType.UNKNOWN);
				if (spatialReference != null)
					geometry = GeometryEngine.project(geometry, getSpatialReference(), spatialReference);
			}
			String json = nativeGetAttributes(getHandle(), id);
			Map<String, Object> attributes = EsriJsonUtils.parseJsonMap(json);
			if (!attributes.isEmpty() || geometry != null)
				graphic = new ShapefileFeature(id, attributes, geometry, this);
		}
		return graphic;
	}

	@Override
	public FeatureCursor getFeatures(long[] ids) {
		if (getHandle() != 0) {
			// The cursor keeps only the ids and reads features as it is iterated. The where clause
			// here is always null and becomes the cursor name, with the row id field as its alias.
			FeatureCursor cursor = new ShapefileFeatureSet(this, ids, null, getWhereClause(), getRowIdFieldName(), getFields());
			return cursor;
		}
		return null;
	}

	public long getRowCount() {
		return getHandle() == 0 ? -1 : nativeGetRowCount(getHandle());
	}

	/**
	 * Linear, case-insensitive search over getFields; returns null when there is no handle or no
	 * name matches.
	 */
	@Override
	public Field getField(final String name) {
		Field field = null;
		if (getHandle() != 0) {
			for (Field fieldItem : getFields())
				if (fieldItem.getName().equalsIgnoreCase(name)) {
					field = fieldItem;
					break;
				}
		}
		return field;
	}

	/**
	 * With no handle returns an empty list; otherwise parses the native field JSON on the first
	 * call and serves the cached list afterwards. A parse failure is rethrown as a
	 * RuntimeException carrying only the message.
	 */
	@Override
	public List<Field> getFields() {
		List<Field> result;
		if (getHandle() == 0) {
			result = Collections.emptyList();
		}
		else if (fields != null) {
			result = fields;
		}
		else {
			try {
				String json = nativeGetFields(getHandle());
				if (json != null)
					fields = Field.parseFields(json);
			} catch (Exception e) {
				throw new RuntimeException(e.getMessage());
			}
			result = fields;
		}
		return result;
	}

	@Override
	public String getTableName() {
		// Uses the first layer name of the opened shapefile.
		return (String) geodatabase.getLayerNames().get(0);
	}

	@Override
	public String getPath() {
		return null;
	}

	public boolean isReadOnly() {
		return true;
	}

	/** A table without an open handle or without rows. */
	@Override
	public boolean isEmpty2() {
		// A row count of -1 with no handle and a count of 0 both count as empty.
		return getRowCount() <= 0;
	}

	@Override
	public boolean isSyncEnabled() {
		return false;
	}

	@Override
	public Future<FeatureCursor> queryAsync(Query query, Callback<FeatureCursor> callback) {
		// Runs on the shared I/O pool; the task reports through the callback as well as the
		// returned Future.
		return com.esri.core.internal.tasks.ThreadPools.ioExecutor.submit(new ShapefileQueryTask(this, query, callback));
	}

	@Override
	public Future<long[]> queryIdsAsync(Query query, Callback<long[]> callback) {
		return com.esri.core.internal.tasks.ThreadPools.ioExecutor.submit(new ShapefileIdsTask(this, query, callback));
	}

	@Override
	public void updateFeature(long id, Graphic feature) throws FeatureTableException {
		throw new UnsupportedOperationException(EDITING_UNSUPPORTED_MESSAGE);
	}

	@Override
	public void updateFeatures(long[] ids, List<Graphic> features) throws FeatureTableException {
		throw new UnsupportedOperationException(EDITING_UNSUPPORTED_MESSAGE);
	}

	@Override
	public Envelope getExtent() {
		Envelope envelope = null;
		if (getHandle() != 0) {
			// The native extent is used only when it has exactly four numbers, passed in order to
			// the Envelope constructor; any other result gives null.
			double[] coordinates = nativeGetExtent(getHandle());
			if (coordinates != null && coordinates.length == 4)
				envelope = new Envelope(coordinates[0], coordinates[1], coordinates[2], coordinates[3]);
		}
		return envelope;
	}

	@Override
	public SpatialReference getSpatialReference() {
		return spatialReference;
	}

	public void close() {
		if (geodatabase != null)
			geodatabase.close();
	}

	/**
	 * Calls close when the garbage collector finalizes the table.
	 */
	@Override
	protected void finalize() throws Throwable {
		close();
	}

	public GeometryType getGeometryType() {
		return getHandle() == 0 ? GeometryType.UNKNOWN : EsriJsonUtils.geometryTypeFromString(nativeGetGeometryType(getHandle()));
	}
	
	public String getRowIdFieldName() {
		return getHandle() == 0 ? null : nativeGetRowIdFieldName(getHandle());
	}

	private String getWhereClause() {
		return null;
	}

	/**
	 * Builds a JSON array of features, inside a features object when wrapFeatures is set. Null
	 * graphics and graphics whose JSON is null are skipped, and isFirst puts commas only between
	 * written items; for graphics a, null, b the output is [a,b].
	 */
	private String toJson(Graphic[] graphics, boolean includeGeometry, boolean wrapFeatures) throws Exception {
		StringBuilder result = new StringBuilder();
		if (wrapFeatures)
			result.append("{ \"features\": ");
		result.append('[');
		boolean isFirst = true;
		for (Graphic graphic : graphics)
			if (graphic != null) {
				if (isFirst) {
					String json = featureToJson(graphic, getSpatialReference(), includeGeometry);
					if (json != null) {
						result.append(json);
						isFirst = false;
					}
				} else {
					String json = featureToJson(graphic, getSpatialReference(), includeGeometry);
					if (json != null)
						result.append(',').append(json);
				}
			}
		result.append(']');
		if (wrapFeatures)
			result.append("}");
		return result.toString();
	}
	
	/**
	 * Writes an attributes member when the graphic has attributes and a geometry member when it
	 * has geometry and includeGeometry is true; a graphic with neither gives {}.
	 */
	private static String featureToJson(Graphic graphic, SpatialReference spatialReference, boolean includeGeometry) throws Exception {
		StringWriter wtr = new StringWriter();
		JsonGenerator gen = new MappingJsonFactory().createJsonGenerator(wtr);
		gen.writeStartObject();
		if (!graphic.getAttributes().isEmpty()) {
			Map<String, Object> attrs = graphic.getAttributes();
			gen.writeFieldName("attributes");
			// writeRawValue inserts the prepared JSON text as is, without escaping it again.
			gen.writeRawValue(EsriJsonUtils.writeTypedArray(attrs));
		}
		if (graphic.getGeometry() != null && includeGeometry) {
			gen.writeFieldName("geometry");
			gen.writeRawValue(GeometryEngine.geometryToJson(spatialReference, graphic.getGeometry()));
		}
		gen.writeEndObject();
		gen.close();
		return wtr.getBuffer().toString();
	}
	
	@Override
	public long getHandle() {
		return geodatabase != null ? geodatabase.getHandle() : 0;
	}
	
	/**
	 * The query goes in its JSON form, against table index 0. With a callback, an error goes
	 * to onError and null is returned; a result goes to onSuccess. Without a callback, the error
	 * is rethrown wrapped.
	 */
	final FeatureCursor queryAggregates(Query query, Callback<FeatureCursor> callback) {
		FeatureCursor cursor = null;
		try {
			cursor = FeatureSetParser.parseFeatureSet(LocalGDBUtil
					.nativeQueryAggregateTableIdx(getHandle(), 0, query.toJson()));
		} catch (Exception e) {
			if (callback == null)
				throw new RuntimeException(e);
			callback.onError(e);
			return null;
		}
		if (callback != null)
			callback.onSuccess(cursor);
		return cursor;
	}

	/**
	 * Queries object ids on table index 0, then wraps them in a cursor that projects each feature
	 * to the query's out spatial reference. With a callback, an error goes to onError and null is
	 * returned; without one, it is rethrown wrapped in a RuntimeException.
	 */
	final FeatureCursor queryFeatures(Query query, Callback<FeatureCursor> callback) {
		FeatureCursor featureCursor = null;
		try {
			long[] oids = LocalGDBUtil.nativeQueryIdsTableIdx(getHandle(), 0, query.toJson());
			featureCursor = new ShapefileFeatureSet(this, oids, query.getOutSpatialReference(),
				"", getRowIdFieldName(), null);
		} catch (Exception e) {
			if (callback == null)
				throw new RuntimeException(e);
			callback.onError(e);
			return null;
		}
		if (callback != null)
			callback.onSuccess(featureCursor);
		return featureCursor;
	}

	/**
	 * Cursor over a fixed id array; a null array becomes empty, so getCount gives 0. Each iterator
	 * call starts a new pass from the first id.
	 */
	class ShapefileFeatureSet extends FeatureCursor {
		long[] objectIds = null;
		SpatialReference spatialReference = null;
		ShapefileFeatureTable table = null;

		ShapefileFeatureSet(ShapefileFeatureTable table, long[] objectIds, SpatialReference spatialReference,
			String whereClause, String rowIdFieldName, List<Field> fields) {
			this.objectIds = (objectIds == null) ? new long[0] : objectIds;
			this.spatialReference = spatialReference;
			this.table = table;
			this.setName(whereClause);
			this.setAlias(rowIdFieldName);
			this.setFields(fields);
		}

		@Override
		public Iterator<Object> iterator() {
			return new ShapefileFeatureIterator(table, objectIds, spatialReference);
		}

		@Override
		public long getCount() {
			return objectIds.length;
		}
	}

	/**
	 * Walks the ids with a position counter, loading one feature per next call.
	 */
	class ShapefileFeatureIterator implements Iterator<Object> {
		private long[] objectIds;
		ShapefileFeatureTable table;
		SpatialReference spatialReference;
		AtomicInteger position = new AtomicInteger(0);

		public ShapefileFeatureIterator(ShapefileFeatureTable table, long[] oids, SpatialReference spatialReference) {
			if (table == null) {
				throw new RuntimeException("table cannot be null");
			}
			if (oids == null) {
				throw new RuntimeException("oids cannot be null");
			}
			// The ids first go through nativeCheckIDs, and the returned array is what size and
			// iteration use.
			this.objectIds = nativeCheckIDs(getHandle(), oids);
			this.table = table;
			this.spatialReference = spatialReference;
		}

		public int size() {
			return objectIds.length;
		}

		@Override
		public boolean hasNext() {
			return position.get() < size();
		}

		@Override
		public Object next() {
			return nextFeature();
		}

		/**
		 * Reads the feature at the current position and moves on only after the read succeeds, so
		 * a FeatureTableException leaves the position unchanged. Calling past the end hits the
		 * array bound and is reported as NoSuchElementException, as Iterator expects. The graphic
		 * may be null when a row has neither attributes nor geometry.
		 */
		public Graphic nextFeature() {
			try {
				Graphic next = table.getFeature(objectIds[position.get()], spatialReference);
				position.incrementAndGet();
				return next;
			} catch (FeatureTableException e) {
				throw new RuntimeException(e);
			} catch (ArrayIndexOutOfBoundsException e) {
				throw new NoSuchElementException();
			}
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException(EDITING_UNSUPPORTED_MESSAGE);
		}
	}

	native long[] nativeAddFeature(long handle, String jsonFeatureSet);
	native void nativeDeleteRows(long handle, long[] objectIds);
	native String nativeGetAttributes(long handle, long objectId);
	native byte[] nativeGetGeometry(long handle, long objectId);
	native long nativeGetRowCount(long handle);
	native String nativeGetFields(long handle);
	native String nativeGetGeometryType(long handle);
	native int nativeGetSpatialReference(long handle);
	native void nativeUpdateAttributes(long handle, long objectId, String json);
	native void nativeUpdateGeometry(long handle, long objectId, byte[] geometry);
	native long[] nativeCheckIDs(long handle, long[] objectIds);
	native double[] nativeGetExtent(long handle);
	native String nativeGetRowIdFieldName(long handle);

	static {
		// Loads the native library when the class is initialized, before any native method here
		// can be called.
		com.esri.core.internal.util.LibraryLoader.getInstance().load();
	}
}
