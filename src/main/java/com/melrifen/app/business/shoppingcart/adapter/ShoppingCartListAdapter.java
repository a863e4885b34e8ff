/*
 * Builds the shopping cart's Epoxy list from a list of cart rows and reads that same list back for
 * checkout and edit actions. buildModels emits, in order, an optional empty-state model, one model
 * per cart row, an optional recommendation header with recommended goods, and the load-more model.
 * Each cart row's model is marked as a store header when its storeId differs from the row before
 * it. Adapter-wide state (isSelectAll, selectPosition, showSelectAction, the shared tick data) is
 * copied into every row model at build time, so each setter that changes it requests a rebuild.
 * buildModels adds nothing until setDataNotBuildModels has been called once; the query methods
 * join matching row fields into comma-separated strings, in list order.
 */
package com.melrifen.app.business.shoppingcart.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.airbnb.epoxy.IllegalEpoxyUsage;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.melrifen.app.R;
import com.melrifen.app.business.search.adapter.SearchGoodsItemFactory;
import com.melrifen.app.business.search.model.GoodsCommonItemViewModel;
import com.melrifen.app.business.search.model.GoodsHorizontalItemView;
import com.melrifen.app.business.shoppingcart.view.GoodsNumberChangeListener;
import com.melrifen.app.business.shoppingcart.view.ShoppingCartHeaderEmptyModel;
import com.melrifen.app.business.shoppingcart.view.ShoppingCartItemEpoxyModel;
import com.melrifen.app.business.shoppingcart.view.ShoppingCartItemModel;
import com.melrifen.app.business.shoppingcart.view.ShoppingCartRecommendHeaderModel;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.paging.BaseEpoxyAdapter;
import com.melrifen.app.common.paging.ListLoadDataManager;
import com.melrifen.app.common.timer.TickLiveData;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.model.home.GoodsItemInfo;
import com.melrifen.app.model.shoppingcart.CartGoodsItem;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.ParseUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Description: 购物车adapter
 */
public class ShoppingCartListAdapter extends BaseEpoxyAdapter<CartGoodsItem, ShoppingCartItemEpoxyModel, ShoppingCartItemModel.Holder> {

    /**
     * Recommended goods shown after the cart rows; null or empty means buildModels adds no
     * recommendation header or items.
     */
    private List<GoodsItemInfo> recommendList;

    /** 有头部item的类型 */
    private static final int TYPE_HEADER = 1;
    /** 普通类型 */
    private static final int TYPE_COMMON = 2;

    /**
     * Stays -1 until setSelectPosition is called; copied unchanged into every row model in
     * getItemModel.
     */
    private int selectPosition = -1;

