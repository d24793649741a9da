/*
 * Answers the app's resource lookups: resource types and their map icons, attribute definitions,
 * user domains, map templates and print attributes. Most methods forward to the ResourceQueryDao
 * that either constructor fetches from DaoFactory. The icon, capability and domain queries instead
 * build SQL here and run it through the inherited dbmgr, doubling single quotes in string values.
 * Icon lookups end by resolving an icon file name to an Android drawable id, falling back to
 * gis_map_resource. Both query paths of query(sqlKey, param) remove "userid" from the caller's
 * Bundle, and a gisdomain key is routed to queryUserDomain.
 */
package cn.com.belrofen.business.service.common;

import android.content.Context;
import android.os.Bundle;

import cn.com.belrofen.business.db.resquery.ResourceQueryDao;
import cn.com.belrofen.business.factory.DaoFactory;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.service.BaseService;
import cn.com.belrofen.vpipe.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @Description: 资源查询service
 */
public class ResourceQueryService extends BaseService{

    private ResourceQueryDao resourceDao;

    public ResourceQueryService(PageActivity activity){
        super(activity);
        this.resourceDao = DaoFactory.getInstance().getResourceQueryDao();
    }

    /**
     * The service can be built from a page or from a plain Context, and both constructors load the
     * same DAO.
     */
    public ResourceQueryService(Context context) {
		super(context);
        resourceDao = DaoFactory.getInstance().getResourceQueryDao();
	}

	/**
     * 查询有空间信息的资源
     * @param resourceTypes 资源类型
     * @return
     */
	public List<Map<String, Object>> queryCapability(String[] resourceTypes) {
		StringBuffer sql = new StringBuffer();
		// Joins each resource type to its location rows and keeps only types flagged ismap=1.
		// distinct drops identical rows produced by the join.
		sql.append("select distinct t.*,l.LOCATICON,l.LOCATTYPE from ag_resourcetype t,AG_RESOURCE_LOCAT l WHERE t.ID = l.RESOURCETYPEID and t.ismap=1 and t.resource_type in ");

		sql.append("(");
		for (int i = 0; i < resourceTypes.length; i++) {
			if (i > 0) {
				sql.append(",");
			}
			// Each type is wrapped in single quotes, with embedded quotes doubled. For example,
			// {"a", "b'c"} becomes ('a','b''c').
			sql.append("'" + String.valueOf(resourceTypes[i]).replace("'", "''") + "'");
		}

		sql.append(") and t.ismap=1");
		List<Map<String, Object>> list = dbmgr.query(sql.toString());
		return list;
	}

    /**
     * 查询某资源类型的图标
     *
     * @param resourceType 资源表名
     * @return
     */
    public int getResourceIconByType(PageActivity act, String resourceType) {
        // The type name is quoted with its single quotes doubled, and only the first matching
        // location row's icon is used.
        String sql = "SELECT t.LOCATICON FROM AG_RESOURCE_LOCAT t WHERE t.RESOURCETYPE = '" + String.valueOf(resourceType).replace("'", "''") + "'";
        List<Map<String, Object>> list = dbmgr.query(sql);
        if (list != null && list.size() > 0) {
            return getResourceIcon(act, list.get(0));
        } else {
            // If no location row exists for the type, the default map resource icon is used.
            return R.drawable.gis_map_resource;
        }
    }

    /**
     * 查询某资源类型的图标
     * @param resourceTypeId 资源类型id
     *            @return
     */
    public int getResourceIconByType(PageActivity act, int resourceTypeId) {
        // The numeric id is appended directly because an int cannot carry quotes. Otherwise this
        // overload behaves like the String version.
        String sql = "SELECT t.LOCATICON FROM AG_RESOURCE_LOCAT t WHERE t.resourcetypeid = " + resourceTypeId;
        List<Map<String, Object>> list = dbmgr.query(sql);
        if (list != null && list.size() > 0) {
            return getResourceIcon(act, list.get(0));
        } else {
            return R.drawable.gis_map_resource;
        }
    }

    /**
     * Turns a LOCATICON value such as "valve.png" into the drawable name "valve" by dropping the
     * last four characters when it ends in png. It then looks that name up among the app's
     * drawables.
     */
    private int getResourceIcon(PageActivity act, Map<String, Object> map) {
        String icon = act.toString(map.get("locaticon"));
        if (icon != null && icon.endsWith("png")) {
            icon = icon.substring(0, icon.length() - 4);
        }

        int resId = act.getResources().getIdentifier(icon, "drawable", act.getPackageName());
        // getIdentifier returns 0 when no drawable has that name, so unknown icons fall back to
        // gis_map_resource.
        if (resId == 0) {
            resId = R.drawable.gis_map_resource;
        }

        return resId;
    }

