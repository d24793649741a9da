/*
 * Runs one synchronous form POST to a fixed routing endpoint off the caller's thread and reports
 * the outcome through the given Handler. The constructor captures every request field. run builds
 * the form, posts it, trims the response and sends exactly one Message: what=1 with the String
 * result on success, or what=0 with the Exception on any failure.
 */
package app.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 调用服务接口的线程
 */
class RequestThread extends Thread {

    private String baseUrl;
    private String openId;
    private String openKey;
    private String area;
    private String serviceName;
    private String param;
    private Handler handler;

    RequestThread(Handler handler, String openId, String area, String openKey, String serviceName, String param, String baseUrl) {
        super();
        this.handler = handler;
        this.openId = openId;
        this.area = area;
        this.openKey = openKey;
        this.serviceName = serviceName;
        this.param = param;
        this.baseUrl = baseUrl;
    }

    @Override
    public void run() {
        Message msg = handler.obtainMessage();

        Map<String, String> params = new HashMap<>();
        params.put("openid", openId);
        params.put("area", area);
        params.put("openkey", openKey);
        params.put("serviceName", serviceName);
        params.put("param", param);

        try {
            String xml = HttpUtil.postForm(baseUrl + "rest/rout/invokeWebServiceWithXml", params); // 发起同步请求
            // Drops the first 14 characters and the last one, so a 20-character response yields
            // characters 14 to 18. A null response or one shorter than 15 characters throws and is
            // reported as a failure.
            String result = xml.substring(14, xml.length() - 1);
            Log.d("result", "result=" + result);
            // A trimmed result of "-1" is turned into an exception so it reaches the handler as a
            // failure.
            if ("-1".equals(result)) {
                throw new Exception("服务未成功调用，请确认服务存在并已授权！");
            }
            msg.obj = result;
            msg.what = 1;
        } catch (final Exception e) {
            msg.what = 0;
            msg.obj = e;
        }
        handler.sendMessage(msg);
    }

}
