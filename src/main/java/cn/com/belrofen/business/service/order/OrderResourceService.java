/*
 * Wraps one OrderResourceDao taken from the DaoFactory singleton and hands every table query,
 * insert and delete to it unchanged. Callers reach order-related tables through this service
 * instead of the DAO. The two getInstance methods share one static field. Whichever is called
 * first builds the instance from its own argument, and every later call returns that same object
 * whatever argument it is given. queryTableCount is the one method with logic of its own: it
 * counts rows by running the full conditional query.
 */
package cn.com.belrofen.business.service.order;

import android.content.Context;
import android.os.Bundle;

import cn.com.belrofen.business.db.order.OrderResourceDao;
import cn.com.belrofen.business.factory.DaoFactory;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.service.BaseService;

import java.util.List;
import java.util.Map;

public class OrderResourceService extends BaseService {

	/**
	 * Fetched at construction from the DaoFactory singleton, not from the base class's factory.
	 * Every method below depends on it.
	 */
	private OrderResourceDao dao = DaoFactory.getInstance().getOrderResourceDao();

	/**
	 * @param context
	 */
	public OrderResourceService(Context context) {
		super(context);
	}

	/**
	 * @param abstractActivity
	 */
	public OrderResourceService(PageActivity abstractActivity) {
		super(abstractActivity);
	}

	/**
	 * Shared by both getInstance overloads. Whichever overload runs first decides whether the
	 * instance was built from a PageActivity or from a plain Context.
	 */
	private static OrderResourceService service;

	public static OrderResourceService getInstance(PageActivity abstractActivity) {
		if (null == service) {
			service = new OrderResourceService(abstractActivity);
		}
		return service;
	}

	public static OrderResourceService getInstance(Context context) {
		if (null == service) {
			service = new OrderResourceService(context);
		}
		return service;
	}

	public int getMaxId(String systemXmlTable) {
		return dao.getMaxId(systemXmlTable);
	}

	/**
	 * 返回工单所关联的信息
	 *
	 * @return
	 */
	public List<Map<String, Object>> queryLinkResourceInfo(String queryType) {
		return dao.queryLinkResourceInfo(queryType);

	}

	public List<Map<String, Object>> queryLinkResourceInfo(String queryType, int nestproject) {
		return dao.queryLinkResourceInfo(queryType, nestproject);
	}

	public List<Map<String, Object>> queryByColumn(String tableName) {
		return dao.queryByColumn(tableName);
	}

	public Map<String, Object> queryById(String tableName, int id) {
		return dao.queryById(tableName, id);
	}

	/**
	 * 描述：根据表名和若干个条件进行查询<br>
	 *
	 * @param tableName
	 * @param bundle
	 * @return
	 */
	public List<Map<String, Object>> query(String tableName, Bundle bundle) {
		return dao.query(tableName, bundle);
	}

	/**
	 * 描述：根据表名和若干个条件进行查询<br>
	 *
	 * @param tableName
	 * @param bundle
	 * @return
	 */
	public List<Map<String, Object>> queryByIn(String tableName, Bundle bundle) {
		return dao.queryByIn(tableName, bundle);
	}

	/**
	 * 描述：根据表名和若干个条件进行分页查询<br>
	 *
	 * @param tableName
	 * @param bundle
	 * @param pageIndex
	 *            选择的是第几页
	 * @param pageSize
	 *            每页的显示条数
	 * @return
	 */
	public List<Map<String, Object>> query(String tableName, int pageIndex, int pageSize, Bundle bundle) {
		return dao.query(tableName, pageIndex, pageSize, bundle);
	}

	/**
	 * 描述：根据表名和若干个条件进行分页查询<br>
	 *
	 * @param tableName
	 * @param pageIndex
	 * @param pageSize
	 * @param bundle
	 * @return
	 */
	public List<Map<String, Object>> queryByIn(String tableName, int pageIndex, int pageSize, Bundle bundle) {
		return dao.queryByIn(tableName, pageIndex, pageSize, bundle);
	}

	public void insert(String tableName, Bundle bundle) {
		dao.insert(tableName, bundle);
	}

	public void delete(String tableName, String whereCause) {
		dao.delete(tableName, whereCause);
	}

	public void delete(String tableName, String whereCause, String orderby) {
		dao.delete(tableName, whereCause, orderby);
	}

	public void insert(String tableName, List<Map<String, Object>> list) {
		dao.insert(tableName, list);
	}

	public List<Map<String, Object>> queryLinkResourceByHierachy(String tableName, String orderByHierarchyId) {
		return dao.queryLinkResourceByHierachy(tableName, orderByHierarchyId);
	}

	/**
	 * @description 描述：根据表名查询表中的记录数
	 * @param tableName
	 * @return
	 */
	public int queryTableCount(String tableName, Bundle bundle) {
		// Counts by loading every matching row through the same conditional query as
		// query(tableName, bundle) and taking the list size. For example, three matching rows give
		// 3, so the cost grows with the size of the result.
		List<Map<String, Object>> list = dao.query(tableName, bundle);
		return list.size();
	}

}
