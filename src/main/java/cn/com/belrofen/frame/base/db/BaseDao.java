package cn.com.belrofen.frame.base.db;

import android.content.ContentValues;
import android.os.Bundle;

import cn.com.belrofen.business.util.BundleUtil;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.context.INetgeoContext;

import java.util.List;
import java.util.Map;

public class BaseDao{
	protected DBManager dbmgr;
	protected static final String DEFAULT_COLUMNS = "*";
	
	public BaseDao() { 
		dbmgr = DBManager.getInstance(INetgeoContext.getApplication().getBaseContext(), PageActivity.getRemote());
	}
	  
	/**
	 * 按表名称查询
	 * @param tableName 表名称
	 * @return
	 */
	public List<Map<String, Object>> queryByTableName(String tableName){
		return dbmgr.query(tableName); 
	} 
	 
	/**
	 * 按查询条件查询
	 * @param sql sql
	 * @param params 条件
	 * @return
	 */
	public List<Map<String, Object>> query(String sql,Bundle params){
		return dbmgr.query(sql, params); 
	} 
	
	/**
	 * 按ID查询
	 * @param sql sql
	 * @param id id
	 * @return
	 */
	public Map<String,Object> queryById(String sql,int id){
		return dbmgr.query(sql, id); 
	}
	
	/**
	 * 插入
	 * @param sql sql
	 * @param params 条件
	 */
	public void insert(String sql,Bundle params){
		dbmgr.insert(sql, BundleUtil.toMap(params));
	}
	
	/**
	 * 插入
	 * @param sql sql
	 * @param list 数据
	 */
	public void insert(String sql,List<Map<String, Object>> list){
		dbmgr.insert(sql, list);
	}
	
	/**
	 * 修改
	 * @param tableName sql
	 * @param values 
	 * @param whereClause
	 * @param whereArgs 
	 */
	public void update(String tableName, ContentValues values, String whereClause, String[] whereArgs){
		dbmgr.update(tableName, values, whereClause, whereArgs);
	}
	
	/**
	 * 分页查询
	 * @param sql sql 
	 * @param limit 获取条数 
	 * @param offset 偏移量
	 * @param params 条件 
	 * @return
	 */
	public List<Map<String, Object>> query(String sql,int limit,int offset,Bundle params){
		return dbmgr.query(sql, limit, offset, params);
	} 
	
	/**
	 * 按表名称查询表头信息
	 * @param tableName 表名称
	 * @return
	 */
	public List<Map<String, Object>> queryByColumn(String tableName){
		return dbmgr.queryByColumn(tableName); 
	} 
	
	/** 
	 * 获取表的条数
	 */ 
	public int queryTableCount(String sql,Bundle params){
		return this.dbmgr.query(sql,params).size();
	}
	
	/**
	 * 按查询条件查询
	 * @param tableName sql
	 * @param bundle 条件
	 * @return
	 */
	public List<Map<String, Object>> queryByIn(String tableName, Bundle bundle){
		return dbmgr.queryByIn(tableName,bundle); 
	} 
	
	/**
	 * 分页查询
	 * @param sql sql 
	 * @param limit 获取条数 
	 * @param offset 偏移量
	 * @param params 条件 
	 * @return
	 */
	public List<Map<String, Object>> queryByIn(String sql,int limit,int offset,Bundle params){
		return dbmgr.queryByIn(sql, limit, offset, params);
	} 
	
	/**
	 * 按ID删除
	 * @param sql sql
	 * @param id id
	 */
	public void delete(String sql,String id){
		dbmgr.delete(sql," id = ? ", new String[]{id});
	}
	
	/**
	 * 按字段删除
	 * @param tableName 表名称
	 * @param columnName 字段名
	 * @param value 字段值
	 */
	public void delete(String tableName,String columnName,String value){
		dbmgr.delete(tableName,columnName + " = ?", new String[]{value});
	}
}
