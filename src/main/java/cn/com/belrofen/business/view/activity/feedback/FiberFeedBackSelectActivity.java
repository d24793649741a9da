/*
 * Screen for viewing and submitting feedback on one fiber's A end or Z end. On creation it reads
 * the fiber's extras, builds the two-entry end picker, queries existing feedback by fiber id and
 * sorts the records into four slots, one per end (aztype 0/1) and feedback type (0/1). updateUI is
 * the single renderer. It uses endIndex, feedbacktype and hasfeedback to toggle panels and fill in
 * a stored record, and it sets operate. The end picker and the type radio listener change those
 * fields and call updateUI again. The OK listener reads operate to post either a new record or an
 * update carrying the matching slot's id.
 */
package cn.com.belrofen.business.view.activity.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.listener.common.HomeListener;
import cn.com.belrofen.business.listener.feedback.ResourceFiberFeedbackAZTermOnClickListener;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.model.common.PagedResult;
import cn.com.belrofen.business.view.model.db.AgUser;
import cn.com.belrofen.custom.control.CustomEditText;
import cn.com.belrofen.custom.control.CustomRadioGroup;
import cn.com.belrofen.frame.auto.query.AutoCreateQuery;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FiberFeedBackSelectActivity extends PageActivity {
	private LinearLayout layoutaz, layoutinfo,layout;
	private View layoutview,azconnectorview,commentsview;
	private TextView aConnectorText,zConnectorText,user,date,createby,status;
	TextView azterm;
	CustomEditText comment;
	private CustomRadioGroup feedbackTypeGroup = null;
	/**
	 * Stays in step with the radio group: 0 from gis_gcr_no, 1 from gis_gcr_yes. It is posted as
	 * "feedbacktype".
	 */
	int feedbacktype = 1; //反馈类型，默认为 1
	AgUser userMap ;
	/**
	 * Set only by selectFeedbackByFiberid; the picker and radio listeners pass it through to
	 * updateUI unchanged.
	 */
	boolean hasfeedback = false; //是否有反馈
	/**
	 * Also posted as "aztype", so it must stay 0 or 1.
	 */
	int endIndex = 0;  //0: A 1:Z
	/**
	 * True means OK posts a new record to add.do. updateUI sets it false only when a stored record
	 * matches the current end and type, which makes OK post to update.do with that record's id.
	 */
	boolean operate = true;
	private Button okButton;
	/**
	 * Index 0 is the picker prompt and indexes 1 and 2 are the A and Z labels. updateUI writes
	 * index 1 or 2 into the picker when it shows a stored record.
	 */
	private String[] array = new String[3];
	/**
	 * Two entries whose label and value are the same text. itemlistener tells A from Z by the
	 * label prefix.
	 */
	private List<Map<String,Object>> azlist = new ArrayList<Map<String,Object>>();
	List<Map> feedbackrecord;
	Bundle initbd;
	/**
	 * Filled by selectFeedbackByFiberid, keyed by aztype then feedbacktype. When several records
	 * share a pair, the last one in the result wins.
	 */
	Map feedbackAType0;
	Map feedbackAType1;
	Map feedbackZType0;
	Map feedbackZType1;
	
	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		setContentView(R.layout.gis_fiber_feed_back_select);
		// Views must exist before the query runs, because the query can call updateUI, which
		// touches them.
		initTitle();
		initComponent();
		Intent intent = getIntent();
		initbd= intent.getExtras();
		String aterm = initbd.getString("aterm");
		String zterm = initbd.getString("zterm");
		// Strips the room-code prefix, so aconnector "R1/05" with aroomcode "R1" becomes "05". A
		// missing connector gives "". String.replace removes every occurrence of the prefix, not
		// only the leading one.
		String aconnector = initbd.getString("aconnector")!=null?initbd.getString("aconnector").replace(initbd.getString("aroomcode")+"/", ""):"";
		String zconnector = initbd.getString("zconnector")!=null?initbd.getString("zconnector").replace(initbd.getString("zroomcode")+"/", ""):"";
		Map azmap = new HashMap<String,String>();
		azmap.put("label", "A端:"+aterm);
		azmap.put("value", "A端:"+aterm);
		Map zmap = new HashMap<String,String>();
		zmap.put("label", "Z端:"+zterm);
		zmap.put("value", "Z端:"+zterm);
		azlist.add(azmap);
		azlist.add(zmap);
		array[0] = "请选择AZ端";
		array[1] = "A端:"+aterm;
		array[2] = "Z端:"+zterm;
		aConnectorText.setText("端子信息:"+aconnector);
		zConnectorText.setText("端子信息:"+zconnector);
		// May render an existing record straight away, overriding the radio group's default type.
		selectFeedbackByFiberid(intent.getExtras());
		// Read after the query and used only when OK is pressed.
		userMap = this.getContext().getAgUser();
	}

	private void initTitle() {
		RelativeLayout layout = (RelativeLayout) this.findViewById(R.id.gis_title);
		TextView title_name = (TextView) layout.findViewById(R.id.textCenter);
		TextView back = (TextView) layout.findViewById(R.id.imgvBack);
		ImageView home = (ImageView) layout.findViewById(R.id.imgvLast);
		home.setOnTouchListener(new HomeListener(this));
		home.setVisibility(View.VISIBLE);
		title_name.setText(R.string.gis_fiber_feedback_title);
		back.setOnTouchListener(new BackListener(this));
	}
	
	/**
	 * Loads the first page (offset 0, size 10) of feedback for the fiber. Records with a null
	 * aztype or feedbacktype, or values other than 0/1, are skipped. endIndex and feedbacktype
	 * finish with the last slotted record's values, so the screen opens on that one. Example:
	 * records (aztype 0, type 1) then (aztype 1, type 0) leave endIndex 1 and feedbacktype 0, and
	 * updateUI shows feedbackZType0.
	 */
	private void selectFeedbackByFiberid(Bundle b){
		b.getLong("fiberid");
		Bundle query = makeBundleParams(getConfig().getObjTypeKey(),"qrcodefiber",
				"_SELECT_STATEMENT", "SELECTBYFIBERID",
				"fiberid", b.getLong("fiberid"));
		try {
			PagedResult result = remote.query("bean/query.do", 0, 10, query);
			
			if(result!=null && !(result.getData()==null) && result.getData().size()>0){
				feedbackrecord = result.getData();
				hasfeedback = true;
				for (Map map : feedbackrecord) {
					if(map.get("aztype")!=null && Integer.valueOf(map.get("aztype").toString())==0){
						if(map.get("feedbacktype")!=null && Integer.valueOf(map.get("feedbacktype").toString())==0){
							feedbackAType0 = map;
							endIndex = 0;
							feedbacktype = 0;
							
						}else if(map.get("feedbacktype")!=null && Integer.valueOf(map.get("feedbacktype").toString())==1){
							feedbackAType1 = map;
							endIndex = 0;
							feedbacktype = 1;
						}
					}else if(map.get("aztype")!=null && Integer.valueOf(map.get("aztype").toString())==1){
						if(map.get("feedbacktype")!=null && Integer.valueOf(map.get("feedbacktype").toString())==0){
							feedbackZType0 = map;
							endIndex  = 1;
							feedbacktype = 0;
						}else if(map.get("feedbacktype")!=null && Integer.valueOf(map.get("feedbacktype").toString())==1){
							feedbackZType1 = map;
							endIndex  = 1;
							feedbacktype = 1;
						}
					}
				}
				updateUI(endIndex, feedbacktype,hasfeedback);
			}else{
				hasfeedback =false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.hideDialog();
			this.showDialog("提示", "反馈失败，请确认网络是否断开!");
		}
	}

	/**
	 * 添加控件，findviewbyid,监听等
	 */
	private void initComponent() {
		layoutaz = (LinearLayout) this.findViewById(R.id.fiberfb_az);
		layoutinfo = (LinearLayout) this.findViewById(R.id.fiberfb_feedbackinfo);
		layout = (LinearLayout) this.findViewById(R.id.fiberfb_hasfeedback);
		azconnectorview = this.findViewById(R.id.fiberfb_azconnector_view);
		commentsview = this.findViewById(R.id.fiberfb_comments);
		layoutview = this.findViewById(R.id.fiberfb_fb_view);
		azterm = (TextView)this.findViewById(R.id.fiberfb_dropdown);
		LinearLayout fbtypelayout = (LinearLayout) this.findViewById(R.id.fiber_fbtype_radiogroup);
		//反馈类型选择框
		feedbackTypeGroup = AutoCreateQuery.createRadioGroup(this,
				Integer.toString(feedbacktype), 68674520,
				":", "抢修换纤", "纤芯纠错");
		feedbackTypeGroup.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, getResources().getDimensionPixelSize(R.dimen.gis_dialog_title_height)));
		fbtypelayout.addView(feedbackTypeGroup);
		// The same listener is registered for both options; it tells them apart by RadioButton id.
		feedbackTypeGroup.setOnClickListener(onclick, 1);
		feedbackTypeGroup.setOnClickListener(onclick, 0);
		
		aConnectorText = (TextView)this.findViewById(R.id.fiberfb_aconnector);
		zConnectorText = (TextView)this.findViewById(R.id.fiberfb_zconnector);
		comment = new CustomEditText(this);
		user = (TextView)this.findViewById(R.id.fiberfb_user);
		date = (TextView)this.findViewById(R.id.fiberfb_date);
		createby = (TextView)this.findViewById(R.id.fiberfb_creatby);
		status = (TextView)this.findViewById(R.id.fiberfb_status);
		this.okButton = (Button) findViewById(R.id.btnOk);
		// Full display width and 8% of display height, e.g. a 1280 px tall display gives (int)
		// 102.4 = 102 px.
		LayoutParams params = new LayoutParams(display.getWidth(),
				(int) (display.getHeight() * 0.08));
		okButton.setLayoutParams(params);
		okButton.setOnClickListener(oklistener);
		
		azterm.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
		azterm.setBackgroundResource(R.drawable.gis_transparent_edit);
		azterm.setTextSize(getResourceDim(R.dimen.gis_text_size_8));
		// Shows azlist in a picker; the chosen row is handled by itemlistener.
		azterm.setOnClickListener(new ResourceFiberFeedbackAZTermOnClickListener(this, azlist, itemlistener, "请选择AZ端"));
		
		// The comment box is created in code rather than found in the layout: configured width, 80
		// px tall, appended to the info layout.
		LayoutParams params1 = new LayoutParams(this.getWidth(AutoCreateQuery.DEFAULT_WIDTH), 80);
		params1.gravity = Gravity.CENTER_VERTICAL|Gravity.LEFT;
		comment.setLayoutParams(params1);
		comment.setBackgroundResource(R.drawable.gis_transparent_edit);
		comment.setTextSize(getResourceDim(R.dimen.gis_text_size_8));
		layoutinfo.addView(comment);
		
	}

	/**
	 * Shows the chosen label and keeps its value in the tag. It then sets endIndex from the "A端:"
	 * / "Z端:" label prefix and re-renders. A row matching neither prefix leaves endIndex and the
	 * form unchanged.
	 */
	AdapterView.OnItemClickListener itemlistener = new AdapterView.OnItemClickListener() {
		@SuppressWarnings("unchecked")
		public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
			Map map = (Map) parent.getItemAtPosition(position);
			azterm.setText(ValidateUtil.toString(map.get("label")));
			azterm.setTag(ValidateUtil.toString(map.get("value")));
			hideDialog();
			if(map!=null){
				if(map.get("label")!=null && map.get("label").toString().indexOf("A端:")>=0 ){
					endIndex = 0;
					updateUI(endIndex, feedbacktype,hasfeedback);
				}else if(map.get("label")!=null && map.get("label").toString().indexOf("Z端:")>=0){
					endIndex = 1;
					updateUI(endIndex, feedbacktype,hasfeedback);
				}
			}
		}
	};

	/**
	 * Refuses to submit until an end is chosen (picker text non-empty) and the comment is
	 * non-empty. It then posts the fiber id (as both fiberid and resourceid), the fiber name, the
	 * end label, the user, the comment, type and end. The term goes under key "aterm" or "zterm"
	 * depending on the end. createby is always 0 here, which formatToStringForCreateby shows as
	 * "手持终端" (handheld terminal).
	 */
	private View.OnClickListener oklistener = new View.OnClickListener() {

		public void onClick(View v) {
			String azterms = azterm.getText().toString().trim();
			String user_Domain = "";
			String user_Name = "";
			String fbterm = "";
			String term="";
			String attributename = "A端";
			if("".equals(azterms)){
				showDialog("提示", "请先选择要反馈的AZ端");
				return ;
			}
			
			String comments = comment.getText().toString().trim();
			if("".equals(comments)){
				showDialog("提示", "请先填写反馈信息");
				return ;
			}
			showProgressDialog("正在提交反馈信息...");
			try {
				// Domain and name default to empty strings when the user fields are null.
				if(userMap!=null && userMap.getUser_Domain()!=null ){
					user_Domain = userMap.getUser_Domain();
				}
				if(userMap.getUser_Name()!=null){
					user_Name = userMap.getUser_Name();
				}
				// operate was last set by updateUI for the currently shown end and type.
				if(operate){
					if(endIndex==0){
						attributename = "A端";
						String aterm = initbd.getString("aterm"); 
						term = aterm;
						fbterm = "aterm";
					}else if (endIndex==1){
						attributename = "Z端";
						String zterm = initbd.getString("zterm");
						term = zterm;
						fbterm = "zterm";
					}
					Bundle param = makeBundleParams(getConfig().getObjTypeKey(),"qrcodefiber",
							"fiberid", initbd.getLong("fiberid"), 
							"attributename", attributename,
							"resourceid", initbd.getLong("fiberid"), 
							"resourcename", initbd.getString("fibername"), 
							"domain_",user_Domain,
							"originalinfo", initbd.getString("fibername"),
							"feedbackuser", user_Name,
							"feedbackinfo", comment.getText().toString().trim(), 
							fbterm, term, 
							"createby",0, 
							"feedbacktype",feedbacktype,
							"aztype", endIndex);
					remote.doPost("bean/add.do", param);
				}else{
					// Only reached when updateUI found a stored record for this end and type, so
					// the slot read below is the one that was displayed.
					long id = 0;
					if(endIndex==0){
						if(feedbacktype==0){
							id = Long.valueOf(feedbackAType0.get("id").toString());
						}else if(feedbacktype==1){
							id = Long.valueOf(feedbackAType1.get("id").toString());
						}
						attributename = "A端";
						String aterm = initbd.getString("aterm"); 
						term = aterm;
						fbterm = "aterm";
					}else if (endIndex==1){
						if(feedbacktype==0){
							id = Long.valueOf(feedbackZType0.get("id").toString());
						}else if(feedbacktype==1){
							id = Long.valueOf(feedbackZType1.get("id").toString());
						}
						attributename = "Z端";
						String zterm = initbd.getString("zterm");
						term = zterm;
						fbterm = "zterm";
					}
					Bundle param = makeBundleParams(getConfig().getObjTypeKey(),"qrcodefiber",
							"fiberid", initbd.getLong("fiberid"), 
							"attributename", attributename,
							"resourceid", initbd.getLong("fiberid"), 
							"resourcename", initbd.getString("fibername"), 
							"domain_",user_Domain,
							"originalinfo", initbd.getString("fibername"),
							"feedbackuser", user_Name,
							"feedbackinfo", comment.getText().toString().trim(), 
							fbterm, term, 
							"createby",0, 
							"feedbacktype",feedbacktype,
							"aztype", endIndex,
							"id", id);
					remote.doPost("bean/update.do", param);
				}
				hideDialog();
				// disthis closes the screen once the success dialog is touched.
				showDialog("提示", "反馈成功!",disthis);
			} catch (Exception e) {
				e.printStackTrace();
				hideDialog();
				showDialog("提示", "反馈失败，请确认网络是否断开!");
			}
		}
	};
	
	/**
	 * Switching type re-renders, showing that type's stored record for the current end, or
	 * clearing the form for a new entry.
	 */
	OnClickListener onclick = new OnClickListener(){
		public void onClick(View view) {
			RadioButton radiobutton = (RadioButton)view;
			if(radiobutton.getId() == R.id.gis_gcr_no){
				feedbacktype = 0;
				updateUI(endIndex, feedbacktype,hasfeedback);
			}else if(radiobutton.getId() == R.id.gis_gcr_yes){
				feedbacktype = 1;
				updateUI(endIndex, feedbacktype,hasfeedback);
			}
		}
	};
	
	/**
	 * Finishes the activity on any touch of the dialog; returning false leaves the event
	 * unconsumed.
	 */
	OnTouchListener disthis = new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			finish();
			return false;
		}
	};
	
	/**
	 * The feedbacktype and hasfeedback parameters shadow the fields of the same names; callers
	 * pass the fields. An endindex other than 0 or 1 changes no end-specific views.
	 */
	final void updateUI(int endindex, int feedbacktype, boolean hasfeedback) {
		azconnectorview.setVisibility(View.VISIBLE);
		commentsview.setVisibility(View.VISIBLE);
		if(endindex == 0){ //当前选择是A端
			if(layoutaz.getVisibility()!=View.VISIBLE){
				layoutaz.setVisibility(View.VISIBLE);
			}
			aConnectorText.setVisibility(View.VISIBLE);
			zConnectorText.setVisibility(View.GONE);
			if(layoutinfo.getVisibility()!=View.VISIBLE){
				layoutinfo.setVisibility(View.VISIBLE);
			}
		}else if(endindex ==1){ //当前选择是Z端
			if(layoutaz.getVisibility()!=View.VISIBLE){
				layoutaz.setVisibility(View.VISIBLE);
			}
			zConnectorText.setVisibility(View.VISIBLE);
			aConnectorText.setVisibility(View.GONE);
			if(layoutinfo.getVisibility()!=View.VISIBLE){
				layoutinfo.setVisibility(View.VISIBLE);
			}
		}
		

		// Checked means type 1 and unchecked means type 0, matching the radio listener's mapping.
		if(feedbacktype==0){
			feedbackTypeGroup.setChecked(false);
			
		}else if(feedbacktype==1){
			feedbackTypeGroup.setChecked(true);
		}
		
		// For the selected end: if neither of its slots is filled, the form is reset for a new
		// entry and the method returns. Otherwise the type-0 slot is tested first, then the type-1
		// slot, each against the requested type. Example: only feedbackAType1 exists and type 0 is
		// requested. The final else clears the comment and hides the record panels, and operate
		// becomes true, so OK adds a new type-0 record.
		if(hasfeedback){
			 //当前有反馈信息
				if(endindex==0){ //A端反馈
					if(feedbackrecord!=null && feedbackrecord.size()>0){
						if((feedbackAType0==null || feedbackAType0.size()<=0)&&(feedbackAType1==null || feedbackAType1.size()<=0)){
							operate = true;
							comment.setText("");
							layoutview.setVisibility(View.GONE);
							layout.setVisibility(View.GONE);
							return;
						}
						// A slot's stored feedbacktype always equals its own slot type, so this
						// test amounts to "the requested type's slot is filled".
						if(feedbackAType0!=null && feedbackAType0.get("feedbacktype")!=null && Integer.valueOf(feedbackAType0.get("feedbacktype").toString())== feedbacktype){			
							operate = false;
							layoutview.setVisibility(View.VISIBLE);
							layout.setVisibility(View.VISIBLE);
							// Puts the A label into the picker, so the OK check for a chosen end
							// passes even if the user never opened the picker.
							azterm.setText(array[1]);
							comment.setText(String.valueOf(feedbackAType0.get("feedbackinfo")));
							user.setText("反馈人:"+feedbackAType0.get("feedbackuser"));
							date.setText("反馈时间:"+feedbackAType0.get("feedbackdate"));
							// The source is rendered through formatToStringForCreateby. Status
							// falls back to "未处理" (unprocessed) when absent.
							createby.setText("反馈来源:"+(feedbackAType0.get("createby")!=null?formatToStringForCreateby(Integer.valueOf(feedbackAType0.get("createby").toString())):""));
							status.setText("确认状态:"+(feedbackAType0.get("status")!=null?feedbackAType0.get("status"):"未处理"));
						}else if(feedbackAType1 != null && feedbackAType1.get("feedbacktype")!=null && Integer.valueOf(feedbackAType1.get("feedbacktype").toString())== feedbacktype){
							operate = false;
							layoutview.setVisibility(View.VISIBLE);
							layout.setVisibility(View.VISIBLE);
							azterm.setText(array[1]);
							comment.setText(String.valueOf(feedbackAType1.get("feedbackinfo")));
							user.setText("反馈人:"+feedbackAType1.get("feedbackuser"));
							date.setText("反馈时间:"+feedbackAType1.get("feedbackdate"));
							createby.setText("反馈来源:"+(feedbackAType1.get("createby")!=null?formatToStringForCreateby(Integer.valueOf(feedbackAType1.get("createby").toString())):""));
							status.setText("确认状态:"+(feedbackAType1.get("status")!=null?feedbackAType1.get("status"):"未处理"));
						}else{
							operate = true;
							comment.setText("");
							layoutview.setVisibility(View.GONE);
							layout.setVisibility(View.GONE);
						}				
					}else{//没有反馈信息
						operate = true;
						comment.setText("");
						layoutview.setVisibility(View.GONE);
						layout.setVisibility(View.GONE);
					}				
				}else if(endindex==1){ //Z端反馈
					// Same logic as the A branch, using the Z slots and array[2].
					if(feedbackrecord!=null && feedbackrecord.size()>0){
						if((feedbackZType0==null || feedbackZType0.size()<=0) && (feedbackZType1==null || feedbackZType1.size()<=0)){
							operate = true;
							comment.setText("");
							layoutview.setVisibility(View.GONE);
							layout.setVisibility(View.GONE);
							return;
						}
						if(feedbackZType0!=null && feedbackZType0.get("feedbacktype")!=null && Integer.valueOf(feedbackZType0.get("feedbacktype").toString())== feedbacktype){
							layoutview.setVisibility(View.VISIBLE);
							layout.setVisibility(View.VISIBLE);
							operate = false;
							azterm.setText(array[2]);
							comment.setText(String.valueOf(feedbackZType0.get("feedbackinfo")));
							user.setText("反馈人:"+feedbackZType0.get("feedbackuser"));
							date.setText("反馈时间:"+feedbackZType0.get("feedbackdate"));
							createby.setText("反馈来源:"+(feedbackZType0.get("createby")!=null?formatToStringForCreateby(Integer.valueOf(feedbackZType0.get("createby").toString())):""));
							status.setText("确认状态:"+(feedbackZType0.get("status")!=null?feedbackZType0.get("status"):"未处理"));
						}else if(feedbackZType1!=null && feedbackZType1.get("feedbacktype")!=null && Integer.valueOf(feedbackZType1.get("feedbacktype").toString())== feedbacktype){
							layoutview.setVisibility(View.VISIBLE);
							layout.setVisibility(View.VISIBLE);
							operate = false;
							azterm.setText(array[2]);
							comment.setText(String.valueOf(feedbackZType1.get("feedbackinfo")));
							user.setText("反馈人:"+feedbackZType1.get("feedbackuser"));
							date.setText("反馈时间:"+feedbackZType1.get("feedbackdate"));
							createby.setText("反馈来源:"+(feedbackZType1.get("createby")!=null?formatToStringForCreateby(Integer.valueOf(feedbackZType1.get("createby").toString())):""));
							status.setText("确认状态:"+(feedbackZType1.get("status")!=null?feedbackZType1.get("status"):"未处理"));
						}else{
							operate = true;
							comment.setText("");
							layoutview.setVisibility(View.GONE);
							layout.setVisibility(View.GONE);
							
						}
					}else{
						operate = true;
						comment.setText("");
						layoutview.setVisibility(View.GONE);
						layout.setVisibility(View.GONE);
					}
				}
		}else{ //没有反馈信息
			// With no feedback at all, only the record panels are hidden; operate keeps its last
			// value, true unless a record was shown.
			layoutview.setVisibility(View.GONE);
			layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Maps 0 to "手持终端" (handheld terminal) and 1 to "管线" (pipeline); any other value gives an
	 * empty string.
	 */
	private String formatToStringForCreateby(int createby){
		String feedbacksrc = "";
		if(0==createby){
			feedbacksrc = "手持终端";
		}else if(1==createby){
			feedbacksrc = "管线";
		}
		return feedbacksrc;
	}

}
