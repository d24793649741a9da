/*
 * Configures the shared resource selection screen for general queries. The specialties and
 * resource types are both loaded for the current user with 2 as the second argument. Choosing a
 * resource type opens ResourceGeneralQueryActivity.
 */
package cn.com.belrofen.business.view.activity.general;

import cn.com.belrofen.business.listener.resquery.ResourceTypeOnItemClickListener;
import cn.com.belrofen.business.view.activity.resquery.ResourceSelectActivity;

/**
 * <strong>一般资源查询</strong>
 */
public class ResourceGeneralActivity extends ResourceSelectActivity {

	@Override
	public void setOverrideData() {
		list_special = permissionService.queryProfessionalByUser(
				getAgUser(), 2);
		list_resourceType = permissionService.queryResourceTypeByUser(
				getContext().getAgUser(), 2);
	}

	@Override
	public void setOverrideContentListener() {
		lv_resource.setOnItemClickListener(new ResourceTypeOnItemClickListener(
				this, resourceType_adapter, ResourceGeneralQueryActivity.class));
	}

}
