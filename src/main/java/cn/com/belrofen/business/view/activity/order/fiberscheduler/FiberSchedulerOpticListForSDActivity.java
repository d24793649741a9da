/*
 * A variant of the optical route list that loads rows through remote.query with paging arguments
 * instead of a posted JSON query. init repeats the parent's wiring, except that a tap opens
 * FiberSchedulerRouteListForSDActivity. doLoad runs through the inherited loadDataRunnable. It
 * writes the order code and the current start and limit into the extras, queries, sets the
 * handler's total and maps each row as the parent does, also keeping needsch and reading the type
 * from optictype.
 */
package cn.com.belrofen.business.view.activity.order.fiberscheduler;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belrofen.business.adapter.order.fiberscheduler.OpticListAdapter;
import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.listener.common.HomeListener;
import cn.com.belrofen.business.listener.order.fiberscheduler.FSOrderListItemListener;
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

public class FiberSchedulerOpticListForSDActivity extends FiberSchedulerOpticListActivity{
	/**
	 * Assigned ps in doLoad, so it then refers to the same Bundle object.
	 */
	private Bundle parames=null;
	protected void init(){
		rl_title = (RelativeLayout) this.findViewById(R.id.gis_title);
		text_back = (TextView) rl_title.findViewById(R.id.imgvBack);
		imageSet= (ImageView) rl_title.findViewById(R.id.imgvLast);
		text_title = (TextView) rl_title.findViewById(R.id.textCenter);
		text_title.setText(R.string.gis_fs_optic_info);
		imageSet.setVisibility(View.VISIBLE);
		imageSet.setOnTouchListener(new HomeListener(this));
		text_back.setOnTouchListener(new BackListener(this));//返回
		rl_title.setVisibility(View.VISIBLE);
		moreView = this.getLayoutInflater().inflate(R.layout.gis_resource_loading, null);
		listView = (ListView) findViewById(R.id.gis_go_list);
		listView.addFooterView(moreView, null, false);
		adapter = new OpticListAdapter(data,this);
		listView.setAdapter(adapter);
		// 加载数据处理器
		loadHandler = new AsyncLoadDataHandler("fiberscheduler_order_list_thread", loadDataRunnable, adapter, moreView, 0, 0, pageSize);
		// 设置滚动监听器给ListView，使得滚动的情况下也可以自动加载数据
		listView.setOnScrollListener(loadHandler.getAsyncLoadDataScrollListener());
		//跳转到光路详情Activity
		listView.setOnItemClickListener(new FSOrderListItemListener(this, FiberSchedulerRouteListForSDActivity.class.getName(), data));
		// 开始加载数据
		loadHandler.invokeJob();
	}
	/**
	 * 加载数据使用的方法
	 */
	protected void doLoad() {
		// The puts below change ps itself, and each load overwrites the previous start and limit.
		parames = ps;
		Map<String, Object> map = new HashMap<String, Object>();
		String orderCode = ValidateUtil.toString(ps.get("code"));//工单编码
		String ordertypecnname = ValidateUtil.toString(ps.get("ordertypecnname"));//工单类型
		String sp_title =ValidateUtil.toString(ps.get("title")) ;
		parames.putString("ordercode", orderCode);
		parames.putInt("start", loadHandler.getCurrentStart());
		// limit is start plus page size, not the page size alone: start 20 with page size 20 gives
		// 40. The same pair is passed to query as separate arguments.
		parames.putInt("limit", loadHandler.getCurrentStart()+loadHandler.getPageSize());
		Object[] param = new Object[2];
		param[0] = "param";
		param[1] = JsonUtil.toJson(map);
		try {
			// A null result skips the total and the rows, but setListResult below still runs.
			PagedResult result = this.remote.query("fsorderoptic_sd","",3,loadHandler.getCurrentStart(),loadHandler.getCurrentStart()+loadHandler.getPageSize(),parames);
			if(result != null){
				loadHandler.setTotal(result.getTotal());
				List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
				for(int i =0; i<result.getData().size();i++){
					// Rows come back as raw maps, so this cast is unchecked.
					Map m = (Map) result.getData().get(i);
					String aroom = "",zroom = "";
					aroom = toString(m.get("asite"));
					zroom = toString(m.get("zsite"));
					if(aroom.equals(""))
						aroom = toString(m.get("aroom"));
					if(zroom.equals(""))
						zroom = toString(m.get("zroom"));
					
					Map<String,Object> item = new HashMap<String,Object>();
					item.put("logicalcode", toString(m.get("logicalcode")));
					item.put("type", toString(m.get("optictype")));
					item.put("asite",aroom);//A站点名称
					item.put("zsite",zroom);//Z站点名称
					item.put("aroom", toString(m.get("aroom")));//A机房名称
					item.put("zroom", toString(m.get("zroom")));//Z机房名称
					//判断业务类型，给予名称
					item.put("object_type", "site");
					item.put("ordercode",orderCode);
					item.put("needsch",toString(m.get("needsch")));
					if(ordertypecnname.indexOf("传输系统")>=0){//若为传输系统
						item.put("standardname","标签:"+toString(m.get("tsname"))+"  "+aroom+"-"+zroom);
					}else if(ordertypecnname.indexOf("裸纤业务")>=0){//若为裸纤业务
						item.put("standardname","标签:"+toString(m.get("usedfor"))+","+toString(m.get("logicalcode")));
					}else if(ordertypecnname.indexOf("业务光路")>=0){//若为业务光路
						// A null twosidename becomes an empty string before joining, so title "S"
						// gives "S,".
						item.put("standardname",sp_title + ","+(m.get("twosidename")==null?"":ValidateUtil.toString(m.get("twosidename"))));
					}
					page.add(item);
				}
				// The page joins the adapter's list on the UI thread, together with the notice
				// the list needs.
				showRows(data, page, adapter);
			}
			// Runs after any query that did not throw, passing the data list the adapter was built
			// with.
			adapter.setListResult(data);
		} catch (InterruptedException e) {
			// Only InterruptedException is caught here; on it a toast is shown and neither the
			// total nor the rows change.
			ToastUtil.show(this, "获取数据失败，请重新获取!");
		}
	}
}
