package com.esri.core.geometry;

import com.esri.core.internal.util.EsriJsonUtils;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.codehaus.jackson.JsonParser;

/**
 * Static entry points that pass geometries to native methods as shape bytes and import the results
 * back. Methods whose spatial reference may be null pass WKID -1 with null WKT when none is given.
 * A null native result generally becomes a null return value.
 */
class GeometryEngineCore {

	//An error message for missing spatial reference
	private static final String nullSpatialReferenceMessage = "Input Spatial Reference can't be null.";
	//An error message for null input geometry
	private static final String nullGeometryMessage = "Input geometry can't be null.";

	/**
	 * Projects geometry from source to target spatial references. If either
	 * spatial reference is null, the input geometry is returned unchanged.
	 * 
	 * @param geometry
	 *            input geometry to be projected
	 * @param sourceSpatialReference
	 *            spatial reference of the input geometry
	 * @param targetSpatialReference
	 *            spatial reference to project the input geometry to
	 * @return resultant geometry
	 */
	static public final Geometry project(Geometry geometry,
			SpatialReference sourceSpatialReference,
			SpatialReference targetSpatialReference) {
		return projectWithTransformation(geometry, sourceSpatialReference,
				targetSpatialReference, null);
	}

	/**
	 * Projects a single 2D point from the {@link SpatialReference#WGS84_WKID}
	 * spatial reference into the target spatial reference.
	 * 
	 * @param x
	 *            how far along the horizontal axis.
	 * @param y
	 *            how far along the vertical axis.
	 * @param targetSpatialReference
	 *            the spatial reference in which the input 2D point is to be
	 *            projected to. If null, the point is returned unprojected.
	 * @return projected point in the target spatial reference, or null if the
	 *         projection failed.
	 */
	static public final Point projectPoint(double x, double y,
			SpatialReference targetSpatialReference) {
		// The source is always WGS84_WKID with no WKT and no transformation. Only the target
		// varies.
		Point returnPoint = null;
		if (targetSpatialReference == null) {
			returnPoint = new Point(x, y);
		} else {
			double[] xy = nativeProjectPoint(x, y, SpatialReference.WGS84_WKID,
					null, targetSpatialReference.getWkid(),
					targetSpatialReference.getWkt(), null);
			// Anything other than exactly two values, including null, makes the method return
			// null.
			if ((xy != null) && (xy.length == 2)) {
				returnPoint = new Point(xy[0], xy[1]);
			}
		}
		return returnPoint;
	}

	/**
	 * Projects geometry with a supplied CompositeTransformation. If transform
	 * is null or empty, then no transformation is applied. If either spatial
	 * reference is null, the input geometry is returned unchanged.
	 * 
	 * @param geometry
	 *            input geometry to be projected.
	 * @param sourceSpatialReference
	 *            spatial reference of the input geometry.
	 * @param targetSpatialReference
	 *            spatial reference to project the input geometry to.
	 * @param transform
	 *            supplied Composite transformation.
	 * @return resultant transformed geometry.
	 * */
	static public final Geometry projectWithTransformation(Geometry geometry,
			SpatialReference sourceSpatialReference,
			SpatialReference targetSpatialReference, CompositeTransformation transform) {
		Geometry project_result = null;

		// If either spatial reference is null, the caller gets back the same geometry instance. No
		// copy is made.
		if (sourceSpatialReference == null || targetSpatialReference == null) {
			project_result = geometry; 
		} else {
			String transformation = null;
			
			// A null transform and a transform with no steps both become null text, so the native
			// call receives no transformation override in either case.
			if (transform == null) {
				transformation = null;
			} else {
				if (transform.getTransformations().isEmpty()) {
					transformation = null;
				} else {
					transformation = transform.toJson();
				}
			}

			// Points and envelopes go to native code as raw coordinates. All other types travel as
			// shape bytes and are imported back with the input's type.
			if (geometry.getType().equals(Geometry.GeometryType.POINT)) {
				// The cast assumes that a geometry of type POINT is a Point instance.
				Point point = (Point) geometry;

				double[] xy = nativeProjectPoint(point.getX(), point.getY(),
						sourceSpatialReference.getWkid(),
						sourceSpatialReference.getWkt(), targetSpatialReference.getWkid(),
						targetSpatialReference.getWkt(), transformation);
				// If the native result is not exactly two values, the method returns null rather
				// than the input point.
				if ((xy != null) && (xy.length == 2)) {
					project_result = new Point(xy[0], xy[1]);
				}

			} else if (geometry.getType().equals(Geometry.GeometryType.ENVELOPE)) {
				Envelope envelope = (Envelope) geometry;

				// Raw min and max values are passed. The four values that come back are read in
				// the same min x, min y, max x, max y order.
				double[] project_un_quantized_envelope = nativeProjectEnvelope(
						envelope.getRawMinX(), envelope.getRawMinY(),
						envelope.getRawMaxX(), envelope.getRawMaxY(),
						sourceSpatialReference.getWkid(),
						sourceSpatialReference.getWkt(), 
						targetSpatialReference.getWkid(),
						targetSpatialReference.getWkt(), transformation);

				if ((project_un_quantized_envelope != null)
						&& (project_un_quantized_envelope.length == 4)) {
					project_result = new Envelope(
							project_un_quantized_envelope[0],
							project_un_quantized_envelope[1],
							project_un_quantized_envelope[2],
							project_un_quantized_envelope[3]);
				}
			} else {
				byte[] project_binary = nativeProject(exportToEsriShape(geometry),
						sourceSpatialReference.getWkid(),
						sourceSpatialReference.getWkt(), 
						targetSpatialReference.getWkid(),
						targetSpatialReference.getWkt(), transformation);
				// A null byte result from native code makes the whole projection return null.
				if (project_binary != null) {
					project_result = importFromEsriShape(project_binary,
							geometry.getType());
				}
			}
		}

		return project_result;
	}

