// Stand-in for OPPO (ColorOS) push's SptDataMessage (a message kind its push system delivers to PushService).
package com.coloros.mcssdk.mode;

public class SptDataMessage {
    private String content;

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "SptDataMessage{content='" + content + "'}";
    }
}
