/*
 * Holds a single vote and turns it into a JSON object with "package", "vote" and "text" keys.
 */
package com.jallerix.coreaar.KissRater;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One vote: the app's package, whether it is positive, and the user's text.
 */
public class KissRaterEntity {

    String packageName;
    boolean positive;
    String text;

    public KissRaterEntity(String packageName, boolean positive, String text) {
        this.packageName = packageName;
        this.positive = positive;
        this.text = text;
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("package", packageName);
        // The flag is sent as the word "positive" or "negative", not as a JSON boolean.
        json.put("vote", positive ? "positive" : "negative");
        json.put("text", text);
        return json;
    }
}
