/*
 * Reuses the points list adapter unchanged for the expense list; layout, binding and paging are
 * all inherited.
 */
package com.melrifen.app.business.integral.adapter;

import android.content.Context;

import com.melrifen.app.model.integral.IntegralInfo;

import java.util.ArrayList;

/**
 * 积分消费列表: the rows of the points list, here the points spent.
 */
public class IntegralExpenseAdapter extends IntegralAdapter {

    public IntegralExpenseAdapter(Context context, ArrayList<IntegralInfo> integrals) {
        super(context, integrals);
    }
}
