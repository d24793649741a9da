package com.esri.core.geometry;

final class LongAttributeStream extends AttributeStreamBase {
  LongAttributeStream(int size) {
    super(size, 0);
  }

  LongAttributeStream(int size, long value) {
    super(size, value);
  }

  @Override
  double narrow(double v) {
    return (long) v;
  }

  @Override
  AttributeStreamBase create(int size) {
    return new LongAttributeStream(size);
  }
}
