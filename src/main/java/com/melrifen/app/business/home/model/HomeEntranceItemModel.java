/*
 * Concrete Epoxy model for an entrance tile. It adds chainable setters, equality and bind-time
 * checks on top of the base tile's rendering. Each setter calls onMutation before writing, so a
 * change made after the model was added can be detected. handlePreBind and handlePostBind check
 * that the state did not change between add and bind, or during bind. equals and hashCode compare
 * graph, position and themeColor by value but listeners only by whether they are set, so replacing
 * one click listener with another does not count as a change when diffing.
 */
package com.melrifen.app.business.home.model;

import android.view.ViewParent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.melrifen.app.R;
import com.melrifen.app.model.home.MultiGraph;

public class HomeEntranceItemModel extends BaseEntranceItemModel implements GeneratedModel<BaseEntranceItemModel.EntranceHolder> {
    /**
     * These callbacks take part in equals and hashCode only through whether each one is null.
     */
    private OnModelBoundListener<HomeEntranceItemModel, BaseEntranceItemModel.EntranceHolder> onModelBoundListener;
    private OnModelUnboundListener<HomeEntranceItemModel, BaseEntranceItemModel.EntranceHolder> onModelUnboundListener;
    private com.airbnb.epoxy.OnModelVisibilityChangedListener<HomeEntranceItemModel, BaseEntranceItemModel.EntranceHolder> visibilityStateChangedListener;
    private com.airbnb.epoxy.OnModelVisibilityStateChangedListener<HomeEntranceItemModel, BaseEntranceItemModel.EntranceHolder> visibilityChangedListener;

    @Override
    public void unbind(BaseEntranceItemModel.EntranceHolder holder) {
        // The base cleanup runs first, so the unbound listener sees a holder whose listener, tag,
        // image and graph are already cleared.
        super.unbind(holder);
        OnModelUnboundListener<HomeEntranceItemModel, BaseEntranceItemModel.EntranceHolder> listener = onModelUnboundListener;
        if (listener != null) {
            listener.onModelUnbound(this, holder);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof HomeEntranceItemModel)) {
            return false;
        }
        // super.equals compares Epoxy's own model state, such as the id, before any tile field is
        // checked.
        if (!super.equals(o)) {
            return false;
        }
        HomeEntranceItemModel that = (HomeEntranceItemModel) o;
        // Listeners compare only by presence: two models with different non-null listeners still
        // count as equal.
        if ((onModelBoundListener == null) != (that.onModelBoundListener == null)) {
            return false;
        }
        if ((onModelUnboundListener == null) != (that.onModelUnboundListener == null)) {
            return false;
        }
        if ((visibilityStateChangedListener == null) != (that.visibilityStateChangedListener == null)) {
            return false;
        }
        if ((visibilityChangedListener == null) != (that.visibilityChangedListener == null)) {
            return false;
        }
        // The graph is compared with MultiGraph.equals, so a new but equal graph object does not
        // make the tile look changed.
        if (graph != null ? !graph.equals(that.graph) : that.graph != null) {
            return false;
        }
        if (position != that.position) {
            return false;
        }
        if (themeColor != null ? !themeColor.equals(that.themeColor) : that.themeColor != null) {
            return false;
        }
        // The click listener is also compared by presence only, matching the listener checks
        // above.
        return (clickListener == null) == (that.clickListener == null);
    }

    @Override
    public int hashCode() {
        // Follows equals field by field, with each listener adding 1 or 0, so equal models always
        // get equal hashes. For example, two tiles with the same graph, position 3 and no theme
        // color hash alike.
        int result = super.hashCode();
        result = 31 * result + (onModelBoundListener != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (visibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (graph != null ? graph.hashCode() : 0);
        result = 31 * result + position;
        result = 31 * result + (themeColor != null ? themeColor.hashCode() : 0);
        result = 31 * result + (clickListener != null ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "HomeEntranceItemModel_{info=" + graph + ", position=" + position + ", themeColor=" + themeColor
                + ", onClickListener=" + clickListener + "}" + super.toString();
    }

    @Override
    protected BaseEntranceItemModel.EntranceHolder createNewHolder(@NonNull ViewParent parent) {
        // A new empty holder. Its views are looked up later in EpoxyHolder.bindView.
        return new BaseEntranceItemModel.EntranceHolder();
    }

    /**
     * Each id overload calls the matching withId, which calls super.id. The overrides return the
     * base type, while withId returns this type for chaining.
     */
    @Override
    public EpoxyModel<BaseEntranceItemModel.EntranceHolder> id(long id) {
        withId(id);
        return this;
    }

    @Override
    public EpoxyModel<BaseEntranceItemModel.EntranceHolder> id(@Nullable CharSequence key) {
        withId(key);
        return this;
    }

    /**
     * position is compared in equals, so moving a tile to another index makes it differ when
     * diffing.
     */
    public HomeEntranceItemModel setPosition(int position) {
        onMutation();
        this.position = position;
        return this;
    }

    @Override
    public EpoxyModel<BaseEntranceItemModel.EntranceHolder> id(@Nullable CharSequence key, long id) {
        withId(key, id);
        return this;
    }

    @Override
    public EpoxyModel<BaseEntranceItemModel.EntranceHolder> id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        withId(key, otherKeys);
        return this;
    }

    @Override
    public EpoxyModel<BaseEntranceItemModel.EntranceHolder> layout(@LayoutRes int layoutRes) {
        withLayout(layoutRes);
        return this;
    }

    @Override
    public EpoxyModel<BaseEntranceItemModel.EntranceHolder> show(boolean show) {
        withShown(show);
        return this;
    }

    @Override
    public EpoxyModel<BaseEntranceItemModel.EntranceHolder> spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback callback) {
        withSpanSizeOverride(callback);
        return this;
    }

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        // After the base add, this records the model's state so that handlePreBind and
        // handlePostBind have something to compare against.
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, BaseEntranceItemModel.EntranceHolder entranceHolder, int position) {
        // A setter called between addTo and bind changes the state recorded at add, and this check
        // reports it with the given message.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(BaseEntranceItemModel.EntranceHolder holder, int position) {
        OnModelBoundListener<HomeEntranceItemModel, BaseEntranceItemModel.EntranceHolder> listener = onModelBoundListener;
        if (listener != null) {
            // The bound listener runs before the second check, so a listener that mutates the
            // model is caught too.
            listener.onModelBound(this, holder, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    /**
     * A null graph is allowed and makes bind hide the tile's views.
     */
    public HomeEntranceItemModel setGraph(@Nullable MultiGraph graph) {
        onMutation();
        this.graph = graph;
        return this;
    }

    public HomeEntranceItemModel setThemeColor(String themeColor) {
        onMutation();
        this.themeColor = themeColor;
        return this;
    }

    public HomeEntranceItemModel setClickListener(View.OnClickListener clickListener) {
        onMutation();
        this.clickListener = clickListener;
        return this;
    }

    /**
     * The group uses this overload, passing graph.hashCode().
     */
    public HomeEntranceItemModel withId(long id) {
        super.id(id);
        return this;
    }

    public HomeEntranceItemModel withId(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    public HomeEntranceItemModel withId(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    public HomeEntranceItemModel withId(@Nullable CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    public HomeEntranceItemModel withLayout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    public HomeEntranceItemModel withSpanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback callback) {
        super.spanSizeOverride(callback);
        return this;
    }

    public HomeEntranceItemModel withShown(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        // The default layout, which withLayout can replace.
        return R.layout.item_home_entrance;
    }
}
