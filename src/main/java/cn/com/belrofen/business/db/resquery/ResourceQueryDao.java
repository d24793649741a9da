/*
 * Reads resource types, their attributes, specialties and location settings from the local
 * database for resource query screens. Each method starts from a fixed SQL template or a table
 * name. It appends " and column = ? " filters and fills a list of string values in the same order,
 * then passes both to the inherited dbmgr. The static StringBuffer templates are only read through
 * toString and copied, so no call changes them. Rows come back as column-name maps, and single-row
 * lookups return the first row, or null or "" when nothing matches.
 */
package cn.com.belrofen.business.db.resquery;

import android.os.Bundle;

import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.frame.base.db.BaseDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * All queries go through the dbmgr inherited from BaseDao, either as SQL with string arguments and
 * a flag, or as a table name with an id or a Bundle of column conditions.
 */
public class ResourceQueryDao extends BaseDao {
    /**
     * 资源查询和反馈属性信息关联查询ResourceQueryAttrEntity
     */
    private static final StringBuffer QUERY_ATTR_INFO_SQL = new StringBuffer(
            "select t.experclass,a.*,r.* from ag_resourcetype t,ag_resource_attr a,ag_resource_write_attr r where t.id = a.resourcetype_id and a.id = r.attrid and a.resourcetype_id = ? ");

    /**
     * 采集属性信息
     */
    private static final StringBuffer QUERY_ATTR_INFO_BY_ATTRIDS_SQL = new StringBuffer(
            "select * from ag_resource_attr attr,ag_resource_write_attr write where attr.id = write.attrid and attr.id in(?)");

    /**
     * 按顺序查询资源类型的可见属性
     */
    private static final StringBuffer QUERY_ATTR_INFO_ORDER = new StringBuffer(
            "select * from ag_resource_attr where resourcetype_id = ? and isvisible = 1 order by orders");

    /**
     * 查询所有专业
     */
    private static final StringBuffer QUERY_RESOURCETYPE_SPECIAL = new StringBuffer(
            "select distinct s.* from ag_special s,ag_resourcetype t where s.id = t.special_id ");
    /**
     * 查询是否有地图
     */
    private static final StringBuffer QUERY_RESOURCETYPE_ISMAP = new StringBuffer(
            "select distinct t.*,l.LOCATICON,l.LOCATTYPE,l.LINECOLORCODE,l.SELECTELEMENT,"
                    + "l.LINEBEGINNAME,l.LINEENDNAME from ag_resourcetype t left join ag_resource_locat l "
                    + "on t.id = l.RESOURCETYPEID where 1=1 ");
    /**
     * 查询是否有打印属性
     */
    private static final StringBuffer QUERY_RESOURCETYPE_ISPRINT = new StringBuffer(
            "select * from ag_resource_attr where resourcetype_id=? "
                    + "and printname is not null");
    /**
     * 是
     */
    private static final int YES = 1;

    /**
     * 查找所有专业
     * @param conditionMap
     * @return 专业List
     */
    public List<Map<String, Object>> querySpecial(Bundle conditionMap) {
        // Holds bound values in the same order as the placeholders appended below, because binding
        // is positional.
        List<String> valueList = new ArrayList<String>();

        // 拼查询SQL
        StringBuffer resourceTypeSQL = new StringBuffer(
                QUERY_RESOURCETYPE_SPECIAL.toString());
        // Each Bundle key becomes a column of the resource type alias t, so only specialties
        // linked to matching types are returned. For example, key "ismap" with value 1 appends "
        // and t.ismap = ? " and binds "1". An empty Bundle returns every specialty linked to any
        // type.
        for (String c : conditionMap.keySet()) {
            resourceTypeSQL.append(" and t." + c + " = ? ");
            valueList.add(ValidateUtil.toString(conditionMap.get(c)));
        }
        // Appended after the loop because ORDER BY has to follow every WHERE condition.
        resourceTypeSQL.append(" order by s.orders ");
        return this.dbmgr.query(resourceTypeSQL.toString(),
                valueList.toArray(new String[] {}), true);
    }

