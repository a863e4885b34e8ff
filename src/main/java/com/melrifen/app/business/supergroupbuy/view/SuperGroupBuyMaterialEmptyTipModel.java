package com.melrifen.app.business.supergroupbuy.view;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.j0;
import com.airbnb.epoxy.n0;
import com.airbnb.epoxy.o0;
import com.airbnb.epoxy.p0;
import com.airbnb.epoxy.q;
import com.airbnb.epoxy.v;
import com.melrifen.app.R;

/**
 * <p> 空提示
 */
public class SuperGroupBuyMaterialEmptyTipModel extends SuperGroupBuyEmptyTipTextModel
                            implements v<SuperGroupBuyEmptyTipTextModel.EmptyTipHolder> {
    private j0<SuperGroupBuyMaterialEmptyTipModel, EmptyTipHolder> boundListener_Epoxy_GeneratedModel;
    private p0<SuperGroupBuyMaterialEmptyTipModel, EmptyTipHolder> visibilityChangedListener_Epoxy_GeneratedModel;

    private n0<SuperGroupBuyMaterialEmptyTipModel, EmptyTipHolder> unboundListener_Epoxy_GeneratedModel;

    private o0<SuperGroupBuyMaterialEmptyTipModel, EmptyTipHolder> visibilityStateChangedListener_Epoxy_GeneratedModel;

    public SuperGroupBuyMaterialEmptyTipModel() {
        super();
    }

   /**
    * The parent's step runs before b(controller).
    */
   @Override
   public void a(final com.airbnb.epoxy.n controller) {
       super.a(controller);
       b(controller);
   }

   @Override
   public void a(final EpoxyViewHolder holder, final EmptyTipHolder emptyTipHolder, final int position) {
       a("The model was changed between being added to the controller and being bound.", position);
   }

   @Override
   public void a(final EmptyTipHolder emptyTipHolder, final int position) {
       j0<SuperGroupBuyMaterialEmptyTipModel, EmptyTipHolder> boundListener = boundListener_Epoxy_GeneratedModel;
       if(boundListener != null) {
           boundListener.onModelBound(this, emptyTipHolder, position);
       }
       a("The model was changed during the bind call.", position);
   }

   /**
    * Runs the parent's unbind first, then the unbound listener if one is set. Unlike the link
    * item, nothing on the holder is cleared.
    */
   @Override
   public void e(final EmptyTipHolder emptyTipHolder) {
       super.e(emptyTipHolder);
       n0<SuperGroupBuyMaterialEmptyTipModel, EmptyTipHolder> unboundListener = unboundListener_Epoxy_GeneratedModel;
       if(unboundListener != null) {
           unboundListener.a(this, emptyTipHolder);
       }
   }

   /**
    * This is the setter for the text field that binding shows. It calls i() before assigning and
    * marks no flag bit.
    */
   public SuperGroupBuyMaterialEmptyTipModel setText(@Nullable final String text) {
       i();
       this.text = text;
       return this;
   }

   /**
    * Equal models need the same type, equal parent state, the same text by value and the same
    * divider settings. Listeners count only by whether they are set.
    */
   @Override
   public boolean equals(final Object o) {
       if (o == this) {
           return true;
       }
       if (!(o instanceof SuperGroupBuyMaterialEmptyTipModel)) {
           return false;
       }
       if (!super.equals(o)) {
           return false;
       }
       final SuperGroupBuyMaterialEmptyTipModel that = (SuperGroupBuyMaterialEmptyTipModel) o;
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
       if ((this.text != null) ? (!this.text.equals(that.text)) : (that.text != null)) {
           return false;
       }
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

   /**
    * Mirrors equals field for field, so equal models hash alike. A null text contributes 0 at its
    * step.
    */
   @Override
   public int hashCode() {
       int result = super.hashCode();
       result = 31 * result + ((this.boundListener_Epoxy_GeneratedModel != null) ? 1 : 0);
       result = 31 * result + ((this.unboundListener_Epoxy_GeneratedModel != null) ? 1 : 0);
       result = 31 * result + ((this.visibilityChangedListener_Epoxy_GeneratedModel != null) ? 1 : 0);
       result = 31 * result + ((this.visibilityStateChangedListener_Epoxy_GeneratedModel != null) ? 1 : 0);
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

   /**
    * The labels differ from the field names; for example, defaultDivider prints as showBottomSpace
    * and useHalfPixel as showBottomDivider.
    */
   @Override
   public String toString() {
       return "SuperGroupBuyMaterialEmptyTipModel_{text=" + this.text + ", showBottomSpace=" + this.defaultDivider + ", bottomSpace=" + this.dividerHeight + ", fillBottomSpace=" + this.showInset + ", bottomSpaceFillStyle=" + this.insetType + ", showBottomDivider=" + this.useHalfPixel + ", dividerLeftMargin=" + this.insetStart + ", dividerRightMargin=" + this.insetEnd + "}" + super.toString();
   }

    /**
     * Every call returns a new holder whose textView stays null until its a(View) runs.
     */
    @Override
    protected EmptyTipHolder k() {
        return new EmptyTipHolder();
    }

    @Override
    @LayoutRes
   protected int a() {
       return R.layout.layout_super_group_buy_material_empty_tip;
   }

   @Override
   public q a(long id) {
       setId(id);
       return this;
   }

   public SuperGroupBuyMaterialEmptyTipModel setId(long id) {
       super.a(id);
       return this;
   }

   /**
    * Overrides returning q forward to named setters that return this class, so chained calls keep
    * the concrete type.
    */
   @Override
   public q a(@Nullable CharSequence text) {
       setTextCharSequence(text);
       return this;
   }

   /**
    * Named apart from setText(String), which is the setter shown here that assigns the text
    * binding displays.
    */
   public SuperGroupBuyMaterialEmptyTipModel setTextCharSequence(@Nullable final CharSequence text) {
       super.a(text);
       return this;
   }

   @Override
   public q a(@Nullable CharSequence format, @Nullable CharSequence[] args) {
       setTextWithArgs(format, args);
       return this;
   }

   public SuperGroupBuyMaterialEmptyTipModel setTextWithArgs(@Nullable final CharSequence format, @Nullable final CharSequence... args) {
       super.a(format, args);
       return this;
   }

   @Override
   public q a(@Nullable CharSequence format, long specialStringId) {
       setTextWithId(format, specialStringId);
       return this;
   }

   public SuperGroupBuyMaterialEmptyTipModel setTextWithId(@Nullable final CharSequence format, long specialStringId) {
       super.a(format, specialStringId);
       return this;
   }

   @Override
   public q a(@LayoutRes int res) {
       setLayoutRes(res);
       return this;
   }

   public SuperGroupBuyMaterialEmptyTipModel setLayoutRes(@LayoutRes int res) {
       super.a(res);
       return this;
   }

   @Override
   public q a(@Nullable q.b_2 spanSizeOverride) {
       setSpanSizeOverride(spanSizeOverride);
       return this;
   }

   public SuperGroupBuyMaterialEmptyTipModel setSpanSizeOverride(@Nullable q.b_2 spanSizeOverride) {
       super.a(spanSizeOverride);
       return this;
   }

   @Override
   public q a(boolean shown) {
       setShown(shown);
       return this;
   }

   public SuperGroupBuyMaterialEmptyTipModel setShown(boolean shown) {
       super.a(shown);
       return this;
   }
}
