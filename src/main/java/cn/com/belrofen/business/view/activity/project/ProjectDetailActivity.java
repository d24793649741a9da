/*
 * Shows a read-only detail page for one project, built from the launching intent's extras, and
 * offers a menu. Each TextView is filled from a fixed extras key through ValidateUtil.toString.
 * The menu icon in the title bar gets a ProjectDetailMenuListener built with this activity, the pw
 * field, the title bar and the same extras Bundle.
 */
package cn.com.belrofen.business.view.activity.project;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.listener.project.ProjectDetailMenuListener;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

/**
 * @description ：工程详情Activity
 */
public class ProjectDetailActivity extends PageActivity {

	//标题
	private RelativeLayout rl_title;
	//标题文本
	private TextView text_title;
	//返回文本
	private TextView text_back;
	//工程详情弹出菜单
	private PopupWindow pw;
	//通过intent的传值
	private Bundle ps;
	private TextView prgname; // 项目名称
	private TextView prgcode; // 项目编码
	private TextView name;	//工程名称
	private TextView code;	//工程编码
	private TextView regioncode;	//地区编码
	private TextView category;	//工程分类
	private TextView resourcetype;	//资源分类
	private TextView gatherman;	//采集人
	private TextView gatherdate;	//采集时间
	@Override
	protected void onCreateActivity(Bundle icicle) {
		setContentView(R.layout.gis_project_detail);
		// Every field below and the menu listener read from this Bundle, so it is fetched before
		// initView.
		ps = getIntent().getExtras();
		initView();
	}
	
	private void initView(){
		rl_title = (RelativeLayout) findViewById(R.id.gis_title);
		//返回上一页文本
		text_back = ((TextView)rl_title.findViewById(R.id.imgvBack));
		text_title = ((TextView)rl_title.findViewById(R.id.textCenter));
		//绑定内容
		prgname = (TextView) findViewById(R.id.gis_project_detail_prgname);
		prgcode = (TextView) findViewById(R.id.gis_project_detail_prgcode);
		name = (TextView) findViewById(R.id.gis_project_detail_name);
		code = (TextView) findViewById(R.id.gis_project_detail_code);
		regioncode = (TextView) findViewById(R.id.gis_project_detail_regioncode);
		category = (TextView) findViewById(R.id.gis_project_detail_category);
		resourcetype = (TextView) findViewById(R.id.gis_project_detail_resourcetype);
		gatherman = (TextView) findViewById(R.id.gis_project_detail_gatherman);
		gatherdate = (TextView) findViewById(R.id.gis_project_detail_gatherdate);
		//菜单
		ImageView imgvLast = (ImageView) rl_title.findViewById(R.id.imgvLast);
		//菜单图标赋值
		imgvLast.setBackgroundResource(R.drawable.gis_user_meun);
		//菜单显示
		imgvLast.setVisibility(View.VISIBLE);
		//菜单监听事件
		imgvLast.setOnTouchListener(new ProjectDetailMenuListener(ProjectDetailActivity.this,pw,rl_title,ps));
		//标题命名
		text_title.setText("工程详情");
		//返回上页文本图标和文字
		text_back.setOnTouchListener(new BackListener(ProjectDetailActivity.this));
		
		//给控件设值
		prgname.setText(ValidateUtil.toString(ps.get("prgname")));
		prgcode.setText(ValidateUtil.toString(ps.get("prgcode")));
		name.setText(ValidateUtil.toString(ps.get("name")));
		code.setText(ValidateUtil.toString(ps.get("code")));
		regioncode.setText(ValidateUtil.toString(ps.get("regioncode")));
		// Category and resource type are read from the *_name keys, category_name and
		// resourcetype_name, not from plain category or resourcetype keys.
		category.setText(ValidateUtil.toString(ps.get("category_name")));
		resourcetype.setText(ValidateUtil.toString(ps.get("resourcetype_name")));
		gatherman.setText(ValidateUtil.toString(ps.get("gatherman")));
		gatherdate.setText(ValidateUtil.toString(ps.get("gatherdate")));

	}
}
