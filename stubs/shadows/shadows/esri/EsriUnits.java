// Stand-in for the SDK's native geometry core (used by the unit shadows in this package): the
// units it knows by WKID, with their type (0 linear, 1 angular, 2 area), factor to the base unit
// (meter, radian, square meter) and names.
package shadows.esri;

final class EsriUnits {
  private static final Object[][] UNITS = {
      { 9001, 0, 1.0, "Meter", "meter", "meters", "m" },
      { 9002, 0, 0.3048, "Foot", "foot", "feet", "ft" },
      { 9003, 0, 1200.0 / 3937.0, "Foot_US", "US survey foot", "US survey feet", "ftUS" },
      { 9030, 0, 1852.0, "Nautical_Mile", "nautical mile", "nautical miles", "nm" },
      { 9035, 0, 1609.347218694437, "Mile_US", "US survey mile", "US survey miles", "miUS" },
      { 9036, 0, 1000.0, "Kilometer", "kilometer", "kilometers", "km" },
      { 9093, 0, 1609.344, "Statute_Mile", "mile", "miles", "mi" },
      { 9096, 0, 0.9144, "Yard", "yard", "yards", "yd" },
      { 9101, 1, 1.0, "Radian", "radian", "radians", "rad" },
      { 9102, 1, Math.PI / 180, "Degree", "degree", "degrees", "deg" },
      { 9103, 1, Math.PI / 10800, "Minute", "minute", "minutes", "min" },
      { 9104, 1, Math.PI / 648000, "Second", "second", "seconds", "sec" },
      { 9105, 1, Math.PI / 200, "Grad", "grad", "grads", "gr" },
      { 109401, 2, 10000.0, "Hectare", "hectare", "hectares", "ha" },
      { 109402, 2, 4046.8564224, "Acre", "acre", "acres", "ac" },
      { 109404, 2, 1.0, "Square_Meter", "square meter", "square meters", "m2" },
      { 109405, 2, 0.09290304, "Square_Foot", "square foot", "square feet", "ft2" },
      { 109414, 2, 1000000.0, "Square_Kilometer", "square kilometer", "square kilometers", "km2" },
      { 109439, 2, 2589988.110336, "Square_Mile", "square mile", "square miles", "mi2" } };

  private static Object[] find(int wkid) {
    for (Object[] u : UNITS)
      if ((Integer) u[0] == wkid)
        return u;
    return null;
  }

  /** 0 linear, 1 angular, 2 area, -1 unknown. */
  static int type(int wkid) {
    Object[] u = find(wkid);
    return u == null ? -1 : (Integer) u[1];
  }

  /** Factor to the base unit; NaN when unknown. */
  static double factor(int wkid) {
    Object[] u = find(wkid);
    return u == null ? Double.NaN : (Double) u[2];
  }

  /** Field 3 name, 4 display name, 5 plural display name, 6 abbreviation. */
  static String text(int wkid, int field) {
    Object[] u = find(wkid);
    return u == null ? null : (String) u[field];
  }

  static int id(int wkid) {
    return find(wkid) == null ? -1 : wkid;
  }

  static boolean same(int a, int b) {
    return find(a) != null && find(b) != null && type(a) == type(b) && factor(a) == factor(b);
  }

  /** The WKID of the unit named in a WKT's last UNIT["name",factor], or -1. */
  static int fromWkt(String wkt) {
    int at = wkt == null ? -1 : wkt.lastIndexOf("UNIT[\"");
    if (at < 0)
      return -1;
    String name = wkt.substring(at + 6, wkt.indexOf('"', at + 6));
    for (Object[] u : UNITS)
      if (((String) u[3]).equalsIgnoreCase(name))
        return (Integer) u[0];
    return -1;
  }

  private EsriUnits() {
  }
}
