package com.esri.android.map;

/**
 * A basemap for a MapView: its kind, and the center and zoom level to show it at. The center and
 * level are applied only when both are given.
 */
public class ServiceType {

	/**
	 * The kinds of basemap. Each names the URLs of the tiled map services it is made of, bottom
	 * first; OpenStreetMap has its own layer instead.
	 */
	public enum ServiceKind {
		STREETS("World_Street_Map"),
		TOPO("World_Topo_Map"),
		SATELLITE("World_Imagery"),
		HYBRID("World_Imagery", "Reference/World_Boundaries_and_Places"),
		GRAY("Canvas/World_Light_Gray_Base", "Canvas/World_Light_Gray_Reference"),
		OCEANS("Ocean_Basemap"),
		NATIONAL_GEOGRAPHIC("NatGeo_World_Map"),
		OSM();

		private static final String SERVICES = "http://services.arcgisonline.com/ArcGIS/rest/services/";

		private final String[] services;

		ServiceKind(String... services) {
			this.services = services;
		}

		public String[] getUrls() {
			String[] urls = new String[services.length];
			for (int i = 0; i < services.length; i++) {
				urls[i] = SERVICES + services[i] + "/MapServer";
			}
			return urls;
		}

		/**
		 * The kind with the given name, ignoring case and spaces; TOPO for an unknown name.
		 */
		public static ServiceKind fromName(String name) {
			String key = name == null ? "" : name.replace(" ", "_");
			for (ServiceKind kind : values()) {
				if (kind.name().equalsIgnoreCase(key)) {
					return kind;
				}
			}
			return TOPO;
		}
	}

	final ServiceKind kind;
	double centerLat = Double.NaN;
	double centerLon = Double.NaN;
	int zoomLevel = -1;
	/** True until both a center and a zoom level are given. */
	boolean invalid = true;

	public ServiceType(ServiceKind kind) {
		this.kind = kind;
	}

	public void setCenter(double lat, double lon) {
		centerLat = lat;
		centerLon = lon;
		invalid = Double.isNaN(centerLat) || Double.isNaN(centerLon) || zoomLevel < 0;
	}

	public void setZoomLevel(int zoomLevel) {
		this.zoomLevel = zoomLevel;
		invalid = Double.isNaN(centerLat) || Double.isNaN(centerLon) || zoomLevel < 0;
	}
}
