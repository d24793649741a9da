/*
 * Gathers the app's shared constants: database table and column names, numeric codes for
 * attribute, resource, order, project, login and update states, property-file names and keys,
 * remote request type names, result codes, map defaults and a default check-type list. Nothing
 * here has behaviour. Other code compares its own values against these or uses them as keys, so
 * each value must stay in step with any stored data or text that uses the same spelling. Most
 * final String and primitive fields are compile-time constants that javac copies into the classes
 * that read them. The rest, meaning DB_PATH, DB_ADDRESS, CENTER_LATLNG, the arrays, checkedlist
 * and every non-final field, are set when this class is initialised, in textual order.
 */
package cn.com.belrofen.business.constant;

import android.os.Environment;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static members. It keeps Java's implicit public constructor, so new Const() still
 * compiles even though no instance is needed to read anything here.
 */
public class Const {
	// =================================================================================================
    // Database constants
    // =================================================================================================
    
    public static final int DB_VERSION = 1;
    /**
     * This is not a compile-time constant because it calls into Environment. Reading it therefore
     * initializes this class, which also builds CENTER_LATLNG and checkedlist and needs the
     * Android and map classes at hand. With the usual data directory "/data" it yields
     * "/data/data/cn.com.belrofen.vpipe".
     */
    public static final String DB_PATH = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/cn.com.belrofen.vpipe";
    /**
     * Ends in a slash so a file name can be appended directly, e.g.
     * "/data/data/cn.com.belrofen.vpipe/" + name.
     */
    public static final String DB_ADDRESS = DB_PATH + "/";
    
   
    /**
     * Table names below are plain strings. Three of them (ag_dictionary, ag_server_info,
     * ag_resource_link) are lower case while the rest are upper case, so any text comparison
     * against these names must use the exact case given here.
     */
    public static final String TABLE_KEY_ID="id";
    //升级事件记录表 AG_DBVERSION
	public static final String AG_DBVERSION = "AG_DBVERSION";
	//工单主表 AG_ORDER
	public static final String AG_ORDER = "AG_ORDER";
	//工单资源表 AG_ORDER_RESOURCE
	public static final String AG_ORDER_RESOURCE = "AG_ORDER_RESOURCE";
	//资源别名表 AG_RESOURCETYPE
	public static final String AG_RESOURCETYPE = "AG_RESOURCETYPE";
	//资源条件配置表 AG_RESOURCE_CONDITION
	public static final String AG_RESOURCE_CONDITION = "AG_RESOURCE_CONDITION";
	//字典表 AG_DICTIONARY
	public static final String AG_DICTIONARY= "ag_dictionary";
	//服务器信息表 AG_SERVER_INFO
	public static final String AG_SERVER_INFO= "ag_server_info";
	//资源外表定位属性表 AG_RESOURCE_LOCAT
	public static final String AG_RESOURCE_LOCAT = "AG_RESOURCE_LOCAT";
	//项目功能表 AG_PROJECT_FUNCTION
	public static final String AG_PROJECT_FUNCTION = "AG_PROJECT_FUNCTION";
	//二维码配置表 AG_QRCODE_REGULAR
	public static final String AG_QRCODE_REGULAR = "AG_QRCODE_REGULAR";
	//错误反馈表 AG_ERROR_FEEDBACK
	public static final String AG_ERROR_FEEDBACK = "AG_ERROR_FEEDBACK";
	//资源关联表 AG_RESOURCE_LINK
	public static final String AG_RESOURCE_LINK = "ag_resource_link";
	//轨迹表 AG_TRAJECTORY
	public static final String AG_TRAJECTORY = "AG_TRAJECTORY";
	
	/**
	 * Column names used alongside AG_RESOURCETYPE. All three are lower case and hold text that
	 * differs from their field names, so look up the string value rather than the field name.
	 */
	public static final String AG_RESOURCETYPE_TYPEID = "resourcetypeid";
	public static final String AG_RESOURCETYPE_TYPE = "resource_type";
	public static final String AG_RESOURCETYPE_DATASOURCE = "datasource";
	
	//工单执行动作表 AG_RESOURCE_WRITE_ATTR
    public static final String AG_RESOURCE_WRITE_ATTR = "AG_RESOURCE_WRITE_ATTR";
    
    //录入属性类型
    public static final int AG_RESOURCEWRITE_ATTRTYPE_TEXT = 1;
    /**
     * With TEXT = 1 above, the attribute input types run from 1 to 14 with no gaps or repeats. The
     * next free number is 15, and a repeated value would be rejected as a duplicate case label in
     * any switch over these.
     */
    public static final int AG_RESOURCEWRITE_ATTRTYPE_REMOTETABLE = 2;
    public static final int AG_RESOURCEWRITE_ATTRTYPE_DICTIONARY = 3;
    public static final int AG_RESOURCEWRITE_ATTRTYPE_LOCALTABLE = 4;
    public static final int AG_RESOURCEWRITE_ATTRTYPE_LONGITUDE = 5;
    public static final int AG_RESOURCEWRITE_ATTRTYPE_LATITUDE = 6;
    public static final int AG_RESOURCEWRITE_ATTRTYPE_GEOTYPE = 7;
    public static final int AG_RESOURCEWRITE_ATTRTYPE_RADIO = 8;
    public static final int AG_RESOURCEWRITE_ATTRTYPE_NUMBER = 9;
    public static final int AG_RESOURCEWRITE_ATTRTYPE_LATLNG = 10;
    public static final int AG_RESOURCEWRITE_ATTRTYPE_ADDRESS = 11;
    public static final int AG_RESOURCEWRITE_ATTRTYPE_DOMAIN = 12;
    public static final int AG_RESOURCEWRITE_ATTRTYPE_CABLEZW_A = 13;
    public static final int AG_RESOURCEWRITE_ATTRTYPE_CABLEZW_Z = 14;
	
