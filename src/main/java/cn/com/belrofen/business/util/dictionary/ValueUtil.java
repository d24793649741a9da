/*
 * Resolves a default field value from a numeric type code through the shared resource query
 * service. Type 2 gives the name of the gisdomain record matching the logged-in user's city id,
 * and any other type gives an empty string.
 */
package cn.com.belrofen.business.util.dictionary;

import cn.com.belrofen.business.service.common.ResourceQueryService;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.frame.base.activity.PageActivity;

import java.util.Map;

/**
 * @Description 字段判断为某值时,该字段或相关字段的取值
 */
public class ValueUtil {
	
	/**
	 * 获取字段的缺省值
	 * @param act
	 * @param type 2-登录人所在地市的名称
	 * @return 缺省值, 未匹配的类型返回空串
	 */
	public static String getIsDefaultValue( PageActivity act , int type ){
		ResourceQueryService service = PageActivity.serviceFactory.getResourceQueryService();
		
		String value = "";
		switch ( type ) {
		case 2:
			Map<String, Object> map = service.query("gisdomain", ValidateUtil.toInt(act.getAgUser().getUser_Cityid()));
			value  = act.toString( map.get( "name" ) );
			break;
		
		default:
			break;
		}
		
		return value;
	}

}
