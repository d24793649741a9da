package com.store;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.zip.GZIPInputStream;

public final class BlockStore
{
    private BlockSource codec = null;
    private File cacheFile = null;
    private RandomAccessFile file;

    protected BlockStore(BlockSource blockSource)
    {
        this.codec = blockSource;
    }
    
    private static byte readGzipFirstByte(byte[] oldBytes)
    	 {
    	    byte[] uncompressBytes = null;
    	    try {
    		    ByteArrayInputStream bis = new ByteArrayInputStream(oldBytes);
    		    GZIPInputStream gis = new GZIPInputStream(bis);
    		    byte[] buf = new byte[1024];
    		    ByteArrayOutputStream boss = new ByteArrayOutputStream();
    		    int len=0;
    		    while ((len = gis.read(buf, 0, buf.length)) != (-1))
    		    {
    		      boss.write(buf, 0, len);
    		    }
    		    uncompressBytes = boss.toByteArray();
    		    boss.flush();
    		    boss.close();
    		    gis.close();
    		    bis.close();
    	    }
    	    catch (Exception e) 
    	    {
    	    }
    	    return uncompressBytes[0];
    	  }
    
    private static int alignOffset(int firstBlockOffset, int fileSize, int blocks)
    {
        int endOffset = firstBlockOffset + (blocks - 1) * 1500;
        while (endOffset >= fileSize) 
        {
            endOffset -= 1500;
        }

        return endOffset;
    }

    private int findFirstSetOffset(BitSet bitmap)
    {
        int firstBlockOffset = 0;
        for (int i = 0; i < bitmap.length(); i++) 
        {
            if (bitmap.get(i)) 
            {
            	firstBlockOffset = i * 1500 + 4 + codec.getBlockSize();
                break;
            }
        }
        return firstBlockOffset;
    }

    private ArrayList readBlocks(int start, int end)
    {
        ArrayList list = new ArrayList();

        for (int i = start; i <= end; i += 1500) 
        {
            try 
            {
                file.seek(i);
                int length = file.readInt();
                file.readLong();
                
                if (length <= 0)
                {
                    length = 2147483647;
                }
                byte[] block = new byte[length];
                file.read(block);

                byte flag = readGzipFirstByte(block);
                if ((flag == 3) || (flag == 4))
                {
                    list.add(block);
                }
                else
                {
                    throw new OutOfMemoryError();
                }
            }
            catch (IOException ex)
            {
            }
        }

        return list;
    }

    private BitSet readBitmap()
    {
        byte[] bm = new byte[codec.getBlockSize()];
        BitSet bitmap = null;

        try
        {
            file.read(bm);
            bitmap = BlockSource.decodeBitmap(bm);
        }
        catch (IOException ex)
        {
        }

        return bitmap;
    }

    protected final int countEntries()
    {
        int i = 0;

        synchronized (this)
        {
            cacheFile = codec.getCacheFile();

            try
            {
                if (cacheFile != null)
                {
                    file = new RandomAccessFile(codec.getCacheFile(), "rw");

                    byte[] bitmapBin = new byte[codec.getBlockSize()];
                    file.read(bitmapBin);

                    BitSet bitmap = BlockSource.decodeBitmap(bitmapBin);
                    for (int j = 0; j < bitmap.size(); j++)
                    {
                        if (bitmap.get(j))
                        {
                            i++;
                        }
                    }
                }
            }
            catch (FileNotFoundException ignore)
            {
            }
            catch (IOException ignore)
            {
            }
            catch (NullPointerException ignore)
            {
            }
            finally
            {
                if (file != null)
                {
                    try
                    {
                        file.close();
                    }
                    catch (IOException ignore)
                    {
                    }
                }
            }
            cacheFile = null;
        }

        return i;
    }

    protected final Segment openSegment(int blocks)
    {
        Segment segment = null;
        synchronized (this)
        {
            segment = open(blocks);
        }
        return segment;
    }

    private Segment open(int blocks)
    {
        synchronized (this)
        {
        	 cacheFile = codec.getCacheFile();
        	 
             if (cacheFile != null)
             {
                 try
                 {
                     file = new RandomAccessFile(cacheFile, "rw");

                     BitSet bitmap = readBitmap();
                     if (bitmap != null)
                     {
                         int firstBlockOffset = findFirstSetOffset(bitmap);
                         int alignedOffset = alignOffset(firstBlockOffset, (int)cacheFile.length(), blocks);
                         ArrayList blockList = readBlocks(firstBlockOffset, alignedOffset);

                         int firstBlockIndex = (firstBlockOffset - codec.getBlockSize() - 4) / 1500;
                         int lastBlockIndex = (alignedOffset - codec.getBlockSize() - 4) / 1500;

                         return new Segment(cacheFile, blockList, new int[] { firstBlockIndex, lastBlockIndex });
                     }
                     
                     cacheFile.delete();
                     return null;
                 }
                 catch (FileNotFoundException ex)
                 {
                     return null;
                 }
                 catch (OutOfMemoryError noMem)
                 {
                     if (file != null)
                     {
                         try
                         {
                             file.close();
                         }
                         catch (IOException ignore)
                         {
                         }
                     }
                     cacheFile.delete(); 
                     cacheFile = null;
                 }
                 finally
                 {
                     if (file != null)
                     {
                         try
                         {
                             file.close();
                         }
                         catch (IOException ignore)
                         {
                         }
                     }
                 }
             }
        }
        return null;
    }

    protected final void releaseSegment(Segment segment)
    {
        synchronized (this)
        {
            release(segment);
        }
    }

    private void release(Segment segment)
    {
        synchronized (this)
        {
            cacheFile = segment.file;

            if (cacheFile != null)
            {
                BitSet bitmap = null;
                try
                {
                	file = new RandomAccessFile(cacheFile, "rw");
                    
                    byte[] bitmapBin = new byte[codec.getBlockSize()];
                    file.read(bitmapBin);

                    bitmap = BlockSource.decodeBitmap(bitmapBin);
                    if (segment.isDirty()) 
                    {
                    	for (int i = segment.bounds[0]; i <= segment.bounds[1]; i++) {
                            bitmap.set(i, false);
                        }
                        
                    	file.seek(0L);
                    	file.write(BlockSource.encodeBitmap(bitmap));
                    }
                    
                }
                catch (FileNotFoundException ignore)
                {
                }
                catch (IOException ignore)
                {
                }
                finally
                {
                    if (file != null)
                    {
                        try
                        {
                        	file.close();
                        }
                        catch (IOException ignore)
                        {
                        }
                    }
                }

                if (bitmap.isEmpty()) 
                {
                	cacheFile.delete();
                }

                cacheFile = null; 
            }
        }
    }
}
