/*
 * Wraps the goods-item row model in Epoxy's chained-setter form. Each setter calls onMutation()
 * before writing the inherited field and returns this, so a controller can configure the model in
 * one expression. equals and hashCode fold in every row field, which lets Epoxy's diffing rebind a
 * row only when its content changes. Listeners, image options, lifecycle owner and tick source
 * count only by whether they are null. addTo records the model's state, and handlePreBind and
 * handlePostBind check against it, so a change made after adding, or during bind, is reported.
 * Binding itself is inherited; unbind adds the optional unbound callback after the parent's
 * cleanup.
 */
package com.melrifen.app.business.supergroupbuy.model;

import android.view.ViewParent;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.lifecycle.LifecycleOwner;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.melrifen.app.R;
import com.melrifen.app.common.timer.ServerTimeSync;
import com.melrifen.app.common.timer.TickLiveData;
import com.melrifen.app.model.supergroupbuy.SuperGroupBuyIndexData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class SuperGroupBuyGoodsItemEpoxyModel extends SuperGroupBuyGoodsItemModel
        implements GeneratedModel<SuperGroupBuyGoodsItemModel.Holder> {

    /**
     * Fired after each bind from handlePostBind when non-null; equals and hashCode only check
     * whether it is set.
     */
    private OnModelBoundListener<SuperGroupBuyGoodsItemEpoxyModel, Holder> boundCallback;

    /**
     * Called from unbind only after the parent's cleanup has finished.
     */
    private OnModelUnboundListener<SuperGroupBuyGoodsItemEpoxyModel, Holder> unbindCallback;

    /**
     * This and the next callback take part in equals and hashCode only through whether they are
     * null. Replacing one non-null listener with another therefore does not count as a change.
     */
    private OnModelVisibilityChangedListener<SuperGroupBuyGoodsItemEpoxyModel, Holder> visibilityStateCallback;

    private OnModelVisibilityStateChangedListener<SuperGroupBuyGoodsItemEpoxyModel, Holder> visibilityCallback;

    @Override
    public void unbind(Holder holder) {
        // The parent's cleanup runs first. By the time the callback sees the holder, its button
        // listeners, image, tick observation, countdown and click state are already cleared.
        super.unbind(holder);
        if (unbindCallback != null) {
            unbindCallback.onModelUnbound(this, holder);
        }
    }

    /**
     * Like every setter here, onMutation() runs before the write, so a change to a model that is
     * already added to a controller is caught rather than silently ignored.
     */
    public SuperGroupBuyGoodsItemEpoxyModel setPosition(@Nullable int position) {
        onMutation();
        this.position = position;
        return this;
    }

    /**
     * Decides whether Epoxy must rebind. Type, info, userRank, countDownHelper, position and the
     * divider and inset settings compare by value. Callbacks, image options, lifecycleOwner and
     * secKillTickData compare only by nullness. For example, two models with equal info but
     * different listener instances are equal, so the row is not rebound and the holder keeps the
     * listener stored at its last bind.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof SuperGroupBuyGoodsItemEpoxyModel)) {
            return false;
        }
        // The parent's own fields must match before any row field is checked.
        if (!super.equals(o)) {
            return false;
        }
        SuperGroupBuyGoodsItemEpoxyModel that = (SuperGroupBuyGoodsItemEpoxyModel) o;
        if ((boundCallback == null) != (that.boundCallback == null)) {
            return false;
        }
        if ((unbindCallback == null) != (that.unbindCallback == null)) {
            return false;
        }
        if ((visibilityStateCallback == null) != (that.visibilityStateCallback == null)) {
            return false;
        }

        if ((visibilityCallback == null) != (that.visibilityCallback == null)) {
            return false;
        }
        if (superGroupBuyType != null
                ? !superGroupBuyType.equals(that.superGroupBuyType)
                : that.superGroupBuyType != null) {
            return false;
        }
        if (info != null ? !info.equals(that.info) : that.info != null) {
            return false;
        }
        if ((smallImageOptions == null) != (that.smallImageOptions == null)) {
            return false;
        }
        if ((bannerImageOptions == null) != (that.bannerImageOptions == null)) {
            return false;
        }
        if (position != that.position) {
            return false;
        }
        if ((listener == null) != (that.listener == null)) {
            return false;
        }
        if (userRank != null ? !userRank.equals(that.userRank) : that.userRank != null) {
            return false;
        }
        if ((lifecycleOwner == null) != (that.lifecycleOwner == null)) {
            return false;
        }
        if ((secKillTickData == null) != (that.secKillTickData == null)) {
            return false;
        }
        if (countDownHelper != null ? !countDownHelper.equals(that.countDownHelper)
                : that.countDownHelper != null) {
            return false;
        }

        // The divider and inset fields are inherited primitives and compare directly.
        if (defaultDivider != that.defaultDivider) {
            return false;
        }
        if (dividerHeight != that.dividerHeight) {
            return false;
        }
        if (showInset != that.showInset) {
            return false;
        }
        if (insetType != that.insetType) {
            return false;
        }
        if (useHalfPixel != that.useHalfPixel) {
            return false;
        }
        if (insetStart != that.insetStart) {
            return false;
        }
        return insetEnd == that.insetEnd;
    }

    /**
     * Mirrors equals field for field, with the same nullness-only treatment, so equal models hash
     * alike. This hash is also what the debug validation compares to detect mutation, so any field
     * added to equals belongs here too.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (boundCallback != null ? 1 : 0);
        result = 31 * result + (unbindCallback != null ? 1 : 0);
        result = 31 * result + (visibilityStateCallback != null ? 1 : 0);
        result = 31 * result + (visibilityCallback != null ? 1 : 0);
        result = 31 * result + (superGroupBuyType != null ? superGroupBuyType.hashCode() : 0);
        result = 31 * result + (info != null ? info.hashCode() : 0);
        result = 31 * result + (smallImageOptions != null ? 1 : 0);
        result = 31 * result + (bannerImageOptions != null ? 1 : 0);
        result = 31 * result + position;
        result = 31 * result + (listener != null ? 1 : 0);
        result = 31 * result + (userRank != null ? userRank.hashCode() : 0);
        result = 31 * result + (lifecycleOwner != null ? 1 : 0);
        result = 31 * result + (secKillTickData != null ? 1 : 0);
        result = 31 * result + (countDownHelper != null ? countDownHelper.hashCode() : 0);
        result = 31 * result + (defaultDivider ? 1 : 0);
        result = 31 * result + dividerHeight;
        result = 31 * result + (showInset ? 1 : 0);
        result = 31 * result + insetType;
        result = 31 * result + (useHalfPixel ? 1 : 0);
        result = 31 * result + insetStart;
        result = 31 * result + insetEnd;
        return result;
    }

    /**
     * Prints each row field in order, followed by the parent's own string.
     */
    @Override
    public String toString() {
        return "SuperGroupBuyGoodsItemModel_{"
                + "superGroupBuyType="
                + superGroupBuyType
                + ", info="
                + info
                + ", smallImageOptions="
                + smallImageOptions
                + ", bannerImageOptions="
                + bannerImageOptions
                + ", position="
                + position
                + ", listener="
                + listener
                + ", userRank="
                + userRank
                + ", lifecycleOwner="
                + lifecycleOwner
                + ", secKillTickData="
                + secKillTickData
                + ", countDownHelper="
                + countDownHelper
                + ", showBottomSpace="
                + defaultDivider
                + ", bottomSpace="
                + dividerHeight
                + ", fillBottomSpace="
                + showInset
                + ", bottomSpaceFillStyle="
                + insetType
                + ", showBottomDivider="
                + useHalfPixel
                + ", dividerLeftMargin="
                + insetStart
                + ", dividerRightMargin="
                + insetEnd
                + "}"
                + super.toString();
    }

    /**
     * Views are looked up later in Holder.bindView, so the parent is not needed to construct the
     * holder.
     */
    @Override
    protected Holder createNewHolder(ViewParent parent) {
        return new Holder();
    }

    /**
     * Used unless layout(...) sets another resource. bind compares getLayout() with the banner
     * layout to choose which market-price view to fill.
     */
    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        return R.layout.item_super_group_buy_goods;
    }

    /**
     * Once the parent has added the model, addWithDebugValidation records its state so
     * handlePreBind can report changes made between adding and binding.
     */
    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    public SuperGroupBuyGoodsItemEpoxyModel setSuperGroupBuyType(@Nullable String superGroupBuyType) {
        onMutation();
        this.superGroupBuyType = superGroupBuyType;
        return this;
    }

    /**
     * info drives almost all of bind; while it is null, bind returns without touching the views.
     */
    public SuperGroupBuyGoodsItemEpoxyModel setInfo(@Nullable SuperGroupBuyIndexData.GoodsBean info) {
        onMutation();
        this.info = info;
        return this;
    }

    public SuperGroupBuyGoodsItemEpoxyModel setSmallImageOptions(DisplayImageOptions smallImageOptions) {
        onMutation();
        this.smallImageOptions = smallImageOptions;
        return this;
    }

    public SuperGroupBuyGoodsItemEpoxyModel setBannerImageOptions(DisplayImageOptions bannerImageOptions) {
        onMutation();
        this.bannerImageOptions = bannerImageOptions;
        return this;
    }

    public SuperGroupBuyGoodsItemEpoxyModel setListener(@Nullable OnGoodsActionListener listener) {
        onMutation();
        this.listener = listener;
        return this;
    }

    public SuperGroupBuyGoodsItemEpoxyModel setUserRank(@Nullable String userRank) {
        onMutation();
        this.userRank = userRank;
        return this;
    }

    public SuperGroupBuyGoodsItemEpoxyModel setBottomSpace(@Px int dividerHeight) {
        onMutation();
        this.dividerHeight = dividerHeight;
        return this;
    }

    public SuperGroupBuyGoodsItemEpoxyModel setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        onMutation();
        this.lifecycleOwner = lifecycleOwner;
        return this;
    }

    /**
     * Tick source the holder observes during bind for ongoing items with time left; it is observed
     * only when lifecycleOwner is also set.
     */
    public SuperGroupBuyGoodsItemEpoxyModel setSecKillTickData(TickLiveData<Long> secKillTickData) {
        onMutation();
        this.secKillTickData = secKillTickData;
        return this;
    }

    /**
     * Used both for the visibility check in bind and for the countdown the holder redraws on each
     * tick. When null, bind uses the raw countdown and the holder ignores ticks.
     */
    public SuperGroupBuyGoodsItemEpoxyModel setCountDownHelper(@Nullable ServerTimeSync countDownHelper) {
        onMutation();
        this.countDownHelper = countDownHelper;
        return this;
    }

    /**
     * This and the following id, layout, span and show overrides only narrow the return type, so
     * chained calls stay on this class.
     */
    @Override
    public SuperGroupBuyGoodsItemEpoxyModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public SuperGroupBuyGoodsItemEpoxyModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public SuperGroupBuyGoodsItemEpoxyModel id(@Nullable CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    public SuperGroupBuyGoodsItemEpoxyModel id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public SuperGroupBuyGoodsItemEpoxyModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public SuperGroupBuyGoodsItemEpoxyModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override
    public SuperGroupBuyGoodsItemEpoxyModel show(boolean show) {
        super.show(show);
        return this;
    }

  /**
   * Runs after bind. It fires the bound callback, then checks the model state again, so a setter
   * called from bind or from that callback is reported.
   */
  @Override
  public void handlePostBind(Holder holder, int position) {
    if (boundCallback != null) {
      boundCallback.onModelBound(this, holder, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  /**
   * Only checks that nothing changed between addTo and this bind; no view work happens here.
   */
  @Override
  public void handlePreBind(final EpoxyViewHolder itemViewHolder, final Holder dataBindingHolder,
      final int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }
}
