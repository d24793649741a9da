/*
 * Serialized form of a Geometry: fillFromGeometry stores the shape-buffer bytes and the type, and
 * readResolve rebuilds a geometry from them when the stream is read. Types with the extended bit
 * also keep the implementation's scale and count. Types with the single bit also keep, for each
 * point, whether flag bit 4 was set. The form subclass is chosen so each extra field exists only
 * for the types that need it.
 */
package com.esri.core.geometry;

import java.io.InvalidObjectException;
import java.io.ObjectStreamException;
import java.io.Serializable;

final class GeometrySerialProxy implements Serializable 
{
	private static final long SERIAL_VERSION = 1 ;
	BaseSerialForm form ;
	
    Object readResolve() throws ObjectStreamException 
    {
    	int i;
        try 
        {
            Geometry g = GeometryEngine.importFromBinary(form.data, form.type);
            // For extended types, scale and count are restored after any flags; the bit-4 flags of
            // a single type are written back only for a non-empty geometry, matching how they were
            // saved.
            if (Geometry.isExtended(g.getType().getCode())) 
            {
                ScalarSerialForm sf = (ScalarSerialForm)form;
                MultiVertexImpl impl = (MultiVertexImpl)(g.getImpl());
                if (!g.isEmpty() && Geometry.isSingle(g.getType().getCode())) 
                {
                    FlaggedSerialForm ff = (FlaggedSerialForm)form;
                    MultiPathImpl multiPath = (MultiPathImpl) g.getImpl();
                    ByteAttributeStream flagsAttributeStream = multiPath.getFlags();
                    int pointCount = multiPath.getPointCount();
                    for (i = 0; i < pointCount; i++) 
                    {
                    	if (ff.flags[i])
                    	{
                    		// Only points saved with bit 4 are written, and each is written as the
                    		// byte 4.
                    		flagsAttributeStream.write(i, (byte)4);
                    	}
                    }
                }
                impl.restoreState(sf.count, sf.scale);
            }
            return g;
        }
        catch (Exception err) 
        {
            throw new InvalidObjectException("Cannot read geometry from stream");
        }
    }
    
    public void fillFromGeometry(Geometry g) throws ObjectStreamException
    {
    	int i;
        try 
        {
            // The single check comes first because single codes also carry the extended bit; for
            // example POLYGON 0x6C08 has both 0x4000 and 0x2000. Such a type therefore needs
            // FlaggedSerialForm, which also extends ScalarSerialForm for the cast below.
            if (Geometry.isSingle(g.getType().getCode())) 
            {
                form = new FlaggedSerialForm();
            }
            else if (Geometry.isExtended(g.getType().getCode())) 
            {
                form = new ScalarSerialForm();
            }
            else 
            {
                form = new BaseSerialForm();
            }
            form.data = GeometryEngine.exportToBinary(g);
            form.type = g.getType();
            if (Geometry.isExtended(form.type.getCode())) 
            {
                ScalarSerialForm sf = (ScalarSerialForm)form;
                MultiVertexImpl impl = (MultiVertexImpl)(g.getImpl());
                sf.scale = impl.scale;
                sf.count = impl.getCount(0.0);
                if (!g.isEmpty() && Geometry.isSingle(form.type.getCode())) 
                {
                    FlaggedSerialForm ff = (FlaggedSerialForm)form;
                    MultiPathImpl multiPath = (MultiPathImpl) g.getImpl();
                    ff.flags = new boolean[multiPath.getPointCount()];
                    ByteAttributeStream flagsAttributeStream = multiPath.getFlags();
                    int pointCount = multiPath.getPointCount();
                    for (i = 0; i < pointCount; i++)
                        ff.flags[i] = (flagsAttributeStream.read(i) & 4) != 0;
                }
            }
        }
        catch (Exception err) 
        {
            throw new InvalidObjectException("Cannot serialize this geometry");
        }
    }
    
    static class BaseSerialForm implements Serializable 
    {
    	Geometry.GeometryType type ;
    	byte[] data = null ;
    	
    	BaseSerialForm() {} ;
    }
    
    static class ScalarSerialForm extends BaseSerialForm 
    {
    	int count = 0 ;
    	double scale = 0 ;
    	
    	ScalarSerialForm() {};
    }
    
    static class FlaggedSerialForm extends ScalarSerialForm 
    {
    	boolean flags[] = null ;
    	
    	FlaggedSerialForm() {}
    }
    
	GeometrySerialProxy()
	{
	}
}
