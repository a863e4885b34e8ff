/*
 * Supplies a fragment page and a tab label for each branch rank held in branchInfos, for an
 * indicator view pager. Each page is a new BranchFragment whose arguments carry the rank, its name
 * and its sort options. Each tab is an inflated text view whose formatted label is styled by
 * buildTitleSpan. Errors while reading an entry go to ErrorReporter instead of being thrown, and
 * setBranchInfos refills the same list in place, then notifies the pager.
 */
package com.melrifen.app.business.mybranch.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.melrifen.app.R;
import com.melrifen.app.business.mybranch.fragment.BranchFragment;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.bean.BranchData;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.ArrayList;

public class BranchPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
    private LayoutInflater inflater;
    @NonNull
    private ArrayList<BranchData.BranchInfo> branchInfos;

    public BranchPagerAdapter(FragmentManager fragmentManager, @NonNull ArrayList<BranchData.BranchInfo> branchInfos, Context context) {
        super(fragmentManager);
        // The caller's list is kept, not copied, so setBranchInfos later clears and refills that
        // same list.
        this.branchInfos = branchInfos;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return branchInfos == null ? 0 : branchInfos.size();
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        BranchData.BranchInfo info = null;
        // An out-of-range position is reported and leaves info null, so null is returned as the
        // page.
        try {
            info = branchInfos.get(position);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.reportThrowable(e);
        }
        if (info != null) {
            Fragment fragment = new BranchFragment();
            Bundle bundle = new Bundle();
            // The fragment receives the rank, the rank name and the sort list under these three
            // keys.
            bundle.putString("user_rank", info.getUserRank());
            bundle.putString("rank_name", info.getRankName());
            bundle.putParcelableArrayList("sort", info.getSortLists());
            fragment.setArguments(bundle);
            return fragment;
        }
        return null;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        // Recycled tab views are reused, and the layout's root must be a TextView for the cast
        // below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_branch_tab, container, false);
        }
        TextView textView = (TextView) convertView;
        try {
            BranchData.BranchInfo branchInfo = branchInfos.get(position);
            // Adds 3dp of extra line spacing with a multiplier of 1.
            textView.setLineSpacing(AndroidUtil.dpToPxRounded(AppGlobal.getApplication(), 3.0f), 1.0f);
            String tabText = ResourceUtil.getFormattedString(R.string.branch_info, branchInfo.getRankName(), branchInfo.getTotal());
            // On an error the view keeps its earlier text, either from a previous bind or from the
            // layout.
            textView.setText(buildTitleSpan(tabText));
        } catch (Exception e) {
            ErrorReporter.reportThrowable(e);
        }
        return convertView;
    }

    public BranchData.BranchInfo getBranchInfo(int position) {
        return CollectionUtil.get(branchInfos, position);
    }

    /**
     * Styles a two-line label. The part before the first newline is 13sp. The part after it, up to
     * the first space, is 17sp bold; if there is no space, that style runs to the end. For
     * "Gold\n12 people" the newline is at 4 and the space at 7, so "Gold" is 13sp and "12" is 17sp
     * bold. Text that is empty or has no newline gives an empty label.
     */
    private CharSequence buildTitleSpan(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        if (!text.contains("\n")) {
            return "";
        }
        int nameLineEndIndex = text.indexOf("\n");
        int specialNumLineEndIndex = text.indexOf(" ");
        SpannableString ss = new SpannableString(text);
        ss.setSpan(new AbsoluteSizeSpan(AndroidUtil.spToPx(AppGlobal.getApplication(), 13.0f)), 0, nameLineEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        if (specialNumLineEndIndex != -1 && specialNumLineEndIndex < text.length()) {
            ss.setSpan(new AbsoluteSizeSpan(AndroidUtil.spToPx(AppGlobal.getApplication(), 17.0f)), nameLineEndIndex + 1, specialNumLineEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ss.setSpan(new StyleSpan(Typeface.BOLD), nameLineEndIndex + 1, specialNumLineEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            ss.setSpan(new AbsoluteSizeSpan(AndroidUtil.spToPx(AppGlobal.getApplication(), 17.0f)), nameLineEndIndex + 1, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ss.setSpan(new StyleSpan(Typeface.BOLD), nameLineEndIndex + 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    /**
     * A null list is replaced by a new empty one, and null or empty input leaves the pager with no
     * pages.
     */
    public void setBranchInfos(ArrayList<BranchData.BranchInfo> infos) {
        if (branchInfos == null) {
            branchInfos = new ArrayList<>();
        }
        branchInfos.clear();
        if (infos != null && !infos.isEmpty()) {
            branchInfos.addAll(infos);
        }
        notifyDataSetChanged();
    }
}