	//资源属性标签 AG_RESOURCE_ATTR
	public static final String AG_RESOURCE_ATTR = "AG_RESOURCE_ATTR";
	/**
	 * A 0/1 flag pair with the same numbers as NO and YES further down, so values written with
	 * either pair compare equal.
	 */
	public static final int AG_RESOURCE_ATTR_ISNOTLIST = 0;
	public static final int AG_RESOURCE_ATTR_ISLIST = 1;
	
	/**
	 * Each resource type key holds text identical to its own field name, e.g. RESOURCETYPE_SITE is
	 * "RESOURCETYPE_SITE". That holds for all eighteen keys here, so a stored string can be
	 * matched to its field by name.
	 */
	public static final String RESOURCETYPE_SITE = "RESOURCETYPE_SITE";
	public static final String RESOURCETYPE_RESOURCEPOINT = "RESOURCETYPE_RESOURCEPOINT";
	public static final String RESOURCETYPE_FIBER = "RESOURCETYPE_FIBER";
	public static final String RESOURCETYPE_OPTIC = "RESOURCETYPE_OPTIC";
	public static final String RESOURCETYPE_CABLE = "RESOURCETYPE_CABLE";
	public static final String RESOURCETYPE_CABLESECTION = "RESOURCETYPE_CABLESECTION";

	public static final String RESOURCETYPE_ROOM = "RESOURCETYPE_ROOM";
	public static final String RESOURCETYPE_WELL = "RESOURCETYPE_WELL";
	public static final String RESOURCETYPE_POLE = "RESOURCETYPE_POLE";
	public static final String RESOURCETYPE_DEVICE = "RESOURCETYPE_DEVICE";
	public static final String RESOURCETYPE_DUCTSEG = "RESOURCETYPE_DUCTSEG";
	public static final String RESOURCETYPE_ODM = "RESOURCETYPE_ODM";
	public static final String RESOURCETYPE_GISPORT = "RESOURCETYPE_GISPORT";
	public static final String RESOURCETYPE_SLINGSEG = "RESOURCETYPE_SLINGSEG";
	public static final String RESOURCETYPE_CABLETERM = "RESOURCETYPE_CABLETERM";
	public static final String RESOURCETYPE_CUSTOMER = "RESOURCETYPE_CUSTOMER";
	public static final String RESOURCETYPE_ADDRESS = "RESOURCETYPE_ADDRESS";
	public static final String RESOURCETYPE_CONNECTOR = "RESOURCETYPE_CONNECTOR";
	
	/**
	 * These three hold the same values as TYPE_CHECK, TYPE_PC and TYPE_FILE below (1, 2, 3).
	 * Values from either set compare equal, but a switch cannot list, say, RESOURCETYPE_TYPE_PC
	 * and TYPE_PC as two separate case labels.
	 */
	public static final int RESOURCETYPE_TYPE_CHECK = 1;//核查资源对应的类型值
	public static final int RESOURCETYPE_TYPE_PC = 2;//综资资源对应的类型值
	public static final int RESOURCETYPE_TYPE_FILE = 3;
	
	public static final int TYPE_CHECK = 1;
	public static final int TYPE_PC = 2;
	public static final int TYPE_FILE = 3;
	
	//资源类型业务判断标识 AG_PC_CABLE AG_PC_CABLESECTION 
	public static final String AG_PC_CABLE = "AG_PC_CABLE";
	/**
	 * Like AG_PC_CABLE above, AG_PC_CABLESECTION, AG_PC_FIBER and AG_PC_ROOM hold text equal to
	 * their own field names.
	 */
	public static final String AG_PC_CABLESECTION = "AG_PC_CABLESECTION";
	public static final String AG_PC_FIBER = "AG_PC_FIBER";
	public static final String AG_PC_ROOM = "AG_PC_ROOM";
	public static final String AG_PC_WELL = "";
	public static final String AG_PC_POLESET = "";
	public static final String AG_PC_DUCTSEG = "";
	public static final String AG_PC_GUANKONG = "";
	public static final String AG_PC_SUSPENSTION = "";
	public static final String AG_PC_SLINGSEG = "";
	
	//定位类型
	public static final int RESOURCETYPE_LOCATTYPE_POINT = 1;
	/**
	 * Point is 1 and line is 2, so a stored value of 0 or 3 matches neither.
	 */
	public static final int RESOURCETYPE_LOCATTYPE_LINE = 2;
	
	//工单查询类型
	public static final int RESOURCETYPE_ORDERTYPE_PRINT_COMMON_QUERY = -1;//打印查询
	/**
	 * The order query types are -1, 2, 4, 5, 6 and 7, leaving 0, 1 and 3 unused here. The same
	 * numbers mean other things in ORDER_TYPE_* further down; for example, -1 is also
	 * ORDER_TYPE_DEFAULT. An int alone therefore cannot tell which scale it came from.
	 */
	public static final int RESOURCETYPE_ORDERTYPE_PRINT_COMMON_LIST = 2;//打印结果集
	public static final int RESOURCETYPE_ORDERTYPE_PRINT_QUERY = 4;//打印查询
	public static final int RESOURCETYPE_ORDERTYPE_PRODINS_GIS_QUERY = 5;//线缆路由
	public static final int RESOURCETYPE_ORDERTYPE_WELLINSPECT_QUERY = 6;//井检查
	public static final int RESOURCETYPE_ORDERTYPE_FS_QUERY = 7;//分光器
	
	//核查项目查询
	public static final String PROJECT_QUERY_TYPE = "project_sd";
	
	/**
	 * Held as text. A string id of "1541" matches it with equals, while an int must be converted
	 * first.
	 */
	public static final String PROJECT_QUERY_TYPEID = "1541";
	
	//service project_category int
	public static final int PROJECT_CATEGORY_CG = 0;
	/**
	 * With CG = 0 above, the categories run 0 to 7 without gaps. GISMAP_JTKH below uses 999, which
	 * is well outside this range.
	 */
	public static final int PROJECT_CATEGORY_GJ = 1;
	public static final int PROJECT_CATEGORY_YFG = 2;
	public static final int PROJECT_CATEGORY_SJ = 3;
	public static final int PROJECT_CATEGORY_SB = 4;
	public static final int PROJECT_CATEGORY_JTKHYWZY = 5;
	public static final int PROJECT_CATEGORY_XQJR = 6;
	public static final int PROJECT_CATEGORY_WYLX = 7;

