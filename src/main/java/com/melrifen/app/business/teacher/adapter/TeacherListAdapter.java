/*
 * Shows teachers as fixed-width RecyclerView items with avatar, nickname and a selection overlay,
 * allowing at most one selected teacher at a time through the adapter's own methods.
 * onCreateViewHolder sizes each item, attaches the shared click listener and stores the holder in
 * the view's tag so the listener can find it. selectTeacher flips selection flags and notifies the
 * affected rows with a payload, so the payload-aware bind updates only the overlays.
 * getSelectedTeacherId reads the flags back to report the current choice.
 */
package com.melrifen.app.business.teacher.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.melrifen.app.model.teacher.TeacherItem;
import com.melrifen.base.ui.CircleImageView;
import com.melrifen.base.util.AndroidUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class TeacherListAdapter extends RecyclerView.Adapter<TeacherListAdapter.TeacherViewHolder> {

    private View.OnClickListener itemClickListener;
    private List<TeacherItem> teachers;
    private final int itemWidth;
    private final LayoutInflater inflater;
    private final DisplayImageOptions imageOptions;

    public TeacherListAdapter(Context context, List<TeacherItem> list, int itemWidth, View.OnClickListener itemClickListener) {
        this.teachers = list;
        this.inflater = LayoutInflater.from(context);
        this.itemWidth = itemWidth;
        this.itemClickListener = itemClickListener;
        // Loading options are built once and reused for every avatar, with the gray half-cornered
        // shape as the image resource.
        this.imageOptions = ImageLoaderHelper.getOptions(R.drawable.shape_teacher_gray_bg_half_corners, true);
    }

    @NonNull
    @Override
    public TeacherViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TeacherViewHolder viewHolder = new TeacherViewHolder(inflater.inflate(R.layout.item_teacher, parent, false), itemWidth);
        viewHolder.itemView.setOnClickListener(itemClickListener);
        // The tag lets a click listener get from the clicked view to its holder and the holder's
        // bound item.
        viewHolder.itemView.setTag(viewHolder);
        return viewHolder;
    }

    /**
     * All binding happens in this overload, so the two-argument overload below is left empty.
     */
    @Override
    public void onBindViewHolder(@NonNull TeacherViewHolder holder, int position, @NonNull List<Object> payloads) {
        TeacherItem teacher;
        // If the position is out of range, the item becomes null and the row is hidden rather than
        // crashing.
        try {
            teacher = teachers.get(position);
        } catch (Exception e) {
            e.printStackTrace();
            teacher = null;
        }
        holder.item = teacher;
        if (teacher == null) {
            holder.itemView.setVisibility(View.GONE);
            return;
        }
        holder.itemView.setVisibility(View.VISIBLE);
        // A non-empty payload comes from selectTeacher's notifyItemChanged(position, item), so
        // only the overlays change and the avatar is not reloaded.
        if (payloads != null && !payloads.isEmpty()) {
            if (teacher.isSelect()) {
                holder.coverView.setVisibility(View.VISIBLE);
                holder.selectView.setVisibility(View.VISIBLE);
            } else {
                holder.coverView.setVisibility(View.GONE);
                holder.selectView.setVisibility(View.GONE);
            }
        } else {
            ImageLoaderHelper.getInstance().displayImage(teacher.getAvatar(), holder.avatarView, imageOptions);
            holder.nameView.setText(teacher.getNickname());

            if (teacher.isSelect()) {
                holder.coverView.setVisibility(View.VISIBLE);
                holder.selectView.setVisibility(View.VISIBLE);
            } else {
                holder.coverView.setVisibility(View.GONE);
                holder.selectView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull TeacherViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // With a null list the adapter reports zero rows.
        return teachers == null ? 0 : teachers.size();
    }

    /**
     * The constructor keeps the caller's list itself, so clear and addAll here change that same
     * list object in place.
     */
    public void setTeachers(List<TeacherItem> list) {
        if (teachers == null) {
            teachers = new ArrayList<>();
        }
        // Clearing the list it was given would empty the source before addAll, so only a refresh
        // is done.
        if (list == teachers) {
            notifyDataSetChanged();
            return;
        }
        teachers.clear();
        if (list != null && !list.isEmpty()) {
            teachers.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Toggles the given teacher and clears every other selected flag. Example: row 0 is selected
     * and row 3 is passed unselected, so row 0 is cleared, row 3 becomes selected and both are
     * redrawn. Passing the already-selected row 2 clears it and leaves nothing selected.
     */
    public synchronized void selectTeacher(TeacherItem teacher) {
        if (teacher == null) {
            return;
        }

        if (teachers == null || teachers.isEmpty()) {
            return;
        }

        // Read before the loop, because the loop clears the flag when this teacher is the selected
        // one.
        boolean select = teacher.isSelect();
        int preTeacherPosition = -1;
        int teacherPosition = -1;
        TeacherItem preTeacher = null;
        int size = teachers.size();
        for (int i = 0; i < size; i++) {
            TeacherItem temp = teachers.get(i);
            if (temp == null) {
                continue;
            }

            // Rows are matched by id, not by object identity.
            if (AndroidUtils.isStringEqual(temp.gettId(), teacher.gettId())) {
                teacherPosition = i;
            }

            if (temp.isSelect()) {
                preTeacherPosition = i;
                preTeacher = temp;
                temp.setSelect(false);
            }
        }
        teacher.setSelect(!select);
        if (teacherPosition != -1) {
            notifyItemChanged(teacherPosition, teacher);
        }
        if (preTeacherPosition != -1) {
            notifyItemChanged(preTeacherPosition, preTeacher);
        }
    }

    /**
     * Returns the id of the first selected teacher, or an empty string when the list is empty or
     * nothing is selected.
     */
    public String getSelectedTeacherId() {
        if (teachers == null || teachers.isEmpty()) {
            return "";
        }
        int size = teachers.size();
        for (int i = 0; i < size; i++) {
            TeacherItem temp = teachers.get(i);
            if (temp == null) {
                continue;
            }
            if (temp.isSelect()) {
                return temp.gettId();
            }
        }
        return "";
    }

    public static class TeacherViewHolder extends RecyclerView.ViewHolder {
        public TeacherItem item;
        public TextView nameView;
        public CircleImageView avatarView;
        public ImageView coverView;
        public ImageView selectView;

        public TeacherViewHolder(View v, int itemWidth) {
            super(v);
            // Layout params are present because onCreateViewHolder inflates with the parent, so
            // the width can be set directly.
            ViewGroup.LayoutParams params = v.getLayoutParams();
            params.width = itemWidth;

            avatarView = (CircleImageView) v.findViewById(R.id.iv_user_image);
            nameView = (TextView) v.findViewById(R.id.tv_user_name);
            coverView = (ImageView) v.findViewById(R.id.iv_cover);
            selectView = (ImageView) v.findViewById(R.id.iv_select);
        }
    }
}
