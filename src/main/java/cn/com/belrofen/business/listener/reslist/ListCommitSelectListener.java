/*
 * Submits attribute feedback for every checked row of a resource list. On finger up the popup
 * closes, the handler shows a progress dialog and a background thread walks the adapter. For each
 * checked row the thread validates it through ResourceFeedbackCommitListener, then for each
 * feedback attribute of the resource type builds a record with initBundle and writes it to the
 * remote feedback table. It reports back through the handler with message 0 for success or 2 for
 * failure, sharing ERROR_MSG and location with the handler and initBundle.
 */
package cn.com.belrofen.business.listener.reslist;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.belrofen.business.dialog.UserPopupWindow;
import cn.com.belrofen.business.listener.feedback.ResourceFeedbackCommitListener;
import cn.com.belrofen.business.location.GetLocationManager;
import cn.com.belrofen.business.service.common.ResourceQueryService;
import cn.com.belrofen.business.service.order.OrderResourceService;
import cn.com.belrofen.business.util.BundleUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.model.db.AgUser;
import cn.com.belrofen.custom.control.CustomRadioGroup;
import cn.com.belrofen.frame.application.AppInfo;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.vpipe.R;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 列表反馈选中
 * 
 *
 */
public class ListCommitSelectListener extends BaseOnTouchListener {

	// 信息
	String ERROR_MSG = "";
	
	/**
	 * 构造器
	 */
	public ListCommitSelectListener (PageActivity activity,PopupWindow pw,ListView listView) {
		super(activity);
		this.pw = pw;
		this.listView = listView;
	}
	
	private PopupWindow pw;
	ListView listView;
	OrderResourceService service = PageActivity.serviceFactory.getOrderResourceService();// 资源服务
	ResourceQueryService resourceQueryService = PageActivity.serviceFactory.getResourceQueryService();// 资源查询服务
	
	
	/**
	 * 初始化反馈数据
	 * 
	 * @param origValue
	 * @param resname
	 * @param resid
	 * @param attrid
	 * @param value
	 * @param id
	 * @param comments
	 * @param taskcode
	 * @param isunanimous
	 * @param datasource
	 * @param isfeedback
	 * @param ischange
	 * @return
	 */
	final Bundle initBundle (String origValue,String resname,String resid,String attrid,String value,String id,String comments,String taskcode,int isunanimous,int datasource,int isfeedback,boolean ischange) {
		// Builds one feedback record. The resource type id comes from the launching intent's
		// extras and the account from the current user, so both must be present when this runs.
		Bundle params = act.getIntent().getExtras();
		AgUser user = act.getContext().getAgUser();
//		异常标志位问题处理
		int isrightFeedback = 0;
		String pageValue = "";
		String pageId = "";
		// With ischange, value is a radio choice: 1 means 占用 and anything else means 空闲. The
		// record counts as correct, and isunanimous is overwritten to match, when origValue equals
		// that word or contains it after its first character. For example, value "1" with
		// origValue "占用" gives iscorrect 1 and isunanimous "1". Without ischange, value and id are
		// stored as given.
		if (ischange) {
			isrightFeedback = 0;
			pageValue = ValidateUtil.toInt(value) == 1 ? "占用" : "空闲";
			pageId = "";
			if (pageValue.equals(origValue) || origValue.indexOf(pageValue) > 0){
				isrightFeedback = 1;
			}
			isunanimous = isrightFeedback;
		} else {
			pageValue = value;
			pageId = id;
			if (ValidateUtil.notEmpty(pageValue)) {
				isrightFeedback = 0;
			}
		}
		Bundle bundle = new Bundle();
		bundle.putString("resourceid", resid);
		bundle.putString("domain", "");
		bundle.putString("attrid", attrid);
		bundle.putString("feedbackvalue", pageValue);
		bundle.putString("feedbackid",pageId);
		// 反馈时间
		bundle.putString("feedbackdate", (new Date()).toString());
		bundle.putString("feedbackuser", user.getUser_Account());
		// 反馈意见
		bundle.putString("feedbackcomments", comments);
		bundle.putString("taskcode", taskcode);
		// 代反馈用户
		bundle.putString("isbehalf", "");
		// The worker thread fills location before any call here. When no fix is available, both
		// coordinates are stored as empty strings.
		bundle.putString("longitude", location == null ? "" : ValidateUtil.toString(location.getLongitude()));
		bundle.putString("latitude", location == null ? "" : ValidateUtil.toString(location.getLatitude()));
		// 是否一致
		bundle.putString("isunanimous", ValidateUtil.toString(isunanimous));
		// 设备IMEI
		bundle.putString("imei", AppInfo.getImei(act));
		bundle.putString("feedbackstatus", String.valueOf(isunanimous));
		bundle.putString("iscomplete",ValidateUtil.toString(datasource));
		bundle.putString("isresfield",ValidateUtil.toString(isfeedback));
		bundle.putString("resoucetypeid", ValidateUtil.toString(params.get("resourcetypeid")));
		bundle.putString("resourcename", resname);
		bundle.putString("originalvalue", origValue);
		bundle.putInt("isexists",1);
		bundle.putInt("iscorrect",isrightFeedback);
		return bundle;
	}
	
	// 地理位置
	Location location;
	
