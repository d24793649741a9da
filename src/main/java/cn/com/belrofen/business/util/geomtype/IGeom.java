package cn.com.belrofen.business.util.geomtype;

import java.io.Serializable;

/**
 * @Description 几何对象接口
 * 		以提供PolyLine等几何对象的序列化
 */
public interface IGeom extends Serializable {

}
