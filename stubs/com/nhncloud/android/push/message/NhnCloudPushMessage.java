// A stand-in for the push library's message (com.nhncloud.android.push.message.NhnCloudPushMessage).
// The library is its maker's and can't be had; this holds only what the receivers call, plus the
// title that the stand-in's notify shows.
package com.nhncloud.android.push.message;

import java.util.Map;

public class NhnCloudPushMessage {
    private final String title;
    private final String body;
    private final Map<String, String> data;

    public NhnCloudPushMessage(String title, String body, Map<String, String> data) {
        this.title = title;
        this.body = body;
        this.data = data;
    }

    /** The title, or null. */
    public String a() {
        return title;
    }

    /** The body, or null. */
    public String b() {
        return body;
    }

    /** The data payload; mutable, so receivers may add to it. */
    public Map<String, String> d() {
        return data;
    }

    @Override
    public String toString() {
        return "NhnCloudPushMessage{title=" + title + ", body=" + body + ", data=" + data + "}";
    }
}
