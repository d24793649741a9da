/*
 * On a background thread, fetches the account's user record from the server. It then reloads the
 * server permissions only when a record comes back whose version differs from the local user's.
 */
package cn.com.belrofen.business.thread.login;

import cn.com.belrofen.business.factory.ServiceFactory;
import cn.com.belrofen.business.service.permission.PermissionService;
import cn.com.belrofen.business.view.model.db.AgUser;

/**
 * 登录成功时,比对服务端和本地的权限,若version不一致,则更新本地权限
 */
public class UpdateUserPermissionThread extends Thread{
	
	private ServiceFactory sf;
	private String account;
	private AgUser localUser;
	private String imageCode;
	
	public UpdateUserPermissionThread(ServiceFactory sf,String account,AgUser localUser,String imageCode){
		this.sf = sf;
		this.account = account;
		this.localUser = localUser;
		this.imageCode = imageCode;
	}

	@Override
	public void run() {
		PermissionService permissionService = sf.getPermissionService();
		AgUser user = permissionService.queryServerUser(account,imageCode);
		// A null server user skips the update; localUser itself must be non-null.
		if(user!=null && localUser.getVersion()!=user.getVersion()){
			permissionService.queryServerUserPermission(account,imageCode);
		}
	}
}
