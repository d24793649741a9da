/*
 * Renders each list row as a connector panel: a name, a grid of connector cells built from counts
 * and ordering codes in the row map, and, on the last row only, action buttons and a checkbox list
 * of cable names. Selection state is shared with the hosting activity through the consselected,
 * chooseconmap and select_cs maps passed to the constructor. Every cell TextView carries a tag of
 * the form "drawableId,cablename". Cable checkboxes swap matching cells between base and "_choose"
 * drawables by reading that tag, and cell clicks add or remove entries in consselected. The action
 * buttons read consselected; the fiber-status result comes back through messageHandler and is
 * posted by CommitThread on a background thread.
 */
package cn.com.belrofen.business.adapter.resdisplay;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.belrofen.business.util.BundleUtil;
import cn.com.belrofen.business.util.Crypt;
import cn.com.belrofen.business.util.FileOperation;
import cn.com.belrofen.business.util.ITag;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.activity.resdisplay.fragment.ResourceDetailTabForOpticPrintActivity;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.business.view.model.common.PagedResult;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.adapter.INetgeoBaseAdapter;
import cn.com.belrofen.vpipe.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Relies on the inherited list field (one map per panel row) and act field (the hosting
 * PageActivity) from INetgeoBaseAdapter.
 */
public class ResourceListForODMAdapter extends INetgeoBaseAdapter {

	private static final int pl_connector_row_column = 0;
	private static final int pl_connector_column_row = 1;

	// 布局模式
	private static final int pl_type_up_to_down = 0;
	/**
	 * The four codes 0 to 3 are compared against the dzpl and boardpl values read from each row
	 * map to choose how cells and row numbers are ordered.
	 */
	private static final int pl_type_down_to_up=1;
	private static final int pl_type_left_to_right = 2;
	private static final int pl_type_right_to_left=3;
	/**
	 * Each entry's "resource_attr_en" value names a key of the row map, and that key's value
	 * becomes the panel title.
	 */
	private List<Map<String,Object>> showList;  /* 详细配置信息 */
	/**
	 * Layout resource inflated for every row in getView.
	 */
	private int mResource;
	private LayoutInflater mLayoutInflater;
	/**
	 * Distinct, non-empty cablename values gathered from every row rendered so far. It is appended
	 * to and never cleared here, so it grows across getView calls but never holds duplicates.
	 */
	public List<String> list_cs = new ArrayList<String>();
	/**
	 * Connector maps of the row currently being drawn, read as a flat list by the grid builders.
	 * It is overwritten on each getView and by threadLoadCons.
	 */
	public List<Map<String, Object>> listcons = new ArrayList<Map<String, Object>>();
	/**
	 * Key is a cell TextView id, which is the connector "id" value. The value is a copy of the
	 * connector map plus a "TextView" entry pointing at the cell. The caller's map is kept, so the
	 * activity sees the same selections.
	 */
	Map<Integer, Map<String,Object>> consselected = new HashMap<Integer, Map<String,Object>>();/* 选中的端子 */
	/**
	 * Loaded once in the constructor. Later code calls toString on the "inetgeo.province" entry
	 * without a null check, so that key must be present.
	 */
	private Properties properties;
	/**
	 * Checked cable names, stored with key equal to value so that removal by value also works.
	 */
	private Map<String, String> select_cs = new HashMap<String, String>();
	/**
	 * Cells currently highlighted by a checked cable, keyed by view id. Later redraws and
	 * selections use it to pick the "_choose" drawables.
	 */
	private Map<Integer,TextView> chooseconmap = new HashMap<Integer,TextView>();
	/**
	 * These counts and ordering codes are copied from the current row in getView so that the grid
	 * builders can read them without parameters. They are valid only for the row most recently
	 * drawn.
	 */
	private int cellunitno;
	private int unitboardno;
	private int boarddzno;
	private int dzpl;
	private int boardpl;
	private int unitpl;
	private Map<Integer, Boolean> selectMap;
	private ListView listview;
	private int rowcolumnorder;
	private int connectorno;
	/**
	 * Replaced on every getView, so addButtonStoConnectorPanel, addCSinfotoConnectorPanel and the
	 * grid builders always add views to the row inflated most recently.
	 */
	private ViewHolder holder;
	/**
	 * Reset to 0 for each panel by the checkbox listener and advanced child by child.
	 */
	int childIndex = -1;//光缆段父容器的索引
	/**
	 * Every frame_graph ever inflated, appended once per getView. The checkbox listener scans all
	 * of them, including graphs from earlier getView calls.
	 */
	private List<LinearLayout> listll = new ArrayList<LinearLayout>();//光缆段父容器

	/**
	 * The pagenavigation argument is accepted but not stored. The three maps are held by
	 * reference, so changes made here are visible to the caller.
	 */
	public ResourceListForODMAdapter(PageActivity act, List<Map<String, Object>> list,
			int resource, List<Map<String,Object>> showlist,String pagenavigation,final Map<Integer, Map<String,Object>> consselected,final Map<Integer,TextView> chooseconmap,final Map<String,String> select_cs) {
		super(list, act);
		this.mResource = resource;
		this.mLayoutInflater = (LayoutInflater) act
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.showList = showlist;
		// properties is loaded from the asset named inetgeo.properties through FileOperation.
		properties = FileOperation.getPropertiesFile("inetgeo.properties", act);
		this.consselected = consselected;
		this.chooseconmap = chooseconmap;
		selectMap = new HashMap<Integer,Boolean>();
		this.select_cs = select_cs;
	}
	
	/**
	 * Ignores the recycled view and always inflates a new one. As a result, holder and listll
	 * always refer to views created in this call.
	 */
	@Override
	public View getView(int position, View view, ViewGroup parent,
			PageActivity act) {
		int i = 0;
		holder = new ViewHolder();
		LinearLayout.LayoutParams btn_params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		view = mLayoutInflater.inflate(mResource, parent, false);
		holder.frame_name = (TextView) view.findViewById(R.id.gis_connector_panel_frame_name);
		// 端子容器
		holder.frame_graph = (LinearLayout) view.findViewById(R.id.gis_connector_panel_frame_graph);
		// 按钮容器
		holder.frame_btns = (LinearLayout) view.findViewById(R.id.gis_connector_panel_btns);
		// 光缆段容器
		holder.frame_cs = (LinearLayout) view.findViewById(R.id.gis_connector_panel_cs);			
		// Recorded so that cable checkboxes can later scan this panel's cells.
		listll.add(holder.frame_graph);
		Map<String,Object> mapinfo = this.list.get(position);
		// 收集面板中端子所属的光缆段名称
		for (Map map : (List<Map>) mapinfo.get("cons")) {
			// Empty names are skipped and repeated names are added only once.
			String csname = ValidateUtil.toString(map.get("cablename"));
			if (!"".equals(csname) && !(list_cs.contains(csname)))
				list_cs.add(csname);
		}
		// Each pass overwrites the title, so the value for the last showList entry wins; an empty
		// key there leaves the title as "". The layout is built only on the final pass. With an
		// empty showList, no grid is drawn and the title is left as inflated.
		for (;i < showList.size();i++) {
			String key = ValidateUtil.toString(showList.get(i).get("resource_attr_en"));
			String attrValue = "";
			if (!"".equals(key)) {
				attrValue = ValidateUtil.toString(mapinfo.get(key));	
			}
			holder.frame_name.setText(attrValue);
			// The same values are re-read on every pass because they depend only on the row, not
			// on i.
			cellunitno = ValidateUtil.toInt(mapinfo.get("cellunitno"));
			unitboardno = ValidateUtil.toInt(mapinfo.get("unitboardno"));
			boarddzno = ValidateUtil.toInt(mapinfo.get("boarddzno"));
			unitpl = ValidateUtil.toInt(mapinfo.get("unitpl"));
			boardpl = ValidateUtil.toInt(mapinfo.get("boardpl"));
			dzpl = ValidateUtil.toInt(mapinfo.get("dzpl"));
			rowcolumnorder = ValidateUtil.toInt(mapinfo.get("rowcolumnorder"));
			connectorno = ValidateUtil.toInt(mapinfo.get("connectorno"));
			// The grid builders index this list directly, so it must contain at least as many
			// entries as the counts imply. For example, cellunitno 3 with boarddzno 12 needs 36
			// maps.
			listcons = mapinfo.get("cons") != null ? (List<Map<String,Object>>)mapinfo.get("cons") : null;
			// 根据cellunitno和unitboardno开始设置线性布局
			if (i == showList.size() - 1)
				setLinearLayout(btn_params);
		}
		// Buttons and the cable list are added only for the last position. At that point holder
		// points at the last row's containers, so they appear in that row only.
		if (position == list.size()-1) {
			// 端子按钮
			addButtonStoConnectorPanel();
			// 添加光缆段信息
			addCSinfotoConnectorPanel(parent);
		}
		return view;
	}
	
