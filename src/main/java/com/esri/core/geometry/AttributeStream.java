/*
 * Abstract typed array of geometry attribute values. Static factories map a numeric stream type to
 * a concrete subclass: 0 float, 1 double, 2 int, 3 long, 4 byte, 5 short; any other code raises
 * GeometryException. Callers read and write elements through double, int or long accessors
 * whatever the element type, so each subclass converts values itself. Two flags, finished and
 * touched, are set here and read back through their getters, and finish sets both. Range, copy,
 * buffer and slicing operations are left to each subclass.
 */
package com.esri.core.geometry;

import java.nio.ByteBuffer;

abstract class AttributeStream {
	/**
	 * Set only by finish; nothing in this class clears it.
	 */
	protected boolean finished = false;
	/**
	 * Set by finish or markTouched and never reset here, so it records whether either has been
	 * called since construction.
	 */
	protected boolean touched = false;

	public AttributeStream() {
	}

    public static AttributeStream createDouble(int size) {
        return new DoubleAttributeStream(size);
    }

    public static AttributeStream createDouble(int size, double value) {
        return new DoubleAttributeStream(size, value);
    }

    public static AttributeStream createByte(int size) {
        return new ByteAttributeStream(size);
    }

    public static AttributeStream createByte(int size, byte value) {
        return new ByteAttributeStream(size, value);
    }

	public static AttributeStream createInt(int size) {
		// the int stream type is fixed (2)
		switch (2) {
		case 2:
			return new IntAttributeStream(size);

		case 3:
			return new LongAttributeStream(size);

		default:
			throw new GeometryException("Internal Error");
		}
	}

	public static AttributeStream createInt(int size, int value) {
		// the int stream type is fixed (2)
		switch (2) {
		case 2:
			return new IntAttributeStream(size, value);

		case 3:
			return new LongAttributeStream(size, value);

		default:
			throw new GeometryException("Internal Error");
		}
	}

    /**
     * Allocates one element per component per vertex and fills every element with the semantics'
     * default value. For example, a semantics with 2 components and size 10 gives a 20-element
     * stream of the type AttributeDescriptor reports.
     */
    public static AttributeStream createScaled(int semantics, int size) {
        int s = size * AttributeDescriptor.getComponentCount(semantics);
        AttributeStream result = AttributeStream.createWithValue(
                AttributeDescriptor.getStreamType(semantics), s, AttributeDescriptor.getDefaultValue(semantics));
        return result;
    }
    
    public static AttributeStream create(int stream_type, int size)
    {
        AttributeStream stream = null;

        switch (stream_type)
        {
        case 0:
        	stream = new FloatAttributeStream(size);
            break;
        case 1:
        	stream = new DoubleAttributeStream(size);
            break;
        case 4:
        	stream = new ByteAttributeStream(size);
            break;
        case 5:
        	stream = new ShortAttributeStream(size);
            break;
        case 2:
        	stream = new IntAttributeStream(size);
            break;
        case 3:
        	stream = new LongAttributeStream(size);
            break;
        	default:
        	{
        		throw new GeometryException("Internal Error");
        	}
        }
        return stream;
    }
    
    /**
     * The double value is narrowed with a Java cast to the element type. A fill value of 2.7
     * therefore becomes 2 in an int, long, short or byte stream.
     */
    public static AttributeStream createWithValue(int stream_type, int size, double value)
    {
    	AttributeStream stream = null;
        switch (stream_type)
        {
        case 0:
        	stream = new FloatAttributeStream(size, (float) value);
            break;
        case 1:
        	stream = new DoubleAttributeStream(size, value);
            break;
        case 4:
        	stream = new ByteAttributeStream(size, (byte) value);
            break;
        case 5:
        	stream = new ShortAttributeStream(size, (short) value);
            break;
        case 2:
        	stream = new IntAttributeStream(size, (int) value);
            break;
        case 3:
        	stream = new LongAttributeStream(size, (long) value);
            break;
        default:
        	throw new GeometryException("Internal Error");
        }
        
        return stream;
    }
    
    /**
     * Marks the stream touched as well as finished, so isTouched is true after finish even without
     * a call to markTouched.
     */
    public void finish()
    {
      finished = true;
      touched = true;
    }
    
    public boolean isFinished()
    {
      return finished;
    }
    
    public void markTouched()
    {
      touched = true;
    }
    
    public boolean isTouched()
    {
      return touched;
    }

	public abstract double getDouble(int index);

	public abstract int getInt(int index);

	public abstract void setDouble(int index, double v);

	public abstract void setInt(int index, int v);

	abstract public void fillInt(int value, int count, int index);

	abstract public void fillDouble(double value, int count, int index);

	abstract public void insertRange(int index, double value, int count, int validSize);

	abstract public void setDoubleValue(int attr_ord, double value);
	abstract public void setIntRange(int value, int start, int count);


	abstract public int compareRange(int range_index_left, int range_start_right, int range_count);

	abstract public void copyFrom(
		int start_dst,
		int count,
		AttributeStream attrStrm,
		int start_src, 
		boolean backward,
		int origCount);
	 
	 abstract public void copyFrom(
	     int start_dst,
		    AttributeStream attrStrm,
	    int start_source_min, 
		    int start_source_max, 
	    boolean reverse,
		    int orig_count,
		    int add_count);

	abstract public void copyFrom(AttributeStream src, int index_src, int index_dst,
			boolean reverse, int count);

	abstract public int getCapacity();
	
	abstract public void setPoint(int index, Point pt, int start, int count);

	
    
	public abstract void readFromBuffer(int start, int count, ByteBuffer bb,
			int positionBits, boolean bInterleaved);

	public abstract void writeToBuffer(int start, int count, ByteBuffer bb,
			int positionBits, boolean bInterleaved);

	abstract public boolean rangeEquals(AttributeStream o, int rangeStart, int count);
	
	public abstract long getLong(int index);

    /**
     * Stores the flag in element 0, through setNotNull for true and setNull for false; what those
     * write depends on the subclass.
     */
    void writeBoolean(boolean b)
    {
        if (b)
        	setNotNull(0);
        else
        	setNull(0);
    }
    
    abstract public void setNotNull(int index);
    abstract public void setLong(int index, long v);
    abstract public void setNull(int index);
	abstract public int getSize();

    public abstract AttributeStream slice(int max_size);

}
