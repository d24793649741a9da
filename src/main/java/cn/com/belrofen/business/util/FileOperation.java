/*
 * Reads and writes small files, and keeps the app's private copy of a properties file in step with
 * the copy of the same name bundled in the assets. getPropertiesFile loads the private copy and
 * URL-decodes it. It then compares the numbers stored under inetgeo.datasource.version in both
 * copies and saves the private copy back through savePropertiesFile, which URL-encodes before
 * writing and decodes again afterwards. When no private file exists yet, resetProperties seeds it
 * from the asset. The load and save methods are static synchronized, so they share one lock on the
 * class.
 */
package cn.com.belrofen.business.util;

import android.app.Activity;
import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Properties;

public class FileOperation extends Activity{

	private static String TAG = FileOperation.class.getSimpleName();

	public static void deleteFile() {
		
	}
	
	/**
	 * Writes msg in the platform default charset, then closes fos; close runs only after a
	 * successful write, and an IOException is printed rather than thrown, so the caller gets no
	 * sign of failure.
	 */
	public static void saveFile(OutputStream fos,String msg){
		try {
			fos.write(msg.getBytes());
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads fis to its end in 1 KB chunks and decodes all bytes as GB2312; fis is not closed here,
	 * and after a read error the bytes gathered so far are still decoded and returned.
	 */
	public static String readFile(InputStream fis) throws UnsupportedEncodingException{
		byte[] buffer = new byte[1024];
		ByteArrayOutputStream bos =  new ByteArrayOutputStream();
		try {
			for(int n; (n = fis.read(buffer)) !=-1;){
				bos.write(buffer,0,n);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new String(bos.toByteArray(), "GB2312");
	}
	
	/**
	 * Encodes prop in place, replaces the private file with it, then decodes it again so the
	 * caller's object is readable afterwards; returns true only when no IOException occurred, and
	 * on failure prop is left in encoded form.
	 */
	public static synchronized boolean savePropertiesFile(Properties prop,String fileName,Context ctx){
		boolean flag = false;
		try {
			convertToWriteCode(prop);
			FileOutputStream out = ctx.openFileOutput(fileName, Context.MODE_PRIVATE);
			prop.save(out, "");
			out.close();
			convertToReadCode(prop);
			flag = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * Every settings read in HttpUtil comes through here, and each call reloads the file and
	 * writes it back.
	 */
	public static Properties getPropertiesFile(String fileName,Context ctx){
		Properties prop = getPropertiesByAssets(fileName, ctx);
		return prop;
	}
	
	public static synchronized Properties getPropertiesByAssets(String fileName,Context ctx){
		Properties prop = null;
		try {
			FileInputStream fis = ctx.openFileInput(fileName);
			prop = new Properties();
			prop.load(fis);  
			fis.close(); 
			// The file holds the values URL-encoded: decode them once, before they are saved back.
			convertToReadCode(prop);
			// temp is the copy bundled in the assets; HttpUtil.properties returns it empty, not
			// null, when the asset cannot be read.
			Properties temp = HttpUtil.properties(ctx, fileName);
			if(prop!=null){
			}else if(prop.size()<0){
				prop = temp;
			}
			// Each stored version goes through Crypt.getProperty and then ValidateUtil.toInt, and
			// a missing key counts as 0; for example asset 5 against cache 3 copies the asset's
			// stored value over, while cache 5 or more keeps the cached one.
			int assertsVersion = temp.getProperty("inetgeo.datasource.version")!=null?ValidateUtil.toInt(Crypt.getProperty(temp.getProperty("inetgeo.datasource.version"))):0;
			int cacheVersion = prop.getProperty("inetgeo.datasource.version")!=null?ValidateUtil.toInt(Crypt.getProperty(prop.getProperty("inetgeo.datasource.version"))):0;
			if(assertsVersion>cacheVersion){
				// Only the version key is taken from the asset; every other cached value stays as
				// it was.
				prop.setProperty("inetgeo.datasource.version", temp.getProperty("inetgeo.datasource.version"));
				savePropertiesFile(prop, fileName, ctx);
			}else{
				savePropertiesFile(prop, fileName, ctx);
				// Walks the keys only to log the password entry with a masked value; nothing is
				// changed.
				Iterator it=prop.keySet().iterator();
				while(it.hasNext()){
					Object key = it.next();
					if(key.equals("inetgeo.user.password")){
						ITag.showLog("getPropertiesByAssets:["+key+"]", "******");
					}
				}
			}
		}catch(FileNotFoundException e){
			// A missing private file is the first-run case: the asset copy is saved as the private
			// file and returned.
			prop = resetProperties(ctx, fileName);
		} catch (IOException e) {
			ITag.showError("IO出错", e.getMessage(), e);
		}
		return (prop);
	}
	
	private static Properties resetProperties(Context ctx,String fileName){
		Properties prop = HttpUtil.properties(ctx, fileName);
		savePropertiesFile(prop, fileName, ctx);
		return prop;
	}
	
	/**
	 * URL-encodes each value as UTF-8 and stores it under the encoded key; for key abc with value
	 * x y, the value becomes x+y in place, while a key that changes when encoded gets a new entry
	 * beside the old one.
	 */
	private static String convertToWriteCode(Properties prop){
		try {
			for(Object key : prop.keySet()){
				String value = prop.getProperty(key.toString());
				value = URLEncoder.encode(value, "UTF8");
				prop.setProperty(URLEncoder.encode(key.toString(), "UTF8"), value);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return prop.toString();
	}
	
	/**
	 * Reverses convertToWriteCode: strips CRLF pairs from each value, then URL-decodes key and
	 * value as UTF-8, so x+y becomes x y again.
	 */
	private static String convertToReadCode(Properties prop){
		try {
			for(Object key : prop.keySet()){
				String value = prop.getProperty(key.toString());
				prop.setProperty(URLDecoder.decode(key.toString(), "utf8"), URLDecoder.decode(value.replace("\r\n", ""), "utf8"));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return prop.toString();
	}
}
