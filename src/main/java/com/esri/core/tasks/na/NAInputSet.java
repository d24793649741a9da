package com.esri.core.tasks.na;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.map.FeatureSet;
import com.esri.core.map.GraphicImpl;

import java.util.ArrayList;
import java.util.List;

/** 
 * Base class holding point, line and polygon feature sets and the messages of a network analysis.
 */

public abstract class NAInputSet {
	/**
	 * Any of these may be null, and the matching getter then returns null rather than an empty
	 * set.
	 */
	protected FeatureSet pointFeatures = null;
	protected FeatureSet lineFeatures = null;
	protected FeatureSet polygonFeatures = null;
	protected List<NAMessage> messages = null;

	/**
	 * Get all the features from the object, regardless of geometry type.
	 * 
	 * @return Feature set of features of all geometry types.
	 */
	public FeatureSet getAllFeatures() {
		// Return a single feature collection for all geometry types.
		FeatureSet result = null;
		
		List<com.esri.core.map.GraphicImpl> allFeatures = new ArrayList<com.esri.core.map.GraphicImpl>();
		SpatialReference sr = null;

		// Sets are merged in point, line, polygon order. The spatial reference comes from the last
		// non-null set, even an empty one. For example, 2 points and 3 polygons give 5 features in
		// the polygon set's spatial reference.
		if (this.pointFeatures != null) {
			sr = this.pointFeatures.getSpatialReference();
			for (GraphicImpl graphic : this.pointFeatures.getFeatures()) {
				allFeatures.add(graphic);
			}
		}
		
		if (this.lineFeatures != null) {
			sr = this.lineFeatures.getSpatialReference();
			for (GraphicImpl graphic : this.lineFeatures.getFeatures()) {
				allFeatures.add(graphic);
			}
		}
		
		if (this.polygonFeatures != null) {
			sr = this.polygonFeatures.getSpatialReference();
			for (GraphicImpl graphic : this.polygonFeatures.getFeatures()) {
				allFeatures.add(graphic);
			}
		}
		
		// With no features at all the result is null, not an empty set.
		if (allFeatures.isEmpty() == false) {
			result = new FeatureSet();
			GraphicImpl[] allArray = new GraphicImpl[allFeatures.size()];
			allFeatures.toArray(allArray);
			result.setFeatures(allArray);
			result.setSpatialReference(sr);
		}
		
		return result;
	}
	
	/**
	 * Get Point features.
	 * 
	 * @return Point Features.
	 */
	public FeatureSet getPointFeatures() {
		// A new set is returned, but the features themselves are shared with this object.
		FeatureSet result = null;
		if (this.pointFeatures != null) {
			result = new FeatureSet();
			result.setFeatures(this.pointFeatures.getFeatures());
			result.setSpatialReference(this.pointFeatures.getSpatialReference());
		}
		
		return result;
	}

	/**
	 * Get line features.
	 * 
	 * @return Line features.
	 */
	public FeatureSet getLineFeatures() {
		FeatureSet result = null;
		// As with getPointFeatures, this is a new set that shares the stored features.
		if (this.lineFeatures != null) {
			result = new FeatureSet();
			result.setFeatures(this.lineFeatures.getFeatures());
			result.setSpatialReference(this.lineFeatures.getSpatialReference());
		}
		
		return result;		
	}

	/**
	 * Get polygon features.
	 * 
	 * @return Polygon features.
	 */
	public FeatureSet getPolygonFeatures() {
		FeatureSet result = null;
		if (this.polygonFeatures != null) {
			result = new FeatureSet();
			result.setFeatures(this.polygonFeatures.getFeatures());
			result.setSpatialReference(this.polygonFeatures.getSpatialReference());
		}
		
		return result;		
	}
		
	/**
	 * Get all messages.
	 * 
	 * @return List of Messages
	 */
	public List<NAMessage> getMessages() {
		// Changes to the returned copy don't reach this object, but the NAMessage objects are
		// shared. Null stays null rather than becoming an empty list.
		return this.messages == null ? null : new ArrayList<NAMessage>(this.messages);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((messages == null) ? 0 : messages.hashCode());
		result = prime
				* result
				+ ((pointFeatures == null) ? 0 : pointFeatures.hashCode());
		result = prime * result
				+ ((polygonFeatures == null) ? 0 : polygonFeatures.hashCode());
		result = prime * result
				+ ((lineFeatures == null) ? 0 : lineFeatures.hashCode());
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
		NAInputSet other = (NAInputSet) obj;
		if (messages == null) {
			if (other.messages != null)
				return false;
		} else if (!messages.equals(other.messages))
			return false;
		if (pointFeatures == null) {
			if (other.pointFeatures != null)
				return false;
		} else if (!pointFeatures.equals(other.pointFeatures))
			return false;
		if (polygonFeatures == null) {
			if (other.polygonFeatures != null)
				return false;
		} else if (!polygonFeatures.equals(other.polygonFeatures))
			return false;
		if (lineFeatures == null) {
			if (other.lineFeatures != null)
				return false;
		} else if (!lineFeatures.equals(other.lineFeatures))
			return false;
		return true;
	}

}
