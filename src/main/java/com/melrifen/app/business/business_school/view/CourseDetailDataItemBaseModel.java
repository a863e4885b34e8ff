/*
 * A base Epoxy model that binds one file entry into a single TextView. The file's name becomes the
 * text, its type code picks a left-hand icon, and the click listener is attached to the text. A
 * subclass fills fileInfo and clickListener through its setters. Both bind overloads route to
 * bindHolder, and both unbind overloads route to unbindHolder, which removes the listener.
 */
package com.melrifen.app.business.business_school.view;

import androidx.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.melrifen.app.R;
import com.melrifen.app.model.school.FileListsInfo;

public abstract class CourseDetailDataItemBaseModel extends EpoxyModelWithHolder {

    /**
     * The {@link FileListsInfo} that this model will display.
     */
    @Nullable
    FileListsInfo fileInfo;

    /**
     * 点击监听
     */
    View.OnClickListener clickListener;

    @Override
    public void unbind(Object holder) {
        unbindHolder((CourseDetailDataItemBaseModel.Holder) holder);
    }

    @Override
    public void bind(Object holder) {
        bindHolder((CourseDetailDataItemBaseModel.Holder) holder);
    }

    @Override
    public void unbind(EpoxyHolder holder) {
        unbindHolder((CourseDetailDataItemBaseModel.Holder) holder);
    }

    @Override
    public void bind(EpoxyHolder holder) {
        bindHolder((CourseDetailDataItemBaseModel.Holder) holder);
    }

    public void bindHolder(CourseDetailDataItemBaseModel.Holder holder) {
        // With no file, nothing is written, so the text, icon and listener stay as the view last
        // had them.
        if (fileInfo == null) {
            return;
        }

        holder.title.setText(fileInfo.getName());

        // Types 1 to 5 each set their own drawable on the left of the text; any other value leaves
        // the current drawables unchanged.
        switch (fileInfo.getType()) {
            case 1:
                holder.title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_course_data_doc, 0, 0, 0);
                break;
            case 2:
                holder.title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_course_data_execl, 0, 0, 0);
                break;
            case 3:
                holder.title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_course_data_ppt, 0, 0, 0);
                break;
            case 4:
                holder.title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_course_data_pdf, 0, 0, 0);
                break;
            case 5:
                holder.title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_course_data_image, 0, 0, 0);
                break;
        }

        holder.title.setOnClickListener(clickListener);
    }

    public void unbindHolder(CourseDetailDataItemBaseModel.Holder holder) {
        // Dropping the listener stops a recycled row from reacting to clicks meant for the old
        // item.
        holder.title.setOnClickListener(null);
    }

    public static class Holder extends EpoxyHolder {

        TextView title;

        @Override
        protected void bindView(View itemView) {
            // The item's root view is the TextView itself, so the layout root must be a TextView
            // or this cast fails.
            title = (TextView) itemView;
        }
    }

}
