/*
 * Puts a list of MyShopTodayInfoViewModel items into a MyShopGrid3Carousel that it creates in code
 * rather than from a layout. bind() hands the items to the carousel and unbind() clears it, so a
 * recycled carousel never shows stale items. The model spans the full grid width and asks Epoxy to
 * save the carousel's view state. equals() and hashCode() depend on the item list, so a change in
 * any item model makes Epoxy rebind.
 */
package com.melrifen.app.business.my_store.view;

import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;

import java.util.Collections;
import java.util.List;

/**
 * Three-column grid of today-info items inside {@link MyShopStatisticsModel}, shown in a
 * {@link MyShopGrid3Carousel}.
 */
public class HomeCategoryHotImageBaseModel extends EpoxyModel<MyShopGrid3Carousel> {
    @NonNull
    private List<MyShopTodayInfoViewModel> items = Collections.emptyList();

    /**
     * Wraps id(...) under a setter-style name and returns this for chaining.
     */
    public HomeCategoryHotImageBaseModel setIdKeys(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    public HomeCategoryHotImageBaseModel setItems(@NonNull List<MyShopTodayInfoViewModel> items) {
        onMutation();
        this.items = items;
        return this;
    }

    public HomeCategoryHotImageBaseModel setShown(boolean shown) {
        super.show(shown);
        return this;
    }

    @Override
    public void bind(MyShopGrid3Carousel carousel) {
        super.bind(carousel);
        carousel.setModels(items);
    }

    @Override
    public void unbind(MyShopGrid3Carousel carousel) {
        super.unbind(carousel);
        carousel.clear();
    }

    @Override
    public MyShopGrid3Carousel buildView(ViewGroup parent) {
        MyShopGrid3Carousel view = new MyShopGrid3Carousel(parent.getContext());
        // Full width and content height; MarginLayoutParams lets the parent apply margins.
        view.setLayoutParams(new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        // Never used, because buildView() creates the view; it throws if something asks for a
        // layout anyway.
        throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
    }

    @Override
    protected int getViewType() {
        return 0;
    }

    @Override
    public boolean shouldSaveViewState() {
        return true;
    }

    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        // Takes every span, so the carousel fills a whole row of a grid layout.
        return totalSpanCount;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof HomeCategoryHotImageBaseModel)) return false;
        if (!super.equals(o)) return false;
        // List.equals compares the item models one by one, so their own equals() decides whether
        // this model changed.
        return items.equals(((HomeCategoryHotImageBaseModel) o).items);
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + items.hashCode();
    }
}
