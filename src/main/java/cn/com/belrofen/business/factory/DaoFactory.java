/*
 * Holds one shared instance of each data-access object and hands them out. The factory is created
 * on the first getInstance call and kept in a static field, so every caller gets the same factory
 * and the same DAO objects.
 */
package cn.com.belrofen.business.factory;

import cn.com.belrofen.business.db.census.room.CensusDao;
import cn.com.belrofen.business.db.common.DbDao;
import cn.com.belrofen.business.db.feedback.FeedbackDao;
import cn.com.belrofen.business.db.order.OrderResourceDao;
import cn.com.belrofen.business.db.permission.PermissionDao;
import cn.com.belrofen.business.db.resquery.ResourceQueryDao;

public class DaoFactory {

	private static DaoFactory factory = null;
	
	/**
	 * Each DAO is built once, when the single factory is constructed. No code here replaces these
	 * fields, so each getter keeps returning the same object.
	 */
	private PermissionDao permissionDao = new PermissionDao();
	private ResourceQueryDao resourceQueryDao = new ResourceQueryDao();
	private FeedbackDao feedbackDao = new FeedbackDao();
	private DbDao dbDao = new DbDao();
	private OrderResourceDao orderResourceDao = new OrderResourceDao();
	private CensusDao censusDao = new CensusDao();
	
	private DaoFactory(){
	}
	
	public static DaoFactory getInstance(){
		if(null == factory){
			factory = new DaoFactory();
		}
		return factory;
	}
	
	public PermissionDao getPermissionDao() {
		return permissionDao;
	}
	
	public ResourceQueryDao getResourceQueryDao() {
		return resourceQueryDao;
	}
	
	public DbDao getDbDao() {
		return dbDao;
	}

	public FeedbackDao getFeedbackDao() {
		return feedbackDao;
	}

	public OrderResourceDao getOrderResourceDao() {
		return orderResourceDao;
	}
	
	public CensusDao getCensusDao() {
		return censusDao;
	}

}
