/*
 * Manages one shared SQLite database: getInstance builds a single DBManager whose constructor
 * opens the database through DBHelper and DBInit. Most query methods take either a bare table
 * name, which they wrap as SELECT * FROM name t WHERE 1=1, or a full SELECT. They then append one
 * AND condition per Bundle key and turn each cursor row into a map of column name to string
 * through getResult. Before the non-paged query overloads run, validInsert pulls the table names
 * out of the SQL, and initTables fetches rows from the remote for any table that fails validate.
 * insert, truncate and execSQL each wrap their work in a transaction; delete and update do not.
 */
package cn.com.belrofen.frame.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.com.belrofen.business.util.ITag;
import cn.com.belrofen.business.util.JsonUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.frame.http.IRemote;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SqlLite数据库管理类<br>
 * 通过它进行增删改查(select,insert,delete,update,execSql)
 */
public class DBManager extends ValidateUtil {

	private SQLiteDatabase db; //数据库
	private DBHelper dbHelper;
	private static DBManager instance = null;
	private Context context;
	private IRemote remote;

	/**
	 * 数据库提供类单例模式
	 */ 
	public static DBManager getInstance(Context context, IRemote remote) {
		// Only the first call creates the instance. Later calls return it and ignore their context
		// and remote arguments.
		if(instance == null) { 
			instance = new DBManager(context, remote);
		}
		return instance;
	}

	/**
	 * 构造函数
	 * 
	 * @param context 上下文
	 */
	public DBManager(Context context, IRemote remote) {
		this.dbHelper = new DBHelper(context);
		this.context = context;
		this.remote = remote;
		// The database comes from DBInit via DBHelper.onOpenDatabase, which first copies the
		// bundled file when needed.
		this.db = dbHelper.onOpenDatabase();
	}
	
	/**
	 * 验证表
	 * @param tableName
	 * @return
	 */
	private boolean validate(String tableName){
		boolean res = false;
		try {
			// A missing table makes the query in getTableCount throw. getTableCount catches that
			// and returns 0, so validate returns false and validInsert loads the table from the
			// remote.
			int count = getTableCount(tableName);
			if (count > 0) {
				res = true;
			}
		} catch (Exception e) {
			ITag.showErrorLog("DBMANAGER_ERROR", "Validate " + tableName + " faild!");
		}
		return res;
	}
 
	/** 
	 * 获取表的条数
	 */
	private int getTableCount(String tableName) {
		// The transaction is never marked successful, so ending it rolls back. That changes
		// nothing, since the statement only reads.
		this.db.beginTransaction();
		int count = 0; 
		try {
			String sql = "select count(1) from " + tableName;
			Cursor cursor = this.db.rawQuery(sql, null);
			count = cursor.getCount();
			this.closeCursor(cursor);
		} catch (Exception e) {
			ITag.showErrorLog("DBMANAGER_ERROR", e.getMessage());
		} finally { 
			this.db.endTransaction();
		}
		return count;
	}

	
	/** 
	 * 验证并加载表信息<br>
	 */
	public void validInsert(String s) {
		// Example: "select * from a,b where x = ?" yields "A,B", so both A and B are checked, and
		// any that fails validate is filled by initTables.
		String[] tables = getTableName(s).split(",");
		for(int i = 0; i < tables.length; i++){
			if(!validate(tables[i])){//验证表是否有记录
				//初始化表
				initTables(tables[i]);
			}
		}
	}
	
	
	/**
	 * 插入
	 * @param tableName 表名称
	 * @param values
	 */
	public void insert(String tableName, Map<String,Object> values){
		// Each row gets its own transaction. On failure the error is logged, and endTransaction
		// without setTransactionSuccessful rolls back only that row.
		this.db.beginTransaction();
		try {
			StringBuffer col = new StringBuffer();
			StringBuffer val = new StringBuffer();
			List<Object> args = new ArrayList<Object>();
			// Example: {name="a", age=3} gives INSERT INTO t(name,age) VALUES(?,?) with args ["a",
			// "3"]. Non-null values are bound as their String.valueOf form, and null stays SQL
			// NULL. Columns and args are appended in the same loop, so they stay aligned whatever
			// the key order.
			for (String key : values.keySet()) { 
				if(!isNotNeed(key)){
					col.append(key).append(",");
					// 值通过绑定参数传入
					val.append('?').append(',');
					args.add(values.get(key) == null ? null : String.valueOf(values.get(key)));
				}
			}
			// Drops the trailing comma the loop leaves.
			if(col.length()>0){
				col.deleteCharAt(col.length()-1); 
			}
			if(val.length()>0){
				val.deleteCharAt(val.length()-1);
			}
			String sql = "INSERT INTO " + tableName + "(" + col + ")" + " VALUES" + "(" + val + ")";
			db.execSQL(sql, args.toArray());
			this.db.setTransactionSuccessful();
			ITag.showLog("DBMANAGER_PRINT","Insert Success!");
		} catch (Exception e) {
			Log.e("DBMANAGER_INSERT",tableName + " Insert Error! errorMessage :" + e.getMessage());
		} finally {
			this.db.endTransaction();
		}
	}
	
