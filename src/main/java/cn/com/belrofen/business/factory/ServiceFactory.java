/*
 * Keeps one process-wide set of business service objects, each built with the page or context
 * given when the factory was first created. The first getInstance call, with either a page or a
 * plain context, builds the single factory, and the constructor it picks decides which services
 * exist up front. Any later getInstance argument is ignored. Each getter returns the stored
 * service or, if there is none yet, builds it with the stored page, so services created later
 * share that page.
 */
package cn.com.belrofen.business.factory;

import android.content.Context;

import cn.com.belrofen.business.service.census.CensusService;
import cn.com.belrofen.business.service.common.DeleteService;
import cn.com.belrofen.business.service.common.ResourceQueryService;
import cn.com.belrofen.business.service.common.UpdateService;
import cn.com.belrofen.business.service.feedback.FeedbackService;
import cn.com.belrofen.business.service.login.LoginService;
import cn.com.belrofen.business.service.order.OrderResourceService;
import cn.com.belrofen.business.service.permission.PermissionService;
import cn.com.belrofen.business.service.reswrite.ResourceWriteService;
import cn.com.belrofen.business.service.version.db.DBVsersionService;
import cn.com.belrofen.business.service.zxing.ZxingService;
import cn.com.belrofen.frame.base.activity.PageActivity;

public class ServiceFactory {

	/**
	 * Services sit in static fields, set by whichever constructor runs and by the getters, so all
	 * users of the single factory share them.
	 */
	private static CensusService censusService = null;
	private static DBVsersionService dbVsersionService = null;
	private static ZxingService zxingService = null;
	private static LoginService loginService = null;
	private static PermissionService permissionService = null;
	private static FeedbackService feedbackService = null;
	private static ResourceQueryService resourceQueryService = null;
	private static ResourceWriteService resourceWriteService = null;
	private static OrderResourceService orderResourceService = null;
	private static UpdateService updateService = null;
	private static DeleteService deleteService = null;
	/**
	 * This is the page kept from the first getInstance call, or null if that call passed a context
	 * that is not a page. The getters pass it to every service they create on demand.
	 */
	private PageActivity con = null;

	private static ServiceFactory factory = null;
	
	/**
	 * Runs when the first getInstance call passes a page. It builds eight services at once; the
	 * update, login and census services wait for their getters.
	 */
	private ServiceFactory(PageActivity con){
		this.con = con;
		dbVsersionService = new DBVsersionService(con);
		zxingService = new ZxingService(con);
		resourceQueryService = new ResourceQueryService(con);
		permissionService = new PermissionService(con);
		feedbackService = new FeedbackService(con);
		resourceWriteService = new ResourceWriteService(con);
		orderResourceService = new OrderResourceService(con);
		deleteService = new DeleteService(con);
	}
	/**
	 * This constructor fills only the query and order services, and keeps con when the context is a
	 * page. Any service a getter creates later on this path receives that page, or null for another
	 * context.
	 */
	private ServiceFactory(Context con){
		if(con instanceof PageActivity) this.con = (PageActivity) con;
		resourceQueryService = new ResourceQueryService(con);
		orderResourceService = new OrderResourceService(con);
	}
	
	/**
	 * The overload is picked by the argument's declared type, so a page held in a Context variable
	 * goes to the Context version. Once factory is set, the argument is unused, and a later page
	 * does not replace the stored one.
	 */
	public static ServiceFactory getInstance(PageActivity con){
		if(null == factory){
			factory = new ServiceFactory(con);
		}
		return factory;
	}
	public static ServiceFactory getInstance(Context con){
		if(null == factory){
			factory = new ServiceFactory(con);
		}
		return factory;
	}
	
	/**
	 * After the Context constructor this field is still null, so the service is built here with
	 * con, which may be null.
	 */
	public DBVsersionService getDBVsersionService() {
		if(dbVsersionService==null){
			dbVsersionService = new DBVsersionService(con);
		}
		return dbVsersionService;
	}
	
	public ZxingService getZxingService() {
		if(zxingService==null){
			zxingService = new ZxingService(con);
		}
		return zxingService;
	}
	
	public PermissionService getPermissionService() {
		if(permissionService==null){
			permissionService = new PermissionService(con);
		}
		return permissionService;
	}
	
	public FeedbackService getFeedbackService() {
		if(feedbackService==null){
			feedbackService = new FeedbackService(con);
		}
		return feedbackService;
	}

	public ResourceQueryService getResourceQueryService() {
		if(resourceQueryService==null){
			resourceQueryService = new ResourceQueryService(con);
		}
		return resourceQueryService;
	}
	
	/**
	 * Like the other getters, this one creates the service when it is missing.
	 */
	public ResourceWriteService getResourceWriteService() {	
		if(resourceWriteService==null){
			resourceWriteService = new ResourceWriteService(con);
		}
		return resourceWriteService;
	}

	public OrderResourceService getOrderResourceService() {
		if(orderResourceService==null){
			orderResourceService = new OrderResourceService(con);
		}
		return orderResourceService;
	}
	public DeleteService getDeleteService() {
		if(deleteService==null){
			deleteService = new DeleteService(con);
		}
		return deleteService;
	}

	/**
	 * Neither constructor builds the update, login or census services, so the first call to their
	 * getters always creates them with the stored page.
	 */
	public UpdateService getUpdateService(){
		if(updateService==null){
			updateService = new UpdateService(con);
		}
		return updateService;
	}
	
	public LoginService getLoginService(){
		if(loginService==null){
			loginService = new LoginService(con);
		}
		return loginService;
	}
	
	public CensusService getCensusService(){
		if(censusService==null){
			censusService = new CensusService(con);
		}
		return censusService;
	}
}
