/*
 * Shows the header fields of one fiber scheduling order, read from the intent extras, with a
 * button that opens the optic list for that order. onCreateActivity stores the extras in ps before
 * calling init, which copies ps into the text views and passes the same Bundle on to the next
 * screen.
 */
package cn.com.belrofen.business.view.activity.order.fiberscheduler;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.listener.common.CommonOpenPageListener;
import cn.com.belrofen.business.listener.common.HomeListener;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

public class FiberSchedulerOrderDetailActivity extends PageActivity {
    private Bundle ps;
    private RelativeLayout rl_title;
    private TextView text_back;
    private ImageView imageSet;
    private TextView text_title;

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        setContentView(R.layout.gis_fs_order_detail);
        // getExtras returns null when the intent carries no extras, and init reads ps without a
        // check, so this screen must be opened with extras.
        this.ps = this.getIntent().getExtras();
        this.init();
    }

    private void init() {
        rl_title = (RelativeLayout) findViewById(R.id.gis_title);
        text_back = (TextView) rl_title.findViewById(R.id.imgvBack);
        imageSet = (ImageView) rl_title.findViewById(R.id.imgvLast);
        text_title = (TextView) rl_title.findViewById(R.id.textCenter);
        text_title.setText(R.string.gis_order_detail);
        imageSet.setVisibility(View.VISIBLE);
        imageSet.setOnTouchListener(new HomeListener(this));
        text_back.setOnTouchListener(new BackListener(this));
        TextView code = (TextView) this.findViewById(R.id.gis_gfod_code);
        TextView title = (TextView) this.findViewById(R.id.gis_gfod_title);
        TextView type = (TextView) this.findViewById(R.id.gis_gfod_type);
        TextView date = (TextView) this.findViewById(R.id.gis_gfod_createdate);
        TextView state = (TextView) this.findViewById(R.id.gis_gfod_name);
        Button detail = (Button) this.findViewById(R.id.gis_gfod_search);
        // code, title, ordertypecnname and creationtime are the keys the base order list binds for
        // each row; stepcnname is shown only here.
        code.setText(this.toString(this.ps.get("code")));
        title.setText(this.toString(this.ps.get("title")));
        type.setText(this.toString(this.ps.get("ordertypecnname")));
        date.setText(this.toString(this.ps.get("creationtime")));
        state.setText(this.toString(this.ps.get("stepcnname")));
        // Passes this same ps Bundle, along with two button drawables and the optic list class
        // name.
        detail.setOnTouchListener(new CommonOpenPageListener(this, R.drawable.gis_button_blue, R.drawable.gis_button_blue_dark, FiberSchedulerOpticListActivity.class.getName(), ps));
    }
}