	/**
	 * Returns a list of compatible geographic transformations between input and
	 * out SpatialReference within user specified region of interests.
	 * 
	 * @param sourceSpatialReference
	 *            input SpatialReference.
	 * @param targetSpatialReference
	 *            output SpatialReference.
	 * @param extent
	 *            region of interests.
	 * @param maxCount
	 *            maximum number of transformations returned.
	 * @return List<CompositeTransformation> list of transformations.
	 * @throws RuntimeException
	 *             - if a returned transformation can't be parsed
	 * 
	 */
	public static List<CompositeTransformation> getTransformations(
			SpatialReference sourceSpatialReference,
			SpatialReference targetSpatialReference, Envelope extent,
			int maxCount) {
		// Both spatial references and the extent are required here, unlike project, which
		// tolerates null spatial references.
		if (sourceSpatialReference == null || targetSpatialReference == null)
			throw new IllegalArgumentException(nullSpatialReferenceMessage);
		if (extent == null)
			throw new IllegalArgumentException("Input extent can't be null.");
		// Zero passes this check. Only negative counts are rejected.
		if (maxCount < 0)
			throw new IllegalArgumentException(
					"Max entries can't be negative.");

		String[] result_txt = nativeGetTransformations(
				sourceSpatialReference.getWkid(),
				sourceSpatialReference.getWkt(), targetSpatialReference.getWkid(),
				targetSpatialReference.getWkt(), extent.getRawMinX(),
				extent.getRawMinY(), extent.getRawMaxX(), extent.getRawMaxY(),
				maxCount);

		List<CompositeTransformation> transformationsList = new ArrayList<CompositeTransformation>();

		// The parser is declared outside the loop so that the finally block can close it. Each
		// string gets a new parser, and the finally block closes only the parser held when the
		// loop ends or fails.
		JsonParser jsonParser = null;

		if (result_txt != null) {
			try {

				for (String aResult_txt : result_txt) {
					jsonParser = EsriJsonUtils.createStringParser(aResult_txt);
					CompositeTransformation transformation = CompositeTransformation
							.fromJson(jsonParser);

					// Entries that parse to null are skipped, so the list can be shorter than the
					// array the native call returned.
					if (transformation != null) {
						transformationsList.add(transformation);
					}
				}
			} catch (Exception e) {
				// Any failure while parsing, checked or unchecked, is rethrown unchecked, and the
				// transformations collected so far are discarded.
				throw new RuntimeException(e);
			} finally {
				if (jsonParser != null) {
					try {
						jsonParser.close();
					} catch (IOException e) {
						throw new RuntimeException(e);
					}
				}
			}

		}

		return transformationsList;
	}

	/**
	 * Imports the geometry defined in the JSON parser into an ImportedGeometry
	 * object.
	 * 
	 * @param json
	 *            JSON parser to get the geometry from.
	 * 
	 * @return resultant geometry
	 */
	static public final ImportedGeometry importGeometryFromJson(
			JsonParser json) {
		// UNKNOWN means no geometry type is requested, so the result type comes from the parsed
		// input.
		OperatorImportFromJson op = (OperatorImportFromJson) operatorFactory
				.getOperator(Operator.Type.IMPORT_MAP_GEOMETRY_FROM_JSON);
		return op.execute(Geometry.GeometryType.UNKNOWN, json);
	}

	/**
	 * Exports the geometry to Json string.
	 */
	static public final String exportToJson(
			SpatialReference spatialRereference, Geometry geometry) {
		OperatorExportToJson op = (OperatorExportToJson) operatorFactory
				.getOperator(Operator.Type.EXPORT_TO_JSON);
		return op.execute(spatialRereference, geometry);
	}

	/**
	 * Imports geometry from little-endian ESRI Shape bytes.
	 */
	static public final Geometry importFromEsriShape(byte[] bytes,
			Geometry.GeometryType geometryType) {
		OperatorImportFromESRIShape op = (OperatorImportFromESRIShape) operatorFactory
				.getOperator(Operator.Type.IMPORT_FROM_ESRI_SHAPE);
		// wrap shares the caller's array rather than copying it. The byte order must be set
		// because a ByteBuffer reads big-endian by default.
		ByteBuffer inExtraBuffer = ByteBuffer.wrap(bytes).order(
				ByteOrder.LITTLE_ENDIAN);
		return op.execute(2, geometryType, inExtraBuffer);
	}

	/**
	 * Exports the geometry to ESRI Shape bytes.
	 */
	static public final byte[] exportToEsriShape(Geometry geometry) {

		// Every method here that exports a geometry goes through this check. Callers that do not
		// test for null themselves, such as simplify, geometriesEqual, geodeticLength, buffer and
		// labelPoint, therefore fail here with an IllegalArgumentException that has no message.
		if (geometry == null) {
			throw new IllegalArgumentException();
		}

		OperatorExportToESRIShape op = (OperatorExportToESRIShape) operatorFactory
				.getOperator(Operator.Type.EXPORT_TO_ESRI_SHAPE);

		ByteBuffer buffer = op.execute(64, geometry);

		// array() returns the whole backing array of the buffer, not a slice bounded by its
		// position or limit.
		return buffer.array();
	}

	/**
	 * Performs the geometric union operation on the geometry in an array of
	 * geometries.
	 * 
	 * @param inputGeoms
	 *            an array of geometries to perform the union operation on.
	 * @param spatialReference
	 *            spatial reference of the geometries; null may be passed.
	 * @return resultant geometry.
	 */
	static public final Geometry union(Geometry[] inputGeoms,
			SpatialReference spatialReference) {

		if (inputGeoms == null) {
			throw new IllegalArgumentException(nullGeometryMessage);
		}

		// -1 and null are what the native call receives when no spatial reference is given. The
		// other operations in this class follow the same convention.
		int wkid = -1;
		String wkt = null;
		if (spatialReference != null) {
			wkid = spatialReference.getWkid();
			wkt = spatialReference.getWkt();
		}
		// A null element of inputGeoms becomes a null byte entry in the same slot.
		byte[] byteResult = nativeUnion(toBytes(inputGeoms), wkid, wkt);

		Geometry geomResult = null;
		// A null native result gives null, not an empty geometry.
		if (byteResult != null) {
			geomResult = importFromEsriShape(byteResult, Geometry.GeometryType.UNKNOWN);
		}
		return geomResult;
	}

	/**
	 * The output always has the same length as the input. Null inputs leave null slots at the same
	 * index, so the native side sees the original positions.
	 */
	static private byte[][] toBytes(Geometry[] geometrysArray) {
		byte[][] buffer = new byte[geometrysArray.length][];
		for (int i = 0; i < geometrysArray.length; i++) {
			if (geometrysArray[i] != null) {
				buffer[i] = exportToEsriShape(geometrysArray[i]);
			}
		}
		return buffer;
	}

