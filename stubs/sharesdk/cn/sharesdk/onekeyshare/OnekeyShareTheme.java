// Stand-in for ShareSDK's OnekeyShareTheme: the look of the share panel. The stand-in shows no
// panel, so a theme holds nothing that a share could change.
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
    CLASSIC,
    SKYBLUE;

    /** Forgets what an earlier share set on the theme (there is nothing to forget here). */
    public void reset() {
    }
}
