/*
 * Backs a tabbed pager of branch pages: each BranchInfo in the list becomes one tab label and one
 * BranchFragment page. Tab labels come from a formatted string resource and are split into a small
 * first line and a large bold second part. Each page fragment gets the branch's user rank, rank
 * name and sort list as arguments. setBranches replaces the list contents in place and calls
 * notifyDataSetChanged so the tabs and pages are rebuilt.
 */
package com.melrifen.app.business.mybranch.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrifen.app.JXSGApplication;
import com.melrifen.app.R;
import com.melrifen.app.business.mybranch.fragment.BranchFragment;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.model.bean.BranchData;
import com.melrifen.base.util.AndroidUtils;
import com.melrifen.base.util.CollectionUtils;

import java.util.ArrayList;

/**
 * Branch tab adapter.
 */
public class BranchTabAdapter extends com.shizhefei.view.indicator.IndicatorViewPager.IndicatorFragmentPagerAdapter {
    private LayoutInflater inflater;

    @NonNull
    private ArrayList<BranchData.BranchInfo> branches;
    /**
     * Keeps the caller's list object itself, not a copy, so setBranches later clears and refills
     * that same list.
     */
    public BranchTabAdapter(FragmentManager fm, @NonNull ArrayList<BranchData.BranchInfo> branches, Context context) {
        super(fm);
        this.branches = branches;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return branches == null ? 0 : branches.size();
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        // Inflates a tab view only when the indicator has none to reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_branch_tab, container, false);
        }

        // Assumes the root of item_branch_tab is a TextView.
        TextView mTextView = (TextView) convertView;
        // Any failure here, such as a position outside the list, is reported and the tab keeps
        // whatever text it already had.
        try {
            BranchData.BranchInfo info = branches.get(position);
            mTextView.setLineSpacing(AndroidUtils.dpToPx(JXSGApplication.getApplication(), 3f), 1f);

            // The formatted branch_info text must contain a newline, or formatTabTitle returns an
            // empty label.
            mTextView.setText(formatTabTitle(ResourceUtils
                    .getFormattedString(R.string.branch_info, info.getRankName(), info.getTotal())));
        } catch (Exception e) {
            ErrorReporter.reportError(e);
        }
        return convertView;
    }

    /**
     * 格式化标题：换行前的文字为小号字，换行后到第一个空格的文字为大号粗体
     */
    private CharSequence formatTabTitle(String text2Set) {
        // Empty input and text without a newline both give an empty label rather than unstyled
        // text.
        if (TextUtils.isEmpty(text2Set)) {
            return "";
        }

        if (!text2Set.contains("\n")) {
            return "";
        }

        // Example: for "Rank\n120 members" the newline is at 4 and the first space at 8, so "Rank"
        // (0 to 4) gets 13sp, "120" (5 to 8) gets 17sp bold, and " members" keeps the view's own
        // size.
        int firstNewLineIndex = text2Set.indexOf("\n");
        int firstSpaceIndex = text2Set.indexOf(" ");
        SpannableString sStr = new SpannableString(text2Set);
        //第一段文字
        sStr.setSpan(new AbsoluteSizeSpan(
                    AndroidUtils.spToPx(JXSGApplication.getApplication(), 13f))
                , 0
                , firstNewLineIndex
                , Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        if (firstSpaceIndex != -1 && firstSpaceIndex < text2Set.length()) {
            //第二段文字
            sStr.setSpan(new AbsoluteSizeSpan(
                        AndroidUtils.spToPx(JXSGApplication.getApplication(), 17f))
                    , firstNewLineIndex + 1
                    , firstSpaceIndex
                    , Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            sStr.setSpan(new StyleSpan(Typeface.BOLD)
                    , firstNewLineIndex + 1
                    , firstSpaceIndex
                    , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            //第二段文字
            sStr.setSpan(new AbsoluteSizeSpan(
                            AndroidUtils.spToPx(JXSGApplication.getApplication(), 17f))
                    , firstNewLineIndex + 1
                    , text2Set.length()
                    , Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            sStr.setSpan(new StyleSpan(Typeface.BOLD)
                    , firstNewLineIndex + 1
                    , text2Set.length()
                    , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return sStr;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        BranchData.BranchInfo info = null;
        // A position outside the list is reported and yields a null fragment instead of throwing.
        try {
            info = branches.get(position);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.reportError(e);
        }

        if (info == null) {
            return null;
        }

        Fragment fragment = new BranchFragment();
        Bundle bundle = new Bundle();
        // These argument keys must match the names BranchFragment reads from its arguments.
        bundle.putString("user_rank", info.getUserRank());
        bundle.putString("rank_name", info.getRankName());
        bundle.putParcelableArrayList("sort", info.getSortLists());
        fragment.setArguments(bundle);
        return fragment;
    }

    public BranchData.BranchInfo getBranchInfo(int position) {
        return CollectionUtils.getItem(branches, position);
    }

    public void setBranches(ArrayList<BranchData.BranchInfo> branches) {
        // Recreates the list when it is null so that clear and addAll have a target.
        if (this.branches == null) {
            this.branches = new ArrayList<>();
        }

        this.branches.clear();
        if (branches != null && !branches.isEmpty()) {
            this.branches.addAll(branches);
        }

        // Tells the pager to rebuild its tabs and pages from the refilled list.
        notifyDataSetChanged();
    }
}
