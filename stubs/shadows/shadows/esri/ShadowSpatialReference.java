// Stand-in for the SDK's native geometry core: the natives of
// com.esri.core.geometry.SpatialReference for the references EsriSpatialReferences knows (WGS 84
// and Web Mercator). Unknown references give -1, null or NaN.
package shadows.esri;

import com.esri.core.geometry.SpatialReference;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SpatialReference.class)
public class ShadowSpatialReference {

  @Implementation
  protected static int nativeGetWKID(String wkt) {
    return EsriSpatialReferences.resolve(-1, wkt);
  }

  @Implementation
  protected static String nativeGetWKT(int wkid) {
    return EsriSpatialReferences.wkt(wkid);
  }

  @Implementation
  protected static int nativeGetCoordinateSystemType(int wkid) {
    return EsriSpatialReferences.kind(wkid);
  }

  @Implementation
  protected static int nativeGetCoordinateSystemTypeFromWKT(String wkt) {
    return EsriSpatialReferences.kind(EsriSpatialReferences.resolve(-1, wkt));
  }

  /** 9102 (degree) for WGS 84, 9001 (meter) for Web Mercator, -1 otherwise. */
  @Implementation
  protected static int nativeGetUnit(int wkid) {
    int k = EsriSpatialReferences.kind(wkid);
    return k == EsriSpatialReferences.GEOGRAPHIC ? 9102 : k == EsriSpatialReferences.PROJECTED ? 9001 : -1;
  }

  @Implementation
  protected static int nativeGetLatestID(int wkid) {
    return wkid == 102100 ? 3857 : wkid == 102113 ? 3785 : EsriSpatialReferences.kind(wkid) == 0 ? -1 : wkid;
  }

  @Implementation
  protected static int nativeGetOldID(int wkid) {
    return wkid == 3857 ? 102100 : wkid == 3785 ? 102113 : EsriSpatialReferences.kind(wkid) == 0 ? -1 : wkid;
  }

  @Implementation
  protected static int nativeGetLatestIDFromWKT(String wkt) {
    return nativeGetLatestID(EsriSpatialReferences.resolve(-1, wkt));
  }

  @Implementation
  protected static int nativeGetOldIDFromWKT(String wkt) {
    return nativeGetOldID(EsriSpatialReferences.resolve(-1, wkt));
  }

  /** The XY tolerance: 1 mm, or its size in degrees at the equator. */
  @Implementation
  protected static double nativeGetTolerance(int wkid, int type) {
    int k = EsriSpatialReferences.kind(wkid);
    return k == EsriSpatialReferences.PROJECTED ? 0.001
        : k == EsriSpatialReferences.GEOGRAPHIC ? Math.toDegrees(0.001 / EsriSpatialReferences.R) : Double.NaN;
  }

  @Implementation
  protected static int nativeGetGCS(int wkid) {
    return EsriSpatialReferences.kind(wkid) == 0 ? -1 : 4326;
  }

  @Implementation
  protected static double[] nativeGetPannableExtent(int wkid) {
    int k = EsriSpatialReferences.kind(wkid);
    double m = EsriSpatialReferences.MERCATOR_MAX;
    return k == EsriSpatialReferences.PROJECTED ? new double[] { -m, -m, m, m }
        : k == EsriSpatialReferences.GEOGRAPHIC ? new double[] { -180, -90, 180, 90 } : null;
  }

  /** Grid north is true north in both references. */
  @Implementation
  protected static double nativeGetConvergenceAngle(double x, double y, int wkid) {
    return EsriSpatialReferences.kind(wkid) == 0 ? Double.NaN : 0;
  }
}
