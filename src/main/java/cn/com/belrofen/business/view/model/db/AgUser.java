/*
 * Holds one user's account, identity, organisation, location and timestamp values as plain mutable
 * fields. Each field is read and written through its own getter and setter, with no validation and
 * no side effects. The login screen fills in the account, domain, data source and type, then hands
 * the object to the shared context, where later code reads it back.
 */
package cn.com.belrofen.business.view.model.db;

import java.util.Date;

public class AgUser {

	/**
	 * The primitive id, user_Type and version fields default to 0 when never set. The boxed Long
	 * fields further down default to null, so callers that unbox them must check for null first.
	 */
	private long id;
	private String user_Account;
	private String user_Name;
	private String user_Domain;
	private String user_Region;
	/**
	 * The password is stored and returned exactly as given; this class does no hashing or masking
	 * of it.
	 */
	private String user_Password;
	/**
	 * The Date getters and setters hand back and store the same Date object. Changing a returned
	 * Date therefore changes this user's value too.
	 */
	private Date create_Date;
	private Date modify_Date;
	private String user_Phonenum;
	private String behalf_Company;
	private int user_Type;
	private String user_pf_jobid;
	private String user_pf_jobname;
	private String user_pf_staffid;
	private Date login_Date;
	/**
	 * This class only stores version; nothing here increments it or compares it.
	 */
	private int version;
	private Long user_Datasource;
	private Long user_Cityid;
	private Long user_Areaid;
	private String sessionId;
	
	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public long getId() {
		return id;
	}

	public String getUser_Domain() {
		return user_Domain;
	}

	public void setUser_Domain(String user_Domain) {
		this.user_Domain = user_Domain;
	}

	public String getUser_Region() {
		return user_Region;
	}

	public void setUser_Region(String user_Region) {
		this.user_Region = user_Region;
	}

	public int getUser_Type() {
		return user_Type;
	}

	public void setUser_Type(int user_Type) {
		this.user_Type = user_Type;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getUser_pf_staffid() {
		return user_pf_staffid;
	}

	public void setUser_pf_staffid(String user_pf_staffid) {
		this.user_pf_staffid = user_pf_staffid;
	}

	/**
	 * @return the user_pf_jobid
	 */
	public String getUser_pf_jobid() {
		return user_pf_jobid;
	}

	/**
	 * @param user_pf_jobid the user_pf_jobid to set
	 */
	public void setUser_pf_jobid(String user_pf_jobid) {
		this.user_pf_jobid = user_pf_jobid;
	}

	/**
	 * @return the user_pf_jobname
	 */
	public String getUser_pf_jobname() {
		return user_pf_jobname;
	}

	/**
	 * @param user_pf_jobname the user_pf_jobname to set
	 */
	public void setUser_pf_jobname(String user_pf_jobname) {
		this.user_pf_jobname = user_pf_jobname;
	}

	public String getUser_Account() {
		return user_Account;
	}

	public void setUser_Account(String user_Account) {
		this.user_Account = user_Account;
	}

	public String getUser_Phonenum() {
		return user_Phonenum;
	}

	public void setUser_Phonenum(String user_Phonenum) {
		this.user_Phonenum = user_Phonenum;
	}

	public String getUser_Password() {
		return user_Password;
	}

	public void setUser_Password(String user_Password) {
		this.user_Password = user_Password;
	}

	public String getBehalf_Company() {
		return behalf_Company;
	}

	public void setBehalf_Company(String behalf_Company) {
		this.behalf_Company = behalf_Company;
	}

	public String getUser_Name() {
		return user_Name;
	}

	public void setUser_Name(String user_Name) {
		this.user_Name = user_Name;
	}

	public Date getCreate_Date() {
		return create_Date;
	}

	public void setCreate_Date(Date create_Date) {
		this.create_Date = create_Date;
	}

	public Date getModify_Date() {
		return modify_Date;
	}

	public void setModify_Date(Date modify_Date) {
		this.modify_Date = modify_Date;
	}

	public Date getLogin_Date() {
		return login_Date;
	}

	public void setLogin_Date(Date login_Date) {
		this.login_Date = login_Date;
	}

	public Long getUser_Datasource() {
		return user_Datasource;
	}

	public void setUser_Datasource(Long user_Datasource) {
		this.user_Datasource = user_Datasource;
	}

	public Long getUser_Cityid() {
		return user_Cityid;
	}

	public void setUser_Cityid(Long user_Cityid) {
		this.user_Cityid = user_Cityid;
	}

	public Long getUser_Areaid() {
		return user_Areaid;
	}

	public void setUser_Areaid(Long user_Areaid) {
		this.user_Areaid = user_Areaid;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}
	
}
