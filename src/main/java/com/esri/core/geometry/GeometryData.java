package com.esri.core.geometry;

/**
 * The geometry data a GeometryHolder keeps.
 */
class GeometryData {
}
