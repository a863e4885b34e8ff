/*
 * Concrete Epoxy model for a topic card. It adds chainable setters, equality and bind-time checks
 * on top of the base card's rendering. Setters call onMutation before writing, and handlePreBind
 * and handlePostBind check that nothing changed from add to bind or during bind. equals and
 * hashCode compare topic, width, height, position and count by value. The click listener, image
 * options and callback listeners count only by presence. So diffing rebinds a card when its data,
 * size or place in the list changes, but not when only a listener object is swapped.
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
import com.melrifen.app.model.home.IndexTopic;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class HomeTopicItemModel extends BaseTopicItemModel implements GeneratedModel<BaseTopicItemModel.TopicHolder> {
    /**
     * These callbacks take part in equals and hashCode only through whether each one is null.
     */
    private OnModelBoundListener<HomeTopicItemModel, BaseTopicItemModel.TopicHolder> onModelBoundListener;
    private OnModelUnboundListener<HomeTopicItemModel, BaseTopicItemModel.TopicHolder> onModelUnboundListener;
    private com.airbnb.epoxy.OnModelVisibilityChangedListener<HomeTopicItemModel, BaseTopicItemModel.TopicHolder> visibilityStateChangedListener;
    private com.airbnb.epoxy.OnModelVisibilityStateChangedListener<HomeTopicItemModel, BaseTopicItemModel.TopicHolder> visibilityChangedListener;

    @Override
    public void unbind(BaseTopicItemModel.TopicHolder holder) {
        // Base unbind clears the click listener, image, topic and position before the unbound
        // listener runs.
        super.unbind(holder);
        OnModelUnboundListener<HomeTopicItemModel, BaseTopicItemModel.TopicHolder> listener = onModelUnboundListener;
        if (listener != null) {
            listener.onModelUnbound(this, holder);
        }
    }

    /**
     * bind uses the height and width as both the image view's layout size and the load size. A
     * zero left unset produces a zero-sized image view.
     */
    public HomeTopicItemModel setHeight(int height) {
        onMutation();
        this.height = height;
        return this;
    }

    /**
     * Each card in a list needs a position, together with one shared count, for the last-card
     * margin to land correctly. For example, setCount(3) with positions 0, 1 and 2 marks only
     * position 2 as last.
     */
    public HomeTopicItemModel setPosition(int position) {
        onMutation();
        this.position = position;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof HomeTopicItemModel)) {
            return false;
        }
        // super.equals compares Epoxy's own state, such as the id, before any card field is
        // checked.
        if (!super.equals(o)) {
            return false;
        }
        HomeTopicItemModel that = (HomeTopicItemModel) o;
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
        // The topic is compared with IndexTopic.equals, so a new but equal topic object does not
        // force a rebind.
        if (topic != null ? !topic.equals(that.topic) : that.topic != null) {
            return false;
        }
        // The click listener and image options compare only by whether they are set, not by
        // identity.
        if ((clickListener == null) != (that.clickListener == null)) {
            return false;
        }
        if ((imageOptions == null) != (that.imageOptions == null)) {
            return false;
        }
        // Size is compared by value because a different width or height has to resize the image
        // view on rebind.
        if (width != that.width) {
            return false;
        }
        if (height != that.height) {
            return false;
        }
        if (position != that.position) {
            return false;
        }
        // count is compared so that when a list grows from 3 to 4, the card at position 2 counts
        // as changed and is rebound with the 7dp margin instead of 15dp.
        return count == that.count;
    }

    @Override
    public int hashCode() {
        // Follows equals field by field, with presence-only fields adding 1 or 0, so equal models
        // always hash alike.
        int result = super.hashCode();
        result = 31 * result + (onModelBoundListener != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (visibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (topic != null ? topic.hashCode() : 0);
        result = 31 * result + (clickListener != null ? 1 : 0);
        result = 31 * result + (imageOptions != null ? 1 : 0);
        result = 31 * result + width;
        result = 31 * result + height;
        result = 31 * result + position;
        result = 31 * result + count;
        return result;
    }

    /**
     * Returns the same position value that bind copies into the holder.
     */
    public int getPosition() {
        return position;
    }

    @Override
    public String toString() {
        return "HomeTopicItemModel_{info=" + topic + ", onClickListener=" + clickListener + ", imageOptions=" + imageOptions
                + ", width=" + width + ", height=" + height + ", position=" + position + ", count=" + count + "}"
                + super.toString();
    }

    @Override
    protected BaseTopicItemModel.TopicHolder createNewHolder(@NonNull ViewParent parent) {
        // A new empty holder. bindView fills its view fields from the inflated layout.
        return new BaseTopicItemModel.TopicHolder();
    }

    /**
     * The id overrides delegate to withId, which calls super.id and returns this type for
     * chaining.
     */
    @Override
    public EpoxyModel<BaseTopicItemModel.TopicHolder> id(long id) {
        withId(id);
        return this;
    }

    public HomeTopicItemModel setWidth(int width) {
        onMutation();
        this.width = width;
        return this;
    }

    @Override
    public EpoxyModel<BaseTopicItemModel.TopicHolder> id(@Nullable CharSequence key) {
        withId(key);
        return this;
    }

    /**
     * See setPosition. Every card in the list should get the same count.
     */
    public HomeTopicItemModel setCount(int count) {
        onMutation();
        this.count = count;
        return this;
    }

    @Override
    public EpoxyModel<BaseTopicItemModel.TopicHolder> id(@Nullable CharSequence key, long id) {
        withId(key, id);
        return this;
    }

    @Override
    public EpoxyModel<BaseTopicItemModel.TopicHolder> id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        withId(key, otherKeys);
        return this;
    }

    @Override
    public EpoxyModel<BaseTopicItemModel.TopicHolder> layout(@LayoutRes int layoutRes) {
        withLayout(layoutRes);
        return this;
    }

    @Override
    public EpoxyModel<BaseTopicItemModel.TopicHolder> show(boolean show) {
        withShown(show);
        return this;
    }

    @Override
    public EpoxyModel<BaseTopicItemModel.TopicHolder> spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback callback) {
        withSpanSizeOverride(callback);
        return this;
    }

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        // After the base add, this records the model's state so that the pre-bind and post-bind
        // checks can compare against it.
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, BaseTopicItemModel.TopicHolder topicHolder, int position) {
        // A setter called between addTo and bind is reported here.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(BaseTopicItemModel.TopicHolder holder, int position) {
        OnModelBoundListener<HomeTopicItemModel, BaseTopicItemModel.TopicHolder> listener = onModelBoundListener;
        if (listener != null) {
            // The bound listener runs before the second check, so a change it makes to the model
            // is caught.
            listener.onModelBound(this, holder, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    /**
     * A null topic makes bind return without touching the views.
     */
    public HomeTopicItemModel setTopic(@Nullable IndexTopic topic) {
        onMutation();
        this.topic = topic;
        return this;
    }

    public HomeTopicItemModel setClickListener(View.OnClickListener clickListener) {
        onMutation();
        this.clickListener = clickListener;
        return this;
    }

    /**
     * The image options affect equals and hashCode only through whether they are set.
     */
    public HomeTopicItemModel setImageOptions(DisplayImageOptions imageOptions) {
        onMutation();
        this.imageOptions = imageOptions;
        return this;
    }

    public HomeTopicItemModel withId(long id) {
        super.id(id);
        return this;
    }

    public HomeTopicItemModel withId(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    public HomeTopicItemModel withId(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    public HomeTopicItemModel withId(@Nullable CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    public HomeTopicItemModel withLayout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    public HomeTopicItemModel withSpanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback callback) {
        super.spanSizeOverride(callback);
        return this;
    }

    /**
     * Sets whether Epoxy shows the model, returning this type so calls can be chained.
     */
    public HomeTopicItemModel withShown(boolean show) {
        super.show(show);
        return this;
    }
}
