/*
 * Shows the optical route rows of a fiber scheduling order in a paged list. init wires the title
 * bar, a loading footer, two refresh progress bars, the adapter and an AsyncLoadDataHandler.
 * doLoad fetches one page with remote.query and turns the raw rows into display maps appended to
 * the inherited data list, then hands the adapter a copy on the UI thread. If the first row is
 * single fiber, rows are handled one at a time; otherwise they are handled in pairs. A row or pair
 * with at most one connector is joined to the next row or pair that has one, which supplies its Z
 * end, and boll then colours the A and Z lamps of each built map from a feedback query.
 */
package cn.com.belrofen.business.view.activity.order.fiberscheduler;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belrofen.business.adapter.order.fiberscheduler.RouteListForSDAdapter;
import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.listener.common.HomeListener;
import cn.com.belrofen.business.listener.order.fiberscheduler.OrderRouteRefrushListener;
import cn.com.belrofen.business.util.HttpUtil;
import cn.com.belrofen.business.util.JsonUtil;
import cn.com.belrofen.business.util.ToastUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.model.common.PagedResult;
import cn.com.belrofen.frame.handle.common.AsyncLoadDataHandler;
import cn.com.belrofen.vpipe.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 光调单光路信息列表
 */
public class FiberSchedulerRouteListForSDActivity extends FiberSchedulerRouteListActivity {
	/**
	 * Built with its own empty list in init; doLoad refreshes it on the UI thread, and the
	 * assemblers set its single or double fiber flag.
	 */
	protected RouteListForSDAdapter adapter;
	/**
	 * Made visible in init and given the refresh touch listener, which receives both bars.
	 */
	public ProgressBar frush;
	/**
	 * Hidden in init; it is handed to the refresh listener along with frush.
	 */
	public ProgressBar refrush;
	/**
	 * Set by doLoad to the same Bundle object as ps, not a copy, so every put in doLoad also
	 * changes ps.
	 */
	private Bundle params = null;
	/**
	 * 定义界面元素
	 */
	@Override
	protected void init() {
		// The title bar views must be found before their listeners and text are set below; a
		// missing id would make these lookups return null and the calls after them throw.
		rl_title = (RelativeLayout)findViewById(R.id.gis_title);
		text_back = (TextView)rl_title.findViewById(R.id.imgvBack);
		imageSet = (ImageView) rl_title.findViewById(R.id.imgvLast);
		text_title = (TextView)rl_title.findViewById(R.id.textCenter);
		text_title.setText(R.string.gis_fs_route_info);
		imageSet.setVisibility(View.VISIBLE);
		// The right title icon is shown and goes home on touch, while the left text goes back.
		imageSet.setOnTouchListener(new HomeListener(this));
		text_back.setOnTouchListener(new BackListener(this));
		rl_title.setVisibility(View.VISIBLE);
		// Inflated with no parent so it can be added to the list as a footer; the load handler
		// also receives it.
		moreView = getLayoutInflater().inflate(R.layout.gis_resource_loading, null);
		// The refresh bars sit in this layout, pinned by margins from the inherited getHeight and
		// getWidth helpers.
		LinearLayout  refrush_layout=(LinearLayout)findViewById(R.id.gis_go_refrush);//更新
		RelativeLayout.LayoutParams layout_params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layout_params.topMargin=getHeight(0.6);
		layout_params.leftMargin=getWidth(0.8);
		refrush_layout.setLayoutParams(layout_params);
		frush=(ProgressBar)findViewById(R.id.gis_go_refrush_stop);//未加载
		refrush=(ProgressBar)findViewById(R.id.gis_go_refrush_start);//已加载
		// The null checks guard these two bars only; frush is used without a check at the touch
		// listener further down.
		if(frush!=null){
			frush.setVisibility(View.VISIBLE);
		}
		if(refrush!=null){
			refrush.setVisibility(View.GONE);
		}
		listView = (ListView) findViewById(R.id.gis_go_list);
		// The footer is added before setAdapter, the order that older ListView versions require,
		// and false keeps it from being selectable.
		listView.addFooterView(moreView,null,false);
		// The adapter gets its own list: doLoad hands it the rows on the UI thread.
		adapter = new RouteListForSDAdapter(new ArrayList<Map<String, Object>>(), this);
		
		this.listView.setAdapter(adapter);
		// The handler gets loadDataRunnable, the adapter, the footer and pageSize; doLoad later
		// reads its current start and page size and gives it the total.
		loadHandler = new AsyncLoadDataHandler(
				"fiberscheduler_order_list_thread", loadDataRunnable, adapter,
				moreView, 0, 0, pageSize);
		// Scrolling the list goes through the handler's listener, so scrolling, not this activity,
		// decides when later pages are requested.
		this.listView.setOnScrollListener(loadHandler
				.getAsyncLoadDataScrollListener());//屏幕滚动事件
		
		// Touching frush hands both bars and the launching intent to the refresh listener.
		frush.setOnTouchListener(new OrderRouteRefrushListener(frush, refrush, getIntent(), this));
		
		// Called last, after the adapter, footer and scroll listener are wired, so the job finds a
		// complete list.
		loadHandler.invokeJob();
	}

	/**
	 * Adds nothing to the superclass behaviour; it is kept only as an override.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Builds the query for the current page, merges the returned rows into data and posts a copy
	 * to the adapter; only InterruptedException from the query is caught here.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void doLoad() {
		// Because params is ps itself, the order code, logical code, start and limit written below
		// stay in ps between pages and are overwritten on the next call.
		params = ps;//获取传递过的参数
		// The order code is read from the code key and stored again under ordercode.
		params.putString("ordercode", ValidateUtil.toString(ps.get("code")));
		params.putString("logicalcode", ValidateUtil.toString(ps.get("logicalcode")));
		// limit is an end index, not a count: with start 20 and page size 10 it is 30.
		params.putInt("start", loadHandler.getCurrentStart());
		params.putInt("limit",	loadHandler.getCurrentStart()+ loadHandler.getPageSize());
		PagedResult<Map<String,Object>> result;
		try {
			// The start and end index go to the query both as arguments and inside params.
			result = remote.query("fsorderopticroute_sd", "", 3, loadHandler.getCurrentStart(), loadHandler.getCurrentStart()+ loadHandler.getPageSize(), params);
			// An empty or null result leaves the handler's total unchanged and adds no rows.
			if(result!=null&&result.getData().size()>0){
				loadHandler.setTotal(result.getTotal());
				assembleOpticRouteInfo(result);
			}
			// Runs even when no rows were added, so the adapter is always handed the current rows:
			// a copy of them, on the UI thread, together with the notice the list needs.
			final List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>(data);
			runOnUiThread(new Runnable() {
				public void run() {
					adapter.setListResult(rows);
					adapter.notifyDataSetChanged();
				}
			});
		} catch (InterruptedException e) {
			// An interrupted query only shows a toast; no rows are posted to the adapter.
			ToastUtil.show(this, "获取数据失败，请重新获取!");
		}
	}
	
	/**
	 * 组装光路信息
	 * 
	 * @param result
	 */
	private void assembleOpticRouteInfo(PagedResult<Map<String, Object>> result) {
		// doLoad calls this only when the data list is not empty, so li.get(0) below always has an
		// element.
		if (result.getData() != null) {
			List<Map<String, Object>> li = result.getData();
			boolean query_isSingle = false;
			// Only the first row's optictype chooses the mode for the whole page: the value 单纤
			// selects single fiber, and any other value, including a missing one, selects pairs.
			if ((li != null && li.get(0) != null
					&& ("单纤").equals(li.get(0).get("optictype")))) {
				query_isSingle = true;
			} else {
				query_isSingle = false;
			}
			if (query_isSingle) {
				assembleOpticRouteForSingle(li);
			} else {
				assembleOpticRouteForDouble(li);
			}
		}
	}
	
