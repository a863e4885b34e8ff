/*
 * Serializable payload of a brand list response: the BrandSeckill entries plus a RecruitShare
 * object, either of which may be null.
 */
package com.melrifen.app.model.groupbuy;

import com.melrifen.app.model.recruitgoods.RecruitShare;

import java.io.Serializable;
import java.util.ArrayList;

public class BrandSeckillData implements Serializable {
    /**
     * BrandSeckillResult.isSuccess treats a null list here as a failure; an empty list still
     * passes.
     */
    private ArrayList<BrandSeckill> list;
    private RecruitShare share;

    public ArrayList<BrandSeckill> getList() {
        return list;
    }

    public void setList(ArrayList<BrandSeckill> list) {
        this.list = list;
    }

    public RecruitShare getShare() {
        return share;
    }

    public void setShare(RecruitShare share) {
        this.share = share;
    }
}
