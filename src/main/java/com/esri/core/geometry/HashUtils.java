package com.esri.core.geometry;

final class HashUtils {
  static int hash(double v) {
    long bits = Double.doubleToLongBits(v);
    return (int) (bits ^ (bits >>> 32));
  }

  static int combine(int hash, int value) {
    return hash * 31 + value;
  }

  static int combineDouble(int hash, double value) {
    return combine(hash, hash(value));
  }
}