	//集团客户
	public static final int GISMAP_JTKH = 999;
	
	/**
	 * Dotted key names rather than status values. The numeric project states follow as ints.
	 */
	public static final String INETGEO_PROJECTSTATUS = "inetgeo.projectstatus";
	public static final String INETGEO_RESOURCE_PROJECTSTATUS_NOMAL = "inetgeo.resource.projectstatus.nomal";
		
	/**
	 * The four states are listed from 3 down to 0 but form a contiguous 0 to 3 range. The String
	 * projectstatus further down holds "0", which equals PROJECTSTATUS_COMMON only after parsing.
	 */
	public static final int PROJECTSTATUS_FINISH = 3;//归档状态
	public static final int PROJECTSTATUS_CONSTRUCT = 2;//施工
	public static final int PROJECTSTATUS_DESIGN = 1;//设计	
	public static final int PROJECTSTATUS_COMMON = 0;//现网

	/**
	 * A second status scale using 12 and 15, separate from the 0 to 3 scale above.
	 * PROJECT_STATUS_GD and PROJECTSTATUS_FINISH differ only by an underscore yet hold 15 and 3,
	 * so pick the field by scale, not by name.
	 */
	public static final int PROJECT_STATUS_LR = 12;//录入
	public static final int PROJECT_STATUS_GD = 15;//归档
	
	//--------------------------------------------
	public static final int HTTP_TIMER_OUT = 60*1000;
	
	//system http url
	public static final String HTTP_URL_METHOD = "http.servermethod";
	/**
	 * These are dotted property key names, not URL parts. The method, project, MVC path and IP
	 * address values are whatever those keys map to.
	 */
	public static final String HTTP_URL_PROJECT = "http.serverproject";
	public static final String HTTP_URL_MVCPATH = "http.servermvcpath";
	public static final String HTTP_URL_IPADDRESS = "http.serveripaddress";
    
    /**
     * INETGEO_PROPERTIES_FILE, INETGEO_RESCONFIG and INETGEO_UPDATE_SQL are file names ending in
     * .properties. The other INETGEO_ strings are dotted keys. SOFT_URL_FILE further down holds
     * the same file name as INETGEO_PROPERTIES_FILE.
     */
    public static final String INETGEO_PROPERTIES_FILE = "inetgeo.properties";
    public static final String INETGEO_RESCONFIG = "resconfig.properties";
    public static final String INETGEO_USER_ACCOUNT = "inetgeo.user.account";
    public static final String INETGEO_USER_PASSWORD = "inetgeo.user.password";
    public static final String INETGEO_UPDATE_SQL = "vpipe-update-sql.properties";
    public static final String INETGEO_URL_AUTO_UPDATE = "inetgeo.autoupdate";
    /**
     * Holds the same text as SOFT_URL_ADDRESS further down, so both fields name one entry.
     */
    public static final String INETGEO_URL_DOWNLOAD = "inetgeo.soft.download";
    public static final String INETGEO_URL_SAVE_PASSWORD = "inetgeo.savepass";
    public static final String INETGEO_ORDERMODEL = "inetgeo.ordermodel";
    public static final String INETGEO_AUTOLOGIN = "inetgeo.autologin";
	public static final String INETGEO_PASSWORD_LOCKTIME = "inetgeo.password.locktime";
	public static final String INETGEO_LOGIN_TYPE = "inetgeo.login.type";
	public static final String INETGEO_PROVINCE = "inetgeo.province";
    public static final String INETGEO_DATABASE_VERSION = "inetgeo.datasource.version";
    public static final String INETGEO_PROVINCE_CODE = "inetgeo.province.code";
    public static final String INETGEO_DBNAME = "inetgeo.dbname";
    public static final String INETGEO_MESSAGE_SLEEP = "inetgeo.message.sleep";
    public static final String INETGEO_RESMAIN_COUNT = "inetgeo.resmain.count";
    /**
     * Province values are lower-case names. String.equals is case-sensitive, so "Shandong" would
     * not match INETGEO_PROVINCE_SHANDONG.
     */
    public static final String INETGEO_PROVINCE_SHANDONG = "shandong";
    public static final String INETGEO_PROVINCE_SHANGHAI = "shanghai";
    public static final String INETGEO_PROVINCE_AHHUI = "anhui";
    public static final String INETGEO_PROVINCE_LIAONING = "liaoning";
    public static final String INETGEO_ORDER_SERVICE = "inetgeo.order.service";
    
    /**
     * Trajectory settings use four keys: an on/off key, an interval key, and a start key and end
     * key for the time slot.
     */
    public static final String INETGEO_TRA_OPEN = "inetgeo.tra.open";
    public static final String INETGEO_TRA_INTERVAL= "inetgeo.tra.interval";
    public static final String INETGEO_TRA_TIMESLOT_START = "inetgeo.tra.timeslot.start";
    public static final String INETGEO_TRA_TIMESLOT_END= "inetgeo.tra.timeslot.end";
    
    /**
     * The map keys use an amap. or sydedex. prefix instead of the inetgeo. prefix carried by the
     * keys above.
     */
    public static final String INETGEO_AMAP_ZOOM= "amap.zoom";
    
    public static final String INETGEO_AMAP_GEOX= "amap.geox";
    public static final String INETGEO_AMAP_GEOY= "amap.geoy";
    public static final String INETGEO_AMAP_DISTANCE= "amap.location.distance";
    public static final String INETGEO_SYDEDEX_ZOOM= "sydedex.zoom";
    
    public static final String INETGEO_FEEDBACK_VISIBLE = "inetgeo.feedback.visible";
    
    public static final String INETGEO_AGS_URL = "inetgeo.ags.url";
    public static final String INETGEO_AGS_ROUTE = "inetgeo.ags.url";
    