	/**
	 * 插入
	 * @param tableName 表名称
	 * @param results 
	 */
	public void insert(String tableName,List<Map<String,Object>> results){
		insert(tableName,results,null);
	}
	
	/**
	 * 插入
	 * @param tableName 表名称
	 * @param results 
	 * @param handle 进度通知，可选
	 */
	public void insert(String tableName,List<Map<String,Object>> results,Handler handle){
		try {
			// The single-row insert catches its own errors, so one bad row does not stop the loop.
			// After each row the handler gets what=3 with max, a 1-based progress and the table
			// name, e.g. progress 1 to 5 for 5 rows.
			for(int i = 0; i < results.size(); i++){
				insert(tableName,results.get(i));
				if( handle != null ){
					Map<String,Object> msgMap = new HashMap<String,Object>();
					msgMap.put("max", results.size());
					msgMap.put("progress", i+1);
					msgMap.put("info", tableName);
					Message msgObj = new Message();
					msgObj.what = 3;
					msgObj.obj = msgMap;
					handle.sendMessage(msgObj);
				}
			}
		}catch (Exception e) {
			Log.e("DBMANAGER_INSERT",tableName + " Insert Error! errorMessage :" + e.getMessage());
		}
	}
	
	/**
	 * 查询
	 * @param tableName 表名称或sql
	 * @param params 参数，可选
	 * @param toLowerCase 列名是否转小写
	 * @param ingoreCase 是否忽略大小写
	 * @return
	 */
	public List<Map<String, Object>> query(String tableName, Bundle params, boolean toLowerCase, boolean ingoreCase) { 
		// A table that fails validate triggers initTables and its remote fetch before the read.
		validInsert(tableName);
		return queryList(tableName,params,toLowerCase,ingoreCase);
	} 
	
	/**  
	 * 自定义语句查询 
	 * @param tableName sql
	 * @param selectionArgs 参数
	 * @return 
	 */
	public List<Map<String, Object>> query(String tableName,String[] selectionArgs,boolean toLowerCase){ 
		validInsert(tableName); 
		List<Map<String, Object>> results = new ArrayList<Map<String, Object>>();
		// Runs the text as raw SQL with positional selectionArgs; no conditions are added here.
		Cursor cur = this.db.rawQuery(tableName, selectionArgs);
		results = getResult(cur,toLowerCase); 
		closeCursor(cur); 
		return results;
	}
	
	/**  
	 * 转换查询
	 * @param tableName 
	 * @param params 
	 * @return 
	 */
	private List<Map<String, Object>> queryList(String tableName, Bundle params, boolean toLowerCase, boolean ingoreCase){
		List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
		// isIn is false, so each Bundle key becomes an equality condition.
		Cursor cur = queryCursor(tableName, params, ingoreCase, false);
		list = getResult(cur,toLowerCase);
		closeCursor(cur); 
		return list;
	}

