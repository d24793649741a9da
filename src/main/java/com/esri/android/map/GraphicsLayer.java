package com.esri.android.map;

import android.util.Log;

import com.esri.android.map.status.StatusListener;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.map.FeatureUtils;
import com.esri.core.map.GraphicImpl;
import com.esri.core.map.GraphicUtils;
import com.esri.core.map.popup.PopupInfo;
import com.esri.core.renderer.Renderer;
import com.esri.core.symbol.JsonSymbol;
import com.esri.core.symbol.SymbolHelper;

import org.codehaus.jackson.JsonParser;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Layer whose graphics are kept in native memory and addressed by unique ids.
 * It also keeps track of the smallest and largest draw order given to its
 * graphics; see {@link GraphicsLayer#getMinDrawOrder()} and
 * {@link GraphicsLayer#getMaxDrawOrder()}.
 */
public class GraphicsLayer extends Layer {
	/**
	 * How the layer is drawn; handed to native code by its ordinal.
	 */
	public enum DrawMode {
		/**
		 * Native code receives the ordinal, so reordering these constants or inserting one in the
		 * middle changes the value it sees.
		 */
		STATIC,
		DYNAMIC
	};

	/**
	 * How marker symbols are anchored; handed to native code by its ordinal.
	 */
	public enum MarkerAnchor {
		/**
		 * Passed to native code by ordinal as well, so the order of these constants must stay
		 * fixed.
		 */
		AROUND_MARKER_ORIGIN,
		AROUND_MARKER_CENTER
	};

	private static final String INTERNAL_ID_KEY = "internalGraphicUniqueID";
	protected DrawMode drawMode = DrawMode.DYNAMIC;
	/**
	 * Both bounds start at 0 and only widen, so the range always includes 0 even if every graphic
	 * uses a positive or a negative order.
	 */
	private int minDrawOrder = 0;
	private int maxDrawOrder = 0;
	private Renderer renderer3;
	private MarkerAnchor anchor = MarkerAnchor.AROUND_MARKER_CENTER;
	/**
	 * Creates a layer drawn in {@link DrawMode#DYNAMIC} mode.
	 */
	public GraphicsLayer() {
		this(DrawMode.DYNAMIC);
	}

	/**
	 * Creates a layer with the given spatial reference and extent, drawn in
	 * {@link DrawMode#DYNAMIC} mode.
	 */
	public GraphicsLayer(SpatialReference sr, Envelope e) {
		this(sr, e, DrawMode.DYNAMIC);
	}

	/**
	 * Creates a layer with the given spatial reference, extent and draw mode.
	 * 
	 * @param sr
	 *            spatial reference of the data in this layer
	 * @param e
	 *            initial extent of the graphics
	 * @param drawMode
	 *            how the layer is drawn
	 */
	public GraphicsLayer(SpatialReference sr, Envelope e, DrawMode drawMode) {
		super(false);

		// The spatial reference and extent are set before initCallback because nativeInitialize
		// reads them from this object.
		setSpatialReference(sr);
		setCachedExtent(e);
		// The draw mode and anchor must be set before initCallback, because createHandle reads
		// their ordinals.
		this.drawMode = drawMode;
		anchor = MarkerAnchor.AROUND_MARKER_CENTER;

		initCallback();
	}

	/**
	 * Creates a layer with the given draw mode; markers are anchored around
	 * their center.
	 * 
	 * @param drawMode
	 *            how the layer is drawn
	 */
	public GraphicsLayer(DrawMode drawMode) {
		super(false);
		this.drawMode = drawMode;
		anchor = MarkerAnchor.AROUND_MARKER_CENTER;
		initCallback();
	}

	/**
	 * Creates a layer drawn in {@link DrawMode#DYNAMIC} mode with the given
	 * marker anchor.
	 * 
	 * @param anchor
	 *            how marker symbols are anchored
	 */
	public GraphicsLayer(MarkerAnchor anchor) {
		super(false);
		this.drawMode = DrawMode.DYNAMIC;
		this.anchor = anchor;
		initCallback();
	}

	/**
	 * @param forcedInit
	 *            true calls initCallback in the constructor.
	 */
	protected GraphicsLayer(boolean forcedInit) {
		super(false);
		// With false, no native layer is created here, and every native-backed method does nothing
		// until initCallback runs.
		if (forcedInit) {
			initCallback();
		}
	}

	protected GraphicsLayer(long handle) {
		super(handle);
	}

	@Override
	protected long createHandle() {
		return nativeCreateLayer(drawMode.ordinal(), anchor.ordinal());
	}

	/**
	 * Creates the native layer if needed and initializes it with the spatial
	 * reference and extent, then reports the resulting status.
	 */
	@Override
	protected void initCallback() {
		// The handle is created only once; a handle already given to the constructor is reused.
		if (handle == 0) {
			handle = createHandle();
		}
		if (handle != 0) {
			boolean needSr = getSpatialReference() == null;
			Envelope extent = getFullExtent();
			boolean needE = extent == null || extent.isEmpty();
			// A missing spatial reference is passed as a null WKT with wkid -1, and a null or
			// empty extent is passed as four zeros.
			nativeInitialize(handle, needSr ? null : getSpatialReference()
					.getWkt(), needSr ? -1 : getSpatialReference().getWkid(),
					needE ? 0 : extent.getMinX(),
					needE ? 0 : extent.getMinY(),
					needE ? 0 : extent.getMaxX(),
					needE ? 0 : extent.getMaxY());

			notifyStatus(StatusListener.LayerStatus.INITIALIZED);
		} else {
			// the native layer could not be created
			notifyStatus(StatusListener.LayerStatus.fromCode(-1006));
		}
	}

	native long nativeCreateLayer(int drawMode, int anchor);

	native void nativeInitialize(long layer, String wkt, int wkid,
			double xmin, double ymin, double xmax, double ymax);

	/**
	 * Moves the graphic to a new point in map units.
	 */
	void moveGraphic(int graphicUid, Point newPoint) {
		if (handle != 0) {
			if (newPoint != null && !newPoint.isEmpty()) {
				nativeMoveGraphic(handle, graphicUid, newPoint.getX(),
						newPoint.getY());
			}
		}
	}

	native void nativeMoveGraphic(long layer, int graphicUid, double x, double y);

	/**
	 * Removes all graphics from the layer.
	 */
	public void removeAll() {
		if (handle != 0) {
			nativeRemoveAll(handle);
		}
	}

	native void nativeRemoveAll(long layer);

	/**
	 * Returns -1 when the layer has no native handle or the graphic is null; serialization
	 * failures are rethrown unchecked.
	 */
	public int addGraphic(GraphicImpl graphic) {
		int graphicUid = -1;
		if (handle != 0) {
			if (graphic != null) {
				JsonSymbol symbol = graphic.getSymbol();
				Geometry geom = graphic.getGeometry();

				String symbolJson = null;

				try {

					if (symbol != null)
						symbolJson = symbol.toJson();

					byte[] geometryBin = null;
					if (geom != null) {
						geometryBin = GeometryEngine.exportToBinary(geom);
					}

					String template = null;
					String attributes = EsriJsonUtils.mapToJson(graphic.getAttributes());


					graphicUid = nativeAddGraphic(handle, symbolJson,
							geometryBin, template, attributes, graphic.getDrawOrder());

					// The draw order range is widened only after the native add has returned.
					updateDrawOrderRange(graphic.getDrawOrder());
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}

		return graphicUid;
	}

	native int nativeAddGraphic(long layer, String symbolJson, byte[] geometry,
			String template, String attributes, int drawOrder);

	// strings are handed to native code as null-terminated direct buffers
	public int[] addGraphics(GraphicImpl[] graphics) {
		int[] graphicUID = null;
		try {
			if (handle != 0 && graphics != null && graphics.length > 0) {
				ByteBuffer[] symbolBuffers = new ByteBuffer[graphics.length];
				byte[][] geomBuffers = new byte[graphics.length][];
				// No template is ever filled in, so native code receives only null templates.
				ByteBuffer[] tmplBuffers = new ByteBuffer[graphics.length];
				ByteBuffer[] attrsBuffers = new ByteBuffer[graphics.length];

				int[] drawOrders = new int[graphics.length];
				int index = 0;
				// The bounds are widened in locals and stored only after every graphic has been
				// serialized, so a failure part way leaves the stored range unchanged.
				int minDraw = minDrawOrder, maxDraw = maxDrawOrder;
				for (GraphicImpl g : graphics) {
					// Null graphics are skipped without advancing index, so the filled slots are
					// packed at the front and any trailing slots stay null.
					if (g != null) {
						JsonSymbol symbol = g.getSymbol();

						String symbolJson = null;

						if (symbol != null)
							symbolJson = symbol.toJson();

						ByteBuffer s_bb = null;
						if (symbolJson != null) {
							byte[] strbuf = symbolJson.getBytes();
							s_bb = ByteBuffer.allocateDirect(strbuf.length + 1);
							s_bb.order(ByteOrder.nativeOrder());
							s_bb.put(strbuf);
							s_bb.put((byte) 0);
						}
						symbolBuffers[index] = s_bb;
						Geometry geom = g.getGeometry();

						byte[] geometryBin = null;
						if (geom != null) {
							geometryBin = GeometryEngine.exportToBinary(geom);
						}
						geomBuffers[index] = geometryBin;

						Map<String, Object> attributesMap = g.getAttributes();
						String attributes = null;
						ByteBuffer a_bb = null;
						// Null or empty attribute maps are sent as a null buffer rather than as an
						// empty JSON object.
						if (attributesMap != null && !attributesMap.isEmpty()) {
							attributes = EsriJsonUtils.mapToJson(g.getAttributes());


							if (attributes != null) {
								byte[] strbuf = attributes.getBytes();
								a_bb = ByteBuffer.allocateDirect(strbuf.length + 1);
								a_bb.order(ByteOrder.nativeOrder());
								a_bb.put(strbuf);
								a_bb.put((byte) 0);
							}
						}

						attrsBuffers[index] = a_bb;

						drawOrders[index] = g.getDrawOrder();
						if (drawOrders[index] < minDraw) {
							minDraw = drawOrders[index];
						}

						if (drawOrders[index] > maxDraw) {
							maxDraw = drawOrders[index];
						}

						index++;
					}
				}

				maxDrawOrder = maxDraw;
				minDrawOrder = minDraw;
				graphicUID = nativeAddGraphics(handle, symbolBuffers,
						geomBuffers, tmplBuffers, attrsBuffers,
						drawOrders);

			} else {
				// Returns an empty array, not null, when there is no handle or nothing to add.
				graphicUID = new int[0];
			}
		} catch (Exception e) {
			Log.e("ArcGIS", "Failed to add graphics.", e);
			throw new RuntimeException(e);
		}
		return graphicUID;
	}

	native int[] nativeAddGraphics(long layer, ByteBuffer[] symbolJson,
			byte[][] geometry, ByteBuffer[] templates, ByteBuffer[] attributes,
			int[] drawOrders);

	/**
	 * @hide
	 */
	public GraphicImpl getGraphic(int uid) {
		GraphicImpl g = null;
		// Unlike most methods here, this one calls native code without checking for a zero handle.
		byte[] geomBytes = nativeGetGeometry(handle, uid);
		if (geomBytes == null) {
			Log.w("ArcGIS", "The UID provided does not map to an existing Graphic.");
		} else {
			Geometry geom = GeometryEngine.importFromBinary(geomBytes, Geometry.GeometryType.UNKNOWN);

			String s = nativeGetSymbol(handle, uid);
			JsonParser p = null;
			try {
				// A failed symbol parse is only printed, and the graphic is then built with a null
				// symbol.
				p = s == null ? null : EsriJsonUtils.createStringParser(s);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			JsonSymbol symbol = p == null ? null : SymbolHelper.parseSymbol(p);

			HashMap<String, Object> attributes = (HashMap<String, Object>) EsriJsonUtils
					.parseJsonMap(nativeGetAttributes(handle, uid));
			// The uid is stored under INTERNAL_ID_KEY, so the returned attributes carry the id of
			// the native graphic.
			attributes.put(INTERNAL_ID_KEY, uid);

			int drawOrder = getDrawOrder(uid);

			try {
				if (p != null) {
					// The parser is closed only after the symbol has been read from it.
					p.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			g = FeatureUtils.createFeature(uid, geom, symbol, attributes, drawOrder);

		}

		return g;
	}

	native byte[] nativeGetGeometry(long layer, int graphicUID);

	/**
	 * @hide
	 */
	protected int getObjectID(int uid, String oidFieldName) {
		int oid = -1;
		if (handle != 0) {
			oid = nativeGetObjectID(handle, uid, oidFieldName);
		}
		return oid;
	}

	native int nativeGetObjectID(long layer, int uid, String fieldName);

	/**
	 * Asks native code to update the visibility of the graphics.
	 */
	protected void createMainHandler() {
		if (handle != 0) {
			nativeUpdateGraphicsVisibility(handle);
		}
	}

	native void nativeUpdateGraphicsVisibility(long layer);

	/**
	 * Gets the unique ids of the graphics added to this layer.
	 * 
	 * @return array containing unique ids of the graphics or null, if the layer
	 *         has no native handle.
	 */
	public int[] getGraphicIds() {
		int[] uIds = null;
		if (handle != 0) {
			uIds = nativeGetGraphics(handle);
		}
		return uIds;
	}

	native int[] nativeGetGraphics(long layer);

	/**
	 * Finds graphics matching the given query.
	 * 
	 * @return the matching ids or null.
	 */
	public int[] findGraphicIds(String query) {
		int[] OIDs = null;
		if (handle != 0) {
			OIDs = nativeGetGraphicOIDs(handle, query);
		}
		return OIDs;
	}

	native int[] nativeGetGraphicOIDs(long layer, String query);

	/**
	 * Gets the number of graphics added to this layer.
	 */
	public int getGraphicCount() {
		if (handle != 0)
			return nativeGetNumberOfGraphics(handle);
		return 0;
	}

	native int nativeGetNumberOfGraphics(long layer);

	/**
	 * Removes the graphic from the layer associated with the given id.
	 */
	public void removeGraphic(int uid) {
		if (handle != 0) {
			nativeRemoveGraphicById(handle, uid);
		}
	}

	native void nativeRemoveGraphicById(long layer, int uid);

	public void removeGraphics(int[] graphicUids) {
		if (handle != 0) {
			if (graphicUids != null && graphicUids.length > 0)
				nativeRemoveGraphicsById(handle, graphicUids);
		}
	}

	native void nativeRemoveGraphicsById(long layer, int[] uids);

	/**
	 * Replaces a graphic associated with the given graphic id with a new
	 * Graphic object.
	 */
	public void updateGraphic(int uid, GraphicImpl g) {
		// A null graphic causes an exception here, which is rethrown as IllegalArgumentException.
		try {
			if (handle != 0) {
				JsonSymbol symbol = g.getSymbol();
				Geometry geom = g.getGeometry();

				String symbolJson = null;

				if (symbol != null)
					symbolJson = symbol.toJson();

				byte[] geometryBin = null;
				if (geom != null) {
					geometryBin = GeometryEngine.exportToBinary(geom);
				}

				String template = null;
				String attributes = EsriJsonUtils.mapToJson(g.getAttributes());
				// The range is widened before the native update, so it changes even if that call
				// fails.
				updateDrawOrderRange(g.getDrawOrder());
				nativeUpdateGraphic(handle, uid, symbolJson, geometryBin,
						template, attributes, g.getDrawOrder());
			}
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	native void nativeUpdateGraphic(long layer, int graphicUID,
			String symbolJson, byte[] geometry, String template,
			String attributes, int drawOrder);

	/**
	 * Updates the graphics with the given ids with the graphics at the same
	 * positions of the graphics array. Nothing is done unless both arrays are
	 * non-empty and of the same length.
	 */
	public void updateGraphics(int[] uids, GraphicImpl[] graphics) {
		try {
			if (handle != 0) {
				// Skipped without any error when the arrays differ in length or are empty.
				if (uids != null && graphics != null
						&& uids.length == graphics.length
						&& graphics.length > 0) {
					ByteBuffer[] symbolBuffers = new ByteBuffer[graphics.length];
					byte[][] geomBuffers = new byte[graphics.length][];
					ByteBuffer[] tmplBuffers = new ByteBuffer[graphics.length];
					ByteBuffer[] attrsBuffers = new ByteBuffer[graphics.length];

					int[] drawOrders = new int[graphics.length];
					int index = 0;
					int[] updateIds = new int[uids.length];
					int pos = 0;
					int minDraw = minDrawOrder, maxDraw = maxDrawOrder;
					for (GraphicImpl g : graphics) {
						if (g != null) {
							updateIds[index] = uids[pos];
							JsonSymbol symbol = g.getSymbol();

							String symbolJson = null;

							if (symbol != null)
								symbolJson = symbol.toJson();

							ByteBuffer s_bb = null;
							if (symbolJson != null) {
								byte[] strbuf = symbolJson.getBytes();
								s_bb = ByteBuffer.allocateDirect(strbuf.length + 1);
								s_bb.order(ByteOrder.nativeOrder());
								s_bb.put(strbuf);
								s_bb.put((byte) 0);
							}
							symbolBuffers[index] = s_bb;
							Geometry geom = g.getGeometry();

							byte[] geometryBin = null;
							if (geom != null) {
								geometryBin = GeometryEngine.exportToBinary(geom);
							}
							geomBuffers[index] = geometryBin;

							Map<String, Object> attrs = g.getAttributes();
							String attributes = null;
							ByteBuffer a_bb = null;
							if (attrs != null && !attrs.isEmpty()) {
								attributes = EsriJsonUtils.mapToJson(g.getAttributes());

								if (attributes != null) {
									byte[] strbuf = attributes.getBytes();
									a_bb = ByteBuffer.allocateDirect(strbuf.length + 1);
									a_bb.order(ByteOrder.nativeOrder());
									a_bb.put(strbuf);
									a_bb.put((byte) 0);
								}
							}

							attrsBuffers[index] = a_bb;

							drawOrders[index] = g.getDrawOrder();
							if (drawOrders[index] < minDraw) {
								minDraw = drawOrders[index];
							}

							if (drawOrders[index] > maxDraw) {
								maxDraw = drawOrders[index];
							}

							index++;
						}
						pos++;
					}

					maxDrawOrder = maxDraw;
					minDrawOrder = minDraw;
					if (index < graphics.length) {
						updateIds = Arrays.copyOf(updateIds, index);
						symbolBuffers = Arrays.copyOf(symbolBuffers, index);
						geomBuffers = Arrays.copyOf(geomBuffers, index);
						tmplBuffers = Arrays.copyOf(tmplBuffers, index);
						attrsBuffers = Arrays.copyOf(attrsBuffers, index);
						drawOrders = Arrays.copyOf(drawOrders, index);
					}
					nativeUpdateGraphics(handle, updateIds, symbolBuffers,
							geomBuffers, tmplBuffers, attrsBuffers, drawOrders);
				}
			}
		} catch (Exception e) {
			Log.e("ArcGIS", "Failed to update graphics.", e);
			throw new RuntimeException(e);
		}
	}

	native void nativeUpdateGraphics(long layer, int[] uIds,
			ByteBuffer[] symbols, byte[][] geoms, ByteBuffer[] templates,
			ByteBuffer[] attributes, int[] drawOrders);

	/**
	 * @hide
	 */
	public void updateGraphicGeometry(int uid, Geometry geom) {
		// A null geometry is sent to native code as null bytes.
		byte[] geoBlob = null;
		if (geom != null) {
			geoBlob = GeometryEngine.exportToBinary(geom);
		}

		nativeUpdateGraphicGeometry(handle, uid, geoBlob);

	}

	native void nativeUpdateGraphicGeometry(long layer, int graphicUID,
			byte[] geometry);

	/**
	 * @hide
	 */
	public void updateGraphicSymbol(int uid, JsonSymbol symbol) {
		try {
			String symbolJson = null;
			if (symbol != null)
				symbolJson = symbol.toJson();
			nativeUpdateGraphicSymbol(handle, uid, symbolJson);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	native void nativeUpdateGraphicSymbol(long layer, int graphicUID,
			String symbolJson);

	/**
	 * Replaces a graphic's attributes associated with the given graphic id with
	 * a new attribute set
	 */
	public void updateGraphicAttributes(int uid, Map<String, Object> attributes) {
		if (handle != 0) {
			try {
				String attributesJson = EsriJsonUtils.mapToJson(attributes);
				nativeUpdateGraphicAttributes(handle, uid, attributesJson);
			} catch (IOException e) {
				throw new IllegalArgumentException(e);
			}
		}
	}

	native void nativeUpdateGraphicAttributes(long layer, int id,
			String attributes);

	native void nativeUpdateGraphicInfoTemplate(long layer, int graphicUID,
			String infoTemplateJson);

	public PopupInfo createGraphicWrapper(GraphicImpl g) {
		PopupInfo wrapper = new PopupInfo(g);

		wrapper.setTitle(getSourceName());
		wrapper.setMaxScale(getMaxScale());
		wrapper.setMinScale(getMinScale());

		return wrapper;
	}

	native String nativeGetSymbol(long layer, int uid);

	native String nativeGetAttributes(long layer, int uid);

	native String nativeGetInfoTemplate(long layer, int uid);

	/**
	 * @hide
	 */
	public void updateGraphicDrawOrder(int uid, int drawOrder) {
		if (handle != 0) {
			// A single graphic goes through the batch native call as one-element arrays.
			nativeUpdateGraphicsDrawOrder(handle, new int[] { uid },
					new int[] { drawOrder });
			updateDrawOrderRange(drawOrder);
		}
	}

	/**
	 * @hide
     */
	public void updateGraphicsDrawOrder(int[] uids, int uniformOrder) {
		if (handle != 0) {
			if (uids != null && uids.length > 0) {

				int[] orders = new int[uids.length];
				for (int i = 0; i < uids.length; i++) {
					orders[i] = uniformOrder;
				}

				nativeUpdateGraphicsDrawOrder(handle, uids, orders);
				// The range is widened once, because all the graphics receive the same order.
				updateDrawOrderRange(uniformOrder);
			}
		}
	}

	/**
	 * @hide
	 */
	public void updateGraphicsDrawOrder(int[] uids, int[] drawOrders) {
		if (handle != 0) {
			nativeUpdateGraphicsDrawOrder(handle, uids, drawOrders);
			for (int order : drawOrders) {
				updateDrawOrderRange(order);
			}
		}
	}

	native void nativeUpdateGraphicsDrawOrder(long layer, int[] uids,
			int[] drawOrders);

	/**
	 * Sets the graphic associated with the given graphic id to be visible or
	 * not visible in the map.
	 * 
	 * @param uid
	 *            id of the graphic
	 * @param visible
	 *            set to false to make this graphic invisible.
	 */
	public void setGraphicVisible(int uid, boolean visible) {
		if (handle != 0) {
			nativeSetGraphicVisible(handle, uid, visible);
		}
	}

	native void nativeSetGraphicVisible(long layer, int uid, boolean visible);

	/**
	 * Returns the renderer set on this layer; if none is set, the renderer is
	 * read from native code each time without being stored.
	 */
	public Renderer getRenderer3() {
		try {
			Renderer result;
			// A renderer set through setRenderer is returned without asking native code; otherwise
			// the renderer is parsed again on every call.
			if (handle != 0 && renderer3 == null) {
				byte[] rendererBytes = nativeGetRenderer(handle);

				JsonParser p = null;
				p = EsriJsonUtils.createByteArrayParser(rendererBytes);

				result = p != null ? EsriJsonUtils.readFeatureRenderer(p) : null;
			} else {
				result = renderer3;
			}
			return result;

		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	native byte[] nativeGetRenderer(long layer);

	/**
	 * @hide
	 */
	public void setRenderer(Renderer renderer) {
		try {
			// Stored even without a handle, so getRenderer3 returns it afterwards.
			this.renderer3 = renderer;

			if (handle != 0) {
				String json = null;
				if (renderer != null)
					json = renderer.toJson();

				nativeSetRenderer(handle, json);
			}

		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	native boolean nativeSetRenderer(long layer, String json);

	/**
	 * Gets the ids of the graphics near the given screen point, without a
	 * limit on their number.
	 */
	public int[] getGraphicsAt(float x, float y, int threshold) {
		// A limit of -1 is passed when no limit is wanted.
		return getGraphicsAt(x, y, threshold, -1);
	}

	/**
	 * @param x
	 *            screen coordinate
	 * @param y
	 *            screen coordinate
	 * @return the ids found, or null if the layer has no native handle.
	 * @hide
	 */
	public int[] getGraphicsAt(float x, float y, int size, int limit) {
		int[] arr = null;
		if (handle != 0) {
			arr = nativeGetGraphicsAt(handle, x, y, size, limit);
		}
		return arr;
	}

	native int[] nativeGetGraphicsAt(long layer, double x, double y,
			int threshold, int limit);

	/**
	 * Gets the smallest draw order that was set for a graphic in this layer.
	 */

	public int getMinDrawOrder() {
		return minDrawOrder;
	}

	/**
	 * Gets the largest draw order that was set for a graphic in this layer.
	 */
	public int getMaxDrawOrder() {
		return maxDrawOrder;
	}

	/**
	 * Gets a graphic's draw order, or the smallest draw order if the layer has
	 * no native handle.
	 */
	public int getDrawOrder(int graphicId) {
		// Without a handle, minDrawOrder is returned instead of a per-graphic value.
		return handle != 0 ? nativeGetDrawOrder(handle, graphicId)
				: minDrawOrder;
	}

	native int nativeGetDrawOrder(long layer, int graphicId);


	/**
	 * Gives the graphic a draw order above the largest one in the layer.
	 *
	 * @param graphicId
	 *            graphic to be brought to top-most.
	 */
	public void bringToFront(int graphicId) {
		// The order saturates at Integer.MAX_VALUE instead of overflowing; a maximum of 5 gives 6.
		// The graphic ties with the maximum once it has been reached.
		updateGraphicDrawOrder(
				graphicId,
				maxDrawOrder == Integer.MAX_VALUE ? maxDrawOrder
						: maxDrawOrder + 1);
	}

	/**
	 * Gives the graphic a draw order below the smallest one in the layer.
	 *
	 * @param graphicId
	 *            graphic to be sent to the back.
	 */
	public void sendToBack(int graphicId) {
		// The order saturates at Integer.MIN_VALUE instead of wrapping; a minimum of -3 gives -4.
		updateGraphicDrawOrder(
				graphicId,
				minDrawOrder == Integer.MIN_VALUE ? minDrawOrder
						: minDrawOrder - 1);
	}

	/**
	 * Clears current selection.
	 */
	public void clearSelection() {
		if (handle != 0) {
			nativeRemoveAllSelection(handle);
		}
	}

	native boolean nativeRemoveAllSelection(long layer);

	/**
	 * Returns the sorted ids of selected graphics, or null if they could not
	 * be read.
	 */
	public int[] getSelectionIds() {
		int[] ids = null;
		if (handle != 0) {
			ids = nativeGetSelectionIDs(handle);
			if (ids != null) {
				// The ids are sorted ascending in place, whatever order native code returned them
				// in.
				Arrays.sort(ids);
			}
		}
		return ids;
	}

	native int[] nativeGetSelectionIDs(long layer);

	/**
	 * Passes the given graphics to the native selection of this layer.
	 * 
	 * @param ids
	 *            unique ids of graphics.
	 */
	void setSelectionIds(int[] ids, boolean isAddition) {
		if (handle != 0) {
			// A null ids array is ignored; isAddition is handed to native code unchanged.
			if (ids != null) {
				nativeSetSelectionIDs(handle, ids, isAddition);
			}
		}
	}

	native boolean nativeSetSelectionIDs(long layer, int[] ids, boolean isAddition);

	/**
	 * Selects the given graphics, or removes them from the selection.
	 *
	 * @param ids
	 *            ids of the graphics
	 * @param selected
	 *            true to add to the current selection, false to remove from the
	 *            current selection
	 */
	public void selectGraphics(int[] ids, boolean selected) {
		if(selected)
			setSelectionIds(ids, selected);
		else {
			// Removal is done one native call per id, unlike addition, which passes the whole
			// array at once.
			if (handle != 0 && ids != null)
				for (int i : ids)
					nativeUnselectGraphic(handle, i);
		}
	}

	void unselectGraphic(int uid) {
		if (handle != 0) {
			nativeUnselectGraphic(handle, uid);
		}
	}


	native boolean nativeUnselectGraphic(long layer, int uid);

	/**
	 * Returns the selection color as ARGB; native code keeps it as ABGR.
	 */
	public int getSelectionColor() {
		// Returns 0 when there is no handle.
		return handle != 0 ? GraphicUtils
				.abgrToArgb(nativeGetSelectionColor(handle)) : 0;
	}

	native int nativeGetSelectionColor(long layer);

	/**
	 * Sets the selection color from an ARGB value.
	 */
	public void setSelectionColor(int argb) {
		if (handle != 0) {
			nativeSetSelectionColor(handle, GraphicUtils.argbToAbgr(argb));
		}
	}

	/**
	 * @hide
	 */
	native void nativeSetSelectionColor(long layer, int abgr);

	public void setSelectionColorWidth(int width) {
		super.setSelectionColorWidth(width);
	}

	/**
	 * Returns true if the specified graphic is selected and false otherwise.
	 */
	public boolean isGraphicSelected(int graphicId) {
		return handle != 0 ? nativeIsGraphicSelected(handle, graphicId) : false;
	}

	native boolean nativeIsGraphicSelected(long layer, int graphicId);

	/**
	 * Only widens the range; removing or reordering graphics never narrows it.
	 */
	private void updateDrawOrderRange(int order) {
		if (order < minDrawOrder) {
			minDrawOrder = order;
		}

		if (order > maxDrawOrder) {
			maxDrawOrder = order;
		}
	}

}