    /**
     * Four separate keys hold the corners of the initial extent, minimum x and y and maximum x and
     * y. All four are needed to describe the box.
     */
    public static final String INETGEO_AGS_INITEXTENT_XMIN = "inetgeo.ags.initextent.xmin";
    public static final String INETGEO_AGS_INITEXTENT_YMIN = "inetgeo.ags.initextent.ymin";
    public static final String INETGEO_AGS_INITEXTENT_XMAX = "inetgeo.ags.initextent.xmax";
    public static final String INETGEO_AGS_INITEXTENT_YMAX = "inetgeo.ags.initextent.ymax";
    
    public static final String INETGEO_PIC_OPEN = "inetgeo.pic.open";
	public static final int ORIGNAL_SIGN_HASHCODE = 116952537;
	public static final int ORIGNAL_SIGN_HASHCODE_SH = 1421951791;
    public static final int CAPABILITY = 2;
    
    /**
     * Request type names are mixed-case text, and comparisons with equals are case-sensitive. For
     * example, "queryordertype" would not match REMOTE_WEBRES_TYPE_QUERYORDERTYPE.
     */
    public static final String REMOTE_WEBRES_TYPE_QUERYFIBERSCHEDULERORDER = "queryFiberSchedulerOrder";
    public static final String REMOTE_WEBRES_TYPE_CONFIRMORDERINFO = "confirmOrderInfo";
    public static final String REMOTE_WEBRES_TYPE_QUERYFIBERSCHEDULEROPTICINFO = "queryFiberSchedulerOpticInfo";
    public static final String REMOTE_WEBRES_TYPE_QUERYFIBERSCHEDULEROPTICINFOForSH = "queryFiberSchedulerOpticInfoOutFeedback";
    public static final String REMOTE_WEBRES_TYPE_QUERYFEEDBACKDETAILINFO = "queryFeedBackDetailInfo";
    public static final String REMOTE_WEBRES_TYPE_QUERYFEEDBACKDETAILINFOBYOrderCode = "queryFeedBackDetailInfoByOrderCode";
    public static final String REMOTE_WEBRES_TYPE_QUERYFEEDBACKDETAILINFO_NEEDAZTYPE = "queryFeedBackDetailInfoneedaztype";
    public static final String REMOTE_WEBRES_TYPE_QUERYFEEDBACKBYLOGICALCODEANDORDERCODE = "queryFeedBackByLogicalcodeAndOrdercode";
    /**
     * From here several REMOTE_, THIRDPART_ and FULLNETSHARE_ fields, and later ones, are not
     * final. They are ordinary static fields read at run time and never inlined, and any
     * assignment changes the value seen by every later reader.
     */
    public static String REMOTE_WEBRES_TYPE_FAILLOCATE = "faillocate";
    
    //故障定位：资源+故障点
    public static String REMOTE_WEBRES_TYPE_FAULTLOCATE_FOR_OPTIC = "faultlocateforoptic";
    
    public static String REMOTE_RESOURCE_ARRIVEDSITEBYSITE = "arrivedsitebysite";
    public static String REMOTE_RESOURCE_ARRIVEDSITEBYCABLESECTION = "arrivedsitebycablesection";
    public static final String REMOTE_WEBRES_TYPE_QUERYORDERTYPE = "queryOrderType";
    public static final String REMOTE_WEBRES_TYPE_QUERYFIBERSCHEDULEROPTICROUTE = "queryFiberSchedulerOpticRoute";
    public static final String REMOTE_WEBRES_TYPE_QUERYFIBERSCHEDULERRouteINFOForSH = "queryRouteInfoByOrderInfo";
    public static final String REMOTE_WEBRES_TYPE_QUERYFIBERSCHEDULEROPTICROUTE_CABLETERM = "queryFiberSchedulerOpticRouteCableterm";
    public static final String REMOTE_WEBRES_TYPE_FS_AUTOCHANGEFIBER = "autochangefiber";
    public static String REMOTE_WEBRES_TYPE_SYDEDEX_QUERY_RESOURCE = "sydedex_query_resource";
    public static String REMOTE_WEBRES_TYPE_THIRDPARTY_SESSION = "thirdparty_session";
    public static String REMOTE_WEBRES_TYPE_THIRDPARTY_VERIFY = "thirdparty_verify";
    public static String REMOTE_WEBRES_TYPE_THIRDPARTY_LOGIN = "thirdparty_login";
    
    
    /**
     * The third-party result codes are strings from "100000" to "100007". ERROR_NETWORK,
     * ERROR_UPLOAD and ERROR_DOWNLOAD further down reuse "100001" to "100003", so a code string
     * alone does not show which set it belongs to.
     */
    public static String THIRDPART_RESULT_CODE_SUCESS = "100000";
    public static String THIRDPART_RESULT_CODE_FAIL_PARAMETERSERROR = "100001";
    public static String THIRDPART_RESULT_CODE_FAIL_NO_APP = "100002";
    public static String THIRDPART_RESULT_CODE_FAIL_GET_TOKEN_ERROR = "100003";
    public static String THIRDPART_RESULT_CODE_FAIL_INVALID_TOKEN = "100004";
    public static String THIRDPART_RESULT_CODE_FAIL_GET_USER_ERROR = "100005";
    public static String THIRDPART_RESULT_CODE_FAIL_SEND_MESSEGE_ERROR = "100006";
    public static String THIRDPART_RESULT_CODE_FAIL_WRITE_LOG_ERROR = "100007";
    
    //全网通用验证身份接口类型
    public static String FULLNETSHARE_APP_VALIDATE_IDENTITY = "fullnetshareapp.validate.identity";
    
    /**
     * The states are the strings "0" to "4". An int state must be turned into text before
     * comparing.
     */
    public static String FULLNETSHARE_STATE_COMMON = "0";
    public static String FULLNETSHARE_STATE_UNVALIDATE = "1";
    public static String FULLNETSHARE_STATE_OVERDUE = "2";
    public static String FULLNETSHARE_STATE_ABANDON = "3";
    public static String FULLNETSHARE_STATE_TOP_OVERDUE = "4";
    
