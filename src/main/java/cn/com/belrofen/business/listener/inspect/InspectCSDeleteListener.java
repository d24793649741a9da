package cn.com.belrofen.business.listener.inspect;

import android.view.MotionEvent;
import android.view.View;

import cn.com.belrofen.business.adapter.inspect.InspectCsAdapter;
import cn.com.belrofen.business.view.activity.inspect.InspectCSInfo;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 参数检查单  缺陷部件删除
 */

public class InspectCSDeleteListener extends BaseOnTouchListener{

    private String name;
    private InspectCsAdapter adapter;
    private List<InspectCSInfo> list;
    public InspectCSDeleteListener(PageActivity act, String name,InspectCsAdapter adapter,List<InspectCSInfo> list) {
        super(act);
        this.name = name;
        this.adapter = adapter;
        this.list = list;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event, PageActivity act) throws Exception {
        switch (event.getAction()) {
            // 抬起
            case MotionEvent.ACTION_UP:
                // Removing from a copy keeps the index loop over list stable. The list itself is
                // then cut to the copy, so the page that saves it no longer holds the entry.
                List<InspectCSInfo> listcs = new ArrayList<InspectCSInfo>();
                listcs.addAll(list);
                for (int i = 0; i < list.size(); i++) {
                    InspectCSInfo cs = list.get(i);
                    // Every entry with this name is dropped, duplicates included. Each entry needs
                    // a non-null name, or this throws.
                    if (cs.getCsname().equals(name))
                        listcs.remove(cs);
                }
                list.retainAll(listcs);
                adapter.notifyDataSetChanged();
                break;
        }
        return true;
    }

}
