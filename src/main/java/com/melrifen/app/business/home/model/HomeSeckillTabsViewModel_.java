/*
 * Binds a full-width HomeSeckillTabsView row by writing the tab adapter, lifecycle owner and
 * selected id straight into the view's fields, then calls refresh once bind is done. The lifecycle
 * owner is required: addTo throws unless lifecycleOwner was called, and that setter rejects null.
 * Binding against a previous model of the same type rewrites only the fields whose values differ.
 * equals and hashCode decide whether such a rebind is needed at all.
 */
package com.melrifen.app.business.home.model;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.melrifen.app.R;
import com.melrifen.app.business.home.adapter.SeckillTabIndicatorAdapter;

import java.util.BitSet;

public class HomeSeckillTabsViewModel_ extends EpoxyModel<HomeSeckillTabsView> implements GeneratedModel<HomeSeckillTabsView> {
    private OnModelBoundListener<HomeSeckillTabsViewModel_, HomeSeckillTabsView> boundListener;
    private com.airbnb.epoxy.OnModelVisibilityStateChangedListener<HomeSeckillTabsViewModel_, HomeSeckillTabsView> visibilityChangedListener;
    private OnModelUnboundListener<HomeSeckillTabsViewModel_, HomeSeckillTabsView> unboundListener;
    private com.airbnb.epoxy.OnModelVisibilityChangedListener<HomeSeckillTabsViewModel_, HomeSeckillTabsView> visibilityStateChangedListener;
    /**
     * Optional settings. null is a valid value here, and a full bind writes it to the view like
     * any other.
     */
    @Nullable
    private SeckillTabIndicatorAdapter adapter_HomeSeckillTabAdapter = null;
    @Nullable
    private String selectSeckillId_String = null;
    /**
     * Required. equals and hashCode look only at whether it is null, not at which owner it is.
     */
    @NonNull
    private LifecycleOwner lifecycleOwner_LifecycleOwner;
    /**
     * Bit 0 marks lifecycleOwner, bit 1 adapter and bit 2 selectSeckillId. Only bit 0 is checked,
     * in addTo.
     */
    private final BitSet assignedFlags = new BitSet(3);

