/*
 * Base Epoxy model for one school category tile. bind loads the category image into the holder's
 * ImageView with the given display options, shows or hides the new badge and attaches the click
 * listener; unbind detaches that listener again. The holder looks up both ImageViews once per item
 * view, and a subclass supplies the setters and the layout.
 */
package com.melrifen.app.business.business_school.view;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.model.school.SchoolCategoryData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public abstract class SchoolHomeItemBaseModel extends EpoxyModelWithHolder<SchoolHomeItemBaseModel.SchoolHomeItemHolder> {
    /**
     * Category shown in the tile; it may be null, in which case bind leaves the views as they are.
     */
    @Nullable
    SchoolCategoryData category;
    DisplayImageOptions imageOptions;
    View.OnClickListener clickListener;

    /**
     * Clears the image click listener that bind(holder) puts on.
     */
    public void unbind(SchoolHomeItemHolder holder) {
        holder.image.setOnClickListener(null);
    }

    @Override
    public void bind(SchoolHomeItemHolder holder) {
        // With no category nothing is touched, so the image, the badge and the listener keep
        // whatever the view already had.
        if (category == null) {
            return;
        }
        ImageLoaderUtil.getInitializedLoader().displayImage(category.getImg(), holder.image, imageOptions);
        // GONE rather than INVISIBLE, so the badge takes up no space when the category is not new.
        holder.newBadge.setVisibility(category.isNew() ? View.VISIBLE : View.GONE);
        holder.image.setOnClickListener(clickListener);
    }

    public static class SchoolHomeItemHolder extends com.airbnb.epoxy.EpoxyHolder {
        ImageView image;
        ImageView newBadge;

        @Override
        protected void bindView(View itemView) {
            // Both ids must exist in the item layout, and the casts assume both views are
            // ImageViews.
            image = (ImageView) itemView.findViewById(R.id.iv_school);
            newBadge = (ImageView) itemView.findViewById(R.id.iv_school_new);
        }
    }
}
