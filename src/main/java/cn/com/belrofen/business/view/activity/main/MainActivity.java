/*
 * Shows a grid menu of the functions the signed-in user may open one level below the function
 * named in the launch extras, under a title bar with a back control and a user-menu button. init
 * reads the extras and asks the permission service for that list, then findView binds the views
 * and gives the list to the grid adapter. The user-menu button opens and closes a popup stored in
 * pw. A back press or a touch on the bare screen closes that popup, and a back press with no popup
 * open asks whether to exit.
 */
package cn.com.belrofen.business.view.activity.main;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belrofen.business.adapter.main.MainGridAdapter;
import cn.com.belrofen.business.dialog.UserPopupWindow;
import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.listener.login.LoginExitListener;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.activity.login.LoginActivity;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import java.util.List;
import java.util.Map;

public class MainActivity extends PageActivity{
	private GridView gridView;
	private TextView text_back,text_title;
	private ImageView imageSet;
	private List<Map<String, Object>> list;
	/**
	 * Launch extras kept after init because findView reads function_name from them again, so init
	 * has to set this before findView runs.
	 */
	private Bundle ps;
	RelativeLayout rl_title;
	/**
	 * Stays null until the first tap on the user-menu button, which stores the popup here.
	 */
	PopupWindow pw;
	
	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		setContentView(R.layout.gis_main_frame);
		init();
	}
	/**
	 * 页面初始化
	 * */
	public void init(){
		this.ps = getIntent().getExtras();
		//权限控制
		String id = toString(ps.get("id"));
		// The child level is one deeper than the current one, e.g. a function_hierachy of 1 gives
		// a query for level "2".
		String function_hierachy = toString(ValidateUtil.toInt(ps.get("function_hierachy"))+1);
		list = serviceFactory.getPermissionService().queryFunctionByUser(getContext().getAgUser(),id,function_hierachy);
		findView();
	}
	/**
	 * 控件绑定
	 * */
	private void findView() {
		rl_title = (RelativeLayout)findViewById(R.id.gis_title);
		text_back = (TextView)rl_title.findViewById(R.id.imgvBack);
		imageSet = (ImageView)rl_title.findViewById(R.id.imgvLast);
		text_title = (TextView)rl_title.findViewById(R.id.textCenter);
		//设置主菜单标题
		String title=ValidateUtil.notEmpty(ps.get("function_name"))?toString(ps.get("function_name")):getResourceStr(R.string.gis_main_title);
		text_title.setText(title);
		imageSet.setBackgroundResource(R.drawable.gis_user_meun);
		imageSet.setVisibility(View.VISIBLE);
		imageSet.setOnTouchListener(touchListener);
		gridView = (GridView)findViewById(R.id.gis_frame);
		gridView.setAdapter(new MainGridAdapter(this,list,R.layout.gis_frame_item));
		gridView.setSelected(false);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		text_back.setOnTouchListener(new BackListener(this));
	}
	
	/**
	 * 退出系统监听
	 * */
	@Override
	public void onBackPressed() {
		// An open popup takes the back press, so the exit prompt shows only when no popup is
		// visible.
		if(pw != null && pw.isShowing()){
			UserPopupWindow.dismissPw(pw);
		}else{
			showDialog("系统提示", "确定要退出程序吗？", new LoginExitListener(this));
		}
	}
	/**
	 * 页面重启
	 * */
	@Override
	protected void onRestart() {
		super.onRestart();
		try{
			// Rebuilds the permission list and rebinds the views on return to this screen; any
			// exception thrown there sends the user to the login page instead.
			init();
		}catch(Exception e){
			startPage(new Page(LoginActivity.class.getName(), null));
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Android calls this only for touches no child view consumed, so tapping empty space
		// closes the user popup before the default handling.
		UserPopupWindow.dismissPw(pw);
		return super.onTouchEvent(event);
	}
	
	/**
	 * Swaps in the pressed image on down and restores it on up, where it toggles the popup.
	 * Returning true for every event is what lets the up event reach this listener after the down.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener(){
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				v.setBackgroundResource(R.drawable.gis_user_meun_down);
				break;
			case MotionEvent.ACTION_UP:
				v.setBackgroundResource(R.drawable.gis_user_meun);
				if(pw != null && pw.isShowing()){
					UserPopupWindow.dismissPw(pw);
				}else{
					pw = UserPopupWindow.showPopupWindow(MainActivity.this, rl_title);
				}
				break;
			default:
				break;
			}
			return true;
		}
	};
}
