/*
 * Static helpers that set a FeatureSet's package-private geometry type from outside the package,
 * wrap GraphicImpl constructors, and index a FeatureSet's features in a map.
 */
package com.esri.core.map;

import com.esri.core.geometry.Geometry;
import com.esri.core.symbol.JsonSymbol;

import java.util.HashMap;
import java.util.Map;

public class FeatureUtils {

	public static final void setGeometryType(FeatureSet fset, Geometry.GeometryType gmt) {
		if (fset != null)
			fset.setGeometryType(gmt);
	}

	public static final GraphicImpl createFeature(int id, Geometry geom,
			JsonSymbol symbol, Map<String, Object> attributes) {

		return new GraphicImpl(id, geom, symbol, attributes);
	}

	public static final GraphicImpl createFeature(int id, Geometry geom,
			JsonSymbol symbol, Map<String, Object> attributes, int drawOrder) {

		return new GraphicImpl(id, geom, symbol, attributes, drawOrder);
	}

	public static final Map<Integer, GraphicImpl> indexFeaturesByKey(
			FeatureSet fset, String indexingKey) {
		Map<Integer, GraphicImpl> map = new HashMap<Integer, GraphicImpl>();

		if (fset != null) {

			GraphicImpl[] features = fset.getFeatures();
			if (features != null) {
				// Counter for the keyless case: features get 0, 1, 2 in array order, and null
				// entries are skipped without using a number.
				Integer index = new Integer(0);

				for (GraphicImpl feature : features) {
					// null entries do not take an index
					if (feature == null) {
						continue;
					}

					// With a key, the attribute value is cast to Integer, so a value of another
					// type fails the cast. Features that share a value leave only the last one in
					// the map.
					if (indexingKey != null) {
						Object keyval = feature.getAttribute(indexingKey);

						map.put((Integer) keyval, feature);
					} else
						map.put(index++, feature);
				}
			}
		}

		return map;
	}
}
