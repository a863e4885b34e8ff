/*
 * Keeps a cart item's quantity field between one and the item's stock, and keeps the holder's
 * goods number in step with it. onTextChanged parses the edited text and clamps it. When clamping
 * applies it rewrites the field, then stores the number on the holder and notifies the listener.
 * afterTextChanged then enables or disables the minus and plus buttons from the final text. Parse
 * failures are reported, not thrown.
 */
package com.melrifen.app.business.shoppingcart.view;

import androidx.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.DebugLog;

/**
 * Description : 购物车商品数量输入框监听
 */

public class CartGoodsNumberTextWatcher implements TextWatcher {
    /**
     * 商品最小购买数量
     */
    private final int minNumber = 1;

    /**
     * True while onTextChanged runs; setText on the count view calls this watcher again, and the
     * flag makes that nested call return at once.
     */
    private boolean updating;

    /**
     * Supplies the count view, the minus and plus buttons, the stock and the current goodsNumber,
     * which onTextChanged writes back.
     */
    @NonNull
    public ShoppingCartItemModel.Holder goodsModel;

    private GoodsNumberChangeListener listener;

    CartGoodsNumberTextWatcher(@NonNull ShoppingCartItemModel.Holder goodsModel) {
        super();
        this.goodsModel = goodsModel;
    }

    public long getMaxNumber() {
        // A stock of 0 or less counts as 1. For example, stock 0 gives 1 at most, and at 1
        // both buttons are disabled.
        return goodsModel.stock <= 0 ? minNumber : goodsModel.stock;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        if (updating) {
            return;
        }
        updating = true;
        try {
            if (TextUtils.isEmpty(charSequence)) {
                goodsModel.countView.setText(String.valueOf(minNumber));
            } else {
                // Text that is not a number throws here; the catch reports it and goodsNumber
                // stays unchanged.
                long num = Integer.parseInt(charSequence.toString().trim());
                long goodsNumber = goodsModel.goodsNumber;
                if (num == goodsNumber) {
                    return;
                }
                boolean isNeedUpdate = false;
                String editText = charSequence.toString();
                if (num >= getMaxNumber()) {
                    num = getMaxNumber();
                    editText = String.valueOf(getMaxNumber());
                    isNeedUpdate = true;
                } else if (num <= minNumber) {
                    if (num > 0) {
                        isNeedUpdate = true;
                    }
                    num = minNumber;
                    editText = String.valueOf(minNumber);
                }
                if (isNeedUpdate) {
                    goodsModel.countView.setText(editText);
                }
                DebugLog.logError("test", "CartGoodsNumberTextWatcher isNeedUpdate=", isNeedUpdate, ",num =", num, ",goodsNumber=", goodsNumber);
                if (num == goodsNumber) {
                    return;
                }
                // Only clamped values or values above one are stored and reported, so with
                // goodsNumber 2, typing 3 stores 3 and calls the listener.
                if (isNeedUpdate || num > minNumber) {
                    goodsModel.goodsNumber = num;
                    if (null != listener) {
                        listener.onGoodsNumberChanged(goodsModel);
                    }
                }
            }
        } catch (Exception e) {
            ErrorReporter.reportIfNotNull(e);
        } finally {
            updating = false;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // 针对最大值为1的时候不能点击
        // 小于的时候不能点击
        String text = s.toString().trim();
        try {
            int goodsNumberMin = 1;
            if (!TextUtils.isEmpty(text)) {
                goodsNumberMin = Integer.valueOf(text);
            }
            // With stock 5, text 1 disables only minus, 5 disables only plus, and 3 enables both.
            // With stock 0 the maximum is 1, so text 1 disables both; empty text counts as one.
            if (goodsNumberMin == minNumber && getMaxNumber() == minNumber) {
                goodsModel.reduceView.setEnabled(false);
                goodsModel.addView.setEnabled(false);
            } else if (goodsNumberMin > 1 && goodsNumberMin >= getMaxNumber()) {
                goodsModel.reduceView.setEnabled(true);
                goodsModel.addView.setEnabled(false);
            } else if (goodsNumberMin <= minNumber) {
                goodsModel.reduceView.setEnabled(false);
                goodsModel.addView.setEnabled(true);
            } else {
                goodsModel.reduceView.setEnabled(true);
                goodsModel.addView.setEnabled(true);
            }
        } catch (Exception e) {
            ErrorReporter.reportIfNotNull(e);
        }
    }

    public void setListener(GoodsNumberChangeListener listener) {
        this.listener = listener;
    }
}
