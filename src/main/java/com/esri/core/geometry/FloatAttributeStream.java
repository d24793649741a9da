package com.esri.core.geometry;

final class FloatAttributeStream extends AttributeStreamBase {
  FloatAttributeStream(int size) {
    super(size, 0);
  }

  FloatAttributeStream(int size, float value) {
    super(size, value);
  }

  @Override
  double narrow(double v) {
    return (float) v;
  }

  @Override
  AttributeStreamBase create(int size) {
    return new FloatAttributeStream(size);
  }
}