	/**
	 * 转换查询
	 * @param tableName sql
	 * @param params 参数 
	 * @return 
	 */
	public List<Map<String, Object>> query(String tableName, Bundle params){ 
		// Keys are lowercased and values compared case-sensitively.
		return query(tableName, params, true, false);
	} 
	
	/**
	 * 转换查询
	 * @param tableName sql
	 * @param id id 
	 * @return 
	 */
	public Map<String, Object> query(String tableName, int id){ 
		Bundle params = new Bundle();
		// Adds the condition id = ? and returns the first matching row, or an empty map when none
		// match.
		params.putInt("id",id);
		Map<String, Object> map = new HashMap<String, Object>();
		List<Map<String, Object>> list = query(tableName, params, true, false);
		map = list.size() > 0 ? list.get(0) : map;
		return map;
	} 
	
	/**
	 * 转换查询
	 * @param tableName sql
	 * @return
	 */
	public List<Map<String, Object>> query(String tableName){
		// With null params no conditions are added, so a bare table name returns every row.
		return query(tableName,null,true,false);
	} 
	
	/**
	 * 转换查询
	 * @param sql sql
	 * @param limit 
	 * @param offset 
	 * @param params 参数 
	 * @return 
	 */
	public List<Map<String, Object>> query(String sql,int limit,int offset,Bundle params){ 
		List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
		// The paged form skips validInsert, so no remote fetch happens, and both sides of each
		// comparison go through upper().
		Cursor cur = queryCursor(sql, params, true, limit, offset,false);
		list = getResult(cur,true);
		closeCursor(cur); 
		return list;
	}
	 
	/**
	 * 分页查询，针对In
	 * @param sql sql
	 * @param limit 
	 * @param offset 
	 * @param params 参数 
	 * @return 
	 */
	public List<Map<String, Object>> queryByIn(String sql,int limit,int offset,Bundle params){ 
		List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
		// With isIn true each key becomes key in ( ? ) with one bound value, so each key matches a
		// single value.
		Cursor cur = queryCursor(sql, params, false, limit, offset,true);
		list = getResult(cur,true);
		closeCursor(cur); 
		return list;
	}
	
	/**
	 * 按查询条件查询
	 * @param tableName sql
	 * @param bundle 条件
	 * @return
	 */
	public List<Map<String, Object>> queryByIn(String tableName, Bundle bundle){
		List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
		// Bundle values are spliced into the SQL text as written, so each must already be an IN
		// list such as 1,2,3.
		Cursor cursor = queryCursorByIn(tableName, bundle, false);
		list = getResult(cursor,true);
		closeCursor(cursor); 
		return list;
	} 

	/**
	  *删除表数据
	  * @param sql 
	  */
	public void delete(String sql){ 
		// A null whereClause deletes every row of the named table.
		this.db.delete(sql, null, null);
	}
	
	/**
	 * 
	 * 删除表数据
	 * @param sql
	 * @param whereClause
	 * @param whereArgs
	 */
	public void delete(String sql,String whereClause, String[] whereArgs){ 
		ITag.showLog("DBMANAGER_DELETE", "[" + sql + "][" + whereClause + "]");
		this.db.delete(sql, whereClause, whereArgs);
	}

	/**
	 * 
	 * 修改表数据
	 * @param sql
	 * @param values
	 * @param whereClause
	 * @param whereArgs
	 */
	public void update(String sql,ContentValues values ,String whereClause,String[] whereArgs){ 
		ITag.showLog("DBMANAGER_DELETE", "[" + sql + "][" + values + "][" + whereClause + "]");
		this.db.update(sql, values, whereClause,whereArgs);
	}

