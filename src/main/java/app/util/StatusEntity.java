/*
 * Holds a two-field call status and converts JSON text into it. isValidJson only checks shape:
 * JsonValidator must accept the text, it must parse as an object, and it must carry both "result"
 * and "msg" keys. parseStatus builds the entity and turns any problem into a plain Exception.
 */
package app.util;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusEntity {
    private String result; // 调用结果
    private String message; // 返回的描述信息

    public StatusEntity() {
    }

    public StatusEntity(String result, String message) {
        super();
        this.result = result;
        this.message = message;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public static boolean isValidJson(String json) {
        if (new JsonValidator().isValid(json)) {
            JSONObject obj = null;
            try {
                obj = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
            // Only the presence of the keys is checked; their values may be null or of any type.
            if (obj.has("result") && obj.has("msg")) {
                return true;
            } else {
                return false;
            }

        } else {
            return false;
        }
    }

    /**
     * 解析出状态对象
     *
     * @param json 调用结果json
     * @return StatusEntity
     */
    public static StatusEntity parseStatus(String json) throws Exception {
        StatusEntity status = new StatusEntity();
        // Null, empty or whitespace-only input is rejected before any JSON parsing.
        if (TextUtils.isBlank(json)) {
            throw new Exception("返回结果为空");
        }
        try {
            JSONObject obj = new JSONObject(json);
            // getString throws when "result" is absent, and that surfaces as an Exception carrying
            // the JSON error message.
            status.setResult(obj.getString("result"));
            // msg is optional: when it is missing or JSON null, message stays null.
            if (!obj.isNull("msg")) {
                status.setMessage(obj.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new Exception(e.getMessage());
        }
        return status;
    }

    @Override
    public String toString() {
        return "StatusEntity [result=" + result + ", message=" + message + "]";
    }

}
