/*
 * Shows the details of one flood-season fault point, fetched by the id passed in the launching
 * intent. initView reads the extras, wires the title bar, finds the field views and then posts
 * code 1 to the handler. The handler shows a progress dialog and starts the loader on a new
 * thread. The loader calls remote.find and stores the result in data, then posts 0 to fill the
 * views or 2 to show an error. The map button reads the same shared data map when it is touched.
 */
package cn.com.belrofen.business.view.activity.faultlocation;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.listener.faultlocation.FaultLocationGotoMapListener;
import cn.com.belrofen.business.util.ITag;
import cn.com.belrofen.business.util.JsonUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 汛期故障点详情页面
 */
public class FaultLocationDetailActivity extends PageActivity {

	/**
	 * 标题栏
	 */
	private RelativeLayout linear_title;
	
	/**
	 * 基础信息数据
	 */
	Map<String, Object> data = new HashMap<String, Object>();
	
	/**
	 * 参数对象
	 */
	Bundle ps;
	
	/**
	 * 光路名称
	 */
	TextView opticname;
	
	/**
	 * 故障端口名称
	 */
	TextView portname;
	
	/**
	 * 光缆段名称
	 */
	TextView cablename;
	
	/**
	 * 故障边
	 */
	TextView faultname;
	
	/**
	 * X坐标
	 */
	TextView geox;
	
	/**
	 * Y坐标
	 */
	TextView geoy;
	
	/**
	 * 光缆终端名称
	 */
	TextView cabletermname;
	
	/**
	 * 搜索方向
	 */
	TextView querydirection;
	
	/**
	 * 距离
	 */
	TextView distance;
	
	/**
	 * 时间
	 */
	TextView time;
	
	// 1 开始加载，0 加载成功，2 加载失败
	Handler h = new Handler() {
        // The Handler is built on the main thread along with the activity, so this code runs
        // there. The worker thread therefore only posts message codes and never touches views
        // itself.
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                showProgressDialog("正在加载界面...");
                new Thread(run).start();
            } else if (msg.what == 0) {
            	hideDialog();
            	// A null or empty map leaves every field blank without a message, because only an
            	// exception in run leads to code 2.
            	if(data != null && data.size() > 0)
            	{
            		opticname.setText(ValidateUtil.toString(data.get("opticname")));
            		portname.setText(ValidateUtil.toString(data.get("faultportname")));
            		cablename.setText(ValidateUtil.toString(data.get("cablesectionname")));
            		faultname.setText(ValidateUtil.toString(data.get("faultedge")));
            		geox.setText(ValidateUtil.toString(data.get("geox")));
            		geoy.setText(ValidateUtil.toString(data.get("geoy")));
            		distance.setText(ValidateUtil.toString(data.get("distance")));
            		time.setText(ValidateUtil.toString(data.get("faulttime")));
            		// type is checked again because cabletermname and querydirection are assigned
            		// in initView only when type is 1. For any other type they stay null.
            		if(ValidateUtil.toInt(ps.get("type")) == 1)
            		{
            			cabletermname.setText(ValidateUtil.toString(data.get("cabletermname")));
            			querydirection.setText(ValidateUtil.toString(data.get("searchdirection")));
            		}
            		
            	}
            }
            else if(msg.what == 2){
            	hideDialog();
                showDialog("错误提示", ValidateUtil.toString(msg.obj));
            }
        }
    };
    
	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		setContentView(R.layout.gis_faultlocation_detail);
		initView();
	}
	
	private void initView(){
		// The extras must hold "type" and "id". initView and the handler read type, and run reads
		// id.
		ps = getIntent().getExtras();
		linear_title = (RelativeLayout) this.findViewById(R.id.gis_title);
		TextView title = (TextView)linear_title.findViewById(R.id.textCenter);
		TextView prev = (TextView)linear_title.findViewById(R.id.imgvBack);

		ImageView last = (ImageView)linear_title.findViewById(R.id.imgvLast);//right 地图
		last.setBackgroundResource(R.drawable.gis_map_all);
		// getData is called when the button is touched, so it returns whatever map run has stored
		// by then. Before the load finishes, that is still the initial empty HashMap.
		last.setOnTouchListener(new FaultLocationGotoMapListener(this)
		{
			@Override
			public Map<String, Object> getData() {
				return data;
			}
		});
		last.setVisibility(View.VISIBLE);
		title.setText("汛期故障点详情");
		prev.setOnTouchListener(new BackListener(this));
		
		opticname = (TextView) this.findViewById(R.id.gis_fd_opticname);
		portname = (TextView) this.findViewById(R.id.gis_fd_portname);
		cablename = (TextView) this.findViewById(R.id.gis_fd_cablename);
		faultname = (TextView) this.findViewById(R.id.gis_fd_faultname);
		geox = (TextView) this.findViewById(R.id.gis_fd_geox);
		geoy = (TextView) this.findViewById(R.id.gis_fd_geoy);
		distance = (TextView) this.findViewById(R.id.gis_fd_distance);
		time = (TextView) this.findViewById(R.id.gis_fd_time);
		
		// 1 光路
		if(ValidateUtil.toInt(ps.get("type")) == 1)
    	{
    		// Type 1 (optical path) reveals the extra section and binds its two fields. Other
    		// types leave the section in its layout default state.
    		LinearLayout optic = (LinearLayout) this.findViewById(R.id.gis_fault_location_optic);
    		optic.setVisibility(View.VISIBLE);
    		cabletermname = (TextView) optic.findViewById(R.id.gis_fd_cabletermname);
    		querydirection = (TextView) optic.findViewById(R.id.gis_fd_querydirection);
    	}
		
		// 紧接着 发送 第一个消息
        h.sendEmptyMessage(1);
	}
	
	/**
	 * 运行线程
	 */
	public Runnable run = new Runnable() {

        public void run() {
            try {
            	// 加载故障点数据
            	Object datas = remote.find("faultpoint_ln", ValidateUtil.toInt(ps.get("id")));
            	// data is replaced with a new map rather than filled in place. The map listener
            	// therefore sees the new object on its next touch.
            	data = JsonUtil.toMap(datas);
            	h.sendEmptyMessage(0);
            }
            catch (Exception e) {
            	// Any exception becomes code 2 with a fixed message for the user, and the
            	// exception text goes only to the error log.
            	e.printStackTrace();
                Message m = new Message();
                m.what = 2;
                m.obj = "数据加载出错，请联系管理员！";
                h.sendMessage(m);
                ITag.showErrorLog("FaultLocationDetailActivity.run", e.getMessage());
            }
        }
    };
}
