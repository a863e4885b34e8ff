/*
 * Lets list items decorate themselves. For each child, the decoration looks for an
 * ItemOffsetDecorator or ItemDrawDecorator, first on the Epoxy model bound to the child's holder
 * and then on the child view itself. It forwards offsets, drawing and drawing-over to whichever it
 * finds, and leaves items that implement neither undecorated. One shared instance serves every
 * list, and the class keeps no per-list state.
 */
package com.melrifen.app.common.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.EpoxyModel;

public class DelegateItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * One instance for all lists, which works because the decoration holds no fields; attach
     * depends on this identity to avoid duplicates.
     */
    private static final DelegateItemDecoration sInstance = new DelegateItemDecoration();

    /**
     * 将该decoration添加到{@link RecyclerView}中。
     */
    public static void attach(RecyclerView recyclerView) {
        // Removing first makes attach idempotent: a second call on the same list still leaves one
        // copy, so offsets are not applied twice.
        recyclerView.removeItemDecoration(sInstance);
        recyclerView.addItemDecoration(sInstance);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // When no decorator is found, outRect is left as RecyclerView passed it in.
        ItemOffsetDecorator decorator = findDecorator(view, parent, ItemOffsetDecorator.class);
        if (decorator != null) {
            decorator.getItemOffsets(outRect, view, parent, state);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Only attached children are visited, so decorators paint for on-screen items only, before
        // the item views are drawn.
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            ItemDrawDecorator decorator = findDecorator(child, parent, ItemDrawDecorator.class);
            if (decorator != null) {
                decorator.onDraw(c, child, parent, state);
            }
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // onDrawOver runs after the children are drawn, so these decorators paint on top of the
        // item content.
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            ItemDrawDecorator decorator = findDecorator(child, parent, ItemDrawDecorator.class);
            if (decorator != null) {
                decorator.onDrawOver(c, child, parent, state);
            }
        }
    }

    /**
     * 检查传入的{@code targetClass}是否在item中被实现，
     * 按epoxy-model、view的顺序查找（找到第一个就返回）。
     *
     * @return 返回{@code targetClass}对应的实现类。
     */
    private <T> T findDecorator(@NonNull View child, @NonNull RecyclerView parent, @NonNull Class<T> targetClass) {
        // The model from the holder's getModel() is checked before the view. When both implement
        // targetClass, the view's version is never used.
        RecyclerView.ViewHolder vh = parent.getChildViewHolder(child);
        // Holders that are not Epoxy holders skip the model check and go straight to the view.
        if (vh instanceof EpoxyViewHolder) {
            EpoxyModel model = ((EpoxyViewHolder) vh).getModel();
            if (targetClass.isInstance(model)) {
                // The isInstance check guarantees the object matches targetClass.
                return (T) model;
            }
        }
        if (targetClass.isInstance(child)) {
            return (T) child;
        }
        // null tells callers to leave this item undecorated.
        return null;
    }
}
