/*
 * Static entry points for projection, JSON and shape-buffer conversion, relational tests, set
 * operations, buffering and geodesic construction, nearly all forwarding straight to
 * GeometryEngineCore. Some methods adapt their arguments first: they wrap a single transformation
 * or geometry in a collection, fill in a default envelope, join type or segment limit, or take the
 * first element of a list result. The static initializer loads the native library once, before any
 * of these methods can run.
 */
package com.esri.core.geometry;

import java.util.ArrayList;
import java.util.List;
import org.codehaus.jackson.JsonParser;

public class GeometryEngine
{
	// One-time initialization when the class is loaded.
	static { initNative() ; }
	
	public static Geometry project(Geometry input_geometry, SpatialReference input_reference, SpatialReference output_reference)
	{
		return GeometryEngineCore.project(input_geometry, input_reference, output_reference);
	}
	
	/**
	 * Builds the point through GeometryEngineCore.projectPoint with the given reference, not
	 * through a plain constructor.
	 */
	public static Point createPoint(double _x, double _y, SpatialReference sr)
	{
		return GeometryEngineCore.projectPoint(_x, _y, sr);
	}
	
	public static Geometry projectWithTransformation(Geometry input_geometry, SpatialReference input_reference, SpatialReference output_reference, GeographicTransformation transformation)
	{
		// A null transformation is passed on as null; otherwise it becomes the only step of a new
		// CompositeTransformation.
		return GeometryEngineCore.projectWithTransformation(input_geometry, input_reference, output_reference, (transformation != null) ? new CompositeTransformation().addTransformation(transformation) : null) ;
	}
	
	public static Geometry projectWithOptions(Geometry input_geometry, SpatialReference input_reference, SpatialReference output_reference, CompositeTransformation saos)
	{
		return GeometryEngineCore.projectWithTransformation(input_geometry, input_reference, output_reference, saos) ;
	}
	
	public static Geometry projectWithInfo(Geometry input_geometry, ProjectionParameters transformationInfo)
	{
		// Unpacks the input reference, output reference and transformation held by the parameters
		// and routes them through projectWithTransformation, so a null transformation there still
		// reaches GeometryEngineCore as null.
		return projectWithTransformation(input_geometry, transformationInfo.getInputReference(), transformationInfo.getOutputReference(), transformationInfo.getTransformation());
	}
	
	public static List<CompositeTransformation> findTransformations(SpatialReference input_reference, SpatialReference output_reference, com.esri.core.geometry.Envelope env, int wkid)
	{
		return GeometryEngineCore.getTransformations(input_reference, output_reference, env,wkid);
	}
	
	/**
	 * Searches with an empty Envelope and 0 in place of the extent and wkid arguments of the
	 * four-argument form.
	 */
	public static List<CompositeTransformation> findTransformations(SpatialReference input_reference, SpatialReference output_reference)
	{
		return GeometryEngineCore.getTransformations(input_reference, output_reference, new com.esri.core.geometry.Envelope(), 0);
	}
	
	
	public static com.esri.core.geometry.ImportedGeometry geometryFromJson(JsonParser jp)
	{
		return GeometryEngineCore.importGeometryFromJson(jp);
	}
	
	
	public static String geometryToJson(SpatialReference spatialReference, Geometry geometry)
	{
		return GeometryEngineCore.exportToJson(spatialReference, geometry);
	}
	
	
	public static Geometry importFromBinary(byte[] buf, Geometry.GeometryType type)
	{
		return GeometryEngineCore.importFromEsriShape(buf, type);
	}
	
	
	public static byte[] exportToBinary(Geometry geometry)
	{
		return GeometryEngineCore.exportToEsriShape(geometry);
	}

	
	public static com.esri.core.geometry.Geometry union(Geometry[] geoms, SpatialReference spatialReference_ptr)
	{
		return GeometryEngineCore.union(geoms, spatialReference_ptr);
	}
	
