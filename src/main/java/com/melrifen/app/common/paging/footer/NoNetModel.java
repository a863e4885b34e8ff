/*
 * The concrete "no network" row model, built on NoNetBaseModel, with a default layout, a
 * setOnRetry setter and four optional listener fields. equals and hashCode compare the base state
 * plus only whether each listener and retryListener is null. Because of this, swapping one retry
 * listener for another does not make the row count as changed. setOnRetry calls onMutation before
 * it writes, and the bind hooks catch a model that was changed after it was added to a controller.
 */
package com.melrifen.app.common.paging.footer;

import androidx.annotation.NonNull;
import android.view.ViewParent;
import android.view.View;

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

public class NoNetModel extends NoNetBaseModel implements GeneratedModel<NoNetBaseModel.Holder> {
   private OnModelBoundListener<NoNetModel, NoNetBaseModel.Holder> boundListener;
   private OnModelUnboundListener<NoNetModel, NoNetBaseModel.Holder> unboundListener;
   private OnModelVisibilityStateChangedListener<NoNetModel, NoNetBaseModel.Holder> visibilityStateChangedListener;
   private OnModelVisibilityChangedListener<NoNetModel, NoNetBaseModel.Holder> visibilityChangedListener;

   @Override
   public void unbind(NoNetBaseModel.Holder holder) {
      // The base unbind clears the retry click listener before the unbound listener is told.
      super.unbind(holder);
      // The field is copied to a local so the null check and the call use the same reference.
      OnModelUnboundListener<NoNetModel, NoNetBaseModel.Holder> listener = this.unboundListener;
      if (listener != null) {
         listener.onModelUnbound(this, holder);
      }
   }

   @Override
   public boolean equals(Object object) {
      if (object == this) {
         return true;
      } else if (!(object instanceof NoNetModel)) {
         return false;
      } else if (!super.equals(object)) {
         return false;
      } else {
         NoNetModel other = (NoNetModel)object;
         // Listener fields, like retryListener below, are compared only by whether they are null.
         if ((this.boundListener == null) != (other.boundListener == null)) {
            return false;
         } else if ((this.unboundListener == null) != (other.unboundListener == null)) {
            return false;
         } else if ((this.visibilityStateChangedListener == null) != (other.visibilityStateChangedListener == null)) {
            return false;
         } else if ((this.visibilityChangedListener == null) != (other.visibilityChangedListener == null)) {
            return false;
         } else {
            // For example, two models whose retry listeners are different non-null lambdas compare
            // equal here.
            return (this.retryListener == null) != (other.retryListener == null) ? false : true;
         }
      }
   }

   @Override
   public int hashCode() {
      // Five terms follow equals. With a base hash of 0 and only retryListener set, the four
      // listener steps stay 0 and the last step gives 0*31+1 = 1.
      return ((((super.hashCode() * 31 + (this.boundListener != null ? 1 : 0)) * 31 + (this.unboundListener != null ? 1 : 0)) * 31 + (this.visibilityStateChangedListener != null ? 1 : 0)) * 31 + (this.visibilityChangedListener != null ? 1 : 0)) * 31 + (this.retryListener != null ? 1 : 0);
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      // retryListener is printed inside the braces, followed by the base model's description.
      builder.append("ListDataNoNetModel_{onRetry=");
      builder.append(this.retryListener);
      builder.append("}");
      builder.append(super.toString());
      return builder.toString();
   }

   @Override
   protected NoNetBaseModel.Holder createNewHolder(@NonNull ViewParent parent) {
      // The parent is not used. The holder finds the retry view in bindView once Epoxy supplies a
      // view.
      return new NoNetBaseModel.Holder();
   }

   @Override
   public EpoxyModel id(long id) {
      // All the id overloads go through typed setters that call super.id. The setters must not
      // call this.id, or the calls would loop.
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
   public void handlePreBind(EpoxyViewHolder viewHolder, NoNetBaseModel.Holder holder, int position) {
      // The current state is compared with the state recorded when the model was added to the
      // controller. The message names the phase if they differ.
      this.validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
   }

   @Override
   public void handlePostBind(NoNetBaseModel.Holder holder, int position) {
      OnModelBoundListener<NoNetModel, NoNetBaseModel.Holder> listener = this.boundListener;
      if (listener != null) {
         // The bound listener runs before the final check, so any change it makes to the model is
         // caught at the next line.
         listener.onModelBound(this, holder, position);
      }

      this.validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
   }

   @Override
   public void addTo(EpoxyController controller) {
      // The model is added first so that addWithDebugValidation records the state the bind checks
      // use.
      super.addTo(controller);
      this.addWithDebugValidation(controller);
   }

   @Override
   @LayoutRes
   protected int getDefaultLayout() {
      // This is the layout used unless setLayoutRes or layout overrides it.
      return R.layout.layout_default_epoxy_data_load_no_net;
   }

   public NoNetModel setOnRetry(View.OnClickListener onRetry) {
      // onMutation runs before the assignment, so Epoxy can reject a change to a model already
      // added to a controller before the field is written.
      this.onMutation();
      this.retryListener = onRetry;
      return this;
   }

   public NoNetModel setIdLong(long id) {
      // These setters call super, not the overridden id/layout/show methods, which would route
      // back into these setters.
      super.id(id);
      return this;
   }

   public NoNetModel setIdString(@Nullable CharSequence key) {
      super.id(key);
      return this;
   }

   public NoNetModel setIdStringAndParts(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
      super.id(key, otherKeys);
      return this;
   }

   public NoNetModel setIdStringAndLong(@Nullable CharSequence key, long id) {
      super.id(key, id);
      return this;
   }

   public NoNetModel setLayoutRes(@LayoutRes int layoutRes) {
      super.layout(layoutRes);
      return this;
   }

   public NoNetModel setSpanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback callback) {
      super.spanSizeOverride(callback);
      return this;
   }

   public NoNetModel setShown(boolean show) {
      // Returns the concrete type so chained calls can reach setOnRetry and the other typed
      // setters.
      super.show(show);
      return this;
   }
}