	/**
	 * Performs geometry subtraction on the pair of geometry operands.
	 * 
	 * Subtracts the geometry on the right side of the operation from the
	 * geometry on the left side of the operation.
	 * 
	 * @param leftGeom
	 *            the geometry on the left side of the operation.
	 * @param rightGeom
	 *            the geometry on the right side of the operation.
	 * @param spatialReference
	 *            spatial reference of the geometries; null may be passed.
	 * @return resultant geometry.
	 */
	static public final Geometry difference(Geometry leftGeom,
			Geometry rightGeom, SpatialReference spatialReference) {
		if (leftGeom == null || rightGeom == null)
			throw new IllegalArgumentException(nullGeometryMessage);

		int wkid = -1;
		String wkt = null;
		if (spatialReference != null) {
			wkid = spatialReference.getWkid();
			wkt = spatialReference.getWkt();
		}
		byte[] byteResult = nativeDifference(exportToEsriShape(leftGeom),
				exportToEsriShape(rightGeom), wkid, wkt);

		Geometry geomResult = null;
		if (byteResult != null) {
			geomResult = importFromEsriShape(byteResult, Geometry.GeometryType.UNKNOWN);
		}
		return geomResult;
	}

	/**
	 * No null check is made here. A null operand fails inside exportToEsriShape with an
	 * IllegalArgumentException.
	 */
	static public final boolean geometriesEqual(Geometry leftGeom,
			Geometry rightGeom, SpatialReference spatialReference) {

		int wkid = -1;
		String wkt = null;
		if (spatialReference != null) {
			wkid = spatialReference.getWkid();
			wkt = spatialReference.getWkt();
		}
		return nativeEquals(exportToEsriShape(leftGeom),
				exportToEsriShape(rightGeom), wkid, wkt);
	}

	/**
	 * Performs the geometric intersection of each geometry with the
	 * intersector geometry.
	 */
	static final Geometry[] intersectEach(Geometry[] geom,
			Geometry geomIntersector, SpatialReference spatialReference) {

		if (geom == null || geomIntersector == null)
			throw new IllegalArgumentException(nullGeometryMessage);

		int wkid = -1;
		String wkt = null;
		if (spatialReference != null) {
			wkid = spatialReference.getWkid();
			wkt = spatialReference.getWkt();
		}
		byte[][] byteResultArr = nativeIntersection(toBytes(geom),
				exportToEsriShape(geomIntersector), wkid, wkt);

		// geometriesFromBytes keeps one slot per native entry, so result positions line up with
		// the input array. A null native array gives a null result.
		return geometriesFromBytes(byteResultArr, Geometry.GeometryType.UNKNOWN);
	}

	/**
	 * Performs the geometric intersection operation on two geometries.
	 * 
	 * @param spatialReference
	 *            spatial reference of the geometries; null may be passed.
	 */
	static public final Geometry intersection(Geometry leftGeom,
			Geometry rightGeom, SpatialReference spatialReference) {
		if (leftGeom == null || rightGeom == null)
			throw new IllegalArgumentException(nullGeometryMessage);

		int wkid = -1;
		String wkt = null;
		if (spatialReference != null) {
			wkid = spatialReference.getWkid();
			wkt = spatialReference.getWkt();
		}
		byte[] byteResult = nativeIntersection(exportToEsriShape(leftGeom),
				exportToEsriShape(rightGeom), wkid, wkt);

		Geometry geomResult = null;
		if (byteResult != null) {
			geomResult = importFromEsriShape(byteResult, Geometry.GeometryType.UNKNOWN);
		}
		return geomResult;
	}

	/**
	 * Returns a Boolean value indicating whether the first operand geometry is
	 * within the second operand geometry.
	 * 
	 * 
	 * @param leftGeom
	 *            the first operand geometry.
	 * @param rightGeom
	 *            the second operand geometry.
	 * @param spatialReference
	 *            spatial reference of the geometries; null may be passed.
	 * @return boolean indicating whether the first operand geometry is within
	 *         the second operand geometry.
	 */
	static public final boolean within(Geometry leftGeom, Geometry rightGeom,
			SpatialReference spatialReference) {
		if (leftGeom == null || rightGeom == null)
			throw new IllegalArgumentException(nullGeometryMessage);

		int wkid = -1;
		String wkt = null;
		if (spatialReference != null) {
			wkid = spatialReference.getWkid();
			wkt = spatialReference.getWkt();
		}
		return nativeWithin(exportToEsriShape(leftGeom),
				exportToEsriShape(rightGeom), wkid, wkt);
	}

	static public final boolean intersects(Geometry leftGeom,
			Geometry rightGeom, SpatialReference spatialReference) {
		if (leftGeom == null || rightGeom == null)
			throw new IllegalArgumentException(nullGeometryMessage);

		int wkid = -1;
		String wkt = null;
		if (spatialReference != null) {
			wkid = spatialReference.getWkid();
			wkt = spatialReference.getWkt();
		}
		return nativeIntersects(exportToEsriShape(leftGeom),
				exportToEsriShape(rightGeom), wkid, wkt);
	}

	/**
	 * Returns a Boolean value indicating whether the first operand geometry
	 * contains the second operand geometry.
	 */
	public static final boolean contains(Geometry leftGeom, Geometry rightGeom,
			SpatialReference spatialReference) {
		if (leftGeom == null || rightGeom == null)
			throw new IllegalArgumentException(nullGeometryMessage);

		int wkid = -1;
		String wkt = null;
		if (spatialReference != null) {
			wkid = spatialReference.getWkid();
			wkt = spatialReference.getWkt();
		}
		return nativeContains(exportToEsriShape(leftGeom),
				exportToEsriShape(rightGeom), wkid, wkt);
	}

	public static final boolean crosses(Geometry leftGeom, Geometry rightGeom,
			SpatialReference spatialReference) {
		if (leftGeom == null || rightGeom == null)
			throw new IllegalArgumentException(nullGeometryMessage);

		int wkid = -1;
		String wkt = null;
		if (spatialReference != null) {
			wkid = spatialReference.getWkid();
			wkt = spatialReference.getWkt();
		}
		return nativeCrosses(exportToEsriShape(leftGeom),
				exportToEsriShape(rightGeom), wkid, wkt);
	}

	public static final boolean touches(Geometry leftGeom, Geometry rightGeom,
			SpatialReference spatialReference) {
		if (leftGeom == null || rightGeom == null)
			throw new IllegalArgumentException(nullGeometryMessage);

		int wkid = -1;
		String wkt = null;
		if (spatialReference != null) {
			wkid = spatialReference.getWkid();
			wkt = spatialReference.getWkt();
		}
		return nativeTouches(exportToEsriShape(leftGeom),
				exportToEsriShape(rightGeom), wkid, wkt);
	}