	public static com.esri.core.geometry.Geometry intersection(Geometry geom1, Geometry geom2, SpatialReference spatialReference_ptr)
	{
		return GeometryEngineCore.intersection(geom1, geom2, spatialReference_ptr);
	}
	
	
	public static boolean intersects(Geometry geom1, Geometry geom2, SpatialReference spatialReference_ptr)
	{
		return GeometryEngineCore.intersects(geom1, geom2, spatialReference_ptr);
	}
	
	
	public static com.esri.core.geometry.Geometry difference(Geometry geom1, Geometry geom2, SpatialReference spatialReference_ptr)
	{
		return GeometryEngineCore.difference(geom1, geom2, spatialReference_ptr);
	}
	
	
	public static boolean contains(Geometry geom1, Geometry geom2, SpatialReference spatialReference_ptr)
	{
		return GeometryEngineCore.contains(geom1, geom2, spatialReference_ptr);
	}
	
	
	public static boolean crosses(Geometry geom1, Geometry geom2, SpatialReference spatialReference_ptr)
	{
		return GeometryEngineCore.crosses(geom1, geom2, spatialReference_ptr);
	}
	
	
	public static boolean overlaps(Geometry geom1, Geometry geom2, SpatialReference spatialReference_ptr)
	{
		// No native overlaps: the interiors meet in a part of their own dimension and neither holds the other.
		return GeometryEngineCore.intersects(geom1, geom2, spatialReference_ptr) && !GeometryEngineCore.touches(geom1, geom2, spatialReference_ptr)
				&& !GeometryEngineCore.crosses(geom1, geom2, spatialReference_ptr) && !GeometryEngineCore.contains(geom1, geom2, spatialReference_ptr)
				&& !GeometryEngineCore.contains(geom2, geom1, spatialReference_ptr);
	}
	
	
	public static boolean touches(Geometry geom1, Geometry geom2, SpatialReference spatialReference_ptr)
	{
		return GeometryEngineCore.touches(geom1, geom2, spatialReference_ptr);
	}
	
	
	/**
	 * True exactly when intersects is false; no separate native test is made.
	 */
	public static boolean disjoint(Geometry geom1, Geometry geom2, SpatialReference spatialReference_ptr)
	{
		return !GeometryEngineCore.intersects(geom1, geom2, spatialReference_ptr);
	}
	
	
	public static double distance(Geometry geom1, Geometry geom2, SpatialReference spatialReference_ptr)
	{
		return GeometryEngineCore.distance(geom1, geom2, spatialReference_ptr) ;
	}
	
	
	public static com.esri.core.geometry.Geometry clip(Geometry geom, com.esri.core.geometry.Envelope env, SpatialReference spatialReference_ptr)
	{
		return GeometryEngineCore.clip(geom, env, spatialReference_ptr);
	}
	
	
	static com.esri.core.geometry.Geometry[] intersectEach(Geometry[] geoms1, Geometry geom2, SpatialReference spatialReference_ptr)
	{
		return GeometryEngineCore.intersectEach(geoms1, geom2, spatialReference_ptr) ;
	}
	
	
	public static Polygon[] buffer(Geometry[] geometries, SpatialReference spatialReference_ptr, double[] distances, Unit unit, boolean unionResults)
	{
		return GeometryEngineCore.bufferAll(geometries, spatialReference_ptr, distances, unit, unionResults) ;
	}
	
	
	public static com.esri.core.geometry.Polygon buffer(Geometry geom, SpatialReference spatialReference_ptr, double distance, Unit unit)
	{
		return GeometryEngineCore.buffer(geom, spatialReference_ptr, distance, unit);
	}
	
	
	/**
	 * With the boolean argument the search goes to getNearestCoordinate; the two-argument overload
	 * below asks getNearestVertex instead.
	 */
	public static ProximityResult proximity(Geometry geom, com.esri.core.geometry.Point point, boolean enforceBoundary)
	{
		return GeometryEngineCore.getNearestCoordinate(geom, point, enforceBoundary);
	}
	
	
	public static ProximityResult proximity(Geometry geom, com.esri.core.geometry.Point point)
	{
		return GeometryEngineCore.getNearestVertex(geom, point);
	}
	
	
	/**
	 * The radius and result limit go unchanged to getNearestVertices.
	 */
	public static ProximityResult[] proximityAll(Geometry geom, com.esri.core.geometry.Point point, double searchRadius, int maxResults)
	{
		return GeometryEngineCore.getNearestVertices(geom, point, searchRadius, maxResults);
	}
	
	
	public static com.esri.core.geometry.Geometry simplify(Geometry geom, SpatialReference spatialReference_ptr)
	{
		return GeometryEngineCore.simplify(geom, spatialReference_ptr);
	}
	
	
	static boolean isSimple(Geometry geom, SpatialReference spatialReference_ptr)
	{
		return GeometryEngineCore.isSimpleAsFeature(geom, spatialReference_ptr);
	}
	
	
	/**
	 * Area and length use the geodesic and geodetic routines of GeometryEngineCore and are
	 * measured in the given unit.
	 */
	public static double getArea(com.esri.core.geometry.Geometry geom, SpatialReference spatialReference_ptr, AreaUnit unit)
	{
		return GeometryEngineCore.geodesicArea(geom, spatialReference_ptr, unit);
	}
	
	
	public static double getLength(Geometry geom, SpatialReference spatialReference_ptr, LinearUnit unit)
	{
		return GeometryEngineCore.geodeticLength(geom, spatialReference_ptr, unit);
	}
	
	
	/**
	 * Passes null as the last argument of geodesicOffset; bufferAll reaches this method with
	 * BufferJoinType.SQUARE and 0.0 for both the miter limit or flatness and the maximum
	 * deviation.
	 */
	public static List<com.esri.core.geometry.Geometry> bufferAllWithJoin(List<Geometry> geometries, SpatialReference reference, double distance, BufferJoinType joinType, double miterLimitOrFlatness, double maxDeviation)
	{
		return GeometryEngineCore.geodesicOffset(geometries, reference, distance, joinType, miterLimitOrFlatness, maxDeviation, null);
	}

