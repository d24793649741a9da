/*
 * Runs read queries over order and resource-link tables through the inherited dbmgr. Two SQL texts
 * are built once in static blocks. queryLinkResourceInfo uses the first, optionally appending a
 * validity filter, and queryLinkResourceByHierachy uses the second. getMaxId reads a table's
 * largest id and falls back to 0.
 */
package cn.com.belrofen.business.db.order;

import cn.com.belrofen.business.constant.Const;
import cn.com.belrofen.business.util.ITag;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.frame.base.db.BaseDao;

import java.util.List;
import java.util.Map;

public class OrderResourceDao extends BaseDao  {

	/**
	 * Ends with the resource type id placeholder, so callers can append further AND conditions and
	 * bind one more argument.
	 */
	private static final StringBuffer queryLinkResourceInfoSql = new StringBuffer();
	static {
		queryLinkResourceInfoSql.append("select l.*,t.resource_type,t1.resource_type relatype,t1.type,t1.datasource,t1.resource_name");
		queryLinkResourceInfoSql.append(" from ag_resource_link l,ag_resourcetype t,ag_resourcetype t1 ");
		queryLinkResourceInfoSql.append(" where l.resourcetype_id = t.id and l.resourcetype_relaid = t1.id");
		queryLinkResourceInfoSql.append(" and l.resourcetype_id = ?");
	}
	
	private static final StringBuffer queryLinkResourceByHierachySql = new StringBuffer();
	static {
		// Aliases r.id as resourcetypeid and the order id as id, so rows carry the same keys that
		// resource type rows do.
		queryLinkResourceByHierachySql.append("select distinct r.resource_name,r.resource_type,r.id resourcetypeid,o.orderid id,r.datasource");
		queryLinkResourceByHierachySql.append(" from ag_order_resource o,ag_resourcetype r where o.orderid = ? and o.hierachy = ? and o.resourcetypeid = r.id");
	}
	
	public List<Map<String,Object>> queryLinkResourceInfo(String resourceTypeId) {
		return dbmgr.query(queryLinkResourceInfoSql.toString(),new String[]{resourceTypeId},true);
	}
	
	/**
	 * With LINK_ISVALIDATE_NO, links whose isvalidate is null also match; with
	 * LINK_ISVALIDATE_YES, only exact matches do.
	 */
	public List<Map<String,Object>> queryLinkResourceInfo(String resourceTypeId,int isvalidate) {
		String sql = queryLinkResourceInfoSql.toString();
		if(isvalidate == Const.LINK_ISVALIDATE_NO){
			sql+=" and (l.isvalidate = ? or l.isvalidate is null) ";
		}else if(isvalidate == Const.LINK_ISVALIDATE_YES){
			sql+=" and l.isvalidate = ? ";
		}
		return dbmgr.query(sql,new String[]{resourceTypeId,isvalidate+""},true);
	}
	
	/**
	 * The table name is concatenated into the SQL, not bound. The result is 0 when the table is
	 * empty, when max(id) is null or when the query throws.
	 */
	public int getMaxId(String tableName) {
		try {
			List<Map<String,Object>> list = dbmgr.query("select max(id) maxid from "+tableName);
			if(list.size()>0){
				Map<String,Object> map = list.get(0);
				if(map.get("maxid")!=null){
					return ValidateUtil.toInt(map.get("maxid"));
				}
			}
			
		}catch(Exception e){
			ITag.showErrorLog("OrderResourceDao:getMaxId", "Get Max Id Error!");
		}
		return 0;
	}
	
	public List<Map<String,Object>> queryLinkResourceByHierachy(String orderid,String hierachy){
		return dbmgr.query(queryLinkResourceByHierachySql.toString(),new String[]{orderid,hierachy},true);
	}

}
