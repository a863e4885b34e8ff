/*
 * Builds a MyShopGrid4Carousel in code and feeds it a list of child Epoxy models. bind() passes
 * the models to the carousel and unbind() clears it. The model spans the full grid width and asks
 * Epoxy to save the carousel's view state. equals() and hashCode() follow the child list, so a
 * change in any child model makes Epoxy rebind the carousel.
 */
package com.melrifen.app.business.my_store.view;

import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.airbnb.epoxy.EpoxyModel;

import java.util.Collections;
import java.util.List;

/**
 * Model for a {@link MyShopGrid4Carousel} built in code; the carousel shows the given models.
 */
public class MyShopGrid4CarouselModel extends EpoxyModel<MyShopGrid4Carousel> {
    @NonNull
    private List<? extends EpoxyModel<?>> models = Collections.emptyList();

    public MyShopGrid4CarouselModel models(@NonNull List<? extends EpoxyModel<?>> models) {
        onMutation();
        this.models = models;
        return this;
    }

    @Override
    public void bind(MyShopGrid4Carousel carousel) {
        super.bind(carousel);
        carousel.setModels(models);
    }

    @Override
    public void unbind(MyShopGrid4Carousel carousel) {
        super.unbind(carousel);
        // Clearing on unbind keeps a recycled carousel from holding the previous row's models.
        carousel.clear();
    }

    @Override
    public MyShopGrid4Carousel buildView(ViewGroup parent) {
        MyShopGrid4Carousel view = new MyShopGrid4Carousel(parent.getContext());
        view.setLayoutParams(new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        // Not reached in normal use, because buildView() supplies the view; any request for a
        // layout throws.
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
        // Returning the full span count makes the carousel take a whole row in a grid.
        return totalSpanCount;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof MyShopGrid4CarouselModel)) return false;
        if (!super.equals(o)) return false;
        // List.equals compares child models in order, so reordering children also counts as a
        // change.
        return models.equals(((MyShopGrid4CarouselModel) o).models);
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + models.hashCode();
    }
}
