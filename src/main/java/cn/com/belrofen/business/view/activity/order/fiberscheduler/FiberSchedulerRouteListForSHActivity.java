/*
 * Loads the optic routes of one order page by page into a list and marks each route end with a
 * feedback colour. init wires the title bar, a refresh control and a ListView whose footer and
 * scroll listener belong to an AsyncLoadDataHandler, then starts the first load. doLoad queries
 * one page of route rows and turns them into route maps in the inherited data list, single routes
 * one row at a time and double routes two at a time. It then hands a snapshot of that list to the
 * adapter on the UI thread. A row carrying both connectors forms a route alone, while a row with
 * one connector opens a spliced route that is closed by the next later row that has a connector.
 * For every route end, boll posts a feedback query and stores blue, green or red in the route.
 */
package cn.com.belrofen.business.view.activity.order.fiberscheduler;

import android.os.Bundle;
import android.view.View;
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
 * Takes ps, data, remote, loadHandler, pageSize, loadDataRunnable, getAgUser and the title and
 * list views from its parent, and overrides init, onRestart and doLoad.
 */
public class FiberSchedulerRouteListForSHActivity extends FiberSchedulerRouteListActivity {

	/**
	 * Backs the list. doLoad replaces its rows wholesale, and each assembly pass sets whether it
	 * shows routes as single or paired.
	 */
	protected RouteListForSDAdapter adapter;

	/**
	 * Refresh control that is shown at start. Touching it goes to OrderRouteRefrushListener, which
	 * also receives refrush.
	 */
	public ProgressBar frush;
	/**
	 * Second progress bar, hidden at start and handed to the same refresh listener as frush.
	 */
	public ProgressBar refrush;

	/**
	 * doLoad sets this to the very Bundle held in ps, not a copy, so every key doLoad puts also
	 * lands in ps.
	 */
	private Bundle params = null;

