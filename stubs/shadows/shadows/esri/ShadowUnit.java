// Stand-in for the SDK's native geometry core: the natives of com.esri.core.geometry.Unit, served
// from the unit table in EsriUnits.
package shadows.esri;

import com.esri.core.geometry.Unit;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Unit.class)
public class ShadowUnit {

  @Implementation
  protected static int nativeGetUnitType(int wkid) {
    return EsriUnits.type(wkid);
  }

  @Implementation
  protected static double nativeGetUnitToBaseFactor(int wkid) {
    return EsriUnits.factor(wkid);
  }

  /** The unit of a spatial reference's WKT, as the JSON that Unit.fromJson reads. */
  @Implementation
  protected static String nativeGetUnitJson(String wkt) {
    int wkid = EsriUnits.fromWkt(wkt);
    if (wkid < 0)
      return "{}";
    return "{\"id\":" + wkid + ",\"name\":\"" + EsriUnits.text(wkid, 3) + "\",\"display_name\":\""
        + EsriUnits.text(wkid, 4) + "\",\"plural_display_name\":\"" + EsriUnits.text(wkid, 5)
        + "\",\"abbreviation_name\":\"" + EsriUnits.text(wkid, 6) + "\",\"base_factor\":" + EsriUnits.factor(wkid) + "}";
  }
}