    /**
     * Stores the value and requests a rebuild, because row models only receive it when
     * getItemModel runs again.
     */
    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        super.requestModelBuild();
    }

    /**
     * Handed to every row model in getItemModel.
     */
    private final LifecycleOwner mLifecycleOwner;
    /**
     * A single instance created with 100L and shared by every row model, so all rows observe the
     * same ticks.
     */
    private final TickLiveData<Long> secKillTickData = new TickLiveData<>(100L);

    /**
     * Used for both cart row models and recommendation models; mTagImageOptions below goes only to
     * recommendation models.
     */
    private final DisplayImageOptions mDisplayImageOptions;
    private final DisplayImageOptions mTagImageOptions;
    /**
     * Kept for the empty-state model; row models instead receive mOnClickListener, a different
     * field.
     */
    private final View.OnClickListener onClickListener;
    /**
     * Set only on recommendation models in buildModels, never on cart rows.
     */
    private final GoodsHorizontalItemView.OnItemActionListener listener;

    /**
     * Both colours are resolved once in the constructor and passed to every row model rather than
     * looked up per row.
     */
    private final int grayColor;
    private final int gray3Color;

    /**
     * Copied into each row model on build; setSelectShowAction and the other setters request a
     * rebuild so the change reaches existing rows.
     */
    private boolean showSelectAction = false;
    /**
     * Set directly by setSelectAll and setSelectAllNoNotify, and recomputed from the rows by
     * setSelectStoreGoods and updateSelect.
     */
    private boolean isSelectAll = false;


    /**
     * 是否已经设置过数据，如果设置过则进行刷新
     */
    private boolean isSetListData = false;
    /**
     * One listener shared by all row models; each count change reported by a row holder is
     * forwarded to updateItem.
     */
    private GoodsNumberChangeListener onGoodsNumberChangeListener = new GoodsNumberChangeListener() {
        @Override
        public void onGoodsNumberChanged(ShoppingCartItemModel.Holder holder) {
            updateItem(holder);
        }
    };

    /**
     * Writes a row holder's goodsNumber back into the backing list. It scans rows in order for one
     * where isSame(holder.recId) is true; a matching row whose number already equals
     * holder.goodsNumber is skipped and the scan continues. A null holder, a null or empty list,
     * or no changed match leaves the data untouched and requests no rebuild.
     */
    public void updateItem(ShoppingCartItemModel.Holder holder) {
        if (holder == null) {
            return;
        }

        List<CartGoodsItem> datas = getData();
        if (datas != null && !datas.isEmpty()) {
            String TAG = "test";
            LogUtil.error(TAG,"shoppingCart updateItem .....");
            int size = datas.size();

            for (int i = 0; i < size; i++) {

                CartGoodsItem data = datas.get(i);
                if (data != null && data.isSame(holder.recId)) {

                    // Only a real change triggers a rebuild, so a holder reporting the stored
                    // count costs nothing.
                    if (data.getGoodsNumber() != holder.goodsNumber) {

                        data.setGoodsNumber(holder.goodsNumber);
                        // 商品数量变化，需要重新build
                        super.requestModelBuild();
                        // Returning here means at most one row is updated and one rebuild
                        // requested per call, even if several rows match the recId.
                        return;
                    }
                }
            }
        }
    }

    /**
     * 设置数据，但是并不触发数据刷新
     * @param data 购物车数据
     */
    @Override
    public void setDataNotBuildModels(@Nullable List<CartGoodsItem> data) {
        // Unlocks buildModels; until this runs once, buildModels returns before adding any model,
        // even if a rebuild was requested.
        isSetListData = true;
        // 直接调用父类方法
        super.setDataNotBuildModels(data);
    }

    /**
     * Image options and both colours are resolved here once and reused for every model built
     * later.
     */
    public ShoppingCartListAdapter(int emptyLayoutId, View.OnClickListener onClickListener,
                                   LifecycleOwner owner, GoodsHorizontalItemView.OnItemActionListener listener) {
        super(emptyLayoutId, onClickListener);
        this.onClickListener = onClickListener;
        this.mLifecycleOwner = owner;
        this.listener = listener;

        mDisplayImageOptions = ImageLoaderUtil.createCacheOptions(R.drawable.icon_default_image_big, true);
        grayColor = ResourceUtil.getColorRes(R.color.gray);
        gray3Color = ResourceUtil.getColorRes(R.color.gray3);
        mTagImageOptions = ImageLoaderUtil.createRgb565Options(0);
    }

    /**
     * 构建Item Model
     *
     * @param goodsModel Item对象
     * @param epoxyModel 列表item对应的model
     */
    private void setModelInfo(CartGoodsItem goodsModel, ShoppingCartItemEpoxyModel epoxyModel) {
        epoxyModel.setStoreId(goodsModel.getStoreId());
        epoxyModel.setStoreName(goodsModel.getStoreName());
        epoxyModel.setMarketMsg(goodsModel.getMarketMsg());
        epoxyModel.setMarketType(goodsModel.getMarketType());
        epoxyModel.setIsStoreSelectAll(goodsModel.getIsSelectAll());
        epoxyModel.setRecId(goodsModel.getRecId());
        epoxyModel.setGoodsId(goodsModel.getGoodsId());
        epoxyModel.setGoodsNumber(goodsModel.getGoodsNumber());
        epoxyModel.setGoodsAttrId(goodsModel.getGoodsAttrId());
        epoxyModel.setIsSelect(goodsModel.isSelect());
        epoxyModel.setGoodsName(goodsModel.getGoodsName());
        epoxyModel.setGoodsPrice(goodsModel.getGoodsPrice());
        epoxyModel.setSkuRetailPrice(goodsModel.getSkuRetailPrice());
        epoxyModel.setIsOnSale(goodsModel.isOnSale());
        epoxyModel.setGoodsStock(goodsModel.getGoodsStock());
        epoxyModel.setGoodsThumb(goodsModel.getGoodsThumb());
        epoxyModel.setIsDelete(goodsModel.getIsDelete());
        epoxyModel.setSupplierId(goodsModel.getSupplierId());
        epoxyModel.setGoodsAttrNote(goodsModel.getGoodsAttrNote());
        epoxyModel.setRestriction(goodsModel.getRestriction());
        epoxyModel.setFlag(goodsModel.getFlag());
        epoxyModel.setFlagType(goodsModel.getFlagType());
        epoxyModel.setMsg(goodsModel.getMsg());
        epoxyModel.setIsQuota(goodsModel.isQuota());
        epoxyModel.setQuotaNum(goodsModel.getQuotaNum());
        epoxyModel.setAttrValueId(goodsModel.getAttrValueId());
        epoxyModel.setIsGroupBuy(goodsModel.isGroupBuy());
        epoxyModel.setGoodsType(goodsModel.getGoodsType());
        epoxyModel.setTag(goodsModel.getTag());
        // overTime arrives as a string and is parsed with 0L as the fallback value given to
        // ParseUtil.parseLong.
        epoxyModel.setOverTime(ParseUtil.parseLong(goodsModel.getOverTime(), 0L));
        epoxyModel.setCountDownHelper(goodsModel.getCountDownHelper());
        epoxyModel.setMarketTag(goodsModel.getMarketTag());
        epoxyModel.setMarketTip(goodsModel.getMarketTip());
    }

    @Override
    protected EpoxyModel<ShoppingCartItemModel.Holder> getItemModel(int position, CartGoodsItem goodsItem) {
        ShoppingCartItemEpoxyModel model = new ShoppingCartItemEpoxyModel();

        // String.valueOf turns a null recId into the text "null" rather than failing.
        model.id(String.valueOf(goodsItem.getRecId()));
        model.setHasHeader(getAdapterItemViewType(position) == TYPE_HEADER);
        setModelInfo(goodsItem, model);
        model.setOnClickListener(mOnClickListener);
        model.setOnGoodsNumberChangeListener(onGoodsNumberChangeListener);
        model.setGray3Color(gray3Color);
        model.setGrayColor(grayColor);
        model.setImageOptions(mDisplayImageOptions);
        model.setPosition(position);
        model.setIsSelectAll(isSelectAll);
        model.setSelectPosition(selectPosition);
        model.setShowSelectAction(showSelectAction);
        model.setLifecycleOwner(mLifecycleOwner);
        model.setSecKillTickData(secKillTickData);
        // The adapter registers itself as the bound listener for every row model, the same as for
        // recommendation models in buildModels.
        model.setBoundListener(this);
        return model;
    }

    /**
     * Returns TYPE_HEADER when a row starts a new store group and TYPE_COMMON otherwise. Position
     * 0 is always a header. Another row is common only when the previous row's storeId is
     * non-empty and equal to its own. Example: store ids A, A, B give header, common, header. A
     * null row on either side, an empty previous storeId or null data also give a header. Position
     * must be a valid index, since position - 1 and position are both read.
     */
    public int getAdapterItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }

        if (getData() != null) {
            CartGoodsItem previousItem = getData().get(position - 1);
            CartGoodsItem currentItem = getData().get(position);

            if (previousItem != null && currentItem != null && !TextUtils.isEmpty(previousItem.getStoreId())) {
                if (previousItem.getStoreId().equals(currentItem.getStoreId())) {
                    return TYPE_COMMON;
                }
            }
        }
        return TYPE_HEADER;
    }

    @Override
    protected EpoxyModel<?> getListEmptyLayoutModel() {
        ShoppingCartHeaderEmptyModel model = new ShoppingCartHeaderEmptyModel();
        model.setOnClickListener(this.onClickListener);
        return model;
    }

    /** 失效商品的recId */
    public String getInvalidRecId() {
        List<CartGoodsItem> datas = getData();
        if (datas != null && !datas.isEmpty()) {
            StringBuffer idBuffer = new StringBuffer();

            int size = datas.size();

            for (int i = 0; i < size; i++) {

                CartGoodsItem data = datas.get(i);

                if (data != null && data.isInvalid() && !TextUtils.isEmpty(data.getRecId())) {

                    idBuffer.append(data.getRecId());
                    idBuffer.append(",");
                }
            }

            // Every append ends with a comma, so a non-empty buffer always ends in one and only
            // that last comma is cut; an empty buffer has no comma and is returned as "".
            if (idBuffer.indexOf(",") != -1 && idBuffer.lastIndexOf(",") == idBuffer.length() - 1) {
                return idBuffer.substring(0, idBuffer.length() - 1);
            } else {
                return idBuffer.toString();
            }
        }

        return "";
    }

    /**
     * Returns the first row whose isSame(id) is true, or null for an empty id, an empty list or no
     * match.
     */
    public CartGoodsItem getItemById(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }

        List<CartGoodsItem> datas = getData();
        if (datas != null && !datas.isEmpty()) {
            int size = datas.size();

            for (int i = 0; i < size; i++) {
                CartGoodsItem data = datas.get(i);
                if (data != null && data.isSame(id)) {
                    return data;
                }
            }
        }

        return null;
    }

    /**
     * 商品id
     *
     * @param isSelect 选中状态
     * @return 选中商品的id
     */
    public String getGoodsId(boolean isSelect) {
        List<CartGoodsItem> datas = getData();
        if (datas != null && !datas.isEmpty()) {
            StringBuffer idBuffer = new StringBuffer();

            int size = datas.size();

            for (int i = 0; i < size; i++) {
                CartGoodsItem data = datas.get(i);

                if (isSelect) {

                    if (data != null && data.isSelect()) {

                        idBuffer.append(data.getGoodsId());
                        idBuffer.append(",");
                    }
                } else {

                    if (data != null && data.isShouldSelect() && data.isSelect()) {

                        idBuffer.append(data.getGoodsId());
                        idBuffer.append(",");
                    }
                }
            }

            if (idBuffer.indexOf(",") != -1 && idBuffer.lastIndexOf(",") == idBuffer.length() - 1) {
                return idBuffer.substring(0, idBuffer.length() - 1);
            } else {
                return idBuffer.toString();
            }
        }

        return "";
    }

    /**
     * 获取数量
     *
     * @param isSelect 是否选中
     * @return 数量
     */
    public String getNumbers(boolean isSelect) {
        List<CartGoodsItem> datas = getData();
        if (datas != null && !datas.isEmpty()) {
            StringBuffer idBuffer = new StringBuffer();

            int size = datas.size();

            for (int i = 0; i < size; i++) {

                CartGoodsItem data = datas.get(i);

                if (isSelect) {

                    if (data != null && data.isSelect()) {

                        idBuffer.append(data.getGoodsNumber());
                        idBuffer.append(",");
                    }
                } else {

                    if (data != null && data.isShouldSelect() && data.isSelect()) {

                        idBuffer.append(data.getGoodsNumber());
                        idBuffer.append(",");
                    }
                }
            }

            if (idBuffer.indexOf(",") != -1 && idBuffer.lastIndexOf(",") == idBuffer.length() - 1) {
                return idBuffer.substring(0, idBuffer.length() - 1);
            } else {
                return idBuffer.toString();
            }
        }

        return "";
    }

    /** 可购买商品数量 */
    public String getNumbersByBuy() {
        List<CartGoodsItem> datas = getData();
        if (datas != null && !datas.isEmpty()) {
            StringBuffer idBuffer = new StringBuffer();

            int size = datas.size();

            for (int i = 0; i < size; i++) {

                CartGoodsItem data = datas.get(i);

                if (data != null && data.isShouldSelect() && data.getRestriction() != 1 && data.isSelect()) {

                    idBuffer.append(data.getGoodsNumber());
                    idBuffer.append(",");
                }
            }

            if (idBuffer.indexOf(",") != -1 && idBuffer.lastIndexOf(",") == idBuffer.length() - 1) {
                return idBuffer.substring(0, idBuffer.length() - 1);
            } else {
                return idBuffer.toString();
            }
        }

        return "";
    }

    /** 可购买商品recId */
    public String getRecIdByBuy() {
        // Like getRecId(true, false), but rows whose getRestriction() is 1 are also left out, so
        // the ids line up with getNumbersByBuy().
        List<CartGoodsItem> datas = getData();
        if (datas != null && !datas.isEmpty()) {
            StringBuffer recIdBuffer = new StringBuffer();

            int size = datas.size();

            for (int i = 0; i < size; i++) {

                CartGoodsItem data = datas.get(i);

                // No empty-recId check here, matching getNumbersByBuy, so both strings hold the
                // same number of entries.
                if (data != null && data.isShouldSelect() && data.getRestriction() != 1 && data.isSelect()) {

                    recIdBuffer.append(data.getRecId());
                    recIdBuffer.append(",");
                }
            }

            if (recIdBuffer.indexOf(",") != -1 && recIdBuffer.lastIndexOf(",") == recIdBuffer.length() - 1) {
                return recIdBuffer.substring(0, recIdBuffer.length() - 1);
            } else {
                return recIdBuffer.toString();
            }
        }

        return "";
    }

    /**
     * 获取recId
     *
     * @param isSelect          查询选中或没选中 true 选中 false 未选中
     * @param containUnSelectAll 选中或没选的状态中，是否包含没有全选的 true包含未全选 false不包含未全选
     * @return recId，逗号分隔
     */
    public String getRecId(boolean isSelect, boolean containUnSelectAll) {
        List<CartGoodsItem> datas = getData();
        if (datas != null && !datas.isEmpty()) {
            StringBuffer recIdBuffer = new StringBuffer();

            int size = datas.size();

            for (int i = 0; i < size; i++) {

                CartGoodsItem data = datas.get(i);

                if (containUnSelectAll) {

                    if (data != null && isSelect == data.isSelect() && !TextUtils.isEmpty(data.getRecId())) {

                        recIdBuffer.append(data.getRecId());
                        recIdBuffer.append(",");
                    }
                } else {

                    if (data != null && data.isShouldSelect() && data.isSelect() && !TextUtils.isEmpty(data.getRecId())) {

                        recIdBuffer.append(data.getRecId());
                        recIdBuffer.append(",");
                    }
                }
            }

            if (recIdBuffer.indexOf(",") != -1 && recIdBuffer.lastIndexOf(",") == recIdBuffer.length() - 1) {
                return recIdBuffer.substring(0, recIdBuffer.length() - 1);
            } else {
                return recIdBuffer.toString();
            }
        }

        return "";
    }

    /** 所有的recId,按逗号分割 */
    public String getAllRecId() {
        List<CartGoodsItem> datas = getData();
        if (datas != null && !datas.isEmpty()) {
            StringBuffer recIdBuffer = new StringBuffer();
            int size = datas.size();

            for (int i = 0; i < size; i++) {
                CartGoodsItem data = datas.get(i);

                if (data != null && data.isShouldSelect() && !TextUtils.isEmpty(data.getRecId())) {
                    recIdBuffer.append(data.getRecId());
                    recIdBuffer.append(",");
                }
            }

            if (recIdBuffer.indexOf(",") != -1 && recIdBuffer.lastIndexOf(",") == recIdBuffer.length() - 1) {
                return recIdBuffer.substring(0, recIdBuffer.length() - 1);
            } else {
                return recIdBuffer.toString();
            }
        }

        return "";
    }

    /** 所有的recId */
    public String getAllRecIdForDone() {
        List<CartGoodsItem> datas = getData();
        if (datas != null && !datas.isEmpty()) {
            StringBuffer recIdBuffer = new StringBuffer();
            int size = datas.size();

            for (int i = 0; i < size; i++) {
                CartGoodsItem data = datas.get(i);

                if (data != null && !TextUtils.isEmpty(data.getRecId())) {
                    recIdBuffer.append(data.getRecId());
                    recIdBuffer.append(",");
                }
            }

            if (recIdBuffer.indexOf(",") != -1 && recIdBuffer.lastIndexOf(",") == recIdBuffer.length() - 1) {
                return recIdBuffer.substring(0, recIdBuffer.length() - 1);
            } else {
                return recIdBuffer.toString();
            }
        }

        return "";
    }

    /**
     * Every non-null row's count with no other filter; it skips the same rows as getAllGoodsId, so
     * the two strings line up by position.
     */
    public String getAllNumbers() {
        List<CartGoodsItem> datas = getData();
        if (datas != null && !datas.isEmpty()) {
            StringBuffer idBuffer = new StringBuffer();
            int size = datas.size();

            for (int i = 0; i < size; i++) {
                CartGoodsItem data = datas.get(i);
                if (data != null) {
                    idBuffer.append(data.getGoodsNumber());
                    idBuffer.append(",");
                }
            }
            if (idBuffer.indexOf(",") != -1 && idBuffer.lastIndexOf(",") == idBuffer.length() - 1) {
                return idBuffer.substring(0, idBuffer.length() - 1);
            } else {
                return idBuffer.toString();
            }
        }

        return "";
    }

    /**
     * Every non-null row's goodsId in list order, duplicates included.
     */
    public String getAllGoodsId(){
        List<CartGoodsItem> datas = getData();
        if (datas != null && !datas.isEmpty()) {
            StringBuffer idBuffer = new StringBuffer();

            int size = datas.size();

            for (int i = 0; i < size; i++) {
                CartGoodsItem data = datas.get(i);
                if (data != null) {
                    idBuffer.append(data.getGoodsId());
                    idBuffer.append(",");
                }
            }

            if (idBuffer.indexOf(",") != -1 && idBuffer.lastIndexOf(",") == idBuffer.length() - 1) {
                return idBuffer.substring(0, idBuffer.length() - 1);
            } else {
                return idBuffer.toString();
            }
        }

        return "";
    }

    /**
     * 获取同一个商家的recID
     *
     * @param storeId  商家ID
     * @param isSelect 是否选中状态
     * @param checkAll 是否检查了所有的
     * @return recID
     */
    public String getRecId(String storeId, boolean isSelect, boolean checkAll) {
        if (TextUtils.isEmpty(storeId)) {
            return "";
        }

        List<CartGoodsItem> datas = getData();
        if (datas != null && !datas.isEmpty()) {
            StringBuffer recIdBuffer = new StringBuffer();

            int size = datas.size();

            for (int i = 0; i < size; i++) {

                CartGoodsItem data = datas.get(i);

                if (checkAll) {

                    if (data != null && isSelect == data.isSelect() && !TextUtils.isEmpty(data.getRecId())
                                    && storeId.equals(data.getStoreId())) {

                        recIdBuffer.append(data.getRecId());
                        recIdBuffer.append(",");
                    }
                } else {

                    if (data != null && data.isShouldSelect() && data.isSelect() && !TextUtils.isEmpty(data.getRecId())
                                    && storeId.equals(data.getStoreId())) {

                        recIdBuffer.append(data.getRecId());
                        recIdBuffer.append(",");
                    }
                }
            }

            if (recIdBuffer.indexOf(",") != -1 && recIdBuffer.lastIndexOf(",") == recIdBuffer.length() - 1) {
                return recIdBuffer.substring(0, recIdBuffer.length() - 1);
            } else {
                return recIdBuffer.toString();
            }
        }

        return "";
    }

    /**
     * 是否全选
     *
     * @param containUnSelectAll 选中或没选的状态中，是否包含没有全选的 true包含未全选 false不包含未全选
     * @return true：是 false 否
     */
    public boolean isSelectAll(boolean containUnSelectAll) {
        List<CartGoodsItem> datas = getData();
        if (datas != null && !datas.isEmpty()) {
            int size = datas.size();

            for (int i = 0; i < size; i++) {
                CartGoodsItem data = datas.get(i);

                if (containUnSelectAll) {

                    if (data != null && !data.isSelect()) {
                        return false;
                    }
                } else {

                    if (data != null && data.isShouldSelect() && !data.isSelect()) {
                        return false;
                    }
                }
            }
            return true;
        }

        return false;
    }

    /**
     * 统一设置全选或者全不选
     *
     * @param isSelect true 全选 false 全不选
     */
    public void setSelectAll(boolean isSelect) {
        List<CartGoodsItem> datas = getData();
        if (datas == null || datas.isEmpty()) {
            return;
        }
        isSelectAll = isSelect;
        for (CartGoodsItem data : datas) {
            if (data != null) {
                data.setIsSelect(isSelect ? 1 : 0);
                data.setIsSelectAll(isSelect ? 1 : 0);
            }
        }
        super.requestModelBuild();
    }

    /**
     * Changes only the adapter flag; rows are untouched and no rebuild is requested, so the value
     * reaches row models on the next build started elsewhere.
     */
    public void setSelectAllNoNotify(boolean isSelect) {
        isSelectAll = isSelect;
    }

    /**
     * 设置某个店铺商品全选与全不选
     *
     * @param storeId  店铺ID
     * @param isSelect true 全选 false 全不选
     */
    public void setSelectStoreGoods(String storeId, boolean isSelect, boolean containUnSelectAll) {
        List<CartGoodsItem> datas = getData();
        if (datas != null && !datas.isEmpty() && !TextUtils.isEmpty(storeId)) {
            int size = datas.size();

            for (int i = 0; i < size; i++) {

                CartGoodsItem data = datas.get(i);

                if (containUnSelectAll) {

                    if (data != null && storeId.equals(data.getStoreId())) {

                        data.setIsSelect(isSelect ? 1 : 0);
                        data.setIsSelectAll(isSelect ? 1 : 0);
                    }
                } else {

                    if (data != null && data.isShouldSelect() && storeId.equals(data.getStoreId())) {

                        data.setIsSelect(isSelect ? 1 : 0);
                        data.setIsSelectAll(isSelect ? 1 : 0);
                    }
                }
            }

            // Must run after the loop so the recomputed flag reflects the rows just changed.
            this.isSelectAll = isSelectAll(containUnSelectAll);

            super.requestModelBuild();
        }
    }

    /**
     * 根据店铺id改变店铺全选状态
     *
     * @param storeId          店铺id
     * @param isSelect         选中状态
     * @param containUnAllCell item是否包括未全选
     */
    public void updateSelect(String storeId, boolean isSelect, boolean containUnAllCell) {
        List<CartGoodsItem> datas = getData();
        if (datas != null && !datas.isEmpty() && !TextUtils.isEmpty(storeId)) {

            // 未选中时店铺一定不是全选
            boolean isStoreAllSelect = isSelect;
            int size = datas.size();

            if (isSelect) {

                for (int i = 0; i < size; i++) {
                    CartGoodsItem goodsItem = datas.get(i);

                    if (containUnAllCell) {

                        if (goodsItem != null && !goodsItem.isSelect() && storeId.equals(goodsItem.getStoreId())) {

                            isStoreAllSelect = false;
                            break;
                        }
                    } else {

                        if (goodsItem != null && goodsItem.isShouldSelect() && !goodsItem.isSelect() && storeId.equals(goodsItem.getStoreId())) {

                            isStoreAllSelect = false;
                            break;
                        }
                    }
                }
            }


            // Writes the result to every row of the store, using the same isShouldSelect() filter
            // as the scan, before the adapter-wide flag is recomputed from the rows.
            for (int i = 0; i < size; i++) {
                CartGoodsItem bean = datas.get(i);
                if (containUnAllCell) {

                    if (bean != null && storeId.equals(bean.getStoreId())) {
                        bean.setIsSelectAll(isStoreAllSelect ? 1 : 0);
                    }
                } else {

                    if (bean != null && bean.isShouldSelect() && storeId.equals(bean.getStoreId())) {
                        bean.setIsSelectAll(isStoreAllSelect ? 1 : 0);
                    }
                }
            }

            this.isSelectAll = isSelectAll(containUnAllCell);

            super.requestModelBuild();
        }
    }

    @Override
    protected void buildModels() {
        String TAG = "test";
        LogUtil.error(TAG,ListLoadDataManager.TAG, ":BaseEpoxyAdapter-->buildModels()");
        if (!isSetListData) {
            return;
        }
        // Declared outside the loop and reused for each recommendation model.
        GoodsCommonItemViewModel model = null;
        int size;
        boolean isHasList = !isEmpty();
        if (isShowEmpty) {
            initListEmptyLayoutModel(isHasList);
        }
        // 有列表数据则展示
        if (isHasList) {
            initListItemModel();
        }

        boolean isHasRecommendList = (recommendList != null && !recommendList.isEmpty());
        // 有推荐商品，则加载推荐列表
        if (isHasRecommendList) {
            // A constant id so Epoxy treats the header as the same model across rebuilds.
            String recommendTag = "shopping_cart_recommend_header";
            ShoppingCartRecommendHeaderModel recommend = new ShoppingCartRecommendHeaderModel();
            recommend.id(recommendTag);
            recommend.addTo(this);
            size = recommendList.size();
            for (int i = 0; i < size; i++) {
                GoodsItemInfo item = recommendList.get(i);
                if (item == null) {
                    continue;
                }
                String goodsId = item.getGoodsId();
                recommendTag = "cart_recommend_list";
                // The id is goodsId followed by "cart_recommend_list"; goodsId "42" gives
                // "42cart_recommend_list". A null goodsId becomes the text "null", and two
                // recommendations with the same goodsId get the same id.
                String id = String.format("%s%s", goodsId, recommendTag);
                // The factory may return null, and such items are skipped, so fewer models than
                // list entries can be added.
                model = SearchGoodsItemFactory.fromRecommendGoods(id, i, TYPE_COMMON, 0, item, false);
                if (model == null) {
                    continue;
                }
                model.setTagImageOptions(mTagImageOptions);
                model.setImageOptions(mDisplayImageOptions);
                model.setListener(listener);
                model.setBoundListener((OnModelBoundListener) this);
                model.addTo(this);
            }
        }

        // The three load-more flags are cleared before initLoadMoreModel runs, so it sees all of
        // them false on every build of this adapter.
        isLoadingMore = false;
        hasLoadFail = false;
        hasLoadMore = false;
        initLoadMoreModel();

        showBuildModelsLog(isHasList);
    }

    /**
     * Stores the list and rebuilds only when the base class's isSetData flag is set; otherwise the
     * recommendations appear on the next build that runs.
     */
    public void setRecommendList(List<GoodsItemInfo> data) {
        recommendList = data;
        if (isSetData) {
            super.requestModelBuild();
        }
    }

    /**
     * Stored and pushed to row models through a rebuild, as with the other selection setters.
     */
    public void setShowSelectAction(boolean isShowSelectAction) {
        showSelectAction = isShowSelectAction;
        super.requestModelBuild();
    }

    /**
     * Removes every row whose recId equals one of the comma-separated ids, working directly on the
     * list returned by getData(). Example: "11,13" on rows 11, 12, 13 leaves only 12. Empty ids,
     * as in "11,,13", are skipped. An empty argument, an empty list or no match requests no
     * rebuild. The method is synchronized on the adapter instance.
     */
    public synchronized void delete(String recIds) {
        if (TextUtils.isEmpty(recIds)) {
            return;
        }

        List<CartGoodsItem> datas = getData();
        if (CollectionUtil.isEmpty(datas)) {
            return;
        }

        ArrayList<String> arr = new ArrayList<>();
        // A string without a comma would split into itself anyway; both branches fill arr with the
        // same ids.
        if (recIds.contains(",")) {
            arr.addAll(Arrays.asList(recIds.split(",")));
        } else {
            arr.add(recIds);
        }

        List<CartGoodsItem> temp = new ArrayList<>();
        String recId = null;
        CartGoodsItem item = null;
        int size = CollectionUtil.size(datas);
        for (int i = 0; i < size; i++) {
            item = CollectionUtil.get(datas, i);
            if (item == null) {
                continue;
            }

            for (String s : arr) {
                recId = s;
                if (TextUtils.isEmpty(recId)) {
                    continue;
                }

                if (!recId.equals(item.getRecId())) {
                    continue;
                }

                // A row is added once per matching id, so repeated ids add it more than once;
                // removeAll still drops every equal entry.
                temp.add(item);
            }
        }

        if (!CollectionUtil.isEmpty(temp)) {
            datas.removeAll(temp);
            requestModelBuild();
        }
    }

    /**
     * IllegalEpoxyUsage exceptions whose message names GoodsCommonItemViewModel_ or ShoppingCartItemModel_
     * exactly twice, as counted by getModelClassCount, are dropped here. One with a null message
     * is dropped too. Every other exception goes to the base handler.
     */
    @Override
    protected void onExceptionSwallowed(@NonNull RuntimeException exception) {
        if (exception instanceof IllegalEpoxyUsage) {
            String msg = exception.getMessage();
            if (msg == null) {
                return;
            }

            // getModelClassCount is given the message and a model class name, and only a result of
            // exactly 2 drops the exception; any other count falls through to the next check and
            // then to the base handler.
            if (getModelClassCount(msg, "GoodsCommonItemViewModel_") == 2) {
                return;
            }

            if (getModelClassCount(msg, "ShoppingCartItemModel_") == 2) {
                return;
            }
        }
        super.onExceptionSwallowed(exception);
    }
}
