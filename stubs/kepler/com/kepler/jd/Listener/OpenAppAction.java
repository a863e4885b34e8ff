// Stand-in for JD Kepler's OpenAppAction: how opening a page in the JD app went (0 opened, 2 bad
// scheme, 3 JD app not installed, 4 url blocked, -1100 network error).
package com.kepler.jd.Listener;

public interface OpenAppAction {
    int OpenAppAction_result_APP = 0;
    int OpenAppAction_result_ErrorScheme = 2;
    int OpenAppAction_result_NoJDAPP = 3;
    int OpenAppAction_result_BlackUrl = 4;
    int OpenAppAction_result_NetError = -1100;

    void onStatus(int status, String url);
}
