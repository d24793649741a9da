package com.esri.core.geometry;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * The storage shared by the typed attribute streams: values are kept as doubles and narrowed to the
 * stream's type on every write.
 */
abstract class AttributeStreamBase extends AttributeStream {
  double[] data;
  int size;

  AttributeStreamBase(int size, double value) {
    data = new double[Math.max(size, 4)];
    this.size = size;
    Arrays.fill(data, 0, size, narrow(value));
  }

  /** The value as this stream's type stores it. */
  abstract double narrow(double v);

  /** An empty stream of the same type. */
  abstract AttributeStreamBase create(int size);

  public int size() {
    return size;
  }

  void resize(int newSize) {
    if (newSize > data.length)
      data = Arrays.copyOf(data, Math.max(newSize, data.length * 2));
    if (newSize > size)
      Arrays.fill(data, size, newSize, 0);
    size = newSize;
  }

  void add(double v) {
    resize(size + 1);
    data[size - 1] = narrow(v);
  }

  @Override public double getDouble(int index) { return data[index]; }
  @Override public int getInt(int index) { return (int) data[index]; }
  @Override public long getLong(int index) { return (long) data[index]; }
  @Override public void setDouble(int index, double v) { data[index] = narrow(v); }
  @Override public void setInt(int index, int v) { data[index] = narrow(v); }
  @Override public void setLong(int index, long v) { data[index] = narrow(v); }
  @Override public void setDoubleValue(int index, double value) { setDouble(index, value); }
  @Override public void setNotNull(int index) { data[index] = 1; }
  @Override public void setNull(int index) { data[index] = 0; }
  @Override public int getSize() { return size; }
  @Override public int getCapacity() { return data.length; }

  @Override
  public void fillInt(int value, int count, int index) {
    fillDouble(value, count, index);
  }

  @Override
  public void fillDouble(double value, int count, int index) {
    if (index + count > size)
      resize(index + count);
    Arrays.fill(data, index, index + count, narrow(value));
  }

  @Override
  public void setIntRange(int value, int start, int count) {
    fillDouble(value, count, start);
  }

  @Override
  public void insertRange(int index, double value, int count, int validSize) {
    resize(Math.max(size, validSize + count));
    System.arraycopy(data, index, data, index + count, validSize - index);
    Arrays.fill(data, index, index + count, narrow(value));
  }

  @Override
  public int compareRange(int left, int right, int count) {
    for (int i = 0; i < count; i++) {
      int c = Double.compare(data[left + i], data[right + i]);
      if (c != 0)
        return c;
    }
    return 0;
  }

  @Override
  public boolean rangeEquals(AttributeStream o, int rangeStart, int count) {
    for (int i = rangeStart; i < rangeStart + count; i++)
      if (Double.compare(data[i], o.getDouble(i)) != 0)
        return false;
    return true;
  }

  /** Copies count values from src; backward reverses the order of groups of stride values. */
  @Override
  public void copyFrom(int start_dst, int count, AttributeStream src, int start_src, boolean backward, int stride) {
    if (start_dst + count > size)
      resize(start_dst + count);
    int g = stride > 0 ? stride : 1;
    double[] tmp = new double[count];
    for (int i = 0; i < count; i++)
      tmp[i] = src.getDouble(start_src + i);
    for (int i = 0; i < count; i++) {
      int j = backward ? (count / g - 1 - i / g) * g + i % g : i;
      data[start_dst + i] = narrow(tmp[j]);
    }
  }

  @Override
  public void copyFrom(int start_dst, AttributeStream src, int start_source_min, int start_source_max,
      boolean reverse, int stride, int add_count) {
    copyFrom(start_dst, start_source_max - start_source_min, src, start_source_min, reverse, stride);
  }

  @Override
  public void copyFrom(AttributeStream src, int index_src, int index_dst, boolean reverse, int count) {
    copyFrom(index_dst, count, src, index_src, reverse, 1);
  }

  /** Writes the point's components start..start+count-1 from index on. */
  @Override
  public void setPoint(int index, Point pt, int start, int count) {
    if (index + count > size)
      resize(index + count);
    for (int i = 0; i < count; i++)
      data[index + i] = narrow(pt.coords[start + i]);
  }

  /** Reads count doubles from the buffer's byte offset position. */
  @Override
  public void readFromBuffer(int start, int count, ByteBuffer bb, int position, boolean interleaved) {
    if (start + count > size)
      resize(start + count);
    for (int i = 0; i < count; i++)
      data[start + i] = narrow(bb.getDouble(position + i * 8));
  }

  @Override
  public void writeToBuffer(int start, int count, ByteBuffer bb, int position, boolean interleaved) {
    for (int i = 0; i < count; i++)
      bb.putDouble(position + i * 8, data[start + i]);
  }

  @Override
  public AttributeStream slice(int max_size) {
    AttributeStreamBase s = create(Math.min(size, max_size));
    System.arraycopy(data, 0, s.data, 0, s.size);
    return s;
  }
}