	public static List<Geometry> bufferAll(List<Geometry> geometries, SpatialReference reference, double distance)
	{
		return bufferAllWithJoin(geometries, reference, distance, BufferJoinType.SQUARE, 0.0, 0.0);
	}


	/**
	 * Each join style carries an integer code, from ROUND 0 to SQUARE 3, read back through
	 * getCode.
	 */
	public static enum BufferJoinType
	{
		ROUND(0),
		BEVEL(1),
		MITER(2),
		SQUARE(3);

		private int code;

		private BufferJoinType(int code)
		{
			this.code = code;
		}

		int getCode()
		{
			return this.code;
		}
	}

	/**
	 * Wraps the one geometry in a list for bufferAllWithJoin and returns element 0 of the result,
	 * so get(0) expects the result list to hold at least one element.
	 */
	public static Geometry buffer(Geometry geometry, SpatialReference reference, double distance, BufferJoinType joinType, double miterLimitOrFlatness, double maxDeviation)
	{
		List<Geometry> geometries = new ArrayList<Geometry>();
		geometries.add(geometry);
		return bufferAllWithJoin(geometries, reference, distance, joinType, miterLimitOrFlatness, maxDeviation).get(0);
	}

	/**
	 * Wraps the geometry the same way but goes through bufferAll, so the join is SQUARE with zero
	 * limits.
	 */
	public static Geometry buffer(Geometry geometry, SpatialReference reference, double distance)
	{
		List<Geometry> geometries = new ArrayList<Geometry>();
		geometries.add(geometry);
		return bufferAll(geometries, reference, distance).get(0);
	}

	/**
	 * Resolves to the four-argument buffer overload that takes a Unit, with distance 10000.0 and a
	 * null unit, so the result is a Polygon from GeometryEngineCore.buffer.
	 */
	public static Geometry bufferDefault(Geometry geometry, SpatialReference reference)
	{
		return buffer(geometry, reference, 10000.0, null);
	}


