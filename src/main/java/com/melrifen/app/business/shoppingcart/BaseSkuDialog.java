/*
 * Bottom-sheet dialog for picking a goods SKU and a quantity, filled from either a cart item
 * (bindGoodsItem) or a goods detail (bindGoodsDetail). Binding builds a SkuSelection over the SKU
 * and attribute lists, derives the stock cap from the selected SKU, and hands the attribute rows
 * to GoodsAttrAdapter, whose tag clicks come back through onTagClick. Each selection or count
 * change recomputes state and redraws price, stock line, image, selected-values text and cash
 * back. The fields count and stock are shared by the buttons, the text watcher and submit. OK runs
 * submit, which validates and reports through SkuSelectListener; subclasses supply the layout and
 * may hook onSelectionChanged and onCountChanged.
 */
package com.melrifen.app.business.shoppingcart;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.ImageViewerActivity;
import com.melrifen.app.business.goodsdetail.adapter.GoodsAttrAdapter;
import com.melrifen.app.business.goodsdetail.adapter.GoodsAttrFlowAdapter;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.util.AppTextCreator;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.goodsdetail.GoodsAttrListBean;
import com.melrifen.app.model.goodsdetail.GoodsAttrValuesBean;
import com.melrifen.app.model.goodsdetail.GoodsDetailData;
import com.melrifen.app.model.goodsdetail.GoodsDetailGroupInfo;
import com.melrifen.app.model.goodsdetail.GoodsDetailPictures;
import com.melrifen.app.model.goodsdetail.GoodsSku;
import com.melrifen.app.model.shoppingcart.GoodsItemSkuData;
import com.melrifen.app.sku.GoodsSkuHelper;
import com.melrifen.app.sku.SkuSelection;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.ParseUtil;
import com.melrifen.base.util.ToastUtil;
import com.melrifen.base.util.ViewUtils;
import com.melrifen.base.widget.flowlayout.FlowLayout;
import com.melrifen.base.widget.flowlayout.TagFlowAdapter;
import com.melrifen.base.widget.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as click listener for its own buttons and as the tag listener handed to GoodsAttrAdapter,
 * so attribute taps land in onTagClick.
 */
public abstract class BaseSkuDialog extends Dialog implements View.OnClickListener, TagFlowLayout.OnTagClickListener {

    protected final Context context;

    protected View dialogCloseView;
    protected ImageView image, closeButton, addButton, reduceButton;
    protected TextView skuInfoText, stockText, priceText, okButton;
    protected ListView attrListView;
    protected EditText countInput;

    protected View cashBackDivider, cashBackSubtitle;
    protected TextView cashBackMoney;

    /**
     * Null until a bind call finds a non-empty attribute list; submit skips its attribute checks
     * while it is null.
     */
    protected GoodsAttrAdapter attrAdapter;

    protected SkuSelectListener skuSelectListener;

    /**
     * Quantity being edited; the minus button never takes it below 1, while typed values above
     * stock are kept until submit rejects them.
     */
    protected long count = 1;
    protected List<GoodsSku> skus = new ArrayList<>();
    protected List<GoodsAttrListBean> attrs = new ArrayList<>();

    /**
     * Null until bindGoodsItem or bindGoodsDetail runs; every getter then falls back to an empty
     * or null result.
     */
    @Nullable
    protected SkuSelection skuSelector;

    protected int orderType;
    /**
     * Goods-level stock, used as the stock cap whenever getSelectedSku returns null.
     */
    protected long goodsNumber;
    protected String goodsNumberDesc;
    protected String price;
    /**
     * defaultThumb feeds the small header image and thumbUrl the full-screen viewer whenever the
     * selected SKU has no image of its own.
     */
    protected String defaultThumb;
    protected String thumbUrl;

    protected GoodsDetailData goodsDetail;

    /**
     * Quantity cap, recomputed from the current selection after each bind and accepted tag click;
     * it is 0 until bound, so the plus button refuses every increase before binding.
     */
    protected long stock = 0;

