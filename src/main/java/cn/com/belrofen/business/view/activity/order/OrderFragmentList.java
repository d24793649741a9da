/*
 * Lists the work orders of one status tab, loading 20 at a time into a list that the base fragment
 * pages through. loadData runs doLoadData, which builds the query from the signed-in account and
 * the tab's type and status. It fills currentUpdate with the order codes found locally. It then
 * fills currentList and total either from the local AG_ORDER table or from the remote agorder
 * query. The choice between the two depends on ordermodel and the tab's isdownload extra.
 * setListAdapter sets ordermodel from the app properties and gives the adapter the shared
 * currentUpdate map. The search button resets paging and refreshes, so the next load uses the
 * typed filter.
 */
package cn.com.belrofen.business.view.activity.order;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;

import cn.com.belrofen.business.adapter.order.OrderListAdapter;
import cn.com.belrofen.business.service.order.OrderResourceService;
import cn.com.belrofen.business.util.Crypt;
import cn.com.belrofen.business.util.HttpUtil;
import cn.com.belrofen.business.util.PageInfo;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.model.common.PagedResult;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.fragment.BaseListFragment;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.vpipe.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class OrderFragmentList extends BaseListFragment{
	
	/**
	 * Tab extras built by OrderFragmentTabActivity, read here for type, status and isdownload.
	 */
	public Bundle ps;
	private OrderResourceService service;
	/**当前列表更新信息*/
	public HashMap<String , Object> currentUpdate=new HashMap<String, Object>();
	/**分页列表**/
	private List<Map<String, Object>> currentList=new ArrayList<Map<String, Object>>();
	/**
	 * False until setListAdapter reads the inetgeo.ordermodel property.
	 */
	public boolean ordermodel=false;
	
	public boolean isdownload;
	private String msg = "";
	private EditText etName;
	
	public OrderFragmentList(Bundle ps){
		this.ps=ps;
	}
	
	@Override
	public int setLayoutId() {
		return R.layout.gis_order_list;
	}

	@Override
	public void initView() {
		etName = (EditText)contentView.findViewById(R.id.gis_cs_input);
		Button btn_submit = (Button)contentView.findViewById(R.id.gis_gol_btn_search);
		btn_submit.setOnTouchListener(new BaseOnTouchListener(act){
			@Override
			public boolean onTouch(View v, MotionEvent event, PageActivity activity)
					throws Exception {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					v.setBackgroundResource(R.drawable.btn_blue_n_1);
					break;
				case MotionEvent.ACTION_UP:
					v.setBackgroundResource(R.drawable.btn_blue_n);
					// Resets paging to start 0, page size 20 and total 0, and clears the shown
					// rows. onRefresh then reloads from the first page with the current search
					// text.
					pageInfo = new PageInfo();
					data.clear();
					pageInfo.setCurrentStart(0);
					pageInfo.setPageSize(20);
					pageInfo.setTotal(0);
					listView.setFootviewVisible(0);
					listView.onRefresh();
					break;
				}
				return true;
				}
		});
	}

	@Override
	public List<Map<String, Object>> loadData() {
		doLoadData();
		return currentList;
	}

	@Override
	public BaseAdapter setListAdapter() {
		// The raw property value goes through Crypt.getProperty before being read as a boolean.
		ordermodel=ValidateUtil.toBoolean(Crypt.getProperty(ValidateUtil.toString(HttpUtil.openProperties(getActivity()).get("inetgeo.ordermodel"))));
		@SuppressWarnings("unchecked")
		OrderListAdapter adapter=new OrderListAdapter(data,(PageActivity) getActivity(),currentUpdate,ordermodel,isdownload,ValidateUtil.toInt(ps.get("status")));
		return adapter;
	}

	@Override
	public AdapterView.OnItemClickListener setOnItemClickListener() {
		return null;
	}
    
	private void doLoadData(){
		service=serviceFactory.getOrderResourceService();//创建本地数据库操作实例
		//完成查询条件封装
		Bundle params=makeBundleParams("acceptedaccount",getAgUser().getUser_Account(),"type",ValidateUtil.toInt(ps.get("type")), 
				"status",ValidateUtil.toInt(ps.get("status")));
		//用于查询更新标识用
		currentUpdate.putAll(currentUpdate(params));
		// With ordermodel true, the online query runs only when isdownload is present and false,
		// and an absent or true isdownload goes offline. With ordermodel false, the offline query
		// runs only when isdownload is present and true, and everything else goes online. For
		// example, ordermodel false with no isdownload queries the server.
		if(this.ordermodel){
			if(!ValidateUtil.empty(ps.get("isdownload"))&&!ps.getBoolean("isdownload",false)){//在线
				if(!ps.getBoolean("isdownload")){
					onlinkAccessOrder(params);
				}
			}else{//离线
				offlineAccessOrder(params);
			}
		}else{
			if(!ValidateUtil.empty(ps.get("isdownload"))&&ps.getBoolean("isdownload",false)){//离线
				if(ps.getBoolean("isdownload")){
					offlineAccessOrder(params);
				}
			}else{//在线
				onlinkAccessOrder(params);
			}
		} 
		// The start moves on by 20 after every load, e.g. 0, then 20, then 40.
		pageInfo.setCurrentStart(pageInfo.getCurrentStart()+20);
		pageInfo.setTotal(total);
	}
	
	/**
	 * 离线工单
	 * */
	private void offlineAccessOrder(Bundle params){
		// Counts all local rows matching the account, type and status, while the query below
		// fetches only the current page.
		total=service.queryTableCount("AG_ORDER", params);//该任务下总记录数
		if(currentList==null)
			currentList=new ArrayList<Map<String,Object>>();
		currentList = service.query("AG_ORDER", pageInfo.getPageSize(), pageInfo.getCurrentStart(), params);//该任务下的工单列表
		// An empty local table falls back to the online query, which replaces currentList and
		// total when it returns a result.
		if(total==0){
			onlinkAccessOrder(params);//切换到在线
		}
		if(data.size()==0){
			msg="【离线模式】"+ "您当前没有需要处理的"+message(ValidateUtil.toInt(ps.get("status"))) + "工单或请确认您是否已下载"+message(ValidateUtil.toInt(ps.get("status"))) + "工单！";
		}
	}
	
	/**
	 * 在线工单
	 * */
	private void onlinkAccessOrder(Bundle params){
		try {
			// The text in the search box is passed as the query filter. The first load starts before
			// initView has looked the box up.
			PagedResult result=remote.query("agorder", act.toString(((EditText)contentView.findViewById(R.id.gis_cs_input)).getText()), pageInfo.getCurrentStart(),pageInfo.getPageSize(), params);
			// A null result leaves currentList and total as the previous load left them.
			if(result!=null){
				total=result.getTotal();
				if(currentList==null)
					currentList=new ArrayList<Map<String,Object>>();
				currentList=result.getData();
			}
		} catch (InterruptedException e) {
			msg="网络连接错误:"+e.getMessage();
		}
	}
	

	/**
	 * 标记是否有更新
	 * */
	private HashMap<String, Object> currentUpdate(Bundle params) {
		// Reads every matching local row with no paging. For example, rows with order codes A1 and
		// B2 give {A1=2, B2=2}.
		List<Map<String, Object>> list=service.query("AG_ORDER", params);
		HashMap<String, Object> book=new HashMap<String, Object>();
		for(Map<String, Object> map:list){
			for(String key:map.keySet()){
				if("ordercode".equals(key)){
					book.put(ValidateUtil.toString(map.get(key)), Integer.valueOf(2));
				}
			}
		}
		return book;
	}
	
	/**
	 * Turns status 1, 2 or 3 into its Chinese label. Any other value gives an empty string.
	 */
	public String message(int status){
		String messages="";
		if(status==1){
			messages="未核查";
		}else if(status==2){
			messages="待审核";
		}else if(status==3){
			messages="已审核";
		}
		return messages;
	}

	@Override
	public String getMessage() {
		// Rebuilds msg on every call, replacing any text the offline or online paths set.
		msg="您当前没有需要处理的"+message(ValidateUtil.toInt(ps.get("status")))+"工单";
		return msg;
	}
}
