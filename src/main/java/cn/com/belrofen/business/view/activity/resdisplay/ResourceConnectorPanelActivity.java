/*
 * Shows a connector panel as a grid of numbered cells and pops up details for a tapped cell.
 * onCreateActivity posts message 0 to the loadConnectorInfo handler, which starts loadConnector on
 * a worker thread. That worker fetches the panel's layout rows and posts message 4, after which
 * initData copies the layout numbers into fields and initui builds the table. Each cell's touch
 * listener stores the cell's number in no and starts getConnectorinfo, which fetches that
 * connector into connectormap and posts message 2 so the handler can show the details dialog. The
 * fields no, connectorinfo and connectormap are shared between the worker threads and the handler,
 * and no cell exists until the handler has processed message 4.
 */
package cn.com.belrofen.business.view.activity.resdisplay;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.service.common.ResourceQueryService;
import cn.com.belrofen.business.util.BundleUtil;
import cn.com.belrofen.business.util.JsonUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.model.common.PagedResult;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResourceConnectorPanelActivity extends PageActivity{

private TableLayout table;
	
	/**
	 * Intent extras of this activity; they supply linkid, resourceinfo, resource_type, odmid,
	 * resourcetypeid and the optional statement overrides read by onCreateActivity and the
	 * workers.
	 */
	Bundle bd;
	private RelativeLayout title_rl;
	
	/**
	 * Resource-type row looked up in onCreateActivity; only its resource_name is read, for the
	 * title.
	 */
	private Map<String, Object> resource = new HashMap<String, Object>();
	private ResourceQueryService resourceQueryService;
	
	//图形显示字段
	//不同的 cellunitno, unitboardno, boarddzno 都有不同的画法
	private int cellunitno;//单板上单元号
	/**
	 * These layout numbers stay 0 until initData copies them from the first row of connectorinfo;
	 * with cellunitno and unitboardno both 0, addRowByNetGeo matches no branch and the table stays
	 * empty.
	 */
	private int unitboardno;//单元上板号
	private int boarddzno;//板子上端子数
	private int unitpl;//单元排列方式
	private int boardpl;//板子排列方式
	private int rowcolumnorder;//行列顺序
	private int dzpl;//端子排列方式
	/**
	 * The four direction codes are shared by unitpl, boardpl and dzpl; codes 0 and 1 are vertical
	 * directions and 2 and 3 horizontal, which is how addRowByNetGeo splits dzpl.
	 */
	private static final int pl_type_up_to_down = 0;//端子排列方式为从上到下
	private static final int pl_type_left_to_right = 2;//端子排列方式为从左到右
	private static final int pl_type_down_to_up = 1;//端子排列方式为从下到上
	private static final int pl_type_right_to_left = 3;//端子排列方式为从右到左
	
	/**
	 * Only the builders reached from addRow test rowcolumnorder; addRowByNetGeo and its helpers
	 * ignore it.
	 */
	private static final int pl_connector_row_column = 0;//rowcolumnorder=0表示先行后列
	private static final int pl_connector_column_row = 1;//rowcolumnorder=1表示先列后行
	
	private int connectorno;
	private ImageView connectorimage;
	
	private int column;
	private int row;
	
	//弹框提示端子信息相关
	private static final int get_connector_info_success = 2;
	/**
	 * Message codes for loadConnectorInfo; the panel load uses the literal codes 0 (start) and 4
	 * (data ready) instead.
	 */
	private static final int get_connector_info_start = 1;
	private static final int get_connector_info_error = 3;
	
	/**
	 * Connector number of the last touched cell, set on the UI thread and read by getConnectorinfo
	 * on its worker thread.
	 */
	int no;
	
	/**
	 * Detail row for the touched connector, or null when the lookup returned no rows; written by
	 * getConnectorinfo and read when message 2 arrives.
	 */
	Map<String, Object> connectormap = new HashMap<String, Object>();
	/**
	 * Rows of the panel query; only the first row is read, by initData.
	 */
	List<Map<String, Object>> connectorinfo = new ArrayList<Map<String,Object>>();
	/**
	 * Worker for the panel load, started by message 0: it maps the resource's own fields onto
	 * query parameters, runs the panel query and posts message 4.
	 */
	Runnable loadConnector = new Runnable() {
		
		
		@Override
		public void run() {
			// Each AG_RESOURCE_CONDITION row names a field of the resourceinfo JSON (getfield) and
			// the parameter name to send it under (relafield); for example a row {getfield: "id",
			// relafield: "odmid"} with resourceinfo {"id": 7} adds the extra odmid="7".
			long linkid = ValidateUtil.toLong(bd.get("linkid"));
			
			List<Map<String, Object>> list = serviceFactory.getResourceQueryService().query("AG_RESOURCE_CONDITION", makeBundleParams("linkid", linkid));
			
			Map<String,Object> p = JsonUtil.toMap(ValidateUtil.toString(bd.get("resourceinfo")));
			
			Intent intent = new Intent();
			
			for(int i = 0; i < list.size(); i++){
				intent.putExtra(ValidateUtil.toString(list.get(i).get("relafield")), ValidateUtil.toString(p.get(ValidateUtil.toString(list.get(i).get("getfield")))));
				
				// The two statement overrides are copied inside the loop, so they are sent only
				// when at least one condition row exists; repeating the put just overwrites the
				// same key.
				if(ValidateUtil.notEmpty(bd.get("_SELECT_STATEMENT"))){
					intent.putExtra("_SELECT_STATEMENT", ResourceConnectorPanelActivity.this.toString(bd.get("_SELECT_STATEMENT")));
				}
				if(ValidateUtil.notEmpty(bd.get("_COUNT_STATEMENT"))){
					intent.putExtra("_COUNT_STATEMENT", ResourceConnectorPanelActivity.this.toString(bd.get("_COUNT_STATEMENT")));
				}
			}
			
			PagedResult<Map<String, Object>> plist;
			try {
				// Fetches the first page of up to 20 rows of the resource type named by
				// resource_type, filtered by the extras built above.
				plist = remote.query(ResourceConnectorPanelActivity.this.toString(bd.get("resource_type")), "", 0, 20, intent.getExtras());
				
				// Message 4 is posted only when a result arrives; with a null result the handler
				// is never told to build the table.
				if(plist != null){
					connectorinfo = plist.getData();
					loadConnectorInfo.sendEmptyMessage(4);
				}
			} catch (InterruptedException e) {
				showDialog("错误信息...",e.getMessage()+" "+e.getCause());
			}
			
		}
	};
	
	/**
	 * Attached to every grid cell by setView; the cell's text becomes the connector number, so it
	 * must be a plain integer.
	 */
	private View.OnTouchListener openConnectorInfoListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			TextView textView = (TextView)v;
			// no is refreshed on every touch event, but only ACTION_DOWN starts a lookup, so one
			// tap sends one request.
			no = ValidateUtil.toInt(textView.getText().toString());
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:				
				loadConnectorInfo.sendEmptyMessage(get_connector_info_start);
				new Thread(getConnectorinfo).start();
				break;
				
			}
			// Returning true claims the whole gesture, so the cell keeps getting the move and up
			// events, which only refresh no.
			return true;
		}
	};
	
	//加载端子信息
	Runnable getConnectorinfo = new Runnable() {
		
		@Override
		public void run() {
			// The lookup key is the touched number plus the odmid extra, sent to the connector_sh
			// query for one page of up to 20 rows, of which only the first is kept.
			Bundle bundle = new Bundle();
			bundle.putInt("connectorno", no);
			bundle.putInt("odmid", ValidateUtil.toInt(bd.get("odmid")));
			
			try {
				PagedResult<Map<String, Object>> result = getRemote().query("connector_sh", "", 0, 20, bundle);
				// With no rows returned, connectormap is cleared so no connector details are shown.
				if(result != null && result.getData() != null && result.getData().size()>0){
					connectormap = result.getData().get(0);
				}else{
					connectormap = null;
				}
				// Success is posted even when no row was found; the handler then opens no dialog
				// because connectormap is null.
				loadConnectorInfo.sendEmptyMessage(get_connector_info_success);
			} catch (InterruptedException e) {
				e.printStackTrace();
				loadConnectorInfo.sendEmptyMessage(get_connector_info_error);
				
			}
		}
	};
	
	//加载端子信息
	Handler loadConnectorInfo = new Handler(){
		// Runs on the thread that created the activity, so the dialogs and the table building here
		// happen on the UI thread; the workers report back through codes 2, 3 and 4.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			//加载端子信息 开始
			if(msg.what == get_connector_info_start){
				showProgressDialog("正在加载端子详细信息...");	
			}
			//加载端子信息  成功
			else if (msg.what == get_connector_info_success){
				hideDialog();
				
				// A null connectormap means the lookup matched no connector; the progress dialog
				// is still closed but no detail dialog opens.
				if(connectormap != null){

					Bundle bundle = BundleUtil.makeBundleParams("alias",ValidateUtil.toString(connectormap.get("alias")),
							"status",ValidateUtil.toString(connectormap.get("status")),
							"code",ValidateUtil.toString(connectormap.get("code")),
							"connectorinfo",ValidateUtil.toString(connectormap.get("connectorinfo")),
							"cablename",ValidateUtil.toString(connectormap.get("cablename")),
							"no",ValidateUtil.toString(connectormap.get("no")),
							"jumpinfo",ValidateUtil.toString(connectormap.get("jumpinfo")),
							"logicalcodes",ValidateUtil.toString(connectormap.get("logicalcodes")),
							"servicename",ValidateUtil.toString(connectormap.get("servicename")));
					
					showConnectorInfoDialog(bundle);
				}
			}else if (msg.what == get_connector_info_error){
				hideDialog();
				showDialog("请求错误", "加载失败!");
			}
			else if(msg.what == 0){
				showProgressDialog("正在加载面板图信息...");
				new Thread(loadConnector).start();
				
			}else if(msg.what == 4){
				// Code 4 arrives after connectorinfo has been replaced; initData must run before
				// initui because the grid builders read the layout fields it sets.
				hideDialog();
				//初始化数据
				initData();
				//初始化主ui
				initui();
			}
		}
	};
	
	
	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		
        //加载布局文件
		setContentView(R.layout.gis_resource_list_connector_panel);
		resourceQueryService = serviceFactory.getResourceQueryService();
		
		//请求端子信息
		bd = getIntent().getExtras();
		
		// The message queued here is handled only after this method returns, so the resource
		// lookup and title setup below finish before the progress dialog appears.
		loadConnectorinfo();
		
		// resourcetypeid selects the resource-type row whose name becomes the title.
		int resource_type_id = bd.getInt("resourcetypeid");
		resource = resourceQueryService.query("AG_RESOURCETYPE", resource_type_id);
		
		//初始化标题
        initTitle();
	}

	/**
	 * Queues code 0; the handler then shows the progress dialog and starts loadConnector.
	 */
	protected void loadConnectorinfo() {
		loadConnectorInfo.sendEmptyMessage(0);
	}
	

    /**
     * Must run on the UI thread after initData; it looks up the table from the layout and fills it
     * with rows.
     */
    final void initui() {
		table = (TableLayout)findViewById(R.id.gis_resource_list_connector_panel_tablelayout);
		
		//动态添加行
		addRowByNetGeo();
		
	}
	
    /**
     * Called when unitboardno is 1: one row or column per unit, numbered within the board only, so
     * every unit repeats the same labels. Example: cellunitno 2, boarddzno 3, boardpl 0, dzpl 2
     * gives two rows "1 2 3"; boardpl 2, dzpl 0 gives rows "1 1", "2 2", "3 3". Direction pairs
     * not handled here add no rows.
     */
    private void cellnoAsRowAndboarddznoAsCell(){
    	// Up-to-down and down-to-up boards are drawn identically; only dzpl changes the order
    	// within a row.
    	if(boardpl == pl_type_up_to_down){
			TableRow row;
			if(dzpl == pl_type_left_to_right){
				for(int i = 1; i <= cellunitno; i++){
				    row = new TableRow(this);
				    row.setId(1);
				    row.setBackgroundColor(Color.WHITE);
				    for(int j = 1; j <= boarddzno; j++){
				    	setView(row, String.valueOf(j));
				    }	
				    
				    TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams();
				    
				    table.addView(row, layoutParams);
				}
			}else if(dzpl == pl_type_right_to_left){
				for(int i = 1; i <= cellunitno; i++){
				    row = new TableRow(this);
				    row.setId(boarddzno);
				    row.setBackgroundColor(Color.WHITE);
				    for(int j = boarddzno; j >= 1; j--){
				    	setView(row, String.valueOf(j));
				    }	
				    
				    TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams();
				    
				    table.addView(row, layoutParams);
				}
			}
		}else if(boardpl == pl_type_down_to_up){
			TableRow row;
			if(dzpl == pl_type_left_to_right){
				for(int i = 1; i <= cellunitno; i++){
				    row = new TableRow(this);
				    row.setId(1);
				    row.setBackgroundColor(Color.WHITE);
				    for(int j = 1; j <= boarddzno; j++){
				    	setView(row, String.valueOf(j));
				    }	
				    
				    TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams();
				    
				    table.addView(row, layoutParams);
				}
			}else if(dzpl == pl_type_right_to_left){
				for(int i = 1; i <= cellunitno; i++){
				    row = new TableRow(this);
				    row.setId(boarddzno);
				    row.setBackgroundColor(Color.WHITE);
				    for(int j = boarddzno; j >= 1; j--){
				    	setView(row, String.valueOf(j));
				    }	
				    
				    TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams();
				    
				    table.addView(row, layoutParams);
				}
			}
		}else if(boardpl == pl_type_left_to_right){
			// For horizontal boards each row is one connector position and holds that same number
			// once per unit, so the label is i, not j.
			TableRow row;
			if(dzpl == pl_type_up_to_down){
				for(int i = 1; i <= boarddzno; i++){
				    row = new TableRow(this);
				    row.setId(i);
				    row.setBackgroundColor(Color.WHITE);
				    for(int j = 1; j <= cellunitno; j++){
				    	setView(row, String.valueOf(i));
				    }	
				    
				    TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams();
				    
				    table.addView(row, layoutParams);
				}
			}else if(dzpl == pl_type_down_to_up){
				// Bottom-to-top connectors start from the highest number, so boarddzno 3 gives
				// rows labelled 3, 2, 1.
				for(int i = boarddzno; i >= 1; i--){
				    row = new TableRow(this);
				    row.setId(i);
				    row.setBackgroundColor(Color.WHITE);
				    for(int j = 1; j <= cellunitno; j++){
				    	setView(row, String.valueOf(i));
				    }	
				    
				    TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams();
				    
				    table.addView(row, layoutParams);
				}
			}
		}else if(boardpl == pl_type_right_to_left){
			TableRow row;
			if(dzpl == pl_type_up_to_down){
				for(int i = 1; i <= boarddzno; i++){
				    row = new TableRow(this);
				    row.setId(i);
				    row.setBackgroundColor(Color.WHITE);
				    for(int j = 1; j <= cellunitno; j++){
				    	setView(row, String.valueOf(i));
				    }	
				    
				    TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams();
				    
				    table.addView(row, layoutParams);
				}
			}else if(dzpl == pl_type_down_to_up){
				for(int i = boarddzno; i >= 1; i--){
				    row = new TableRow(this);
				    row.setId(i);
				    row.setBackgroundColor(Color.WHITE);
				    for(int j = 1; j <= cellunitno; j++){
				    	setView(row, String.valueOf(i));
				    }	
				    
				    TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams();
				    
				    table.addView(row, layoutParams);
				}
			}
		}
    }
	
	/**
	 * Called when one unit holds several boards and connectors run horizontally: each board
	 * becomes one row of consecutive numbers. Example: unitboardno 3, boarddzno 4 gives rows 1-4,
	 * 5-8, 9-12 for boardpl 0, and 9-12, 5-8, 1-4 for boardpl 1; boardpl 2 or 3 adds nothing.
	 */
	private void unitboardnoAsRowAndboarddznoASCellForBoardplVertical() {
		TableRow row;
		if(dzpl == pl_type_left_to_right){
			if(boardpl == pl_type_up_to_down){
				//计算行数
				for(int i = 1; i <= (unitboardno - 1) * boarddzno + 1; i=i+boarddzno){
				    row = new TableRow(this);
				    row.setId(i);
				    row.setBackgroundColor(Color.WHITE);
				    for(int j = i; j <= boarddzno + i -1; j++){
				    	setView(row, String.valueOf(j));
				    }		        
				    TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams();
				    
				    table.addView(row, layoutParams);
				}
			}else if(boardpl == pl_type_down_to_up){
				for(int i = boarddzno * (unitboardno -1) + 1; i >= 1; i=i-boarddzno){
				    row = new TableRow(this);
				    row.setId(i);
				    row.setBackgroundColor(Color.WHITE);
				    for(int j = i; j < boarddzno + i; j++){
				    	setView(row, String.valueOf(j));
				    }
				    TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams();
				    table.addView(row, layoutParams);
				}
			}
			
		}else if(dzpl == pl_type_right_to_left){
			if(boardpl == pl_type_up_to_down){
				//计算行数
				for(int i = boarddzno; i <= boarddzno*unitboardno; i=i+boarddzno){
				    row = new TableRow(this);
				    row.setId(i);
				    row.setBackgroundColor(Color.WHITE);
				    for(int j = i; j >= i - boarddzno + 1; j--){
				    	setView(row, String.valueOf(j));
				    }	
				    
				    TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams();
				    
				    
				    table.addView(row, layoutParams);
				}
			}else if(boardpl == pl_type_down_to_up){
				for(int i = boarddzno * unitboardno; i >= boarddzno; i=i-boarddzno){
				    row = new TableRow(this);
				    row.setId(i);
				    row.setBackgroundColor(Color.WHITE);
				    for(int j = i; j >= i - boarddzno + 1; j--){
				    	setView(row, String.valueOf(j));
				    }	 	    
				    TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams();
				    
				    table.addView(row, layoutParams);
				}
			}	
		}		
	}

	/**
	 * Called when one unit holds several boards and connectors run vertically: each board becomes
	 * a column and each row holds the same position on every board. Example: unitboardno 3,
	 * boarddzno 4, dzpl 0, boardpl 2 gives rows 1 5 9, 2 6 10, 3 7 11, 4 8 12; boardpl 3 reverses
	 * each row to 9 5 1 and so on.
	 */
	private void unitboardnoAsRowAndboarddznoASCellForBoardplHorizontal() {
		TableRow row;
		if(dzpl == pl_type_up_to_down){
			if(boardpl == pl_type_left_to_right){
				//计算行数
				for(int i = 1; i <= boarddzno; i++){
				    row = new TableRow(this);
				    row.setId(i);
				    row.setBackgroundColor(Color.WHITE);
				    for(int j = i; j <= (unitboardno - 1)* boarddzno + i; j=j+boarddzno){
				    	setView(row, String.valueOf(j));
				    }	
				        
				    TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams();
				    
				    table.addView(row, layoutParams);
				}
			}else if(boardpl == pl_type_right_to_left){
				// Right-to-left boards start from the last board's first number, 9 in the example,
				// and step back one board per cell.
				for(int i = boarddzno * (unitboardno - 1) + 1; i <= boarddzno * unitboardno; i++){
				    row = new TableRow(this);
				    row.setId(i);
				    row.setBackgroundColor(Color.WHITE);
				    for(int j = i; j >= i - boarddzno * (unitboardno - 1); j= j-boarddzno){
				    	setView(row, String.valueOf(j));
				    }
				    TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams();
				    
				    table.addView(row, layoutParams);
				}
			}
			
		}else if(dzpl == pl_type_down_to_up){
			if(boardpl == pl_type_left_to_right){
				//计算行数
				for(int i = boarddzno; i >= 1; i--){
				    row = new TableRow(this);
				    row.setId(i);
				    row.setBackgroundColor(Color.WHITE);
				    for(int j = i; j <= boarddzno * (unitboardno - 1) + i; j=j+boarddzno){
				    	setView(row, String.valueOf(j));
				    }	
				    
				    TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams();
				    
				    
				    table.addView(row, layoutParams);
				}
			}else if(boardpl == pl_type_right_to_left){
				// With bottom-to-top connectors and right-to-left boards the rows start at 12, 11,
				// 10, 9 in the example; the inner lower bound still stops after exactly
				// unitboardno cells, e.g. 12 8 4.
				for(int i = boarddzno * unitboardno; i > boarddzno * (unitboardno -1); i--){
				    row = new TableRow(this);
				    row.setId(i);
				    row.setBackgroundColor(Color.WHITE);
				    for(int j = i; j >= i - (boarddzno * unitboardno - 1); j=j-boarddzno ){
				    	setView(row, String.valueOf(j));
				    }	 	    
				    TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams();
				    
				    table.addView(row, layoutParams);
				}
			}	
		}		
	}
	
	
	/**
	 * Picks the builder from the shape: several boards in one unit go by connector direction, one
	 * board per unit goes by board direction; any other combination, such as cellunitno and
	 * unitboardno both above 1, adds no rows.
	 */
	private void addRowByNetGeo(){
		if(unitboardno != 1 && cellunitno == 1){			
			//垂向排列
			if(dzpl == pl_type_up_to_down || dzpl == pl_type_down_to_up){
				unitboardnoAsRowAndboarddznoASCellForBoardplHorizontal();
			}else if(dzpl == pl_type_left_to_right || dzpl == pl_type_right_to_left){
			//横向排列		
				unitboardnoAsRowAndboarddznoASCellForBoardplVertical();
			}
		}else if(unitboardno == 1 && cellunitno > 0){			
			cellnoAsRowAndboarddznoAsCell();
		}
	}
	
	/**
	 * Alternative dispatcher that passes the repeated count, boards or units, as x to the two
	 * numbering builders, choosing by boardpl for boards and by unitpl for units.
	 */
	private void addRow(){
		if(cellunitno == 1 && unitboardno != 1){
			if(boardpl == pl_type_up_to_down){//1.boarddzno为行id，pl为水平
				boarddznoAsRowAndDzPlAsHorizontalSetTable(unitboardno);
			}else if(boardpl == pl_type_down_to_up){//1.boarddzno为行id，pl为水平
				boarddznoAsRowAndDzPlAsHorizontalSetTable(unitboardno);
			}else if(boardpl == pl_type_left_to_right){//1.boarddzno为列id，pl为垂直
				boarddznoAsColumnAndDzPlAsVerticalSetTable(unitboardno);
			}else if(boardpl == pl_type_right_to_left){//1.boarddzno为列id，pl为垂直
				boarddznoAsColumnAndDzPlAsVerticalSetTable(unitboardno);
			}			
		}else if (cellunitno != 1 && unitboardno == 1){
			if(unitpl == pl_type_up_to_down){//1.boarddzno为行id，pl为水平
				boarddznoAsRowAndDzPlAsHorizontalSetTable(cellunitno);
			}else if(unitpl == pl_type_down_to_up){//1.boarddzno为行id，pl为水平
				boarddznoAsRowAndDzPlAsHorizontalSetTable(cellunitno);
			}else if(unitpl == pl_type_left_to_right){//1.boarddzno为列id，pl为垂直
				boarddznoAsColumnAndDzPlAsVerticalSetTable(cellunitno);
			}else if(unitpl == pl_type_right_to_left){//1.boarddzno为列id，pl为垂直
				boarddznoAsColumnAndDzPlAsVerticalSetTable(cellunitno);
			}
		}else if (unitpl == 1 && unitboardno == 1){
			if(boardpl == pl_type_up_to_down){//1.boarddzno为行id，pl为水平
				boarddznoAsRowAndDzPlAsHorizontalSetTable(unitboardno);
			}else if(boardpl == pl_type_down_to_up){//1.boarddzno为行id，pl为水平
				boarddznoAsRowAndDzPlAsHorizontalSetTable(unitboardno);
			}else if(boardpl == pl_type_left_to_right){//1.boarddzno为列id，pl为垂直
				boarddznoAsColumnAndDzPlAsVerticalSetTable(unitboardno);
			}else if(boardpl == pl_type_right_to_left){//1.boarddzno为列id，pl为垂直
				boarddznoAsColumnAndDzPlAsVerticalSetTable(unitboardno);
			}			
		}
	}
	
	/**
	 * Lays out x groups of boarddzno connectors for vertical runs (dzpl 0 or 1); rowcolumnorder
	 * decides whether consecutive numbers fill a row or a column. Example x 3, boarddzno 4, dzpl
	 * 0: order 0 gives rows 1-4, 5-8, 9-12; order 1 gives rows 1 4 7 10, 2 5 8 11, 3 6 9 12.
	 */
	private void boarddznoAsColumnAndDzPlAsVerticalSetTable(int x) {
		TableRow row;
		//计算行数
		if(dzpl == pl_type_up_to_down){
			if(rowcolumnorder == pl_connector_row_column){
				for(int i = 1; i <= (x -1) * boarddzno + 1; i=i+boarddzno){
				    row = new TableRow(this);
				    row.setId(i);
				    row.setBackgroundColor(Color.WHITE);
				    for(int j = i; j <= boarddzno + i - 1; j++){
				    	setView(row, String.valueOf(j));
				    }		        
				    
				    TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(
				    		TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
				    
				    table.addView(row, layoutParams);
				}				
			}else if (rowcolumnorder == pl_connector_column_row){
				for(int i = 1; i <= x; i++){
				    row = new TableRow(this);
				    row.setId(i);
				    row.setBackgroundColor(Color.WHITE);
				    for(int j = i; j <= boarddzno * x + i - x; j=j+x){
				    	setView(row, String.valueOf(j));
				    }		        
				    
				    TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams();
				    
				    table.addView(row, layoutParams);
				}	
			}
		}else if(dzpl == pl_type_down_to_up) {
			if(rowcolumnorder == pl_connector_row_column){//先行后列
				for(int i = 1; i <= x; i++){
				    row = new TableRow(this);
				    row.setId(i);
				    row.setBackgroundColor(Color.WHITE);
				    // Row i shows group x-i+1, so with x 3 and boarddzno 4 the rows are 9-12, 5-8,
				    // 1-4.
				    for(int j = boarddzno * (x -i) + 1; j <= boarddzno * (x - i + 1); j++){
				    	setView(row, String.valueOf(j));
				    }		        
				    
				    TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(
				    		TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
				    
				    table.addView(row, layoutParams);
				}				
			}else if (rowcolumnorder == pl_connector_column_row){
				for(int i = x; i >= 1; i--){
				    row = new TableRow(this);
				    row.setId(i);
				    row.setBackgroundColor(Color.WHITE);
				    // Each row steps by x and holds boarddzno cells, ending at i+(boarddzno-1)*x;
				    // rows run from x down to 1.
				    for(int j = i; j <= boarddzno * x + i - x; j=j+x){
				    	setView(row, String.valueOf(j));
				    }		        
				    
				    TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(
				    		TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
				    
				    table.addView(row, layoutParams);
				}	
			}
		}		
	}

	/**
	 * Lays out x groups of boarddzno connectors for horizontal runs (dzpl 2 or 3). Example x 3,
	 * boarddzno 4, dzpl 2: order 0 gives rows 1-3, 4-6, 7-9, 10-12; order 1 gives rows 1 5 9, 2 6
	 * 10, 3 7 11, 4 8 12.
	 */
	private void boarddznoAsRowAndDzPlAsHorizontalSetTable(int x) {
		TableRow row;
		//计算行数
		if(dzpl == pl_type_left_to_right){
			if(rowcolumnorder == pl_connector_row_column){
				for(int i = 1; i <= (boarddzno - 1) * x + 1; i=i+x){
				    row = new TableRow(this);
				    row.setId(i);
				    row.setBackgroundColor(Color.WHITE);
				    for(int j = i; j <= x - 1 + i; j++){
				    	setView(row, String.valueOf(j));
				    }		        
				    
				    TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams();
				    
				    table.addView(row, layoutParams);
				}				
			}else if (rowcolumnorder == pl_connector_column_row){
				for(int i = 1; i <= boarddzno; i++){
				    row = new TableRow(this);
				    row.setId(i);
				    row.setBackgroundColor(Color.WHITE);
				    for(int j = i; j <= (x - 1) * boarddzno + i; j=j+boarddzno){
				    	setView(row, String.valueOf(j));
				    }		        
				    
				    TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams();
				    
				    table.addView(row, layoutParams);
				}	
			}
		}else if(dzpl == pl_type_right_to_left) {
			if(rowcolumnorder == pl_connector_row_column){//先行后列
				// Right-to-left with order 0 reverses each run: rows 3 2 1, 6 5 4, 9 8 7, 12 11 10
				// in the example.
				for(int i = x; i <= boarddzno*x; i=i+x){
				    row = new TableRow(this);
				    row.setId(i);
				    row.setBackgroundColor(Color.WHITE);
				    for(int j = i; j >= i - x + 1; j--){
				    	setView(row, String.valueOf(j));
				    }		        
				    
				    TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(
				    		TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
				    
				    table.addView(row, layoutParams);
				}				
			}else if (rowcolumnorder == pl_connector_column_row){
				// Order 1 right-to-left starts at the last group's first number, (3-1)*4+1 = 9 in
				// the example, giving rows 9 5 1, 10 6 2, 11 7 3, 12 8 4.
				for(int i = (x - 1) * boarddzno + 1; i <= boarddzno * x; i=i+1){
				    row = new TableRow(this);
				    row.setId(i);
				    row.setBackgroundColor(Color.WHITE);
				    for(int j = i; j >= i - boarddzno * (x - 1); j=j-boarddzno){
				    	setView(row, String.valueOf(j));
				    }		        
				    
				    TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(
				    		TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
				    
				    table.addView(row, layoutParams);
				}	
			}
		}		
	}

	/**
	 * Every cell shares openConnectorInfoListener, which reads the text set here back as the
	 * connector number, so str must parse as an integer.
	 */
	private void setView(TableRow row, String str) {
	    TextView textView = new TextView(this);
	    textView.setText(str);
	    textView.setGravity(Gravity.CENTER);
	    textView.setBackgroundDrawable(getResourceDra(R.drawable.gis_round_uncheck));
	    textView.setOnTouchListener(openConnectorInfoListener);
	    
	    row.addView(textView);

	}
	
	
	/**
	 * Only the first row carries the layout; with an empty result every field keeps its previous
	 * value, which is 0 on first load.
	 */
	final void initData() {
		//在首行中列属性
		if(connectorinfo.size() > 0){
			cellunitno = ValidateUtil.toInt(connectorinfo.get(0).get("cellunitno"));
			unitboardno = ValidateUtil.toInt(connectorinfo.get(0).get("unitboardno"));
			boarddzno = ValidateUtil.toInt(connectorinfo.get(0).get("boarddzno"));
			unitpl = ValidateUtil.toInt(connectorinfo.get(0).get("unitpl"));
	    	boardpl = ValidateUtil.toInt(connectorinfo.get(0).get("boardpl"));
	    	dzpl = ValidateUtil.toInt(connectorinfo.get(0).get("dzpl"));
	    	rowcolumnorder = ValidateUtil.toInt(connectorinfo.get(0).get("rowcolumnorder"));
	    	connectorno = ValidateUtil.toInt(connectorinfo.get(0).get("connectorno"));
		}
	}

	/**
     * 初始化标题
     */
    private void initTitle() {
    	
    	
        // The back control is found as a TextView under the imgvBack id and given a BackListener
        // on touch.
        title_rl = (RelativeLayout) findViewById(R.id.gis_rl_title);              
        TextView tvTitle = (TextView) title_rl
                .findViewById(R.id.textCenter);
        TextView tvBack = (TextView) title_rl
                .findViewById(R.id.imgvBack);
        
        tvTitle.setText(ValidateUtil.toString(resource.get("resource_name")));
        
        tvBack.setOnTouchListener(new BackListener(this));
    }
}
