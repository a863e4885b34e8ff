/*
 * Pager adapter for an indicator view pager, with one page per TeamRank. Each page is a new
 * TeamMemberListFragment that gets the rank id and name as arguments. Each tab is a TextView
 * showing the rank name above its member count. The adapter keeps its own copy of the rank list,
 * which setRanks replaces before notifying the pager. Counts of 10000 or more are shown in units
 * of 万 with up to two decimals, and the tab width is set from the wider of the name and the count
 * text.
 */
package com.melrifen.app.business.team.adapter;

import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.melrifen.app.R;
import com.melrifen.app.business.team.fragment.TeamMemberListFragment;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.team.TeamRank;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.ParseUtil;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TeamRankPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter{
    private LayoutInflater inflater;
    /**
     * The constructor assigns this a new list, so after construction it is non-null, even when
     * null or empty ranks are passed.
     */
    private ArrayList<TeamRank> ranks;

    public TeamRankPagerAdapter(FragmentManager fm, ArrayList<TeamRank> ranks) {
        super(fm);
        // The inflater comes from the application context, not from an activity.
        this.inflater = LayoutInflater.from(AppGlobal.getApplication());
        this.ranks = new ArrayList<>();
        if (ranks != null && !ranks.isEmpty()) {
            this.ranks.addAll(ranks);
        }
    }


    /**
     * An out-of-range position throws inside the try; the exception is reported and null is
     * returned.
     */
    private TeamRank getRank(int position) {
        if (ranks == null) {return null;}
        TeamRank rank = null;
        try {
            rank = ranks.get(position);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.reportThrowable(e);
        }
        return rank;
    }

    public void setRanks(List<TeamRank> ranks) {
        if (this.ranks == null) {
            this.ranks = new ArrayList<>();
        }
        // The old list is cleared before copying, so a null or empty argument leaves zero pages.
        this.ranks.clear();
        if (ranks != null && !ranks.isEmpty()) {
            this.ranks.addAll(ranks);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ranks != null ? ranks.size() : 0;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        TeamRank rank = null;
        try {
            rank = ranks.get(position);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.reportThrowable(e);
        }
        // A missing rank yields a null fragment instead of an empty page.
        if (rank == null) {return null;}
        TeamMemberListFragment f = new TeamMemberListFragment();
        Bundle b = new Bundle();
        // The fragment receives the rank id and display name under these two keys.
        b.putString(".team_rank", rank.getRankId());
        b.putString(".rank_name", rank.getName());
        f.setArguments(b);
        return f;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_team_rank_tab, container, false);
        }
        TeamRank rank = getRank(position);
        // A missing rank returns null instead of the recycled tab view.
        if (rank == null) {return null;}

        final String number = rank.getNumber();
        TextView textView = (TextView) convertView;

        textView.setText(buildTabTitle(rank.getName(), number));

        //重新设置宽度
        int w = (int) (Math.max(measureTextWidth(textView, rank.getName()), measureTextWidth(textView, buildTabNum(number))) * 1.5f) + AndroidUtil.dpToPxSystem(8f);
        // w is 1.5 times the wider of the rank name and the formatted count, plus 8dp; for
        // example, a 40px name and a 30px count give 60px plus 8dp.
        textView.setWidth(w);
        return textView;
    }

    private String buildTabNum(final String number) {
        // Text that does not parse becomes 0 and falls through to return the original string;
        // "25000" becomes 2.5 and gives "2.5万", while "9999" is returned as is.
        long num = ParseUtil.parseLong(number, 0);
        if (num >= 10000l) {
            return String.format("%1$s万", new DecimalFormat("0.##").format((float)num / 10000));
        } else {
            return number;
        }
    }

    private CharSequence buildTabTitle(String rankName, String number) {
        // An empty count is shown as "0".
        if (TextUtils.isEmpty(number)) {
            number = "0";
        }
        String num;
        // Below 10000 the raw text is shown, so non-numeric text that parses to 0 appears
        // unchanged.
        long n = ParseUtil.parseLong(number, 0);
        if (n >= 10000) {
            num = String.format("%1$s\n%2$s万", rankName, new DecimalFormat("0.##").format((float)n / 10000));
        } else {
            num = String.format("%1$s\n%2$s", rankName, number);
        }

        SpannableString spannableString = new SpannableString(num);
        int index = num.indexOf("万");

        // For "Gold\n2.5万" the name span covers 0 to 4 at 13sp; the number from 5 up to but not
        // including 万 is bold at 15sp, and 万 alone gets 14sp.
        spannableString.setSpan(new AbsoluteSizeSpan(AndroidUtil.spToPx(AppGlobal.getApplication(), 13f)), 0, num.indexOf("\n"), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), num.indexOf("\n") + 1, (index != -1 ? num.length() - 1 : num.length()), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan size = new AbsoluteSizeSpan(AndroidUtil.spToPx(AppGlobal.getApplication(), 15f));
        spannableString.setSpan(size, num.indexOf("\n") + 1, (index != -1  ? num.length() - 1 : num.length()), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        if (index != -1) {
            AbsoluteSizeSpan unitSize = new AbsoluteSizeSpan(AndroidUtil.spToPx(AppGlobal.getApplication(), 14f));
            spannableString.setSpan(unitSize, index, index + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    private int measureTextWidth(TextView textView, final String title) {
        // A null view or an empty title measures as 0, so only the other text sets the width.
        if (textView == null || TextUtils.isEmpty(title)) return 0;
        Rect rect = new Rect();
        textView.getPaint().getTextBounds(title, 0, title.length(), rect);
        // left plus width is the right edge of the text bounds, which includes any left bearing in
        // the measured width.
        return rect.left + rect.width();
    }
}