    //设置项
	public static final int SET_UPDATE = 1;
	/**
	 * With SET_UPDATE = 1 above, the setting items run 1 to 7 without gaps.
	 */
	public static final int SET_SAVE_PASSWORD = 2;
	public static final int SET_LOGIN_NETGEO = 3;
	public static final int SET_LOGIN_RMS = 4;
	public static final int SET_LOGIN_PF = 5;
	public static final int SET_LOGIN_QUERY = 6;
	public static final int SET_ORDER_MODEL = 7;
	//登录方式 
	public static String REMOTE_LOGIN_TYPE_RMS = "login_rms";//RMS login
	
	
	//数据来源 1电信开发版 2非电信开发版 3光路系统数据
	public static int LOGIN_USER_DATASOURCE_TELANT = 1;
	/**
	 * The login data sources run 1 to 8, with TELANT = 1 above, even though the comment above
	 * names only three. The DS_ fields further down use a different scale (DS_RMS is 2, but
	 * LOGIN_USER_DATASOURCE_RMS is 6), so the two are not interchangeable.
	 */
	public static int LOGIN_USER_DATASOURCE_NETGEO = 2;
	public static int LOGIN_USER_DATASOURCE_FIBERSCHEDULER = 3;
	public static int LOGIN_USER_DATASOURCE_PF = 4;
	public static int LOGIN_USER_DATASOURCE_QUERYCAPABILITY = 5;
	public static int LOGIN_USER_DATASOURCE_RMS = 6;//RMS login
	public static int LOGIN_USER_DATASOURCE_DW = 7;//大屋登录方式
	public static int LOGIN_USER_DATASOURCE_ThirdPartyLogin = 8;//第三方登录方式
    
	//版本更新
	public static final int UPDATE_CHECKCOMPLETED = 1;//检查完成
	/**
	 * With CHECKCOMPLETED = 1 above, the update progress codes run 1 to 6 in the order the steps
	 * are listed.
	 */
	public static final int UPDATE_DOWNLOADING = 2;//下载进度
	public static final int UPDATE_DOWNLOAD_ERROR = 3;//下载错误
	public static final int UPDATE_DOWNLOAD_COMPLETED = 4;//下载完成
	public static final int UPDATE_DOWNLOAD_CANCELED = 5;//取消下载
	public static final int UPDATE_OPEN_URL = 6;//打开下载地址
	
	
	//客户资源覆盖判断字段值 1=PON网络资源覆盖，2=站点光纤资源覆盖，3=传输资源覆盖，4=网络未覆盖，5=资源点光纤资源覆盖
	public static int CUSTOMER_NET_COVERTYPE_PON = 1;
	/**
	 * The coverage codes 1 to 5 follow the order in the comment above, and each one pairs with a
	 * _VALUE label below. For example, code 5 is POINTFIBER, whose label is
	 * CUSTOMER_NET_COVERTYPE_POINT_FIBER_VALUE.
	 */
	public static int CUSTOMER_NET_COVERTYPE_FIBER = 2;
	public static int CUSTOMER_NET_COVERTYPE_TRANS = 3;
	public static int CUSTOMER_NET_COVERTYPE_NO = 4;
	public static int CUSTOMER_NET_COVERTYPE_POINTFIBER = 5;
	
	/**
	 * Display labels for the coverage codes. Matching a label back to a code has to compare the
	 * exact text.
	 */
	public static String CUSTOMER_NET_COVERTYPE_PON_VAlUE = "PON网络资源覆盖";
	public static String CUSTOMER_NET_COVERTYPE_FIBER_VALUE = "站点光纤资源覆盖";
	public static String CUSTOMER_NET_COVERTYPE_TRANS_VALUE = "传输资源覆盖";
	public static String CUSTOMER_NET_COVERTYPE_NO_VALUE = "网络未覆盖";
	public static String CUSTOMER_NET_COVERTYPE_POINT_FIBER_VALUE = "资源点光纤资源覆盖";
	
	//客户覆盖 B =直接覆盖 、 H=连挂覆盖、W=未覆盖
		public static int CUSTOMER_COVERTYPE_B = 1;
		/**
		 * B = 1 above, then H = 2 and W = 3, in the order the comment gives.
		 */
		public static int CUSTOMER_COVERTYPE_H = 2;
		public static int CUSTOMER_COVERTYPE_W = 3;
		
	public static String CUSTOMER_INFO_NETWORK_YES = "已开通";
	public static String CUSTOMER_INFO_NETWORK_NO = "未开通";
	
	/**
	 * Group level labels are literal display text. Matching against them has to compare the whole
	 * string, including the letter prefix.
	 */
	public static String CUSTOMER_GROUPLEVEL_A1 = "A1高值客户";
	public static String CUSTOMER_GROUPLEVEL_A2 = "A2战略客户";
	public static String CUSTOMER_GROUPLEVEL_B1 = "B1示范客户";
	public static String CUSTOMER_GROUPLEVEL_B2 = "B2潜在客户";
	public static String CUSTOMER_GROUPLEVEL_GOLD = "金客户";
	public static String CUSTOMER_GROUPLEVEL_SLIVER = "银客户";
	public static String CUSTOMER_GROUPLEVEL_COPPER = "铜客户";
	public static String CUSTOMER_GROUPLEVEL_ORDINARY = "普通客户";
	public static String CUSTOMER_GROUPLEVEL_ATNET = "在网";
	public static String CUSTOMER_GROUPLEVEL_POTENTIAL = "潜";
	
	public static String CUSTOMER_INFO_RESOURCETYPE_SITE = "站点";
	public static String CUSTOMER_INFO_RESOURCETYPE_RESOURCEPOINT = "资源点";
	
	/**
	 * The validity flag pair uses 1 and 0, the same numbers as YES and NO below.
	 */
	public static int LINK_ISVALIDATE_YES = 1;
	public static int LINK_ISVALIDATE_NO = 0;
	//工单状态 1=未完成，2=已完成，3=已审核
	public static final int ORDER_STATUS_FINSHED = 2;
	/**
	 * FINISHED (2) and UNFINISHED (1) sit here, while the third status from the comment,
	 * ORDER_STATUS_AUDITED = 3, is declared much further down.
	 */
	public static final int ORDER_STATUS_UNFINSHED = 1;
	
