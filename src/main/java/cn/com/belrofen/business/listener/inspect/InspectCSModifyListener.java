/*
 * Opens the detail page for an inspection entry in modify mode when a touch is released. The
 * Intent carries the type "modify", the cslist list and the info entry. It is started for a result
 * with request code 200, so the page behind act gets the reply in onActivityResult under that
 * code.
 */
package cn.com.belrofen.business.listener.inspect;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import cn.com.belrofen.business.adapter.inspect.InspectCsAdapter;
import cn.com.belrofen.business.view.activity.inspect.InspectCSDetailActivity;
import cn.com.belrofen.business.view.activity.inspect.InspectCSInfo;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;

import java.util.ArrayList;

/**
 * 参数检查单  缺陷部件修改
 */

public class InspectCSModifyListener extends BaseOnTouchListener {
    private PageActivity act;
    private String name;
    private InspectCsAdapter adapter;
    private InspectCSInfo info;
    private ArrayList<InspectCSInfo> cslist;

    public InspectCSModifyListener(PageActivity act, String name, InspectCsAdapter adapter, InspectCSInfo info, ArrayList<InspectCSInfo> cslist) {
        super(act);
        this.act = act;
        this.name = name;
        this.adapter = adapter;
        this.info = info;
        this.cslist = cslist;
    }

    /**
     * Launches from the act field set in the constructor, not from the act argument; only
     * ACTION_UP does anything, and every action returns true.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event, PageActivity act) throws Exception {
        switch (event.getAction()) {
            // 抬起
            case MotionEvent.ACTION_UP:
                // 消缺信息表单
                Intent intent = new Intent(this.act, InspectCSDetailActivity.class);
                // 请求标识
                intent.putExtra("type", "modify");
                // 未消缺列表
                intent.putExtra("cslist", cslist);
                // 设备信息
                intent.putExtra("info", info);
                // 跳转
                this.act.startActivityForResult(intent, 200);
                break;
        }
        return true;
    }

}
