// A stand-in for the push library's received-message wrapper (com.nhncloud.android.push.message.b_2).
// The library is its maker's and can't be had; this holds only what the receivers call.
package com.nhncloud.android.push.message;

public class b_2 {
    private final NhnCloudPushMessage message;

    public b_2(NhnCloudPushMessage message) {
        this.message = message;
    }

    /** The message. */
    public NhnCloudPushMessage b() {
        return message;
    }

    @Override
    public String toString() {
        return "b_2{" + message + "}";
    }
}
