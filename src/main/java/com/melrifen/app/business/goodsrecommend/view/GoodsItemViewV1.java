/*
 * A goods card on a ConstraintLayout that finds its child views by id after inflation; callers
 * then fill it through setters. Some setters write straight to views (image, prices, tags, badge,
 * share count), while goodsId, goodsName, isOwner, platformType and jxTag are only stored, so
 * refreshGoodsName has to run after them before the name text shows those values. Clicks on the
 * content area, the buy button and the share button all go through onClick to one
 * GoodsItemListener, which receives the goodsId and goodsName stored at that moment. Every view
 * field is null until onFinishInflate runs, and stays null in edit mode, so no setter that touches
 * a view may be called before then.
 */
package com.melrifen.app.business.goodsrecommend.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.util.AppTextCreator;
import com.melrifen.app.common.util.CommonHelper;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.util.SpanBuilder;
import com.melrifen.app.common.view.CenteredImageSpan;
import com.melrifen.app.model.search.GoodsTag;
import com.melrifen.app.tagspan.RoundBackgroundSpan;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.ViewUtils;

import java.util.List;

public class GoodsItemViewV1 extends ConstraintLayout implements View.OnClickListener {

    public ViewGroup contentContainer;

    public ImageView goodsImage;

    public TextView recommendBadge;

    public TextView goodsNameView;

    public TextView shopPrice;

    public TextView priceDesc;

    public TextView marketPrice;

    public TextView shareNumber;

    public View tagsContainer;

    /**
     * Nullable because findViewById returns null when the inflated layout has no view with this
     * id; the same holds for the other two tag slots.
     */
    @Nullable
    public TextView firstTag;

    @Nullable
    public TextView secondTag;

    @Nullable
    public TextView thirdTag;

    private TextView buyButton;

    private TextView shareButton;

    private GoodsItemListener listener;

    @Nullable
    private String goodsId;

    @Nullable
    private String goodsName;

    @Nullable
    private String isOwner;

    /**
     * Chooses the name style in refreshGoodsName: null or 0 puts jxTag in front of the name, and
     * any other value puts a platform icon there.
     */
    @Nullable
    private Integer platformType;

    /**
     * Drawn as a rounded pink label before the name, but only when platformType is null or 0.
     */
    @Nullable
    private String jxTag;

    /**
     * An arbitrary object the caller attaches and reads back through getItemObject; nothing in
     * this view reads it.
     */
    @Nullable
    private Object itemObject;

    /**
     * Each callback receives goodsId and goodsName as stored at click time, which are null if
     * their setters were never called.
     */
    public interface GoodsItemListener {
        void onGoodsItemClick(@NonNull GoodsItemViewV1 view, @Nullable String goodsId, @Nullable String goodsName);

        void onGoodsItemCartClick(@NonNull GoodsItemViewV1 view, @Nullable String goodsId, @Nullable String goodsName);

        void onGoodsItemShareClick(@NonNull GoodsItemViewV1 view, @Nullable String goodsId, @Nullable String goodsName);
    }

    public GoodsItemViewV1(Context context) {
        super(context);
    }

    public GoodsItemViewV1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodsItemViewV1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Nullable
    public Object getItemObject() {
        return itemObject;
    }

