// Stand-in for OPPO (ColorOS) push's AppMessage (a message kind its push system delivers to PushService).
package com.coloros.mcssdk.mode;

public class AppMessage {
    private String content;

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "AppMessage{content='" + content + "'}";
    }
}