	/**
	 * Performs the 2D Cartesian distance comparison of two geometries.
	 */
	public static final double distance(Geometry leftGeom, Geometry rightGeom,
			SpatialReference spatialReference) {
		if (leftGeom == null || rightGeom == null)
			throw new IllegalArgumentException(nullGeometryMessage);

		int wkid = -1;
		String wkt = null;
		if (spatialReference != null) {
			wkid = spatialReference.getWkid();
			wkt = spatialReference.getWkt();
		}
		return nativeDistance(exportToEsriShape(leftGeom),
				exportToEsriShape(rightGeom), wkid, wkt);
	}

	/**
	 * Performs the geometry clipping operation on the input geometry. If the
	 * geometry or envelope is null, or the envelope is empty, the input
	 * geometry is returned.
	 * 
	 * @param geom
	 *            the geometry to be clipped
	 * @param env
	 *            supplies the clipping bounds for the clip operation
	 * @param spatialReference
	 *            spatial reference of the geometry; null may be passed.
	 * @return result geometry of the clip operation
	 * 
	 */
	static public final Geometry clip(Geometry geom, Envelope env,
			SpatialReference spatialReference) {

		// A null geometry returns null. A null or empty envelope returns the input object itself,
		// with no copy and no native call.
		if (geom == null || env == null || env.isEmpty()) {
			return geom;
		}
		byte[] byteResult = null;

		int wkid = -1;
		String wkt = null;
		if (spatialReference != null) {
			wkid = spatialReference.getWkid();
			wkt = spatialReference.getWkt();
		}

		byteResult = nativeClip(exportToEsriShape(geom), env.getRawMinX(),
				env.getRawMinY(), env.getRawMaxX(), env.getRawMaxY(), wkid, wkt);

		Geometry geomResult = null;
		if (byteResult != null) {
			geomResult = importFromEsriShape(byteResult, Geometry.GeometryType.UNKNOWN);
		}
		return geomResult;
	}

	/**
	 * Performs buffer operations on a range of input distances for all input
	 * geometries object.
	 * 
	 * @param inputGeoms
	 *            input geometries.
	 * @param outSpatialRef
	 *            The spatialReference of the output array of polygons. Must
	 *            not be null when outDistanceUnit is given.
	 * @param distances
	 *            desired input distances for the buffer operation, in
	 *            outDistanceUnit if given.
	 * @param outDistanceUnit
	 *            distance unit of the distances. It must be of the same unit
	 *            type as the unit of outSpatialRef.
	 * @param unionResults
	 *            Boolean value indicating whether the results should be
	 *            unioned.
	 * @return result buffered polygons.
	 */

	static final public Polygon[] bufferAll(Geometry[] inputGeoms,
			SpatialReference outSpatialRef, double[] distances,
			Unit outDistanceUnit, boolean unionResults) {

		// Distances are converted only when a unit is given and its ID differs from the spatial
		// reference unit. The units must be of the same type, for example both linear, or an
		// IllegalArgumentException is thrown.
		if (outSpatialRef != null) {
			Unit spatialRefUnit = outSpatialRef.getUnit();
			if (outDistanceUnit != null
					&& spatialRefUnit.getID() != outDistanceUnit.getID()) {
				if (spatialRefUnit.getType() == outDistanceUnit.getType()) {
					// The conversion writes into a new array, so the caller's distances array is
					// left unchanged.
					double[] out_distances = new double[distances.length];
					Unit.convert(distances, distances.length, outDistanceUnit,
							spatialRefUnit, out_distances);
					distances = out_distances;
				} else
					throw new IllegalArgumentException();
			}
		} else if (outDistanceUnit != null)
			throw new IllegalArgumentException();

		int wkid = -1;
		String wkt = null;

		if (outSpatialRef != null) {
			wkid = outSpatialRef.getWkid();
			wkt = outSpatialRef.getWkt();
		}

		byte[][] byteResultArr = nativeBuffer(toBytes(inputGeoms), wkid, wkt,
				distances, unionResults);

		ArrayList<Polygon> result = null;

		if (byteResultArr != null) {
			result = new ArrayList<Polygon>();
			// Null entries from the native call are dropped, so the returned array can be shorter
			// than the input and its indices need not match the input positions. intersectEach
			// keeps nulls in place instead.
			for (int i = 0; i < byteResultArr.length; i++) {
				if (byteResultArr[i] != null) {
					result.add(((Polygon) importFromEsriShape(
							byteResultArr[i], Geometry.GeometryType.POLYGON)));
				}
			}
		}

		// The result is null only when the native call returned null. If every entry was null, the
		// result is an empty array.
		return result != null ? ((Polygon[]) result.toArray(new Polygon[0])) : null;
	}

	/**
	 * Returns a polygon that represents all points whose distance from the
	 * input geometry is less than or equal to the specified distance.
	 * 
	 * @param inputGeom
	 *            - input geometry object.
	 * @param outSpatialRef
	 *            The spatialReference of the output polygon. Must not be null
	 *            when outDistanceUnit is given.
	 * @param distance
	 *            input distance, in outDistanceUnit if given.
	 * @param outDistanceUnit
	 *            distance unit of the distance.
	 * @return result buffered polygon.
	 */
	public static final Polygon buffer(Geometry inputGeom,
			SpatialReference outSpatialRef,
			double distance, Unit outDistanceUnit) {

		if (outSpatialRef != null) {
			Unit spatialRefUnit = outSpatialRef.getUnit();
			if (outDistanceUnit != null
					&& spatialRefUnit.getID() != outDistanceUnit.getID()) {
				// A type mismatch throws GeometryException here, whereas bufferAll throws
				// IllegalArgumentException for the same case.
				if (spatialRefUnit.getType() == outDistanceUnit.getType())
					distance = Unit.convert(distance, outDistanceUnit,
							spatialRefUnit);
				else
					throw new GeometryException(
							"The input unit and the spatial reference unit are not of the same unit type. ie Linear vs. Angular");

			}
		} else if (outDistanceUnit != null)
			throw new IllegalArgumentException();

		int wkid = -1;
		String wkt = null;

		if (outSpatialRef != null) {
			wkid = outSpatialRef.getWkid();
			wkt = outSpatialRef.getWkt();
		}

		byte[] buffer = nativeBuffer(exportToEsriShape(inputGeom), wkid, wkt,
				distance);

		Polygon result = null;

		if (buffer != null) {
			result = (Polygon) importFromEsriShape(buffer, Geometry.GeometryType.POLYGON);
		}
		return result;

	}

