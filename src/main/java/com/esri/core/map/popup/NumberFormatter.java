package com.esri.core.map.popup;

import java.text.NumberFormat;

/**
 * A field formatter for number field sub types.
 * 
 */
public class NumberFormatter extends FieldFormat {

  /**
   * Shared by every format call. NumberFormat is not synchronized, so one formatter should not
   * format from several threads at once.
   */
  NumberFormat numberFormat = null;

  /**
   * Constructs a NumberFormatter with the default number format of the current locale.
   */
  public NumberFormatter() {
    super();
    numberFormat = NumberFormat.getInstance();
  }


  /**
   * Constructs a NumberFormatter with the specified maximum fraction digit and grouping.
   * 
   * @param nFraction
   *          the maximum number of digits allowed in the fraction portion of a number.
   * @param grouping
   *          if the grouping should be used or not.
   */
  public NumberFormatter(int nFraction, boolean grouping) {
    this();
    numberFormat.setGroupingUsed(grouping);
    // Minimum and maximum are set equal so every value shows exactly nFraction digits. With 2 and
    // grouping, 1234.5 becomes "1,234.50" in an English locale and 3 becomes "3.00".
    numberFormat.setMaximumFractionDigits(nFraction);
    numberFormat.setMinimumFractionDigits(nFraction);

  }

  /**
   * Gets the maximum number of digits allowed in the fraction portion of a number.
   * 
   * @return maximum number of digits allowed in the fraction portion of a number.
   */
  public int getFractionDigits() {
    return numberFormat.getMaximumFractionDigits();
  }

  /**
   * Sets the maximum number of digits allowed in the fraction portion of a number.
   * 
   * @param maximumFractionDigits
   *          maximum number of digits allowed in the fraction portion of a number.
   */
  public void setFractionDigits(int maximumFractionDigits) {
    // The minimum is raised too, so shorter fractions are padded with zeros.
    numberFormat.setMaximumFractionDigits(maximumFractionDigits);
    numberFormat.setMinimumFractionDigits(maximumFractionDigits);
  }

  /**
   * Checks if the grouping is used.
   * 
   * @return true if grouping is used.
   */
  public boolean isGrouping() {
    return numberFormat.isGroupingUsed();
  }

  /**
   * Set whether grouping is used or not.
   * 
   * @param isGrouping
   *          if true, set the grouping is used.
   */
  public void setGrouping(boolean isGrouping) {
    numberFormat.setGroupingUsed(isGrouping);
  }

  @Override
  public String format(Object o) {
    String result;
    // Non-numbers are printed as they are, and null becomes "null".
    if (!(o instanceof Number)) {
      result = String.valueOf(o);
    } else {
      Number number = (Number) o;
      // Doubles always take the double path. Other numbers with no fractional part go through
      // long, so a Long above 2^53 such as 9007199254740993 is not rounded by conversion to
      // double.
      if ((o instanceof Double) || (number.doubleValue() != number.longValue()))
        result = numberFormat.format(number.doubleValue());
      else
        result = numberFormat.format(number.longValue());
    }
    return result;
  }

}
