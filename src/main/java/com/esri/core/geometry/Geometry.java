/*
 * Abstract base for geometries that holds the attribute descriptor, a write-lock marker kept in
 * refCount, tests on the bits of a type code, and the hook that serializes through
 * GeometrySerialProxy. Each attribute change first calls lockForWrite. It then builds a new
 * descriptor with GeometryFactory and tells the subclass through removeAttribute or
 * onAttributeAdded. Type codes carry flag bits that the static methods isZ, isM, isId, isNormal,
 * isExtended and isSingle test.
 */
package com.esri.core.geometry;

import java.io.ObjectStreamException;
import java.io.Serializable;

abstract public class Geometry implements Serializable
{
	private static final long SERIAL_VERSION = 2 ;
	
	abstract Coordinate createCursor(int index, int type) ;
	abstract void setPathAttributes(GeometryVisitor geometryVisitor) ;
	abstract void setTopology(Rectangle rect) ;	
	abstract void removeAttribute(int attribute) ;
	abstract void onAttributeAdded(int attribute) ;
	abstract void onWrite(EnvelopeImpl envelopeImpl) ;

	abstract Geometry newInstance();

	protected AttributeDescriptor attributes = null;

	AttributeDescriptor getAttributes() 
	{
		return attributes ;
	}

	/**
	 * Replaces the whole descriptor. Semantics 0 to 9 that newAttributes lacks are dropped through
	 * removeAttribute while the old descriptor is still installed. Semantics that are new are
	 * reported through onAttributeAdded after the swap, so each callback sees the descriptor that
	 * matches it. Passing the current descriptor does nothing beyond taking the lock.
	 */
	void setAttributes(AttributeDescriptor newAttributes) 
	{
		lockForWrite();

		if (newAttributes == attributes)
			return;

		for (int i = 0; i < 10; i++)
		{
			if (attributes.hasAttribute(i)) 
			{
				if (!newAttributes.hasAttribute(i))
					removeAttribute(i);
			}
		}
		AttributeDescriptor oldAttributes = attributes;
		attributes = newAttributes;

		for (int i = 0; i < 10; i++)
		{
			if (!oldAttributes.hasAttribute(i)) 
			{
				if (newAttributes.hasAttribute(i))	
					onAttributeAdded(i);
			}
		}
	}

	/**
	 * Only adds, never removes: each semantic in newAttributes that this geometry lacks is added
	 * to a copy of the current descriptor, and onAttributeAdded fires for each one. The factory is
	 * created lazily on the first missing semantic, so when nothing is missing the descriptor
	 * stays as it is.
	 */
	void mergeAttributes(AttributeDescriptor newAttributes) 
	{
		lockForWrite();

		if (newAttributes == attributes)
			return;

		boolean created = false;
		GeometryFactory gf = null;
		for (int i = 0; i < 10; i++) 
		{
			if (!attributes.hasAttribute(i)) 
			{
				if (newAttributes.hasAttribute(i)) 
				{
					if (!created) 
					{
						created = true;
						gf = new GeometryFactory(attributes);
					}
					gf.addAttribute(i);
				}
			}
		}
		if (created) 
		{
			AttributeDescriptor oldAttributes = attributes;
			attributes = gf.build();

			for (int i = 0; i < 10; i++) 
			{
				if (!oldAttributes.hasAttribute(i)) 
				{
					if (attributes.hasAttribute(i))
						onAttributeAdded(i);
				}
			}
		}
	}

	boolean hasAttribute(int semantics) 
	{
		return getAttributes().hasAttribute(semantics);
	}

	void setAttribute(int semantics)
	{
		lockForWrite();

		if (!attributes.hasAttribute(semantics)) 
		{
			GeometryFactory gf = new GeometryFactory(attributes);
			gf.addAttribute(semantics);
			attributes = gf.build();
			onAttributeAdded(semantics);
		}
	}

	void clearAttribute(int semantics) 
	{
		lockForWrite();

		if (!attributes.hasAttribute(semantics))
			return;

		GeometryFactory gf = new GeometryFactory(attributes);
		gf.removeAttribute(semantics);

		// The subclass drops its data for the semantic while the old descriptor, which still lists
		// it, is installed; the new descriptor replaces it only afterwards.
		removeAttribute(semantics);

		attributes = gf.build();
	}

	void resetAttributes() 
	{
		setAttributes(GeometryFactory.getDefaultDescriptor());
	}

	void writeTo(EnvelopeImpl dst) 
	{
		onWrite(dst);
	}

