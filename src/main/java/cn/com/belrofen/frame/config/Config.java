/*
 * Holds the framework settings read from an XML config: login and main pages, the module list, a
 * string parameter map and a version, all filled in by ConfigParser through parseConfig. init
 * builds the server URL prefix from the application, so setApplication must run before it.
 * appendUrl joins that prefix to relative servlet paths. The many URL and key getters read a named
 * parameter and fall back to a built-in default when it is missing. Numeric and boolean parameters
 * are converted through ValidateUtil.
 */
package cn.com.belrofen.frame.config;

import cn.com.belrofen.business.util.HttpUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.model.common.Module;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.frame.INetgeoApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParser;

/**
 * 框架配置解析后存储的对象
 *
 */
public class Config {
    /**
     * Replaced as a whole by setModules; getModuleById walks it, so it must be set before that
     * call.
     */
    private List<Module> modules;
    private Page loginPage;
    private Page mainPage;
    private String urlPrefix;
    private INetgeoApplication application;
    /**
     * Holds the name-value pairs from param tags; stays null until setParams, a case getParam
     * handles by returning null.
     */
    private Map<String, String> params;
    private String version;

    public void init() {
        // Reads ip and project from the stored application, so setApplication has to run first; if
        // ip is null the prefix is left as it was.
        String ip = HttpUtil.getDefaultServerIp(application);
        String project = HttpUtil.getDefaultServerProject(application);
        if (null != ip) {
            // Joins ip and project directly and adds a trailing slash so appendUrl can attach
            // relative paths such as bean/query.do.
            setUrlPrefix(ip + project + "/");
        }
    }

    /**
     * 解析配置
     *
     * @param parser
     * @throws XmlPullParserException
     * @throws IOException
     */
    public void parseConfig(XmlPullParser parser) throws XmlPullParserException, IOException {
        ConfigParser cp = new ConfigParser();
        // Hands this object to a new ConfigParser, which sets pages, modules, params and version
        // on it.
        cp.parse(this, parser);
    }

    /**
     * 解析配置
     *
     * @param in
     * @throws XmlPullParserException
     * @throws IOException
     */
    public void parseConfig(InputStream in) throws XmlPullParserException, IOException {
        ConfigParser cp = new ConfigParser();
        cp.parse(this, in);
    }

    /**
     * 设置组件
     *
     * @param pages
     */
    public void setModules(List<Module> pages) {
        this.modules = pages;
    }

    /**
     * 返回所有的组件
     *
     * @return
     */
    public List<Module> getModules() {
        // Returns the list held by this object, not a copy, so changes made through it are seen by
        // getModuleById.
        return modules;
    }

    /**
     * 设置主页面
     *
     * @param mainPage
     */
    public void setMainPage(Page mainPage) {
        this.mainPage = mainPage;
    }

    /**
     * 返回主页面
     *
     * @return
     */
    public Page getMainPage() {
        return mainPage;
    }

    /**
     * 设置登录页
     *
     * @param loginPage
     */
    public void setLoginPage(Page loginPage) {
        this.loginPage = loginPage;
    }

    /**
     * 返回登录页
     *
     * @return
     */
    public Page getLoginPage() {
        return loginPage;
    }

    /**
     * 设置当前的application
     *
     * @param application
     */
    public void setApplication(INetgeoApplication application) {
        this.application = application;
    }

    /**
     * 取得当前的application
     *
     * @return
     */
    public INetgeoApplication getApplication() {
        return this.application;
    }

    /**
     * 设置网络请求前缀
     *
     * @param urlPrefix
     */
    public void setUrlPrefix(String urlPrefix) {
        this.urlPrefix = urlPrefix;
    }

    /**
     * 获取网络请求前缀
     * @return
     */
    public String getUrlPrefix() {
        return this.urlPrefix;
    }

    /**
     * 设置额外的参数
     *
     * @param params
     */
    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    /**
     * 获取额外的参数值
     *
     * @param name
     * @return
     */
    public String getParam(String name) {
        // Null when no params map has been set or the name is absent; the getters below treat null
        // as a request for their default.
        return (null == params) ? null : params.get(name);
    }

    /**
     * getParamBoolean
     *
     * @param name
     * @return
     */
    public boolean getParamBoolean(String name) {
        // A missing parameter passes null to ValidateUtil, which decides the result.
        return ValidateUtil.toBoolean(getParam(name));
    }

    /**
     * getParamInt
     *
     * @param name
     * @return
     */
    public int getParamInt(String name) {
        // Conversion of the text, including a missing value, is left to ValidateUtil.toInt;
        // getPageLimit relies on it.
        return ValidateUtil.toInt(getParam(name));
    }

    /**
     * getParamDouble
     *
     * @param name
     * @return
     */
    public double getParamDouble(String name) {
        return ValidateUtil.toDouble(getParam(name));
    }

    /**
     * 获取所有的分页信息
     *
     * @return
     */
    public int getPageLimit() {
        int i = getParamInt("pageLimit");
        // Any value of zero or below falls back to 20, so a parsed 50 gives 50 and a parsed 0
        // gives 20.
        return (i <= 0) ? 20 : i;
    }

    /**
     * 在config中配置的url只定义了servlet名称，这里组成完整的url地址
     *
     * @param url
     * @return
     */
    public String appendUrl(String url) {
        if (null == url)
            return null;
        String s = url.toUpperCase();
        // Relative paths get the prefix, so bean/find.do becomes the prefix followed by
        // bean/find.do; absolute URLs are returned unchanged.
        if (!s.startsWith("HTTP://") && !s.startsWith("HTTPS://"))
            return getUrlPrefix() + url;
        else
            return url;
    }

