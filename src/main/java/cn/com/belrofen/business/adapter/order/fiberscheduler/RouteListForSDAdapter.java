/*
 * Renders fiber-scheduling route segments as list rows, using the same layout, double-mode pairing
 * and connector-icon coloring as the other route adapter. In double mode a row combines two
 * consecutive list entries. getCount, getItem, getItemId and getView share one isdouble flag and
 * one index mapping. Each row adds a visible 自动换纤 action that passes the first segment's order,
 * logical and fiber-index values to FSOrderAutoChangeFiberOnClickListener. For the Z end, the
 * fiber id comes from zfiberid when rongjie is "1". The QR buttons open CaptureActivity, and the
 * end-position texts open FiberSchedulerFeedbackInfoForSDActivity.
 */
package cn.com.belrofen.business.adapter.order.fiberscheduler;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belrofen.business.listener.common.CommonOpenPageListener;
import cn.com.belrofen.business.listener.order.fiberscheduler.FSOrderAutoChangeFiberOnClickListener;
import cn.com.belrofen.business.service.qrcode.CaptureActivity;
import cn.com.belrofen.business.util.BundleUtil;
import cn.com.belrofen.business.view.activity.order.fiberscheduler.FiberSchedulerFeedbackInfoForSDActivity;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.adapter.INetgeoBaseAdapter;
import cn.com.belrofen.vpipe.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RouteListForSDAdapter extends INetgeoBaseAdapter{
	/**
	 * When true, each row pairs list entries 2p and 2p+1. This changes the row count and the
	 * indexing in every adapter method below.
	 */
	private boolean isdouble = false;
	public RouteListForSDAdapter(List<Map<String, Object>> list, PageActivity act) {
		super(list, act);
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent, final PageActivity act) {
		// A recycled view is reused as is. Every text, icon and listener below is reassigned on
		// each call, so no values from an earlier position remain.
		if(convertView == null){
			convertView = LayoutInflater.from(act).inflate(R.layout.gis_fs_route_item, null);
		}
		Map<String, Object> map1 = null;
		// Row p maps to entry 2p in double mode; for example, row 2 reads entries 4 and 5. The
		// list must hold segments in consecutive pairs.
		if(isdouble){
			map1 = list.get(position*2);
		}else{
			map1 = list.get(position);
		}
		Map<String, Object> map2 = null;
		if(isdouble){
			map2 = list.get(position*2+1);
		}else{
			// Single mode uses an empty map, so each map2.get below returns null and the
			// second-segment widgets and bundles are filled from nulls.
			map2 = new HashMap<String, Object>();
		}
		
		final TextView fsroutename = (TextView) convertView.findViewById(R.id.gis_gfri_route_seq);//路由
		final TextView fsroomnamea = (TextView) convertView.findViewById(R.id.gis_gfri_room_a);//A端所在机房
		final TextView fsroomnamez = (TextView) convertView.findViewById(R.id.gis_gfri_room_z);//Z端所在机房
		final TextView fsodfnamea = (TextView) convertView.findViewById(R.id.gis_gfri_cableterm_a);//A端配线端子
		final TextView fsodfnamez = (TextView) convertView.findViewById(R.id.gis_gfri_cableterm_z);//Z端配线端子
		
		final TextView fsaalias1 = (TextView) convertView.findViewById(R.id.gis_gfri_weizhi_a_1);//anewfiber第一段路由的A端ODF架位置
		final TextView fszalias1 = (TextView) convertView.findViewById(R.id.gis_gfri_weizhi_z_1);//anewfiber第一段路由的Z端ODF架位置
		final ImageButton qrcodea1 = (ImageButton) convertView.findViewById(R.id.gis_gfri_qrcode_a_1);
		final ImageButton qrcodez1 = (ImageButton) convertView.findViewById(R.id.gis_gfri_qrcode_z_1);
		
		final TextView fsaalias2 = (TextView) convertView.findViewById(R.id.gis_gfri_weizhi_a_2);//anewfiber第二段路由的A端ODF架位置
		final TextView fszalias2 = (TextView) convertView.findViewById(R.id.gis_gfri_weizhi_z_2);//anewfiber第二段路由的Z端ODF架位置
		final ImageButton qrcodea2 = (ImageButton) convertView.findViewById(R.id.gis_gfri_qrcode_a_2);
		final ImageButton qrcodez2 = (ImageButton) convertView.findViewById(R.id.gis_gfri_qrcode_z_2);
		
		final LinearLayout double_route = (LinearLayout) convertView.findViewById(R.id.gis_gfri_double);//双纤路由
		final TextView cablename = (TextView) convertView.findViewById(R.id.gis_gfri_cable_name);//逻辑名称
		final TextView fiberno = (TextView) convertView.findViewById(R.id.gis_gfri_fiber_num);//光纤号
		final TextView show_autochange = (TextView)convertView.findViewById(R.id.gis_fs_order_optic_route_autochange);
		// The auto-change action is made visible on every row in both modes. Its bundle is built
		// from map1 only, so in double mode the second entry's ordercode, logicalcode and
		// fiberindex are not passed.
		show_autochange.setVisibility(View.VISIBLE);
		show_autochange.setText("自动换纤");
		Bundle _bundle = new Bundle();
		_bundle.putString("ordercode", act.toString(map1.get("ordercode")));
		_bundle.putString("logicalcode", act.toString(map1.get("logicalcode")));
		_bundle.putString("fiberindex", act.toString(map1.get("fiberindex")));
		
		// A click listener is set, unlike the touch listeners used for the QR buttons and the
		// position texts. A new bundle and listener are created on each bind, so a recycled row
		// acts on its current position.
		show_autochange.setOnClickListener(new FSOrderAutoChangeFiberOnClickListener(act, _bundle));
		fsroutename.setText("第" + (position+1) + "段路由");
		fsroomnamea.setText(act.toString(map1.get("aroomname")));
		fsroomnamez.setText(act.toString(map1.get("zroomname")));
		// The terminal texts read atermname and ztermname, and the cable text reads csname.
		fsodfnamea.setText(act.toString(map1.get("atermname")));
		fsodfnamez.setText(act.toString(map1.get("ztermname")));
		fsaalias1.setText(act.toString(map1.get("aalias")));
		// The A icon sits to the right of its text and the Z icon to the left. The color comes
		// from aboll or zboll through getDrawable.
		fsaalias1.setCompoundDrawables(null, null, getDrawable(map1.get("aboll")), null);
		fszalias1.setText(act.toString(map1.get("zalias")));
		fszalias1.setCompoundDrawables(getDrawable(map1.get("zboll")), null, null, null);
		fsaalias2.setText(act.toString(map2.get("aalias")));
		fsaalias2.setCompoundDrawables(null, null, getDrawable(map2.get("aboll")), null);
		fszalias2.setText(act.toString(map2.get("zalias")));
		fszalias2.setCompoundDrawables(getDrawable(map2.get("zboll")), null, null, null);
		cablename.setText(act.toString(map1.get("csname")));//csname
		// Double mode joins both fiber numbers; for example, 7 and 8 give 7芯,8芯, while single mode
		// shows 7芯.
		fiberno.setText(act.toString(map1.get("fiberno"))+"芯" + (isdouble?","+act.toString(map2.get("fiberno"))+"芯":""));//光纤号Fiberno
		
		String fiberid = "";
		// When rongjie is "1", the Z end uses zfiberid; for any other value, including null, it
		// uses fiberid. This choice feeds only the Z-end scan and feedback bundles, and the A end
		// always sends fiberid.
		if("1".equals(act.toString(map1.get("rongjie")))){
			fiberid = act.toString(map1.get("zfiberid"));
		}else{
			fiberid = act.toString(map1.get("fiberid"));
		}
		
		String fiberid2 = "";
		// The same rule applies to the second segment. In single mode map2 is empty, so the
		// fiberid branch is taken and its lookup returns null.
		if("1".equals(act.toString(map2.get("rongjie")))){
			fiberid2 = act.toString(map2.get("zfiberid"));
		}else{
			fiberid2 = act.toString(map2.get("fiberid"));
		}
		
		//向聚焦页传递数据
		Bundle logical_code = BundleUtil.makeBundleParams("logicalcode", act.toString(map1.get("logicalcode")), "feedbackcontent", "", "feedbackuser", act.toString(map1.get("username")), "feedbackresult", act.toString(map1.get("")), "fiberinfo", act.toString(map1.get("fiberid")), "fibertype", act.toString(map1.get("optictype")), "ordercode", act.toString(map1.get("ordercode")), "az", "a", "newfiberid", "", "aconnectorcode", act.toString(map1.get("aconnector")), "zconnectorcode", act.toString(map1.get("zconnector")), "fiberscheduler", true, "feedbacked", act.toString(map1.get("feedbacked")));
		// The Z scan bundle carries the chosen fiber id as fiberinfo, and fibertype comes from
		// optictype. Each scan bundle also carries feedbacked.
		Bundle logical_codez = BundleUtil.makeBundleParams("logicalcode", act.toString(map1.get("logicalcode")), "feedbackcontent", "", "feedbackuser", act.toString(map1.get("username")), "feedbackresult", act.toString(map1.get("")), "fiberinfo", fiberid, "fibertype", act.toString(map1.get("optictype")), "ordercode", act.toString(map1.get("ordercode")), "az", "z", "newfiberid", "", "aconnectorcode", act.toString(map1.get("aconnector")), "zconnectorcode", act.toString(map1.get("zconnector")), "fiberscheduler", true, "feedbacked", act.toString(map1.get("feedbacked")));
		Bundle logical_codea2 = BundleUtil.makeBundleParams("logicalcode", act.toString(map2.get("logicalcode")), "feedbackcontent", "", "feedbackuser", act.toString(map2.get("username")), "feedbackresult", act.toString(map2.get("")), "fiberinfo", act.toString(map2.get("fiberid")), "fibertype", act.toString(map2.get("optictype")), "ordercode", act.toString(map2.get("ordercode")), "az", "a", "newfiberid", "", "aconnectorcode", act.toString(map2.get("aconnector")), "zconnectorcode", act.toString(map2.get("zconnector")), "fiberscheduler", true, "feedbacked",     act.toString(map1.get("feedbacked")));
		Bundle logical_codez2 = BundleUtil.makeBundleParams("logicalcode", act.toString(map2.get("logicalcode")), "feedbackcontent", "", "feedbackuser", act.toString(map2.get("username")), "feedbackresult", act.toString(map2.get("")), "fiberinfo", fiberid2, "fibertype", act.toString(map2.get("optictype")), "ordercode", act.toString(map2.get("ordercode")), "az", "z", "newfiberid", "", "aconnectorcode", act.toString(map2.get("aconnector")), "zconnectorcode", act.toString(map2.get("zconnector")), "fiberscheduler", true, "feedbacked", act.toString(map1.get("feedbacked")));
		// Each QR button opens CaptureActivity with its end's bundle. The four bundles differ in
		// source map, az value and fiberinfo.
		qrcodea1.setOnTouchListener(new CommonOpenPageListener(act, R.drawable.gis_qrcode_search, R.drawable.gis_qrcode_search, CaptureActivity.class.getName(), logical_code));
		qrcodez1.setOnTouchListener(new CommonOpenPageListener(act, R.drawable.gis_qrcode_search, R.drawable.gis_qrcode_search, CaptureActivity.class.getName(), logical_codez));
		qrcodea2.setOnTouchListener(new CommonOpenPageListener(act, R.drawable.gis_qrcode_search, R.drawable.gis_qrcode_search, CaptureActivity.class.getName(), logical_codea2));
		qrcodez2.setOnTouchListener(new CommonOpenPageListener(act, R.drawable.gis_qrcode_search, R.drawable.gis_qrcode_search, CaptureActivity.class.getName(), logical_codez2));
		
		//进入反馈跳转
		Bundle fiberfeedbacka1 = BundleUtil.makeBundleParams
				("fbodmname", act.toString(map1.get("actname")), //A端ODF名称
				"fiberid", act.toString(map1.get("fiberid")), //光纤ID
				"bodyframename", act.toString(map1.get("aodmname")),  //A端ODF架架名称
				"framenumber", act.toString(map1.get("aodmname2")),  //A端ODF架编号
				"aztype", "a",
				"terminalnumber",act.toString(map1.get("aalias")));  //A端端子号
		// The Z-end feedback bundle uses the chosen fiberid, so rongjie rows send zfiberid here
		// while the A-end bundle keeps fiberid.
		Bundle fiberfeedbackz1 = BundleUtil.makeBundleParams
				("fbodmname", act.toString(map1.get("zctname")), //Z端ODF名称
				"fiberid", fiberid,
				"bodyframename", act.toString(map1.get("zodmname")), //Z端ODF架架名称
				"framenumber", act.toString(map1.get("zodmname2")), //Z端ODF架编号
				"aztype", "z", 
				"terminalnumber", act.toString(map1.get("zalias")));//Z端端子号
		Bundle fiberfeedbacka2 = BundleUtil.makeBundleParams
				("fbodmname", act.toString(map2.get("actname")),
				"fiberid", act.toString(map2.get("fiberid")),
				"bodyframename", act.toString(map2.get("aodmname")), //A端ODF架架名称
				"framenumber", act.toString(map2.get("aodmname2")), //A端ODF架编号
				"aztype", "a",
				"terminalnumber", act.toString(map2.get("aalias")));//A端端子号
		// The second segment's Z-end feedback uses fiberid2, which follows the same rongjie rule
		// as the first segment.
		Bundle fiberfeedbackz2 = BundleUtil.makeBundleParams
				("fbodmname", act.toString(map2.get("zctname")),
				"fiberid", fiberid2,
				"bodyframename", act.toString(map2.get("zodmname")), //Z端ODF架架名称
				"framenumber", act.toString(map2.get("zodmname2")), //Z端ODF架编号
				"aztype", "z",
				"terminalnumber", act.toString(map2.get("zalias")));//Z端端子号
		
		// Tapping a position text opens FiberSchedulerFeedbackInfoForSDActivity with that end's
		// bundle. These listeners pass 0 for both drawables, where the QR buttons pass
		// gis_qrcode_search.
		fsaalias1.setOnTouchListener(new CommonOpenPageListener(act, 0, 0,FiberSchedulerFeedbackInfoForSDActivity.class.getName(), fiberfeedbacka1));
		fszalias1.setOnTouchListener(new CommonOpenPageListener(act, 0, 0,FiberSchedulerFeedbackInfoForSDActivity.class.getName(), fiberfeedbackz1));
		fsaalias2.setOnTouchListener(new CommonOpenPageListener(act, 0, 0,FiberSchedulerFeedbackInfoForSDActivity.class.getName(), fiberfeedbacka2));
		fszalias2.setOnTouchListener(new CommonOpenPageListener(act, 0, 0,FiberSchedulerFeedbackInfoForSDActivity.class.getName(), fiberfeedbackz2));
		
		
		// Visibility is set in both branches because a recycled row may still carry the other
		// mode's state.
		if(!isdouble){
			double_route.setVisibility(View.GONE);
		}else{
			double_route.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	/**
	 * Switching the flag changes the row count at once; for example, 6 entries give 6 rows in
	 * single mode or 3 rows in double mode.
	 */
	public void setIsDouble(boolean isdouble) {
		this.isdouble = isdouble;
	}

	/**
	 * Swaps the list that every method here reads. No refresh is triggered inside this method.
	 */
	public void setListResult(List<Map<String,Object>> toShowResultList) {
		this.list = toShowResultList;
	}
	/**
	 * setCompoundDrawables uses the drawable's own bounds, so those bounds are set to its minimum
	 * width and height before it is returned.
	 */
	private Drawable getDrawable(Object value) {
		Drawable drawable = act.getResourceDra(color(act.toString(value)));
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		return drawable;
	}
	
	@Override
	public int getCount() {
		int count = list.size();
		// In double mode an odd trailing entry is dropped: 7 entries give 3 rows, and entry 6 is
		// not displayed.
		return isdouble ? count/2 : count ;
	}

	@Override
	public Object getItem(int position) {
		// The returned item is the first entry of the row's pair in double mode.
		return isdouble ? list.get(position*2) : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id equals the first entry's list index; for example, row 4 in double mode yields 8.
		return isdouble ? position*2 : position;
	}
	
	private int color(String value) {
		// Blue is the default for any value that is not green or red. For green, the first line
		// picks the green resource and the next two lines leave it unchanged.
		int resource = value.equals("green") ? R.drawable.gis_odfconnector_grren : R.drawable.gis_odfconnector_blue;
		resource = value.equals("red") ? R.drawable.gis_odfconnector_red : resource;
		resource = value.equals("blue") ? R.drawable.gis_odfconnector_blue : resource;
		return resource;
	}
}
