// Stand-in for Baichuan's AlibcTaokeParams: affiliate (taoke) ids of a trade page.
package com.alibaba.baichuan.android.trade.model;

public class AlibcTaokeParams {
    public String pid;
    public String subPid;
    public String unionId;
    public String adzoneid;
}
