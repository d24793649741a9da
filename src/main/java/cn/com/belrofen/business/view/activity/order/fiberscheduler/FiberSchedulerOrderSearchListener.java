/*
 * Shows the fiber scheduling order search form, with code and name inputs, an order type field and
 * a search button, under a title bar with back and home controls. init wires the title bar and
 * hands the input views to FSOrderTypeOpenListener and FSOrderSearchListener.
 */
package cn.com.belrofen.business.view.activity.order.fiberscheduler;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.listener.common.HomeListener;
import cn.com.belrofen.business.listener.order.fiberscheduler.FSOrderSearchListener;
import cn.com.belrofen.business.listener.order.fiberscheduler.FSOrderTypeOpenListener;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

public class FiberSchedulerOrderSearchListener extends PageActivity {
    private RelativeLayout rl_title;
    private TextView text_back;
    private ImageView imageSet;
    private TextView text_title;
    private EditText code;
    private EditText name;
    private TextView type;

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        setContentView(R.layout.gis_fs_order_search);
        this.init();
    }

    private void init() {
        rl_title = (RelativeLayout) findViewById(R.id.gis_title);
        text_back = (TextView) rl_title.findViewById(R.id.imgvBack);
        imageSet = (ImageView) rl_title.findViewById(R.id.imgvLast);
        text_title = (TextView) rl_title.findViewById(R.id.textCenter);
        text_title.setText(R.string.gis_fs_search);
        imageSet.setVisibility(View.VISIBLE);
        imageSet.setOnTouchListener(new HomeListener(this));
        text_back.setOnTouchListener(new BackListener(this));
        code = (EditText) this.findViewById(R.id.gis_gfod_code);
        name = (EditText) this.findViewById(R.id.gis_gfod_title);
        type = (TextView) this.findViewById(R.id.gis_gfod_type);
        Button search = (Button) findViewById(R.id.gis_gfod_search);
        // The type field is a TextView that opens on click, and the listener receives that same
        // view.
        type.setOnClickListener(new FSOrderTypeOpenListener(this, type));
        // The search listener gets the three views themselves rather than their current text.
        search.setOnTouchListener(new FSOrderSearchListener(this, code, name, type));
    }
}
