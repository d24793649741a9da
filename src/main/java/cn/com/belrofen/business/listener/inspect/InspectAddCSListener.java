/*
 * Click listener holding a page, an inspection adapter, the list of InspectCSInfo entries and an
 * operation type, each stored once at construction in a private field.
 */
package cn.com.belrofen.business.listener.inspect;

import android.view.View;

import cn.com.belrofen.business.adapter.inspect.InspectCsAdapter;
import cn.com.belrofen.business.view.activity.inspect.InspectCSInfo;
import cn.com.belrofen.frame.base.activity.PageActivity;

import java.util.List;

public class InspectAddCSListener implements View.OnClickListener{
    private PageActivity act;
    private InspectCsAdapter adapter;
    private List<InspectCSInfo> cslist;
    private String operateType;

    /**
     * Keeps the caller's adapter and list objects themselves, so changes made through either side
     * are seen by the other.
     */
    public InspectAddCSListener(PageActivity act, InspectCsAdapter adapter, List<InspectCSInfo> cslist, String operateType) {
        super();
        this.act = act;
        this.adapter = adapter;
        this.cslist = cslist;
        this.operateType = operateType;
    }

    @Override
    public void onClick(View v) {
    }
}
