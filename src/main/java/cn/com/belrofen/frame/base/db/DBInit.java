/*
 * Makes sure the app's SQLite file exists at Const.DB_ADDRESS plus the database name before it is
 * opened. importDB compares the data source version in a bundled assets properties file with the
 * one in a local properties file. existsDB deletes the local file when the assets version is
 * higher and reports whether a copy is needed. When one is needed, the raw resource named after
 * the database file is copied over it and the local version is set to the assets version.
 * openDatabase runs this check every time before opening.
 */
package cn.com.belrofen.frame.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.com.belrofen.business.constant.Const;
import cn.com.belrofen.business.util.Crypt;
import cn.com.belrofen.business.util.FileOperation;
import cn.com.belrofen.business.util.Util;
import cn.com.belrofen.business.util.ValidateUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.Properties;

/**
 * SqlLite初始化数据库<br>
 * --增加版本判断<br>
 * -----版本更新时将新的DB文件保存
 * 
 */
public class DBInit {
	
	private Context context = null;
	private String DB_ADDRESS = "";
	
	/**
	 * 构造函数
	 */
	public DBInit(Context context) {
		this.context = context;
		this.DB_ADDRESS = Const.DB_ADDRESS + Util.getDbName(context);
	}
	
	/**
	 * 打开数据库
	 * 
	 * @return db
	 */
	public SQLiteDatabase openDatabase() {
		this.importDB();
		return SQLiteDatabase.openOrCreateDatabase(DB_ADDRESS, null);
	}

	/**
	 * 导入数据库<br>
	 * 1.获取assets和本地的配置文件中的DB版本<br>
	 * 2.判断DB版本<br>
	 * 2.1 如果assets版本大于本地，则删除旧DB，更新本地版本号并重新导入<br>
	 * 2.2 如果无DB，导入raw资源中的DB<br>
	 */
	public void importDB() {
		Properties assetsPro = FileOperation.getPropertiesByAssets(
				"inetgeo.properties", context);// assets
		Properties filePro = FileOperation.getPropertiesFile(
				"inetgeo.properties", context);// 本地
		// Both versions pass through Crypt.getProperty and then ValidateUtil.toInt before they are
		// compared.
		int assetsVer = ValidateUtil.toInt(Crypt.getProperty(assetsPro
				.getProperty("inetgeo.datasource.version")));
		int fileVer = ValidateUtil.toInt(Crypt.getProperty(filePro
				.getProperty("inetgeo.datasource.version")));
		String dbName = Util.getDbName(context);
		// 判断DB版本
		if (existsDB(DB_ADDRESS, assetsVer, fileVer)) {
			// 导入数据库
			try {
				// The resource is looked up by the file name up to its first dot in a fixed
				// package, e.g. a name x.db maps to raw resource x.
				InputStream is = context.getResources().openRawResource(
						context.getResources().getIdentifier(
								dbName.substring(0, dbName.indexOf(".")),
								"raw", "cn.com.belrofen.vpipe"));
				FileOutputStream fos = new FileOutputStream(DB_ADDRESS);
				// Copies in chunks of up to 400,000 bytes until read returns no more data.
				byte[] buffer = new byte[4000 * 100];
				int count = 0;
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
				Log.i("DBINIT", "Import Success!");
				// 更新版本
				filePro.setProperty("inetgeo.datasource.version",
						Crypt.setProperty(assetsVer + ""));
				FileOperation.savePropertiesFile(filePro, "inetgeo.properties",
						context);
			} catch (FileNotFoundException e) {
				Log.e("DBINIT", "File Not Found!");
			} catch (IOException e) {
				// The partial copy is removed, so the next run finds no file and imports again.
				new File(DB_ADDRESS).delete();
				Log.e("DBINIT", "IOException!");
			}
		}
	}
	
	/**
	 * 判断DB<br>
	 * 1.如果assets版本比本地新，则删除该DB<br>
	 * 2.如果本地无DB文件，则导入
	 * 
	 * @param DB_ADDRESS
	 * @param assetsVer assets版本
	 * @param fileVer 本地版本
	 * @return 是否需要导入
	 */
	public boolean existsDB(String DB_ADDRESS,int assetsVer,int fileVer){
		boolean flag = true;
		File db = new File(this.DB_ADDRESS);
		// Example: assets 3 and local 2 delete the file and return true. Assets 2 and local 2 with
		// the file present return false. Any versions with no file return true.
		if(assetsVer > fileVer){ //如果assets版本比本地新，则删除该DB
			db.delete();
		}
		if( assetsVer <= fileVer && db.exists()){
			flag = false;
		}
		return flag;
	}
	
	/**
	 * 格式化输出<br>
	 * 将int的bytes转换成K,M两种单位
	 * 
	 * @param bytes 输入字节
	 * @return
	 */
	public String convertDBSize(int bytes) {
		DecimalFormat df = new DecimalFormat("#.00");
		String sumStr = "";
		// Example: 1536 gives 1.50K and 2097152 gives 2.00M. 512 gives .50K because #.00 drops a
		// leading zero. At or above 1024 MiB the result is an empty string.
		if (bytes < 1024 * 1024) {
			sumStr = df.format((double) bytes / 1024) + "K";
		} else if (bytes < 1024 * 1024 * 1024) {
			sumStr = df.format((double) bytes / (1024 * 1024)) + "M";
		}
		return sumStr;
	}
}
