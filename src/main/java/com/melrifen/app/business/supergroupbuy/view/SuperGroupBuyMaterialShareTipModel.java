/*
 * A concrete Epoxy model for the share-tip row. It builds on SuperGroupBuyShareTipTextModel, which
 * writes the text into the holder's TextView. This class adds a chainable setText, Epoxy's bind
 * and unbind hooks, value-based equals and hashCode, and its own layout resource. Epoxy calls
 * addTo, then handlePreBind, the parent's bind and handlePostBind, with unbind when the view is
 * recycled. The state checks need the text to be set before the model is added.
 */
package com.melrifen.app.business.supergroupbuy.view;

import android.view.ViewParent;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.GeneratedModel;
import com.melrifen.app.R;

public class SuperGroupBuyMaterialShareTipModel extends SuperGroupBuyShareTipTextModel
                            implements GeneratedModel<SuperGroupBuyShareTipTextModel.ShareTipHolder> {
    /**
     * Each of the four listeners counts in equals and hashCode only by being null or not null.
     */
    private OnModelBoundListener<SuperGroupBuyMaterialShareTipModel, ShareTipHolder> boundListener_Epoxy_GeneratedModel;
    private OnModelVisibilityChangedListener<SuperGroupBuyMaterialShareTipModel, ShareTipHolder> visibilityChangedListener_Epoxy_GeneratedModel;

    private OnModelUnboundListener<SuperGroupBuyMaterialShareTipModel, ShareTipHolder> unboundListener_Epoxy_GeneratedModel;

    private OnModelVisibilityStateChangedListener<SuperGroupBuyMaterialShareTipModel, ShareTipHolder> visibilityStateChangedListener_Epoxy_GeneratedModel;

    public SuperGroupBuyMaterialShareTipModel() {
        super();
    }

   /**
    * The parent's step runs before addWithDebugValidation(controller).
    */
   @Override
   public void addTo(final com.airbnb.epoxy.EpoxyController controller) {
       super.addTo(controller);
       addWithDebugValidation(controller);
   }

   @Override
   public void handlePreBind(final EpoxyViewHolder holder, final ShareTipHolder shareTipHolder, final int position) {
       // This compares the model against the state saved when it was added. It reports the message
       // if setText was called after addTo.
       validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
   }

   @Override
   public void handlePostBind(final ShareTipHolder shareTipHolder, final int position) {
       // The field is copied once into a local, so the null test and the call see the same
       // listener.
       OnModelBoundListener<SuperGroupBuyMaterialShareTipModel, ShareTipHolder> boundListener = boundListener_Epoxy_GeneratedModel;
       if(boundListener != null) {
           boundListener.onModelBound(this, shareTipHolder, position);
       }
       // Checking after the listener catches any model change the bound listener made during
       // binding.
       validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
   }

   @Override
   public void unbind(final ShareTipHolder shareTipHolder) {
       // The parent's unbind comes first, and then the optional unbound listener is notified.
       super.unbind(shareTipHolder);
       OnModelUnboundListener<SuperGroupBuyMaterialShareTipModel, ShareTipHolder> unboundListener = unboundListener_Epoxy_GeneratedModel;
       if(unboundListener != null) {
           unboundListener.onModelUnbound(this, shareTipHolder);
       }
   }

   public SuperGroupBuyMaterialShareTipModel setText(@Nullable final String text) {
       // Calling onMutation before the write lets Epoxy notice the change, even when the new text
       // equals the old.
       onMutation();
       this.text = text;
       return this;
   }

   @Override
   public boolean equals(final Object o) {
       // Comparing a model with itself returns true without checking any fields.
       if (o == this) {
           return true;
       }
       // instanceof turns away null and any model of another class, even one with the same parent.
       if (!(o instanceof SuperGroupBuyMaterialShareTipModel)) {
           return false;
       }
       // The subclass fields are compared only after the parent's equality passes.
       if (!super.equals(o)) {
           return false;
       }
       final SuperGroupBuyMaterialShareTipModel that = (SuperGroupBuyMaterialShareTipModel) o;
       // Two models that both hold some non-null listener match here, whichever listeners they
       // are.
       if ((this.boundListener_Epoxy_GeneratedModel == null) != (that.boundListener_Epoxy_GeneratedModel == null)) {
           return false;
       }
       if ((this.unboundListener_Epoxy_GeneratedModel == null) != (that.unboundListener_Epoxy_GeneratedModel == null)) {
           return false;
       }
       if ((this.visibilityChangedListener_Epoxy_GeneratedModel == null) != (that.visibilityChangedListener_Epoxy_GeneratedModel == null)) {
           return false;
       }
       if ((this.visibilityStateChangedListener_Epoxy_GeneratedModel == null) != (that.visibilityStateChangedListener_Epoxy_GeneratedModel == null)) {
           return false;
       }
       // The comparison is null-safe. It returns unequal when one text is null and the other is
       // not, and when both are non-null with different contents.
       if ((this.text != null) ? (!this.text.equals(that.text)) : (that.text != null)) {
           return false;
       }
       // The seven inherited divider and inset fields must all match.
       if (this.defaultDivider != that.defaultDivider) {
           return false;
       }
       if (this.dividerHeight != that.dividerHeight) {
           return false;
       }
       if (this.showInset != that.showInset) {
           return false;
       }
       if (this.insetType != that.insetType) {
           return false;
       }
       if (this.useHalfPixel != that.useHalfPixel) {
           return false;
       }
       if (this.insetStart != that.insetStart) {
           return false;
       }
       return this.insetEnd == that.insetEnd;
   }

   @Override
   public int hashCode() {
       // Each term is folded in as 31 * result + term, and the int arithmetic wraps on overflow.
       int result = super.hashCode();
       result = 31 * result + ((this.boundListener_Epoxy_GeneratedModel != null) ? 1 : 0);
       result = 31 * result + ((this.unboundListener_Epoxy_GeneratedModel != null) ? 1 : 0);
       result = 31 * result + ((this.visibilityChangedListener_Epoxy_GeneratedModel != null) ? 1 : 0);
       result = 31 * result + ((this.visibilityStateChangedListener_Epoxy_GeneratedModel != null) ? 1 : 0);
       // Seven more multiplications by 31 follow text. A text hashCode change of 1 therefore moves
       // the model hash by 31^7, wrapped to the int range.
       result = 31 * result + ((this.text != null) ? this.text.hashCode() : 0);
       result = 31 * result + (this.defaultDivider ? 1 : 0);
       result = 31 * result + this.dividerHeight;
       result = 31 * result + (this.showInset ? 1 : 0);
       result = 31 * result + this.insetType;
       result = 31 * result + (this.useHalfPixel ? 1 : 0);
       result = 31 * result + this.insetStart;
       result = 31 * result + this.insetEnd;
       return result;
   }

   @Override
   public String toString() {
       // The subclass fields come first, followed by the parent's toString.
       return "SuperGroupBuyMaterialShareTipModel_{text=" + this.text + ", showBottomSpace=" + this.defaultDivider + ", bottomSpace=" + this.dividerHeight + ", fillBottomSpace=" + this.showInset + ", bottomSpaceFillStyle=" + this.insetType + ", showBottomDivider=" + this.useHalfPixel + ", dividerLeftMargin=" + this.insetStart + ", dividerRightMargin=" + this.insetEnd + "}" + super.toString();
   }

    /**
     * Every call returns a new holder whose textView stays null until its bindView(View) runs.
     */
    @Override
    protected ShareTipHolder createNewHolder(ViewParent parent) {
        return new ShareTipHolder();
    }

    @Override
    @LayoutRes
   protected int getDefaultLayout() {
       // This layout is used for the share tip unless layout(res) sets another one. The holder's
       // tv_text lookup expects this layout.
       return R.layout.layout_super_group_buy_material_share_tip;
   }

   @Override
   public EpoxyModel id(long id) {
       // This forwards to setId, which calls super.id(id) and returns this class.
       setId(id);
       return this;
   }

   public SuperGroupBuyMaterialShareTipModel setId(long id) {
       super.id(id);
       return this;
   }

   /**
    * Overrides returning EpoxyModel forward to named setters that return this class, so chained calls keep
    * the concrete type.
    */
   @Override
   public EpoxyModel id(@Nullable CharSequence key) {
       setId(key);
       return this;
   }

   /**
    * The single key goes to the parent's id, and the concrete type comes back for chaining.
    */
   public SuperGroupBuyMaterialShareTipModel setId(@Nullable final CharSequence key) {
       super.id(key);
       return this;
   }

   @Override
   public EpoxyModel id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
       setId(key, otherKeys);
       return this;
   }

   public SuperGroupBuyMaterialShareTipModel setId(@Nullable final CharSequence key, @Nullable final CharSequence... otherKeys) {
       // The parent combines the main key with any extra keys into one id.
       super.id(key, otherKeys);
       return this;
   }

   @Override
   public EpoxyModel id(@Nullable CharSequence key, long id) {
       setId(key, id);
       return this;
   }

   public SuperGroupBuyMaterialShareTipModel setId(@Nullable final CharSequence key, long id) {
       super.id(key, id);
       return this;
   }

   @Override
   public EpoxyModel layout(@LayoutRes int res) {
       setLayoutRes(res);
       return this;
   }

   public SuperGroupBuyMaterialShareTipModel setLayoutRes(@LayoutRes int res) {
       // This overrides the layout that getDefaultLayout would otherwise supply.
       super.layout(res);
       return this;
   }

   @Override
   public EpoxyModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
       setSpanSizeOverride(spanSizeOverride);
       return this;
   }

   public SuperGroupBuyMaterialShareTipModel setSpanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
       super.spanSizeOverride(spanSizeOverride);
       return this;
   }

   @Override
   public EpoxyModel show(boolean shown) {
       setShown(shown);
       return this;
   }

   public SuperGroupBuyMaterialShareTipModel setShown(boolean shown) {
       // The shown flag goes to the parent, and this returns this class so calls can be chained.
       super.show(shown);
       return this;
   }
}