    /**
     * 取得后台Servlet请求的默认url
     *
     * @return
     */
    public String getObjectQueryUrl() {
        String s = getParam("objectQueryUrl");
        // Only a missing parameter (null) selects the default; an empty value configured for the
        // name is returned as is.
        return (null == s) ? "bean/query.do" : s;
    }

    /**
     * getObjectForFSQueryUrl
     *
     * @return
     */
    public String getObjectForFSQueryUrl() {
        String s = getParam("objectForFSQueryUrl");
        return (null == s) ? "fiberscheduler/query.do" : s;
    }

    /**
     * getObjectForFSFindUrl
     *
     * @return
     */
    public String getObjectForFSFindUrl() {
        String s = getParam("objectForFSFindUrl");
        return (null == s) ? "fiberscheduler/find.do" : s;
    }

    /**
     * queryForObject
     *
     * @return
     */
    public String getObjectFindUrl() {
        String s = getParam("objectFindUrl");
        return (null == s) ? "bean/find.do" : s;
    }

    /**
     * getObjectAddUrl
     *
     * @return
     */
    public String getObjectAddUrl() {
        String s = getParam("objectAddUrl");
        return (null == s) ? "bean/add.do" : s;
    }

    /**
     * getObjectUpdateUrl
     *
     * @return
     */
    public String getObjectUpdateUrl() {
        String s = getParam("objectUpdateUrl");
        return (null == s) ? "bean/update.do" : s;
    }

    /**
     * getObjectDeleteUrl
     *
     * @return
     */
    public String getObjectDeleteUrl() {
        String s = getParam("objectDeleteUrl");
        return (null == s) ? "bean/delete.do" : s;
    }

    /**
     * call
     *
     * @return
     */
    public String getObjectCallUrl() {
        String s = getParam("objectCallUrl");
        return (null == s) ? "bean/call.do" : s;
    }

    public String getObjectUploadUrl() {
        String s = getParam("objectUploadUrl");
        // Uses ValidateUtil.empty rather than a null check, so a value it reports as empty also
        // selects the default.
        return ValidateUtil.empty(s) ? "bean/upload.do" : s;
    }

    public String getObjectDownloadUrl() {
        String s = getParam("objectDownloadUrl");
        return ValidateUtil.empty(s) ? "android/download.do" : s;
    }

    public String getObjectCreateFaultUrl() {
        String s = getParam("objectCreateFaultUrl");
        return ValidateUtil.empty(s) ? "android/createFault.do" : s;
    }

    public String getObjectThirdPartyForValidateUrl() {
        String s = getParam("objectThirdPartyForValidateUrl");
        return ValidateUtil.empty(s) ? "thirdparty/validate.do" : s;
    }

    public String getObjectFiberSchedulerOrderUrl() {
        String s = getParam("objectFiberSchedulerOrderUrl");
        return ValidateUtil.empty(s) ? "android/fiberSchedulerOrder.do" : s;
    }

    public String getObjectQueryAddress10Url() {
        String s = getParam("objectQueryAddress10Url");
        return ValidateUtil.empty(s) ? "android/queryAddress10.do" : s;
    }

    public String getObjectQueryAddress12Url() {
        String s = getParam("objectQueryAddress12Url");
        return ValidateUtil.empty(s) ? "android/queryAddress12.do" : s;
    }

    public String getObjectQueryCapacityUrl() {
        String s = getParam("objectQueryCapacityUrl");
        return ValidateUtil.empty(s) ? "android/queryCapacity.do" : s;
    }

    /**
     * id字段的json key值
     *
     * @return
     */
    public String getIdKey() {
        // Gives the JSON field name for object ids; without an idKey parameter it is id.
        String s = getParam("idKey");
        return (null == s) ? "id" : s;
    }

    /**
     * geox字段的json key值
     *
     * @return
     */
    public String getGeoxKey() {
        String s = getParam("geoxKey");
        return (null == s) ? "geox" : s;
    }

    /**
     * geoy字段的json key值
     *
     * @return
     */
    public String getGeoyKey() {
        String s = getParam("geoyKey");
        return (null == s) ? "geoy" : s;
    }

    /**
     * objectType字段的json key值
     *
     * @return
     */
    public String getObjTypeKey() {
        String s = getParam("objectTypeKey");
        return (null == s) ? "objectType" : s;
    }

    /**
     * 根据module的id获取到module
     *
     * @param id
     * @return
     */
    public Module getModuleById(String id) {
        if (id != null) {
            // Linear search returning the first module whose id equals the argument; a null id or
            // no match yields null.
            for (Iterator<Module> iterator = modules.iterator(); iterator.hasNext(); ) {
                Module m = iterator.next();
                if (id.equals(m.getId())) {
                    return m;
                }
            }
        }
        return null;
    }

    /**
     * 设置版本id
     *
     * @param version
     */
    public void setVersion(String version) {
        // Set by ConfigParser from the text of the version tag, which may be an empty string.
        this.version = version;
    }

    /**
     * 获取版本id
     * @return
     */
    public String getVersion() {
        return version;
    }

    public String getObjectQueryUrlBySpecialty() {
        // Reads the same objectQueryUrl parameter as getObjectQueryUrl, so a configured value
        // replaces both defaults; only when it is absent does check/query.do apply.
        String s = getParam("objectQueryUrl");
        return (null == s) ? "check/query.do" : s;
    }

    public String getPicsDownloadUrl() {
        String s = getParam("picsDownloadUrl");
        return ValidateUtil.empty(s) ? "android/picDownload.do" : s;
    }

}
