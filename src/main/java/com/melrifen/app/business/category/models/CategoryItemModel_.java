/*
 * Concrete item model for a category sub-item cell that adds chained setters, bind and unbind
 * listener hooks, equality and the item_category_sub layout to CategoryItemModel. The interface
 * methods that return q are routed to the typed setters (setLayout, setId, show, reset and the
 * rest). Callers using either name therefore reach the same superclass call and get this model
 * back. Field setters call j() before writing, and equals and hashCode decide which model states
 * count as the same.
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
import com.melrifen.app.model.category.CategorySubItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class CategoryItemModel_ extends CategoryItemModel implements v<CategoryItemModel.CategorySubItemHolder> {
    /**
     * Both listener fields are compared only by whether they are set, in equals and in hashCode,
     * never by which object they hold.
     */
    private ae<CategoryItemModel_, CategoryItemModel.CategorySubItemHolder> onModelBoundListener;
    private ai<CategoryItemModel_, CategoryItemModel.CategorySubItemHolder> onModelUnboundListener;

    @Override
    public void a(Object holder) {
        // Takes the same route as c(o) below, since both casts end in unbind.
        unbind((CategoryItemModel.CategorySubItemHolder) holder);
    }

    @Override
    public q b(@LayoutRes int layoutRes) {
        return setLayout(layoutRes);
    }

    @Override
    public q b(long id) {
        return setId(id);
    }

    @Override
    public q b(long id1, long id2) {
        return setId(id1, id2);
    }

    @Override
    public q b(@Nullable q.a callback) {
        return setSpanSizeOverride(callback);
    }

    @Override
    public q b(@Nullable CharSequence key) {
        return setId(key);
    }

    @Override
    public q b(@Nullable CharSequence key, long id) {
        return setId(key, id);
    }

    @Override
    public q b(@Nullable CharSequence key, @Nullable CharSequence[] otherKeys) {
        return setId(key, otherKeys);
    }

    @Override
    public q b(boolean shown) {
        return show(shown);
    }

    @Override
    public void c(o holder) {
        unbind((CategoryItemModel.CategorySubItemHolder) holder);
    }

    @Override
    public q e() {
        return reset();
    }

    @Override
    protected o l() {
        return createNewHolder();
    }

    @Override
    public void a(l controller) {
        super.a(controller);
        // Runs after the superclass's a(controller), passing the same controller.
        b(controller);
    }

    @Override
    public void a(u viewHolder, CategoryItemModel.CategorySubItemHolder holder, int position) {
        a("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void a(CategoryItemModel.CategorySubItemHolder holder, int position) {
        // The bound listener, if any, runs first, and only then is a(String, int) called with the
        // message and the position.
        if (onModelBoundListener != null) {
            onModelBoundListener.onModelBound(this, holder, position);
        }
        a("The model was changed during the bind call.", position);
    }

    @Override
    public void unbind(CategoryItemModel.CategorySubItemHolder holder) {
        // The superclass unbind runs before the unbound listener sees the holder.
        super.unbind(holder);
        if (onModelUnboundListener != null) {
            onModelUnboundListener.a(this, holder);
        }
    }

    public CategoryItemModel_ setInfo(@Nullable CategorySubItem subItem) {
        // Like every field setter here, it calls j() before the field is written and returns this
        // for chaining.
        j();
        this.subItem = subItem;
        return this;
    }

    public CategoryItemModel_ setPosition(@Nullable int position) {
        j();
        this.position = position;
        return this;
    }

    public CategoryItemModel_ setImageOptions(DisplayImageOptions imageOptions) {
        j();
        this.imageOptions = imageOptions;
        return this;
    }

    public CategoryItemModel_ setClickListener(View.OnClickListener clickListener) {
        j();
        this.clickListener = clickListener;
        return this;
    }

    public CategoryItemModel_ setId(long id) {
        super.b(id);
        return this;
    }

    public CategoryItemModel_ setId(long id1, long id2) {
        super.b(id1, id2);
        return this;
    }

    public CategoryItemModel_ setId(@Nullable CharSequence key) {
        super.b(key);
        return this;
    }

    public CategoryItemModel_ setId(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.b(key, otherKeys);
        return this;
    }

    public CategoryItemModel_ setId(@Nullable CharSequence key, long id) {
        super.b(key, id);
        return this;
    }

    public CategoryItemModel_ setLayout(@LayoutRes int layoutRes) {
        super.b(layoutRes);
        return this;
    }

    public CategoryItemModel_ setSpanSizeOverride(@Nullable q.a callback) {
        super.b(callback);
        return this;
    }

    public CategoryItemModel_ show(boolean shown) {
        super.b(shown);
        return this;
    }

    public CategoryItemModel_ reset() {
        super.e();
        return this;
    }

    /**
     * Returned through l(), with a new holder for each call.
     */
    protected CategoryItemModel.CategorySubItemHolder createNewHolder() {
        return new CategoryItemModel.CategorySubItemHolder();
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof CategoryItemModel_)) {
            return false;
        }
        if (!super.equals(object)) {
            return false;
        }
        CategoryItemModel_ that = (CategoryItemModel_) object;
        if ((onModelBoundListener == null) != (that.onModelBoundListener == null)) {
            return false;
        }
        if ((onModelUnboundListener == null) != (that.onModelUnboundListener == null)) {
            return false;
        }
        // Only subItem and position are compared by value. imageOptions and clickListener, like
        // the listeners, only need to be both null or both set, so two models that differ only in
        // which click listener they hold are equal.
        if (subItem != null ? !subItem.equals(that.subItem) : that.subItem != null) {
            return false;
        }
        if (position != that.position) {
            return false;
        }
        if ((imageOptions == null) != (that.imageOptions == null)) {
            return false;
        }
        return (clickListener == null) == (that.clickListener == null);
    }

    @Override
    public int hashCode() {
        // Uses the same fields and the same null-or-set tests as equals, so equal models hash
        // alike. Each step multiplies by 31 and adds the next term. For example, a super hash of 1
        // with every other term null or zero gives 1 × 31^6 = 887503681.
        return (((((super.hashCode() * 31 + (onModelBoundListener != null ? 1 : 0)) * 31
                + (onModelUnboundListener != null ? 1 : 0)) * 31
                + (subItem != null ? subItem.hashCode() : 0)) * 31 + position) * 31
                + (imageOptions != null ? 1 : 0)) * 31 + (clickListener == null ? 0 : 1);
    }

    @Override
    public String toString() {
        // Prints subItem under the label info, matching the name of its setter, setInfo.
        return "CategoryItemModel_{info=" + subItem + ", position=" + position + ", imageOptions=" + imageOptions
                + ", clickListener=" + clickListener + "}" + super.toString();
    }

    @Override
    @LayoutRes
    protected int c() {
        // Layout resource returned for this model type.
        return R.layout.item_category_sub;
    }
}
