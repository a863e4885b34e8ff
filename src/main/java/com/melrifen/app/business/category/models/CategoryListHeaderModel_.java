/*
 * Concrete header model built on CategoryHeaderModel, where setTitle stores the text that
 * bindTitle shows. The interface methods that return q route to typed setters, which call the
 * superclass and return this. Unbinding goes through the superclass c(holder) and then the unbound
 * listener. equals and hashCode treat two headers as the same when their titles match and their
 * listeners are set or unset alike.
 */
package com.melrifen.app.business.category.models;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.ae;
import com.airbnb.epoxy.ai;
import com.airbnb.epoxy.l;
import com.airbnb.epoxy.o;
import com.airbnb.epoxy.q;
import com.airbnb.epoxy.u;
import com.airbnb.epoxy.v;
import com.melrifen.app.R;

public class CategoryListHeaderModel_ extends CategoryHeaderModel implements v<CategoryHeaderModel.CategoryHeaderHolder> {
    private ae<CategoryListHeaderModel_, CategoryHeaderModel.CategoryHeaderHolder> onModelBoundListener;
    private ai<CategoryListHeaderModel_, CategoryHeaderModel.CategoryHeaderHolder> onModelUnboundListener;

    @Override
    public void a(Object holder) {
        // Both this method and c(o) cast to the header holder and end in unbind.
        unbind((CategoryHeaderModel.CategoryHeaderHolder) holder);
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
        unbind((CategoryHeaderModel.CategoryHeaderHolder) holder);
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
        b(controller);
    }

    @Override
    public void a(u viewHolder, CategoryHeaderModel.CategoryHeaderHolder holder, int position) {
        // Only the fixed message and the position go to a(String, int), and the holder is not used
        // here.
        a("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void a(CategoryHeaderModel.CategoryHeaderHolder holder, int position) {
        // The bound listener, if any, runs before the a(String, int) call.
        if (onModelBoundListener != null) {
            onModelBoundListener.onModelBound(this, holder, position);
        }
        a("The model was changed during the bind call.", position);
    }

    public void unbind(CategoryHeaderModel.CategoryHeaderHolder holder) {
        // Calls the superclass c directly, not this class's c override, which would call unbind
        // again and loop.
        super.c(holder);
        if (onModelUnboundListener != null) {
            onModelUnboundListener.a(this, holder);
        }
    }

    public CategoryListHeaderModel_ setTitle(@Nullable String title) {
        // j() runs before the title is written.
        j();
        this.title = title;
        return this;
    }

    public CategoryListHeaderModel_ setId(long id) {
        super.b(id);
        return this;
    }

    public CategoryListHeaderModel_ setId(long id1, long id2) {
        super.b(id1, id2);
        return this;
    }

    public CategoryListHeaderModel_ setId(@Nullable CharSequence key) {
        super.b(key);
        return this;
    }

    public CategoryListHeaderModel_ setId(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.b(key, otherKeys);
        return this;
    }

    public CategoryListHeaderModel_ setId(@Nullable CharSequence key, long id) {
        super.b(key, id);
        return this;
    }

    public CategoryListHeaderModel_ setLayout(@LayoutRes int layoutRes) {
        super.b(layoutRes);
        return this;
    }

    public CategoryListHeaderModel_ setSpanSizeOverride(@Nullable q.a callback) {
        super.b(callback);
        return this;
    }

    public CategoryListHeaderModel_ show(boolean shown) {
        super.b(shown);
        return this;
    }

    public CategoryListHeaderModel_ reset() {
        super.e();
        return this;
    }

    protected CategoryHeaderModel.CategoryHeaderHolder createNewHolder() {
        // Returned through l(), with a new holder for each call.
        return new CategoryHeaderModel.CategoryHeaderHolder();
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof CategoryListHeaderModel_)) {
            return false;
        }
        if (!super.equals(object)) {
            return false;
        }
        CategoryListHeaderModel_ that = (CategoryListHeaderModel_) object;
        if ((onModelBoundListener == null) != (that.onModelBoundListener == null)) {
            return false;
        }
        if ((onModelUnboundListener == null) != (that.onModelUnboundListener == null)) {
            return false;
        }
        // title is the only field compared by value, and the listeners count only as set or unset.
        // Two headers with the same title and different listener objects are therefore equal.
        if (title != null ? !title.equals(that.title) : that.title != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Built from the same checks as equals, so equal headers hash alike. For example, a super
        // hash of 1 with no listeners and a null title gives 1 × 31^3 = 29791.
        return ((super.hashCode() * 31 + (onModelBoundListener != null ? 1 : 0)) * 31
                + (onModelUnboundListener == null ? 0 : 1)) * 31
                + (title != null ? title.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "CategoryListHeaderModel_{title=" + title + "}" + super.toString();
    }

    @Override
    @LayoutRes
    protected int c() {
        // Layout resource returned for this header type.
        return R.layout.layout_category_list_header;
    }
}
