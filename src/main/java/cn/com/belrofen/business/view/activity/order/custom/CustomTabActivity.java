/*
 * Shows two customer lists, unchecked and checked, as the pages of a ViewPager under a two-tab
 * TabHost. Creation first looks up the device location on a worker thread while a progress dialog
 * shows. messageHandler then hides the dialog and calls init on the UI thread. init starts two
 * CustomListActivity children through a LocalActivityManager. Each child gets a status flag, the
 * resource type id, the coordinates and the launch extras, and its root view becomes a pager page.
 * The pager's listener is built with the tab host and the tab host's listener with the pager, and
 * the lifecycle overrides forward resume, pause and destroy to the children.
 */
package cn.com.belrofen.business.view.activity.order.custom;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import cn.com.belrofen.business.adapter.resdisplay.DetailPagerAdapter;
import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.listener.order.custom.CustomTabOpenMapListener;
import cn.com.belrofen.business.listener.resdispaly.ResourceDetailTabChangedListener;
import cn.com.belrofen.business.listener.resdispaly.ResourceDetailTabListener;
import cn.com.belrofen.business.location.GetLocationManager;
import cn.com.belrofen.business.service.common.ResourceQueryService;
import cn.com.belrofen.business.util.OrderUtil;
import cn.com.belrofen.business.view.activity.resdisplay.EmptyActivity;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：政企客户列表
 */
public class CustomTabActivity extends PageActivity {
    /**
     * Hosts the two embedded list activities. It is created in onCreateActivity and is told of
     * create, resume, pause and destroy, so the children follow this page's lifecycle.
     */
    private LocalActivityManager manager = null;
    /**
     * tabHost 对象
     */
    private TabHost tabHost;
    /**
     * 信息
     */
    private Intent launchIntent;
    /**
     * ViewPager
     */
    private ViewPager viewPager;
    /**
     * 资源查询服务
     */
    private ResourceQueryService service;
    /**
     * 子activity
     */
    private List<View> listViews;
    /**
     * tabView
     */
    private List<Map<String, View>> viewList;
    /**
     * 标题布局
     */
    private RelativeLayout linear_title;