	//check_tripled ,  '0=未核查  1=已核查 2=疑似'
	public static final int HASCHECKED_0 = 0;
	/**
	 * The check states 0, 1 and 2 follow the order in the comment above.
	 */
	public static final int HASCHECKED_1 = 1;
	public static final int HASCHECKED_2= 2;
	
	
	//工单下载状态
	public static final int ORDER_DOWNING = 1;	
	/**
	 * The download state is 1 while downloading and 2 once it has succeeded. No value here covers
	 * a failed download.
	 */
	public static final int ORDER_DOWNING_SUCCESS = 2;

	/**
	 * YES/NO, the feedback flags below and LINK_ISVALIDATE all use 1 for the positive case and 0
	 * for the negative one.
	 */
	public static final int YES = 1;
    public static final int NO = 0;
    
    
    public static final int IS_FEEDBACK = 1;
    public static final int NOT_FEEDBACK = 0;
    
	 //log text config
    public static final boolean PRINT_SQL = false;
    /**
     * These flags are static final false, which makes them compile-time constants. javac drops
     * code guarded by if (PRINT_LOG) from the classes that read it, so changing either flag only
     * takes effect once those classes are recompiled.
     */
    public static final boolean PRINT_LOG = false;
    
    //dictionary string
    public static final String AG_SPECIAL ="AG_SPECIAL";//特殊操作列表
    public static final String AG_SOFTVERSION ="AG_SOFTVERSION";//当前软件版本
    
	/**
	 * Object type identifiers sent back from actions are mostly strings. OBJECTTYPE_CABLETERM (2)
	 * and OBJECTTYPE_SITE (5) further down are ints, so they cannot be compared with equals
	 * against the string ones.
	 */
	public static final String RESOURCE_CUSTOMERANALYSIS = "CUSTOMERANALYSIS";
	public static final String OBJECTTYPE_FEEDBACK = "feedback";
	public static final String OBJECTTYPE_FIBER_OPERATOR = "fiberOperator";
	
	//action上传工单结果标识
	public static final String OBJECTTYPE_ORDER = "agorder";
	public static final String OBJECTTYPE_RESOURCEORDER = "orderresource";
	public static final int OBJECTTYPE_CABLETERM = 2;
	public static final int OBJECTTYPE_SITE = 5;
	public static final String OBJECTTYPE_CUSTOMER= "xcustomer";
	public static final String OBJECTTYPE_ZQCUSTOMERLSIT= "zqcustomerlist";
	public static final String OBJECTTYPE_XBPORT= "telant_port";
	public static final String OBJECTTYPE_OPERATOR= "gisoperator";
	
	//能力查询
	public static final String OBJECTTYPE_QUERY_ADDRESS12= "queryAddress12";
	public static final String OBJECTTYPE_QUERY_ADDRESS10= "queryAddress10";
	
	//周期检查返回信息
	public static final String OBJECTTYPE_ZQCHECKORDER= "zqcheckorder";
	public static final String OBJECTTYPE_CHECKORDER= "checkorder";
	
	//普通核查返回信息
	public static final String OBJECTTYPE_AG_CUSTOMER_COVER= "agcustomercover";
	
	/**
	 * Lower case with a _ln suffix, unlike the camel-case object types around it.
	 */
	public static final String OBJECTTYPE_FAULTPOINT= "faultpoint_ln";
	
	//PF 工单
	public static final String OBJECTTYPE_PF_GET_WORK_ORDER = "getWorkOrder";
	/**
	 * The PF work-order request names are camel-case strings and must match exactly.
	 */
	public static final String OBJECTTYPE_PF_QUERY_WORK_ORDER = "queryWorkOrder";
	public static final String OBJECTTYPE_PF_QUERY_WORK_ORDER_DETAIL = "queryWorkOrderDetail";
	public static final String OBJECTTYPE_PF_GET_FAULT_WORK_ORDER = "getFaultOrder";
	public static final String OBJECTTYPE_PF_DISPATCH_FAULT_STAFF_LIST = "queryDispatchFaultStaffList";
	public static final String OBJECTTYYPE_PF_QUERY_DISPATCH_STAFF_LIST = "queryDispatchStaffList";
	public static final String OBJECTTYPE_PF_DISPATCH_WORK_ORDER = "dispatchWorkOrder";
	public static final String OBJECTTYPE_PF_DETAIL_FAULT_WORK_ORDER = "queryFaultWorkOrderDetail";
	public static final String OBJECTTYPE_PF_FINISH_WORK_ORDER = "finishWorkOrder";
	public static final String OBJECTTYPE_PF_FINISH_FALUT_WORK_ORDER = "finishFaultWorkOrder";
	
	public static final String OBJECTTYPE_PF_RETURN_REASON = "queryReturnReason";
	public static final String OBJECTTYPE_PF_FAULT_RETURN_REASON = "queryFaultReturnReason";
	
	public static final String OBJECTTYPE_PF_TRAN_STAFF_LIST = "queryTranStaffList";
	public static final String OBJECTTYPE_PF_TRAN_WORK_ORDER = "tranWorkOrder";
	
	public static final String OBJECTTYPE_PF_QUERY_FAULT_SULATION = "queryFaultSulation";//查询故障解析预处理方法
	public static final String OBJECTTYPE_PF_QUERY_FALUT_REASON = "queryFaultReason";//查询故障原因详细内容
	/**
	 * Holds the same text, "finishFaultWorkOrder", as OBJECTTYPE_PF_FINISH_FALUT_WORK_ORDER above,
	 * so a value equal to one field also equals the other.
	 */
	public static final String OBJECTTYPE_PF_FINISH_FAULT_WORK_ORDER = "finishFaultWorkOrder";//完成故障工单
	
	//退单
	public static final String OBJECTTYPE_PF_RETURN_WORK_ORDER = "returnWorkOrder";
	/**
	 * Return and audit-return use different strings, so they remain distinguishable.
	 */
	public static final String OBJECTTYPE_PF_AUDIT_RETURN_WORK_ORDER = "auditReturnWorkOrder"; //审核退单
	
