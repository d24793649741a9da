/*
 * Shows the detail page for one network resource record and, for fiber records, works out the
 * fiber's end points and connector codes before the page is built. init reads the resource-type
 * row named by the resourcetypeid extra and adds shortcut entries for the cablesection_sh,
 * fiber_sh and site_sh types. It then packs the extras and type info into a parameter Bundle,
 * which is also kept in the static field b. For fiber_sh, the remote lookups in assembleFiberInfo
 * run first and add their results to that Bundle; AutoCreateDetail then fills the item list, and
 * loadLinkRes fills the related-links list from the same static Bundle. Other types build the page
 * at once. assembleFiberInfo runs setAZForFiber, setAZConnectorForFiber and setOpticForFiber in
 * turn on one shared map, and the isneedcheckz flag raised by setAZForFiber chooses between
 * resetAZForFiber, which rebuilds the ends from the fuse-fiber chain, and assembleAZConnector,
 * which only tidies names and codes.
 */
package cn.com.belrofen.business.view.activity.resdisplay.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.belrofen.business.listener.resdispaly.ResourceDetailArrivedSitebySiteListener;
import cn.com.belrofen.business.listener.resdispaly.ResourceDetailFailLocateListener;
import cn.com.belrofen.business.listener.resdispaly.ResourceDetailFiberFeedBackListener;
import cn.com.belrofen.business.service.common.ResourceQueryService;
import cn.com.belrofen.business.util.BundleUtil;
import cn.com.belrofen.business.util.JsonUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.model.common.PagedResult;
import cn.com.belrofen.frame.auto.detail.AutoCreateDetail;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.fragment.BaseFragment;
import cn.com.belrofen.vpipe.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Lint's ValidFragment check is silenced because the fragment receives its extras through a
 * constructor argument rather than through a no-argument constructor.
 */
