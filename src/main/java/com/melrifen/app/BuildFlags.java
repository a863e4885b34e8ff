/*
 * Holds one flag, which evaluates to true, so ApiUrls uses its release hosts.
 */
package com.melrifen.app;

@SuppressWarnings("WeakerAccess")
public final class BuildFlags {
    public static final boolean isReleaseBuild = "release".equals("release");
}
