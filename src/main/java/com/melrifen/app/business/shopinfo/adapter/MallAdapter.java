/*
 * Builds the Epoxy model list for a shop's goods page. The page is either one empty-state model,
 * or a head model followed by one item model per goods entry and a load-more footer. The goods
 * list and paging come from BaseEpoxyAdapter through getData, getCount and setData, while the
 * header text, the empty-state data and the showEmpty flag are kept here. The public methods
 * change that state and then request a model build, and buildModels reads it back. Once the empty
 * state is set, it stays until hideEmptyModel clears it.
 */
package com.melrifen.app.business.shopinfo.adapter;

import androidx.core.util.ObjectsCompat;
import android.view.View;

import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.EpoxyModel;
import com.melrifen.app.R;
import com.melrifen.app.business.shopinfo.mall.BaseGoodsItemModel.GoodsItemHolder;
import com.melrifen.app.business.shopinfo.mall.GoodsItemModel;
import com.melrifen.app.business.shopinfo.mall.MallEmptyModel;
import com.melrifen.app.business.shopinfo.mall.MallHeadModel;
import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.melrifen.app.common.paging.BaseEpoxyAdapter;
import com.melrifen.app.common.paging.footer.LoadMoreModel;
import com.melrifen.app.model.mall.GoodsInfo;
import com.melrifen.app.model.mall.MallGoodsEmptyData;
import com.melrifen.base.util.AndroidUtils;
import com.melrifen.base.util.CollectionUtils;
import com.melrifen.base.util.DebugLog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class MallAdapter extends BaseEpoxyAdapter<GoodsInfo, GoodsItemModel, GoodsItemHolder> {
    private String imageUrl;
    private String name;
    private String desc;

    private int loadMorePaddingBottom;
    private DisplayImageOptions mHeadImageOptions;
    private DisplayImageOptions mGoodsImageOptions;
    private View.OnClickListener mOnClickListener;

    /**
     * Scratch lists reused by setTopItem; both are cleared at the start of each call, and topList
     * is the list handed on to setData.
     */
    private List<GoodsInfo> tempList;
    private List<GoodsInfo> topList;

    /**
     * When true, buildModels adds only the empty-state model and ignores the goods data entirely.
     */
    private boolean showEmpty;
    private MallGoodsEmptyData emptyData;
    RankAdapter mallRankAdapter;
    MallEmptyModel mallEmptyModel;


    public MallAdapter(int pageSize, View.OnClickListener listener) {
        super(pageSize);
        mOnClickListener = listener;
        mGoodsImageOptions = ImageLoaderHelper.getDisplayImageOptions(R.drawable.icon_default_image_small);
        mHeadImageOptions = ImageLoaderHelper.getDisplayImageOptions(R.drawable.icon_default_user_portrait3);
        // Bottom padding for the load-more footer, converted once from 70dp to pixels and applied
        // in getLoadMoreModel.
        loadMorePaddingBottom = AndroidUtils.dp2px(70.0F);
        // Set to 1 to match the single head model that buildModels adds ahead of the goods items.
        headerCount = 1;
    }

    @Override
    protected void buildModels() {
        if (showEmpty) {
            new MallEmptyModel().clickListener(mOnClickListener).emptyData(emptyData).rankAdapter(mallRankAdapter).id("mall_empty").addTo(this);
        } else {

            // With no goods nothing is added, not even the head model, and only the log call runs.
            boolean haveGoods = !CollectionUtils.isEmpty(getData());
            if (haveGoods) {
                MallHeadModel headModel = new MallHeadModel();
                headModel.id((CharSequence) "mall_head_model")
                        .imageOptions(mHeadImageOptions)
                        .imageUrl(imageUrl)
                        .name(name)
                        .desc(desc)
                        .addTo(this);

                // Epoxy keeps models in the order they are added, so calling these after the head
                // places the goods items and the footer below it.
                initListItemModel();
                initLoadMoreModel();
            }
            showBuildModelsLog(haveGoods);
        }

    }

    @Override
    protected LoadMoreModel getLoadMoreModel() {
        LoadMoreModel model = super.getLoadMoreModel();
        // The base class may return null, so padding is set only on an existing footer.
        if (model != null) {
            model.setPaddingBottom(loadMorePaddingBottom);
        }
        return model;
    }

    @Override
    protected EpoxyModel<GoodsItemHolder> getItemModel(int i, GoodsInfo data) {
        DebugLog.logError("test", "position == " + i + " count == " + getCount());
        GoodsItemModel itemModel = new GoodsItemModel();
        // The model id is the position itself, so ids follow positions rather than goods. The cast
        // in onBind needs this adapter, through its base class, to implement OnModelBoundListener,
        // or it throws ClassCastException.
        return itemModel.id((long)i).goodsInfo(data).position(i).clickListener(mOnClickListener).imageOptions(mGoodsImageOptions).onBind((OnModelBoundListener) this);
    }

    public void removeItem(GoodsItemHolder holder) {
        if (holder == null || CollectionUtils.isEmpty(getData())) {
            return;
        }
        int size = getCount();
        List<GoodsInfo> list = getData();
        for (int i = 0; i < size; i++) {
            GoodsInfo goodsInfo = list.get(i);
            // ObjectsCompat.equals uses GoodsInfo.equals and tolerates nulls. Only the first match
            // is removed, and the break stops the loop before it indexes the now shorter list. If
            // nothing matches, no rebuild is requested.
            if (ObjectsCompat.equals(goodsInfo, holder.goodsInfo)) {
                list.remove(goodsInfo);
                super.requestModelBuild();
                break;
            }
        }
    }


    public void setTopItem(GoodsItemHolder holder) {
        if (holder == null || CollectionUtils.isEmpty(getData())) {
            return;
        }
        int size = getCount();
        List<GoodsInfo> list = getData();
        if (tempList == null) {
            tempList = new ArrayList<>();
        }
        if (topList == null) {
            topList = new ArrayList<>();
        }
        tempList.clear();
        topList.clear();

        for (int i = 0; i < size; i++) {
            GoodsInfo goodsInfo = list.get(i);
            // Removes only the first entry equal to the holder's goods. If none matches, the
            // holder's goods are still inserted at the top below, so the list grows by one.
            if (goodsInfo != null && ObjectsCompat.equals(goodsInfo, holder.goodsInfo)) {
                list.remove(goodsInfo);
                break;
            }
        }

        tempList.addAll(list);

        int tempSize = tempList.size();
        // Null entries are dropped here and each remaining entry is marked not topped. Example:
        // data [A, B, C] with the holder showing C gives [A, B], then [C, A, B] with only C marked
        // "1".
        for (int i = 0; i < tempSize; i++) {
            GoodsInfo goodsInfo = tempList.get(i);
            if (goodsInfo != null) {
                goodsInfo.setIsTop("0");
                topList.add(goodsInfo);
            }
        }
        // holder.goodsInfo must be non-null here, since setIsTop is called on it directly.
        holder.goodsInfo.setIsTop("1");
        topList.add(0, holder.goodsInfo);
        setData(topList);
    }


    /**
     * Switches to the empty state. The rank adapter is handed to the empty model on the next
     * build, and the goods data stay untouched until hideEmptyModel.
     */
    public void setData(MallGoodsEmptyData emptyData, RankAdapter mallRankAdapter) {
        this.showEmpty = true;
        this.emptyData = emptyData;
        this.mallRankAdapter = mallRankAdapter;
        super.requestModelBuild();
    }

    public void hideEmptyModel() {
        this.showEmpty = false;
        requestModelBuild();
    }

    /**
     * These header values are read only by buildModels when goods exist, so they show once the
     * list is non-empty and the empty state is off.
     */
    public void setOtherData(String imageUrl, String name, String desc) {
        this.imageUrl = imageUrl;
        this.name = name;
        this.desc = desc;
        super.requestModelBuild();
    }

}