	/**
	 * 清空表<br>
	 * 在事务中执行delete()
	 * @param sql
	 */
	public void truncate(String sql) { 
		// If delete throws, endTransaction without success rolls back and the exception
		// propagates.
		this.db.beginTransaction();
		try {
			delete(sql);
			this.db.setTransactionSuccessful();
		} finally {
			this.db.endTransaction();
		}
	}
	
	public void beginTransaction(){
		// Must be balanced by endTransaction on the same thread.
		this.db.beginTransaction();
	}
	
	public void endTransaction(){
		// Always marks success before ending, so everything since beginTransaction commits; this
		// pair has no rollback path.
		this.db.setTransactionSuccessful();
		this.db.endTransaction();
	}
	
	/**
	 * 执行SQL
	 * @param sql
	 */
	public void execSQL(String sql,Object[] bindArgs){ 
		this.db.beginTransaction();
		try {
			// On a failing statement the finally block ends the transaction unmarked, rolling it
			// back, and the exception reaches the caller.
			this.db.execSQL(sql, bindArgs);
			this.db.setTransactionSuccessful();
		} finally {
			this.db.endTransaction();
		}
	}

	/**
	 * 执行SQL <br>
	 * 与update()不同，增加事务处理
	 * @param sql
	 */
	public void execSQL(String sql){
		this.db.beginTransaction();
		try {
			this.db.execSQL(sql);
			this.db.setTransactionSuccessful();
		} finally {
			this.db.endTransaction();
		}
	}
	
	/**
	 * 按查询条件查询 针对In
	 * @param tableName sql
	 * @param bundle 条件
	 * @param ingoreCase 是否忽略大小写
	 * @return
	 */
	public Cursor queryCursorByIn(String tableName, Bundle bundle, boolean ingoreCase){
		// SELECT appearing anywhere, in any case, makes the text count as a full statement that is
		// used as-is.
		boolean isSelect = tableName.toUpperCase().indexOf("SELECT") >= 0 ? true : false;
		StringBuffer sb = new StringBuffer();
		if( isSelect ){
			sb.append(tableName);
		}else{
			sb.append("SELECT * FROM ").append(tableName).append(" t").append(" WHERE 1=1 ");
		}
		// Ensures a WHERE so every condition can start with AND; the wrapped form already has
		// WHERE 1=1.
		if( !hasWhere(sb.toString()) ){
			sb.append(" where 1=1 ");
		} 
		for(String str : bundle.keySet()){
			if( bundle.get(str) == null ){
				sb.append(" AND ").append(str).append(" is null ");
			}else{
				if( ingoreCase ){
					// Example: key name with value 'ab','cd' appends AND upper(name) in
					// ('AB','CD').
					sb.append("AND upper("+str+") in (" + String.valueOf(bundle.get(str)).toUpperCase() + ") ") ;
				}else{
					sb.append(" AND " + str + " in (" + bundle.get(str) + ") ");
				}
			}
		}
		printSQL(sb.toString());
		// Every value is inline, so an empty argument array is passed.
		Cursor cursor = this.db.rawQuery(sb.toString(), new String[]{});
		ITag.showLog("DBMANAGER_PRINT","Query Success!");
		return cursor;
	} 
	
