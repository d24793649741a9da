/*
 * Appends polygon and polyline outlines to an Android Path, mapping each vertex through a Matrix
 * and narrowing it to float. Both methods read interleaved x, y values from attribute stream 0 and
 * walk the path-start array, where path k spans the vertices from start k up to start k+1.
 * Polygons close each part; polylines leave each part open.
 */
package com.esri.core.geometry;

import android.graphics.Matrix;
import android.graphics.Path;

public class PathConverter
{
	public final static void addPolygonToPath(Path path,Polygon polygon,Matrix matrix)
	{
		DoubleAttributeStream vs_buffer=(DoubleAttributeStream)((MultiPathImpl)polygon.getImpl()).getAttributeStream(0);
		
		IntAttributeStream pvstart_buffer=((MultiPathImpl)polygon.getImpl()).getPathStarts();
	
		int pvstart_buffer_number=pvstart_buffer.size();
				
		int pvstart_buffer_idx=1;
		int pvend;
		int pvstart=0;
		int vstart;

		float [] v=new float[2]; 
		
	   // The index starts at 1 and pvstart at 0, so starts [0, 4, 7] give paths over vertices 0 to
	   // 3 and 4 to 6; a part with no vertices adds nothing.
	   while(pvstart_buffer_idx<pvstart_buffer_number)
	   {
		   pvend=pvstart_buffer.read(pvstart_buffer_idx);

		   for(vstart=pvstart;vstart<pvend;vstart++)
			{
				v[0]=(float)vs_buffer.read(vstart*2);
				v[1]=(float)vs_buffer.read(vstart*2+1);
				
				matrix.mapPoints(v);
				
				if(vstart==pvstart)
				  path.moveTo(v[0],v[1]);
				else
				 path.lineTo(v[0],v[1]);
				
			   // close() follows the last vertex of each part, joining it back to that part's
			   // moveTo point.
			   if(vstart==pvend-1)
				path.close();
			}
		   pvstart=pvend;
		   pvstart_buffer_idx++;
	   
	   }
	}
	
	public final static void addPolylineToPath(Path path,Polyline polyline,Matrix matrix)
	{
		DoubleAttributeStream vs_buffer=(DoubleAttributeStream)((MultiPathImpl)polyline.getImpl()).getAttributeStream(0);
		
		IntAttributeStream pvstart_buffer=((MultiPathImpl)polyline.getImpl()).getPathStarts();
	
		int pvstart_buffer_number=pvstart_buffer.size();
				
		
		int pvstart_buffer_idx=1;
		int pvend;
		int pvstart=0;
		int vstart;

		float [] v=new float[2]; 
		
	   while(pvstart_buffer_idx<pvstart_buffer_number)
	   {
		   pvend=pvstart_buffer.read(pvstart_buffer_idx);

		   for(vstart=pvstart;vstart<pvend;vstart++)
			{
				v[0]=(float)vs_buffer.read(vstart*2);
				v[1]=(float)vs_buffer.read(vstart*2+1);
				
				matrix.mapPoints(v);
				
				if(vstart==pvstart)
				  path.moveTo(v[0],v[1]);
				else
				 path.lineTo(v[0],v[1]);
				
			   
			}
		   pvstart=pvend;
		   pvstart_buffer_idx++;
	   
	   }
	}
}
