/*
 * Binds collected courses to rows of the school article item layout in a refreshable RecyclerView
 * list. onCreateViewHolder inflates a row, attaches the caller's click and long-click listeners to
 * its result view and tags that view with its holder. onBindViewHolder fills in the cover, title
 * and short title and records the bound course and position on the holder. A click handler can
 * then read the tag to learn which course was touched.
 */
package com.melrifen.app.business.my_collect.adapter;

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
import com.melrifen.app.model.my_collect.CollectCourse;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class CourseAdapter extends BaseRecyclerAdapter {
    private DisplayImageOptions imageOptions;
    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;
    private LayoutInflater inflater;
    /**
     * Held by reference, so later edits to the caller's list change what gets bound; a null list
     * counts as zero items.
     */
    private ArrayList<CollectCourse> courses;

    public CourseAdapter(Context context, ArrayList<CollectCourse> courses, View.OnClickListener clickListener,
                         View.OnLongClickListener longClickListener) {
        this.inflater = LayoutInflater.from(context);
        this.courses = courses;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
    }

    /**
     * The header holder is built with bindViews false, so none of its view fields are looked up
     * and all of them stay null.
     */
    @Override
    public RecyclerView.ViewHolder getViewHolder(View headerView) {
        return new ArticleViewHolder(headerView, false);
    }

    @Override
    public int getAdapterItemCount() {
        return courses != null ? courses.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup contentView, int viewType, boolean isItem) {
        View view = inflater.inflate(R.layout.item_school_home_article, contentView, false);
        ArticleViewHolder viewHolder = new ArticleViewHolder(view, true);
        viewHolder.resultView.setOnClickListener(clickListener);
        viewHolder.resultView.setOnLongClickListener(longClickListener);
        // The holder is stored as the tag because the shared listeners receive only the view, and
        // they need the holder's course and position.
        viewHolder.resultView.setTag(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isItem) {
        CollectCourse course = null;
        // A null list or an out-of-range position throws here; the exception is printed and the
        // row is left unchanged instead of crashing.
        try {
            course = courses.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (course == null) {
            return;
        }
        if (holder instanceof ArticleViewHolder) {
            ArticleViewHolder viewHolder = (ArticleViewHolder) holder;
            // 显示封面
            ImageLoaderUtil.getInitializedLoader().displayImage(course.getCover(), viewHolder.coverView, imageOptions);
            // Holders are reused across positions, so the course and position are refreshed on
            // every bind to keep tag readers in step with what is shown.
            viewHolder.course = course;
            viewHolder.position = position;
            viewHolder.titleView.setText(course.getTitle());
            viewHolder.shortTitleView.setText(course.getShortTitle());
        }
    }

    public class ArticleViewHolder extends RecyclerView.ViewHolder {
        public ImageView coverView;
        public ImageView pauseView;
        public TextView titleView, shortTitleView;
        public View resultView;
        public CollectCourse course;
        public int position;

        /**
         * bindViews chooses whether the row's child views are looked up; false leaves every view
         * field null.
         */
        public ArticleViewHolder(View itemView, boolean bindViews) {
            super(itemView);
            if (bindViews) {
                bindViews(this, itemView);
            }
        }

        private void bindViews(ArticleViewHolder holder, View view) {
            holder.resultView = view.findViewById(R.id.v_article_result);
            holder.coverView = (ImageView) view.findViewById(R.id.iv_course_cover);
            holder.pauseView = (ImageView) view.findViewById(R.id.iv_pause);
            holder.titleView = (TextView) view.findViewById(R.id.tv_course_title);
            holder.shortTitleView = (TextView) view.findViewById(R.id.tv_des);
        }
    }
}
