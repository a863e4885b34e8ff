// Stand-in for Baichuan's AlibcTradeResult: the outcome of a trade page (never produced here).
package com.alibaba.baichuan.trade.biz.context;

public class AlibcTradeResult {
    public int resultType;
}
