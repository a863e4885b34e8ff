/*
 * A two-line button made of a title and a subtitle TextView, both found after inflation. setStyle
 * maps a style code to a background and a text color, and the subtitle gets that color at reduced
 * alpha. The title and subtitle setters accept a string resource or text: empty input clears and
 * hides that line, otherwise it sets and shows it. setTitleWithSubtitle splits one string into
 * both lines at a delimiter.
 */
package com.melrifen.app.business.goodsdetail.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.graphics.ColorUtils;

import com.melrifen.app.R;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.base.util.ViewUtils;

/**
 * 商品详情底部条中带标题和副标题的文字按钮。
 */
public class GoodsDetailBottomTextButton extends LinearLayout {

    /**
     * Both are null until onFinishInflate, and every setter uses them, so setters must only be
     * called after inflation.
     */
    private TextView titleView;
    private TextView subtitleView;

    public GoodsDetailBottomTextButton(Context context) {
        super(context);
    }

    public GoodsDetailBottomTextButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodsDetailBottomTextButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        titleView = findViewById(R.id.tv_bottom_title);
        subtitleView = findViewById(R.id.tv_bottom_subtitle);
    }

    /**
     * Style codes are grouped by tens; an int not listed in setStyle's switch leaves the
     * background and colors unchanged.
     */
    public static final int STYLE_LEFT_HALF = 1;
    public static final int STYLE_RIGHT_HALF = 2;
    public static final int STYLE_FULL_WIDTH = 3;
    public static final int STYLE_LEFT_HALF_DISABLED = 4;
    public static final int STYLE_RIGHT_HALF_DISABLED = 5;

    public static final int STYLE_GIFT_BAG_LEFT = 11;
    public static final int STYLE_GIFT_BAG_RIGHT = 12;
    public static final int STYLE_GIFT_BAG_FULL_WIDTH = 13;

    public static final int STYLE_REBATE_LEFT = 21;
    public static final int STYLE_REBATE_RIGHT = 22;
    public static final int STYLE_REBATE_FULL_WIDTH = 23;

    public static final int STYLE_SOLID_DISABLED = 31;
    public static final int STYLE_SOLID_RIGHT = 32;
    public static final int STYLE_SOLID_FULL_WIDTH = 33;

    /**
     * Some codes share a branch: FULL_WIDTH, GIFT_BAG_RIGHT and GIFT_BAG_FULL_WIDTH get the same
     * background, as do SOLID_RIGHT and SOLID_FULL_WIDTH. Styles change only the look and never
     * the enabled state.
     */
    public void setStyle(int style) {
        switch (style) {
            case STYLE_LEFT_HALF:
                setBackgroundResource(R.drawable.bg_zero_yuan_goods_button_left_half);
                setTitlesTextColor(ResourceUtil.getColorRes(R.color.brand_pink));
                break;
            case STYLE_RIGHT_HALF:
                setBackgroundResource(R.drawable.bg_zero_yuan_goods_button_right_half);
                setTitlesTextColor(Color.WHITE);
                break;
            case STYLE_GIFT_BAG_LEFT:
                setBackgroundResource(R.drawable.bg_gift_goods_button_left_half);
                setTitlesTextColor(ResourceUtil.getColorRes(R.color.brand_pink));
                break;
            case STYLE_FULL_WIDTH:
            case STYLE_GIFT_BAG_RIGHT:
            case STYLE_GIFT_BAG_FULL_WIDTH:
                setBackgroundResource(R.drawable.bg_zero_yuan_goods_button_full_width);
                setTitlesTextColor(Color.WHITE);
                break;
            case STYLE_REBATE_LEFT:
                setBackgroundResource(R.drawable.bg_rebate_goods_button_left_half);
                setTitlesTextColor(ResourceUtil.getColorRes(R.color.col_dd3d27));
                break;
            case STYLE_REBATE_RIGHT:
                setBackgroundResource(R.drawable.bg_rebate_goods_button_right_half);
                setTitlesTextColor(Color.WHITE);
                break;
            case STYLE_REBATE_FULL_WIDTH:
                setBackgroundResource(R.drawable.bg_rebate_goods_button_full_width);
                setTitlesTextColor(Color.WHITE);
                break;
            case STYLE_LEFT_HALF_DISABLED: // 左半“不可点”
                setBackgroundResource(R.drawable.bg_zero_yuan_goods_button_left_half_disabled);
                setTitlesTextColor(ResourceUtil.getColorRes(R.color.white));
                break;
            case STYLE_RIGHT_HALF_DISABLED: // 右半“不可点”
                setBackgroundResource(R.drawable.bg_zero_yuan_goods_button_right_half_disabled);
                setTitlesTextColor(ResourceUtil.getColorRes(R.color.gray4));
                break;
            case STYLE_SOLID_DISABLED:
                // A color resource is accepted as a background here; the view fills with that
                // plain color.
                setBackgroundResource(R.color.gray3);
                setTitlesTextColor(Color.WHITE);
                break;
            case STYLE_SOLID_RIGHT:
            case STYLE_SOLID_FULL_WIDTH:
                setBackgroundResource(R.color.col_dd3d27);
                setTitlesTextColor(Color.WHITE);
                break;
            default:
                break;
        }

    }

    /**
     * The title gets the exact color and the subtitle a dimmed copy, so both always change
     * together.
     */
    private void setTitlesTextColor(@ColorInt int color) {
        titleView.setTextColor(color);
        subtitleView.setTextColor(dimColor(color));
    }

    @ColorInt
    private static int dimColor(@ColorInt int color) {
        // The alpha is replaced, not scaled. 0xc0 is 192 of 255, about 75% opaque, so white
        // 0xFFFFFFFF becomes 0xC0FFFFFF.
        return ColorUtils.setAlphaComponent(color, 0xc0);
    }

    /**
     * Splits at the first occurrence only: "A\nB\nC" gives title "A" and subtitle "B\nC". The
     * subtitle starts one character after the match, skipping exactly the single-character "\n"
     * passed by callers. A delimiter at index 0 leaves an empty title, which is hidden.
     */
    public void setTitleWithSubtitle(@Nullable String titleWithSubtitle, @NonNull String delimiter) {
        if (TextUtils.isEmpty(titleWithSubtitle)) {
            setTitle(null);
            setSubtitle(null);
        } else {
            int pos = titleWithSubtitle.indexOf(delimiter);
            if (-1 == pos) {
                setTitle(titleWithSubtitle);
                setSubtitle(null);
            } else {
                setTitle(titleWithSubtitle.substring(0, pos));
                setSubtitle(titleWithSubtitle.substring(pos + 1));
            }
        }
    }

    /**
     * 0 means no resource: the line is cleared and hidden. clearSubtitle relies on this.
     */
    public void setTitle(@StringRes int titleRes) {
        if (0 == titleRes) {
            titleView.setText(null);
            ViewUtils.setVisibleOrGone(titleView, false);
        } else {
            titleView.setText(titleRes);
            ViewUtils.setVisibleOrGone(titleView, true);
        }
    }

    /**
     * TextUtils.isEmpty treats both null and zero-length text as empty.
     */
    public void setTitle(@Nullable CharSequence title) {
        if (TextUtils.isEmpty(title)) {
            titleView.setText(null);
            ViewUtils.setVisibleOrGone(titleView, false);
        } else {
            titleView.setText(title);
            ViewUtils.setVisibleOrGone(titleView, true);
        }
    }

    public void setSubtitle(@StringRes int subtitleRes) {
        if (0 == subtitleRes) {
            subtitleView.setText(null);
            ViewUtils.setVisibleOrGone(subtitleView, false);
        } else {
            subtitleView.setText(subtitleRes);
            ViewUtils.setVisibleOrGone(subtitleView, true);
        }
    }

    public void clearSubtitle() {
        setSubtitle(0);
    }

    public void setSubtitle(@Nullable CharSequence subtitle) {
        if (TextUtils.isEmpty(subtitle)) {
            subtitleView.setText(null);
            ViewUtils.setVisibleOrGone(subtitleView, false);
        } else {
            subtitleView.setText(subtitle);
            ViewUtils.setVisibleOrGone(subtitleView, true);
        }
    }

    /**
     * Returns what the title shows; once it is cleared, TextView hands back empty text rather than
     * null.
     */
    public CharSequence getTitleText() {
        return titleView.getText();
    }

}
