/*
 * A base Epoxy model for the "no network" row. Binding attaches retryListener to the retry view
 * that the holder finds, unbinding detaches it, and the row asks for every column of the grid.
 */
package com.melrifen.app.common.paging.footer;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.melrifen.app.R;
import com.melrifen.app.common.view.BaseViewHolder;

public abstract class NoNetBaseModel extends EpoxyModelWithHolder<NoNetBaseModel.Holder> {
   View.OnClickListener retryListener;

   public void unbind(@NonNull NoNetBaseModel.Holder holder) {
      // Clearing the listener on unbind stops a recycled view from calling this model's retry
      // listener.
      holder.retryButton.setOnClickListener(null);
   }

   @Override
   public void bind(@NonNull NoNetBaseModel.Holder holder) {
      holder.retryButton.setOnClickListener(this.retryListener);
   }

   // 占满整行
   @Override
   public int getSpanSize(int totalSpanCount, int position, int itemCount) {
      return totalSpanCount;
   }

   public static class Holder extends BaseViewHolder {
      TextView retryButton;

      @Override
      protected void bindView(@NonNull View view) {
         super.bindView(view);
         this.retryButton = view.findViewById(R.id.default_data_load_no_net_refresh);
      }
   }
}