	/**
	 * 添加光缆段信息到连结面板
	 * @param parent  root
	 */
	private void addCSinfotoConnectorPanel(ViewGroup parent) {
		// Builds one checkbox row per collected cable name under the last panel's cable container.
		if (list_cs != null && list_cs.size() > 0) {
		for (int i =0;i < list_cs.size();i++) {
			View view = mLayoutInflater.inflate(R.layout.gis_include_list_item, parent, false);
			// The shared label in frame_cs is rewritten on every pass with the total count, for
			// example "光缆段（3）：" for three names.
			TextView title = (TextView) holder.frame_cs.findViewById(R.id.gis_connector_panel_cs_label);
			TextView fileType = (TextView) view.findViewById(R.id.gis_list_item_title_value);
			TextView feedback = (TextView) view.findViewById(R.id.gis_list_item_title_feedback);
			final CheckBox checkB = (CheckBox)view.findViewById(R.id.gis_gili_checkbox);
			// The listener is attached before the pre-check below on purpose. setChecked(true)
			// then fires it, so cells of cables already in select_cs are highlighted again on
			// redraw.
			checkB.setOnCheckedChangeListener(new MyOnCheckChangedL(list_cs.get(i)));
			if (select_cs != null && select_cs.get(list_cs.get(i)) != null) {
				checkB.setChecked(true);
			}
			/**
			 * 即使没有点击到check上也可以选中
			 */
			fileType.setOnClickListener(new OnClickListener4CheckBox(checkB));
			// Tapping the name toggles the checkbox through setChecked, which goes through the
			// same listener.
			fileType.setText(list_cs.get(i));
			title.setText("光缆段（" + list_cs.size() + "）：");
			feedback.setVisibility(View.GONE);
			LinearLayout.LayoutParams params_item = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The 20-pixel bottom margin separates consecutive cable rows.
			params_item.setMargins(0, 0, 0, 20);
			view.setLayoutParams(params_item);
			holder.frame_cs.addView(view);
		}
		}	
	}
	

	/**
	 * Returns true only when the cell's id is a key in consselected. A null or empty map gives
	 * false.
	 */
	private boolean exceptSelectedCon(TextView tv) {
		if(consselected != null && consselected.size() > 0){
			if (consselected.containsKey(tv.getId()))
				return true;
			else
				return false;
		}
		return false;
	}
	
	/**
	 * One listener per cable name. It recolours every cell in every recorded panel whose tag names
	 * that cable.
	 */
	class MyOnCheckChangedL implements CompoundButton.OnCheckedChangeListener {

		private String csname;

		public MyOnCheckChangedL(String csname) {
			this.csname = csname;
		}

