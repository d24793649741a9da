/*
 * Formats popup date values with a SimpleDateFormat whose pattern is picked from a fixed set of
 * named styles. The no-argument constructor starts with the platform-default pattern. Choosing a
 * style, through the enum constructor or setDateFormat, rewrites that same formatter's pattern and
 * records the style, which FieldFormat.toJson later writes out. format then accepts epoch
 * milliseconds or Date objects.
 */
package com.esri.core.map.popup;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatValue extends FieldFormat {
  public enum DateFormatType {
    SHORTDATE, SHORTDATELE, LONGMONTHDAYYEAR, DAYSHORTMONTHYEAR, LONGDATE, SHORTDATELONGTIME, SHORTDATELELONGTIME, SHORTDATESHORTTIME, SHORTDATELESHORTTIME, SHORTDATESHORTTIME24, SHORTDATELESHORTTIME24, SHORTMONTHYEAR, LONGMONTHYEAR, YEAR;
    
    /**
     * Matches case-insensitively against constant names, so "shortDate" gives SHORTDATE; null or
     * an unknown name returns null.
     */
    public static DateFormatType fromName(String name) {
      DateFormatType result = null;
      if (name != null) {
        DateFormatType[] allTypes = DateFormatType.values();
        for (DateFormatType type : allTypes) {
          if (name.equalsIgnoreCase(type.toString())) {
            result = type;
            break;
          }
        }
      }
      
      return result;
    }
  }

  /**
   * Used by every format call and reconfigured in place by setDateFormat; setFormatter replaces it
   * without changing dateFormat.
   */
  SimpleDateFormat formatter = null;
  DateFormatType dateFormat = null;

  public DateFormatValue() {
    super();
    formatter =  new SimpleDateFormat();
  }
  
  public DateFormatValue(DateFormatType dFormat) {
    this();
    setDateFormat(dFormat);
  }

  public SimpleDateFormat getFormatter() {
    return formatter;
  }

  public void setFormatter(SimpleDateFormat formatter) {
    this.formatter = formatter;
  }

  public void setDateFormat(DateFormatType dFormat) {
    // dFormat must be non-null, since switching on a null enum throws NullPointerException before
    // dateFormat is set.
    switch (dFormat) {
      case SHORTDATE:
        formatter.applyPattern("MM/dd/yyyy");
        break;

      case SHORTDATELE:
        formatter.applyPattern("dd/MM/yyyy");
        break;
        
      case LONGMONTHDAYYEAR:
        formatter.applyPattern("MMMM dd, yyyy");
        break;

      case DAYSHORTMONTHYEAR:
        formatter.applyPattern("dd MMM yyyy");
        break;

      case LONGDATE:
        formatter.applyPattern("EEEE, MMMM dd, yyyy");
        break;

      case SHORTDATELONGTIME:
        formatter.applyPattern("MM/dd/yyyy h:mm:ss a");
        break;

      case SHORTDATELELONGTIME:
        formatter.applyPattern("dd/MM/yyyy h:mm:ss a");
        break;

      case SHORTDATESHORTTIME:
        formatter.applyPattern("MM/dd/yyyy h:mm a");
        break;

      case SHORTDATELESHORTTIME:
        formatter.applyPattern("dd/MM/yyyy h:mm a");
        break;

      case SHORTDATESHORTTIME24:
        formatter.applyPattern("MM/dd/yyyy HH:mm");
        break;

      case SHORTDATELESHORTTIME24:
        formatter.applyPattern("dd/MM/yyyy HH:mm");
        break;

      case SHORTMONTHYEAR:
        formatter.applyPattern("MMM yyyy");
        break;

      case LONGMONTHYEAR:
        formatter.applyPattern("MMMM yyyy");
        break;

      case YEAR:
        formatter.applyPattern("yyyy");
        break;

      default:
        break;
    }
    dateFormat = dFormat;
  }

  @Override
  public String format(Object o) {
    if (o == null) {
      return "";
    }

    // A Long is taken as milliseconds since the epoch, so 0L formats as the epoch instant in the
    // formatter's time zone.
    if (o instanceof Long) {
      return formatter.format(new Date((Long) o));
    }

    if (o instanceof Date) {
      return formatter.format((Date) o);
    }
    // Anything else, such as a String, is returned unformatted via toString.
    return o.toString();
  }
}
