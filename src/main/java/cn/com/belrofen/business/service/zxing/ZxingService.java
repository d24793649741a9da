/*
 * Turns a scanned QR code string, taken from the launching activity's extras, into a jump to a
 * resource page. decodeAndStartPage first stores the activity, the resource query service, the
 * extras and the scan text in fields, then posts messages to the handler. Message 0 shows a
 * progress dialog. Message 1 starts a worker thread running getResInfoByQrcode; message 4 carries
 * the error text for an empty scan. The worker posts the scan to the backend and parses the JSON
 * reply. It works out the resource type id, builds an Intent, finishes the activity and opens
 * either the fiber scheduler page or the resource detail page. Backend and reply errors travel
 * back to the handler as messages 3 and 4, which show dialogs.
 */
package cn.com.belrofen.business.service.zxing;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.service.common.ResourceQueryService;
import cn.com.belrofen.business.util.BundleUtil;
import cn.com.belrofen.business.util.HttpUtil;
import cn.com.belrofen.business.util.ITag;
import cn.com.belrofen.business.util.JsonUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.activity.order.fiberscheduler.FiberSchedulerQrcodeForSDActivity;
import cn.com.belrofen.business.view.activity.resdisplay.fragment.ResourceDetailTabActivity;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.service.BaseService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二维码扫描解析结果后的业务处理
 *
 */
public class ZxingService extends BaseService {

	/**
	 * Message codes for the handler, whose switch uses the literal values 1 to 4 that match these
	 * fields, plus 0 for the progress dialog.
	 */
	int Zxing_service_start_request = 1;// 开始请求后台获取资源类型

	int Zxing_service_end = 2;// 请求后台结束

	int Zxing_service_error = 3;// 请求后台出错

	int Zxing_service_error_2 = 4;// 二维码解析出错

	/**
	 * Raw QR text, set by decodeAndStartPage before the worker thread starts and read by the
	 * worker.
	 */
	String scan = "";

	/**
	 * Extras of the scanning activity's Intent; read for "SCAN" and "fiberscheduler", and copied
	 * whole into the Intent of the fiber scheduler page.
	 */
	Bundle extras;

	ResourceQueryService service;

	PageActivity act;

