package com.esri.core.internal.util;

import com.esri.core.geometry.Polyline;

/**
 * Decodes the compressed geometry of route directions: a run of signed base-32 numbers
 * ("+1m91-6fkfr+202tp..."). The first is the coordinate multiplier, then come the x and y
 * differences from the previous vertex, scaled by it. The newer form starts with 0, a version
 * and flags before the multiplier; its z and m parts, after '|', are not read.
 */
public final class CompressedGeometryDecoder {

  private CompressedGeometryDecoder() {
  }

  /**
   * The line the text describes; null for null or empty text.
   */
  public static Polyline decode(String compressed) {
    if (compressed == null || compressed.length() == 0) {
      return null;
    }
    int end = compressed.indexOf('|');
    String xy = end < 0 ? compressed : compressed.substring(0, end);
    int[] pos = { 0 };
    long first = next(xy, pos);
    double multiplier;
    if (first == 0) {
      next(xy, pos); // version
      next(xy, pos); // flags
      multiplier = next(xy, pos);
    } else {
      multiplier = first;
    }
    Polyline line = new Polyline();
    long x = 0, y = 0;
    boolean started = false;
    while (pos[0] < xy.length()) {
      x += next(xy, pos);
      y += next(xy, pos);
      if (started) {
        line.lineTo(x / multiplier, y / multiplier);
      } else {
        line.startPath(x / multiplier, y / multiplier);
        started = true;
      }
    }
    return line;
  }

  /** Reads the signed base-32 number at pos[0] and moves pos[0] past it. */
  private static long next(String s, int[] pos) {
    int i = pos[0];
    if (i >= s.length()) {
      return 0;
    }
    boolean negative = s.charAt(i) == '-';
    if (s.charAt(i) == '+' || negative) {
      i++;
    }
    long value = 0;
    while (i < s.length() && s.charAt(i) != '+' && s.charAt(i) != '-') {
      value = value * 32 + Character.digit(s.charAt(i), 32);
      i++;
    }
    pos[0] = i;
    return negative ? -value : value;
  }
}
