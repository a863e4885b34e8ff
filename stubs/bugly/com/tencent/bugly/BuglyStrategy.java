/*
 * Stand-in for Tencent Bugly's BuglyStrategy (see Bugly): holds the settings the app gives it.
 */
package com.tencent.bugly;

public class BuglyStrategy {
    private String appChannel;
    private boolean uploadProcess = true;

    public synchronized BuglyStrategy setAppChannel(String appChannel) {
        this.appChannel = appChannel;
        return this;
    }

    public synchronized BuglyStrategy setUploadProcess(boolean uploadProcess) {
        this.uploadProcess = uploadProcess;
        return this;
    }

    public String getAppChannel() {
        return appChannel;
    }
}