    /**
     * Written by the worker thread in run and read by init only after message 0 arrives, so init
     * never reads it before the lookup has ended. It holds whatever the lookup returned, which may
     * be null.
     */
    Location location;

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        setContentView(R.layout.gis_resource_tab_detail);
        manager = new LocalActivityManager(this, true);
        service = serviceFactory.getResourceQueryService();
        manager.dispatchCreate(savedInstanceState);
        launchIntent = this.getIntent();
        // Message 1 is queued before the thread starts, so the dialog request is handled before
        // the completion message. The location lookup runs off the UI thread, and its message 0
        // closes the dialog and builds the page.
        messageHandler.sendEmptyMessage(1);
        new Thread(run).start();
    }

    /**
     * Created as a field while the activity is built on the main thread, so handleMessage runs on
     * the UI thread. Message 1 shows the loading dialog, message 0 hides it and runs init, and
     * other codes are ignored.
     */
    Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                showProgressDialog(R.string.gis_load_latlng);
            } else if (msg.what == 0) {
                hideDialog();
                init();
            }
        }
    };

    Runnable run = new Runnable() {
        @Override
        public void run() {
            location = GetLocationManager.currentLocationInfo(CustomTabActivity.this);
            messageHandler.sendEmptyMessage(0);
        }
    };


    /**
     * 初始化对象
     */
    final void init() {
        // When the location is missing, both coordinates fall back to 0. For example, a null
        // result sends x = 0.0 and y = 0.0 to both lists. x carries the longitude and y the
        // latitude.
        double x = location != null ? location.getLongitude() : 0;
        double y = location != null ? location.getLatitude() : 0;
        // The id from this one type lookup feeds the resourcetypeid extra of both children, so the
        // two lists differ only by their status value.
        Map<String, Object> type = OrderUtil.getTypeInfo(service, "xcustomer", 3);
        //View对象的List
        listViews = new ArrayList<View>();
        viewList = new ArrayList<Map<String, View>>();
        Intent intent_check = new Intent(this, CustomListActivity.class);
        //标识未核查客户
        intent_check.putExtra("status", 0);
        intent_check.putExtra("resourcetypeid",  toString((type.get("id"))));
        intent_check.putExtra("x", x);
        intent_check.putExtra("y", y);
        // Launch extras are merged last, so a launch extra named status, resourcetypeid, x or y
        // replaces the value set just above.
        intent_check.putExtras(launchIntent);
        // "A" and "B" are used as the child activity id; "A_tab" and "B_tab" as the tab tag and
        // the viewList key. Their order in listViews must match the tab order, because index 0 is
        // tab "A_tab".
        listViews.add(getView("A", intent_check));
        //已核查列表
        Intent intent_checked = new Intent(this, CustomListActivity.class);
        //标识已核查客户
        intent_checked.putExtra("status", 1);
        intent_checked.putExtra("resourcetypeid",  toString((type.get("id"))));
        intent_checked.putExtra("x", x);
        intent_checked.putExtra("y", y);
        intent_checked.putExtras(launchIntent);
        listViews.add(getView("B", intent_checked));
        // 获取TabHost对象
        this.tabHost = (TabHost) findViewById(android.R.id.tabhost);
        // 调用TabHost的方法
        tabHost.setup();
        // Tab content given as intents needs the activity manager, which is why setup is also
        // called with manager.
        tabHost.setup(manager);
        linear_title = (RelativeLayout) findViewById(R.id.gis_title);
        TextView tv_title = (TextView) linear_title.findViewById(R.id.textCenter);
        TextView imgvBack = (TextView) linear_title.findViewById(R.id.imgvBack);
        viewPager = (ViewPager) findViewById(R.id.gis_rtd_viewpager);
        ImageView imageMap = (ImageView) linear_title.findViewById(R.id.imgvLast);
        imageMap.setBackgroundResource(R.drawable.gis_map_all);
        // The right-hand title icon becomes a map button, and its touch handling lives in
        // CustomTabOpenMapListener.
        imageMap.setOnTouchListener(new CustomTabOpenMapListener(this));
        imageMap.setVisibility(View.VISIBLE);
        //返回键监听
        imgvBack.setOnTouchListener(new BackListener(this));
        tv_title.setText("政企客户列表");
        // 第一个tab
        Map<String, View> map = null;
        // The first tab starts in the selected look, with the underline layout, a blue title and a
        // blue line, matching the pager, which opens on page 0.
        LinearLayout pentagram_one = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.gis_tab_widget_line, null);
        TextView diamond_title_one = (TextView) pentagram_one.findViewById(R.id.tv_title);
        TextView diamond_line_one = (TextView) pentagram_one.findViewById(R.id.tv_line);
        diamond_title_one.setText("未核查");
        diamond_title_one.setTextColor(getResources().getColor(R.color.blue));
        diamond_line_one.setBackgroundColor(getResources().getColor(R.color.blue));
        map = new HashMap<String, View>();
        map.put("A_tab", pentagram_one);
        // viewList keeps one single-entry map per tab, in tab order, keyed by the tab tag, and is
        // handed to the tab change listener.
        viewList.add(map);
        // 第二个tab
        LinearLayout pentagram_two = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.gis_tab_widget, null);
        TextView diamond_title_two = (TextView) pentagram_two.findViewById(R.id.tv_title);
        diamond_title_two.setText("已核查");
        diamond_title_two.setTextColor(getResources().getColor(R.color.black));
        TextView diamond_line_two = (TextView) pentagram_two.findViewById(R.id.tv_line);
        // The second tab starts unselected, with a black title and its line's background cleared
        // by resource 0.
        diamond_line_two.setBackgroundResource(0);
        map = new HashMap<String, View>();
        map.put("B_tab", pentagram_two);
        viewList.add(map);
        // Both tabs share this EmptyActivity intent as nominal content. The lists the user sees
        // are the pager pages, not the tab content.
        Intent intent = new Intent(this, EmptyActivity.class);
        tabHost.addTab(tabHost.newTabSpec("A_tab").setIndicator(pentagram_one).setContent(intent));
        tabHost.addTab(tabHost.newTabSpec("B_tab").setIndicator(pentagram_two).setContent(intent));
        //为ViewPager添加动态视图内容
        viewPager.setAdapter(new DetailPagerAdapter(listViews));
        //页面改变处理监听器
        viewPager.setOnPageChangeListener(new ResourceDetailTabListener(tabHost));
        //Tab选项卡转换监听器
        tabHost.setOnTabChangedListener(new ResourceDetailTabChangedListener(this, viewPager, viewList));
    }

    /**
     * 获取view
     */
    private View getView(String str, Intent intent) {
        // Starting a child under an id returns its Window. The decor view is that window's root,
        // and that root is what the pager shows.
        return manager.startActivity(str, intent).getDecorView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards resume to the child activities after this page resumes.
        manager.dispatchResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isFinishing tells the manager whether this pause precedes the page closing.
        manager.dispatchPause(isFinishing());
    }

    /**
     * The child activities are destroyed with this page. The manager is missing only when onCreate
     * failed before making it and finished the page.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (manager != null) {
            manager.dispatchDestroy(isFinishing());
        }
    }

}