	/**
	 * Turns each row into one display map; a row with at most one connector also takes the next
	 * row that has a connector, moves the loop index past it and marks the map with rongjie 1.
	 */
	private void assembleOpticRouteForSingle(List<Map<String, Object>> li) {
		// The loop index is changed in the body by queryNextOpticRoute, so rows joined as a Z end
		// never get a map of their own.
		for (int i = 0; i < li.size(); i++) {

			Map<String, Object> tem = li.get(i);
			// A new map is built for every row, so display keys never alias the raw row.
			Map<String, Object> temm = new HashMap<String, Object>();
			temm.put("logicalcode", ValidateUtil.toString(tem, "logicalcode"));
			temm.put("ordercode", ValidateUtil.toString(tem, "ordercode"));
			temm.put("optictype", ValidateUtil.toString(tem, "optictype"));
			// Every map carries the logged-in user's name from getAgUser.
			temm.put("username", getAgUser().getUser_Name());
			temm.put("feedbacked",
					ValidateUtil.toString(tem, "feedbacked"));
			// rongjie 0 marks a row that stands alone; the lamp step then queries the same fiberid
			// for both ends.
			temm.put("rongjie", "0");
			// With both connectors present, the row is a full route and needs no partner row.
			if (!"".equals(ValidateUtil.toString(tem, "aconnector"))
					&& !"".equals(ValidateUtil.toString(tem, "zconnector"))) {// 组装出A端/Z端数据
				// If aconnector begins with aroomname, the A side is kept as it is; otherwise
				// assembleOpticRouteByAisZ swaps the room and terminal names. Either helper
				// overwrites the aroomname put just before it.
				if (ValidateUtil.toString(tem, "aconnector").startsWith(
						ValidateUtil.toString(tem, "aroomname"))) {
					temm.put("aroomname",
							ValidateUtil.toString(tem, "aroomname"));
					temm = assembleOpticRouteByAisA(temm, tem);
				} else {
					temm.put("aroomname",
							ValidateUtil.toString(tem, "zroomname"));
					temm = assembleOpticRouteByAisZ(temm, tem);
				}
			} else {
				// Only aconnector is present: the A display fields come from the A columns when
				// the connector begins with aroomname, otherwise from the Z columns.
				if (!"".equals(ValidateUtil.toString(tem, "aconnector"))) {
					// 单条数据。
					if (ValidateUtil.toString(tem, "aconnector").startsWith(
							ValidateUtil.toString(li.get(i), "aroomname"))) {
						temm.put("aroomname",
								ValidateUtil.toString(tem, "aroomname"));
						temm.put("aconnector",
								ValidateUtil.toString(tem, "aconnector"));
						temm.put("atermname",
								ValidateUtil.toString(tem, "atermname"));
						temm.put("aalias", ValidateUtil.toString(tem, "aalias"));
					} else {
						temm.put("aroomname",
								ValidateUtil.toString(tem, "zroomname"));
						temm.put("aconnector",
								ValidateUtil.toString(tem, "zconnector"));
						temm.put("atermname",
								ValidateUtil.toString(tem, "ztermname"));
						temm.put("aalias", ValidateUtil.toString(tem, "zalias"));
					}
				} else {
					// aconnector is empty, so the Z columns become the display A end when
					// zconnector begins with zroomname. If both connectors are empty and zroomname
					// is not, the startsWith test fails and the A columns are used.
					if (ValidateUtil.toString(tem, "zconnector").startsWith(
							ValidateUtil.toString(tem, "zroomname"))) {
						temm.put("aroomname",
								ValidateUtil.toString(tem, "zroomname"));
						temm.put("aconnector",
								ValidateUtil.toString(tem, "zconnector"));
						temm.put("atermname",
								ValidateUtil.toString(tem, "ztermname"));
						temm.put("aalias", ValidateUtil.toString(tem, "zalias"));
					} else {
						temm.put("aroomname",
								ValidateUtil.toString(tem, "aroomname"));
						temm.put("aconnector",
								ValidateUtil.toString(tem, "aconnector"));
						temm.put("atermname",
								ValidateUtil.toString(tem, "atermname"));
						temm.put("aalias", ValidateUtil.toString(tem, "aalias"));
					}
				}
				// 共有属性
				String fiberNo = ValidateUtil.toString(tem, "fiberno");
				// fiberNo and csName start from this row and are passed to the helper, which
				// appends the partner row's values to its own copies.
				String csName = ValidateUtil.toString(tem, "csname");
				temm.put("fiberindex",
						ValidateUtil.toString(tem, "fiberindex"));
				temm.put("fiberid",
						ValidateUtil.toString(tem, "fiberid"));
				// rongjie 1 tells the lamp step that zfiberid, filled by the helper from the
				// partner row, feeds the Z lamp.
				temm.put("rongjie", "1");
				// Example with rows R0 (aconnector only), R1 (no connectors) and R2 (zconnector
				// only): the helper sees R1 empty, moves to 2, forQueryNextOpticRoute fills the Z
				// end from R2 and returns 2, and the loop's i++ makes 3, so one map covers R0 to
				// R2.
				i = queryNextOpticRoute(i, li, tem, temm, fiberNo, csName);
			}
			
			// Each call to boll makes one doPost, so every map costs two requests during doLoad.
			if ("1".equals(ValidateUtil.toString(temm
					.get("rongjie")))) {
				boll(temm,"a", ValidateUtil.toString(temm.get("fiberid")));
				boll(temm, "z", ValidateUtil.toString(temm.get("zfiberid")));
			} else {
				boll(temm,"a", ValidateUtil.toString(temm.get("fiberid")));
				boll(temm, "z", ValidateUtil.toString(temm.get("fiberid")));
			}
			// Called once per row; every call here passes false.
			adapter.setIsDouble(false);// 设置是否为双纤

			// data is the inherited list; doLoad appends to it here without clearing it, so later
			// pages add to earlier ones.
			data.add(temm);
		}
	}
	/**
	 * 双纤组装光路的方法
	 */
	private int queryNextOpticRouteForDouble(int i, List<Map<String, Object>> li,
			Map<String, Object> tem, Map<String, Object> temm, String fiberNo,
			String csName, Map<String, Object> temm1, Map<String, Object> temm1temm,
			String fiberNo1, String csName1) {
		// Looks at the pair starting at i + 2 as the Z partner of the pair at i; with no rows past
		// i + 1 the index comes back unchanged.
		if (i + 2 >= li.size()) {
			return i;
		}
		// A null row, or one with neither connector, counts as empty; only the first row of the
		// next pair is tested, and its result decides for both rows.
		if (!(li.get(i + 2) != null && (!"".equals(ValidateUtil.toString(li
				.get(i + 2), "aconnector")) || !"".equals(ValidateUtil
				.toString(li.get(i + 2), "zconnector"))))) {// 跳过本条继续查询下一条。
			// Skipping the empty pair at i + 2 and i + 3 moves to i + 4; for example from 0 the
			// pair 4 and 5 is tried next.
			i += 4;
			i = forQueryNextOpticRouteForDouble(i, li, tem, temm, csName, fiberNo,
					temm1, temm1temm, csName1, fiberNo1);
		} else if (!"".equals(ValidateUtil.toString(li.get(i + 2),
				"aconnector"))) {
			// 此条设备id为上一个对象的Z端。
			temm.put("zconnector", ValidateUtil.toString(li.get(i + 2),
					"aconnector"));
			// The first row of the partner pair fills temm, and the second row, at i + 3, fills
			// temm1temm.
			fiberNo = fiberNo + "," + ValidateUtil.toString(li.get(i + 2), "csname");
			csName = csName + "," + ValidateUtil.toString(li.get(i + 2),"fiberno");

			temm1temm
					.put("zconnector", ValidateUtil.toString(li.get(i + 3), "aconnector"));
			fiberNo1 = fiberNo1 + "," + ValidateUtil.toString(li.get(i + 3), "csname");
			csName1 = csName1 + "," + ValidateUtil.toString(li.get(i + 3),"fiberno");
			// Z端取反
			if (ValidateUtil.toString(li.get(i + 2), "aconnector")
					.startsWith(
							ValidateUtil.toString(li.get(i + 2), "aroomname"))) {
				// The startsWith test on the i + 2 row alone chooses which side both partner rows
				// give as their Z end.
				temm.put("zroomname", ValidateUtil.toString(li
						.get(i + 2), "aroomname"));
				temm.put("ztermname", ValidateUtil.toString(li
						.get(i + 2), "atermname"));
				temm.put("zalias", ValidateUtil.toString(li
						.get(i + 2), "aalias"));
				temm
						.put("zconnector", ValidateUtil.toString(li
								.get(i + 2), "aconnector"));
				// 下一条数据取A端。
				temm1temm.put("zroomname", ValidateUtil.toString(li
						.get(i + 3), "aroomname"));
				temm1temm.put("ztermname", ValidateUtil.toString(li
						.get(i + 3), "atermname"));
				temm1temm.put("zalias", ValidateUtil.toString(li
						.get(i + 3), "aalias"));
				temm1temm.put("zconnector", ValidateUtil
						.toString(li.get(i + 3), "aconnector"));
			} else {
				temm.put("zroomname", ValidateUtil.toString(li
						.get(i + 2), "zroomname"));
				temm.put("ztermname", ValidateUtil.toString(li
						.get(i + 2), "ztermname"));
				temm.put("zalias", ValidateUtil.toString(li
						.get(i + 2), "zalias"));
				temm
						.put("zconnector", ValidateUtil.toString(li
								.get(i + 2), "zconnector"));
				// 下一条数据取Z端。
				temm1temm.put("zroomname", ValidateUtil.toString(li
						.get(i + 3), "zroomname"));
				temm1temm.put("ztermname", ValidateUtil.toString(li
						.get(i + 3), "ztermname"));
				temm1temm.put("zalias", ValidateUtil.toString(li
						.get(i + 3), "zalias"));
				temm1temm.put("zconnector", ValidateUtil
						.toString(li.get(i + 3), "zconnector"));
			}

			// The partner's fiberid becomes zfiberid, which the caller passes to boll for the Z
			// lamp.
			temm.put("fiberno", ValidateUtil.toString(li.get(i + 2),
					"fiberno"));
			temm.put("zfiberid", ValidateUtil.toString(li.get(i + 2),
					"fiberid"));
			temm.put("csname", ValidateUtil
					.toString(li.get(i + 2), "csname"));

			temm1temm.put("fiberno", ValidateUtil.toString(li
					.get(i + 3), "fiberno"));
			temm1temm.put("zfiberid", ValidateUtil.toString(li
					.get(i + 3), "fiberid"));
			temm1temm.put("csname", ValidateUtil.toString(li
					.get(i + 3), "csname"));

			temm.put("feedbacked", ValidateUtil
					.toString(li.get(i + 2), "feedbacked"));
			temm1temm.put("feedbacked", ValidateUtil.toString(li
					.get(i + 3), "feedbacked"));
			// Returns the start of the consumed pair; the caller's step of 2 then moves past it.
			i += 2;
		} else {
			// The partner pair has only zconnector, so the roles of its columns are the reverse of
			// the branch above.
			temm.put("zconnector", ValidateUtil.toString(li.get(i + 2),
					"zconnector"));
			fiberNo = fiberNo + "," + ValidateUtil.toString(li.get(i + 2), "csname");
			csName = csName + "," + ValidateUtil.toString(li.get(i + 2), "fiberno");
			temm1temm
					.put("zconnector", ValidateUtil.toString(li.get(i + 3), "zconnector"));
			fiberNo1 = fiberNo1 + "," + ValidateUtil.toString(li.get(i + 3), "csname");
			csName1 = csName1 + "," + ValidateUtil.toString(li.get(i + 3),"fiberno");

			// Z端取反
			if (ValidateUtil.toString(li.get(i + 2), "zconnector")
					.startsWith(
							ValidateUtil.toString(li.get(i + 2), "zroomname"))) {
				// When the partner's zconnector begins with its zroomname, its Z columns are used;
				// otherwise its A columns are used.
				temm.put("zroomname", ValidateUtil.toString(li
						.get(i + 2), "zroomname"));
				temm.put("ztermname", ValidateUtil.toString(li
						.get(i + 2), "ztermname"));
				temm.put("zalias", ValidateUtil.toString(li
						.get(i + 2), "zalias"));
				temm
						.put("zconnector", ValidateUtil.toString(li
								.get(i + 2), "zconnector"));

				// 下一条数据取Z端。
				temm1temm.put("zroomname", ValidateUtil.toString(li
						.get(i + 3), "zroomname"));
				temm1temm.put("ztermname", ValidateUtil.toString(li
						.get(i + 3), "ztermname"));
				temm1temm.put("zalias", ValidateUtil.toString(li
						.get(i + 3), "zalias"));
				temm1temm.put("zconnector", ValidateUtil
						.toString(li.get(i + 3), "zconnector"));
			} else {
				temm.put("zroomname", ValidateUtil.toString(li
						.get(i + 2), "aroomname"));
				temm.put("ztermname", ValidateUtil.toString(li
						.get(i + 2), "atermname"));
				temm.put("zalias", ValidateUtil.toString(li
						.get(i + 2), "aalias"));
				temm.put("zconnector",
						ValidateUtil.toString(li.get(i + 2), "aconnector"));

				// 下一条数据取A端。
				temm1temm.put("zroomname", ValidateUtil.toString(li
						.get(i + 3), "aroomname"));
				temm1temm.put("ztermname", ValidateUtil.toString(li
						.get(i + 3), "atermname"));
				temm1temm.put("zalias", ValidateUtil.toString(li
						.get(i + 3), "aalias"));
				temm1temm.put("zconnector", ValidateUtil.toString(li
						.get(i + 3), "aconnector"));
			}

			temm.put("fiberno", ValidateUtil.toString(li.get(i + 2),
					"fiberno"));
			temm.put("zfiberid", ValidateUtil.toString(li.get(i + 2),
					"fiberid"));
			temm.put("csname", ValidateUtil
					.toString(li.get(i + 2), "csname"));

			temm1temm.put("fiberno", ValidateUtil.toString(li
					.get(i + 3), "fiberno"));
			temm1temm.put("zfiberid", ValidateUtil.toString(li
					.get(i + 3), "fiberid"));
			temm1temm.put("csname", ValidateUtil.toString(li
					.get(i + 3), "csname"));

			temm.put("feedbacked", ValidateUtil
					.toString(li.get(i + 2), "feedbacked"));
			temm1temm.put("feedbacked", ValidateUtil.toString(li
					.get(i + 3), "feedbacked"));
			i += 2;
		}
		// The result is the index of the last pair read, or the incoming i if nothing was joined.
		return i;
	}
	/**
	 * 单纤组装光路方法
	 */
	private int queryNextOpticRoute(int i, List<Map<String, Object>> li,
			Map<String, Object> tem, Map<String, Object> temm, String fiberNo,
			String csName) {
		// With no row after i there is no partner, and the map keeps no Z end from a partner.
		if (i + 1 >= li.size()) {
			return i;
		}
		// A null row, or a row whose connectors are both empty, is passed over.
		if (!(li.get(i + 1) != null && (!"".equals(ValidateUtil.toString(li
				.get(i + 1), "aconnector")) || !"".equals(ValidateUtil
				.toString(li.get(i + 1), "zconnector"))))) {// 跳过本条继续查询下一条。
			// Moves two ahead: row i + 1 is skipped, and forQueryNextOpticRoute tests row i + 2
			// and walks on one row at a time.
			i += 2;
			i = forQueryNextOpticRoute(i, li, tem, temm, csName, fiberNo);
		} else if (!"".equals(ValidateUtil.toString(li.get(i + 1),
				"aconnector"))) {
			// 此条设备id为上一个对象的Z端。
			temm.put("zconnector", ValidateUtil.toString(li.get(i + 1),
					"aconnector"));
			// Only this method's copies of csName and fiberNo are extended.
			csName = csName + "," + ValidateUtil.toString(li.get(i + 1), "csname");
			fiberNo = fiberNo + "," + ValidateUtil.toString(li.get(i + 1),
					"fiberno");

			// Z端取反
			if (ValidateUtil.toString(li.get(i + 1), "aconnector").startsWith(
					ValidateUtil.toString(li.get(i + 1), "aroomname"))) {
				// If the partner's aconnector begins with its aroomname, its A columns fill the Z
				// display fields; otherwise its Z columns do, replacing the zconnector put just
				// above.
				temm.put("zroomname", ValidateUtil.toString(li
						.get(i + 1), "aroomname"));
				temm.put("ztermname", ValidateUtil.toString(li
						.get(i + 1), "atermname"));
				temm.put("zalias", ValidateUtil.toString(li.get(i + 1),
						"aalias"));
				temm.put("zconnector", ValidateUtil.toString(li.get(i + 1),
						"aconnector"));
			} else {
				temm.put("zroomname", ValidateUtil.toString(li
						.get(i + 1), "zroomname"));
				temm.put("ztermname", ValidateUtil.toString(li
						.get(i + 1), "ztermname"));
				temm.put("zalias", ValidateUtil.toString(li
						.get(i + 1), "zalias"));
				temm.put("zconnector", ValidateUtil.toString(li.get(i + 1),
						"zconnector"));
			}
			// fiberno, zfiberid and csname in the map are taken from the partner row alone.
			temm.put("fiberno", ValidateUtil.toString(li.get(i + 1),
					"fiberno"));
			temm.put("zfiberid", ValidateUtil.toString(li.get(i + 1),
					"fiberid"));
			temm.put("csname", ValidateUtil
					.toString(li.get(i + 1), "csname"));
			// Returning i + 1 lets the caller's i++ step past the partner row.
			i += 1;
		} else {
			// Only zconnector is present on the partner row.
			temm.put("zconnector", ValidateUtil.toString(li.get(i + 1),
					"zconnector"));
			csName = csName + "," + ValidateUtil.toString(li.get(i + 1), "csname");
			fiberNo = fiberNo + "," + ValidateUtil.toString(li.get(i + 1),
					"fiberno");
			// Z端取反
			if (ValidateUtil.toString(li.get(i + 1), "zconnector").startsWith(
					ValidateUtil.toString(li.get(i + 1), "zroomname"))) {
				// A zconnector that begins with zroomname keeps the Z columns; otherwise the A
				// columns are used.
				temm.put("zroomname", ValidateUtil.toString(li
						.get(i + 1), "zroomname"));
				temm.put("ztermname", ValidateUtil.toString(li
						.get(i + 1), "ztermname"));
				temm.put("zalias", ValidateUtil.toString(li
						.get(i + 1), "zalias"));
				temm.put("zconnector", ValidateUtil.toString(li.get(i + 1),
						"zconnector"));
			} else {
				temm.put("zroomname", ValidateUtil.toString(li
						.get(i + 1), "aroomname"));
				temm.put("ztermname", ValidateUtil.toString(li
						.get(i + 1), "atermname"));
				temm.put("zalias", ValidateUtil.toString(li
						.get(i + 1), "aalias"));
				temm.put("zconnector", ValidateUtil.toString(li.get(i + 1),
						"aconnector"));
			}

			temm.put("fiberno", ValidateUtil.toString(li.get(i + 1),
					"fiberno"));
			temm.put("zfiberid", ValidateUtil.toString(li.get(i + 1),
					"fiberid"));
			temm.put("csname", ValidateUtil
					.toString(li.get(i + 1), "csname"));
			i += 1;
		}
		// The returned index is the partner row, or i itself when no partner was found.
		return i;
	}
	/**
	 * 双纤for循环递归
	 */
	private int forQueryNextOpticRouteForDouble(int i, List<Map<String, Object>> li,
			Map<String, Object> tem, Map<String, Object> temm, String fiberNo,
			String csName, Map<String, Object> temm1, Map<String, Object> temm1temm,
			String fiberNo1, String csName1) {
		// Walking off the end of the list ends the search and returns i, so the caller's loop
		// stops on its own.
		if (i >= li.size()) {
			return i;
		}
		// The test reads only li.get(i); once it passes, li.get(i + 1) is read as the second row
		// of the pair.
		if (!(li.get(i) != null && (!"".equals(ValidateUtil.toString(li
				.get(i), "aconnector")) || !"".equals(ValidateUtil
				.toString(li.get(i), "zconnector"))))) {// 跳过本条继续查询下一条。
			// Steps over a whole pair and tries again; each recursive call adds one level, so a
			// long run of empty pairs deepens the stack.
			i += 2;
			i = forQueryNextOpticRouteForDouble(i, li, tem, temm, fiberNo, csName,
					temm1, temm1temm, fiberNo1, csName1);
		} else if (!"".equals(ValidateUtil.toString(li.get(i), "aconnector"))) {
			// 此条设备id为上一个对象的Z端。
			temm.put("zconnector",
					ValidateUtil.toString(li.get(i), "aconnector"));
			// Row i fills temm's Z end and row i + 1 fills temm1temm's, as in
			// queryNextOpticRouteForDouble.
			fiberNo = fiberNo + "," + ValidateUtil.toString(li.get(i), "csname");
			csName = csName + "," + ValidateUtil.toString(li.get(i), "fiberno");

			temm1temm
					.put("zconnector", ValidateUtil.toString(li.get(i + 1), "aconnector"));
			fiberNo1 = fiberNo1 + "," + ValidateUtil.toString(li.get(i + 1), "csname");
			csName1 = csName1 + "," + ValidateUtil.toString(li.get(i + 1),
					"fiberno");
			// Z端取反
			if (ValidateUtil.toString(li.get(i), "aconnector").startsWith(
					ValidateUtil.toString(li.get(i), "aroomname"))) {
				// Row i's aconnector starting with its aroomname picks the A columns for both
				// rows; otherwise both use their Z columns.
				temm.put("zroomname",
						ValidateUtil.toString(li.get(i), "aroomname"));
				temm.put("ztermname",
						ValidateUtil.toString(li.get(i), "atermname"));
				temm.put("zalias", ValidateUtil.toString(li.get(i), "aalias"));
				temm
						.put("zconnector", ValidateUtil.toString(li.get(i),
								"aconnector"));

				// 下一条数据取A端。
				temm1temm.put("zroomname", ValidateUtil.toString(li
						.get(i + 1), "aroomname"));
				temm1temm.put("ztermname", ValidateUtil.toString(li
						.get(i + 1), "atermname"));
				temm1temm.put("zalias", ValidateUtil.toString(li
						.get(i + 1), "aalias"));
				temm1temm.put("zconnector", ValidateUtil
						.toString(li.get(i + 1), "aconnector"));
			} else {
				temm.put("zroomname",
						ValidateUtil.toString(li.get(i), "zroomname"));
				temm.put("ztermname",
						ValidateUtil.toString(li.get(i), "ztermname"));
				temm.put("zalias", ValidateUtil.toString(li.get(i), "zalias"));
				temm
						.put("zconnector", ValidateUtil.toString(li.get(i),
								"zconnector"));

				// 下一条数据取Z端。
				temm1temm.put("zroomname", ValidateUtil.toString(li
						.get(i + 1), "zroomname"));
				temm1temm.put("ztermname", ValidateUtil.toString(li
						.get(i + 1), "ztermname"));
				temm1temm.put("zalias", ValidateUtil.toString(li
						.get(i + 1), "zalias"));
				temm1temm.put("zconnector", ValidateUtil
						.toString(li.get(i + 1), "zconnector"));

			}

			// zfiberid comes from each partner row's fiberid for the later Z lamp query.
			temm.put("fiberno", ValidateUtil.toString(li.get(i), "fiberno"));
			temm
					.put("zfiberid", ValidateUtil.toString(li.get(i), "fiberid"));
			temm.put("csname", ValidateUtil.toString(li.get(i), "csname"));

			temm1temm.put("fiberno", ValidateUtil.toString(li
					.get(i + 1), "fiberno"));
			temm1temm.put("zfiberid", ValidateUtil.toString(li
					.get(i + 1), "fiberid"));
			temm1temm.put("csname", ValidateUtil.toString(li
					.get(i + 1), "csname"));

			temm.put("feedbacked", ValidateUtil.toString(li.get(i),
					"feedbacked"));
			temm1temm.put("feedbacked", ValidateUtil.toString(li
					.get(i + 1), "feedbacked"));
		} else {
			// Row i has only zconnector, so the column choice is reversed.
			temm.put("zconnector",
					ValidateUtil.toString(li.get(i), "zconnector"));
			fiberNo = fiberNo + "," + ValidateUtil.toString(li.get(i), "csname");
			csName = csName + "," + ValidateUtil.toString(li.get(i), "fiberno");

			temm1temm
					.put("zconnector", ValidateUtil.toString(li.get(i + 1), "zconnector"));
			fiberNo1 = fiberNo1 + "," + ValidateUtil.toString(li.get(i + 1), "csname");
			csName1 = csName1 + "," + ValidateUtil.toString(li.get(i + 1),
					"fiberno");
			// Z端取反
			if (ValidateUtil.toString(li.get(i), "zconnector").startsWith(
					ValidateUtil.toString(li.get(i), "zroomname"))) {
				temm.put("zroomname",
						ValidateUtil.toString(li.get(i), "zroomname"));
				temm.put("ztermname",
						ValidateUtil.toString(li.get(i), "ztermname"));
				temm.put("zalias", ValidateUtil.toString(li.get(i), "zalias"));
				temm
						.put("zconnector", ValidateUtil.toString(li.get(i),
								"zconnector"));

				// 下一条数据取Z端。
				temm1temm.put("zroomname", ValidateUtil.toString(li
						.get(i + 1), "zroomname"));
				temm1temm.put("ztermname", ValidateUtil.toString(li
						.get(i + 1), "ztermname"));
				temm1temm.put("zalias", ValidateUtil.toString(li
						.get(i + 1), "zalias"));
				temm1temm.put("zconnector", ValidateUtil
						.toString(li.get(i + 1), "zconnector"));
			} else {
				temm.put("zroomname",
						ValidateUtil.toString(li.get(i), "aroomname"));
				temm.put("ztermname",
						ValidateUtil.toString(li.get(i), "atermname"));
				temm.put("zalias", ValidateUtil.toString(li.get(i), "aalias"));
				temm.put("zconnector",
						ValidateUtil.toString(li.get(i), "aconnector"));

				// 下一条数据取A端。
				temm1temm.put("zroomname", ValidateUtil.toString(li
						.get(i + 1), "aroomname"));
				temm1temm.put("ztermname", ValidateUtil.toString(li
						.get(i + 1), "atermname"));
				temm1temm.put("zalias", ValidateUtil.toString(li
						.get(i + 1), "aalias"));
				temm1temm.put("zconnector", ValidateUtil
						.toString(li.get(i + 1), "aconnector"));
			}

			temm.put("fiberno", ValidateUtil.toString(li.get(i), "fiberno"));
			temm
					.put("zfiberid", ValidateUtil.toString(li.get(i), "fiberid"));
			temm.put("csname", ValidateUtil.toString(li.get(i), "csname"));

			temm1temm.put("fiberno", ValidateUtil.toString(li
					.get(i + 1), "fiberno"));
			temm1temm.put("zfiberid", ValidateUtil.toString(li
					.get(i + 1), "fiberid"));
			temm1temm.put("csname", ValidateUtil.toString(li
					.get(i + 1), "csname"));
			temm.put("feedbacked", ValidateUtil.toString(li.get(i),
					"feedbacked"));
			temm1temm.put("feedbacked", ValidateUtil.toString(li
					.get(i + 1), "feedbacked"));
		}
		// Returns the index of the pair used, not the one after it; the caller's step of 2 moves
		// past it.
		return i;
	}
	/**
	 * 单纤for循环递归
	 */
	private int forQueryNextOpticRoute(int i, List<Map<String, Object>> li,
			Map<String, Object> tem, Map<String, Object> temm, String fiberNo,
			String csName) {
		// Past the end, the index comes back unchanged and no Z fields are set.
		if (i >= li.size()) {
			return i;
		}
		// Empty rows are stepped over one at a time by the recursive call.
		if (!(li.get(i) != null && (!"".equals(ValidateUtil.toString(li
				.get(i), "aconnector")) || !"".equals(ValidateUtil
				.toString(li.get(i), "zconnector"))))) {// 跳过本条继续查询下一条。
			// For example, from 2 with row 2 empty, row 3 is tested next.
			i += 1;
			i = forQueryNextOpticRoute(i, li, tem, temm, fiberNo, csName);
		} else if (!"".equals(ValidateUtil.toString(li.get(i), "aconnector"))) {
			// 此条设备id为上一个对象的Z端。
			temm.put("zconnector",
					ValidateUtil.toString(li.get(i), "aconnector"));
			// Whichever side of the partner row matches its room name gives the Z room, terminal,
			// alias and connector.
			if (ValidateUtil.toString(li.get(i), "aconnector").startsWith(
					ValidateUtil.toString(li.get(i), "aroomname"))) {
				temm.put("zroomname",
						ValidateUtil.toString(li.get(i), "aroomname"));
				temm.put("ztermname",
						ValidateUtil.toString(li.get(i), "atermname"));
				temm.put("zalias", ValidateUtil.toString(li.get(i), "aalias"));
				temm.put("zconnector",
						ValidateUtil.toString(li.get(i), "aconnector"));

			} else {
				temm.put("zroomname",
						ValidateUtil.toString(li.get(i), "zroomname"));
				temm.put("ztermname",
						ValidateUtil.toString(li.get(i), "ztermname"));
				temm.put("zalias", ValidateUtil.toString(li.get(i), "zalias"));
				temm.put("zconnector",
						ValidateUtil.toString(li.get(i), "zconnector"));

			}
			// Only this method's copies of csName and fiberNo are extended.
			csName = csName + "," + ValidateUtil.toString(li.get(i), "csname");
			fiberNo = fiberNo + "," + ValidateUtil.toString(li.get(i), "fiberno");
			temm.put("fiberno", ValidateUtil.toString(li.get(i), "fiberno"));
			temm.put("zfiberid", ValidateUtil.toString(li.get(i), "fiberid"));
			temm.put("csname", ValidateUtil.toString(li.get(i), "csname"));
		} else {
			// Only zconnector is present, so the test below runs on the Z columns first.
			temm.put("zconnector", ValidateUtil.toString(li.get(i), "zconnector"));
			csName = csName + "," + ValidateUtil.toString(li.get(i), "csname");
			fiberNo = fiberNo + "," + ValidateUtil.toString(li.get(i), "fiberno");
			// Z端取反
			if (ValidateUtil.toString(li.get(i), "zconnector").startsWith(
					ValidateUtil.toString(li.get(i), "zroomname"))) {
				temm.put("zroomname",
						ValidateUtil.toString(li.get(i), "zroomname"));
				temm.put("ztermname",
						ValidateUtil.toString(li.get(i), "ztermname"));
				temm.put("zalias", ValidateUtil.toString(li.get(i), "zalias"));
				temm.put("zconnector",
						ValidateUtil.toString(li.get(i), "zconnector"));
			} else {
				temm.put("zroomname",
						ValidateUtil.toString(li.get(i), "aroomname"));
				temm.put("ztermname",
						ValidateUtil.toString(li.get(i), "atermname"));
				temm.put("zalias", ValidateUtil.toString(li.get(i), "aalias"));
				temm.put("zconnector",
						ValidateUtil.toString(li.get(i), "aconnector"));
			}

			temm.put("fiberno", ValidateUtil.toString(li.get(i), "fiberno"));
			temm.put("zfiberid", ValidateUtil.toString(li.get(i), "fiberid"));
			temm.put("csname", ValidateUtil.toString(li.get(i), "csname"));
		}
		// The returned index is the partner row, which the caller's i++ then steps past.
		return i;
	}

