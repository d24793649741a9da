/*
 * Holds the adds, deletes and updates for an applyEdits request and encodes them as form
 * parameters for a POST. toParams always writes f=json, then each non-null group and the
 * geodatabase version when set. Graphics are serialized as a JSON array in the chosen spatial
 * reference, and ids as a bare comma-separated list.
 */
package com.esri.core.internal.tasks.attachments;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.tasks.RequestParams;
import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.map.Graphic;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class EditParams extends RequestParams {

	public Graphic[] adds;
	public long[] deletes;
	public Graphic[] updates;

	SpatialReference spatialReference;
	/**
	 * Only the updates honour this flag; adds are always encoded with true.
	 */
	public boolean useGlobalIds = true;

	private static final long serialVersionUID7 = 1L;
  private String gdbVersion = null;
	
	public SpatialReference getSpatialReference() {
		return spatialReference;
	}

	public void setSpatialReference(SpatialReference spatialReference) {
		this.spatialReference = spatialReference;
	}

	public String getGdbVersion() {
    return gdbVersion;
  }

  public void setGdbVersion(String gdbVersion) {
    this.gdbVersion = gdbVersion;
  }

  @Override
  public Map<String, String> toParams() throws Exception {
		// LinkedHashMap keeps insertion order, so the entries iterate as f, adds, deletes,
		// updates, gdbVersion.
		HashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("f", "json");

		if (adds != null) {
		  params.put("adds", encodeFeatures(adds, true));
		}
		if (deletes != null) {
		  params.put("deletes", encodeIds(deletes));
		}
		if(updates != null) {
		  params.put("updates", encodeFeatures(updates, useGlobalIds));
		}
		if(gdbVersion != null) {
		  params.put("gdbVersion", gdbVersion);
		}

		return params;
	}
	
	/**
	 * Null graphics, and graphics whose JSON comes back null, are dropped. The first flag places
	 * commas only between written entries, so {g1, null, g2} gives [json1,json2], and an empty or
	 * all-null array gives [].
	 */
	String encodeFeatures(Graphic[] graphics, boolean veryLinient) throws Exception {
		StringBuilder str = new StringBuilder();
		str.append('[');
		boolean first = true;
		for (Graphic gr : graphics) {
			if (gr != null) {
				if (first) {
					String grj = EsriJsonUtils.toGraphicJson(gr, spatialReference, veryLinient);
					if (grj != null) {
						first = false;
						str.append(grj);
					}
				}
				else {
					String grj = EsriJsonUtils.toGraphicJson(gr, spatialReference, veryLinient);
					if (grj != null) {
						str.append(',');
						str.append(grj);
					}
				}
			}
		}
		str.append(']');
		return str.toString();
	}

	/**
	 * Negative ids are skipped and no brackets are added. For example, {5, -1, 7} gives "5,7", and
	 * an empty or all-negative array gives an empty string.
	 */
	String encodeIds(long[] ids) throws Exception {
		StringBuilder str = new StringBuilder();
		boolean first = true;
		for (long id : ids) {
			if (id >= 0) {
				if (first) {
					first = false;
					str.append(id);
				}
				else {
					str.append(',');
					str.append(id);
				}
			}
		}
		return str.toString();
	}
	
  @Override
  public boolean isPost() {
    return true;
  }


}
