/*
 * Floating button that shows a cart count badge and, when tapped, opens the shopping cart or, for
 * a user who is not logged in, the login screen. The constructors add no children; its child views
 * come from XML, and onFinishInflate registers the click listener and looks up the badge text
 * view, so setCount relies on inflation having finished.
 */
package com.melrifen.app.business.shoppingcart.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melrifen.app.R;
import com.melrifen.app.business.login.activity.LoginActivity;
import com.melrifen.app.business.shoppingcart.ShoppingCartActivity;
import com.melrifen.app.user.UserSession;

/**
 * 悬浮购物车按钮
 */
public class ShoppingCartFloatActionButton extends FrameLayout implements View.OnClickListener {
    private TextView countText;


    public ShoppingCartFloatActionButton(@NonNull Context context) {
        super(context);
    }

    public ShoppingCartFloatActionButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ShoppingCartFloatActionButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }




    /**
     * Null or non-positive counts hide the badge; 1 to 99 show the digits, so 42 shows "42", while
     * 100 or more shows the shopping_cart_num string instead.
     */
    public void setCount(@Nullable Integer count) {
        if (count!=null && count > 0) {
            countText.setVisibility(VISIBLE);
            if (count < 100) {
                countText.setText(String.valueOf(count));
            } else {
                countText.setText(getResources().getString(R.string.shopping_cart_num));
            }
        } else {
            countText.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {

        final Context context = getContext();
        final UserSession userSession = UserSession.getInstance();
        if (!userSession.isLoggedIn()) {
            LoginActivity.start(context);
            return;
        }
        launchIntent(new Intent(context, ShoppingCartActivity.class));
    }

    private void launchIntent(@NonNull Intent intent) {
        final Context context = getContext();
        // A non-Activity context, such as the application context, needs FLAG_ACTIVITY_NEW_TASK to
        // start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor the listener and badge lookup are skipped, leaving countText null.
        if (isInEditMode()) {
            return;
        }
        setOnClickListener(this);
        countText = findViewById(R.id.tv_shopping_cart_fab_num);
    }
}
