/*
 * Builds the Epoxy list for a user's collected courses from four inputs: the collected courses,
 * the state of the last next-page load, whether more pages remain, and recommended courses. Each
 * collected course becomes a clickable item model, and an empty-state model stands in when there
 * are none. Once no pages remain and recommendations exist, a title, the recommended items and a
 * bottom model follow; otherwise a load-more footer is added. Paging is driven by binding:
 * collected items report their position through onModelBound, which asks the LoadController from
 * setListing for the next page. Clicks go to the optional listener with the course id.
 */
package com.melrifen.app.business.my_collect.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.Typed4EpoxyController;
import com.airbnb.epoxy.WrappedEpoxyModelClickListener;
import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.paging.footer.LoadMoreModel;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.state.CommandState;
import com.melrifen.app.state.Status;
import com.melrifen.app.loader.LoadController;
import com.melrifen.app.model.my_collect.CollectCourse;
import com.melrifen.base.util.CollectionUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class CourseCollectAdapter extends Typed4EpoxyController<List<CollectCourse>, CommandState, Boolean, List<CollectCourse>>
        implements OnModelBoundListener<ArticleCollectItemModel, ArticleCollectBaseModel.ArticleCollectHolder> {
    /**
     * How many positions before the last collected item binding starts loading the next page; see
     * onModelBound.
     */
    private static final int PREFETCH_DISTANCE = 5;
    /**
     * The wrapper recovers the bound model and its position from the clicked view, so one listener
     * instance serves every collected row.
     */
    private final View.OnClickListener onClickCollectCourse = new WrappedEpoxyModelClickListener<>(
            (ArticleCollectItemModel model, ArticleCollectBaseModel.ArticleCollectHolder parentHolder, View clickedView, int position) -> {
                onCollectCourseClicked(clickedView.getContext(), model);
            });
    private final View.OnLongClickListener onLongClickCollectCourse = new WrappedEpoxyModelClickListener<>(
            (ArticleCollectItemModel item, ArticleCollectBaseModel.ArticleCollectHolder holder, View view, int position) -> {
                return onCollectCourseLongClicked(view.getContext(), item);
            });
    private final View.OnClickListener onClickRecommendCourse = new WrappedEpoxyModelClickListener<>(
            (ArticleCollectItemModel model, ArticleCollectBaseModel.ArticleCollectHolder parentHolder, View clickedView, int position) -> {
                onRecommendCourseClicked(clickedView.getContext(), model);
            });
    /**
     * May be null; each callback then does nothing, and long clicks report that they were not
     * handled.
     */
    @Nullable
    final CourseCollectListener listener;
    @NonNull
    private DisplayImageOptions imageOptions = ImageLoaderUtil.createRgb565Options(R.drawable.icon_default_image_big);
    @Nullable
    private LoadController listing;
    /**
     * The helper replaces these four with fresh fixed-id instances before each build, which is why
     * they are package-visible; they must be configured and added here, never reassigned.
     */
    GoodsRecommendTitleModel recommendTitleModel;
    GoodsRecommendBottomModel recommendBottomModel;
    LoadMoreModel loadMoreModel;
    GoodsCollectEmptyModel emptyModel;
    /**
     * Adapter position of the last collected course after the latest build, compared with bound
     * positions to decide when to prefetch.
     */
    private int lastItemPosition;

    public interface CourseCollectListener {
        void onCollectCourseClicked(@Nullable String courseId);

        boolean onCollectCourseLongClicked(@Nullable String courseId);

        void onRecommendCourseClicked(@Nullable String courseId);

        void onRecommendBottomClicked();
    }

    public CourseCollectAdapter(@Nullable CourseCollectListener listener) {
        this.listener = listener;
    }

    void onCollectCourseClicked(@NonNull Context context, @NonNull ArticleCollectItemModel model) {
        if (listener != null) {
            listener.onCollectCourseClicked(model.courseId);
        }
    }

    boolean onCollectCourseLongClicked(@NonNull Context context, @NonNull ArticleCollectItemModel model) {
        if (listener != null) {
            // The listener's return value tells the view whether the long click was consumed.
            return listener.onCollectCourseLongClicked(model.courseId);
        } else {
            return false;
        }
    }

    void onLoadMore() {
        if (listing != null) {
            listing.loadNextPage();
        }
    }

    void onRecommendBottomClick() {
        if (listener != null) {
            listener.onRecommendBottomClicked();
        }
    }

    void onRecommendCourseClicked(@NonNull Context context, @NonNull ArticleCollectItemModel model) {
        if (listener != null) {
            listener.onRecommendCourseClicked(model.courseId);
        }
    }

    void onRetryLoadMore() {
        if (listing != null) {
            listing.retryNextPage();
        }
    }

    public void setListing(@Nullable LoadController listing) {
        this.listing = listing;
    }

    @Override
    protected void buildModels(@Nullable List<CollectCourse> courses, @Nullable CommandState loadMoreState, @Nullable Boolean hasMore, @Nullable List<CollectCourse> myRecommendCourses) {
        boolean isListEmpty = CollectionUtil.isEmpty(courses);
        if (!isListEmpty) {
            for (CollectCourse course : courses) {
                if (course == null) {
                    continue;
                }

                ArticleCollectItemModel model = new ArticleCollectItemModel();
                // The "collect" prefix keeps this id apart from the same course in the
                // recommendations, which use "recommend", so each model's id stays unique.
                model.id("collect", course.getId());
                model.setCourseId(course.getId());
                model.setCourseTitle(course.getTitle());
                model.setCourseCover(course.getCover());
                model.setCourseSubtitle(course.getShortTitle());
                model.setImageOptions(imageOptions);
                model.setOnClickListener(onClickCollectCourse);
                model.setOnLongClickListener(onLongClickCollectCourse);
                // Only collected items get the bound listener, so binding a recommendation never
                // triggers a page load.
                model.setBoundListener(this);
                model.addTo(this);
            }
            // At this point only collected items have been added, so 20 non-null courses give 19.
            lastItemPosition = getModelCountBuiltSoFar() - 1;
        } else {
            // The empty model is told whether recommendations exist to go with it.
            emptyModel.setHasRecommendData(!CollectionUtil.isEmpty(myRecommendCourses));
            emptyModel.setTextRes(R.string.collect_article_empty);
            emptyModel.addTo(this);
        }

        // A null hasMore counts as no more pages; recommendations appear only after the last page,
        // so they never sit between pages of collected items.
        if (!Boolean.TRUE.equals(hasMore) && !CollectionUtil.isEmpty(myRecommendCourses)) {
            if (!CollectionUtil.isEmpty(myRecommendCourses)) {
                recommendTitleModel.title(ResourceUtil.getStringRes(R.string.home_tip11));
                recommendTitleModel.addTo(this);

                for (CollectCourse course : myRecommendCourses) {
                    if (course == null) {
                        continue;
                    }

                    ArticleCollectItemModel model = new ArticleCollectItemModel();
                    model.id("recommend", course.getId());
                    model.setCourseId(course.getId());
                    model.setCourseTitle(course.getTitle());
                    model.setCourseCover(course.getCover());
                    model.setCourseSubtitle(course.getShortTitle());
                    model.setImageOptions(imageOptions);
                    model.setOnClickListener(onClickRecommendCourse);
                    model.addTo(this);
                }

                recommendBottomModel.onClickListener(v -> onRecommendBottomClick());
                recommendBottomModel.addTo(this);
            }
        } else {
            // Reached while more pages remain or when there are no recommendations; a null load
            // state counts as neither failed nor running.
            loadMoreModel.setHasMore(Boolean.TRUE.equals(hasMore));
            loadMoreModel.setHasLoadFail(loadMoreState != null && loadMoreState.status.isError());
            loadMoreModel.setLoadingMore(loadMoreState != null && loadMoreState.status == Status.RUNNING);
            loadMoreModel.setOnLoadMore(view -> onLoadMore());
            loadMoreModel.setOnRetry(view -> onRetryLoadMore());
            loadMoreModel.addTo(this);
        }
    }

    @Override
    public void onModelBound(ArticleCollectItemModel model, ArticleCollectBaseModel.ArticleCollectHolder holder, int position) {
        // Example: with 20 collected items lastItemPosition is 19, so binding position 15 (15 + 5
        // = 20 > 19) requests the next page, while position 14 (19 > 19 is false) does not.
        if (position + PREFETCH_DISTANCE > lastItemPosition) {
            onLoadMore();
        }
    }
}
