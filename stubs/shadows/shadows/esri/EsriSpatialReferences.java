// Stand-in for the SDK's native geometry core (used by the shadows in this package): the spatial
// references it knows, WGS 84 geographic (4326) and Web Mercator (102100, 102113, 3857, 3785), and
// the spherical Web Mercator projection between them.
package shadows.esri;

final class EsriSpatialReferences {
  static final int GEOGRAPHIC = 1, PROJECTED = 2;
  static final double R = 6378137.0;
  static final double MAX_LAT = 85.0511287798066;
  static final double MERCATOR_MAX = Math.PI * R;

  static final String WKT_4326 = "GEOGCS[\"GCS_WGS_1984\",DATUM[\"D_WGS_1984\",SPHEROID[\"WGS_1984\",6378137.0,298.257223563]],"
      + "PRIMEM[\"Greenwich\",0.0],UNIT[\"Degree\",0.0174532925199433]]";
  static final String WKT_102100 = "PROJCS[\"WGS_1984_Web_Mercator_Auxiliary_Sphere\"," + WKT_4326
      + ",PROJECTION[\"Mercator_Auxiliary_Sphere\"],PARAMETER[\"False_Easting\",0.0],PARAMETER[\"False_Northing\",0.0],"
      + "PARAMETER[\"Central_Meridian\",0.0],PARAMETER[\"Standard_Parallel_1\",0.0],PARAMETER[\"Auxiliary_Sphere_Type\",0.0],"
      + "UNIT[\"Meter\",1.0]]";
  static final String WKT_102113 = "PROJCS[\"WGS_1984_Web_Mercator\",GEOGCS[\"GCS_WGS_1984_Major_Auxiliary_Sphere\","
      + "DATUM[\"D_WGS_1984_Major_Auxiliary_Sphere\",SPHEROID[\"WGS_1984_Major_Auxiliary_Sphere\",6378137.0,0.0]],"
      + "PRIMEM[\"Greenwich\",0.0],UNIT[\"Degree\",0.0174532925199433]],PROJECTION[\"Mercator\"],PARAMETER[\"False_Easting\",0.0],"
      + "PARAMETER[\"False_Northing\",0.0],PARAMETER[\"Central_Meridian\",0.0],PARAMETER[\"Standard_Parallel_1\",0.0],"
      + "UNIT[\"Meter\",1.0]]";

  static boolean isMercator(int wkid) {
    return wkid == 102100 || wkid == 102113 || wkid == 3857 || wkid == 3785;
  }

  /** GEOGRAPHIC, PROJECTED or 0 for a reference this core does not know. */
  static int kind(int wkid) {
    return wkid == 4326 ? GEOGRAPHIC : isMercator(wkid) ? PROJECTED : 0;
  }

  /** The WKID of a reference given by WKID, or by WKT when the WKID is not positive; 0 if unknown. */
  static int resolve(int wkid, String wkt) {
    if (wkid > 0)
      return wkid;
    if (wkt == null)
      return 0;
    if (wkt.startsWith("PROJCS[\"WGS_1984_Web_Mercator_Auxiliary_Sphere\""))
      return 102100;
    if (wkt.startsWith("PROJCS[\"WGS_1984_Web_Mercator\""))
      return 102113;
    if (wkt.startsWith("GEOGCS[\"GCS_WGS_1984\""))
      return 4326;
    return 0;
  }

  static String wkt(int wkid) {
    switch (wkid) {
      case 4326: return WKT_4326;
      case 102100: case 3857: return WKT_102100;
      case 102113: case 3785: return WKT_102113;
      default: return null;
    }
  }

  /**
   * Projects x,y pairs in place from one reference to another. Returns false when either reference
   * is unknown.
   */
  static boolean project(double[] xy, int from, int to) {
    int kf = kind(from), kt = kind(to);
    if (kf == 0 || kt == 0)
      return false;
    if (kf == kt)
      return true;
    for (int i = 0; i + 1 < xy.length; i += 2) {
      if (kf == GEOGRAPHIC) {
        double lat = Math.max(-MAX_LAT, Math.min(MAX_LAT, xy[i + 1]));
        xy[i] = R * Math.toRadians(xy[i]);
        xy[i + 1] = R * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2));
      } else {
        xy[i] = Math.toDegrees(xy[i] / R);
        xy[i + 1] = Math.toDegrees(2 * Math.atan(Math.exp(xy[i + 1] / R)) - Math.PI / 2);
      }
    }
    return true;
  }

  private EsriSpatialReferences() {
  }
}
