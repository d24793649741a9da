// Stand-in for the SDK's native geometry core: the natives of com.esri.core.geometry.AreaUnit, served
// from the unit table in EsriUnits.
package shadows.esri;

import com.esri.core.geometry.AreaUnit;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AreaUnit.class)
public class ShadowAreaUnit {

  @Implementation
  protected static String nativeGetName(int wkid) {
    return EsriUnits.text(wkid, 3);
  }

  @Implementation
  protected static String nativeGetDisplayName(int wkid) {
    return EsriUnits.text(wkid, 4);
  }

  @Implementation
  protected static String nativeGetPluralDisplayName(int wkid) {
    return EsriUnits.text(wkid, 5);
  }

  @Implementation
  protected static String nativeGetAbbreviation(int wkid) {
    return EsriUnits.text(wkid, 6);
  }

  @Implementation
  protected static int nativeGetID(int wkid) {
    return EsriUnits.id(wkid);
  }

  @Implementation
  protected static boolean nativeEquals(int wkid1, int wkid2) {
    return EsriUnits.same(wkid1, wkid2);
  }
}