	/**
	 * Copies a full route row into the display map unchanged, A as A and Z as Z, and returns the
	 * same map.
	 */
	private Map<String, Object> assembleOpticRouteByAisA(Map<String, Object> temm,
			Map<String, Object> tem) {

		// 共有属性
		temm.put("aroomname", ValidateUtil.toString(tem, "aroomname"));
		temm.put("zroomname", ValidateUtil.toString(tem, "zroomname"));
		temm
				.put("fiberindex", ValidateUtil.toString(tem, "fiberindex"));
		temm.put("fiberno", ValidateUtil.toString(tem, "fiberno"));
		temm.put("fiberid", ValidateUtil.toString(tem, "fiberid"));
		temm.put("csname", ValidateUtil.toString(tem, "csname"));
		// 不同数据取不同的端子对象数据。
		temm.put("atermname", ValidateUtil.toString(tem, "atermname"));
		temm.put("ztermname", ValidateUtil.toString(tem, "ztermname"));
		temm.put("aalias", ValidateUtil.toString(tem, "aalias"));
		temm.put("zalias", ValidateUtil.toString(tem, "zalias"));
		temm.put("aconnector", ValidateUtil.toString(tem, "aconnector"));
		temm.put("zconnector", ValidateUtil.toString(tem, "zconnector"));
		temm.put("feedbacked", ValidateUtil.toString(tem, "feedbacked"));
		return temm;
	}

