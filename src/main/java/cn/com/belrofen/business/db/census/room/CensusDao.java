/*
 * Adds nothing to BaseDao; every member it has is inherited.
 */
package cn.com.belrofen.business.db.census.room;

import cn.com.belrofen.frame.base.db.BaseDao;

public class CensusDao extends BaseDao {

}
