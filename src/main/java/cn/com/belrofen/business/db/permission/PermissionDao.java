/*
 * Answers what a user may access: the functions, resource types and specialities granted through
 * their user groups, plus lookup by account. Function access joins user group to permission group,
 * permission and function. Resource-type access joins user group to group-resourcetype and
 * resourcetype, filtered by visibility and order type. Most SQL is assembled once in static
 * blocks, and methods append conditions with matching arguments, while queryFunctionByUser builds
 * its text on each call. Inserts and deletes on any permission table pass straight to dbmgr.
 */
package cn.com.belrofen.business.db.permission;

import cn.com.belrofen.business.util.ITag;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.frame.base.db.BaseDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PermissionDao extends BaseDao {
	
	/**
	 * Matches user_account exactly; distinct * removes only rows identical in every column.
	 */
	private static final String queryUserByUseraccount_SQL = "select distinct * from ag_user u where u.user_account = ? ";
	
	/**
	 * Ends with the user id placeholder so queryFunctionByChild can append a parent filter and its
	 * argument.
	 */
	private static StringBuffer queryFunctionByUser_SQL = new StringBuffer();
	static{
		queryFunctionByUser_SQL.append("select distinct f.* ");
		queryFunctionByUser_SQL.append(" from ag_user_usergroup uug,ag_permission  p,ag_user_permission_group upg,ag_function f");
		queryFunctionByUser_SQL.append(" where  uug.usergroupid = upg.user_group_id and upg.permission_group_id = p.permission_group_id and p.function_id = f.id");
		queryFunctionByUser_SQL.append(" and uug.userid = ? ");
	}
	
	/**
	 * Visible resource types (isvisible 1) granted to any of the user's groups; it ends on the
	 * user placeholder so further AND clauses can follow.
	 */
	private static final StringBuffer queryResourceTypeByUser_SQL = new StringBuffer();
	static{
		queryResourceTypeByUser_SQL.append("select distinct r.* ");
		queryResourceTypeByUser_SQL.append(" from ag_user_usergroup  uug,ag_group_resourcetype gr, ag_resourcetype r where r.isvisible =1 and uug.usergroupid = gr.groupid and gr.resourcetypeid = r.id  ");
		queryResourceTypeByUser_SQL.append(" and uug.userid = ? ");
	}
	
	/**
	 * Hidden resource types (isvisible 0) with ordertype 4 granted to the user's groups.
	 */
	private static final StringBuffer queryResourceTypeByUserForOpticPrint_SQL = new StringBuffer();
	static{
		queryResourceTypeByUserForOpticPrint_SQL.append("select distinct r.* ");
		queryResourceTypeByUserForOpticPrint_SQL.append(" from ag_user_usergroup  uug,ag_group_resourcetype gr, ag_resourcetype r where r.isvisible =0 and r.ordertype=4 and uug.usergroupid = gr.groupid and gr.resourcetypeid = r.id  ");
		queryResourceTypeByUserForOpticPrint_SQL.append(" and uug.userid = ? ");
	}
	
	/**
	 * Same join as the ordertype 4 query, but selecting hidden types with ordertype 5.
	 */
	private static final StringBuffer queryResourceTypeByUserForProdins_SQL = new StringBuffer();
	static{
		queryResourceTypeByUserForProdins_SQL.append("select distinct r.* ");
		queryResourceTypeByUserForProdins_SQL.append(" from ag_user_usergroup  uug,ag_group_resourcetype gr, ag_resourcetype r where r.isvisible =0 and r.ordertype=5 and uug.usergroupid = gr.groupid and gr.resourcetypeid = r.id  ");
		queryResourceTypeByUserForProdins_SQL.append(" and uug.userid = ? ");
	}
	
	/**
	 * ag_special rows that own at least one visible resource type granted to the user; distinct
	 * collapses the duplicates the join produces.
	 */
	private static StringBuffer queryProfessionalByUser_SQL = new StringBuffer();
	static{
		queryProfessionalByUser_SQL.append("select distinct s.* ");
		queryProfessionalByUser_SQL.append(" from ag_user_usergroup  uug,ag_group_resourcetype gr, ag_resourcetype r,ag_special s where r.isvisible =1 and  uug.usergroupid = gr.groupid and gr.resourcetypeid = r.id and s.id = r.special_id ");
		queryProfessionalByUser_SQL.append(" and uug.userid = ? ");
	}
	
	/**
	 * Visible types granted to the user within one speciality; the speciality placeholder comes
	 * before the user placeholder in the text.
	 */
	private static final StringBuffer queryResourceTypeByUserAndPerfessional_SQL = new StringBuffer();
	static{
		queryResourceTypeByUserAndPerfessional_SQL.append("select distinct r.* ");
		queryResourceTypeByUserAndPerfessional_SQL.append(" from ag_user_usergroup  uug,ag_group_resourcetype gr, ag_resourcetype r where r.isvisible =1 and  uug.usergroupid = gr.groupid and gr.resourcetypeid = r.id ");
		queryResourceTypeByUserAndPerfessional_SQL.append(" and r.special_id = ? and uug.userid = ? ");
	}
	
	/**
	 * Matches the name with LIKE, so callers choose the wildcards; methods here wrap the term in %
	 * for a substring search.
	 */
	private static final StringBuffer queryResourceTypeByNameAndUser_SQL = new StringBuffer();
	static{
		queryResourceTypeByNameAndUser_SQL.append("select distinct r.* ");
		queryResourceTypeByNameAndUser_SQL.append(" from ag_user_usergroup  uug,ag_group_resourcetype gr, ag_resourcetype r where r.isvisible =1 and  uug.usergroupid = gr.groupid and gr.resourcetypeid = r.id ");
		queryResourceTypeByNameAndUser_SQL.append(" and r.resource_name like ?  and uug.userid = ? ");
	}
	
	/**
	 * The user id always binds first, then parentId and fhierachy, each only when non-empty and
	 * each with its own AND clause, so placeholders and arguments stay aligned. For example,
	 * parentId "3" with an empty fhierachy gives args {userId, "3"}. Rows come back ordered by
	 * function_orders.
	 */
	public List<Map<String,Object>> queryFunctionByUser(long userId,String parentId,String fhierachy) {
		StringBuffer sb = new StringBuffer();
		List<String> cons= new ArrayList<String>();
		sb.append("select distinct f.*");
		sb.append(" from ag_user_usergroup uug,ag_permission  p,ag_user_permission_group upg,ag_function f");
		sb.append(" where  uug.usergroupid = upg.user_group_id ");
		sb.append(" and upg.permission_group_id = p.permission_group_id ");
		sb.append(" and p.function_id = f.id ");
		sb.append(" and uug.userid = ?");
		cons.add(userId+"");
		if(ValidateUtil.notEmpty(parentId)) {
			sb.append(" and f.function_parentid = ? ");
			cons.add(parentId);
		}
		if(ValidateUtil.notEmpty(fhierachy)) {
			sb.append(" and f.function_hierachy = ? ");
			cons.add(fhierachy);
		}
		sb.append(" order by f.function_orders ");
		return dbmgr.query(sb.toString(), cons.toArray(new String[cons.size()]), true);
		
	}
	
	/**
	 * The parent filter follows the user placeholder, so arguments are bound as user id then
	 * parent id.
	 */
	public List<Map<String,Object>> queryFunctionByChild(long userId, long parentId) {
		return dbmgr.query(queryFunctionByUser_SQL.toString()+" and f.function_parentid = ? ", new String[]{userId+"",parentId+""},true);
	}
	
	public List<Map<String,Object>> queryResourceTypeByUser(long userId) {
		return dbmgr.query(queryResourceTypeByUser_SQL.toString(), new String[]{userId+""},true);
	}
	
	public List<Map<String,Object>> queryResourceTypeByUserForOpticPrint(long userId) {
		return dbmgr.query(queryResourceTypeByUserForOpticPrint_SQL.toString(), new String[]{userId+""},true);
	}
	
	public List<Map<String,Object>> queryResourceTypeByUserForProdins(long userId) {
		return dbmgr.query(queryResourceTypeByUserForProdins_SQL.toString(), new String[]{userId+""},true);
	}
	
	/**
	 * The ordertype argument is compared against r.type and bound after the user id.
	 */
	public List<Map<String,Object>> queryResourceTypeByUser(long userId,int ordertype) {
		return dbmgr.query(queryResourceTypeByUser_SQL.toString()+" and r.type = ?", new String[]{userId+"",ordertype+""},true);
	}
	
	public List<Map<String,Object>> queryProfessionalByUser(long userId,int ordertype) {
		String sql = queryProfessionalByUser_SQL.toString();
		// Only a positive ordertype adds a filter, concatenated as an int rather than bound; 0 or
		// below returns specialities of every type.
		if(ordertype > 0){
			sql+=" and r.type = "+ordertype;
		}
		return dbmgr.query(sql, new String[]{userId+""},true);
	}
	
	public List<Map<String,Object>> queryResourceTypeByUserAndPerfessional(long userId, long speciaTypeId) {
		return dbmgr.query(queryResourceTypeByUserAndPerfessional_SQL.toString(), new String[]{userId+"",speciaTypeId+""},true);
	}
	/**
	 * Extends the speciality query with an r.type condition bound as the third argument.
	 */
	public List<Map<String,Object>> queryResourceTypeByWrite(long userId, long speciaTypeId,int ordertype) {
		return dbmgr.query(queryResourceTypeByUserAndPerfessional_SQL.toString()+" and r.type = ?", new String[]{userId+"",speciaTypeId+"",ordertype+""},true);
	}
	
	
	/**
	 * Only ordertype 1 and 2 query; any other value returns null. Type 1 adds no type filter and
	 * type 2 adds r.type = 2. Because the name is wrapped in %, a % or _ inside it also acts as a
	 * wildcard.
	 */
	public List<Map<String,Object>> queryResourceTypeByNameAndUser(String name,long userId, int ordertype) {
		List<Map<String, Object>> list = null;
		if(ordertype == 1)
			 list = dbmgr.query(queryResourceTypeByNameAndUser_SQL.toString(), new String[]{"%"+name+"%",userId+""},true);
		else if(ordertype == 2)
			 list = dbmgr.query(queryResourceTypeByNameAndUser_SQL.toString()+" and r.type = ?", new String[]{"%"+name+"%",userId+"",ordertype+""},true);
		return list;
	}
	
	public List<Map<String,Object>> queryUserByUseraccount(String useraccount) {
		return dbmgr.query(queryUserByUseraccount_SQL.toString(), new String[]{useraccount},true);
	}
	
	/**
	 * args maps column names to values and is handed to dbmgr.insert unchanged.
	 */
	public void addUserPermission(String table,Map<String,Object> args) {
		dbmgr.insert(table, args);
	}
	
	/**
	 * Deletes by id; any exception is caught and logged as table|id, so the caller never learns
	 * that the delete failed.
	 */
	public void deleteUserPermission(String table, String args) {
		try{
			dbmgr.delete(table, " id = ?", new String[]{args});
		}catch(Exception e){
			ITag.showErrorLog("deleteUserPermission", table+"|"+args);
		}
		
	}

}
