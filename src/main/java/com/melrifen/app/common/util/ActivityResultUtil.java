/*
 * Ends an activity with RESULT_OK and hands a chosen goods object, or a caller's bundle, back to
 * whoever started it for a result. The three object overloads all store their value under the same
 * extra key, so the receiver's onActivityResult must read that key as the matching type. The
 * bundle overload instead copies every entry of its bundle into the result intent.
 */
package com.melrifen.app.common.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.melrifen.app.model.goodsrecommend.GoodsInfo;
import com.melrifen.app.model.home.GoodsItemInfo;
import com.melrifen.app.model.search.SearchResultItem;

public final class ActivityResultUtil {

    public static void setResultAndFinish(@NonNull Activity activity, GoodsItemInfo goodsItemInfo) {
        if (activity != null) {
            Intent intent = new Intent();
            // The cast requires GoodsItemInfo to be Parcelable; otherwise a ClassCastException is
            // thrown before any result is set.
            intent.putExtra(".temp_goods_info", (Parcelable) goodsItemInfo);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    public static void setResultAndFinish(@NonNull Activity activity, GoodsInfo goodsInfo) {
        if (activity != null) {
            Intent intent = new Intent();
            intent.putExtra(".temp_goods_info", (Parcelable) goodsInfo);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    public static void setResultAndFinish(@NonNull Activity activity, Bundle bundle) {
        if (activity != null) {
            Intent intent = new Intent();
            intent.putExtras(bundle);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    public static void setResultAndFinish(@NonNull Activity activity, SearchResultItem searchResultItem) {
        if (activity != null) {
            Intent intent = new Intent();
            intent.putExtra(".temp_goods_info", searchResultItem);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }
}
