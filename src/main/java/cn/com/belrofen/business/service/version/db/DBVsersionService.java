/*
 * Keeps local dictionary tables in step with the server's copies. A check runs either on a new
 * thread or on the caller's thread, and needs network access first. It then fetches the server's
 * AG_DBVERSION rows through getResultByObjeType. For each listed table it compares the server
 * VERSION with the local one from getVersionByTableName. When they differ, or validation is off,
 * it calls update to reload the table and then rewrites that table's AG_DBVERSION row, using the
 * remote and dbmgr members reached through BaseService.
 */
package cn.com.belrofen.business.service.version.db;

import android.os.Bundle;
import android.os.Handler;

import cn.com.belrofen.business.db.common.DbDao;
import cn.com.belrofen.business.factory.DaoFactory;
import cn.com.belrofen.business.util.BundleUtil;
import cn.com.belrofen.business.util.ITag;
import cn.com.belrofen.business.util.NetworkDetector;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.service.BaseService;
import cn.com.belrofen.frame.http.IRemote;

import java.util.List;
import java.util.Map;

/**
 * 字典数据版本更新服务
 */

public class DBVsersionService extends BaseService {

	/**
	 * Single shared instance: getInstance creates it on the first call and keeps that call's
	 * activity, so later calls ignore their act argument.
	 */
	private static DBVsersionService service;
	/**
	 * Used only by the two query overloads; the version check works through dbmgr instead.
	 */
	private DbDao dbDao;
	List<Map<String,Object>> objtypelist = null;
	private PageActivity act;

	public DBVsersionService(PageActivity act) {
		super(act);
		this.dbDao = DaoFactory.getInstance().getDbDao();
		this.act = act;
	}
	
	public static DBVsersionService getInstance(PageActivity act){
		if(service == null){
			service = new DBVsersionService(act);
		}
		
		return service;
	}

	/**
	 * Returns the local rows of the named table through dbDao, with no filter applied.
	 */
	public List<Map<String, Object>> query(String objType) {
		return dbDao.queryByTableName(objType);
	}

	public List<Map<String, Object>> query(String objType, Bundle params) {
		return dbDao.query(objType, params);
	}

	/**
	 * Object type sent to the server for both the version list and each table's contents. Server
	 * rows carry VERSION and TABLENAME in upper case, while local AG_DBVERSION rows are read
	 * through the lower-case version column.
	 */
	private static final String DBVERSION = "dbversion";
	private static final String INITTABLE_COLUMN_VERSION = "version";
	private static final String INITTABLE_COLUMN_VERSION_SERVICE = "VERSION";
	private static final String INITTABLE_COLUMN_TABLENAME = "TABLENAME";

	
	/**
	 * update database
	 * 
	 * @param remote
	 * @param isvalidate
	 */
	public void checkForUpdateDbVersion(IRemote remote,boolean isvalidate){
		// Runs the check on a new thread with a null handler, so dbmgr.insert gets no handler for
		// the reloaded rows.
		checkForUpdateDbVThread chkthread =  new checkForUpdateDbVThread(isvalidate,null);
		chkthread.start();
	}
	/**
	 * @param remote
	 * @param isvalidate
	 * @param handler 手动检查回调线程
	 */
	public void checkForUpdateDbVersion(IRemote remote,boolean isvalidate,Handler handler){
		try{
			/**
			 * 网络不可用
			 */
			if (!NetworkDetector.detector(act))
				return;			
			
			// Without network the check returns silently. A null result means the server query
			// failed, and then every table is skipped.
			List<Map<String, Object>> result = getResultByObjeType(DBVERSION,"AG_DBVERSION");	
			
			if (result != null) {
				for (Map<String, Object> params : result) {
					String tablename = String.valueOf(params
							.get(INITTABLE_COLUMN_TABLENAME));
					Integer oldversion = getVersionByTableName(tablename);
					// Update when the server VERSION is present and differs from the local one, or
					// always when isvalidate is false. Example: server 3 and local 2 gives an
					// update. With no local row the local version is null, and
					// Integer.equals(null) is false, so the table is updated. A null server
					// VERSION with isvalidate true is skipped.
					if((params.get(INITTABLE_COLUMN_VERSION_SERVICE)!=null&&!((Integer)params.get(INITTABLE_COLUMN_VERSION_SERVICE)).equals(oldversion)) || !isvalidate){
						
						// The table is reloaded before its version row is replaced, so if update
						// throws, the old version stays and the next check retries the table. Any
						// exception also ends the whole loop, leaving later tables for the next
						// run.
						update(tablename,handler);
						
						dbmgr.delete("AG_DBVERSION", " tablename = ? ",new String[]{String.valueOf(params
									.get(INITTABLE_COLUMN_TABLENAME))});
						// The old record was deleted just above, so the server row becomes the
						// only version record for this table.
						dbmgr.insert("AG_DBVERSION", params);
						ITag.showLog("DBVERSIONSERVICE", "AG_DBVERSION 更新记录......");
					}
				}
			}
		} catch (Exception ex) {
			ITag.showLog("DBVERSIONSERVICE", ex.getMessage());
		}
	}
	
	
	/**
	 * Fetches the table's full contents from the server, then truncates and refills the local
	 * table. A null result throws before truncation, so local data survives a failed fetch. An
	 * empty list truncates and leaves the table empty.
	 */
	public void update(String tablename,Handler handler) throws Exception{
		List<Map<String, Object>> tablecontent = getResultByObjeType(DBVERSION,tablename);
		
			if(tablecontent==null)throw new Exception("query table "+tablename+" ERROR");
			dbmgr.truncate(tablename);
			ITag.showLog("DBVERSIONSERVICE", tablename + " 清空完成......");
			if(tablecontent==null||tablecontent.size()==0)return;
			dbmgr.insert(tablename, tablecontent,handler);
			ITag.showLog("DBVERSIONSERVICE", tablename + " 更新完成......");
	}
	
