/*
 * Shows one estimated-income string in a ConstraintLayout whose child tv_estimated_income is
 * looked up once inflation finishes.
 */
package com.melrifen.app.business.supergroupbuy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melrifen.app.R;

/**
 * <p>
 * 超级团购预估收益
 */
public class SuperGroupBuyGoodsEstimatedIncomeView extends ConstraintLayout {

    private TextView incomeText;

    public SuperGroupBuyGoodsEstimatedIncomeView(Context context) {
        super(context);
    }

    public SuperGroupBuyGoodsEstimatedIncomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperGroupBuyGoodsEstimatedIncomeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }
        incomeText = findViewById(R.id.tv_estimated_income);
    }

    /**
     * Works only after onFinishInflate has found incomeText outside edit mode; before that
     * incomeText is null. A null text is passed straight to setText.
     */
    public void setEstimatedIncome(@Nullable String text) {
        incomeText.setText(text);
    }
}
