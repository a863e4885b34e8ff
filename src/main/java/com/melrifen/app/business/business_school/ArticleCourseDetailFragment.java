/*
 * Shows a course as an article: a title, an optional source, a publish time and a web page below
 * them. createCourseContentView inflates the layout and keeps the text views, and showCourseData
 * later writes into them, so it needs that view first. setupVideoLayout hides the video container.
 * The course description is handed to an embedded WebviewFragment.
 */
package com.melrifen.app.business.business_school;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.base.fragment.WebviewFragment;
import com.melrifen.app.model.school.CourseDataInfo;
import com.melrifen.base.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ArticleCourseDetailFragment extends BaseCourseDetailFragment {

    private TextView tvTitle;
    private TextView tvSource;
    private TextView tvTime;
    private FrameLayout flArticle;

    private WebviewFragment webviewFragment;

    /**
     * Passes the URL under the argument keys the web fragment reads and places it in the article
     * frame. Any exception, such as a missing activity, is swallowed, which leaves the frame
     * empty.
     */
    private void loadWebPage(String url) {
        try {
            webviewFragment = new WebviewFragment();
            Bundle bundle = new Bundle();
            bundle.putString("browser_url", url);
            bundle.putString("url_type", "html");
            webviewFragment.setArguments(bundle);
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fl_article, webviewFragment, CommonUtils.getFragmentTag(R.id.v_content, 0)).commit();
        } catch (Exception e) {
        }
    }

    /**
     * 时间戳转化为String
     */
    public String formatTime(long mTime) {
        //转换日期格式
        // 获取时区 北京和重庆的时区都为：Asia/Shanghai
        System.setProperty("user.timezone", "Asia/Shanghai");
        TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");
        // setDefault changes the default time zone for the whole process, so every later date
        // formatted in the app uses this zone.
        TimeZone.setDefault(tz);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // The input is in seconds, hence the multiplication by 1000. For example, 0 formats as
        // "1970-01-01 08:00".
        String date = simpleDateFormat.format(new Date(mTime * 1000));
        System.out.print("日期格式---->" + date);
        return date;
    }

    @Override
    protected void setupVideoLayout(LinearLayout llRootView) {
        View vContent = llRootView.findViewById(R.id.fl_content);
        vContent.setVisibility(View.GONE);
    }

    @Override
    protected void showCourseData(CourseDataInfo entity) {
        if (entity != null) {
            tvTitle.setText(entity.getTitle());

            String courseSource = entity.getCourseSource();
            tvSource.setText(courseSource);
            // A blank source hides the line rather than leaving an empty gap.
            tvSource.setVisibility(TextUtils.isEmpty(courseSource) ? View.GONE : View.VISIBLE);

            String time = formatTime(entity.getAddTime());
            tvTime.setText(time);

            // The description is loaded as a URL, not rendered as text.
            loadWebPage(entity.getCourseDesc());
        }
    }

    @Override
    protected View createCourseContentView() {
        if (getTitleBar() != null) {
            getTitleBar().resetViews();
            getTitleBar().setTitle(getString(R.string.school_course_detail));
        }
        View contentView = View.inflate(getActivity(), R.layout.layout_course_detail_article, null);
        tvTitle = (TextView) contentView.findViewById(R.id.tv_article_title);
        tvSource = (TextView) contentView.findViewById(R.id.tv_article_source);
        tvTime = (TextView) contentView.findViewById(R.id.tv_article_time);
        flArticle = (FrameLayout) contentView.findViewById(R.id.fl_article);

        return contentView;
    }
}
