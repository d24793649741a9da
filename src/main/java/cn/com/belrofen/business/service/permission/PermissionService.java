/*
 * Answers what an AgUser may see (functions, professional types, resource types) by turning the
 * user into a key and querying PermissionDao. It also checks logins against locally stored users
 * and falls back to the server. Several queries replace the user's own id with a fixed key, chosen
 * from the user type or data source, before they reach the DAO. A login check first looks the
 * account up locally. If that throws ServiceException, queryServerUserPermission posts to the
 * server and, on result "1", writes the returned rows into local permission tables through
 * addUesrPermission.
 */
package cn.com.belrofen.business.service.permission;

import android.os.Bundle;

import cn.com.belrofen.business.constant.Const;
import cn.com.belrofen.business.db.permission.PermissionDao;
import cn.com.belrofen.business.thread.login.UpdateUserPermissionThread;
import cn.com.belrofen.business.util.AutoInvokeGetSetMethodUtil;
import cn.com.belrofen.business.util.HttpUtil;
import cn.com.belrofen.business.util.ITag;
import cn.com.belrofen.business.util.JsonUtil;
import cn.com.belrofen.business.util.NetworkDetector;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.model.db.AgUser;
import cn.com.belrofen.frame.base.activity.AbstractActivity;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.service.BaseService;
import cn.com.belrofen.frame.context.INetgeoContext;
import cn.com.belrofen.frame.execption.ServiceException;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PermissionService extends BaseService {
    private static final String TAG = PermissionService.class.getName();
    /**
     * Set once in the constructor from the base class's daoFactory. Every query and write below
     * goes through it.
     */
    PermissionDao permissionDao = null;

    public PermissionService(AbstractActivity abstractActivity) {
        super(abstractActivity);
        permissionDao = daoFactory.getPermissionDao();
    }

    public List<Map<String, Object>> queryFunctionByUser(AgUser user, String functionTable, String parnetFunctionTable) {
        // A null user leaves the key at 0. Otherwise the user id is used, unless the data source
        // matches RMS (fixed key 16026) or PF (fixed key 2).
        long pk = 0L;
        if (user != null) pk = user.getId();

        if (user != null && user.getUser_Datasource() != null
                && user.getUser_Datasource().longValue() == Const.LOGIN_USER_DATASOURCE_RMS) {
            pk = 16026L;
        } else if (user != null && user.getUser_Datasource() != null
                && user.getUser_Datasource().longValue() == Const.LOGIN_USER_DATASOURCE_PF) {
            pk = 2L;
        }

        return permissionDao.queryFunctionByUser(pk, functionTable, parnetFunctionTable);
    }

    /**
     * 描述：<br>根据用户获取专业类型
     *
     * @param user
     * @return
     */
    public List<Map<String, Object>> queryResourceTypeByUser(AgUser user) {
        return queryResourceTypeByUserAndPerfessional(null, user);
    }
    /**
     * 描述：<br>根据用户获取专业类型
     *
     * @param user
     * @return
     */
    public List<Map<String, Object>> queryResourceTypeByUserForOpticPrint(AgUser user) {
        long user_pk = 0;
        // Unlike the key-mapping methods, this one and the Prodins variant pass the user's own id
        // with no substitution.
        user_pk = user.getId();
        return permissionDao.queryResourceTypeByUserForOpticPrint(user_pk);
    }
    /**
     * 描述：<br>根据用户获取专业类型
     *
     * @param user
     * @return
     */
    public List<Map<String, Object>> queryResourceTypeByUserForProdins(AgUser user) {
        long user_pk = 0;
        user_pk = user.getId();
        return permissionDao.queryResourceTypeByUserForProdins(user_pk);
    }
    public List<Map<String, Object>> queryProfessionalByUser(AgUser user, int nodeType) {
        long user_pk = 0;
        user_pk = user.getId();

        // Branch order matters. A user type equal to the DW constant wins and gives key 1, even
        // when the data source is RMS or PF. Only after that is the data source checked: RMS gives
        // 16026, PF gives 2, and anything else keeps the user's own id.
        if (user.getUser_Type() == Const.LOGIN_USER_DATASOURCE_DW)
            user_pk = 1L;
        else if (user.getUser_Datasource() != null && user.getUser_Datasource().longValue() == Const.LOGIN_USER_DATASOURCE_RMS) {
            user_pk = 16026L;
        } else if (user.getUser_Datasource() != null && user.getUser_Datasource().longValue() == Const.LOGIN_USER_DATASOURCE_PF) {
            user_pk = 2L;
        }

        return permissionDao.queryProfessionalByUser(user_pk, nodeType);
    }

    public List<Map<String, Object>> queryResourceTypeByUserAndPerfessional(Long professional, AgUser user) {
        long user_pk = 0;
        user_pk = user.getId();

        // Same key mapping and branch order as queryProfessionalByUser.
        if (user.getUser_Type() == Const.LOGIN_USER_DATASOURCE_DW)
            user_pk = 1L;
        else if (user.getUser_Datasource() != null && user.getUser_Datasource().longValue() == Const.LOGIN_USER_DATASOURCE_RMS) {
            user_pk = 16026L;
        } else if (user.getUser_Datasource() != null && user.getUser_Datasource().longValue() == Const.LOGIN_USER_DATASOURCE_PF) {
            user_pk = 2L;
        }
        // A null professional widens the lookup to all resource types for the key; a non-null one
        // narrows it to that professional.
        return professional == null ? permissionDao.queryResourceTypeByUser(user_pk)
                : permissionDao.queryResourceTypeByUserAndPerfessional(professional, user_pk);
    }

    // 按资源生命周期状态查询资源类型
    public List<Map<String, Object>> queryResourceTypeByUser(AgUser user, int resource_status) {
        // Passes the raw user id, with none of the DW/RMS/PF key mapping used by the
        // single-argument overload.
        return permissionDao.queryResourceTypeByUser(user.getId(), resource_status);
    }

    /**
     * 描述：<br>按专业和资源生命周期状态查询资源类型
     *
     * @param professional
     * @param user
     * @param resource_status
     * @return
     */
    public List<Map<String, Object>> queryResourceTypeByWrite(Long professional, AgUser user, int resource_status) {
        long user_pk = 0;
        user_pk = user.getId();

        if (user.getUser_Type() == Const.LOGIN_USER_DATASOURCE_DW)
            user_pk = 1L;
        else if (user.getUser_Datasource() != null && user.getUser_Datasource().longValue() == Const.LOGIN_USER_DATASOURCE_RMS) {
            user_pk = 16026L;
        } else if (user.getUser_Datasource() != null && user.getUser_Datasource().longValue() == Const.LOGIN_USER_DATASOURCE_PF) {
            user_pk = 2L;
        }

        // With no professional, this falls back to the status-filtered lookup by key. For example,
        // a null professional with status 2 becomes queryResourceTypeByUser(key, 2).
        return professional == null ? permissionDao.queryResourceTypeByUser(user_pk, resource_status) : permissionDao
                .queryResourceTypeByWrite(professional, user_pk, resource_status);
    }

    public List<Map<String, Object>> queryResourceTypeByNameAndUser(String query, AgUser user, int status) {
        List<Map<String, Object>> lists = null;
        // With empty query text, status 1 uses the key-mapped lookup with no status filter, and
        // status 2 uses the unmapped, status-filtered lookup. Non-empty text searches by name with
        // the raw user id. Any status other than 1 or 2 returns null.
        if (status == 1) {
            lists = ValidateUtil.empty(query) ? queryResourceTypeByUser(user) : permissionDao
                    .queryResourceTypeByNameAndUser(query, user.getId(), status);
        } else if (status == 2)
            lists = ValidateUtil.empty(query) ? queryResourceTypeByUser(user, status) : permissionDao
                    .queryResourceTypeByNameAndUser(query, user.getId(), status);

        return lists;
    }

    /**
     * 描述：<br>校验用户账号密码，本地校验失败时走接口获取用户权限
     *
     * @param account
     * @param password
     * @param abstractActivity
     */
    public void checkServerUserInfo(String account, String password, PageActivity abstractActivity) {
        try {
            // An empty account, an empty password, an account missing locally or a wrong password
            // each throws ServiceException, which sends control to the server permission query in
            // the catch block.
            AgUser user = queryUserByUseraccountAndPassword(account, password);
            if (user != null) {
                if (NetworkDetector.detector(abstractActivity)) {// 判断是否有网络
                    // 更新用户数据
                    UpdateUserPermissionThread updateUserPermissionThread = new UpdateUserPermissionThread(abstractActivity
                            .getServiceFactory(), account, user, abstractActivity.getContext().getImageCode());
                    // run() is called directly rather than start(), so the update executes on this
                    // thread and finishes before the method returns. A locally valid user gets no
                    // update when there is no network.
                    updateUserPermissionThread.run();
                }
            }
        } catch (ServiceException e) {
            e.printStackTrace();
            queryServerUserPermission(account, abstractActivity.getContext().getImageCode());
        }
    }

    /**
     * 描述：<br>校验用户账号，本地校验失败时走接口获取用户权限
     *
     * @param account
     * @param abstractActivity
     */
    public void checkServerUserInfo(String account, PageActivity abstractActivity) {
        try {
            // Same flow as the password overload, but the account only has to exist locally. No
            // password is compared, and the exception is not printed.
            AgUser user = queryUserByUseraccount(account);
            if (user != null) {
                if (NetworkDetector.detector(abstractActivity)) {// 判断是否有网络
                    // 更新用户数据
                    UpdateUserPermissionThread updateUserPermissionThread = new UpdateUserPermissionThread(abstractActivity
                            .getServiceFactory(), account, user, abstractActivity.getContext().getImageCode());
                    updateUserPermissionThread.run();
                }
            }
        } catch (ServiceException e) {
            queryServerUserPermission(account, abstractActivity.getContext().getImageCode());
        }
    }

    /**
     * 描述：<br>走接口 获取用户权限并保存到本地
     *
     * @param account
     * @param imagecode
     */
    public void queryServerUserPermission(String account, String imagecode) {
        Bundle bundle = new Bundle();
        bundle.putString("account", account);
        bundle.putString("code", imagecode);
        try {
            // The account and image code are posted as form fields. The reply is parsed as a JSON
            // object holding a "result" string and a "list" array.
            String returnStr = remote.doPost(HttpUtil
                    .getUserPermissionURL(INetgeoContext.getApplication()), bundle);
            JSONObject obj = new JSONObject(returnStr);

            // "list" is read before "result" is checked. A reply without "list" therefore throws
            // JSONException, which is only logged, whatever the result value.
            JSONArray uesrPermissionList = obj.getJSONArray("list");
            if (obj.getString("result").equals("1")) {
                addUesrPermission(JsonUtil.toList(uesrPermissionList));
            }

        } catch (InterruptedException e) {
            ITag.showError(TAG, e.getMessage(), e);
        } catch (JSONException e) {
            ITag.showError(TAG, e.getMessage(), e);
        }

    }

    public AgUser queryServerUser(String account, String imagecode) {
        Bundle bundle = new Bundle();
        bundle.putString("account", account);
        bundle.putString("code", imagecode);
        try {
            String returnStr = remote.doPost(HttpUtil.getServerUserURL(INetgeoContext.getApplication()),
                    bundle);
            JSONObject obj = new JSONObject(returnStr);
            // Only result "1" yields a user, built from the first element of the returned list.
            // Any other result, and any logged interruption or JSON error, gives null.
            if (obj.getString("result").equals("1")) {

                JSONArray uesrInfoList = obj.getJSONArray("list");
                List<Map<String, Object>> list = JsonUtil.toList(uesrInfoList);
                Map<String, Object> map = list.get(0);
                return AutoInvokeGetSetMethodUtil.convertToBean(JsonUtil.toMap(map), AgUser.class);

            } else {
                return null;
            }

        } catch (InterruptedException e) {
            ITag.showError(TAG, e.getMessage(), e);
        } catch (JSONException e) {
            e.printStackTrace();

        }
        return null;
    }

    /**
     * @param useraccount      用户账号
     * @param user_Password 用户密码
     * @return
     * @throws ServiceException 描述：<br>根据用户名路查询用户并校验
     */
    // 查看本地登录 逻辑 用户名 密码
    public AgUser queryUserByUseraccountAndPassword(String useraccount, String user_Password)
            throws ServiceException {
        if (ValidateUtil.empty(useraccount))
            throw new ServiceException(" 账号为空!");
        else if (ValidateUtil.empty(user_Password))
            throw new ServiceException(" 密码为空!");

        List<Map<String, Object>> list = permissionDao.queryUserByUseraccount(useraccount);
        if (list == null || list.size() == 0)
            throw new ServiceException("本地无" + useraccount + " 此账号,请确认网络良好且服务部署正常!");
        // When several rows share the account, only the first becomes the user.
        AgUser user = AutoInvokeGetSetMethodUtil.convertToBean(list, AgUser.class).get(0);

        // Both sides are trimmed before comparing, so an entered " secret " matches a stored
        // "secret".
        if (user_Password.trim().equals(ValidateUtil.toString(user.getUser_Password()).trim())) return user;
        else
            throw new ServiceException(" 密码不正确!");

    }

    /**
     * @param useraccount      用户账号
     * @return
     * @throws ServiceException 描述：<br>根据用户名路查询用户并校验
     */
    // 查看本地登录 逻辑 只用户名
    public AgUser queryUserByUseraccount(String useraccount)
            throws ServiceException {
        if (ValidateUtil.empty(useraccount))
            throw new ServiceException(" 账号为空!");

        List<Map<String, Object>> list = permissionDao.queryUserByUseraccount(useraccount);
        if (list == null || list.size() == 0)
            throw new ServiceException("本地无" + useraccount + " 此账号,请确认网络良好且服务部署正常!");
        return AutoInvokeGetSetMethodUtil.convertToBean(list, AgUser.class).get(0);

    }

    private void addUesrPermission(List<Map<String, Object>> list) {
        if (list != null) {
            for (Map<String, Object> map : list) {
                // TABLENAME picks the target table. It is removed so that the map then holds only
                // the column values for the insert.
                String tableName = (String) map.get("TABLENAME");
                // String.valueOf turns a missing ID into the text "null" rather than throwing.
                String userId = String.valueOf(map.get("ID"));
                map.remove("TABLENAME");
                // The delete for this ID in the named table runs before the insert, so each synced
                // row takes the place of whatever the DAO removes for that ID.
                permissionDao.deleteUserPermission(tableName, userId);
                permissionDao.addUserPermission(tableName, map);
            }
        }
    }

}