	public static Geometry geodesicDensifyGeometry(
			Geometry geometry,
			SpatialReference reference,
			double maxSegmentError,
			LinearUnit linearUnit)
	{	
		return GeometryEngineCore.geodesicDensify(geometry, reference, maxSegmentError, linearUnit);
	}

	public static double getDistance(
			Point start,
			Point end,
			SpatialReference reference,
			com.esri.core.geometry.LinearUnit linearUnit)
	{
		return GeometryEngineCore.geodesicDistance(start, end, reference, linearUnit);
	}

	/**
	 * All arguments go unchanged to geodesicEllipse; resultType chooses the type of the returned
	 * geometry, which createCirclePolygon relies on for its cast.
	 */
	public static Geometry createCircle(
			Point startPoint,
			SpatialReference reference,
			double straightAngleDirection,
			double radius,
			double maxSegmentError,
			int maxPointsInCompleteCircle,
			LinearUnit linearUnit,
			Geometry.GeometryType resultType)
	{
		return GeometryEngineCore.geodesicEllipse(startPoint, reference, straightAngleDirection, radius, maxSegmentError, maxPointsInCompleteCircle, linearUnit, resultType);
	}

	/**
	 * Fixes maxSegmentError at 0 and maxPointsInCompleteCircle at 100, asks for a POLYGON result
	 * and casts it to Polygon.
	 */
	public static Polygon createCirclePolygon(
			Point startPoint,
			SpatialReference reference,
			double straightAngleDirection,
			double radius,
			LinearUnit linearUnit)
	{
		return (Polygon) createCircle(startPoint, reference, straightAngleDirection, radius, 0, 100, linearUnit, Geometry.GeometryType.POLYGON);
	}

	public static Geometry createEllipse(
			Point startPoint,
			SpatialReference reference,
			double straightAngleDirection,
			double major,
			double minor,
			double flags,
			double straightAngleRotation,
			double startAngle,
			double endAngle,
			LinearUnit linearUnit,
			Geometry.GeometryType resultType)
	{
		return GeometryEngineCore.geodesicSector(startPoint, reference, straightAngleDirection, major, minor,
				flags, straightAngleRotation, startAngle, endAngle, linearUnit, resultType);
	}

	public static Polygon createEllipsePolygon(
			Point startPoint,
			SpatialReference reference,
			double straightAngleDirection,
			double major,
			double minor,
			double startAngle,
			LinearUnit linearUnit)
	{
		return (Polygon) GeometryEngineCore.geodesicSector(startPoint, reference, straightAngleDirection, major, 0.0,
				minor, startAngle, 10.0, 10.0, linearUnit, Geometry.GeometryType.POLYGON);
	}

	/**
	 * Returns null for a null or empty polygon or a null reference without calling into native
	 * code; otherwise the point comes from GeometryEngineCore.labelPoint.
	 */
	public static Point getCentroid(
			Polygon polygon,
			SpatialReference reference)
	{
		if (polygon == null || polygon.isEmpty() || reference == null)
			return null;

		return GeometryEngineCore.labelPoint(polygon, reference);
	}

	/**
	 * Loads the native library through the shared LibraryLoader instance and runs from the static
	 * initializer.
	 */
	static final void initNative()
	{
		com.esri.core.internal.util.LibraryLoader.getInstance().load();
	}
	
	/**
	 * Returns points, not polygons: the start points, distance, unit and angle go unchanged to
	 * GeometryEngineCore.geodesicMove.
	 */
	public static List<Point> bufferPoints(List<Point> startPoints, SpatialReference reference, double distance, LinearUnit linearUnit, double straightAngle)
	{
		return GeometryEngineCore.geodesicMove(startPoints, reference, distance, linearUnit, straightAngle);
	}

	/**
	 * Single-point form that wraps the point in a list and returns element 0 of the geodesicMove
	 * result.
	 */
	public static Point bufferPoint(Point startPoint, SpatialReference reference, double distance, LinearUnit linearUnit, double straightAngle)
	{
		List<Point> startPoints = new ArrayList<Point>();
		startPoints.add(startPoint);
		return bufferPoints(startPoints, reference, distance, linearUnit, straightAngle).get(0);
	}
}
