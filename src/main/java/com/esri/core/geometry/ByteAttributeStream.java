package com.esri.core.geometry;

final class ByteAttributeStream extends AttributeStreamBase {
  ByteAttributeStream(int size) {
    super(size, 0);
  }

  ByteAttributeStream(int size, byte value) {
    super(size, value);
  }

  @Override
  double narrow(double v) {
    return (byte) v;
  }

  @Override
  AttributeStreamBase create(int size) {
    return new ByteAttributeStream(size);
  }

  byte read(int index) {
    return (byte) data[index];
  }

  void write(int index, byte v) {
    data[index] = v;
  }
}
