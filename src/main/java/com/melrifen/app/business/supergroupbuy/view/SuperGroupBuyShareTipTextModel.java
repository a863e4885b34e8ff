/*
 * An abstract Epoxy model that puts one optional string into a TextView for the share-tip row. Its
 * nested holder finds tv_text once, in bindView, and bind then sets the model's text on it. The
 * row always spans every grid column.
 */
package com.melrifen.app.business.supergroupbuy.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyHolder;
import com.melrifen.app.R;

public abstract class SuperGroupBuyShareTipTextModel extends com.melrifen.app.common.view.BaseHolderModel<SuperGroupBuyShareTipTextModel.ShareTipHolder> {
    @Nullable
    String text;
    public SuperGroupBuyShareTipTextModel() {
        super();
    }

   @Override
   public void bind(@NonNull final ShareTipHolder holder) {
       // This needs bindView to have run first. A null text goes to setText unchanged.
       holder.textView.setText(text);
   }

   @Override
   public int getSpanSize(final int totalSpanCount, final int position, final int itemCount) {
       // The full span count is returned. For example, with 4 spans the tip fills all 4.
       return totalSpanCount;
   }

   public static class ShareTipHolder extends EpoxyHolder {
       private TextView textView;

       public ShareTipHolder() {
       }

       @Override
       protected void bindView(@NonNull final View itemView) {
           textView = (TextView)itemView.findViewById(R.id.tv_text);
       }
   }
}
