/*
 * Holds one bounding box from a WMS capabilities document, as an envelope plus the SRS or CRS
 * string it was given in. Also provides static helpers used across the WMS request code. They turn
 * "EPSG:" and "CRS:" names into numeric codes, pick the name to send for a spatial reference, and
 * decide whether a 1.3.0 request lists latitude before longitude. copyExtent builds the
 * axis-swapped envelope that callers use when usesLatLonOrder returns true.
 */
package com.esri.core.internal.tasks.wms.request;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.SpatialReference;

import java.util.List;
import java.util.Locale;
import java.util.Set;

public class WmsBoundingBox {
	public static String EPSG_102100 = "EPSG:102100";
	public static String EPSG_3857 = "EPSG:3857";
	public static String EPSG_4326 = "EPSG:4326";
	public static String CRS_84 = "CRS:84";
	
	/**
	 * Stored as given; whether its x and y are swapped relative to the srs depends on
	 * usesLatLonOrder, not on this class.
	 */
	Envelope extent;
	String srs;
	/**
	 * Inclusive low-high pairs of EPSG codes checked by usesLatLonOrder; every pair is scanned, so
	 * the list need not be sorted or disjoint.
	 */
	private static int epsgRanges[][] = {
		{ 4001, 4999 },
		{ 2044, 2045 },
		{ 2081, 2083 },
		{ 2085, 2086 },
		{ 2093, 2093 },
		{ 2096, 2098 },
		{ 2105, 2132 },
		{ 2169, 2170 },
		{ 2176, 2180 },
		{ 2193, 2193 },
		{ 2200, 2200 },
		{ 2206, 2212 },
		{ 2319, 2319 },
		{ 2320, 2462 },
		{ 2523, 2549 },
		{ 2551, 2735 },
		{ 2738, 2758 },
		{ 2935, 2941 },
		{ 2953, 2953 },
		{ 3006, 3030 },
		{ 3034, 3035 },
		{ 3058, 3059 },
		{ 3068, 3068 },
		{ 3114, 3118 },
		{ 3126, 3138 },
		{ 3300, 3301 },
		{ 3328, 3335 },
		{ 3346, 3346 },
		{ 3350, 3352 },
		{ 3366, 3366 },
		{ 3416, 3416 },
		{ 20004, 20032 },
		{ 20064, 20092 },
		{ 21413, 21423 },
		{ 21473, 21483 },
		{ 21896, 21899 },
		{ 22171, 22177 },
		{ 22181, 22187 },
		{ 22191, 22197 },
		{ 25884, 25884 },
		{ 27205, 27232 },
		{ 27391, 27398 },
		{ 27492, 27492 },
		{ 28402, 28432 },
		{ 28462, 28492 },
		{ 30161, 30179 },
		{ 30800, 30800 },
		{ 31251, 31259 },
		{ 31275, 31279 },
		{ 31281, 31290 },
		{ 31466, 31700 },
		{ 3038, 3051 }
	};
	
	/**
	 * Flat pairs read two at a time, CRS number then EPSG code; for example "CRS:83" maps to 4269.
	 */
	private static int crsToEpsgCodes[] = {
		84, 4326,
		83, 4269,
		27, 4267
	};

	public Envelope getExtent() {
		return this.extent;
	}

	public void setExtent(Envelope extent) {
		this.extent = extent;
	}

	public String getSrs() {
		return this.srs;
	}

	public void setSrs(String srs) {
		this.srs = srs;
	}

	/**
	 * Returns -1 for null, for a prefix other than EPSG or CRS, for a non-numeric code (after
	 * printing the stack trace), and for a CRS number not in the table. Prefixes match in any case
	 * after trimming, so " epsg:900913 " gives 3857 and "CRS:84" gives 4326.
	 */
	public static int parseEpsgCode(String crs) {
		int result = -1;

		if (crs != null) {
			String crsTrimmed = crs.trim();
			if (crsTrimmed.toUpperCase(Locale.ENGLISH).startsWith("EPSG:")) {
				try {
					result = Integer.parseInt(crsTrimmed.substring(5));
					if (result == 900913)
						result = 3857;
				} catch (NumberFormatException nfe) {
					nfe.printStackTrace();
				}
			} else if (crsTrimmed.toUpperCase(Locale.ENGLISH).startsWith("CRS:")) {
				try {
					int code = Integer.valueOf(crsTrimmed.substring(4));
					for (int i = 0, ii = crsToEpsgCodes.length / 2; i < ii; ++i) {
						if (code == crsToEpsgCodes[i * 2]) {
							return crsToEpsgCodes[i * 2 + 1];
						}
					}
				} catch (NumberFormatException nfe) {
					nfe.printStackTrace();
				}
			}
		}

		return result;
	}

