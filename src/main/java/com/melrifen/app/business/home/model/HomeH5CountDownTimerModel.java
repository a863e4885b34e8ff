/*
 * Epoxy model class written in the style of Epoxy's generated code on top of HomeH5CountDownModel.
 * Chainable setters fill the base fields, each after calling onMutation, and equals and hashCode
 * tell Epoxy's diffing when a row must be rebound. countDown and countDownTimer are compared by
 * value, while the lifecycle owner, the tick live data and every listener count only by whether
 * they are set. addTo, handlePreBind and handlePostBind together let Epoxy detect a model that was
 * changed after it was added to a controller.
 */
package com.melrifen.app.business.home.model;

import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.melrifen.app.common.timer.ServerTimeSync;
import com.melrifen.app.common.timer.TickLiveData;
import com.melrifen.app.model.home.HotAreaCountDown;

/**
 * Generated-style Epoxy model for {@link HomeH5CountDownModel}.
 */
public class HomeH5CountDownTimerModel extends HomeH5CountDownModel implements GeneratedModel<HomeH5CountDownModel.Holder> {
    /**
     * These listeners enter equals and hashCode only as set or unset, never by identity.
     */
    private OnModelBoundListener<HomeH5CountDownTimerModel, Holder> boundListener;
    private OnModelUnboundListener<HomeH5CountDownTimerModel, Holder> unboundListener;
    private com.airbnb.epoxy.OnModelVisibilityChangedListener<HomeH5CountDownTimerModel, Holder> visibilityChangedListener;
    private com.airbnb.epoxy.OnModelVisibilityStateChangedListener<HomeH5CountDownTimerModel, Holder> visibilityStateChangedListener;

    @Override
    public void unbind(Holder holder) {
        // The base cleanup runs before the unbound listener is told.
        super.unbind(holder);
        OnModelUnboundListener<HomeH5CountDownTimerModel, Holder> listener = unboundListener;
        if (listener != null) {
            listener.onModelUnbound(this, holder);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof HomeH5CountDownTimerModel)) return false;
        // The base model's own state is checked first.
        if (!super.equals(o)) return false;

        HomeH5CountDownTimerModel that = (HomeH5CountDownTimerModel) o;

        if ((boundListener == null) != (that.boundListener == null))
            return false;
        if ((unboundListener == null) != (that.unboundListener == null))
            return false;
        if ((visibilityChangedListener == null) != (that.visibilityChangedListener == null))
            return false;
        if ((visibilityStateChangedListener == null) != (that.visibilityStateChangedListener == null))
            return false;
        if (countDown != null ? !countDown.equals(that.countDown) : that.countDown != null)
            return false;
        // Only presence is compared here, so swapping one owner or live data for another does not
        // make the model differ and does not by itself cause a rebind.
        if ((lifecycleOwner == null) != (that.lifecycleOwner == null))
            return false;
        if ((countDownLiveData == null) != (that.countDownLiveData == null))
            return false;
        return countDownTimer != null ? countDownTimer.equals(that.countDownTimer) : that.countDownTimer == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Each term mirrors equals: presence fields add 1 or 0 and value fields add their own
        // hash, so equal models always hash alike.
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (unboundListener != null ? 1 : 0);
        result = 31 * result + (visibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (countDown != null ? countDown.hashCode() : 0);
        result = 31 * result + (lifecycleOwner != null ? 1 : 0);
        result = 31 * result + (countDownLiveData != null ? 1 : 0);
        result = 31 * result + (countDownTimer != null ? countDownTimer.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // The labels are the setter names, not the field names.
        return "HomeH5CountDownModel_{"
                + "info=" + countDown
                + ", lifecycleOwner=" + lifecycleOwner
                + ", secKillTickData=" + countDownLiveData
                + ", countDownHelper=" + countDownTimer
                + "}" + super.toString();
    }

    @Override
    protected Holder createNewHolder(@NonNull ViewParent parent) {
        return new Holder();
    }

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        // Lets Epoxy, when its validation is on, record this model's state at add time for the
        // later checks.
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePreBind(final EpoxyViewHolder holder, final Holder object, final int position) {
        // Fails if any field was changed after the model was added.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(final Holder object, int position) {
        OnModelBoundListener<HomeH5CountDownTimerModel, Holder> listener = boundListener;
        if (listener != null) {
            // The listener runs before the check, so a listener that mutates the model is caught
            // too.
            listener.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    public HomeH5CountDownTimerModel info(@Nullable HotAreaCountDown info) {
        // onMutation comes before the write so Epoxy can reject a change to a model it already
        // holds.
        onMutation();
        this.countDown = info;
        return this;
    }

    public HomeH5CountDownTimerModel lifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        onMutation();
        this.lifecycleOwner = lifecycleOwner;
        return this;
    }

    /**
     * Writes countDownLiveData despite the setter's name.
     */
    public HomeH5CountDownTimerModel secKillTickData(@Nullable TickLiveData<Long> secKillTickData) {
        onMutation();
        this.countDownLiveData = secKillTickData;
        return this;
    }

    public HomeH5CountDownTimerModel countDownTimer(@Nullable ServerTimeSync countDownTimerHelper) {
        onMutation();
        this.countDownTimer = countDownTimerHelper;
        return this;
    }

    /**
     * The id, layout, span and show overrides only narrow the return type so calls can be chained.
     */
    @Override
    public HomeH5CountDownTimerModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public HomeH5CountDownTimerModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public HomeH5CountDownTimerModel id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public HomeH5CountDownTimerModel id(@Nullable CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    public HomeH5CountDownTimerModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public HomeH5CountDownTimerModel spanSizeOverride(@Nullable SpanSizeOverrideCallback spanSizeCallback) {
        super.spanSizeOverride(spanSizeCallback);
        return this;
    }

    @Override
    public HomeH5CountDownTimerModel show(boolean show) {
        super.show(show);
        return this;
    }
}
