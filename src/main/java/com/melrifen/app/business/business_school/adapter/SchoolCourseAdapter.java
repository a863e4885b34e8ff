/*
 * Drives a RecyclerView through BaseRecyclerAdapter with business-school courses, where each
 * course's getType picks the row: 1 for the article layout, 2 for the video layout.
 * onBindViewHolder fills the matching holder from the course at that position, and article text
 * colours depend on whether a per-user key is marked clicked in AppDataPrefs. Each holder is
 * stored as the tag of its clickable area so the shared click listener can reach the course.
 * setCourses replaces the list, appendCourses adds to it, and getPageCount turns the current size
 * into a page number for a given page size.
 */
package com.melrifen.app.business.business_school.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.school.CourseListsInfo;
import com.melrifen.app.prefs.AppDataPrefs;
import com.melrifen.app.user.UserSession;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class SchoolCourseAdapter extends BaseRecyclerAdapter {
    /**
     * Built once and shared by every cover image load, with icon_default_image_small as its
     * default drawable.
     */
    private final DisplayImageOptions imageOptions;
    private View.OnClickListener itemClickListener;
    private List<CourseListsInfo> courses;

    public SchoolCourseAdapter(List<CourseListsInfo> courses, Context context, View.OnClickListener itemClickListener) {
        this.courses = courses;
        this.itemClickListener = itemClickListener;

        this.imageOptions = ImageLoaderUtil.createFadeInOptions(R.drawable.icon_default_image_small);
    }


    @Override
    public int getAdapterItemCount() {
        return courses == null ? 0 : courses.size();
    }

    /**
     * Returns 1 for a null or empty list; otherwise size / limit plus 1, plus one more when there
     * is a remainder. With limit 10, 20 courses give 3 and 25 give 4. limit must not be 0, or the
     * division throws ArithmeticException.
     */
    public int getPageCount(int limit) {
        if (courses == null || courses.size() < 1) {
            return 1;
        } else {
            int size = courses.size();
            return size % limit > 0 ? (size / limit + 2) : (size / limit + 1);
        }
    }

    @Override
    public int getAdapterItemViewType(int position) {
        CourseListsInfo model = null;
        try {
            // A null list or an out-of-range position is caught and falls back to
            // super.getAdapterItemViewType(position).
            model = courses.get(position);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // getType is returned as the view type unchanged, so only values 1 and 2 match a layout in
        // onCreateViewHolder.
        return (model != null) ? model.getType() : super.getAdapterItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {

        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder = null;

        // Only types 1 and 2 get a holder; any other type returns null.
        switch (viewType) {
            case 1: {
                View itemView = inflater.inflate(R.layout.item_school_home_article, parent, false);
                holder = new ArticleViewHolder(itemView, true);
                // The holder is kept as the item view's tag as well as on the click area set up in
                // its constructor.
                itemView.setTag(holder);
            } break;
            case 2: {
                View itemView = inflater.inflate(R.layout.item_school_home_video, parent, false);
                holder = new VideoViewHolder(itemView, true);
                itemView.setTag(holder);
           } break;
            default:
                break;
        }
        return holder;
    }

    public void setCourses(List<CourseListsInfo> courses) {
        // A null or empty argument leaves the adapter with an empty list.
        if (this.courses == null) {
            this.courses = new ArrayList<CourseListsInfo>();
        }

        this.courses.clear();
        if (courses != null && courses.size() > 0) {
            this.courses.addAll(courses);
        }

        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isItem) {
        CourseListsInfo model = null;
        try {
            model = courses.get(position);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Positions with no course, including those past the list end, are left unbound.
        if (model == null) {
            return;
        }

        if (holder instanceof VideoViewHolder) {
            VideoViewHolder h = (VideoViewHolder) holder;
            // Setting course on every bind lets the click listener, which gets the holder from the
            // tag, act on the course now shown.
            h.course = model;
            ImageLoaderUtil.getInitializedLoader().displayImage(model.getCover(), h.coverView, imageOptions);
            h.titleView.setText(model.getTitle());
            h.sourceView.setText(model.getCourseSource());
            h.likeCountView.setText(model.getLikeNum());
            h.likeCountView.setSelected(model.isLike());
            // The divider is hidden only on the last course, for example position 9 of 10.
            h.dividerView.setVisibility((position == courses.size() - 1) ? View.GONE : View.VISIBLE);

        } else if (holder instanceof ArticleViewHolder) {
            ArticleViewHolder h = (ArticleViewHolder) holder;
            h.course = model;
            // Scopes the clicked state per user, type and course: user 7, type 1 and course 42
            // give "7_1_42".
            String key = UserSession.getInstance().getUserId() + "_" + model.getType() + "_" + model.getId();
            h.position = position;
            // Not yet clicked uses gray3 and gray4; clicked uses col_ababab for both. Colours are
            // set on every bind so a reused holder does not keep the previous article's colours.
            if (!AppDataPrefs.isBusinessSchoolFragmentClicked(AppGlobal.getApplication(), key)) {
                h.titleView.setTextColor(AppGlobal.getResources().getColor(R.color.gray3));
                h.sourceView.setTextColor(AppGlobal.getResources().getColor(R.color.gray4));
            } else {
                h.titleView.setTextColor(AppGlobal.getResources().getColor(R.color.col_ababab));
                h.sourceView.setTextColor(AppGlobal.getResources().getColor(R.color.col_ababab));
            }

            ImageLoaderUtil.getInitializedLoader().displayImage(model.getCover(), h.coverView, imageOptions);
            h.titleView.setText(model.getTitle());
            h.sourceView.setText(model.getShortTitle());
            h.dividerView.setVisibility((position == courses.size() - 1) ? View.GONE : View.VISIBLE);

        }
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public CourseListsInfo course;
        public ImageView coverView;
        public TextView titleView;
        public TextView sourceView;
        public TextView likeCountView;
        public View dividerView;

        /**
         * With isAdapterItem false, no views are looked up and no listener is attached, so all
         * view fields stay null.
         */
        public VideoViewHolder(View itemView, boolean isAdapterItem) {
            super(itemView);

            if (isAdapterItem) {
                coverView = (ImageView) itemView.findViewById(R.id.iv_cover);
                titleView = (TextView) itemView.findViewById(R.id.tv_title);
                sourceView = (TextView) itemView.findViewById(R.id.tv_source);
                likeCountView = (TextView) itemView.findViewById(R.id.tv_like_count);
                dividerView = itemView.findViewById(R.id.v_line);
                // The clickable area gets the shared listener and carries this holder as its tag,
                // so the listener can read course from it.
                itemView.findViewById(R.id.v_video_result).setOnClickListener(itemClickListener);
                itemView.findViewById(R.id.v_video_result).setTag(this);
            }
        }
    }

    public class ArticleViewHolder extends RecyclerView.ViewHolder {
        public CourseListsInfo course;
        public int position;
        public ImageView coverView;
        public TextView titleView;
        public TextView sourceView;
        public View dividerView;

        public ArticleViewHolder(View itemView, boolean isAdapterItem) {
            super(itemView);

            if (isAdapterItem) {
                coverView = (ImageView) itemView.findViewById(R.id.iv_course_cover);
                titleView = (TextView) itemView.findViewById(R.id.tv_course_title);
                sourceView = (TextView) itemView.findViewById(R.id.tv_des);
                dividerView = itemView.findViewById(R.id.v_line);
                itemView.findViewById(R.id.v_article_result).setOnClickListener(itemClickListener);
                // Same tag scheme as VideoViewHolder; the listener gets an ArticleViewHolder with
                // course and position set by the last bind.
                itemView.findViewById(R.id.v_article_result).setTag(this);
            }
        }
    }

    /**
     * Unlike setCourses, keeps existing items and adds the new ones after them; the whole list is
     * refreshed even when nothing was added.
     */
    public void appendCourses(List<CourseListsInfo> list) {
        if (this.courses == null) {
            this.courses = new ArrayList<>();
        }

        if (list != null && list.size() > 0) {
            this.courses.addAll(list);
        }

        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View holder) {
        // Wraps the view in a VideoViewHolder built with isAdapterItem false, so none of its view
        // fields are set.
        return new VideoViewHolder(holder, false);
    }
}
