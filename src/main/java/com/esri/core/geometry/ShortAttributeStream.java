package com.esri.core.geometry;

final class ShortAttributeStream extends AttributeStreamBase {
  ShortAttributeStream(int size) {
    super(size, 0);
  }

  ShortAttributeStream(int size, short value) {
    super(size, value);
  }

  @Override
  double narrow(double v) {
    return (short) v;
  }

  @Override
  AttributeStreamBase create(int size) {
    return new ShortAttributeStream(size);
  }
}
