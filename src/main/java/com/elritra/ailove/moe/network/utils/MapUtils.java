package com.elritra.ailove.moe.network.utils;

import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

/**
 * 从 Map 中按类型读取值（服务端返回的列表项都是 Map）。
 * An absent key or a value of another type never throws: strings give null, numbers give 0
 * (getLong gives null, like Apache Commons MapUtils).
 */
public class MapUtils {

    /**
     * The value as a string. Whole numbers come back without a ".0" (ids sent as numbers still
     * read as "12"); maps and lists come back as JSON.
     */
    public static String getString(Map<?, ?> map, Object key) {
        return toStringValue(map == null ? null : map.get(key));
    }

    /**
     * The value as a Long, or null when the key is absent or not a number.
     */
    public static Long getLong(Map<?, ?> map, Object key) {
        return toLongValue(map == null ? null : map.get(key));
    }

    /**
     * The value as an int, 0 when the key is absent or not a number.
     */
    public static int getIntValue(Map<?, ?> map, Object key) {
        Long value = toLongValue(map == null ? null : map.get(key));
        return value == null ? 0 : value.intValue();
    }

    static String toStringValue(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof String) {
            return (String) value;
        }
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 1e18) {
                return String.valueOf((long) d);
            }
            return String.valueOf(d);
        }
        if (value instanceof Map || value instanceof List) {
            return new Gson().toJson(value);
        }
        return String.valueOf(value);
    }

    static Long toLongValue(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            String s = ((String) value).trim();
            try {
                return Long.valueOf(s);
            } catch (NumberFormatException e) {
                try {
                    return (long) Double.parseDouble(s);
                } catch (NumberFormatException e2) {
                    return null;
                }
            }
        }
        return null;
    }

    static boolean toBooleanValue(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue() != 0;
        }
        if (value instanceof String) {
            return "true".equalsIgnoreCase((String) value) || "1".equals(value);
        }
        return false;
    }
}