	/**
	 * 查询
	 * @param tableName sql
	 * @param params 参数
	 * @param ingoreCase 是否忽略大小写
	 * @param isIn 是否In查询
	 * @return
	 */
	public Cursor queryCursor(String tableName, Bundle params, boolean ingoreCase, boolean isIn){
		String[] selectionArgs = new String[]{};
		int index = 0;
		boolean isSelect = tableName.toUpperCase().indexOf("SELECT") >= 0 ? true : false;
		StringBuffer sb = new StringBuffer();
		if( isSelect ){
			sb.append(tableName);
		}else{
			sb.append("SELECT * FROM ").append(tableName).append(" t").append(" WHERE 1=1 ");
		}
		if( params != null ){
			// The array is sized for every key, but null-valued keys add no placeholder. index
			// counts placeholders, so copyOf trims the array: 3 keys with one null give 2 args.
			selectionArgs = new String[params.size()];
			if( !hasWhere(sb.toString()) ){
				sb.append(" where 1=1 ");
			}
			for(String str : params.keySet()){
				if( params.get(str) == null ){
					sb.append(" AND ").append(str).append(" is null ");
				}else{
					if( ingoreCase ){
						// Example: bare name user with params {name="bob", age=null}, ingoreCase
						// true and isIn false builds SELECT * FROM user t WHERE 1=1 plus AND
						// upper(name) = upper(?) and AND age is null, in key iteration order, with
						// args ["bob"].
						sb.append("AND upper("+str+") ").append(isIn ? "in (":"=").append(" upper(?) ").append(isIn ? ")":"");
					}else{
						sb.append(" AND "+str+" ").append(isIn ? "in (":"=").append(" ? ").append(isIn ? ")":"");
					}
					selectionArgs[index] = String.valueOf(params.get(str)); 
					index++;
				} 
			}
		} 
		printSQL(sb.toString());
		Cursor cursor = this.db.rawQuery(sb.toString(), Arrays.copyOf(selectionArgs, index));
		ITag.showLog("DBMANAGER_PRINT","Query Success!");
		return cursor;
	}
	
	/**
	 * 分页查询
	 * @param tableName sql
	 * @param params 参数
	 * @param ingoreCase 是否忽略大小写
	 * @param limit 获取条数
	 * @param offset 偏移量
	 * @param isIn 是否In查询
	 * @return
	 */
	public Cursor queryCursor(String tableName, Bundle params, boolean ingoreCase, int limit, int offset, boolean isIn){
		String[] selectionArgs = new String[]{};
		int index = 0;
		boolean isSelect = tableName.toUpperCase().indexOf("SELECT") >= 0 ? true : false;
		StringBuffer sb = new StringBuffer();
		if( isSelect ){
			sb.append(tableName);
		}else{
			sb.append("SELECT * FROM ").append(tableName).append(" t").append(" WHERE 1=1 ");
		}
		if( params != null ){
			selectionArgs = new String[params.size()];
			if( !hasWhere(sb.toString()) ){
				sb.append(" where 1=1 ");
			}
			for(String str : params.keySet()){
				if( params.get(str) == null ){
					sb.append(" AND ").append(str).append(" is null ");
				}else{
					if( ingoreCase ){
						sb.append("AND upper(" + str + ") ").append(isIn ? "in (" : "=").append(" upper(?) ").append(isIn ? ")" : "");
					}else{
						sb.append(" AND " + str + " " + (isIn ? "in (" : "=") + " ? ").append(isIn ? ")" : "");
					}
					selectionArgs[index] = String.valueOf(params.get(str)); 
					index++;
				} 
			}
		} 
		// Limit and offset come after everything else, e.g. limit 20 offset 40 returns rows 41 to
		// 60 of the result.
		sb.append(" limit " + limit + " offset " + offset + " ");
		printSQL(sb.toString());
		Cursor cursor = this.db.rawQuery(sb.toString(), Arrays.copyOf(selectionArgs, index));
		ITag.showLog("DBMANAGER_PRINT","Query Success!");
		return cursor;
	}
	
	/**
	 * 输出sql（当前不输出）
	 * 
	 * @param sql
	 */
	private void printSQL(String sql) {
	}
	
	/**
	 * 输出结果集（当前不输出）
	 * 
	 * @param map
	 */
	private void printResultData(Map<String, Object> map){
	}
	
	/**
	 * 判断是否含有where
	 * @param sql
	 * @return
	 */
	private boolean hasWhere(String sql){
		boolean flag = false;
		// Matches WHERE anywhere in the text, case-insensitively.
		if( sql.toUpperCase().indexOf("WHERE") >= 0 ){
			flag = true;
		}
		return flag;
	}
	
	/**
	 * 判断是否不需要的字段
	 * @return
	 */
	private boolean isNotNeed(String column){
		boolean flag = false;
		// Always false, so insert keeps every key.
		return flag;
	}
	
