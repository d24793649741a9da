package cn.com.ixvodor.shprint;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;

import cn.com.belrofen.vpipe.R;
import cn.com.ixvodor.printer.LabelPrinter;

public class MainActivity extends Activity {
    LabelPrinter printer;
    private Button comprehensiveRackButton;
    private Button odbButton;
    private Button odfButton;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.amap_enterprise_resource_info);
        initViews();
    }

    private void initViews() {

        handler = new Handler();
        printer = new LabelPrinter(this, handler);

        comprehensiveRackButton = (Button) findViewById(R.array.manholeStructureValue);
        comprehensiveRackButton.setOnClickListener(new ComprehensiveRackListener(this));

        odbButton = (Button) findViewById(R.array.manholeStructureText);
        odbButton.setOnClickListener(new OdbListener(this));

        odfButton = (Button) findViewById(R.array.census_room_type);
        odfButton.setOnClickListener(new OdfListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //断开连接
        printer.disconnect();
    }
}