	/**
	 * 获取资源信息
	 */
	Runnable getResInfoByQrcode = new Runnable() {

		// Runs on its own thread, started by handler message 1, so the network call and the
		// database queries stay off the handler's thread.
		@Override
		public void run() {

			// This worker thread gets its own Looper before it shows dialogs or builds listeners;
			// loop() at the end then keeps the thread running its queue while a dialog shown here needs it.
			Looper.prepare();

			// Cleared once a page is started or an error message is handed to the handler;
			// otherwise the thread enters loop() below so the dialog it showed keeps being
			// serviced.
			boolean keepLooping = true;

			// Blocks on the HTTP post; if that is interrupted, the call posts message 3 and
			// returns "", which also lands in the empty-result dialog below.
			String result = getServiceQrcodeParseResultByScan(scan, act);

			// A body of the text "null" is treated the same as no body.
			if ("".equals(result) || "null".equals(result)) {
				act.showDialog("提示", "请确认扫描的二维码系统中存在", new BackListener(act));
			} else {
				try {
					JSONObject jobj = new JSONObject(result);

					// Used only to test whether the reply carries a non-null resourcetypeid.
					Map<String, Object> dataMap = JsonUtil.toMap(jobj);

					// 判断接口返回是否正确
					String results = jobj.getString("result");
					
					ITag.showLog("ZxingService.java", jobj.toString());

					// 返回结果正确
					if ("0".equals(results)) {

						Intent intent = new Intent();

						String resource_type = act.toString(jobj.getString("resource_type"));

						String objectId = act.toString(jobj.getString("objectId"));

						// 获取资源类型信息
						Map<String, Object> resMap = getResourceInfo(0);

						// 构造带入资源详情的参数

						int resourcetypeid;

						Bundle bundle = new Bundle();

						// 返回的结果中的resourcetypeid为空时将自行判断查询资源类型
						if (dataMap.get("resourcetypeid") != null) {
							resourcetypeid = ValidateUtil.toInt(jobj
									.getString("resourcetypeid"));
						} else {
							// 橙瓷管
							if (resource_type.equals(act
									.getResConfigProperty("RESOURCETYPE_OPTIC"))) {// 橙瓷管
								bundle.putString("resource_type", resource_type);
								bundle.putInt("ordertype", 4);
								// With an empty list, get(0) throws, and the generic catch below
								// turns that into the resource-type error dialog.
								List<Map<String, Object>> resTypeList = service
										.query("AG_RESOURCETYPE", bundle);

								Map<String, Object> resTypeInfoMap = resTypeList
										.get(0);
								if (resTypeInfoMap != null
										&& resTypeInfoMap.size() > 0) {
									resourcetypeid = ValidateUtil
											.toInt(resTypeInfoMap.get("id"));
								} else {
									resourcetypeid = 0;
								}
								// Only optic resources pass ordertype 4 on to the detail page.
								intent.putExtra("ordertype", 4);
							}
							// 终结器
							else if (resource_type.equals(act
									.getResConfigProperty("RESOURCETYPE_CABLETERM"))) {// 终结器
								// Terminators are looked up by type and name, and the found record
								// also supplies the datasource read below.
								String resource_name = act
										.toString(jobj.getString("resource_name"));
								resMap = getResourceInfoByNameAndType(
										resource_type, resource_name);
								resourcetypeid = ValidateUtil.toInt(resMap
										.get("id"));
							}
							// 其他资源
							else {
								bundle.putString("resource_type", resource_type);

								List<Map<String, Object>> resTypeList = service
										.query("AG_RESOURCETYPE", bundle);

								Map<String, Object> resTypeInfoMap = resTypeList
										.get(0);
								if (resTypeInfoMap != null
										&& resTypeInfoMap.size() > 0) {
									resourcetypeid = ValidateUtil
											.toInt(resTypeInfoMap.get("id"));
								} else {
									resourcetypeid = 0;
								}
							}
						}
						// For datasource 2, the detail page also receives a condition string.
						int datasource = ValidateUtil.toInt(resMap.get("datasource"));

						intent.putExtra("resource_type", resource_type);
						intent.putExtra("id", objectId);
						intent.putExtra("resourcetypeid", resourcetypeid);
						intent.putExtra("datasource", datasource);

						if (datasource == 2) {

							// Condition条件查询资源详情信息
							String condition = "INT_ID:{VALUE:"
									+ ValidateUtil.toInt(act.toString(jobj
											.getString("objectId")))
									+ ",EQUALTYPE:EQUAL}";

							intent.putExtra("condition", condition);
						}

						// 有回单
						if (jobj.getBoolean("isfeedbackFlag")
								|| extras.getBoolean("fiberscheduler", false)) {

							intent.putExtras(extras);

							// The scanning page is finished before the next page is started, so
							// Back does not return to it.
							act.finish();
							act.startPage(new Page(
									FiberSchedulerQrcodeForSDActivity.class
											.getName(), null), intent);
						} else {
							// 如果是橙瓷管则 直接跳转终端详情页面
							if (resource_type.equals(act
									.getResConfigProperty("RESOURCETYPE_OPTIC"))) {
								// Optic resources also pass objectId as "code".
								intent.putExtra("code", objectId);
								act.finish();
								act.startPage(
										new Page(
												ResourceDetailTabActivity.class
														.getName(), null),
										intent);
							}
							// 根据资源类型跳转资源详情界面
							else {

								act.finish();
								act.startPage(
										new Page(
												ResourceDetailTabActivity.class
														.getName(), null),
										intent);

							}
						}

						keepLooping = false;

					} else {
						// A non-"0" result code sends errorDesc to the handler, which shows it as
						// a QR parse error.
						Message msg = new Message();

						msg.obj = jobj.getString("errorDesc");

						msg.what = Zxing_service_error_2;

						handler.sendMessage(msg);

						keepLooping = false;
					}
				} catch (JSONException e) {

					// This dialog is shown from the worker thread, and keepLooping stays true so
					// loop() keeps it serviced.
					act.showDialog(
							"获取解析结果出错",
							new StringBuilder().append(e.getMessage())
									.append("  ").append(e.getCause())
									.toString(), new BackListener(act));

				} catch (Exception e) {

					act.showDialog("资源类型获取出错", new StringBuilder().append(
							e.getMessage()).append("  ").append(e.getCause())
							.toString(), new BackListener(act));

				}
			}

			if (keepLooping) {
				Looper.loop();
			}

		}

	};

	/**
	 * 根据资源类型以及资源名称 定位资源类型信息
	 * 
	 * @param res_type
	 *            资源类型
	 * @param res_name
	 *            资源名称
	 * @return 查询到的第一条资源类型信息，没有时为null
	 */
	final Map<String, Object> getResourceInfoByNameAndType(String res_type,
			String res_name) {

		// Queries AG_RESOURCETYPE by type and name with ordertype 0 and type 1; returns the first
		// row, or null when none match.
		Map<String, Object> resource = null;

		Bundle params = BundleUtil.makeBundleParams("resource_type", res_type,
				"resource_name", res_name, "ordertype", 0, "type", 1);

		List<Map<String, Object>> resourceList = service.query(
				"AG_RESOURCETYPE", params);

		resource = resourceList.size() > 0 ? resourceList.get(0) : null;

		return resource;
	}

