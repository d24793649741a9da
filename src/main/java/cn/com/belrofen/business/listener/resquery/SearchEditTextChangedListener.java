/*
 * Filters the resource-type list as the user types. Each text change calls
 * queryResourceTypeByNameAndUser with the typed text, the current user and the configured type. It
 * then replaces the adapter's list and refreshes it. The before and after callbacks do nothing.
 */
package cn.com.belrofen.business.listener.resquery;

import android.text.Editable;

import cn.com.belrofen.business.factory.ServiceFactory;
import cn.com.belrofen.business.view.model.db.AgUser;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.adapter.INetgeoBaseAdapter;
import cn.com.belrofen.frame.base.listener.BaseTextWatcher;

import java.util.List;

public class SearchEditTextChangedListener extends BaseTextWatcher {

	private INetgeoBaseAdapter  resourceType_adaper;
	private ServiceFactory sf;
	
	/**
	 * Only the values 1 and 2 run a query, and both make the same call. Any other value sets the
	 * adapter's list to null on every change.
	 */
	private int type;//查询类型(1或2)
	public SearchEditTextChangedListener(PageActivity actCtrl,ServiceFactory sf,
			INetgeoBaseAdapter  resourceType_adaper,int type) {
		super(actCtrl);
		this.resourceType_adaper=resourceType_adaper;
		this.sf=sf;
		this.type=type;
	}   

	@Override
	public void afterTextChanged(Editable editable, PageActivity activity) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after, PageActivity activity) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count, PageActivity activity) {
		String likename="";
		// Empty text sends an empty string as the name filter instead of skipping the query.
		if(s.length()>0){
			likename=s.toString();
		}
		List list=null;
		AgUser agUser = activity.getContext().getAgUser();
		if(type==2){
			list=sf.getPermissionService().queryResourceTypeByNameAndUser(likename, agUser,type);
		}else if(type==1){
			list=sf.getPermissionService().queryResourceTypeByNameAndUser(likename, agUser,type);
		} 
		resourceType_adaper.setList(list);
		resourceType_adaper.notifyDataSetChanged();
	}
}
