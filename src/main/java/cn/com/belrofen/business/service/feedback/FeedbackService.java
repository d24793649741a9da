/*
 * Service layer over FeedbackDao for collected feedback records. Each method passes its arguments
 * unchanged to the DAO that the constructor takes from the inherited daoFactory.
 */
package cn.com.belrofen.business.service.feedback;

import android.os.Bundle;

import cn.com.belrofen.business.db.feedback.FeedbackDao;
import cn.com.belrofen.frame.base.activity.AbstractActivity;
import cn.com.belrofen.frame.base.service.BaseService;

import java.util.List;
import java.util.Map;

public class FeedbackService extends BaseService{

	private FeedbackDao feedbackDao;

	public FeedbackService(AbstractActivity act) {
		super(act);
		// daoFactory comes from BaseService here, while the other services call
		// DaoFactory.getInstance() themselves.
		feedbackDao = daoFactory.getFeedbackDao();
	}

	/**
	 * 插入采集信息
	 * @param sqlKey
	 * @param param
	 */
	public void insert(String sqlKey, Bundle param){
		feedbackDao.insert(sqlKey, param);
	}

	/**
	 * 根据条件查询采集信息
	 * @return
	 */
	public List<Map<String, Object>> query(String sqlKey, Bundle param){
		return feedbackDao.query(sqlKey, param);
	}

	/**
	 * 获取所有采集信息
	 * @return
	 */
	public List<Map<String, Object>> query(){
		return feedbackDao.query();
	}

	/**
	 * 根据条件删除采集信息
	 * @param sqlKey
	 * @param args
	 */
	public void delete(String sqlKey, String where, String args){
		feedbackDao.delete(sqlKey, where, args);
	}

	/**
	 * 根据条件修改采集信息
	 * @param sqlKey
	 * @param param
	 */
	public void update(String sqlKey, Bundle param){
		feedbackDao.update(sqlKey, param);
	}
}
