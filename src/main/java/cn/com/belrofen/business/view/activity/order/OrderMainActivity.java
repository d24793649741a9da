/*
 * Shows, as a grid, the functions the current user may open one level below a parent function. The
 * parent's id and level come from the intent extras. init asks the permission service for the
 * children at the next level, and findView hands them to the grid adapter, with the parent's name
 * as the title.
 */
package cn.com.belrofen.business.view.activity.order;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belrofen.business.adapter.main.MainGridAdapter;
import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.listener.common.HomeListener;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import java.util.List;
import java.util.Map;

/**
 * <p>
 * Description:工单主页面
 * </p>
 */
public class OrderMainActivity extends PageActivity {
    private List<Map<String, Object>> list;
    private GridView gridView;
    private TextView text_title;// 头部文字
    private ImageView imageSet;// 设置面板
    private RelativeLayout rl_title;// 头布局
    private TextView text_back;
    private Bundle ps;

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        setContentView(R.layout.gis_main_frame);
        init();
    }

    /**
     * <p>
     * Description:初始化
     * </p>
     */
    public void init() {
        // There is no null check, so the activity expects to be started with extras carrying id
        // and function_hierachy.
        ps = getIntent().getExtras();
        String parentId = toString(ps.get("id"));
        // The child level is one more than the parent's; for example, a parent at level 2 queries
        // level 3, passed as the text "3".
        String hierachy = toString(ValidateUtil.toInt(ps
                .get("function_hierachy")) + 1);
        list = serviceFactory.getPermissionService().queryFunctionByUser(
                getContext().getAgUser(), parentId, hierachy);
        findView();
    }

    /**
     * <p>
     * Description:寻找控件
     * </p>
     */
    private void findView() {
        rl_title = (RelativeLayout) findViewById(R.id.gis_title);
        text_back = (TextView) rl_title.findViewById(R.id.imgvBack);
        imageSet = (ImageView) rl_title.findViewById(R.id.imgvLast);
        text_title = (TextView) rl_title.findViewById(R.id.textCenter);
        String title;
        // Falls back to the default main title when the extras carry no function_name.
        if (ValidateUtil.notEmpty(ps.get("function_name"))) {
            title = toString(ps.get("function_name"));
        } else {
            title = getResourceStr(R.string.gis_main_title);
        }
        text_title.setText(title);
        imageSet.setOnTouchListener(new HomeListener(this));
        gridView = (GridView) findViewById(R.id.gis_frame);

        gridView.setAdapter(new MainGridAdapter(this, list,
                R.layout.gis_frame_item));
        // 去掉点击时gridview的背景
        gridView.setSelected(false);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        // Back is wired after the grid is set up, through the same title bar found above.
        text_back.setOnTouchListener(new BackListener(OrderMainActivity.this));

    }
}