    /**
     * Sizes the window to full screen width and a fixed dimen height, anchored at the bottom with
     * a slide animation. getLayoutResId is called here, before subclass field initializers run, so
     * an override must not depend on subclass fields.
     */
    public BaseSkuDialog(@NonNull Context context, int themeResId) {
        super(context, R.style.MyDialog);
        this.context = context;
        View view = getLayoutInflater().inflate(getLayoutResId(), null);
        this.setContentView(view);
        this.setCanceledOnTouchOutside(true);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
        attributes.width = AndroidUtil.getScreenWidth(context);
        attributes.height = context.getResources().getDimensionPixelSize(R.dimen.goods_detail_dialog_max_height);
        dialogWindow.setAttributes(attributes);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialog_anim_bottom);
        bindViews(view);
    }

    protected abstract int getLayoutResId();

    /**
     * Price is the SKU retail price, or the goods-level price when nothing is selected; the stock
     * line hides when buildStockText gives null or empty text. It ends with refreshCountInput
     * because the plus and minus states depend on the stock just shown.
     */
    private void updatePriceAndStock(@Nullable GoodsSku selectedSku) {
        String price = selectedSku == null ? this.price : selectedSku.getSkuRetailPrice();
        priceText.setText(ResourceUtil.getFormattedString(R.string.common_price, price));
        String stockText = buildStockText(selectedSku);
        this.stockText.setText(stockText);
        ViewUtils.setVisibleOrGone(this.stockText, !TextUtils.isEmpty(stockText));
        if (stock < 1) {
            this.stockText.setTextColor(ResourceUtil.getColorRes(R.color.col_ff5666));
        } else {
            this.stockText.setTextColor(ResourceUtil.getColorRes(R.color.gray4));
        }
        refreshCountInput();
    }

    @NonNull
    public List<String> getSelectedAttrValues() {
        return skuSelector == null ? Collections.<String>emptyList() : skuSelector.getValueNames();
    }

    /**
     * Returns the selected SKU's own count, or goodsNumber when no single SKU is selected.
     */
    private long getSkuStock() {
        GoodsSku skuGoods = getSelectedSku();
        if (skuGoods == null) {
            return goodsNumber;
        } else {
            return skuGoods.getSkuGoodsNumber();
        }
    }

    /**
     * isMin picks the SKU's small or large image; an empty SKU URL falls back to defaultThumb or
     * thumbUrl respectively.
     */
    private String getSkuImageUrl(boolean isMin) {
        GoodsSku sku = getSelectedSku();
        String newThumb = null;
        if (sku != null) {
            newThumb = isMin ? sku.getSkuGoodsImgMin() : sku.getSkuGoodsImg();
        }
        if (TextUtils.isEmpty(newThumb)) {
            return isMin ? defaultThumb : thumbUrl;
        } else {
            return newThumb;
        }
    }

    /**
     * Reads the input text rather than the count field, so it reflects what was typed: empty
     * counts as 1, and parsing falls back to 0. Minus is enabled only above 1; plus is marked
     * selected at or above stock, and a toast fires only above it, e.g. with stock 3 the text "3"
     * selects plus quietly while "4" also toasts.
     */
    private void refreshCountInput() {
        try {
            String c = countInput.getText().toString().trim();
            long count = 1;
            if (!TextUtils.isEmpty(c)) {
                count = ParseUtil.parseInt(c, 0);
            }
            if (count > 1) {
                reduceButton.setEnabled(true);
            } else {
                reduceButton.setEnabled(false);
            }
            if (count > stock) {
                addButton.setSelected(true);
                ToastUtil.showToast(AppGlobal.getApplication(), ResourceUtil.getFormattedString(R.string.goods_detail_no_enough_stock_fmt, stock));
            } else if (count == stock) {
                addButton.setSelected(true);
            } else {
                addButton.setSelected(false);
            }
            // Keeps the caret at the end after any text change.
            if (countInput != null) {
                countInput.setSelection(countInput.getText().length());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ErrorReporter.reportThrowable(ex);
        }
    }
    
    /**
     * Cash back shows only for a selected SKU with a positive per-unit value, and the shown total
     * is that value times count, e.g. 2 per unit at count 3 gives 6.
     */
    private void refreshCashBack() {
        GoodsSku sku = getSelectedSku();
        boolean hasCashBack = sku != null && sku.getSkuPriceBack() > 0;
        ViewUtils.setVisibilityAll(hasCashBack ? View.VISIBLE : View.GONE,
                cashBackDivider, cashBackSubtitle, cashBackMoney);
        if (hasCashBack) {
            String cashBack = AppTextCreator.formatDecimal(sku.getSkuPriceBack() * count);
            cashBackMoney.setText(AppTextCreator.prefixYen(cashBack));
        }
    }

    /**
     * Callers set stock first, since updatePriceAndStock and refreshCountInput read the field
     * rather than recomputing it.
     */
    private void refreshViews() {
        ImageLoaderUtil.getInitializedLoader().displayImage(getSkuImageUrl(true), image,
                ImageLoaderUtil.createRgb565Options(R.drawable.icon_default_image_small));

        GoodsSku selectedSku = getSelectedSku();
        updatePriceAndStock(selectedSku);
        showSkuInfo(getSelectedAttrValues());
        refreshCashBack();
    }

    /**
     * Returns the selected value ids, which submit passes as the attrs argument of onSkuSubmitted;
     * empty when unbound.
     */
    protected ArrayList<String> getAttrNames() {
        ArrayList<String> list = new ArrayList<>();
        if (skuSelector == null) {
            return list;
        }
        return skuSelector.getSelectedValueIds();
    }

    protected GoodsSku getSelectedSku() {
        return skuSelector == null ? null : skuSelector.getSelectedSku();
    }

    /**
     * Empty string, never null, when no SKU is selected; submit tests it with TextUtils.isEmpty.
     */
    protected String getSelectedSkuId() {
        GoodsSku goodsSku = getSelectedSku();
        return goodsSku == null ? "" : goodsSku.getId();
    }

    /**
     * Hook run after each accepted tag click, once the views are refreshed; empty here.
     */
    protected void onSelectionChanged() {

    }

    /**
     * Runs when the quantity changes through the plus and minus buttons or typing; the cash-back
     * total depends on count, so overrides that skip super leave it stale.
     */
    protected void onCountChanged() {
        refreshCashBack();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_ok) {
            // submit returns true when a check fails, which keeps the dialog open for correction.
            if (!submit()) {
                AndroidUtil.dismissDialog(this);
            }
        } else if (i == R.id.iv_goods_reduce) {
            onCountDecrease();
        } else if (i == R.id.iv_goods_add) {
            onCountIncrease();
        } else if (i == R.id.iv_close) {
            AndroidUtil.dismissDialog(this);
        } else if (i == R.id.v_dialog_close) {
            AndroidUtil.dismissDialog(this);
        } else if (i == R.id.iv_goods_image) {
            ArrayList<String> list = new ArrayList<>();
            list.add(getSkuImageUrl(false));
            Intent intent = ImageViewerActivity.newIntent(context, list, 0);
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Stops at 1. Setting the text re-enters the watcher, which sees the already-updated count and
     * returns early, so onCountChanged is called here directly.
     */
    protected void onCountDecrease() {
        if (count - 1 < 1) {
            return;
        }
        count = count - 1;
        countInput.setText("" + count);
        onCountChanged();
    }

    /**
     * Refuses to pass stock, e.g. stock 2 at count 2 only toasts; otherwise it follows the same
     * text-then-hook path as onCountDecrease.
     */
    protected void onCountIncrease() {
        if (count + 1 > stock) {
            ToastUtil.showToast(AppGlobal.getApplication(), ResourceUtil.getFormattedString(R.string.goods_detail_no_enough_stock_fmt, stock));
            return;
        }
        count = count + 1;
        countInput.setText("" + count);
        onCountChanged();
    }

    protected void bindViews(View v) {
        image = (ImageView) v.findViewById(R.id.iv_goods_image);
        image.setOnClickListener(this);
        priceText = (TextView) v.findViewById(R.id.tv_goods_price);
        stockText = (TextView) v.findViewById(R.id.tv_goods_stock);
        skuInfoText = (TextView) v.findViewById(R.id.tv_select_sku_info);
        cashBackDivider = v.findViewById(R.id.v_cash_back_divider);
        cashBackSubtitle = v.findViewById(R.id.v_cash_back_subtitle);
        cashBackMoney = v.findViewById(R.id.tv_cash_back_money);
        // Cash-back views start hidden until refreshCashBack finds a SKU with cash back.
        ViewUtils.setVisibilityAll(View.GONE, cashBackDivider, cashBackSubtitle, cashBackMoney);
        attrListView = (ListView) v.findViewById(R.id.lv_spe);
        reduceButton = (ImageView) v.findViewById(R.id.iv_goods_reduce);
        countInput = (EditText) v.findViewById(R.id.et_goods_count);
        addButton = (ImageView) v.findViewById(R.id.iv_goods_add);
        okButton = (TextView) v.findViewById(R.id.tv_ok);
        closeButton = (ImageView) v.findViewById(R.id.iv_close);
        dialogCloseView = v.findViewById(R.id.v_dialog_close);

        // Only these controls are null-checked before listeners attach, so a layout may leave them
        // out; image and the other views found above are used without checks.
        if (okButton != null) {
            okButton.setOnClickListener(this);
        }
        if (closeButton != null) {
            closeButton.setOnClickListener(this);
        }
        if (dialogCloseView != null) {
            dialogCloseView.setOnClickListener(this);
        }
        if (reduceButton != null) {
            reduceButton.setOnClickListener(this);
        }
        if (addButton != null) {
            addButton.setOnClickListener(this);
        }
        if (countInput != null) {
            countInput.addTextChangedListener(new TextWatcher() {
                // oldC holds count as it was before the edit, so afterTextChanged can tell whether
                // it moved.
                private long oldC;
                // Guards against re-entry: setText inside onTextChanged fires this watcher again,
                // and those nested calls must do nothing.
                private boolean noNeedCheck = false;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    if (noNeedCheck) {
                        return;
                    }
                    oldC = BaseSkuDialog.this.count;
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (noNeedCheck) {
                        return;
                    }
                    noNeedCheck = true;
                    try {
                        // Cleared input snaps back to 1 and sets count directly.
                        if (TextUtils.isEmpty(s)) {
                            BaseSkuDialog.this.count = 1;
                            countInput.setText("1");
                            countInput.setSelection(1);
                            return;
                        }

                        int newCount = ParseUtil.parseInt(s.toString().trim(), 0);

                        // Text already matching count, as after the buttons or a bind call set it,
                        // needs no rewrite.
                        if (newCount == BaseSkuDialog.this.count) {
                            return;
                        }

                        String sNew = s.toString();
                        // 超出库存的数量保留，提交时再校验
                        if (newCount <= stock && newCount <= 1) {
                            sNew = String.valueOf(1);
                            newCount = 1;
                        }
                        BaseSkuDialog.this.count = newCount;
                        countInput.setText(sNew);
                        countInput.setSelection(sNew.length());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        ErrorReporter.reportThrowable(ex);
                    } finally {
                        // Reset in finally so an exception never leaves the watcher switched off.
                        noNeedCheck = false;
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (noNeedCheck) {
                        return;
                    }
                    // Reached only for outer edits, since nested calls from setText return above;
                    // onCountChanged fires only when count differs from the value captured in
                    // beforeTextChanged.
                    refreshCountInput();
                    // 数量发生变化时回调
                    if (oldC != count) {
                        onCountChanged();
                    }
                }
            });
        }
    }

    /**
     * Public entry that routes through the overridable applyControlsEnabled.
     */
    public void setControlsEnabled(boolean isEnable) {
        applyControlsEnabled(isEnable);
    }

    /**
     * count and goodsItem are stored even when the method then returns for a null item or unbound
     * views. The selector must exist before getSkuStock, and stock must be set before
     * countInput.setText, whose watcher pass runs refreshCountInput against it; skuId picks the
     * initially selected SKU.
     */
    public void bindGoodsItem(GoodsItemSkuData goodsItemSkuData, long count, String skuId) {
        this.goodsItem = goodsItemSkuData;
        this.count = count;
        if (this.goodsItem == null || priceText == null) {
            return;
        }

        this.skus = this.goodsItem.getGoodsSku();
        this.attrs = this.goodsItem.getAttrList();
        GoodsSkuHelper skuHelper = new GoodsSkuHelper(skus, attrs);
        skuSelector = new SkuSelection(skuHelper);
        skuSelector.selectSku(skuId);

        this.orderType = goodsItemSkuData.getOrderType();
        this.goodsNumber = goodsItemSkuData.getGoodsNumber();
        this.goodsNumberDesc = goodsItemSkuData.getGoodsNumberDesc();
        this.stock = getSkuStock();
        this.price = goodsItemSkuData.getPrice();
        // Both thumb fields take the same goods thumb here, so the header and the viewer share one
        // fallback image.
        this.thumbUrl = this.goodsItem.getGoodsThumb();
        this.defaultThumb = this.goodsItem.getGoodsThumb();
        countInput.setText("" + count);
        refreshViews();
        // Without attributes no adapter is built, and submit skips its selection checks when
        // attrAdapter is null.
        if (this.attrs != null && !this.attrs.isEmpty()) {
            attrAdapter = new GoodsAttrAdapter(context, this, attrs, skus, skuSelector);
            attrListView.setAdapter(attrAdapter);
        }
    }

    /**
     * Same binding order as bindGoodsItem, with goods-level stock from getGoodsStock and a price
     * that depends on group-buy state and the session's user rank.
     */
    public void bindGoodsDetail(GoodsDetailData goodsDetailData, long count, String skuId) {
        this.goodsDetail = goodsDetailData;
        this.count = count;
        if (this.goodsDetail == null || priceText == null) {
            return;
        }

        this.skus = this.goodsDetail.getGoodsSku();
        this.attrs = this.goodsDetail.getAttrList();
        GoodsSkuHelper skuHelper = new GoodsSkuHelper(skus, attrs);
        skuSelector = new SkuSelection(skuHelper);
        skuSelector.selectSku(skuId);

        this.orderType = goodsDetailData.getOrderType();
        this.goodsNumber = goodsDetailData.getGoodsStock();
        this.stock = getSkuStock();
        GoodsDetailGroupInfo groupInfo = goodsDetailData.getGroupInfo();
        // Group price applies only when the goods is a group item and carries group info;
        // otherwise the price for the current user rank is used.
        if (goodsDetailData.isGroup() && groupInfo != null) {
            this.price = groupInfo.getPrice();
        } else {
            String userRank = UserSession.getInstance().getUserRank();
            price = goodsDetailData.getUserLevelPrice(userRank);
        }

        this.thumbUrl = goodsDetailData.getGoodsThumb();
        this.defaultThumb = goodsDetailData.getGoodsThumb();
        // When the first gallery picture has a non-empty URL it replaces thumbUrl, so the
        // full-screen viewer opens it while the small header keeps the goods thumb.
        GoodsDetailPictures pictures = CollectionUtil.getFirst(goodsDetailData.getGallery());
        if (pictures != null && !TextUtils.isEmpty(pictures.getImgUrl())) {
            thumbUrl = pictures.getImgUrl();
        }
        countInput.setText("" + count);
        refreshViews();
        if (this.attrs != null && !this.attrs.isEmpty()) {
            attrAdapter = new GoodsAttrAdapter(context, this, attrs, skus, skuSelector);
            attrListView.setAdapter(attrAdapter);
        }
    }

    /**
     * Returns true to keep the dialog open after a failed check. The stock check runs first, e.g.
     * count 6 against stock 5 toasts and stops. Without a listener it returns false and the dialog
     * closes with no callback.
     */
    protected boolean submit() {
        if (count > stock) {
            ToastUtil.showToast(AppGlobal.getApplication(), ResourceUtil.getFormattedString(R.string.goods_detail_no_enough_stock_fmt, stock));
            return true;
        }

        if (skuSelectListener != null) {
            // Every attribute row needs a selected value: with colour and size rows but only
            // colour picked, 2 rows against 1 selection shows the tip.
            if (attrAdapter != null && skuSelector != null && attrAdapter.getCount() != skuSelector.getSelectedCount()) {
                ToastUtil.showToast(AppGlobal.getApplication(), ResourceUtil.getStringRes(R.string.goods_detail_tip3));
                return true;
            }
            String skuId = getSelectedSkuId();
            // Even with all rows filled, the combination must resolve to a SKU id.
            if (attrAdapter != null && attrAdapter.getCount() > 0 && TextUtils.isEmpty(skuId)) {
                ToastUtil.showToast(AppGlobal.getApplication(), ResourceUtil.getStringRes(R.string.goods_detail_tip3));
                return true;
            }
            skuSelectListener.onSkuSubmitted(count, getAttrNames(), skuId);
        }
        return false;
    }

    public void setSkuSelectListener(SkuSelectListener skuSelectListener) {
        this.skuSelectListener = skuSelectListener;
    }

    /**
     * Returns false only for a parent that is not a TagFlowLayout; every other case reports the
     * click as handled, including the ignored ones with no SKU data, a different adapter type, or
     * a null or disabled value.
     */
    @Override
    public boolean onTagClick(View view, int position, FlowLayout parent) {
        if (!(parent instanceof TagFlowLayout)) {
            return false;
        }
        if (skus == null || skus.isEmpty() || attrs == null || attrs.isEmpty()) {
            return true;
        }

        TagFlowAdapter flowAdapter = ((TagFlowLayout) parent).getAdapter();
        if (flowAdapter == null || !(flowAdapter instanceof GoodsAttrFlowAdapter)) {
            return true;
        }
        GoodsAttrFlowAdapter adapter = (GoodsAttrFlowAdapter) flowAdapter;
        // The id from getGoodsId() keys this attribute row within the selector.
        String attrId = adapter.getGoodsId();
        GoodsAttrValuesBean newBean = adapter.getItem(position);
        if (newBean == null || !newBean.isEnable()) {
            return true;
        }

        if (skuSelector != null) {
            // Tapping the selected value clears that attribute's choice; any other enabled value
            // is put for that attribute.
            if (skuSelector.isValueSelected(newBean)) {
                skuSelector.removeAttrValue(attrId);
            } else {
                skuSelector.putAttrValue(attrId, newBean);
            }
            attrAdapter.setSkuListener(skuSelector, position);
        }
        // Stock is recomputed before refreshViews, which reads the field.
        stock = getSkuStock();
        refreshViews();
        onSelectionChanged();
        return true;
    }

    @Nullable
    private String buildStockText(@Nullable GoodsSku sku) {
        // When orderType is 12 the line shows the description text of the selected SKU, or of the
        // goods when none is selected, instead of a count.
        if (orderType == 12) {
            return sku == null ? goodsNumberDesc : sku.getSkuGoodsNumberDesc();
        }
        // Otherwise stock below 1 shows the out-of-stock text and any other value the formatted
        // count.
        return stock < 1 ? ResourceUtil.getStringRes(R.string.goods_detail_not_in_stock) :
                ResourceUtil.getFormattedString(R.string.goods_detail_stock_str, "" + stock);
    }

    /**
     * Set only by bindGoodsItem; bindGoodsDetail fills goodsDetail instead.
     */
    protected GoodsItemSkuData goodsItem;

    /**
     * Selected value names are joined with commas, e.g. Red and XL become "Red,XL" inside the
     * format; with no selection but some attributes a prompt text is shown, and with neither the
     * text is cleared.
     */
    public void showSkuInfo(List<String> attrNames) {
        if (skuInfoText != null) {
            String text = null;
            if (attrNames != null && !attrNames.isEmpty()) {
                text = ResourceUtil.getFormattedString(R.string.shopping_cart_sku_info, TextUtils.join(",", attrNames));
            } else if (attrs != null && !attrs.isEmpty()) {
                text = ResourceUtil.getStringRes(R.string.shopping_cart_no_sku_info);
            }
            skuInfoText.setText(text);
        }
    }

    /**
     * Override point for subclasses; each control is null-checked as in bindViews.
     */
    protected void applyControlsEnabled(boolean isEnable) {
        if (addButton != null) {
            addButton.setEnabled(isEnable);
        }
        if (reduceButton != null) {
            reduceButton.setEnabled(isEnable);
        }
        if (countInput != null) {
            countInput.setEnabled(isEnable);
        }
    }

    /**
     * 回调sku
     */
    public interface SkuSelectListener {
        /**
         * attrs carries the selected value ids from getAttrNames, and skuId is empty when no SKU
         * is selected.
         */
        void onSkuSubmitted(long goodsNum, ArrayList<String> attrs, String skuId);
    }
}
