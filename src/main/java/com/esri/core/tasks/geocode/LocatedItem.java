/*
 * Base for geocode outputs that carry a point location and its spatial reference; subclasses in
 * this package set both fields directly. Equality here compares only the location and requires
 * exactly the same class, so a base instance never equals a subclass instance.
 */
package com.esri.core.tasks.geocode;

import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;

public class LocatedItem {
	SpatialReference spatialReference;

	Point location;

	public SpatialReference getSpatialReference() {
		return spatialReference;
	}

	public void setSpatialReference(SpatialReference spatialReference) {
		this.spatialReference = spatialReference;
	}

	/** An input or output location.
	 */
	public  Point getLocation() {
		return location;
	}
	

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((location == null) ? 0 : location.hashCode());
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
		LocatedItem other = (LocatedItem) obj;
		if (location == null) {
			if (other.location != null)
				return false;
		} else if (!location.equals(other.location))
			return false;
		return true;
	}
}
