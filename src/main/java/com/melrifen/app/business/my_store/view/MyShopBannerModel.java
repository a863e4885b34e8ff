/*
 * Describes one full-width banner row in an Epoxy-driven list: a jump URL, an image URL, an image
 * width and height, and a click listener, plus divider settings inherited from DividerModel.
 * Binding only assigns public fields on MyShopBannerView (linkUrl, imageUrl, imageRatioWidth,
 * imageRatioHeight and bannerClickListener). handlePostBind then calls bindBanner once those
 * fields hold the current values. Setters mark setFlags bits and call onMutation, and equals and
 * hashCode cover every bound field for diffing and for the checks before and after binding.
 */
package com.melrifen.app.business.my_store.view;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.Px;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.melrifen.app.R;
import com.melrifen.app.common.view.DividerModel;

import java.util.BitSet;

/**
 * The inherited divider fields take part in equals, hashCode and toString after the banner's five
 * own fields, which is why setFlags is sized 12.
 */
public class MyShopBannerModel extends DividerModel<MyShopBannerView> implements GeneratedModel<MyShopBannerView> {

    /**
     * Epoxy hook listeners; equals and hashCode use only whether each one is set.
     */
    private OnModelBoundListener<MyShopBannerModel, MyShopBannerView> onModelBoundListener_epoxyGeneratedModel;
    private OnModelUnboundListener<MyShopBannerModel, MyShopBannerView> onModelUnboundListener_epoxyGeneratedModel;
    private OnModelVisibilityStateChangedListener<MyShopBannerModel, MyShopBannerView> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
    private OnModelVisibilityChangedListener<MyShopBannerModel, MyShopBannerView> onModelVisibilityChangedListener_epoxyGeneratedModel;
    // One bit per attribute that has been assigned through a setter
    private final BitSet setFlags = new BitSet(12);
    @Nullable
    private String jumpUrl;
    @Nullable
    private String imageUrl;
    /**
     * The width and height default to 0 and are copied to the view as imageRatioWidth and
     * imageRatioHeight.
     */
    @Nullable
    private int imageWidth;
    @Nullable
    private int imageHeight;
    @Nullable
    private MyShopBannerView.OnBannerClickListener listener;

    /**
     * Every attribute starts at null or 0, so an unset field is written to the view as null or 0.
     */
    public MyShopBannerModel() {
        this.jumpUrl = null;
        this.imageUrl = null;
        this.imageWidth = 0;
        this.imageHeight = 0;
        this.listener = null;
    }

