/*
 * Base for services that share one remote client, one DBManager and one DaoFactory. These are
 * static, so the first service constructed creates them and every later service reuses them. It
 * also offers helpers that turn query rows into beans and copy map values into a Bundle as
 * strings.
 */
package cn.com.belrofen.frame.base.service;

import android.content.Context;
import android.os.Bundle;

import cn.com.belrofen.business.factory.DaoFactory;
import cn.com.belrofen.business.util.AutoInvokeGetSetMethodUtil;
import cn.com.belrofen.frame.INetgeoApplication;
import cn.com.belrofen.frame.base.db.DBManager;
import cn.com.belrofen.frame.http.IRemote;
import cn.com.belrofen.frame.http.impl.Remote;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public abstract class BaseService {

	public static IRemote remote;
	protected static DBManager dbmgr;
	protected static DaoFactory daoFactory;

	protected BaseService(Context context) {

		// The application context must be an INetgeoApplication, or the cast throws. Its config is
		// read only on the first construction.
		if (remote == null) {
			remote = Remote.getInstance(((INetgeoApplication) context.getApplicationContext()).getConfig());
		}

		if (dbmgr == null) {
			// Created after remote because DBManager receives the remote client.
			dbmgr = DBManager.getInstance(context, remote);
		}
		if (daoFactory == null) {
			daoFactory = DaoFactory.getInstance();
		}
	}

	/**
	 * Calls DaoFactory.getInstance() on every call instead of returning the static field.
	 */
	protected DaoFactory getDaoFactory() {
		return DaoFactory.getInstance();
	}

	protected <T> List<T> afterDBQuery(List<Map<String, Object>> list, final Class<T> c) {

		// Converts each row map into an instance of c through AutoInvokeGetSetMethodUtil.
		return AutoInvokeGetSetMethodUtil.convertToBean(list, c);
	}

	/**
	 * Copies every entry as a string, with null stored as an empty string. Example:
	 * {"age":3,"name":null} gives "age" -> "3" and "name" -> "". Any existing bundle keys with the
	 * same names are overwritten.
	 */
	protected Bundle addMapToBundle(Map<String, Object> map, Bundle bundle) {

		Iterator<Entry<String, Object>> iterator = map.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry<String, Object> entry = iterator.next();
			String key = entry.getKey();
			Object value = entry.getValue();
			// 判空
			value = (value == null ? "" : value);
			bundle.putString(key, String.valueOf(value));
		}
		return bundle;
	}

	/**
	 * Copies only the listed keys. A key that is absent from the map is stored as an empty string,
	 * the same as a null value.
	 */
	protected Bundle addMapToBundle(Map map, Bundle bundle, String... param) {
		for (String key : param) {
			Object value = map.get(key);
			value = (value == null ? "" : value);
			bundle.putString(key, String.valueOf(value));
		}

		return bundle;
	}

}