	//故障工单退单、派单
	public static final String OBJECTTYPE_PF_FAULT_RETURN_WORK_ORDER = "returnFaultWorkOrder";
	/**
	 * The fault-order return and dispatch names are separate from the non-fault ones above.
	 */
	public static final String OBJECTTYPE_PF_FAULT_DISPATCH_WORK_ORDER = "faultDispatchWorkOrder";
	
	//光路更改
	public static final String FIBER_WELDING = "FIBER_WELDING"; //熔接
	/**
	 * The fiber change kinds hold text equal to their own field names.
	 */
	public static final String FIBER_TOEND= "FIBER_TOEND"; //端子调纤
	
	
	 //fiber jumper
    public static final String FIBER_JUMPER = "FIBER_JUMPER";//指定光路断开
	/**
	 * With FIBER_DELETE_TOEND = 1 below, the jumper operations use 1 and 3 to 7. The value 2 is
	 * FIBER_BATCH_TOEND, declared near the end of the class.
	 */
	public static final int FIBER_ASSOC_PORT_CONNECTOR = 3;
	public static final int FIBER_CREATE_OTERM_JUMP = 4;
	public static final int FIBER_REMOVE_JUMP = 5;
	public static final int FIBER_REMOVE_CONN_JUMP = 6;
	public static final int FIBER_DO_ASSOC_CONN_CONN = 7;
	public static final int FIBER_DELETE_TOEND = 1;
	
    /**
     * Both capability keys are upper-case strings. Only RESOURCE_CAPABILITY's comment lists modes
     * 1 and 2.
     */
    public static final String RESOURCE_CAPABILITY_CUSTOMER = "CAPABILITY_CUSTOMER";//客户能力查询
	public static final String RESOURCE_CAPABILITY = "CAPABILITY";//装维能力查询 1：只做A+Z 2：任意单点
	public static final String CENSUS_OPERATOR_INSERT = "INSERT";
	/**
	 * The census operator strings read like SQL verbs, but here they are just text markers.
	 */
	public static final String CENSUS_OPERATOR_UPDATE = "UPDATE";

	public static final int ZOOM_IN = 1;
	/**
	 * The zoom directions are 1 for in and 2 for out.
	 */
	public static final int ZOOM_OUT = 2;
	
	public static final String SOFT_URL_FILE = "inetgeo.properties";
	/**
	 * Holds the same key text as INETGEO_URL_DOWNLOAD, and SOFT_URL_FILE holds the same text as
	 * INETGEO_PROPERTIES_FILE.
	 */
	public static final String SOFT_URL_ADDRESS = "inetgeo.soft.download";
	
	public static final String APPLICATION_FILE_ADDRESS = "/mnt/sdcard/";
	public static final String APPLICATION_FILE = "Vpipe.apk";
	/**
	 * APPLICATION_FILE_ADDRESS ends with a slash so APPLICATION_FILE can be appended directly:
	 * "/mnt/sdcard/" + "Vpipe.apk" gives "/mnt/sdcard/Vpipe.apk". APPLICATION_NAME is the same
	 * text as the final segment of DB_PATH.
	 */
	public static final String APPLICATION_NAME = "cn.com.belrofen.vpipe";
	
    public static final int SYSTEM_UPDATE_TYPE_COVER = 1;//覆盖
    /**
     * There are two update modes, cover with 1 and uninstall-then-install with 2.
     */
    public static final int SYSTEM_UPDATE_TYPE_UNINSTALL = 2;//先卸载再安装
	
	public static final int DS_NETGEO = 1;
	public static final int DS_RMS= 2;
	/**
	 * The data source codes run 1 to 3. They are a separate scale from LOGIN_USER_DATASOURCE_*.
	 */
	public static final int DS_FS = 3;
	
	public static final int CUSTOM_CHECK_RESOURCE_E = 1;
	public static final int CUSTOM_CHECK_RESOURCE_W = 2;
	/**
	 * The custom check resource codes run 1 to 3.
	 */
	public static final int CUSTOM_CHECK_RESOURCE_Y = 3;
	
	/**
	 * Both codes are strings, "-1" for error and "0" for result. An int result needs conversion
	 * before comparing.
	 */
	public static final String ERRORCODE = "-1";
	
	public static final String RESULTCODE = "0";
	
	public static final int ORDER_TYPE_DEFAULT = -1;//默认
	public static final int ORDER_TYPE_COMMON = 0;
	public static final int ORDER_TYPE_SITE = 1;
	public static final int ORDER_TYPE_POINT = 2;
	public static final int ORDER_TYPE_CUSTOMER = 3;
	/**
	 * With DEFAULT = -1 above, the order types run -1 to 4 without gaps. ORDER_TYPE_C37 below uses
	 * 100, outside that range.
	 */
	public static final int ORDER_TYPE_FOR_OPTIC_PRINT_BY_CONNECTOR = 4;//使用带光路的打印状态
	
	public static final int ORDER_TYPE_C37 = 100;//站点页面模拟调纤工单
	public static final String CODE_C31 = "C31";//T调撤
	public static final String CODE_C34 = "C34";//T拆除
	/**
	 * The code strings are the letter C followed by two digits, and each holds text equal to the
	 * suffix of its own field name.
	 */
	public static final String CODE_C37 = "C37";//T出局
	
	/**
	 * This field is not final and holds text. Any code may reassign it, and every later reader
	 * sees the new value.
	 */
	public static String projectstatus = "0";
	public static final int CONDITION_TYPE_DIC = 1;
	public static final int CONDITION_TYPE_RES = 2;
	public static final int ATTRRELATIONCATEGORY_CONDITION = 1;
	public static final int ATTRRELATIONCATEGORY_CONTROLANOTHER = 2;
	/**
	 * The condition types and the relation categories both use 1 and 2, so the field name is what
	 * tells them apart.
	 */
	public static final String CENSUS_OBJ = "objectType";
	
