/*
 * Plain RecyclerView adapter for a list of recommended courses, each drawn with the article row
 * layout. onCreateViewHolder inflates a row and looks up its views, and onBindViewHolder loads the
 * cover and sets the title and short title for the course at that position. Every row's result
 * view shares one click listener and carries its holder as tag. The holder records the course and
 * position it was last bound with, so the listener can tell which course was tapped.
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

public class RecommendAdapter extends BaseRecyclerAdapter {

    private DisplayImageOptions displayImageOptions;
    private LayoutInflater inflater;
    /**
     * Kept as passed in, so later changes to the caller's list show up in the item count; a null
     * list gives zero items.
     */
    private ArrayList<CollectCourse> courses;
    private View.OnClickListener clickListener;

    public RecommendAdapter(Context context, ArrayList<CollectCourse> courses, View.OnClickListener clickListener) {
        this.inflater = LayoutInflater.from(context);
        this.courses = courses;
        this.clickListener = clickListener;
    }

    @Override
    public int getAdapterItemCount() {
        return courses != null ? courses.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        // Holders made here skip bindViews, so all their view fields stay null and no click
        // listener is attached.
        return new ArticleViewHolder(view, false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = inflater.inflate(R.layout.item_school_home_article, parent, false);
        ArticleViewHolder holder = new ArticleViewHolder(view, true);
        // The root view also carries the holder, separately from the result view's tag set in
        // bindViews.
        view.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isItem) {
        CollectCourse course = null;
        try {
            // A null list or an index outside the list is caught and printed, and the row is left
            // as it was.
            course = courses.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (course == null) {
            return;
        }

        if (holder instanceof ArticleViewHolder) {
            ArticleViewHolder vh = (ArticleViewHolder) holder;
            ImageLoaderUtil.getInitializedLoader().displayImage(course.getCover(), vh.cover, displayImageOptions);
            // Saving the course and position lets the shared click listener, which reads the
            // holder from the view tag, tell which row was tapped.
            vh.course = course;
            vh.position = position;
            vh.title.setText(course.getTitle());
            vh.subtitle.setText(course.getShortTitle());
        }
    }

    public class ArticleViewHolder extends RecyclerView.ViewHolder {

        public ImageView cover;
        public ImageView pauseIcon;
        public TextView title;
        public TextView subtitle;
        public View resultView;
        public CollectCourse course;
        public int position;

        public ArticleViewHolder(View itemView, boolean isItem) {
            super(itemView);
            // Only item holders look up their child views and attach the click listener.
            if (isItem) {
                bindViews(this, itemView);
            }
        }

        private void bindViews(ArticleViewHolder vh, View view) {
            vh.resultView = view.findViewById(R.id.v_article_result);
            vh.cover = (ImageView) view.findViewById(R.id.iv_course_cover);
            vh.pauseIcon = (ImageView) view.findViewById(R.id.iv_pause);
            vh.title = (TextView) view.findViewById(R.id.tv_course_title);
            vh.subtitle = (TextView) view.findViewById(R.id.tv_des);
            // One listener serves every row; the tag set next is how it tells them apart.
            vh.resultView.setOnClickListener(clickListener);
            vh.resultView.setTag(vh);
        }
    }

}
