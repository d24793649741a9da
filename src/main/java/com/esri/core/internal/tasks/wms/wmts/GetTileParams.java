package com.esri.core.internal.tasks.wms.wmts;

import com.esri.core.xml.wmts.RequestEncoding;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameters describing a "GetTile" request for a WMTS service. For
 * convenience, methods exist to return a {@code Map<String,String>} filled with
 * correctly named properties. The POST method of requesting a tile from a WMTS
 * is not supported.
 * <p>
 * When 'encoding' is set to "KVP", the REST URL is ignored and the other
 * parameters are sent as key-value pairs. When 'encoding' is set to "REST", the
 * tile URL is built by filling the templates of the REST URL.
 */
@SuppressWarnings("serial")
public class GetTileParams extends WmtsRequest {

	public static final String REST_URL_KEY = "RestUrl";
	private static final long serialVersionUID = 1L;

	private String layer, style, format, tileMatrixSet, tileMatrix, restUrl;
	private int tileRow, tileCol;
	/**
	 * Selects {level}, {row} and {col} placeholders instead of the WMTS names. False unless the
	 * setter is called.
	 */
	private boolean useLevelTemplate;
	private RequestEncoding encoding;

	/**
	 * Creates a GetTileParams object for KVP encoded requests.
	 */
	public GetTileParams(String layer, String style, String format,
			String tileMatrixSet, String tileMatrix, int tileRow, int tileCol) {
		// The KVP constructor leaves restUrl unset, and the REST one leaves layer and format
		// unset, matching what each validity check requires.
		super("GetTile");
		this.layer = layer;
		this.style = style;
		this.format = format;
		this.tileMatrixSet = tileMatrixSet;
		this.tileMatrix = tileMatrix;
		this.tileRow = tileRow;
		this.tileCol = tileCol;
		this.encoding = RequestEncoding.KVP;
	}

	/**
	 * Creates a GetTileParams object for REST encoded requests.
	 */
	public GetTileParams(String restUrl, String style, String tileMatrixSet,
			String tileMatrix, int tileRow, int tileCol) {				
		super("GetTile");
		this.restUrl = restUrl;
		this.style = style;
		this.tileMatrixSet = tileMatrixSet;
		this.tileMatrix = tileMatrix;
		this.tileRow = tileRow;
		this.tileCol = tileCol;
		this.encoding = RequestEncoding.REST;
	}

	public RequestEncoding getEncoding() {
		return encoding;
	}

	public void setUseLevelTemplate(boolean useLevelTemplate) {
		this.useLevelTemplate = useLevelTemplate;
	}

	// checks that the parameters needed by the encoding are set
	@Override
	public boolean isPost() {
		boolean isValid = false;
		switch (encoding) {
		case KVP:
			isValid = hasValidKvpParams();
			break;
		case REST:
			isValid = hasValidRestParams();
			break;
		}
		return isValid;
	}

	@Override
	public Map<String, String> toParams() {
		Map<String, String> params = null;
		switch (encoding) {
		case KVP:
			params = super.toParams();
			// super.toParams adds Service, Request and Version first. The tile keys then overwrite
			// any entries with the same name.
			putKvpParams(params);
			break;
		case REST:
			params = buildRestUrl();
			break;
		}
		return params;
	}

	private boolean hasValidKvpParams() {
		// Blank means null or empty, so a whitespace-only value passes. Row and column must be
		// zero or more.
		return !(isBlank(layer) || isBlank(style) || isBlank(format)
				|| isBlank(tileMatrixSet) || isBlank(tileMatrix)
				|| tileRow < 0 || tileCol < 0);
	}

	private boolean hasValidRestParams() {
		return !(isBlank(restUrl) || isBlank(style) || isBlank(tileMatrixSet)
				|| isBlank(tileMatrix) || tileRow < 0 || tileCol < 0);
	}
	
	private void putKvpParams(Map<String, String> params) {
		params.put("Layer", layer);
		params.put("Style", style);
		params.put("Format", format);
		params.put("TileMatrixSet", tileMatrixSet);
		params.put("TileMatrix", tileMatrix);
		params.put("TileRow", Integer.valueOf(tileRow).toString());
		params.put("TileCol", Integer.valueOf(tileCol).toString());
	}

	private Map<String, String> buildRestUrl() {
		Map<String, String> params = new HashMap<String, String>();
		String resolvedRestUrl = restUrl;
		// Here {level} takes tileMatrix. For example, "t/{level}/{row}/{col}" with "3", row 5 and
		// col 7 gives "t/3/5/7".
		if (useLevelTemplate) {
			resolvedRestUrl = replaceTemplate(resolvedRestUrl, "level",
					tileMatrix);
			resolvedRestUrl = replaceTemplate(resolvedRestUrl, "row",
					Integer.valueOf(tileRow).toString());
			resolvedRestUrl = replaceTemplate(resolvedRestUrl, "col",
					Integer.valueOf(tileCol).toString());
		} else {
			// "{tilematrix}" is not contained in "{tilematrixset}", so the order of these
			// replacements does not cross-match.
			resolvedRestUrl = replaceTemplate(resolvedRestUrl, "Style", style);
			resolvedRestUrl = replaceTemplate(resolvedRestUrl, "TileMatrixSet",
					tileMatrixSet);
			resolvedRestUrl = replaceTemplate(resolvedRestUrl, "TileMatrix",
					tileMatrix);
			resolvedRestUrl = replaceTemplate(resolvedRestUrl, "TileRow", Integer.valueOf(tileRow)
					.toString());
			resolvedRestUrl = replaceTemplate(resolvedRestUrl, "TileCol", Integer.valueOf(tileCol)
					.toString());
		}
		params.put(REST_URL_KEY, resolvedRestUrl);
		return params;
	}

	private String replaceTemplate(String url, String before, String after) {
		// Matching ignores case and replaces only the first occurrence. An absent placeholder
		// leaves the URL unchanged, and values are inserted as given.
		String replaceKey = "{" + before.toLowerCase() + "}";
		int index = url.toLowerCase().indexOf(replaceKey);
		return index > -1 ? url.substring(0, index) + after
				+ url.substring((index + (replaceKey.length()))) : url;
	}

	private boolean isBlank(String value) {
		return value == null || value.isEmpty();
	}
}
