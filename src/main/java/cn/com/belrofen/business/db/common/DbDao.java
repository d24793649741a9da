/*
 * Adds nothing to BaseDao; every member it has is inherited.
 */
package cn.com.belrofen.business.db.common;

import cn.com.belrofen.frame.base.db.BaseDao;

public class DbDao extends BaseDao {

}
