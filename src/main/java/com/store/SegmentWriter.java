package com.store;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.BitSet;

public final class SegmentWriter
{
    private BlockSource codec;
    private File file = null;
    private RandomAccessFile writeFile;
    private String log = "";

    protected SegmentWriter(BlockSource blockSource)
    {
        this.codec = blockSource;
    }

    protected final synchronized void writeRecord(long id, byte[] data)
    {
        file = codec.getSegment(id);

        if (file != null)
        {
            try
            {
            	writeFile = new RandomAccessFile(file, "rw");

                byte[] header = new byte[codec.getBlockSize()];

                int blocks = 0;
                int readedLenht = writeFile.read(header);
                if (readedLenht != -1)
                {
                    blocks = writeFile.readInt();
                }

                BitSet bitmap = BlockSource.decodeBitmap(header);
                int offset = 4 + codec.getBlockSize() + blocks * 1500;
                
                if(0 <= blocks && blocks <= (codec.getBlockSize()<<3)){
                	
                	 writeFile.seek(offset);

                     byte[] compressed = BlockSource.compress(data);
                     if (compressed.length + 12 > 1500)
                     {
                         return;
                     }
                     writeFile.writeInt(compressed.length);

                     writeFile.writeLong(id);
                     writeFile.write(compressed);
                     
                     bitmap.set(blocks, true);

                     writeFile.seek(0L);
                     writeFile.write(BlockSource.encodeBitmap(bitmap));

                     // the slot index wraps to 0 once the bitmap is full
                     blocks = blocks + 1 == (codec.getBlockSize() << 3) ? 0 : blocks + 1;
                     writeFile.writeInt(blocks);
                     
                     if (!log.equalsIgnoreCase(file.getName())) 
                     {
                         log = file.getName();
                     }
                     
                     file.length();
                }else{

                	writeFile.close();
                	file.delete(); 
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
                if (writeFile != null)
                {
                    try
                    {
                    	writeFile.close();
                    }
                    catch (IOException ignore)
                    {
                    }
                }

                file = null;
            }
        }
    }
}
