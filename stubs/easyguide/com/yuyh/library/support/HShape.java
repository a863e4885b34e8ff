// Stand-in for EasyGuide's HShape (com.yuyh.library; not served by any registry): shapes of a
// highlight hole.
package com.yuyh.library.support;

public class HShape {
    public static final int CIRCLE = 0;
    public static final int RECTANGLE = 1;
    public static final int OVAL = 2;
    public static final int ROUND_RECT = 3;
}
