/*
 * An abstract Epoxy model that shows one optional string in a single TextView. Its nested holder
 * looks up the tv_text view once, in bindView. bind then copies the model's text field into that
 * view. getSpanSize makes the row fill the whole grid width.
 */
package com.melrifen.app.business.supergroupbuy.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyHolder;
import com.melrifen.app.R;

public abstract class SuperGroupBuyEmptyTipTextModel extends com.melrifen.app.common.view.BaseHolderModel<SuperGroupBuyEmptyTipTextModel.EmptyTipHolder> {
    @Nullable
    String text;
    public SuperGroupBuyEmptyTipTextModel() {
        super();
    }

   @Override
   public void bind(@NonNull final EmptyTipHolder holder) {
       // This depends on bindView having already filled textView. A null text is passed straight
       // to setText.
       holder.textView.setText(text);
   }

   @Override
   public int getSpanSize(final int totalSpanCount, final int position, final int itemCount) {
       // Returning the full span count makes the tip take a whole row. For example, with 2 spans
       // it gets width 2.
       return totalSpanCount;
   }

   public static class EmptyTipHolder extends EpoxyHolder {
       private TextView textView;

       public EmptyTipHolder() {
       }

       @Override
       protected void bindView(@NonNull final View itemView) {
           textView = (TextView)itemView.findViewById(R.id.tv_text);
       }
   }
}
