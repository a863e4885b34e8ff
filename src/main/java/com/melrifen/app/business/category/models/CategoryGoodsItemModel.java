/*
 * Wraps one goods entry of a category list around CategoryGoodsItemModelBase. The setters fill the
 * goods info, image options and click listener that the base binds, and setModelBoundListener
 * installs a callback run on bind with a position. The q-returning b overloads and e redirect to
 * typed methods returning CategoryGoodsItemModel, so calls chain. Unbinding runs the base's
 * clearing and then an optional unbound listener. equals and hashCode judge equality from the base
 * state, the info's value and the null-ness of the other fields.
 */
package com.melrifen.app.business.category.models;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import android.view.View;

import com.airbnb.epoxy.ae;
import com.airbnb.epoxy.ai;
import com.airbnb.epoxy.l;
import com.airbnb.epoxy.o;
import com.airbnb.epoxy.q;
import com.airbnb.epoxy.u;
import com.airbnb.epoxy.v;
import com.melrifen.app.R;
import com.melrifen.app.model.category.CategoryGoodsListData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class CategoryGoodsItemModel extends CategoryGoodsItemModelBase implements v<CategoryGoodsItemModelBase.CategoryGoodsHolder> {

    /**
     * Called with this model, the holder and the position on bind. Only whether it is set takes
     * part in equals and hashCode.
     */
    private ae<CategoryGoodsItemModel, CategoryGoodsHolder> modelBoundListener;
    /**
     * Runs through its a method after the base clearing in unbindGoods. Like the bound listener,
     * it counts in equals and hashCode only as null or not.
     */
    private ai<CategoryGoodsItemModel, CategoryGoodsHolder> modelUnboundListener;

    /**
     * a(Object) and c both go to the unbindGoods override below, so the unbound listener runs on
     * either path.
     */
    @Override
    public void a(Object holder) {
        unbindGoods((CategoryGoodsHolder) holder);
    }

    @Override
    public q b(@LayoutRes int layoutRes) {
        // Each b overload hands off to a typed method that calls super.b. Calling this.b from
        // there would re-enter these overrides and never return.
        return withLayout(layoutRes);
    }

    @Override
    public q b(long id) {
        return withId(id);
    }

    @Override
    public q b(long id1, long id2) {
        return withIdPair(id1, id2);
    }

    @Override
    public q b(@Nullable q.a spanSizeOverride) {
        return withSpanSize(spanSizeOverride);
    }

    @Override
    public q b(@Nullable CharSequence id) {
        return withCharSequenceId(id);
    }

    @Override
    public q b(@Nullable CharSequence id, long id2) {
        return withCharSequenceIdAndLong(id, id2);
    }

    @Override
    public q b(@Nullable CharSequence id, @Nullable CharSequence[] otherIds) {
        return withCharSequenceIds(id, otherIds);
    }

    @Override
    public q b(boolean hidden) {
        return withShown(hidden);
    }

    @Override
    public void c(o holder) {
        unbindGoods((CategoryGoodsHolder) holder);
    }

    @Override
    public q e() {
        return resetModel();
    }

    @Override
    protected o l() {
        return createHolder();
    }

    @Override
    public void a(l epoxyController) {
        super.a(epoxyController);
        b(epoxyController);
    }

    @Override
    public void a(u epoxyController, CategoryGoodsHolder holder, int position) {
        a("The model was changed between being added to the controller and being bound.", position);
    }

    /**
     * The bound listener, when set, is called before the message and position are passed on to a.
     */
    @Override
    public void a(CategoryGoodsHolder holder, int position) {
        if (modelBoundListener != null) {
            modelBoundListener.onModelBound(this, holder, position);
        }
        a("The model was changed during the bind call.", position);
    }

    /**
     * Swapping one non-null listener for another leaves equals and hashCode unchanged, since only
     * null-ness counts. Passing null removes it.
     */
    public CategoryGoodsItemModel setModelBoundListener(ae<CategoryGoodsItemModel, CategoryGoodsHolder> modelBoundListener) {
        j();
        this.modelBoundListener = modelBoundListener;
        return this;
    }

    @Override
    public void unbindGoods(CategoryGoodsHolder holder) {
        // The base clearing runs first, so the unbound listener sees resultView already stripped
        // of its listener and tag.
        super.unbindGoods(holder);
        if (modelUnboundListener != null) {
            modelUnboundListener.a(this, holder);
        }
    }

    /**
     * A null info makes bindGoods return at once. A non-null info is compared with equals and
     * hashed by value, so a different GoodsInfo makes a different model.
     */
    public CategoryGoodsItemModel setInfo(@Nullable CategoryGoodsListData.GoodsInfo info) {
        j();
        this.info = info;
        return this;
    }

    /**
     * Like every setter here, this calls j() before the write and returns this for chaining.
     */
    public CategoryGoodsItemModel setImageOptions(DisplayImageOptions options) {
        j();
        this.imageOptions = options;
        return this;
    }

    public CategoryGoodsItemModel setClickListener(View.OnClickListener onClickListener) {
        j();
        this.clickListener = onClickListener;
        return this;
    }

    public CategoryGoodsItemModel withId(long id) {
        super.b(id);
        return this;
    }

    public CategoryGoodsItemModel withIdPair(long idPart1, long idPart2) {
        super.b(idPart1, idPart2);
        return this;
    }

    public CategoryGoodsItemModel withCharSequenceId(@Nullable CharSequence id) {
        super.b(id);
        return this;
    }

    public CategoryGoodsItemModel withCharSequenceIds(@Nullable CharSequence id, @Nullable CharSequence... otherIds) {
        super.b(id, otherIds);
        return this;
    }

    public CategoryGoodsItemModel withCharSequenceIdAndLong(@Nullable CharSequence id, long id2) {
        super.b(id, id2);
        return this;
    }

    public CategoryGoodsItemModel withLayout(@LayoutRes int layoutId) {
        super.b(layoutId);
        return this;
    }

    public CategoryGoodsItemModel withSpanSize(@Nullable q.a spanSizeOverride) {
        super.b(spanSizeOverride);
        return this;
    }

    public CategoryGoodsItemModel withShown(boolean hidden) {
        super.b(hidden);
        return this;
    }

    public CategoryGoodsItemModel resetModel() {

        // Goes straight to super.e, because e in this class calls resetModel and this.e would
        // loop.
        super.e();
        return this;
    }

    protected CategoryGoodsHolder createHolder() { return new CategoryGoodsHolder(); }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof CategoryGoodsItemModel)) return false;
        if (!super.equals(o)) return false;

        CategoryGoodsItemModel that = (CategoryGoodsItemModel) o;

        // Both model listeners, imageOptions and clickListener compare only as null or not null.
        // Two models that differ only in which listener they hold are therefore equal.
        if ((modelBoundListener == null) != (that.modelBoundListener == null)) return false;
        if ((modelUnboundListener == null) != (that.modelUnboundListener == null)) return false;
        if (info != null ? !info.equals(that.info) : that.info != null) return false;
        if ((imageOptions == null) != (that.imageOptions == null)) return false;
        if ((clickListener == null) != (that.clickListener == null)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same fields and the same null-only treatment as equals, so equal models hash
        // alike. For example, with super.hashCode() of 1 and every field null, the five steps give
        // 31^5 = 28629151.
        int result = super.hashCode();
        result = 31 * result + (modelBoundListener != null ? 1 : 0);
        result = 31 * result + (modelUnboundListener != null ? 1 : 0);
        result = 31 * result + (info != null ? info.hashCode() : 0);
        result = 31 * result + (imageOptions != null ? 1 : 0);
        result = 31 * result + (clickListener != null ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // clickListener is printed under the label onClickListener, and neither model listener
        // appears.
        return "CategoryGoodsItemModel_{" +
                "info=" + info +
                ", imageOptions=" + imageOptions +
                ", onClickListener=" + clickListener +
                "}" + super.toString();
    }

    @Override
    @LayoutRes
    protected int c() {
        return R.layout.item_search_result_horizontal;
    }
}