    @Override
    public void unbind(HomeSeckillTabsView viewRef) {
        // Runs the base unbind and then the optional unbound listener. The view's adapter, owner
        // and selected id are left in place.
        super.unbind(viewRef);
        OnModelUnboundListener<HomeSeckillTabsViewModel_, HomeSeckillTabsView> listener = this.unboundListener;
        if (listener != null) {
            listener.onModelUnbound(this, viewRef);
        }

    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof HomeSeckillTabsViewModel_)) {
            return false;
        } else if (!super.equals(o)) {
            return false;
        } else {
            HomeSeckillTabsViewModel_ that = (HomeSeckillTabsViewModel_)o;
            // Listeners and the lifecycle owner match when both sides are set or both are null.
            // The XOR flags a mismatch in presence only.
            if (this.boundListener == null ^ that.boundListener == null) {
                return false;
            } else if (this.unboundListener == null ^ that.unboundListener == null) {
                return false;
            } else if (this.visibilityStateChangedListener == null ^ that.visibilityStateChangedListener == null) {
                return false;
            } else if (this.visibilityChangedListener == null ^ that.visibilityChangedListener == null) {
                return false;
            } else if (this.lifecycleOwner_LifecycleOwner == null ^ that.lifecycleOwner_LifecycleOwner == null) {
                return false;
            } else {
                // Adapter and selected id are compared by value with null handling, so two models
                // holding equal adapters count as equal.
                if (this.adapter_HomeSeckillTabAdapter != null) {
                    if (!this.adapter_HomeSeckillTabAdapter.equals(that.adapter_HomeSeckillTabAdapter)) {
                        return false;
                    }
                } else if (that.adapter_HomeSeckillTabAdapter != null) {
                    return false;
                }

                return this.selectSeckillId_String != null ? this.selectSeckillId_String.equals(that.selectSeckillId_String) : that.selectSeckillId_String == null;
            }
        }
    }

    @Override
    public int hashCode() {
        int _result = super.hashCode();
        // Mirrors equals: presence bits for the listeners and the owner, value hashes for the
        // adapter and the id.
        _result = 31 * _result + (this.boundListener != null ? 1 : 0);
        _result = 31 * _result + (this.unboundListener != null ? 1 : 0);
        _result = 31 * _result + (this.visibilityStateChangedListener != null ? 1 : 0);
        _result = 31 * _result + (this.visibilityChangedListener != null ? 1 : 0);
        _result = 31 * _result + (this.lifecycleOwner_LifecycleOwner != null ? 1 : 0);
        _result = 31 * _result + (this.adapter_HomeSeckillTabAdapter != null ? this.adapter_HomeSeckillTabAdapter.hashCode() : 0);
        _result = 31 * _result + (this.selectSeckillId_String != null ? this.selectSeckillId_String.hashCode() : 0);
        return _result;
    }

    @Override
    public String toString() {
        return "HomeSeckillTabsViewModel_{lifecycleOwner_LifecycleOwner=" + this.lifecycleOwner_LifecycleOwner + ", adapter_HomeSeckillTabAdapter=" + this.adapter_HomeSeckillTabAdapter + ", selectSeckillId_String=" + this.selectSeckillId_String + "}" + super.toString();
    }

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
        if (!this.assignedFlags.get(0)) {
            throw new IllegalStateException("A value is required for lifecycleOwner");
        }
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, HomeSeckillTabsView object, int position) {
        // Fails with this message if a setter ran after addTo. The check happens before any field
        // of the view is written.
        this.validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void bind(HomeSeckillTabsView object) {
        super.bind(object);
        // Plain field writes, with selectSeckillId stored in the view's selectedTime. refresh runs
        // later in handlePostBind, after every field is set.
        object.adapter = this.adapter_HomeSeckillTabAdapter;
        object.lifecycleOwner = this.lifecycleOwner_LifecycleOwner;
        object.selectedTime = this.selectSeckillId_String;
    }

    @Override
    public void bind(HomeSeckillTabsView object, EpoxyModel previousModel) {
        if (!(previousModel instanceof HomeSeckillTabsViewModel_)) {
            // No comparable previous model, so every field is written.
            this.bind(object);
        } else {
            HomeSeckillTabsViewModel_ that = (HomeSeckillTabsViewModel_)previousModel;
            super.bind(object);
            // The adapter is replaced only when equals reports a change or the null state differs.
            // Passing the same adapter instance again skips the write.
            if (this.adapter_HomeSeckillTabAdapter != null) {
                if (!this.adapter_HomeSeckillTabAdapter.equals(that.adapter_HomeSeckillTabAdapter)) {
                    object.adapter = this.adapter_HomeSeckillTabAdapter;
                }
            } else if (that.adapter_HomeSeckillTabAdapter != null) {
                object.adapter = this.adapter_HomeSeckillTabAdapter;
            }

            // The lifecycle owner is only compared by presence, not by identity.
            if ((this.lifecycleOwner_LifecycleOwner == null) != (that.lifecycleOwner_LifecycleOwner == null)) {
                object.lifecycleOwner = this.lifecycleOwner_LifecycleOwner;
            }

            // The selected id follows the same rule. Going from a non-null id to null still writes
            // null into selectedTime.
            if (this.selectSeckillId_String != null) {
                if (!this.selectSeckillId_String.equals(that.selectSeckillId_String)) {
                    object.selectedTime = this.selectSeckillId_String;
                }
            } else if (that.selectSeckillId_String != null) {
                object.selectedTime = this.selectSeckillId_String;
            }

        }
    }

    @Override
    public void handlePostBind(HomeSeckillTabsView object, int position) {
        // The listener runs first, then the mutation check, then refresh, so refresh runs after
        // both bind and the listener.
        if (this.boundListener != null) {
            this.boundListener.onModelBound(this, object, position);
        }

        this.validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
        object.refresh();
    }

    /**
     * Required setter: rejects null, sets bit 0 for addTo, and calls onMutation before the field
     * changes.
     */
    public HomeSeckillTabsViewModel_ lifecycleOwner(@NonNull LifecycleOwner lifecycleOwner) {
        if (lifecycleOwner == null) {
            throw new IllegalArgumentException("lifecycleOwner cannot be null");
        } else {
            this.assignedFlags.set(0);
            this.onMutation();
            this.lifecycleOwner_LifecycleOwner = lifecycleOwner;
            return this;
        }
    }

    /**
     * Accepts null and sets bit 1 even then.
     */
    public HomeSeckillTabsViewModel_ adapter(@Nullable SeckillTabIndicatorAdapter adapter) {
        this.assignedFlags.set(1);
        this.onMutation();
        this.adapter_HomeSeckillTabAdapter = adapter;
        return this;
    }

    /**
     * Accepts null and sets bit 2. The value ends up in the view's selectedTime field.
     */
    public HomeSeckillTabsViewModel_ selectSeckillId(@Nullable String selectSeckillId) {
        this.assignedFlags.set(2);
        this.onMutation();
        this.selectSeckillId_String = selectSeckillId;
        return this;
    }

    @Override
    public HomeSeckillTabsViewModel_ id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public HomeSeckillTabsViewModel_ id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public HomeSeckillTabsViewModel_ id(@Nullable CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    public HomeSeckillTabsViewModel_ id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    /**
     * The layout resource may be overridden here. Otherwise getDefaultLayout supplies
     * layout_home_seckill_tabs.
     */
    @Override
    public HomeSeckillTabsViewModel_ layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public HomeSeckillTabsViewModel_ spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override
    public HomeSeckillTabsViewModel_ show(boolean show) {
        super.show(show);
        return this;
    }

    /**
     * Always the full row width in a grid.
     */
    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        return R.layout.layout_home_seckill_tabs;
    }

}
