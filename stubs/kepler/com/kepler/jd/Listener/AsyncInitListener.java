// Stand-in for JD Kepler's AsyncInitListener (com.kepler.jd.Listener): the result of initializing
// the SDK.
package com.kepler.jd.Listener;

public interface AsyncInitListener {
    void onSuccess();

    void onFailure();
}
