/*
 * Stream, file and zip helpers. One unzip walks an archive and hands each entry to a
 * ZipEntryHandler; the other extracts the entries under a directory, skipping those whose path
 * leaves it and optionally keeping existing files. copy is the shared byte loop and closes both
 * streams, so the two toString forms use it to read a file or stream fully into text. delete
 * removes a file or a whole directory tree, children first.
 */
package cn.com.belrofen.business.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class IOUtil 
{
	public interface	ZipEntryHandler
	{
		public boolean handle(String path,InputStream is);
	}

	/**
	 * Directories reach the handler with a null stream; each file's stream is closed once handle
	 * returns, so the handler must read it inside handle.
	 */
	public static void	unzip(File archive,ZipEntryHandler handler) 
			throws ZipException, IOException
	{
		ZipFile	 				zfile	= new ZipFile(archive);
		Enumeration<? extends ZipEntry>
								entries = zfile.entries();

		while (entries.hasMoreElements()) 
		{
			ZipEntry	entry 	= (ZipEntry) entries.nextElement();
			InputStream			is;

			is	= entry.isDirectory()?
					null:
					new BufferedInputStream(zfile.getInputStream(entry));

			try
			{
				// a handler returning true stops the walk
				if(handler.handle(entry.getName(),is))
					break;
			}
			finally
			{
				if(is != null)
					is.close();
			}
		}

		zfile.close();
	}
	
	/**
	 * Extracts with overwrite on.
	 */
	public static int	unzip(File archive,File destDir) 
			throws ZipException, IOException 
	{
		return unzip(archive,destDir,true);
	}

	/**
	 * Returns 0 in every case; failures arrive only as exceptions.
	 */
	public static int	unzip(File archive,File destDir,boolean overwrite) 
			throws ZipException, IOException 
	{
		destDir.mkdirs();

		ZipFile	 				zfile	= new ZipFile(archive);
		Enumeration<? extends ZipEntry>
								entries = zfile.entries();
		byte[] 	buffer 					= new byte[1024];

		while (entries.hasMoreElements()) 
		{
			ZipEntry	entry= (ZipEntry) entries.nextElement();
			InputStream	is;
			OutputStream 		out;
		
			ITag.showLog("FileUtil", "unzip entry " + entry.getName());
		
			// Example: destDir /d and entry ../x resolve to /x, which fails the prefix test below;
			// the trailing separator in that test also keeps a sibling such as /dx from passing as
			// inside /d.
			File target = new File(destDir, entry.getName());
			
			// skip entries that would land outside the destination directory
			if(!target.getCanonicalPath().startsWith(destDir.getCanonicalPath() + File.separator))
				continue;
			
			// With overwrite off, any existing target is left as it is, directories included.
			if(!overwrite && target.exists())
				continue;
				
			if (entry.isDirectory()) 
			{
				target.mkdir();
			}
			else
			{
				// Parents are created here since a file's directory entry may come later in the
				// archive or not at all.
				target.getParentFile().mkdirs();
				out	= new BufferedOutputStream(new FileOutputStream(target));
				is	= new BufferedInputStream(zfile.getInputStream(entry));
				
				int count;
				
				while ((count = is.read(buffer, 0, 1024)) != -1) 
				{
					out.write(buffer, 0, count);
				}
				
				is.close();
				out.close();
			}
		}
		
		zfile.close();
		return 0;
	}

	/**
	 * Depth first: a directory's children are removed before the directory itself, because
	 * File.delete does not remove a non-empty directory; the results of delete are not checked.
	 */
	public static void delete(File file)
	{
		if(!file.exists())
			return;
		
		if(file.isDirectory())
		{
			File files[] = file.listFiles();
			
			int size = files.length;
			
			for(int i = 0; i < size; i++)
				delete(files[i]);
		}
		
		file.delete();
	}

	/**
	 * Both streams are closed when the loop ends, including after a read or write error, which
	 * still propagates; an error from closing is only printed.
	 */
	public static void 	copy(InputStream is,OutputStream out) 
			throws IOException
	{
		byte[] 	buffer 			= new byte[1024];
		int 							count;

		try 
		{
			while ((count = is.read(buffer)) != -1) 
			{
				out.write(buffer, 0, count);
			}
		} 
		finally
		{
			try 
			{
				is.close();
				out.close();
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * A null encoding decodes with the platform default charset.
	 */
	public static String		toString(File file,String encoding) 
			throws IOException
	{
		ByteArrayOutputStream	bytes = new ByteArrayOutputStream();
		copy(new FileInputStream(file), bytes);
		if(encoding!=null)
			return bytes.toString(encoding);
		else
			return bytes.toString();
	}
	
	public static String		toString(InputStream is,String encoding) 
			throws IOException
	{
		ByteArrayOutputStream	bytes = new ByteArrayOutputStream();
		copy(is,bytes);
		if(encoding!=null)
			return bytes.toString(encoding);
		else
			return bytes.toString();
	}

}