    /**
     * 根据资源类型查询资源属性<br>
     * 拼SQL时注意查询条件的传入类型要和表中字段类型一致，Integer 和 Long是两种不同数据类型。<br>
     * 如果不一致会出现查不到数据的情况<br>
     *
     * @param resourceTypeID 资源类型
     * @param isForReport 反馈属性
     * @param isForQueryDetail 查询属性
     * @param isForWrite 写入属性
     * @param isForList 列表展示
     * @param isForDefaultQuery 默认设置
     * @return 资源类型实体List
     */
    public List<Map<String, Object>> queryAttrInfoByTypeid(
            long resourceTypeID, Integer isForReport, Integer isForQueryDetail,Integer isForWrite,
            Integer isForList ,Integer isForDefaultQuery) {
        // 拼查询SQL
        StringBuffer queryResourceAttrSQL = new StringBuffer(
                QUERY_ATTR_INFO_SQL.toString());
        // The first value binds the a.resourcetype_id placeholder already in the template. Later
        // values follow in the order their conditions are appended.
        List<String> valueList = new ArrayList<String>();
        valueList.add(resourceTypeID + "");
        // Each flag that ValidateUtil.notEmpty accepts adds one condition and one bound value
        // together, which keeps placeholders and values aligned.
        if (ValidateUtil.notEmpty(isForReport)) {
            queryResourceAttrSQL.append(" and a.isfeedback = ? ");
            valueList.add(isForReport.toString());
        }
        if (ValidateUtil.notEmpty(isForQueryDetail)) {
            queryResourceAttrSQL.append(" and a.isquery = ? ");
            valueList.add(isForQueryDetail.toString());
        }
        if (ValidateUtil.notEmpty(isForWrite)) {
            queryResourceAttrSQL.append(" and a.iswrite = ? ");
            valueList.add(isForWrite.toString());
        }
        if(ValidateUtil.notEmpty(isForList)){
            queryResourceAttrSQL.append(" and a.islist = ? ");
            valueList.add(isForList.toString());
        }

        if (ValidateUtil.notEmpty(isForDefaultQuery)) {
            // Unlike the other flags, this one filters the write-attribute table r rather than the
            // attribute table a.
            queryResourceAttrSQL.append("and r.isdefaultquery = ? ");
            valueList.add(isForDefaultQuery.toString());
        }
        // Hidden attributes are left out unless the default-query flag equals YES.
        // queryDefaultAttrInfoByTypeid passes 1, so it also gets rows whose ISVISIBLE is not 1.
        // queryQueryAttrInfoByTypeid passes null, so it gets only ISVISIBLE=1 rows. YES is written
        // into the SQL as a literal, so valueList is unchanged.
        if(ValidateUtil.empty(isForDefaultQuery)||ValidateUtil.toInt(isForDefaultQuery)!=YES){
            queryResourceAttrSQL.append(" and a.ISVISIBLE="+YES+" ");
        }
        // Ordering comes last, after any of the optional filters above.
        queryResourceAttrSQL.append(" order by a.orders");
        return this.dbmgr.query(queryResourceAttrSQL.toString(),
                valueList.toArray(new String[] {}), true);
    }

    /**
     * 查询主键查询属性信息
     *
     * @param resourceTypeID
     * @return 属性信息List
     */
    public List<Map<String, Object>> queryQueryAttrInfo(int resourceTypeID) {
        // 拼查询SQL
        List<String> valueList = new ArrayList<String>();
        // The template has a single placeholder, so only the type id is bound. It returns visible
        // attributes in their orders sequence, without joining the write attributes.
        valueList.add(String.valueOf(resourceTypeID));
        return this.dbmgr.query(QUERY_ATTR_INFO_ORDER.toString(),
                valueList.toArray(new String[] {}), true);
    }