@SuppressLint("ValidFragment")
public class ResourceDetailFragment extends BaseFragment {
	/**
	 * Extras passed at construction. init and the link loaders read resourcetypeid, id,
	 * resourceinfo, ordertype and the other keys from it, and its entries are put into both the
	 * parameter Bundle and the Intent handed to the shortcut listeners.
	 */
	public Bundle extras;
	public LinearLayout linear_item;
	public LinearLayout linear_link;
	public LinearLayout linear_btn;
	public LinearLayout linear_btn_fiberfb;
	public View faillocateview;
	/**
	 * Assigned from serviceFactory at the start of init; getResourceType queries through it, so it
	 * must be set before that call.
	 */
	private ResourceQueryService resourceQueryService;
	/**
	 * Resource-type row returned by getResourceType. Its resource_type value picks the shortcut
	 * entries and the fiber path, and its id becomes the resourcetypeid parameter.
	 */
	private  Map<String, Object> resourceInfo=new HashMap<String, Object>();
	/**
	 * Parameter Bundle built by the most recent init. It is static, so all instances share it and
	 * each later init replaces it. loadLinkRes and loadLinkRunnable read this field, not init's
	 * local variable of the same name.
	 */
	static Bundle b;
	/**
	 * Map returned by AutoCreateDetail.autoCreateDetail, passed on to autoCreateLink when the
	 * related links are built.
	 */
	Map<String,Object> resource=new HashMap<String,Object>(); 
	/**
	 * Raised by setAZForFiber when any returned terminal row has termtype 89; assembleFiberInfo
	 * then sends the map to resetAZForFiber instead of assembleAZConnector.
	 */
	boolean isneedcheckz=false;
	public ResourceDetailFragment(Bundle extras){
		this.extras=extras;
	}
	@Override
	public int setLayoutId() {
		return R.layout.gis_resource_detail;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		// The service must be in place before getResourceType below, which queries through it.
		resourceQueryService=serviceFactory.getResourceQueryService();
		// resourcetypeid from the extras is the key of the AG_RESOURCETYPE row looked up next.
		int resourcetypeid=ValidateUtil.toInt(extras.get("resourcetypeid"));
		// One Intent carrying the extras is passed to every shortcut listener created below; the
		// type extra added later is written into this same Intent object.
		Intent it=new Intent();
		it.putExtras(extras);
		resourceInfo=this.getResourceType(resourcetypeid);
		ScrollView scroll=(ScrollView)contentView.findViewById(R.id.gis_rd_scroll);
		
		scroll.setLayoutParams(PageActivity.params);
		
		linear_item=(LinearLayout) contentView.findViewById(R.id.gis_list_item);
		linear_link=(LinearLayout) contentView.findViewById(R.id.gis_rd_list_link);
		faillocateview=contentView.findViewById(R.id.gis_rd_view_faillocate);
		linear_btn=(LinearLayout) contentView.findViewById(R.id.gis_rd_list_btn);
		linear_btn_fiberfb=(LinearLayout) contentView.findViewById(R.id.gis_rd_list_btn_fiber);
		
		// The three resource_type tests compare against different literals, so at most one block
		// runs. Cable sections show the fail-locate divider and the button row, and one inflated
		// row gets two clickable entries, wired to the fail-locate and arrived-site listeners.
		if(resourceInfo.get("resource_type")!=null&&"cablesection_sh".equals(resourceInfo.get("resource_type"))){
			faillocateview.setVisibility(View.VISIBLE);
			linear_btn.setVisibility(View.VISIBLE);
			// Inflated with a null parent, so its width and height come from the explicit
			// LayoutParams set on the next line before it is added to linear_btn.
			LinearLayout linear=(LinearLayout) LayoutInflater.from(act).inflate(R.layout.gis_include_detail_link_right_outcount, null);
			linear.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
			LinearLayout  linearlayout1=(LinearLayout) linear.findViewById(R.id.gis_include_detail_link_1);
			linearlayout1.setVisibility(View.VISIBLE);
			TextView tv=(TextView) linear.findViewById(R.id.gis_include_detail_item_name);
			tv.setText("光缆故障定位");
			tv.setOnClickListener(new ResourceDetailFailLocateListener(act, it));
			
			LinearLayout linearlayout2=(LinearLayout) linear.findViewById(R.id.gis_include_detail_link_2);
			
			View v=linear.findViewById(R.id.gis_include_detail_link_out_view);
			linearlayout2.setVisibility(View.VISIBLE);
			v.setVisibility(View.VISIBLE);
			TextView tvSite=(TextView) linear.findViewById(R.id.gis_include_detail_item_fibertosite);
			tvSite.setText("局向光纤                  ");
			// type is set to cablesection here and to site in the site block, so the same
			// arrived-site listener class receives the record kind through the Intent; it is put
			// before that listener is constructed.
			it.putExtra("type", "cablesection");
			tvSite.setOnClickListener(new ResourceDetailArrivedSitebySiteListener(act, it));
			linear_btn.addView(linear);
		}
		// Fiber records show the divider and the separate fiber button row, with a single entry
		// wired to the fiber feedback listener.
		if(resourceInfo.get("resource_type")!=null&&"fiber_sh".equals(resourceInfo.get("resource_type"))){
			faillocateview.setVisibility(View.VISIBLE);
			linear_btn_fiberfb.setVisibility(View.VISIBLE);
			LinearLayout linear=(LinearLayout) LayoutInflater.from(act).inflate(R.layout.gis_include_detail_link_right, null);
			linear.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
			TextView tv=(TextView) linear.findViewById(R.id.gis_include_detail_item_name);
			tv.setText("纤芯业务反馈");
			tv.setOnClickListener(new ResourceDetailFiberFeedBackListener(act, it));
			linear_btn_fiberfb.addView(linear);
		}
		
		// Site records reuse the two-entry row layout but make only its first entry visible, wired
		// to the same arrived-site listener as the cable-section block.
		if(resourceInfo.get("resource_type")!=null&&"site_sh".equals(resourceInfo.get("resource_type"))){
			faillocateview.setVisibility(View.VISIBLE);
			linear_btn.setVisibility(View.VISIBLE);
			LinearLayout linear=(LinearLayout) LayoutInflater.from(act).inflate(R.layout.gis_include_detail_link_right_outcount, null);
			linear.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
			LinearLayout  linearlayout1=(LinearLayout) linear.findViewById(R.id.gis_include_detail_link_1);
			linearlayout1.setVisibility(View.VISIBLE);
			TextView tv=(TextView) linear.findViewById(R.id.gis_include_detail_item_name);
			tv.setText("局向光纤                    ");
			it.putExtra("type", "site");
			tv.setOnClickListener(new ResourceDetailArrivedSitebySiteListener(act, it));
			linear_btn.addView(linear);
		}
		
		// Arguments alternate key then value. resourcetypeid comes from the type row's id,
		// resourcetype from the type row and resource_type from the extras, and isdetail is always
		// true.
		Bundle b=BundleUtil.makeBundleParams(	
			"resourcetypeid",act.toString(resourceInfo.get("id")),
			"id",ValidateUtil.toInt(extras.get("id")),
			"resourcetype",act.toString(resourceInfo.get("resource_type")),
			"resourceinfo",extras.getString("resourceinfo"),
			"resourceid",act.toString(extras.get("resourceid")),
			"orderid",act.toString(extras.get("orderid")),
			"resource_type",act.toString(extras.get("resource_type")),
			"isordertype",extras.getBoolean("isordertype", false),
			"isdetail",true,
			"taskcode",act.toString(extras.get("taskcode")),
			"isorder",extras.getBoolean("isorder",false),
			"fiber_sh".equals(act.toString(resourceInfo.get("resource_type")))?"":""
			);
			// Bundle.putAll overwrites existing keys, so any key also present in extras, such as
			// id or resourcetypeid when the caller sent them, ends up with the extras value rather
			// than the one packed above.
			b.putAll(extras);
			
			// Storing the Bundle in the static field is what makes it visible to loadLinkRes,
			// which takes no parameter for it. On the fiber path it is the same object the worker
			// step adds aterm, zterm and the connector codes to.
			ResourceDetailFragment.b=b;
			
			// The test uses the type row's resource_type, not the resource_type extra; only
			// fiber_sh takes the deferred path.
			if("fiber_sh".equals(act.toString(resourceInfo.get("resource_type")))){
				// assembleFiberInfo issues several blocking remote queries, so they run on a worker
				// thread, and the page is built on the UI thread once they have answered.
				final Bundle fiberBundle=b;
				initOffUiThread(new Callable<Void>() {
					@Override
					public Void call() {
						// The resourceinfo extra holds the fiber record as JSON; its map becomes
						// the base that assembleFiberInfo copies and then enriches.
						Map<String,Object> fiberinfo=JsonUtil.toMap(ValidateUtil.toString(extras.getString("resourceinfo")));
						Map<String,Object> fiber=new HashMap<String,Object>();
						assembleFiberInfo(fiberinfo,fiber);
						// Only these four derived values are carried into the Bundle, each
						// converted with ValidateUtil.toString; everything else assembleFiberInfo
						// computed stays in the local map.
						fiberBundle.putString("aterm",ValidateUtil.toString(fiber.get("aterm")));
						fiberBundle.putString("zterm", ValidateUtil.toString(fiber.get("zterm")));
						fiberBundle.putString("fiberaconnector", ValidateUtil.toString(fiber.get("fiberaconnector")));
						fiberBundle.putString("fiberzconnector", ValidateUtil.toString(fiber.get("fiberzconnector")));
						return null;
					}
				}, new Callable<Void>() {
					@Override
					public Void call() {
						// Runs after the worker step, so the Bundle already holds the fiber end
						// points when the item list is generated. resource must be assigned before
						// loadLinkRes passes it on.
						resource=AutoCreateDetail.autoCreateDetail(act,fiberBundle,linear_item);
						loadLinkRes();
						return null;
					}
				});
				// Returning here stops the synchronous build below; the UI-thread callback does
				// that work once the fiber data is ready.
				return;
			}
			// Non-fiber types fill the item list straight from the Bundle, and the link list
			// follows because it needs the returned resource map.
			resource=AutoCreateDetail.autoCreateDetail(act,b,linear_item);
			
			loadLinkRes();
}
	/**
	 * Looks up the AG_RESOURCETYPE row whose key is pk; init reads its id and resource_type.
	 */
	private Map<String,Object> getResourceType(int pk){
		return resourceQueryService.query("AG_RESOURCETYPE", pk);
	}