	/**
	 * Swaps the room names and terminal names so the Z room shows as A, but copies aliases and
	 * connectors unswapped; it returns the map passed in.
	 */
	private Map<String, Object> assembleOpticRouteByAisZ(Map<String, Object> temm,
			Map<String, Object> tem) {

		// 共有属性
		temm.put("aroomname", ValidateUtil.toString(tem, "zroomname"));
		temm.put("zroomname", ValidateUtil.toString(tem, "aroomname"));
		temm
				.put("fiberindex", ValidateUtil.toString(tem, "fiberindex"));
		temm.put("fiberno", ValidateUtil.toString(tem, "fiberno"));
		temm.put("fiberid", ValidateUtil.toString(tem, "fiberid"));
		temm.put("csname", ValidateUtil.toString(tem, "csname"));
		// 不同数据取不同的端子对象数据。
		temm.put("atermname", ValidateUtil.toString(tem, "ztermname"));
		temm.put("ztermname", ValidateUtil.toString(tem, "atermname"));
		temm.put("aalias", ValidateUtil.toString(tem, "aalias"));
		temm.put("zalias", ValidateUtil.toString(tem, "zalias"));
		temm.put("aconnector", ValidateUtil.toString(tem, "aconnector"));
		temm.put("zconnector", ValidateUtil.toString(tem, "zconnector"));
		temm.put("feedbacked", ValidateUtil.toString(tem, "feedbacked"));
		return temm;
	}

