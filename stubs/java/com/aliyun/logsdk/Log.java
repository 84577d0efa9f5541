package com.aliyun.logsdk;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the Aliyun log SDK's log entry: the key/value contents put in it, in order. */
public class Log {

    private final Map<String, String> contents = new LinkedHashMap<>();

    public void PutContent(String key, String value) {
        contents.put(key, value);
    }

    public Map<String, String> GetContent() {
        return contents;
    }
}