		/**
		 * On check, each base drawable is swapped for its "_choose" variant and recorded in
		 * chooseconmap. On uncheck, the reverse happens. Cells in consselected show
		 * selected_choose or selected instead, while the tag still records the state-specific id
		 * so the next toggle can restore it.
		 */
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Builds a new main-thread Handler. Message 2 shows the loading dialog and message 3,
			// sent at the end, hides it. Both are queued and handled only after this method
			// returns.
			handler(0,null).sendEmptyMessage(2);
			// The name is put here on both check and uncheck; the uncheck branch removes it again
			// below.
			if (!select_cs.containsKey(csname)) {
				select_cs.put(csname, csname);
			}
			if (isChecked) {
				for (int i = 0; i < listll.size(); i++) {
					// 从面板容器中取得段数
					LinearLayout frame_graph = listll.get(i);
					childIndex = 0;
					LinearLayout tv_ll;
					while (childIndex < frame_graph.getChildCount()) {
						// Only LinearLayout rows are searched for cell TextViews. Any other direct
						// child of the graph is skipped.
						if (!(frame_graph.getChildAt(childIndex) instanceof LinearLayout)) {
							childIndex++;
							continue;
						}
						tv_ll = (LinearLayout) frame_graph.getChildAt(childIndex);
						for (int j = 0; j < tv_ll.getChildCount(); j++) {
							View v = tv_ll.getChildAt(j);
							if (v instanceof TextView) {
								// A tag without a comma leaves csname2 empty. list_cs never holds
								// an empty name, so such cells never match.
								String csname2 = "";
								String originbackground = "";
								if (!"".equals(ValidateUtil
										.toString(v.getTag())))
									if (ValidateUtil.toString(v.getTag())
											.split(",").length > 1) {

										// The tag "id,name" splits into [id, name]. A cable name
										// that contains a comma would be cut at its first comma
										// and would no longer match.
										originbackground = ValidateUtil
												.toString(v.getTag()).split(",")[0];
										csname2 = ValidateUtil
												.toString(v.getTag())
												.split(",")[1];
									}

								if (csname2.equals(csname)) {
									// Compared as strings against the drawable id text that
									// setTextView wrote into the tag. A cell whose state has no
									// entry here keeps its background but is still recorded in
									// chooseconmap.
									if (originbackground
											.equals(ValidateUtil
													.toString(R.drawable.gis_frame_circle_connector_norelate))) {
										// A selected cell shows selected_choose whatever its base
										// state. The tag below still keeps the state-specific
										// "_choose" id for the uncheck pass.
										if (exceptSelectedCon((TextView) v))
											v.setBackgroundDrawable(act
													.getResourceDra(R.drawable.gis_frame_circle_connector_selected_choose));
										else
											v.setBackgroundDrawable(act
													.getResourceDra(R.drawable.gis_frame_circle_connector_norelate_choose));
										// Updating the tag means the uncheck branch looks for the
										// "_choose" id. Without it, unchecking would find no match
										// and could not restore the base drawable.
										v.setTag(ValidateUtil
												.toString(R.drawable.gis_frame_circle_connector_norelate_choose)
												+ "," + csname);
									} else if (originbackground
											.equals(ValidateUtil
													.toString(R.drawable.gis_frame_circle_connector_physical_relate))) {
										if (exceptSelectedCon((TextView) v))
											v.setBackgroundDrawable(act
													.getResourceDra(R.drawable.gis_frame_circle_connector_selected_choose));
										else
											v.setBackgroundDrawable(act
													.getResourceDra(R.drawable.gis_frame_circle_connector_physical_relate_choose));
										v.setTag(ValidateUtil
												.toString(R.drawable.gis_frame_circle_connector_physical_relate_choose)
												+ "," + csname);
									} else if (originbackground
											.equals(ValidateUtil
													.toString(R.drawable.gis_frame_circle_connector_preused))) {
										if (exceptSelectedCon((TextView) v))
											v.setBackgroundDrawable(act
													.getResourceDra(R.drawable.gis_frame_circle_connector_selected_choose));
										else
											v.setBackgroundDrawable(act
													.getResourceDra(R.drawable.gis_frame_circle_connector_preused_choose));
										v.setTag(ValidateUtil
												.toString(R.drawable.gis_frame_circle_connector_preused_choose)
												+ "," + csname);
									} else if (originbackground
											.equals(ValidateUtil
													.toString(R.drawable.gis_frame_circle_connector_optic))) {
										if (exceptSelectedCon((TextView) v))
											v.setBackgroundDrawable(act
													.getResourceDra(R.drawable.gis_frame_circle_connector_selected_choose));
										else
											v.setBackgroundDrawable(act
													.getResourceDra(R.drawable.gis_frame_circle_connector_optic_choose));
										v.setTag(ValidateUtil
												.toString(R.drawable.gis_frame_circle_connector_optic_choose)
												+ "," + csname);
									} else if (originbackground
											.equals(ValidateUtil
													.toString(R.drawable.gis_frame_circle_connector_jump))) {
										if (exceptSelectedCon((TextView) v))
											v.setBackgroundDrawable(act
													.getResourceDra(R.drawable.gis_frame_circle_connector_selected_choose));
										else
											v.setBackgroundDrawable(act
													.getResourceDra(R.drawable.gis_frame_circle_connector_jump_choose));
										v.setTag(ValidateUtil
												.toString(R.drawable.gis_frame_circle_connector_jump_choose)
												+ "," + csname);
									} else if (originbackground
											.equals(ValidateUtil
													.toString(R.drawable.gis_frame_circle_connector_logical_relate))) {
										if (exceptSelectedCon((TextView) v))
											v.setBackgroundDrawable(act
													.getResourceDra(R.drawable.gis_frame_circle_connector_selected_choose));
										else
											v.setBackgroundDrawable(act
													.getResourceDra(R.drawable.gis_frame_circle_connector_logical_relate_choose));
										v.setTag(ValidateUtil
												.toString(R.drawable.gis_frame_circle_connector_logical_relate_choose)
												+ "," + csname);
									} else if (originbackground
											.equals(ValidateUtil
													.toString(R.drawable.gis_frame_circle_connector_logical_physical_relate))) {
										if (exceptSelectedCon((TextView) v))
											v.setBackgroundDrawable(act
													.getResourceDra(R.drawable.gis_frame_circle_connector_selected_choose));
										else
											v.setBackgroundDrawable(act
													.getResourceDra(R.drawable.gis_frame_circle_connector_logical_physical_relate_choose));
										v.setTag(ValidateUtil
												.toString(R.drawable.gis_frame_circle_connector_logical_physical_relate_choose)
												+ "," + csname);
									}
									// Recording the cell lets setTextView, redrawconbginfo and
									// MyOnClick draw it in its highlighted form.
									chooseconmap.put(v.getId(),
											(TextView) v);
								}
							}
						}
						// Advances to the next row container of the panel.
						childIndex++;
					}
				}
			} else {
				// Because select_cs stores each name as both key and value, removing by the
				// looked-up value removes the key.
				if (select_cs.containsKey(csname))
					select_cs.remove(select_cs.get(csname));
				for (int i = 0; i < listll.size(); i++) {
					// 从面板容器中取得段数
					LinearLayout frame_graph = listll.get(i);
					// Uses the same scan as the check branch, reset per panel.
					childIndex = 0;
					LinearLayout tv_ll;
					while (childIndex < frame_graph.getChildCount()) {
						if (!(frame_graph.getChildAt(childIndex) instanceof LinearLayout)) {
							childIndex++;
							continue;
						}
						tv_ll = (LinearLayout) frame_graph.getChildAt(childIndex);
						for (int j = 0; j < tv_ll.getChildCount(); j++) {
							View v = tv_ll.getChildAt(j);
							if (v instanceof TextView) {
								String csname2 = "";
								String originbackground = "";
								if (!"".equals(ValidateUtil
										.toString(v.getTag())))
									if (ValidateUtil.toString(v.getTag())
											.split(",").length > 1) {

										originbackground = ValidateUtil
												.toString(v.getTag()).split(",")[0];
										csname2 = ValidateUtil
												.toString(v.getTag())
												.split(",")[1];
									}
								if (csname2.equals(csname)) {

									// The highlight record is dropped before the base drawable is
									// restored, so later redraws no longer treat the cell as
									// chosen.
									if (chooseconmap != null && chooseconmap.containsKey(v.getId())) 
											chooseconmap.remove(Integer.valueOf(v.getId()));
									if (originbackground
											.equals(ValidateUtil
													.toString(R.drawable.gis_frame_circle_connector_norelate_choose))) {
										// Selected cells fall back to the plain selected drawable,
										// and unselected cells fall back to their state drawable.
										// The tag returns to the base id.
										if (exceptSelectedCon((TextView) v))
											v.setBackgroundDrawable(act
													.getResourceDra(R.drawable.gis_frame_circle_connector_selected));
										else
											v.setBackgroundDrawable(act
													.getResourceDra(R.drawable.gis_frame_circle_connector_norelate));
										v.setTag(ValidateUtil
												.toString(R.drawable.gis_frame_circle_connector_norelate)
												+ "," + csname);
									} else if (originbackground
											.equals(ValidateUtil
													.toString(R.drawable.gis_frame_circle_connector_physical_relate_choose))) {
										if (exceptSelectedCon((TextView) v))
											v.setBackgroundDrawable(act
													.getResourceDra(R.drawable.gis_frame_circle_connector_selected));
										else
											v.setBackgroundDrawable(act
													.getResourceDra(R.drawable.gis_frame_circle_connector_physical_relate));
										v.setTag(ValidateUtil
												.toString(R.drawable.gis_frame_circle_connector_physical_relate)
												+ "," + csname);
									} else if (originbackground
											.equals(ValidateUtil
													.toString(R.drawable.gis_frame_circle_connector_preused_choose))) {
										if (exceptSelectedCon((TextView) v))
											v.setBackgroundDrawable(act
													.getResourceDra(R.drawable.gis_frame_circle_connector_selected));
										else
											v.setBackgroundDrawable(act
													.getResourceDra(R.drawable.gis_frame_circle_connector_preused));
										v.setTag(ValidateUtil
												.toString(R.drawable.gis_frame_circle_connector_preused)
												+ "," + csname);
									} else if (originbackground
											.equals(ValidateUtil
													.toString(R.drawable.gis_frame_circle_connector_optic_choose))) {
										if (exceptSelectedCon((TextView) v))
											v.setBackgroundDrawable(act
													.getResourceDra(R.drawable.gis_frame_circle_connector_selected));
										else
											v.setBackgroundDrawable(act
													.getResourceDra(R.drawable.gis_frame_circle_connector_optic));
										v.setTag(ValidateUtil
												.toString(R.drawable.gis_frame_circle_connector_optic)
												+ "," + csname);
									} else if (originbackground
											.equals(ValidateUtil
													.toString(R.drawable.gis_frame_circle_connector_jump_choose))) {
										if (exceptSelectedCon((TextView) v))
											v.setBackgroundDrawable(act
													.getResourceDra(R.drawable.gis_frame_circle_connector_selected));
										else
											v.setBackgroundDrawable(act
													.getResourceDra(R.drawable.gis_frame_circle_connector_jump));
										v.setTag(ValidateUtil
												.toString(R.drawable.gis_frame_circle_connector_jump)
												+ "," + csname);
									} else if (originbackground
											.equals(ValidateUtil
													.toString(R.drawable.gis_frame_circle_connector_logical_relate_choose))) {
										if (exceptSelectedCon((TextView) v))
											v.setBackgroundDrawable(act
													.getResourceDra(R.drawable.gis_frame_circle_connector_selected));
										else
											v.setBackgroundDrawable(act
													.getResourceDra(R.drawable.gis_frame_circle_connector_logical_relate));
										v.setTag(ValidateUtil
												.toString(R.drawable.gis_frame_circle_connector_logical_relate)
												+ "," + csname);
									} else if (originbackground
											.equals(ValidateUtil
													.toString(R.drawable.gis_frame_circle_connector_logical_physical_relate_choose))) {
										if (exceptSelectedCon((TextView) v))
											v.setBackgroundDrawable(act
													.getResourceDra(R.drawable.gis_frame_circle_connector_selected));
										else
											v.setBackgroundDrawable(act
													.getResourceDra(R.drawable.gis_frame_circle_connector_logical_physical_relate));
										v.setTag(ValidateUtil
												.toString(R.drawable.gis_frame_circle_connector_logical_physical_relate)
												+ "," + csname);
									}

								}
							}
						}
						childIndex++;
					}
				}
			
			}
			// Hides the loading dialog opened by message 2 at the start of this method.
			handler(0,null).sendEmptyMessage(3);
		}
	}
	
	/**
	 * 面板设置按钮，包括<br>
	 * 1、端子详情<br>
	 * 2、查看光路<br>
	 * 3、跳接打印<br>
	 * 4、反馈纤芯状态<br>
	 */
	private void addButtonStoConnectorPanel() {
		// By default each visible button is act.getWidth(0.4) wide with weight 1, and only detail
		// and optic are shown.
		LinearLayout.LayoutParams btn_params = new LinearLayout.LayoutParams(act.getWidth(0.4),
				act.getResourceDim(R.dimen.detail_item_row_height), 1.0f);
		// The status button has zero width and weight 1.5. In the four-button case, weights are 1,
		// 1, 1 and 1.5, so it takes 1.5 of 4.5, one third of the row.
		LinearLayout.LayoutParams btn_params2 = new LinearLayout.LayoutParams(0,
				act.getResourceDim(R.dimen.detail_item_row_height), 1.5f);
		btn_params.setMargins(10, 20, 10, 20);
		// 端子详情
		Button bt_detail = new Button(act);
		// 查看光路
		Button bt_optic = new Button(act);
		Button btn_status = new Button(act);//反馈纤芯状态
		btn_status.setVisibility(View.GONE);
		// 跳接打印
		Button btn_print = new Button(act);//跳接打印
		btn_print.setVisibility(View.GONE);
		// The province value is passed through Crypt.getProperty before the comparison. For
		// "shanghai" all four buttons become visible and share the row by weight with 5-pixel side
		// margins.
		if("shanghai".equals(Crypt.getProperty(properties.get("inetgeo.province").toString()))){
			btn_params  = new LinearLayout.LayoutParams( 0,
				act.getResourceDim(R.dimen.detail_item_row_height), 1.0f);
			btn_params.setMargins(5, 20, 5, 20);
			btn_params2.setMargins(5, 20, 5, 20);
			btn_status.setVisibility(View.VISIBLE);//反馈纤芯状态
			btn_print.setVisibility(View.VISIBLE);//跳接打印
		}
		
		
		bt_detail.setText("端子详情");
		bt_detail.setPadding(5, 10, 5, 10);
		bt_detail.setTextColor(Color.WHITE);
		bt_optic.setText("查看光路");
		bt_optic.setPadding(5, 10, 5, 10);
		bt_optic.setTextColor(Color.WHITE);
		btn_status.setText("反馈纤芯状态");//反馈纤芯状态
		btn_status.setPadding(5, 10, 5, 10);
		btn_status.setTextColor(Color.WHITE);
		btn_print.setText("跳接打印");//跳接打印
		btn_print.setPadding(5, 10, 5, 10);
		btn_print.setTextColor(Color.WHITE);
		bt_detail.setBackgroundResource(R.drawable.gis_button_frame_blue);
		bt_optic.setBackgroundResource(R.drawable.gis_button_frame_blue);
		btn_status.setBackgroundResource(R.drawable.gis_button_frame_blue);
		btn_print.setBackgroundResource(R.drawable.gis_button_frame_blue);

		bt_detail.setLayoutParams(btn_params);
		bt_optic.setLayoutParams(btn_params);
		// Only the status button uses the wider weighted params.
		btn_status.setLayoutParams(btn_params2);
		btn_print.setLayoutParams(btn_params);
		// The type string chosen here selects the branch taken in ConnectorOperateBtnOCL.onClick.
		bt_detail.setOnClickListener(new ConnectorOperateBtnOCL("detail"));
		bt_optic.setOnClickListener(new ConnectorOperateBtnOCL("optic"));
		btn_print.setOnClickListener(new ConnectorOperateBtnOCL("print"));
		btn_status.setOnClickListener(new ConnectorOperateBtnOCL("fiberstatus"));
		holder.frame_btns.addView(bt_detail);
		holder.frame_btns.addView(bt_optic);
		holder.frame_btns.addView(btn_print);
		holder.frame_btns.addView(btn_status);
	}

	/**
	 * 端子操作按钮的OnClickListener
	 *
	 */
	class ConnectorOperateBtnOCL implements View.OnClickListener {

		/**
		 * One of "detail", "optic", "print" or "fiberstatus".
		 */
		private String type;

		private ConnectorOperateBtnOCL(String type) {
			this.type = type;
		}

		/**
		 * "fiberstatus" accepts any number of selected connectors. Every other type requires
		 * exactly one; with none or more than one it shows a prompt and returns.
		 */
		public void onClick(View v) {
			if(consselected == null || consselected.size() <= 0){
				act.showDialog("提示", "请先选择要操作的端子！");
				return;
			}else if(!"fiberstatus".equals(type)){
				if(consselected.size() > 1){
					act.showDialog("提示", "请选择要操作的那一个端子！");
					return;
				}
			}			
			Map<String,Object> map = null;
			if(!"fiberstatus".equals(type)){
				// Leaves map holding the last entry iterated. With exactly one entry, that is the
				// selected connector. For "fiberstatus" map stays null and is not read.
				for(Iterator iter = consselected.entrySet().iterator();iter.hasNext();){       
			      Map.Entry element = (Map.Entry)iter.next();
			      map = (Map<String,Object>)element.getValue(); 
				}
			}
			if ("detail".equals(type)) {
				// Passes the selected connector's descriptive fields to the panel info dialog as
				// strings.
				Bundle params = BundleUtil.makeBundleParams("alias",ValidateUtil.toString(map.get("alias")),"status",
						ValidateUtil.toString(map.get("resroucestatus")),
						"code",ValidateUtil.toString(map.get("code")),"connectorinfo",ValidateUtil.toString(map.get("connectorinfo")),
						"cablename",ValidateUtil.toString(map.get("cablename")),"no",ValidateUtil.toString(map.get("no")),
						"jumpinfo",ValidateUtil.toString(map.get("jumpinfo")),
						"logicalcodes",ValidateUtil.toString(map.get("logicalcodes")),
						"servicename",ValidateUtil.toString(map.get("servicename")));
				act.showConnectorInfo4PanelDialog(params);
			}else if ("optic".equals(type)) {
				// A blank logicalcodes value means the connector has no optic path, so a notice is
				// shown instead of opening the page.
				if("".equals(ValidateUtil.toString(map.get("logicalcodes")).trim())){
					act.showDialog("提示","此端子没有光路！");
				}else{
					String resouceName = act.getResConfigProperty("RESOURCETYPE_OPTIC");
					Bundle params = new Bundle();
					params.putString("resource_type", resouceName);
					params.putLong("id", ValidateUtil.toLong(map.get("id")));
					// 加入资源类型的id
					params.putString("resourcetypeid", "32");
					params.putString("code", ValidateUtil.toString(map.get("logicalcodes")));
					Intent intent = new Intent();
					intent.putExtras(params);
					act.startPage(new Page(ResourceDetailTabForOpticPrintActivity.class.getName(),
							null), intent);
				}
			}else if("fiberstatus".equals(type)){
				// Hands the whole selection and messageHandler to the dialog. messageHandler's
				// codes 0 to 3 cover that flow.
				act.showFiberInservice4PanelDialog(consselected,messageHandler);
			}else if("print".equals(type)){
				// Opens the same page as "optic" with extra alias, roomcode and servicename
				// values, and without the empty-code check.
				String resouceName = act.getResConfigProperty("RESOURCETYPE_OPTIC");
				Bundle params = new Bundle();
				params.putString("resource_type", resouceName);
				params.putString("resourcetypeid", "32");
				params.putLong("id", ValidateUtil.toLong(map.get("id")));
				params.putString("code", ValidateUtil.toString(map.get("logicalcodes")));
				params.putString("alias", ValidateUtil.toString(map.get("alias")));
				// Removes the literal text "中国上海" wherever it appears in roomcode.
				params.putString("roomcode", ValidateUtil.toString(map.get("roomcode")).replace("中国上海", ""));
				params.putString("servicename", ValidateUtil.toString(map.get("servicename")));
				Intent intent = new Intent();
				intent.putExtras(params);
				act.startPage(new Page(ResourceDetailTabForOpticPrintActivity.class.getName(),
						null), intent);
				
			}

		}
	}
	
	/**
	 * A Handler created with no Looper binds to the thread that constructs the adapter.
	 * CommitThread uses it to post codes 4 and 5 back to that thread.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Code 0 opens a progress indicator while data is checked.
			if (msg.what == 0) {
				act.showProgressing("提示", "正在校验数据，请稍候……");
			} else if (msg.what == 1) {
				act.hideProgressing();
				act.hideDialog();
				act.showDialog("提示", "所选端子都没有关联纤芯，请重新选择");
			} else if(msg.what == 2){
				// Code 2 asks the user to enter a service name.
				act.hideProgressing();
				act.showDialog("提示", "请填写业务名称");
			} else if(msg.what == 3){
				// Code 3 closes the dialog and starts the commit. Keys "1", "2" and "3" hold
				// comma-separated fiber id lists.
				act.hideProgressing();
				act.hideDialog();
				act.showProgressDialog("正在提交反馈数据，请稍候……");
				// If obj is null, the progress dialog stays open and no commit starts.
				if(msg.obj != null){
					Map<String,Object> info = (Map<String,Object>)msg.obj;
					String fiber1ids = ValidateUtil.toString(info.get("1"));//被占纤芯
					String fiber2ids = ValidateUtil.toString(info.get("2"));//空闲纤芯
					String ids2 = ValidateUtil.toString(info.get("3"));//非关联纤芯
					String value = ValidateUtil.toString(info.get("inservice"));//纤芯反馈的状态值
					String servicename = ValidateUtil.toString(info.get("servicename"));//反馈纤芯业务对象的名称
					String comment = ValidateUtil.toString(info.get("comment"));//反馈备注
					String comment2 = ValidateUtil.toString(info.get("comment2"));//反馈备注
					CommitThread commit  = new CommitThread(fiber1ids,value,servicename,comment,fiber2ids,comment2,ids2);
					commit.start();
				}
				
			}else if(msg.what == 4){
				  // On success, the text of every selected cell turns white, the same colour
				  // setTextView gives to connectors with fiberischeck > 0.
				  for(Iterator iter = consselected.entrySet().iterator();iter.hasNext();){       
					  Map.Entry element = (Map.Entry)iter.next();
					  TextView v = (TextView)((Map<String,Object>)element.getValue()).get("TextView"); 
					  v.setTextColor(act.getResources().getColor(R.color.white));
				  }
				act.hideDialog();
				act.showDialog("提示", "反馈信息提交成功");
			}else if(msg.what == 5){
				// Code 5 reports a failure that CommitThread caught.
				act.hideDialog();
				act.showDialog("错误", "提交数据时发生错误");
			}
		}
		
	};
	
	/**
	 * 提交纤芯反馈历史信息到后台服务器
	 */
	class CommitThread extends Thread{
		/**
		 * These fields are comma-separated id lists and form values copied from the message map.
		 */
		private String fiber1ids;
		private String inservice;
		private String fiber2ids;
		private String servicename;
		private String comment;
		private String comment2;
		private String norelatefibers;
		
		/**
		 * The argument order differs from the field order. Callers must pass servicename and
		 * comment before fiber2ids.
		 */
		CommitThread(String fiber1ids,String inservice,String servicename,String comment,String fiber2ids,String comment2,String norelatefibers){
			this.fiber1ids = fiber1ids;
			this.inservice = inservice;
			this.fiber2ids = fiber2ids;
			this.servicename = servicename;
			this.comment = comment;
			this.comment2 = comment2;
			this.norelatefibers = norelatefibers;
		}
		/**
		 * Runs off the UI thread and posts results only through messageHandler.
		 */
		@Override
		public void run() {
			try {
				// For example, fiber1ids "11,12," becomes "11,12" after its last character is
				// dropped, and "id" becomes "11". The list is therefore expected to end with a
				// comma.
				if (!"".equals(fiber1ids)) {//反馈受理和占用纤芯业务信息到对应的纤芯属性中去
					Bundle params = act.makeBundleParams(act.getConfig().getObjTypeKey(),act.getResConfigProperty("RESOURCETYPE_FIBER"),
							"fiberids",fiber1ids.substring(0, fiber1ids.length()-1),"inservice",inservice,"id",ValidateUtil.toString(fiber1ids.split(",")[0]));
					// A single update call covers all listed fibers through the fiberids
					// parameter.
					PageActivity.remote.doPost("bean/update.do",params);//更新纤芯数据
				}
				// The current user's name goes into every feedback record.
				String userlogin = act.getAgUser().getUser_Name();
				//包括占用的和空闲的
				Bundle params = act.makeBundleParams(act.getConfig().getObjTypeKey(),"qrcodefiber",
						"feedbackuser",userlogin,"createby",0,"feedbacktype",3);//反馈纤芯类型
				// The same Bundle is reused for every add call. Keys set in this loop, such as
				// feedbackinfo, are still present during the fiber2ids loop.
				if (!"".equals(fiber1ids)) {//受理、占用纤芯信息
					// String.split drops trailing empty strings, so "11,12," yields two ids and
					// two add calls.
					for (int i = 0; i < fiber1ids.split(",").length; i++) {
						params.putLong("fiberid", ValidateUtil.toLong(fiber1ids.split(",")[i]));
						params.putString("feedbackinfo", ValidateUtil.toInt(inservice) == 3 ? "在用" : "损坏");
						// Because the ternary binds before concatenation, inservice 3 gives just
						// "在用". Any other value gives "损坏;" followed by servicename, ";" and
						// comment.
						params.putString("feedbackcomments", ValidateUtil.toInt(inservice) == 3 ? "在用" : "损坏;" + servicename + ";" + comment);
						PageActivity.remote.doPost("bean/add.do",params);
					}	
				}
				// Idle fibers get comment2 as their comments; only fiberid and feedbackcomments
				// change per call.
				if (!"".equals(fiber2ids)) {//空闲纤芯信息
					for (int i = 0; i < fiber2ids.split(",").length; i++) {
						params.putLong("fiberid", ValidateUtil.toLong(fiber2ids.split(",")[i]));
						params.putString("feedbackcomments", comment2);
							
							PageActivity.remote.doPost("bean/add.do",params);
					}	
				}
			} catch (InterruptedException e) {
				// Only InterruptedException is caught. It posts code 5 and returns. Any other
				// exception ends the thread without posting 4 or 5.
				messageHandler.sendEmptyMessage(5);//发生错误
				ITag.showErrorLog("ResourceListForODMAdapter-feedbackfiberinservice",e.getMessage());
				return;
			}
			// Code 4 is posted only after every request has returned.
			messageHandler.sendEmptyMessage(4);//提交成功
		}
		
	}
	
	/**
	 * unitboardno != 1 with cellunitno == 1 draws by boards, choosing the builder from dzpl. For
	 * example, unitboardno 3 with dzpl 2 uses the vertical builder. unitboardno == 1 with
	 * cellunitno > 0 draws by cells. Any other combination draws no grid.
	 */
	final void setLinearLayout(LinearLayout.LayoutParams btn_params) {
		if (unitboardno != 1 && cellunitno == 1) {
			if (dzpl == pl_type_up_to_down||dzpl==pl_type_down_to_up)
				unitboardnoAsRowAndboarddznoASCellForBoardplHorizontal(btn_params);
			else if(dzpl == pl_type_left_to_right||dzpl == pl_type_right_to_left)
				unitboardnoAsRowAndboarddznoASCellForBoardplVertical(btn_params);
		}else if(unitboardno == 1 && cellunitno > 0){
			// The single-board case is laid out per unit.
			cellnoAsRowAndboarddznoAsCell(btn_params);
		}
	}

	/**
	 * listcons is read as unit-major blocks of boarddzno connectors, with index (unit-1)*boarddzno
	 * + (position-1). With boarddzno 12, unit 2 position 5 is index 16.
	 */
	private void cellnoAsRowAndboarddznoAsCell(LinearLayout.LayoutParams btn_params) {
		LinearLayout view_line = null;
		// boardpl up_to_down gives one line per unit from top to bottom, with the row number
		// before or after the cells.
		if(boardpl==pl_type_up_to_down){
			if (dzpl == pl_type_left_to_right){
				// For example, cellunitno 3 gives three lines with ids 1 to 3, each holding
				// boarddzno cells in ascending position.
				for (int i = 1; i <= cellunitno;i++) {
					view_line = (LinearLayout) LayoutInflater.from(act).inflate(
							R.layout.gis_connector_panel_diagram_include, null);
					view_line.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					view_line.setId(i);
					//添加左侧行号
					addRowNo(view_line,i);
					for (int j = 1; j <= boarddzno; j++){
						setTextView(view_line,btn_params,j,ValidateUtil.toInt(listcons.get((i-1)*boarddzno+j-1).get("connectorstatus")),(i-1)*boarddzno+j-1,listcons.get((i-1)*boarddzno+j-1));
					}					
					holder.frame_graph.addView(view_line);
				}
			}else if(dzpl==pl_type_right_to_left){
				for (int i = 1; i <= cellunitno;i++) {
					view_line = (LinearLayout) LayoutInflater.from(act).inflate(
							R.layout.gis_connector_panel_diagram_include, null);
					view_line.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					view_line.setId(i);					
					// Positions run from boarddzno down to 1, and the row number is appended after
					// the cells so it sits at the right.
					for (int j = boarddzno;j >=1;j--){
						setTextView(view_line,btn_params,j,ValidateUtil.toInt(listcons.get((i-1)*boarddzno+j-1).get("connectorstatus")),(i-1)*boarddzno+j-1,listcons.get((i-1)*boarddzno+j-1));
					}	
					addRowNo(view_line,i);
					holder.frame_graph.addView(view_line);					
				}
			}
		}else if(boardpl==pl_type_down_to_up){
			if (dzpl == pl_type_left_to_right){
				for (int i=1;i<=cellunitno;i++) {
					view_line = (LinearLayout) LayoutInflater.from(act).inflate(
							R.layout.gis_connector_panel_diagram_include, null);
					view_line.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					view_line.setId(i);		
					addRowNo(view_line, i);
					for(int j = 1;j<=boarddzno;j++){
						setTextView(view_line, btn_params, j, ValidateUtil.toInt(listcons.get((cellunitno-i)*boarddzno+j-1).get("connectorstatus")), (cellunitno-1)*boarddzno+j-1, listcons.get((cellunitno-i)*boarddzno+j-1));
					}
					holder.frame_graph.addView(view_line);
				}
			}else if(dzpl==pl_type_right_to_left){
				for (int i=1;i<=cellunitno;i++) {
					view_line = (LinearLayout) LayoutInflater.from(act).inflate(
							R.layout.gis_connector_panel_diagram_include, null);
					view_line.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					view_line.setId(i);		
					for(int j = boarddzno;j>=1;j--){
						setTextView(view_line, btn_params, j, ValidateUtil.toInt(listcons.get((cellunitno-i)*boarddzno+j-1).get("connectorstatus")), (cellunitno-1)*boarddzno+j-1, listcons.get((cellunitno-i)*boarddzno+j-1));
					}
					addRowNo(view_line, i);
					holder.frame_graph.addView(view_line);
				}
			}	
		}else if(boardpl==pl_type_left_to_right){
			if (dzpl == pl_type_up_to_down){
				// 添加行号
				addRowNo(null, cellunitno );						
				// This is a transposed grid. Line i holds position i from every unit; j=2, i=5
				// with boarddzno 12 reads index 16. The row-number strip is added before the
				// lines.
				for (int i = 1; i <= boarddzno; i++) {
					view_line = (LinearLayout) LayoutInflater.from(act).inflate(
							R.layout.gis_connector_panel_diagram_include, null);
					view_line.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					view_line.setId(i);
					for (int j = 1; j <= cellunitno; j++) {
						setTextView(view_line, btn_params, i, ValidateUtil.toInt(listcons.get((j-1)*boarddzno+i-1).get("connectorstatus")), (j-1)*boarddzno+i-1, listcons.get((j-1)*boarddzno+i-1));
					}
					holder.frame_graph.addView(view_line);
				}			
			}else if(dzpl==pl_type_down_to_up){
				// Positions are descending here, and the row-number strip is added after the
				// lines, at the bottom.
				for (int i = boarddzno; i >= 1; i--) {
					view_line = (LinearLayout) LayoutInflater.from(act).inflate(
							R.layout.gis_connector_panel_diagram_include, null);
					view_line.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					view_line.setId(i);
					for (int j = 1; j <= cellunitno; j++) {
						setTextView(view_line, btn_params, i, ValidateUtil.toInt(listcons.get((j-1)*boarddzno+i-1).get("connectorstatus")), (j-1)*boarddzno+i-1, listcons.get((j-1)*boarddzno+i-1));
					}
					holder.frame_graph.addView(view_line);
				}
				addRowNo(null, cellunitno);						
			}else if(dzpl==pl_type_left_to_right){
				// Both codes equal to left_to_right give one line per unit in ascending position,
				// each with its own row number.
				for (int i=1;i<=cellunitno;i++) {
					view_line = (LinearLayout) LayoutInflater.from(act).inflate(
							R.layout.gis_connector_panel_diagram_include, null);
					view_line.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					view_line.setId(i);
					addRowNo(view_line, i);
					for(int j = 1;j<=boarddzno;j++){
						setTextView(view_line, btn_params, j, ValidateUtil.toInt(listcons.get((i-1)*boarddzno+j-1).get("connectorstatus")), (i-1)*boarddzno+j-1, listcons.get((i-1)*boarddzno+j-1));
					}
					holder.frame_graph.addView(view_line);
				}
			}
		}else if(boardpl==pl_type_right_to_left){
			if (dzpl == pl_type_up_to_down){
				// 添加行号
				addRowNo(null, cellunitno );	
				// Units are reversed within each line: j=1 reads the last unit's block at
				// (cellunitno-1)*boarddzno.
				for (int i = 1; i <= boarddzno; i++) {
					view_line = (LinearLayout) LayoutInflater.from(act).inflate(
							R.layout.gis_connector_panel_diagram_include, null);
					view_line.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					view_line.setId(i);
					for (int j = 1; j <= cellunitno; j++) {
						setTextView(view_line, btn_params, i, ValidateUtil.toInt(listcons.get((cellunitno-j)*boarddzno+i-1).get("connectorstatus")), (cellunitno-j)*boarddzno+i-1, listcons.get((cellunitno-j)*boarddzno+i-1));
					}
					holder.frame_graph.addView(view_line);
				}	
			}else if(dzpl==pl_type_down_to_up){
				for (int i = boarddzno; i >= 1; i--) {
					view_line = (LinearLayout) LayoutInflater.from(act).inflate(
							R.layout.gis_connector_panel_diagram_include, null);
					view_line.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					view_line.setId(i);
					for (int j = 1; j <= cellunitno; j++) {
						setTextView(view_line, btn_params, i, ValidateUtil.toInt(listcons.get((cellunitno-j)*boarddzno+i-1).get("connectorstatus")), (cellunitno-j)*boarddzno+i-1, listcons.get((cellunitno-j)*boarddzno+i-1));
					}
					holder.frame_graph.addView(view_line);
				}	
				addRowNo(null, cellunitno);						
			}
		}
	}

	/**
	 * Each line is one board. i is the 1-based index of the board's first connector, and cell text
	 * is the map's own connectorno.
	 */
	private void unitboardnoAsRowAndboarddznoASCellForBoardplVertical(LinearLayout.LayoutParams btn_params) {
		LinearLayout view_line = null;
		if (dzpl == pl_type_left_to_right){
			if (boardpl == pl_type_up_to_down) {
				// With unitboardno 3 and boarddzno 12, i takes the values 1, 13 and 25; the bound
				// (3-1)*12+1 is 25.
				for (int i = 1; i <= (unitboardno - 1) * boarddzno + 1; i += boarddzno) {
					view_line = (LinearLayout) LayoutInflater.from(act).inflate(
							R.layout.gis_connector_panel_diagram_include, null);
					view_line.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					view_line.setId(i);
					// 添加行号
					addRowNo(view_line, i);
					// Covers indexes i to i+boarddzno-1, one board's connectors, read from
					// listcons at j-1.
					for (int j = i; j < i + boarddzno; j++) {
						// connectorno从1开始
						setTextView(view_line, btn_params, ValidateUtil.toInt(listcons.get(j-1).get("connectorno")), ValidateUtil.toInt(listcons.get(j-1).get("connectorstatus")), j, listcons.get(j-1));
					}
					holder.frame_graph.addView(view_line);
				}
			} else if (boardpl == pl_type_down_to_up) {
				// Uses the same boards, starting from the last one, 25, and stepping down.
				for (int i = (unitboardno - 1) * boarddzno + 1; i >= 1; i -= boarddzno) {
					view_line = (LinearLayout) LayoutInflater.from(act).inflate(
							R.layout.gis_connector_panel_diagram_include, null);
					view_line.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					view_line.setId(i);
					// 添加行号
					addRowNo(view_line, cellunitno - i + 1);
					for (int j = i; j <i + boarddzno; j++) {
						setTextView(view_line, btn_params, ValidateUtil.toInt(listcons.get(j-1).get("connectorno")), ValidateUtil.toInt(listcons.get(j-1).get("connectorstatus")), j, listcons.get(j-1));
					}
					holder.frame_graph.addView(view_line);
				}
			}
		}else if (dzpl == pl_type_right_to_left){
			if (boardpl == pl_type_up_to_down) {
				// Here i is each board's last connector index, for example 12, 24 and 36. Cells
				// then run from i down to i-boarddzno+1.
				for (int i = boarddzno; i <= boarddzno * unitboardno; i += boarddzno) {
					view_line = (LinearLayout) LayoutInflater.from(act).inflate(
							R.layout.gis_connector_panel_diagram_include, null);
					view_line.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					view_line.setId(i);
					// 添加行号
					addRowNo(view_line, i);
					for (int j = i; j >= i - boarddzno + 1; j--) {
						// connectorno从1开始
						setTextView(view_line, btn_params, ValidateUtil.toInt(listcons.get(j-1).get("connectorno")), ValidateUtil.toInt(listcons.get(j-1).get("connectorstatus")), j, listcons.get(j-1));
					}
					holder.frame_graph.addView(view_line);
				}
			} else if (boardpl == pl_type_down_to_up) {
				for (int i = boarddzno * unitboardno; i >= boarddzno; i -= boarddzno) {
					view_line = (LinearLayout) LayoutInflater.from(act).inflate(
							R.layout.gis_connector_panel_diagram_include, null);
					view_line.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					view_line.setId(i);
					// 添加行号
					addRowNo(view_line, cellunitno - i + 1);
					for (int j = i; j >= i - boarddzno + 1; j--) {
						setTextView(view_line, btn_params, ValidateUtil.toInt(listcons.get(j-1).get("connectorno")), ValidateUtil.toInt(listcons.get(j-1).get("connectorstatus")), j, listcons.get(j-1));
					}
					holder.frame_graph.addView(view_line);
				}
			}
		}
	}
	/**
	 * 根据面板与板卡的排列方式和单板内端子的排列方式，在逻辑上水平排布
	 * @param btn_params
	 */
	private void unitboardnoAsRowAndboarddznoASCellForBoardplHorizontal(LinearLayout.LayoutParams btn_params) {
		LinearLayout view_line = null;
		if (dzpl == pl_type_up_to_down) {
			if (boardpl == pl_type_left_to_right) {
				for (int i = 1; i <= boarddzno; i++) {
					view_line = (LinearLayout) LayoutInflater.from(act).inflate(
							R.layout.gis_connector_panel_diagram_include, null);
					view_line.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					view_line.setId(i);
					// Only this branch switches the line to vertical orientation.
					view_line.setOrientation(LinearLayout.VERTICAL);
					// 添加行号
					addRowNo(view_line, i);
					// For 3 boards of 12, line i=5 reads j = 5, 17 and 29; the bound (3-1)*12+5 is
					// 29.
					for (int j = i; j <= (unitboardno - 1) * boarddzno + i; j += boarddzno) {
						// 每行的index是等差数列，公差为板卡的端子数
						setTextView(view_line, btn_params, ValidateUtil.toInt(listcons.get(j-1).get("connectorno")), ValidateUtil.toInt(listcons.get(j-1).get("connectorstatus")), j, listcons.get(j-1));
					}
					holder.frame_graph.addView(view_line);
				}
			} else if (boardpl == pl_type_right_to_left) {
				// Lines start on the last board: i runs from 25 to 36 for 3 boards of 12.
				for (int i = boarddzno * (unitboardno - 1) + 1; i <= boarddzno
						* unitboardno; i++) {
					view_line = (LinearLayout) LayoutInflater.from(act).inflate(
							R.layout.gis_connector_panel_diagram_include, null);
					view_line.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					view_line.setId(i);
					// 添加行号
					addRowNo(view_line, i);
					// Steps back through the boards. For i=25, j reads 25, 13 and 1; the bound
					// 25-24 is 1.
					for (int j = i; j >= i - (boarddzno * (unitboardno - 1)); j -=boarddzno) {
						setTextView(view_line, btn_params, ValidateUtil.toInt(listcons.get(j-1).get("connectorno")), ValidateUtil.toInt(listcons.get(j-1).get("connectorstatus")), j, listcons.get(j-1));
					}
					holder.frame_graph.addView(view_line);
				}
			}
		} else if (dzpl == pl_type_down_to_up) {
			if (boardpl == pl_type_left_to_right) {
				// The same as the first branch, but with lines in descending position order.
				for (int i = boarddzno; i >= 1; i--) {
					view_line = (LinearLayout) LayoutInflater.from(act).inflate(
							R.layout.gis_connector_panel_diagram_include, null);
					view_line.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					view_line.setId(i);
					// 添加行号
					addRowNo(view_line, i);
					for (int j = i; j <= boarddzno * (unitboardno - 1) + i; j +=boarddzno) {
						setTextView(view_line, btn_params, ValidateUtil.toInt(listcons.get(j-1).get("connectorno")), ValidateUtil.toInt(listcons.get(j-1).get("connectorstatus")), j, listcons.get(j-1));
					}
					holder.frame_graph.addView(view_line);
				}
			} else if (boardpl == pl_type_right_to_left) {
				for (int i = boarddzno * unitboardno; i > boarddzno * (unitboardno - 1); i--) {
					view_line = (LinearLayout) LayoutInflater.from(act).inflate(
							R.layout.gis_connector_panel_diagram_include, null);
					view_line.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					view_line.setId(i);
					// 添加行号
					addRowNo(view_line, i);
					// For 3 boards of 12 and i=36, the bound is 1, so j reads 36, 24 and 12; the
					// next step, 0, ends the loop.
					for (int j = i; j >= i - (boarddzno * unitboardno - 1); j -=boarddzno) {
						setTextView(view_line, btn_params, ValidateUtil.toInt(listcons.get(j-1).get("connectorno")), ValidateUtil.toInt(listcons.get(j-1).get("connectorstatus")), j, listcons.get(j-1));
					}
					holder.frame_graph.addView(view_line);
				}
			}
		}
	}

	/**
	 * 添加行号
	 * @param cl
	 * @param rowid
	 */
	private void addRowNo(LinearLayout cl,
			int rowid) {
		// Row labels are either placed inside the given line or built as a separate strip added
		// straight to frame_graph. The up_to_down and down_to_up branches require a non-null line.
		LayoutInflater inflater = LayoutInflater.from(act);
		LinearLayout view;
		TextView rowNo;
		if (boardpl == pl_type_up_to_down) {// 面板上下
			rowNo = loadRowText(String.valueOf(rowid));
			cl.addView(rowNo);
		} else if (boardpl == pl_type_down_to_up) {// 面板下上
			
			// Labels count down: with cellunitno 4, rowid 1 shows "4" and rowid 4 shows "1".
			rowNo = loadRowText(String.valueOf(cellunitno - (rowid - 1)));
			cl.addView(rowNo);
		} else if (boardpl == pl_type_left_to_right) {// 面板左右
			// The line argument is ignored here. A full strip labelled 1 to cellunitno is added to
			// the graph in whatever order it is called.
			if (dzpl == pl_type_up_to_down||dzpl==pl_type_down_to_up)// 端子上下
			{
				view = (LinearLayout) inflater.inflate(
						R.layout.gis_connector_panel_diagram_include, null);
				LinearLayout.LayoutParams ll_params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				view.setLayoutParams(ll_params);
				for (int i = 1; i <= cellunitno; i++) {
					rowNo = loadRowText(String.valueOf(i));
					view.addView(rowNo);
				}
				// 添加到graph
				holder.frame_graph.addView(view);
			} else if (dzpl == pl_type_left_to_right)// 端子左右
			{
				// A single label is placed inside the given line.
				rowNo = loadRowText(String.valueOf(rowid));
				cl.addView(rowNo);
			}
		} else if (boardpl == pl_type_right_to_left) {// 面板右左
			// Any dzpl builds a strip labelled from cellunitno down to 1, again ignoring the line
			// argument.
			view = (LinearLayout) inflater.inflate(
					R.layout.gis_connector_panel_diagram_include, null);
			LinearLayout.LayoutParams ll_params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(ll_params);
			// 根据单元个数倒序添加
			for (int i = cellunitno; i > 0; i--) {
				rowNo = loadRowText(String.valueOf(i));
				view.addView(rowNo);
			}
			// 添加到graph
			holder.frame_graph.addView(view);
		}
	}
	/**
	 * 生成行号文本
	 * @param rowID
	 */
	private TextView loadRowText(String rowID) {
		// Row labels get no tag, so the cable scan never treats them as connectors.
		TextView rowNo=new TextView(act);
		rowNo.setBackgroundResource(R.drawable.gis_frame_circle_connector_rowno);
		rowNo.setText(rowID);
		rowNo.setGravity(Gravity.CENTER);
		return rowNo;
	}

	/**
	 * 端子图标的设置：占用、跳接、光路、
	 * @param view_line
	 * @param btn_params
	 * @param unitno
	 * @param status
	 * @param connectorno
	 * @param conmap
	 */
	private void setTextView(LinearLayout view_line, LinearLayout.LayoutParams btn_params, final int unitno,int status,final int connectorno,Map<String,Object> conmap) {
		TextView tv = null;
		tv = new TextView(act);
		tv.setLayoutParams(btn_params);
		// The connector id doubles as the key in consselected and chooseconmap, so two connectors
		// with equal ids share selection state.
		tv.setId(ValidateUtil.toInt(conmap.get("id")));
		long originbackgroundid=0;
		// -1 marks a status missing from the map, which counts as "< 1" below.
		int connectorstatus = -1,logicalstatus=-1;
		if(conmap.get("connectorstatus") != null)
			connectorstatus = ValidateUtil.toInt(conmap.get("connectorstatus"));//纤芯状态
		if(conmap.get("logicalstatus") != null)		
			logicalstatus = ValidateUtil.toInt(conmap.get("logicalstatus"));//逻辑路由状态
		// Text stays black unless a later branch changes it.
		ColorStateList csl = act.getResources().getColorStateList(R.color.black);// 字体颜色（默认为黑色）
		// In this province a cell shows only norelate, jump or optic. A non-empty jumpinfo
		// overrides everything back to norelate with black text.
		if("liaoning".equals(Crypt.getProperty(properties.get("inetgeo.province").toString()))){
			if(connectorstatus < 1){//未关联
				tv.setBackgroundResource(R.drawable.gis_frame_circle_connector_norelate);
				originbackgroundid = R.drawable.gis_frame_circle_connector_norelate;
				csl = act.getResources().getColorStateList(R.color.black);// 字体颜色（默认为黑色）
			}
			if (connectorstatus == 1) {// 端子已使用
				tv.setBackgroundResource(R.drawable.gis_frame_circle_connector_norelate);
				originbackgroundid = R.drawable.gis_frame_circle_connector_norelate;
				csl = act.getResources().getColorStateList(R.color.black);// 字体颜色
			}
			// A positive logfiberid selects the jump drawable, unless opticname or jumpinfo below
			// overrides it.
			if (conmap.get("logfiberid") != null && ValidateUtil.toLong(conmap.get("logfiberid")) > 0) {// 添加跳接状态变化
				tv.setBackgroundResource(R.drawable.gis_frame_circle_connector_jump);
				originbackgroundid = R.drawable.gis_frame_circle_connector_jump;
				csl = act.getResources().getColorStateList(R.color.black);// 字体颜色
			}
			// The optic state also switches the text to white.
			if (conmap.get("opticname") != null && !"".equals(ValidateUtil.toString(conmap.get("opticname")))) {// 光路状态需要特殊标记
				tv.setBackgroundResource(R.drawable.gis_frame_circle_connector_optic);
				originbackgroundid = R.drawable.gis_frame_circle_connector_optic;
				csl = act.getResources().getColorStateList(R.color.white);//字体颜色
			}	
			if (conmap.get("jumpinfo") != null && !"".equals(ValidateUtil.toString(conmap.get("jumpinfo")))) {// 跳接信息
				tv.setBackgroundResource(R.drawable.gis_frame_circle_connector_norelate);
				originbackgroundid = R.drawable.gis_frame_circle_connector_norelate;
				csl = act.getResources().getColorStateList(R.color.black);// 字体颜色
			}
		}else{//其它地市
			// Priority rises from here down. For example, connectorstatus 1 with logicalstatus 1
			// ends as logical_physical_relate, and connectorstatus 2 with logicalstatus 1 ends as
			// preused. A status such as 3 with logicalstatus 0 matches nothing, leaving
			// originbackgroundid 0.
			if (connectorstatus < 1&& logicalstatus<1) {// 未关联
				tv.setBackgroundDrawable(act.getResourceDra(R.drawable.gis_frame_circle_connector_norelate));
				originbackgroundid = R.drawable.gis_frame_circle_connector_norelate;
			}
			if (logicalstatus == 1) {// 逻辑关联
				tv.setBackgroundDrawable(act.getResourceDra(R.drawable.gis_frame_circle_connector_logical_relate));
				originbackgroundid = R.drawable.gis_frame_circle_connector_logical_relate;
			}
			if (connectorstatus == 1) {// 实际关联
				tv.setBackgroundDrawable(act.getResourceDra(R.drawable.gis_frame_circle_connector_physical_relate));
				originbackgroundid = R.drawable.gis_frame_circle_connector_physical_relate;
			}
			if (connectorstatus == 1 && logicalstatus == 1) {// 逻辑和实际关联
				tv.setBackgroundDrawable(act.getResourceDra(R.drawable.gis_frame_circle_connector_logical_physical_relate));
				originbackgroundid = R.drawable.gis_frame_circle_connector_logical_physical_relate;
			}
			if (connectorstatus == 2) {// 预占用
				tv.setBackgroundDrawable(act.getResourceDra(R.drawable.gis_frame_circle_connector_preused));
				originbackgroundid = R.drawable.gis_frame_circle_connector_preused;
			}
			// A non-empty opticname overrides every state set above.
			if (conmap.get("opticname") != null && !"".equals(ValidateUtil.toString(conmap.get("opticname")))) {// 光路状态需要特殊标记
				tv.setBackgroundDrawable(act.getResourceDra(R.drawable.gis_frame_circle_connector_optic));
				originbackgroundid = R.drawable.gis_frame_circle_connector_optic;
			}	
			// A non-empty jumpinfo overrides even the optic state.
			if (conmap.get("jumpinfo") != null && !"".equals(ValidateUtil.toString(conmap.get("jumpinfo")))) {// 跳接状态
				tv.setBackgroundDrawable(act.getResourceDra(R.drawable.gis_frame_circle_connector_jump));
				originbackgroundid = R.drawable.gis_frame_circle_connector_jump;
			}
			// White text marks a fiber whose feedback has been recorded; messageHandler code 4
			// applies the same colour after a commit.
			if (conmap.get("fiberischeck") != null && ValidateUtil.toInt(conmap.get("fiberischeck")) > 0) {// 纤芯已反馈过
				csl = act.getResources().getColorStateList(R.color.white);
			}
		}		
		tv.setTextColor(csl);
		tv.setGravity(Gravity.CENTER);
		// Depending on the caller, the label is a position number or the map's connectorno.
		tv.setText(ValidateUtil.toString(unitno));
		// The tag "drawableId,cablename" is what the cable listener and MyOnClick parse. An id of
		// 0 means no state drawable was set.
		tv.setTag(String.valueOf(originbackgroundid) + "," + ValidateUtil.toString(conmap.get("cablename")));
		// The listener keeps this cell and its connector map.
		tv.setOnClickListener(new MyOnClick(connectorno,conmap,tv));
		
		// While nothing is selected or highlighted, the cell is added as built. Otherwise
		// redrawconbginfo reapplies existing selection and highlight to the new view.
		if (consselected.size() <= 0 && chooseconmap.size() <= 0)
			view_line.addView(tv);
		else {
			view_line.addView(redrawconbginfo(tv,conmap));
		}
	}
	
	/**
	 * 端子图标背景的choose背景设置
	 * @param tv
	 * @param status
	 */
	private void settingTextViewDrawable(TextView tv,int status){
		switch(status){
			case 0:
				tv.setBackgroundResource(R.drawable.gis_frame_circle_connector_norelate_choose);
				break;
			case 1:
				tv.setBackgroundResource(R.drawable.gis_frame_circle_connector_logical_relate_choose);
				break;
			case 2:
				tv.setBackgroundResource(R.drawable.gis_frame_circle_connector_physical_relate_choose);
				break;
			case 3:
				tv.setBackgroundResource(R.drawable.gis_frame_circle_connector_logical_physical_relate_choose);
				break;
			case 4:
				tv.setBackgroundResource(R.drawable.gis_frame_circle_connector_jump_choose);
				break;
			case 5:
				tv.setBackgroundResource(R.drawable.gis_frame_circle_connector_optic_choose);
				break;
			case 6:
				tv.setBackgroundResource(R.drawable.gis_frame_circle_connector_preused_choose);
				break;
		}
	}
	
	/**
	 * Outside "shanghai" the map is cleared first, so at most one connector stays selected; in
	 * "shanghai" selections accumulate.
	 */
	void changeConseletedInfo(TextView tv,Map<String,Object> conmap){
		if(!"shanghai".equals(Crypt.getProperty(properties.get("inetgeo.province").toString())))
			consselected.clear();
		// A fresh map is stored so that adding "TextView" does not alter the connector's own map.
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("TextView", tv);
		map.putAll(conmap);
		consselected.put(tv.getId(), map);
		// A cable-highlighted cell shows selected_choose; otherwise it shows the plain selected
		// drawable.
		if (chooseconmap != null && chooseconmap.containsKey(tv.getId())) {
			tv.setBackgroundResource(R.drawable.gis_frame_circle_connector_selected_choose);
		} else
			tv.setBackgroundResource(R.drawable.gis_frame_circle_connector_selected);
	}	

	
	/**
	 * 端子点击时切换选中状态
	 *
	 */
	class MyOnClick implements View.OnClickListener {
		/**
		 * Both connectorno and tag (the connector map) are fixed when setTextView creates the
		 * listener.
		 */
		private int connectorno;
		private Map<String,Object> tag;
		private TextView tv;

		MyOnClick(int connectorno, Map<String,Object> tag,TextView tv) {
			this.connectorno = connectorno;
			this.tag = tag;
			this.tv = tv;
		}

		/**
		 * If this id is already selected with the same alias, the cell is deselected and its
		 * stored base drawable restored. If the alias differs, the old view's background is
		 * restored and this connector is selected instead. If the id is not selected, the
		 * connector is added.
		 */
		public void onClick(View v) {
			if (consselected.containsKey(tv.getId())) {
				Map<String,Object> map = consselected.get(tv.getId());
				// The first part of the stored view's tag is its base drawable id, used to undo
				// the selected look.
				String[] originbackgroundid = ValidateUtil.toString((((TextView)(map.get("TextView"))).getTag())).split(",");
				// The connector map must hold a non-null "alias"; equals is called on it directly.
				if ((tag.get("alias")).equals(map.get("alias"))) {
					// 再次点击同一端子时取消选中
					if (originbackgroundid.length > 0)
						((TextView) map.get("TextView")).setBackgroundResource(ValidateUtil.toInt(originbackgroundid[0]));
					// The remove uses an Integer key so the map removes by key rather than as a
					// list index.
					consselected.remove(Integer.valueOf(tv.getId()));
				} else {

					// 恢复原背景
					if (originbackgroundid.length > 0)
						((TextView) map.get("TextView")).setBackgroundResource(ValidateUtil.toInt(originbackgroundid[0]));
					// Reselection goes through the same path as a first-time select, including the
					// province-dependent clear.
					changeConseletedInfo(tv,tag);
				}
			} else {
				changeConseletedInfo(tv,tag);
				// Re-puts the same entry that changeConseletedInfo just stored.
				Map<String,Object> map = new HashMap<String,Object>();
				map.put("TextView", tv);
				map.putAll(tag);
				consselected.put(tv.getId(),map);
				// selected_choose is used only when the highlighted cell recorded for this id has
				// a tag equal to this cell's tag. Otherwise the plain selected drawable is used.
				if(chooseconmap != null && chooseconmap.size() > 0)
					if (chooseconmap.containsKey(tv.getId())) {
						if(chooseconmap.get(tv.getId()).getTag().equals(tv.getTag()))
							tv.setBackgroundResource(R.drawable.gis_frame_circle_connector_selected_choose);
						else
							tv.setBackgroundResource(R.drawable.gis_frame_circle_connector_selected);
					}else 
						tv.setBackgroundResource(R.drawable.gis_frame_circle_connector_selected);
				else 
					tv.setBackgroundResource(R.drawable.gis_frame_circle_connector_selected);
			}
		}
	}
	
	/**
	 * Called for each freshly built cell while selections or highlights exist. Views are rebuilt
	 * on every getView, so entries must be pointed at the new TextView.
	 */
	TextView redrawconbginfo(TextView tv,Map<String,Object> conmap){
		  // Copies the background Drawable object of the recorded highlighted view onto the new
		  // cell.
		  if(chooseconmap != null && chooseconmap.containsKey(tv.getId()))
			  tv.setBackgroundDrawable(chooseconmap.get(tv.getId()).getBackground());
		  // Re-putting the entry replaces the stale TextView reference with this one, so code 4
		  // and later clicks act on visible cells.
		  if(consselected.containsKey(tv.getId())){//避免刷新重复
			  // Outside "shanghai" this also clears the other selected entries, so only the last
			  // redrawn selected cell stays in the map.
			  if(!"shanghai".equals(Crypt.getProperty(properties.get("inetgeo.province").toString())))
					consselected.clear();
			    Map<String,Object> map = new HashMap<String,Object>();
			    map.put("TextView", tv);
				map.putAll(conmap);
			    consselected.put(tv.getId(),map);
			    if(chooseconmap != null && chooseconmap.containsKey(tv.getId()))
			    	tv.setBackgroundResource(R.drawable.gis_frame_circle_connector_selected_choose);
			    else
			    	tv.setBackgroundResource(R.drawable.gis_frame_circle_connector_selected);
		  }
		  // Returns the same view, now possibly restyled, for the caller to add to the line.
		  return tv;
	  }
	
	/**
	 * Builds a new Handler bound to the calling thread on every call. odmid and tvparams are
	 * captured for codes 1 and 0.
	 */
	private Handler handler(final long odmid,final LinearLayout.LayoutParams tvparams) {	
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Code 1 starts the load thread, passing this handler so that the thread's code 0
				// reply builds the layout afterwards.
				if (msg.what == 1) {// 必须加载了端子后，才会加载线性布局
					threadLoadCons(odmid,this).start();
				}else if(msg.what == 0){
					// Code 0 draws the grid from the current field values and listcons.
					setLinearLayout(tvparams);//加载线性布局
				}else if(msg.what == 2){
					act.showProgressDialog("正在加载中……");
				}else if(msg.what == 3){
					act.hideDialog();
				}
			}
		};
	}
	
	/**
	 * Runs the query off the UI thread and replies with code 0, so setLinearLayout runs on the
	 * handler's thread.
	 */
	final Thread threadLoadCons(final long odmid,final Handler mhandler) {

		return new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Queries "connector_sh" filtered by odmid, with arguments 0 and 1200.
					PagedResult result = PageActivity.getRemote().query("connector_sh", "",
							0, 1200, act.makeBundleParams("odmid",odmid));

					// listcons is replaced only by a non-empty result. An empty or null result, or
					// a caught InterruptedException, keeps the previous list.
					if (result != null
							&& result.getData().size() > 0)
						listcons = result.getData();
				} catch (InterruptedException e) {
					ITag.showErrorLog("ResourceListForODMAdapter--LoadConnctorinfos",
							e.getMessage());
				}
				// The code 0 reply is sent even after a failure, so the layout is built from
				// whatever listcons holds.
				Message msg = new Message();
				msg.obj = listcons;
				msg.what = 0;
				mhandler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * The four containers of the row currently being built; a fresh holder is created in each
	 * getView.
	 */
	private class ViewHolder {
		TextView frame_name ;
		LinearLayout frame_graph;
		LinearLayout frame_btns;
		LinearLayout frame_cs;
	}
	

	/**
	 * 光缆段名称的点击监听，点击名称时切换对应checkbox的选中状态。<br>
	 */
	class OnClickListener4CheckBox implements View.OnClickListener {

		/**
		 * The checkbox this name label toggles.
		 */
		private CheckBox cb;

		/**
		 * @param cb 对应的checkbox控件
		 */
		private OnClickListener4CheckBox(CheckBox cb) {
			this.cb = cb;
		}

		/**
		 * Toggling through setChecked fires MyOnCheckChangedL, so tapping the name has the same
		 * effect as tapping the box.
		 */
		public void onClick(View v) {
			if(cb.isChecked()){
				cb.setChecked(false);
			}else{
				cb.setChecked(true);
			}
		}
	}
}
