/*
 * Bundles the my-boon page data: a bean count as text, sign-in info, bean-task info, exchange
 * entrances, a list of MyStoreInfo.TaskBean and a string flag, each exposed by a getter.
 */
package com.melrifen.app.model.myboon;

import com.melrifen.app.model.my_store.MyStoreInfo;

import java.util.List;

public class MyBoonIndexData {
    private String bean; // 我的精选豆
    private MyBoonSignInInfo sign;
    private MyBoonBeanTaskInfo beanTask;
    private List<ExchangeEntranceItem> exchange;
    /**
     * Has a getter but no setter, unlike the other fields, so only code that writes the field
     * directly fills it.
     */
    private List<MyStoreInfo.TaskBean> zqTask; // 赚钱任务
    private String androidGoAppDetailsOnly;

    public String getAndroidGoAppDetailsOnly() {
        return androidGoAppDetailsOnly;
    }

    public String getBean() {
        return bean;
    }

    public MyBoonBeanTaskInfo getBeanTask() {
        return beanTask;
    }

    public List<ExchangeEntranceItem> getExchange() {
        return exchange;
    }

    public MyBoonSignInInfo getSign() {
        return sign;
    }

    public List<MyStoreInfo.TaskBean> getZqTask() {
        return zqTask;
    }

    /**
     * True only for the exact string "1"; null, "0" or " 1" give false, while
     * getAndroidGoAppDetailsOnly returns the raw text.
     */
    public boolean isAndroidGoAppDetailsOnly() {
        return "1".equals(androidGoAppDetailsOnly);
    }

    public void setAndroidGoAppDetailsOnly(String androidGoAppDetailsOnly) {
        this.androidGoAppDetailsOnly = androidGoAppDetailsOnly;
    }

    public void setBean(String bean) {
        this.bean = bean;
    }

    public void setBeanTask(MyBoonBeanTaskInfo beanTask) {
        this.beanTask = beanTask;
    }

    public void setExchange(List<ExchangeEntranceItem> exchange) {
        this.exchange = exchange;
    }

    public void setSign(MyBoonSignInInfo sign) {
        this.sign = sign;
    }
}
