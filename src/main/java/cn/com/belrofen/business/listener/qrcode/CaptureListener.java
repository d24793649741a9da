/*
 * Touch handler for a title button. On press it opens the main page, finishes the current activity
 * and shows a darker background. On release it restores the normal background. It returns true for
 * every event.
 */
package cn.com.belrofen.business.listener.qrcode;

import android.view.MotionEvent;
import android.view.View;

import cn.com.belrofen.business.view.activity.main.MainActivity;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.vpipe.R;

public class CaptureListener extends BaseOnTouchListener {
    public CaptureListener(PageActivity activity) {
        super(activity);
    }
    public PageActivity act;
    @Override
    public boolean onTouch(View view, MotionEvent event, PageActivity act) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                act.startPage(new Page(MainActivity.class.getName(),null));
                act.finish();
                view.setBackgroundResource(R.drawable.gis_title_left_dark);
                break;
            case MotionEvent.ACTION_UP:
                view.setBackgroundResource(R.drawable.gis_title_left);
                break;
            default:
                break;
        }
        return true;
    }
}
