/*
 * Epoxy model that shows an ad image section in an AdImageSectionView, takes the full grid width
 * and inherits divider and bottom-space fields from DividerModel. Chained setters record in
 * setterFlags which property was set, call onMutation and then store the value. The image comes
 * from either a String or an AdQueryData, and each setAdImage overload clears the other form. bind
 * copies every stored value to the view, while the two-argument bind compares against the
 * previously bound model and re-applies only what differs. equals and hashCode cover the same
 * fields so the diff can spot a change, and the pre- and post-bind hooks check that nothing
 * changed after the model was added.
 */
package com.melrifen.app.business.user_home.view;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.Px;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.melrifen.app.R;
import com.melrifen.app.common.view.DividerModel;
import com.melrifen.app.model.ad.AdQueryData;

import java.util.BitSet;

public class AdImageSectionViewModel extends DividerModel<AdImageSectionView> implements GeneratedModel<AdImageSectionView> {
    /**
     * Listener fields count in equals and hashCode only as null versus non-null; the unbound
     * listener is called from unbind and the bound one from handlePostBind.
     */
    private OnModelUnboundListener<AdImageSectionViewModel, AdImageSectionView> unboundListener;
    private OnModelVisibilityStateChangedListener<AdImageSectionViewModel, AdImageSectionView> visibilityStateChangedListener;
    private OnModelVisibilityChangedListener<AdImageSectionViewModel, AdImageSectionView> visibilityChangedListener;

    // Bit 1: adImage was set as a String, bit 2: adImage was set as AdQueryData.
    private final BitSet setterFlags = new BitSet(11);
    /**
     * Copied straight into the view's adUrl field during bind rather than through a setter, and
     * read back through getAdLink.
     */
    @Nullable
    private String adLinkUrl;

    @Nullable
    private String adImage;

    /**
     * Holds the AdQueryData form of the image; after either setAdImage overload at most one of
     * adImage and adImageData is non-null.
     */
    @Nullable
    private AdQueryData adImageData;

    @Nullable
    private View.OnClickListener onAdClick;

    /**
     * Every property starts null, so a model with no setter calls binds a null image, a null link
     * and no click listener.
     */
    public AdImageSectionViewModel() {
        this.adLinkUrl = null;
        this.adImage = null;
        this.adImageData = null;
        this.onAdClick = null;
    }
    private OnModelBoundListener<AdImageSectionViewModel, AdImageSectionView> boundListener;