	/**
	 * Asks the server for rows 0 to 99999 of objType, filtered by TABLENAME. Any error is logged
	 * and null is returned, which callers treat as a failed query.
	 */
	public List<Map<String, Object>> getResultByObjeType(String objType,String tablename){
		List<Map<String, Object>> result = null;
		try {
			result = remote.query(objType, "",
					0, 99999,
					BundleUtil.makeBundleParams(INITTABLE_COLUMN_TABLENAME,
							tablename)).getData();
		} catch (Exception ex) {
			ITag.showLog("DBVERSIONSERVICE", "query objType "+objType+" ERROR , error :"+ ex.getMessage());
		
		}
		return result;
	}

	
	/**
	 *根据表名查询本地版本 
	 * @param tablename
	 * @return
	 */
	public Integer getVersionByTableName(String tablename){
		// Returns null when the table has no local version row. parseInt throws if the stored
		// value is not numeric.
		Bundle params = new Bundle();
		params.putString(INITTABLE_COLUMN_TABLENAME, tablename);
		List<Map<String, Object>> versions = dbmgr.query("AG_DBVERSION", params);
		int oldversion=0;
		if (versions != null&&versions.size()>0) {
			oldversion = 	Integer
						.parseInt(String.valueOf(versions.get(0).get(INITTABLE_COLUMN_VERSION)));
			return oldversion;
		}else{
			return null;
		}
		
	}
	
	/**
	 * Thread body that repeats the handler-taking checkForUpdateDbVersion with the flags given at
	 * construction; the two copies must be changed together.
	 */
	class checkForUpdateDbVThread extends Thread{
		
		private boolean isvalidate;
		private Handler handler;

		checkForUpdateDbVThread(boolean isvalidate,Handler handler) {
			super();
			this.isvalidate = isvalidate;
			this.handler = handler;
		}
		
		@Override
		public void run() {

			try {
				/**
				 * 网络不可用
				 */
				if (!NetworkDetector.detector(act))
					return;			
				
				List<Map<String, Object>> result = getResultByObjeType(DBVERSION,"AG_DBVERSION");	
				
				if (result != null) {
					for (Map<String, Object> params : result) {
						String tablename = String.valueOf(params
								.get(INITTABLE_COLUMN_TABLENAME));
						Integer oldversion = getVersionByTableName(tablename);
						if((params.get(INITTABLE_COLUMN_VERSION_SERVICE)!=null&&!((Integer)params.get(INITTABLE_COLUMN_VERSION_SERVICE)).equals(oldversion)) || !isvalidate){
							
							update(tablename,handler);
							
							dbmgr.delete("AG_DBVERSION", " tablename = ? ",new String[]{String.valueOf(params
											.get(INITTABLE_COLUMN_TABLENAME))});
							dbmgr.insert("AG_DBVERSION", params);
							ITag.showLog("DBVERSIONSERVICE", "AG_DBVERSION 更新记录......");
							
						}
					}
				}
			} catch (Exception ex) {
				ITag.showLog("DBVERSIONSERVICE", ex.getMessage());
			}

		
		}
	}
}
