/*
 * Builds a new fastjson result object holding just two keys, errcode and description, set to the
 * given strings.
 */
package kd.imc.rim.common.constant;

import com.alibaba.fastjson.JSONObject;

public class ResultContant {
    public static JSONObject createJSONObject(String errcode, String description) {
        JSONObject result = new JSONObject();
        result.put("errcode", errcode);
        result.put("description", description);
        return result;
    }
}