    /**
	 * 查询特定资源
	 * @param param
	 * @return
	 */
	public List<Map<String, Object>> querySpecial(Bundle param){
		return resourceDao.querySpecial(param);
	}
	/**
	 * 查询用户管辖域
	 * @return
	 */
	public List<Map<String, Object>> queryUserDomain(String userId, Bundle param) {
		// Returns only domains assigned to the operator through GISOPDOMAINASSIGN. distinct drops
		// duplicates when one domain is assigned more than once.
		StringBuffer buffer = new StringBuffer("SELECT distinct d.* FROM GISDOMAIN d,GISOPDOMAINASSIGN op WHERE d.id = op.DID AND op.OPID='" + String.valueOf(userId).replace("'", "''") + "'");
		//组装查询条件
		param.remove("userid");
		Set<String> keySet = param.keySet();
		for (String key : keySet) {
			String val = String.valueOf(param.get(key)).replace("'", "''");
			// Each remaining entry becomes a substring match on the column of the same name. For
			// example, name=abc adds: and d."name" like '%abc%'. Values are turned into strings
			// with String.valueOf and have their single quotes doubled.
			buffer.append(" and d."+quoteIdentifier(key) +" like '%"+val+"%' ");
		}
		buffer.append(" order by d.domain_");
		return dbmgr.query(buffer.toString());
	}

	/**
	 * Wraps a column name in double quotes and doubles any embedded double quote, so a"b becomes
	 * "a""b" and the key is read as one identifier.
	 */
	private static String quoteIdentifier(String name) {
		return "\"" + String.valueOf(name).replace("\"", "\"\"") + "\"";
	}

	/**
	 * 查询所有资源
	 * @return
	 */
	public List<Map<String, Object>> query(String sqlKey){
		return resourceDao.queryByTableName(sqlKey);
	}

	/**
	 * 查询指定资源
	 * @return
	 */
	public List<Map<String, Object>> query(String sqlKey, Bundle param){
		List<Map<String, Object>> list = null;
		// The table key is compared case-insensitively, so GISDOMAIN and gisdomain both take the
		// per-user domain path, which reads userid before it is removed.
		if (sqlKey.toLowerCase().equals("gisdomain")){
			String userId = ValidateUtil.toString(param.get("userid"));
			list = queryUserDomain(userId, param);
		}else {
			//除去userid的查询条件
			if (param != null){
				// userid is only used by the domain query. It is removed here so the DAO does not
				// get it as a condition.
				param.remove("userid");
			}
			list = resourceDao.query(sqlKey, param);
		}
		return list;
	}

	/**
	 * 根据域名称或者编码查询域
	 * @param nameOrCode
	 * @return
	 */
	public Map<String, Object> queryDomainByNC(String nameOrCode){
		String escaped = String.valueOf(nameOrCode).replace("'", "''");
		// The same escaped text is matched against both NAME and CODE, and if several rows match,
		// the first one returned is used.
		String sql = "SELECT * FROM GISDOMAIN WHERE NAME = '"+escaped+"' OR CODE = '"+escaped+"'";
		List<Map<String, Object>> list = dbmgr.query(sql);
		if (list != null && list.size() > 0) {
			return list.get(0);
		} else {
			// When nothing matches, an empty map is returned instead of null, so callers should
			// check for an empty map.
			return new HashMap<String, Object>();
		}
	}

	/**
	 * 查询指定id资源
	 * @param sqlKey
	 * @param id
	 * @return
	 */
	public Map<String, Object> query(String sqlKey, int id){
		return resourceDao.queryById(sqlKey, id);
	}

	/**
	 * 查询属性
	 * @param resourceTypeId 资源类型id
	 * @return
	 */
	public List<Map<String, Object>> queryAttrInfo(int resourceTypeId){
		return resourceDao.queryQueryAttrInfo(resourceTypeId);
	}

	/**
	 * @Description: 根据属性id查询属性信息
	 * @Param attrIds 属性
	 */
	public List<Map<String, Object>> queryAttrInfoByAttrId(String[] attrIds){
		return resourceDao.queryQueryAttrInfoByAttrIds(attrIds);
	}

	/**
	 * @Description: 根据相应类型获取相应可批量录入字段
	 * @Param typeid 类型
	 */
	public List<Map<String, Object>> queryAttrInfoByTypeId(long typeid){
		return resourceDao.queryFeedbackAttrInfoByTypeid(typeid);
	}

	/**
	 * @Description: 查询list型可录入批量属性
	 */
	public List<Map<String, Object>> queryListAttrInfoByTypeId(long typeid){
		return resourceDao.queryListAttrInfoByTypeid(typeid);
	}

