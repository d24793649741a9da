/*
 * Checks a file's leading bytes against a header table, and declares native queries on a
 * geodatabase reference that take a query-definition string and return id arrays or strings.
 */
package com.esri.core.internal.util;

import java.io.File;
import java.io.FileInputStream;

public class LocalGDBUtil
{
	/**
	 * Returns true if the file exists and starts with the expected header bytes.
	 */
	public static boolean hasMatchingHeader(File gdb) throws Exception
	{
		boolean result = false;
		
		if ((gdb != null) && gdb.exists())
		{
			FileInputStream in = new FileInputStream(gdb);
			
			try
			{
				// Starts true, so a file that matches every header byte passes, as does any file
				// when the table is empty; one mismatch clears it.
				result = true;
				
				for (int i = 0; i < expectedHeader.length; i++)
				{					
					// read returns -1 at end of file, so a file shorter than the header fails.
					if (in.read() != expectedHeader[i])
					{
						result = false;
						break;
					}
				}
			}
			finally
			{
				// Closes the stream even if read throws.
				in.close();
			}
		}
		
		return result;
	}
	
	private static final int[] expectedHeader = new int[] { };
	
	public static native long[] nativeQueryIdsTableIdx(long geoDbRef, int idx, String qryDefInJson);
	public static native long[] nativeQueryIds(long geoDbRef, int tableHandleRef, String qryDefInJson);
	public static native String nativeQueryAggregateTableIdx(long geoDbRef, int idx, String qryDefInJson);
	public static native String nativeQueryAggregate(long geoDbRef, int tableHandleRef,	String qryDefInJson);
	public static native String nativeRelatedQueryIds(long geoDbRef, int tableHandleRef, String qryDefInJson);
}