	/**
	 * 获取sql中table名称
	 * @return
	 */
	private String getTableName(String sql){
		// Takes the text between FROM and WHERE, uppercased and trimmed. Without FROM it starts at
		// the beginning, so a bare name user gives USER; without WHERE it runs to the end.
		sql = sql.toUpperCase();
		int start = sql.indexOf("FROM"),
			end = sql.indexOf("WHERE");
		start = (start < 0 ? 0 : start + 4 );
		end = (end < 0 ? sql.length() : end );
		sql = sql.substring(start, end).trim();
		return sql;
	}
	
	/**
	 * SqlLite初始化表信息
	 * tables 表名称
	 */
	public void initTables(String table) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", "queryInitDB");
		params.put("table", table);
		try {
			// Posts type=queryInitDB with the table name, parses the reply as a JSON list of rows
			// and inserts them. Any failure is only logged, the table stays unfilled, and the next
			// validated query calls this again.
			List<Map<String, Object>> result = JsonUtil.toList(remote.doPostNetgeoQuery(context,changeMapToObjects(params)));
			insert(table,result); 
		} catch (Exception e) {
			ITag.showErrorLog("DBINIT", "error");
		} 
	}
	
	/**
	 * 关闭
	 * @param cursor
	 */
	private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
	}

    /**
     * 销毁db
     *
     */
	public void closeDb() {
        if (db != null) {
            db.close();
            // Clearing the field makes a second call do nothing.
            db = null;
        }
	}
    
    /** 
	 * 检测表是否存在 
	 */
	public boolean isExistTable(String table) {
		boolean flag = false;
		if (!empty(table)) { 
			Cursor cursor = null; 
			String sql = "select count(*) as c from sqlite_master where type = 'table' and name = ?";

			// The name is trimmed and bound. count(*) returns one row, so moveToNext succeeds and
			// the count decides.
			cursor = db.rawQuery(sql, new String[] {table.trim()});
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					flag = true;
				}
			} 
			closeCursor(cursor);
		}
		return flag;
	}

	/** 
	 * 检测表字段是否存在
	 */
	public boolean isExistField(String table, String field) {
		boolean flag = false;
		if (!empty(table) && !empty(field)) {
			Cursor cursor = null; 

			// limit 0 returns no rows, but the cursor still carries the column names that
			// getColumnIndex searches.
			String sql = "select * from " + table + " limit 0";
			cursor = db.rawQuery(sql, null);
			if (cursor != null && cursor.getColumnIndex(field) != -1) {
				flag = true;
			} 

			closeCursor(cursor);
		}
		return flag;
	}
	
	/**
	 * 获取表头信息
	 * @param table
	 * @return
	 */
	public List<Map<String, Object>> queryByColumn(String table) {  
		List<Map<String, Object>> res = new ArrayList<Map<String, Object>>();
		StringBuffer sb = new StringBuffer();
		sb.append("PRAGMA table_info(").append(table).append(")");
		Cursor cur = db.rawQuery(sb.toString(), null);
		res = getResult(cur,true);
		closeCursor(cur);   
		return res;
	} 
	
	/**  
	 * 并封装返回集
	 * @param cur
	 * @return res 
	 */ 
	public List<Map<String, Object>> getResult(Cursor cur,boolean toLowerCase){  
		List<Map<String, Object>> res = new ArrayList<Map<String, Object>>();
		// Every value is read with getString, so numbers come back as strings and NULL as null;
		// the caller closes the cursor.
		while (cur.moveToNext()) {
			Map<String, Object> data = new HashMap<String, Object>();
			for (int i = 0; i < cur.getColumnCount(); i++) {
				String columnName = cur.getColumnName(i);
				// Duplicate column names in one row overwrite each other, and the later column
				// wins.
				data.put(toLowerCase ? columnName.toLowerCase() : columnName,cur.getString(i));
			}
			res.add(data);
			printResultData(data);
		}  
		return res;
	}
}