	/**
	 * @Description: 查询list型可录入批量属性所有值
	 * @param typeid
	 */
	public List<Map<String, Object>> queryListAttrFeedbackByTypeid(long typeid){
		return resourceDao.queryListAttrFeedbackByTypeid(typeid);
	}

	/**
	 * 新增业务获取新增属性
	 */
	public List<Map<String, Object>> queryAttrInfoByQuery(long typeid, int showmark){
		return resourceDao.queryQueryAttrInfoByTypeid(typeid);
	}

	/**
	 * @Description: 根据相应类型获取相应可批量录入字段
	 * @Param typeid 类型
	 */
	public List<Map<String, Object>> queryWriteAttrInfoByTypeId(long typeid){
		return resourceDao.queryWriteAttrInfoByTypeid(typeid);
	}

	/**
	 * 得到资源的默认属性
	 * @param typeid 类型
	 * @return
	 */
	public List<Map<String, Object>> queryDefaultAttrInfoByTypeId(long typeid){
		return resourceDao.queryDefaultAttrInfoByTypeid(typeid);
	}

	/**
	 * 根据id查询资源类型
	 * @param id
	 * @return
	 */
	public Map<String, Object> queryResourceTypeById(long id){
		return resourceDao.queryResourceTypeById(id);
	}

	/**
	 * 根据名称查询资源类型
	 * @param name
	 * @return
	 */
	public Map<String, Object> queryresourceTypeByName(String name){
		return resourceDao.queryResourceTypeByName(name);
	}

	/**
	 * 根据名称查询资源类型
	 * @param name
	 * @return
	 */
	public Map<String, Object> queryresourceTypeByName(String name, int  datasource){
		return resourceDao.queryResourceTypeByName(name, datasource);
	}

	/**
	 * 根据数据源和编码查询
	 * @param datasource
	 * @param code
	 * @return
	 */
	public Map<String, Object> queryResourceTypeByDatasource(int datasource, int code){
		return resourceDao.queryResourceTypeByDatasource(datasource, code);
	}

	/**
	 * 根据类型名称或者是反馈类型名称获得资源类型名称
	 * @param type
	 * @return
	 */
	public String queryResourceNameByTypeOrId(String type){
		return resourceDao.queryResourceNameByTypeOrId(type);
	}

	/**
	 * 根据类型名称查询资源类型id
	 * @param type
	 * @return
	 */
	public int queryResourceIdByType(String type){
		// Returns 0 when no resource type matches. If several rows match, the first row's id is
		// used.
		int id = 0;
		List<Map<String, Object>> list = resourceDao.queryResourceIdByType(type);
		if (list != null && list.size()>0){
			id = ValidateUtil.toInt(list.get(0).get("id"));
		}
		return id;
	}
	/**
	 * 根据反馈类型名称查询资源类型id
	 * @param type
	 * @return
	 */
	public int queryResourceIdByFeedbackType(String type){
		// Unlike queryResourceIdByType, a missing match here gives -1. Callers must check for -1
		// here and for 0 there.
		int id = -1;
		List<Map<String, Object>> list = resourceDao.queryResourceIdByFeedbackType(type);
		if (list != null && list.size()>0){
			id = ValidateUtil.toInt(list.get(0).get("id"));
		}
		return id;
	}

	/**
	 * 查询资源地图符号图标
	 * @param resourceId
	 * @return
	 */
	public String queryIconByResourceId(String resourceId){
		// true is passed to the DAO as its second argument. The first row's locaticon is returned
		// as text through String.valueOf, or null when the list is empty.
		List<Map<String, Object>> list = resourceDao.queryResourceLocatByResId(resourceId, true);
		if (list.size() > 0){
			return String.valueOf(list.get(0).get("locaticon"));
		}
		return null;
	}
	/**
	 * 查询地图对于的所有资源
	 * @param mapId
	 * @return
	 */
	public List<Map<String, Object>> queryResourceFromMap(int mapId){
		return resourceDao.queryResourceFromMap(mapId);
	}
	/**
	 * 查询对应的地图模板
	 * @param id 指定地图id
	 * @return
	 */
	public Map<String, Object> queryResourceMapById(String id){
		return resourceDao.queryResourceMapById(id);
	}

	/**
	 * 根据条件查询可用的地图模板
	 * @param param
	 * @return
	 */
	public List<Map<String, Object>> queryResourceMapByParams(Map<String, Object> param){
		return resourceDao.queryResourceMapByParams(param);
	}

	/**
	 * @Description: <查询资源打印信息>
	 * @param resourceId
	 * @return
	 */
	public List<Map<String, Object>> queryResourcePrint(int resourceId) {
		return resourceDao.queryResourceAttrByPrint(resourceId);
	}

}
