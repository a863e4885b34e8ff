/*
 * Feeds a pull-to-refresh RecyclerView with a list of courses, showing each one as either a video
 * row or an article row depending on the course's type code. getAdapterItemViewType reads that
 * code, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it from the
 * course at that position. Every row shares the one click listener given to the constructor, and
 * each row's clickable view carries its holder as a tag so the listener can find the bound course.
 * setCourses replaces the held list and appendCourses extends it, and both refresh the whole list.
 */
package com.melrifen.app.business.business_school.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrifen.app.JXSGApplication;
import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.melrifen.app.model.school.CourseListsInfo;
import com.melrifen.app.prefs.AppDataPrefs;
import com.melrifen.app.user.UserSession;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class CourseListAdapter extends com.andview.refreshview.recyclerview.BaseRecyclerAdapter {

    /**
     * Stored as passed in and not copied, so setCourses and appendCourses change the caller's list
     * object; it may be null until one of them creates a list.
     */
    private List<CourseListsInfo> courses;
    private final Context context;
    private final DisplayImageOptions imageOptions;
    private final View.OnClickListener itemClickListener;

    public CourseListAdapter(List<CourseListsInfo> courses, Context context, View.OnClickListener listener) {
        this.courses = courses;
        this.context = context;
        itemClickListener = listener;
        imageOptions = ImageLoaderHelper.createImageOptions(R.drawable.icon_default_image_small);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        // The holder is built with findView false, so all of its view fields stay null.
        return new CourseVideoViewHolder(view, false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType, boolean normal) {
        // item
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Type 2 gives a video row and type 1 an article row; any other type leaves viewHolder
        // null.
        switch (viewType){
            case 2 :
                View view = inflater.inflate(R.layout.item_school_home_video, parent, false);
                viewHolder = new CourseVideoViewHolder(view, true);
                // Puts the holder in the row view's tag so it can be read back from the view.
                view.setTag(viewHolder);
                break;
            case 1 :
                view = inflater.inflate(R.layout.item_school_home_article, parent, false);
                viewHolder = new CourseArticleViewHolder(view, true);
                view.setTag(viewHolder);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, boolean normal) {
        CourseListsInfo course = null;
        // A position outside the list throws here, is caught and logged, and leaves course null,
        // so nothing is bound.
        try {
            course = courses.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (course == null){
            return;
        }

        if(viewHolder instanceof CourseVideoViewHolder){
            CourseVideoViewHolder videoViewHolder = (CourseVideoViewHolder) viewHolder;
            // Stored on the holder so the click listener can read the course from the tag on the
            // clicked view.
            videoViewHolder.course = course;
            ImageLoaderHelper.getImageLoader().displayImage(
                    course.getCover(),
                    videoViewHolder.coverView,
                    imageOptions);
            videoViewHolder.titleView.setText(course.getTitle());
            videoViewHolder.sourceView.setText(course.getCourseSource());
            videoViewHolder.likeCountView.setText(course.getLikeNum());
            videoViewHolder.likeCountView.setSelected(course.isLike());
            // Hides the divider only on the final row, for example position 4 of 5 items.
            videoViewHolder.dividerView.setVisibility(position == courses.size() -1 ? View.GONE : View.VISIBLE);
        }else if (viewHolder instanceof CourseArticleViewHolder){
            CourseArticleViewHolder articleViewHolder = (CourseArticleViewHolder) viewHolder;
            articleViewHolder.course = course;
            // Builds the per-user click key as userId_type_id, for example "7_1_42".
            String str = UserSession.getInstance().getUserId() + "_" + course.getType()+ "_" + course.getId();
            articleViewHolder.position = position;
            // Rows not yet recorded as clicked use gray3 and gray4 for title and source; clicked
            // rows use col_ababab for both.
            if (!AppDataPrefs.isBusinessSchoolFragmentClicked(JXSGApplication.getApplication(), str)) {
                //未点击时
                articleViewHolder.titleView.setTextColor(JXSGApplication.getAppResources().getColor(R.color.gray3));
                articleViewHolder.sourceView.setTextColor(JXSGApplication.getAppResources().getColor(R.color.gray4));
            } else {
                articleViewHolder.titleView.setTextColor(JXSGApplication.getAppResources().getColor(R.color.col_ababab));
                articleViewHolder.sourceView.setTextColor(JXSGApplication.getAppResources().getColor(R.color.col_ababab));
            }
            ImageLoaderHelper.getImageLoader().displayImage(
                    course.getCover(),
                    articleViewHolder.coverView,
                    imageOptions);
            articleViewHolder.titleView.setText(course.getTitle());
            // Article rows show the short title where video rows show the course source.
            articleViewHolder.sourceView.setText(course.getShortTitle());
            articleViewHolder.dividerView.setVisibility(position == courses.size() -1 ? View.GONE : View.VISIBLE);
        }

    }

    @Override
    public int getAdapterItemCount() {
        // A null list counts as zero rows.
        return courses == null ? 0 : courses.size();
    }

    @Override
    public int getAdapterItemViewType(int position) {
        CourseListsInfo course = null;
        // An out-of-range position is caught here and falls back to the base class's view type.
        try {
            course = courses.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (course != null){
            return course.getType();
        }
        return super.getAdapterItemViewType(position);
    }

    /**
     * Returns 1 for a null or empty list. Otherwise it is total / pageSize plus 2 when there is a
     * remainder, or plus 1 when there is none: 25 items with pageSize 10 gives 2 + 2 = 4, and 20
     * items gives 2 + 1 = 3. A pageSize of 0 throws ArithmeticException.
     */
    public int getPageCount(int pageSize) {
        if (courses == null || courses.size() < 1) {
            return 1;
        }
        int total = courses.size();

        int reminder = total % pageSize;
        int pageCount;
        if (reminder > 0) {
            pageCount = total /pageSize + 2;
        } else {
            pageCount = total / pageSize + 1;
        }

        return pageCount;
    }

    public void setCourses(List<CourseListsInfo> courses) {
        if (this.courses == null) {
            this.courses = new ArrayList<>();
        }
        // Clears before copying, so a null or empty argument leaves the adapter with no rows.
        this.courses.clear();
        if (courses != null && courses.size() > 0) {
            this.courses.addAll(courses);
        }
        notifyDataSetChanged();
    }

    public void appendCourses(List<CourseListsInfo> courses) {
        if (this.courses == null) {
            this.courses = new ArrayList<>();
        }
        if (courses != null && courses.size() > 0) {
            // New items go after the existing ones, but the whole list is refreshed rather than
            // only the inserted range.
            this.courses.addAll(courses);
        }
        notifyDataSetChanged();
    }

    /**
     * Holds the views of a video row; they are looked up only when findView is true.
     */
    public class CourseVideoViewHolder extends RecyclerView.ViewHolder{
        public ImageView coverView;
        public TextView titleView;
        public TextView sourceView;
        public TextView likeCountView;
        public View dividerView;
        public CourseListsInfo course;

        public CourseVideoViewHolder(View itemView, boolean findView) {
            super(itemView);
            if (findView){
                coverView = (ImageView) itemView.findViewById(R.id.iv_cover);
                titleView = (TextView) itemView.findViewById(R.id.tv_title);
                sourceView = (TextView) itemView.findViewById(R.id.tv_source);
                likeCountView = (TextView) itemView.findViewById(R.id.tv_like_count);
                dividerView = itemView.findViewById(R.id.v_line);
                // The shared click listener goes on the v_video_result view, not on the row root,
                // and that view's tag is this holder.
                itemView.findViewById(R.id.v_video_result).setOnClickListener(itemClickListener);
                itemView.findViewById(R.id.v_video_result).setTag(this);
            }
        }
    }

    public class CourseArticleViewHolder extends RecyclerView.ViewHolder{
        public ImageView coverView;
        public TextView titleView;
        public TextView sourceView;
        public View dividerView;
        public CourseListsInfo course;
        /**
         * The adapter position at the last bind, kept for click handling.
         */
        public int position;

        public CourseArticleViewHolder(View itemView, boolean findView) {
            super(itemView);
            if (findView){
                coverView = (ImageView) itemView.findViewById(R.id.iv_course_cover);
                titleView = (TextView) itemView.findViewById(R.id.tv_course_title);
                sourceView = (TextView) itemView.findViewById(R.id.tv_des);
                dividerView = itemView.findViewById(R.id.v_line);
                // The shared click listener is attached to v_article_result, and that view's tag
                // is set to this holder.
                itemView.findViewById(R.id.v_article_result).setOnClickListener(itemClickListener);
                itemView.findViewById(R.id.v_article_result).setTag(this);
            }
        }
    }


}