	/**
	 * Returns the nearest coordinate of the geometry to the point.
	 * 
	 * @param geom
	 *            - the input geometry object
	 * @param inputPoint
	 *            - the point in the geometry's coordinate system.
	 * 
	 * @return information regarding closest point to the point requested.
	 */
	static public final ProximityResult getNearestCoordinate(Geometry geom,
			Point inputPoint, boolean b_calculate_distance_only) {

		if (geom == null || inputPoint == null)
			throw new IllegalArgumentException(nullGeometryMessage);
		double[] res = nativeGetNearestCoordinate(exportToEsriShape(geom),
				inputPoint.getX(), inputPoint.getY(), b_calculate_distance_only);

		ProximityResult result = null;
		// The native result is read as x, y, vertex index and distance. Any other length gives
		// null.
		if (res != null && res.length == 4) {
			result = new ProximityResult();

			result.coordinate.x = res[0];
			result.coordinate.y = res[1];
			// The vertex index comes back as a double and is truncated to an int by the cast.
			int vi = (int) res[2];
			result.vertexIndex = vi;
			result.distance = res[3];
		}

		return result;
	}

	/**
	 * Returns the nearest vertex of the geometry to the point.
	 * 
	 * @param geom
	 *            - the input geometry object
	 * @param inputPoint
	 *            - the point in the geometry's coordinate system.
	 * 
	 * @return information regarding the nearest vertex to the point requested.
	 */
	static public final ProximityResult getNearestVertex(Geometry geom,
			Point inputPoint) {
		if (geom == null || inputPoint == null)
			throw new IllegalArgumentException(nullGeometryMessage);
		double[] res = nativeGetNearestVertex(exportToEsriShape(geom),
				inputPoint.getX(), inputPoint.getY());

		ProximityResult result = null;
		if (res != null && res.length == 4) {
			result = new ProximityResult();

			result.coordinate.x = res[0];
			result.coordinate.y = res[1];
			int vi = (int) res[2];
			result.vertexIndex = vi;
			result.distance = res[3];
		}

		return result;
	}

	/**
	 * Null byte entries stay null at the same index. A null outer array gives null.
	 */
	static private Geometry[] geometriesFromBytes(byte[][] geometryBuffers,
			Geometry.GeometryType geometryType) {

		Geometry[] results = null;
		if (geometryBuffers != null) {
			results = new Geometry[geometryBuffers.length];
			for (int i = 0; i < geometryBuffers.length; i++) {
				if (geometryBuffers[i] != null)
					results[i] = importFromEsriShape(geometryBuffers[i],
							geometryType);
			}
		}

		return results;
	}

	/**
	 * Returns the nearest vertices to the point in the coordinate system of the
	 * geometry.
	 * 
	 * @param geom
	 *            - the input geometry object
	 * @param inputPoint
	 *            - the point in the geometry's coordinate system.
	 * @param searchRadius
	 *            - search radius in the units of the geometry's coordinate
	 *            system.
	 * @param maxVertexCount
	 *            - max. number of vertices allowed to return.
	 * 
	 * @return array with information on each of the nearest vertices.
	 */
	static public final ProximityResult[] getNearestVertices(Geometry geom,
			Point inputPoint, double searchRadius, int maxVertexCount) {
		if (geom == null || inputPoint == null)
			throw new IllegalArgumentException(nullGeometryMessage);

		double[][] res = nativeGetNearestVertices(exportToEsriShape(geom),
				inputPoint.getX(), inputPoint.getY(), searchRadius, maxVertexCount);

		ProximityResult[] results = null;
		// Each native entry keeps its own slot, so a malformed entry leaves null at that index
		// instead of shifting later results.
		if (res != null) {
			results = new ProximityResult[res.length];
			int count = 0;
			for (double[] aRes : res) {
				ProximityResult result = null;
				if (aRes != null && aRes.length == 4) {
					result = new ProximityResult();

					result.coordinate.x = aRes[0];
					result.coordinate.y = aRes[1];
					int vi = (int) aRes[2];
					result.vertexIndex = vi;
					result.distance = aRes[3];
				}
				results[count++] = result;
			}
		}

		return results;
	}

	/**
	 * Performs the geometric simplify operation on the input geometry.
	 * 
	 * @param inputGeom
	 *            the geometry to simplify.
	 * @param spatialReference
	 *            spatial reference of the geometry; null may be passed.
	 * 
	 * @return the simplified geometry.
	 */
	static public final Geometry simplify(Geometry inputGeom, SpatialReference spatialReference) {

		byte[] byteResult = null;

		int wkid = -1;
		String wkt = null;
		if (spatialReference != null) {
			wkid = spatialReference.getWkid();
			wkt = spatialReference.getWkt();
		}
		byteResult = nativeSimplify(exportToEsriShape(inputGeom), wkid, wkt);

		Geometry geomResult = null;
		if (byteResult != null) {
			geomResult = importFromEsriShape(byteResult, Geometry.GeometryType.UNKNOWN);
		}
		return geomResult;
	}

	/**
	 * Checks whether this geometry is simple as a feature.
	 */
	static boolean isSimpleAsFeature(Geometry input_geometry,
			SpatialReference spatialReference) {

		// Null input is rejected here with the standard message, before the export.
		if (input_geometry == null)
			throw new IllegalArgumentException(nullGeometryMessage);

		int wkid = -1;
		String wkt = null;
		if (spatialReference != null) {
			wkid = spatialReference.getWkid();
			wkt = spatialReference.getWkt();
		}
		return nativeIsSimpleAsFeature(exportToEsriShape(input_geometry), wkid,
				wkt);
	}

	// *********************** Geodetic functions *******************/

	/**
	 * Returns geodesic area of the input polygon.
	 * 
	 * @param polygon
	 *            the polygon to calculate the geodesic area of.
	 * @param spatialReference
	 *            the spatial reference of the polygon.
	 * @param units
	 *            desired area units for the output area
	 * @return geodesic area of the input polygon.
	 */
	public static double geodesicArea(Geometry polygon,
			SpatialReference spatialReference, AreaUnit units) {

		if (polygon == null)
			throw new IllegalArgumentException(nullGeometryMessage);
		if (spatialReference == null)
			throw new IllegalArgumentException(nullSpatialReferenceMessage);

		// The native result is taken as the base area unit. It is converted only when units is
		// non-null.
		double areaM2 = nativeGeodesicArea(exportToEsriShape(polygon),
				spatialReference.getWkid(), spatialReference.getWkt(), 0);

		if (units != null)
			areaM2 = units.convertFromBase(areaM2);

		return areaM2;
	}