    @Override
    public void onClick(View v) {
        // The three ids are the views this class registers itself on in onFinishInflate; with no
        // listener set, the click is dropped.
        switch (v.getId()) {
            case R.id.tv_share:
                if (listener != null) {
                    listener.onGoodsItemShareClick(this, goodsId, goodsName);
                }
                break;
            case R.id.tv_buy:
                if (listener != null) {
                    listener.onGoodsItemCartClick(this, goodsId, goodsName);
                }
                break;
            case R.id.v_goods_item_content:
                if (listener != null) {
                    listener.onGoodsItemClick(this, goodsId, goodsName);
                }
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Returning here in the layout preview leaves every view field null.
        if (isInEditMode()) {
            return;
        }
        contentContainer = findViewById(R.id.v_goods_item_content);
        goodsImage = findViewById(R.id.iv_goods_image);
        recommendBadge = findViewById(R.id.tv_recommend_badge);
        goodsNameView = findViewById(R.id.tv_goods_name);
        shopPrice = findViewById(R.id.tv_goods_price);
        priceDesc = findViewById(R.id.tv_price_desc);
        marketPrice = findViewById(R.id.tv_market_price);
        shareNumber = findViewById(R.id.tv_share_num);
        tagsContainer = findViewById(R.id.v_tags);
        firstTag = findViewById(R.id.tv_tag1);
        secondTag = findViewById(R.id.tv_tag2);
        thirdTag = findViewById(R.id.tv_tag3);
        buyButton = findViewById(R.id.tv_buy);
        shareButton = findViewById(R.id.tv_share);
        // One listener serves all three views, and onClick tells them apart by id.
        buyButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        contentContainer.setOnClickListener(this);
        // Hide the share count when it no longer fits on a single line.
        shareNumber.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // Only the change from visible to gone happens here, and the visibility check skips
            // the call once the view is hidden; setShareNumber makes it visible again for the next
            // non-empty value.
            if (shareNumber.getLineCount() > 1 && shareNumber.getVisibility() == View.VISIBLE) {
                ViewUtils.setVisibleOrGone(shareNumber, false);
            }
        });
    }

    public void setBuyBtnText(@Nullable CharSequence text) {
        buyButton.setText(text);
    }

    public void setContentBackgroundResource(@DrawableRes int resId) {
        contentContainer.setBackgroundResource(resId);
    }

    public void setContentPaddingBottom(@Px int padding) {
        contentContainer.setPadding(contentContainer.getPaddingLeft(), contentContainer.getPaddingTop(), contentContainer.getPaddingRight(), padding);
    }

    public void setContentPaddingTop(@Px int padding) {
        contentContainer.setPadding(contentContainer.getPaddingLeft(), padding, contentContainer.getPaddingRight(), contentContainer.getPaddingBottom());
    }

    public void setGoodsId(@Nullable String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsImgUrl(@Nullable String url) {
        // Loads the URL into goodsImage through the shared loader, passing icon_default_image_big
        // to the options builder.
        ImageLoaderUtil.getInitializedLoader().displayImage(url, goodsImage,
                ImageLoaderUtil.createRgb565Options(R.drawable.icon_default_image_big));
    }

    public void setGoodsName(@Nullable String goodsName) {
        this.goodsName = goodsName;
    }

    public void setIsOwner(@Nullable String isOwner) {
        this.isOwner = isOwner;
    }

    public void setItemObject(@Nullable Object itemObject) {
        this.itemObject = itemObject;
    }

    public void setJxTag(@Nullable String jxTag) {
        this.jxTag = jxTag;
    }

    public void setListener(@Nullable GoodsItemListener listener) {
        this.listener = listener;
    }

    public void setMarketPrice(@Nullable String price) {
        marketPrice.setText(AppTextCreator.prefixYen(price));
    }

    public void setPlatformType(@Nullable Integer platformType) {
        this.platformType = platformType;
    }

    public void setPriceDesc(@Nullable CharSequence priceDesc) {
        // Layouts without tv_price_desc leave this field null, and the text is then dropped.
        if (this.priceDesc == null) {
            return;
        }
        // Null or empty text hides the view instead of leaving a blank slot.
        ViewUtils.setVisibleOrGone(this.priceDesc, !TextUtils.isEmpty(priceDesc));
        this.priceDesc.setText(priceDesc);
    }

    public void setRecommendBadgeText(@Nullable String text) {
        if (recommendBadge == null) {
            return;
        }
        recommendBadge.setText(text);
        ViewUtils.setVisibleOrGone(recommendBadge, !TextUtils.isEmpty(text));
    }

    public void setShareBtnText(@Nullable CharSequence text) {
        shareButton.setText(text);
    }

    public void setShareNumber(@Nullable String number) {
        if (shareNumber == null) {
            return;
        }
        // A non-empty value shows the view again, which undoes a hide by the layout listener when
        // an earlier value wrapped to two lines.
        boolean isEmpty = TextUtils.isEmpty(number);
        ViewUtils.setVisibleOrGone(shareNumber, !isEmpty);
        shareNumber.setText(number);
    }

    public void setShopPrice(@Nullable String price) {
        shopPrice.setText(AppTextCreator.prefixYen(price));
    }

    public void setShowShareBtn(boolean show) {
        ViewUtils.setVisibleOrGone(shareButton, show);
        // With share shown, buy uses the left selector and pink text; without share, it uses the
        // right selector and white text.
        buyButton.setBackgroundResource(show ? R.drawable.selector_btn_daily_new_goods_left : R.drawable.selector_btn_daily_new_goods_right);
        buyButton.setTextColor(ResourceUtil.getColorRes(show ? R.color.brand_pink : R.color.white));
    }

    public void setTags(@Nullable List<GoodsTag> tags) {
        // The row shows when the list has any entry, and each of the first three slots shows only
        // when bindGoodsTag returns true for its entry; entries past index 2 are never bound.
        ViewUtils.setVisibleOrGone(tagsContainer, !CollectionUtil.isEmpty(tags));
        ViewUtils.setVisibleOrGone(firstTag, CommonHelper.bindGoodsTag(firstTag, CollectionUtil.get(tags, 0)));
        ViewUtils.setVisibleOrGone(secondTag, CommonHelper.bindGoodsTag(secondTag, CollectionUtil.get(tags, 1)));
        ViewUtils.setVisibleOrGone(thirdTag, CommonHelper.bindGoodsTag(thirdTag, CollectionUtil.get(tags, 2)));
    }

    /**
     * Must follow setGoodsName, setJxTag, setPlatformType and setIsOwner, because those only store
     * values. Null and 0 both take the tag path; any other type looks up an icon from the type and
     * isOwner.
     */
    public void refreshGoodsName() {
        if (platformType == null) {
            goodsNameView.setText(buildTagName(goodsName, jxTag));
        } else if (platformType == 0) {
            goodsNameView.setText(buildTagName(goodsName, jxTag));
        } else {
            Drawable drawable = CommonHelper.getPlatformIcon(platformType, isOwner);
            goodsNameView.setText(buildDrawableName(goodsName, drawable));
        }

    }

    /**
     * With no jxTag, the plain name is returned and no spans are built. Otherwise the result is
     * the tag in a rounded pink box with white 9sp text, then one space widened to 1.5 times, then
     * the name.
     */
    private CharSequence buildTagName(String goodsName, String jxTag) {
        if (TextUtils.isEmpty(jxTag)) {
            return goodsName;
        }
        SpanBuilder builder = new SpanBuilder();
        if (!TextUtils.isEmpty(jxTag)) {
            RoundBackgroundSpan.Builder jxBuiler = new RoundBackgroundSpan.Builder();
            jxBuiler.setPaddingX(AndroidUtil.dpToPxSystem(2f));
            jxBuiler.setRadius(AndroidUtil.dpToPxSystem(1f));
            jxBuiler.setStrokeWidth(-AndroidUtil.dpToPxSystem(0.5f));
            jxBuiler.setTextSize(AndroidUtil.spToPx(AppGlobal.getApplication(), 9F));
            // The box height is the 9sp text size plus 2dp; at a density of 2 with the default
            // font scale, that is 18 + 4 = 22 px.
            jxBuiler.setHeight(AndroidUtil.spToPx(AppGlobal.getApplication(), 9F) + AndroidUtil.dpToPxSystem(2f));
            jxBuiler.setColor(ResourceUtil.getColorRes(R.color.brand_pink));
            jxBuiler.setTextColor(ResourceUtil.getColorRes(R.color.white));
            // Each pushSpan is paired with a popSpan around the appended text, so the box covers
            // only the tag characters.
            builder.pushSpan(jxBuiler.build());
            builder.append(jxTag);
            builder.popSpan();

            // widened space between the tag and the name
            builder.pushSpan(new ScaleXSpan(1.5f));
            builder.append(" ");
            builder.popSpan();
        }
        builder.append(goodsName);
        return builder.build();
    }

    private CharSequence buildDrawableName(String goodsName, Drawable drawable) {
        SpanBuilder builder = new SpanBuilder();
        // A null drawable gives just the name, with no icon and no spacer.
        if (drawable != null) {
            CenteredImageSpan span = new CenteredImageSpan(drawable);
            builder.pushSpan(span);
            // The image span covers a single space character, so the icon takes one character slot
            // at the start of the text.
            builder.append(" ");
            builder.popSpan();

            builder.pushSpan(new ScaleXSpan(1.5f));
            builder.append(" ");
            builder.popSpan();
        }
        builder.append(goodsName);
        return builder.build();
    }
}