	public static final String ERROR_NETWORK = "100001";
	public static final String ERROR_UPLOAD = "100002";
	/**
	 * Error codes start with 1 and success codes with 2. The upload/download order is reversed
	 * between the two sets: ERROR_UPLOAD is 100002 but SUCCESS_UPLOAD is 200001.
	 */
	public static final String ERROR_DOWNLOAD = "100003";
	
	public static final String SUCCESS_DOWNLOAD = "200002";
	public static final String SUCCESS_UPLOAD = "200001";
	
	public static final String TEXT_NETWORK_ERROR = "联网失败";
	public static final String TEXT_ERROR_INFO = "错误信息";
	/**
	 * User-visible message text.
	 */
	public static final String TEXT_ERROR_CONFIG_INFO = "配置信息错误";
	
	//动画时间
	public static final long ANIMATE_TIME = 500L;
	
	public static final int PAGE_SIZE = 20;
	/**
	 * There are two page sizes, 20 and 24.
	 */
	public static final int PAGE_SIZE_24 = 24;
	
	//网络请求联网异常完成时
	public static final int HANDLER_WHAT_ERROR = 2;
	public static final int HANDLER_WHAT_BEGIN = 1;
	/**
	 * Together with END = 0 and OTHER and SOFTUPDATE below, the handler message codes run 0 to 5
	 * without repeats. A new code needs 6 or higher so it does not collide with a handler's
	 * existing branches.
	 */
	public static final int HANDLER_WHAT_UPDATE = 3;
	//网络请求完成时
	public static final int HANDLER_WHAT_END = 0;
	//其他
	public static final int HANDLER_WHAT_OTHER = 4;
	/**
	 * SOFTUPDATE is 5, the top of the 0 to 5 range.
	 */
	public static final int HANDLER_WHAT_SOFTUPDATE = 5;
	//查询条件匹配方式
	public static final String MOD = "MOD";
	public static final String MQ = "MQ";
	public static final String DQ = "DQ";
	/**
	 * The match mode names hold text equal to their own field names.
	 */
	public static final String EQUAL = "EQUAL";
	
	public static final String LIKEHEAD = "LIKEHEAD";
	/**
	 * There are two LIKE variants, head-only and full.
	 */
	public static final String LIKEALL = "LIKEALL";
	
	public static final String ORDER_CHECKSTATUS_FINISH = "已核查";
	/**
	 * The check status labels are display text.
	 */
	public static final String ORDER_CHECKSTATUS_UNFINISH = "未核查";
	
	//任务范围
	public static final String CUSTOMER_AMBITUS_RESOURCE = "CUSTOMER_AMBITUS_RESOURCE";
	
	//地图
	public static final int DISTANCE = 500;//计算与前点距离
	public static final String GISDOMAIN = "gisdomain";
	public static final String LATING_DOMAIN = "CUSTOM_MAP_DOMAIN";
	public static final String LATING_ADDRESS = "CUSTOM_MAP_ADDRESS";
	/**
	 * Domain and region keys, with the custom map domain and address keys in upper case.
	 */
	public static final String GISREGION = "gisregion";
	
	/**
	 * The map library's LatLng takes latitude first, so this is latitude 31.238068 and longitude
	 * 121.501654. Unlike the constants above, the object is created when the class is initialised.
	 */
	public static final LatLng CENTER_LATLNG = new LatLng(31.238068,121.501654);
	
	/**
	 * Upper-case markers whose text equals their own field names.
	 */
	public static final String NEED_AMBITUS_RES = "NEED_AMBITUS_RES";
	
	public static final String INSERT_CUSTOMER = "INSERT_CUSTOMER";
	/**
	 * The third order status from the 1 to 3 list next to ORDER_STATUS_FINSHED.
	 */
	public static final int ORDER_STATUS_AUDITED = 3;
	public static final String LATLNG_CALIBRATION = "calibration";
	public static final String LATLNG_CALIBRATION_X = "x";
	/**
	 * The calibration keys are the word "calibration" and the single letters "x" and "y".
	 */
	public static final String LATLNG_CALIBRATION_Y = "y";
	
	/**
	 * Holds the 26 capital letters in order, so index i gives the letter i places after A; for
	 * example, index 2 is "C" and index 25 is "Z". Because the field and its elements are not
	 * final, the array can be replaced or edited at run time.
	 */
	public static String[] stirngs = new String[] { "A", "B", "C", "D",
        "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P","Q", 
        "R", "S","T", "U", "V", "W","X", "Y", "Z" };
	
	/**
	 * A final reference to a four-entry array. The reference cannot change, but its elements can
	 * still be reassigned.
	 */
	public static final String[] INIT_LOAD_RESOURCE = new String[] {"站点", "光分纤箱", "光交接箱", "集团客户点"};
	
	public static final int PASSWORD_LOGIN_FAILED = 0;//登录失败次数
    public static final int PASSWORD_LOGIN_NUMBER = 5;//失败登录次数
    /**
     * The login settings are 0 failed attempts to start, a limit of 5, and a password length of 8.
     */
    public static final int PASSWORD_LENGTH = 8;//密码长度
    
    /**
     * FIBER_BATCH_TOEND fills the 2 left unused by the fiber jumper operations above.
     */
    public static final int FIBER_BATCH_TOEND = 2;
    
    
    public static final int GISMAP_CABLETERM_JJX = 1;//光交接箱
    public static final int GISMAP_CABLETERM_FXX = 2;//光分纤箱
    /**
     * The map type codes run 1 to 3. GISMAP_JTKH uses 999, outside this range.
     */
    public static final int GISMAP_SITE = 3;
    
    //默认核查类型
    public static List<Map<String,Object>> checkedlist = new ArrayList<Map<String,Object>>(){{
    	// Double-brace initialisation makes the list and its map anonymous subclasses of ArrayList
    	// and HashMap, filled when this class is initialised. The list starts with a single map
    	// whose label is "现网" and whose value is "0". Because that value is a string, it equals
    	// PROJECTSTATUS_COMMON only after parsing. The field is not final and the list is an
    	// ordinary ArrayList, so any code can add entries to it or replace it entirely.
    	add(new HashMap<String,Object>(){{
			put("label", "现网");
			put("value", "0");
		}});
	}};
}