	/**
	 * Returns geodetic length of the polyline path.
	 * 
	 * @param poliline
	 *            the polyline to calculate the geodetic length of.
	 * @param spatialReference
	 *            the spatial reference of the polyline.
	 * @param units
	 *            desired length unit for the output length.
	 * @return geodetic length of the polyline path.
	 */
	public static final double geodeticLength(Geometry poliline,
			SpatialReference spatialReference, LinearUnit units) {
		// Unlike geodesicArea, a null spatial reference is allowed here and is passed as -1 with
		// null WKT.
		int wkid = -1;
		String wkt = null;
		if (spatialReference != null) {
			wkid = spatialReference.getWkid();
			wkt = spatialReference.getWkt();
		}
		double len = nativeGeodeticLength(exportToEsriShape(poliline), wkid,
				wkt, 0);

		// With units null, the length stays in the base linear unit.
		if (units != null)
			len = units.convertFromBase(len);

		return len;
	}

	/**
	 * Calculates offset geometries for the input geometries with the specified
	 * geodetic distance. A distance of 0 returns the input list.
	 * 
	 * @param geoms
	 *            the geometries to offset.
	 * @param spatialReference
	 *            The spatial reference of the geometries.
	 * @param distance
	 *            the offset distance.
	 * @param joinType
	 *            the join type.
	 * @param maxDeviationInUnit
	 *            Maximum offset deviation from true geometry.
	 * @param strokeEps
	 *            stroke epsilon.
	 * @param options
	 *            additional geodesic offset options.
	 * 
	 * @return resulting geometries.
	 * */
	public static List<Geometry> geodesicOffset(List<Geometry> geoms,
			SpatialReference spatialReference, double distance,
			GeometryEngine.BufferJoinType joinType, double maxDeviationInUnit,
			double strokeEps, GeodesicOffsetOptions options) {

		if (geoms == null)
			throw new IllegalArgumentException(nullGeometryMessage);
		if (joinType == null)
			throw new IllegalArgumentException("Join type can't be null.");

		// A distance of exactly 0 skips the native call and returns the caller's own list object,
		// not a copy.
		if (distance != 0) {
			int wkid = -1;
			String wkt = null;
			if (spatialReference != null) {
				wkid = spatialReference.getWkid();
				wkt = spatialReference.getWkt();
			}

			byte bytes[][] = nativeGeodesicOffset(toBytes(geoms
					.toArray(new Geometry[geoms.size()])), wkid, wkt,
					distance, joinType.getCode(), maxDeviationInUnit,
					strokeEps, options);

			Geometry[] resultsArray = geometriesFromBytes(bytes,
					Geometry.GeometryType.UNKNOWN);
			// Arrays.asList gives a fixed-size list backed by the array. An entry that the native
			// call returned as null stays null at the same index.
			geoms = Arrays.asList(resultsArray);
		}

		return geoms;
	}

	/**
	 * Densifies the input geometry along geodesics. Points and multipoints are
	 * returned unchanged.
	 * 
	 * @param geom
	 *            - geometry to densify
	 * @param spatialReference
	 *            - the spatial reference of the input
	 * @param maxDeviation
	 *            - maximum segment length, at least 1
	 * @param unit
	 *            - linear unit of maxDeviation
	 * @return a new densified result geometry
	 */
	public static Geometry geodesicDensify(Geometry geom,
			SpatialReference spatialReference, double maxDeviation,
			LinearUnit unit) {
		if (geom == null)
			throw new IllegalArgumentException(nullGeometryMessage);
		if (spatialReference == null)
			throw new IllegalArgumentException(nullSpatialReferenceMessage);

		// The limit is checked in the caller's unit, before any conversion. For example, 0.5 in
		// kilometres is rejected even though it equals 500 metres.
		if (maxDeviation < 1)
			throw new IllegalArgumentException(
					"Input maximum segment length can't be 0 or negative.");

		// This uses an instanceof test rather than getType, so any other instance, even a
		// point-like one, goes to the native call.
		if ((geom instanceof Point || geom instanceof Multipoint)) {
			return geom;
		}

		// maxDeviation is converted to the base unit only when a unit is given.
		byte[] buffer = nativeGeodesicGeometry(exportToEsriShape(geom),
				spatialReference.getWkid(), spatialReference.getWkt(),
				unit != null ? unit.convertToBase(maxDeviation) : maxDeviation,
				0);

		return importFromEsriShape(buffer, Geometry.GeometryType.UNKNOWN);
	}

	/**
	 * Returns geodesic distance between two points on an ellipsoid.
	 * 
	 * @param p1
	 *            the input start point.
	 * @param p2
	 *            the input end point.
	 * @param spatialReference
	 *            the spatial reference of the point.
	 * @param units
	 *            the units of the result distance.
	 * @return geodesic distance between two points.
	 */
	public static double geodesicDistance(Point p1, Point p2,
			SpatialReference spatialReference, LinearUnit units) {

		if (p1 == null || p2 == null)
			throw new IllegalArgumentException(nullGeometryMessage);
		if (spatialReference == null)
			throw new IllegalArgumentException(nullSpatialReferenceMessage);

		// Both spatial reference values are read once, after the null checks above.
		final int wkid = spatialReference.getWkid();
		final String wkt = spatialReference.getWkt();
		double distance = nativeGeodesicDistance(p1.getX(),
				p1.getY(), p2.getX(), p2.getY(), wkid, wkt, 0);

		// With units null, the distance stays in the base linear unit.
		return units != null ? units.convertFromBase(distance) : distance;
	}