    /**
     * Builds one placeholder per id so each id is bound separately. For three ids the loop yields
     * "?,?,?".
     */
    public List<Map<String, Object>> queryQueryAttrInfoByAttrIds(String[] valueList) {
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < valueList.length; i++) {
            marks.append(i == 0 ? "?" : ",?");
        }
        // Swaps the template's single "in(?)" for the generated list, so the array passed to query
        // lines up with the placeholders one to one.
        String sql = QUERY_ATTR_INFO_BY_ATTRIDS_SQL.toString().replace("in(?)", "in(" + marks + ")");
        return this.dbmgr.query(sql, valueList, true);
    }


    /**
     * 查询查询属性信息
     *
     * @param resourceTypeID
     * @return
     */
    public List<Map<String, Object>> queryQueryAttrInfoByTypeid(
            long resourceTypeID) {
        // Sets only isForQueryDetail to 1. With no default-query flag, the result is also limited
        // to visible attributes.
        return queryAttrInfoByTypeid(resourceTypeID, null, 1,null,null,null);
    }

    /**
     * 查询反馈属性信息
     *
     * @param resourceTypeID
     * @return
     */
    public List<Map<String, Object>> queryFeedbackAttrInfoByTypeid(
            long resourceTypeID) {
        // Filters on a.isfeedback = 1 only, plus the visibility rule.
        return queryAttrInfoByTypeid(resourceTypeID, 1, null,null,null,null);
    }
    /**
     * 查询写入属性信息
     *
     * @param resourceTypeID
     * @return
     */
    public List<Map<String, Object>> queryWriteAttrInfoByTypeid(
            long resourceTypeID) {
        // Filters on a.iswrite = 1 only, plus the visibility rule.
        return queryAttrInfoByTypeid(resourceTypeID, null, null,1,null,null);
    }
    /**
     * 查询默认属性信息
     * @param resourceTypeID
     * @return
     */
    public List<Map<String, Object>> queryDefaultAttrInfoByTypeid(
            long resourceTypeID) {
        // Passing 1 as the default-query flag both filters r.isdefaultquery = 1 and switches off
        // the visibility filter.
        return queryAttrInfoByTypeid(resourceTypeID, null, null,null,null,1);
    }

    /**
     * 查询列表属性信息
     * @param resourceTypeID
     * @return
     */
    public List<Map<String,Object>> queryListAttrInfoByTypeid(
            long resourceTypeID){
        // Filters on a.islist = 1 only, plus the visibility rule.
        return queryAttrInfoByTypeid(resourceTypeID,null,null,null,1,null);
    }
    
    /**
     * 查询反馈列表属性信息
     * @param resourceTypeID
     * @return
     */
    public List<Map<String,Object>> queryListAttrFeedbackByTypeid(
            long resourceTypeID){
        // Sets both the feedback and list flags, so an attribute must match both conditions
        // (isfeedback = 1 and islist = 1).
        return queryAttrInfoByTypeid(resourceTypeID,1,null,null,1,null);
    }

    /**
     * 根据资源类型主键查询资源类型
     *
     * @param typeId : 资源类型主键
     * @return 资源类型实体AgResourceType
     */
    public Map<String, Object> queryResourceTypeById(long typeId) {
        // The long id is cast to int for the table-and-id lookup, so ids beyond the int range wrap
        // around.
        return this.dbmgr.query("ag_resourcetype", (int) typeId);
    }

    /**
     * 根据资源类型名称查询资源类型<br>
     * 同时是否关联查询icon<br>
     *
     * @param resourceTypeName
     * @param isIcon 是否只查有icon的
     * @return 资源类型List
     */
    public List<Map<String, Object>> queryResourceTypeByName(
            String resourceTypeName, boolean isIcon) {
        // The left join keeps types that have no ag_resource_locat row. isIcon additionally
        // requires the type's own icon column to be set.
        String sql = "select * from ag_resourcetype t left join ag_resource_locat a on t.id = a.resourcetypeid where t.resource_name = ? ";
        if (isIcon) {
            sql += " and t.icon is not null ";
        }
        return this.dbmgr.query(sql, new String[] { resourceTypeName }, true);
    }

    /**
     * 根据资源类型查询资源类型id
     *
     * @param type
     * @return 资源类型List
     */
    public List<Map<String, Object>> queryResourceIdByType(
            String type) {
        // The inner join returns only types that have at least one ag_resource_locat row.
        String sql = "select t.id from ag_resourcetype t,ag_resource_locat a where t.resource_type = ? and t.id = a.resourcetypeid ";
        return this.dbmgr.query(sql, new String[] { type }, true);
    }

    /**
     * 根据反馈类型查询资源类型id
     *
     * @param feedbackType
     * @return 资源类型List
     */
    public List<Map<String, Object>> queryResourceIdByFeedbackType(
            String feedbackType) {
        // ordertype is fixed to -1 in the SQL, so only the feedback type is bound.
        String sql = "select t.id from ag_resourcetype t  where t.feedback_type = ? and t.ordertype=-1  ";
        return this.dbmgr.query(sql, new String[] { feedbackType }, true);
    }

    /**
     * 根据资源类型id查询资源<br>
     * 同时是否关联查询icon<br>
     *
     * @param resId
     * @param isIcon 是否只查有icon的
     * @return 资源locat List
     */
    public List<Map<String, Object>> queryResourceLocatByResId(
            String resId, boolean isIcon) {
        // When isIcon is set, only locat rows with a locaticon are kept.
        String sql = "select * from ag_resource_locat where resourcetypeid = ?  ";
        if (isIcon) {
            sql += " and locaticon is not null ";
        }
        return this.dbmgr.query(sql, new String[] { resId }, true);
    }

    /**
     * 根据资源类型名称查询资源类型
     *
     * @param resourceTypeName
     * @return 资源类型实体AgResourceType
     */
    public Map<String, Object> queryResourceTypeByName(String resourceTypeName) {
        // Uses the Bundle form of query, which matches on column resource_name. If several rows
        // match, only the first is returned, and null when there is none.
        Bundle condition = new Bundle();
        condition.putString("resource_name", resourceTypeName);
        List<Map<String, Object>> list = this.dbmgr.query("ag_resourcetype",
                condition);
        return (list.size() > 0) ? list.get(0) : null;
    }

    /**
     * 根据资源类型名称查询资源类型
     *
     * @param resourceTypeName 资源类型名称
     * @param orderType 采集类型，-1时不作为查询条件
     * @return 资源类型实体AgResourceType
     */
    public Map<String, Object> queryResourceTypeByName(
            String resourceTypeName, int orderType) {
        Bundle condition = new Bundle();
        condition.putString("resource_name", resourceTypeName);
        // -1 means the condition is left out, so any ordertype matches.
        if (orderType != -1)
            condition.putInt("ordertype", orderType);
        List<Map<String, Object>> list = this.dbmgr.query("ag_resourcetype",
                condition);
        return (list.size() > 0) ? list.get(0) : null;
    }

    /**
     * 根据数据所属区域查询资源类型
     *
     * @param datasource 数据所属区域
     * @param orderType 采集类型，-1时不作为查询条件
     * @return 资源类型实体AgResourceType
     */
    public Map<String, Object> queryResourceTypeByDatasource(
            int datasource, int orderType) {
        Bundle condition = new Bundle();
        // datasource is always a condition, and ordertype follows the same -1 rule as above.
        condition.putInt("datasource", datasource);
        if (orderType != -1)
            condition.putInt("ordertype", orderType);
        List<Map<String, Object>> list = this.dbmgr.query("ag_resourcetype",
                condition);
        return (list.size() > 0) ? list.get(0) : null;
    }

    /**
     * 根据资源类型typeOrId查询资源类型名称
     *
     * @param typeOrId
     * @return 资源类型名称
     */
    public String queryResourceNameByTypeOrId(String typeOrId) {
        // The same string is bound to both placeholders, so it matches either the type column or
        // the id. The result is the first row's resource_name, or "" when nothing matches.
        List<Map<String, Object>> list = this.dbmgr
                .query("select * from ag_resourcetype where type = ? or id = ?",
                        new String[] { typeOrId, typeOrId }, true);
        return (list.size() > 0) ? ValidateUtil.toString(list.get(0).get(
                "resource_name")) : "";

    }

    /**
     * 查找是否有地图对应的资源类型
     *
     * @param ismap<br>
     *            地图 0:没有 1:有
     * @return 资源列表
     */
    public List<Map<String, Object>> queryResourceFromMap(
            int ismap) {
        // ismap is concatenated into the SQL as an int rather than bound, which is why the
        // argument-free query form is used.
        StringBuffer sb = new StringBuffer(QUERY_RESOURCETYPE_ISMAP.toString())
                .append(" AND t.ismap = " + ismap);
        return this.dbmgr.query(sb.toString());
    }

    /**
     * 查找资源属性是否有打印属性
     *
     * @param typeId
     *            类型id
     * @return
     */
    public List<Map<String, Object>> queryResourceAttrByPrint(int typeId) {
        // Binds the int id as text for the single resourcetype_id placeholder.
        return this.dbmgr.query(QUERY_RESOURCETYPE_ISPRINT.toString(),
                new String[] { typeId + "" }, true);
    }

    /**
     * 根据id查询有地图的资源类型
     *
     * @param id
     *            资源类型id
     * @return 资源
     */
    public Map<String, Object> queryResourceMapById(String id) {
        // ismap is fixed to 1, so an id whose type is not marked as having a map gives null.
        StringBuffer sb = new StringBuffer(QUERY_RESOURCETYPE_ISMAP.toString())
                .append(" AND t.ismap = 1" + " and t.id = ?");
        List<Map<String, Object>> list = this.dbmgr.query(sb.toString(),
                new String[] { id }, true);
        return (null != list && list.size() > 0 ) ? list.get(0) : null;
    }

    /**
     * 根据条件查询资源类型
     * @param params 查询条件
     * @return 资源集合
     */
    public List<Map<String, Object>> queryResourceMapByParams(Map<String, Object> params) {
        // Starts from the map-type template and always restricts it to ismap = 1.
        StringBuffer sb = new StringBuffer(QUERY_RESOURCETYPE_ISMAP.toString());
        sb.append(" AND t.ismap = 1 ");
        List<String> valueList = new ArrayList<String>();
        // Each key is appended as a column name without a table alias, and each value is bound
        // through String.valueOf, so a null value is bound as "null". An empty map returns every
        // map type.
        if(params.size()>0){
            for(String key : params.keySet()){
                sb.append(" and " + key + "= ?");
                valueList.add(String.valueOf(params.get(key)));
            }
        }
        return this.dbmgr.query(sb.toString(),
                valueList.toArray(new String[] {}), true);
    }

}
