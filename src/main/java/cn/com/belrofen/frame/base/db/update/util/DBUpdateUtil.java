/*
 * Runs SQL from vpipe-update-sql.properties against the local database through DBManager.
 * startUpdate splits each key on dashes into an operator and a table name, passes the value
 * through Crypt.getProperty, and runs it only when the operator matches whether that table already
 * exists. getInstance hands out one shared instance.
 */
package cn.com.belrofen.frame.base.db.update.util;

import android.content.Context;

import cn.com.belrofen.business.util.Crypt;
import cn.com.belrofen.business.util.FileOperation;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.frame.base.db.DBManager;
import cn.com.belrofen.frame.http.IRemote;

import java.util.Map;

public class DBUpdateUtil extends ValidateUtil {

	private DBManager dbmgr = null;
	private static DBUpdateUtil dbupdate = null;
	private Context context = null;
	private IRemote remote = null;

	public DBUpdateUtil(Context context, IRemote remote) {
		dbmgr = DBManager.getInstance(context, remote);
		this.context = context;
		this.remote = remote;
	}

	/**
	 * Only the first call's context and remote are used; later calls return that instance and
	 * ignore their arguments.
	 */
	public static DBUpdateUtil getInstance(Context context, IRemote remote) {
		if (dbupdate == null)
			dbupdate = new DBUpdateUtil(context, remote);
		return dbupdate;
	}

	public void startUpdate() {
		Map<Object, Object> result = FileOperation.getPropertiesFile("vpipe-update-sql.properties", context);

		// keys have the form OPERATOR-TABLE[-COLUMN], values hold the encrypted SQL
		for (Map.Entry<Object, Object> s : result.entrySet()) {
			String key = toString(s.getKey());
			String value = toString(s.getValue());
			value = Crypt.getProperty(value);
			String operator = getOperator(key);
			String tablename = getTableName(key);
			String columnName = getColumnName(key);
			// CREATE runs only for a missing table and the other operators only for an existing
			// one, so in one pass an ALTER on a new table runs only if the map yields it after
			// that table's CREATE.
			if (dbmgr.isExistTable(tablename)) {
				if (operator.equalsIgnoreCase("INSERT") || operator.equalsIgnoreCase("UPDATE") || operator.equalsIgnoreCase("DELETE") || operator.equalsIgnoreCase("ALTER"))
					dbmgr.execSQL(value);
			} else {
				if (operator.equalsIgnoreCase("CREATE"))
					dbmgr.execSQL(value);
			}
		}
	}

	private String getOperator(String s) {
		return split(s).length > 0 ? split(s)[0] : "";
	}

	private String getTableName(String s) {
		return split(s).length > 1 ? split(s)[1] : "";
	}

	private String getColumnName(String s) {
		return split(s).length > 2 ? split(s)[2] : "";
	}

	private String[] split(String s) {
		return s.split("-");
	}

}