	void readFrom(Rectangle src) 
	{
		setTopology(src);
	}

	public abstract boolean isEmpty() ;

	public double getX() 
	{
		return 0.0d ;		
	}

	public double getY() 
	{
		return 0.0d ;		
	}

	public abstract void setEmpty() ;

	public abstract GeometryType getType() ;

	public abstract void queryEnvelope(Envelope env) ;

	protected Object getImpl() 
	{
		throw new RuntimeException("invalid call");
	}

	void enableZ()
	{
		setAttribute(1);
	}

	boolean hasZ()
	{
		return this.hasAttribute(1);
	}

	void enableM()
	{
		setAttribute(2);
	}

	boolean hasM() 
	{
		return this.hasAttribute(2);
	}

	void enableId()
	{
		setAttribute(3);
	}

	boolean hasId() 
	{
		return this.hasAttribute(3);
	}

	// Maps type code bits 10-11 to 0 for point types, 1 for line types and 2 for area types.
	public static int getCoordinateStride(int index)
	{
		return ((index & 0xc00) >> 10) + 1 >> 1;
	}

	public static boolean isZ(int index) 
	{
		return (index & 0x200) != 0;
	}

	public static boolean isM(int index) 
	{
		return (index & 0x400) != 0;
	}

	public static boolean isId(int index) 
	{
		return (index & 0x800) != 0;
	}

	public static boolean isNormal(int index) 
	{
		return (index & 0x1000) != 0;
	}

	public static boolean isExtended(int type) 
	{
		return (type & 0x2000) != 0;
	}

	public static boolean isSingle(int type) 
	{
		return (type & 0x4000) != 0;
	}

	/**
	 * Each code combines flag bits from GeometryFlags with a low type number. For example,
	 * POLYLINE 25607 is 0x6407, which sets FLAG_SINGLE 0x4000 and FLAG_EXTENDED 0x2000, while
	 * MULTIPOINT 8710 is 0x2206, which sets FLAG_EXTENDED only.
	 */
	public enum GeometryType 
	{
		UNKNOWN(0),
		POINT(513),
		LINE(5122),
		ENVELOPE(3077),
		MULTIPOINT(8710),
		POLYLINE(25607),
		POLYGON(27656);

		private int code;

		public int getCode() 
		{
			return code;
		}

		private GeometryType(int code) 
		{
			this.code = code;
		}
	}
	
	enum Intensity 
	{
		enumMild,
		enumMedium,
		enumHot
	}

	Geometry() 
	{
	}

	public Geometry copy() 
	{
		Geometry g = newInstance();
		copyTo(g);
		return g;
	}

	static Geometry copyOf(Geometry src)
	{
		Geometry dst = src.newInstance();
		src.copyTo(dst);

		return dst;
	}

	public abstract void copyTo(Geometry geometry) ;
	public abstract void setCoordinateSequence(Transformer coordinate2) ;
	
	public abstract boolean isValid() ;
	public abstract int getPointCount() ;
		
	/**
	 * Clears the sign bit of refCount in place and returns the rest, which also removes the marker
	 * that lockForWrite sets: 0 becomes 0x80000001 after locking and reads back as 1.
	 */
	public int getReferenceCount() 
	{
		refCount &= 0x7FFFFFFF;

		return refCount;
	}

	protected volatile int refCount = 0;

	/**
	 * Makes refCount negative to mark a write; any later call sees the negative value and returns,
	 * so repeated attribute edits subtract only once.
	 */
	synchronized void lockForWrite()
	{
		if (refCount < 0)
			return;

		refCount -= Integer.MAX_VALUE;
	}

	static interface GeometryTypeCodes 
	{
		int UNKNOWN = 0;

		int POINT = 513;

		int LINE = 5122;
		int LINE_Z = 5123;
		int LINE_M = 5124;

		int ENVELOPE = 3077;

		int MULTIPOINT = 8710;

		int POLYLINE = 25607;
		int POLYGON = 27656;
	}

	private static interface GeometryFlags 
	{
		int FLAG_Z = 512;
		int FLAG_EXTENDED = 8192;
		int FLAG_M = 1024;
		int FLAG_ID = 2048;
		int FLAG_NORMAL = 4096;
		int FLAG_SINGLE = 16384;
	}

	Object writeReplace() throws ObjectStreamException 
	{
		GeometrySerialProxy d = new GeometrySerialProxy();
		d.fillFromGeometry(this);
		return d;
	}
}
