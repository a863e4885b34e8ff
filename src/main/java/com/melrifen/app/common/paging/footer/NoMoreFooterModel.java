/*
 * An Epoxy list model that shows the "no more" pull-refresh footer layout, using the holder from
 * PlaceholderStateModelBase. It adds four optional listener fields. These affect equals and
 * hashCode only by whether each one is null. So two footers differ only when their base state
 * differs or a listener is present on one and absent on the other. The fluent id, layout, show and
 * span-size overrides go through typed setters that call the base implementation. The bind hooks
 * check, before and after binding, that the model was not changed after it was added to a
 * controller.
 */
package com.melrifen.app.common.paging.footer;

import androidx.annotation.NonNull;
import android.view.ViewParent;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.melrifen.app.R;

public class NoMoreFooterModel extends PlaceholderStateModelBase implements GeneratedModel<PlaceholderStateModelBase.PlaceholderStateHolder> {
   /**
    * These listener fields are read in unbind, handlePostBind, equals and hashCode, and only their
    * nullness affects equality.
    */
   private OnModelBoundListener<NoMoreFooterModel, PlaceholderStateModelBase.PlaceholderStateHolder> boundListener;
   private OnModelUnboundListener<NoMoreFooterModel, PlaceholderStateModelBase.PlaceholderStateHolder> unboundListener;
   private OnModelVisibilityStateChangedListener<NoMoreFooterModel, PlaceholderStateModelBase.PlaceholderStateHolder> visibilityStateChangedListener;
   private OnModelVisibilityChangedListener<NoMoreFooterModel, PlaceholderStateModelBase.PlaceholderStateHolder> visibilityChangedListener;

   @Override
   public void unbind(PlaceholderStateModelBase.PlaceholderStateHolder holder) {
      // The base unbind runs first, so the unbound listener sees the holder after the base class
      // has released it.
      super.unbind(holder);
      // The field is copied to a local before the null check, so the call uses the same reference
      // that was checked.
      OnModelUnboundListener<NoMoreFooterModel, PlaceholderStateModelBase.PlaceholderStateHolder> listener = this.unboundListener;
      if (listener != null) {
         listener.onModelUnbound(this, holder);
      }
   }

   @Override
   public boolean equals(Object object) {
      if (object == this) {
         return true;
      } else if (!(object instanceof NoMoreFooterModel)) {
         return false;
      } else if (!super.equals(object)) {
         return false;
      } else {
         NoMoreFooterModel other = (NoMoreFooterModel)object;
         // Only nullness is compared here. Two footers holding different non-null listener
         // instances still count as equal, so passing a new lambda on each build does not make the
         // row look changed.
         if ((this.boundListener == null) != (other.boundListener == null)) {
            return false;
         } else if ((this.unboundListener == null) != (other.unboundListener == null)) {
            return false;
         } else if ((this.visibilityStateChangedListener == null) != (other.visibilityStateChangedListener == null)) {
            return false;
         } else {
            return (this.visibilityChangedListener == null) != (other.visibilityChangedListener == null) ? false : true;
         }
      }
   }

   @Override
   public int hashCode() {
      // The hash follows equals: each listener adds 1 or 0 after a multiply by 31. For example, a
      // base hash of 7 with only boundListener set gives ((7*31+1)*31)*31*31 = 6494438.
      return (((super.hashCode() * 31 + (this.boundListener != null ? 1 : 0)) * 31 + (this.unboundListener != null ? 1 : 0)) * 31 + (this.visibilityStateChangedListener != null ? 1 : 0)) * 31 + (this.visibilityChangedListener != null ? 1 : 0);
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      // The fixed prefix comes first, then the base model's own description.
      builder.append("ListDataNoMoreFooterModel_{}");
      builder.append(super.toString());
      return builder.toString();
   }

   @Override
   protected PlaceholderStateModelBase.PlaceholderStateHolder createNewHolder(@NonNull ViewParent parent) {
      // The parent is not used. The new holder has no view until Epoxy binds one to it.
      return new PlaceholderStateModelBase.PlaceholderStateHolder();
   }

   @Override
   public EpoxyModel id(long id) {
      // Each id override calls its typed setter, which calls super.id. The base id logic runs once
      // and this model is returned for chaining.
      this.setIdLong(id);
      return this;
   }

   @Override
   public EpoxyModel id(@Nullable CharSequence key) {
      this.setIdString(key);
      return this;
   }

   @Override
   public EpoxyModel id(@Nullable CharSequence key, long id) {
      this.setIdStringAndLong(key, id);
      return this;
   }

   @Override
   public EpoxyModel id(@Nullable CharSequence key, @Nullable CharSequence[] otherKeys) {
      this.setIdStringAndParts(key, otherKeys);
      return this;
   }

   @Override
   public EpoxyModel layout(@LayoutRes int layoutRes) {
      this.setLayoutRes(layoutRes);
      return this;
   }

   @Override
   public EpoxyModel show(boolean show) {
      this.setShown(show);
      return this;
   }

   @Override
   public EpoxyModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback callback) {
      this.setSpanSizeOverride(callback);
      return this;
   }

   @Override
   public void handlePreBind(EpoxyViewHolder viewHolder, PlaceholderStateModelBase.PlaceholderStateHolder holder, int position) {
      // The current state is compared with the state recorded when the model was added to the
      // controller, and the given message is reported if they differ.
      this.validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
   }

   @Override
   public void handlePostBind(PlaceholderStateModelBase.PlaceholderStateHolder holder, int position) {
      OnModelBoundListener<NoMoreFooterModel, PlaceholderStateModelBase.PlaceholderStateHolder> listener = this.boundListener;
      if (listener != null) {
         // The bound listener runs before the second check, so a listener that changes the model
         // is caught by the validation that follows.
         listener.onModelBound(this, holder, position);
      }

      this.validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
   }

   @Override
   public void addTo(EpoxyController controller) {
      // The model is added to the controller first, so addWithDebugValidation can record the state
      // that the pre- and post-bind checks compare against.
      super.addTo(controller);
      this.addWithDebugValidation(controller);
   }

   @Override
   @LayoutRes
   protected int getDefaultLayout() {
      // This layout is used unless setLayoutRes or layout sets another one.
      return R.layout.layout_pull_refresh_footer_no_more;
   }

   /**
    * The setters call super.id, not this.id. this.id would go back through the overrides into
    * these setters and recurse without end.
    */
   public NoMoreFooterModel setIdLong(long id) {
      super.id(id);
      return this;
   }

   public NoMoreFooterModel setIdString(@Nullable CharSequence key) {
      super.id(key);
      return this;
   }

   /**
    * Varargs keys are passed as they are to the base, including a null array.
    */
   public NoMoreFooterModel setIdStringAndParts(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
      super.id(key, otherKeys);
      return this;
   }

   public NoMoreFooterModel setIdStringAndLong(@Nullable CharSequence key, long id) {
      super.id(key, id);
      return this;
   }

   public NoMoreFooterModel setLayoutRes(@LayoutRes int layoutRes) {
      super.layout(layoutRes);
      return this;
   }

   public NoMoreFooterModel setSpanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback callback) {
      super.spanSizeOverride(callback);
      return this;
   }

   /**
    * Visibility is kept by the base class. Like the other setters, this one returns the concrete
    * type so chains keep access to the typed setters.
    */
   public NoMoreFooterModel setShown(boolean show) {
      super.show(show);
      return this;
   }
}