	/**
	 * Does the same as assembleOpticRouteByAisA but leaves aroomname untouched.
	 */
	@SuppressWarnings("unused")
	private Map<String, Object> assembleOpticRouteByCommon(Map<String, Object> temm,
			Map<String, Object> tem) {

		// 共有属性
		temm.put("zroomname", ValidateUtil.toString(tem, "zroomname"));
		temm
				.put("fiberindex", ValidateUtil.toString(tem, "fiberindex"));
		temm.put("fiberno", ValidateUtil.toString(tem, "fiberno"));
		temm.put("fiberid", ValidateUtil.toString(tem, "fiberid"));
		temm.put("csname", ValidateUtil.toString(tem, "csname"));
		// 不同数据取不同的端子对象数据。
		temm.put("atermname", ValidateUtil.toString(tem, "atermname"));
		temm.put("ztermname", ValidateUtil.toString(tem, "ztermname"));
		temm.put("aalias", ValidateUtil.toString(tem, "aalias"));
		temm.put("zalias", ValidateUtil.toString(tem, "zalias"));
		temm.put("aconnector", ValidateUtil.toString(tem, "aconnector"));
		temm.put("zconnector", ValidateUtil.toString(tem, "zconnector"));
		temm.put("feedbacked", ValidateUtil.toString(tem, "feedbacked"));
		return temm;
	}

