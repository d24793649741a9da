package com.esri.core.tasks.na;

import com.esri.core.geometry.Point;
import com.esri.core.internal.util.EsriJsonUtils;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonGenerator;

/**
 * A class for feature input data. 
 */

public class FeatureInput implements Provider {

/**
 * The list given to a constructor is stored, not copied, so addFeature, setFeatures and
 * clearFeatures change the caller's list too. It may be null until the first add or set.
 */
private List<com.esri.core.map.GraphicImpl> features = new ArrayList<com.esri.core.map.GraphicImpl>();
private boolean hasZ = false;
/**
 * Null means the flag is left out of getValue output. The boolean constructors always make it
 * non-null.
 */
private Boolean doNotLocateOnRestrictedElements = null;
/**
 * Compact is left out of equals and hashCode, so inputs that differ only in output format compare
 * equal.
 */
private boolean compact = false;
private String url = null;
private com.esri.core.geometry.SpatialReference spatialReference = null;	

	/**
	 * Constructs an empty feature input set.
	 */
	public FeatureInput() {
	}
	
	
	/**
	 * Constructs a feature input set with a URL.
	 *
	 * @param url URL of a service that returns a feature set.
	 */
	public FeatureInput(String url) {
		this.url = url;
	}
	
	/**
	 * Constructs a feature input set with a URL.
	 *
	 * @param url URL of a service that returns a feature set.
	 * @param hasZ True if the points include z values; false otherwise.   
	 * @param doNotLocateOnRestrictedElements Set to true to disallow locating input points on restricted elements; set to false in all other cases.
	 */
	public FeatureInput(String url, boolean hasZ, boolean doNotLocateOnRestrictedElements) {
		this.url = url;
		this.hasZ = hasZ;
		this.doNotLocateOnRestrictedElements = doNotLocateOnRestrictedElements;
	}

	/**
	 * Constructs a feature input set with a list of GraphicImpl.
	 *
	 * @param features A list of GraphicImpl point features.
	 */
	public FeatureInput(List<com.esri.core.map.GraphicImpl> features) {
		this.features = features;
	}
	
	/**
	 * Constructs a feature input set with a list of GraphicImpl.
	 *
	 * @param features A list of GraphicImpl point features.
	 * @param hasZ True if the points include z values; false otherwise.   
	 * @param doNotLocateOnRestrictedElements Set to true to disallow locating input points on restricted elements; set to false in all other cases.
	 */
	public FeatureInput(List<com.esri.core.map.GraphicImpl> features, boolean hasZ, boolean doNotLocateOnRestrictedElements) {
		this.features = features;
		this.hasZ = hasZ;
		this.doNotLocateOnRestrictedElements = doNotLocateOnRestrictedElements;
	}

	/**
	 * Add one GraphicImpl point feature to the feature set.
	 * 
	 * @param feature A GraphicImpl point feature.
	 */
	public void addFeature(com.esri.core.map.GraphicImpl feature) {
		if (feature != null) {
			// A null list from the constructor is replaced here rather than causing a failure.
			if (this.features == null) {
				this.features = new ArrayList<com.esri.core.map.GraphicImpl>();
			}
			
			this.features.add(feature);
		}
	}

	/**
	 * Add one Stop to the Feature Set.
	 * 
	 * @param feature A point feature
	 */
	public void addFeature(Stop feature) {
		addFeature((com.esri.core.map.GraphicImpl) feature);
	}

	/**
	 * Add an array of GraphicImpl point features to the feature set.
	 * 
	 * @param graphics Array of GraphicImpl point features
	 */
	public void addFeatures(com.esri.core.map.GraphicImpl[] graphics) {
		if (graphics != null) {
			if (this.features == null) {
				this.features = new ArrayList<com.esri.core.map.GraphicImpl>();
			}
			
			for (com.esri.core.map.GraphicImpl graphic : graphics) {
				// Null entries are skipped, so this method never adds a null to the list.
				if (graphic != null) {
					this.features.add(graphic);
				}
			}
		}
	}

	/**
	 * Add an array of Stop to the Feature Set.
	 * 
	 * @param graphics Array of point features
	 */
	public void addFeatures(Stop[] graphics) {
		addFeatures((com.esri.core.map.GraphicImpl[]) graphics);
	}
	
	/**
	 * Get the features of the feature set.
	 * 
	 * @return A list of GraphicImpl point features.
	 */
	public List<com.esri.core.map.GraphicImpl> getFeatures() {
		return this.features;
	}
	
	/**
	 * Replace the features of the feature set.
	 * 
	 * @param features An array of point features.
	 */
	public void setFeatures(com.esri.core.map.GraphicImpl[] features) {
		// The list is cleared in place, so a list passed to a constructor is emptied too. A null
		// array leaves the set empty.
		if (this.features == null) {
			this.features = new ArrayList<com.esri.core.map.GraphicImpl>();
		} else {
			this.features.clear();
		}
		
		addFeatures(features);
	}

	/**
	 * Set the Feature Set from an array of Stop
	 * 
	 * @param features Array of point features
	 */
	public void setFeatures(Stop[] features) {
		setFeatures((com.esri.core.map.GraphicImpl[]) features);
	}
	
	/**
	 * Delete all features from the feature set.
	 */
	public void clearFeatures() {
		if (this.features != null) {
			this.features.clear();
		}
	}
	
	/**
	 * Get the spatial reference for the features.
	 * 
	 * @return Spatial reference for the features.
	 */
	public com.esri.core.geometry.SpatialReference getSpatialReference() {
		return this.spatialReference;
	}
	
	/**
	 * Sets the spatial reference for the features. A null value is ignored.
	 * 
	 * @param spatialReference Spatial reference for the features.
	 */
	public void setSpatialReference(com.esri.core.geometry.SpatialReference spatialReference) {
		if (spatialReference != null) {
			this.spatialReference = spatialReference;
		}
	}