	/**
	 * Returns a geodesic ellipse geometry given an input center.
	 * 
	 * @param center
	 *            An input center of the geodesic ellipse.
	 * @param spatialReference
	 *            The spatialReference of the inputs and output.
	 * @param semiAxis1Length
	 *            The ellipse's axis1Length in the units of linearUnit.
	 * @param semiAxis2Length
	 *            The ellipse's axis2Length in the units of linearUnit.
	 * @param angleDegrees
	 *            The ellipse's angle in degrees.
	 * @param maxPointCount
	 *            max point count of result geometry
	 * @param linearUnit
	 *            An input LinearUnit. If null, the lengths are used
	 *            unconverted.
	 * @param outputType
	 *            output geometry type of result geometry
	 * @return geodesic ellipse geometry.
	 */
	public static Geometry geodesicEllipse(Point center,
			SpatialReference spatialReference, double semiAxis1Length,
			double semiAxis2Length, double angleDegrees, int maxPointCount, LinearUnit linearUnit,
			Geometry.GeometryType outputType) {
		if (center == null)
			throw new IllegalArgumentException(nullGeometryMessage);
		// These limits apply to the raw values before unit conversion, so any axis shorter than 1
		// of the caller's unit is rejected.
		if (semiAxis1Length < 1 || semiAxis2Length < 1)
			throw new IllegalArgumentException(
					"Input length of any axis can't be 0 or negative.");
		if (spatialReference == null)
			throw new IllegalArgumentException(nullSpatialReferenceMessage);
		if (maxPointCount < 1)
			throw new IllegalArgumentException(
					"Input point count can't be 0 or negative.");
		if (outputType == null)
			throw new IllegalArgumentException(
					"Input output type can't be null.");
		// Only these three result types can be built. Any other type is rejected before the native
		// call.
		if (outputType != Geometry.GeometryType.MULTIPOINT
				&& outputType != Geometry.GeometryType.POLYLINE
				&& outputType != Geometry.GeometryType.POLYGON) {
			throw new IllegalArgumentException(
					"Invalid output type. It should be one of MULTIPOINT, POLYLINE, or POLYGON.");
		}

		final int wkid = spatialReference.getWkid();
		final String wkt = spatialReference.getWkt();

		byte[] l_shape_bytes = nativeGeodesicEllipse(center.getX(),
				center.getY(), linearUnit != null ? linearUnit
						.convertToBase(semiAxis1Length) : semiAxis1Length,
				linearUnit != null ? linearUnit.convertToBase(semiAxis2Length)
						: semiAxis2Length, Math.toRadians(angleDegrees), wkid,
				wkt, maxPointCount, outputType.getCode());

		// The result is imported as UNKNOWN even though the output type was validated above.
		return importFromEsriShape(l_shape_bytes, Geometry.GeometryType.UNKNOWN);
	}

	/**
	 * Returns an input collection of input points moved by an input distance
	 * and direction on an ellipsoid.
	 * 
	 * @param listPoints
	 *            an input collection of input points to move.
	 * @param spatialReference
	 *            the spatialReference of the inputs and output.
	 * @param distance
	 *            the input distance to move each input point.
	 * @param units
	 *            an input LinearUnit. If null, the distance is used
	 *            unconverted.
	 * @param azimuthDegrees
	 *            the input azimuth in degrees to move each input point in the
	 *            distance specified.
	 * @return the moved points.
	 */
	public static List<Point> geodesicMove(List<Point> listPoints,
			SpatialReference spatialReference, double distance,
			LinearUnit units, double azimuthDegrees) {

		// Both the list and the spatial reference are required. Null elements are checked later,
		// one by one.
		if (listPoints == null)
			throw new IllegalArgumentException(nullGeometryMessage);
		if (spatialReference == null)
			throw new IllegalArgumentException(nullSpatialReferenceMessage);

		List<Point> resultPoints;
		// An empty input gives a new, growable ArrayList. A non-empty input gives a fixed-size
		// list backed by an array.
		if (listPoints.isEmpty())
			resultPoints = new ArrayList<Point>();
		else {
			double[] pointsXs = new double[listPoints.size()];
			double[] pointsYs = new double[listPoints.size()];

			int count = 0;
			for (Point point : listPoints) {
				// One null point rejects the whole call before any native work is done.
				if (point == null)
					throw new IllegalArgumentException(nullGeometryMessage);

				pointsXs[count] = point.getX();
				// count is advanced only after y is stored, so each x and y pair shares an index.
				pointsYs[count++] = point.getY();
			}

			// The distance is converted to the base unit only when a unit is given. The azimuth is
			// converted to radians, so 180 degrees becomes about 3.1416.
			Point[] pointResults = pointsFromBytes(nativeGeodesicMove(pointsXs, pointsYs,
					spatialReference.getWkid(), spatialReference.getWkt(),
					units != null ? units.convertToBase(distance) : distance,
					Math.toRadians(azimuthDegrees), 0));

			resultPoints = Arrays.asList(pointResults);
		}

		return resultPoints;
	}

	/**
	 * Returns a geodesic sector geometry given an input center.
	 * 
	 * @param center
	 *            An input center of the geodesic sector.
	 * @param spatialReference
	 *            The spatialReference of the inputs.
	 * @param semiAxis1Length
	 *            the semi axis1
	 * @param semiAxis2Length
	 *            the semi axis2
	 * @param azimuth1Degrees
	 *            first azimuth in degrees.
	 * @param azimuth2Degrees
	 *            second azimuth in degrees.
	 * @param azimuth3Degrees
	 *            third azimuth in degrees.
	 * @param arcLength
	 *            Arc length.
	 * @param radiusLength
	 *            Radius length.
	 * @param linearUnit
	 *            An input LinearUnit. If null, the lengths are used
	 *            unconverted.
	 * @param outputType
	 *            geometry type of result geometry
	 * @return geodesic sector resultant geometry.
	 */
	public static Geometry geodesicSector(Point center,
			SpatialReference spatialReference, double semiAxis1Length,
			double semiAxis2Length, double azimuth1Degrees,
			double azimuth2Degrees, double azimuth3Degrees, double arcLength,
			double radiusLength, LinearUnit linearUnit, Geometry.GeometryType outputType) {
		if (center == null)
			throw new IllegalArgumentException(nullGeometryMessage);
		if (semiAxis1Length < 1 || semiAxis2Length < 1)
			throw new IllegalArgumentException(
					"Input length of any axis can't be 0 or negative.");
		if (spatialReference == null)
			throw new IllegalArgumentException(nullSpatialReferenceMessage);
		// As with the axes, arc and radius lengths below 1 are rejected in the caller's unit,
		// before conversion.
		if (arcLength < 1 || radiusLength < 1)
			throw new IllegalArgumentException(
					"Input arc or radius length can't be 0 or negative.");
		if (outputType == null)
			throw new IllegalArgumentException(
					"Input output type can't be null.");
		// Same restriction on output types as geodesicEllipse.
		if (outputType != Geometry.GeometryType.MULTIPOINT
				&& outputType != Geometry.GeometryType.POLYLINE
				&& outputType != Geometry.GeometryType.POLYGON) {
			throw new IllegalArgumentException(
					"Invalid output type. It should be one of MULTIPOINT, POLYLINE, or POLYGON.");
		}

		final int wkid = spatialReference.getWkid();
		final String wkt = spatialReference.getWkt();

		// The conversions run after validation, so each length reaches the native call in the base
		// unit when a unit is given and unchanged otherwise. The azimuths are passed in radians.
		semiAxis1Length = linearUnit != null ? linearUnit
				.convertToBase(semiAxis1Length) : semiAxis1Length;
		semiAxis2Length = linearUnit != null ? linearUnit
				.convertToBase(semiAxis2Length) : semiAxis2Length;
		radiusLength = linearUnit != null ? linearUnit
				.convertToBase(radiusLength) : radiusLength;
		arcLength = linearUnit != null ? linearUnit
				.convertToBase(arcLength) : arcLength;

		byte[] l_shape_bytes = nativeGeodesicSector(center.getX(),
				center.getY(), wkid, wkt, semiAxis1Length, semiAxis2Length,
				Math.toRadians(azimuth1Degrees),
				Math.toRadians(azimuth2Degrees),
				Math.toRadians(azimuth3Degrees), arcLength, radiusLength,
				outputType.getCode());

		// The result is imported with the requested output type, whereas geodesicEllipse imports
		// with UNKNOWN.
		return importFromEsriShape(l_shape_bytes, outputType);
	}