	@Override
	protected void init() {
		// The title views are looked up inside gis_title, so their ids resolve within that layout
		// rather than across the whole screen.
		rl_title = (RelativeLayout) findViewById(R.id.gis_title);
		text_back = (TextView) rl_title.findViewById(R.id.imgvBack);
		imageSet = (ImageView) rl_title.findViewById(R.id.imgvLast);
		text_title = (TextView) rl_title.findViewById(R.id.textCenter);
		text_title.setText(R.string.gis_fs_route_info);
		imageSet.setVisibility(View.VISIBLE);
		// imageSet is made visible and given the home action, and text_back gets the back action.
		// Both react to touch events, not clicks.
		imageSet.setOnTouchListener(new HomeListener(FiberSchedulerRouteListForSHActivity.this));
		text_back.setOnTouchListener(new BackListener(FiberSchedulerRouteListForSHActivity.this));
		rl_title.setVisibility(View.VISIBLE);

		// Loading footer, inflated without a parent. The same view goes to the list footer and to
		// loadHandler.
		moreView = getLayoutInflater().inflate(R.layout.gis_resource_loading, null);

		LinearLayout ly = (LinearLayout) findViewById(R.id.gis_go_refrush);
		// Places the refresh container with margins taken from the inherited getHeight and
		// getWidth helpers, called with the fractions 0.6 and 0.8.
		RelativeLayout.LayoutParams pa = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		pa.topMargin = getHeight(0.6);
		pa.leftMargin = getWidth(0.8);
		ly.setLayoutParams(pa);

		frush = (ProgressBar) findViewById(R.id.gis_go_refrush_stop);
		refrush = (ProgressBar) findViewById(R.id.gis_go_refrush_start);

		// Each bar is looked up and guarded separately. At rest frush shows and refrush stays
		// gone.
		if (frush != null) {
			frush.setVisibility(View.VISIBLE);
		}

		if (refrush != null) {
			refrush.setVisibility(View.GONE);
		}

		listView = (ListView) findViewById(R.id.gis_go_list);
		// The footer is added before setAdapter, which older Android versions require. It is
		// passed isSelectable false, so it cannot be selected or clicked as a list item.
		listView.addFooterView(moreView, null, false);
		// The adapter gets its own list: doLoad hands it the rows on the UI thread.
		adapter = new RouteListForSDAdapter(new ArrayList<Map<String, Object>>(), FiberSchedulerRouteListForSHActivity.this);
		listView.setAdapter(adapter);
		// loadHandler holds the job runnable, the adapter, the footer and the page size. doLoad
		// reads the current start and page size back from it to build each query.
		loadHandler = new AsyncLoadDataHandler("fiberscheduler_order_list_thread", loadDataRunnable, adapter, moreView, 0, 0, pageSize);
		// Paging is driven by the handler's own scroll listener, not by code in this class.
		listView.setOnScrollListener(loadHandler.getAsyncLoadDataScrollListener());
		// Registered only after loadHandler exists. The refresh listener also receives the
		// launching Intent and this activity.
		frush.setOnTouchListener(new OrderRouteRefrushListener(frush, refrush, getIntent(), FiberSchedulerRouteListForSHActivity.this));
		// Starts the first page only after the adapter, handler and listeners are in place,
		// because doLoad uses both loadHandler and adapter.
		loadHandler.invokeJob();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void doLoad() {
		// From here on params and ps are one object, so the request keys below stay in ps between
		// pages and are rewritten on each load.
		params = ps;
		// The order is sent under ordercode, read from the code entry of ps. logicalcode is stored
		// again as a string.
		params.putString("ordercode", ValidateUtil.toString(ps.get("code")));
		params.putString("logicalcode", ValidateUtil.toString(ps.get("logicalcode")));
		params.putInt("start", loadHandler.getCurrentStart());
		// limit carries the end position, not a count. With start 20 and a page size of 10 it is
		// 30. The same two numbers go to remote.query as arguments.
		params.putInt("limit", loadHandler.getCurrentStart() + loadHandler.getPageSize());
		// Queries the fsorderopticroute_sh source with the bundle. The call can throw
		// InterruptedException, which is caught below.
		try {
			@SuppressWarnings("unchecked")
			PagedResult<Map<String, Object>> pagedResult_temp = remote.query(
					"fsorderopticroute_sh", "", 3, loadHandler.getCurrentStart(), loadHandler.getCurrentStart() + loadHandler.getPageSize(), params);
			// An empty or null page neither updates the total nor adds routes. The adapter is
			// still refreshed below, with a copy of the routes, on the UI thread, together with
			// the notice the list needs.
			if (null != pagedResult_temp && pagedResult_temp.getData().size() > 0) {
				loadHandler.setTotal(pagedResult_temp.getTotal());
				// Appends this page's routes to data without replacing anything, so routes from
				// earlier pages stay.
				assembleOpticRouteInfo(pagedResult_temp);
			}
			// data holds every route built so far across pages, so each snapshot also carries
			// earlier pages. Copying it keeps the adapter's list apart from later appends made on
			// this thread.
			final List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>(data);
			runOnUiThread(new Runnable() {
				public void run() {
					adapter.setListResult(rows);
					// notifyDataSetChanged runs after setListResult so that the list redraws from
					// the new rows.
					adapter.notifyDataSetChanged();
				}
			});
		} catch (InterruptedException e) {
			// Only InterruptedException is caught here. Any other exception from the query or the
			// assembly propagates out of doLoad.
			ToastUtil.show(FiberSchedulerRouteListForSHActivity.this, "获取数据失败，请重新获取!");
		}
	}

	/**
	 * 装配光纤路由信息
	 * 
	 * @param pagedResult
	 */
	private void assembleOpticRouteInfo(PagedResult<Map<String, Object>> pagedResult) {
		// Picks one assembly mode for the whole page from its first row. If that row's optictype
		// equals the single-fiber literal, rows are read one by one; otherwise they are read two
		// at a time. doLoad calls this only with a non-empty page, so list.get(0) has a row to
		// read.
		if (pagedResult.getData() != null) {
			List<Map<String, Object>> list = pagedResult.getData();
			boolean isSingle;
			if (list != null && list.get(0) != null && "单纤".equals(list.get(0).get("optictype"))) {
				isSingle = true;
			} else {
				isSingle = false;
			}
			if (isSingle) {
				assembleOpticRouteForSingle(list);
			} else {
				assembleOpticRouteForDouble(list);
			}
		}
	}

	/**
	 * 装配单纤光纤路由
	 * 
	 * @param list
	 */
	private void assembleOpticRouteForSingle(List<Map<String, Object>> list) {
		// Each pass builds one route. A spliced route consumes several rows, so the lookup moves i
		// to the closing row and the loop's i++ then starts after it.
		for (int i = 0; i < list.size(); i++) {
			Map<String, Object> item = list.get(i);
			Map<String, Object> route = new HashMap<String, Object>();
			route.put("logicalcode", ValidateUtil.toString(item, "logicalcode"));
			route.put("ordercode", ValidateUtil.toString(item, "ordercode"));
			route.put("optictype", ValidateUtil.toString(item, "optictype"));
			// Every route records the user name from getAgUser.
			route.put("username", this.getAgUser().getUser_Name());
			route.put("feedbacked", ValidateUtil.toString(item, "feedbacked"));
			// Routes default to unspliced. Only the one-connector branch below sets rongjie to 1.
			route.put("rongjie", "0");
			// Row with both connectors: the route is complete within this row and no later rows
			// are read.
			if (!"".equals(ValidateUtil.toString(item, "aconnector")) && !"".equals(ValidateUtil.toString(item, "zconnector"))) {
				// aconnector !== null && zconnector !== null
				if (ValidateUtil.toString(item, "aconnector").startsWith(ValidateUtil.toString(item, "aroomname"))) {
					route.put("aroomname", ValidateUtil.toString(item, "aroomname"));
					route = assembleOpticRouteByAisA(route, item);
				} else {
					// aroomname here is the row's z room. assembleOpticRouteByAisZ writes the same
					// value again along with the rest of the swapped fields.
					route.put("aroomname", ValidateUtil.toString(item, "zroomname"));
					route = assembleOpticRouteByAisZ(route, item);
				}
			} else {
				// Only one connector is filled, so this row supplies just the a end of a spliced
				// route. Its far end is looked up in later rows.
				if (!"".equals(ValidateUtil.toString(item, "aconnector"))) {
					// aconnector !== null
					if (ValidateUtil.toString(item, "aconnector").startsWith(ValidateUtil.toString(item, "aroomname"))) {
						route.put("aroomname", ValidateUtil.toString(item, "aroomname"));
						// The filled connector decides which side of the row becomes the route's a
						// end.
						route.put("aconnector", ValidateUtil.toString(item, "aconnector"));
						route.put("atermname", ValidateUtil.toString(item, "atermname"));
						route.put("aalias", ValidateUtil.toString(item, "aalias"));
					} else {
						route.put("aroomname", ValidateUtil.toString(item, "zroomname"));
						route.put("aconnector", ValidateUtil.toString(item, "zconnector"));
						route.put("atermname", ValidateUtil.toString(item, "ztermname"));
						route.put("aalias", ValidateUtil.toString(item, "zalias"));
					}
				} else {
					// zconnector !== null
					if (ValidateUtil.toString(item, "zconnector").startsWith(ValidateUtil.toString(item, "zroomname"))) {
						// aconnector is empty here. If zconnector begins with zroomname, the row's
						// z side becomes the route's a end; otherwise its a side is used.
						route.put("aroomname", ValidateUtil.toString(item, "zroomname"));
						route.put("aconnector", ValidateUtil.toString(item, "zconnector"));
						route.put("atermname", ValidateUtil.toString(item, "ztermname"));
						route.put("aalias", ValidateUtil.toString(item, "zalias"));
					} else {
						route.put("aroomname", ValidateUtil.toString(item, "aroomname"));
						route.put("aconnector", ValidateUtil.toString(item, "aconnector"));
						route.put("atermname", ValidateUtil.toString(item, "atermname"));
						route.put("aalias", ValidateUtil.toString(item, "aalias"));
					}
				}
				// These locals are passed to the lookup, which writes the z end, fiberno, csname
				// and zfiberid straight into route.
				String fiberno = ValidateUtil.toString(item, "fiberno");
				String csname = ValidateUtil.toString(item, "csname");
				// fiberid is the opening row's fiber, and boll checks the a end against it.
				route.put("fiberindex", ValidateUtil.toString(item, "fiberindex"));
				route.put("fiberid", ValidateUtil.toString(item, "fiberid"));
				// rongjie 1 marks a spliced route, so boll later checks the z end against zfiberid
				// from the closing row.
				route.put("rongjie", "1");
				// Example: row 0 has only an a connector, row 1 has none and row 2 has only a z
				// connector. From i 0 the lookup skips row 1, closes on row 2 and returns 2, and
				// i++ makes the next route start at row 3.
				i = queryNextOpticRoute(i, list, item, route, fiberno, csname);
			}
			// A spliced route checks its two ends against two fibers. An unspliced route checks
			// both ends against its single fiberid.
			if ("1".equals(ValidateUtil.toString(route.get("rongjie")))) {
				// 融接
				boll(route, "a", ValidateUtil.toString(route.get("fiberid")));
				boll(route, "z", ValidateUtil.toString(route.get("zfiberid")));
			} else {
				boll(route, "a", ValidateUtil.toString(route.get("fiberid")));
				boll(route, "z", ValidateUtil.toString(route.get("fiberid")));
			}
			// Set on every route of the page, each time with the same value, so after a page it
			// reflects that page's mode.
			adapter.setIsDouble(false);
			data.add(route);
		}
	}

	/**
	 * 查询双纤下一条光纤路由
	 * 
	 * @param index
	 * @param list
	 * @param item
	 * @param route
	 * @param fiberno
	 * @param csname
	 * @return
	 */
	private int queryNextOpticRouteForDouble(int index, List<Map<String, Object>> list, Map<String, Object> item, Map<String, Object> route, String fiberno, String csname,
			Map<String, Object> item_next, Map<String, Object> route_next, String fiberno_next, String csname_next) {
		// A row at index + 2 is needed to begin a closing pair. Without one, both routes keep no z
		// end and the caller's loop moves on by two.
		if (index + 2 >= list.size()) {
			return index;
		}
		// The pair at index + 2 and index + 3 closes both routes when row index + 2 has either
		// connector. A null or connector-less row index + 2 sends the search further on.
		if (list.get(index + 2) != null && !("".equals(ValidateUtil.toString(list.get(index + 2), "aconnector")) && "".equals(ValidateUtil.toString(list.get(index + 2), "zconnector")))) {
			// aconnector !== null
			if (!"".equals(ValidateUtil.toString(list.get(index + 2), "aconnector"))) {
				// 路由
				route.put("zconnector", ValidateUtil.toString(list.get(index + 2), "aconnector"));
				csname += "," + ValidateUtil.toString(list.get(index + 2), "csname");
				fiberno += "," + ValidateUtil.toString(list.get(index + 2), "fiberno");
				// 路由_next
				route_next.put("zconnector", ValidateUtil.toString(list.get(index + 3), "aconnector"));
				csname_next += "," + ValidateUtil.toString(list.get(index + 3), "csname");
				fiberno_next += "," + ValidateUtil.toString(list.get(index + 3), "fiberno");
				// Only row index + 2 decides the orientation. Row index + 3 is read with the same
				// side choice.
				if (ValidateUtil.toString(list.get(index + 2), "aconnector").startsWith(ValidateUtil.toString(list.get(index + 2), "aroomname"))) {
					route.put("zroomname", ValidateUtil.toString(list.get(index + 2), "aroomname"));
					route.put("ztermname", ValidateUtil.toString(list.get(index + 2), "atermname"));
					route.put("zalias", ValidateUtil.toString(list.get(index + 2), "aalias"));
					route.put("zconnector", ValidateUtil.toString(list.get(index + 2), "aconnector"));
					route_next.put("zroomname", ValidateUtil.toString(list.get(index + 3), "aroomname"));
					route_next.put("ztermname", ValidateUtil.toString(list.get(index + 3), "atermname"));
					route_next.put("zalias", ValidateUtil.toString(list.get(index + 3), "aalias"));
					route_next.put("zconnector", ValidateUtil.toString(list.get(index + 3), "aconnector"));
				} else {
					// Otherwise the z side of row index + 2 supplies the z end, and row index + 3
					// is read the same way.
					route.put("zroomname", ValidateUtil.toString(list.get(index + 2), "zroomname"));
					route.put("ztermname", ValidateUtil.toString(list.get(index + 2), "ztermname"));
					route.put("zalias", ValidateUtil.toString(list.get(index + 2), "zalias"));
					route.put("zconnector", ValidateUtil.toString(list.get(index + 2), "zconnector"));
					route_next.put("zroomname", ValidateUtil.toString(list.get(index + 3), "zroomname"));
					route_next.put("ztermname", ValidateUtil.toString(list.get(index + 3), "ztermname"));
					route_next.put("zalias", ValidateUtil.toString(list.get(index + 3), "zalias"));
					route_next.put("zconnector", ValidateUtil.toString(list.get(index + 3), "zconnector"));
				}
				// fiberno and csname are replaced by the closing rows' values, and zfiberid
				// records the closing fiber for the z-end check in boll.
				route.put("fiberno", ValidateUtil.toString(list.get(index + 2), "fiberno"));
				route.put("zfiberid", ValidateUtil.toString(list.get(index + 2), "fiberid"));
				route.put("csname", ValidateUtil.toString(list.get(index + 2), "csname"));
				route_next.put("fiberno", ValidateUtil.toString(list.get(index + 3), "fiberno"));
				route_next.put("zfiberid", ValidateUtil.toString(list.get(index + 3), "fiberid"));
				route_next.put("csname", ValidateUtil.toString(list.get(index + 3), "csname"));
				route.put("feedbacked", ValidateUtil.toString(list.get(index + 2), "feedbacked"));
				route_next.put("feedbacked", ValidateUtil.toString(list.get(index + 3), "feedbacked"));
			} else {
				// 路由
				route.put("zconnector", ValidateUtil.toString(list.get(index + 2), "zconnector"));
				csname += "," + ValidateUtil.toString(list.get(index + 2), "csname");
				fiberno += "," + ValidateUtil.toString(list.get(index + 2), "fiberno");
				// 路由_next
				route_next.put("zconnector", ValidateUtil.toString(list.get(index + 3), "zconnector"));
				csname_next += "," + ValidateUtil.toString(list.get(index + 3), "csname");
				fiberno_next += "," + ValidateUtil.toString(list.get(index + 3), "fiberno");
				if (ValidateUtil.toString(list.get(index + 2), "zconnector").startsWith(ValidateUtil.toString(list.get(index + 2), "zroomname"))) {
					route.put("zroomname", ValidateUtil.toString(list.get(index + 2), "zroomname"));
					route.put("ztermname", ValidateUtil.toString(list.get(index + 2), "ztermname"));
					route.put("zalias", ValidateUtil.toString(list.get(index + 2), "zalias"));
					route.put("zconnector", ValidateUtil.toString(list.get(index + 2), "zconnector"));
					route_next.put("zroomname", ValidateUtil.toString(list.get(index + 3), "zroomname"));
					route_next.put("ztermname", ValidateUtil.toString(list.get(index + 3), "ztermname"));
					route_next.put("zalias", ValidateUtil.toString(list.get(index + 3), "zalias"));
					route_next.put("zconnector", ValidateUtil.toString(list.get(index + 3), "zconnector"));
				} else {
					route.put("zroomname", ValidateUtil.toString(list.get(index + 2), "aroomname"));
					route.put("ztermname", ValidateUtil.toString(list.get(index + 2), "atermname"));
					route.put("zalias", ValidateUtil.toString(list.get(index + 2), "aalias"));
					route.put("zconnector", ValidateUtil.toString(list.get(index + 2), "aconnector"));
					route_next.put("zroomname", ValidateUtil.toString(list.get(index + 3), "aroomname"));
					route_next.put("ztermname", ValidateUtil.toString(list.get(index + 3), "atermname"));
					route_next.put("zalias", ValidateUtil.toString(list.get(index + 3), "aalias"));
					route_next.put("zconnector", ValidateUtil.toString(list.get(index + 3), "aconnector"));
				}
				route.put("fiberno", ValidateUtil.toString(list.get(index + 2), "fiberno"));
				route.put("zfiberid", ValidateUtil.toString(list.get(index + 2), "fiberid"));
				route.put("csname", ValidateUtil.toString(list.get(index + 2), "csname"));
				route_next.put("fiberno", ValidateUtil.toString(list.get(index + 3), "fiberno"));
				route_next.put("zfiberid", ValidateUtil.toString(list.get(index + 3), "fiberid"));
				route_next.put("csname", ValidateUtil.toString(list.get(index + 3), "csname"));
				route.put("feedbacked", ValidateUtil.toString(list.get(index + 2), "feedbacked"));
				route_next.put("feedbacked", ValidateUtil.toString(list.get(index + 3), "feedbacked"));
			}
			// the pair that closes the route has been consumed
			index = index + 2;
		} else {
			// aconnector === null && zconnector === null
			index = index + 4;
			// Row index + 2 had no connector, so the whole pair at index + 2 and index + 3 is
			// skipped. Scanning resumes at index + 4 and proceeds pair by pair.
			index = forQueryNextOpticRouteForDouble(index, list, item, route, csname, fiberno, item_next, route_next, csname_next, fiberno_next);
		}
		return index;
	}

	/**
	 * 查询单纤下一条光纤路由
	 * 
	 * @param index
	 * @param list
	 * @param item
	 * @param route
	 * @param fiberno
	 * @param csname
	 * @return
	 */
	private int queryNextOpticRoute(int index, List<Map<String, Object>> list, Map<String, Object> item, Map<String, Object> route, String fiberno, String csname) {
		// With no row after index, the route keeps only its a end. index comes back unchanged and
		// the loop simply moves on.
		if (index + 1 >= list.size()) {
			return index;
		}
		// 当下条光纤路由的aconnector === null && zconnector === null
		// 则再次查询下下条光纤路由，同理未找到，则再深入查询...
		if (list.get(index + 1) != null && !("".equals(ValidateUtil.toString(list.get(index + 1), "aconnector")) && "".equals(ValidateUtil.toString(list.get(index + 1), "zconnector")))) {
			// aconnector !== null
			if (!"".equals(ValidateUtil.toString(list.get(index + 1), "aconnector"))) {
				// The next row closes the route. A filled aconnector is first taken as the z
				// connector, and the orientation test just below may replace it.
				route.put("zconnector", ValidateUtil.toString(list.get(index + 1), "aconnector"));
				csname += "," + ValidateUtil.toString(list.get(index + 1), "csname");
				fiberno += "," + ValidateUtil.toString(list.get(index + 1), "fiberno");
				// If aconnector begins with aroomname, the closing row's a side becomes the
				// route's z end; otherwise its z side does.
				if (ValidateUtil.toString(list.get(index + 1), "aconnector").startsWith(ValidateUtil.toString(list.get(index + 1), "aroomname"))) {
					route.put("zroomname", ValidateUtil.toString(list.get(index + 1), "aroomname"));
					route.put("ztermname", ValidateUtil.toString(list.get(index + 1), "atermname"));
					route.put("zalias", ValidateUtil.toString(list.get(index + 1), "aalias"));
					route.put("zconnector", ValidateUtil.toString(list.get(index + 1), "aconnector"));
				} else {
					route.put("zroomname", ValidateUtil.toString(list.get(index + 1), "zroomname"));
					route.put("ztermname", ValidateUtil.toString(list.get(index + 1), "ztermname"));
					route.put("zalias", ValidateUtil.toString(list.get(index + 1), "zalias"));
					route.put("zconnector", ValidateUtil.toString(list.get(index + 1), "zconnector"));
				}
				// The route keeps the closing row's fiberno and csname, and zfiberid names the
				// fiber that boll checks for the z end.
				route.put("fiberno", ValidateUtil.toString(list.get(index + 1), "fiberno"));
				route.put("zfiberid", ValidateUtil.toString(list.get(index + 1), "fiberid"));
				route.put("csname", ValidateUtil.toString(list.get(index + 1), "csname"));
			} else {
				// zconnector !== null
				route.put("zconnector", ValidateUtil.toString(list.get(index + 1), "zconnector"));
				csname += "," + ValidateUtil.toString(list.get(index + 1), "csname");
				fiberno += "," + ValidateUtil.toString(list.get(index + 1), "fiberno");
				// aconnector is empty here. A zconnector that begins with zroomname makes the z
				// side the route's z end; otherwise the a side is used.
				if (ValidateUtil.toString(list.get(index + 1), "zconnector").startsWith(ValidateUtil.toString(list.get(index + 1), "zroomname"))) {
					route.put("zroomname", ValidateUtil.toString(list.get(index + 1), "zroomname"));
					route.put("ztermname", ValidateUtil.toString(list.get(index + 1), "ztermname"));
					route.put("zalias", ValidateUtil.toString(list.get(index + 1), "zalias"));
					route.put("zconnector", ValidateUtil.toString(list.get(index + 1), "zconnector"));
				} else {
					route.put("zroomname", ValidateUtil.toString(list.get(index + 1), "aroomname"));
					route.put("ztermname", ValidateUtil.toString(list.get(index + 1), "atermname"));
					route.put("zalias", ValidateUtil.toString(list.get(index + 1), "aalias"));
					route.put("zconnector", ValidateUtil.toString(list.get(index + 1), "aconnector"));
				}
				route.put("fiberno", ValidateUtil.toString(list.get(index + 1), "fiberno"));
				route.put("zfiberid", ValidateUtil.toString(list.get(index + 1), "fiberid"));
				route.put("csname", ValidateUtil.toString(list.get(index + 1), "csname"));
			}
			// the entry that closes the route has been consumed
			index = index + 1;
		} else {
			// aconnector === null && zconnector === null
			index = index + 2;
			// Row index + 1 is null or has no connector, so it is skipped and the scan continues
			// at index + 2.
			index = forQueryNextOpticRoute(index, list, item, route, csname, fiberno);
		}
		// The result is the index of the row that closed the route. A page that ends before a
		// closing row returns an index at or past its last row, and the route keeps no z end.
		return index;
	}

	/**
	 * 查询双纤下一条光纤路由
	 * 
	 * @param index
	 * @param list
	 * @param item
	 * @param route
	 * @param fiberno
	 * @param csname
	 */
	private int forQueryNextOpticRouteForDouble(int index, List<Map<String, Object>> list, Map<String, Object> item, Map<String, Object> route, String fiberno, String csname,
			Map<String, Object> item_next, Map<String, Object> route_next, String fiberno_next, String csname_next) {
		// The scan ran off the page while skipping pairs. The returned index is at or past the
		// end, so the caller's loop stops.
		if (index >= list.size()) {
			return index;
		}
		// A row with either connector at index closes the route together with its partner at index
		// + 1. The returned index is not advanced, because the caller's step of two then passes
		// the closing pair.
		if (list.get(index) != null && !("".equals(ValidateUtil.toString(list.get(index), "aconnector")) && "".equals(ValidateUtil.toString(list.get(index), "zconnector")))) {
			// aconnector !== null
			if (!"".equals(ValidateUtil.toString(list.get(index), "aconnector"))) {
				route.put("zconnector", ValidateUtil.toString(list.get(index), "aconnector"));
				csname += "," + ValidateUtil.toString(list.get(index), "csname");
				fiberno += "," + ValidateUtil.toString(list.get(index), "fiberno");
				// The partner route is closed from row index + 1, reading the same side that row
				// index decides.
				route_next.put("zconnector", ValidateUtil.toString(list.get(index + 1), "aconnector"));
				csname_next += "," + ValidateUtil.toString(list.get(index + 1), "csname");
				fiberno_next += "," + ValidateUtil.toString(list.get(index + 1), "fiberno");
				if (ValidateUtil.toString(list.get(index), "aconnector").startsWith(ValidateUtil.toString(list.get(index), "aroomname"))) {
					route.put("zroomname", ValidateUtil.toString(list.get(index), "aroomname"));
					route.put("ztermname", ValidateUtil.toString(list.get(index), "atermname"));
					route.put("zalias", ValidateUtil.toString(list.get(index), "aalias"));
					route.put("zconnector", ValidateUtil.toString(list.get(index), "aconnector"));
					route_next.put("zroomname", ValidateUtil.toString(list.get(index + 1), "aroomname"));
					route_next.put("ztermname", ValidateUtil.toString(list.get(index + 1), "atermname"));
					route_next.put("zalias", ValidateUtil.toString(list.get(index + 1), "aalias"));
					route_next.put("zconnector", ValidateUtil.toString(list.get(index + 1), "aconnector"));
				} else {
					route.put("zroomname", ValidateUtil.toString(list.get(index), "zroomname"));
					route.put("ztermname", ValidateUtil.toString(list.get(index), "ztermname"));
					route.put("zalias", ValidateUtil.toString(list.get(index), "zalias"));
					route.put("zconnector", ValidateUtil.toString(list.get(index), "zconnector"));
					route_next.put("zroomname", ValidateUtil.toString(list.get(index + 1), "zroomname"));
					route_next.put("ztermname", ValidateUtil.toString(list.get(index + 1), "ztermname"));
					route_next.put("zalias", ValidateUtil.toString(list.get(index + 1), "zalias"));
					route_next.put("zconnector", ValidateUtil.toString(list.get(index + 1), "zconnector"));
				}
				route.put("fiberno", ValidateUtil.toString(list.get(index), "fiberno"));
				route.put("zfiberid", ValidateUtil.toString(list.get(index), "fiberid"));
				route.put("csname", ValidateUtil.toString(list.get(index), "csname"));
				route_next.put("fiberno", ValidateUtil.toString(list.get(index + 1), "fiberno"));
				route_next.put("zfiberid", ValidateUtil.toString(list.get(index + 1), "fiberid"));
				route_next.put("csname", ValidateUtil.toString(list.get(index + 1), "csname"));
				route.put("feedbacked", ValidateUtil.toString(list.get(index), "feedbacked"));
				route_next.put("feedbacked", ValidateUtil.toString(list.get(index + 1), "feedbacked"));
			} else {
				// zconnector !== null
				route.put("zconnector", ValidateUtil.toString(list.get(index), "zconnector"));
				csname += "," + ValidateUtil.toString(list.get(index), "csname");
				fiberno += "," + ValidateUtil.toString(list.get(index), "fiberno");
				route_next.put("zconnector", ValidateUtil.toString(list.get(index + 1), "zconnector"));
				csname_next += "," + ValidateUtil.toString(list.get(index + 1), "csname");
				fiberno_next += "," + ValidateUtil.toString(list.get(index + 1), "fiberno");
				if (ValidateUtil.toString(list.get(index), "zconnector").startsWith(ValidateUtil.toString(list.get(index), "zroomname"))) {
					route.put("zroomname", ValidateUtil.toString(list.get(index), "zroomname"));
					route.put("ztermname", ValidateUtil.toString(list.get(index), "ztermname"));
					route.put("zalias", ValidateUtil.toString(list.get(index), "zalias"));
					route.put("zconnector", ValidateUtil.toString(list.get(index), "zconnector"));
					route_next.put("zroomname", ValidateUtil.toString(list.get(index + 1), "zroomname"));
					route_next.put("ztermname", ValidateUtil.toString(list.get(index + 1), "ztermname"));
					route_next.put("zalias", ValidateUtil.toString(list.get(index + 1), "zalias"));
					route_next.put("zconnector", ValidateUtil.toString(list.get(index + 1), "zconnector"));
				} else {
					route.put("zroomname", ValidateUtil.toString(list.get(index), "aroomname"));
					route.put("ztermname", ValidateUtil.toString(list.get(index), "atermname"));
					route.put("zalias", ValidateUtil.toString(list.get(index), "aalias"));
					route.put("zconnector", ValidateUtil.toString(list.get(index), "aconnector"));
					route_next.put("zroomname", ValidateUtil.toString(list.get(index + 1), "aroomname"));
					route_next.put("ztermname", ValidateUtil.toString(list.get(index + 1), "atermname"));
					route_next.put("zalias", ValidateUtil.toString(list.get(index + 1), "aalias"));
					route_next.put("zconnector", ValidateUtil.toString(list.get(index + 1), "aconnector"));
				}
				route.put("fiberno", ValidateUtil.toString(list.get(index), "fiberno"));
				route.put("zfiberid", ValidateUtil.toString(list.get(index), "fiberid"));
				route.put("csname", ValidateUtil.toString(list.get(index), "csname"));
				route_next.put("fiberno", ValidateUtil.toString(list.get(index + 1), "fiberno"));
				route_next.put("zfiberid", ValidateUtil.toString(list.get(index + 1), "fiberid"));
				route_next.put("csname", ValidateUtil.toString(list.get(index + 1), "csname"));
				route.put("feedbacked", ValidateUtil.toString(list.get(index), "feedbacked"));
				route_next.put("feedbacked", ValidateUtil.toString(list.get(index + 1), "feedbacked"));
			}
		} else {
			// aconnector === null && zconnector === null
			index = index + 2;
			// Skips this connector-less pair and tries the next one. Each skipped pair adds one
			// level of recursion.
			index = forQueryNextOpticRouteForDouble(index, list, item, route, fiberno, csname, item_next, route_next, fiberno_next, csname_next);
		}
		return index;
	}

	/**
	 * 查询单纤下一条光纤路由
	 * 
	 * @param index
	 * @param list
	 * @param item
	 * @param route
	 * @param fiberno
	 * @param csname
	 */
	private int forQueryNextOpticRoute(int index, List<Map<String, Object>> list, Map<String, Object> item, Map<String, Object> route, String fiberno, String csname) {
		// Past the last row without finding a closing row. The route keeps no z end, and the
		// returned index makes the caller's loop stop.
		if (index >= list.size()) {
			return index;
		}
		// Rows that are null or carry neither connector are passed over. The first row with either
		// connector closes the route, and its index is returned as is.
		if (list.get(index) != null && !("".equals(ValidateUtil.toString(list.get(index), "aconnector")) && "".equals(ValidateUtil.toString(list.get(index), "zconnector")))) {
			// aconnector !== null
			if (!"".equals(ValidateUtil.toString(list.get(index), "aconnector"))) {
				route.put("zconnector", ValidateUtil.toString(list.get(index), "aconnector"));
				// Same side choice as in queryNextOpticRoute: a connector that begins with its own
				// room name makes that side the route's z end.
				if (ValidateUtil.toString(list.get(index), "aconnector").startsWith(ValidateUtil.toString(list.get(index), "aroomname"))) {
					route.put("zroomname", ValidateUtil.toString(list.get(index), "aroomname"));
					route.put("ztermname", ValidateUtil.toString(list.get(index), "atermname"));
					route.put("zalias", ValidateUtil.toString(list.get(index), "aalias"));
					route.put("zconnector", ValidateUtil.toString(list.get(index), "aconnector"));
				} else {
					route.put("zroomname", ValidateUtil.toString(list.get(index), "zroomname"));
					route.put("ztermname", ValidateUtil.toString(list.get(index), "ztermname"));
					route.put("zalias", ValidateUtil.toString(list.get(index), "zalias"));
					route.put("zconnector", ValidateUtil.toString(list.get(index), "zconnector"));
				}
				csname += "," + ValidateUtil.toString(list.get(index), "csname");
				fiberno += "," + ValidateUtil.toString(list.get(index), "fiberno");
				route.put("fiberno", ValidateUtil.toString(list.get(index), "fiberno"));
				route.put("zfiberid", ValidateUtil.toString(list.get(index), "fiberid"));
				route.put("csname", ValidateUtil.toString(list.get(index), "csname"));
			} else {
				// zconnector !== null
				route.put("zconnector", ValidateUtil.toString(list.get(index), "zconnector"));
				csname += "," + ValidateUtil.toString(list.get(index), "csname");
				fiberno += "," + ValidateUtil.toString(list.get(index), "fiberno");
				if (ValidateUtil.toString(list.get(index), "zconnector").startsWith(ValidateUtil.toString(list.get(index), "zroomname"))) {
					route.put("zroomname", ValidateUtil.toString(list.get(index), "zroomname"));
					route.put("ztermname", ValidateUtil.toString(list.get(index), "ztermname"));
					route.put("zalias", ValidateUtil.toString(list.get(index), "zalias"));
					route.put("zconnector", ValidateUtil.toString(list.get(index), "zconnector"));
				} else {
					route.put("zroomname", ValidateUtil.toString(list.get(index), "aroomname"));
					route.put("ztermname", ValidateUtil.toString(list.get(index), "atermname"));
					route.put("zalias", ValidateUtil.toString(list.get(index), "aalias"));
					route.put("zconnector", ValidateUtil.toString(list.get(index), "aconnector"));
				}
				route.put("fiberno", ValidateUtil.toString(list.get(index), "fiberno"));
				route.put("zfiberid", ValidateUtil.toString(list.get(index), "fiberid"));
				route.put("csname", ValidateUtil.toString(list.get(index), "csname"));
			}
		} else {
			index = index + 1;
			// One level of recursion per skipped row, until a closing row or the end of the page.
			index = forQueryNextOpticRoute(index, list, item, route, fiberno, csname);
		}
		return index;
	}

	/**
	 * 装配a端为a端的光纤路由信息
	 * 
	 * @param route
	 * @param item
	 */
	private Map<String, Object> assembleOpticRouteByAisA(Map<String, Object> route, Map<String, Object> item) {
		// Copies the row as stored, with the a fields going to the route's a end and the z fields
		// to its z end.
		route.put("aroomname", ValidateUtil.toString(item, "aroomname"));
		route.put("zroomname", ValidateUtil.toString(item, "zroomname"));
		route.put("fiberindex", ValidateUtil.toString(item, "fiberindex"));
		route.put("fiberno", ValidateUtil.toString(item, "fiberno"));
		route.put("fiberid", ValidateUtil.toString(item, "fiberid"));
		route.put("csname", ValidateUtil.toString(item, "csname"));
		route.put("atermname", ValidateUtil.toString(item, "atermname"));
		route.put("ztermname", ValidateUtil.toString(item, "ztermname"));
		route.put("aalias", ValidateUtil.toString(item, "aalias"));
		route.put("zalias", ValidateUtil.toString(item, "zalias"));
		route.put("aconnector", ValidateUtil.toString(item, "aconnector"));
		route.put("zconnector", ValidateUtil.toString(item, "zconnector"));
		route.put("feedbacked", ValidateUtil.toString(item, "feedbacked"));
		return route;
	}

	/**
	 * 装配a端为z端的光纤路由信息
	 * 
	 * @param route
	 * @param item
	 */
	private Map<String, Object> assembleOpticRouteByAisZ(Map<String, Object> route, Map<String, Object> item) {
		// Swaps the rooms and terminal names between the ends, while the aliases, connectors and
		// fiber fields keep the row's own sides.
		route.put("aroomname", ValidateUtil.toString(item, "zroomname"));
		route.put("zroomname", ValidateUtil.toString(item, "aroomname"));
		route.put("fiberindex", ValidateUtil.toString(item, "fiberindex"));
		route.put("fiberno", ValidateUtil.toString(item, "fiberno"));
		route.put("fiberid", ValidateUtil.toString(item, "fiberid"));
		route.put("csname", ValidateUtil.toString(item, "csname"));
		route.put("atermname", ValidateUtil.toString(item, "ztermname"));
		route.put("ztermname", ValidateUtil.toString(item, "atermname"));
		route.put("aalias", ValidateUtil.toString(item, "aalias"));
		route.put("zalias", ValidateUtil.toString(item, "zalias"));
		route.put("aconnector", ValidateUtil.toString(item, "aconnector"));
		route.put("zconnector", ValidateUtil.toString(item, "zconnector"));
		route.put("feedbacked", ValidateUtil.toString(item, "feedbacked"));
		return route;
	}

	/**
	 * 装配光纤路由信息
	 * 
	 * @param route
	 * @param item
	 */
	private Map<String, Object> assembleOpticRouteByCommon(Map<String, Object> route, Map<String, Object> item) {
		route.put("zroomname", ValidateUtil.toString(item, "zroomname"));
		route.put("fiberindex", ValidateUtil.toString(item, "fiberindex"));
		route.put("fiberno", ValidateUtil.toString(item, "fiberno"));
		route.put("fiberid", ValidateUtil.toString(item, "fiberid"));
		route.put("csname", ValidateUtil.toString(item, "csname"));
		route.put("atermname", ValidateUtil.toString(item, "atermname"));
		route.put("ztermname", ValidateUtil.toString(item, "ztermname"));
		route.put("aalias", ValidateUtil.toString(item, "aalias"));
		route.put("zalias", ValidateUtil.toString(item, "zalias"));
		route.put("aconnector", ValidateUtil.toString(item, "aconnector"));
		route.put("zconnector", ValidateUtil.toString(item, "zconnector"));
		route.put("feedbacked", ValidateUtil.toString(item, "feedbacked"));
		return route;
	}

	/**
	 * 装配双纤光纤路由
	 * 
	 * @param list
	 */
	private void assembleOpticRouteForDouble(List<Map<String, Object>> list) {

		// Rows are consumed two at a time, the second read as the partner of the first, so the
		// page is expected to hold an even number of rows. The lookup helpers may move i further,
		// to the closing pair.
		for (int i = 0; i < list.size(); i = i + 2) {
			Map<String, Object> item = list.get(i);
			// item_next fills route_next in step with item. Every side choice below is made from
			// item and then applied to both routes.
			Map<String, Object> item_next = list.get(i + 1);
			Map<String, Object> route = new HashMap<String, Object>();
			Map<String, Object> route_next = new HashMap<String, Object>();
			route.put("logicalcode", ValidateUtil.toString(item, "logicalcode"));
			route.put("ordercode", ValidateUtil.toString(item, "ordercode"));
			route.put("optictype", ValidateUtil.toString(item, "optictype"));
			route.put("username", this.getAgUser().getUser_Name());
			route.put("feedbacked", ValidateUtil.toString(item, "feedbacked"));
			route_next.put("logicalcode", ValidateUtil.toString(item_next, "logicalcode"));
			route_next.put("ordercode", ValidateUtil.toString(item_next, "ordercode"));
			route_next.put("optictype", ValidateUtil.toString(item_next, "optictype"));
			route_next.put("username", this.getAgUser().getUser_Name());
			// This first value comes from item, but both branches below rewrite route_next's
			// feedbacked, from item_next or from its closing row.
			route_next.put("feedbacked", ValidateUtil.toString(item, "feedbacked"));
			route.put("rongjie", "0");
			route_next.put("rongjie", "0");
			// Both connectors are present on item, so each route of the pair is complete in its
			// own row and no later rows are read.
			if (!"".equals(ValidateUtil.toString(item, "aconnector")) && !"".equals(ValidateUtil.toString(item, "zconnector"))) {
				// aconnector !== null && zconnector !== null
				if (ValidateUtil.toString(item, "aconnector").startsWith(ValidateUtil.toString(item, "aroomname"))) {
					// Both routes are copied as stored, each from its own row.
					route = assembleOpticRouteByAisA(route, item);
					route_next = assembleOpticRouteByAisA(route_next, item_next);
				} else {
					// Both routes are swapped from their own rows, based on item's side test
					// alone.
					route = assembleOpticRouteByAisZ(route, item);
					route_next = assembleOpticRouteByAisZ(route_next, item_next);
				}
			} else {
				if (!"".equals(ValidateUtil.toString(item, "aconnector"))) {
					// aconnector !== null
					if (ValidateUtil.toString(item, "aconnector").startsWith(ValidateUtil.toString(list.get(i), "aroomname"))) {
						route.put("aroomname", ValidateUtil.toString(item, "aroomname"));
						route.put("aconnector", ValidateUtil.toString(item, "aconnector"));
						route.put("atermname", ValidateUtil.toString(item, "atermname"));
						route.put("aalias", ValidateUtil.toString(item, "aalias"));
						route_next.put("aroomname", ValidateUtil.toString(item_next, "aroomname"));
						route_next.put("aconnector", ValidateUtil.toString(item_next, "aconnector"));
						route_next.put("atermname", ValidateUtil.toString(item_next, "atermname"));
						route_next.put("aalias", ValidateUtil.toString(item_next, "aalias"));
					} else {
						route.put("aroomname", ValidateUtil.toString(item, "zroomname"));
						route.put("aconnector", ValidateUtil.toString(item, "zconnector"));
						route.put("atermname", ValidateUtil.toString(item, "ztermname"));
						route.put("aalias", ValidateUtil.toString(item, "zalias"));
						route_next.put("aroomname", ValidateUtil.toString(item_next, "zroomname"));
						route_next.put("aconnector", ValidateUtil.toString(item_next, "zconnector"));
						route_next.put("atermname", ValidateUtil.toString(item_next, "ztermname"));
						route_next.put("aalias", ValidateUtil.toString(item_next, "zalias"));
					}
				} else {
					// zconnector !== null
					if (ValidateUtil.toString(item, "zconnector").startsWith(ValidateUtil.toString(item, "zroomname"))) {
						route.put("aroomname", ValidateUtil.toString(item, "zroomname"));
						route.put("aconnector", ValidateUtil.toString(item, "zconnector"));
						route.put("atermname", ValidateUtil.toString(item, "ztermname"));
						route.put("aalias", ValidateUtil.toString(item, "zalias"));
						route_next.put("aroomname", ValidateUtil.toString(item_next, "zroomname"));
						route_next.put("aconnector", ValidateUtil.toString(item_next, "zconnector"));
						route_next.put("atermname", ValidateUtil.toString(item_next, "ztermname"));
						route_next.put("aalias", ValidateUtil.toString(item_next, "zalias"));
					} else {
						route.put("aroomname", ValidateUtil.toString(item, "aroomname"));
						route.put("aconnector", ValidateUtil.toString(item, "aconnector"));
						route.put("atermname", ValidateUtil.toString(item, "atermname"));
						route.put("aalias", ValidateUtil.toString(item, "aalias"));
						route_next.put("aroomname", ValidateUtil.toString(item_next, "aroomname"));
						route_next.put("aconnector", ValidateUtil.toString(item_next, "aconnector"));
						route_next.put("atermname", ValidateUtil.toString(item_next, "atermname"));
						route_next.put("aalias", ValidateUtil.toString(item_next, "aalias"));
					}
				}
				// Locals handed to the pair lookup, which writes the closing values straight into
				// route and route_next.
				String fiberno = ValidateUtil.toString(item, "fiberno");
				String csname = ValidateUtil.toString(item, "csname");
				String fiberno_next = ValidateUtil.toString(item_next, "fiberno");
				String csname_next = ValidateUtil.toString(item_next, "csname");
				// fiberindex and fiberid come from each route's own opening row.
				route.put("fiberindex", ValidateUtil.toString(item, "fiberindex"));
				route.put("fiberid", ValidateUtil.toString(item, "fiberid"));
				route_next.put("fiberindex", ValidateUtil.toString(item_next, "fiberindex"));
				route_next.put("fiberid", ValidateUtil.toString(item_next, "fiberid"));
				route.put("feedbacked", ValidateUtil.toString(item, "feedbacked"));
				route_next.put("feedbacked", ValidateUtil.toString(item_next, "feedbacked"));
				// Both routes of the pair are marked spliced, so boll checks their z ends against
				// the closing rows' fibers.
				route.put("rongjie", "1");
				route_next.put("rongjie", "1");
				// Example: rows 0-1 open the pair, rows 2-3 have no connectors and rows 4-5 close
				// it. The lookup skips rows 2-3, closes on rows 4-5 and returns 4, and the loop's
				// step of two makes the next pair start at row 6.
				i = queryNextOpticRouteForDouble(i, list, item, route, fiberno, csname, item_next, route_next, fiberno_next, csname_next);
			}
			route.put("username", this.getAgUser().getUser_Name());
			route_next.put("username", this.getAgUser().getUser_Name());
			// Puts item's feedbacked back on route after the lookup. route therefore shows the
			// opening row's value, while route_next keeps any value its closing row wrote.
			route.put("feedbacked", ValidateUtil.toString(item, "feedbacked"));

			// A single rongjie test on route decides the check for both routes, since they are
			// always marked together.
			if ("1".equals(ValidateUtil.toString(route.get("rongjie")))) {
				// 融接
				boll(route, "a", ValidateUtil.toString(route.get("fiberid")));
				boll(route, "z", ValidateUtil.toString(route.get("zfiberid")));
				boll(route_next, "a", ValidateUtil.toString(route_next.get("fiberid")));
				boll(route_next, "z", ValidateUtil.toString(route_next.get("zfiberid")));
			} else {
				boll(route, "a", ValidateUtil.toString(route.get("fiberid")));
				boll(route, "z", ValidateUtil.toString(route.get("fiberid")));
				boll(route_next, "a", ValidateUtil.toString(route_next.get("fiberid")));
				boll(route_next, "z", ValidateUtil.toString(route_next.get("fiberid")));
			}
			// Marks the adapter for paired display, then appends the two routes in order, route
			// first.
			adapter.setIsDouble(true);
			data.add(route);
			data.add(route_next);
		}
	}

	/**
	 * Colours one end of a route. The end starts blue; a feedback record for that end turns it
	 * green when its fbcode equals the route's connector on that side, and red when it differs.
	 * type "a" selects the a end and any other value the z end. Each call makes one synchronous
	 * request, so a single route costs two requests and a pair four.
	 */
	public void boll(Map<String, Object> route, String type, String fiberid) {

		if ("a".equals(type)) {
			route.put("aboll", "blue");
		} else {
			route.put("zboll", "blue");
		}
		// Request body: the query type and the fiber id, sent as JSON under the name param.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("type", "queryFeedBackDetailInfo");
		map.put("fiberid", fiberid);
		try {
			// The URL comes from HttpUtil for this activity, and the call returns the reply text.
			String result = remote.doPost(HttpUtil.getAndroidQueryURL(FiberSchedulerRouteListForSHActivity.this), "param", JsonUtil.toJson(map));
			// An exact match of this text sets blue, which the end already is. The reply is parsed
			// below in either case.
			if (result.equals("{total:0,list:[]}")) {
				if ("a".equals(type)) {
					route.put("aboll", "blue");
				} else {
					route.put("zboll", "blue");
				}
			}
			// A null reply, a reply that is not JSON, or one without a list lands in the catch
			// block, so the end stays blue.
			JSONObject json = new JSONObject(result);
			JSONArray json_return = json.getJSONArray("list");
			if (json_return.length() > 0) {
				// Every record is visited with no early exit, so when several records match the
				// same end, the last one decides between green and red. Records for the other end
				// are ignored.
				for (int j = 0; j < json_return.length(); j++) {
					JSONObject object = json_return.getJSONObject(j);
					if ("a".equals(type)) {
						// optString returns an empty string for a missing fbaztype, so such a
						// record matches neither end.
						if (object.optString("fbaztype").equals("a")) {
							// route.get returns the stored connector. An end with no stored
							// connector never equals fbcode, so it turns red when a matching
							// record exists.
							if (!object.optString("fbcode").equals(route.get("aconnector"))) {
								route.put("aboll", "red");
							} else {
								route.put("aboll", "green");
							}
						}
					} else {
						if (object.optString("fbaztype").equals("z")) {
							if (!object.optString("fbcode").equals(route.get("zconnector"))) {
								route.put("zboll", "red");
							} else {
								route.put("zboll", "green");
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Any failure shows a toast with the exception message, and the colour set at the top
			// stays.
			ToastUtil.show(FiberSchedulerRouteListForSHActivity.this, e.getMessage());
		}
	}
}
