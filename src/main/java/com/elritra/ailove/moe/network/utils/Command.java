package com.elritra.ailove.moe.network.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 命令：一个动作名加一组参数。TCP 与 HTTP 都以 JSON 形式传递它:
 * <pre>{"action":"auth","seq":12,"params":{...}}</pre>
 * seq 只在 TCP 上使用：请求的 seq 由客户端分配，服务端回复时原样带回；0 表示无需等待回复的命令或服务端推送。
 * Reading an absent key never throws: strings give null, numbers 0, booleans false.
 */
public class Command {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private String action;
    private long seq;
    private final Map<String, Object> params = new LinkedHashMap<>();

    public Command() {
    }

    public Command(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public long getSeq() {
        return seq;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    /**
     * Sets one parameter; a null value removes it. Returns this command so calls can be chained.
     */
    public Command setParam(String key, Object value) {
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return this;
    }

    public String getStringParam(String key) {
        return MapUtils.toStringValue(params.get(key));
    }

    public int getIntParam(String key) {
        Long value = MapUtils.toLongValue(params.get(key));
        return value == null ? 0 : value.intValue();
    }

    public long getLongParam(String key) {
        Long value = MapUtils.toLongValue(params.get(key));
        return value == null ? 0L : value;
    }

    /**
     * true / "true" / a non-zero number; anything else, including an absent key, is false.
     */
    public boolean getBooleanParam(String key) {
        return MapUtils.toBooleanValue(params.get(key));
    }

    /**
     * The raw value when it is of the given type (parsed JSON objects are Maps, arrays are Lists),
     * otherwise null.
     */
    public <T> T getParam(String key, Class<T> cls) {
        Object value = params.get(key);
        return cls.isInstance(value) ? cls.cast(value) : null;
    }

    /**
     * The whole command as JSON, with the parameters under "params".
     */
    public String toJSON() {
        Map<String, Object> root = new LinkedHashMap<>();
        if (action != null) {
            root.put("action", action);
        }
        if (seq != 0) {
            root.put("seq", seq);
        }
        root.put("params", params);
        return GSON.toJson(root);
    }

    /**
     * The inverse of {@link #toJSON()}. Whole JSON numbers become Long and others Double, so ids
     * sent as numbers still read back as "12" and not "12.0". A JSON object without a "params"
     * key is read as the parameters themselves.
     */
    public static Command parse(String json) {
        Command command = new Command();
        JsonElement element = new JsonParser().parse(json);
        if (!element.isJsonObject()) {
            return command;
        }
        JsonObject root = element.getAsJsonObject();
        JsonElement params = root.get("params");
        if (params != null && params.isJsonObject()) {
            if (root.has("action") && root.get("action").isJsonPrimitive()) {
                command.action = root.get("action").getAsString();
            }
            if (root.has("seq") && root.get("seq").isJsonPrimitive()) {
                command.seq = root.get("seq").getAsLong();
            }
            command.params.putAll(toMap(params.getAsJsonObject()));
        } else {
            command.params.putAll(toMap(root));
        }
        return command;
    }

    @Override
    public String toString() {
        return toJSON();
    }

    private static Map<String, Object> toMap(JsonObject object) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            Object value = toJava(entry.getValue());
            if (value != null) {
                map.put(entry.getKey(), value);
            }
        }
        return map;
    }

    private static Object toJava(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonObject()) {
            return toMap(element.getAsJsonObject());
        }
        if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            List<Object> list = new ArrayList<>(array.size());
            for (JsonElement item : array) {
                list.add(toJava(item));
            }
            return list;
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isNumber()) {
            String text = primitive.getAsString();
            if (text.indexOf('.') < 0 && text.indexOf('e') < 0 && text.indexOf('E') < 0) {
                try {
                    return Long.parseLong(text);
                } catch (NumberFormatException ignored) {
                    // too large for a long
                }
            }
            return primitive.getAsDouble();
        }
        return primitive.getAsString();
    }
}
