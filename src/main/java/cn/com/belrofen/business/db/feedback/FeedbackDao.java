/*
 * Reads and writes ag_error_feedback rows through the inherited dbmgr, turning Bundles into maps
 * or ContentValues. update picks its WHERE clause and arguments from the bundle's isresfield
 * value. A value of 1 matches on resource type, resource id and isresfield; anything else matches
 * on resource type, resource id and attrid.
 */
package cn.com.belrofen.business.db.feedback;

import android.content.ContentValues;
import android.os.Bundle;

import cn.com.belrofen.business.util.BundleUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.frame.base.db.BaseDao;

import java.util.List;
import java.util.Map;

public class FeedbackDao extends BaseDao {

	/**
	 * Unlike update, this writes to whatever table is passed in.
	 */
	public void insert(String tableName,Bundle bundle){
		dbmgr.insert(tableName, BundleUtil.toMap(bundle));
	}
	
	public List<Map<String,Object>> query(){
		return dbmgr.query("ag_error_feedback");
	}
	
	public void delete(String resourcetypeid,String resourceid,String attrid){
		dbmgr.delete("ag_error_feedback", " resoucetypeid =? and resourceid = ? and attrid = ? ", new String[]{resourcetypeid,resourceid,attrid});
	}
	
	/**
	 * tableName is not used, so the update always targets ag_error_feedback; every bundle key, the
	 * key fields included, becomes a column to set.
	 */
	public void update(String tableName,Bundle bundle){
		dbmgr.update("ag_error_feedback", contentValues(bundle), whereClause(bundle), args(bundle));
	}
	
	private String whereClause(Bundle bundle){
		String whereClause = " resoucetypeid =? and resourceid = ? and attrid = ? ";
		if(ValidateUtil.toString(bundle.get("isresfield")).equals("1")){
			whereClause = " resoucetypeid =? and resourceid = ? and isresfield = ? ";
		}
		return whereClause;
	}
	
	/**
	 * Keeps the same flag check and placeholder order as whereClause, and takes the resource id
	 * from the bundle key id; for example, isresfield "1" gives {typeid, id, "1"}.
	 */
	private String[] args(Bundle bundle){
		String[] args = new String[]{ValidateUtil.toString(bundle.get("resourcetypeid")),ValidateUtil.toString(bundle.get("id")),ValidateUtil.toString(bundle.get("attrid"))};
		if(ValidateUtil.toString(bundle.get("isresfield")).equals("1")){
			args = new String[]{ValidateUtil.toString(bundle.get("resourcetypeid")),ValidateUtil.toString(bundle.get("id")),ValidateUtil.toString(bundle.get("isresfield"))};
		}
		return args;
	}
	
	private ContentValues contentValues(Bundle bundle){
		ContentValues contentValues = new ContentValues();
		// Each value is stored as the string from ValidateUtil.toString, whatever its type in the
		// bundle.
		for(String key : bundle.keySet()){
			contentValues.put(key, ValidateUtil.toString(bundle.get(key)));
		}
		return contentValues;
	}
}
