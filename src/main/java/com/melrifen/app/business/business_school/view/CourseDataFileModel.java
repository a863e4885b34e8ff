/*
 * Binds one course data file to a TextView row in an Epoxy list. The row shows the file name with
 * a left icon chosen by file type, and taps go to clickListener. The holder treats the whole item
 * view as the TextView, and unbind removes the click listener again.
 */
package com.melrifen.app.business.business_school.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.melrifen.app.R;
import com.melrifen.app.model.school.FileListsInfo;

/**
 * 显示课程资料文件信息的Model，按文件类型显示图标
 */
public abstract class CourseDataFileModel extends EpoxyModelWithHolder<CourseDataFileModel.FileViewHolder> {
    /**
     * When null, bind returns at once and sets no text, icon or listener on the row.
     */
    @Nullable
    FileListsInfo fileInfo;

    View.OnClickListener clickListener;

    @Override
    public void bind(FileViewHolder holder) {
        if (fileInfo == null) {
            return;
        }

        holder.titleView.setText(fileInfo.getName());

        // Types 1 to 5 each pick a left drawable. For example, type 4 shows the pdf icon. Any
        // other value skips the call and leaves the current compound drawables as they are.
        switch (fileInfo.getType()) {
            case 1:
                holder.titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_course_data_doc, 0, 0, 0);
                break;

            case 2:
                holder.titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_course_data_execl, 0, 0, 0);
                break;

            case 3:
                holder.titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_course_data_ppt, 0, 0, 0);
                break;

            case 4:
                holder.titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_course_data_pdf, 0, 0, 0);
                break;

            case 5:
                holder.titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_course_data_image, 0, 0, 0);
                break;

            default:
                break;
        }
        holder.titleView.setOnClickListener(clickListener);
    }

    @Override
    public void unbind(FileViewHolder holder) {
        // Clearing here stops a recycled row from running the previous item's click handler.
        holder.titleView.setOnClickListener(null);
    }

    public static class FileViewHolder extends EpoxyHolder {
        TextView titleView;

        @Override
        protected void bindView(View itemView) {
            // The cast requires the item layout's root view to be a TextView. Any other root
            // throws ClassCastException at bind time.
            this.titleView = (TextView) itemView;
        }
    }
}
