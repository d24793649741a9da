package com.esri.core.geometry;

/**
 * Options of a geodesic offset, handed to the native core as is (GeometryEngine passes none).
 */
public class GeodesicOffsetOptions {
}
