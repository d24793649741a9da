/*
 * Wraps the shared database DAO from DaoFactory so that pages can delete rows from a named table
 * using a raw where clause.
 */
package cn.com.belrofen.business.service.common;

import cn.com.belrofen.business.factory.DaoFactory;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.db.BaseDao;
import cn.com.belrofen.frame.base.service.BaseService;

/**
 * @Description: 删除Service
 */
public class DeleteService extends BaseService {

    private BaseDao baseDao;

    public DeleteService(PageActivity pageActivity) {
        super(pageActivity);
        baseDao = DaoFactory.getInstance().getDbDao();
    }

    /**
     * 删除指定表的数据
     * @param table 表名
     * @param whereClause
     */
    public void delete(String table, String whereClause) {
        // whereClause is passed through unchanged, so it must already be a complete condition for
        // the given table.
        baseDao.delete(table, whereClause);
    }

}
