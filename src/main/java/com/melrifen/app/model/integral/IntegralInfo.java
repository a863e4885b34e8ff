package com.melrifen.app.model.integral;

/**
 * 积分记录
 */
public class IntegralInfo {
}