    /**
     * Takes the full span count, so in a 2-column grid the banner takes both columns and sits on
     * its own row.
     */
    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        // Records the state that validateStateHasNotChangedSinceAdded later compares against in
        // handlePreBind and handlePostBind.
        addWithDebugValidation(controller);
    }

    @Override
    public void unbind(MyShopBannerView holder) {
        super.unbind(holder);
        OnModelUnboundListener<MyShopBannerModel, MyShopBannerView> listener = this.onModelUnboundListener_epoxyGeneratedModel;
        if (listener != null) {
            listener.onModelUnbound(this, holder);
        }
        // Clears the click listener after the unbound hook, so a recycled view keeps no reference
        // to this model's listener.
        holder.bannerClickListener = null;
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        return R.layout.layout_my_shop_banner;
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, MyShopBannerView view, int position) {
        // Fails if a hashed field changed after addTo, so setters must not run once the model is
        // in the controller.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void bind(MyShopBannerView view) {
        // Only stores values in the view's fields, nulls included; bindBanner runs after these
        // assignments in handlePostBind.
        super.bind(view);
        view.imageRatioWidth = this.imageWidth;
        view.imageUrl = this.imageUrl;
        view.bannerClickListener = this.listener;
        view.linkUrl = this.jumpUrl;
        view.imageRatioHeight = this.imageHeight;
    }

    @Override
    public void bind(MyShopBannerView view, EpoxyModel<?> previousModel) {
        // With no previous MyShopBannerModel to compare against, every field is assigned by a full
        // bind.
        if (!(previousModel instanceof MyShopBannerModel)) {
            bind(view);
            return;
        }
        MyShopBannerModel that = (MyShopBannerModel) previousModel;
        super.bind(view);
        // Width and height are compared and assigned separately, so going from 750x300 to 750x400
        // rewrites only imageRatioHeight.
        if (this.imageWidth != that.imageWidth) {
            view.imageRatioWidth = this.imageWidth;
        }
        String str = this.imageUrl;
        // Null-safe comparison: null to null skips the write, while a URL changing to null still
        // assigns null.
        if (str != null ? !str.equals(that.imageUrl) : that.imageUrl != null) {
            view.imageUrl = this.imageUrl;
        }
        // Only presence is compared, so bannerClickListener is reassigned when a listener is added
        // or removed.
        if ((this.listener == null) != (that.listener == null)) {
            view.bannerClickListener = this.listener;
        }
        String str2 = this.jumpUrl;
        if (str2 != null ? !str2.equals(that.jumpUrl) : that.jumpUrl != null) {
            view.linkUrl = this.jumpUrl;
        }
        if (this.imageHeight != that.imageHeight) {
            view.imageRatioHeight = this.imageHeight;
        }
    }

    @Override
    public void handlePostBind(MyShopBannerView view, int position) {
        OnModelBoundListener<MyShopBannerModel, MyShopBannerView> listener = this.onModelBoundListener_epoxyGeneratedModel;
        if (listener != null) {
            listener.onModelBound(this, view, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
        // bindBanner runs last, after the bound hook and the state check, and after whichever bind
        // variant ran; on a partial rebind, the fields it finds hold new values where they changed
        // and earlier values elsewhere.
        view.bindBanner();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // super.equals must match before any banner field is compared.
        if (!(o instanceof MyShopBannerModel) || !super.equals(o)) {
            return false;
        }
        MyShopBannerModel that = (MyShopBannerModel) o;
        if ((this.onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((this.onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((this.onModelVisibilityChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityChangedListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((this.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null)) {
            return false;
        }
        String str = this.jumpUrl;
        if (str == null ? that.jumpUrl != null : !str.equals(that.jumpUrl)) {
            return false;
        }
        String str2 = this.imageUrl;
        if (str2 == null ? that.imageUrl != null : !str2.equals(that.imageUrl)) {
            return false;
        }
        // Width and height are compared as plain ints, so a banner sized 0x0 differs from any
        // other size.
        if (this.imageWidth != that.imageWidth) {
            return false;
        }
        if (this.imageHeight != that.imageHeight) {
            return false;
        }
        if ((this.listener == null) != (that.listener == null)) {
            return false;
        }
        // The inherited divider fields are compared directly too, so a bottomSpace change alone
        // makes two models unequal.
        if (defaultDivider != that.defaultDivider || dividerHeight != that.dividerHeight || showInset != that.showInset || insetType != that.insetType || useHalfPixel != that.useHalfPixel || insetStart != that.insetStart || insetEnd != that.insetEnd) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds fields in the same order that equals checks them, multiplying by 31 at each step;
        // for example, imageHeight going from 300 to 400 shifts the final result by 100 times 31
        // to the power 8, with int overflow wrapping.
        int result = (((((((super.hashCode() * 31) + (this.onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0)) * 31) + (this.onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0)) * 31) + (this.onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0)) * 31) + (this.onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        String str = this.jumpUrl;
        result = (result * 31) + (str != null ? str.hashCode() : 0);
        String str2 = this.imageUrl;
        result = (((((result * 31) + (str2 != null ? str2.hashCode() : 0)) * 31) + this.imageWidth) * 31) + this.imageHeight;
        result = (result * 31) + (this.listener != null ? 1 : 0);
        result = (result * 31) + (defaultDivider ? 1 : 0);
        result = (result * 31) + dividerHeight;
        result = (result * 31) + (showInset ? 1 : 0);
        result = (result * 31) + insetType;
        result = (result * 31) + (useHalfPixel ? 1 : 0);
        result = (result * 31) + insetStart;
        return (result * 31) + insetEnd;
    }

    @Override
    public String toString() {
        // The seven divider fields are printed under the setter-facing names, such as bottomSpace
        // for dividerHeight.
        return "MyShopBannerViewModel_{jumpUrl_String=" + this.jumpUrl + ", imageUrl_String=" + this.imageUrl + ", imageWidth_Int=" + this.imageWidth + ", imageHeight_Int=" + this.imageHeight + ", listener_Listener=" + this.listener + ", showBottomSpace=" + defaultDivider + ", bottomSpace=" + dividerHeight + ", fillBottomSpace=" + showInset + ", bottomSpaceFillStyle=" + insetType + ", showBottomDivider=" + useHalfPixel + ", dividerLeftMargin=" + insetStart + ", dividerRightMargin=" + insetEnd + "}" + super.toString();
    }

    /**
     * Setters set bits 0 to 4 in declaration order and call onMutation before the write, so Epoxy
     * can reject changes to a model already added; each returns this for chaining.
     */
    public MyShopBannerModel jumpUrl(@Nullable String jumpUrl) {
        this.setFlags.set(0);
        onMutation();
        this.jumpUrl = jumpUrl;
        return this;
    }

    public MyShopBannerModel imageUrl(@Nullable String imageUrl) {
        this.setFlags.set(1);
        onMutation();
        this.imageUrl = imageUrl;
        return this;
    }

    public MyShopBannerModel imageWidth(@Nullable int imageWidth) {
        this.setFlags.set(2);
        onMutation();
        this.imageWidth = imageWidth;
        return this;
    }

    public MyShopBannerModel imageHeight(@Nullable int imageHeight) {
        this.setFlags.set(3);
        onMutation();
        this.imageHeight = imageHeight;
        return this;
    }

    public MyShopBannerModel listener(@Nullable MyShopBannerView.OnBannerClickListener listener) {
        this.setFlags.set(4);
        onMutation();
        this.listener = listener;
        return this;
    }

    /**
     * Writes the inherited dividerHeight in pixels under bit 6, so the value takes part in equals
     * and hashCode.
     */
    public MyShopBannerModel bottomSpace(@Px int bottomSpace) {
        this.setFlags.set(6);
        onMutation();
        this.dividerHeight = bottomSpace;
        return this;
    }

    /**
     * These id, layout, spanSizeOverride and show overrides only delegate to the base model and
     * narrow the return type for chaining.
     */
    @Override
    public MyShopBannerModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public MyShopBannerModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public MyShopBannerModel id(@Nullable CharSequence key, long secondaryKey) {
        super.id(key, secondaryKey);
        return this;
    }

    @Override
    public MyShopBannerModel id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public MyShopBannerModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public MyShopBannerModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override
    public MyShopBannerModel show(boolean show) {
        super.show(show);
        return this;
    }
}
