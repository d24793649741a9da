/*
 * Touch handler for a cascade item. Press shows the darker menu background. Release restores it,
 * writes the resource ids and the cascade id into the current activity's own intent, and opens
 * ResourceDetailTabForCascadeActivity with that intent. It returns true for every event.
 */
package cn.com.belrofen.business.listener.resdispaly;

import android.view.MotionEvent;
import android.view.View;

import cn.com.belrofen.business.view.activity.resdisplay.fragment.ResourceDetailTabForCascadeActivity;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.vpipe.R;

public class ResourceDetailItemCascadeOnTouchListener extends BaseOnTouchListener {

	private long cascadeid;
	private String resourcetypeid;

    public ResourceDetailItemCascadeOnTouchListener(PageActivity act,long cascadeid,String resourcetypeid) {
        super(act);
        this.cascadeid = cascadeid;
        this.resourcetypeid=resourcetypeid;
    }
    
    /** 
     * @Description:重写触屏事件
     * @param view
     * @param event
     * @param act
     * @return 
     */
    @Override
    public boolean onTouch(View view, MotionEvent event,PageActivity act) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
				view.setBackgroundResource(R.drawable.gis_user_meun_down_little);
				break;
			case MotionEvent.ACTION_UP:
				//设置背景
				view.setBackgroundResource(R.drawable.gis_user_meun_down_little_1);
				// Both resourceid and resourcetypeid receive the same resourcetypeid value.
				act.getIntent().putExtra("resourceid", resourcetypeid);
				act.getIntent().putExtra("resourcetypeid", resourcetypeid);
				// The cascade id goes in as a long. The current activity's intent keeps these
				// extras after the new page opens.
				act.getIntent().putExtra("id", cascadeid);
				//开启级联资源详情页面
				act.startPage(new Page(ResourceDetailTabForCascadeActivity.class.getName(), null),act.getIntent());
				break;
			default:
				break;
			}
        return true;
    }
}
