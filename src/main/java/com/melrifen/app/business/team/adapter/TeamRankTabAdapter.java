/*
 * Supplies one pager page and one indicator tab for each team rank held in the adapter's own list.
 * The constructor and setRanks fill that list, and getCount, getFragmentForPage and getViewForTab
 * all read it by position. Each page is a TeamMemberListFragment that gets the rank id and name as
 * arguments. Each tab is a TextView showing the name above a styled member count, where counts of
 * 10000 or more are shown in units of 万, and the tab is widened to fit the longer of the two
 * lines.
 */
package com.melrifen.app.business.team.adapter;

import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrifen.app.JXSGApplication;
import com.melrifen.app.R;
import com.melrifen.app.business.team.fragment.TeamMemberListFragment;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.model.team.TeamRank;
import com.melrifen.base.util.AndroidUtils;
import com.melrifen.base.util.SafeParseUtils;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TeamRankTabAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

    private LayoutInflater inflater;
    /**
     * Holds its own copy of the caller's list, so later changes to the caller's list reach the
     * pager only through setRanks.
     */
    private ArrayList<TeamRank> rankList;

    public TeamRankTabAdapter(FragmentManager fm, ArrayList<TeamRank> rankList) {
        super(fm);
        this.inflater = LayoutInflater.from(JXSGApplication.getApplication());
        this.rankList = new ArrayList<>();
        // A null or empty input leaves the list empty, so getCount returns 0.
        if (rankList != null && !rankList.isEmpty()) {
            this.rankList.addAll(rankList);
        }
    }

    public void setRanks(List<TeamRank> list) {
        if (rankList == null) {
            rankList = new ArrayList<>();
        }
        rankList.clear();
        if (list != null && !list.isEmpty()) {
            rankList.addAll(list);
        }
        // Without this call the pager keeps the old count and pages after the list is replaced.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rankList != null ? rankList.size() : 0;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        TeamRank rank = null;
        // An out-of-range position is reported instead of thrown, and the method then returns null
        // rather than a fragment.
        try {
            rank = rankList.get(position);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.report(e);
        }
        if(rank != null) {
            TeamMemberListFragment fragment = new TeamMemberListFragment();
            Bundle bundle = new Bundle();
            // The fragment receives the rank id and the display name under these two argument
            // keys.
            bundle.putString(".team_rank", rank.getRankId());
            bundle.putString(".rank_name", rank.getName());
            fragment.setArguments(bundle);
            return fragment;
        }
        return null;
    }

    private TeamRank getRankAt(int index) {
        if (rankList == null) {
            return null;
        }
        TeamRank rank = null;
        // Does the same guarded lookup as getFragmentForPage, and also returns null when the list
        // itself is null.
        try {
            rank = rankList.get(index);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.report(e);
        }
        return rank;
    }

    @Override
    public View getViewForTab(int position, View view, ViewGroup container) {
        if (view == null) {
            // A recycled view is reused as it is, and the layout root must be a TextView because
            // of the cast below.
            view = inflater.inflate(R.layout.item_team_rank_tab, container, false);
        }
        TeamRank rank = getRankAt(position);
        if (rank != null) {
            String number = rank.getNumber();
            TextView textView = (TextView) view;
            textView.setText(buildTabTitle(rank.getName(), number));
            float textWidth = 0;
            // Repeats the 万 conversion so the width is measured on the text actually shown; for
            // example, 12345 becomes 1.2345 and then "1.23万".
            long num = SafeParseUtils.parseLong(number, 0L);
            if (num >= 10000) {
                number = String.format("%1$s万", new DecimalFormat("0.##").format((float) num/10000));
            }
            // Measures plain strings with the view's paint, so the span sizes set in buildTabTitle
            // are not part of this measurement.
            int w1 = measureTextWidth(textView, rank.getName());
            int w2 = measureTextWidth(textView, number);
            int contentWidth = Math.max(w1, w2);
            // Width is 1.5 times the wider of name and count, plus dp2px(8); e.g. a 40 px count
            // over a 30 px name gives 60 + dp2px(8).
            textWidth = (int) (contentWidth * 1.5f) + AndroidUtils.dp2px(8.0F);
            textView.setWidth((int)textWidth);
            return view;
        }
        // Returns no tab view when the rank lookup failed.
        return null;
    }

    private CharSequence buildTabTitle(String name, String text) {
        if (TextUtils.isEmpty(text)) {
            // An empty count is shown as "0". Non-numeric text parses to 0 and is shown unchanged,
            // because only the 万 branch rewrites it.
            text = "0";
        }
        long num = SafeParseUtils.parseLong(text, 0L);
        String destText;
        if (num >= 10000) {
            text = String.format("%1$s万", new DecimalFormat("0.##").format((float) num/10000));
            destText = String.format("%1$s\n%2$s", name, text);
        } else {
            destText = String.format("%1$s\n%2$s", name, text);
        }

        SpannableString spannableString = new SpannableString(destText);
        // Spans: the name gets 13sp up to the newline, and the count gets bold at 15sp. With 万,
        // the last character is left out of those spans and gets 14sp; for "Gold\n1.23万", bold
        // covers 5 to 9 and 万 sits at 9.
        int index_wan = destText.indexOf("万");
        spannableString.setSpan(new AbsoluteSizeSpan(AndroidUtils.spToPx(JXSGApplication.getApplication(), 13.0F)), 0, destText.indexOf("\n"), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), destText.indexOf("\n") + 1, index_wan != -1 ? destText.length() - 1 : destText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(AndroidUtils.spToPx(JXSGApplication.getApplication(), 15.0F)), destText.indexOf("\n") + 1, index_wan != -1 ? destText.length() - 1 : destText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        if (index_wan != -1) {
            spannableString.setSpan(new AbsoluteSizeSpan(AndroidUtils.spToPx(JXSGApplication.getApplication(), 14.0F)), index_wan, index_wan + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    private int measureTextWidth(TextView view, String text) {
        if (view != null && !TextUtils.isEmpty(text)) {
            Rect rect = new Rect();
            TextPaint paint = view.getPaint();
            paint.getTextBounds(text, 0, text.length(), rect);
            // Adding left to the width gives the right edge measured from the drawing origin, so
            // any left bearing counts toward the width.
            return rect.left + rect.width();
        }
        return 0;
    }
}
