/*
 * Concrete title model for the recommended-goods section. It relies on
 * GoodsRecommendTitleBaseModel for binding and span size and inflates layout_goods_recommend_title
 * by default. The title setter and the id, layout, span, show and reset overrides return this
 * class, so calls can be chained, and every state change goes through onMutation. addTo saves the
 * state and the bind hooks check that nothing has changed since, so the title must be set before
 * the model is added to a controller.
 */
package com.melrifen.app.business.my_collect.adapter;

import android.view.ViewParent;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.melrifen.app.R;

public class GoodsRecommendTitleModel extends GoodsRecommendTitleBaseModel implements GeneratedModel<GoodsRecommendTitleBaseModel.TitleHolder> {
    private OnModelBoundListener<GoodsRecommendTitleModel, TitleHolder> onModelBoundListener;
    private OnModelUnboundListener<GoodsRecommendTitleModel, TitleHolder> onModelUnboundListener;

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder viewHolder, TitleHolder holder, int position) {
        // Fails when the title or another property was changed between addTo and this bind.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(TitleHolder holder, int position) {
        if (onModelBoundListener != null) {
            onModelBoundListener.onModelBound(this, holder, position);
        }
        // Checked after the bound listener runs, so a listener that edits the title is also
        // caught.
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public void unbind(TitleHolder holder) {
        super.unbind(holder);
        if (onModelUnboundListener != null) {
            onModelUnboundListener.onModelUnbound(this, holder);
        }
    }

    public GoodsRecommendTitleModel title(String title) {
        // onMutation comes first. Once the model is added, a changed title would otherwise only
        // surface later as a failed check at bind.
        onMutation();
        this.title = title;
        return this;
    }

    /**
     * The id overloads only narrow the return type so chained calls keep this class; EpoxyModel
     * still stores the id.
     */
    @Override
    public GoodsRecommendTitleModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public GoodsRecommendTitleModel id(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    @Override
    public GoodsRecommendTitleModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public GoodsRecommendTitleModel id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public GoodsRecommendTitleModel id(@Nullable CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    public GoodsRecommendTitleModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public GoodsRecommendTitleModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback callback) {
        super.spanSizeOverride(callback);
        return this;
    }

    @Override
    public GoodsRecommendTitleModel show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public GoodsRecommendTitleModel reset() {
        super.reset();
        return this;
    }

    @Override
    protected TitleHolder createNewHolder(ViewParent parent) {
        return new TitleHolder();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof GoodsRecommendTitleModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        GoodsRecommendTitleModel that = (GoodsRecommendTitleModel) o;
        if ((onModelBoundListener == null) != (that.onModelBoundListener == null)) {
            return false;
        }
        if ((onModelUnboundListener == null) != (that.onModelUnboundListener == null)) {
            return false;
        }
        // Unlike the listeners, which count only by presence, the title is compared by value. New
        // title text makes the model unequal, so the row rebinds.
        if (title != null ? !title.equals(that.title) : that.title != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // For title "A" (hash 65), no listeners and super hash h: ((h*31+0)*31+0)*31+65 =
        // h*29791+65.
        return ((super.hashCode() * 31 + (onModelBoundListener != null ? 1 : 0)) * 31
                + (onModelUnboundListener == null ? 0 : 1)) * 31
                + (title != null ? title.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "GoodsRecommendTitleModel_{title=" + title + "}" + super.toString();
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        return R.layout.layout_goods_recommend_title;
    }
}
