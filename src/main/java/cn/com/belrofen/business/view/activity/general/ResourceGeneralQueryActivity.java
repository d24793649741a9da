/*
 * Query screen reached from the general resource selection; setQueryListener just delegates to the
 * parent.
 */
package cn.com.belrofen.business.view.activity.general;

import cn.com.belrofen.business.view.activity.resquery.ResourceQueryActivity;

/**
 * <strong>一般资源查询</strong>
 */
public class ResourceGeneralQueryActivity extends ResourceQueryActivity {

	@Override
	public void setQueryListener() {
		super.setQueryListener();
	}
}
