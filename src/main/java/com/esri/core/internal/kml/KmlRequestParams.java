/*
 * Holds the inputs of a KML conversion request and turns them into the query map sent to the
 * service.
 */
package com.esri.core.internal.kml;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.tasks.RequestParams;
import com.esri.core.internal.util.ArrayUtils;

import java.util.HashMap;
import java.util.Map;

public class KmlRequestParams extends RequestParams {
	private static final long serialVersionUID3 = 1L;
	private SpatialReference spatialReference;
	private String[] folders = null;
	private String url = null;

	public KmlRequestParams(String url, String[] folders,
			SpatialReference spatialReference) {
		this.url = url;
		this.folders = folders;
		this.spatialReference = spatialReference;

	}

	@Override
	public Map<String, String> toParams() throws Exception {
		Map<String, String> requestParam = new HashMap<String, String>();

		// Null or empty values are left out of the map rather than sent blank.
		if ((url != null) && (url.length() > 0)) {
			requestParam.put("url", url);
		}

		if ((folders != null) && (folders.length > 0)) {
			requestParam.put("folder", ArrayUtils.join(folders, ","));
		}

		// A non-negative wkid wins over wkt, so wkid 4326 gives outSR {"wkid":4326}. For wkt,
		// backslashes are escaped before quotes, so the backslashes added in front of quotes are
		// not doubled.
		if (spatialReference != null) {
			if (spatialReference.getWkid() > -1) {
				requestParam.put("outSR",
						"{\"wkid\":" + spatialReference.getWkid() + "}");
			} else if (spatialReference.getWkt() != null) {
				requestParam.put("outSR",
						"{\"wkt\":\"" + spatialReference.getWkt().replace("\\", "\\\\").replace("\"", "\\\"") + "\"}");
			}
		}

		return requestParam;
	}

	@Override
	public boolean isPost() {
		// KmlTask uses this test to refuse parameters that have no URL.
		return ((url != null) && (url.length() > 0));
	}
}