	/**
	 * Same layout as geometriesFromBytes, but every entry is imported as a point and cast to
	 * Point.
	 */
	private static Point[] pointsFromBytes(byte[][] geometryBuffers) {

		Point[] results = null;
		if (geometryBuffers != null) {
			results = new Point[geometryBuffers.length];
			for (int i = 0; i < geometryBuffers.length; i++) {
				if (geometryBuffers[i] != null)
					results[i] = (Point) importFromEsriShape(
							geometryBuffers[i], Geometry.GeometryType.POINT);
			}
		}

		return results;
	}

	public static Point labelPoint(Polygon polygon,
			SpatialReference spatialReference) {
		// spatialReference is dereferenced without a check, so it must not be null.
		byte[] geomBytes = exportToEsriShape(polygon);
		if (geomBytes != null) {

			double[] result = nativeLablePointForPolygon(geomBytes,
					spatialReference.getWkid(), spatialReference.getWkt());
			// Anything other than exactly two coordinates gives null.
			if (result != null && result.length == 2) {
				return new Point(result[0], result[1]);
			}
		}
		return null;
	}

	/**
	 * This is set during class initialization, so it is ready before any static method in this
	 * class can use it.
	 */
	private final static OperatorFactory operatorFactory = OperatorFactory
			.getInstance();

	/*------------------------------ jni methods ------------------------------*/
	native static int nativeGetTransformationWkid(String name);

	native static String nativeGetTransformationWktxt(int wkid);

	static native String nativeGetGeoTx(int wkidIn, String esrijsnIn,
			boolean flags);

	static native double[] nativeProjectEnvelope(double minX, double minY,
			double maxX, double maxY, int wkidFrom, String wktFrom, int wkid,
			String wkt, String override);

	static native double[] nativeProjectPoint(double x, double y, int wkidFrom,
			String wktFrom, int wkid, String wkt, String override);

	static native byte[] nativeProject(byte[] esriShape, int wkidFrom,
			String wktFrom, int wkid, String wkt, String transformation);

	static native String[] nativeGetTransformations(int wkid_in, String wkt_in,
			int wkid_out, String wkt_out, double minX, double minY,
			double maxX, double maxY, int maxCount);

	static native byte[] nativeUnion(byte[][] esriShape, int wkid, String wkt);

	static native byte[] nativeDifference(byte[] esriShape0, byte[] esriShape1,
			int wkid, String wkt);

	static native boolean nativeEquals(byte[] esriShape0, byte[] esriShape1,
			int wkid, String wkt);

	static native byte[][] nativeIntersection(byte[][] esriShape,
			byte[] esriShape2, int wkid, String wkt);

	static native byte[] nativeIntersection(byte[] esriShape0,
			byte[] esriShape1, int wkid, String wkt);

	static native boolean nativeWithin(byte[] esriShape0, byte[] esriShape1,
			int wkid, String wkt);

	static native boolean nativeIntersects(byte[] esriShape0, byte[] esriShape1,
			int wkid, String wkt);

	static native boolean nativeContains(byte[] esriShape0, byte[] esriShape1,
			int wkid, String wkt);

	static native boolean nativeCrosses(byte[] esriShape0, byte[] esriShape1,
			int wkid, String wkt);

	static native boolean nativeTouches(byte[] esriShape0, byte[] esriShape1,
			int wkid, String wkt);

	static native double nativeDistance(byte[] esriShape0, byte[] esriShape1,
			int wkid, String wkt);

	static native byte[] nativeClip(byte[] esriShape, double xmin, double ymin,
			double xmax, double ymax, int wkid, String wkt);

	static native byte[][] nativeBuffer(byte[][] geometries, int wkid,
			String wkt, double[] distances, boolean lunion);

	static native byte[] nativeBuffer(byte[] geometry, int wkid, String wkt,
			double distance);

	static native double[] nativeGetNearestCoordinate(byte[] esriShape,
			double x, double y, boolean b_calculate_distance_only);

	static native double[] nativeGetNearestVertex(byte[] esriShape, double x,
			double y);

	static native double[][] nativeGetNearestVertices(byte[] esriShape,
			double x, double y, double distance, int maxCount);

	static native byte[] nativeSimplify(byte[] esriShape, int wkid, String wkt);

	static native boolean nativeIsSimpleAsFeature(byte[] esriShape, int wkid,
			String wkt);

	static native double nativeGeodesicArea(byte[] esriShape, int wkid,
			String wkt, int blDensifyResultGeodesic);

	static native double nativeGeodeticLength(byte[] esriShape, int wkid,
			String wkt, int blDensifyResultGeodesic);

	static native byte[][] nativeGeodesicOffset(byte[][] esriShape, int wkid,
			String wkt, double distance, int joinType, double maxDeviation,
			double strokeEps, Object options);

	static native byte[] nativeGeodesicGeometry(byte[] esriShape, int wkid,
			String wkt, double maxDeviation, int geoType);

	static native double nativeGeodesicDistance(double x0, double y0,
			double x1, double y1, int wkid, String wkt, int geoType);

	static native byte[] nativeGeodesicEllipse(double x, double y,
			double semiAxis1Length, double semiAxis2Length,
			double angleRadians, int wkid, String wkt, int numberOfPoints,
			int unionResult);

	static native byte[][] nativeGeodesicMove(double[] pointsXs,
			double[] pointsYs, int wkid, String wkt, double distance,
			double azimuthRadians, int numberOfPoints);

	static native byte[] nativeGeodesicSector(double x, double y, int wkid,
			String wkt, double semiAxis1Length, double semiAxis2Length,
			double azimuth1Degrees, double azimuth2Degrees,
			double azimuth3Degrees, double arcLength, double radiusLength,
			int outputType);

	static native double[] nativeLablePointForPolygon(byte[] polygon, int wkid,
			String wkt);
}
