/*
 * Accepts a tile response only when its first ETag header equals the layer's dataTileEtag; a
 * missing header or a null dataTileEtag rejects it.
 */
package com.esri.android.map.ags;

import com.esri.core.internal.auth.ResponseFilter;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

class EtagMatcher implements ResponseFilter {
	final ArcGISTiledLayer layer;

	EtagMatcher(ArcGISTiledLayer layer) {
		this.layer = layer;
	}

	@Override
	public boolean accept(HttpResponse response) {
		Header[] headers = response.getHeaders("etag");
		return headers != null &&
				headers.length > 0 &&
				layer.dataTileEtag != null &&
				layer.dataTileEtag.equals(headers[0].getValue());
	}

}