	/**
	 * 获取资源信息
	 */
	final Map<String, Object> getResourceInfo(int ordertype) {

		// Type lookup by order type alone, through the service's overload that takes an int.
		return service.query("AG_RESOURCETYPE", ordertype);
	}

	/**
	 * 主线程handler处理消息
	 */
	Handler handler = new Handler() {

		// Created by a field initializer, so it is bound to the Looper of the thread that
		// constructs the service.
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {

			case 0:

				// Sent first by decodeAndStartPage, so the progress dialog appears before the
				// request or the error message.
				act.showProgressDialog("正在解析，请稍候……");

				break;

			case 1:

				// Starts a new worker for each message 1.
				new Thread(getResInfoByQrcode).start();

				break;

			case 2:
				// 请求后台结束

				break;

			case 3:
				// 请求后台出错
				act.showDialog("获取解析结果出错", msg.obj.toString(),
						new BackListener(act));

				break;
			case 4:
				// 二维码解析出错
				act.showDialog("二维码解析出错", msg.obj.toString(), new BackListener(act));

				break;
			}

			super.handleMessage(msg);
		};

	};

	/**
	 * 根据二维码定位二维码维护的具体资源ID
	 * 
	 * @param scan
	 *            扫码得到的二维码内容
	 * @param activity
	 *            当前页面
	 * @return 【根据二维码返回的解析结果】
	 */
	final String getServiceQrcodeParseResultByScan(String scan,
			PageActivity activity) {
		// Sends scan, type, province and loginname as one JSON string in the form field "param";
		// loginname is "" when no user is logged in.
		String result = "";

		Map<String, String> param = new HashMap<String, String>();
		param.put("scan", scan);
		param.put("type", "qrcodeparse");
		param.put("province", HttpUtil.getInetgeoProvince(activity));
		param.put("loginname",
				activity.getAgUser() != null ? activity.getAgUser()
						.getUser_Name() : "");

		try {
			// 执行doPost
			result = remote.doPost(HttpUtil.getAndroidQrcodeURL(activity),
					"param", JsonUtil.toJson(param));

		} catch (InterruptedException e) {
			// On interruption, posts message 3 with the message and cause joined with no
			// separator, and returns "".
			Message msg = new Message();

			msg.obj = new StringBuilder().append(e.getMessage())
					.append(e.getCause()).toString();

			msg.what = Zxing_service_error;

			handler.sendMessage(msg);
		}

		return result;
	}

	/**
	 * 根据橙瓷管二维码获取资源ID信息
	 * 
	 * @param scan
	 *            扫码得到的二维码内容
	 * @return 【解析结果】
	 */
	private String getServiceQrcodeParseForOpticResultByScan(String scan,
			PageActivity activity) {

		// Like the method above, but with the optic URL, no loginname, and a dialog shown directly
		// on interruption.
		String result = "";

		Map<String, String> map = new HashMap<String, String>();
		map.put("scan", scan);
		map.put("type", "qrcodeparse");
		map.put("province", HttpUtil.getInetgeoProvince(activity));

		try {
			// 执行doPost
			result = remote.doPost(
					HttpUtil.getAndroidQrcodeForOpticURL(activity), "param",
					JsonUtil.toJson(map));

		} catch (InterruptedException e) {
			activity.showDialog("获取解析结果出错", new StringBuilder().append(
					e.getMessage()).append("  ").append(e.getCause())
					.toString(), new BackListener(activity));
		}

		return result;
	}

	public ZxingService(PageActivity activity) {

		// Only act is set here; service, extras and scan are filled by decodeAndStartPage, which
		// must run before the worker.
		super(activity);

		this.act = activity;
	}

	/**
	 * 开始执行解析并跳转资源详情页面
	 * 
	 * @param pageActivity
	 */
	public void decodeAndStartPage(PageActivity pageActivity) {
		this.act = pageActivity;

		handler.sendEmptyMessage(0);

		// Set before message 1 can be handled, because the worker reads this field.
		service = PageActivity.serviceFactory.getResourceQueryService();

		extras = pageActivity.getIntent().getExtras();

		// The "SCAN" extra; an empty value stops the flow with message 4 and starts no request.
		scan = ValidateUtil.toString(extras.get("SCAN"));

		// 验证二维码不符合规则提示
		if (ValidateUtil.empty(scan)) {
			// 结束请求

			Message msg = new Message();
			msg.what = Zxing_service_error_2;
			msg.obj = "扫描的二维码不正确！您扫描的二维码为【" + scan + "】,请核查！";
			handler.sendMessage(msg);
		} else {
			// 开始请求

			handler.sendEmptyMessage(Zxing_service_start_request);
		}
	}

}