	/**
	 * Returns null without a spatial reference, and the plain EPSG wkid when no layer list is
	 * given. For wkid 3857 it takes the first listed name of EPSG:3857, EPSG:3785 and EPSG:102100,
	 * and falls back to EPSG:102113 even if that is unlisted. For 4326, 4269 and 4267 it prefers
	 * the matching CRS:84, CRS:83 or CRS:27 only when the layer lists it.
	 */
	public static String chooseCrsName(SpatialReference spatialReference, List<String> layerSrses) {
		String result;

		if (spatialReference == null) {
			result = null;
		} else if (layerSrses == null) {
			result = "EPSG:" + spatialReference.getWkid();
		} else if (spatialReference.getLatestWkid() == 3857) {
			if (layerSrses.contains("EPSG:3857")) {
				result = "EPSG:3857";
			} else if (layerSrses.contains("EPSG:3785")) {
				result = "EPSG:3785";
			} else if (layerSrses.contains("EPSG:102100")) {
				result = "EPSG:102100";
			} else {
				result = "EPSG:102113";
			}

		} else if (spatialReference.getWkid() == 4326) {
			if (layerSrses.contains("CRS:84")) {
				result = "CRS:84";
			} else {
				result = "EPSG:4326";
			}
		} else if (spatialReference.getWkid() == 4269) {
			if (layerSrses.contains("CRS:83")) {
				result = "CRS:83";
			} else {
				result = "EPSG:4269";
			}

		} else if (spatialReference.getWkid() == 4267) {
			if (layerSrses.contains("CRS:27")) {
				result = "CRS:27";
			} else {
				result = "EPSG:4267";
			}
		} else {
			result = "EPSG:" + spatialReference.getWkid();
		}

		return result;
	}

	// Whether the EPSG code lies in a range whose axes are swapped under WMS 1.3.0.
	public static boolean usesLatLonOrder(String version, String srs) {
		// Only the exact version string "1.3.0" can swap axes; 1.1.1 and other versions always
		// keep x before y.
		if (!com.esri.core.internal.tasks.wms.request.WmsCapabilities.VERSION_1_3_0.equals(version))
			return false;

		// Too short to hold a prefix and a number, so it cannot name a swapped code.
		if (srs == null || srs.length() <= 4)
			return false;

		boolean result = false;

		String srsTrimmed = srs.trim();
		if (!srsTrimmed.toUpperCase(Locale.ENGLISH).startsWith("CRS:") && srsTrimmed.toUpperCase(Locale.ENGLISH).startsWith("EPSG:")) {
			try {
				// A non-numeric code falls into the empty catch and result stays false. For
				// example, "EPSG:4326" under 1.3.0 lies in 4001-4999 and gives true, while
				// "CRS:84" is never swapped.
				int epsgCode = Integer.valueOf(srsTrimmed.toUpperCase(Locale.ENGLISH).substring(5));
				for (int i = 0; i < epsgRanges.length; ++i) {
					if (epsgCode >= epsgRanges[i][0] && epsgCode <= epsgRanges[i][1]) {
						result = true;
						break;
					}
				}
			} catch (NumberFormatException nfe) {
			}
		}

		return result;
	}

	/**
	 * Returns null for a null or empty set. Otherwise each entry becomes one slot in set iteration
	 * order, with -1 wherever parseEpsgCode fails.
	 */
	public static int[] toEpsgCodes(Set<String> crsSet) {
		int[] result;

		if (crsSet != null && crsSet.size() > 0) {
			result = new int[crsSet.size()];
			int i = 0;
			for (String srs : crsSet) {
				result[i++] = parseEpsgCode(srs);
			}
		} else {
			result = null;
		}

		return result;
	}

	// Returns a copy of the envelope with x and y swapped.
	public static Envelope copyExtent(Envelope extent) {
		Envelope result;

		// A null envelope passes through as null.
		if (extent == null) {
			result = null;
		} else {
			// Raw getters copy the stored coordinates, so each output axis takes the other input
			// axis unchanged.
			result = new Envelope();
			result.setMaxX(extent.getRawMaxY());
			result.setMaxY(extent.getRawMaxX());
			result.setMinX(extent.getRawMinY());
			result.setMinY(extent.getRawMinX());
		}

		return result;
	}
}
