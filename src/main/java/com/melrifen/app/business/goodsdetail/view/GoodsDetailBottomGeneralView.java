/*
 * Drives the general goods-detail bottom bar, which has shop, collect and cart entries and two
 * text buttons whose taps all go through onClick. bind subscribes once to the UI model's LiveData
 * fields. Each non-null emission does one of these: rebuilds both buttons from goods data, swaps
 * the collect icon, updates the cart badge, or toggles a button's enabled state. setData stamps
 * each button with an action code stored as a view tag, and a later tap reads that tag back so
 * handleAction can pick the Listener callback. The last goods data seen is kept for event
 * tracking.
 */
package com.melrifen.app.business.goodsdetail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.melrifen.app.R;
import com.melrifen.app.business.goodsdetail.GoodsDetailUiModel;
import com.melrifen.app.common.util.AppTextCreator;
import com.melrifen.app.model.goodsdetail.GoodsDetailData;
import com.melrifen.app.tracer.EventTracker;
import com.melrifen.app.user.UserSession;

public class GoodsDetailBottomGeneralView extends FrameLayout implements GoodsDetailBottomView, View.OnClickListener {

    /**
     * Kept as a field so getCartView can hand it out; the shop and collect entries are only wired
     * to clicks and not stored.
     */
    private View cartView;
    private TextView cartNumText;
    private TextView collectText;
    private GoodsDetailBottomTextButton leftButton;
    private GoodsDetailBottomTextButton rightButton;

    private GoodsDetailUiModel uiModel;
    private Listener listener;
    /**
     * Last value passed to setData, read by the tracking calls in onClick and handleAction; it is
     * null until the first goods emission arrives.
     */
    private GoodsDetailData data;

    /**
     * Each observer is registered in bind against the owner passed there, so LiveData drops it
     * when that owner is destroyed.
     */
    private Observer<GoodsDetailData> dataObserver;
    private Observer<Boolean> collectedObserver;
    private Observer<Integer> cartCountObserver;
    private Observer<Boolean> leftEnabledObserver;
    private Observer<Boolean> rightEnabledObserver;

    public GoodsDetailBottomGeneralView(Context context) {
        super(context);
    }

    public GoodsDetailBottomGeneralView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodsDetailBottomGeneralView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // In the layout editor preview, child lookups and listener wiring are skipped, so every
        // view field stays null there.
        if (isInEditMode()) {
            return;
        }

