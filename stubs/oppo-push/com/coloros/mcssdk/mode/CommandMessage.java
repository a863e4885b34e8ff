// Stand-in for OPPO (ColorOS) push's CommandMessage (a message kind its push system delivers to PushService).
package com.coloros.mcssdk.mode;

public class CommandMessage {
    private String content;

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "CommandMessage{content='" + content + "'}";
    }
}
