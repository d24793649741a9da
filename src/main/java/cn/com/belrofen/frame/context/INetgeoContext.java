/*
 * Keeps per-session state in memory (image code, session id, logged-in AgUser, an ad hoc key/value
 * map) and stores user name, password, province and server address prefix in one private
 * SharedPreferences profile. Every preference read or write goes through getSharedPreferences,
 * which uses the static application given to setApplication, so that call has to come first or
 * preference access throws NullPointerException. Setting a non-null AgUser also registers a
 * UserTrajectory receiver for the system minute tick, at most once per context instance.
 */
package cn.com.belrofen.frame.context;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import cn.com.belrofen.business.broadcast.trajectory.UserTrajectory;
import cn.com.belrofen.business.view.model.db.AgUser;
import cn.com.belrofen.frame.INetgeoApplication;

import java.util.HashMap;
import java.util.Map;

public class INetgeoContext {
    /**
     * Every key below is stored in this single preferences file.
     */
    private static final String PROFILE_NAME = "AndreoProfile";

    private static final String SERVER_ADDRESS = "ServerAddress";

    private static final String USER_NAME = "USER_NAME";

    private static final String USER_PASSWORD = "USER_PASSWORD";

    private static final String PROVINCE = "PROVINCE";

    private static INetgeoApplication application;

    private Map<String, Object> userData;

    private String imageCode;

    private String sessionId;

    private AgUser agUser;

    private UserTrajectory trajectory;

    public String getImageCode() {
        return imageCode;
    }

    public void setImageCode(String imageCode) {
        this.imageCode = imageCode;
    }


    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getUserName() {
        // The null default makes this return null when no name has been saved.
        return this.getPreference(USER_NAME, null);
    }

    public void setUserName(String userName) {
        // A String goes through the final else branch of savePreference and is stored as a string;
        // passing null removes the key instead.
        this.savePreference(USER_NAME, (Object) userName);
    }

    public String getUserPassword() {
        return this.getPreference(USER_PASSWORD, null);
    }

    public void setUserPassword(String userPassword) {
        this.savePreference(USER_PASSWORD, userPassword);
    }

    public void RemovePassword() {
        this.RemovePreference(USER_PASSWORD);
    }

    public String getProvince() {
        return this.getPreference(PROVINCE, null);
    }

    public void setProvince(String province) {
        this.savePreference(PROVINCE, province);
    }

    private void RemovePreference(String key) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.remove(key);
        // commit writes synchronously before returning, so a read right after sees the removal.
        editor.commit();
    }

    public String getPreference(String key, String defValue) {
        SharedPreferences shared = getSharedPreferences();
        // getString throws ClassCastException if the key was saved under another type, for example
        // an Integer written through savePreference.
        return shared.getString(key, defValue);
    }

    public int getPreferenceInt(String key, int defValue) {
        SharedPreferences shared = getSharedPreferences();
        return shared.getInt(key, defValue);
    }

    public boolean getPreferenceBoolean(String key, boolean defValue) {
        SharedPreferences shared = getSharedPreferences();
        return shared.getBoolean(key, defValue);
    }

    public float getPreferenceFloat(String key, float defValue) {
        SharedPreferences shared = getSharedPreferences();
        return shared.getFloat(key, defValue);
    }

    public long getPreferenceLong(String key, long defValue) {
        SharedPreferences shared = getSharedPreferences();
        return shared.getLong(key, defValue);
    }

    /**
     * MODE_PRIVATE keeps the file readable only by this app's user id.
     */
    SharedPreferences getSharedPreferences() {
        return getApplication().getSharedPreferences(PROFILE_NAME,
                android.content.Context.MODE_PRIVATE);
    }

    /**
     * The order of checks matters: Integer, Boolean and Long are tested before the general Number,
     * so 5 is stored with putInt and 5L with putLong. Any other Number is stored as a float, for
     * example 2.5d as 2.5f. Non-numbers are stored as their toString text, and null removes the
     * key.
     */
    public void savePreference(String key, Object value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, ((Integer) value).intValue());
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, ((Boolean) value).booleanValue());
        } else if (value instanceof Long) {
            editor.putLong(key, ((Long) value).longValue());
        } else if (value instanceof Number) {
            editor.putFloat(key, ((Number) value).floatValue());
        } else {
            editor.putString(key, value + "");
        }
        editor.commit();
    }

    public static INetgeoApplication getApplication() {
        return application;
    }

    /**
     * Must be called before any preference method, since all of them reach the application through
     * getApplication.
     */
    public static void setApplication(INetgeoApplication orderApp) {
        application = orderApp;
    }

    public void setAgUser(AgUser agUser) {
        this.agUser = agUser;
        // 登录后轨迹跟踪每分钟(系统时间广播)检查一次是否启动
        if (agUser != null && trajectory == null) {
            trajectory = new UserTrajectory();
            // ACTION_TIME_TICK is delivered only to receivers registered at runtime, which is why
            // the receiver is registered on the application here.
            application.registerReceiver(trajectory, new IntentFilter(Intent.ACTION_TIME_TICK));
        }
    }

    public AgUser getAgUser() {
        return agUser;
    }

    /**
     * 保存URL前缀地址
     *
     * @param urlPrefix
     */
    public void saveUrlPrefix(String urlPrefix) {
        savePreference(SERVER_ADDRESS, (Object) urlPrefix);
    }

    /**
     * 获取URL前缀地址
     */
    public String getUrlPrefix() {
        return getPreference(SERVER_ADDRESS, null);
    }

    /**
     * The map is created on first put. A null value removes the key, so get returns null whether a
     * key was cleared or never set.
     */
    public void put(String key, Object value) {
        if (userData == null)
            userData = new HashMap<String, Object>();
        if (value == null)
            userData.remove(key);
        else
            userData.put(key, value);
    }

    public Object get(String key) {
        return userData == null ? null : userData.get(key);
    }
}