        cartView = findViewById(R.id.v_menu_shopping_cart);
        findViewById(R.id.v_goods_detail_shop).setOnClickListener(this);
        cartView.setOnClickListener(this);
        findViewById(R.id.v_goods_detail_collect).setOnClickListener(this);
        cartNumText = findViewById(R.id.tv_cart_num);
        // The badge stays hidden until updateCartCount receives a positive count.
        cartNumText.setVisibility(GONE);
        collectText = findViewById(R.id.tv_goods_detail_collect);
        leftButton = findViewById(R.id.v_left_button);
        rightButton = findViewById(R.id.v_right_button);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void bind(@NonNull LifecycleOwner owner, @NonNull final GoodsDetailUiModel model) {

        // Binding is one-shot: a second call, even with a different model, returns here and keeps
        // the first model's subscriptions.
        if (uiModel != null) {
            return;
        }

        uiModel = model;

        dataObserver = new Observer<GoodsDetailData>() {
            @Override
            public void onChanged(@Nullable GoodsDetailData data) {
                // Null emissions are ignored, so the bar keeps whatever it last drew.
                if (null != data) {
                    setData(data);
                }
            }
        };
        model.goodsDetail.observe(owner, dataObserver);

        collectedObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean value) {
                if (null != value) {
                    setCollected(value);
                }
            }
        };
        model.isCollected.observe(owner, collectedObserver);

        cartCountObserver = new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                if (null != integer) {
                    updateCartCount(integer);
                }
            }
        };
        // groupStatus is the source of the cart badge count.
        model.groupStatus.observe(owner, cartCountObserver);

        // A true value from collectEnabled disables the left button and false enables it; null
        // leaves it unchanged.
        leftEnabledObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean value) {
                if (null != value) {
                    if (value.booleanValue()) {
                        disableLeftButton();
                    } else {
                        enableLeftButton();
                    }
                }
            }
        };
        model.collectEnabled.observe(owner, leftEnabledObserver);
        // Same mapping for the right button: buyEnabled true disables it, false enables it.
        rightEnabledObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean value) {
                if (null != value) {
                    if (value.booleanValue()) {
                        disableRightButton();
                    } else {
                        enableRightButton();
                    }
                }
            }
        };
        model.buyEnabled.observe(owner, rightEnabledObserver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_goods_detail_collect:
                if (null != listener) {
                    listener.onCollectClick();
                }
                break;
            case R.id.v_goods_detail_shop:
                if (null != listener) {
                    listener.onShopClick();
                }
                break;
            case R.id.v_menu_shopping_cart:
                // Tracking runs before the listener check, so it is recorded even without a
                // listener, and it may receive null data if no goods emission has arrived yet.
                EventTracker.trackGoodsDetailCollect(data);
                if (null != listener) {
                    listener.onCartClick();
                }
                break;
            // Both buttons share one path: the action comes from the tag setData stored, not from
            // which button was tapped. For example, the left button of an off-sale item carries
            // BUTTON_ACTION_NOTICE.
            case R.id.v_left_button:
            case R.id.v_right_button:
                GoodsDetailBottomTextButton button = (GoodsDetailBottomTextButton) v;
                // The button's current title text is passed as handleAction's subtitle argument,
                // which only the notice tracking uses.
                handleAction(getButtonAction(button), button.getTitleText());
                break;
            default:
                break;
        }

    }

    /**
     * Examples: 0 or -3 hides the badge, 42 shows "42", and 100 or more shows the fixed
     * shopping_cart_num string instead of the number.
     */
    void updateCartCount(int itemCount) {
        if (itemCount <= 0) {
            cartNumText.setVisibility(GONE);
        } else {
            cartNumText.setVisibility(VISIBLE);
            if (itemCount < 100) {
                cartNumText.setText(String.valueOf(itemCount));
            } else {
                cartNumText.setText(getResources().getString(R.string.shopping_cart_num));
            }
        }
    }

    /**
     * Only the top drawable is set; passing 0 for the other three sides clears any drawable there.
     */
    void setCollected(boolean isCollected) {
        if (isCollected) {
            collectText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_shopping_collected, 0, 0);
        } else {
            collectText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_shopping_collect, 0, 0);
        }
    }

    void disableLeftButton() {
        leftButton.setEnabled(false);
    }

    void enableLeftButton() {
        leftButton.setEnabled(true);
    }

    void disableRightButton() {
        rightButton.setEnabled(false);
    }

    void enableRightButton() {
        rightButton.setEnabled(true);
    }

    /**
     * The branches are checked in order: off sale, then stock below 1, then normal buying. An
     * off-sale item with zero stock therefore gets the off-sale texts. A null argument still
     * overwrites the stored data but leaves the buttons as they were.
     */
    void setData(GoodsDetailData data) {
        this.data = data;
        if (null == data) {
            return;
        }
        // Both buttons get the disabled styles, which change only their look; whether they accept
        // taps is still set by the enabled observers.
        if (!data.isOnSale()) {
            // 下架
            leftButton.setStyle(GoodsDetailBottomTextButton.STYLE_LEFT_HALF_DISABLED);
            setButtonTitle(leftButton, GoodsDetailBottomGeneralView.BUTTON_ACTION_NOTICE,
                    R.string.goods_detail_notice_on_sale);
            rightButton.setStyle(GoodsDetailBottomTextButton.STYLE_RIGHT_HALF_DISABLED);
            // BUTTON_ACTION_NOTICE_NO_STOCK has no case in handleAction, so tapping this button
            // ends in the default branch.
            setButtonTitle(rightButton, GoodsDetailBottomGeneralView.BUTTON_ACTION_NOTICE_NO_STOCK,
                    R.string.goods_detail_buy_off_sale);
        } else if (data.getGoodsStock() < 1) {
            // 无货
            leftButton.setStyle(GoodsDetailBottomTextButton.STYLE_LEFT_HALF_DISABLED);
            setButtonTitle(leftButton, GoodsDetailBottomGeneralView.BUTTON_ACTION_NOTICE,
                    R.string.goods_detail_notice_in_stock);
            rightButton.setStyle(GoodsDetailBottomTextButton.STYLE_RIGHT_HALF_DISABLED);
            setButtonTitle(rightButton, GoodsDetailBottomGeneralView.BUTTON_ACTION_NOTICE_NO_STOCK,
                    R.string.goods_detail_buy_no_stock);
        } else {
            // 普通购买
            if (UserSession.getInstance().isRankIn("4")) {
                leftButton.setStyle(GoodsDetailBottomTextButton.STYLE_LEFT_HALF);
                // setButtonText splits at the first "\n": a normalized text "A\nB" gives title "A"
                // and subtitle "B", and a text with no newline becomes the whole title with the
                // subtitle hidden.
                setButtonText(leftButton, GoodsDetailBottomGeneralView.BUTTON_ACTION_SHARE_COMMISSION,
                        AppTextCreator.normalizeYen(data.getShareCommissionBtn()));
                rightButton.setStyle(GoodsDetailBottomTextButton.STYLE_RIGHT_HALF);
                setButtonText(rightButton, GoodsDetailBottomGeneralView.BUTTON_ACTION_BUY_NORMAL,
                        AppTextCreator.normalizeYen(data.getShopCommissionBtn()));
            } else {
                leftButton.setStyle(GoodsDetailBottomTextButton.STYLE_LEFT_HALF);
                setButtonTitle(leftButton, GoodsDetailBottomGeneralView.BUTTON_ACTION_ADD_SHOPPING_CART_NORMAL,
                        R.string.goods_detail_add_shopping_car);
                rightButton.setStyle(GoodsDetailBottomTextButton.STYLE_RIGHT_HALF);
                setButtonTitle(rightButton, GoodsDetailBottomGeneralView.BUTTON_ACTION_BUY_NORMAL,
                        R.string.goods_detail_buy_now);
            }
        }
    }

    /**
     * Action codes stored in each button's tag and read back on tap; any code without a case in
     * handleAction, including -1 for a missing tag, does nothing.
     */
    private static final int BUTTON_ACTION_ADD_SHOPPING_CART_NORMAL = 1; // “加入购物车”按钮
    private static final int BUTTON_ACTION_BUY_NORMAL = 2; // “立即购买”按钮
    private static final int BUTTON_ACTION_NOTICE = 3; // 到货/开售提醒
    private static final int BUTTON_ACTION_NOTICE_NO_STOCK = 4; // 不可点
    private static final int BUTTON_ACTION_SHARE_COMMISSION = 5; // 分享佣金按钮

    /**
     * The layout resource id serves as the tag key, since setTag(int, Object) needs an app
     * resource id. The subtitle is cleared so a commission subtitle from an earlier state does not
     * linger.
     */
    private static void setButtonTitle(@NonNull GoodsDetailBottomTextButton textButton, int action, @StringRes int stringRes) {
        textButton.setTag(R.layout.layout_goods_detail_bottom_general, action);
        textButton.setTitle(stringRes);
        textButton.clearSubtitle();
    }

    private static void setButtonText(@NonNull GoodsDetailBottomTextButton textButton, int action, @Nullable String text) {
        textButton.setTag(R.layout.layout_goods_detail_bottom_general, action);
        textButton.setTitleWithSubtitle(text, "\n");
    }

    /**
     * Returns -1 when the button has no tag yet, which happens if it is tapped before the first
     * setData.
     */
    private static int getButtonAction(@NonNull GoodsDetailBottomTextButton textButton) {
        Object tag = textButton.getTag(R.layout.layout_goods_detail_bottom_general);
        return tag instanceof Integer ? (int) tag : -1;
    }

    /**
     * A restricted listener stops everything here, including notice tracking. With no listener,
     * the only effect left is the notice tracking call.
     */
    private void handleAction(int action, @Nullable CharSequence subtitle) {
        if (null != listener && listener.hasRestriction()) {
            return;
        }

        switch (action) {
            // Share-commission taps go to onServiceClick, and add-to-cart taps go to
            // onSpecialBuyClick.
            case BUTTON_ACTION_SHARE_COMMISSION:
                if (null != listener) {
                    listener.onServiceClick();
                }
                break;
            case BUTTON_ACTION_NOTICE:
                EventTracker.trackGoodsStockRemind(data, subtitle);
                if (null != listener) {
                    listener.onNoticeClick();
                }
                break;
            case BUTTON_ACTION_ADD_SHOPPING_CART_NORMAL:
                if (null != listener) {
                    listener.onSpecialBuyClick();
                }
                break;
            case BUTTON_ACTION_BUY_NORMAL:
                if (null != listener) {
                    listener.onBuyNowClick();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Null before inflation finishes and in edit mode.
     */
    public View getCartView() {
        return cartView;
    }

}
