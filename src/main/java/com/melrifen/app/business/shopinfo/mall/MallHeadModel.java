/*
 * Binds the mall head row: the shared image loader loads the portrait URL into the image view, and
 * the name and description texts are set. Setters call onMutation before writing and return this,
 * and the id override keeps the return type so calls can chain. equals and hashCode compare the
 * strings by value and the image options only by presence.
 */
package com.melrifen.app.business.shopinfo.mall;

import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.view.BaseViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Head of the mall list: the owner's portrait, shop name and description.
 */
public class MallHeadModel extends EpoxyModelWithHolder<MallHeadModel.Holder> {
    /**
     * Passed to the image loader on each bind. Only whether it is null affects equals, so
     * replacing one set of options with another does not trigger a rebind.
     */
    @Nullable
    private DisplayImageOptions imageOptions;
    @Nullable
    private String imageUrl;
    @Nullable
    private String name;
    @Nullable
    private String desc;

    @Override
    protected Holder createNewHolder(@NonNull ViewParent parent) {
        return new Holder();
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.item_mall_head;
    }

    @Override
    public void bind(@NonNull Holder holder) {
        super.bind(holder);
        ImageLoaderUtil.getInitializedLoader().displayImage(imageUrl, holder.headView, imageOptions);
        // setText with null shows empty text, so a missing name or description clears the view
        // rather than keeping the last one.
        holder.nameView.setText(name);
        holder.descView.setText(desc);
    }

    /**
     * Takes a string key, so the head keeps the same id across rebuilds as long as the same key is
     * given.
     */
    @Override
    public MallHeadModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    public MallHeadModel imageOptions(@Nullable DisplayImageOptions imageOptions) {
        onMutation();
        this.imageOptions = imageOptions;
        return this;
    }

    public MallHeadModel imageUrl(@Nullable String imageUrl) {
        onMutation();
        this.imageUrl = imageUrl;
        return this;
    }

    public MallHeadModel name(@Nullable String name) {
        onMutation();
        this.name = name;
        return this;
    }

    public MallHeadModel desc(@Nullable String desc) {
        onMutation();
        this.desc = desc;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof MallHeadModel) || !super.equals(o)) {
            return false;
        }
        MallHeadModel that = (MallHeadModel) o;
        if ((imageOptions == null) != (that.imageOptions == null)) {
            return false;
        }
        if (imageUrl != null ? !imageUrl.equals(that.imageUrl) : that.imageUrl != null) {
            return false;
        }
        if (name != null ? !name.equals(that.name) : that.name != null) {
            return false;
        }
        // For each string, null equals only null.
        return desc != null ? desc.equals(that.desc) : that.desc == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Same fields in the same order as equals, with the options counted as 1 or 0, so equal
        // models hash alike.
        result = 31 * result + (imageOptions != null ? 1 : 0);
        result = 31 * result + (imageUrl != null ? imageUrl.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (desc != null ? desc.hashCode() : 0);
        return result;
    }

    public static class Holder extends BaseViewHolder {
        ImageView headView;
        TextView nameView;
        TextView descView;

        @Override
        protected void bindView(@NonNull View itemView) {
            super.bindView(itemView);
            headView = (ImageView) itemView.findViewById(R.id.iv_head);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            descView = (TextView) itemView.findViewById(R.id.tv_desc);
        }
    }
}
