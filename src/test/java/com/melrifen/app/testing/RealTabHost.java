package com.melrifen.app.testing;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost run its own code under Robolectric. Robolectric's built-in TabHost shadow adds each
 * tab's indicator to the TabHost itself instead of its TabWidget and never wires the indicators'
 * clicks, so the app's bottom tabs could not be tapped and MainTabController.getTabView found no
 * tab. Registered in robolectric.properties; it replaces the built-in shadows of TabHost and
 * TabHost.TabSpec and implements nothing, so every call reaches the framework's code.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** See {@link RealTabHost}: the framework's own TabSpec. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
