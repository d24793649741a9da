package com.esri.android.map.osm;

import com.esri.android.map.TiledServiceLayer;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.auth.HttpRequestHelper;

import java.util.concurrent.RejectedExecutionException;

/**
 * OpenStreetMap tiles in Web Mercator (WKID 102100), 256 pixels square, fetched from the
 * OpenStreetMap tile servers.
 */
public class OpenStreetMapLayer extends TiledServiceLayer {

	private static final String TILE_SERVERS = "http://tile.openstreetmap.org";

	private static final String[] SUBDOMAINS = { "a", "b", "c" };

	private static final double EDGE = 20037508.342787;

	private static final int LEVELS = 19;

	/**
	 * Level 0 shows the world in one tile: 2 * EDGE / 256 meters per pixel, halved at each level.
	 */
	private static final double[] RESOLUTIONS = new double[LEVELS];

	/** The scale of each level at 96 DPI. */
	private static final double[] SCALES = new double[LEVELS];

	static {
		for (int i = 0; i < LEVELS; i++) {
			RESOLUTIONS[i] = 2 * EDGE / 256 / (1 << i);
			SCALES[i] = RESOLUTIONS[i] * 96 / 0.0254;
		}
	}

	public OpenStreetMapLayer() {
		this(true);
	}

	/**
	 * @param initialize
	 *            true initializes the layer in the background now
	 */
	public OpenStreetMapLayer(boolean initialize) {
		super(TILE_SERVERS);
		if (initialize) {
			try {
				getExecutor().submit(new Runnable() {
					@Override
					public void run() {
						initCallback();
					}
				});
			} catch (RejectedExecutionException e) {
			}
		}
	}

	@Override
	protected void initCallback() {
		if (getHandle() == 0) {
			handle = createHandle();
		}
		setSpatialReference(SpatialReference.fromWkid(webMercatorWkid));
		setCachedExtent(new Envelope(-EDGE, -EDGE, EDGE, EDGE));
		setTileInfo(new TileInfo(new Point(-EDGE, EDGE), SCALES, RESOLUTIONS, 256, 256, dotsPerInch, LEVELS));
		super.initCallback();
	}

	@Override
	protected byte[] fetchTile(int level, int col, int row) throws Exception {
		// The server depends on the column, e.g. column 4 uses "b".
		String url = "http://" + SUBDOMAINS[col % SUBDOMAINS.length] + ".tile.openstreetmap.org/" + level + "/"
				+ col + "/" + row + ".png";
		return HttpRequestHelper.requestBytes(url, null);
	}
}
