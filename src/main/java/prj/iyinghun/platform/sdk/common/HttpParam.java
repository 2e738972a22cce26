/*
 * Serializes a map to JSON text and URL-encodes it; for example {a="b c"} becomes
 * %7B%22a%22%3A%22b+c%22%7D, and any failure returns "".
 */
package prj.iyinghun.platform.sdk.common;

import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * 请求参数工具
 */
public final class HttpParam {

    /**
     * @return map 转成 JSON 后的 URL 编码(UTF-8)字符串
     */
    public static String map2JsonURLEncodeString(Map<String, ?> map) {
        try {
            return URLEncoder.encode(new JSONObject(map).toString(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
