/*
 * Lists feedback records, each row a map: resource name, attribute name, feedback value and date,
 * feedback type, audit date and audit status, plus an optional commit button. getView inflates or
 * reuses a row, and findView points the shared TextView fields at that row's children. initValue
 * then reads the map, turns codes into display text and writes them through those fields. The
 * order matters, because initValue writes through whatever views findView stored last. The
 * attribute name comes from a lookup through the resource query service on each bind.
 */
package cn.com.belrofen.business.adapter.feedback;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.belrofen.business.listener.feedback.SearchFeedbackCommitListener;
import cn.com.belrofen.business.service.common.ResourceQueryService;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.http.IRemote;
import cn.com.belrofen.vpipe.R;

import java.util.List;
import java.util.Map;

public class SearchFeedbackInfoAdapter extends BaseAdapter
{
    private PageActivity act;
    private ResourceQueryService service;
    
    private List<Map<String, Object>> data;
    private IRemote remote;
    
    
    
    
    /**
     * Hold the views of the row being bound at the moment. They are reassigned in every getView,
     * so they only point at the right row between findView and initValue in the same call.
     */
    private TextView textResName;
    private TextView textAttr;
    private TextView textAttrValue;
    private TextView textFbDate;
    private TextView textFbType;
    private TextView textAuditDate;
    private TextView textAuditstatus;
    
    
    private TextView textCommit;
    
    /**
     * Scratch values for the current row, overwritten by each initValue call.
     */
    private String resName = "";
    private String attr = "";
    private String attrValue = "";
    private String fbDate = "";
    private String fbType = "";
    private String auditDate = "";
    private String auditStatus = "";
    
    
    
    
    
    public SearchFeedbackInfoAdapter(PageActivity act,List<Map<String, Object>> data,IRemote remote)
    {
        this.act = act;
        this.data = data;
        this.remote = remote;
        // The service comes from the static factory on PageActivity and is used only by
        // getAttrName.
        service = PageActivity.serviceFactory.getResourceQueryService();
        
    }

    @Override
    public int getCount()
    {
        return data.size();
    }

    @Override
    public Object getItem(int position)
    {
        return data.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if(null == convertView){
            convertView = LayoutInflater.from(act).inflate(
                    R.layout.gis_search_fbinfo_item, null);
        }
        Map<String, Object> map = data.get(position);
        // If the "commit" extra is absent or false, the button is shown and wired; if it is true,
        // the button is hidden. The intent is read again for each row.
        boolean hidesBtn=act.getIntent().getExtras().getBoolean("commit",false);
        findView(convertView);
        initValue(map);
        if(!hidesBtn){
            textCommit.setVisibility(View.VISIBLE);
            // A new listener is attached on every bind and replaces the one on a reused view. It
            // therefore always gets the current row's map together with the remote.
            textCommit.setOnTouchListener(new SearchFeedbackCommitListener(act, remote, map));
        }else{
            textCommit.setVisibility(View.GONE);
        }
        return convertView;
    }
    
    private void findView(View view){
        textCommit = (TextView) view.findViewById(R.id.gis_gsfi_commit);
        
        textResName = (TextView) view.findViewById(R.id.gis_gsfi_resourcename);
        textAttr = (TextView) view.findViewById(R.id.gis_gsfi_attr);
        textAttrValue = (TextView) view.findViewById(R.id.gis_gsfi_attrvalue);
        textFbDate = (TextView) view.findViewById(R.id.gis_gsfi_fbdate);
        textFbType = (TextView) view.findViewById(R.id.gis_gsfi_type);
        textAuditDate = (TextView) view.findViewById(R.id.gis_gsfi_auditdate);
        textAuditstatus = (TextView) view.findViewById(R.id.gis_gsfi_status);
    }
    
    private void initValue(Map<String, Object> map){
        resName = ValidateUtil.toString(map.get("resourcename"));
        // attrid is converted to an int and resolved to an attribute label through the
        // ag_resource_attr lookup.
        attr = getAttrName(ValidateUtil.toInt(map.get("attrid")));
        attrValue = ValidateUtil.toString(map.get("feedbackvalue"));
        fbDate = ValidateUtil.toString(map.get("feedbackdate"));
        String isresfield = ValidateUtil.toString(map.get("isresfield"));
        fbType = convertFbType(isresfield);
        auditDate = ValidateUtil.toString(map.get("auditdate"));
        String feedbackstatus = ValidateUtil.toString(map.get("feedbackstatus"));
        auditStatus = convertStatus(feedbackstatus);
        
        textResName.setText(resName);
        textAttr.setText(attr);
        textAttrValue.setText(attrValue);
        textFbDate.setText(fbDate);
        textFbType.setText(fbType);
        textAuditDate.setText(auditDate);
        textAuditstatus.setText(auditStatus);
    }
    
    /**
     * Queries "ag_resource_attr" by key and returns the resource_attr_cn value, or an empty string
     * when the query gives null. It runs on every row bind, so scrolling repeats the lookup.
     */
    private String getAttrName(int key){
        /** 查询资源属性数据 */
        Map<String, Object> map = service.query("ag_resource_attr",
                key);
        String attrName = "";
        if(map != null){
            attrName = ValidateUtil.toString(map.get("resource_attr_cn"));
        }
        return attrName;
    }
    
    /**
     * Only the code "1" means resource-level feedback (资源级反馈). Empty or any other value, for
     * example "0" or "2", gives field-level feedback (字段级反馈).
     */
    private String convertFbType(String type){
        String result = "字段级反馈";
        if(ValidateUtil.empty(type)){
            result = "字段级反馈";
        }else{
            result =  "1".equals(type) ? "资源级反馈" : "字段级反馈";
        }
        return result;
    }
    
    /**
     * Only "1" maps to audited (已审核); an empty value or any other code maps to not audited (未审核).
     */
    private String convertStatus(String status){
        String result = "未审核";
        if(ValidateUtil.empty(status)){
            result = "未审核";
        }else{
            result = "1".equals(status) ? "已审核" : "未审核";
        }
        return result;
    }
}