	@Override
	public void onDestroy() {
		// Closes the activity's two print objects if they were created, before the framework
		// teardown in super.onDestroy.
		if(act.getPrint()!=null){
			act.getPrint().close();
		}
		if(act.getPrintsh()!=null){
			act.getPrintsh().close();
		}
		super.onDestroy();
	}
	/**
	 * Turns loader progress messages into dialog calls: LOAD_LINK_START shows the relation-info
	 * progress dialog, LOAD_LINK_END hides it, and other codes are ignored. Created without a
	 * Looper argument, it binds to the thread that constructs the fragment.
	 */
	Handler loadLinkH=new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==LOAD_LINK_START){
				act.showProgressDialog(R.string.gis_load_relationinfo);
			}else if(msg.what==LOAD_LINK_END){
				act.hideDialog();
			}
		};
	};
	private static final int LOAD_LINK_START = 0;
	private static final int LOAD_LINK_END = 1;
	/**
	 * Fills linear_link with related resources through AutoCreateDetail.autoCreateLink, using the
	 * static Bundle b, the resource map from the detail build and the activity's orderModel.
	 */
	private void loadLinkRes() {
		
		int ordertype=ValidateUtil.toInt(extras.get("ordertype"));
		// Links are skipped only when ordertype is present and converts to 0. For example,
		// ordertype 0 returns here, while ordertype 3 or no ordertype at all goes on to build
		// links.
		if(!ValidateUtil.empty(extras.get("ordertype"))&&ordertype==0){
			return;
		}
		AutoCreateDetail.autoCreateLink(act,b,linear_link,resource,act.orderModel);
	}
	/**
	 * Builds the links as loadLinkRes does, with the skip test written in its negated form. It
	 * then always sends LOAD_LINK_END, so loadLinkH hides the progress dialog even when links were
	 * skipped.
	 */
	private Runnable loadLinkRunnable=new Runnable() {
		
		@Override
		public void run() {
			int ordertype=ValidateUtil.toInt(extras.get("ordertype"));
			if(ValidateUtil.empty(extras.get("ordertype"))||ordertype!=0){
				AutoCreateDetail.autoCreateLink(act,b,linear_link,resource,act.orderModel);
			}
			loadLinkH.sendEmptyMessage(LOAD_LINK_END);
		}
	};
	/**
	 * 组装纤芯详情参数
	 * @param fiberbase 纤芯基本数据
	 * */
	public Map<String, Object> assembleFiberInfo(Map<String,Object> fiberbase,Map<String,Object> fiberdata) {
		// Copies the base record into fiberdata so the later steps can read its id and
		// cablesectionid, then seeds names and numbers before the lookups refine them. The order
		// is fixed: setAZForFiber comes first because it sets isneedcheckz, and both connector
		// queries run before resetAZForFiber or assembleAZConnector, which read fiberaconnector
		// and fiberzconnector. Each step issues blocking remote queries, which is why init runs
		// this off the UI thread.
		fiberdata.putAll(fiberbase);
		fiberdata.put("fiberid", fiberbase.get("id")); //主键ID
		fiberdata.put("fibername", fiberbase.get("name"));
		fiberdata.put("afiberno",fiberbase.get("no"));//默认的纤芯AZ号与纤芯No一致
		fiberdata.put("zfiberno", fiberbase.get("no"));
		// replaceAll removes every occurrence of the fixed text, not only a leading one;
		// setOpticForFiber may later overwrite this value with the optic's logicalcode.
		fiberdata.put("transystemname", ValidateUtil.toString(fiberbase.get("logicalcode")).replaceAll("中国上海", ""));
		setAZForFiber(fiberdata);//设置纤芯AZ端
		setAZConnectorForFiber(fiberdata); //设置AZ连接器
		setOpticForFiber(fiberdata); //设置对应的光缆
		// On the fuse-chain path, connector codes are shortened only in resetAZForFiber's
		// multi-fuse branch. Without a termtype 89 end, assembleAZConnector alone does the
		// tidying.
		if(isneedcheckz){//如果有端点为基站
			resetAZForFiber(fiberdata);//需根据熔纤链核实并更改对应的端点信息
		}else{
			assembleAZConnector(fiberdata); //设置AZ端点名称并截取AZ连接器码
		}
		return fiberdata;
	}
	/**
	 * 设置纤芯的起始端点及对端端点名称
	 * @param fiberdata 只包含覆盖物的Map对象
	 * */
	public Map<String, Object> setAZForFiber(Map<String, Object> fiberdata){
		Bundle b;
		// Queries the terminals of the fiber's cable section and writes A-end and Z-end names,
		// room codes and site codes into fiberdata. A row with isaterm 1 fills the A side and any
		// other row fills the Z side; if several rows land on one side, the last one wins. A
		// missing or non-numeric cablesectionid, isaterm or termtype makes toString or
		// Integer.valueOf throw, and only InterruptedException is caught, so such errors reach the
		// caller.
		try {
			//通过光缆段ID查询A端点与Z端点
			b = makeBundleParams(
					"_SELECT_STATEMENT", "SELECTTERMBYCSID", 
					"csid", Integer.valueOf(fiberdata.get("cablesectionid").toString()), 
					"objectType", "fiber_sh");
			// Every lookup in this class goes to the same bean/query.do endpoint with paging
			// arguments 0 and 500, differing only in the parameter Bundle.
			PagedResult<Map<String, Object>> r = remote.query("bean/query.do", 0, 500, b);
			List<Map<String, Object>> terms=new ArrayList<Map<String,Object>>();
			if(r!=null&&r.getData()!=null&&r.getData().size()>0){
				terms.addAll(r.getData());
				for(int i=0;i<r.getData().size();i++){
					// The A side prefers roomcode and falls back to termcode; for example, a null
					// roomcode with termcode T-7 gives aterm T-7.
					if(Integer.valueOf(r.getData().get(i).get("isaterm").toString())==1){//A端点
						if(r.getData().get(i).get("roomcode")!=null){
							fiberdata.put("aterm", ValidateUtil.toString(r.getData().get(i).get("roomcode")).replaceAll("中国上海", ""));
						}else{
							fiberdata.put("aterm", ValidateUtil.toString(r.getData().get(i).get("termcode")).replaceAll("中国上海", ""));
						}
						fiberdata.put("aroomcode", r.getData().get(i).get("roomcode")!=null?r.getData().get(i).get("roomcode").toString():"");
						fiberdata.put("asitecode", r.getData().get(i).get("sitecode")!=null?r.getData().get(i).get("sitecode").toString():"");
						// agt and zgt keep the display name of a termtype 89 end; resetAZForFiber
						// later appends them in parentheses to room codes.
						if(r.getData().get(i).get("termtype")!=null &&Integer.valueOf(r.getData().get(i).get("termtype").toString())==89){//89基站
							fiberdata.put("agt", fiberdata.get("aterm"));
						}
					}else{//Z端点
						// Unlike the A side, the Z side uses roomcode only when sitecode is also
						// present, so a row with a roomcode but no sitecode gets its termcode as
						// zterm.
						if(r.getData().get(i).get("roomcode")!=null&&r.getData().get(i).get("sitecode")!=null){
							fiberdata.put("zterm", ValidateUtil.toString(r.getData().get(i).get("roomcode")).replaceAll("中国上海", ""));
						}else{
							fiberdata.put("zterm",ValidateUtil.toString(r.getData().get(i).get("termcode")).replaceAll("中国上海", ""));
						}
						fiberdata.put("zroomcode", r.getData().get(i).get("roomcode")!=null?r.getData().get(i).get("roomcode").toString():"");
						fiberdata.put("zsitecode", r.getData().get(i).get("sitecode")!=null?r.getData().get(i).get("sitecode").toString():"");
						if(r.getData().get(i).get("termtype")!=null &&Integer.valueOf(r.getData().get(i).get("termtype").toString())==89){//89基站
							fiberdata.put("zgt",  fiberdata.get("zterm"));
						}
					}
					// A single termtype 89 row, on either side, is enough to send
					// assembleFiberInfo down the fuse-chain path.
					if(r.getData().get(i).get("termtype")!=null &&Integer.valueOf(r.getData().get(i).get("termtype").toString())==89){//89基站
						isneedcheckz=true;//端点为基站时需根据熔纤链核实端点
					}
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return fiberdata;
	}
	/**
	 * 设置纤芯AZ连接器码(fiberAConnector/fiberZConnector)
	 * @param fiberdata只包含覆盖物属性的Map对象
	 * */
	public Map<String, Object> setAZConnectorForFiber(Map<String, Object> fiberdata){
		Bundle b;
		// Runs the same connector query twice for the fiber's id, with num 1 for the A end and num
		// 2 for the Z end, and takes connectorcode from the first returned row only. When a query
		// returns nothing or a null code, the existing key, possibly copied from the base record,
		// is left as it was.
		try {
			b = makeBundleParams("_SELECT_STATEMENT", "SELECTAZConnectorBYFiberId",//A端连接器码查询
					"fiberid", Integer.valueOf(fiberdata.get("id").toString()),	
					"num",1,
					getConfig().getObjTypeKey(), "fiber_sh");
			PagedResult<Map<String, Object>> r = remote.query("bean/query.do", 0, 500, b);
			if(r!=null&&r.getData()!=null&&r.getData().size()>0){
				if(r.getData().get(0).get("connectorcode")!=null){
					fiberdata.put("fiberaconnector", r.getData().get(0).get("connectorcode").toString());
				}
			}
			// b and r are reused for the Z query; the A result has already been stored.
			b = makeBundleParams("_SELECT_STATEMENT", "SELECTAZConnectorBYFiberId",//Z 端连接器码查询
					"fiberid", Integer.valueOf(fiberdata.get("id").toString()),	
					"num",2,
					getConfig().getObjTypeKey(), "fiber_sh");
			r = remote.query("bean/query.do", 0, 500, b);
			if(r!=null&&r.getData()!=null&&r.getData().size()>0){
				if(r.getData().get(0).get("connectorcode")!=null){
					fiberdata.put("fiberzconnector", r.getData().get(0).get("connectorcode").toString());
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return fiberdata;
	}
	
	/**
	 * Looks up the optic for the fiber and, from its first row, records opticcode and replaces
	 * transystemname with the stripped logicalcode. When that row's ordercode starts with K-, M-
	 * or P-, two specific inService values are rewritten and any other value is left alone. For
	 * example, ordercode K-1001 with inService 临时占用 becomes 待割接.
	 */
	public Map<String, Object> setOpticForFiber(Map<String, Object> fiberdata){
		Bundle b;
		try {
			b = makeBundleParams("_SELECT_STATEMENT", "SELECTOpticBYFiberId",//光缆查询
					"fiberid", Integer.valueOf(fiberdata.get("id").toString()),	
					getConfig().getObjTypeKey(), "fiber_sh");
			PagedResult<Map<String, Object>> r = remote.query("bean/query.do", 0, 500, b);
			if(r!=null&&r.getData()!=null&&r.getData().size()>0){
				if(r.getData().get(0).get("logicalcode")!=null){
					fiberdata.put("opticcode", r.getData().get(0).get("logicalcode").toString());
					fiberdata.put("transystemname", ValidateUtil.toString(r.getData().get(0).get("logicalcode")).replaceAll("中国上海", ""));
				}
				if(r.getData().get(0).get("ordercode")!=null){
					String flag=r.getData().get(0).get("ordercode").toString(); //工单代码以K-、M-、P-开头时改写使用状态
					if(flag.startsWith("K-")||flag.startsWith("M-")||flag.startsWith("P-")){
						if(fiberdata.get("inService")!=null&&ValidateUtil.toString(fiberdata.get("inService")).equals("预拆")){
							fiberdata.put("inService", "割接");
						}else if(fiberdata.get("inService")!=null&&fiberdata.get("inService").toString().equals("临时占用")){
							fiberdata.put("inService", "待割接");
						}
					}
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return fiberdata;
	}
/**
 * 当有熔纤存在时，根据熔纤链两端纤芯的端点信息重新设置纤芯的AZ端；
 * 熔纤不止一条时，仅截取AZ连接器码
 * */
	public Map<String, Object> resetAZForFiber(Map<String, Object> fiberdata){
		// Reached only when an end terminal had termtype 89. It asks for the fuse-fiber rows of
		// this fiber. With exactly one row, it fetches the chain of fibers, builds aend from the
		// first fiber and zend from the last, and replaces the fiber's A and Z data from them.
		// With two or more rows, it only shortens the connector codes. With no rows, fiberdata
		// stays as the earlier steps left it.
		Bundle b;
		try {
			b = makeBundleParams("_SELECT_STATEMENT", "SELECTFusefiberBYFiberId",//熔纤查询
					"fiberid", Integer.valueOf(fiberdata.get("id").toString()),	
					getConfig().getObjTypeKey(), "fiber_sh");
			PagedResult<Map<String, Object>> r = remote.query("bean/query.do", 0, 500, b);
			if(r!=null&&r.getData()!=null&&r.getData().size()>0){
				if(1==r.getData().size()){//只有一条熔纤
					Map<String, Object> aend=new HashMap<String, Object>();
					Map<String, Object> zend=new HashMap<String, Object>();
					// The chain is looked up by fiberdata's own fusefiberid value, not by anything
					// in the fuse row just returned.
					b = makeBundleParams("_SELECT_STATEMENT", "SELECTFiberBYFusefiberId",//根据熔纤查询纤芯
							"_COUNT_STATEMENT", "count_selectfiberbyfusefiberid",
							"fusefiberid", Integer.valueOf(fiberdata.get("fusefiberid").toString()),	
							getConfig().getObjTypeKey(), "fiber_sh");
					PagedResult<Map<String, Object>> k = remote.query("bean/query.do", 0, 500, b);
					List<Map<String, Object>> terms0=new ArrayList<Map<String,Object>>();
					// k lists the fibers joined by the fuse, in the order the query returns them;
					// the first entry supplies aend and the last supplies zend.
					if(k!=null&&k.getData()!=null&&k.getData().size()>0){
						terms0.addAll(k.getData());
						
						// Terminals of the first chain fiber's cable section. aend receives both
						// ends: A-side rows fill aterm, aroomcode, asitecode and atermtype, and
						// other rows fill the matching z-prefixed keys.
						b = makeBundleParams("_SELECT_STATEMENT", "SELECTTERMBYCSID",
								"csid", Integer.valueOf(k.getData().get(0).get("cablesectionid").toString()), 
								getConfig().getObjTypeKey(), "fiber_sh");
						PagedResult<Map<String, Object>> p = remote.query("bean/query.do", 0, 500, b);
						if(p!=null&&p.getData()!=null&&p.getData().size()>0){
							for(int i=0;i<p.getData().size();i++){
								if(Integer.valueOf(p.getData().get(i).get("isaterm").toString())==1){
									if(p.getData().get(i).get("roomcode")!=null){
										// When the A end was termtype 89 in setAZForFiber, its
										// saved name is appended in parentheses; for example, room
										// R1 with agt T9 gives R1(T9), otherwise just R1. A
										// missing roomcode falls back to the raw termcode.
										aend.put("aterm", fiberdata.get("agt")!=null?ValidateUtil.toString(p.getData().get(i).get("roomcode")).replaceAll("中国上海", "")+"("+fiberdata.get("agt")+")":ValidateUtil.toString(p.getData().get(i).get("roomcode")).replaceAll("中国上海", ""));
									}else{
										aend.put("aterm", p.getData().get(i).get("termcode").toString());
									}
									aend.put("aroomcode", p.getData().get(i).get("roomcode")!=null?p.getData().get(i).get("roomcode").toString():"");
									aend.put("asitecode", p.getData().get(i).get("sitecode")!=null?p.getData().get(i).get("sitecode").toString():"");
									aend.put("atermtype", p.getData().get(i).get("termtype")!=null?p.getData().get(i).get("termtype").toString():"");
									
									
								}else{
									if(p.getData().get(i).get("roomcode")!=null&&p.getData().get(i).get("sitecode")!=null){
										aend.put("zterm",fiberdata.get("zgt")!=null?ValidateUtil.toString(p.getData().get(i).get("roomcode")).replaceAll("中国上海", "")+"("+fiberdata.get("zgt")+")":ValidateUtil.toString(p.getData().get(i).get("roomcode")).replaceAll("中国上海", ""));
									}else{
										aend.put("zterm", p.getData().get(i).get("termcode").toString());
									}
									aend.put("zroomcode", p.getData().get(i).get("roomcode")!=null?p.getData().get(i).get("roomcode").toString():"");
									aend.put("zsitecode", p.getData().get(i).get("sitecode")!=null?p.getData().get(i).get("sitecode").toString():"");
									aend.put("ztermtype", p.getData().get(i).get("termtype")!=null?p.getData().get(i).get("termtype").toString():"");
								}
							}
						}
						
						// terms0 and k hold the same rows, so these are the first chain fiber's
						// number and id; the id is compared with the current fiber's id further
						// down.
						aend.put("fiberno", terms0.get(0).get("fiberinfuseno"));//纤芯AZ端编号
						aend.put("id", terms0.get(0).get("fiberinfuseid"));//纤芯ID
						// Connector codes of the first chain fiber, num 1 then num 2 as in
						// setAZConnectorForFiber, are stored in aend as returned, without
						// conversion to String.
						b = makeBundleParams("_SELECT_STATEMENT", "SELECTAZConnectorBYFiberId",//A端连接器
								"fiberid", Integer.valueOf(k.getData().get(0).get("fiberinfuseid").toString()),	
								"num",1, 
								getConfig().getObjTypeKey(), "fiber_sh");
						PagedResult<Map<String, Object>> r0 = remote.query("bean/query.do", 0, 500, b);
						if(r0!=null&&r0.getData()!=null&&r0.getData().size()>0){
							if(r0.getData().get(0).get("connectorcode")!=null){
								aend.put("fiberaconnector", r0.getData().get(0).get("connectorcode"));
							}
						}
						b = makeBundleParams("_SELECT_STATEMENT", "SELECTAZConnectorBYFiberId",//Z 端连接器
								"fiberid", Integer.valueOf(k.getData().get(0).get("fiberinfuseid").toString()),	
								"num",2, 
								getConfig().getObjTypeKey(), "fiber_sh");
						PagedResult<Map<String, Object>> m = remote.query("bean/query.do", 0, 500, b);
						if(m!=null&&m.getData()!=null&&m.getData().size()>0){
							if(m.getData().get(0).get("connectorcode")!=null){
								aend.put("fiberzconnector", m.getData().get(0).get("connectorcode"));
							}
						}
						
					
					// terms0.size()-1 equals k's last index, so this reads the terminals of the
					// last chain fiber's cable section into zend, with the same A/Z split and
					// agt/zgt suffixing as aend.
					b = makeBundleParams("_SELECT_STATEMENT", "SELECTTERMBYCSID",
							"csid", Integer.valueOf(k.getData().get(terms0.size()-1).get("cablesectionid").toString()), 
							getConfig().getObjTypeKey(), "fiber_sh");
					PagedResult<Map<String, Object>> w = remote.query("bean/query.do", 0, 500, b);
					if(w!=null&&w.getData()!=null&&w.getData().size()>0){
						for(int i=0;i<w.getData().size();i++){
							if(Integer.valueOf(w.getData().get(i).get("isaterm").toString())==1){
								if(w.getData().get(i).get("roomcode")!=null){
									zend.put("aterm", fiberdata.get("agt")!=null?w.getData().get(i).get("roomcode")+"("+fiberdata.get("agt")+")":w.getData().get(i).get("roomcode"));
								}else{
									zend.put("aterm", w.getData().get(i).get("termcode").toString());
								}
								zend.put("aroomcode", w.getData().get(i).get("roomcode")!=null?w.getData().get(i).get("roomcode").toString():"");
								zend.put("asitecode", w.getData().get(i).get("sitecode")!=null?w.getData().get(i).get("sitecode").toString():"");
								zend.put("atermtype", w.getData().get(i).get("termtype")!=null?w.getData().get(i).get("termtype").toString():"");
								
								
							}else{
								if(w.getData().get(i).get("roomcode")!=null&&w.getData().get(i).get("sitecode")!=null){
									zend.put("zterm",fiberdata.get("zgt")!=null?w.getData().get(i).get("roomcode")+"("+fiberdata.get("zgt")+")":w.getData().get(i).get("roomcode"));
								}else{
									zend.put("zterm", w.getData().get(i).get("termcode").toString());
								}
								zend.put("zroomcode", w.getData().get(i).get("roomcode")!=null?w.getData().get(i).get("roomcode").toString():"");
								zend.put("zsitecode", w.getData().get(i).get("sitecode")!=null?w.getData().get(i).get("sitecode").toString():"");
								zend.put("ztermtype", w.getData().get(i).get("termtype")!=null?w.getData().get(i).get("termtype").toString():"");
							}
						}
					}
					
					// Connector codes of the last chain fiber, num 1 then num 2, taken from each
					// query's first row.
					b = makeBundleParams("_SELECT_STATEMENT", "SELECTAZConnectorBYFiberId",//A端连接器
							"fiberid", Integer.valueOf(k.getData().get(k.getData().size()-1).get("fiberinfuseid").toString()),	
							"num",1, 
							getConfig().getObjTypeKey(), "fiber_sh");
					PagedResult<Map<String, Object>> s = remote.query("bean/query.do", 0, 500, b);
					if(s!=null&&s.getData()!=null&&s.getData().size()>0){
						if(s.getData().get(0).get("connectorcode")!=null){
							zend.put("fiberaconnector", s.getData().get(0).get("connectorcode"));
						}
					}
					b = makeBundleParams("_SELECT_STATEMENT", "SELECTAZConnectorBYFiberId",//Z 端连接器
							"fiberid", Integer.valueOf(k.getData().get(k.getData().size()-1).get("fiberinfuseid").toString()),	
							"num",2, 
							getConfig().getObjTypeKey(), "fiber_sh");
					PagedResult<Map<String, Object>> e = remote.query("bean/query.do", 0, 500, b);
					if(e!=null&&e.getData()!=null&&e.getData().size()>0){
						if(e.getData().get(0).get("connectorcode")!=null){
							zend.put("fiberzconnector", e.getData().get(0).get("connectorcode"));
						}
					}
					
					// zend's id identifies the last chain fiber and is used to tell whether the
					// current fiber sits at that end.
					zend.put("fiberno", k.getData().get(k.getData().size()-1).get("fiberinfuseno"));//纤芯AZ端编号
					zend.put("id", k.getData().get(k.getData().size()-1).get("fiberinfuseid"));//纤芯ID
					
				}
					// isga is true only when aend's A-side termtype is present and not 89, and
					// isgz likewise for zend's Z-side termtype. An empty or missing type leaves
					// the flag false, the same as 89.
					boolean isga=false;//熔纤链两端端点是否为非基站
					boolean isgz=false;
					if(aend.get("atermtype")!=null&&!"".equals(aend.get("atermtype"))){
						if(Integer.valueOf(aend.get("atermtype").toString())!=89){
							isga=true;
						}
					}
					if(zend.get("ztermtype")!=null&&!"".equals(zend.get("ztermtype"))){
						if(Integer.valueOf(zend.get("ztermtype").toString())!=89){
							isgz=true;
						}
					}
					// There are three cases, depending on where the current fiber sits in the
					// chain. If it is the first fiber and isga is false, its own Z data moves into
					// its A fields. Its Z fields then come from zend: zend's A side when isgz is
					// true, otherwise zend's Z side.
					if(Integer.valueOf(aend.get("id").toString()).equals(Integer.valueOf(fiberdata.get("id").toString()))){
						if(isga==false){
							
							// This copy must run before the Z fields are overwritten below, or the
							// A side would receive the chain values instead of the fiber's own Z
							// end.
							fiberdata.put("afiberno", fiberdata.get("zfiberno")!=null?fiberdata.get("zfiberno").toString():"");//纤芯AZ端编号
							fiberdata.put("aterm", fiberdata.get("zterm")!=null?fiberdata.get("zterm").toString():"");
							fiberdata.put("aroomcode", fiberdata.get("zroomcode")!=null?fiberdata.get("zroomcode").toString():"");
							fiberdata.put("asitecode", fiberdata.get("zsitecode")!=null?fiberdata.get("zsitecode").toString():"");
							fiberdata.put("fiberaconnector", fiberdata.get("fiberzconnector")!=null?fiberdata.get("fiberzconnector").toString():"");//纤芯AZ连接器码
						}
						if(isgz){
							fiberdata.put("zfiberno", zend.get("fiberno")!=null?zend.get("fiberno").toString():"");//纤芯AZ端编号
							fiberdata.put("zterm", zend.get("aterm")!=null?zend.get("aterm").toString():"");
							fiberdata.put("zroomcode", zend.get("aroomcode")!=null?zend.get("aroomcode").toString():"");
							fiberdata.put("zsitecode", zend.get("asitecode")!=null?zend.get("asitecode").toString():"");
							fiberdata.put("fiberzconnector", zend.get("fiberaconnector")!=null?zend.get("fiberaconnector").toString():"");//纤芯AZ连接器码
						}else{
							fiberdata.put("zfiberno", zend.get("fiberno")!=null?zend.get("fiberno").toString():"");//纤芯AZ端编号
							fiberdata.put("zterm", zend.get("zterm")!=null?zend.get("zterm").toString():"");
							fiberdata.put("zroomcode", zend.get("zroomcode")!=null?zend.get("zroomcode").toString():"");
							fiberdata.put("zsitecode", zend.get("zsitecode")!=null?zend.get("zsitecode").toString():"");
							fiberdata.put("fiberzconnector", zend.get("fiberzconnector")!=null?zend.get("fiberzconnector").toString():"");//纤芯AZ连接器码
						}
					}else if(Integer.valueOf(zend.get("id").toString()).equals(Integer.valueOf(fiberdata.get("id").toString()))){
						if(isgz){
							
							// As in the first case, this copy reads the Z fields before they are
							// replaced from aend below.
							fiberdata.put("afiberno", fiberdata.get("zfiberno")!=null?fiberdata.get("zfiberno").toString():"");//纤芯AZ端编号
							fiberdata.put("aterm", fiberdata.get("zterm")!=null?fiberdata.get("zterm").toString():"");
							fiberdata.put("aroomcode", fiberdata.get("zroomcode")!=null?fiberdata.get("zroomcode").toString():"");
							fiberdata.put("asitecode", fiberdata.get("zsitecode")!=null?fiberdata.get("zsitecode").toString():"");
							fiberdata.put("fiberaconnector", fiberdata.get("fiberzconnector")!=null?fiberdata.get("fiberzconnector").toString():"");//纤芯AZ连接器码
						}
						if(isga==false){
							fiberdata.put("zfiberno", aend.get("fiberno")!=null?aend.get("fiberno").toString():"");//纤芯AZ端编号
							fiberdata.put("zterm", aend.get("aterm")!=null?aend.get("aterm").toString():"");
							fiberdata.put("zroomcode", aend.get("aroomcode")!=null?aend.get("aroomcode").toString():"");
							fiberdata.put("zsitecode", aend.get("asitecode")!=null?aend.get("asitecode").toString():"");
							fiberdata.put("fiberzconnector", aend.get("fiberaconnector")!=null?aend.get("fiberaconnector").toString():"");//纤芯AZ连接器码
						}else{
							fiberdata.put("zfiberno", aend.get("fiberno")!=null?aend.get("fiberno").toString():"");//纤芯AZ端编号
							fiberdata.put("zterm", aend.get("zterm")!=null?aend.get("zterm").toString():"");
							fiberdata.put("zroomcode", aend.get("zroomcode")!=null?aend.get("zroomcode").toString():"");
							fiberdata.put("zsitecode", aend.get("zsitecode")!=null?aend.get("zsitecode").toString():"");
							fiberdata.put("fiberzconnector", aend.get("fiberzconnector")!=null?aend.get("fiberzconnector").toString():"");//纤芯AZ连接器码
						}
						
						
					}else{
						if(isga){
							
							fiberdata.put("afiberno", aend.get("fiberno")!=null?aend.get("fiberno").toString():"");//纤芯AZ端编号
							fiberdata.put("aterm", aend.get("aterm")!=null?aend.get("aterm").toString():"");
							fiberdata.put("aroomcode", aend.get("aroomcode")!=null?aend.get("aroomcode").toString():"");
							fiberdata.put("asitecode", aend.get("asitecode")!=null?aend.get("asitecode").toString():"");
							fiberdata.put("fiberaconnector", aend.get("fiberaconnector")!=null?aend.get("fiberaconnector").toString():"");//纤芯AZ连接器码
						}else{
							fiberdata.put("afiberno", aend.get("fiberno")!=null?aend.get("fiberno").toString():"");//纤芯AZ端编号
							fiberdata.put("aterm", aend.get("zterm")!=null?aend.get("zterm").toString():"");
							fiberdata.put("aroomcode", aend.get("zroomcode")!=null?aend.get("zroomcode").toString():"");
							fiberdata.put("asitecode", aend.get("zsitecode")!=null?aend.get("zsitecode").toString():"");
							fiberdata.put("fiberaconnector", aend.get("fiberzconnector")!=null?aend.get("fiberzconnector").toString():"");//纤芯AZ连接器码
						}
						if(isgz){
							
							fiberdata.put("zfiberno", zend.get("fiberno")!=null?zend.get("fiberno").toString():"");//纤芯AZ端编号
							fiberdata.put("zterm", zend.get("aterm")!=null?zend.get("aterm").toString():"");
							fiberdata.put("zroomcode", zend.get("aroomcode")!=null?zend.get("aroomcode").toString():"");
							fiberdata.put("zsitecode", zend.get("asitecode")!=null?zend.get("asitecode").toString():"");
							fiberdata.put("fiberzconnector", zend.get("fiberaconnector")!=null?zend.get("fiberaconnector").toString():"");//纤芯AZ连接器码
						}else{
							fiberdata.put("zfiberno", zend.get("fiberno")!=null?zend.get("fiberno").toString():"");//纤芯AZ端编号
							fiberdata.put("zterm", zend.get("zterm")!=null?zend.get("zterm").toString():"");
							fiberdata.put("zroomcode", zend.get("zroomcode")!=null?zend.get("zroomcode").toString():"");
							fiberdata.put("zsitecode", zend.get("zsitecode")!=null?zend.get("zsitecode").toString():"");
							fiberdata.put("fiberzconnector", zend.get("fiberzconnector")!=null?zend.get("fiberzconnector").toString():"");//纤芯AZ连接器码
						}
					}
				}else{
					// With two or more fuse rows the ends are not rebuilt; only the connector
					// codes are shortened, by the same rules as assembleAZConnector, while aterm
					// and zterm keep their earlier values.
					if(fiberdata.get("fiberaconnector")!=null&&!"".equals(ValidateUtil.toString(fiberdata.get("fiberaconnector")))){
						if(ValidateUtil.toString(fiberdata.get("fiberaconnector")).indexOf("ODF")>0){
							fiberdata.put("fiberaconnector", ValidateUtil.toString(fiberdata.get("fiberaconnector")).substring(ValidateUtil.toString(fiberdata.get("fiberaconnector")).indexOf("ODF"), ValidateUtil.toString(fiberdata.get("fiberaconnector")).length()));//设置纤芯AZ连接器码
						}else if(ValidateUtil.toString(fiberdata.get("fiberaconnector")).indexOf("ODB")>0){
							fiberdata.put("fiberaconnector", ValidateUtil.toString(fiberdata.get("fiberaconnector")).substring(ValidateUtil.toString(fiberdata.get("fiberaconnector")).indexOf("ODB"), ValidateUtil.toString(fiberdata.get("fiberaconnector")).length()));//设置纤芯AZ连接器码
						}else if(ValidateUtil.toString(fiberdata.get("fiberaconnector")).indexOf("-")>0){
							fiberdata.put("fiberaconnector", ValidateUtil.toString(fiberdata.get("fiberaconnector")).substring(ValidateUtil.toString(fiberdata.get("fiberaconnector")).indexOf("-"), ValidateUtil.toString(fiberdata.get("fiberaconnector")).length()));//设置纤芯AZ连接器码
						}
					}
					if(fiberdata.get("fiberzconnector")!=null&&!"".equals(fiberdata.get("fiberzconnector"))){
						if(ValidateUtil.toString(fiberdata.get("fiberzconnector")).indexOf("ODF")>0){
							fiberdata.put("fiberzconnector", ValidateUtil.toString(fiberdata.get("fiberzconnector")).substring(ValidateUtil.toString(fiberdata.get("fiberzconnector")).indexOf("ODF"), ValidateUtil.toString(fiberdata.get("fiberzconnector")).length()));//设置纤芯AZ连接器码
						}else if(ValidateUtil.toString(fiberdata.get("fiberzconnector")).indexOf("ODB")>0){
							fiberdata.put("fiberzconnector", ValidateUtil.toString(fiberdata.get("fiberzconnector")).substring(ValidateUtil.toString(fiberdata.get("fiberzconnector")).indexOf("ODB"), ValidateUtil.toString(fiberdata.get("fiberzconnector")).length()));//设置纤芯AZ连接器码
						}else if(ValidateUtil.toString(fiberdata.get("fiberzconnector")).indexOf("-")>0){
							fiberdata.put("fiberzconnector", ValidateUtil.toString(fiberdata.get("fiberzconnector")).substring(ValidateUtil.toString(fiberdata.get("fiberzconnector")).indexOf("-"), ValidateUtil.toString(fiberdata.get("fiberzconnector")).length()));//设置纤芯AZ连接器码
						}
					}
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return fiberdata;
	}
	
	/**
	 * 设置纤芯AZ端端点名称
	 * @param fiberdata
	 * */
	public static Map<String, Object> assembleAZConnector(Map<String, Object> fiberdata){
		// Used when no end was termtype 89. Non-empty room codes replace the terminal names, with
		// the fixed text removed, so a terminal that has a room shows the room code rather than
		// the termcode.
		if(fiberdata.get("aroomcode")!=null&&!"".equals(ValidateUtil.toString(fiberdata.get("aroomcode")))){
			fiberdata.put("aterm", ValidateUtil.toString(fiberdata.get("aroomcode")).replaceAll("中国上海", ""));//设置起始端点
		}
		if(fiberdata.get("zroomcode")!=null&&!"".equals(ValidateUtil.toString(fiberdata.get("zroomcode")))){
			fiberdata.put("zterm", ValidateUtil.toString(fiberdata.get("zroomcode")).replaceAll("中国上海", ""));//设置对端端点
		}
		// The A code is cut to start at the first ODF, else ODB, else the first dash, but only
		// when that marker sits after position 0. For example, AB-ODF-01-03 becomes ODF-01-03 and
		// AB-12 becomes -12, while ODF01 is kept whole. ODF-01 falls through to the dash rule and
		// becomes -01.
		if(fiberdata.get("fiberaconnector")!=null&&!"".equals(ValidateUtil.toString(fiberdata.get("fiberaconnector")))){
			if(ValidateUtil.toString(fiberdata.get("fiberaconnector")).indexOf("ODF")>0){
				fiberdata.put("fiberaconnector", ValidateUtil.toString(fiberdata.get("fiberaconnector")).substring(ValidateUtil.toString(fiberdata.get("fiberaconnector")).indexOf("ODF"), ValidateUtil.toString(fiberdata.get("fiberaconnector")).length()));//设置纤芯AZ连接器码
			}else if(ValidateUtil.toString(fiberdata.get("fiberaconnector")).indexOf("ODB")>0){
				fiberdata.put("fiberaconnector", ValidateUtil.toString(fiberdata.get("fiberaconnector")).substring(ValidateUtil.toString(fiberdata.get("fiberaconnector")).indexOf("ODB"), ValidateUtil.toString(fiberdata.get("fiberaconnector")).length()));//设置纤芯AZ连接器码
			}else if(ValidateUtil.toString(fiberdata.get("fiberaconnector")).indexOf("-")>0){
				fiberdata.put("fiberaconnector", ValidateUtil.toString(fiberdata.get("fiberaconnector")).substring(ValidateUtil.toString(fiberdata.get("fiberaconnector")).indexOf("-"), ValidateUtil.toString(fiberdata.get("fiberaconnector")).length()));//设置纤芯AZ连接器码
			}
		}
		// The Z code follows the same rules; for example, XYZ-ODB-2 becomes ODB-2, since no ODF is
		// found and ODB sits at position 4.
		if(fiberdata.get("fiberzconnector")!=null&&!"".equals(ValidateUtil.toString(fiberdata.get("fiberzconnector")))){
			if(ValidateUtil.toString(fiberdata.get("fiberzconnector")).indexOf("ODF")>0){
				fiberdata.put("fiberzconnector", ValidateUtil.toString(fiberdata.get("fiberzconnector")).substring(ValidateUtil.toString(fiberdata.get("fiberzconnector")).indexOf("ODF"), ValidateUtil.toString(fiberdata.get("fiberzconnector")).length()));//设置纤芯AZ连接器码
			}else if(ValidateUtil.toString(fiberdata.get("fiberzconnector")).indexOf("ODB")>0){
				fiberdata.put("fiberzconnector", ValidateUtil.toString(fiberdata.get("fiberzconnector")).substring(ValidateUtil.toString(fiberdata.get("fiberzconnector")).indexOf("ODB"), ValidateUtil.toString(fiberdata.get("fiberzconnector")).length()));//设置纤芯AZ连接器码
			}else if(ValidateUtil.toString(fiberdata.get("fiberzconnector")).indexOf("-")>0){
				fiberdata.put("fiberzconnector", ValidateUtil.toString(fiberdata.get("fiberzconnector")).substring(ValidateUtil.toString(fiberdata.get("fiberzconnector")).indexOf("-"), ValidateUtil.toString(fiberdata.get("fiberzconnector")).length()));//设置纤芯AZ连接器码
			}
		}
		return fiberdata;
	}
}
