package com.esri.android.map.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.auth.HttpRequestHelper;

import java.util.List;
import java.util.Map;

/**
 * Class represents the details of each layer of the service.
 */
public class LayerInfo {
	private List<LayerInfo> subLayers = null;// sub layers that use this layer as
												// parent;
	private String name = null;// layer name
	private String description = null;// description of the layer
	private String legendUrl = null;// legend URL

	private Envelope envelope = null;
	private SpatialReference spatialReference = null;

	/**
	 * Package-private, like the setters, so only this package builds and fills instances.
	 */
	LayerInfo() {
	}

	/** Gets the child layers. */
	public List<LayerInfo> getSubLayers() {
		return subLayers;
	}

	void setSubLayers(List<LayerInfo> subLayers) {
		this.subLayers = subLayers;
	}

	/** Gets the extent of the layer. */
	public Envelope getEnvelope() {
		return envelope;
	}

	void setEnvelope(Envelope envelope) {
		this.envelope = envelope;
	}

	/** Gets the spatial reference of the layer. */
	public SpatialReference getSpatialReference() {
		return spatialReference;
	}

	void setSpatialReference(SpatialReference spatialReference) {
		this.spatialReference = spatialReference;
	}

	/** Gets the layer name that represents the layer. */
	public String getName() {
		return name;
	}

	void setName(String name) {
		this.name = name;
	}

	/** Description of the layer */
	public String getDescription() {
		return description;
	}

	void setDescription(String description) {
		this.description = description;
	}

	/** URL of the the legend of the layer. */
	public String getLegendUrl() {
		return legendUrl;
	}

	void setLegendUrl(String legendUrl) {
		this.legendUrl = legendUrl;
	}

	/**
	 * Returns the legend image for the layer.
	 */
	public Bitmap getLegendImage() {
		// Makes a blocking HTTP request on every call and caches nothing. Android forbids this on
		// the main thread. Returns null when legendUrl is null or empty.
		Bitmap img = null;

		if (legendUrl != null && legendUrl.length() != 0) {
			try {
				// fetch the legend image from the legend url

				byte[] bytes = HttpRequestHelper.requestBytes(legendUrl, (Map) null);

				// decodeByteArray returns null when the bytes are not a decodable image. Any
				// exception becomes a RuntimeException.
				img = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			} catch (Exception e) {
				throw new RuntimeException("Fails to retrive legend image");
			}

		}

		return img;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((subLayers == null) ? 0 : subLayers.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result
				+ ((description == null) ? 0 : description.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof LayerInfo))
			return false;
		LayerInfo other = (LayerInfo) obj;
		if (subLayers == null) {
			if (other.subLayers != null)
				return false;
		} else if (!subLayers.equals(other.subLayers))
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (description == null) {
			if (other.description != null)
				return false;
		} else if (!description.equals(other.description))
			return false;
		return true;
	}
}
