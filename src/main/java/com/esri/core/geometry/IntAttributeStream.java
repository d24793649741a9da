package com.esri.core.geometry;

final class IntAttributeStream extends AttributeStreamBase {
  IntAttributeStream(int size) {
    super(size, 0);
  }

  IntAttributeStream(int size, int value) {
    super(size, value);
  }

  @Override
  double narrow(double v) {
    return (int) v;
  }

  @Override
  AttributeStreamBase create(int size) {
    return new IntAttributeStream(size);
  }

  int read(int index) {
    return (int) data[index];
  }

  int get(int index) {
    return (int) data[index];
  }

  void write(int index, int v) {
    data[index] = v;
  }
}
