/*
 * Builds the course detail page as an Epoxy list from one CourseDetailData: web content first,
 * then the collect/like bar, then optional previous/next page links, then, when files exist, a
 * header and one row per file. User actions come back through the collect/like, nav-link and
 * file-click callbacks and are passed on to the CourseDetailListener given at construction. The
 * toggle and navigation handlers read values from the models of the last build, so they depend on
 * buildModels having run. The three package-private model fields are assigned by
 * CourseDetailController_EpoxyHelper.resetAutoModels, each with a fixed negative id.
 */
package com.melrifen.app.business.business_school.adapter;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.TypedEpoxyController;
import com.melrifen.app.R;
import com.melrifen.app.business.business_school.view.CourseDataFileModel;
import com.melrifen.app.business.business_school.view.CourseDetailCollectLikeModel;
import com.melrifen.app.business.business_school.view.CourseDetailCollectLikeView;
import com.melrifen.app.business.business_school.view.CourseDetailDataHeaderModel;
import com.melrifen.app.business.business_school.view.CourseDetailDataModel;
import com.melrifen.app.business.business_school.view.CourseDetailNavLinkModel;
import com.melrifen.app.business.business_school.view.CourseDetailNavLinkView;
import com.melrifen.app.business.business_school.view.WebViewModel;
import com.melrifen.app.model.school.CourseDataInfo;
import com.melrifen.app.model.school.CourseDetailData;
import com.melrifen.app.model.school.CourseDetailPageItem;
import com.melrifen.app.model.school.CourseDetailPageLinkData;
import com.melrifen.app.model.school.FileListsInfo;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.LogUtil;

import java.util.List;

public class CourseDetailController extends TypedEpoxyController<CourseDetailData>
    implements CourseDetailCollectLikeView.CollectLikeListener, CourseDetailNavLinkView.NavLinkListener,
        OnModelClickListener<CourseDetailDataModel, CourseDataFileModel.FileViewHolder> {
    @NonNull
    private final CourseDetailListener listener;

    /**
     * Created once in the constructor around the given WebView, so the same model, and with it the
     * same WebView, is added under id "content" on every build.
     */
    @NonNull
    private WebViewModel webContentViewModel;

    /**
     * This and the next two fields must not be assigned here; the helper replaces them and throws
     * IllegalStateException if it finds a different instance or a changed id.
     */
    CourseDetailDataHeaderModel dataHeaderModel;

    CourseDetailNavLinkModel navLinkViewModel;

    CourseDetailCollectLikeModel collectLikeViewModel;

    public CourseDetailController(@NonNull WebView webContentView, @NonNull CourseDetailListener listener) {
        this.listener = listener;
        webContentViewModel = new WebViewModel(webContentView, R.layout.view_course_detail_web_content);
    }

    @Override
    public void onCollectClick() {
        // Sends the opposite of the collected state set at the last build; the bar shows a new
        // value only after a rebuild reads it from courseInfo.
        listener.setCollected(!collectLikeViewModel.isCollected());
    }

    @Override
    public void onLikeClick() {
        listener.setLiked(!collectLikeViewModel.isLiked());
    }

    @Override
    public void onNextPageClick() {
        // Null when the last build had no page-link data or no next link, in which case the click
        // is ignored.
        final CourseDetailPageItem nextLink = navLinkViewModel.getNextLink();
        if (nextLink == null) {
            return;
        }
        listener.openPage(nextLink);
    }

    @Override
    public void onPrevPageClick() {
        final CourseDetailPageItem prevLink = navLinkViewModel.getPrevLink();
        if (prevLink == null) {
            return;
        }
        listener.openPage(prevLink);
    }

    @Override
    protected void buildModels(CourseDetailData data) {
        // data and data.getData() must be non-null, since courseInfo is dereferenced below without
        // a check.
        final CourseDataInfo courseInfo = data.getData();
        // The order of the addTo calls sets the order of rows in the list.
        webContentViewModel.id("content").addTo(this);

        collectLikeViewModel.listener(this)
                .collected(courseInfo.isCollect())
                .liked(courseInfo.isLike())
                .addTo(this);

        final CourseDetailPageLinkData nextPageLists = data.getNextPageLists();
        // The previous link comes from getLast. The row is added only when page-link data exists
        // and hasValidLink is true.
        navLinkViewModel.setListener(this)
                .setPrevLink(nextPageLists == null ? null : nextPageLists.getLast())
                .setNextLink(nextPageLists == null ? null : nextPageLists.getNext())
                .addIf(nextPageLists != null && nextPageLists.hasValidLink(), this);

        final List<FileListsInfo> fileLists = data.getFileLists();
        // The header and the file rows use the same non-empty check, so the header never appears
        // without at least one file row.
        dataHeaderModel.addIf(fileLists != null && !fileLists.isEmpty(), this);
        if (fileLists != null && !fileLists.isEmpty()) {
            int index = 0;
            for (FileListsInfo fileListsInfo : fileLists) {
                // int plus String concatenates, so index 0 and link "a.pdf" give id "0a.pdf"; the
                // running index keeps ids distinct when two files share a link.
                new CourseDetailDataModel().id(index++ + fileListsInfo.getLink())
                        .setClickListener(this).setInfo(fileListsInfo).addTo(this);
            }
        }
    }

    @Override
    protected void onExceptionSwallowed(@NonNull RuntimeException exception) {
        // Exceptions Epoxy passes here instead of throwing are logged and sent to ErrorReporter.
        LogUtil.error("test", "onExceptionSwallowed: " + exception);
        ErrorReporter.reportThrowable(exception);
    }

    @Override
    public void onClick(CourseDetailDataModel model, CourseDataFileModel.FileViewHolder holder, View clickedView, int position) {
        final FileListsInfo info = model.getInfo();
        // Rows whose model has no info are ignored.
        if (info != null) {
            listener.openFile(info);
        }
    }

    /**
     * setCollected and setLiked receive the already toggled value that is being requested.
     */
    public interface CourseDetailListener {
        void openPage(@NonNull CourseDetailPageItem pageItem);
        void openFile(@NonNull FileListsInfo fileListsInfo);

        void setCollected(boolean collect);
        void setLiked(boolean like);
    }
}
