package cn.com.belrofen.business.service.common;

import android.content.ContentValues;

import cn.com.belrofen.business.factory.DaoFactory;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.db.BaseDao;
import cn.com.belrofen.frame.base.service.BaseService;

/**
 * @Description: 修改Service
 */
public class UpdateService extends BaseService {
    private BaseDao baseDao;
    public UpdateService(PageActivity activity) {
        super(activity);
        baseDao = DaoFactory.getInstance().getDbDao();
    }

    /**
     * 修改数据
     * @param tableName 表名
     * @param param 修改参数
     * @param key 条件
     * @param values 值
     */
    public void update(String tableName, ContentValues param, String key, String[] values){
        // key is the condition and values fill its arguments in order; param holds only the
        // columns being changed.
        baseDao.update(tableName, param, key, values);
    }
}
