/*
 * Shows the feedback record of one fiber scheduling item, with the same layout, query and message
 * flow as FiberSchedulerFeedbackInfoActivity. Unlike that class, it hides the row for jjname and
 * lets two fields fall back to other values. init wires the title bar and views, shows a progress
 * dialog and starts run. run queries by fiberid and aztype, loads the first returned record or
 * defaults into data, and sends 0, or sends 2 with ERROR_MSG. The handler then fills the views or
 * shows the error.
 */
package cn.com.belrofen.business.view.activity.order.fiberscheduler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.listener.common.HomeListener;
import cn.com.belrofen.business.util.HttpUtil;
import cn.com.belrofen.business.util.JsonUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：光纤调度 反馈信息
 */
public class FiberSchedulerFeedbackInfoForSDActivity extends PageActivity {
    private TextView text_back, text_title;
    private ImageView imageSet;
    private RelativeLayout rl_title;
    Bundle params;
    private TextView gis_fs_feedback_info_jjname;
    TextView gis_fs_feedback_info_name, gis_fs_feedback_info_kh, gis_fs_feedback_info_portcode,gis_fs_feedback_info_result, gis_fs_feedback_info_status,gis_fs_feedback_info_date, gis_fs_feedback_info_user,gis_fs_feedback_info_latlng;
    /**
     * Written only by the worker thread before message 0, and read by the handler when that
     * message arrives. It starts empty and is never cleared.
     */
    Map<String, Object> data = new HashMap<String, Object>();
    String ERROR_MSG = "";
    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        setContentView(R.layout.gis_fs_feedback_info);
        init();
    }

    private void init() {
        // params is read by both run and the handler, so it is set here before the thread starts.
        params = getIntent().getExtras();
        rl_title = (RelativeLayout) findViewById(R.id.gis_title);
        text_back = (TextView) rl_title.findViewById(R.id.imgvBack);
        imageSet = (ImageView) rl_title.findViewById(R.id.imgvLast);
        text_title = (TextView) rl_title.findViewById(R.id.textCenter);
        text_title.setText(R.string.gis_fs_feedback_info);
        LinearLayout jjname = (LinearLayout) findViewById(R.id.gis_fs_feedback_info_jjname_ll);
        imageSet.setVisibility(View.VISIBLE);
        imageSet.setOnTouchListener(new HomeListener(this));
        text_back.setOnTouchListener(new BackListener(this));
        gis_fs_feedback_info_name = (TextView) findViewById(R.id.gis_fs_feedback_info_name);
        gis_fs_feedback_info_jjname = (TextView) findViewById(R.id.gis_fs_feedback_info_jjname);
        gis_fs_feedback_info_kh = (TextView) findViewById(R.id.gis_fs_feedback_info_kh);
        // GONE removes the row from the layout entirely, so the fields below move up instead of
        // leaving a gap.
        jjname.setVisibility(View.GONE);
        gis_fs_feedback_info_portcode = (TextView) findViewById(R.id.gis_fs_feedback_info_portcode);
        gis_fs_feedback_info_result = (TextView) findViewById(R.id.gis_fs_feedback_info_result);
        gis_fs_feedback_info_status = (TextView) findViewById(R.id.gis_fs_feedback_info_status);
        gis_fs_feedback_info_date = (TextView) findViewById(R.id.gis_fs_feedback_info_date);
        gis_fs_feedback_info_user = (TextView) findViewById(R.id.gis_fs_feedback_info_user);
        gis_fs_feedback_info_latlng = (TextView) findViewById(R.id.gis_fs_feedback_info_latlng);
        //加载反馈信息
        loadFeedbackInfo.sendEmptyMessage(1);
        // Message 1 is queued before the thread starts, so the progress dialog is requested ahead
        // of any result message.
        new Thread(run).start();
    }
    /**
     * 加载反馈信息
     */
    Handler loadFeedbackInfo = new Handler() {
        public void handleMessage(Message msg) {
            // Each message first dismisses any open dialog, so the result or error replaces the
            // progress dialog.
            hideDialog();
            switch (msg.what) {
                case 1:
                    showProgressDialog(R.string.gis_load_feedback_info);
                    break;
                case 0:
                    // When the list was empty, the worker's defaults keep data non-empty, so the
                    // page still shows status 未反馈 with blank result, date, user and distance.
                    if(data!=null && data.size()>0){
                        // The name prefers the fbodmname extra and falls back to fbroomname from
                        // the queried record when that extra converts to an empty string.
                        gis_fs_feedback_info_name.setText(!"".equals(ValidateUtil.toString(params.get("fbodmname")))?ValidateUtil.toString(params.get("fbodmname"))
                                :ValidateUtil.toString(data.get("fbroomname")));
                        // The kh field prefers framenumber and falls back to fbodmname. For
                        // example, an empty framenumber with fbodmname X shows X in both name and
                        // kh. When both are empty, name shows fbroomname and kh stays empty.
                        gis_fs_feedback_info_kh.setText(!"".equals(ValidateUtil.toString(params.get("framenumber"))) ? ValidateUtil.toString(params.get("framenumber"))
                                : ValidateUtil.toString(params.get("fbodmname")));
                        gis_fs_feedback_info_portcode.setText(ValidateUtil.toString(params.get("terminalnumber")));
                        gis_fs_feedback_info_result.setText(ValidateUtil.toString(data.get("fbalias")));
                        gis_fs_feedback_info_status.setText(ValidateUtil.toString(data.get("isfb")));
                        gis_fs_feedback_info_date.setText(ValidateUtil.toString(data.get("fbgatherdate")));
                        gis_fs_feedback_info_user.setText(ValidateUtil.toString(data.get("fbgatheruser")));
                        gis_fs_feedback_info_latlng.setText(ValidateUtil.toString(data.get("dist")));
                    }
                    break;
                case 2:
                    showDialog("系统异常", ERROR_MSG);
                    break;
                default:
                    break;
            }
        }
    };

    Runnable run = new Runnable() {
        @Override
        public void run() {
            // The request carries the query type plus fiberid and aztype from the launch extras,
            // which select the record.
            Map map = new HashMap();
            map.put("type", "queryFeedBackDetailInfoneedaztype");
            map.put("fiberid", params.get("fiberid"));
            map.put("aztype", params.get("aztype"));
            // 出错时只发送错误消息，否则发送完成消息
            boolean failed = false;
            try {
                // The reply must parse as a JSON object with a list array, otherwise the
                // JSONException sets ERROR_MSG and leads to message 2.
                String res = remote.doPost(HttpUtil.getAndroidQueryURL(FiberSchedulerFeedbackInfoForSDActivity.this), "param", JsonUtil.toJson(map));
                JSONObject object = new JSONObject(res);
                JSONArray array = object.getJSONArray("list");
                // Only row 0 of the list is copied into data. An empty list instead stores the
                // status 未反馈 and empty strings for the other feedback fields.
                if (array.length() > 0) {
                    JSONObject temp = array.getJSONObject(0);
                    data.putAll((JsonUtil.toMap(temp)));
                }else{
                    data.put("isfb","未反馈");
                    data.put("dist","");
                    data.put("fbgatherdate","");
                    data.put("fbgatheruser","");
                    data.put("fbalias","");
                }
            } catch (InterruptedException e) {
                ERROR_MSG = "获取数据失败：" + e.getMessage();
                failed = true;
            } catch (JSONException e) {
                ERROR_MSG = "数据解析失败：" + e.getMessage();
                failed = true;
            } finally {
                // The finally block sends one message per run: 2 after either caught exception,
                // otherwise 0.
                loadFeedbackInfo.sendEmptyMessage(failed ? 2 : 0);
            }
        }
    };

}
