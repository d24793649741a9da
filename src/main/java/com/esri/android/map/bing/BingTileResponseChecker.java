package com.esri.android.map.bing;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

import com.esri.core.internal.auth.ResponseFilter;

/**
 * Filters out the Bing Maps response with X-VE-Tile-Info header indicating that there
 * is no tile available for a chosen level in a given location.
 */
class BingTileResponseChecker implements ResponseFilter {

    final BingMapLayer layer;

    BingTileResponseChecker(BingMapLayer layer) {
        this.layer = layer;
    }

    @Override
    public boolean accept(HttpResponse response) {
        // Only the first X-VE-Tile-Info header counts; "no-tile" in any case marks a missing tile,
        // and no header means a real tile.
        Header[] header = response.getHeaders("X-VE-Tile-Info");
        if (header != null && header.length > 0)
            return "no-tile".equalsIgnoreCase(header[0].getValue());
        return false;
    }
}