	@Override
	public boolean onTouch(View view, MotionEvent event, PageActivity act)
			throws Exception {
		switch (event.getAction()) {
			    case MotionEvent.ACTION_DOWN:
					view.setBackgroundColor(act.getResources().getColor(R.color.blue_dark)); 
					break;
				case MotionEvent.ACTION_UP:
					view.setBackgroundColor(act.getResources().getColor(R.color.blue)); 
					UserPopupWindow.dismissPw(pw);
					// 开始反馈
					handler.sendEmptyMessage(1);
					new Thread(run).start();
					break;
		}
		return true;
	}
	
	// 加载
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if(msg.what == 1) {
				act.showProgressDialog(R.string.gis_load_commit_date);
			} else if(msg.what == 0) {
				act.hideDialog();
				act.showDialog("提示信息","反馈成功！");
			} else if(msg.what == 2) {
				act.hideDialog();
				act.showDialog("系统异常", ValidateUtil.empty(ERROR_MSG) ? "反馈失败！" : ERROR_MSG);
			}
		}
	};
	
	/**
	 * 反馈线程
	 */
	Runnable run = new Runnable () {
		public void run() {
			//反馈完成标志
			int flag = -1;
			// 循环
			LayoutInflater inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// 资源布局
			View view = inflater.inflate(R.layout.gis_include_list_item, null);
			// 定位
			location = GetLocationManager.currentLocationInfo(act);
			Bundle params = act.getIntent().getExtras();
			ListAdapter adapter = listView.getAdapter();
			for (int i = 0; i < adapter.getCount(); i++) {
				@SuppressWarnings("unchecked")
				Map<String, Object> map = (Map<String, Object>) adapter.getItem(i); 
				if (map != null) {
					// The worker reads widget state by asking the adapter to bind row i, offering
					// the one layout inflated above as the view to reuse. The checkbox and radio
					// groups read below therefore reflect what the adapter binds for that row.
					View item = adapter.getView(i, view, null);
					if (item != null) {
						CheckBox checkbox = (CheckBox) item.findViewById(R.id.gis_gili_checkbox);
						TextView title = (TextView) item.findViewById(R.id.gis_list_item_title_value);
						int isfeedback = ValidateUtil.toInt(map.get("isfeedback"));//是否允许反馈
						if (checkbox != null) {
							if (checkbox.isChecked()) {
								// flag starts at -1 and becomes 1 once a checked row is found. It
								// returns to -1 on a validation failure or an interruption, and
								// either case also stops the whole scan.
								flag = 1;
								// 资源名称
								String resname = ValidateUtil.empty(map.get("name")) ? act.toString(title.getText()) : act.toString(map.get("name"));
								// 资源ID
								String resid = act.toString(map.get("id"));
								// With datasource 2 in the intent, the row's intId is used as the
								// resource id instead of id.
								if (ValidateUtil.toInt(params.get("datasource")) == 2) {
									resid = act.toString(map.get("intId"));
								}
								String taskcode = act.toString(params.get("taskcode"));
								try {
									// The validator's map is keyed by outcome, and a false key
									// carries the message shown to the user.
									Map<Boolean,String> rMap = ResourceFeedbackCommitListener.validateFeedbackChildInfo(taskcode,resid,ValidateUtil.toString(params.get("resourcetypeid")),map,service,act);
									Set<Boolean> set = rMap.keySet();
									Iterator<Boolean> it = set.iterator();
									while(it.hasNext()) {
										Boolean b = it.next();
										if (!b) {
											flag = -1;
											ERROR_MSG = ValidateUtil.toString(rMap.get(b));
											break;
										}
									}
									// This break leaves the row loop, so rows after a failed one
									// are not submitted, while rows already written stay written.
									if (flag == -1) {
										break;
									}
									// 遍历属性
									List<Map<String, Object>> list = resourceQueryService.queryListAttrFeedbackByTypeid(ValidateUtil.toInt(params.get("resourcetypeid")));
									for (int j = 0; j < list.size(); j ++) {
										Map<String, Object> attr = list.get(j);
										// Each attribute's attrid is also the view id of its radio
										// group inside the row.
										CustomRadioGroup crg = (CustomRadioGroup) item.findViewById(ValidateUtil.toInt(attr.get("attrid")));
										// The original value is read from the row under the
										// attribute's resource_attr_en key, and the radio choice
										// is the value. datasource 1 is stored as iscomplete and
										// isfeedback 0 as isresfield.
										Bundle bulid = initBundle(act.toString(map.get(attr.get("resource_attr_en"))), resname, resid, act.toString(attr.get("id")), String.valueOf(crg.isCheckedByInt()), "", "", taskcode, 0, 1, 0, true);
										Bundle delete = BundleUtil.makeBundleParams("resoucetypeid", act.toString(params.get("resourcetypeid")),"resourceid", resid);
										if(ValidateUtil.notEmpty(taskcode)) delete.putString("taskcode", taskcode);
										// 删除反馈记录
										if (j == 0) PageActivity.getRemote().delete("feedback", delete);
										PageActivity.getRemote().add("feedback",bulid);
									}
								} catch (InterruptedException e) {
									flag = -1;
									ERROR_MSG = e.getMessage();
									break;
								}
							}
						}
					}
				}
			}
			// If no row was checked, flag stays at -1 and the result is a failure with a prompt to
			// select a resource. Success sends message 0, whose dialog uses its own text.
			int f = 1;
			if (flag == -1) {
				f = 2;
				if (ValidateUtil.empty(ERROR_MSG)) {
					ERROR_MSG = "请选择资源后再反馈！";
				}
			} else if (flag == 1)  {
				ERROR_MSG = "反馈成功！";
			}
			handler.sendEmptyMessage(f == 1 ? 0 : f == 2 ? 2 : 0);
		}
	};
}
