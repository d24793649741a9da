/*
 * Touch handler that opens the capture page on release. It has two looks, chosen by whether a
 * popup window was given. With a popup it uses blue colours and dismisses the popup before opening
 * the page. Without one it swaps between two search drawables. The return value is true only when
 * a popup is present.
 */
package cn.com.belrofen.business.listener.qrcode;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import cn.com.belrofen.business.dialog.UserPopupWindow;
import cn.com.belrofen.business.service.qrcode.CaptureActivity;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.vpipe.R;

public class ResourceQrcodeListener extends BaseOnTouchListener {
    public ResourceQrcodeListener(PageActivity act) {
        super(act);
    }

    public ResourceQrcodeListener(PageActivity act,PopupWindow pw) {
        super(act);
        // Only this constructor sets pw, so it alone selects the colour-and-dismiss path.
        this.pw = pw;
    }

    private PopupWindow pw;

    @Override
    public boolean onTouch(View v, MotionEvent event, PageActivity act) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A null pw means the listener sits on a plain button rather than a popup entry.
                if(pw != null){
                    v.setBackgroundResource(R.color.blue_dark);
                }else{
                    v.setBackgroundResource(R.drawable.qrcode_search_normal);
                }
                break;
            case MotionEvent.ACTION_UP:
                if(pw != null){
                    v.setBackgroundColor(act.getResources().getColor(R.color.blue));
                    UserPopupWindow.dismissPw(pw);
                }else{
                    v.setBackgroundResource(R.drawable.qrcode_search_pressed);
                }
                // Runs on every ACTION_UP in both modes, after any popup has been dismissed.
                act.startPage(new Page(CaptureActivity.class.getName(), null));
                break;
            default:
                break;
        }
        // With no popup this reports false for every event.
        return pw == null ? false : true;
    }

}
