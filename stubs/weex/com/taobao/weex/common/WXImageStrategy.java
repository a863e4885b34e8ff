// Stand-in for Weex's WXImageStrategy: how an image of a page should be shown.
package com.taobao.weex.common;

public class WXImageStrategy {
    public boolean isClipping;
    public boolean isSharpen;
    public int blurRadius;
    public String placeHolder;
}
