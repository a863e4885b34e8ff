/*
 * Binds the mall's empty state: a tips line, a ranking list fed through a RankAdapter, and two
 * buttons that share one click listener. bind wires the listener, shows the tips, pushes the
 * ranking into the adapter and attaches the adapter to the ListView; unbind removes the listeners.
 * Setters call onMutation and return this for chaining, and equals and hashCode decide when Epoxy
 * rebinds.
 */
package com.melrifen.app.business.shopinfo.mall;

import android.view.View;
import android.view.ViewParent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.melrifen.app.R;
import com.melrifen.app.business.shopinfo.adapter.RankAdapter;
import com.melrifen.app.common.view.BaseViewHolder;
import com.melrifen.app.model.mall.MallGoodsEmptyData;

/**
 * Shown while the mall has no goods: the tips, the ranking of other shops, and the buttons to add
 * goods or see the whole ranking. Both buttons go to the same click listener, which tells them
 * apart by id.
 */
public class MallEmptyModel extends EpoxyModelWithHolder<MallEmptyModel.Holder> {
    @Nullable
    private View.OnClickListener clickListener;
    @Nullable
    private MallGoodsEmptyData emptyData;
    /**
     * Held by reference and shared with the caller. bind fills it with the ranking but never
     * creates one, so a null adapter leaves the list without rows.
     */
    @Nullable
    private RankAdapter rankAdapter;

    @Override
    protected Holder createNewHolder(@NonNull ViewParent parent) {
        return new Holder();
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.item_mall_empty;
    }

    @Override
    public void bind(@NonNull Holder holder) {
        super.bind(holder);
        holder.seeMoreView.setOnClickListener(clickListener);
        holder.addGoodsView.setOnClickListener(clickListener);
        // A null emptyData clears the tips text rather than leaving the text from the row's
        // previous bind.
        holder.tipsView.setText(emptyData != null ? emptyData.getTips() : null);
        // setRankInfos does not take null, so a missing ranking leaves the adapter as it was.
        if (rankAdapter != null && emptyData != null && emptyData.getLists() != null) {
            rankAdapter.setRankInfos(emptyData.getLists());
        }
        // Set on every bind, even when null, so the list always shows this model's adapter.
        holder.rankList.setAdapter(rankAdapter);
    }

    @Override
    public void unbind(@NonNull Holder holder) {
        super.unbind(holder);
        holder.seeMoreView.setOnClickListener(null);
        holder.addGoodsView.setOnClickListener(null);
    }

    public MallEmptyModel clickListener(@Nullable View.OnClickListener clickListener) {
        onMutation();
        this.clickListener = clickListener;
        return this;
    }

    public MallEmptyModel emptyData(@Nullable MallGoodsEmptyData emptyData) {
        onMutation();
        this.emptyData = emptyData;
        return this;
    }

    public MallEmptyModel rankAdapter(@Nullable RankAdapter rankAdapter) {
        onMutation();
        this.rankAdapter = rankAdapter;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MallEmptyModel) || !super.equals(o)) {
            return false;
        }
        MallEmptyModel that = (MallEmptyModel) o;
        // The listener and adapter are compared by identity, unlike the goods and head models,
        // which compare only presence. A new listener instance therefore makes the models unequal
        // and causes a rebind.
        return clickListener == that.clickListener
                && rankAdapter == that.rankAdapter
                && (emptyData != null ? emptyData.equals(that.emptyData) : that.emptyData == null);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // identityHashCode matches the identity comparison in equals and gives 0 for null.
        result = 31 * result + System.identityHashCode(clickListener);
        result = 31 * result + (emptyData != null ? emptyData.hashCode() : 0);
        result = 31 * result + System.identityHashCode(rankAdapter);
        return result;
    }

    public static class Holder extends BaseViewHolder {
        TextView tipsView;
        ListView rankList;
        View seeMoreView;
        View addGoodsView;

        @Override
        protected void bindView(@NonNull View itemView) {
            super.bindView(itemView);
            tipsView = (TextView) itemView.findViewById(R.id.tv_tips);
            rankList = (ListView) itemView.findViewById(R.id.lv_rank);
            seeMoreView = itemView.findViewById(R.id.tv_see_more);
            addGoodsView = itemView.findViewById(R.id.v_add_goods);
        }
    }
}
