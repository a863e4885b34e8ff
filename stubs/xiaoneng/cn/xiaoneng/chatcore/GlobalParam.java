// Stand-in for Xiaoneng's GlobalParam: the SDK's global state (whether initSDK has run).
package cn.xiaoneng.chatcore;

public class GlobalParam {
    private static final GlobalParam INSTANCE = new GlobalParam();

    public boolean _initSDK;

    public static GlobalParam getInstance() {
        return INSTANCE;
    }
}
