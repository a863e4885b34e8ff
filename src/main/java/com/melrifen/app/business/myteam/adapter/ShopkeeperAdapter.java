/*
 * Shows shopkeepers with the same binding, paging and data methods as the normal member list, only
 * inflating the item_shopkeeper row layout instead.
 */
package com.melrifen.app.business.myteam.adapter;

import android.content.Context;

import com.melrifen.app.R;
import com.melrifen.app.model.myteam.MyMember;

import java.util.ArrayList;

/**
 * 店主列表：昵称（无昵称时用户名）、等级、手机号、注册时间
 */
public class ShopkeeperAdapter extends NormalMemberAdapter {

    public ShopkeeperAdapter(Context context, ArrayList<MyMember> members) {
        super(context, members, R.layout.item_shopkeeper);
    }
}
