package com.esri.core.geometry;

final class DoubleAttributeStream extends AttributeStreamBase {
  DoubleAttributeStream(int size) {
    super(size, 0);
  }

  DoubleAttributeStream(int size, double value) {
    super(size, value);
  }

  @Override
  double narrow(double v) {
    return v;
  }

  @Override
  AttributeStreamBase create(int size) {
    return new DoubleAttributeStream(size);
  }

  double read(int index) {
    return data[index];
  }

  void write(int index, double v) {
    data[index] = v;
  }
}
