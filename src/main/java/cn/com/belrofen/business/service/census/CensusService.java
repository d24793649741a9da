/*
 * Thin service that forwards census record writes to the CensusDao obtained from DaoFactory, and
 * carries out an update as a delete followed by an insert.
 */
package cn.com.belrofen.business.service.census;

import android.os.Bundle;

import cn.com.belrofen.business.db.census.room.CensusDao;
import cn.com.belrofen.business.factory.DaoFactory;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.frame.base.activity.AbstractActivity;
import cn.com.belrofen.frame.base.service.BaseService;

public class CensusService extends BaseService{

    private CensusDao dao;

	public CensusService(AbstractActivity act) {
		super(act);
		dao = DaoFactory.getInstance().getCensusDao();
	}

	/**
	 * 新增普查信息
	 * @param sqlKey
	 * @param param
	 */
	public void insert(String sqlKey, Bundle param) {
		dao.insert(sqlKey, param);
	}

	/**
	 * 修改普查信息
	 * @param sqlKey
	 * @param param
	 */
	public void update(String sqlKey, Bundle param) {
		// The record is replaced rather than patched: first the row matching the Bundle's "id"
		// entry is deleted, then the whole param is inserted under the same sqlKey.
		dao.delete(sqlKey, ValidateUtil.toString(param.get("id")));
		dao.insert(sqlKey, param);
	}
}
