/*
 * Groups eleven named lists of BannerBean, one per field, behind plain getters and setters.
 * Nothing here fills, copies or checks the lists, so any list a caller never set reads back as
 * null, and a caller that changes a returned list changes the list held here.
 */
package com.melrifen.app.model.groupbuy.ad;

import com.melrifen.app.model.home.BannerBean;

import java.util.List;

public class NewsAdResultData {

    /**
     * Each list holds BannerBean entries, and BannerBean defines value equality, so two lists with
     * the same entries in the same order compare equal through List.equals.
     */
    private List<BannerBean> joinPoster;
    private List<BannerBean> ptHome;
    private List<BannerBean> schoolHome;
    private List<BannerBean> seckill;
    private List<BannerBean> seckillBrand;
    private List<BannerBean> superGroup;
    private List<BannerBean> superGroupAdvise;
    private List<BannerBean> superGroupAdviseCk;
    private List<BannerBean> superGroupCk;
    private List<BannerBean> superGroupTopCk;
    private List<BannerBean> superGroupTopYd;

    /**
     * Each getter returns the stored list itself, or null when it was never set, so callers must
     * check for null before iterating.
     */
    public List<BannerBean> getJoinPoster() {
        return joinPoster;
    }

    public List<BannerBean> getPtHome() {
        return ptHome;
    }

    public List<BannerBean> getSchoolHome() {
        return schoolHome;
    }

    public List<BannerBean> getSeckill() {
        return seckill;
    }

    public List<BannerBean> getSeckillBrand() {
        return seckillBrand;
    }

    public List<BannerBean> getSuperGroup() {
        return superGroup;
    }

    public List<BannerBean> getSuperGroupAdvise() {
        return superGroupAdvise;
    }

    public List<BannerBean> getSuperGroupAdviseCk() {
        return superGroupAdviseCk;
    }

    public List<BannerBean> getSuperGroupCk() {
        return superGroupCk;
    }

    public List<BannerBean> getSuperGroupTopCk() {
        return superGroupTopCk;
    }

    public List<BannerBean> getSuperGroupTopYd() {
        return superGroupTopYd;
    }

    /**
     * Each setter keeps the given reference, including null, and replaces whatever list the field
     * held before.
     */
    public void setJoinPoster(List<BannerBean> joinPoster) {
        this.joinPoster = joinPoster;
    }

    public void setPtHome(List<BannerBean> ptHome) {
        this.ptHome = ptHome;
    }

    public void setSchoolHome(List<BannerBean> schoolHome) {
        this.schoolHome = schoolHome;
    }

    public void setSeckill(List<BannerBean> seckill) {
        this.seckill = seckill;
    }

    public void setSeckillBrand(List<BannerBean> seckillBrand) {
        this.seckillBrand = seckillBrand;
    }

    public void setSuperGroup(List<BannerBean> superGroup) {
        this.superGroup = superGroup;
    }

    public void setSuperGroupAdvise(List<BannerBean> superGroupAdvise) {
        this.superGroupAdvise = superGroupAdvise;
    }

    public void setSuperGroupAdviseCk(List<BannerBean> superGroupAdviseCk) {
        this.superGroupAdviseCk = superGroupAdviseCk;
    }

    public void setSuperGroupCk(List<BannerBean> superGroupCk) {
        this.superGroupCk = superGroupCk;
    }

    public void setSuperGroupTopCk(List<BannerBean> superGroupTopCk) {
        this.superGroupTopCk = superGroupTopCk;
    }

    public void setSuperGroupTopYd(List<BannerBean> superGroupTopYd) {
        this.superGroupTopYd = superGroupTopYd;
    }
}
