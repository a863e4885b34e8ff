/*
 * Builds an ad row on top of CategoryAdModelBase. The setters fill the image URL, ad URL, click
 * listener and image options that the base binds. The q-returning b overloads and e redirect to
 * typed methods that return CategoryAdModel, so calls can be chained. Unbinding runs the base's
 * clearing and then an optional unbound listener. Binding with a position first notifies an
 * optional bound listener. equals and hashCode judge model equality from the base state plus these
 * fields.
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class CategoryAdModel extends CategoryAdModelBase implements v<CategoryAdModelBase.CategoryAdHolder> {
    /**
     * Optional callback that gets this model, the holder and the position on bind. equals and
     * hashCode look only at whether it is set, not at which listener it is.
     */
    private ae<CategoryAdModel, CategoryAdHolder> modelBoundListener;
    /**
     * Optional callback run through its a method after the base has cleared the holder. As with
     * the bound listener, equals and hashCode see only whether it is null.
     */
    private ai<CategoryAdModel, CategoryAdHolder> modelUnboundListener;

    /**
     * Both a(Object) and c go to the unbindAd override below, so the unbound listener runs on
     * either path.
     */
    @Override
    public void a(Object holder) {
        unbindAd((CategoryAdHolder) holder);
    }

    @Override
    public q b(@LayoutRes int layoutRes) {
        // Each q-returning b overload only hands off to the matching typed method, which calls
        // super.b. Calling this.b there would come back into these overrides and recurse without
        // end.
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
        unbindAd((CategoryAdHolder) holder);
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
    public void a(u epoxyController, CategoryAdHolder holder, int position) {
        a("The model was changed between being added to the controller and being bound.", position);
    }

    /**
     * When a bound listener is set, it is called before the message and position are passed on to
     * a.
     */
    @Override
    public void a(CategoryAdHolder holder, int position) {
        if (modelBoundListener != null) {
            modelBoundListener.onModelBound(this, holder, position);
        }
        a("The model was changed during the bind call.", position);
    }

    @Override
    public void unbindAd(CategoryAdHolder holder) {
        // The base clearing runs first, so the unbound listener sees adImage with no click
        // listener and no tag.
        super.unbindAd(holder);
        if (modelUnboundListener != null) {
            modelUnboundListener.a(this, holder);
        }

    }

    /**
     * Every setter calls j() before writing its field and returns this, so calls chain, as in
     * setImageUrl(u).setAdUrl(a). A null imageUrl or adUrl is accepted and counts as a value in
     * equals.
     */
    public CategoryAdModel setImageUrl(@Nullable String imageUrl) {
        j();
        this.imageUrl = imageUrl;
        return this;
    }

    public CategoryAdModel setAdUrl(@Nullable String adUrl) {
        j();
        this.adUrl = adUrl;
        return this;
    }

    public CategoryAdModel setClickListener(View.OnClickListener clickListener) {
        j();
        this.clickListener = clickListener;
        return this;
    }

    public CategoryAdModel setImageOptions(DisplayImageOptions options) {
        j();
        this.imageOptions = options;
        return this;
    }

    public CategoryAdModel withId(long id) {
        super.b(id);
        return this;
    }

    public CategoryAdModel withIdPair(long idPart1, long idPart2) {
        super.b(idPart1, idPart2);
        return this;
    }

    public CategoryAdModel withCharSequenceId(@Nullable CharSequence id) {
        super.b(id);
        return this;
    }

    public CategoryAdModel withCharSequenceIds(@Nullable CharSequence id, @Nullable CharSequence... otherIds) {
        super.b(id, otherIds);
        return this;
    }

    public CategoryAdModel withCharSequenceIdAndLong(@Nullable CharSequence id, long id2) {
        super.b(id, id2);
        return this;
    }

    public CategoryAdModel withLayout(@LayoutRes int layoutId) {
        super.b(layoutId);
        return this;
    }

    public CategoryAdModel withSpanSize(@Nullable q.a spanSizeOverride) {
        super.b(spanSizeOverride);
        return this;
    }

    public CategoryAdModel withShown(boolean hidden) {
        super.b(hidden);
        return this;
    }

    public CategoryAdModel resetModel() {

        // Goes straight to super.e, because e in this class calls resetModel and this.e would
        // loop.
        super.e();
        return this;
    }

    protected CategoryAdHolder createHolder() { return new CategoryAdHolder(); }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof CategoryAdModel)) return false;
        // Base state must match before any field here is looked at.
        if (!super.equals(o)) return false;

        CategoryAdModel that = (CategoryAdModel) o;

        // Listeners, clickListener and imageOptions compare only by null-ness, so two models
        // holding different non-null listeners are equal. imageUrl and adUrl compare by value, and
        // two nulls count as equal.
        if ((modelBoundListener == null) != (that.modelBoundListener == null)) return false;
        if ((modelUnboundListener == null) != (that.modelUnboundListener == null)) return false;
        if (imageUrl != null ? !imageUrl.equals(that.imageUrl) : that.imageUrl != null)
            return false;
        if (adUrl != null ? !adUrl.equals(that.adUrl) : that.adUrl != null) return false;
        if ((clickListener == null) != (that.clickListener == null)) return false;
        if ((imageOptions == null) != (that.imageOptions == null)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Folds each field into the running value with multiplier 31, treating each field the same
        // way equals does so that equal models hash alike. For example, if super.hashCode() is 1
        // and every field is null, the six steps give 31^6 = 887503681.
        int result = super.hashCode();
        result = 31 * result + (modelBoundListener != null ? 1 : 0);
        result = 31 * result + (modelUnboundListener != null ? 1 : 0);
        result = 31 * result + (imageUrl != null ? imageUrl.hashCode() : 0);
        result = 31 * result + (adUrl != null ? adUrl.hashCode() : 0);
        result = 31 * result + (clickListener != null ? 1 : 0);
        result = 31 * result + (imageOptions != null ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // Neither model listener is printed, and the base's own string follows the closing brace.
        return "CategoryAdModel_{" +
                "imageUrl=" + imageUrl +
                ", adUrl=" + adUrl +
                ", clickListener=" + clickListener +
                ", imageOptions=" + imageOptions +
                "}" + super.toString();
    }

    @Override
    @LayoutRes
    protected int c() {
        return R.layout.layout_category_ad;
    }
}
