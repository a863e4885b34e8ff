// Stand-in for Baichuan's OpenType: open a page in the Taobao app (Native) or as a web page (H5).
package com.alibaba.baichuan.android.trade.model;

public enum OpenType {
    Auto, Native, H5
}