    @Override
    public void handlePreBind(EpoxyViewHolder holder, AdImageSectionView view, int position) {
        // Epoxy's debug validation compares the current state with what was recorded in
        // addWithDebugValidation and fails with this message if a setter ran in between.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        // Returning the full span count makes the section fill a whole row; in a 2-span grid this
        // returns 2.
        return totalSpanCount;
    }

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        // super.addTo runs first, and then the model's state is recorded for the checks in
        // handlePreBind and handlePostBind.
        addWithDebugValidation(controller);
    }

    @Override
    public void bind(AdImageSectionView view) {
        super.bind(view);
        // Bit 1 is checked before bit 2, and because each setAdImage overload clears the other
        // bit, at most one of them is set.
        if (setterFlags.get(1)) {
            view.setAdImage(adImage);
        } else if (setterFlags.get(2)) {
            view.setAdImage(adImageData);
        } else {
            // Neither overload was called, so adImageData is still null from the constructor and
            // the view receives a null AdQueryData.
            view.setAdImage(adImageData);
        }
        // adUrl is a plain field on the view, so assigning it runs no view code.
        view.adUrl = adLinkUrl;
        view.setOnAdClick(onAdClick);
    }

    @Override
    public void bind(AdImageSectionView view, EpoxyModel<?> previousModel) {
        // A previous model of another type gives nothing to diff against, so everything is bound
        // from scratch.
        if (!(previousModel instanceof AdImageSectionViewModel)) {
            bind(view);
            return;
        }
        AdImageSectionViewModel that = (AdImageSectionViewModel) previousModel;
        super.bind(view);
        // The image is re-applied only when its value differs or the previous model used the other
        // overload; for example, two models set to the same URL string leave the view untouched.
        if (setterFlags.get(1)) {
            if (that.setterFlags.get(1)) {
                if (adImage != null ? !adImage.equals(that.adImage) : that.adImage != null) {
                    view.setAdImage(adImage);
                }
            } else {
                view.setAdImage(adImage);
            }
        } else if (setterFlags.get(2)) {
            if (that.setterFlags.get(2)) {
                if (adImageData != null ? !adImageData.equals(that.adImageData) : that.adImageData != null) {
                    view.setAdImage(adImageData);
                }
            } else {
                view.setAdImage(adImageData);
            }
        } else if (that.setterFlags.get(1) || that.setterFlags.get(2)) {
            view.setAdImage(adImageData);
        }
        if (adLinkUrl != null ? !adLinkUrl.equals(that.adLinkUrl) : that.adLinkUrl != null) {
            view.adUrl = adLinkUrl;
        }
        // As in equals, listeners are compared only by nullness, so a different non-null listener
        // replacing another non-null one is not re-applied to the view.
        if ((onAdClick == null) != (that.onAdClick == null)) {
            view.setOnAdClick(onAdClick);
        }
    }

    @Override
    public void handlePostBind(final AdImageSectionView view, int position)
    {
        // The bound listener runs before the check below, so a listener that changes this model
        // makes the check fail with the during-bind message.
        final OnModelBoundListener<AdImageSectionViewModel, AdImageSectionView> listener = boundListener;
        if (listener != null)
        {
            listener.onModelBound(this, view, position);
        }

        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }



    @Override
    public void unbind(AdImageSectionView view) {
        super.unbind(view);
        OnModelUnboundListener<AdImageSectionViewModel, AdImageSectionView> unbound = unboundListener;
        if (unbound != null) {
            unbound.onModelUnbound(this, view);
        }
        // Clearing the click listener stops a recycled view from calling the previous model's
        // listener.
        view.setOnAdClick(null);
    }



    /**
     * Sets bit 5 and writes the inherited dividerHeight; onMutation runs before the write so Epoxy
     * can reject changes to a model that was already added.
     */
    public AdImageSectionViewModel setBottomSpace(@Px int dividerHeight) {
        setterFlags.set(5);
        onMutation();
        this.dividerHeight = dividerHeight;
        return this;
    }

    /**
     * Stores the style in the inherited insetType field and sets bit 7.
     */
    public AdImageSectionViewModel setBottomSpaceFillStyle(int bottomSpaceFillStyle) {
        setterFlags.set(7);
        onMutation();
        this.insetType = bottomSpaceFillStyle;
        return this;
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        return R.layout.layout_user_home_ad_image;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof AdImageSectionViewModel)) {
            return false;
        }
        // Equality in the base class must hold before this class's own fields are compared.
        if (!super.equals(o)) {
            return false;
        }
        AdImageSectionViewModel that = (AdImageSectionViewModel) o;
        // Listener instances are not compared, so two models that differ only in which non-null
        // listener they hold are equal.
        if ((boundListener == null) != (that.boundListener == null)) {
            return false;
        }
        if ((unboundListener == null) != (that.unboundListener == null)) {
            return false;
        }
        if ((visibilityStateChangedListener == null) != (that.visibilityStateChangedListener == null)) {
            return false;
        }
        if ((visibilityChangedListener == null) != (that.visibilityChangedListener == null)) {
            return false;
        }
        if (adLinkUrl != null ? !adLinkUrl.equals(that.adLinkUrl) : that.adLinkUrl != null) {
            return false;
        }
        if (adImage != null ? !adImage.equals(that.adImage) : that.adImage != null) {
            return false;
        }
        if (adImageData != null ? !adImageData.equals(that.adImageData) : that.adImageData != null) {
            return false;
        }
        if ((onAdClick == null) != (that.onAdClick == null)) {
            return false;
        }
        // The inherited divider and bottom-space fields count too, so changing any of them makes
        // the model differ.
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
        if (insetEnd != that.insetEnd) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Mixes the same fields in the same order as equals, with listeners reduced to 0 or 1; a
        // field added to equals must also be added here.
        int result = super.hashCode();
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (unboundListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (visibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (adLinkUrl != null ? adLinkUrl.hashCode() : 0);
        result = 31 * result + (adImage != null ? adImage.hashCode() : 0);
        result = 31 * result + (adImageData != null ? adImageData.hashCode() : 0);
        result = 31 * result + (onAdClick != null ? 1 : 0);
        result = 31 * result + (defaultDivider ? 1 : 0);
        result = 31 * result + dividerHeight;
        result = 31 * result + (showInset ? 1 : 0);
        result = 31 * result + insetType;
        result = 31 * result + (useHalfPixel ? 1 : 0);
        result = 31 * result + insetStart;
        result = 31 * result + insetEnd;
        return result;
    }

    @Override
    public String toString() {
        // Inherited fields are printed under other labels, for example defaultDivider as
        // showBottomSpace and insetStart as dividerLeftMargin.
        return "AdImageSectionViewModel_{" +
                "adLinkUrl_" + "String" + "=" + adLinkUrl +
                ", adImage_" + "String" + "=" + adImage +
                ", adImage_" + "AdQueryData" + "=" + adImageData +
                ", onAdClick_" + "OnClickListener" + "=" + onAdClick +
                ", showBottomSpace=" + defaultDivider +
                ", bottomSpace=" + dividerHeight +
                ", fillBottomSpace=" + showInset +
                ", bottomSpaceFillStyle=" + insetType +
                ", showBottomDivider=" + useHalfPixel +
                ", dividerLeftMargin=" + insetStart +
                ", dividerRightMargin=" + insetEnd +
                "}" + super.toString();
    }

    @Override
    public EpoxyModel id(long id) {
        // Each id overload goes through a super-prefixed helper that calls the EpoxyModel version
        // and returns this model.
        superId(id);
        return this;
    }
    

    @Nullable
    public String getAdLink() {
        return adLinkUrl;
    }

    public AdImageSectionViewModel setAdLinkUrl(@Nullable String adLinkUrl) {
        // Sets bit 0, which no code in this class reads back.
        setterFlags.set(0);
        onMutation();
        this.adLinkUrl = adLinkUrl;
        return this;
    }

    @Override
    public EpoxyModel id(@Nullable CharSequence value) {
        superSequence(value);
        return this;
    }

    @Override
    public EpoxyModel id(@Nullable CharSequence key, long startTime) {
        superSequenceId(key, startTime);
        return this;
    }

    @Override
    public EpoxyModel id(@Nullable CharSequence key, @Nullable CharSequence[] others) {
        superSequences(key, others);
        return this;
    }

    @Override
    public EpoxyModel layout(@LayoutRes int layoutRes) {
        superLayout(layoutRes);
        return this;
    }

    @Override
    public EpoxyModel show(boolean selectable) {
        // show goes through superVisibility, which calls super.show.
        superVisibility(selectable);
        return this;
    }

    @Override
    public EpoxyModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback span) {
        // spanSizeOverride goes through superShow, which calls super.spanSizeOverride.
        superShow(span);
        return this;
    }
    /**
     * Switching to the String form sets bit 1, clears bit 2 and drops any AdQueryData, so equals,
     * hashCode and bind never see both forms.
     */
    public AdImageSectionViewModel setAdImage(@Nullable String adImage) {
        setterFlags.set(1);
        setterFlags.clear(2);
        adImageData = null;
        onMutation();
        this.adImage = adImage;
        return this;
    }

    /**
     * Mirror of the String overload: sets bit 2, clears bit 1 and drops any String image.
     */
    public AdImageSectionViewModel setAdImage(@Nullable AdQueryData adImage) {
        setterFlags.set(2);
        setterFlags.clear(1);
        this.adImage = null;
        onMutation();
        this.adImageData = adImage;
        return this;
    }

    public AdImageSectionViewModel setOnAdClick(@Nullable View.OnClickListener onAdClick) {
        // Sets bit 3; in the diffing bind the listener is re-applied only when its nullness
        // changes.
        setterFlags.set(3);
        onMutation();
        this.onAdClick = onAdClick;
        return this;
    }

    public AdImageSectionViewModel superId(long startTime) {
        // Calls EpoxyModel.id directly, because calling this class's id(long) would route back
        // here and loop.
        super.id(startTime);
        return this;
    }

    public AdImageSectionViewModel superSequence(@Nullable CharSequence value) {
        super.id(value);
        return this;
    }

    public AdImageSectionViewModel superSequences(@Nullable CharSequence key, @Nullable CharSequence... others) {
        super.id(key, others);
        return this;
    }

    public AdImageSectionViewModel superSequenceId(@Nullable CharSequence key, long startTime) {
        super.id(key, startTime);
        return this;
    }

    public AdImageSectionViewModel superLayout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    public AdImageSectionViewModel superShow(@Nullable EpoxyModel.SpanSizeOverrideCallback span) {
        super.spanSizeOverride(span);
        return this;
    }

    public AdImageSectionViewModel superVisibility(boolean selectable) {
        super.show(selectable);
        return this;
    }
}
