package cn.com.ixvodor.shprint;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

class OdbListener implements View.OnClickListener {
    final MainActivity activity;

    OdbListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("TITLE", "ODB001");
        map.put("CM", "串码:NETGEO-36038-000011");
        map.put("CODE", "CODE:IRMS-36057-1686656;NAME:RACK SHSH-PS-IMS-CE06-CISCO7606");
        map.put("COUNT", 1);
        activity.printer.printTitleCmLabelAlt(map);
    }
}