	/**
	 * Handles rows in pairs: row i fills temm and row i + 1 fills temm1temm, and both maps are
	 * appended in that order.
	 */
	private void assembleOpticRouteForDouble(List<Map<String, Object>> li) {
		// The body may move i forward to a consumed partner pair before the loop adds 2.
		for (int i = 0; i < li.size(); i += 2) {

			Map<String, Object> tem = li.get(i);
			// Rows must come in pairs; with an odd count, get(i + 1) throws
			// IndexOutOfBoundsException on the last row.
			Map<String, Object> tem1 = li.get(i + 1);

			Map<String, Object> temm = new HashMap<String, Object>();
			Map<String, Object> temm1temm = new HashMap<String, Object>();

			temm.put("logicalcode", ValidateUtil.toString(tem, "logicalcode"));
			temm.put("ordercode", ValidateUtil.toString(tem, "ordercode"));
			temm.put("optictype", ValidateUtil.toString(tem, "optictype"));
			temm.put("username", getAgUser().getUser_Name());
			temm.put("feedbacked",
					ValidateUtil.toString(tem, "feedbacked"));
			temm1temm.put("logicalcode", ValidateUtil.toString(tem1,
					"logicalcode"));
			temm1temm.put("ordercode", ValidateUtil.toString(tem1, "ordercode"));
			temm1temm.put("optictype", ValidateUtil.toString(tem1, "optictype"));
			temm1temm.put("username", getAgUser().getUser_Name());
			// The second map starts with the first row's feedbacked value; only the rongjie 1
			// branch later replaces it with tem1's value.
			temm1temm.put("feedbacked", ValidateUtil
					.toString(tem, "feedbacked"));
			temm.put("rongjie", "0");
			temm1temm.put("rongjie", "0");

			// As in the single case, both connectors on the first row mean a complete pair.
			if (!"".equals(ValidateUtil.toString(tem, "aconnector"))
					&& !"".equals(ValidateUtil.toString(tem, "zconnector"))) {// 组装出A端/Z端数据
				// The first row's startsWith test chooses the orientation for both rows of the
				// pair.
				if (ValidateUtil.toString(tem, "aconnector").startsWith(
						ValidateUtil.toString(tem, "aroomname"))) {
					temm = assembleOpticRouteByAisA(temm, tem);

					temm1temm = assembleOpticRouteByAisA(temm1temm, tem1);
				} else {
					temm = assembleOpticRouteByAisZ(temm, tem);

					temm1temm = assembleOpticRouteByAisZ(temm1temm, tem1);
				}
			} else {
				// Only the first row's aconnector is present; its test decides which columns give
				// the A end of both maps.
				if (!"".equals(ValidateUtil.toString(tem, "aconnector"))) {
					// 两条数据。
					if (ValidateUtil.toString(tem, "aconnector").startsWith(
							ValidateUtil.toString(li.get(i), "aroomname"))) {
						temm.put("aroomname",
								ValidateUtil.toString(tem, "aroomname"));
						temm.put("aconnector",
								ValidateUtil.toString(tem, "aconnector"));
						temm.put("atermname",
								ValidateUtil.toString(tem, "atermname"));
						temm.put("aalias", ValidateUtil.toString(tem, "aalias"));

						temm1temm.put("aroomname", ValidateUtil.toString(tem1,
								"aroomname"));
						temm1temm.put("aconnector", ValidateUtil.toString(tem1,
								"aconnector"));
						temm1temm.put("atermname", ValidateUtil.toString(tem1,
								"atermname"));
						temm1temm
								.put("aalias", ValidateUtil.toString(tem1, "aalias"));
					} else {
						temm.put("aroomname",
								ValidateUtil.toString(tem, "zroomname"));
						temm.put("aconnector",
								ValidateUtil.toString(tem, "zconnector"));
						temm.put("atermname",
								ValidateUtil.toString(tem, "ztermname"));
						temm.put("aalias", ValidateUtil.toString(tem, "zalias"));

						temm1temm.put("aroomname", ValidateUtil.toString(tem1,
								"zroomname"));
						temm1temm.put("aconnector", ValidateUtil.toString(tem1,
								"zconnector"));
						temm1temm.put("atermname", ValidateUtil.toString(tem1,
								"ztermname"));
						temm1temm
								.put("aalias", ValidateUtil.toString(tem1, "zalias"));
					}
				} else {
					// The first row has no aconnector; its zconnector and zroomname decide for
					// both rows.
					if (ValidateUtil.toString(tem, "zconnector").startsWith(
							ValidateUtil.toString(tem, "zroomname"))) {
						temm.put("aroomname",
								ValidateUtil.toString(tem, "zroomname"));
						temm.put("aconnector",
								ValidateUtil.toString(tem, "zconnector"));
						temm.put("atermname",
								ValidateUtil.toString(tem, "ztermname"));
						temm.put("aalias", ValidateUtil.toString(tem, "zalias"));

						temm1temm.put("aroomname", ValidateUtil.toString(tem1,
								"zroomname"));
						temm1temm.put("aconnector", ValidateUtil.toString(tem1,
								"zconnector"));
						temm1temm.put("atermname", ValidateUtil.toString(tem1,
								"ztermname"));
						temm1temm
								.put("aalias", ValidateUtil.toString(tem1, "zalias"));
					} else {
						temm.put("aroomname",
								ValidateUtil.toString(tem, "aroomname"));
						temm.put("aconnector",
								ValidateUtil.toString(tem, "aconnector"));
						temm.put("atermname",
								ValidateUtil.toString(tem, "atermname"));
						temm.put("aalias", ValidateUtil.toString(tem, "aalias"));

						temm1temm.put("aroomname", ValidateUtil.toString(tem1,
								"aroomname"));
						temm1temm.put("aconnector", ValidateUtil.toString(tem1,
								"aconnector"));
						temm1temm.put("atermname", ValidateUtil.toString(tem1,
								"atermname"));
						temm1temm
								.put("aalias", ValidateUtil.toString(tem1, "aalias"));
					}
				}

				// 共有属性
				String fiberNo = ValidateUtil.toString(tem, "fiberno");
				String csName = ValidateUtil.toString(tem, "csname");

				// The second row's fiber number and cable name go to the helper separately for
				// temm1temm.
				String fiberNo1 = ValidateUtil.toString(tem1, "fiberno");
				String csName1 = ValidateUtil.toString(tem1, "csname");

				temm.put("fiberindex", ValidateUtil.toString(tem,
						"fiberindex"));
				temm.put("fiberid", ValidateUtil.toString(tem, "fiberid"));

				temm1temm.put("fiberindex", ValidateUtil.toString(tem1,
						"fiberindex"));
				temm1temm.put("fiberid", ValidateUtil.toString(tem1, "fiberid"));

				temm.put("feedbacked", ValidateUtil.toString(tem, "feedbacked"));
				temm1temm.put("feedbacked", ValidateUtil.toString(tem1, "feedbacked"));

				// Both maps are marked as joined, so their Z lamps will use zfiberid.
				temm.put("rongjie", "1");
				temm1temm.put("rongjie", "1");

				// Example with pairs at 0, 2 and 4, where the pair at 2 has no connector: the
				// helper skips to 4, forQueryNextOpticRouteForDouble fills the Z ends from rows 4
				// and 5 and returns 4, and the loop's step makes 6.
				i = queryNextOpticRouteForDouble(i, li, tem, temm, fiberNo, csName, tem1,
						temm1temm, fiberNo1, csName1);
			}

			// The user name and the first map's feedbacked are written again after assembly,
			// overwriting any value a helper set.
			temm.put("username", getAgUser().getUser_Name());
			temm1temm.put("username", getAgUser().getUser_Name());
			temm.put("feedbacked", ValidateUtil.toString(tem, "feedbacked"));
			// Only temm's rongjie is checked, and it is always the same as temm1temm's because
			// both are set together.
			if ("1".equals(ValidateUtil.toString(temm
					.get("rongjie")))) {
				boll(temm,"a", ValidateUtil.toString(temm.get("fiberid")));
				boll(temm, "z", ValidateUtil.toString(temm.get("zfiberid")));

				boll(temm1temm,"a", ValidateUtil.toString(temm1temm.get("fiberid")));
				boll(temm1temm, "z",ValidateUtil.toString( temm1temm.get("zfiberid")));
			} else {
				boll(temm,"a", ValidateUtil.toString(temm.get("fiberid")));
				boll(temm, "z", ValidateUtil.toString(temm.get("fiberid")));

				boll(temm1temm,"a", ValidateUtil.toString(temm1temm.get("fiberid")));
				boll(temm1temm, "z", ValidateUtil.toString(temm1temm.get("fiberid")));
			}
			// Every pair sets the double flag to true.
			adapter.setIsDouble(true);// 设置是否为双纤

			// The two maps of a pair are appended one after the other, so adjacent list entries
			// belong together.
			data.add(temm);
			data.add(temm1temm);
		}
	}
	
	
	/**
	 * 端子亮灭灯方法
	 */
	public void boll(Map<String, Object> map,String flat, String fiberid) {
		// The lamp for the requested end starts blue and stays blue unless a matching feedback
		// entry is found.
		if ("a".equals(flat)) {
			map.put("aboll", "blue");// 灭
		} else {
			map.put("zboll", "blue");// 灭
		}
		// This local map shadows the Bundle field params and only forms the JSON sent as the param
		// value.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", "queryFeedBackDetailInfo");

		params.put("fiberid", fiberid);

		try {
			// A blocking post for each call; assembly calls this twice for every map it builds.
			String json = remote.doPost(HttpUtil.getAndroidQueryURL(this),
					"param", JsonUtil.toJson(params));
			// 端子签收状态
			if (json.equals("{total:0,list:[]}")) {
				// An exact empty reply string keeps the lamp blue; any other text is parsed below.
				if ("a".equals(flat)) {
					map.put("aboll", "blue");// 灭
				} else {
					map.put("zboll", "blue");// 灭
				}
			}

			// Parsing runs even for the empty reply, which gives an empty list and changes
			// nothing.
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jsonArraylist = jsonObject.getJSONArray("list");// 反馈返回list集合
			if (jsonArraylist.length() > 0) {
				// Each matching entry overwrites the colour, so the last entry for this end
				// decides: entries matching then not matching the connector give red.
				for (int j = 0; j < jsonArraylist.length(); j++) {
					JSONObject jsonObjectsub = jsonArraylist.getJSONObject(j);
					if ("a".equals(flat)) {
						// Entries for the other end are ignored, so an A query never touches
						// zboll.
						if (jsonObjectsub.optString("fbaztype").equals("a")) {
							// map.get returns null when the connector key is missing, and
							// equals(null) is false, so the lamp turns red.
							if (!jsonObjectsub.optString("fbcode").equals(
									map.get("aconnector"))) {
								map.put("aboll", "red");// 亮
							} else {
								map.put("aboll", "green");// 绿
							}
						}
					} else {
						if (jsonObjectsub.optString("fbaztype").equals("z")) {
							if (!jsonObjectsub.optString("fbcode").equals(
									map.get("zconnector"))) {
								map.put("zboll", "red");// 亮
							} else {
								map.put("zboll", "green");// 绿
							}
						}
					}
				}

			}
		} catch (Exception ex) {
			// Any failure, such as a network error, a null reply or text that is not JSON, shows
			// the message as a toast and leaves the lamp blue.
			ToastUtil.show(this, ex.getMessage());
		}
	}
	
}
