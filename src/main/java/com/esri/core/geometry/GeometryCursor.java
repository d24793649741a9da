/*
 * Abstract cursor that yields a current geometry and its position.
 */
package com.esri.core.geometry;

abstract class GeometryCursor
{
	abstract public Geometry getGeometry() ;
	abstract public int getPosition() ;
}