	/**
	 * Get the URL of a service that returns a feature set.
	 * 
	 * @return URL of a service that returns a feature set.
	 */
	public String getUrl() {
		return this.url;
	}
	
	/**
	 * Set the url for a service that will return a feature set.
	 * 
	 * @param url URL of a service that returns a feature set.
	 */
	public void setUrl(String url) {
		this.url = url;
	}
	
	/**
	 * Checks the value of hasZ to see if it equals true.
	 * 
	 * @return True if the points include z values; false otherwise.  
	 */
	public boolean getHasZ() {
		return this.hasZ;
	}
	
	/**
	 * Set whether points include z values.
	 * 
	 * @param hasZ True if points include z values; false otherwise.
	 */
	public void setHasZ(boolean hasZ) {
		this.hasZ = hasZ;
	}

	/**
	 * Get the value of the doNotLocateOnRestrictedElements property.
	 * 
	 * @return True if input points are chosen from on-network elements; false if input points can be chosen from off-network elements.
	 */
	public Boolean getDoNotLocateOnRestrictedElements() {
		return this.doNotLocateOnRestrictedElements;
	}
	
	/**
	 * Set whether to select input points from on-network elements.
	 * 
	 * @param doNotLocateOnRestrictedElements Set to false to select input points from both on- and off-network elements of the network; set to true to select input points from on-network elements only.
	 */
	public void setDoNotLocateOnRestrictedElements(Boolean doNotLocateOnRestrictedElements) {
		this.doNotLocateOnRestrictedElements = doNotLocateOnRestrictedElements;
	}

	/**
	 * Whether the point features are written in compact (semicolon delimited "x,y" pairs) or full json format.
	 * 
	 * @return If true the features are sent as "x,y;x,y..." without attributes.
	 */
	public boolean getCompact() {
		return this.compact;
	}
	
	/**
	 * Set whether the point features are written as semicolon delimited "x,y" pairs instead of full json.
	 * 
	 * @param compact If true the features are sent as "x,y;x,y..." without attributes.
	 */
	public void setCompact(boolean compact) {
		this.compact = compact;
	}

	@Override
	public String getValue() throws Exception {
		// Compact mode ignores url, spatialReference and doNotLocateOnRestrictedElements. Every
		// geometry must be a Point, or the cast throws ClassCastException.
		if (this.compact) {
			StringBuilder builder = new StringBuilder();
			if (this.features != null) {
				for (com.esri.core.map.GraphicImpl feature : this.features) {
					Point point = (Point) feature.getGeometry();
					builder.append(point.getX());
					builder.append(",");
					builder.append(point.getY());
					
					if (this.hasZ) {
						builder.append(",");
						builder.append(point.getZ());
					}
					
					// Each point ends with ';'. For example, two points give "x1,y1;x2,y2;" before
					// trimming, and "x1,y1;x2,y2" after.
					builder.append(";");
				}
			}
			
			// This removes the final ';'. With no features the result is an empty string and
			// nothing is thrown.
			if (builder.length() > 0) {
				builder.deleteCharAt(builder.length() - 1);
			}
			
			return builder.toString();
		} else {
			StringWriter writer = new StringWriter();
			JsonGenerator gen = EsriJsonUtils.createGenerator(writer);
			gen.writeStartObject();
			gen.writeStringField("type", "features");
			// A non-empty url takes precedence: features and hasZ are then not written, and no
			// feature is required.
			if (this.url != null && this.url.length() > 0) {
				gen.writeStringField("url", this.url);
			} else {
				// hasZ is written as the string "true" or "false", not as a JSON boolean.
				gen.writeStringField("hasZ", Boolean.toString(this.hasZ));
				if (this.features != null && this.features.size() > 0) {
					gen.writeArrayFieldStart("features");
					for (com.esri.core.map.GraphicImpl feature : this.features) {
						gen.writeRawValue(EsriJsonUtils.toFeatureJson(feature, this.spatialReference));
					}
					gen.writeEndArray(); // End "features".
				} else {
					// Without a url at least one feature is needed, so an empty or null list fails
					// here.
					throw new IllegalArgumentException("Must specify a url or at least one feature");
				}
			}
			
			if (this.doNotLocateOnRestrictedElements != null) {
				gen.writeStringField("doNotLocateOnRestrictedElements", this.doNotLocateOnRestrictedElements.toString());
			}
			
			gen.writeEndObject();
			gen.close();
			return writer.toString();	
		}
	}


	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ ((doNotLocateOnRestrictedElements == null) ? 0
						: doNotLocateOnRestrictedElements.hashCode());
		// 1231 and 1237 are the values Boolean.hashCode gives for true and false.
		result = prime * result + (hasZ ? 1231 : 1237);
		result = prime * result
				+ ((features == null) ? 0 : features.hashCode());
		result = prime
				* result
				+ ((spatialReference == null) ? 0 : spatialReference.hashCode());
		result = prime * result + ((url == null) ? 0 : url.hashCode());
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
		FeatureInput other = (FeatureInput) obj;
		if (doNotLocateOnRestrictedElements != other.doNotLocateOnRestrictedElements)
			return false;
		if (hasZ != other.hasZ)
			return false;
		if (features == null) {
			if (other.features != null)
				return false;
		} else if (!features.equals(other.features))
			return false;
		if (spatialReference == null) {
			if (other.spatialReference != null)
				return false;
		} else if (!spatialReference.equals(other.spatialReference))
			return false;
		if (url == null) {
			if (other.url != null)
				return false;
		} else if (!url.equals(other.url))
			return false;
		return true;
	}






}
