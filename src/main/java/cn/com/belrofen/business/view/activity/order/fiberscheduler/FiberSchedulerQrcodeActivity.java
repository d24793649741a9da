/*
 * Shows the details of one scanned resource on a form and hands them to the commit button's
 * listener. On create, the intent extras are kept and init wires the title bar and fields, posts
 * message 1 to show a progress dialog, then starts a background thread that fetches the resource
 * by its "resource_type" and "id" extras. That thread always posts back to loadHandler, which
 * fills the fields through initData or shows the error. The fetched map, held in data, is merged
 * into extras before the commit listener is built, so that listener receives both the launch
 * extras and the fetched values.
 */
package cn.com.belrofen.business.view.activity.order.fiberscheduler;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.listener.common.HomeListener;
import cn.com.belrofen.business.listener.common.OnTouchFinishListener;
import cn.com.belrofen.business.listener.order.fiberscheduler.FSFeedbackCommitListener;
import cn.com.belrofen.business.util.BundleUtil;
import cn.com.belrofen.business.util.JsonUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import java.util.HashMap;
import java.util.Map;

/**
 *<p><b>光纤调度扫码信息</b></p>
 */
public class FiberSchedulerQrcodeActivity extends PageActivity {

    /**
     * Written by the loader thread and read by initData on the UI thread; the fetch replaces the
     * whole map rather than editing it.
     */
    protected Map<String, Object> data = new HashMap<String, Object>();

    protected Bundle extras;

    protected TextView gis_fs_connector_atype, gis_fs_connector_aname, gis_fs_connector_site, gis_fs_connector_aroom,
            gis_fs_connector_ainfo, gis_fs_connector_acable, gis_fs_connector_num, gis_fs_connector_route,
            gis_fs_connector_code;

    protected Button commit;

    /**
     * Set by the loader thread just before it posts message 2, so the error dialog shows the cause
     * of the failed fetch.
     */
    protected String ERROR_MSG = "";

    private RelativeLayout rl_title;
    private TextView text_back, text_title;
    private ImageView imageSet;

    /**
     * 处理加载数据信息
     */
    protected Handler loadHandler = new Handler() {

        /* (non-Javadoc)
         * @see android.os.Handler#handleMessage(android.os.Message)
         */
        @Override
        public void handleMessage(Message msg) {
            // Every message first dismisses the current dialog, so message 0 or 2 closes the
            // progress dialog that message 1 opened.
            hideDialog();
            switch (msg.what) {
                case 0: {
                    initData();
                }
                break;
                case 1: {
                    showProgressDialog(R.string.gis_load_data_info);
                }
                break;
                case 2: {
                    showDialog("系统异常", ERROR_MSG);
                }
                break;
            }
        }

    };

    /**
     * 加载数据
     */
    Runnable run = new Runnable() {
        public void run() {
            // Stays 0 on success; only an InterruptedException from the fetch switches it to 2.
            int what = 0;
            try {
                data = JsonUtil.toMap(remote.find(ValidateUtil.toString(extras.get("resource_type")), ValidateUtil.toLong(extras.get("id"))));
            } catch (InterruptedException e) {
                what = 2;
                ERROR_MSG = "数据获取失败：" + e.getMessage();
            } finally {
                // Posted in finally, so the handler always hears back and the progress dialog is
                // closed even when the fetch fails.
                loadHandler.sendEmptyMessage(what);
            }
        }
    };

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {

        setContentView(R.layout.gis_fs_qrcode);

        Intent intent = getIntent();
        extras = intent.getExtras();

        init();
    }

    private void init() {
        rl_title = (RelativeLayout) findViewById(R.id.gis_title);
        text_back = (TextView) rl_title.findViewById(R.id.imgvBack);
        imageSet = (ImageView) rl_title.findViewById(R.id.imgvLast);
        text_title = (TextView) rl_title.findViewById(R.id.textCenter);
        text_title.setText(R.string.gis_fs_feedback_info);
        imageSet.setVisibility(View.VISIBLE);

        imageSet.setOnTouchListener(new HomeListener(this));
        text_back.setOnTouchListener(new BackListener(this));

        gis_fs_connector_atype = (TextView) findViewById(R.id.gis_fs_connector_atype);
        gis_fs_connector_aname = (TextView) findViewById(R.id.gis_fs_connector_aname);
        gis_fs_connector_site = (TextView) findViewById(R.id.gis_fs_connector_site);
        gis_fs_connector_aroom = (TextView) findViewById(R.id.gis_fs_connector_aroom);
        gis_fs_connector_ainfo = (TextView) findViewById(R.id.gis_fs_connector_ainfo);
        gis_fs_connector_acable = (TextView) findViewById(R.id.gis_fs_connector_acable);
        gis_fs_connector_num = (TextView) findViewById(R.id.gis_fs_connector_num);
        gis_fs_connector_route = (TextView) findViewById(R.id.gis_fs_connector_route);
        gis_fs_connector_code = (TextView) findViewById(R.id.gis_fs_connector_code);

        commit = (Button) findViewById(R.id.gis_gfod_commit);

        Button cannel = (Button) findViewById(R.id.gis_gfod_cannecl);

        cannel.setOnTouchListener(new OnTouchFinishListener(this));

        // Queued before the thread starts, so the progress dialog is handled ahead of the loader's
        // reply on the same message queue.
        loadHandler.sendEmptyMessage(1);
        new Thread(run).start();
    }

    protected void initData() {
        // A null or empty result leaves the fields blank, and the commit button never gets a touch
        // listener.
        if (null != data && data.size() > 0) {
            gis_fs_connector_atype.setText(ValidateUtil.toString(data.get("resourcetype")));
            gis_fs_connector_aname.setText(ValidateUtil.toString(data.get("resourceName")));
            gis_fs_connector_site.setText(ValidateUtil.toString(data.get("sitecode")));
            gis_fs_connector_aroom.setText(ValidateUtil.toString(data.get("roomcode")));
            gis_fs_connector_ainfo.setText(ValidateUtil.toString(data.get("resroucestatus")));
            gis_fs_connector_acable.setText(ValidateUtil.toString(data.get("fiber")));
            gis_fs_connector_num.setText(ValidateUtil.toString(data.get("fibernums")));
            gis_fs_connector_route.setText(ValidateUtil.toString(data.get("opticname")));
            gis_fs_connector_code.setText(ValidateUtil.toString(data.get("code")));

            // The fetched values are merged into the launch extras, and that merged bundle is what
            // the commit listener receives.
            extras.putAll(BundleUtil.toMap(data));

            commit.setOnTouchListener(new FSFeedbackCommitListener(this, extras));
        }
    }

}
