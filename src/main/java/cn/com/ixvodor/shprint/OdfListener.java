package cn.com.ixvodor.shprint;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

class OdfListener implements View.OnClickListener {
    final MainActivity activity;

    OdfListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("TITLE", "ODB001");
        map.put("Name", "示例市示例路1号1楼机房传输/ODF03");
        map.put("CODE", "CODE:IRMS-36057-1686656;NAME:RACK SHSH-PS-IMS-CE06-CISCO7606");
        map.put("COUNT", 1);
        activity.printer.printNameLabel(map);
    }
}
