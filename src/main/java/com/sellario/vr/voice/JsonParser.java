package com.sellario.vr.voice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the recognizer's JSON result.
 */
public class JsonParser {

    /** The text of a result {"ws":[{"cw":[{"w":text}]}]}: each word's first candidate, joined. */
    public static String parseIatResult(String json) {
        StringBuilder text = new StringBuilder();
        try {
            // Malformed JSON ends the loop. The words read so far are still returned, or "" if
            // none were read.
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
                text.append(candidates.getJSONObject(0).getString("w"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return text.toString();
    }
}
