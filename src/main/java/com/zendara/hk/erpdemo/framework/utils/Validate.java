package com.zendara.hk.erpdemo.framework.utils;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 校验工具类
 */
public class Validate {

    /**
     * Each octet is 0–255 with no leading zero: "1\d\d" covers 100–199 and "[1-9]?\d" covers 0–99,
     * so "01" fails.
     */
    private static final String IP = "((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)";
    /**
     * The port is 0–65535 with no leading zeros; 65535 matches through "6553[0-5]", while 65536
     * matches no branch.
     */
    private static final String PORT = "([0-9]|[1-9]\\d{1,3}|[1-5]\\d{4}|6[0-4]\\d{3}|65[0-4]\\d{2}|655[0-2]\\d|6553[0-5])";
    private static final Pattern IP_PORT = Pattern.compile(IP + ":" + PORT);
    private static final Pattern HTTP_IP_PORT = Pattern.compile("http://" + IP + ":" + PORT);

    /**
     * null, 空白字符串, 空集合, 空Map, 空数组 都视为空
     */
    public static boolean isBlank(Object obj) {
        if (obj == null) {
            return true;
        }
        if (obj instanceof CharSequence) {
            return obj.toString().trim().length() == 0;
        }
        if (obj instanceof Collection) {
            return ((Collection) obj).isEmpty();
        }
        if (obj instanceof Map) {
            return ((Map) obj).isEmpty();
        }
        if (obj.getClass().isArray()) {
            return Array.getLength(obj) == 0;
        }
        // Any other object, even an Integer 0, is never blank.
        return false;
    }

    /** 格式为 ip:port, 例如 192.168.1.100:9100 */
    public static boolean isIpPort(String str) {
        // matches() must cover the whole trimmed string, so a trailing path or an inner space
        // fails.
        return str != null && IP_PORT.matcher(str.trim()).matches();
    }

    /** 格式为 http://ip:port, 例如 http://192.168.1.100:8069 */
    public static boolean isHttpIpPort(String str) {
        return str != null && HTTP_IP_PORT.matcher(str.trim()).matches();
    }
}
