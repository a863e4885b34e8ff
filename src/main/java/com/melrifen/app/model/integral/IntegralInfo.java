package com.melrifen.app.model.integral;

import com.melrifen.app.model.bean.BeanData;

/**
 * 积分记录
 * One entry of the points record list: the same fields as a bean record (the value in bean,
 * changeDesc, name, icon, dateTime).
 */
public class IntegralInfo extends BeanData.BeanInfo {
}
